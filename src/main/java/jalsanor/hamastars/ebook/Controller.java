package jalsanor.hamastars.ebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParserFactory;

import jalsanor.hamastars.R;

import jalsanor.hamastars.ebook.DualSync.DualSyncController;
import jalsanor.hamastars.ebook.EPubReader.Controller.EPubController;
import jalsanor.hamastars.ebook.EventFunction.ClickFunction;
import jalsanor.hamastars.ebook.EventFunction.RectAdjustmentPointEventFunction;
import jalsanor.hamastars.ebook.GoEzB.Controller.GoEzBController;
import jalsanor.hamastars.ebook.GoEzB.Controller.IndexCreator;
import jalsanor.hamastars.ebook.GoEzB.View.LayerChangeView;
import jalsanor.hamastars.ebook.GroupQuestion.ExamRevisedView;
import jalsanor.hamastars.ebook.GroupQuestion.GroupExamHandle;
import jalsanor.hamastars.ebook.Interface.UserCreateObject;
import jalsanor.hamastars.ebook.Loader.BookmarkMenuAdapter;
import jalsanor.hamastars.ebook.Loader.ChapterMenuAdapter;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Loader.ImageCache;
import jalsanor.hamastars.ebook.Loader.SingleRowMenuAdapter;
import jalsanor.hamastars.ebook.Loader.UserCreateObjectXmlParser;
import jalsanor.hamastars.ebook.Media.MediaRecorderClass;
import jalsanor.hamastars.ebook.Media.MicroPhoneController;
import jalsanor.hamastars.ebook.Media.MusicController;
import jalsanor.hamastars.ebook.MessageDialog.AlertMessage;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.MotherBoard;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.MotherBoardContainer.MotherBoardContainer;
import jalsanor.hamastars.ebook.MotherBoardContainer.PageCurlMotherBoardContainer;
import jalsanor.hamastars.ebook.MotherBoardContainer.PageFlipperMotherBoardContainer;
import jalsanor.hamastars.ebook.NoteManagement.NoteSelectListView;
import jalsanor.hamastars.ebook.Record.RecordOperation;
import jalsanor.hamastars.ebook.Record.WrongQuestionView;
import jalsanor.hamastars.ebook.SocialShare.InputSharedMessageLayout;
import jalsanor.hamastars.ebook.SocialShare.ScreenshotChoiceLayout;
import jalsanor.hamastars.ebook.SocialShare.SocialShareChoiceView;
import jalsanor.hamastars.ebook.SocialShare.SubScreenshotConfirmLayout;
import jalsanor.hamastars.ebook.SubTitle.SubtitleView;
import jalsanor.hamastars.ebook.TeachingCloud.Controller.TeachingCloudController;
import jalsanor.hamastars.ebook.TeachingCloud.View.LesssonAnswerView;
import jalsanor.hamastars.ebook.TeachingCloud.View.MultiSelectionAnswerView;
import jalsanor.hamastars.ebook.Text.PDFTextDecoder;
import jalsanor.hamastars.ebook.TinCan.TinCanUpLoader;
import jalsanor.hamastars.ebook.ToolBar.ButtonController;
import jalsanor.hamastars.ebook.ToolBar.SubToolBarView;
import jalsanor.hamastars.ebook.ToolBar.ToolBarButtonClickFunction;
import jalsanor.hamastars.ebook.ToolBar.ToolBarController;
import jalsanor.hamastars.ebook.ToolBar.ToolBarDisplayButton;
import jalsanor.hamastars.ebook.WhiteBoardObject.websearch.WebSearchChangeKeyDialogView;
import jalsanor.hamastars.ebook.WhiteBoardObject.websearch.WebSearchDialogView;
import jalsanor.hamastars.ebook.Youtube.YoutubeUploadInputView;
import jalsanor.hamastars.ebook.database.NoteData;
import jalsanor.hamastars.ebook.database.NoteDataOperator;
import jalsanor.hamastars.ebook.socket.EBookBroadcastReceiver;
import jalsanor.hamastars.ebook.socket.MessagePackage;
import jalsanor.hamastars.ebook.socket.MessagePackageController;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.CloudmaterialView;
import jalsanor.hamastars.ebook.view.CountingDownView;
import jalsanor.hamastars.ebook.view.DrawPaint;
import jalsanor.hamastars.ebook.view.FullScreenView;
import jalsanor.hamastars.ebook.view.GalleryContainerView;
import jalsanor.hamastars.ebook.view.LoginView;
import jalsanor.hamastars.ebook.view.MaskConfirmLayout;
import jalsanor.hamastars.ebook.view.MusicRecordingLayout;
import jalsanor.hamastars.ebook.view.PaletteView;
import jalsanor.hamastars.ebook.view.SaveView2;
import jalsanor.hamastars.ebook.view.ScreenshotView;
import jalsanor.hamastars.ebook.view.SearchEngineView;
import jalsanor.hamastars.ebook.view.TimeoutDialogView;
import jalsanor.hamastars.ebook.view.VideoEditConfirmLayout;

/**
 * The reader's central state and behaviour, reached everywhere as Main.controller: the page list
 * and the current page, play, record and touch state, the reader's panels and toolbars, the
 * user's notes, sounds and screen synchronisation.
 */
public class Controller {

	// Pages
	public List<GeneralProcedureSlice> ProcedureSliceList;
	public int SliceCount;
	public int CurrentSlice;
	public int CurrentSheet;
	public int SheetLeftPageIndex;
	public int SheetRightPageIndex;
	public int InteractSlice;
	public ImageSection imageSection;
	public List<ImageSection> indexOfImageSection;
	public MotherBoardContainer motherBoardContainer;
	public PageTurnEffrect pageTurnEffrect;
	public ImageCache imageCache;

	// Book data copied from the parsed index
	public String Identifier;
	public String LayoutDirection;
	public int ErrorCount;
	public int totalOperationCount;
	public boolean hasTextPositionDictionary;
	public boolean textlocationAlreadyReadDown;
	public boolean AutoPlayAtStar;
	public boolean autoplaybgmusic;
	public HashMap<String, Object> AffectGroupDictionary;
	public AffectTable affectTable;
	public HashMap<String, Object> QuestionBaseDictionary;
	public ArrayList<Object> questionList;
	public String randomQuestionV2Type;
	public HashMap<String, Integer> serialNumList;
	public ArrayList<Object> pdfbookMarkList;
	public HashMap<String, View> thumbnailView;
	public String WatermarkStr;
	public String WatermarkType;
	public String WatermarkHorizontalAlignment;
	public String WatermarkVerticalAlignment;
	public HashMap<String, String> watermarkImageHashMap;
	public String CenterWatermarkStr;

