package jalsanor.hamastars.ebook.EPubReader.View;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Transparent layer above a page of the book: the bookmark mark, and in fixed layout the drawing
 * and sticky-text surface.
 */
public class EPubNoteView extends FrameLayout
{
	public EPubNoteView(Context context)
	{
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void setSize(int scale)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void changeBookmarkState(boolean isBookmarked, String title)
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
