package jalsanor.hamastars.ebook.ToolBar;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Controller;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ButtonSide;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Builds the reader's toolbars (top or side toolbar, sub toolbar, display tab) from the button order
 * (Config.buttonOrder) and rebuilds them after a rotation.
 */
public class ToolBarController {
	private static final int TAB_WIDTH = 24;
	private static final int TAB_LENGTH = 80;

	/**
	 * Fills GlobalSetting.toolBarButtonArrays from the button order, creates the buttons and lays
	 * them out on the toolbar of Config.buttonSide (the top one, or the side one on the left or the
	 * right), which the flipper shows in the reader's main layout, hidden off the screen when
	 * Controller.toolBarIsShowed is not set; with it the sub toolbar and the tab that shows and hides
	 * the toolbar. Built again, it replaces what the last build made.
	 */
	public void initialToolBar() {
		Controller controller = Main.controller;
		boolean top = Config.buttonSide == ButtonSide.top;
		// A fresh map on each build, so that button arrays from an earlier button order never
		// linger.
		GlobalSetting.toolBarButtonArrays = new HashMap<Integer, List<Integer>>();
		Utility.setToolBarButtonArrays(Config.buttonOrder, GlobalSetting.toolBarButtonArrays);
		controller.toolBar.removeAllViews();
		controller.topToolBar.removeAllViews();
		// The sub toolbar and the tab are made only once and reused by every later build.
		if (controller.subToolBarView == null) {
			controller.subToolBarView = new SubToolBarView(Main.mainLayout.getContext());
			controller.toolBarDisplayButton = new ToolBarDisplayButton(Main.mainLayout.getContext());
		}
		controller.subToolBarView.hide();
		controller.buttonController.initToolBarButtons(controller.toolBarButtonClickFunction);
		controller.buttonController.setToolBarButtonSize(top ? controller.topToolBar : controller.toolBar, controller.subToolBarView);
		controller.buttonController.buttonImageControl(null);

		int panelColor = Color.parseColor(GlobalSetting.toolBarPanelColorString);
		controller.topToolBarScroll.setBackgroundColor(panelColor);
		controller.toolBarScroll.setBackgroundColor(panelColor);
		controller.toolBarFlipper.setDisplayedChild(top ? 0 : 1);
		// The tab's BELOW, RIGHT_OF and LEFT_OF rules need the flipper to have an id. One is
		// generated the first time and kept after that.
		if (controller.toolBarFlipper.getId() == View.NO_ID) {
			controller.toolBarFlipper.setId(View.generateViewId());
		}
		int[] size = toolBarSize();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size[0], size[1]);
		if (Config.buttonSide == ButtonSide.right) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		// When hidden, a negative margin equal to the toolbar's own size on its side pushes it
		// just off the screen. For example, a 120-wide left toolbar gets leftMargin -120.
		if (!controller.toolBarIsShowed) {
			params.leftMargin = Config.buttonSide == ButtonSide.left ? -size[0] : 0;
			params.topMargin = top ? -size[1] : 0;
			params.rightMargin = Config.buttonSide == ButtonSide.right ? -size[0] : 0;
		}
		place(controller.toolBarFlipper, params);

		// the tab: 24 x 80 along the toolbar's edge, its image pointing the way the toolbar goes when tapped
		controller.toolBarDisplayButton.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("toolBarDisplayButton/type"
				+ GlobalSetting.toolBarButtonVersion + "/" + Config.buttonSide.name() + (controller.toolBarIsShowed ? "In" : "Out") + ".png")));
		// For example, a ratio of 1.5 gives 36 across and 120 along. The top tab swaps these to
		// 120 wide by 36 high.
		int across = (int) (TAB_WIDTH * CheckDeviceLayout.scaledRatioByDpi());
		int along = (int) (TAB_LENGTH * CheckDeviceLayout.scaledRatioByDpi());
		RelativeLayout.LayoutParams tabParams = top ? new RelativeLayout.LayoutParams(along, across) : new RelativeLayout.LayoutParams(across, along);
		if (top) {
			tabParams.addRule(RelativeLayout.BELOW, controller.toolBarFlipper.getId());
			// The tab is centred along the edge. For example, a screen 1080 wide with a tab 120
			// wide gives leftMargin 480.
			tabParams.leftMargin = (Config.ScreenWidth - tabParams.width) / 2;
		} else {
			tabParams.addRule(Config.buttonSide == ButtonSide.left ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, controller.toolBarFlipper.getId());
			tabParams.topMargin = (Config.ScreenHeight - tabParams.height) / 2;
		}
		controller.toolBarDisplayButton.initial(tabParams);
		// place re-adds each view on top, so this order stacks the sub toolbar above the tab, and
		// the tab above the toolbar.
		place(controller.toolBarDisplayButton, tabParams);
		place(controller.subToolBarView, controller.subToolBarView.getLayoutParams());
	}

	/** After a rotation, or when the chapter list gives the screen back: the toolbar of the screen's shape, shown. */
	public void resetToolBar() {
		// Wider than high gives the left toolbar. Square or taller gives the top one.
		Config.buttonSide = Config.ScreenWidth > Config.ScreenHeight ? ButtonSide.left : ButtonSide.top;
		Main.controller.toolBarIsShowed = true;
		initialToolBar();
	}

	/**
	 * The toolbar's width and height: the side toolbar is as wide as its columns and as high as the
	 * screen, the top one as wide as the screen and as high as its rows.
	 */
	private int[] toolBarSize() {
		// For example, 10 buttons in 3 columns gives perLine 4, and lines = ceil(10 / 4) = 3.
		int perLine = (int) Math.ceil((float) Config.buttonNum / Config.buttonColumnNum);
		// With no buttons perLine is 0, and this check keeps lines at 0.
		int lines = perLine == 0 ? 0 : (int) Math.ceil((float) Config.buttonNum / perLine);
		if (Config.buttonSide == ButtonSide.top) {
			return new int[] { Config.ScreenWidth, lines * (Config.buttonSize + Config.topButtonGap) };
		}
		return new int[] { lines * (Config.buttonSize + Config.leftButtonGap), Config.ScreenHeight };
	}

	/** Puts the view on the main layout (again, on top) with these params. */
	private void place(View view, ViewGroup.LayoutParams params) {
		// addView refuses a view that already has a parent, so a rebuild has to detach it first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		Main.mainLayout.addView(view, params);
	}
}
