package jalsanor.hamastars.ebook.ToolBar;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.view.TextImageButton;

/**
 * Sub toolbar opened by a parent toolbar button (Controller.subToolBarView): rows of the buttons
 * that the button order lists under the parent's id, beside the side toolbar at the parent's height,
 * or under the top toolbar from the parent on.
 */
public class SubToolBarView extends RelativeLayout {

	private TextImageButton parentButton;

	public SubToolBarView(Context context) {
		super(context);
		setBackgroundColor(Color.parseColor(GlobalSetting.toolBarPanelColorString));
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setVisibility(GONE);
	}

	/** The button whose sub toolbar shows; null while it is closed. */
	public TextImageButton getParentButton() {
		return parentButton;
	}

	/**
	 * Shows the parent's buttons (those not made invisible), in the order the button order gives, as
	 * many a row as the screen beside the toolbar holds; the rest wrap into further rows.
	 */
	public void show(TextImageButton parent) {
		parentButton = parent;
		removeAllViews();
		boolean top = Config.buttonSide == GlobalSetting.ButtonSide.top;
		int gap = top ? Config.topButtonGap : Config.leftButtonGap;
		int step = Config.buttonSize + gap;
		ViewGroup toolBar = Main.controller.toolBarFlipper;
		// This counts the columns that fit after the leading gap. With width 1280, a side toolbar
		// of 100, gap 10 and button 60: (1180 - 10) / 70 = 16. It is at least 1, so the divisions
		// below never take 0.
		int perRow = Math.max(1, ((top ? Config.ScreenWidth : Config.ScreenWidth - toolBar.getWidth()) - gap) / step);
		int count = 0;
		for (Integer id : GlobalSetting.toolBarButtonArrays.get(GlobalSetting.toolBarButtonId.get(parent))) {
			for (TextImageButton button : GlobalSetting.toolBarButtonId.keySet()) {
				// Ids are Integers, so equals is used, not ==. The invisible list holds the ids as
				// strings.
				if (GlobalSetting.toolBarButtonId.get(button).equals(id) && !Config.invisibleToolBarButtonList.contains(id.toString())) {
					// A view has one parent at most, so addView would throw IllegalStateException
					// while the button still sits elsewhere.
					if (button.getParent() != null) {
						((ViewGroup) button.getParent()).removeView(button);
					}
					// With 16 a row, the button at count 16 goes to column 0 of row 1: x = gap, y
					// = gap + step.
					button.setLayout(gap + count % perRow * step, gap + count / perRow * step, Config.buttonSize, Config.buttonSize, false);
					button.setButtonImage();
					addView(button);
					count++;
				}
			}
		}
		// The width covers only the filled columns, and rows round up: 17 buttons at 16 a row give
		// 2 rows, height 10 + 2 * 70 = 150.
		int width = gap + Math.min(count, perRow) * step;
		int height = gap + (count + perRow - 1) / perRow * step;
		LayoutParams params = new LayoutParams(width, height);
		if (top) {
			// The parent's left is measured inside the scrolled top toolbar, so the scroll is
			// taken off. min keeps the right edge on screen.
			params.leftMargin = Math.min(parent.getLeft() - Main.controller.topToolBarScroll.getScrollX(), Config.ScreenWidth - width);
			params.topMargin = toolBar.getBottom();
		} else {
			params.leftMargin = Config.buttonSide == GlobalSetting.ButtonSide.left ? toolBar.getRight() : toolBar.getLeft() - width;
			params.topMargin = Math.min(parent.getTop() - Main.controller.toolBarScroll.getScrollY() - gap, Config.ScreenHeight - height);
		}
		setLayoutParams(params);
		setVisibility(VISIBLE);
		bringToFront();
	}

	/** Closes the sub toolbar; its parent button is no longer pressed. */
	public void hide() {
		setVisibility(GONE);
		if (parentButton != null) {
			parentButton.changeToUnPressedImage();
			parentButton = null;
		}
	}
}
