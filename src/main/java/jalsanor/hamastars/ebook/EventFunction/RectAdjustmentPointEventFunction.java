package jalsanor.hamastars.ebook.EventFunction;

import android.view.MotionEvent;
import android.view.View;

import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectV3;

/**
 * Touch listener of the eight handles ImageSection shows around an edited video: dragging a handle
 * resizes the video.
 */
public class RectAdjustmentPointEventFunction implements View.OnTouchListener {

	public void setVideoObject(VideoObjectV3 videoObject) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		throw new UnsupportedOperationException("not written yet");
	}
}
