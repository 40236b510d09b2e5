/*
 * Sets up and runs the EPUB reading screen. onCreate builds a full-screen stack of views: a
 * background touch layer, a book touch layer holding the content view, a progress overlay that
 * swallows touches, the page list, a seek-bar row and the toolbar. It then parses the package
 * document of the book folder passed in the intent and creates the controllers. Views and
 * controllers sit in public static fields so they can be reached without a reference to the
 * activity; they are only set once onCreate has run. A background thread then parses the first
 * page into both web views and either fetches notes from the network or loads local notes and
 * starts loading content.
 */
package jalsanor.hamastars.ebook.EPubReader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubBookContent;
import jalsanor.hamastars.ebook.EPubReader.Controller.ContentController;
import jalsanor.hamastars.ebook.EPubReader.Controller.EPubBookTouchEvent;
import jalsanor.hamastars.ebook.EPubReader.Controller.EPubController;
import jalsanor.hamastars.ebook.EPubReader.Controller.FixedLayoutNoteController;
import jalsanor.hamastars.ebook.EPubReader.Controller.JavascriptController;
import jalsanor.hamastars.ebook.EPubReader.Controller.LoadDoublePage;
import jalsanor.hamastars.ebook.EPubReader.Controller.LoadSinglePage;
import jalsanor.hamastars.ebook.EPubReader.Controller.LoadedPageController;
import jalsanor.hamastars.ebook.EPubReader.Controller.LoadingPageController;
import jalsanor.hamastars.ebook.EPubReader.Controller.NetNoteController;
import jalsanor.hamastars.ebook.EPubReader.Controller.PreLoadController;
import jalsanor.hamastars.ebook.EPubReader.Controller.ReFlowableNoteController;
import jalsanor.hamastars.ebook.EPubReader.Database.EPubDatabaseOperation;
import jalsanor.hamastars.ebook.EPubReader.Loader.TableOfContentParser;
import jalsanor.hamastars.ebook.EPubReader.ToolBar.EPubToolBar;
import jalsanor.hamastars.ebook.EPubReader.View.EPubTableOfContent;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.database.SellingDataOperator;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

public class EPubReader extends Activity
{
	private String TAG = "EPubReader";   
	private Context context = null;
	public static FrameLayout baseLayout;
	public static EPubBookContent ePubBookContent;
	public static EPubBookProperty ePubBookProperty;
	public static ContentController contentController;
	public static LoadedPageController loadedPageController;
	public static EPubTableOfContent ePubTableOfContent;
	public static EPubController ePubController;
	public static LoadingPageController loadingPageController;
	/**
	 * Both layers fill the screen; the one built with true is added first and so lies beneath the
	 * one that holds the book content.
	 */
	public static EPubBookTouchEvent ePubBookTouchEvent, ePubBackgroundTouchEvent;
	public static FixedLayoutNoteController fixedLayoutNoteController;
	public static ReFlowableNoteController reFlowableNoteController;
	public static EPubPageList ePubPageList;
	public static EPubToolBar ePubToolBar;
	public static JavascriptController javascriptController;
	public static PreLoadController preLoadController;
	public static EPubHtmlParser ePubHtmlParser;
	public static LoadDoublePage loadDoublePage;
	public static LoadSinglePage loadSinglePage;
	public static NetNoteController netNoteController;
	/**
	 * Selection mode whose menu has already been replaced; non-null means the custom menu is in
	 * place, and onActionModeFinished resets it to null.
	 */
	private ActionMode actionMode = null;
	public static SeekBar pageSeekBar;
	public static LinearLayout seekBarLayout;
	public static TextView seekBarPageView;
	/**
	 * Full-screen overlay shown while content loads; its touch listener consumes every event so
	 * nothing beneath reacts.
	 */
	public static FrameLayout progressCircleLayout;
	
	public enum TouchState 
	{
		none, draw, erase, stickyText
	}
	public enum JumpPageType 
	{
		none, normal, samePageFootnote, differentPageFootnote, search
	}
	public enum TextSizeChangedMode
	{
		none, zoomIn, zoomOut
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		context = this;
		
