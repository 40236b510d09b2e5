package jalsanor.hamastars.ebook.EPubReader;

import android.content.Context;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;

/**
 * Reads a page of the book to find its layout (reflowable or fixed) and its content size.
 */
public class EPubHtmlParser
{
	public volatile boolean run;
	
	public EPubHtmlParser(Context context)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void parseHtml(String url, EPubContentLoader contentLoader)
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
