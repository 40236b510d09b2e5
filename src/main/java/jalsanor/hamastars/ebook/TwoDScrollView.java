package jalsanor.hamastars.ebook;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Scroll view that scrolls both horizontally and vertically; it holds the page container.
 * PageCurlMotherBoardContainer relies on its superclass being FrameLayout.
 */
public class TwoDScrollView extends FrameLayout {

	public TwoDScrollView(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void setScrollEnable(boolean enable) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void superScrollTo(double x, double y) {
		throw new UnsupportedOperationException("not written yet");
	}

}
