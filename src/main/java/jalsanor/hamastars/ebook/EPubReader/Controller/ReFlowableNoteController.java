package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;

/**
 * Keeps the highlights and notes of the reflowable pages, by page (the page's path in the book
 * folder): records with "Identifier" and "NoteText", a highlight's with "Text", "SegmentCount",
 * "Start" and "End" (character offsets in the page's text, which the page script restores), a
 * bookmark's with "Type" Bookmark (EPubNoteView).
 */
public class ReFlowableNoteController
{
	/**
	 * Key: the page's path in the book folder.
	 */
	public HashMap<String, List<HashMap<String, Object>>> noteDictionary;
	
	public ReFlowableNoteController(Context context)
	{
		noteDictionary = new HashMap<String, List<HashMap<String, Object>>>();
	}
	
	/** The live list of the page's records; a page without one gets an empty list. */
	public List<HashMap<String, Object>> getDictionaryListOfFilePage(String hrefPath)
	{
		// The new list is stored, so records added to the returned list stay in the dictionary.
		if (!noteDictionary.containsKey(hrefPath))
		{
			noteDictionary.put(hrefPath, new ArrayList<HashMap<String, Object>>());
		}
		return noteDictionary.get(hrefPath);
	}
	
	/** Takes the highlight (every segment of it) and its note out of the records of the loader's page. */
	public void deleteHighlight(EPubContentLoader contentLoader, String noteID, String segmentNumber)
	{
		List<HashMap<String, Object>> records = getDictionaryListOfFilePage(contentLoader.getHrefPath());
		// Walks backwards so a removal does not shift the next record out of the loop.
		for (int i = records.size() - 1; i >= 0; i--)
		{
			// Every record with this id goes: each segment of the highlight and its note.
			if (records.get(i).get("Identifier").toString().equals(noteID))
			{
				records.remove(i);
			}
		}
	}
	
	public void release()
	{
		// Nothing may use the controller after this.
		noteDictionary = null;
	}
}
