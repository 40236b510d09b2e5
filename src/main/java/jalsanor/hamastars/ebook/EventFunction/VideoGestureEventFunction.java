package jalsanor.hamastars.ebook.EventFunction;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of a video: a tap and a double tap on the touched video.
 */
public class VideoGestureEventFunction implements View.OnTouchListener {

	public VideoGestureEventFunction(Context context) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		throw new UnsupportedOperationException("not written yet");
	}
}
