package jalsanor.hamastars.ebook.GoEzB.BoardStyle.EmbeddedObject;

/**
 * A place on an interactive-style page that holds a picture, a picture scroll, a slideshow or a
 * 360° picture.
 */
public class EmbeddedObject {
	public InteractiveType currentInteractiveType;

	public enum InteractiveType {
		picture, scroll, slideShow, rotation
	}

	public String[] getFileNameList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void delete() {
		throw new UnsupportedOperationException("not written yet");
	}
}
