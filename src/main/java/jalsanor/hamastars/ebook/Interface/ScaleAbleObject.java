package jalsanor.hamastars.ebook.Interface;

/**
 * An object on a page that follows the size of its parent.
 */
public interface ScaleAbleObject {
	/**
	 * width and height are the parent's new size.
	 */
	void reScaling(int width, int height);
}
