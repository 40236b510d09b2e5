package jalsanor.hamastars.ebook.WhiteBoardObject.PictureObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import jalsanor.hamastars.ebook.Interface.ReleaseAbleObject;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.WhiteBoardObject.PlacedObject;

/**
 * A picture on a page or in an introduction window: the book's picture XFileName at the scaled
 * bounds.
 */
public class PictureObject extends PlacedObject implements ReleaseAbleObject {
	public ImageSection imageSection;
	public ImageView pictureImage;

	public PictureObject(Context context) {
		super(context);
	}

	/**
	 * setAttributeDictionary, and setOutXY if used, must come first, because place reads the
	 * bounds.
	 */
	public void intital(int width, int height) {
		place(width, height);
		pictureImage = addPicture();
	}

	/** The picture's bitmap is freed. */
	@Override
	public void release() {
		// The drawable is null when no picture was loaded.
		if (pictureImage.getDrawable() != null) {
			Bitmap bitmap = ((BitmapDrawable) pictureImage.getDrawable()).getBitmap();
			// The drawable is detached before the bitmap is recycled, so the view never draws a
			// recycled bitmap.
			pictureImage.setImageDrawable(null);
			bitmap.recycle();
		}
	}
}
