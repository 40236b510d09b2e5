package jalsanor.hamastars.ebook;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.EventFunction.GestureEventFunction;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;

/**
 * Creates the reader's panels once the book is open.
 */
public class InitialLayoutView {

	/**
	 * Made on the first getSelf call and kept for the life of the process.
	 */
	private static InitialLayoutView self;

	public static InitialLayoutView getSelf() {
		if (self == null) {
			self = new InitialLayoutView();
		}
		return self;
	}

	public void setContext(Context context) {
	}

	/**
	 * Puts the panels that Controller built over the pages: the page-jump gallery (hidden), for a
	 * book with subtitles the subtitles, and in the editor the layer panel (hidden); the toolbar's tab
	 * and sub toolbar come back over the pages (the tab hides with the toolbar), and the pages' own
	 * touches (swipe, pinch) go to the page container's GestureEventFunction.
	 */
	public void initialAll() {
		Controller controller = Main.controller;
		// Views added later lie over the ones added earlier, so the subtitles go over the gallery.
		Main.mainLayout.addView(controller.galleryContainer);
		controller.galleryContainer.setVisibility(View.GONE);
		if (Main.hasSubtitle) {
			Main.mainLayout.addView(controller.subtitleView);
		}
		// Copies the toolbar's visibility only at this moment.
		controller.toolBarDisplayButton.setVisibility(controller.toolBarFlipper.getVisibility());
		// Raised after the addView calls above so that the new panels do not cover the tab or the
		// sub toolbar.
		controller.toolBarDisplayButton.bringToFront();
		controller.subToolBarView.bringToFront();
		((View) controller.motherBoardContainer).setOnTouchListener(new GestureEventFunction());
		// Not null only in the editor.
		if (Main.controller.layerChangeView != null) {
			// MATCH_PARENT makes the panel cover the whole layout.
			Main.mainLayout.addView(Main.controller.layerChangeView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			Main.controller.layerChangeView.setVisibility(View.GONE);
		}
	}

	/** The edit panel of a video at the bottom middle of the screen, over everything. */
	public void replaceVideoEditConfirmLayout() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// 10 scaled by the dpi ratio; for example, a ratio of 2 gives a 20 px margin.
		params.bottomMargin = (int) (10 * CheckDeviceLayout.scaledRatioByDpi());
		Main.controller.videoEditConfirmLayout.setLayoutParams(params);
		// Raised over every view added before it.
		Main.controller.videoEditConfirmLayout.bringToFront();
	}
}
