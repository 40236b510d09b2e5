package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.view.View;

/**
 * Draws a sample stroke in the current pen colour and width, centred at centerY.
 */
public class ImmediatePaintView extends View {
	public int centerY;

	public ImmediatePaintView(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void setStrokeWidth(int strokeWidth) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setPaintColor(int color) {
		throw new UnsupportedOperationException("not written yet");
	}
}
