package jalsanor.hamastars.ebook.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog with a colour picker. The chosen colour goes to the listener.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	public ColorPickerDialog(Context context, int initialColor, String title, OnColorChangedListener listener) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}
}
