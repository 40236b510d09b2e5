package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One picture of a picture scroll strip, sized through imageLayoutParams. The image's attribute
 * map is kept as the view's tag; a touch hands it to the strip's row, which hands it to the scroll
 * view, whose touch listener reads which picture was touched.
 */
public class PictureObjectImageView extends ImageView {
	/**
	 * This is the same object the view holds as its layout params, so reScaling edits it in place
	 * and only needs requestLayout.
	 */
	public LinearLayout.LayoutParams imageLayoutParams;

	public PictureObjectImageView(Context context) {
		super(context);
		imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(imageLayoutParams);
		setScaleType(ScaleType.FIT_XY);
	}

	public void setImage(Bitmap bitmap) {
		setImageBitmap(bitmap);
		requestLayout();
	}

	public void reScaling(int width, int height) {
		imageLayoutParams.width = width;
		imageLayoutParams.height = height;
		requestLayout();
	}

	public void setHash(Object hash) {
		setTag(hash);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getTag() != null) {
			((View) getParent()).setTag(getTag());
		}
		return super.onTouchEvent(event);
	}
}
