package jalsanor.hamastars.ebook.MotherBoard.Section;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * View laid over a page that draws a rectangle selection (mask, screenshot or frame area).
 */
public class ImageSectionDrawView extends View {

	public Rect rect;

	public ImageSectionDrawView(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void eraseSection(Rect rect) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setColor(int color) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setFillColor(int color) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setStrokeWidth(int strokeWidth) {
		throw new UnsupportedOperationException("not written yet");
	}

}
