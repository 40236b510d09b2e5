package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;

/**
 * Loads the notes of the book from the net.
 */
public class NetNoteController
{
	public NetNoteController(Context context)
	{
	}
	
	public void getNetNote()
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