		// Window features must be requested before setContentView, otherwise Android throws, so
		// this stays ahead of the content being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隱藏標題
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隱藏狀態
		
		// Must run before DEFAULT_TEXT_SIZE_SCALE is read below; initial also sets textSizeScale,
		// so the later assignment re-applies the same value.
		EPubSetting.initial(context);
		EPubGlobalValue.initial(context);
		
		baseLayout = new FrameLayout(this);
		baseLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		baseLayout.setBackgroundColor(Color.WHITE);
		
		setContentView(baseLayout);
		
		getIntentInfo();
		
		// Screen size goes into Config before any layout, and before the loading thread checks
		// width against height to choose the current web view.
		setScreenSize();
		
		EPubGlobalValue.textSizeScale = EPubSetting.DEFAULT_TEXT_SIZE_SCALE;
		
		SharedPreferences sharedPreferences = getSharedPreferences(Config.sharedPreferenceName, MODE_PRIVATE);
		// Defaults to 1 when nothing is saved; any value other than 1, 2 or 3 leaves
		// toolBarPanelColorString unchanged.
		GlobalSetting.toolBarButtonVersion = sharedPreferences.getInt("toolBarButtonVersion", 1);
		
		if (GlobalSetting.toolBarButtonVersion == 1)
		{
			// The eight-digit form puts the alpha byte first, so this panel colour is translucent,
			// while the six-digit ones below are opaque.
			GlobalSetting.toolBarPanelColorString = "#B2000000";
		}
		else if (GlobalSetting.toolBarButtonVersion == 2)
		{
			GlobalSetting.toolBarPanelColorString = "#3d3d3d";
		}
		else if (GlobalSetting.toolBarButtonVersion == 3)
		{
			GlobalSetting.toolBarPanelColorString = "#d3d3d3";
		}
		
		// Children of a FrameLayout stack in the order they are added, so this order sets which
		// layer is on top.
		ePubBackgroundTouchEvent = new EPubBookTouchEvent(context, true);
		ePubBackgroundTouchEvent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		baseLayout.addView(ePubBackgroundTouchEvent);
		
		ePubBookTouchEvent = new EPubBookTouchEvent(context, false);
		ePubBookTouchEvent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		baseLayout.addView(ePubBookTouchEvent);
		
