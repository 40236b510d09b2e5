package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

/**
 * Toolbar button: an image from the assets (pressed and unpressed) with a text label under it.
 */
public class TextImageButton extends RelativeLayout {

	private ImageView imageView;
	private TextView textView;
	private String unPressedImageFileName, pressedImageFileName;
	private Bitmap unPressedImage, pressedImage;
	private boolean isPressed;

	/** The label shows under the image when Config.ButtonWithText is set. */
	public TextImageButton(Context context, float textSize, View.OnClickListener listener, String text) {
		super(context);
		textView = new TextView(context);
		// The image's ABOVE rule points at this id, so it must be set before the image is added.
		textView.setId(View.generateViewId());
		textView.setText(text);
		textView.setTextSize(textSize);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		textView.setVisibility(Config.ButtonWithText ? VISIBLE : GONE);
		LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The label sits at the bottom and the image fills the space above it.
		textParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(textView, textParams);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageParams.addRule(ABOVE, textView.getId());
		addView(imageView, imageParams);
		setOnClickListener(listener);
	}

	/** Asset path under drawable/, without ".png". */
	public void setUnPressedImageFileName(String fileName) {
		unPressedImageFileName = fileName;
	}

	public void setPressedImageFileName(String fileName) {
		pressedImageFileName = fileName;
	}

	/**
	 * Loads the images and shows the one of the button's state; a button without a pressed image
	 * shows its unpressed one for both.
	 */
	public void setButtonImage() {
		// A missing asset gives null, and the image view then shows nothing.
		unPressedImage = LoadAssetsImage.loadBitmap(unPressedImageFileName + ".png");
		// Without a pressed name both states share the same bitmap.
		pressedImage = pressedImageFileName != null ? LoadAssetsImage.loadBitmap(pressedImageFileName + ".png") : unPressedImage;
		// isPressed decides which image shows, so a button pressed earlier keeps its pressed look.
		imageView.setImageBitmap(isPressed ? pressedImage : unPressedImage);
	}

	/** Another unpressed image (asset path under drawable/, without ".png"), shown at once when unpressed. */
	public void changeButtonImage(String fileName) {
		unPressedImageFileName = fileName;
		// Only the unpressed image changes. A button that shares one bitmap for both states keeps
		// the old image when pressed.
		unPressedImage = LoadAssetsImage.loadBitmap(fileName + ".png");
		if (!isPressed) {
			imageView.setImageBitmap(unPressedImage);
		}
	}

	public void changeToPressedImage() {
		isPressed = true;
		// setButtonImage must have run before, or pressedImage is still null and nothing shows.
		imageView.setImageBitmap(pressedImage);
	}

	public void changeToUnPressedImage() {
		isPressed = false;
		imageView.setImageBitmap(unPressedImage);
	}

	public boolean getIsPressed() {
		return isPressed;
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public TextView getTextView() {
		return textView;
	}

	/** Places the button in its RelativeLayout parent: left and top margins, width x height. */
	public void setLayout(int left, int top, int width, int height, boolean flag) {
		// These are RelativeLayout params, so the parent must be a RelativeLayout.
		LayoutParams params = new LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		setLayoutParams(params);
	}
}
