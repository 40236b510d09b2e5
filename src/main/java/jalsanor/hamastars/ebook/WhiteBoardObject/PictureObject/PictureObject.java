package jalsanor.hamastars.ebook.WhiteBoardObject.PictureObject;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;

import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;

/**
 * A picture on a page or in an introduction window (attribute XFileName at the scaled bounds).
 */
public class PictureObject extends RelativeLayout {
	public ImageSection imageSection;
	public ImageView pictureImage;

	public PictureObject(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void setOutXY(double x, double y) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void intital(int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void release() {
		throw new UnsupportedOperationException("not written yet");
	}
}
