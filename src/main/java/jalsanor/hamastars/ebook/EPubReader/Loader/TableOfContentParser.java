package jalsanor.hamastars.ebook.EPubReader.Loader;

import java.util.HashMap;
import java.util.List;

/**
 * Reads the table of contents of the open book (NCX or navigation document).
 */
public class TableOfContentParser
{
	public static List<HashMap<String, Object>> getToc() throws Exception
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
