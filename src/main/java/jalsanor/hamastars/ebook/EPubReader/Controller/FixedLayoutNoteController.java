package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps the notes of the fixed-layout pages.
 */
public class FixedLayoutNoteController
{
	public FixedLayoutNoteController(Context context)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void changeNoteSource(HashMap<String, List<HashMap<String, Object>>> noteDictionary)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void release()
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
