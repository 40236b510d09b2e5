package jalsanor.hamastars.ebook.WhiteBoardObject.Sticky;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.HashMap;

/**
 * The icon a minimised sticky note shows.
 */
public class StickyLittleButton extends RelativeLayout {

	public StickyLittleButton(Context context, String viewType) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void reScaling(int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}
}
