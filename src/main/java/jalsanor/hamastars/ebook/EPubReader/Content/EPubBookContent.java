/*
 * Builds the reading surface: two page loaders side by side, a hidden overlay for double-page
 * screenshots, and a spinner placed in a layout owned by EPubReader. setSize lays the pages out
 * from the screen size and the constructor's preset gap and margin, and shows the second page only
 * in landscape. setFullScreenSize instead sizes the pages from the first loader's content aspect
 * ratio. Both write their sizes into shared static fields of EPubGlobalValue and end by stretching
 * the seek bar across the screen. The constructor must run before setSize, because setSize reads
 * the gap and margin it sets.
 */
package jalsanor.hamastars.ebook.EPubReader.Content;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import jalsanor.hamastars.ebook.EPubReader.Controller.ContentController;
import jalsanor.hamastars.ebook.EPubReader.Controller.EPubController;
import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.EPubReader.EPubUtility;
import jalsanor.hamastars.ebook.EPubReader.View.BookmarkTitleView;
import jalsanor.hamastars.ebook.EPubReader.View.HighlightNoteView;
import jalsanor.hamastars.ebook.EPubReader.View.SaveView;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;

public class EPubBookContent extends FrameLayout {

	private static final String TAG = "EPubBookContent";
	private Context context = null;
	private ProgressBar progressCircle = null;
	public EPubContentLoader firstWebView = null, secondWebView = null;
	public EPubController controller = null;
	public ContentController contentController = null;
	public EPubReader.TextSizeChangedMode textSizeChangedMode = EPubReader.TextSizeChangedMode.none;
	
	public boolean isZoom =false, hasZoomed = false;
	public float originalScale = 1;
	public FrameLayout doublePageScreenShot = null;
    public HighlightNoteView highlightNoteView = null;
    public BookmarkTitleView bookmarkTitleView = null;
    public SaveView saveView = null;
    
	public EPubBookContent(Context context) {
		super(context);
		this.context = context;
		
		//preset paddings
		EPubGlobalValue.webViewColumnGap = (int) (CheckDeviceLayout.scaledRatioByDpi() * 30 * CheckDeviceLayout.getDeviceSize(context) / 10.0);
		EPubGlobalValue.topAndBottomMargin = (int) (CheckDeviceLayout.scaledRatioByDpi() * 30 * CheckDeviceLayout.getDeviceSize(context) / 10.0);
		
		//create Content WebViews
		firstWebView = new EPubContentLoader(context);
		// The first loader is added before the second, and the screenshot overlay is added after
		// both, so the overlay draws on top of the two pages.
		this.addView(firstWebView);
		secondWebView = new EPubContentLoader(context);
		this.addView(secondWebView);
		
		//for double page view
		doublePageScreenShot = new FrameLayout(context);
		LayoutParams docPageScreenShotLayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addView(doublePageScreenShot, docPageScreenShotLayout);
		doublePageScreenShot.setVisibility(GONE);
		// Returning true consumes every touch, so while the overlay is visible, no touch reaches
		// the pages beneath it.
		doublePageScreenShot.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
		
		//progressbar waiting cycle circle
		float[] scaleRatio = CheckDeviceLayout.scaledRatioOfView((float)1,(float)1,Config.ScreenWidth,Config.ScreenHeight);
		progressCircle = new ProgressBar(context, null,
				android.R.attr.progressBarStyleInverse);
		LayoutParams progressCircleParams = new LayoutParams(
				(int)(50 * scaleRatio[1]),
				(int)(50 * scaleRatio[1]));
		progressCircleParams.gravity = Gravity.CENTER;
		// The spinner goes into EPubReader's static progressCircleLayout, not into this view, so
		// that layout must exist before this constructor runs.
		EPubReader.progressCircleLayout.addView(progressCircle, progressCircleParams);
		
	}
	
