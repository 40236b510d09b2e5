package jalsanor.hamastars.ebook.EPubReader.Loader;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Loader.UserCreateObjectXmlParser;

/**
 * Reads the note file of a fixed-layout book: drawings and sticky texts by page. The file has the
 * paged reader's note format (ProcedureSliceList), so the paged reader's parser reads it;
 * EPubController.writeFixedLayoutNote writes it.
 */
public class FixedLayoutNoteXmlParser extends UserCreateObjectXmlParser
{
	public FixedLayoutNoteXmlParser(Context context)
	{
		super(context);
	}
	
	/** Page index (as text) to the objects drawn on it. */
	public HashMap<String, List<HashMap<String, Object>>> getNoteDictionary()
	{
		// Keys are text, so a page is looked up as "3", not 3.
		return getHashTable();
	}
}
