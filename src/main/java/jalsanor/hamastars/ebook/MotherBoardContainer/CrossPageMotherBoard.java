package jalsanor.hamastars.ebook.MotherBoardContainer;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Transparent drawing board laid across both pages in double-page mode, so that pen strokes can
 * cross the fold.
 */
public class CrossPageMotherBoard extends RelativeLayout {

	public RelativeLayout.LayoutParams params;
	public RelativeLayout.LayoutParams leftparams;
	public RelativeLayout.LayoutParams rightparams;

	public CrossPageMotherBoard(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

}
