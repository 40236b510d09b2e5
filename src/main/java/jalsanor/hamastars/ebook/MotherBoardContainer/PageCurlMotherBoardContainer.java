/*
 * Lays out the book pages inside a screen-sized container and keeps their sizes in step with the
 * play mode and the zoom ratio. initialParams derives the drawing area and the fitted single- and
 * double-page sizes from Config and the board size held in Main. initial then adds the page-turn
 * view, the screenshot view and PageLayer, and the controller fills PageLayer with either one
 * singlePage holder or a leftPage and rightPage pair through ChangeMode or ChangeModeUpdate.
 * Boards go into those holders through the add methods, and the reSizeBook variants scale every
 * holder, loaded board and the container itself by a ratio. Much state is shared through the
 * static Main.controller and Config, so initial must run before the mode and resize methods, which
 * read the params it creates.
 */
package jalsanor.hamastars.ebook.MotherBoardContainer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.MotherBoard;
import jalsanor.hamastars.ebook.PageTurnEffrect;
import jalsanor.hamastars.ebook.TwoDScrollView;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.GalleryContainerView;
import jalsanor.hamastars.ebook.view.ScreenshotView;

/**
 * The container's own layout params are FrameLayout or RelativeLayout params depending on whether
 * TwoDScrollView directly extends FrameLayout. Every method that reads or writes the container's
 * size repeats that test and uses frameLayoutParams or relativeLayoutParams to match, and since
 * the test always gives the same answer, only one of the two fields is ever set.
 */
public class PageCurlMotherBoardContainer extends RelativeLayout implements MotherBoardContainer {
	/**
	 * Tag text prepended to this class's log messages.
	 */
	String DEV = "PageCurlMotherBoardContainer";
	/**
	 * Context used to build every child view this container creates, including the page holders
	 * and the cross-page board.
	 */
	private Context activity = null;
	/**
	 * Created by initial in each branch except those where the page-turn effect is off and the
	 * page is not proportional. When the effect is off it only carries the centring margin that
	 * initial copies into leftEmptyWidth and rightEmptyWidth; ChangeMode and the resize methods
	 * edit it in place.
	 */
	public RelativeLayout.LayoutParams pageTurnEffrectParams;
	/**
	 * Holder inside PageLayer for the one board shown in single mode; ChangeMode replaces it with
	 * a new empty holder on every call.
	 */
	public RelativeLayout singlePage;
	/**
	 * Holder for the left half in double mode; it is recreated by ChangeMode and reused by
	 * ChangeModeUpdate when it already exists.
	 */
	public RelativeLayout leftPage;
	public RelativeLayout.LayoutParams leftPageLayoutParams;
	/**
	 * Holder for the right half in double mode, placed directly after the left holder's width.
	 */
	public RelativeLayout rightPage;
	public RelativeLayout.LayoutParams rightPageLayoutParams;
	/**
	 * Params of singlePage; reSizeBook writes the scaled size into them and reSizeBookAndOffset
	 * zeroes their margins.
	 */
	public RelativeLayout.LayoutParams singlePageParams;
	/**
	 * Params of the screenshot view, created in initial and then resized in place to match the
	 * current mode and zoom.
	 */
	public RelativeLayout.LayoutParams screenshotViewParams;
	/**
	 * Set only when TwoDScrollView does not directly extend FrameLayout; holds the container's own
	 * size and offset.
	 */
	public RelativeLayout.LayoutParams relativeLayoutParams;
	/**
	 * Set only when TwoDScrollView directly extends FrameLayout; holds the container's own size
	 * and offset.
	 */
	public FrameLayout.LayoutParams frameLayoutParams;
	/**
	 * View passed to the constructor and added by initial above the page-turn view; reSizeBook
	 * rescales it together with the pages.
	 */
	ScreenshotView screenshotView;
	/**
	 * Pinch midpoint stored by setStarMidPoint; reSizeBook(ratio, x, y) reads it to compute the
	 * scroll position, so it must be set before that call.
	 */
	PointF starMid;
	/**
	 * Drawing area height from initialParams: screen height minus the system bar on tablets, the
	 * full screen height on phones.
	 */
	int LayoutHeight;
	int LayoutWidth;
	/**
	 * Single-page size that keeps the board's aspect ratio, each side rounded down to an even
	 * number; the origin values below equal these when singlePageProportional is on and the full
	 * layout size otherwise.
	 */
	private int singlePageProportionalWidth = 0;
	private int singlePageProportionalHeight = 0;
	private int singlePageOriginWidth = 0;
	private int singlePageOriginHeight = 0;
	/**
	 * Double-page counterparts: two boards side by side fitted into the layout, with the same even
	 * rounding and the same rule for the origin values.
	 */
	private int doublePageProportionalWidth = 0;
	private int doublePageProportionalHeight = 0;
	private int doublePageOriginWidth = 0;
	private int doublePageOriginHeight = 0;
	/**
	 * True until initial reaches its end; initialComplete returns its negation.
	 */
	private boolean FilstInitial = true;
	/**
	 * Current zoom ratio, where 1.0 means the fitted base size; reStore calls reSizeBook(1)
	 * whenever this differs from 1.
	 */
	public double scaleRatio = 1.0;
	/**
	 * Only read and written through getLastScaleRatio and setLastScaleRatio in this class.
	 */
	public double lastScaleRatio = 1.0;
	/**
	 * Defaults to 50 and is replaced by Config.topToolBarHeight in random-question leader-exam
	 * mode.
	 */
	int toolBarSize = 50;
	/**
	 * Layer that holds the page holders and the cross-page board; it is added after the page-turn
	 * and screenshot views, so it draws above them.
	 */
	public RelativeLayout PageLayer;
	public RelativeLayout.LayoutParams PageLayerParams;
	/**
	 * Blank layer placed LEFT_OF PageLayer when the layout fix is on; its width is set to
	 * leftEmptyWidth.
	 */
	public RelativeLayout.LayoutParams leftEmptyLayerParams;
	public RelativeLayout leftEmptyLayer;

	/**
	 * Blank layer placed RIGHT_OF PageLayer when the layout fix is on; its width is set to
	 * rightEmptyWidth.
	 */
	public RelativeLayout.LayoutParams rightEmptyLayerParams;
	public RelativeLayout rightEmptyLayer;

	/**
	 * Width of the blank strip left of the page: the centring margin in proportional modes,
	 * overwritten in initial when the layout fix is on.
	 */
	private int leftEmptyWidth;

	/**
	 * Width of the blank strip right of the page, computed the same way as leftEmptyWidth.
	 */
	private int rightEmptyWidth;

	/**
	 * Instance created only so its class hierarchy can be tested; it is never added to the view
	 * tree here.
	 */
	private TwoDScrollView scrollViewForChecked = null;
	/**
	 * Board spanning both halves in double mode, created only when Config.TwoPageCorssNoteEnable
	 * is on; null until the first double-mode setup.
	 */
	public CrossPageMotherBoard crossPageMotherBoard;
	/**
	 * Params of crossPageMotherBoard; reSizeBook changes their width and height but leaves their
	 * margins as set at creation.
	 */
	public RelativeLayout.LayoutParams crossPageMotherBoardParams;

	/**
	 * Computes the sizes first because the container's own params are built from the LayoutWidth
	 * and LayoutHeight that initialParams sets. No children are added here; initial must be called
	 * for that.
	 */
	public PageCurlMotherBoardContainer(Context context, ScreenshotView screenshotView) {
		super(context);
		activity = context;
		// A fresh TwoDScrollView is built just for the getSuperclass test below and in the other
		// methods.
		scrollViewForChecked = new TwoDScrollView(activity);
		initialParams();
		// getSuperclass checks only the direct parent class, so a TwoDScrollView that extended a
		// subclass of FrameLayout would take the RelativeLayout branch.
		if (scrollViewForChecked.getClass().getSuperclass().equals(FrameLayout.class)) {// mother board
																						// container is
																						// a frame layout
			frameLayoutParams = new FrameLayout.LayoutParams(LayoutWidth, LayoutHeight);
			this.setLayoutParams(frameLayoutParams);
		} else {// mother board container is a relative layout
			relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutWidth, LayoutHeight);
			this.setLayoutParams(relativeLayoutParams);
		}

