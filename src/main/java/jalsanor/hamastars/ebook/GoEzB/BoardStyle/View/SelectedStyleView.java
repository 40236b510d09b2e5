package jalsanor.hamastars.ebook.GoEzB.BoardStyle.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

/**
 * A tile of the chosen-styles strip of BoardStyleManagementView, with buttons to move it left or
 * right or remove it.
 */
public class SelectedStyleView extends FrameLayout {
	public int styleType;
	public int styleID;
	public int indexOfStyleChoiceViewList;
	public String thumbnailAssestsPath;
	public Bitmap styleThumbnailBitmap;

	public SelectedStyleView(Context context, int styleID, int indexOfStyleChoiceViewList, String thumbnailAssestsPath, int styleType, BoardStyleManagementView boardStyleManagementView) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void changeCollageStyle(int styleID, int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showStyleSample(int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setOrderButtonVisible() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void release() {
		throw new UnsupportedOperationException("not written yet");
	}
}
