package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One picture of a picture scroll strip. The image's attribute map is kept as the view's tag.
 */
public class PictureObjectImageView extends ImageView {
	public LinearLayout.LayoutParams imageLayoutParams;

	public PictureObjectImageView(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void setImage(Bitmap bitmap) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void reScaling(int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setHash(Object hash) {
		throw new UnsupportedOperationException("not written yet");
	}
}
