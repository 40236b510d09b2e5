package jalsanor.hamastars.ebook.EventFunction;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import jalsanor.hamastars.ebook.view.LongPressHighlightView;

/**
 * Touch listener of a LongPressHighlightView: reports the long-press point to the view.
 */
public class LongPressEventFunction implements View.OnTouchListener {

	public LongPressEventFunction(Context context, LongPressHighlightView longPressHighlightView) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		throw new UnsupportedOperationException("not written yet");
	}
}
