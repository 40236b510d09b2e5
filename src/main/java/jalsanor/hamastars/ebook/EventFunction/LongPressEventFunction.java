/*
 * Every touch of the view goes to a GestureDetector, whose long press passes the finger's point
 * (in view coordinates) to the highlight view, and a lift or cancel clears it again.
 */
package jalsanor.hamastars.ebook.EventFunction;

import android.content.Context;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import jalsanor.hamastars.ebook.view.LongPressHighlightView;

/**
 * Touch listener of a LongPressHighlightView: a finger held down lights the view up where it is,
 * until it is lifted.
 */
public class LongPressEventFunction implements View.OnTouchListener {
	private final GestureDetector gestureDetector;
	private final LongPressHighlightView longPressHighlightView;

	public LongPressEventFunction(Context context, final LongPressHighlightView longPressHighlightView) {
		this.longPressHighlightView = longPressHighlightView;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent event) {
				longPressHighlightView.setLongPoint(new Point((int) event.getX(), (int) event.getY()));
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			longPressHighlightView.setLongPoint(null);
		}
		gestureDetector.onTouchEvent(event);
		// Consuming every event, the down above all, keeps the moves and the lift coming to this
		// listener, without which neither the long press nor the clearing would happen.
		return true;
	}
}
