package jalsanor.hamastars.ebook;

import android.view.View;
import android.view.animation.Animation;

/**
 * Opens or closes a hidden block (a row's child layout in the PDF outline) by animating its
 * bottom margin.
 */
public class ExpandAnimation extends Animation {

	public ExpandAnimation(View view, int duration) {
		super();
		throw new UnsupportedOperationException("not written yet");
	}
}
