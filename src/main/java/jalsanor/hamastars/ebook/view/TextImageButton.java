package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Toolbar button: an image from the assets (pressed and unpressed) with a text label under it.
 */
public class TextImageButton extends RelativeLayout {

	public TextImageButton(Context context, float textSize, View.OnClickListener listener, String text) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void setUnPressedImageFileName(String fileName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setPressedImageFileName(String fileName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setButtonImage() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void changeButtonImage(String fileName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void changeToPressedImage() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void changeToUnPressedImage() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean getIsPressed() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setText(String text) {
		throw new UnsupportedOperationException("not written yet");
	}

	public TextView getTextView() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setLayout(int left, int top, int width, int height, boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}
}