	// State
	public GlobalSetting.PlayMode playMode;
	public GlobalSetting.PlayState playState;
	public GlobalSetting.RecordState recordState;
	public GlobalSetting.RecordState recordStateLeft;
	public GlobalSetting.RecordState recordStateRight;
	public GlobalSetting.RecordStateAnswer recordStateAnswer;
	public GlobalSetting.LanguageState languageState;
	public GlobalSetting.CurrentTouchState currentTouchState;
	public GlobalSetting.DrawColor drawColor;
	public GlobalSetting.NoteSource noteSource;
	public GlobalSetting.ToolBarDisplayMode toolBarDisplayMode;
	public boolean motherBoardTouchRectEventEnable;
	public boolean motherBoardMouseDragDropEventEnable;
	public boolean doublePageLeftMotherBoardTouchRectEventEnable;
	public boolean doublePageRightMotherBoardTouchRectEventEnable;
	public boolean doublePageLeftMotherBoardMouseDragDropEventEnable;
	public boolean doublePageRightMotherBoardMouseDragDropEventEnable;
	public boolean videoFullscreenMode;
	public boolean toolBarIsShowed;
	public boolean isNoteHidden;
	public boolean screenShotEnable;
	public Thread screenShotSynThread;
	public Timer autoSaveTimer;
	public RecordOperation recordOperation;
	public DrawPaint drawPaint;
	public String externalPicturePath;
	public ArrayList<String> interactiveTouchRectangleAlphaObjectList;
	public HashMap<String, Object> allStickyObjectSizeBeforeChangeOrient;

	// User notes
	public HashMap<String, List<HashMap<String, Object>>> localSaveHashtable;
	public HashMap<String, List<HashMap<String, Object>>> downloadSaveHashtable;
	public String currentNoteTitle;
	public ArrayList<Object> unsavedExternalUserCreateObjectList;
	public ArrayList<Object> shouldBeDeletedUserCreateObjectList;
	public ArrayList<File> unsavedExternalFileList;

	// Toolbars
	public ButtonController buttonController;
	public ToolBarController toolBarController;
	public ToolBarButtonClickFunction toolBarButtonClickFunction;
	public ToolBarDisplayButton toolBarDisplayButton;
	public ViewFlipper toolBarFlipper;
	public RelativeLayout toolBar;
	public ScrollView toolBarScroll;
	public RelativeLayout topToolBar;
	public HorizontalScrollView topToolBarScroll;
	public SubToolBarView subToolBarView;

	// Listeners
	public ClickFunction clickFunction;
	public RectAdjustmentPointEventFunction rectAdjustmentPointEventFunction;

	// Views
	public FullScreenView fullScreenView;
	public GalleryContainerView galleryContainer;
	public ScreenshotView screenshotView;
	public Gallery singleRowMenu;
	public SingleRowMenuAdapter singleRowMenuAdapter;
	public GridView gridMenu;
	public GridView bookmarkMenu;
	public BookmarkMenuAdapter bookmarkMenuAdapter;
	public ListView pdfMenu;
	public ListView chapterMenu;
	public ChapterMenuAdapter chapterMenuAdapter;
	public View touchStateHint;
	public View multiDrawingBoard;
	public RelativeLayout.LayoutParams multiDrawingBoardParams;
	public ImageView cameraImageView;
	public RelativeLayout.LayoutParams TrialLayout;
	public ArrayList<View> dialogView;
	public AlertMessage alertMessage;
	public AlertMessage errorMessageDialog;
	public TimeoutDialogView timeoutDialogView;
	public PaletteView paletteView;
	public LayerChangeView layerChangeView;
	public MaskConfirmLayout maskConfirmLayout;
	public VideoEditConfirmLayout videoEditConfirmLayout;
	public SearchEngineView searchEngine;
	public RelativeLayout searchEngineContainer;
	public SubtitleView subtitleView;
	public CloudmaterialView cloudmaterialView;
	public SaveView2 saveView2;
	public NoteSelectListView noteSelectListView;
	public LoginView loginViewForExam;
	public ExamRevisedView examRevisedView;
	public WrongQuestionView wrongQuestionView;
	public LesssonAnswerView lesssonAnswerView;
	public MultiSelectionAnswerView multiSelectionAnswerView;
	public ScreenshotChoiceLayout screenshotChoiceLayout;
	public SubScreenshotConfirmLayout subScreenshotConfirmLayout;
	public InputSharedMessageLayout inputSharedMessageLayout;
	public SocialShareChoiceView socialShareChoiceView;
	public WebSearchDialogView webSearchDialogView;
	public WebSearchChangeKeyDialogView webSearchChangeKeyDialogView;
	public YoutubeUploadInputView youtubeUploadInputView;

	// Sound, sync and other helpers
	public MusicController backgroundMusicController;
	public MusicController additionMusicController;
	public MicroPhoneController audioObject;
	/** The voice recording running, or null. */
	public MediaRecorderClass mediaRecorder;
	public EBookBroadcastReceiver myBroadcastReceiver;
	public DualSyncController dualSyncController;
	public TinCanUpLoader tinCanUpLoader;
	public GoEzBController goezbController;
	public TeachingCloudController teachingCloudController = new TeachingCloudController();

	/** Minutes between two automatic saves of the notes. */
	private static final int AUTO_SAVE_MINUTES = 5;

	private final Context context;
	private RelativeLayout mainLayout;
	/** The pages the page container holds now. */
	private final List<Integer> shownPages = new ArrayList<Integer>();
	private GlobalSetting.ScreenShotState screenShotState;
	private MusicRecordingLayout musicRecordingLayout;

