package jalsanor.hamastars.ebook.GoEzB.BoardStyle.CollageStyle;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A live preview of a collage style: its picture rectangles drawn at the preview size.
 */
public class CollageStyleBoard extends FrameLayout {

	public CollageStyleBoard(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void changeStyle(int styleID) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setSize(int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void release() {
		throw new UnsupportedOperationException("not written yet");
	}
}
