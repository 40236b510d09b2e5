package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;

/**
 * Keeps the highlights and notes of the reflowable pages, by page.
 */
public class ReFlowableNoteController
{
	public HashMap<String, List<HashMap<String, Object>>> noteDictionary;
	
	public ReFlowableNoteController(Context context)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public List<HashMap<String, Object>> getDictionaryListOfFilePage(String hrefPath)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void deleteHighlight(EPubContentLoader contentLoader, String noteID, String segmentNumber)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void release()
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
