package jalsanor.hamastars.ebook.screenshot;

/**
 * Drives the full-screen image activity that shows the synchronised desktop capture.
 */
public class FullScreenController {

	public FullScreenController(FullScreenActivity fullScreenActivity) {
		throw new UnsupportedOperationException("not written yet");
	}
}
