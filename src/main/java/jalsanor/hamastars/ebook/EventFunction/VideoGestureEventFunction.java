/*
 * Each touch records its view before reaching the one GestureDetector, so the tap callbacks act on
 * the view the gesture arrived on.
 */
package jalsanor.hamastars.ebook.EventFunction;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import jalsanor.hamastars.ebook.MotherBoard.Section.VideoSection;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectV2;

/**
 * Touch listener of a video: a tap and a double tap on the touched video (a VideoObjectV2 or a
 * VideoSection) call its videoClick and videoDoubleClick.
 */
public class VideoGestureEventFunction implements View.OnTouchListener {
	private final GestureDetector gestureDetector;
	private View video;

	public VideoGestureEventFunction(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent event) {
				// Claiming the down keeps the gesture's later events flowing to the detector,
				// without which no tap is reported.
				return true;
			}

			// This runs only after the double-tap timeout passes with no second tap, so a double
			// tap never also runs videoClick.
			@Override
			public boolean onSingleTapConfirmed(MotionEvent event) {
				// Any other view is cast to VideoSection, so only these two kinds may take this
				// listener.
				if (video instanceof VideoObjectV2) {
					((VideoObjectV2) video).videoClick();
				} else {
					((VideoSection) video).videoClick();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent event) {
				if (video instanceof VideoObjectV2) {
					((VideoObjectV2) video).videoDoubleClick();
				} else {
					((VideoSection) video).videoDoubleClick();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		video = v;
		return gestureDetector.onTouchEvent(event);
	}
}