	/**
	 * 根據螢幕大小 在單/雙面閱讀模式下作重新排版
	 */
	public void setSize(){
		EPubUtility.logMsg(TAG, "setSize", "重設layout");
		// Landscape shows two pages with three gaps: left, middle and right. For example, width
		// 1280 and gap 30 give (1280 − 90) / 2 = 595 per page. Portrait shows one page: 720 − 60 =
		// 660.
		if (Config.ScreenWidth > Config.ScreenHeight) {
			secondWebView.setVisibility(View.VISIBLE);
			EPubGlobalValue.webViewWidth = (Config.ScreenWidth - EPubGlobalValue.webViewColumnGap * 3) / 2;
		} else {
			secondWebView.setVisibility(View.GONE);
			EPubGlobalValue.webViewWidth = Config.ScreenWidth - EPubGlobalValue.webViewColumnGap * 2;
		}
		EPubGlobalValue.webViewHeight = Config.ScreenHeight - EPubGlobalValue.topAndBottomMargin * 2;
		
		// Each loader's inner container gets the same size as the loader itself.
		firstWebView.contentContainer.setLayoutParams(new LayoutParams(EPubGlobalValue.webViewWidth,EPubGlobalValue.webViewHeight));
		secondWebView.contentContainer.setLayoutParams(new LayoutParams(EPubGlobalValue.webViewWidth,EPubGlobalValue.webViewHeight));
		LayoutParams firstWV_layoutParams = new LayoutParams(EPubGlobalValue.webViewWidth, EPubGlobalValue.webViewHeight);
		firstWV_layoutParams.topMargin = EPubGlobalValue.topAndBottomMargin;
		firstWV_layoutParams.leftMargin = EPubGlobalValue.webViewColumnGap;
		firstWebView.setLayoutParams(firstWV_layoutParams);

		LayoutParams secondWV_layoutParams = new LayoutParams(EPubGlobalValue.webViewWidth, EPubGlobalValue.webViewHeight);
		secondWV_layoutParams.topMargin = EPubGlobalValue.topAndBottomMargin;
		// The second page starts after two gaps and one page: 60 + 595 = 655. It ends at 1250,
		// which leaves one gap on the right.
		secondWV_layoutParams.leftMargin = EPubGlobalValue.webViewColumnGap * 2 + EPubGlobalValue.webViewWidth;
		secondWebView.setLayoutParams(secondWV_layoutParams);
		// The note view is resized only while it is shown.
		if(highlightNoteView != null && highlightNoteView.getVisibility() == View.VISIBLE)
			highlightNoteView.setSize();
		setSeekBarSize();
	}
	
	private void setSeekBarSize(){
		// -2 is WRAP_CONTENT, so the seek bar spans the full screen width, keeps its natural
		// height and sits at the bottom.
		LayoutParams lp = new LayoutParams(Config.ScreenWidth, -2);
		lp.gravity = Gravity.BOTTOM;
		EPubReader.seekBarLayout.setLayoutParams(lp);
	}
	
