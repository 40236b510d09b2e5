package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Exits the book and saves its notes.
 */
public class EPubController
{
	public ProgressDialog progressDialog;
	
	public EPubController(Context context)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void exitBook()
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void saveNoteAtLocal(boolean showMessage)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void saveNoteAtCloud(boolean showMessage)
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
