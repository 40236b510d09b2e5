package jalsanor.hamastars.ebook.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast with the given text.
 */
public class ToastMsg {

	public ToastMsg(Context context, String message) {
		// The toast shows as the object is built; the object need not be kept.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
