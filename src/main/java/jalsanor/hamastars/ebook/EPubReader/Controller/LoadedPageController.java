package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;

/**
 * Prepares a page after it has loaded.
 */
public class LoadedPageController
{
	public LoadedPageController(Context context)
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
