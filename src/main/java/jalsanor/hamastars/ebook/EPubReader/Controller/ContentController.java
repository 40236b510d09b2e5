package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;

/**
 * Loads the saved notes of the book.
 */
public class ContentController
{
	public ContentController(Context context)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void loadLocalNote()
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
