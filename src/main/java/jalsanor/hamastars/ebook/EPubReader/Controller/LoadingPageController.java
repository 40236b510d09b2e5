package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;

/**
 * Starts loading the book, jumps to a page and reloads after a rotation.
 */
public class LoadingPageController
{
	public LoadingPageController(Context context)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void startLoadBookContent()
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void startJumpPage(EPubContentLoader contentLoader, String fileUrl, int scrollX)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void startRotation()
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
