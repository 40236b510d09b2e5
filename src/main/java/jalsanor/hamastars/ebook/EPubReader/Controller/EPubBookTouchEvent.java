package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;

/**
 * Touch layer of the book: turns the pages and shows or hides the toolbar. The book layer
 * (isBackground false) holds the book and still passes every touch on to the pages, for
 * selecting text and tapping links; the background layer lies under it.
 */
public class EPubBookTouchEvent extends FrameLayout
{
	private final boolean isBackground;
	private final GestureDetector gestureDetector;
	
	public EPubBookTouchEvent(Context context, boolean isBackground)
	{
		super(context);
		this.isBackground = isBackground;
		// Scaled by screen density, so a swipe must cover about the same physical length on every
		// screen.
		final float minimumSwipe = 50 * CheckDeviceLayout.scaledRatioByDpi();
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapUp(MotionEvent event)
			{
				EPubReader.ePubToolBar.switchToolBar();
				return true;
			}
			
			/** A swipe to the left turns to the next page, to the right to the previous one. */
			@Override
			public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY)
			{
				float distanceX = end.getX() - start.getX();
				// The horizontal move must also exceed the vertical one, so a mostly vertical
				// fling turns no page.
				if (Math.abs(distanceX) > minimumSwipe && Math.abs(distanceX) > Math.abs(end.getY() - start.getY()))
				{
					// A negative distance is a swipe to the left, which turns forward.
					EPubReader.loadingPageController.turnPage(distanceX < 0);
				}
				return true;
			}
		});
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// The page touched is the one the toolbar and the selection menu act on.
		if (!isBackground && event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			// The second view is picked only while visible and only for a touch at or right of its
			// left edge; otherwise the first.
			EPubGlobalValue.currentTouchedContentLoader = EPubGlobalValue.secondWebView.getVisibility() == View.VISIBLE
					&& event.getX() >= EPubGlobalValue.secondWebView.getLeft() ? EPubGlobalValue.secondWebView : EPubGlobalValue.firstWebView;
		}
		// With the pen, the eraser or sticky text the touches make notes (EPubNoteView) and turn no pages.
		if (EPubReader.fixedLayoutNoteController.touchState == EPubReader.TouchState.none)
		{
			gestureDetector.onTouchEvent(event);
		}
		// The children always get the touch, so selection, links and the note view keep working.
		super.dispatchTouchEvent(event);
		// Returning true on ACTION_DOWN keeps the rest of the gesture coming here even if no child
		// takes it.
		return true;
	}
}
