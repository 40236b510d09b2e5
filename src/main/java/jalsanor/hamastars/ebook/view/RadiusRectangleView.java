/*
 * Builds a scalable framed box from nine FrameLayouts whose backgrounds are loaded from
 * subToolBar/bg01 to bg09. They are laid out as three vertical columns inside a horizontal layout.
 * The corner cells take the scaled edge sizes, the top and bottom middle strips stretch to the
 * centre's width, and the centre cell takes the scaled button width and height and is returned by
 * getContent. setSize recomputes every size from the stored originals through
 * CheckDeviceLayout.scaledRatioOfView, and the setters for button width and height call it
 * straight away.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class RadiusRectangleView extends LinearLayout {
	private LinearLayout.LayoutParams linearLayoutParams = null;

	private LinearLayout linearLayout = null;

	private Bitmap[] buttonBitmap = null;
	private FrameLayout[] buttonImage = null;

	/**
	 * Index use: [1] is the left column width, [3] the right column width, [0] the top row height
	 * and [2] the bottom row height.
	 */
	private int originalButtonEdgeWidth[] = { 5, 5, 5, 5 }; // top, left, bottom,
															// right
	private int originalButtonHeight = 26; // stretched
	/**
	 * -1 means no width has been set; setSize turns any non-positive result into WRAP_CONTENT.
	 */
	private int originalButtonWidth = -1; // stretched
	/**
	 * The parent and bounded sizes are only passed to scaledRatioOfView; the -1 defaults are
	 * passed through unchanged.
	 */
	private int parentTotalWidth = -1;
	private int parentTotalHeight = 26;
	private int parentBoundedWidth = -1;
	private int parentBoundedHeight = -1;

	private int buttonEdgeWidth[] = { 5, 5, 5, 5 }; // top, left, bottom, right
	private int buttonHeight = 26; // stretched
	private int buttonWidth = -1; // stretched

	// 1 2 3
	// 4 5 6
	// 7 8 9

	public RadiusRectangleView(Context context) {
		super(context);

		buttonBitmap = new Bitmap[9];
		buttonImage = new FrameLayout[9];

		for (int i = 0; i < 9; i++) {
			// Array index i holds the cell numbered i + 1 in the grid above, e.g. index 4 is the
			// centre cell from bg05.
			buttonBitmap[i] = LoadAssetsImage.loadBitmap("subToolBar/bg0" + (i + 1) + ".png");

			buttonImage[i] = new FrameLayout(context);
			buttonImage[i].setBackgroundDrawable(new BitmapDrawable(buttonBitmap[i]));
		}

		// layout setting
		this.setOrientation(LinearLayout.HORIZONTAL);

		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		this.addView(linearLayout, linearLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// These sizes are provisional, because the constructor ends with setSize, which replaces
		// the parameters of all nine cells.
		linearLayout.addView(buttonImage[0], linearLayoutParams = new LinearLayout.LayoutParams(
				buttonEdgeWidth[1], buttonEdgeWidth[0]));
		linearLayout.addView(buttonImage[3], linearLayoutParams = new LinearLayout.LayoutParams(
				buttonEdgeWidth[1], buttonHeight));
		linearLayout.addView(buttonImage[6], linearLayoutParams = new LinearLayout.LayoutParams(
				buttonEdgeWidth[1], buttonEdgeWidth[2]));

		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		this.addView(linearLayout, linearLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The top and bottom strips of the middle column use MATCH_PARENT, so they follow the
		// width of the centre cell below them.
		linearLayout.addView(buttonImage[1], linearLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, buttonEdgeWidth[0]));
		linearLayout.addView(buttonImage[4], linearLayoutParams = new LinearLayout.LayoutParams(buttonWidth,
				buttonHeight));
		linearLayout.addView(buttonImage[7], linearLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, buttonEdgeWidth[2]));

		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		this.addView(linearLayout, linearLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(buttonImage[2], linearLayoutParams = new LinearLayout.LayoutParams(
				buttonEdgeWidth[3], buttonEdgeWidth[0]));
		linearLayout.addView(buttonImage[5], linearLayoutParams = new LinearLayout.LayoutParams(
				buttonEdgeWidth[3], buttonHeight));
		linearLayout.addView(buttonImage[8], linearLayoutParams = new LinearLayout.LayoutParams(
				buttonEdgeWidth[3], buttonEdgeWidth[2]));

		this.setSize();
	}

	// ----------------------------------------------------------------------------------------------------
	// Set Button's property function
	// ----------------------------------------------------------------------------------------------------

	public void setColorFilter(float[] colorMatrixArray) {
		for (int i = 0; i < 9; i++) {
			buttonImage[i].getBackground().setColorFilter(new ColorMatrixColorFilter(colorMatrixArray));
		}
	}

	public void setButtonWidth(int pixel) {
		originalButtonWidth = pixel;
		this.setSize();
	}

	public int getScaledButtonWidth() {
		return buttonWidth;
	}

	public void setButtonHeight(int pixel) {
		originalButtonHeight = pixel;
		this.setSize();
	}

	public int getScaledButtonHeight() {
		return buttonHeight;
	}

	/**
	 * This does not call setSize, so new parent sizes take effect only at the next setSize,
	 * setButtonWidth or setButtonHeight.
	 */
	public void setParentSize(int parentWidth, int parentHeight) {
		parentTotalWidth = parentWidth;
		parentTotalHeight = parentHeight;
	}

	public int getParentWidth() {
		return parentTotalWidth;
	}

	public int getParentHeight() {
		return parentTotalHeight;
	}

	public void setParentBoundedSize(int parentWidth, int parentHeight) {
		parentBoundedWidth = parentWidth;
		parentBoundedHeight = parentHeight;
	}

	public int getParentBoundedWidth() {
		return parentBoundedWidth;
	}

	public int getParentBoundedHeight() {
		return parentBoundedHeight;
	}

	public FrameLayout getContent() {
		return buttonImage[4];
	}

	// ----------------------------------------------------------------------------------------------------
	// Define Size of Width and Height

	public void setSize() {
		// Only scaleRatio[1] is used, for both width and height, so the box scales evenly on both
		// axes.
		float scaleRatio[] = CheckDeviceLayout.scaledRatioOfView(parentTotalWidth, parentTotalHeight,
				parentBoundedWidth, parentBoundedHeight);

		// Width rounds up and height rounds down: a ratio of 1.5 turns 60x26 into 90x39. A zero or
		// negative result becomes WRAP_CONTENT.
		buttonWidth = (int) Math.ceil(originalButtonWidth * scaleRatio[1]);
		buttonWidth = buttonWidth > 0 ? buttonWidth : ViewGroup.LayoutParams.WRAP_CONTENT;

		buttonHeight = (int) Math.floor(originalButtonHeight * scaleRatio[1]);
		buttonHeight = buttonHeight > 0 ? buttonHeight : ViewGroup.LayoutParams.WRAP_CONTENT;

		for (int i = 0; i < 4; i++) {
			// Edges are truncated: 5 * 1.5 = 7.5 becomes 7 px.
			buttonEdgeWidth[i] = (int) (originalButtonEdgeWidth[i] * scaleRatio[1]);
		}

		// New parameters are set on every cell so each row of three stays the same height as its
		// neighbours.
		buttonImage[0].setLayoutParams(new LinearLayout.LayoutParams(buttonEdgeWidth[1], buttonEdgeWidth[0]));
		buttonImage[1].setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				buttonEdgeWidth[0]));
		buttonImage[2].setLayoutParams(new LinearLayout.LayoutParams(buttonEdgeWidth[3], buttonEdgeWidth[0]));
		buttonImage[3].setLayoutParams(new LinearLayout.LayoutParams(buttonEdgeWidth[1], buttonHeight));
		buttonImage[4].setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
		buttonImage[5].setLayoutParams(new LinearLayout.LayoutParams(buttonEdgeWidth[3], buttonHeight));

		buttonImage[6].setLayoutParams(new LinearLayout.LayoutParams(buttonEdgeWidth[1], buttonEdgeWidth[2]));
		buttonImage[7].setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				buttonEdgeWidth[2]));
		buttonImage[8].setLayoutParams(new LinearLayout.LayoutParams(buttonEdgeWidth[3], buttonEdgeWidth[2]));
	}
}
