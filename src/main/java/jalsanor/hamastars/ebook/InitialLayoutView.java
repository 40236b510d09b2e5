package jalsanor.hamastars.ebook;

import android.content.Context;
import android.view.View;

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
	 * book with subtitles, the subtitles.
	 */
	public void initialAll() {
		Main.mainLayout.addView(Main.controller.galleryContainer);
		Main.controller.galleryContainer.setVisibility(View.GONE);
		if (Main.hasSubtitle) {
			Main.mainLayout.addView(Main.controller.subtitleView);
		}
	}

	public void replaceVideoEditConfirmLayout() {
		throw new UnsupportedOperationException("not written yet");
	}
}
