package jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll;

import android.content.Context;

/**
 * Picture scroll strip that scrolls freely.
 */
public class PictureScrollNormalObject extends PictureScrollObjectBase {

	/**
	 * All behaviour comes from PictureScrollObjectBase; this class only names the free-scrolling
	 * mode.
	 */
	public PictureScrollNormalObject(Context context) {
		super(context);
	}
}
