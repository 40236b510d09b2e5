package jalsanor.hamastars.ebook.ToolBar;

import jalsanor.hamastars.ebook.Main;

/**
 * Builds the reader's toolbars (top or side toolbar, sub toolbar, display tab) from the configured
 * button lists and rebuilds them after a rotation.
 */
public class ToolBarController {

	/**
	 * Puts the toolbar flipper that Controller built (the top and the side toolbar in their scroll
	 * views) over the main layout. The buttons from the book's button order are not added yet.
	 */
	public void initialToolBar() {
		if (Main.controller.toolBarFlipper.getParent() == null) {
			Main.mainLayout.addView(Main.controller.toolBarFlipper);
		}
	}

	public void resetToolBar() {
		initialToolBar();
	}
}
