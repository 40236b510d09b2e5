package jalsanor.hamastars.ebook.WhiteBoardObject.Sticky;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

/**
 * The icon a minimised sticky note shows: the icon of its kind (sticky/stickyText.png or
 * sticky/stickyDraw.png), with the first line of a text sticky's text on it. It is 50 design
 * pixels square on a 1024 x 768 page, in proportion on the page's size. It takes no touches of its
 * own: a tap on it reaches the sticky, which opens again.
 */
public class StickyLittleButton extends RelativeLayout {
	private final TextView label;

	public StickyLittleButton(Context context, String viewType) {
		super(context);
		// With null resources no density scaling is applied. As a background, the icon is
		// stretched to the button anyway.
		setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("sticky/" + viewType + ".png")));
		label = new TextView(context);
		label.setTextColor(Color.BLACK);
		label.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		label.setSingleLine(true);
		label.setEllipsize(TextUtils.TruncateAt.END);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The sticky's dictionary: its text and the page size it was placed on. */
	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary) {
		if (attributeDictionary.containsKey("Contents")) {
			// Saved breaks are turned into "\n" before the split, so either kind ends the first
			// line. An empty text gives an empty label.
			label.setText(attributeDictionary.get("Contents").toString().replace(Config.CHANGE_LINE_TXT, "\n").split("\n")[0]);
		}
		// The InitialTargetSize keys must be present, and they are truncated to whole pixels.
		reScaling((int) Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString()),
				(int) Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString()));
	}

	public void reScaling(int width, int height) {
		// 1024 x 768 gives 50, 2048 x 1536 gives 100, and 1024 x 1536 gives 50, because the
		// smaller ratio decides.
		int side = (int) (50 * Math.min(width / 1024f, height / 768f));
		setLayoutParams(new RelativeLayout.LayoutParams(side, side));
		// The text is a quarter of the side, in pixels.
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, side / 4f);
	}
}
