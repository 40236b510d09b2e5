package jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll;

import android.content.Context;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.WhiteBoardObject.Introduction.PictureScrollObject;

/**
 * Common part of the picture scroll strips, one subclass per mode (paging, looping, normal). It
 * builds on Introduction.PictureScrollObject, which reads the same attributes and handles all three
 * modes; layoutParams is the strip's own geometry, public for the full-screen view.
 */
public class PictureScrollObjectBase extends PictureScrollObject {
	public RelativeLayout.LayoutParams layoutParams;

	public PictureScrollObjectBase(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void reScalingImageByParams(RelativeLayout.LayoutParams params) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setScrollParams(RelativeLayout.LayoutParams params) {
		throw new UnsupportedOperationException("not written yet");
	}
}
