package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.HashMap;

/**
 * Shows an HTML text block (attribute htmlDocument) at the bounds given by the attribute
 * dictionary.
 */
public class HtmlScriptObject extends RelativeLayout {

	public HtmlScriptObject(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void intital(int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setOutXY(double x, double y) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void parseXml() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void parseXml(double width, double height, double x, double y, String html) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void reScaling(int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}
}
