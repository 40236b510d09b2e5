package jalsanor.hamastars.ebook;

import android.content.Context;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import jalsanor.hamastars.ebook.DualSync.DualSyncController;
import jalsanor.hamastars.ebook.EventFunction.ClickFunction;
import jalsanor.hamastars.ebook.EventFunction.RectAdjustmentPointEventFunction;
import jalsanor.hamastars.ebook.GoEzB.Controller.GoEzBController;
import jalsanor.hamastars.ebook.GoEzB.View.LayerChangeView;
import jalsanor.hamastars.ebook.GroupQuestion.ExamRevisedView;
import jalsanor.hamastars.ebook.Loader.BookmarkMenuAdapter;
import jalsanor.hamastars.ebook.Loader.ChapterMenuAdapter;
import jalsanor.hamastars.ebook.Loader.ImageCache;
import jalsanor.hamastars.ebook.Loader.SingleRowMenuAdapter;
import jalsanor.hamastars.ebook.Media.MicroPhoneController;
import jalsanor.hamastars.ebook.Media.MusicController;
import jalsanor.hamastars.ebook.MessageDialog.AlertMessage;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.MotherBoardContainer.MotherBoardContainer;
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
import jalsanor.hamastars.ebook.socket.EBookBroadcastReceiver;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.view.CloudmaterialView;
import jalsanor.hamastars.ebook.view.DrawPaint;
import jalsanor.hamastars.ebook.view.FullScreenView;
import jalsanor.hamastars.ebook.view.GalleryContainerView;
import jalsanor.hamastars.ebook.view.LoginView;
import jalsanor.hamastars.ebook.view.MaskConfirmLayout;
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
	public EBookBroadcastReceiver myBroadcastReceiver;
	public DualSyncController dualSyncController;
	public TinCanUpLoader tinCanUpLoader;
	public GoEzBController goezbController;
	public TeachingCloudController teachingCloudController;

	public Controller(Context context, String returnUrl) {
		throw new UnsupportedOperationException("not written yet");
	}

	// Set-up, called by Main in this order
	public void setMainLayout(RelativeLayout mainLayout) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setNoteSource(boolean downloadXml) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setProcedureSliceList(List<GeneralProcedureSlice> procedureSliceList) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setAlertDialog(AlertMessage alertMessage) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showAlertMessage() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setErrorMessageDialog(AlertMessage errorMessageDialog) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showErrorMessageDialog() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void initialMultiDrawingBoard() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void initialWhiteBoardEventFunction() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void initialTimeoutTimer() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void startAutoSave() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void autoDownloadNote() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void autoExam() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void requestAllBookInfo() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showCountingDownLayout() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void release() {
		throw new UnsupportedOperationException("not written yet");
	}

	// Pages
	public GeneralProcedureSlice currentProcedureSlice() {
		throw new UnsupportedOperationException("not written yet");
	}

	public GeneralProcedureSlice getIndexProcedureSlice(int index) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void InitialChangeMode(GlobalSetting.PlayMode playMode) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void updateByConfigurationChanged(GlobalSetting.PlayMode playMode, boolean triggeredByCloseButton) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void reScalingTransparentMotherBoard(int width, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void jumpPage(int page) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void jumpPageBySliceIdentifier(String sliceIdentifier) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void nextPage() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void onPageIndexChange() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void sheetToIndex(int sheet) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void plusPage(boolean flag1, boolean flag2) {
		throw new UnsupportedOperationException("not written yet");
	}

	// Play and sound
	public void play() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void playSound(int page, boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getPlayBackgroundMusic() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void keepAllMusicAndStop() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void resumeAllMusic() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void playBlowAnimation() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void recordingVoiceController() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void hideMusicRecordingLayout() {
		throw new UnsupportedOperationException("not written yet");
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

	public GlobalSetting.ScreenButtonState getScreenButtonState() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setScreenShotState(GlobalSetting.ScreenShotState screenShotState) {
		throw new UnsupportedOperationException("not written yet");
	}

	// Pictures and videos added by the user
	public void addExternalPicture(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addExternalVideo(String sourcePath, String targetPath) {
		throw new UnsupportedOperationException("not written yet");
	}

	// User notes
	public void loadUserCreateObject() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void saveUserCreateObject(boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void changeNoteSource() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void cleanUserCreateObject() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void copyExternalUserCreateObject() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean deleteUnsavedUserCreateObject(Object userCreateObject) {
		throw new UnsupportedOperationException("not written yet");
	}

	// Search
	public List<PDFTextDecoder.Result> startSearch(String keyword) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void releaseSearchObject() {
		throw new UnsupportedOperationException("not written yet");
	}

	// Screen synchronisation
	public void sendBookSyncMessage(String message) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void sendBroadcast(GlobalSetting.ScreenSyncMessage screenSyncMessage, String message) {
		throw new UnsupportedOperationException("not written yet");
	}

	// Teaching cloud
	public void showMultiSelectionAnswerView(boolean isTeacher) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void closeGroupDiscuss() {
		throw new UnsupportedOperationException("not written yet");
	}
}
