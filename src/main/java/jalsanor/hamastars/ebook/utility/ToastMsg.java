package jalsanor.hamastars.ebook.utility;

import android.content.Context;

/**
 * Shows a toast with the given text.
 */
public class ToastMsg {

	public ToastMsg(Context context, String message) {
		throw new UnsupportedOperationException("not written yet");
	}
}
