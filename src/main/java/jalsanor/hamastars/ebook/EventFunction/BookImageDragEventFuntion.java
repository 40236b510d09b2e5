package jalsanor.hamastars.ebook.EventFunction;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Lets a book cover on the shelf be dragged: the book's layout follows the finger and goes back
 * to its place when the finger is lifted. It never consumes the touch, so a tap still opens the
 * book and a long press still shows the book's menu.
 */
public class BookImageDragEventFuntion implements View.OnTouchListener {

	private RelativeLayout bookLayout;
	private float downX, downY;

	public BookImageDragEventFuntion(RelativeLayout bookLayout, Context context) {
		this.bookLayout = bookLayout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the layout moves under the finger and would
			// shift the view's own coordinates.
			downX = event.getRawX();
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			bookLayout.setTranslationX(event.getRawX() - downX);
			bookLayout.setTranslationY(event.getRawY() - downY);
			break;
		// UP, CANCEL and any other action put the layout back in its place.
		default:
			bookLayout.setTranslationX(0);
			bookLayout.setTranslationY(0);
			break;
		}
		return false;
	}
}
