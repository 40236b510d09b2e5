package jalsanor.hamastars.ebook.Interface;

import android.graphics.Rect;

import java.util.HashMap;

/**
 * An object the user adds to a page (notes layer). It is saved through getAttribute() and removed
 * with the eraser.
 */
public interface UserCreateObject {
	void setAttributeDictionary(HashMap<String, Object> attributeDictionary);

	HashMap<String, Object> getAttribute();

	boolean shouldDelete();

	void setShouldDelete(boolean shouldDelete);

	void cancleDelete();

	boolean deleteAsk();

	/**
	 * rect is the eraser's area; erase then removes the object.
	 */
	void hitTest(Rect rect);

	void erase();

	String getIdentifier();

	String getXFileName();

	void setXFileName(String xFileName);
}
