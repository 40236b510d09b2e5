package jalsanor.hamastars.ebook.EPubReader.Loader;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the note file of a reflowable book: highlights and notes by page.
 */
public class ReFlowableNoteXmlParser extends DefaultHandler
{
	public ReFlowableNoteXmlParser(Context context)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public HashMap<String, List<HashMap<String, Object>>> getNoteDictionary()
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
