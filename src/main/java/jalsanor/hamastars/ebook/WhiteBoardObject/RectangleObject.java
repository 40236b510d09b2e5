package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;

/**
 * Base of the rectangle-shaped page objects (touch rectangles, limited ranges, affect objects,
 * dialog frames). Position and size come from the attribute dictionary as fractions of
 * InitialTargetSize and follow the parent size.
 */
public class RectangleObject extends RelativeLayout implements ScaleAbleObject {
	public RelativeLayout.LayoutParams layoutParams;
	public RelativeLayout.LayoutParams layoutParams2;
	public HashMap<String, Object> attributeDictionary;
	public int parentWidth, parentHeight;
	public double scaleX, scaleY, scaleW, scaleH;
	public Paint paint;
	public int color;
	public String Name;
	public String animationName;
	public boolean RandomQuestion;

	public RectangleObject(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void initial(int parentWidth, int parentHeight) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void parseXml() {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void reScaling(int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setColor() {
		throw new UnsupportedOperationException("not written yet");
	}
}
