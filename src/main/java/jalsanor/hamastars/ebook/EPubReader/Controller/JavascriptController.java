package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;
import android.webkit.WebView;

/**
 * Runs the JavaScript of the pages: highlights, search marks and the selected text.
 */
public class JavascriptController
{
	public JavascriptController(Context context)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void highlightSelectionText()
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void copyText()
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void removeSearchKeywordMark(WebView webView)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void changeHighlightColor(WebView webView, String noteID, String segmentNumber, String color)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void deleteHighlight(WebView webView, String noteID, String segmentNumber)
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