	/**
	 * 全畫面顯示時 設定網頁大小
	 */
	public void setFullScreenSize(){
		EPubUtility.logMsg(TAG, "setFullScreenSize", "設定全畫面顯示時的網頁大小");
		// The default is 1, a single centered page; 2 is chosen only when two pages fit side by
		// side.
		EPubGlobalValue.fullScreenType = 1;
		if (Config.ScreenWidth > Config.ScreenHeight) {
			// Landscape fits the page to the screen height and caps it at the screen width, using
			// integer arithmetic. For example, screen 1280x800 and content 600x800 give width
			// min(600, 1280) = 600 and height 800. Since 1200 ≤ 1280, the type becomes 2. The
			// content width and height must be nonzero.
			EPubGlobalValue.webViewWidth = Math.min(Config.ScreenHeight * EPubGlobalValue.firstWebView.webViewContentWidth / EPubGlobalValue.firstWebView.webViewContentHeight, Config.ScreenWidth);
			EPubGlobalValue.webViewHeight = EPubGlobalValue.webViewWidth * EPubGlobalValue.firstWebView.webViewContentHeight / EPubGlobalValue.firstWebView.webViewContentWidth;
			if(EPubGlobalValue.webViewWidth * 2 <= Config.ScreenWidth)
				EPubGlobalValue.fullScreenType = 2;
		} else {
			// Portrait fits the page to the screen width and caps it at the screen height, then
			// derives the width from that height.
			EPubGlobalValue.webViewHeight = Math.min(Config.ScreenWidth * EPubGlobalValue.firstWebView.webViewContentHeight / EPubGlobalValue.firstWebView.webViewContentWidth, Config.ScreenHeight);
			EPubGlobalValue.webViewWidth = EPubGlobalValue.webViewHeight * EPubGlobalValue.firstWebView.webViewContentWidth / EPubGlobalValue.firstWebView.webViewContentHeight;
		}
		EPubGlobalValue.firstWebView.contentContainer.setLayoutParams(new LayoutParams(EPubGlobalValue.webViewWidth,EPubGlobalValue.webViewHeight));
		
		if(EPubGlobalValue.fullScreenType == 1){//單畫面
			EPubGlobalValue.secondWebView.setVisibility(View.GONE);
	        LayoutParams layoutParams = new LayoutParams(EPubGlobalValue.webViewWidth, EPubGlobalValue.webViewHeight);
			// Centers the single page both horizontally and vertically.
			layoutParams.leftMargin = (Config.ScreenWidth - EPubGlobalValue.webViewWidth) / 2;
			layoutParams.topMargin = (Config.ScreenHeight - EPubGlobalValue.webViewHeight) / 2;
			EPubGlobalValue.firstWebView.setLayoutParams(layoutParams);
			EPubGlobalValue.firstWebView.noteView.setSize(1);
		}
		else if(EPubGlobalValue.fullScreenType == 2){//雙畫面
			EPubGlobalValue.secondWebView.setVisibility(View.VISIBLE);
			EPubGlobalValue.secondWebView.contentContainer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			EPubGlobalValue.secondWebView.noteView.setSize(1);
	        LayoutParams layoutParams1 = new LayoutParams(EPubGlobalValue.webViewWidth, EPubGlobalValue.webViewHeight);
			layoutParams1.topMargin = (Config.ScreenHeight - EPubGlobalValue.webViewHeight) / 2;
			// The first page ends at the screen center and the second starts there. With the
			// numbers above: 640 − 600 = 40, and 640.
			layoutParams1.leftMargin = Config.ScreenWidth/2 - EPubGlobalValue.webViewWidth;
			EPubGlobalValue.firstWebView.setLayoutParams(layoutParams1);
			EPubGlobalValue.firstWebView.noteView.setSize(1);
			
			LayoutParams layoutParams2 = new LayoutParams(EPubGlobalValue.webViewWidth, EPubGlobalValue.webViewHeight);
			layoutParams2.topMargin = (Config.ScreenHeight - EPubGlobalValue.webViewHeight) / 2;
			layoutParams2.leftMargin = Config.ScreenWidth / 2;
			EPubGlobalValue.secondWebView.setLayoutParams(layoutParams2);
			EPubGlobalValue.secondWebView.noteView.setSize(1);
		}
		// Resets the text zoom to 100 on the forward, current and backward content of both
		// loaders.
		EPubGlobalValue.firstWebView.forwardContent.getSettings().setTextZoom(100);
		EPubGlobalValue.firstWebView.currentContent.getSettings().setTextZoom(100);
		EPubGlobalValue.firstWebView.backwardContent.getSettings().setTextZoom(100);

		EPubGlobalValue.secondWebView.forwardContent.getSettings().setTextZoom(100);
		EPubGlobalValue.secondWebView.currentContent.getSettings().setTextZoom(100);
		EPubGlobalValue.secondWebView.backwardContent.getSettings().setTextZoom(100);
		
		if(EPubGlobalValue.firstWebView.noteView != null)
			EPubGlobalValue.firstWebView.noteView.setSize(1);
		
		setSeekBarSize();
	}
	
}
