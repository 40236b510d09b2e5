package jalsanor.hamastars.ebook.WhiteBoardObject.Sticky;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.HashMap;

import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;

/**
 * The content of a sticky note: text ("stickyText") or a drawing.
 */
public class StickyView extends RelativeLayout {

	public StickyView(Context context, int width, int height) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void setImageSection(ImageSection imageSection) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void initial(int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void reScaling(int width, int height, boolean initial) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean getNeedAsk() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void release() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getViewType() {
		throw new UnsupportedOperationException("not written yet");
	}
}
