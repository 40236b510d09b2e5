package jalsanor.hamastars.ebook.GoEzB.BoardStyle.CollageStyle;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A numbered gray rectangle (numbered from 1) that marks a picture place of a style sample.
 */
public class GrayRect extends FrameLayout {

	public GrayRect(Context context, int number) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void setSize(int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void release() {
		throw new UnsupportedOperationException("not written yet");
	}
}
