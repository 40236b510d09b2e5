package jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.Main;

/**
 * Picture scroll strip that snaps to pages.
 */
public class PictureScrollPagingObject extends PictureScrollObjectBase {

	public PictureScrollPagingObject(Context context) {
		super(context);
	}

	/** In a book laid out right to left the strip starts at its last page. */
	public void StartFromEnd() {
		// Posted so the scroll runs after the strip is laid out; before that it has no content to
		// scroll through.
		if ("RightToLeft".equals(Main.controller.LayoutDirection)) {
			strip.post(new Runnable() {
				@Override
				public void run() {
					// scrollTo clamps to the content, so Integer.MAX_VALUE lands on the last page.
					strip.scrollTo(Integer.MAX_VALUE, Integer.MAX_VALUE);
				}
			});
		}
	}

	/**
	 * Before the strip is laid out at the size of params, it still has its former size: the page
	 * it shows there is shown at the new size.
	 */
	public void scrollviewGoToCurrentPage(RelativeLayout.LayoutParams params) {
		if (strip instanceof HorizontalScrollView) {
			// Page index from the old size, times the new size: scrollX 2000 at width 1000 is page
			// 2, which at width 1500 becomes scrollX 3000.
			strip.scrollTo(Math.round((float) strip.getScrollX() / strip.getWidth()) * params.width, 0);
		} else {
			strip.scrollTo(0, Math.round((float) strip.getScrollY() / strip.getHeight()) * params.height);
		}
	}
}
