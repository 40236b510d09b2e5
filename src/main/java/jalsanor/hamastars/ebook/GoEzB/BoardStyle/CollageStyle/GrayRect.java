package jalsanor.hamastars.ebook.GoEzB.BoardStyle.CollageStyle;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A numbered gray rectangle (numbered from 1) that marks a picture place of a style sample.
 */
public class GrayRect extends FrameLayout {
	private TextView numberText;

	public GrayRect(Context context, int number) {
		super(context);
		setBackgroundColor(Color.GRAY);
		numberText = new TextView(context);
		numberText.setText(String.valueOf(number));
		numberText.setTextColor(Color.WHITE);
		numberText.setGravity(Gravity.CENTER);
		addView(numberText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The number is an eighth of the height of the sample (width x height) it marks. */
	public void setSize(int width, int height) {
		// Pixel units make the number follow the preview size rather than the user's text size.
		// For example, a preview 240 px high gives digits 30 px high.
		numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 8f);
	}

	public void release() {
		removeAllViews();
		// setSize must not be called after release.
		numberText = null;
	}
}
