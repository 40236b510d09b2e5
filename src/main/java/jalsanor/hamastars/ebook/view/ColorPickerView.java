package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.view.View;

/**
 * A colour wheel that reports the touched colour to mListener.
 */
public class ColorPickerView extends View {
	public ColorPickerDialog.OnColorChangedListener mListener;

	public ColorPickerView(Context context, int width, int height, boolean option) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}
}
