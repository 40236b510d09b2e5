package jalsanor.hamastars.ebook.EPubReader.Content;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.EPubReader.View.EPubNoteView;

/**
 * One visible page of the book: the web views that hold the previous, current and next page, and
 * the note view above them.
 */
public class EPubContentLoader extends FrameLayout
{
	public FrameLayout contentContainer;
	public WebView backwardContent, currentContent, forwardContent;
	public EPubNoteView noteView;
	public int webViewContentWidth, webViewContentHeight;
	public int currentPage;
	public EPubReader.JumpPageType jumpPageType;
	
	public EPubContentLoader(Context context)
	{
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}
	
	public String getHrefPath()
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void release()
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
