package jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll;

import android.content.Context;

/**
 * Picture scroll strip that scrolls by itself in a loop (mHandler message 2 stops it).
 */
public class PictureScrollLoopingObject extends PictureScrollObjectBase {

	/**
	 * All behaviour comes from PictureScrollObjectBase; this class adds none.
	 */
	public PictureScrollLoopingObject(Context context) {
		super(context);
	}
}
