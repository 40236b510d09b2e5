package jalsanor.hamastars.ebook;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens or closes a hidden block (a row's child layout in the PDF outline) by animating its
 * bottom margin: a block with a negative margin slides open to 0 and is shown; an open block
 * slides up by its height and is hidden at the end.
 */
public class ExpandAnimation extends Animation {

	private View view;
	private ViewGroup.MarginLayoutParams layoutParams;
	private int marginStart;
	private int marginEnd;
	private boolean closing;

	public ExpandAnimation(View view, int duration) {
		super();
		setDuration(duration);
		this.view = view;
		layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		marginStart = layoutParams.bottomMargin;
		// A visible block closes; any other block opens.
		closing = view.getVisibility() == View.VISIBLE;
		// Closing slides to minus the block's height, so a block 120 px high ends at -120.
		marginEnd = closing ? -view.getHeight() : 0;
		// Shown from the start so an opening block can be seen sliding; a closing block is hidden
		// only at the end.
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// The int cast can fall short, so the last frame sets the end margin exactly.
		if (interpolatedTime < 1.0f) {
			layoutParams.bottomMargin = marginStart + (int) ((marginEnd - marginStart) * interpolatedTime);
		} else {
			layoutParams.bottomMargin = marginEnd;
			if (closing) {
				view.setVisibility(View.GONE);
			}
		}
		// Margin changes take effect only after a new layout.
		view.requestLayout();
	}
}
