package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;

/**
 * Turns the pages when one page is shown.
 */
public class LoadSinglePage
{
	public LoadSinglePage(Context context)
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
