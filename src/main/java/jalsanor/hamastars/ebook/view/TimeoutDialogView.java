package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Layer shown when the reader has been left untouched for too long.
 */
public class TimeoutDialogView extends RelativeLayout {

	public TimeoutDialogView(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}
}
