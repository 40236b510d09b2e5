package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Exam countdown shown over the reader.
 */
public class CountingDownView extends RelativeLayout {

	public CountingDownView(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}
}