		// Added after the touch layers so it covers them; views added later would cover it, which
		// is why showProgressCircle brings it to the front again.
		progressCircleLayout = new FrameLayout(this);
		FrameLayout.LayoutParams progressCircleLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		baseLayout.addView(progressCircleLayout, progressCircleLayoutParams);
		progressCircleLayout.setVisibility(View.VISIBLE);
		progressCircleLayout.bringToFront();
		progressCircleLayout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true; 
			}
		});
		
		ePubBookContent = new EPubBookContent(context);
		ePubBookContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The content is nested inside the book touch layer so that layer receives the touch
		// events for it.
		ePubBookTouchEvent.addView(ePubBookContent);
		
		ePubBookProperty = new EPubBookProperty();
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null && extras.containsKey("filePath"))
		{
			ePubBookProperty.setBookFolderPath(extras.getString("filePath"));
			
			// opfParse comes before setPageUrlList. If the table of contents fails to parse, the
			// error is only logged and tocResult stays unset; the reader still opens.
			ePubBookProperty.opfParse();
			ePubBookProperty.setPageUrlList();
			
			try
			{
				ePubBookProperty.tocResult = TableOfContentParser.getToc();
			}
			catch (Exception ex) 
			{
				DebugMessage.errorLog(TAG, "onCreate", "Exception: " + ex.toString());
			}
		}
		
		ePubPageList = new EPubPageList(context);
		ePubPageList.setVisibility(View.INVISIBLE);
		baseLayout.addView(ePubPageList);
		
		seekBarLayout = new LinearLayout(context);
		seekBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		baseLayout.addView(seekBarLayout);
		
		seekBarPageView = new TextView(context);
		seekBarPageView.setBackgroundColor(Color.BLACK);
		seekBarPageView.setTextColor(Color.WHITE);
		seekBarPageView.setTextSize(CheckDeviceLayout.scaledRatioOfText(context, 22f));
		seekBarPageView.setGravity(Gravity.CENTER);
		seekBarLayout.addView(seekBarPageView);
		seekBarLayout.bringToFront();
		seekBarLayout.setVisibility(View.GONE);
		
		pageSeekBar  = new SeekBar(context);
		pageSeekBar.setBackgroundColor(Color.BLACK);
		pageSeekBar.setOnSeekBarChangeListener(pageSeekBarChangeListener);
		pageSeekBar.setProgress(0);
		pageSeekBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		seekBarLayout.addView(pageSeekBar);
		
		// A zero spec is MeasureSpec.UNSPECIFIED, so the seek bar reports its natural height
		// before layout; the page label takes that height so both sit in one row.
		pageSeekBar.measure(0, 0);
		seekBarPageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, pageSeekBar.getMeasuredHeight()));
		
		// Controllers are created after the views and book property exist, each taking the
		// activity as its context.
		ePubHtmlParser = new EPubHtmlParser(context);
		ePubController = new EPubController(context);
		contentController = new ContentController(context);
		loadingPageController = new LoadingPageController(context);
		loadedPageController = new LoadedPageController(context);
		preLoadController = new PreLoadController(context);
		loadSinglePage = new LoadSinglePage(context);
		loadDoublePage = new LoadDoublePage(context);
		fixedLayoutNoteController = new FixedLayoutNoteController(context);
		javascriptController = new JavascriptController(context);
		reFlowableNoteController = new ReFlowableNoteController(context);
		netNoteController = new NetNoteController(context);
		
		// The toolbar is added last, so it starts above every other child of baseLayout.
		ePubToolBar = new EPubToolBar(context);
		baseLayout.addView(ePubToolBar);
		
		// 初始EPubBookContent的物件
		ePubBookContent.controller = ePubController;
		ePubBookContent.contentController = contentController;
		
		// Both web views are copied into EPubGlobalValue, where the loading thread and the
		// listeners below read them.
		EPubGlobalValue.firstWebView = ePubBookContent.firstWebView;
		EPubGlobalValue.secondWebView = ePubBookContent.secondWebView;
		
		// 取得目前時間
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);                
		EPubGlobalValue.bookOpenDate = simpleDateFormat.format(new Date()); 
		
		// The overlay is raised before the background work starts, so touches are blocked from the
		// start of loading.
		showProgressCircle();
		
		Thread thread = new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				// The first page URL is parsed into both web views off the UI thread.
				ePubHtmlParser.parseHtml("file://" + ePubBookProperty.getPageUrlList().get(0), EPubGlobalValue.firstWebView);
				ePubHtmlParser.parseHtml("file://" + ePubBookProperty.getPageUrlList().get(0), EPubGlobalValue.secondWebView);
				
				// In landscape with fullScreenType 0 the second web view becomes the current
				// touched loader; otherwise the first one does.
				if (EPubGlobalValue.fullScreenType == 0 && Config.ScreenWidth > Config.ScreenHeight)
				{
					EPubGlobalValue.currentTouchedContentLoader = EPubGlobalValue.secondWebView;
				}
				else
				{
					EPubGlobalValue.currentTouchedContentLoader = EPubGlobalValue.firstWebView;
				}
				
				// The network path runs only when auto-loading is enabled, a connection exists and
				// the user is logged in; here it only calls getNetNote. Otherwise local notes are
				// loaded before content loading starts.
				if (Config.isAutoLoadNoteFromNetEnabled && Utility.isConnectingToNetwork(context) && GlobalSetting.isLogIn)
				{
					netNoteController.getNetNote();
				}
				else
				{
					contentController.loadLocalNote();
					loadingPageController.startLoadBookContent();
				}
			}
		});
		
		thread.start();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		DebugMessage.functionLog(TAG, "onConfigurationChanged");
		
		setScreenSize();
		
		if (EPubGlobalValue.fullScreenType == 0)
		{
			ePubBookContent.setSize();
		}
		else
		{
			ePubBookContent.setFullScreenSize();
		}
		
		EPubGlobalValue.webViewModifiedHeight = EPubGlobalValue.webViewHeight;
		
		loadingPageController.startRotation();
		ePubToolBar.setLayout();
		
		if (ePubTableOfContent != null && ePubTableOfContent.getVisibility() == View.VISIBLE)
		{
			ePubTableOfContent.setSize();
		}
		
		ePubPageList.restartHandler();
	}
	
	/** 取得螢幕寬高 */
	private void setScreenSize()
	{
		// result[0] is the width and result[1] the height.
		int[] result = Utility.getScreenSize(context);
		
		Config.ScreenWidth = result[0];
		Config.ScreenHeight = result[1];
	}
	
	/** 取得由intent傳遞的函數 */
	private void getIntentInfo()
	{
		// Without a bookID extra, bookData and bookTableName are left as they were. With bookID 42
		// the table name becomes Book42, built from the ID of the loaded record.
		if (getIntent().getExtras() != null)
		{
			if (getIntent().getExtras().containsKey("bookID"))
			{
				EPubGlobalValue.bookData = SellingDataOperator.Books.getBookByBookID(GlobalSetting.dataOpenHelper, getIntent().getExtras().getInt("bookID"));
				EPubGlobalValue.bookTableName = "Book" + Integer.toString(EPubGlobalValue.bookData.getBookID());
			}
		}
	}
	
	/**
	 * Static so it can be called without the activity instance; bringToFront puts the overlay back
	 * above views added after it.
	 */
	public static void showProgressCircle()
	{
		progressCircleLayout.setVisibility(View.VISIBLE);
		progressCircleLayout.bringToFront();
	}
	
	/** SeekBar 的監聽器 */
	private SeekBar.OnSeekBarChangeListener pageSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() 
	{
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			int progress = pageSeekBar.getProgress();
			int chapterNumber = ePubPageList.totalPageArray.length;
			int totalPage = 0;
			int currentPageIndex = 0, overflow = 0;
			
			if (Config.ScreenWidth > Config.ScreenHeight && EPubGlobalValue.fullScreenType != 1)
			{
				// In landscape two-page mode an odd progress above 1 drops by one (5 becomes 4),
				// so a jump lands on an even page. Progress 1 is kept.
				if ((progress % 2 == 1) && progress > 1)
				{
					pageSeekBar.setProgress(progress - 1);
					progress--;
				}
			}
			
			for (int i = 0; i < chapterNumber; i++)
			{
				currentPageIndex = i + 1;
				overflow = progress - totalPage;
				
				totalPage += ePubPageList.totalPageArray[i];
				
				if (progress <= totalPage)
				{
					break;
				}
			}
			
			// A non-zero fullScreenType jumps to the start of the chapter. Otherwise the offset is
			// scrollXOffset plus (overflow - 1) page widths, never negative; overflow 3 gives
			// scrollXOffset + 2 * webViewWidth.
			if (EPubGlobalValue.fullScreenType != 0)
			{
				loadingPageController.startJumpPage(EPubGlobalValue.firstWebView, "file://" + ePubBookProperty.getPageUrlList().get(currentPageIndex - 1), 0);
			}
			else
			{
				EPubGlobalValue.firstWebView.jumpPageType = JumpPageType.normal;
				
				loadingPageController.startJumpPage(EPubGlobalValue.firstWebView, 
						"file://" + ePubBookProperty.getPageUrlList().get(currentPageIndex - 1), 
						EPubGlobalValue.scrollXOffset + Math.max(0, (overflow - 1) * EPubGlobalValue.webViewWidth));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			// The label shows the formatted current page, a slash, then EPubPageList.totalPage.
			seekBarPageView.setText(ePubPageList.seekBarTextFormat(pageSeekBar.getProgress()) + " / " + EPubPageList.totalPage);
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			seekBarPageView.setText(ePubPageList.seekBarTextFormat(pageSeekBar.getProgress()) + " / " + EPubPageList.totalPage);
			
			// Progress 0 is raised to 1 so the lowest page is 1. setProgress calls this listener
			// again once with 1, which refreshes the label.
			if (pageSeekBar.getProgress() == 0)
			{
				pageSeekBar.setProgress(1);
			}
		}
	};
	
	@Override
	public void onActionModeStarted (ActionMode mode)
	{
		if (EPubGlobalValue.fullScreenType == 0 && ePubToolBar.toolBarButton.textboxButton != null)
		{
			if ((ePubBookContent.bookmarkTitleView == null || ePubBookContent.bookmarkTitleView.getVisibility() != View.VISIBLE) &&
					(ePubBookContent.highlightNoteView == null || ePubBookContent.highlightNoteView.getVisibility() != View.VISIBLE))
			{
				if (ePubTableOfContent == null || ePubTableOfContent.getVisibility() != View.VISIBLE)
				{
					if (actionMode == null)
					{
						float ratio = CheckDeviceLayout.scaledRatioByDpi();
						actionMode = mode;
						Menu menu = actionMode.getMenu();
						menu.clear();
						
						// The highlight icon is scaled to a square of 40 pixels times the density
						// ratio; the copy item has no icon.
						Bitmap bitmap = LoadAssetsImage.loadBitmap("toolbarbtn" + File.separator + "type1" + File.separator + "noteButton1.png");
						
						int txtLength = (int) (40 * ratio);
						bitmap = BitmapOperation.zoomBitmap(bitmap, txtLength, txtLength);
						
						// Item id 0 maps to highlight in the click listener; id 1 maps to copy.
						MenuItem menuItem = menu.add(0, 0, 0, Utility.getString("highlight", "標記"));
						menuItem.setIcon(new BitmapDrawable(getResources(), bitmap));
						menuItem.setOnMenuItemClickListener(onMenuItemClickListener);
						menu.add(0, 1, 1, Utility.getString("copy", "複製")).setOnMenuItemClickListener(onMenuItemClickListener);
					}
		
					if (EPubGlobalValue.loadingSearchKeywordContentLoader != null)
					{
						javascriptController.removeSearchKeywordMark(EPubGlobalValue.loadingSearchKeywordContentLoader.currentContent);
						EPubGlobalValue.loadingSearchKeywordContentLoader = null;
					}
				}
			}
		}
		
		super.onActionModeStarted(mode);
	}
	
	@Override
	public void onActionModeFinished (ActionMode mode)
	{
		// Clearing the field lets the next selection build its menu again.
		actionMode = null;
		super.onActionModeFinished(mode);
	}
	
	private MenuItem.OnMenuItemClickListener onMenuItemClickListener = new MenuItem.OnMenuItemClickListener()
	{
		@Override
		public boolean onMenuItemClick(MenuItem item)
		{
			// After either action the action mode is closed; returning true marks the click as
			// handled.
			switch (item.getItemId()) 
			{
				case 0:
				{
					javascriptController.highlightSelectionText();
					break;
				}
				case 1:
				{
					javascriptController.copyText();
					break;
				}
				default:
					break;
			}
			
			if (actionMode  != null)
			{
				actionMode.finish();
			}
			
			return true;
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// After a settings reset the app restarts, and this activity is not registered as the
		// current one.
		if (GlobalSetting.valueHasBeenReseted)
        {
        	Utility.restartApp(this);
        	return;
        }

		GlobalSetting.currentActivity = this;
		GlobalSetting.isAppGoBackground = false;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		GlobalSetting.isAppGoBackground = true;
	}
	
	@Override
	public void onBackPressed()
	{
		// Back is handed to exitBook without calling super, so the default finish does not happen
		// here.
		ePubController.exitBook();
	}
	
	@Override
	protected void onDestroy()
	{
		// Releases the database connection, stops the page-list thread, clears the parser's run
		// flag, then releases the table of contents, both web views and the note controllers. The
		// web views are set to null afterwards.
		super.onDestroy();
		
		// 關閉資料庫連線
		EPubDatabaseOperation.getSelf().release();
		
		ePubPageList.distoryThread();
		ePubHtmlParser.run = false;
		
		if (ePubTableOfContent != null)
		{
			ePubTableOfContent.release();
			ePubTableOfContent = null;
		}
		
		EPubGlobalValue.firstWebView.release();
		EPubGlobalValue.firstWebView = null;
		
		EPubGlobalValue.secondWebView.release();
		EPubGlobalValue.secondWebView = null;
		
		reFlowableNoteController.release();
		fixedLayoutNoteController.release();
	}
}
