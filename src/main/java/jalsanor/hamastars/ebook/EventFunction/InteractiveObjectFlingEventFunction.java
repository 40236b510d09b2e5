package jalsanor.hamastars.ebook.EventFunction;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of an interactive object, set beside its click listener.
 */
public class InteractiveObjectFlingEventFunction implements View.OnTouchListener {

	public InteractiveObjectFlingEventFunction(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		throw new UnsupportedOperationException("not written yet");
	}
}
