package jalsanor.hamastars.ebook.Text;

import java.util.HashMap;
import java.util.List;

/**
 * Full-text search over the book's text positions.
 */
public class PDFTextDecoder {

	/**
	 * One match: the page and the pieces of text that make it up (keys "content", "left", "top").
	 */
	public static class Result {

		public int slice;
		/**
		 * Each map is one piece of the match, read by the keys content, left and top.
		 */
		public List<HashMap<String, Object>> scopeDataList;
	}
}
