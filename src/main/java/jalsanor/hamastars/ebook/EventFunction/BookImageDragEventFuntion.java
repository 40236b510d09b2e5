package jalsanor.hamastars.ebook.EventFunction;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Lets a book cover on the shelf be dragged.
 */
public class BookImageDragEventFuntion implements View.OnTouchListener {

	public BookImageDragEventFuntion(RelativeLayout bookLayout, Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		throw new UnsupportedOperationException("not written yet");
	}
}
