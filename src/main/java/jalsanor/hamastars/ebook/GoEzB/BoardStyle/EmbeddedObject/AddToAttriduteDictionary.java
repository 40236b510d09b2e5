package jalsanor.hamastars.ebook.GoEzB.BoardStyle.EmbeddedObject;

import java.util.HashMap;

/**
 * Adds object dictionaries (pictures of a style's rectangles) to a page's section dictionary.
 */
public class AddToAttriduteDictionary {

	public static AddToAttriduteDictionary getSelf() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addPicture(String fileName, HashMap<String, Object> attributes, int rectIndex, int slice, HashMap<String, Object> section) {
		throw new UnsupportedOperationException("not written yet");
	}
}
