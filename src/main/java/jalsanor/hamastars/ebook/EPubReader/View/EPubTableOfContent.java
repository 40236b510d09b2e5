package jalsanor.hamastars.ebook.EPubReader.View;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;

import jalsanor.hamastars.ebook.EPubReader.Database.EPubBookSearchData;

/**
 * Panel over the book with the table of contents, the bookmarks, the notes and the search results.
 */
public class EPubTableOfContent extends FrameLayout
{
	public EPubTableOfContent(Context context)
	{
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void setSize()
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void release()
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void showSearchResult(List<EPubBookSearchData> searchResult, String keyword)
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
