package jalsanor.hamastars.ebook.EPubReader;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Counts the pages of every chapter of the book for the page seek bar.
 */
public class EPubPageList extends FrameLayout
{
	public static int totalPage;
	public int[] totalPageArray;
	
	public EPubPageList(Context context)
	{
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}
	
	public String seekBarTextFormat(int progress)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void restartHandler()
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void distoryThread()
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
