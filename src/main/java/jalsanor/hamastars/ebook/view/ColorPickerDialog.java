package jalsanor.hamastars.ebook.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;

/**
 * A dialog with a colour picker (ColorPickerView) and a swatch of the colour chosen, at first the
 * initial colour. Every colour picked goes to the listener at once; the dialog closes as dialogs
 * do (back, or a touch outside).
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	public ColorPickerDialog(Context context, int initialColor, String title, final OnColorChangedListener listener) {
		super(context);
		setTitle(title);
		setCanceledOnTouchOutside(true);
		// The second ratio scales both sides, so the picker keeps its 280 : 200 proportions.
		float ratio = CheckDeviceLayout.scaledRatioOfView(1f, 1f, -1, -1)[1];
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		final View swatch = new View(context);
		swatch.setBackgroundColor(initialColor);
		// The swatch is 30 scaled units high.
		content.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (30 * ratio)));
		// The field bitmap is built at this size and touches beyond it are ignored, so it must
		// equal the layout size set below.
		ColorPickerView picker = new ColorPickerView(context, (int) (280 * ratio), (int) (200 * ratio), true);
		picker.mListener = new OnColorChangedListener() {
			@Override
			public void colorChanged(int color) {
				swatch.setBackgroundColor(color);
				// Called on every touch-down and move, so many times during one drag.
				listener.colorChanged(color);
			}
		};
		content.addView(picker, new LinearLayout.LayoutParams((int) (280 * ratio), (int) (200 * ratio)));
		setContentView(content);
	}
}
