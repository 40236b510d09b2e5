package jalsanor.hamastars.ebook.GoEzB.Controller;

import jalsanor.hamastars.ebook.GoEzB.BoardStyle.EmbeddedObject.EmbeddedObject;

/**
 * Fills an embedded object of an interactive-style page with a picture, picture scroll,
 * slideshow or 360° picture (GoEzBController.embeddedObjectController).
 */
public class EmbeddedObjectController {

	public void selectePictureToAddInteractiveBoard(EmbeddedObject embeddedObject) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void selectePictureScrollToAddInteractiveBoard(EmbeddedObject embeddedObject) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void selecteSlideShowToAddInteractiveBoard(EmbeddedObject embeddedObject) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void selecteRotationToAddInteractiveBoard(EmbeddedObject embeddedObject) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addPictureToInteractiveBoard(String[] filePathList, EmbeddedObject embeddedObject) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void editEmbeddedObject(String[] filePathList, EmbeddedObject embeddedObject) {
		throw new UnsupportedOperationException("not written yet");
	}
}
