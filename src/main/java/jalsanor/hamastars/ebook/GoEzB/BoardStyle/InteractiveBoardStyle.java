package jalsanor.hamastars.ebook.GoEzB.BoardStyle;

import java.util.List;
import java.util.Map;

/**
 * The table of interactive and collage board styles, by style id. Ids at or above
 * collageStyleInitialNumber are collage styles.
 */
public class InteractiveBoardStyle {
	public Map<Integer, BoardStyle> styleInfo;
	public int collageStyleInitialNumber;

	public static InteractiveBoardStyle getSelf() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * One style: its background picture (asset path under drawable/, "" for none), its size
	 * {width, height} and its picture rectangles {x, y, width, height} in style units.
	 */
	public static class BoardStyle {
		public String backgroundFile;
		public List<int[]> rectList;
		public int[] size;
	}
}
