package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;

import java.util.ArrayList;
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
		noteDictionary = new HashMap<String, List<HashMap<String, Object>>>();
	}
	
	/** The live list of the page's records; a page without one gets an empty list. */
	public List<HashMap<String, Object>> getDictionaryListOfFilePage(String hrefPath)
	{
		if (!noteDictionary.containsKey(hrefPath))
		{
			noteDictionary.put(hrefPath, new ArrayList<HashMap<String, Object>>());
		}
		return noteDictionary.get(hrefPath);
	}
	
	public void deleteHighlight(EPubContentLoader contentLoader, String noteID, String segmentNumber)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void release()
	{
		noteDictionary = null;
	}
}
