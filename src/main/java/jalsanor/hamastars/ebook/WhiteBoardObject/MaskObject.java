package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A filled rectangle that hides part of a page (edited through view.MaskConfirmLayout).
 */
public class MaskObject extends RelativeLayout {
	public RelativeLayout.LayoutParams layoutParams;
	public int fillColor;

	public MaskObject(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void updateThisRectParams() {
		throw new UnsupportedOperationException("not written yet");
	}
}