	/**
	 * Builds the reader's views: the button controller and the listeners, the screenshot view, the
	 * page container (slide mode with Config.PageTurnEffectSmooth, page curl otherwise), the
	 * page-jump gallery, the toolbar holders (the side toolbar in a vertical scroll view and the top
	 * toolbar in a horizontal one, both in one flipper), the touch hint and the subtitles; the sound
	 * players, the pen (no settings yet) and the image cache. The play mode is the one Main chose.
	 */
	public Controller(Context context, String returnUrl) {
		this.context = context;
		buttonController = new ButtonController(context);
		buttonController.returnUrl = returnUrl;
		clickFunction = new ClickFunction();
		toolBarButtonClickFunction = new ToolBarButtonClickFunction();
		toolBarController = new ToolBarController();
		screenshotView = new ScreenshotView(context);
		if (Config.PageTurnEffectSmooth) {
			motherBoardContainer = new PageFlipperMotherBoardContainer(context);
		} else {
			motherBoardContainer = new PageCurlMotherBoardContainer(context, screenshotView);
		}
		galleryContainer = new GalleryContainerView(context);
		toolBar = new RelativeLayout(context);
		toolBarScroll = new ScrollView(context);
		toolBarScroll.setId(View.generateViewId());
		toolBarScroll.addView(toolBar);
		topToolBar = new RelativeLayout(context);
		topToolBarScroll = new HorizontalScrollView(context);
		topToolBarScroll.setId(View.generateViewId());
		topToolBarScroll.addView(topToolBar);
		toolBarFlipper = new ViewFlipper(context);
		toolBarFlipper.addView(topToolBarScroll);
		toolBarFlipper.addView(toolBarScroll);
		toolBarIsShowed = true;
		touchStateHint = new TextView(context);
		subtitleView = new SubtitleView(context, Config.ScreenWidth, Config.ScreenHeight);
		backgroundMusicController = new MusicController();
		additionMusicController = new MusicController();
		drawPaint = new DrawPaint();
		drawPaint.fontSize = -1;
		imageCache = new ImageCache();
		dualSyncController = new DualSyncController(context);
		youtubeUploadInputView = new YoutubeUploadInputView(context);

		playMode = Config.initialPlayMode;
		playState = GlobalSetting.PlayState.stop;
		recordState = GlobalSetting.RecordState.off;
		recordStateLeft = GlobalSetting.RecordState.off;
		recordStateRight = GlobalSetting.RecordState.off;
		languageState = GlobalSetting.LanguageState.tw;
		currentTouchState = GlobalSetting.CurrentTouchState.none;
		drawColor = GlobalSetting.DrawColor.red;
		noteSource = GlobalSetting.NoteSource.local;
		localSaveHashtable = new HashMap<String, List<HashMap<String, Object>>>();
		downloadSaveHashtable = new HashMap<String, List<HashMap<String, Object>>>();
		unsavedExternalUserCreateObjectList = new ArrayList<Object>();
		shouldBeDeletedUserCreateObjectList = new ArrayList<Object>();
		unsavedExternalFileList = new ArrayList<File>();
		interactiveTouchRectangleAlphaObjectList = new ArrayList<String>();
		allStickyObjectSizeBeforeChangeOrient = new HashMap<String, Object>();
		dialogView = new ArrayList<View>();
		if (GlobalSetting.isEditBook) {
			goezbController = new GoEzBController();
			layerChangeView = new LayerChangeView(context);
		}
	}

	// Set-up, called by Main in this order
	public void setMainLayout(RelativeLayout mainLayout) {
		this.mainLayout = mainLayout;
	}

	/** The notes shown: those downloaded with the book (downloadXml) or the reader's own. */
	public void setNoteSource(boolean downloadXml) {
		noteSource = downloadXml ? GlobalSetting.NoteSource.download : GlobalSetting.NoteSource.local;
	}

	public void setProcedureSliceList(List<GeneralProcedureSlice> procedureSliceList) {
		ProcedureSliceList = procedureSliceList;
		SliceCount = procedureSliceList.size();
	}

	public void setAlertDialog(AlertMessage alertMessage) {
		this.alertMessage = alertMessage;
	}

	/** Shows the book's opening message, when one was built. */
	public void showAlertMessage() {
		if (alertMessage != null && alertMessage.getAlertDialog() != null) {
			alertMessage.getAlertDialog().show();
		}
	}

	public void setErrorMessageDialog(AlertMessage errorMessageDialog) {
		this.errorMessageDialog = errorMessageDialog;
	}

	public void showErrorMessageDialog() {
		if (errorMessageDialog.getAlertDialog() != null) {
			errorMessageDialog.getAlertDialog().show();
		}
	}

	/**
	 * With the multi-drawing button, a transparent board over the pages (hidden until the button
	 * shows it): as large as the pages, in the middle of the page area.
	 */
	public void initialMultiDrawingBoard() {
		if (buttonController.multiDrawingButton != null) {
			multiDrawingBoard = new RelativeLayout(context);
			multiDrawingBoardParams = new RelativeLayout.LayoutParams(motherBoardContainer.getContainWidth(), motherBoardContainer.getContainHeight());
			multiDrawingBoardParams.leftMargin = (motherBoardContainer.getLayoutWidth() - multiDrawingBoardParams.width) / 2;
			multiDrawingBoardParams.topMargin = (motherBoardContainer.getLayoutHeight() - multiDrawingBoardParams.height) / 2;
			multiDrawingBoard.setVisibility(View.GONE);
			mainLayout.addView(multiDrawingBoard, multiDrawingBoardParams);
		}
	}

	/** The touch listener of the handles around an edited whiteboard object. */
	public void initialWhiteBoardEventFunction() {
		rectAdjustmentPointEventFunction = new RectAdjustmentPointEventFunction();
	}

