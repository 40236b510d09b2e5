package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps the notes of the fixed-layout pages.
 */
public class FixedLayoutNoteController
{
	/** Page index (as text) to the objects drawn on it. */
	public HashMap<String, List<HashMap<String, Object>>> noteDictionary;
	
	public FixedLayoutNoteController(Context context)
	{
		noteDictionary = new HashMap<String, List<HashMap<String, Object>>>();
	}
	
	public void changeNoteSource(HashMap<String, List<HashMap<String, Object>>> noteDictionary)
	{
		this.noteDictionary = noteDictionary;
	}
	
	public void release()
	{
		noteDictionary = null;
	}
}
