package jalsanor.hamastars.ebook.ToolBar;

/**
 * Builds the reader's toolbars (top or side toolbar, sub toolbar, display tab) from the configured
 * button lists and rebuilds them after a rotation.
 */
public class ToolBarController {

	public void initialToolBar() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void resetToolBar() {
		throw new UnsupportedOperationException("not written yet");
	}
}
