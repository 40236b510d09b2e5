package jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Picture scroll strip that snaps to pages.
 */
public class PictureScrollPagingObject extends PictureScrollObjectBase {

	public PictureScrollPagingObject(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void StartFromEnd() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void scrollviewGoToCurrentPage(RelativeLayout.LayoutParams params) {
		throw new UnsupportedOperationException("not written yet");
	}
}
