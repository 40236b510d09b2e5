package jalsanor.hamastars.ebook.EventFunction;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of a page (MotherBoard): page swipes and pinch zoom.
 */
public class GestureEventFunction implements View.OnTouchListener {

	public void setMotherBoardBound(int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setPage(int page) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		throw new UnsupportedOperationException("not written yet");
	}
}
