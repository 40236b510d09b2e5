package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;

/**
 * Turns the pages when two pages are shown.
 */
public class LoadDoublePage
{
	public LoadDoublePage(Context context)
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
