package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;

/**
 * Loads the pages before and after the current one.
 */
public class PreLoadController
{
	public PreLoadController(Context context)
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
