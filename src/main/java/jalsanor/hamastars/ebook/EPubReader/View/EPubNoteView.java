package jalsanor.hamastars.ebook.EPubReader.View;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;

/**
 * Transparent layer above a page of the book: the bookmark mark, and in fixed layout the drawing
 * and sticky-text surface.
 */
public class EPubNoteView extends FrameLayout
{
	public boolean isBookmarked;
	public String bookmarkTitle = "";
	/** Red ribbon at the top right corner of a bookmarked page. */
	private View bookmarkRibbon;
	
	public EPubNoteView(Context context)
	{
		super(context);
		float ratio = CheckDeviceLayout.scaledRatioByDpi();
		bookmarkRibbon = new View(context);
		bookmarkRibbon.setBackgroundColor(Color.RED);
		bookmarkRibbon.setVisibility(GONE);
		addView(bookmarkRibbon, new LayoutParams((int) (16 * ratio), (int) (40 * ratio), Gravity.TOP | Gravity.RIGHT));
	}
	
	/** Covers the page view, scale times its size. */
	public void setSize(int scale)
	{
		setLayoutParams(new LayoutParams(EPubGlobalValue.webViewWidth * scale, EPubGlobalValue.webViewHeight * scale));
	}
	
	public void changeBookmarkState(boolean isBookmarked, String title)
	{
		this.isBookmarked = isBookmarked;
		bookmarkTitle = title;
		bookmarkRibbon.setVisibility(isBookmarked ? VISIBLE : GONE);
	}
}
