package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.widget.EditText;

/**
 * A user-created text box with its own font style, size and colour (edited by view.EditBoard).
 */
public class EditTextObject extends RectangleObject {
	public EditText editText;
	// 字型大小
	public float currentSize;
	// 字型顏色
	public int currentColor;
	// 字型
	public String currentSytle;

	public EditTextObject(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void resetEditState() {
		throw new UnsupportedOperationException("not written yet");
	}
}
