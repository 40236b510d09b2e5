package jalsanor.hamastars.ebook;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.EventFunction.GestureEventFunction;

/**
 * Creates the reader's panels once the book is open.
 */
public class InitialLayoutView {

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
	 * Puts the panels that Controller built over the pages: the page-jump gallery (hidden) and, for a
	 * book with subtitles, the subtitles; the toolbar's tab and sub toolbar come back over the pages
	 * (the tab hides with the toolbar), and the pages' own touches (swipe, pinch) go to the page
	 * container's GestureEventFunction.
	 */
	public void initialAll() {
		Controller controller = Main.controller;
		Main.mainLayout.addView(controller.galleryContainer);
		controller.galleryContainer.setVisibility(View.GONE);
		if (Main.hasSubtitle) {
			Main.mainLayout.addView(controller.subtitleView);
		}
		controller.toolBarDisplayButton.setVisibility(controller.toolBarFlipper.getVisibility());
		controller.toolBarDisplayButton.bringToFront();
		controller.subToolBarView.bringToFront();
		((View) controller.motherBoardContainer).setOnTouchListener(new GestureEventFunction());
	}

	/** The video's edit bar (VideoObjectV3), at the bottom of the screen over everything. */
	public void replaceVideoEditConfirmLayout() {
		RelativeLayout.LayoutParams place = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		place.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		place.addRule(RelativeLayout.CENTER_HORIZONTAL);
		Main.controller.videoEditConfirmLayout.setLayoutParams(place);
		Main.controller.videoEditConfirmLayout.bringToFront();
	}
}
