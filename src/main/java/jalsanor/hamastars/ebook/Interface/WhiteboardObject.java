package jalsanor.hamastars.ebook.Interface;

/**
 * An object of a page's whiteboard object list.
 */
public interface WhiteboardObject {
	String getIdentifier();

	/**
	 * LayerIndex orders the objects of the whiteboard list.
	 */
	int getLayerIndex();
}
