package jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.WhiteBoardObject.Introduction.PictureScrollObject;

/**
 * Common part of the picture scroll strips, one subclass per mode (paging, looping, normal). It
 * builds on Introduction.PictureScrollObject, which reads the same attributes and handles all three
 * modes. That class keeps its geometry and scroll view to itself: layoutParams here is the same
 * LayoutParams object as its own (the strip's geometry, which the strip's scroll view also takes in
 * full screen), and strip is its scroll view. Shown full screen, the strip is the full-screen
 * view's childObject, which the reader re-fits when the screen turns.
 */
public class PictureScrollObjectBase extends PictureScrollObject {
	public RelativeLayout.LayoutParams layoutParams;
	protected FrameLayout strip;

	public PictureScrollObjectBase(Context context) {
		super(context);
	}

	@Override
	public void parseXml() {
		super.parseXml();
		// Read only after super.parseXml(), which builds the geometry and the scroll view. The
		// cast assumes the scroll view is child 0 and a FrameLayout, which both
		// HorizontalScrollView and ScrollView are.
		layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		strip = (FrameLayout) getChildAt(0);
	}

	@Override
	public void fullScreenLevelOne() {
		super.fullScreenLevelOne();
		// Registered so the reader re-fits this strip when the screen turns. origin() has to clear
		// it again.
		Main.controller.fullScreenView.childObject = this;
	}

	@Override
	public void origin() {
		super.origin();
		// Cleared so a later turn of the screen does not re-fit a strip that has left full screen.
		Main.controller.fullScreenView.childObject = null;
	}

	/** The pictures follow a strip of the size of params. */
	public void reScalingImageByParams(RelativeLayout.LayoutParams params) {
		// Only the size changes; the margins stay. Since layoutParams is the strip's own object,
		// its geometry changes too, but no layout is requested here.
		layoutParams.width = params.width;
		layoutParams.height = params.height;
		reScalingImage(params.width, params.height);
	}

	/** The strip takes the place and size of params. */
	public void setScrollParams(RelativeLayout.LayoutParams params) {
		layoutParams.leftMargin = params.leftMargin;
		layoutParams.topMargin = params.topMargin;
		layoutParams.width = params.width;
		layoutParams.height = params.height;
		// Changing the shared LayoutParams fields alone does not re-lay out the strip;
		// requestLayout makes the new place and size show.
		strip.requestLayout();
	}
}