	/**
	 * Counts GlobalSetting.timerCount down once a second (a touch sets it back); at 0 the time-out
	 * dialog shows.
	 */
	public void initialTimeoutTimer() {
		GlobalSetting.timeoutTimer = new Timer(true);
		GlobalSetting.timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (--GlobalSetting.timerCount == 0) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							timeoutDialogView.setVisibility(View.VISIBLE);
							timeoutDialogView.bringToFront();
						}
					});
				}
			}
		}, 1000, 1000);
	}

	/** Saves the notes every AUTO_SAVE_MINUTES while the book is open. */
	public void startAutoSave() {
		long period = AUTO_SAVE_MINUTES * 60 * 1000L;
		autoSaveTimer = new Timer(true);
		autoSaveTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						saveUserCreateObject(true);
					}
				});
			}
		}, period, period);
	}

	/**
	 * On opening, a signed-in reader chooses the notes to show: those on the device or one of the
	 * account's notes of the book on the net (NoteSelectListView, Main.netNoteListView).
	 */
	public void autoDownloadNote() {
		if (GlobalSetting.isLogIn) {
			if (noteSelectListView == null) {
				noteSelectListView = new NoteSelectListView(context);
			}
			noteSelectListView.isAutoLoadNoteFromNet = false;
			noteSelectListView.startToGetNoteXmlList();
		}
	}

	/** The shown pages take the layout of the play mode: exam modes hide the answers' colours. */
	public void autoExam() {
		for (int page : shownPages) {
			GeneralProcedureSlice slice = ProcedureSliceList.get(page);
			if (playMode == GlobalSetting.PlayMode.exam || playMode == GlobalSetting.PlayMode.doublePageExam) {
				if (playState == GlobalSetting.PlayState.play) {
					slice.examAndPlayLayout();
				} else {
					slice.examLayout();
				}
			} else {
				slice.normalLayout();
			}
		}
	}

	/** A device that follows a screen sync asks the leader for its page, notes and played animations. */
	public void requestAllBookInfo() {
		if (GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateReceiver) {
			sendBroadcast(GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestPageIndex, "");
			sendBroadcast(GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestBookNote, "");
			sendBroadcast(GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestPlayedAnimations, "");
		}
	}

	/**
	 * A group exam's countdown over the pages, at the top in the middle; an exam that uploads its
	 * result also gets its login view, hidden until Main shows it.
	 */
	public void showCountingDownLayout() {
		((Main) context).countingDownView = new CountingDownView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mainLayout.addView(((Main) context).countingDownView, params);
		if (GroupExamHandle.isUploadPlatform() && loginViewForExam == null) {
			loginViewForExam = new LoginView(context);
			loginViewForExam.setParent(mainLayout);
			loginViewForExam.setScreenWidthAndHeight(Config.ScreenWidth, Config.ScreenHeight);
			loginViewForExam.build();
			loginViewForExam.setVisibility(View.GONE);
		}
	}

	/** Leaving the book: timers stop, the built pages keep their notes and go, sounds stop. */
	public void release() {
		if (autoSaveTimer != null) {
			autoSaveTimer.cancel();
			autoSaveTimer = null;
		}
		releasePagesOtherThan(new ArrayList<Integer>());
		shownPages.clear();
		backgroundMusicController.stopAdditionalMusic();
		additionMusicController.stopAdditionalMusic();
		if (audioObject != null) {
			audioObject.stop();
		}
		if (pageTurnEffrect != null) {
			pageTurnEffrect.clearflipEvent();
		}
		imageCache.onDestroy();
		motherBoardContainer.removeAllViews();
	}

	// Pages
	public GeneralProcedureSlice currentProcedureSlice() {
		return ProcedureSliceList.get(CurrentSlice);
	}

	public GeneralProcedureSlice getIndexProcedureSlice(int index) {
		return ProcedureSliceList.get(index);
	}

	public boolean isDoublePage() {
		return playMode == GlobalSetting.PlayMode.doublePage || playMode == GlobalSetting.PlayMode.doublePageExam;
	}

	/** Called back by the page container once it is built: the play mode's pages, at the current page. */
	public void InitialChangeMode(GlobalSetting.PlayMode playMode) {
		this.playMode = playMode;
		motherBoardContainer.ChangeMode(playMode);
		shownPages.clear();
		showPage(CurrentSlice, 0);
	}

	/** After a rotation: the container lays out the new mode's pages and the current page is built again for it. */
	public void updateByConfigurationChanged(GlobalSetting.PlayMode playMode, boolean triggeredByCloseButton) {
		this.playMode = playMode;
		motherBoardContainer.ChangeModeUpdate(playMode, true);
		releasePagesOtherThan(new ArrayList<Integer>());
		showAgain();
	}

	/** The multi-drawing board follows the pages' size (width is one page's: two in double-page modes). */
	public void reScalingTransparentMotherBoard(int width, int height) {
		if (multiDrawingBoardParams != null) {
			multiDrawingBoardParams.width = isDoublePage() ? width * 2 : width;
			multiDrawingBoardParams.height = height;
			multiDrawingBoard.requestLayout();
		}
	}

	/** Shows the page (0-based) without turning; nothing happens for a page the book does not have. */
	public void jumpPage(int page) {
		showPage(page, 0);
	}

	public void jumpPageBySliceIdentifier(String sliceIdentifier) {
		for (int i = 0; i < SliceCount; i++) {
			if (ProcedureSliceList.get(i).sliceIdentifier.equals(sliceIdentifier)) {
				jumpPage(i);
				return;
			}
		}
	}

	/**
	 * Turns to the next page: the page's CustomNextProcedureSliceIndex when it names one (0 or
	 * more), else the next page that is not hidden (in double-page modes the next sheet's); after
	 * the last page nothing happens.
	 */
	public void nextPage() {
		Object customNext = currentProcedureSlice().procedureSliceDictionary.get("CustomNextProcedureSliceIndex");
		int page = customNext == null ? -1 : Integer.parseInt(customNext.toString());
		showPage(page >= 0 ? page : turnTarget(1), 1);
	}

	/** Turns back to the previous page that is not hidden (in double-page modes to the previous sheet). */
	public void prevPage() {
		showPage(turnTarget(-1), -1);
	}

	private int turnTarget(int step) {
		int page = !isDoublePage() ? CurrentSlice + step : step > 0 ? SheetRightPageIndex + 1 : SheetLeftPageIndex - 1;
		while (page >= 0 && page < SliceCount && Main.bookSettingController.isHiddenPage(page)) {
			page += step;
		}
		return page;
	}

	/**
	 * The sheet's pages in double-page modes: an odd page is the left one and an even page the right
	 * one, so the first page is alone on the right of sheet 0.
	 */
	public void sheetToIndex(int sheet) {
		SheetLeftPageIndex = sheet * 2 - 1;
		SheetRightPageIndex = sheet * 2;
	}

	/** The pages on screen with this page: itself, or the pages of its sheet that the book has. */
	private List<Integer> pagesWith(int page) {
		List<Integer> pages = new ArrayList<Integer>();
		if (isDoublePage()) {
			sheetToIndex((page + 1) / 2);
			for (int index : new int[] { SheetLeftPageIndex, SheetRightPageIndex }) {
				if (index >= 0 && index < SliceCount) {
					pages.add(index);
				}
			}
		} else {
			pages.add(page);
		}
		return pages;
	}

	/**
	 * Puts the page on screen. direction 1 turns forward, -1 back, 0 jumps: the page curl
	 * (Config.showPageTurnEffect) and the slide show a turn, a jump just shows the page. The pages
	 * that leave are released (their notes kept), the new ones built and given to the container;
	 * onPageIndexChange follows once they show.
	 */
	private void showPage(int page, int direction) {
		if (page < 0 || page >= SliceCount) {
			return;
		}
		List<Integer> pages = pagesWith(page);
		CurrentSlice = page;
		CurrentSheet = (page + 1) / 2;
		if (pages.equals(shownPages)) {
			return;
		}
		boolean slide = motherBoardContainer instanceof PageFlipperMotherBoardContainer;
		boolean curl = direction != 0 && !slide && Config.showPageTurnEffect;
		Bitmap[] shownImages = curl ? pageImages(shownPages) : null;
		if (!(slide && direction != 0)) {
			releasePagesOtherThan(pages);
		}
		// a page takes the page area, half of it in double-page modes
		int width = isDoublePage() ? motherBoardContainer.getContainWidth() / 2 : motherBoardContainer.getContainWidth();
		for (int index : pages) {
			GeneralProcedureSlice slice = ProcedureSliceList.get(index);
			if (!slice.isLoaded) {
				slice.initial(index);
				slice.motherboard.reScaling(width, motherBoardContainer.getContainHeight());
			}
		}
		if (slide && direction == 0) {
			motherBoardContainer.jumpPageReset();
		}
		if (isDoublePage()) {
			motherBoardContainer.addLeftPage(board(SheetLeftPageIndex));
			motherBoardContainer.addRightPage(board(SheetRightPageIndex));
		} else {
			motherBoardContainer.addPage(board(page));
		}
		shownPages.clear();
		shownPages.addAll(pages);
		if (slide) {
			slideTo(direction);
			onPageIndexChange();
		} else if (curl) {
			Bitmap[] newImages = pageImages(pages);
			GlobalSetting.PageTurnSide side = Config.bookTurnSide;
			if (direction < 0) {
				side = side == GlobalSetting.PageTurnSide.leftToRight ? GlobalSetting.PageTurnSide.rightToLeft : GlobalSetting.PageTurnSide.leftToRight;
			}
			// the half that turns over, the half that stays; the new halves land on them
			int turning = side == GlobalSetting.PageTurnSide.leftToRight ? 0 : 1;
			pageTurnEffrect.side = side;
			pageTurnEffrect.setTurnPageImage(shownImages[turning], shownImages[1 - turning], newImages[1 - turning], newImages[turning]);
			motherBoardContainer.setPageVisibility(View.GONE);
			pageTurnEffrect.flip(true);
		} else {
			onPageIndexChange();
		}
	}

	/** The page's board; a blank one for a sheet side without a page. */
	private MotherBoard board(int page) {
		return page >= 0 && page < SliceCount ? ProcedureSliceList.get(page).motherboard : new MotherBoard(context);
	}

	/** Releases the built pages that are not among these (their notes are kept). */
	private void releasePagesOtherThan(List<Integer> pages) {
		for (int i = 0; i < SliceCount; i++) {
			if (ProcedureSliceList.get(i).isLoaded && !pages.contains(i)) {
				ProcedureSliceList.get(i).release();
			}
		}
	}

	/**
	 * The two halves of what the pages show, for the page curl: a single page's left and right half,
	 * or the left and right page of a sheet (null where there is none). Copies, as the curl recycles
	 * them.
	 */
	private Bitmap[] pageImages(List<Integer> pages) {
		Bitmap[] halves = new Bitmap[2];
		if (isDoublePage()) {
			for (int page : pages) {
				Bitmap image = ProcedureSliceList.get(page).motherboard.getImage();
				halves[page % 2 == 1 ? 0 : 1] = image == null ? null : image.copy(image.getConfig(), false);
			}
		} else if (!pages.isEmpty()) {
			Bitmap image = ProcedureSliceList.get(pages.get(0)).motherboard.getImage();
			if (image != null) {
				int half = image.getWidth() / 2;
				halves[0] = Bitmap.createBitmap(image, 0, 0, half, image.getHeight());
				halves[1] = Bitmap.createBitmap(image, half, 0, image.getWidth() - half, image.getHeight());
			}
		}
		return halves;
	}

	/**
	 * Slide mode: the flipper shows the layer the pages went to, sliding in from the right on a
	 * forward turn and from the left on a turn back; when the slide ends the other layer is emptied
	 * and the pages that left are released.
	 */
	private void slideTo(int direction) {
		final PageFlipperMotherBoardContainer flipper = (PageFlipperMotherBoardContainer) motherBoardContainer;
		if (direction == 0) {
			flipper.setInAnimation(null);
			flipper.setOutAnimation(null);
			flipper.setDisplayedChild(flipper.currentPage);
			flipper.animationEnd();
			return;
		}
		flipper.setInAnimation(context, direction > 0 ? R.anim.slide_in_right : R.anim.slide_in_left);
		flipper.setOutAnimation(context, direction > 0 ? R.anim.slide_out_left : R.anim.slide_out_right);
		flipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				flipper.animationEnd();
				releasePagesOtherThan(shownPages);
			}
		});
		flipper.animationStart();
		flipper.setDisplayedChild(flipper.currentPage);
	}

	/**
	 * The shown pages are on screen: the current page is noted, the pages start their actions,
	 * AutoPlay animations, microphone and shake listening; the sound follows the page, the
	 * subtitle too, and a leading device tells the others the page.
	 */
	public void onPageIndexChange() {
		GlobalSetting.currentProcedureSlice = currentProcedureSlice();
		for (int page : shownPages) {
			MotherBoard board = ProcedureSliceList.get(page).motherboard;
			board.startAction();
			board.autoPlayAnimation();
			board.autoStartMicrophone();
			board.autoStartSensor();
		}
		if (playState == GlobalSetting.PlayState.play) {
			play();
		} else if (autoplaybgmusic) {
			playSound(CurrentSlice, false);
		}
		if (subtitleView.getSubtitleDictionary() != null) {
			subtitleView.setSubtitle(subtitleView.getSubtitleDictionary().get(CurrentSlice));
		}
		// a received screenshot shows only over its own page
		screenshotView.resumeImage();
		if (Config.screenSynchronousEnable && (GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender
				|| GlobalSetting.screenSynObserveState == GlobalSetting.ScreenSynObserveState.screenSyncStateObservable)) {
			sendBroadcast(GlobalSetting.ScreenSyncMessage.screenSyncMessageJumpPage, String.valueOf(CurrentSlice));
		}
	}

	/**
	 * The editor adds a blank middle page (the book's inner page) after the current page: the
	 * pages after it move one on; jumpToNewPage shows it, withThumbnail gives it the inner page's
	 * thumbnail.
	 */
	public void plusPage(boolean jumpToNewPage, boolean withThumbnail) {
		int index = CurrentSlice + 1;
		GeneralProcedureSlice slice = IndexCreator.createProcedureSlice(context, index, Main.motherBoardWidth, Main.motherBoardHeight, 1);
		ProcedureSliceList.add(index, slice);
		SliceCount = ProcedureSliceList.size();
		for (int i = index; i < SliceCount; i++) {
			ProcedureSliceList.get(i).sliceIndex = i;
		}
		if (withThumbnail) {
			IndexCreator.addToThumbnail(slice, BitmapFactory.decodeFile(Main.loader.getFilePath(slice.sectionDictionary.get("ImageFileName").toString())));
		}
		if (jumpToNewPage) {
			jumpPage(index);
		}
	}

	// Play and sound
	/** Plays the shown pages: their sound, animations and media. */
	public void play() {
		for (int page : shownPages) {
			MotherBoard board = ProcedureSliceList.get(page).motherboard;
			board.playAnimation();
			board.autoPlayMedia();
		}
		playSound(CurrentSlice, false);
	}

	/**
	 * The book's background music follows the page: it plays (from its start when fromStart) on a
	 * page whose PlayBackgroundMusic is 1, at the page's BackgroundMusicVolume when it gives one (else
	 * the book's), and pauses on other pages.
	 */
	public void playSound(int page, boolean fromStart) {
		MusicController music = backgroundMusicController;
		if (music.SoundPlayer == null) {
			return;
		}
		HashMap<String, Object> slice = ProcedureSliceList.get(page).procedureSliceDictionary;
		if ("1".equals(slice.get("PlayBackgroundMusic"))) {
			Object volume = slice.get("BackgroundMusicVolume");
			music.setSoundVolume(volume != null ? Float.parseFloat(volume.toString()) : Main.main.indexXmlPaser.getBackgroundMusicVolume());
			music.playSound(fromStart);
		} else if (music.SoundPlayer.isPlaying()) {
			music.SoundPlayer.pause();
		}
	}

	/** The current page's PlayBackgroundMusic (0 when it has none). */
	public int getPlayBackgroundMusic() {
		Object value = currentProcedureSlice().procedureSliceDictionary.get("PlayBackgroundMusic");
		return value == null ? 0 : Integer.parseInt(value.toString());
	}

	/** A video plays: the music that plays pauses until resumeAllMusic. */
	public void keepAllMusicAndStop() {
		backgroundMusicController.turnOffSound();
		additionMusicController.turnOffSound();
	}

	public void resumeAllMusic() {
		backgroundMusicController.turnOnSound();
		additionMusicController.turnOnSound();
	}

	/** A blow into the microphone plays the shown pages' Blow animation sets. */
	public void playBlowAnimation() {
		for (int page : shownPages) {
			ProcedureSliceList.get(page).motherboard.playBlowAnimation();
		}
	}

	/**
	 * The recording panel's start and stop: start records the microphone into a new file of the
	 * book's Recording folder, named by the time; stop ends that recording.
	 */
	public void recordingVoiceController() {
		if (mediaRecorder == null) {
			File folder = new File(Config.getTargetDirectoryPath(), "Recording");
			folder.mkdirs();
			String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".3gp";
			mediaRecorder = new MediaRecorderClass(context, new File(folder, name).getPath());
			mediaRecorder.startRecord();
		} else {
			mediaRecorder.endRecord();
			mediaRecorder = null;
		}
	}

	/** The recording panel (the toolbar's recording button pressed), at the bottom in the middle. */
	public void showMusicRecordingLayout() {
		if (musicRecordingLayout == null) {
			musicRecordingLayout = new MusicRecordingLayout(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mainLayout.addView(musicRecordingLayout, params);
			musicRecordingLayout.initial();
		}
		musicRecordingLayout.setVisibility(View.VISIBLE);
		musicRecordingLayout.bringToFront();
	}

	/** The recording panel goes (its toolbar button released), ending a recording still running. */
	public void hideMusicRecordingLayout() {
		if (musicRecordingLayout != null) {
			if (mediaRecorder != null) {
				musicRecordingLayout.stopTimer();
			}
			musicRecordingLayout.setVisibility(View.GONE);
		}
	}

	// Touch state and screenshots
	/**
	 * Applies currentTouchState: with a tool on the built pages get ready for it (ImageSection draws
	 * the pen, eraser and mask itself), with none they leave the touches to their objects; the page
	 * container shows or hides its cross-page board.
	 */
	public void adjustTouchState() {
		for (GeneralProcedureSlice slice : ProcedureSliceList) {
			if (slice.isLoaded) {
				if (currentTouchState == GlobalSetting.CurrentTouchState.none) {
					slice.motherboard.disableDraw();
				} else {
					slice.motherboard.enableDraw();
				}
			}
		}
		motherBoardContainer.adjustTouchState();
	}

	/** The screenshot button is on while a received screenshot is shown. */
	public GlobalSetting.ScreenButtonState getScreenButtonState() {
		return screenShotState == GlobalSetting.ScreenShotState.Receiver ? GlobalSetting.ScreenButtonState.on : null;
	}

	public void setScreenShotState(GlobalSetting.ScreenShotState screenShotState) {
		this.screenShotState = screenShotState;
	}

	// Pictures and videos added by the user
	/**
	 * A picture the reader took or picked, already in the book's resource folder at path, goes in
	 * the middle of the current page. It stays unsaved (a new note deletes its file) until the notes
	 * are saved into a note.
	 */
	public void addExternalPicture(String path) {
		ImageSection section = (ImageSection) currentProcedureSlice().motherboard.section;
		section.addExternalPicture(path);
		unsavedExternalUserCreateObjectList.add(section.userCreateObjectList.get(section.userCreateObjectList.size() - 1));
	}

	/** A video the editor inserts: copied to targetPath in the book (unless sourcePath is null: it is there), then put on the current page. */
	public void addExternalVideo(String sourcePath, String targetPath) {
		if (sourcePath != null) {
			FileOperation.copyFile(sourcePath, targetPath);
		}
		unsavedExternalFileList.add(new File(targetPath));
		currentProcedureSlice().motherboard.addExternalVideo(targetPath);
	}

	// User notes
	/** <book>/UserCreateObject/<current note>/UserCreateObjectDictionary.xml */
	private File noteFile() {
		return new File(Config.getTargetDirectoryPath() + File.separator + Config.userCreateObjectDirectoryName + File.separator + Main.currentNoteID,
				Config.userCreateObjectDictionaryFileName + ".xml");
	}

	/**
	 * Reads the notes of the note source and gives each page its own: the reader's current note
	 * (named in <book>/UserCreateObject/currentNote.dat) or the notes downloaded with the book
	 * (<book>/downloadSaveFile.xml).
	 */
	public void loadUserCreateObject() {
		if (noteSource == GlobalSetting.NoteSource.local) {
			File currentNote = new File(Config.getTargetDirectoryPath() + File.separator + Config.userCreateObjectDirectoryName, Config.currentNoteFileName);
			Main.currentNoteID = currentNote.exists() ? FileOperation.readDataFromFile(currentNote.getPath()).trim() : "";
			localSaveHashtable = readNotes(noteFile());
			giveNotes(localSaveHashtable);
		} else {
			downloadSaveHashtable = readNotes(new File(Config.getTargetDirectoryPath(), "downloadSaveFile.xml"));
			giveNotes(downloadSaveHashtable);
		}
	}

	/** Page number -> the page's notes, empty when the file is missing or unreadable. */
	private HashMap<String, List<HashMap<String, Object>>> readNotes(File file) {
		UserCreateObjectXmlParser parser = new UserCreateObjectXmlParser(context);
		if (file.exists()) {
			try {
				SAXParserFactory.newInstance().newSAXParser().parse(file, parser);
			} catch (Exception e) {
				DebugMessage.errorLog("Controller", "readNotes", e.toString());
			}
		}
		return parser.getHashTable();
	}

	private void giveNotes(HashMap<String, List<HashMap<String, Object>>> notes) {
		for (GeneralProcedureSlice slice : ProcedureSliceList) {
			slice.userCreateObjectDictionaryArray = notes.get(String.valueOf(slice.sliceIndex));
		}
	}

	/**
	 * Keeps the pages' notes (those on the built pages first) as the reader's own; writeFile also
	 * writes them into the current note, a new one (folder, currentNote.dat, notes database) when
	 * there is none yet; the pictures added meanwhile are then the note's (no longer unsaved).
	 */
	public void saveUserCreateObject(boolean writeFile) {
		HashMap<String, List<HashMap<String, Object>>> notes = pageNotes();
		localSaveHashtable = notes;
		if (!writeFile || (notes.isEmpty() && Main.currentNoteID.equals(""))) {
			return;
		}
		if (Main.currentNoteID.equals("")) {
			Date now = new Date();
			Main.currentNoteID = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN).format(now);
			File folder = new File(Config.getTargetDirectoryPath(), Config.userCreateObjectDirectoryName);
			new File(folder, Main.currentNoteID).mkdirs();
			FileOperation.writeStringToFile(new File(folder, Config.currentNoteFileName).getPath(), Main.currentNoteID);
			if (Main.bookData != null) {
				NoteDataOperator.Notes.insertNote(GlobalSetting.dataOpenHelper, new NoteData(Main.currentNoteID, Main.bookData.getBookID(), Main.currentNoteID,
						new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN).format(now) + " " + Utility.getString("note", "筆記")));
			}
		}
		try {
			EPubController.writeFixedLayoutNote(notes, noteFile().getPath());
		} catch (IOException e) {
			DebugMessage.errorLog("Controller", "saveUserCreateObject", e.toString());
		}
		unsavedExternalUserCreateObjectList.clear();
	}

	/** Page number -> the notes of each page that has some (those on the built pages kept first). */
	public HashMap<String, List<HashMap<String, Object>>> pageNotes() {
		HashMap<String, List<HashMap<String, Object>>> notes = new HashMap<String, List<HashMap<String, Object>>>();
		for (GeneralProcedureSlice slice : ProcedureSliceList) {
			if (slice.isLoaded) {
				slice.save();
			}
			if (slice.getUserCreateObjectDictionaryArray() != null && !slice.getUserCreateObjectDictionaryArray().isEmpty()) {
				notes.put(String.valueOf(slice.sliceIndex), slice.getUserCreateObjectDictionaryArray());
			}
		}
		return notes;
	}

	/** These notes (page number -> notes) go to the others as the text of a note file. */
	public void sendNotes(HashMap<String, List<HashMap<String, Object>>> notes) {
		String path = Config.getTargetDirectoryPath() + File.separator + "screenSyncPageNote.xml";
		try {
			EPubController.writeFixedLayoutNote(notes, path);
			sendBroadcast(GlobalSetting.ScreenSyncMessage.screenSyncMessageSyncBookNote, FileOperation.readDataFromFile(path));
		} catch (IOException e) {
			DebugMessage.errorLog("Controller", "sendNotes", e.toString());
		}
	}

	/**
	 * A follower gets the leader's notes (the text of a note file): the pages it names show those in
	 * place of their own, the pages on screen at once.
	 */
	public void syncBookNote(String noteFile) {
		File file = new File(Config.getTargetDirectoryPath(), "screenSyncPageNote.xml");
		FileOperation.writeStringToFile(file.getPath(), noteFile);
		releasePagesOtherThan(new ArrayList<Integer>());
		for (Map.Entry<String, List<HashMap<String, Object>>> page : readNotes(file).entrySet()) {
			ProcedureSliceList.get(Integer.parseInt(page.getKey())).userCreateObjectDictionaryArray = page.getValue();
		}
		showAgain();
	}

	/**
	 * Shows the other note source: from the reader's notes (kept first) to the downloaded ones, or
	 * back. The shown pages are built again with them.
	 */
	public void changeNoteSource() {
		releasePagesOtherThan(new ArrayList<Integer>());
		if (noteSource == GlobalSetting.NoteSource.local) {
			saveUserCreateObject(false);
			noteSource = GlobalSetting.NoteSource.download;
			giveNotes(downloadSaveHashtable);
		} else {
			noteSource = GlobalSetting.NoteSource.local;
			giveNotes(localSaveHashtable);
		}
		showAgain();
	}

	/** A new note: the pages lose their notes. */
	public void cleanUserCreateObject() {
		releasePagesOtherThan(new ArrayList<Integer>());
		localSaveHashtable = new HashMap<String, List<HashMap<String, Object>>>();
		giveNotes(localSaveHashtable);
		showAgain();
	}

	/** Builds the current pages again (after they were released). */
	private void showAgain() {
		shownPages.clear();
		showPage(CurrentSlice, 0);
	}

	/**
	 * The notes become a new note: each picture they show (XFileName, the files a deleted note takes
	 * with it) that an older note holds too, that is all but the unsaved ones, is copied under a name
	 * of the new note (Main.currentNoteID) for it, so deleting either note leaves the other's.
	 */
	public void copyExternalUserCreateObject() {
		List<String> unsaved = new ArrayList<String>();
		for (Object note : unsavedExternalUserCreateObjectList) {
			unsaved.add(((UserCreateObject) note).getXFileName());
		}
		for (GeneralProcedureSlice slice : ProcedureSliceList) {
			if (slice.isLoaded) {
				slice.save();
			}
			if (slice.getUserCreateObjectDictionaryArray() == null) {
				continue;
			}
			for (HashMap<String, Object> note : slice.getUserCreateObjectDictionaryArray()) {
				Object name = note.get("XFileName");
				if (name != null && !unsaved.contains(name.toString())) {
					String copy = Main.currentNoteID + "_" + name;
					FileOperation.copyFile(Main.loader.getFilePath(name.toString()), Main.loader.getFilePath(copy));
					note.put("XFileName", copy);
				}
			}
		}
	}

	/** A new note: the file of a picture added since the last save goes; false for a note not among those. */
	public boolean deleteUnsavedUserCreateObject(Object userCreateObject) {
		if (!unsavedExternalUserCreateObjectList.remove(userCreateObject)) {
			return false;
		}
		FileOperation.delFile(Main.loader.getFilePath(((UserCreateObject) userCreateObject).getXFileName()));
		return true;
	}

	// Search
	/** Each place of the keyword in the pages' text positions (one character each), with the characters that make it up. */
	public List<PDFTextDecoder.Result> startSearch(String keyword) {
		List<PDFTextDecoder.Result> results = new ArrayList<PDFTextDecoder.Result>();
		for (int slice = 0; slice < ProcedureSliceList.size() && keyword.length() > 0; slice++) {
			List<HashMap<String, Object>> characters = ProcedureSliceList.get(slice).textPositionDictionaryArray;
			if (characters == null) {
				continue;
			}
			StringBuilder text = new StringBuilder();
			for (HashMap<String, Object> character : characters) {
				text.append(character.get("content"));
			}
			for (int at = text.indexOf(keyword); at >= 0; at = text.indexOf(keyword, at + keyword.length())) {
				PDFTextDecoder.Result result = new PDFTextDecoder.Result();
				result.slice = slice;
				result.scopeDataList = characters.subList(at, at + keyword.length());
				results.add(result);
			}
		}
		return results;
	}

	/** The hand that points at a found text goes from every page. */
	public void releaseSearchObject() {
		for (GeneralProcedureSlice slice : ProcedureSliceList) {
			if (slice.motherboard != null) {
				slice.motherboard.releaseSearchObject();
			}
		}
	}

	// Screen synchronisation
	/** An object's sync message ("page,identifier,message") goes to the others through the sync service. */
	public void sendBookSyncMessage(String message) {
		MessagePackage messagePackage = syncMessagePackage();
		messagePackage.addMessageDataType(GlobalSetting.MessageDataType.messageDataTypeBookSyncMessage, message);
		MessagePackageController.sendMessageToServer(context, messagePackage);
	}

	public void sendBroadcast(GlobalSetting.ScreenSyncMessage screenSyncMessage, String message) {
		MessagePackage messagePackage = syncMessagePackage();
		messagePackage.addMessageDataTypeScreenSyncMessage(screenSyncMessage, message);
		MessagePackageController.sendMessageToServer(context, messagePackage);
	}

	/**
	 * The page container as it shows now, as a JPEG picture (GlobalSetting.ScreenshotImageByte), goes
	 * to the others, who show it over that page (ScreenshotView).
	 */
	public void sendScreenshot() {
		View pages = (View) motherBoardContainer;
		Bitmap shot = Bitmap.createBitmap(pages.getWidth(), pages.getHeight(), Bitmap.Config.ARGB_8888);
		pages.draw(new Canvas(shot));
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		shot.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
		GlobalSetting.ScreenshotImageByte = jpeg.toByteArray();
		context.sendBroadcast(MessagePackageController.serviceIntent()
				.putExtra("Message", GlobalSetting.ScreenSyncMessage.fromMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageRequestScreenshot))
				.putExtra("OptionMsg", String.valueOf(CurrentSlice))
				.putExtra("ExtraType", Integer.parseInt(GlobalSetting.MessageDataType.fromMessage(GlobalSetting.MessageDataType.messageDataTypeScreenshotImage)))
				.putExtra("HasExtraString", true));
	}

	/** The sender's messages name its book, so that a device elsewhere opens it (ServiceManager). */
	private MessagePackage syncMessagePackage() {
		MessagePackage messagePackage = new MessagePackage();
		if (GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender) {
			messagePackage.addMessageDataType(GlobalSetting.MessageDataType.messageDataTypeBookName, Config.getCurrentBookName());
		}
		return messagePackage;
	}

	// Teaching cloud
	/**
	 * The answer sheet of the teaching cloud's question: the teacher's for its correct answer, a
	 * student's for the question asked (a short-text question gets its own view instead).
	 */
	public void showMultiSelectionAnswerView(boolean isTeacher) {
		teachingCloudController.showAnswerView(isTeacher);
	}

	/** The group discussion button was released: the reader opens no group discussion, so none closes. */
	public void closeGroupDiscuss() {
	}
}