		this.screenshotView = screenshotView;
	}

	/**
	 * Returns the page-turn view's left margin, which is the centring offset in proportional modes
	 * and 0 otherwise.
	 */
	@Override
	public int getParamsLeft() {
		return this.pageTurnEffrectParams.leftMargin;
	}

	/**
	 * With the layout fix on, PageLayer has an explicit width from initial, the fitted single or
	 * double page width; without it, this is the container's laid-out width from View.getWidth,
	 * which is 0 before the first layout pass.
	 */
	@Override
	public int getLayerWidth() {
		if (Config.motherboardContainerLayoutFix) {
			return this.PageLayerParams.width;
		} else {
			return super.getWidth();
		}

	}

	/**
	 * Base drawing area from initialParams, unaffected by zoom; getMotherboardWidth gives the
	 * zoomed container size instead.
	 */
	@Override
	public int getLayoutWidth() {
		return LayoutWidth;
	}

	@Override
	public int getLayoutHeight() {
		return LayoutHeight;
	}

	@Override
	public void animationStart() {
	}

	@Override
	public void animationEnd() {
	}

	@Override
	public void jumpPageReset() {
	}

	/**
	 * Sets the drawing area and all fitted page sizes, and is run again by
	 * updateByConfigurationChanged after a screen change. Nothing here touches views, so the new
	 * sizes only show once the callers rewrite the params.
	 */
	public void initialParams() {
		if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
			if (GlobalSetting.isRandomQuestion && Config.isLeaderExam)
				toolBarSize = Config.topToolBarHeight;
			LayoutWidth = Config.ScreenWidth;
			LayoutHeight = Config.ScreenHeight - Config.systemBarHeight;
		} else {// smart phone
			if (GlobalSetting.isRandomQuestion && Config.isLeaderExam) {
				toolBarSize = Config.topToolBarHeight;
				// Writes 0 into the shared Config.systemBarHeight, so every later reader of that
				// field, including a later run of the tablet branch, sees 0.
				Config.systemBarHeight = 0;
			}
			LayoutWidth = Config.ScreenWidth;
			LayoutHeight = Config.ScreenHeight;
		}
		Log.d("abccc", DEV + " LayoutHeight=" + LayoutHeight);
		// Local variable that shadows the scaleRatio field, so computing the fit here never
		// changes the current zoom ratio.
		double scaleRatio = 0.0f;
		/*------------------------------------------------------------
		  Inherit from main Layout Calculate doublePageProportional Size
		  --------------------------------------------------------------*/
		if (Config.doublePageProportional) {
			// Fits two boards side by side. Example: layout 1280x800 and board 600x800 give a
			// height ratio of 800/800 = 1.0 and a width ratio of 1280/1200 ≈ 1.067, so the scale
			// is 1.0 and the double page is 1200x800.
			scaleRatio = Math.min((double) LayoutHeight / (double) Main.motherBoardHeight,
					(double) LayoutWidth / (2 * (double) Main.motherBoardWidth));// 求縮放比例
			doublePageProportionalWidth = (int) (2 * Main.motherBoardWidth * scaleRatio);
			// Rounding down to even lets the halves match exactly: a computed width of 1201
			// becomes 1200, and each half page is then 600.
			if (doublePageProportionalWidth % 2 == 1)
				doublePageProportionalWidth--;
			doublePageProportionalHeight = (int) (Main.motherBoardHeight * scaleRatio);
			if (doublePageProportionalHeight % 2 == 1)
				doublePageProportionalHeight--;
			doublePageOriginWidth = doublePageProportionalWidth;
			doublePageOriginHeight = doublePageProportionalHeight;
		} else {
			doublePageOriginWidth = LayoutWidth;
			doublePageOriginHeight = LayoutHeight;
		}
		/*------------------------------------------------------------
							Calculate singlePageProportional Size
		  --------------------------------------------------------------*/
		if (Config.singlePageProportional) {
			// Fits one board. With the numbers above, min(800/800, 1280/600) = 1.0 gives 600x800,
			// which initial centres with a left margin of (1280 - 600) / 2 = 340.
			scaleRatio = Math.min((double) LayoutHeight / (double) Main.motherBoardHeight,
					(double) LayoutWidth / (double) Main.motherBoardWidth);// 求縮放比例
			singlePageProportionalWidth = (int) (Main.motherBoardWidth * scaleRatio);
			if (singlePageProportionalWidth % 2 == 1)
				singlePageProportionalWidth--;
			singlePageProportionalHeight = (int) (Main.motherBoardHeight * scaleRatio);
			if (singlePageProportionalHeight % 2 == 1)
				singlePageProportionalHeight--;
			singlePageOriginWidth = singlePageProportionalWidth;
			singlePageOriginHeight = singlePageProportionalHeight;
		} else {
			singlePageOriginWidth = LayoutWidth;
			singlePageOriginHeight = LayoutHeight;
		}
	}

	public double getLastScaleRatio() {
		return lastScaleRatio;
	}

	public void setLastScaleRatio(double lastScaleRatio) {
		this.lastScaleRatio = lastScaleRatio;
	}

	/**
	 * Callers can use this to tell whether initial has finished building the child views.
	 */
	@Override
	public boolean initialComplete() {
		return !FilstInitial;
	}

	/**
	 * Builds the child views once. The size given to the page-turn and screenshot views depends on
	 * the page-turn flag, the starting mode and that mode's proportional flag. Add order sets
	 * drawing order in a RelativeLayout: the page-turn view goes first, the screenshot view above
	 * it, and PageLayer on top. The controller then fills PageLayer through InitialChangeMode.
	 */
	@Override
	public void initial() {
		if (Config.showPageTurnEffect) {// 有打開翻頁效果
			// 連續模式的單頁模式
			if (Config.initialPlayMode != GlobalSetting.PlayMode.doublePage
					&& Main.controller.playMode != GlobalSetting.PlayMode.doublePageExam) {
				if (Config.singlePageProportional) {// 按比例的
					// Each effect branch creates a new PageTurnEffrect and stores it on the shared
					// controller, where ChangeMode, ChangeModeUpdate and reSizeStart later reach
					// it.
					Main.controller.pageTurnEffrect = new PageTurnEffrect(activity);
					pageTurnEffrectParams = new RelativeLayout.LayoutParams(singlePageProportionalWidth,
							singlePageProportionalHeight);
					// Centres the view: with a 1280x800 layout and a 600x800 page, leftMargin is
					// 340 and topMargin is 0.
					pageTurnEffrectParams.leftMargin = (LayoutWidth - singlePageProportionalWidth) / 2;
					pageTurnEffrectParams.topMargin = (LayoutHeight - singlePageProportionalHeight) / 2;
					this.addView(Main.controller.pageTurnEffrect, pageTurnEffrectParams);

					screenshotViewParams = new RelativeLayout.LayoutParams(singlePageProportionalWidth,
							singlePageProportionalHeight);
					screenshotViewParams.leftMargin = (LayoutWidth - singlePageProportionalWidth) / 2;
					screenshotViewParams.topMargin = (LayoutHeight - singlePageProportionalHeight) / 2;
					this.addView(screenshotView, screenshotViewParams);
					// The page is centred, so the blank strips on both sides take the same left
					// margin.
					leftEmptyWidth = (int) (pageTurnEffrectParams.leftMargin);
					rightEmptyWidth = (int) (pageTurnEffrectParams.leftMargin);
				} else {
					// Non-proportional: both views fill the whole layout with zero margins, and
					// the empty-strip widths are not set here.
					Main.controller.pageTurnEffrect = new PageTurnEffrect(activity);

					pageTurnEffrectParams = new RelativeLayout.LayoutParams(LayoutWidth, LayoutHeight);
					this.addView(Main.controller.pageTurnEffrect, pageTurnEffrectParams);

					screenshotViewParams = new RelativeLayout.LayoutParams(LayoutWidth, LayoutHeight);
					this.addView(screenshotView, screenshotViewParams);
				}
			}
			// 連續模式的雙頁模式
			else {
				if (Config.doublePageProportional) {// 按比例的
					Main.controller.pageTurnEffrect = new PageTurnEffrect(activity);

					pageTurnEffrectParams = new RelativeLayout.LayoutParams(doublePageProportionalWidth,
							doublePageProportionalHeight);
					pageTurnEffrectParams.leftMargin = (LayoutWidth - doublePageProportionalWidth) / 2;
					pageTurnEffrectParams.topMargin = (LayoutHeight - doublePageProportionalHeight) / 2;
					this.addView(Main.controller.pageTurnEffrect, pageTurnEffrectParams);

					screenshotViewParams = new RelativeLayout.LayoutParams(doublePageProportionalWidth,
							doublePageProportionalHeight);
					screenshotViewParams.leftMargin = (LayoutWidth - doublePageProportionalWidth) / 2;
					screenshotViewParams.topMargin = (LayoutHeight - doublePageProportionalHeight) / 2;
					this.addView(screenshotView, screenshotViewParams);
					leftEmptyWidth = (int) (pageTurnEffrectParams.leftMargin);
					rightEmptyWidth = (int) (pageTurnEffrectParams.leftMargin);
				} else {
					Main.controller.pageTurnEffrect = new PageTurnEffrect(activity);

					pageTurnEffrectParams = new RelativeLayout.LayoutParams(LayoutWidth, LayoutHeight);
					this.addView(Main.controller.pageTurnEffrect, pageTurnEffrectParams);

					screenshotViewParams = new RelativeLayout.LayoutParams(LayoutWidth, LayoutHeight);
					this.addView(screenshotView, screenshotViewParams);
				}
			}
		} else {// 沒有打開翻頁效果
				// 連續模式的單頁模式
			if (Config.initialPlayMode != GlobalSetting.PlayMode.doublePage
					&& Main.controller.playMode != GlobalSetting.PlayMode.doublePageExam) {
				// With the effect off no PageTurnEffrect is created, but its params are still
				// built here so their centred margin can feed leftEmptyWidth and rightEmptyWidth.
				if (Config.singlePageProportional) {// 按比例的

					pageTurnEffrectParams = new RelativeLayout.LayoutParams(singlePageProportionalWidth,
							singlePageProportionalHeight);
					pageTurnEffrectParams.leftMargin = (LayoutWidth - singlePageProportionalWidth) / 2;
					pageTurnEffrectParams.topMargin = (LayoutHeight - singlePageProportionalHeight) / 2;

					screenshotViewParams = new RelativeLayout.LayoutParams(singlePageProportionalWidth,
							singlePageProportionalHeight);
					screenshotViewParams.leftMargin = (LayoutWidth - singlePageProportionalWidth) / 2;
					screenshotViewParams.topMargin = (LayoutHeight - singlePageProportionalHeight) / 2;
					this.addView(screenshotView, screenshotViewParams);
					leftEmptyWidth = (int) (pageTurnEffrectParams.leftMargin);
					rightEmptyWidth = (int) (pageTurnEffrectParams.leftMargin);
				} else {

					// Only the screenshot view is added, at the full layout size;
					// pageTurnEffrectParams stays unset in this branch.
					screenshotViewParams = new RelativeLayout.LayoutParams(LayoutWidth, LayoutHeight);
					this.addView(screenshotView, screenshotViewParams);
				}
			}
			// 連續模式的雙頁模式
			else {
				if (Config.doublePageProportional) {// 按比例的

					pageTurnEffrectParams = new RelativeLayout.LayoutParams(doublePageProportionalWidth,
							doublePageProportionalHeight);
					pageTurnEffrectParams.leftMargin = (LayoutWidth - doublePageProportionalWidth) / 2;
					pageTurnEffrectParams.topMargin = (LayoutHeight - doublePageProportionalHeight) / 2;

					screenshotViewParams = new RelativeLayout.LayoutParams(doublePageProportionalWidth,
							doublePageProportionalHeight);
					screenshotViewParams.leftMargin = (LayoutWidth - doublePageProportionalWidth) / 2;
					screenshotViewParams.topMargin = (LayoutHeight - doublePageProportionalHeight) / 2;
					this.addView(screenshotView, screenshotViewParams);
					leftEmptyWidth = (int) (pageTurnEffrectParams.leftMargin);
					rightEmptyWidth = (int) (pageTurnEffrectParams.leftMargin);
				} else {

					screenshotViewParams = new RelativeLayout.LayoutParams(LayoutWidth, LayoutHeight);
					this.addView(screenshotView, screenshotViewParams);
				}
			}
		}
		// With the layout fix on, PageLayer gets a generated id before the side layers' rules are
		// built, because LEFT_OF and RIGHT_OF refer to it by that id.
		PageLayer = new RelativeLayout(activity);
		if (Config.motherboardContainerLayoutFix) {
			PageLayer.setId(View.generateViewId());
			leftEmptyLayer = new RelativeLayout(activity);
			// Starts at MATCH_PARENT in both directions; only the width is replaced below, so the
			// strip keeps the full height.
			leftEmptyLayerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			leftEmptyLayerParams.addRule(RelativeLayout.LEFT_OF, PageLayer.getId());
			rightEmptyLayer = new RelativeLayout(activity);
			rightEmptyLayerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rightEmptyLayerParams.addRule(RelativeLayout.RIGHT_OF, PageLayer.getId());
			if (Config.initialPlayMode != GlobalSetting.PlayMode.doublePage
					&& Main.controller.playMode != GlobalSetting.PlayMode.doublePageExam) {
				Log.d("0520", "singlePageProportionalWidth=" + singlePageProportionalWidth);
				// PageLayer takes the fitted single-page width and the full height, so its width
				// is what getLayerWidth returns in single mode.
				PageLayerParams = new RelativeLayout.LayoutParams(singlePageProportionalWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
				leftEmptyWidth = (int) (LayoutWidth - doublePageProportionalWidth) / 2;
				leftEmptyLayerParams.width = leftEmptyWidth;
				rightEmptyWidth = (int) (LayoutWidth - singlePageProportionalWidth) / 2;
				rightEmptyLayerParams.width = rightEmptyWidth;
				this.addView(leftEmptyLayer, leftEmptyLayerParams);
				this.addView(rightEmptyLayer, rightEmptyLayerParams);
			} else {
				// Double mode: both strips get (LayoutWidth - double width) / 2, for example (1280
				// - 1200) / 2 = 40 each.
				PageLayerParams = new RelativeLayout.LayoutParams(doublePageProportionalWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
				leftEmptyWidth = (int) (LayoutWidth - doublePageProportionalWidth) / 2;
				leftEmptyLayerParams.width = leftEmptyWidth;
				rightEmptyWidth = (int) (LayoutWidth - doublePageProportionalWidth) / 2;
				rightEmptyLayerParams.width = rightEmptyWidth;
				this.addView(leftEmptyLayer, leftEmptyLayerParams);
				this.addView(rightEmptyLayer, rightEmptyLayerParams);
			}
			// PageLayer goes in after the two strips; RelativeLayout resolves the id-based rules
			// at layout time, so this order does not affect their placement.
			this.addView(PageLayer, PageLayerParams);
		} else {
			// Added with the default RelativeLayout params, which wrap the content.
			this.addView(PageLayer);
		}
		// Called before the flag below flips, so initialComplete still returns false while the
		// controller sets up the starting mode.
		Main.controller.InitialChangeMode(Config.initialPlayMode);
		FilstInitial = false;
	}



	/**
	 * Picks the double or single area from the controller's current mode, not the starting mode;
	 * doublePage and doublePageExam both count as double.
	 */
	public int getOriginHeight() {
		if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage
				|| Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam)
			return doublePageOriginHeight;
		else
			return singlePageOriginHeight;
	}

	public int getOriginWidth() {
		if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage
				|| Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam)
			return doublePageOriginWidth;
		else
			return singlePageOriginWidth;
	}

	/**
	 * Reads the container's own width param, which reSizeBook sets to the holder's margin plus the
	 * scaled page width, so after a zoom this differs from getLayoutWidth.
	 */
	@Override
	public int getMotherboardWidth() {
		if (scrollViewForChecked.getClass().getSuperclass().equals(FrameLayout.class)) // mother
																						// board
																						// container
																						// is a frame
																						// layout
		{
			return frameLayoutParams.width;
		} else {// mother board container is a relative layout
			return relativeLayoutParams.width;
		}
	}

	@Override
	public int getMotherboardHeight() {
		if (scrollViewForChecked.getClass().getSuperclass().equals(FrameLayout.class)) // mother
																						// board
																						// container
																						// is a frame
																						// layout
		{
			return frameLayoutParams.height;
		} else {// mother board container is a relative layout
			return relativeLayoutParams.height;
		}
	}

	/**
	 * Returns the same value as getOriginHeight; both follow the controller's current mode.
	 */
	@Override
	public int getContainHeight() {
		if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage
				|| Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam)
			return doublePageOriginHeight;
		else
			return singlePageOriginHeight;
	}

	@Override
	public int getContainWidth() {
		if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage
				|| Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam)
			return doublePageOriginWidth;
		else
			return singlePageOriginWidth;
	}

	/**
	 * Rebuilds PageLayer's children for the given mode. It turns off the controller's touch and
	 * drag flags, clears the shared draw offset and undoes any zoom before rewriting params. Old
	 * holders are removed and new empty ones are created, so boards must be placed again through
	 * addPage, addLeftPage or addRightPage.
	 */
	@Override
	public void ChangeMode(GlobalSetting.PlayMode Mode) {
		Main.controller.motherBoardTouchRectEventEnable = false;
		Main.controller.motherBoardMouseDragDropEventEnable = false;
		GlobalSetting.drawOffsetX = 0;
		// Runs before the params are rewritten, because reStore may call reSizeBook, which writes
		// scaled sizes into the same params and would otherwise overwrite the fresh values set
		// below.
		reStore();
		if (Mode == GlobalSetting.PlayMode.doublePage || Mode == GlobalSetting.PlayMode.doublePageExam) {// 如果這一次是要叫出雙頁的話
			// The per-half touch and drag flags are turned off only when entering a double mode.
			Main.controller.doublePageLeftMotherBoardTouchRectEventEnable = false;
			Main.controller.doublePageRightMotherBoardTouchRectEventEnable = false;
			Main.controller.doublePageLeftMotherBoardMouseDragDropEventEnable = false;
			Main.controller.doublePageRightMotherBoardMouseDragDropEventEnable = false;

			if (Config.showPageTurnEffect) {
				if (Config.doublePageProportional) {
					// With a 1200x800 double page in a 1280x800 layout, the page-turn view sits at
					// margin 40, 0.
					pageTurnEffrectParams.leftMargin = (LayoutWidth - doublePageProportionalWidth) / 2;
					pageTurnEffrectParams.topMargin = (LayoutHeight - doublePageProportionalHeight) / 2;
					pageTurnEffrectParams.width = doublePageProportionalWidth;
					pageTurnEffrectParams.height = doublePageProportionalHeight;
					Main.controller.pageTurnEffrect.requestLayout();
				} else {
					pageTurnEffrectParams.leftMargin = 0;
					pageTurnEffrectParams.topMargin = 0;
					pageTurnEffrectParams.width = LayoutWidth;
					pageTurnEffrectParams.height = LayoutHeight;
					Main.controller.pageTurnEffrect.requestLayout();
				}
			}
			if (Config.doublePageProportional) {
				screenshotViewParams.leftMargin = (LayoutWidth - doublePageProportionalWidth) / 2;
				screenshotViewParams.topMargin = (LayoutHeight - doublePageProportionalHeight) / 2;
				screenshotViewParams.width = doublePageProportionalWidth;
				screenshotViewParams.height = doublePageProportionalHeight;
				Main.controller.screenshotView.requestLayout();
			} else {
				screenshotViewParams.leftMargin = 0;
				screenshotViewParams.topMargin = 0;
				screenshotViewParams.width = LayoutWidth;
				screenshotViewParams.height = LayoutHeight;
				Main.controller.screenshotView.requestLayout();
			}

			// removeView does nothing for a view that is not a child of PageLayer, so holders left
			// from either mode can be removed without checking where they are.
			if (singlePage != null)
				PageLayer.removeView(singlePage);
			if (leftPage != null)
				PageLayer.removeView(leftPage);
			if (rightPage != null)
				PageLayer.removeView(rightPage);
			leftPage = new RelativeLayout(activity);
			if (Config.doublePageProportional) {
				// Each half is half the double width: 600 wide at margin 40 for the left page, and
				// 40 + 600 = 640 for the right page below.
				leftPageLayoutParams = new RelativeLayout.LayoutParams((int) (doublePageProportionalWidth / 2),
						doublePageProportionalHeight);
				leftPageLayoutParams.leftMargin = (LayoutWidth - doublePageProportionalWidth) / 2;
				leftPageLayoutParams.topMargin = (LayoutHeight - doublePageProportionalHeight) / 2;
			} else {
				// Non-proportional: the left half starts at 0; its top margin is never set, so it
				// stays 0 from the new params.
				leftPageLayoutParams = new RelativeLayout.LayoutParams((int) (LayoutWidth / 2), LayoutHeight);
				leftPageLayoutParams.leftMargin = 0;
			}

			rightPage = new RelativeLayout(activity);

			if (Config.doublePageProportional) {
				rightPageLayoutParams = new RelativeLayout.LayoutParams((int) (doublePageProportionalWidth / 2),
						doublePageProportionalHeight);
				rightPageLayoutParams.leftMargin = (LayoutWidth - doublePageProportionalWidth) / 2
						+ (doublePageProportionalWidth / 2);
				rightPageLayoutParams.topMargin = (LayoutHeight - doublePageProportionalHeight) / 2;
			} else {
				// The right half starts at the middle of the layout, 640 for a width of 1280.
				rightPageLayoutParams = new RelativeLayout.LayoutParams((int) (LayoutWidth / 2), LayoutHeight);
				rightPageLayoutParams.leftMargin = (int) (LayoutWidth / 2);
			}

			PageLayer.addView(leftPage, leftPageLayoutParams);
			PageLayer.addView(rightPage, rightPageLayoutParams);
			// The cross-page board covers both halves at the same origin as the left page. It
			// stays hidden until adjustTouchState shows it for drawing or erasing. Its size is
			// the double page size of the current layout.
			if (Config.TwoPageCorssNoteEnable) {
				if (crossPageMotherBoard != null)
					PageLayer.removeView(crossPageMotherBoard);
				crossPageMotherBoard = new CrossPageMotherBoard(activity);
				crossPageMotherBoardParams = new RelativeLayout.LayoutParams(
						doublePageOriginWidth, doublePageOriginHeight);
				crossPageMotherBoardParams.leftMargin = leftPageLayoutParams.leftMargin;
				crossPageMotherBoardParams.topMargin = leftPageLayoutParams.topMargin;
				PageLayer.addView(crossPageMotherBoard, crossPageMotherBoardParams);
				crossPageMotherBoard.params = crossPageMotherBoardParams;
				crossPageMotherBoard.leftparams = leftPageLayoutParams;
				crossPageMotherBoard.rightparams = rightPageLayoutParams;
				crossPageMotherBoard.setVisibility(View.GONE);
			}
		} else {
			if (singlePage != null)
				PageLayer.removeView(singlePage);
			if (leftPage != null)
				PageLayer.removeView(leftPage);
			if (rightPage != null)
				PageLayer.removeView(rightPage);
			// The cross-page board is dropped when going to single mode. In double mode the
			// previous one is removed before a new one is created.
			if (Config.TwoPageCorssNoteEnable) {
				if (crossPageMotherBoard != null)
					PageLayer.removeView(crossPageMotherBoard);
			}
			// Single mode gets a new empty holder; the screenshot and page-turn params are moved
			// back to the single-page size and position.
			singlePage = new RelativeLayout(activity);
			if (Config.singlePageProportional) {
				screenshotViewParams.width = singlePageProportionalWidth;
				screenshotViewParams.height = singlePageProportionalHeight;
				screenshotViewParams.leftMargin = (int) ((LayoutWidth - singlePageProportionalWidth) / 2);
				screenshotViewParams.topMargin = (int) ((LayoutHeight - singlePageProportionalHeight) / 2);
				Main.controller.screenshotView.requestLayout();
			} else {
				screenshotViewParams.leftMargin = 0;
				screenshotViewParams.topMargin = 0;
				screenshotViewParams.width = LayoutWidth;
				screenshotViewParams.height = LayoutHeight;
				Main.controller.screenshotView.requestLayout();
			}
			if (Config.singlePageProportional) {
				singlePageParams = new RelativeLayout.LayoutParams(singlePageProportionalWidth,
						singlePageProportionalHeight);
				singlePageParams.leftMargin = (int) ((LayoutWidth - singlePageProportionalWidth) / 2);
				singlePageParams.topMargin = (int) ((LayoutHeight - singlePageProportionalHeight) / 2);
				// The page-turn params are only touched when the effect is on, because only then
				// does initial create the page-turn view.
				if (Config.showPageTurnEffect) {
					pageTurnEffrectParams.width = singlePageProportionalWidth;
					pageTurnEffrectParams.height = singlePageProportionalHeight;
					pageTurnEffrectParams.leftMargin = (int) ((LayoutWidth - singlePageProportionalWidth) / 2);
					pageTurnEffrectParams.topMargin = (int) ((LayoutHeight - singlePageProportionalHeight) / 2);
					Main.controller.pageTurnEffrect.requestLayout();
				}
			} else {
				singlePageParams = new RelativeLayout.LayoutParams(LayoutWidth, LayoutHeight);
				if (Config.showPageTurnEffect) {
					pageTurnEffrectParams.width = LayoutWidth;
					pageTurnEffrectParams.height = LayoutHeight;
					pageTurnEffrectParams.leftMargin = 0;
					pageTurnEffrectParams.topMargin = 0;
					Main.controller.pageTurnEffrect.requestLayout();
				}
			}
			PageLayer.addView(singlePage, singlePageParams);
		}
		// Asks for a new layout of the container, since margins and sizes were changed in place on
		// params its children already hold.
		this.requestLayout();
	}

	/**
	 * Same layout rules as ChangeMode, but it reuses existing holders and params and only
	 * recomputes their margins, so boards already placed stay attached unless removeAllViews is
	 * true. Missing params are created at the fitted size. Existing ones keep their width and
	 * height, which reStore brings back to ratio 1 only when scaleRatio differs from 1.
	 */
	@Override
	public void ChangeModeUpdate(GlobalSetting.PlayMode Mode, boolean removeAllViews) {
		if (Mode == GlobalSetting.PlayMode.doublePage || Mode == GlobalSetting.PlayMode.doublePageExam) {
			if (Config.doublePageProportional) {
				// Params are created only on first use; after that only the margins are
				// recomputed, using the same centring sums as ChangeMode.
				if (leftPageLayoutParams == null)
					leftPageLayoutParams = new RelativeLayout.LayoutParams((int) (doublePageProportionalWidth / 2),
							doublePageProportionalHeight);
				leftPageLayoutParams.leftMargin = (LayoutWidth - doublePageProportionalWidth) / 2;
				leftPageLayoutParams.topMargin = (LayoutHeight - doublePageProportionalHeight) / 2;

				if (rightPageLayoutParams == null)
					rightPageLayoutParams = new RelativeLayout.LayoutParams((int) (doublePageProportionalWidth / 2),
							doublePageProportionalHeight);

				rightPageLayoutParams.leftMargin = (LayoutWidth - doublePageProportionalWidth) / 2
						+ (doublePageProportionalWidth / 2);
				rightPageLayoutParams.topMargin = (LayoutHeight - doublePageProportionalHeight) / 2;
			} else {
				if (leftPageLayoutParams == null)
					leftPageLayoutParams = new RelativeLayout.LayoutParams((int) (LayoutWidth / 2), LayoutHeight);
				leftPageLayoutParams.leftMargin = 0;

				if (rightPageLayoutParams == null)
					rightPageLayoutParams = new RelativeLayout.LayoutParams((int) (LayoutWidth / 2), LayoutHeight);
				rightPageLayoutParams.leftMargin = (int) (LayoutWidth / 2);
			}
		} else {
			if (Config.singlePageProportional) {
				if (singlePageParams == null)
					singlePageParams = new RelativeLayout.LayoutParams(singlePageProportionalWidth,
							singlePageProportionalHeight);
				singlePageParams.leftMargin = (int) ((LayoutWidth - singlePageProportionalWidth) / 2);
				singlePageParams.topMargin = (int) ((LayoutHeight - singlePageProportionalHeight) / 2);
			} else {

				if (singlePageParams == null)
					singlePageParams = new RelativeLayout.LayoutParams(LayoutWidth, LayoutHeight);
			}
		}

		// Runs after the params exist, because reSizeBook reads leftPageLayoutParams or
		// singlePageParams and would fail on null.
		reStore();
		GlobalSetting.drawOffsetX = 0;
		if (Mode == GlobalSetting.PlayMode.doublePage || Mode == GlobalSetting.PlayMode.doublePageExam) {// 如果這一次是要叫出雙頁的話

			if (Config.showPageTurnEffect) {
				if (Config.doublePageProportional) {
					pageTurnEffrectParams.leftMargin = (LayoutWidth - doublePageProportionalWidth) / 2;
					pageTurnEffrectParams.topMargin = (LayoutHeight - doublePageProportionalHeight) / 2;
					pageTurnEffrectParams.width = doublePageProportionalWidth;
					pageTurnEffrectParams.height = doublePageProportionalHeight;
					Main.controller.pageTurnEffrect.requestLayout();
				} else {
					pageTurnEffrectParams.leftMargin = 0;
					pageTurnEffrectParams.topMargin = 0;
					pageTurnEffrectParams.width = LayoutWidth;
					pageTurnEffrectParams.height = LayoutHeight;
					Main.controller.pageTurnEffrect.requestLayout();
				}
			}
			if (Config.doublePageProportional) {
				screenshotViewParams.leftMargin = (LayoutWidth - doublePageProportionalWidth) / 2;
				screenshotViewParams.topMargin = (LayoutHeight - doublePageProportionalHeight) / 2;
				screenshotViewParams.width = doublePageProportionalWidth;
				screenshotViewParams.height = doublePageProportionalHeight;
				Main.controller.screenshotView.requestLayout();
			} else {
				screenshotViewParams.leftMargin = 0;
				screenshotViewParams.topMargin = 0;
				screenshotViewParams.width = LayoutWidth;
				screenshotViewParams.height = LayoutHeight;
				Main.controller.screenshotView.requestLayout();
			}

			// With removeAllViews the holders are detached but kept as objects, so the getParent
			// checks below add them back with the new params; without it they stay attached and
			// only get their params set.
			if (removeAllViews) {
				if (singlePage != null)
					PageLayer.removeView(singlePage);
				if (leftPage != null)
					PageLayer.removeView(leftPage);
				if (rightPage != null)
					PageLayer.removeView(rightPage);
			}
			if (leftPage == null)
				leftPage = new RelativeLayout(activity);
			if (rightPage == null) {
				rightPage = new RelativeLayout(activity);
			}
			// A null parent means the holder is not in PageLayer, either new or just removed
			// above.
			if (leftPage.getParent() == null)
				PageLayer.addView(leftPage, leftPageLayoutParams);
			else
				leftPage.setLayoutParams(leftPageLayoutParams);
			if (rightPage.getParent() == null)
				PageLayer.addView(rightPage, rightPageLayoutParams);
			else
				rightPage.setLayoutParams(rightPageLayoutParams);
			if (Config.TwoPageCorssNoteEnable) {
				// A new cross-page board is created and added on every double-mode update, after
				// any previous one is removed.
				if (crossPageMotherBoard != null)
					PageLayer.removeView(crossPageMotherBoard);
				crossPageMotherBoard = new CrossPageMotherBoard(activity);
				crossPageMotherBoardParams = new RelativeLayout.LayoutParams(
						doublePageOriginWidth, doublePageOriginHeight);
				crossPageMotherBoardParams.leftMargin = leftPageLayoutParams.leftMargin;
				crossPageMotherBoardParams.topMargin = leftPageLayoutParams.topMargin;
				PageLayer.addView(crossPageMotherBoard, crossPageMotherBoardParams);
				crossPageMotherBoard.params = crossPageMotherBoardParams;
				crossPageMotherBoard.leftparams = leftPageLayoutParams;
				crossPageMotherBoard.rightparams = rightPageLayoutParams;
				crossPageMotherBoard.setVisibility(View.GONE);
			}
		} else {
			// Single mode mirrors the double branch: the page-turn and screenshot params return to
			// the single-page size and position.
			if (Config.singlePageProportional) {
				if (Config.showPageTurnEffect) {
					pageTurnEffrectParams.width = singlePageProportionalWidth;
					pageTurnEffrectParams.height = singlePageProportionalHeight;
					pageTurnEffrectParams.leftMargin = (int) ((LayoutWidth - singlePageProportionalWidth) / 2);
					pageTurnEffrectParams.topMargin = (int) ((LayoutHeight - singlePageProportionalHeight) / 2);
					Main.controller.pageTurnEffrect.requestLayout();
				}
				screenshotViewParams.width = singlePageProportionalWidth;
				screenshotViewParams.height = singlePageProportionalHeight;
				screenshotViewParams.leftMargin = (int) ((LayoutWidth - singlePageProportionalWidth) / 2);
				screenshotViewParams.topMargin = (int) ((LayoutHeight - singlePageProportionalHeight) / 2);
				Main.controller.screenshotView.requestLayout();
			} else {
				if (Config.showPageTurnEffect) {
					pageTurnEffrectParams.width = LayoutWidth;
					pageTurnEffrectParams.height = LayoutHeight;
					pageTurnEffrectParams.leftMargin = 0;
					pageTurnEffrectParams.topMargin = 0;
					Main.controller.pageTurnEffrect.requestLayout();
				}
				screenshotViewParams.leftMargin = 0;
				screenshotViewParams.topMargin = 0;
				screenshotViewParams.width = LayoutWidth;
				screenshotViewParams.height = LayoutHeight;
				Main.controller.screenshotView.requestLayout();
			}
			// Without removeAllViews, holders left from double mode stay in PageLayer, and so does
			// the cross-page board.
			if (removeAllViews) {
				if (singlePage != null)
					PageLayer.removeView(singlePage);
				if (leftPage != null)
					PageLayer.removeView(leftPage);
				if (rightPage != null)
					PageLayer.removeView(rightPage);
				if (Config.TwoPageCorssNoteEnable) {
					if (crossPageMotherBoard != null)
						PageLayer.removeView(crossPageMotherBoard);
				}
			}
			if (singlePage == null)
				singlePage = new RelativeLayout(activity);
			// If singlePage is still attached it keeps the params it already has, and
			// singlePageParams is not applied again.
			if (singlePage.getParent() == null)
				PageLayer.addView(singlePage, singlePageParams);
		}
		this.requestLayout();
	}

	/**
	 * Any value other than VISIBLE, including INVISIBLE, is treated as GONE for PageLayer and for
	 * each holder that exists.
	 */
	@Override
	public void setPageVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			PageLayer.setVisibility(View.VISIBLE);
			if (singlePage != null)
				singlePage.setVisibility(View.VISIBLE);
			if (leftPage != null)
				leftPage.setVisibility(View.VISIBLE);
			if (rightPage != null)
				rightPage.setVisibility(View.VISIBLE);
		} else {
			PageLayer.setVisibility(View.GONE);
			if (singlePage != null)
				singlePage.setVisibility(View.GONE);
			if (leftPage != null)
				leftPage.setVisibility(View.GONE);
			if (rightPage != null)
				rightPage.setVisibility(View.GONE);
		}
	}

	/**
	 * Each holder carries at most one board: removeAllViews empties it first, so the new board
	 * replaces the page that was there. singlePage must already exist, so a single mode must have
	 * been set up.
	 */
	@Override
	public void addPage(MotherBoard motherboard) {
		singlePage.removeAllViews();
		singlePage.addView(motherboard);
	}

	/**
	 * The tag is handed to the board's setHalfPage before the board is attached to the holder.
	 */
	@Override
	public void addPage(MotherBoard motherboard, String tag) {
		singlePage.removeAllViews();
		motherboard.setHalfPage(tag);
		singlePage.addView(motherboard);
	}

	/**
	 * Null-checked, so this can run before any double-mode setup; the add methods have no such
	 * check.
	 */
	@Override
	public void removeLeftPage() {
		if (leftPage != null)
			leftPage.removeAllViews();
	}

	@Override
	public void removeRightPage() {
		if (rightPage != null)
			rightPage.removeAllViews();
	}

	@Override
	public void addLeftPage(MotherBoard motherboard) {
		leftPage.removeAllViews();
		leftPage.addView(motherboard);
	}

	/**
	 * loadExpireDayPicture has an empty body in this class, so adding the right page does no
	 * further work here.
	 */
	@Override
	public void addRightPage(MotherBoard motherboard) {
		rightPage.removeAllViews();
		rightPage.addView(motherboard);
		loadExpireDayPicture();
	}

	/**
	 * When the chapter gallery is shown, shrinks the book to fit the screen width left over beside
	 * the gallery and moves it to the right of the gallery. Otherwise it returns the book to ratio
	 * 1, but only when it is zoomed.
	 */
	@Override
	public void reStore() // 還原
	{
		if (Main.controller.galleryContainer != null && Main.controller.galleryContainer.getVisibility() == View.VISIBLE
				&& Main.controller.galleryContainer.currentType.equals(GalleryContainerView.Type.chapter)) {
			int padding = (int) (8 * CheckDeviceLayout.scaledRatioByDpi());
			// MeasureSpec value 0 is UNSPECIFIED, so the gallery is measured at its natural width.
			Main.controller.galleryContainer.measure(0, 0);
			// Example: screen 1280 wide, padding 8 and gallery 300 give right = 1280 - 16 - 300 =
			// 964. With a 1200x800 double page on an 800-high screen, widthRatio ≈ 0.803 and
			// heightRatio = 1.0.
			int right = Config.ScreenWidth - padding * 2 - Main.controller.galleryContainer.getMeasuredWidth();
			float widthRatio = 0f;
			float heightRatio = 0f;
			if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage
					|| Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam) {
				if (Config.doublePageProportional) {
					widthRatio = (right) / (float) doublePageProportionalWidth;
					heightRatio = Config.ScreenHeight / (float) doublePageProportionalHeight;
				} else {
					widthRatio = (right) / (float) LayoutWidth;
					heightRatio = Config.ScreenHeight / (float) LayoutHeight;
				}
			} else {
				if (Config.singlePageProportional) {
					widthRatio = (right) / (float) singlePageProportionalWidth;
					heightRatio = Config.ScreenHeight / (float) singlePageProportionalHeight;
				} else {
					widthRatio = (right) / (float) singlePage.getWidth();
					heightRatio = Config.ScreenHeight / (float) singlePage.getHeight();
				}
			}
			// Capping at 0.9999 keeps the result below 1 even when the page already fits, so
			// scaleRatio never ends at exactly 1 here and the next reStore without the gallery
			// calls reSizeBook(1).
			float ratio = Math.min(0.9999f, Math.min(widthRatio, heightRatio));

			reSizeStart();
			// ratio * right / widthRatio equals ratio times the page width, so x centres the
			// scaled page in the space right of the gallery: with ratio 0.803 the term is 964 and
			// x = 300 + 8 + 0 = 308. Passing -1 for y centres it vertically.
			reSizeBookAndOffset(
					Main.controller.galleryContainer.getMeasuredWidth() + padding + ((right - (int) (ratio * right / widthRatio)) / 2), -1,
					ratio);
		} else {
			// Zoomed out of gallery mode: returns to the fitted size at ratio 1.
			if (scaleRatio != 1)
				this.reSizeBook(1);
		}

	}

	/**
	 * Called when a pinch starts; the stored point is reused by every following reSizeBook(ratio,
	 * x, y).
	 */
	@Override
	public void setStarMidPoint(PointF p) {
		starMid = p;
	}

	/**
	 * Hides the page-turn view while resizing. On osVersion below 14 it also releases media on
	 * each attached board; in single mode singlePage must hold a board.
	 */
	@Override
	public void reSizeStart() {
		if (Config.showPageTurnEffect) {
			Main.controller.pageTurnEffrect.setVisibility(View.GONE);
		}

		// In double mode each half is checked for a child before its board is cast and released.
		if (Config.osVersion < 14) {
			if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage
					|| Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam) {
				if (leftPage.getChildCount() > 0)
					((MotherBoard) (((RelativeLayout) leftPage).getChildAt(0))).releaseMedia();
				if (rightPage.getChildCount() > 0)
					((MotherBoard) ((RelativeLayout) rightPage).getChildAt(0)).releaseMedia();
			} else {
				((MotherBoard) (((RelativeLayout) singlePage).getChildAt(0))).releaseMedia();
			}
		}
	}

	/**
	 * Releases media like reSizeStart, but with no version check and without hiding the page-turn
	 * view.
	 */
	@Override
	public void videoReSizeStart() {
		if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage
				|| Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam) {
			if (leftPage.getChildCount() > 0)
				((MotherBoard) (((RelativeLayout) leftPage).getChildAt(0))).releaseMedia();
			if (rightPage.getChildCount() > 0)
				((MotherBoard) ((RelativeLayout) rightPage).getChildAt(0)).releaseMedia();
		} else {
			((MotherBoard) (((RelativeLayout) singlePage).getChildAt(0))).releaseMedia();
		}
	}

	@Override
	public void reSizeEnd() {
	}

	/**
	 * Scales by ratio, then pins the holders to the container's top-left, with the right page
	 * starting at the left page's width, and moves the container itself to x, y. Example:
	 * reSizeBook(0.8) on a 1200-wide double page at margin 40 makes the container 40 + 960 = 1000
	 * wide, so x = -1 on a 1280 screen gives (1280 - 1000) / 2 = 140.
	 */
	@Override
	public void reSizeBookAndOffset(int x, int y, float ratio) {
		reSizeBook(ratio);
		if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage
				|| Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam) {
			leftPageLayoutParams.leftMargin = 0;
			rightPageLayoutParams.leftMargin = leftPageLayoutParams.width;
			leftPageLayoutParams.topMargin = 0;
			rightPageLayoutParams.topMargin = 0;
		} else {
			singlePageParams.leftMargin = 0;
			singlePageParams.topMargin = 0;
		}

		// A value of -1 for x or y means centre the container on the screen along that axis; any
		// other value is used as the margin directly.
		if (scrollViewForChecked.getClass().getSuperclass().equals(FrameLayout.class)) {// mother
																						// board
																						// container
																						// is
																						// a
																						// frame
																						// layout
			if (x == -1)
				x = (int) (Config.ScreenWidth - frameLayoutParams.width) / 2;
			if (y == -1)
				y = (int) (Config.ScreenHeight - frameLayoutParams.height) / 2;
			frameLayoutParams.leftMargin = x;
			frameLayoutParams.topMargin = y;
		} else {
			if (x == -1)
				x = (int) (Config.ScreenWidth - relativeLayoutParams.width) / 2;
			if (y == -1)
				y = (int) (Config.ScreenHeight - relativeLayoutParams.height) / 2;
			relativeLayoutParams.leftMargin = x;
			relativeLayoutParams.topMargin = y;
		}
	}

	/**
	 * Scales the pages from their base size. The container's own margins go to 0, and its size
	 * becomes the holder's current margin plus the scaled page size. Example: ratio 2 on a
	 * 1200x800 double page at margin 40 gives a 2400x1600 page, a container 2440 wide, halves 1200
	 * wide and the right page at 40 + 1200 = 1240.
	 */
	@Override
	public void reSizeBook(double ratio) {
		// Stored first so getScaleRatio and reStore see the new ratio.
		this.scaleRatio = ratio;
		if (scrollViewForChecked.getClass().getSuperclass().equals(FrameLayout.class)) {// mother
																						// board
																						// container
																						// is
																						// a
																						// frame
																						// layout
			frameLayoutParams.leftMargin = 0;
			frameLayoutParams.topMargin = 0;
		} else {// mother board container is a relative layout
			relativeLayoutParams.leftMargin = 0;
			relativeLayoutParams.topMargin = 0;
		}
		if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage
				|| Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam) {
			int width = 0;
			int height = 0;
			// The base is the fitted double size when proportional, else the whole layout,
			// multiplied by ratio and truncated to int.
			if (Config.doublePageProportional) {
				width = (int) (doublePageProportionalWidth * ratio);
				height = (int) (doublePageProportionalHeight * ratio);
			} else {
				width = (int) (LayoutWidth * ratio);
				height = (int) (LayoutHeight * ratio);
			}

			if (scrollViewForChecked.getClass().getSuperclass().equals(FrameLayout.class)) {// mother
																							// board
																							// container
																							// is
																							// a
																							// frame
																							// layout
				frameLayoutParams.width = (leftPageLayoutParams.leftMargin + width);
				frameLayoutParams.height = (leftPageLayoutParams.topMargin + height);
			} else {// mother board container is a relative layout
				relativeLayoutParams.width = (leftPageLayoutParams.leftMargin + width);
				relativeLayoutParams.height = (leftPageLayoutParams.topMargin + height);
			}
			leftPageLayoutParams.width = (width / 2);
			leftPageLayoutParams.height = (height);
			// The right page starts at the unscaled centring margin plus half the scaled width; in
			// non-proportional mode it starts at half the width, measured from 0.
			if (Config.doublePageProportional)
				rightPageLayoutParams.leftMargin = (LayoutWidth - doublePageProportionalWidth) / 2
						+ (width / 2);
			else
				rightPageLayoutParams.leftMargin = width / 2;
			rightPageLayoutParams.width = (width / 2);
			rightPageLayoutParams.height = (height);
			// Only the cross-page board's size is scaled, so it keeps covering both halves from
			// the margins set when it was created.
			if (Config.TwoPageCorssNoteEnable) {
				crossPageMotherBoardParams.width = width;
				crossPageMotherBoardParams.height = height;
			}

			screenshotViewParams.leftMargin = leftPageLayoutParams.leftMargin;
			screenshotViewParams.topMargin = leftPageLayoutParams.topMargin;
			screenshotViewParams.width = width;
			screenshotViewParams.height = height;
			screenshotView.requestLayout();
			// The screenshot view is sized to the page here; the block at the end of the method
			// calls reScaling again with the container's size.
			screenshotView.reScaling((width), (height));
			// Only slices whose board is loaded are rescaled, each to half the scaled width in
			// double mode; unloaded slices are skipped.
			for (int i = 0; i < Main.controller.ProcedureSliceList.size(); i++) {
				if (Main.controller.ProcedureSliceList.get(i).isLoaded)
					Main.controller.ProcedureSliceList.get(i).motherboard.reScaling((width / 2), (height));
			}
			// The transparent board on the controller also gets the half-page size.
			Main.controller.reScalingTransparentMotherBoard((width / 2), (height));
		} else {
			int width = 0;
			int height = 0;
			if (Config.singlePageProportional) {
				width = (int) (singlePageProportionalWidth * ratio);
				height = (int) (singlePageProportionalHeight * ratio);
			} else {
				// Non-proportional single mode multiplies singlePage's laid-out size at call time,
				// which is 0 before the first layout pass.
				width = (int) (singlePage.getWidth() * ratio);
				height = (int) (singlePage.getHeight() * ratio);
			}

			// If single mode has not built its params yet, they are created centred at the
			// proportional single size; the width and height are overwritten below.
			if (singlePageParams == null) {
				singlePageParams = new RelativeLayout.LayoutParams(singlePageProportionalWidth,
						singlePageProportionalHeight);
				singlePageParams.leftMargin = (LayoutWidth - singlePageProportionalWidth) / 2;
				singlePageParams.topMargin = (LayoutHeight - singlePageProportionalHeight) / 2;
			}

			if (scrollViewForChecked.getClass().getSuperclass().equals(FrameLayout.class)) {// mother
																							// board
																							// container
																							// is
																							// a
																							// frame
																							// layout
				frameLayoutParams.width = (singlePageParams.leftMargin + width);
				frameLayoutParams.height = (singlePageParams.topMargin + height);
			} else {// mother board container is a relative layout
				relativeLayoutParams.width = (singlePageParams.leftMargin + width);
				relativeLayoutParams.height = (singlePageParams.topMargin + height);
			}

			singlePageParams.width = width;
			singlePageParams.height = height;

			screenshotView.requestLayout();
			screenshotView.reScaling((width), (height));
			screenshotViewParams.leftMargin = singlePageParams.leftMargin;
			screenshotViewParams.topMargin = singlePageParams.topMargin;
			screenshotViewParams.width = width;
			screenshotViewParams.height = height;

			for (int i = 0; i < Main.controller.ProcedureSliceList.size(); i++) {
				if (Main.controller.ProcedureSliceList.get(i).isLoaded)
					Main.controller.ProcedureSliceList.get(i).motherboard.reScaling((width), (height));
			}
		}

		// This last reScaling uses the container's own size, which includes the holder's margin,
		// so it is the size the screenshot view keeps after this method.
		if (screenshotView != null) {
			if (scrollViewForChecked.getClass().getSuperclass().equals(FrameLayout.class)) {// mother
																							// board
																							// container
																							// is
																							// a
																							// frame
																							// layout
				screenshotView.reScaling((frameLayoutParams.width), (frameLayoutParams.height));
			} else {// mother board container is a relative layout
				screenshotView.reScaling((relativeLayoutParams.width), (relativeLayoutParams.height));
			}
		}

	}

	/**
	 * Asks each attached board to load its full image, right half before left; in single mode
	 * singlePage must hold a board.
	 */
	@Override
	public void loadOriginImage() {
		if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage
				|| Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam) {

			// A half with no child is skipped, so double mode works with only one side filled.
			if (rightPage.getChildCount() > 0)
				((MotherBoard) (((RelativeLayout) rightPage).getChildAt(0))).loadOriginImage();
			if (leftPage.getChildCount() > 0)
				((MotherBoard) (((RelativeLayout) leftPage).getChildAt(0))).loadOriginImage();
		} else {
			((MotherBoard) (((RelativeLayout) singlePage).getChildAt(0))).loadOriginImage();
		}
	}

	@Override
	public void releaseOriginImage() {
		if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage
				|| Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam) {

			if (rightPage.getChildCount() > 0)
				((MotherBoard) (((RelativeLayout) rightPage).getChildAt(0))).releaseOriginImage();
			if (leftPage.getChildCount() > 0)
				((MotherBoard) (((RelativeLayout) leftPage).getChildAt(0))).releaseOriginImage();
		} else {
			((MotherBoard) (((RelativeLayout) singlePage).getChildAt(0))).releaseOriginImage();
		}
	}

	@Override
	public void loadExpireDayPicture() {
	}

	/**
	 * Loads each attached board's background image through loadBackgroundImage, in the same order
	 * and with the same child checks as loadOriginImage.
	 */
	@Override
	public void loadThumbImage() {
		if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage
				|| Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam) {

			if (rightPage.getChildCount() > 0)
				((MotherBoard) (((RelativeLayout) rightPage).getChildAt(0))).loadBackgroundImage();
			if (leftPage.getChildCount() > 0)
				((MotherBoard) (((RelativeLayout) leftPage).getChildAt(0))).loadBackgroundImage();
		} else {
			((MotherBoard) (((RelativeLayout) singlePage).getChildAt(0))).loadBackgroundImage();
		}
	}

	/**
	 * Pinch-zoom variant: it sizes the container, holders, cross-page board and loaded boards like
	 * reSizeBook(ratio), but leaves the screenshot view's params alone and rescales the screenshot
	 * from the page size only. It then scrolls the shared scroll view using the stored pinch
	 * midpoint, so setStarMidPoint must have been called first.
	 */
	@Override
	public void reSizeBook(double ratio, int x, int y) {
		this.scaleRatio = ratio;
		if (scrollViewForChecked.getClass().getSuperclass().equals(FrameLayout.class)) {// mother
																						// board
																						// container
																						// is
																						// a
																						// frame
																						// layout
			frameLayoutParams.leftMargin = 0;
			frameLayoutParams.topMargin = 0;
		} else {// mother board container is a relative layout
			relativeLayoutParams.leftMargin = 0;
			relativeLayoutParams.topMargin = 0;
		}
		if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage
				|| Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam) {
			int width = 0;
			int height = 0;
			if (Config.doublePageProportional) {
				width = (int) (doublePageProportionalWidth * ratio);
				height = (int) (doublePageProportionalHeight * ratio);
			} else {
				width = (int) (LayoutWidth * ratio);
				height = (int) (LayoutHeight * ratio);
			}

			if (scrollViewForChecked.getClass().getSuperclass().equals(FrameLayout.class)) {// mother
																							// board
																							// container
																							// is
																							// a
																							// frame
																							// layout
				frameLayoutParams.width = (leftPageLayoutParams.leftMargin + width);
				frameLayoutParams.height = (leftPageLayoutParams.topMargin + height);
			} else {// mother board container is a relative layout
				relativeLayoutParams.width = (leftPageLayoutParams.leftMargin + width);
				relativeLayoutParams.height = (leftPageLayoutParams.topMargin + height);
			}

			leftPageLayoutParams.width = (width / 2);
			leftPageLayoutParams.height = (height);
			if (Config.doublePageProportional)
				rightPageLayoutParams.leftMargin = (LayoutWidth - doublePageProportionalWidth) / 2
						+ (width / 2);
			else
				rightPageLayoutParams.leftMargin = width / 2;
			rightPageLayoutParams.width = (width / 2);
			rightPageLayoutParams.height = (height);
			if (Config.TwoPageCorssNoteEnable) {
				crossPageMotherBoardParams.width = width;
				crossPageMotherBoardParams.height = height;
			}
			// Loaded boards get half the scaled width in double mode and the full scaled width in
			// single mode.
			for (int i = 0; i < Main.controller.ProcedureSliceList.size(); i++) {
				if (Main.controller.ProcedureSliceList.get(i).isLoaded)
					Main.controller.ProcedureSliceList.get(i).motherboard.reScaling((width / 2), (height));
			}
			Main.controller.reScalingTransparentMotherBoard((width / 2), (height));
		} else {
			int width = 0;
			int height = 0;
			if (Config.singlePageProportional) {
				width = (int) (singlePageProportionalWidth * ratio);
				height = (int) (singlePageProportionalHeight * ratio);
			} else {
				width = (int) (singlePage.getWidth() * ratio);
				height = (int) (singlePage.getHeight() * ratio);
			}

			if (scrollViewForChecked.getClass().getSuperclass().equals(FrameLayout.class)) {// mother
																							// board
																							// container
																							// is
																							// a
																							// frame
																							// layout
				frameLayoutParams.width = (singlePageParams.leftMargin + width);
				frameLayoutParams.height = (singlePageParams.topMargin + height);
			} else {// mother board container is a relative layout
				relativeLayoutParams.width = (singlePageParams.leftMargin + width);
				relativeLayoutParams.height = (singlePageParams.topMargin + height);
			}

			singlePageParams.width = width;
			singlePageParams.height = height;
			for (int i = 0; i < Main.controller.ProcedureSliceList.size(); i++) {
				if (Main.controller.ProcedureSliceList.get(i).isLoaded)
					Main.controller.ProcedureSliceList.get(i).motherboard.reScaling((width), (height));
			}
		}

		// The page size is computed again here because the width and height locals above are
		// scoped to their branches.
		if (screenshotView != null) {
			int width = 0;
			int height = 0;
			if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage
					|| Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam) {
				if (Config.doublePageProportional) {
					width = (int) (doublePageProportionalWidth * ratio);
					height = (int) (doublePageProportionalHeight * ratio);
				} else {
					width = (int) (LayoutWidth * ratio);
					height = (int) (LayoutHeight * ratio);
				}
			} else {
				if (Config.singlePageProportional) {
					width = (int) (singlePageProportionalWidth * ratio);
					height = (int) (singlePageProportionalHeight * ratio);
				} else {
					width = (int) (singlePage.getWidth() * ratio);
					height = (int) (singlePage.getHeight() * ratio);
				}
			}
			screenshotView.reScaling((width), (height));
		}

		// scroll offset derived from the touch point relative to the pinch midpoint
		double scaleDelta = ratio - 1.0;
		// Each expression reduces to starMid * ratio - touch point, apart from truncating each
		// term to int. Example: starMid.x 400, ratio 2, x 450 gives 450 - 50 - 50 = 350, which
		// equals 400 * 2 - 450.
		int scrollToX = (int) (x * scaleDelta) - (int) ((x - starMid.x) * scaleDelta) - (int) (x - starMid.x);
		int scrollToY = (int) (y * scaleDelta) - (int) ((y - starMid.y) * scaleDelta) - (int) (y - starMid.y);
		// Main.ScrollView is the shared scroll view; the result is logged right after.
		Main.ScrollView.scrollTo(scrollToX, scrollToY);
		Log.d(DEV, "Main.ScrollView.scrollTo " + scrollToX + "," + scrollToY);
	}

	@Override
	public double getScaleRatio() {
		return scaleRatio;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	/**
	 * Recomputes the sizes for the new screen and gives the container new params at the layout
	 * size, which drops any zoom offset. The page-turn and screenshot params are resized only when
	 * the page-turn effect is on, and they follow the configured starting mode rather than the
	 * current mode. The controller then rebuilds for the starting mode.
	 */
	@Override
	public void updateByConfigurationChanged(boolean triggerByCloseButton) {
		// Must run first, since the params below are all built from the new LayoutWidth,
		// LayoutHeight and fitted sizes.
		initialParams();
		if (scrollViewForChecked.getClass().getSuperclass().equals(FrameLayout.class)) // mother
																						// board
																						// container
																						// is
																						// a
																						// frame
																						// layout
		{
			frameLayoutParams = new FrameLayout.LayoutParams(LayoutWidth, LayoutHeight);
			this.setLayoutParams(frameLayoutParams);
		} else {// mother board container is a relative layout
			relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutWidth, LayoutHeight);
			this.setLayoutParams(relativeLayoutParams);
		}
		this.requestLayout();
		// In the non-proportional branches only the widths and heights are set, so those params
		// keep the margins they already had.
		if (Config.showPageTurnEffect) {
			if (Config.initialPlayMode == GlobalSetting.PlayMode.doublePage
					|| Config.initialPlayMode == GlobalSetting.PlayMode.doublePageExam) {
				if (Config.doublePageProportional) {
					pageTurnEffrectParams.width = doublePageProportionalWidth;
					pageTurnEffrectParams.height = doublePageProportionalHeight;
					pageTurnEffrectParams.leftMargin = (LayoutWidth - doublePageProportionalWidth) / 2;
					pageTurnEffrectParams.topMargin = (LayoutHeight - doublePageProportionalHeight) / 2;

					screenshotViewParams.width = doublePageProportionalWidth;
					screenshotViewParams.height = doublePageProportionalHeight;
					screenshotViewParams.leftMargin = (LayoutWidth - doublePageProportionalWidth) / 2;
					screenshotViewParams.topMargin = (LayoutHeight - doublePageProportionalHeight) / 2;
				} else {
					pageTurnEffrectParams.width = LayoutWidth;
					pageTurnEffrectParams.height = LayoutHeight;
					screenshotViewParams.width = LayoutWidth;
					screenshotViewParams.height = LayoutHeight;
				}
			} else {
				if (Config.singlePageProportional) {
					pageTurnEffrectParams.width = singlePageProportionalWidth;
					pageTurnEffrectParams.height = singlePageProportionalHeight;
					pageTurnEffrectParams.leftMargin = (int) ((LayoutWidth - singlePageProportionalWidth) / 2);
					pageTurnEffrectParams.topMargin = (int) ((LayoutHeight - singlePageProportionalHeight) / 2);

					screenshotViewParams.width = singlePageProportionalWidth;
					screenshotViewParams.height = singlePageProportionalHeight;
					screenshotViewParams.leftMargin = (int) ((LayoutWidth - singlePageProportionalWidth) / 2);
					screenshotViewParams.topMargin = (int) ((LayoutHeight - singlePageProportionalHeight) / 2);
				} else {
					pageTurnEffrectParams.width = LayoutWidth;
					pageTurnEffrectParams.height = LayoutHeight;
					screenshotViewParams.width = LayoutWidth;
					screenshotViewParams.height = LayoutHeight;
				}
			}

		}
		// The controller is told the configured starting mode and whether the close button
		// triggered the change.
		Main.controller.updateByConfigurationChanged(Config.initialPlayMode, triggerByCloseButton);

	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
	}

	/**
	 * Null until initial has run.
	 */
	@Override
	public RelativeLayout getPageLayer() {
		return PageLayer;
	}

	/**
	 * Passes the coordinates straight to superScrollTo on the shared scroll view.
	 */
	@Override
	public void synScrollTo(double x, double y) {
		Main.ScrollView.superScrollTo(x, y);
	}

	/**
	 * Only acts in single mode, where singlePage must hold a board; in double mode nothing is
	 * cleared.
	 */
	@Override
	public void clearBackgroundImage() {
		if (Main.controller.playMode != GlobalSetting.PlayMode.doublePage
				&& Main.controller.playMode != GlobalSetting.PlayMode.doublePageExam) {
			((MotherBoard) (((RelativeLayout) singlePage).getChildAt(0))).clearBackgroundImage();
		}
	}

	/**
	 * Shows the cross-page board in draw and erase states so it can receive pen input over both
	 * halves, and hides it in every other state. It does nothing before the first double-mode
	 * setup has created the board.
	 */
	@Override
	public void adjustTouchState() {// 處理畫筆事件要傳遞到下面的方法CrossPageMotherBoard也能接收到該事件
		if (crossPageMotherBoard != null) {
			if (Main.controller.currentTouchState == GlobalSetting.CurrentTouchState.draw) {
				crossPageMotherBoard.setVisibility(View.VISIBLE);
			} else if (Main.controller.currentTouchState == GlobalSetting.CurrentTouchState.erase) {
				crossPageMotherBoard.setVisibility(View.VISIBLE);
			} else {
				crossPageMotherBoard.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public CrossPageMotherBoard getCrossPageMotherBoard() {
		return crossPageMotherBoard;
	}

	/**
	 * Double mode checks the current mode for both doublePage and doublePageExam.
	 * The two page bitmaps are joined side by side, and the size passed in is taken from the left
	 * bitmap. Single mode captures the single page as RGB_565, with no alpha.
	 */
	public Bitmap getBitmap() {
		if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage
				|| Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam) {
			// Each holder is rendered separately, so both leftPage and rightPage must exist, which
			// means a double mode must have been set up.
			Bitmap bp1 = FileOperation.loadBitmapFromView(leftPage);
			Bitmap bp2 = FileOperation.loadBitmapFromView(rightPage);
			Bitmap bpnn = FileOperation.combineBitmaps(bp1, bp2, "HORIZENTAL", bp1.getWidth(), bp1.getHeight());
			return bpnn;
		} else {
			// Captures only the single holder, not the page-turn or screenshot views beneath it.
			return Utility.getScreenshot(singlePage, null, Bitmap.Config.RGB_565);
		}

	}
}
