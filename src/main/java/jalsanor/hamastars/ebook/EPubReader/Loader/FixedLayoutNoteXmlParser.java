package jalsanor.hamastars.ebook.EPubReader.Loader;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the note file of a fixed-layout book: drawings and sticky texts by page.
 */
public class FixedLayoutNoteXmlParser extends DefaultHandler
{
	public FixedLayoutNoteXmlParser(Context context)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public HashMap<String, List<HashMap<String, Object>>> getNoteDictionary()
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
