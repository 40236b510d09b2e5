package jalsanor.hamastars.ebook.GoEzB.BoardStyle.CollageStyle;

import android.content.Context;
import android.widget.FrameLayout;

import jalsanor.hamastars.ebook.GoEzB.BoardStyle.InteractiveBoardStyle;

/**
 * A live preview of a collage style: its picture rectangles drawn at the preview size.
 */
public class CollageStyleBoard extends FrameLayout {
	private InteractiveBoardStyle.BoardStyle style;
	private GrayRect[] grayRects = new GrayRect[0];

	public CollageStyleBoard(Context context) {
		super(context);
	}

	/** One numbered gray rectangle per picture place of the style. */
	public void changeStyle(int styleID) {
		// The old rectangles go first, so only the new style's places are shown.
		release();
		// styleID must be a key of styleInfo, and setSize needs changeStyle to have run first.
		style = InteractiveBoardStyle.getSelf().styleInfo.get(styleID);
		grayRects = new GrayRect[style.rectList.size()];
		for (int i = 0; i < grayRects.length; i++) {
			grayRects[i] = new GrayRect(getContext(), i + 1);
			addView(grayRects[i]);
		}
	}

	/** The places at the preview's size: style units scaled to width x height. */
	public void setSize(int width, int height) {
		for (int i = 0; i < grayRects.length; i++) {
			int[] rect = style.rectList.get(i);
			// Integer division is used. For example, a place 250 units wide in a style 1000 units
			// wide becomes 100 px in a preview 400 px wide.
			LayoutParams params = new LayoutParams(rect[2] * width / style.size[0], rect[3] * height / style.size[1]);
			params.leftMargin = rect[0] * width / style.size[0];
			params.topMargin = rect[1] * height / style.size[1];
			grayRects[i].setLayoutParams(params);
			// Each number is sized from the whole preview, not from its own place.
			grayRects[i].setSize(width, height);
		}
	}

	public void release() {
		for (GrayRect grayRect : grayRects) {
			grayRect.release();
		}
		grayRects = new GrayRect[0];
		removeAllViews();
	}
}
