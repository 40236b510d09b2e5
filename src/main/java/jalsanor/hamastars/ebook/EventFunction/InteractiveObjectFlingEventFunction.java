package jalsanor.hamastars.ebook.EventFunction;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import jalsanor.hamastars.ebook.Main;

/**
 * Touch listener of an interactive object, set beside its click listener. The object takes the
 * touches that would turn the page, so a sideways fling over it turns the page here (to the left:
 * the next page, to the right: the page before, if any); any other touch is left to the click
 * listener.
 */
public class InteractiveObjectFlingEventFunction implements View.OnTouchListener {
	private final GestureDetector gestureDetector;

	public InteractiveObjectFlingEventFunction(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A mostly vertical fling does not turn the page and stays unconsumed.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				if (velocityX < 0) {
					Main.controller.nextPage();
				} else if (Main.controller.CurrentSlice > 0) {
					Main.controller.jumpPage(Main.controller.CurrentSlice - 1);
				}
				return true;
			}
		});
	}

	/** True only for a fling, which then does not count as a tap. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// onDown of SimpleOnGestureListener returns false, so the view still gets the press and
		// can click.
		return gestureDetector.onTouchEvent(event);
	}
}
