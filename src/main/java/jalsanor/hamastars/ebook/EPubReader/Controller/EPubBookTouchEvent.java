package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Touch layer of the book: turns the pages and shows or hides the toolbar.
 */
public class EPubBookTouchEvent extends FrameLayout
{
	public EPubBookTouchEvent(Context context, boolean isBackground)
	{
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}
}
