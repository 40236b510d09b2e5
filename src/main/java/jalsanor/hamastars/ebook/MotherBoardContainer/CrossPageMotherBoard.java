package jalsanor.hamastars.ebook.MotherBoardContainer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Transparent drawing board laid across both pages in double-page mode, so that pen strokes can
 * cross the fold. It lies in the page layer over the two pages (whose layout params are leftparams
 * and rightparams) and hands each touch to the page under it, in that page's coordinates: a stroke
 * that crosses the fold ends on the page it leaves and goes on as a new stroke on the other.
 */
public class CrossPageMotherBoard extends RelativeLayout {

	public RelativeLayout.LayoutParams params;
	public RelativeLayout.LayoutParams leftparams;
	public RelativeLayout.LayoutParams rightparams;
	private RelativeLayout.LayoutParams touchedPage;

	public CrossPageMotherBoard(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch is placed in the layer's coordinates and compared with where the right page
		// starts. With board leftMargin 0 and right page leftMargin 500, x 499 goes to the left
		// page and x 500 to the right.
		RelativeLayout.LayoutParams page = params.leftMargin + event.getX() < rightparams.leftMargin ? leftparams : rightparams;
		// When a move or up lands on a different page than the last event, the old page gets an UP
		// and the new page a DOWN, so each page sees a whole stroke.
		if (event.getActionMasked() != MotionEvent.ACTION_DOWN && page != touchedPage) {
			dispatch(touchedPage, event, MotionEvent.ACTION_UP);
			dispatch(page, event, MotionEvent.ACTION_DOWN);
		}
		dispatch(page, event, event.getActionMasked());
		touchedPage = page;
		// Always consuming the event keeps the rest of the gesture coming to this board.
		return true;
	}

	private void dispatch(RelativeLayout.LayoutParams page, MotionEvent event, int action) {
		// The parent must be the page layer. Pages are found by the identity of their LayoutParams
		// objects, not by equality.
		ViewGroup layer = (ViewGroup) getParent();
		for (int i = 0; i < layer.getChildCount(); i++) {
			View view = layer.getChildAt(i);
			if (view.getLayoutParams() == page) {
				MotionEvent pageEvent = MotionEvent.obtain(event);
				pageEvent.setAction(action);
				// This moves the touch from board coordinates into page coordinates. With board
				// leftMargin 0 and right page leftMargin 500, x 620 becomes 120 on the right page.
				pageEvent.offsetLocation(params.leftMargin - page.leftMargin, params.topMargin - page.topMargin);
				view.dispatchTouchEvent(pageEvent);
				pageEvent.recycle();
			}
		}
	}

}
