/*
 * Runs the book reader screen. onCreate reads intent extras and configuration, shows a spinner,
 * then starts a worker thread that either builds a blank three-page book (createXml) or parses the
 * book's index, question base and bookmark files (parseXml, parsePDFBookMarkXml) into a LoadedData
 * holder. When the worker finishes it posts "start" to openBookHandler on the main thread, and
 * start() copies LoadedData into a new static Controller, builds the scroll view, toolbars and
 * gallery menus, and applies the expiry, password and exam checks. Later callbacks handle
 * rotation, activity results, the back key and teardown, and exit() saves settings, sends reading
 * records and leaves the book. Static fields such as controller, loader, mainLayout and main are
 * how other classes reach this running instance.
 */
package jalsanor.hamastars.ebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import jalsanor.hamastars.R;
import jalsanor.hamastars.ebook.EnAndDecryption.AESEncryptor;
import jalsanor.hamastars.ebook.GoEzB.Controller.IndexCreator;
import jalsanor.hamastars.ebook.GroupQuestion.GroupExamHandle;
import jalsanor.hamastars.ebook.GroupQuestion.LoginHandle;
import jalsanor.hamastars.ebook.Loader.BookMarkXmlParser;
import jalsanor.hamastars.ebook.Loader.BookXmlDecoder;
import jalsanor.hamastars.ebook.Loader.BookmarkMenuAdapter;
import jalsanor.hamastars.ebook.Loader.ChapterMenuAdapter;
import jalsanor.hamastars.ebook.Loader.CommonThread;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Loader.IndexXmlPaser;
import jalsanor.hamastars.ebook.Loader.Loader;
import jalsanor.hamastars.ebook.Loader.PDFMenuAdapter;
import jalsanor.hamastars.ebook.Loader.QuestionBaseXmlPaser;
import jalsanor.hamastars.ebook.Loader.SingleRowMenuAdapter;
import jalsanor.hamastars.ebook.Loader.booksetting.BookSettingController;
import jalsanor.hamastars.ebook.MessageDialog.AlertMessage;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoardContainer.PageCurlMotherBoardContainer;
import jalsanor.hamastars.ebook.MotherBoardContainer.PageFlipperMotherBoardContainer;
import jalsanor.hamastars.ebook.NoteManagement.NoteSelectListView;
import jalsanor.hamastars.ebook.RandomQuestion.LocalRecordOperation;
import jalsanor.hamastars.ebook.RandomQuestion.RandomQuestionBook;
import jalsanor.hamastars.ebook.Record.RecordOperation;
import jalsanor.hamastars.ebook.TeachingCloud.View.MultiSelectionAnswerView;
import jalsanor.hamastars.ebook.TinCan.BooksJsonObject;
import jalsanor.hamastars.ebook.TinCan.NoteJsonObject;
import jalsanor.hamastars.ebook.TinCan.TinCanUpLoader;
import jalsanor.hamastars.ebook.Web.DownLoader;
import jalsanor.hamastars.ebook.Web.WebPage;
import jalsanor.hamastars.ebook.WhiteBoardObject.HyperLinkObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectV2;
import jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll.PictureScrollLoopingObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll.PictureScrollNormalObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll.PictureScrollObjectBase;
import jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll.PictureScrollPagingObject;
import jalsanor.hamastars.ebook.Youtube.GoogleAccount;
import jalsanor.hamastars.ebook.Youtube.UploadVideoToYoutube;
import jalsanor.hamastars.ebook.Youtube.YoutubeEventFunction;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.database.SellingBookData;
import jalsanor.hamastars.ebook.database.SellingDataOperator;
import jalsanor.hamastars.ebook.socket.EBookBroadcastReceiver;
import jalsanor.hamastars.ebook.socket.MessagePackage;
import jalsanor.hamastars.ebook.socket.MessagePackageController;
import jalsanor.hamastars.ebook.synchronism.WebCamController;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ButtonSide;
import jalsanor.hamastars.ebook.utility.GlobalSetting.NoteSource;
import jalsanor.hamastars.ebook.utility.GlobalSetting.PlatForm;
import jalsanor.hamastars.ebook.utility.GlobalSetting.PlayMode;
import jalsanor.hamastars.ebook.utility.GlobalSetting.PlayState;
import jalsanor.hamastars.ebook.utility.GlobalSetting.RecordState;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSynObserveState;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSynState;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSyncMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ToolBarDisplayMode;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.CountingDownView;
import jalsanor.hamastars.ebook.view.CustomEditText;
import jalsanor.hamastars.ebook.view.FullScreenView;
import jalsanor.hamastars.ebook.view.GalleryContainerView;
import jalsanor.hamastars.ebook.view.TimeoutDialogView;

/**
 * Lint's handler-leak warning is suppressed because openBookHandler is an anonymous Handler. Many
 * fields are static and shared with other classes. onCreate assigns them on each open, and
 * release() clears controller and mainLayout again during onDestroy.
 */
@SuppressLint("HandlerLeak")
public class Main extends Activity {
	//debug message DEV
	final String DEV = "Main";
	// View
	public static RelativeLayout mainLayout;
	/**
	 * Written by the worker thread and read by start() only after the "start" message arrives on
	 * the main thread. That ordering is what keeps start() from reading a half-filled holder.
	 */
	private LoadedData loadedData;
	/**
	 * The parse thread is interrupted by openBookHandler once "start" arrives. By then its last
	 * useful step, posting that message, has already happened.
	 */
	private Thread parseXmlThread;
	private Thread createXmlThread;
	/**
	 * fileItem, pathList and noteTitleList are parallel arrays filled by netNoteListView. Slot 0
	 * is always the local source, and slot i+1 holds note i from the list. onCreateDialog reads
	 * all three by the index the user picks.
	 */
	private CharSequence[] fileItem;
	private String[] pathList;
	private String[] noteTitleList;
	DownLoader downloader;
	/**
	 * Taken from LocalRecordOperation in onCreate when that static copy exists. parseXml then
	 * skips reading QuestionBase and builds the question book straight from this dictionary.
	 */
	private HashMap<String, Object> QuestionBaseDictionary;
	public ProgressDialog progressDialog;
	/**
	 * Recreated for each parse in parseXml and parsePDFBookMarkXml, and set back to null when
	 * parseXml finishes.
	 */
	private SAXParserFactory saxFactory;
	private SAXParser saxParser;
	public static SellingBookData bookData;
	/**
	 * Target page from the MyFavoritePage or MostErrorPage extra. MostErrorPage is read second, so
	 * it wins if both are present. start() jumps here when either flag is set.
	 */
	int Page;
	public static TwoDScrollView ScrollView;// scroll用的Layout
	private HashMap<String, Object> secondLanguageQuestionBaseDictionary;
	ArrayList<Object> questionList;
	private String randomQuestionV2Type;
	/**
	 * "off" unless the RecordState extra says otherwise. In leader-exam mode any value other than
	 * exactly "off" turns recording on.
	 */
	private String recordStateByIntent = "off";
	

	// resource
	public Document bookContain;
	public Context activity;
	/**
	 * Set at the end of start() to the moment the book became readable, not when onCreate began.
	 */
	public static long startBookTime;// 紀錄開始閱讀的時間

	// Controller
	public static Controller controller;
	public static Loader loader;
	public static BookXmlDecoder bookXmlDecoder;

	// View
	public static int statusBarHeight;

	// flag
	public int orientation;
	/**
	 * While this stays false, start() loads the user's saved objects into the book (the second
	 * flag must also be off).
	 */
	boolean isOrientation;
	/**
	 * Re-entry guard for pressBackKey. It is set on entry and cleared on every path that returns,
	 * so a second back press while one is being handled returns at once.
	 */
	private boolean isBackKeyPressed=false;

	/**
	 * Set from the hasSubtitle extra. When true, start() loads the "Subtitle.tw.xml" file into the
	 * subtitle view.
	 */
	public static boolean hasSubtitle;
	
	private CustomEditText BookDoorLockEdit;
	BookmarkMenuAdapter bookmarkMenuAdapter;
	SingleRowMenuAdapter singleRowMenuAdapter;
	//RecordOperation
	RecordOperation reO;

	// BookSetting
	public static BookSettingController bookSettingController;

	// webcam
	public static WebCamController webcamController;
   /**
    * Comes from the "rurl" extra and is handed to the Controller constructor. It is null when the
    * intent has no extras.
    */
   private String returnUrl=null;
   
	/**
	 * Points at the current instance so code without a Context can reach this activity. onCreate
	 * reassigns it on every open.
	 */
	public static Main main;
	public static EditText editTextInHyperLinkObjectForURL;

	/**
	 * Copied from loadedData in start(). A board wider than it is tall forces single-page mode
	 * there and in onConfigurationChanged, and these values size the multi-drawing board after
	 * rotation.
	 */
	public static int motherBoardWidth;
	public static int motherBoardHeight;
	
	int cameraPort;

	// Youtube API
	public static HyperLinkObject hyperLinkObjectWithYoutbePlayer = null;
	public static YouTubePlayerFragment youtubePlayerFragment;
	public static RelativeLayout youtubePlayerFragmentContainer;
	/**
	 * When true and a player exists, the back key only leaves YouTube full screen instead of
	 * leaving the book.
	 */
	public static boolean isVideoFullScreen = false;
	public static YouTubePlayer youtubePlayer;
	public static YoutubeEventFunction youtubeEventFunction;
	/**廣播接收器*/
	private YoutubeUploadBroadcastReceiver youtubeUploadBroadcastReceiver = null;
	/**
	 * Holds the video-recording result because the dialog buttons that use its Uri run later,
	 * after onActivityResult has returned.
	 */
	private Intent tmpIntent = null;// 暫存onActivityResult的intent
	
	/**
	 * Stays -1 when the extra is missing or not a number, and is passed unchanged to
	 * RandomQuestionBook.
	 */
	private int RandomQuestionNumber = -1;
	private String MyFavoriteIdentifier;
	private String MostErrorIdentifier;
	private String MostErrorCount;
	private String Rank;
	/**
	 * Reset to true in onCreate so a page-turn lock left by an earlier book does not carry over.
	 */
	public static boolean TurnPageEnable=true;
	public static String currentNoteID="";
	public static boolean isOpening;
	private boolean examinesRecord;
	RelativeLayout.LayoutParams layerChangeViewParams;
	private float scaleRatio;
	/**
	 * Ensures the screen-sync receiver is registered at most once per instance. onDestroy
	 * unregisters only when this is true.
	 */
	private boolean screenSynchronousHasRegistered = false;
	private RelativeLayout timeoutTouchEventLayer;
	final int screenShotSynTimer=3;
	private Thread screenShotSynThread;
	private Runnable screenShotSyn_Runnalbe;
	Handler socketHandler;
	
	/**
	 * Built during parseXml for question books. Its lists are released and the field is nulled
	 * before parseXml returns.
	 */
	RandomQuestionBook emptyBook;
	public CountingDownView countingDownView = null;
	LocalRecordOperation localRecordOperation;
	
	/**
	 * Worker body for a new empty book. It builds the three default slices, then posts "start" so
	 * the main thread continues the same way as after parsing.
	 */
	private Runnable createXmlRunnable = new Runnable() {
		@Override
		public void run() {
			createXml();
			sendMessageToOpenBookHandler("start", null);
		}
	};

	/**
	 * The order matters: the index parse creates the slice list whose size is then passed to
	 * bookSettingController.loadXML. An exception in any step skips the later ones, but "start" is
	 * still posted so the spinner always closes.
	 */
	private Runnable parseXmlRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				parseXml();
				parsePDFBookMarkXml();
				bookSettingController.loadXML(loadedData.ProcedureSliceList.size());
			} catch (Exception e) {
				Log.e(DEV, "parseXml error " + e.toString());
			}
			sendMessageToOpenBookHandler("start", null);
		}
	};
	
	/**
	 * The Handler was created while the activity object was built on the main thread, so its
	 * messages run there. This is how the worker threads hand control back to the UI thread.
	 */
	private void sendMessageToOpenBookHandler(String type, String extraData) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("type", type);
		data.putString("extraData", extraData);
		msg.setData(data);
		openBookHandler.sendMessage(msg);
	}
	
	/**
	 * Handles two message types. "VersionError" is posted from inside parseXml before the runnable
	 * posts "start", so when both are sent the error dialog is processed first.
	 */
	private Handler openBookHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.getData().getString("type").equals("start")) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// The worker has already posted its final message, so this only asks a finished or
				// finishing thread to stop.
				if (parseXmlThread != null) {
					parseXmlThread.interrupt();
				}
				// Must be built before start(), because start() copies loadedData.recordOperation
				// into the controller and initialRecord_A then writes to it.
				reO = new RecordOperation(activity);
				reO.initial();
				loadedData.recordOperation=reO;
				start();
			}else if (msg.getData().getString("type").equals("VersionError")) {
				progressDialog.dismiss();
				String fileVersion = msg.getData().getString("extraData");
				String message = "";
				
				// extraData is the raw OS list from the index, separated by semicolons. For
				// example "HTML5;Desktop" becomes the message "\nHTML5\nDesktop".
				String[] targetOS = null;
				if (fileVersion != null && !fileVersion.equals("")) {
					targetOS = msg.getData().getString("extraData").split(";");
				}

				if (targetOS != null && targetOS.length > 0) {
					for (int i = 0; i < targetOS.length; i++) {
						message += "\n" + targetOS[i];
					}
				}

				// A list that mentions html5 in any letter case opens the book's index.html in
				// WebPage instead of the native reader, and this activity closes.
				if (message.toLowerCase().contains("html5")) {
					GlobalSetting.webURL = "file://" + Config.getTargetDirectoryPath() + File.separator + "index.html";
					Intent intent = new Intent();
					intent.setClass(activity, WebPage.class);
					startActivity(intent);
					finish();
				}
				else{
					// Any other mismatch shows a dialog that cannot be cancelled. Its only button
					// tears the activity down, so an unsupported book never reaches start().
					AlertDialog.Builder alert = new AlertDialog.Builder(activity);
					TextView tv = new TextView(activity);
					tv.setText(Utility.getString("fileVersionErrorMsg", "檔案版本錯誤!"));
					tv.setTextSize(25);
					tv.setGravity(Gravity.CENTER);
					alert.setCustomTitle(tv);
					
					if (!message.equals("")) {
						alert.setMessage(Utility.getString("fileOnlySupport", "此檔案只適用於") + message);
					}
					alert.setPositiveButton(Config.StringsDic.get("okMsg"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// onDestroy is called directly so the controller, timers and receivers
							// are released before finish() begins.
							onDestroy();
							finish();
						}
					});
					alert.setCancelable(false);
					alert.show();
				}
			}
			super.handleMessage(msg);

		}
	};

	/**
	 * Sets up global state and the root layout, then hands the slow book loading to a worker
	 * thread. The rest of the opening happens in start(), once the worker posts "start".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(DEV, "onCreate");
		
		// If the process's global values were reset while in the background, the app is restarted
		// instead of opening a book with missing state.
		if(GlobalSetting.valueHasBeenReseted){
			Utility.restartApp(this);
			return;
		}

		isOpening = true;
		TurnPageEnable=true;
		isBackKeyPressed=false;
		activity = this;
		main = this;
		getIntentInfo();
		
		// A single-book build needs one row in the book table. When none exists a default record
		// is inserted, otherwise the first stored row is reused.
		if (Config.resourceIsSingleBook) {
			 List<?> list = SellingDataOperator.Books.lookupData(GlobalSetting.dataOpenHelper);// 載入圖書資料
			 if(list==null||list.size()==0){
				 bookData=new SellingBookData(1, "", -1, "", "", "", "", 0, "", "", "", "", "0","", "", "", false, "Y", "N", "0", "",
							"");
				 SellingDataOperator.Books.insert(GlobalSetting.dataOpenHelper, bookData);
			 }else{
				 bookData=(SellingBookData) list.get(0);
			 }
		}
		
		// FLAG_SECURE blocks screenshots and screen recording of this window when the
		// configuration disallows them.
		if (!Config.isScreenshotEnable) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		// Question data left in LocalRecordOperation's static fields is reused, so parseXml can
		// skip reading QuestionBase again.
		if (LocalRecordOperation.QuestionBaseDictionary != null) {
			QuestionBaseDictionary = LocalRecordOperation.QuestionBaseDictionary;
		}
		if(LocalRecordOperation.secondLanguageQuestionBaseDictionary != null){
			secondLanguageQuestionBaseDictionary = LocalRecordOperation.secondLanguageQuestionBaseDictionary;
		}
		if(LocalRecordOperation.questionList != null){
			questionList = LocalRecordOperation.questionList;
		}
		// These global flags are reset on every open, so a random-question or dual-sync state from
		// a previous book does not leak in. parseXml sets isRandomQuestion again when it applies.
		GlobalSetting.isRandomQuestion = false;
		GlobalSetting.isGestureTurnPageEnabled = true;
		GlobalSetting.isDualSyncEnabled = false;
		SharedPreferences prefs = this.getSharedPreferences(Config.sharedPreferenceName, MODE_PRIVATE);
		// The stored toolbar version picks the panel color: 1 translucent black, 2 dark grey, 3
		// light grey. Any other value keeps whatever color was already set.
		GlobalSetting.toolBarButtonVersion = prefs.getInt("toolBarButtonVersion", 1);
		if (GlobalSetting.toolBarButtonVersion == 1) {
			GlobalSetting.toolBarPanelColorString = "#B2000000";
		}
		else if(GlobalSetting.toolBarButtonVersion ==2){
			GlobalSetting.toolBarPanelColorString = "#3d3d3d";
		}
		else if(GlobalSetting.toolBarButtonVersion ==3){
			GlobalSetting.toolBarPanelColorString = "#d3d3d3";
		}

		// The screen size is captured before layout. start() compares the two values to place the
		// toolbar on the left or the top.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Config.ScreenWidth = display.getWidth();
		Config.ScreenHeight = display.getHeight();

		// Android requires requestWindowFeature before setContentView, which is why the no-title
		// request comes ahead of the setContentView call below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Build.VERSION.SDK is a string, so it is parsed to an int here. Config.setPlatForm then
		// decides phone or tablet from it.
		Config.osVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		Config.PackageName = getPackageName();
		Config.setPlatForm(Config.osVersion, this);
		Config.setVersion(getPackageName(),this);
		Config.setStrings(this);

		new CommonThread();

		// When the global tag is in use it overrides the single-book flag. This runs after the
		// single-book database lookup above has already used the old value.
		if (Config.useGlobalResourceIsSingleBookTAG) {
			Config.resourceIsSingleBook = GlobalSetting.globalResourceIsSingleBookTAG;
		}

		 // Kept for galleryContainer.initial in initialGallery.
		 scaleRatio = CheckDeviceLayout.scaledRatioByDpi();

		// Hardware acceleration is requested only on API 11 and later.
		if (Config.osVersion >= 11) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		if (Config.screenKeepOnEnable) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// Read once here. start() uses it to choose single or double pages, while later rotations
		// go through onConfigurationChanged instead.
		orientation = this.getResources().getConfiguration().orientation;

		// Root container for every view the reader adds: the scroll view, the toolbars, the
		// full-screen and timeout overlays.
		mainLayout = new RelativeLayout(this);
		this.setContentView(mainLayout);

		// Youtube API
		if (Config.usingYoutubeAPI) {
			// The container gets the id R.id.youtube_player before the fragment is added under
			// that id. The fragment commit runs asynchronously, so the container is already
			// attached to mainLayout a few lines later when the transaction executes.
			youtubePlayerFragmentContainer = new RelativeLayout(this);
			youtubePlayerFragmentContainer.setId(R.id.youtube_player);

			youtubePlayerFragment = YouTubePlayerFragment.newInstance();

			getFragmentManager().beginTransaction().add(R.id.youtube_player, youtubePlayerFragment).commit();
			youtubeEventFunction = new YoutubeEventFunction();
			youtubePlayerFragment.initialize(Config.StringsDic.get("developerKey"), youtubeEventFunction);

			// 將全域宣告的物件歸零
			youtubePlayer = null;
			// The static player fields are cleared because an earlier book's player would
			// otherwise survive into this one.
			hyperLinkObjectWithYoutbePlayer = null;

			mainLayout.addView(youtubePlayerFragmentContainer);
			youtubePlayerFragmentContainer.setVisibility(View.INVISIBLE);
		}

		// For the alternate cipher package, only the part of the target path after the cipher
		// directory name and its slash is kept. For example "/x/DIR/book1" becomes "book1" when
		// the directory is DIR.
		if (Config.isLeadconnCipher) {
			Config.setTargetDirectoryPath(Config.getTargetDirectoryPath().substring(Config.getTargetDirectoryPath().indexOf(Config.LeadconnCipherDir + "/") + (Config.LeadconnCipherDir + "/").length(), Config.getTargetDirectoryPath().length()));
		}

		// 設置預設背景
		Bitmap defaultBitmap = LoadAssetsImage.loadBitmap("defaultbg.jpg");
		// An empty color setting uses the bundled "defaultbg.jpg", or white if that image is
		// missing. An unparsable color string falls back the same way instead of failing.
		if (Config.bookBackgroundColor.equalsIgnoreCase("")) {
			if (defaultBitmap == null) {
				mainLayout.setBackgroundColor(Color.WHITE);
			}
			else {
				mainLayout.setBackground(new BitmapDrawable(null, defaultBitmap));
			}
		}
		else {
			try {
				mainLayout.setBackgroundColor(Color.parseColor(Config.bookBackgroundColor));
			}
			catch (IllegalArgumentException e) {
				if (defaultBitmap == null) {
					mainLayout.setBackgroundColor(Color.WHITE);
				}
				else {
					mainLayout.setBackground(new BitmapDrawable(null, defaultBitmap));
				}
			}
		}

		// These must exist before the worker starts: parseXmlRunnable calls
		// bookSettingController.loadXML, and createXml reads thumbnails through loader.
		bookSettingController = new BookSettingController(activity);
		loader = new Loader(activity);
		Config.assetManager = getAssets();

		loadedData = new LoadedData();

        // Shows the spinner that openBookHandler dismisses when "start" arrives.
        createUI();
		
		// 判斷是否為編輯模式
		if (Config.PackageName.equals("hamastars.ezbook")||FliperBookCase.IsGoEzB_BookCase) {
			// Marker files in the book directory decide the editor state: one means edit mode, one
			// records that editing is done, and one means the book is empty and must be created.
			File emptyBookFile = new File(Config.getTargetDirectoryPath() + File.separator + Config.EmptyBook);
			File editBookFile = new File(Config.getTargetDirectoryPath() + File.separator + Config.isEditBook);
			File doneEditBookFile = new File(Config.getTargetDirectoryPath() + File.separator + Config.doneEditBook);
			// In edit mode IndexCreator is set up before loading. Otherwise the done-edit marker
			// is created if missing, and a failed creation is ignored.
			if (editBookFile.exists()) {
				GlobalSetting.isEditBook = true;
				GlobalSetting.doneEditBook = false;
				new IndexCreator(this);
				
			}
			else {
				GlobalSetting.isEditBook = false;
				GlobalSetting.doneEditBook = true;
				if (!doneEditBookFile.exists()) {
					try {
						doneEditBookFile.createNewFile();
					}
					catch (IOException e) {
						
					}
				}
			}
			// An empty book is built in memory by createXml. Any other book is parsed from its
			// files.
			if (emptyBookFile.exists()) {
				createXmlThread = new Thread(createXmlRunnable);
				createXmlThread.start();
			}
			else {
				parseXmlThread = new Thread(parseXmlRunnable);
				parseXmlThread.start();
			}
		}
		else {
			// Outside the editor both edit flags are cleared and the book is always parsed.
			GlobalSetting.isEditBook = false;
			GlobalSetting.doneEditBook = false;
			parseXmlThread = new Thread(parseXmlRunnable);
			parseXmlThread.start();
		}
	}
	
    public void createUI(){
        // The spinner cannot be cancelled, so the user waits until openBookHandler dismisses it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圈圈顯示
        progressDialog.setMessage(Config.StringsDic.get("loadingpleasewait"));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

	/**
	 * Runs on the main thread after loading. The order matters: exam pages are removed before the
	 * controller takes the slice list, the controller is filled before its views are built, and
	 * page jumps happen only after the gallery and toolbars exist.
	 */
	public void start() {

		openBookHandler.removeCallbacks(parseXmlRunnable);
		// 分群考試
		if (indexXmlPaser != null) {
			// In a group exam, examInfoSetting removes the pages that were not drawn, before
			// loadedData's list reaches the controller.
			GroupExamHandle.initial();
			GroupExamHandle.setIndexXmlPaser(indexXmlPaser);

			if (GroupExamHandle.getIsExam() == true) {
				// 構築出題文案陣列
				if (indexXmlPaser.getExamInfoDictionary() != null) {
					examInfoSetting(indexXmlPaser.getExamInfoDictionary());
				}
			}
		}

		// Page mode: a landscape board is always single page. Otherwise a landscape device uses
		// double pages unless the index view mode is 1, and a portrait device uses single. For
		// example a 768x1024 board on a landscape tablet with view mode 0 opens as doublePage.
		motherBoardWidth = loadedData.motherBoardWidth;
		motherBoardHeight = loadedData.motherBoardHeight;
		// Portrait boards lock the screen to portrait when the A4 rule is enabled.
		if (motherBoardWidth < motherBoardHeight && Config.inforcePortraitScreenOnA4Size) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (motherBoardWidth > motherBoardHeight) {
			Config.initialPlayMode = GlobalSetting.PlayMode.singlePage;
		}
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (indexXmlPaser.getViewMode() == 1) {
				Config.initialPlayMode = GlobalSetting.PlayMode.singlePage;
			}
			else {
				Config.initialPlayMode = GlobalSetting.PlayMode.doublePage;
			}
		}
		else {
			Config.initialPlayMode = GlobalSetting.PlayMode.singlePage;
		}

		if (Config.useSAXPaser) {
			// The turn side comes from the index's page-turn mode. createXml and question books
			// set it to "left".
			Config.setBookTurnSide(loadedData.pageTurnMode);
		}

		// A new Controller replaces any earlier static one. Every field copied below comes from
		// loadedData as the worker left it.
		controller = new Controller(activity, returnUrl);
		controller.setMainLayout(mainLayout);
		if (questionList != null) {
			controller.questionList = questionList;
			Log.d(DEV, "controller.questionList Size=" + controller.questionList.size());
		}
		//決定是否要讀取備註教材

		controller.setNoteSource(DownloadXml);

		controller.CurrentSlice = loadedData.currentSlice;
		controller.InteractSlice = loadedData.InteractSlice;
		controller.Identifier = loadedData.Identifier;
		controller.hasTextPositionDictionary = loadedData.hasTextPositionDictionary;
		controller.totalOperationCount = loadedData.totalOperationCount;
		controller.recordState = loadedData.recordState;// 設定錄放學狀態
		controller.toolBarDisplayMode = loadedData.toolBarDisplayMode;
		controller.textlocationAlreadyReadDown = loadedData.textlocationAlreadyReadDown;

		controller.ErrorCount=loadedData.ErrorCount;
		controller.autoplaybgmusic=loadedData.autoplaybgmusic;
		controller.LayoutDirection=loadedData.LayoutDirection;
		
		// An empty or missing Type extra leaves the controller's own default in place.
		if(randomQuestionV2Type!=null&&!randomQuestionV2Type.equals("")){
			controller.randomQuestionV2Type = randomQuestionV2Type;
		}
		controller.recordOperation = loadedData.recordOperation;
		// Needs controller.recordOperation, which is assigned on the line before, and
		// initialRecord_A writes the opening metadata into it.
		initialRecord_A();
		controller.serialNumList=loadedData.serialNumList;
		
		//QuestionPool:把PDF標籤的名字和頁數載下
		controller.pdfbookMarkList=loadedData.pdfbookMarkList;
 
		
		// The question dictionary reaches the controller only in random-question builds.
		if(Config.randomQuestion){ 
			controller.QuestionBaseDictionary = loadedData.QuestionBaseDictionary;
		}
		
		if (loadedData.thumbnailView != null) {
			controller.thumbnailView = loadedData.thumbnailView;
			Log.d(DEV, "loadedData.thumbnailView!=null");
		}
		else {
			Log.d(DEV, "loadedData.thumbnailView=null");
		}

		if (Config.useSAXPaser) {
			// With the SAX loader the controller also gets the slice list, the affect groups and
			// the table built from them, and it shows any alert or error dialog the parser
			// collected.
			controller.setProcedureSliceList(loadedData.ProcedureSliceList);
			controller.AffectGroupDictionary = loadedData.AffectGroupDictionary;
			controller.affectTable = new AffectTable(controller.AffectGroupDictionary); // AffectTable

			// AlertMessage
			controller.setAlertDialog(loadedData.alertMessage);
			controller.showAlertMessage();

			if (loadedData.errorMessageDialog != null) {
				controller.setErrorMessageDialog(loadedData.errorMessageDialog);
				controller.showErrorMessageDialog();
			}
		}

		// The checks run in order: evaluation days, trial end (ignored when an online validation
		// service is used), then reading due day. The first one that fails shows a dialog whose
		// only button closes the book. isInvalidEndTrail is evaluated only when the first check
		// passes.
		if (indexXmlPaser != null) {
			if(isDaysToEvaluate()){
				Log.d("bookOutOfDate", "DaysToEvaluate");
				showOutOfDateMsg();
			}else if(isInvalidEndTrail() && !Config.validationservice){
				Log.d("bookOutOfDate", "InvalidEndTrail");
				showOutOfDateMsg();
			}else if(isReadingDueDay()){
				Log.d("bookOutOfDate", "ReadingDueDay");
				showOutOfDateMsg();
			}
		}

		// IndexXmlParser
		if (indexXmlPaser != null && indexXmlPaser.getWatermark() != null) {
			// This runs after the expiry checks, so a watermark replaces the 1 or -1 that
			// isInvalidEndTrail may have stored in CheckExpireDay.
			GlobalSetting.CheckExpireDay = 2;
			controller.WatermarkStr = indexXmlPaser.getWatermark();
			controller.WatermarkType = indexXmlPaser.getWatermarkType();
			controller.WatermarkHorizontalAlignment = indexXmlPaser.getWatermarkHorizontalAlignment();
			controller.WatermarkVerticalAlignment = indexXmlPaser.getWatermarkVerticalAlignment();
			controller.watermarkImageHashMap = indexXmlPaser.getWatermarkImageHashMap();
		}
		
		if (indexXmlPaser != null && indexXmlPaser.getCenterWatermark() != null) {
			controller.CenterWatermarkStr = indexXmlPaser.getCenterWatermark();
		}
		
		// 電子書防盜鎖功能
		if (Config.useeBookDoorLock && indexXmlPaser != null && Float.parseFloat(indexXmlPaser.getVersion()) >= 1.7) {
			// Only index versions of 1.7 or more, compared as floats, can carry a lock, so "1.7"
			// qualifies and "1.6" does not. The built-in password is tried first, and the user is
			// asked only when it does not unlock the book.
			String eBookDoorLock = indexXmlPaser.geteBookDoorLock();
			if (eBookDoorLock != null && !eBookDoorLock.equals("")) {
				if (!isBookDoorLock(indexXmlPaser.getIdentifier(), eBookDoorLock, "hamastar1111")) {
					showEnterBookPasswordMsg();
				}
			}
		}
		
		// Sends the open event and a first-page read event. The open timestamp is stored as
		// operating_ID so exit() can send a matching close event.
		if (Config.TinCanRecode && !FliperBookCase.IsGoEzB_BookCase) {
			if (controller.tinCanUpLoader == null) {
				controller.tinCanUpLoader = new TinCanUpLoader(this);
			}
			// The pattern yyyyMMddHHmmss gives a 14-digit timestamp, which doubles as the session
			// id.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = new Date(System.currentTimeMillis());
			String timeStamp = sdf.format(date);
			BooksJsonObject jsonObjectBookOpen = new BooksJsonObject(timeStamp, controller.CurrentSlice);
			controller.tinCanUpLoader.upLoadRecode("BooksOpen", jsonObjectBookOpen);
			SharedPreferences sp = getSharedPreferences(Config.sharedPreferenceName, MODE_PRIVATE);
			Editor editBooksClose = sp.edit();
			editBooksClose.putString("operating_ID", timeStamp);
			editBooksClose.commit();

			BooksJsonObject jsonObjectBooksRead = new BooksJsonObject(controller.CurrentSlice, 1);
			controller.tinCanUpLoader.upLoadRecode("BooksRead", jsonObjectBooksRead);

		}

		// The global auto-play switch wins. Otherwise the book's own flag decides whether playback
		// starts playing or stopped.
		if (Config.isAutoPlayAtStar) {
			controller.AutoPlayAtStar = Config.isAutoPlayAtStar;
			Log.d("Talent", "AutoPlayAtStar = true");
			controller.playState = PlayState.play;
		}
		else {
			controller.AutoPlayAtStar = loadedData.AutoPlayAtStar;
			if (controller.AutoPlayAtStar) {
				controller.playState = PlayState.play;
			}
			else {
				controller.playState = PlayState.stop;
			}
		}

		// Runs after playState is set; the music is prepared and left paused.
		loadBackGroundMusic();

		if (!isOrientation && !Config.isNewtonkids) {
			controller.loadUserCreateObject();
		}

		// 自動載入網路上的筆記教材
		if (Config.isAutoLoadNoteFromNetEnabled && Utility.isConnectingToNetwork(activity) && GlobalSetting.isLogIn) {
			// Notes are fetched from the network in the background with a hidden list view, only
			// when enabled, online and logged in.
			if (controller.noteSelectListView == null) {
				controller.noteSelectListView = new NoteSelectListView(activity);
			}
			controller.noteSelectListView.setVisibility(View.GONE);
			controller.noteSelectListView.isAutoLoadNoteFromNet = true;
			controller.noteSelectListView.startToGetNoteXmlList();
		}

		// The container is initialised before it is wrapped, and the cast must match the container
		// type the controller built for the chosen page-turn effect.
		controller.motherBoardContainer.initial();

		ScrollView = new TwoDScrollView(activity);
		if (Config.PageTurnEffectSmooth) {
			ScrollView.addView((PageFlipperMotherBoardContainer) controller.motherBoardContainer);
		}
		else {
			ScrollView.addView((PageCurlMotherBoardContainer) controller.motherBoardContainer);
		}

		// FullScreenView
		controller.fullScreenView = new FullScreenView(activity);
		// The full-screen view starts hidden and white. It is brought to the front later, after
		// the gallery is built, so it sits above the other layers.
		controller.fullScreenView.setBackgroundColor(Color.WHITE);
		controller.fullScreenView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		controller.fullScreenView.setVisibility(View.GONE);

		mainLayout.addView(controller.fullScreenView);

		//確定按鈕要放在左側直排還是上方平排
		if(Config.ScreenWidth > Config.ScreenHeight){
			// A wider screen puts the button bar on the left, a taller one puts it on top.
			Config.buttonSide = ButtonSide.left;
		}else{
			Config.buttonSide = ButtonSide.top;
		}
		
		// Clearing the cached button arrays makes initialToolBar build the toolbar fresh for this
		// book.
		GlobalSetting.toolBarButtonArrays = null;
		GlobalSetting.toolBarButtonId = null;
		controller.toolBarController.initialToolBar();
		
		// The page area is placed below the top toolbar and to the right of the side toolbar, so
		// it fills whatever space the bars leave.
		RelativeLayout.LayoutParams scrollParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		scrollParam.addRule(RelativeLayout.BELOW, controller.topToolBarScroll.getId());
		scrollParam.addRule(RelativeLayout.RIGHT_OF, controller.toolBarScroll.getId());
		mainLayout.addView(ScrollView, scrollParam);
		
		// button
		if(controller.toolBarFlipper != null){
			// The toolbar is brought above the page area and is hidden when the configuration says
			// so.
			controller.toolBarFlipper.bringToFront();
			if (Config.hideToolBar) {
				controller.toolBarFlipper.setVisibility(View.GONE);
			}
		}
		
		// 初始化牆線白板
		controller.initialMultiDrawingBoard();
		// The board is raised only when its toolbar button exists.
		if(controller.buttonController.multiDrawingButton != null)
			controller.multiDrawingBoard.bringToFront();
		
		controller.initialWhiteBoardEventFunction();

		//優化使用者介面
		InitialLayoutView.getSelf().setContext(this);
		// InitialLayoutView builds its views against this activity before the gallery, which
		// relies on controller views such as galleryContainer.
		InitialLayoutView.getSelf().initialAll();// 初始化所有View
		// Any exception while building the gallery menus is swallowed, so opening continues with
		// whatever menus were built.
		try {

			initialGallery();
		}
		catch (Exception e) {

		}

		controller.singleRowMenuAdapter = singleRowMenuAdapter;

		// fullScreenView

		controller.fullScreenView.bringToFront();
		startBookTime = System.currentTimeMillis();// 紀錄開始閱讀時間

		// 我的最愛
		if (GlobalSetting.isMyFavorite || GlobalSetting.isMostError) {
			// A favorite or most-error launch jumps to Page, which getIntentInfo read from the
			// matching extra.
			Log.d(DEV, "myFavorite jumpPage:" + Page);
			controller.jumpPage(Page);
		}

		// autoDownloadNoteDone keeps the automatic note download to one run per LoadedData.
		if (Config.autoDownloadNote && !loadedData.autoDownloadNoteDone) {
			controller.autoDownloadNote();
			loadedData.autoDownloadNoteDone = true;
		}

		if (Config.touchHintEnable) {
			// The hint view is added hidden. The controller shows it when touches need a hint.
			mainLayout.addView(controller.touchStateHint);
			controller.touchStateHint.setVisibility(View.GONE);
		}

		controller.startAutoSave();
		// 觸控時重設逾時計時
		if (Config.timeoutEnable) {
			// A transparent full-screen layer on top of everything resets the idle countdown on
			// each touch. Its listener returns false, so the touch still reaches the views below.
			// For example a 1.5 minute limit resets timerCount to 90 seconds.
			timeoutTouchEventLayer = new RelativeLayout(this);
			mainLayout.addView(timeoutTouchEventLayer,new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
			timeoutTouchEventLayer.setBackgroundColor(Color.TRANSPARENT);
			timeoutTouchEventLayer.bringToFront();
			timeoutTouchEventLayer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					GlobalSetting.timerCount = (int) (GlobalSetting.timeOutMinute * 60);
					return false;
				}
			});

			// The timeout dialog is added above the touch layer and stays hidden until the
			// controller's timer fires.
			controller.timeoutDialogView = new TimeoutDialogView(this);
			mainLayout.addView(controller.timeoutDialogView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			controller.initialTimeoutTimer();// 初始化計時器
			controller.timeoutDialogView.setVisibility(View.GONE);
		}

		if (Config.detectingTouchTimeOut) {// 控制触控回到登入页面的计时
			// A second full-screen layer resets the login-return countdown to 1800 on each touch,
			// again returning false so the touch passes through.
			RelativeLayout tempLayout = new RelativeLayout(this);
			tempLayout.bringToFront();
			tempLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					GlobalSetting.meetingHubTouchTimeoutCountdown = 1800;
					return false;
				}
			});
			mainLayout.addView(tempLayout,new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
		}
		// Loads the saved screenshot for index 0 when the book opens.
		controller.screenshotView.setImage(0, null);// 在初始化时讀取截圖
		// Jumps run in this order: favorite or most-error page, last reading page, then the
		// JumpPage extra. The last one that applies decides the page shown.
		if (Config.loadLastReadingPage) {
			controller.jumpPage(bookSettingController.getLastReadingPage());
		}

		Activity tempActivity = (Activity) activity;
		Intent intent = tempActivity.getIntent();
		if (intent != null) {
			Bundle b = intent.getExtras();// 取得prama裡所有物件
			if (b != null && b.containsKey("JumpPage")) {// 跳至指定頁碼
				// A JumpPage past the end is clamped to the last slice. With 10 slices, a request
				// for 12 opens index 9.
				int targetPage = b.getInt("JumpPage");
				Log.d(DEV, "extraBundle targetPage = " + targetPage + " total Page=" + controller.ProcedureSliceList.size());
				if (targetPage < controller.ProcedureSliceList.size()) {
					controller.jumpPage(targetPage);
				}
				else {
					controller.jumpPage(controller.ProcedureSliceList.size() - 1);
				}
			}
		}
		
		// The subtitle file is loaded once, after the page area exists.
		if(hasSubtitle){
			controller.subtitleView.loadSubtitleFile("Subtitle.tw.xml");
		}
		
		// A portrait book with a default scale above 1 is enlarged, and full-resolution images are
		// loaded for the current slice and slice 1. The view then scrolls right by three quarters
		// of the container's left offset.
		if (motherBoardWidth < motherBoardHeight && Config.a4bookDefaultScaleSize > 1) {
			Log.d(DEV, "a4bookDefaultScaleSize => "+Config.a4bookDefaultScaleSize);
			controller.motherBoardContainer.reSizeBook(Config.a4bookDefaultScaleSize);
			if (Config.loadScaleImage) {
				controller.motherBoardContainer.loadOriginImage();
				if (controller.ProcedureSliceList.size() > 1) {
					controller.ProcedureSliceList.get(1).motherboard.loadOriginImage();
				}
			}
			ScrollView.superScrollTo((int) (controller.motherBoardContainer.getParamsLeft() * 0.75), 0);
		}
		
		if (Config.screenSynchronousEnable) {
			// 將controller的廣播接收器與Main的廣播發送器做連結
			
			if(controller!=null && !screenSynchronousHasRegistered){
				// The receiver is registered once per instance under "<package>MAIN_RECEIVER". The
				// flag set here tells onDestroy to unregister it.
				try{
					controller.myBroadcastReceiver = new EBookBroadcastReceiver(activity);
					registerReceiver(controller.myBroadcastReceiver, new IntentFilter(Config.PackageName +"MAIN_RECEIVER"));
					screenSynchronousHasRegistered = true;
				}catch(Exception e){
					Log.e(DEV, e.toString());
				}
			}

			// A sender or observable device broadcasts its current page so the other devices catch
			// up, then asks for all book info.
			if(GlobalSetting.screenSynState == ScreenSynState.screenSynStateSender || GlobalSetting.screenSynObserveState == ScreenSynObserveState.screenSyncStateObservable){
				controller.sendBroadcast(ScreenSyncMessage.screenSyncMessageJumpPage, String.valueOf(controller.CurrentSlice));//要求即時更新頁碼
			}
			
			controller.requestAllBookInfo();
		}

		// 如果是考試，開始計時
		if (GroupExamHandle.getIsExam() == true) {
			// Exams show the countdown. On an upload platform the timer waits for the exam login
			// when the user is not logged in yet, otherwise it starts at once.
			if (GroupExamHandle.recordUploadHandler == null) {
				if (GroupExamHandle.isUploadPlatform() == true) {
					controller.showCountingDownLayout();
					if (GlobalSetting.isLogIn == false) {// 登入還沒成功
						LoginHandle tmpLoginHandle = new LoginHandle(this, controller.loginViewForExam);
						
						controller.loginViewForExam.setHandler(tmpLoginHandle.loginHandler);
						controller.loginViewForExam.setVisibility(View.VISIBLE);
					}
					else
						GroupExamHandle.startTestTime();//開始計時
				}
				else {
					controller.showCountingDownLayout();
					GroupExamHandle.startTestTime();
				}
			}
			else {
				controller.showCountingDownLayout();// 準備倒數計時
				GroupExamHandle.startTestTime();
			}
		}
	}

	/** 考試設定 */
	private void examInfoSetting(HashMap<String, Object> infoDictionary) {
		// RandomQuizRange lists candidate page numbers separated by commas. RandomQuizCount of
		// them are kept at random, and every page still left in the list is removed from the book.
		int randomQuizCount = Integer.parseInt(infoDictionary.get("RandomQuizCount").toString());
		String rangeString = infoDictionary.get("RandomQuizRange").toString();
		String[] rangeStringArray = rangeString.split(",");
		List<String> slices = new ArrayList<String>(Arrays.asList(rangeStringArray));

		// Each pass drops one random entry. For example with range "2,3,4,5" and count 2, dropping
		// 3 and 5 keeps pages 3 and 5 and leaves [2,4] to remove.
		int needRemoveCount = randomQuizCount;
		while (needRemoveCount > 0 && slices.size() > 0) {
			int index = (int) (Math.random() * slices.size());
			slices.remove(index);

			needRemoveCount--;
		}// 亂數刪除頁數

		// A blank first entry means the range was empty, so nothing is removed.
		if (slices.size() > 0 && !slices.get(0).equals("") && !slices.get(0).equals(" ")) {
			// A bubble sort puts the page numbers in descending order, so removing a higher index
			// never shifts a lower one still waiting. [2,4] becomes [4,2], which removes list
			// index 3 and then index 1.
			for (int round = (slices.size() - 1); round > 0; round--) {// 由大至小排序
				for (int index = 0; index < round; index++) {
					if (Integer.parseInt(slices.get(index)) < Integer.parseInt(slices.get(index + 1))) {
						int index1 = Integer.parseInt(slices.get(index));
						slices.set(index, slices.get(index + 1));
						slices.set(index + 1, String.valueOf(index1));
					}
				}
			}
			// 刪除需要移除的頁面
			while (slices.size() > 0) {
				DebugMessage.informationLog(DEV, "examInfoSetting", "刪除 - 第 " + slices.get(0) + " 頁");
				// Page numbers start at 1 and list indexes at 0, hence the minus one.
				loadedData.ProcedureSliceList.remove(Integer.parseInt(slices.get(0)) - 1);// 因為index是從0開始
				slices.remove(0);
			}
		}

	}

	/**
	 * Posts a message whose type is name to socketHandler.
	 */
	private void sendMessage(String name, String extraData) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("type", name);
		msg.setData(data);
		socketHandler.sendMessage(msg);
	}

	/**
	 * Reads the book location and launch options from the intent. It runs in onCreate before
	 * anything uses Config's target path.
	 */
	private void getIntentInfo() {// 取得書本路徑，Intent資訊
		if(!Config.isExecutiveYuanV2){
			// The intent's data Uri sets the book directory, except in one build variant that sets
			// the path elsewhere.
			Uri uri = ((Activity) activity).getIntent().getData();
			if(uri!=null){
				Config.setTargetDirectoryPath(uri.getPath());
			}
		}
		if (this.getIntent().getExtras() != null) {
			returnUrl = this.getIntent().getExtras().getString("rurl");
			if (this.getIntent().getExtras().containsKey("bookID")) {
				bookData=SellingDataOperator.Books.getBookByBookID(GlobalSetting.dataOpenHelper, this.getIntent().getExtras().getInt("bookID"));
			}
			if (this.getIntent().getExtras().containsKey("hasSubtitle")) {
				hasSubtitle=this.getIntent().getExtras().getBoolean("hasSubtitle"); 
			}
			if (this.getIntent().getExtras().containsKey("TimeOutMinute")) {
				GlobalSetting.timeOutMinute=this.getIntent().getExtras().getDouble("TimeOutMinute"); 
				GlobalSetting.timerCount = (int) (GlobalSetting.timeOutMinute * 60);
			}
			// getBoolean returns false when the extra is absent, so DownloadXml is false unless it
			// is passed.
			DownloadXml=this.getIntent().getExtras().getBoolean("DownloadXml");
			// A non-numeric RandomQuestionNumber keeps the default of -1.
			if (this.getIntent().getExtras().containsKey("RandomQuestionNumber")) {
				try {
					RandomQuestionNumber = Integer.parseInt(this.getIntent().getExtras().getString("RandomQuestionNumber"));
				}
				catch (NumberFormatException nfe) {
					// 若無法轉型時,亦即非為數字,則直接使用預設值-1
				}
			}
			if (this.getIntent().getExtras().containsKey("RecordState")) {
				recordStateByIntent = this.getIntent().getExtras().getString("RecordState");
			}
			if (this.getIntent().getExtras().containsKey("Type")) {
				randomQuestionV2Type = this.getIntent().getExtras().getString("Type");
			}

			if (this.getIntent().getExtras().containsKey("examinesRecord")) {
				examinesRecord = this.getIntent().getExtras().getBoolean("examinesRecord");
			}
			// The favorite and most-error flags are global, and they are set or cleared on every
			// open that has extras.
			if (this.getIntent().getExtras().containsKey("MyFavoritePage")) {
				Page = this.getIntent().getExtras().getInt("MyFavoritePage");
				GlobalSetting.isMyFavorite = true;
			}
			else {
				GlobalSetting.isMyFavorite = false;
			}

			if (this.getIntent().getExtras().containsKey("MostErrorPage")) {
				Page = this.getIntent().getExtras().getInt("MostErrorPage");
				GlobalSetting.isMostError = true;
			}
			else {
				GlobalSetting.isMostError = false;
			}

			if (this.getIntent().getExtras().containsKey("MostErrorCount")) {
				MostErrorCount = this.getIntent().getExtras().getString("MostErrorCount");
			}
			if (this.getIntent().getExtras().containsKey("Rank")) {
				Rank = this.getIntent().getExtras().getString("Rank");
			}

			if (this.getIntent().getExtras().containsKey("CameraPort")) {
				cameraPort = this.getIntent().getExtras().getInt("CameraPort");
			}
		}
	}

	/**
	 * The dialog cannot be cancelled. A wrong password runs onDestroy and closes the book, while a
	 * correct one just dismisses the dialog and the book stays open.
	 */
	private void showEnterBookPasswordMsg() {// 輸入書本密碼
		controller.alertMessage = new AlertMessage(activity);
		controller.alertMessage.setTitle(Config.StringsDic.get("password"));
		controller.alertMessage.createAlertDialog();
		AlertDialog.Builder alertDialog = controller.alertMessage.getAlertDialog();
		alertDialog.setCancelable(false);
		BookDoorLockEdit = new CustomEditText(activity);
		BookDoorLockEdit.setWidth(200);
		BookDoorLockEdit.setTextSize(20);
		BookDoorLockEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		alertDialog.setView(BookDoorLockEdit);
		alertDialog.setPositiveButton(Config.StringsDic.get("okMsg"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				if (!isBookDoorLock(indexXmlPaser.getIdentifier(), indexXmlPaser.geteBookDoorLock(), BookDoorLockEdit.getText().toString())) {
					onDestroy();
					finish();
				}
			}
		});
		alertDialog.show();
	}

	/**
	 * Replaces controller.alertMessage with a dialog that cannot be cancelled, whose OK button
	 * tears down and closes the book.
	 */
	private void showOutOfDateMsg() {//顯示書本到期
		controller.alertMessage = new AlertMessage(activity);
		controller.alertMessage.setTitle((Config.StringsDic.get("bookOutOfDateMsg")));
		controller.alertMessage.createAlertDialog();
		AlertDialog.Builder alertDialog = controller.alertMessage.getAlertDialog();
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(Config.StringsDic.get("okMsg"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				onDestroy();
				finish();
			}
		});
		alertDialog.show();
	}

	/**
	 * Results are ignored unless RESULT_OK. Each request code hands the result to a controller or
	 * editor method: single pictures are copied to controller.externalPicturePath first, and
	 * multi-picture picks pass the "all_path" array on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugMessage.informationLog(DEV, "onActivityResult", "requestCode = " + Integer.toString(requestCode));
		if (resultCode == RESULT_OK) {
			if (requestCode == 199) {
				// For this code the picture is expected to be at externalPicturePath already, so
				// it is added without copying.
				controller.addExternalPicture(controller.externalPicturePath);
			}
			else if (requestCode == 198) {
				// A recorded video can be offered for YouTube upload. Declining, or running
				// without the upload option, moves the file to externalPicturePath and adds it as
				// a video object.
				tmpIntent = data;
				if (Config.uploadRecordedVideoToYoutubeEnable && Config.usingYoutubeAPI) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(Config.StringsDic.get("confirm"));
					builder.setMessage(Config.StringsDic.get("uploadToYoutube"));
					builder.setPositiveButton(Config.StringsDic.get("yesMsg"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							GlobalSetting.currentActivity = Main.this;
							controller.youtubeUploadInputView.setUploadedVideoUri(tmpIntent.getData());
							controller.youtubeUploadInputView.show();
						}
					});
					builder.setNeutralButton(Config.StringsDic.get("noMsg"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							FileOperation.moveFile(FileOperation.getRealPathFromURI(Main.this, tmpIntent.getData()), controller.externalPicturePath);
							controller.addExternalVideo(null, controller.externalPicturePath);
						}
					});
					builder.show();
				}
				else {
					FileOperation.moveFile(FileOperation.getRealPathFromURI(this, tmpIntent.getData()), controller.externalPicturePath);
					controller.addExternalVideo(null, controller.externalPicturePath);
				}
			}
			else if (requestCode == 203) {
				// The picked video's file path is read from the "_data" column. A null path shows
				// a not-found toast, and a path equal to the target is not added again.
				Uri videoUri = data.getData();
				Log.d("0609", "onActivityResult Insert_Video  single_path=" + videoUri);
				Cursor cursor = getContentResolver().query(videoUri, null, null, null, null);
				cursor.moveToNext();
				String videoPath = cursor.getString(cursor.getColumnIndex("_data"));
				cursor.close();
				if (videoPath == null) {
					new ToastMsg(activity, "檔案不存在");
				}
				else if (!videoPath.equals(controller.externalPicturePath)) {
					controller.addExternalVideo(videoPath, controller.externalPicturePath);
				}
			}
			else if (requestCode == 200) {
				// The picked file must exist. It is copied only when it is not already the target
				// file, so picking the target itself does not copy a file onto itself.
				String singlePath = data.getStringExtra("single_path");
				File pictureFile = new File(singlePath);
				String absolutePath = pictureFile.getAbsolutePath();
				if (!pictureFile.exists()) {
					return;
				}
				if (!absolutePath.equals(controller.externalPicturePath)) {
					FileOperation.copyFile(absolutePath, controller.externalPicturePath);
				}
				controller.addExternalPicture(controller.externalPicturePath);
			}
			else if (requestCode == 201) {
				controller.goezbController.showRotationSettingView(data.getStringArrayExtra("all_path"), false);
			}
			else if (requestCode == 202) {
				controller.goezbController.showPictureScrollSettingView(data.getStringArrayExtra("all_path"), false);
			}
			else if (requestCode == 204) {
				controller.goezbController.showSlideShowSettingView(data.getStringArrayExtra("all_path"), false);
			}
			else if (requestCode == 206) {
				// Adds the picture as an erasing layer to GlobalSetting's current slice when it
				// has a board, otherwise to the controller's current slice.
				String singlePath = data.getStringExtra("single_path");
				File pictureFile = new File(singlePath);
				String absolutePath = pictureFile.getAbsolutePath();
				if (!pictureFile.exists()) {
					return;
				}
				if (!absolutePath.equals(controller.externalPicturePath)) {
					FileOperation.copyFile(absolutePath, controller.externalPicturePath);
				}
				if (GlobalSetting.currentProcedureSlice != null && GlobalSetting.currentProcedureSlice.motherboard != null) {
					GlobalSetting.currentProcedureSlice.addErasingPicture(controller.externalPicturePath);
				}
				else {
					controller.currentProcedureSlice().addErasingPicture(controller.externalPicturePath);
				}
			}
			else if (requestCode == 300) {
				// The account picker's result. The chosen account is stored and saved, and the
				// pending upload starts with the title and description from the upload input view.
				if (data != null && data.getExtras() != null) {
					String accountName = data.getExtras().getString("authAccount");
					if (accountName != null) {
						GoogleAccount.googleAccountName = accountName;
						GoogleAccount.googleCredential.setSelectedAccountName(accountName);
						GoogleAccount.getSelf().saveGoogleAccount();
						UploadVideoToYoutube.getSelf().startUploadingVideoToYoutube(controller.youtubeUploadInputView.getUploadedVideoUri(),
								controller.youtubeUploadInputView.getVideoTitle(), controller.youtubeUploadInputView.getVideoDescription());
					}
				}
			}
			else if (requestCode == 205) {
				controller.goezbController.boardStyleManagementView.addMultipleStyleBoardWithImportedPictures(data.getStringArrayExtra("all_path"));
			}
			else if (requestCode == 250) {
				controller.goezbController.embeddedObjectController.addPictureToInteractiveBoard(new String[] { data.getStringExtra("single_path") },
						controller.goezbController.currentEmbeddedObject);
			}
			else if (requestCode == 251) {
				controller.goezbController.showPictureScrollSettingView(data.getStringArrayExtra("all_path"), true);
			}
			else if (requestCode == 252) {
				controller.goezbController.showSlideShowSettingView(data.getStringArrayExtra("all_path"), true);
			}
			else if (requestCode == 253) {
				controller.goezbController.showRotationSettingView(data.getStringArrayExtra("all_path"), true);
			}
			else if (requestCode == 254) {
				controller.goezbController.embeddedObjectController.editEmbeddedObject(new String[] { data.getStringExtra("single_path") },
						controller.goezbController.currentEmbeddedObject);
			}
			else if (requestCode == 255) {
				controller.goezbController.embeddedObjectController.editEmbeddedObject(data.getStringArrayExtra("all_path"),
						controller.goezbController.currentEmbeddedObject);
			}
		}
	}

	/**
	 * Re-registers the YouTube auth receiver and restores sound. It also resets the idle timer, so
	 * time spent away does not count toward the timeout.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d("LifeCycle", "onResume");
		// Same reset check as onCreate, because global values may have been cleared while the app
		// was in the background.
		if (GlobalSetting.valueHasBeenReseted) {
			Utility.restartApp(this);
			return;
		}
		GlobalSetting.currentActivity = this;
		GlobalSetting.isAppGoBackground = false;
		GlobalSetting.timerCount = (int) (GlobalSetting.timeOutMinute * 60);
		GlobalSetting.isInOutterAPP = false;
		// Registration here pairs with unregistration in onPause, so the receiver is active only
		// while the activity is in the foreground.
		if (Config.usingYoutubeAPI) {
			if (youtubeUploadBroadcastReceiver == null) {
				youtubeUploadBroadcastReceiver = new YoutubeUploadBroadcastReceiver();
			}
			IntentFilter filter = new IntentFilter("RequestAuth");
			LocalBroadcastManager.getInstance(GlobalSetting.currentActivity).registerReceiver(youtubeUploadBroadcastReceiver, filter);
		}
		if (controller != null && controller.additionMusicController != null) {
			controller.additionMusicController.turnOnSound();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("LifeCycle", "onStart");
	}

	/**
	 * Mirrors onResume: the receiver is removed, extra sound is silenced and the app is marked as
	 * in the background.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.d("LifeCycle", "onPause");
		if (Config.usingYoutubeAPI && youtubeUploadBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(youtubeUploadBroadcastReceiver);
		}
		if (controller != null && controller.additionMusicController != null) {
			controller.additionMusicController.turnOffSound();
		}
		GlobalSetting.isAppGoBackground = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("LifeCycle", "onStop");
	}

	/**
	 * Releases everything tied to this book. It may also run earlier, when the error and password
	 * dialogs call it directly before finish(). The order matters: timers and threads stop before
	 * release() clears the controller.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("LifeCycle", "onDestroy");
		// The group exam state is released first, because it is global and would otherwise carry
		// into the next book.
		GroupExamHandle.release();
		if (Config.screenSynchronousEnable) {
			// The receiver is unregistered only if start() registered it, and an exception from
			// unregistering is ignored.
			if (controller != null && screenSynchronousHasRegistered) {
				screenSynchronousHasRegistered = false;
				try {
					((Activity) activity).unregisterReceiver(controller.myBroadcastReceiver);
				}
				catch (Exception e) {
				}
				controller.myBroadcastReceiver = null;
			}
		}
		isOpening = false;
		// The teardown time is recorded in nanoseconds for other screens.
		GlobalSetting.preStateTime = System.nanoTime();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Stops the screenshot sync work on both this activity's handler and the controller's
		// thread.
		if (Config.screenSynScreenShotEnable) {
			if (socketHandler != null) {
				Log.d(DEV, "removeCallbacks(screenShotSyn_Runnalbe)");
				socketHandler.removeCallbacks(screenShotSyn_Runnalbe);
			}
			if (screenShotSynThread != null) {
				Log.d(DEV, "screenShotSynThread.interrupt");
				screenShotSynThread.interrupt();
			}
		}
		if (controller != null) {
			controller.screenShotEnable = false;
			if (controller.screenShotSynThread != null) {
				controller.screenShotSynThread.interrupt();
				controller.screenShotSynThread = null;
			}
		}
		// The global timeout timer and the controller's autosave timer are cancelled and cleared
		// so neither fires after the book closes.
		if (GlobalSetting.timeoutTimer != null) {
			GlobalSetting.timeoutTimer.cancel();
			GlobalSetting.timeoutTimer = null;
		}
		if (controller != null && controller.autoSaveTimer != null) {
			controller.autoSaveTimer.cancel();
			controller.autoSaveTimer = null;
		}
		// In this build variant the book path is cleared, so the next launch must set it again.
		if (Config.isExecutiveYuanV2) {
			Config.setTargetDirectoryPath("");
		}
		// Clears the extra-file playing flag on each image section.
		if (controller != null && controller.indexOfImageSection != null) {
			for (int i = 0; i < controller.indexOfImageSection.size(); i++) {
				if (controller.indexOfImageSection.get(i) != null) {
					controller.indexOfImageSection.get(i).isPlayingAdditionalFileObject = false;
				}
			}
		}
		// release() clears the static controller and mainLayout. Any code that runs after this and
		// reads them must allow for null.
		release();
		// In some builds tearing down also finishes the activity.
		if (Config.isOnDestroyWithFinish) {
			finish();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Handles rotation without recreating the activity. It recomputes the screen size and page
	 * mode, relays out the book, the full-screen object and the drawing board, then resumes
	 * playback.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DebugMessage.functionLog(DEV, "onConfigurationChanged");
		// Both dimensions are re-read because rotation swaps width and height.
		Config.ScreenWidth = Utility.getScreenSize(activity)[0];
		int[] screenSize = Utility.getScreenSize(activity);
		boolean canDoublePage = true;
		Config.ScreenHeight = screenSize[1];
		// Before start() runs there is no controller, so only the screen size is updated.
		if (controller == null) {
			return;
		}
		// The current mode is the starting point. A landscape board is always single page and
		// cannot show two pages.
		Config.initialPlayMode = controller.playMode;
		PlayMode previousPlayMode = Config.initialPlayMode;
		if (motherBoardWidth > motherBoardHeight) {
			Config.initialPlayMode = PlayMode.singlePage;
			canDoublePage = false;
		}
		else if (Config.ScreenWidth > Config.ScreenHeight) {
			// On a landscape screen single becomes double and exam becomes double exam, unless
			// view mode 1 forces single. For example singlePage with view mode 0 becomes
			// doublePage.
			if (previousPlayMode == PlayMode.exam) {
				Config.initialPlayMode = PlayMode.doublePageExam;
			}
			if (previousPlayMode == PlayMode.singlePage) {
				Config.initialPlayMode = PlayMode.doublePage;
			}
			if (indexXmlPaser.getViewMode() == 1) {
				Config.initialPlayMode = PlayMode.singlePage;
			}
		}
		else {
			// On a portrait screen the double modes fall back to their single forms.
			if (previousPlayMode == PlayMode.doublePageExam) {
				Config.initialPlayMode = PlayMode.exam;
			}
			if (previousPlayMode == PlayMode.doublePage) {
				Config.initialPlayMode = PlayMode.singlePage;
			}
		}
		controller.playMode = Config.initialPlayMode;
		controller.motherBoardContainer.updateByConfigurationChanged(canDoublePage);
		// An open chapter gallery is shown again at the new size. Otherwise the toolbar is
		// rebuilt.
		if (controller.galleryContainer != null && controller.galleryContainer.getVisibility() == View.VISIBLE
				&& controller.galleryContainer.currentType.equals(GalleryContainerView.Type.chapter)) {
			controller.galleryContainer.show();
		}
		else {
			controller.toolBarController.resetToolBar();
		}
		OnDeviceRotateEventFunction.onDeviceRotateEventFunction();

		// 全螢幕物件依新的螢幕尺寸重新縮放
		if (controller.fullScreenView != null && controller.fullScreenView.getVisibility() == View.VISIBLE
				&& controller.fullScreenView.getChildAt(0) != null) {
			// A full-screen video is refitted to the new screen, keeping its original size ratio.
			// The player and scroll bar are resized only when the slider controller is used.
			View childView = controller.fullScreenView.getChildAt(0);
			if (childView instanceof VideoObjectV2) {
				VideoObjectV2 videoObject = (VideoObjectV2) childView;
				RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				newParams.width = videoObject.layoutParams.width;
				newParams.height = videoObject.layoutParams.height;
				fitNewParamsToScreen(newParams);
				if (Config.useVideoController && videoObject.isSliderBar && videoObject.videoView != null) {
					videoObject.videoView.setSize(newParams.width, newParams.height);
					videoObject.scrollBar.reScale(newParams.width, videoObject.scrollBarHeight, 0, newParams.height - videoObject.scrollBarHeight);
					videoObject.setLayoutParams(newParams);
				}
				videoObject.requestLayout();
				controller.fullScreenView.requestLayout();
			}
			else if (controller.fullScreenView.childObject instanceof PictureScrollObjectBase) {
				Log.d("DeviceRotate", "PictureScrollObjectBase");
				// Picture-scroll objects are refitted the same way, and each subtype rescales its
				// images. The paging type also scrolls back to its current page and re-checks its
				// scroll position.
				PictureScrollObjectBase pictureScrollObject = (PictureScrollObjectBase) controller.fullScreenView.childObject;
				RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				newParams.width = pictureScrollObject.layoutParams.width;
				newParams.height = pictureScrollObject.layoutParams.height;
				fitNewParamsToScreen(newParams);
				if (controller.fullScreenView.childObject instanceof PictureScrollPagingObject) {
					Log.d("Devicerotate", "PictureScrollPagingObject");
					PictureScrollPagingObject pagingObject = (PictureScrollPagingObject) pictureScrollObject;
					pagingObject.reScalingImageByParams(newParams);
					pagingObject.setScrollParams(newParams);
					pagingObject.scrollviewGoToCurrentPage(newParams);
					pagingObject.detectScroll();
					pagingObject.requestLayout();
				}
				else if (controller.fullScreenView.childObject instanceof PictureScrollLoopingObject) {
					Log.d("Devicerotate", "PictureScrollLoopingObject");
					PictureScrollLoopingObject loopingObject = (PictureScrollLoopingObject) pictureScrollObject;
					loopingObject.reScalingImageByParams(newParams);
					loopingObject.setScrollParams(newParams);
					loopingObject.requestLayout();
				}
				else if (controller.fullScreenView.childObject instanceof PictureScrollNormalObject) {
					Log.d("Devicerotate", "PictureScrollNormalObject");
					PictureScrollNormalObject normalObject = (PictureScrollNormalObject) pictureScrollObject;
					normalObject.reScalingImageByParams(newParams);
					normalObject.setScrollParams(newParams);
					normalObject.requestLayout();
				}
				controller.fullScreenView.requestLayout();
			}
			controller.fullScreenView.bringToFront();
		}

		// An open answer view is rebuilt from its teacher flag and selected answer, because the
		// old view was laid out for the previous orientation.
		if (controller.multiSelectionAnswerView != null && controller.multiSelectionAnswerView.getVisibility() == View.VISIBLE) {
			controller.multiSelectionAnswerView.setVisibility(View.GONE);
			controller.multiSelectionAnswerView = new MultiSelectionAnswerView(activity, controller.multiSelectionAnswerView.isTeacher(),
					controller.multiSelectionAnswerView.getSelectedAnswer());
			controller.multiSelectionAnswerView.setVisibility(View.VISIBLE);
			mainLayout.addView(controller.multiSelectionAnswerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		}

		// 重新計算牆線白板大小
		if (controller.buttonController.multiDrawingButton != null && controller.motherBoardContainer != null) {
			// Single-page layouts fit one board inside the container. With a 1200x800 container
			// and a 1024x768 board, scale = min(800/768, 1200/1024) ≈ 1.0417, giving 1066x800
			// centred at left 67, top 0.
			if (Config.initialPlayMode != PlayMode.doublePage && Config.initialPlayMode != PlayMode.doublePageExam) {
				double scale = Math.min((double) controller.motherBoardContainer.getLayoutHeight() / motherBoardHeight,
						(double) controller.motherBoardContainer.getLayoutWidth() / motherBoardWidth);
				controller.multiDrawingBoardParams.width = (int) (motherBoardWidth * scale);
				controller.multiDrawingBoardParams.height = (int) (motherBoardHeight * scale);
			}
			else {
				// Double pages fit two boards side by side. With the same numbers, widthScale =
				// 1200/2048 = 0.5859, giving 1200x450 at left 0, top 175.
				double widthScale = controller.motherBoardContainer.getLayoutWidth() / (motherBoardWidth * 2.0);
				double scale = Math.min((double) controller.motherBoardContainer.getLayoutHeight() / motherBoardHeight, widthScale);
				controller.multiDrawingBoardParams.width = (int) (motherBoardWidth * 2 * scale);
				controller.multiDrawingBoardParams.height = (int) (motherBoardHeight * scale);
			}
			controller.multiDrawingBoardParams.leftMargin = (controller.motherBoardContainer.getLayoutWidth() - controller.multiDrawingBoardParams.width) / 2;
			controller.multiDrawingBoardParams.topMargin = (controller.motherBoardContainer.getLayoutHeight() - controller.multiDrawingBoardParams.height) / 2;
		}
		// Exam mode is re-applied and playback restarted, so media paused by the relayout resumes.
		controller.autoExam();
		if (controller.playState == PlayState.play) {
			controller.play();
		}
	}

	// 等比例縮放並置中於螢幕
	private void fitNewParamsToScreen(RelativeLayout.LayoutParams params) {
		// The smaller of the two ratios keeps the whole object on screen. On a 1920x1080 screen a
		// 640x480 object scales by min(3, 2.25) = 2.25 to 1440x1080, with left margin 240 and top
		// margin 0.
		float scale = Math.min((float) Config.ScreenWidth / params.width, (float) Config.ScreenHeight / params.height);
		int newWidth = (int) (params.width * scale);
		int newHeight = (int) (params.height * scale);
		params.width = newWidth;
		params.height = newHeight;
		params.leftMargin = (Config.ScreenWidth - newWidth) / 2;
		params.topMargin = (Config.ScreenHeight - newHeight) / 2;
	}

	/**
	 * Releases the controller and clears the two static references. The next book's onCreate and
	 * start() assign them again.
	 */
	public void release() {
		openBookHandler.removeCallbacks(parseXmlRunnable);
		if (controller != null) {
			Log.d(DEV, "controller!=null");
			controller.release();
			controller = null;
		}
		else {
			Log.d(DEV, "controller is null");
		}
		mainLayout = null;
	}

	/**
	 * Routes the back button through pressBackKey, the same path onKeyDown uses.
	 */
	@Override
	public void onBackPressed() {
		pressBackKey();
	}

	/**
	 * The back key is always consumed, because pressBackKey returns true on every path.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(DEV, "onKeyDown event=" + event);
		if (event != null && keyCode == KeyEvent.KEYCODE_BACK) {
			if (pressBackKey()) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each back press closes only the top-most open panel. With none open it confirms leaving the
	 * book. The isBackKeyPressed flag blocks re-entry while a press is handled.
	 */
	public boolean pressBackKey() {
		if (isBackKeyPressed) {
			return true;
		}
		isBackKeyPressed = true;
		// A YouTube video in full screen only leaves full screen.
		if (youtubePlayer != null && isVideoFullScreen) {
			youtubePlayer.setFullscreen(false);
			isBackKeyPressed = false;
			return true;
		}
		// Screenshot syncing stops on any back press, even when the press only closes a panel.
		if (controller != null) {
			controller.screenShotEnable = false;
			if (controller.screenShotSynThread != null) {
				controller.screenShotSynThread.interrupt();
				controller.screenShotSynThread = null;
			}
			// 先關閉顯示中的視窗
			if (controller.cloudmaterialView != null && controller.cloudmaterialView.getVisibility() == View.VISIBLE) {
				// Panels are checked in a fixed order and the first visible one is hidden. The two
				// answer views close together, so one press never leaves the other on screen.
				controller.cloudmaterialView.setVisibility(View.GONE);
				isBackKeyPressed = false;
				return true;
			}
			if (controller.saveView2 != null && controller.saveView2.getVisibility() == View.VISIBLE) {
				controller.saveView2.setVisibility(View.GONE);
				isBackKeyPressed = false;
				return true;
			}
			if (controller.multiSelectionAnswerView != null && controller.multiSelectionAnswerView.getVisibility() == View.VISIBLE) {
				controller.multiSelectionAnswerView.setVisibility(View.GONE);
				if (controller.lesssonAnswerView != null && controller.lesssonAnswerView.getVisibility() == View.VISIBLE) {
					controller.lesssonAnswerView.setVisibility(View.GONE);
				}
				isBackKeyPressed = false;
				return true;
			}
			if (controller.lesssonAnswerView != null && controller.lesssonAnswerView.getVisibility() == View.VISIBLE) {
				controller.lesssonAnswerView.setVisibility(View.GONE);
				if (controller.multiSelectionAnswerView != null && controller.multiSelectionAnswerView.getVisibility() == View.VISIBLE) {
					controller.multiSelectionAnswerView.setVisibility(View.GONE);
				}
				isBackKeyPressed = false;
				return true;
			}
			if (controller.goezbController != null && controller.goezbController.boardStyleManagementView != null
					&& controller.goezbController.boardStyleManagementView.getVisibility() == View.VISIBLE) {
				controller.goezbController.boardStyleManagementView.hide();
				isBackKeyPressed = false;
				return true;
			}
			if (controller.goezbController != null && controller.goezbController.interactiveObjectTypeSelectionView != null
					&& controller.goezbController.interactiveObjectTypeSelectionView.getVisibility() == View.VISIBLE) {
				controller.goezbController.interactiveObjectTypeSelectionView.hide();
				isBackKeyPressed = false;
				return true;
			}
			if (controller.goezbController != null && controller.goezbController.embeddedObjectSettingView != null
					&& controller.goezbController.embeddedObjectSettingView.getVisibility() == View.VISIBLE) {
				controller.goezbController.embeddedObjectSettingView.hide();
				isBackKeyPressed = false;
				return true;
			}
			if (controller.goezbController != null && controller.goezbController.stampSelectionView != null
					&& controller.goezbController.stampSelectionView.getVisibility() == View.VISIBLE) {
				controller.goezbController.stampSelectionView.hide();
				isBackKeyPressed = false;
				return true;
			}
			if (controller.goezbController != null && controller.goezbController.dialogFrameSelectionView != null
					&& controller.goezbController.dialogFrameSelectionView.getVisibility() == View.VISIBLE) {
				controller.goezbController.dialogFrameSelectionView.hide();
				isBackKeyPressed = false;
				return true;
			}
			if (controller.paletteView != null && controller.paletteView.getVisibility() == View.VISIBLE) {
				controller.paletteView.setVisibility(View.GONE);
				isBackKeyPressed = false;
				return true;
			}
		}
		// In the editor, leaving asks for confirmation without the note-saving choice.
		if (GlobalSetting.isEditBook) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(Utility.getString("confirm", "確認"));
			builder.setMessage(Utility.getString("suretoleave", "是否離開"));
			builder.setNegativeButton(Utility.getString("cancelMsg", "取消"), null);
			builder.setPositiveButton(Utility.getString("okMsg", "確定"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					exit();
				}
			});
			builder.show();
			isBackKeyPressed = false;
			return true;
		}
		// With confirmation turned off, the book is left at once.
		if (Config.isExitBookWithoutConfirm) {
			exit();
		}
		else {
			// Every loaded slice is saved, and user objects are checked before and after the save.
			// A slice that has objects either way switches the dialog to the save-or-leave choice.
			boolean hasUserObjectAfterSave = false;
			boolean hasUserObjectBeforeSave = false;
			for (GeneralProcedureSlice slice : controller.ProcedureSliceList) {
				if (slice.getUserCreateObjectDictionaryArray() != null && slice.getUserCreateObjectDictionaryArray().size() > 0) {
					hasUserObjectBeforeSave = true;
				}
				if (slice.isLoaded) {
					slice.save();
				}
				if (slice.getUserCreateObjectDictionaryArray() != null && slice.getUserCreateObjectDictionaryArray().size() > 0) {
					hasUserObjectAfterSave = true;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(Utility.getString("confirm", "確認"));
			builder.setNegativeButton(Utility.getString("cancelMsg", "取消"), null);
			// With no user objects the dialog only asks whether to leave.
			if (!hasUserObjectAfterSave && !hasUserObjectBeforeSave) {
				builder.setMessage(Utility.getString("suretoleave", "是否離開"));
				builder.setPositiveButton(Utility.getString("okMsg", "確定"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						exit();
					}
				});
			}
			else {
				// 有使用者建立的物件時詢問是否儲存筆記
				builder.setMessage(Utility.getString("saveCheckWithExit", "是否儲存註記"));
				builder.setNeutralButton(Utility.getString("exit", "離開"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						exit();
					}
				});
				// Saving writes the user objects before leaving. The neutral button leaves without
				// that extra save.
				builder.setPositiveButton(Utility.getString("saveAndExit", "儲存並離開"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						controller.saveUserCreateObject(true);
						exit();
					}
				});
			}
			builder.show();
		}
		isBackKeyPressed = false;
		return true;
	}

	/**
	 * Leaves the book. It saves reading settings, sends the leave and close records, notifies
	 * screen sync, then goes back by the route the launch flags select.
	 */
	private void exit() {
		// The page is saved before saveXML writes the settings file.
		if (Config.loadLastReadingPage) {
			bookSettingController.setLastReadingPage(controller.CurrentSlice);
		}
		bookSettingController.saveXML();
		// The close event reuses the operating_ID that start() stored. The key is removed, and the
		// default "0" means no open event was stored, so no close event is sent.
		if (Config.TinCanRecode && !FliperBookCase.IsGoEzB_BookCase) {
			if (controller.tinCanUpLoader == null) {
				controller.tinCanUpLoader = new TinCanUpLoader(this);
			}
			BooksJsonObject jsonObjectBooksLeave = new BooksJsonObject(controller.CurrentSlice);
			controller.tinCanUpLoader.upLoadRecode("BooksLeave", jsonObjectBooksLeave);
			SharedPreferences sp = getSharedPreferences(Config.sharedPreferenceName, MODE_PRIVATE);
			Editor editBooksClose = sp.edit();
			String operatingID = sp.getString("operating_ID", "0");
			editBooksClose.remove("operating_ID");
			editBooksClose.commit();
			if (!operatingID.equals("0")) {
				BooksJsonObject jsonObjectBooksClose = new BooksJsonObject(operatingID, controller.CurrentSlice);
				controller.tinCanUpLoader.upLoadRecode("BooksClose", jsonObjectBooksClose);
			}
		}
		// Sync senders and observable devices tell the others to return to the bookcase as well.
		if (Config.screenSynchronousEnable && (GlobalSetting.screenSynState == ScreenSynState.screenSynStateSender
				|| GlobalSetting.screenSynObserveState == ScreenSynObserveState.screenSyncStateObservable)) {
			MessagePackage mp = new MessagePackage();
			mp.addMessageDataTypeScreenSyncMessage(ScreenSyncMessage.screenSyncMessageRetuenBookcase, "");
			MessagePackageController.sendMessageToServer(activity, mp);
		}
		// Returning to the web view or to the bookcase starts the bookcase screen. Returning to
		// the sales screen or the index just finishes and lets the previous screen show.
		if (GlobalSetting.isBackToWeb) {
			Intent intent = new Intent();
			intent.setClass(this, FliperBookCase.class);
			setResult(RESULT_CANCELED, new Intent());
			startActivity(intent);
			finish();
		}
		else if (GlobalSetting.getIsBackToSelling()) {
			finish();
		}
		else if (Config.getisBacktoIndex()) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		else {
			Intent intent = new Intent();
			intent.setClass(this, FliperBookCase.class);
			startActivity(intent);
			setResult(RESULT_CANCELED, new Intent());
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		// In some builds the whole process ends with exit status -1.
		System.gc();
		if (Config.systemexitEnable) {
			System.exit(-1);
		}
	}

	/**
	 * Builds the thumbnail strip, the grid, bookmark, PDF and chapter menus, then hands them to
	 * galleryContainer, which starts hidden.
	 */
	@SuppressWarnings("deprecation")
	public void initialGallery() { // 截圖區
		// Thumbnail views are passed only when the notes gallery hint is on, or when a random
		// question is shown in leader-exam mode.
		if(!Config.notesGalleryHintEnable&&(!GlobalSetting.isRandomQuestion||!Config.isLeaderExam)){
			singleRowMenuAdapter = new SingleRowMenuAdapter(activity, loadedData.thumbnail);
		}else{
			singleRowMenuAdapter = new SingleRowMenuAdapter(activity, loadedData.thumbnail, loadedData.thumbnailView);
		}
		// Column width is the thumbnail width plus a gap on each side. A width of 160 and a gap of
		// 5 give 170.
		if (Config.multiJumpPageScrollEnable) {
			controller.gridMenu = new GridView(this); //創建GridView，用在截圖區可以跳頁的地方   
			controller.gridMenu.setColumnWidth(singleRowMenuAdapter.width + (2 * singleRowMenuAdapter.gap));
			controller.gridMenu.setNumColumns(GridView.AUTO_FIT);
			controller.gridMenu.setVerticalSpacing(10);
			controller.gridMenu.setAdapter(singleRowMenuAdapter);
			controller.gridMenu.setOnItemClickListener(controller.clickFunction.GalleryClick);
			controller.gridMenu.setBackgroundColor(Color.BLACK);
			controller.gridMenu.getBackground().setAlpha(200);
		}

	
		// 書籤
		if (controller.buttonController.bookmarkImageButton != null) {
			// The bookmark grid exists only when the toolbar has a bookmark button. The same check
			// later decides whether galleryContainer receives it.
			bookmarkMenuAdapter = new BookmarkMenuAdapter(activity, loadedData.thumbnail, loadedData.thumbnailView);
			controller.bookmarkMenuAdapter = bookmarkMenuAdapter;
			controller.bookmarkMenu = new GridView(this);
			controller.bookmarkMenu.setColumnWidth(controller.bookmarkMenuAdapter.width + (2 * controller.bookmarkMenuAdapter.gap));
			controller.bookmarkMenu.setNumColumns(GridView.AUTO_FIT);
			controller.bookmarkMenu.setVerticalSpacing(10);
			controller.bookmarkMenu.setAdapter(controller.bookmarkMenuAdapter);
			controller.bookmarkMenu.setBackgroundColor(Color.BLACK);
			controller.bookmarkMenu.getBackground().setAlpha(200);
		}
		
		// The strip starts at item 2 in single-page mode and item 5 otherwise.
		controller.singleRowMenu = new Gallery(this);
		controller.singleRowMenu.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		controller.singleRowMenu.setAdapter(singleRowMenuAdapter);
		controller.singleRowMenu.setOnItemClickListener(controller.clickFunction.GalleryClick);
		controller.singleRowMenu.setBackgroundColor(Color.BLACK);
		controller.singleRowMenu.getBackground().setAlpha(200);
		if(controller.playMode==PlayMode.singlePage){
			controller.singleRowMenu.setSelection(2);
		}else{
			controller.singleRowMenu.setSelection(5);
		}
		singleRowMenuAdapter.notifyDataSetChanged();

		// QuestionPool : PDF依照章節轉換
		if (Config.multiJumpPageScrollEnable && controller.pdfbookMarkList != null) {
			// Each PDF entry expands the last LinearLayout child of the tapped row over 500 ms,
			// instead of jumping to a page.
			controller.pdfMenu = new ListView(this);
			PDFMenuAdapter pdfMenuAdapter = new PDFMenuAdapter(activity, controller.pdfbookMarkList);
			controller.pdfMenu.setAdapter(pdfMenuAdapter);

			controller.pdfMenu.setBackgroundColor(Color.BLACK);
			controller.pdfMenu.getBackground().setAlpha(200);
			controller.galleryContainer.pdfMenu = controller.pdfMenu;
			controller.pdfMenu.setDivider(new ColorDrawable(Color.WHITE));
			controller.pdfMenu.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					View targetView=null;
					for(int i=0;i<((ViewGroup) arg1).getChildCount();i++){
						if(((ViewGroup) arg1).getChildAt(i) instanceof LinearLayout){
							targetView=((ViewGroup) arg1).getChildAt(i);
						}
					}
					if(targetView!=null){
						targetView.startAnimation(new ExpandAnimation(targetView,500));
					}
				}
			});
		}

		// 章節功能
		controller.chapterMenu = new ListView(this); // 整個ListView
		// Each chapter row's tag holds a 0-based page index, which the click handler parses and
		// passes to jumpPage.
		controller.chapterMenuAdapter = new ChapterMenuAdapter(activity); // 由下面得到的資料產生ListView
		controller.chapterMenu.setAdapter(controller.chapterMenuAdapter);
		controller.galleryContainer.chapterMenu = controller.chapterMenu;
		controller.chapterMenu.setDivider(new ColorDrawable(Color.WHITE));
		controller.chapterMenu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				controller.jumpPage(Integer.parseInt(view.getTag().toString()));// 點下去的時候，會跳頁到張頁面，而tag從0開始，所以得到的int，就是頁面
			}
		});
		controller.galleryContainer.singleRowMenu = controller.singleRowMenu;
		controller.galleryContainer.gridMenu = controller.gridMenu;
		if (controller.buttonController.bookmarkImageButton != null) {//若書本中的有書籤是為真
			controller.galleryContainer.bookmarkMenu = controller.bookmarkMenu;
		}
		
		// hasBookMarkXML, set by parsePDFBookMarkXml, tells the container whether bookmark data
		// exists.
		controller.galleryContainer.initial(hasBookMarkXML, scaleRatio);
		controller.galleryContainer.setVisibility(View.GONE);
		
		controller.singleRowMenuAdapter = this.singleRowMenuAdapter;
	}

	private void initialCameraImageView() {
		if (controller.cameraImageView == null) {
			controller.cameraImageView = new ImageView(activity);
			controller.cameraImageView.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams cameraViewParams = new RelativeLayout.LayoutParams(300, 200);
			cameraViewParams.leftMargin = 0;
			cameraViewParams.topMargin = 0;
		}
	}

	/**
	 * Builds and initialises a record operation and stores it in loadedData, the same steps
	 * openBookHandler runs before start().
	 */
	public boolean parseRecordXml() {
		reO = new RecordOperation(activity);
		reO.initial();
		loadedData.recordOperation = reO;
		return true;
	}

	/**
	 * Set only after a bookmark file is parsed without error.
	 */
	boolean hasBookMarkXML=false;
	/**
	 * Filled by parseXml. It stays null for books made by createXml, and start() checks it before
	 * the exam, expiry, watermark and lock steps.
	 */
	public IndexXmlPaser indexXmlPaser;
	boolean DownloadXml;
	
	private boolean createXml() {
		List<GeneralProcedureSlice> procedureSliceList;
		
		// A new book uses a 1024x768 board with three slices: a home page, one inner page and an
		// end page, created as types 0, 1 and 2.
		int width = 1024;
		int height = 768;
		procedureSliceList = new ArrayList<GeneralProcedureSlice>();
		
		// The new book's metadata starts empty.
		GlobalSetting.newBookName = "";
		GlobalSetting.newBookAuthor = "";
		GlobalSetting.newBookPurpose = "";
		GlobalSetting.newBookIntroduction = "";
		
		for (int i=0; i<3; i++){
			GeneralProcedureSlice pSlice = null;
			if(i == 0){
				pSlice = IndexCreator.createProcedureSlice(activity, i, width, height, 0);
			}else if (i == 2) {
				pSlice = IndexCreator.createProcedureSlice(activity, i, width, height, 2);
			}else {
				pSlice = IndexCreator.createProcedureSlice(activity, i, width, height, 1);
			}
			procedureSliceList.add(pSlice);
		}
		
		// 產生欲寫入 index.dat 的資訊
		// 先產生 ProcedureSlice List
		loadedData.ProcedureSliceList = procedureSliceList;
		loadedData.motherBoardWidth = width;
		loadedData.motherBoardHeight = height;
		loadedData.thumbnail = new HashMap<>();
		// Fixed values stand in for what an index file would give: left page turn, recording off
		// and index version "1.3".
		loadedData.pageTurnMode = "left";
		loadedData.alertMessage = new AlertMessage(activity);
		loadedData.recordState = RecordState.off; // 設定錄放學狀態
		Config.indexXmlVersion = "1.3";
		// When gallery hints are on, each slice's thumbnail becomes a "#Ref-" reference into the
		// thumbnail map, holding Base64 JPEG bytes. A missing image gives an empty string.
		if (Config.notesGalleryHintEnable) {
			loadedData.thumbnailView = new HashMap<>();
			loadedData.thumbnail = new HashMap<>();
			byte[] homePageImageBytes = getThumbnailBitmap("HomePage.jpg");
			byte[] innerPageImageBytes = getThumbnailBitmap("InnerPage.jpg");
			byte[] endPageImageBytes = getThumbnailBitmap("EndPage.jpg");
		
			String homePageBase64 = homePageImageBytes == null ? "" : Base64.encodeToString(homePageImageBytes, Base64.DEFAULT);
			String innerPageBase64 = innerPageImageBytes == null ? "" : Base64.encodeToString(innerPageImageBytes, Base64.DEFAULT);
			String endPageBase64 = endPageImageBytes == null ? "" : Base64.encodeToString(endPageImageBytes, Base64.DEFAULT);
			
			for (int i = 0; i < procedureSliceList.size(); i++) {
				GeneralProcedureSlice procedureSlice = procedureSliceList.get(i);
				
				// The first and last pages get fresh random ids. Inner pages share one fixed
				// reference id, so every inner page shows the same thumbnail.
				if (i==0) {
					// 第一頁，ref file
					UUID uuid = UUID.randomUUID();
					procedureSlice.procedureSliceDictionary.put("SliceThumbnail", "#Ref-"+uuid.toString());
					loadedData.thumbnail.put(uuid.toString(), homePageBase64);
				}else if (i==2) {
					// 最後一頁，ref file
					UUID uuid = UUID.randomUUID();
					procedureSlice.procedureSliceDictionary.put("SliceThumbnail", "#Ref-"+uuid.toString());
					loadedData.thumbnail.put(uuid.toString(), endPageBase64);
				}else {
					// 其餘--->
					procedureSlice.procedureSliceDictionary.put("SliceThumbnail", "#Ref-00000000-0000-0000-0000-000000000002");
					loadedData.thumbnail.put("00000000-0000-0000-0000-000000000002", innerPageBase64);
				}
			}
		}

		
		return true;
	}
	
	private byte[] getThumbnailBitmap(String filename){
		// Reads an image through loader's path. It returns null when the file cannot be decoded.
		Bitmap bitmap = BitmapFactory.decodeFile(Main.loader.getFilePath(filename));
		if(bitmap == null){
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Images not already 160x120 are scaled to exactly that size without filtering, and the
		// result is encoded at quality 50.
		if(w != 160 || h != 120){
			bitmap = Bitmap.createScaledBitmap(bitmap, 160, 120, false);
		}
		byte[] bits = FileOperation.Bitmap2Bytes(bitmap, null, 50);
		return bits;
	}
	
	/**
	 * Loads the book index into indexXmlPaser, copies its values into loadedData and, for
	 * random-question builds, appends the generated question pages. It runs on the worker thread,
	 * so UI changes go through openBookHandler, except the orientation requests.
	 */
	public boolean parseXml() {
		try {
			// load records whether an index was read. It lets the copy step run for asset and
			// cipher books, which have no index.dat file.
			boolean load = false;
			File indexFile = null;
			// 產生SAXParserFactory
			saxFactory = SAXParserFactory.newInstance();
			saxParser = saxFactory.newSAXParser();

			String indexFilePath = null;
			indexXmlPaser = new IndexXmlPaser(activity);

			// Single-book builds read the index from assets, with separate files for phones and
			// tablets when configured.
			if (Config.resourceIsSingleBook && !Config.apkExpansionFilesEnable) {
				if (Config.resourceIsSingleBookTabletPhoneSeperate) { // 平板和手機用不同的index.xml
					if (Config.platForm == PlatForm.Phone) { // 手機讀index2.xml
						saxParser.parse(getAssets().open("index2.xml"), indexXmlPaser);
					}
					else {
						saxParser.parse(getAssets().open("index.xml"), indexXmlPaser);
					}
				}
				else {
					saxParser.parse(getAssets().open(Config.singleBookRootPath + "index.xml"), indexXmlPaser);
				}
				load = true;
				Log.d(DEV, "read data from assets");
			}
			else if (Config.isLeadconnCipher) {
				// check file exist
				if (Config.lcde == null) {
					Log.d(DEV, "Config.lcde==null");
				}
				// The alternate cipher package supplies the index as a stream. A missing stream is
				// only logged, and a parse error still counts as loaded.
				InputStream isIndex = Config.lcde.get_path_content_inputstream(Config.getTargetDirectoryPath() + "/index.xml");
				if (isIndex == null) {
					Log.e(DEV, "index.xml not found");
				}
				else {
					try {
						saxParser.parse(isIndex, indexXmlPaser);
					}
					catch (Exception e) {
						Log.e(DEV, "parse error " + e.toString());
					}
					isIndex.close();
					load = true;
				}
			}
			else {
				// The normal route reads index.dat in the book directory. A parse error is logged
				// and loading continues with whatever the parser collected.
				indexFilePath = Config.getTargetDirectoryPath() + File.separator + "index.dat";

				indexFile = new File(indexFilePath);

				Log.d(DEV, "index: " + indexFile.getAbsolutePath());
				if (!indexFile.exists() && !Config.isLeadconnCipher) {
					Log.d(DEV, "indexFile not exist");
				}
				else {
					Log.d(DEV, "indexFile exist");
					FileInputStream indexInput = new FileInputStream(indexFile);
					try {
						saxParser.parse(indexInput, indexXmlPaser);
					}
					catch (Exception e) {
						Log.e(DEV, "parse error " + e.toString());
					}

					// 是否有CIPHER.dat
					GlobalSetting.isCipherEnable = false;
					// CIPHER.dat in the resource folder marks an encrypted book. With dynamic keys
					// and cipher version "2", its contents become the AES key, and an empty file
					// falls back to the configured key.
					if (Config.cipherEnable) {
						File cipherFile = new File(Config.getTargetDirectoryPath() + File.separator + Config.ResourceDirectoryPath + File.separator + "CIPHER.dat");
						if (cipherFile.exists()) {
							GlobalSetting.isCipherEnable = true;
							
							// 判斷AESKey 是否故意修改
							if(Config.dynamicBookAESKeyEnable && Config.cipherVersion.equals("2")){
								Config.AESKey = FileOperation.readDataFromFile(cipherFile.getAbsolutePath());
								if(Config.AESKey.equals("")){
									if(Config.configDic.containsKey("AESKey")){
										Config.AESKey = Config.configDic.get("AESKey").toString();
									}
								}
							}
						}
					}

					load = true;
					Log.d(DEV, "load index.dat");
				}
			}

			Log.i(DEV, "indexXmlVersion = " + Config.indexXmlVersion);
			// The OS check is skipped for two specific package names, in edit mode and when the
			// check is disabled. A missing OS list counts as unsupported.
			if (!getPackageName().equals("TWTalent.eBook")&&!getPackageName().equals("TWTalentVer3.eBook")&&!GlobalSetting.isEditBook&&!GlobalSetting.doneEditBook&&Config.checkOSVersionEnable) { // check version
				boolean checkOS = false;
				if (indexXmlPaser.getOSVersion() != null) {

					String[] targetOS = indexXmlPaser.getOSVersion().split(";");
					if (targetOS != null && targetOS.length > 0) {
						// 目前有兩種版本看Tablet跟Phone
						if (Config.platForm == PlatForm.Tablet) {
							// Tablets accept "AndroidTablet" or "Android", phones accept
							// "AndroidPhone" or "Android". For example "AndroidPhone;Web" fails on
							// a tablet and posts VersionError.
							for (int i = 0; i < targetOS.length; i++) {
								if (targetOS[i].equals("AndroidTablet") || targetOS[i].equals("Android")) {
									checkOS = true;
									break;
								}
							}
						}
						else {
							for (int i = 0; i < targetOS.length; i++) {
								if (targetOS[i].equals("AndroidPhone") || targetOS[i].equals("Android")) {
									checkOS = true;
									break;
								}
							}
						}
					}
				}
				if (checkOS == false) {
					sendMessageToOpenBookHandler("VersionError", indexXmlPaser.getOSVersion());
				}
			}

			// The book can pin the orientation: "vertical" means portrait and "horizital", spelled
			// that way in the index, means landscape.
			if (indexXmlPaser.bookOrientation != null) {
				if (indexXmlPaser.bookOrientation.equals("vertical")) {
					((Activity) activity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				else if (indexXmlPaser.bookOrientation.equals("horizital")) {
					((Activity) activity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}

			// 依翻頁模式設定翻頁效果
			if (indexXmlPaser.flipMode != null) {
				// "slide" selects the smooth flipper container and "curl" the curl effect. Other
				// values keep the configured effect, and start() picks the container type from it.
				if (indexXmlPaser.flipMode.equals("slide")) {
					Config.showPageTurnEffect = false;
					Config.PageTurnEffectSmooth = true;
				}
				else if (indexXmlPaser.flipMode.equals("curl")) {
					Config.showPageTurnEffect = true;
					Config.PageTurnEffectSmooth = false;
				}
			}

			// These come from the parser even when no index was read, so they may overwrite
			// defaults.
			Config.indexXmlVersion = indexXmlPaser.getVersion();
			Config.operationRecordVersion = indexXmlPaser.getOperationRecordVersion();

			// The copy runs only when an index file exists or a stream was parsed.
			if (indexFile != null && indexFile.exists() || load) {
				loadedData.ProcedureSliceList = indexXmlPaser.getProcedureSliceList();
				loadedData.AffectGroupDictionary = indexXmlPaser.AffectGroupDictionary;
				loadedData.alertMessage = new AlertMessage(activity);
				loadedData.BackgroundMusicFileName = indexXmlPaser.getBackgroundMusicFileName();
				loadedData.BackgroundMusicVolume = indexXmlPaser.getBackgroundMusicVolume();
				loadedData.thumbnail = indexXmlPaser.getThumbnailList();
				loadedData.pageTurnMode = indexXmlPaser.getPageTurnMode();
				loadedData.motherBoardWidth = indexXmlPaser.getMotherBoardWidth();
				loadedData.motherBoardHeight = indexXmlPaser.getMotherBoardHeight();

				loadedData.Identifier = indexXmlPaser.getIdentifier();
				loadedData.AutoPlayAtStar = indexXmlPaser.getAutoPlayAtStar();
				loadedData.ErrorCount = indexXmlPaser.getErrorCount();
				loadedData.autoplaybgmusic = indexXmlPaser.isAutoplaybgmusic();
				loadedData.LayoutDirection = indexXmlPaser.LayoutDirection;
				// CSIM defaults to 0 when missing, empty or not a number.
				if (indexXmlPaser.getCSIM()==null||indexXmlPaser.getCSIM().equals("")) {
					GlobalSetting.isCSIM = 0;
				}
				else{
					
					try {
					GlobalSetting.isCSIM=Integer.parseInt(indexXmlPaser.getCSIM());
					}
					catch (NumberFormatException nfe) {
						// 若無法轉型時,亦即非為數字,則直接使用預設值0
						GlobalSetting.isCSIM = 0;
					}
				}// 調整CSIM 資料格式
				// A separate text-location file means positions are read later. Otherwise the
				// index's own flag is used and the positions are marked as already read.
				File textLocationFileDat = null;
				if (Config.isNewtonkids) {
					textLocationFileDat = new File(Config.lcde.mycp_data_dir + File.separator + Config.getTargetDirectoryPath() + File.separator + "textlocation.xml");
				}
				else {
					textLocationFileDat = new File(Config.getTargetDirectoryPath() + File.separator + "textlocation.dat");
				}
				if ((textLocationFileDat != null) && (textLocationFileDat.exists())) {
					loadedData.hasTextPositionDictionary = true;
				}
				else {
					loadedData.hasTextPositionDictionary = indexXmlPaser.hasTextPositionDictionary();
					loadedData.textlocationAlreadyReadDown = true;
				}
				// Recording starts off. Leader-exam mode follows the RecordState extra instead.
				loadedData.recordState = RecordState.off;
				if (Config.isLeaderExam) {
					if (recordStateByIntent.equals("off")) {
						loadedData.recordState = RecordState.off;
					}
					else {
						loadedData.recordState = RecordState.on;
					}
				}
				loadedData.toolBarDisplayMode = ToolBarDisplayMode.show;

				// The thumbnail view map is created only when gallery hints need it, and an
				// existing map is kept.
				if (Config.notesGalleryHintEnable) {
					if (loadedData.thumbnailView == null) {
						loadedData.thumbnailView = new HashMap<>();
					}
				}

			}

			// Random-question builds generate exam pages from QuestionBase. The flag that shows
			// wrong answers in the record is cleared again if parsing fails.
			if (Config.randomQuestion) {
				Config.opRecordShowWrongQuestion = true;
				try {
					QuestionBaseXmlPaser qParser = null;
					// check data
					if (loadedData != null) {
						// loadedData is assigned in onCreate before the worker starts, so this
						// branch runs and appends question slices to the parsed ones.
						Log.d(DEV, "loadedData != null");
						// QuestionBase is read only when no dictionary came from
						// LocalRecordOperation: from assets for single-book builds, otherwise from
						// QuestionBase.dat.
						if (QuestionBaseDictionary == null) {
							saxFactory = SAXParserFactory.newInstance();
							saxParser = saxFactory.newSAXParser();
							qParser = new QuestionBaseXmlPaser(activity);
							if (Config.resourceIsSingleBook) {
								saxParser.parse(getAssets().open("QuestionBase.xml"), qParser);
								Log.d(DEV, "read data from assets");
							}
							else {
								saxParser.parse(new File(Config.getTargetDirectoryPath() + File.separator + "QuestionBase.dat"), qParser);
							}
						}

						// The question book gets the saved question order, the second-language
						// dictionary and the launch options before initial() builds its slices.
						emptyBook = new RandomQuestionBook(activity);

						if(questionList != null){
							emptyBook.setQuestionList(questionList);
						}
						if(secondLanguageQuestionBaseDictionary != null){
							emptyBook.setSecondLanguageQuestionBaseDictionary(secondLanguageQuestionBaseDictionary);
						}
						emptyBook.setRandomQuestionNumber(RandomQuestionNumber);
						emptyBook.setMyFavoriteIdentifier(MyFavoriteIdentifier);
						emptyBook.setMostErrorIdentifier(MostErrorIdentifier);
						emptyBook.setMostErrorCount(MostErrorCount);
						emptyBook.setRank(Rank);

						if (QuestionBaseDictionary == null) {
							Log.d(DEV, "qParser");
							QuestionBaseDictionary = qParser.getQuestionBaseDictionary();
							emptyBook.initial(QuestionBaseDictionary);
						}
						else {
							Log.d(DEV, "by intent");
							emptyBook.initial(QuestionBaseDictionary);
						}

						// The question pages are added after the index pages, and the board size,
						// thumbnails, page turn and recording state are taken from the question
						// book.
						loadedData.ProcedureSliceList.addAll(emptyBook.getProcedureSliceList());
						loadedData.QuestionBaseDictionary = QuestionBaseDictionary;
						if (Config.isLeaderExam) {
							loadedData.motherBoardWidth = emptyBook.getMotherBoardWidth();
							loadedData.motherBoardHeight = emptyBook.getMotherBoardHeight();
						}
						else {
							loadedData.motherBoardWidth = emptyBook.getMotherBoardWidth();
							loadedData.motherBoardHeight = emptyBook.getMotherBoardHeight();
						}

						loadedData.thumbnail = emptyBook.getThumbnail();
						loadedData.thumbnailView = emptyBook.getThumbnailView();

						loadedData.pageTurnMode = "left";
						loadedData.alertMessage = new AlertMessage(activity);
						loadedData.recordState = RecordState.on; // 設定錄放學狀態

						// Leader exams follow the RecordState extra and the examinesRecord flag.
						// With examinesRecord on, both versions become "1.4". Other question books
						// always keep examination records.
						if (Config.isLeaderExam) {
							if (recordStateByIntent.equals("off")) {
								loadedData.recordState = RecordState.off;
							}
							else {
								loadedData.recordState = RecordState.on;
							}

							Config.examinesRecord = examinesRecord;
							if(examinesRecord){
								Config.indexXmlVersion = "1.4";
								Config.operationRecordVersion = "1.4";
							}
						}
						else {
							Config.examinesRecord = true;
						}

						// The ordered question list and serial numbers are kept for the
						// controller. ErrorCount becomes 1.
						loadedData.orderedQuestionList = emptyBook.getOrderedQuestionList();
						loadedData.serialNumList=emptyBook.getSerialNumList();
						loadedData.ErrorCount = 1;
						Log.d("rrr", "orderedQuestionList size=" + loadedData.orderedQuestionList.size());
						GlobalSetting.isRandomQuestion = true;

						// Leader exams use 4 toolbar buttons for favorite or most-error reviews
						// and 5 otherwise, plus one more when the language switch button is shown.
						if (Config.isLeaderExam) {
							if (GlobalSetting.isMyFavorite || GlobalSetting.isMostError) {
								Config.buttonNum = 4;
								Log.d(DEV, "isLeaderExam GlobalSetting.isMyFavorite or GlobalSetting.isMostError");
								if (controller != null && controller.buttonController.languageSwitchButton != null && GlobalSetting.showSwitchLangButton) {
									Config.buttonNum = 5;
								}
							}
							else {
								Config.buttonNum = 5;
								Log.d(DEV, "isLeaderExam normal");
								if(controller != null && controller.buttonController.languageSwitchButton != null && GlobalSetting.showSwitchLangButton){
									Config.buttonNum = 6;
								}
							}
						}

					}
					else {
						// This branch replaces the slice list with the question pages alone, and
						// it requests the orientation for the exam type.
						qParser = new QuestionBaseXmlPaser(activity);
						if (QuestionBaseDictionary == null) {
							Log.d(DEV, "QuestionBaseDictionary=null");
							saxFactory = SAXParserFactory.newInstance();
							saxParser = saxFactory.newSAXParser();
							saxParser.parse(new File(Config.getTargetDirectoryPath() + File.separator + "QuestionBase.dat"), qParser);
						}
						else {
							Log.d(DEV, "QuestionBaseDictionary!=null");
						}

						// Leader exams lock to portrait, other question books to landscape.
						if (Config.isLeaderExam) {
							((Activity) activity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
						else {
							((Activity) activity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}

						emptyBook = new RandomQuestionBook(activity);

						if(questionList != null){
							emptyBook.setQuestionList(questionList);
						}
						
						emptyBook.setMyFavoriteIdentifier(MyFavoriteIdentifier);
						emptyBook.setMostErrorIdentifier(MostErrorIdentifier);
						emptyBook.setMostErrorCount(MostErrorCount);
						emptyBook.setRank(Rank);

						if (QuestionBaseDictionary == null) {
							Log.d(DEV, "qParser");
							QuestionBaseDictionary = qParser.getQuestionBaseDictionary();
							emptyBook.initial(QuestionBaseDictionary);
						}
						else {
							Log.d(DEV, "by intent");
							emptyBook.initial(QuestionBaseDictionary);
						}

						// Here the dictionary saved in loadedData comes from the parser.
						loadedData.ProcedureSliceList = emptyBook.getProcedureSliceList();
						loadedData.QuestionBaseDictionary = qParser.getQuestionBaseDictionary();
						loadedData.motherBoardWidth = emptyBook.getMotherBoardWidth();
						loadedData.motherBoardHeight = emptyBook.getMotherBoardHeight();

						loadedData.thumbnail = emptyBook.getThumbnail();
						loadedData.thumbnailView = emptyBook.getThumbnailView();

						loadedData.pageTurnMode = "left";
						loadedData.alertMessage = new AlertMessage(activity);
						loadedData.recordState = RecordState.on; // 設定錄放學狀態

						if (Config.isLeaderExam) {
							if (recordStateByIntent.equals("off")) {
								loadedData.recordState = RecordState.off;
							}
							else {
								loadedData.recordState = RecordState.on;
							}

							Config.examinesRecord = examinesRecord;
						}
						else {
							Config.examinesRecord = true;
						}

						loadedData.orderedQuestionList = emptyBook.getOrderedQuestionList();
						loadedData.ErrorCount = 1;
						Log.d("rrr", "orderedQuestionList size=" + loadedData.orderedQuestionList.size());
						GlobalSetting.isRandomQuestion = true;

						if (Config.isLeaderExam) {
							if (GlobalSetting.isMyFavorite || GlobalSetting.isMostError) {
								Config.buttonNum = 4;
								Log.d(DEV, "isLeaderExam GlobalSetting.isMyFavorite or GlobalSetting.isMostError");
								if (controller.buttonController.languageSwitchButton != null && GlobalSetting.showSwitchLangButton) {
									Config.buttonNum = 5;
								}
							}
							else {
								Log.d(DEV, "isLeaderExam Test");
								Config.buttonNum = 5;
								if(controller.buttonController.languageSwitchButton != null && GlobalSetting.showSwitchLangButton){
									Config.buttonNum = 6;
								}
							}
						}
					}

					// The parser and the question book's large lists are released once their data
					// is in loadedData.
					if (qParser != null) {
						qParser.release();
					}
					
					//每次重新讀取questionBase的時候先去掉一些動態亂數或資料量大的ArrayList 和HashMap
					emptyBook.releaseAllList();
					emptyBook = null;
					
					saxFactory = null;
					saxParser = null;
					return true;
				}
				catch (ParserConfigurationException e) {
					Config.opRecordShowWrongQuestion = false;
					return false;
				}
				catch (SAXException e) {
					Config.opRecordShowWrongQuestion = false;
					return false;
				}
				catch (IOException e) {
					Config.opRecordShowWrongQuestion = false;
					return false;
				}
			}

			// Books without random questions end here. Errors in the index step are logged and
			// also return true.
			saxFactory = null;
			saxParser = null;
			return true;
		}
		catch (ParserConfigurationException e) {
			e.printStackTrace();
			Log.e(DEV, "ParserConfigurationException " + e.toString());
		}
		catch (SAXException e) {
			e.printStackTrace();
			Log.e(DEV, "SAXException " + e.toString());
		}
		catch (IOException e) {
			e.printStackTrace();
			Log.e(DEV, "IOException " + e.toString());
		}

		return true;
	}

	/**
	 * Reads the PDF bookmark list. Single-book builds read bookmark.xml from assets. Other builds
	 * try bookmark.dat and then bookmark.xml, and return quietly when neither exists, which leaves
	 * hasBookMarkXML false.
	 */
	public void parsePDFBookMarkXml() {
		try {
			saxFactory = SAXParserFactory.newInstance();
			saxParser = saxFactory.newSAXParser();
			BookMarkXmlParser bookMarkParser = new BookMarkXmlParser(activity);
			if (Config.resourceIsSingleBook && !Config.apkExpansionFilesEnable) {
				saxParser.parse(getAssets().open("bookmark.xml"), bookMarkParser);
			}
			else {
				File bookMarkFile = new File(Config.getTargetDirectoryPath() + File.separator + "bookmark.dat");
				if (!bookMarkFile.exists()) {
					Log.d(DEV, bookMarkFile.getAbsolutePath() + " not exist.");
					bookMarkFile = new File(Config.getTargetDirectoryPath() + File.separator + "bookmark.xml");
					if (!bookMarkFile.exists()) {
						return;
					}
				}
				FileInputStream bookMarkInput = new FileInputStream(bookMarkFile);
				saxParser.parse(bookMarkInput, bookMarkParser);
			}
			// Any exception skips these two lines, so the list and flag are set only after a
			// successful parse.
			loadedData.pdfbookMarkList = bookMarkParser.BookmarkList;
			hasBookMarkXML = true;
		}
		catch (Exception e) {
			Log.e(DEV, "parseBookMarkXml error");
		}
	}

	/**
	 * Decrypts the lock string with the given password and compares the result to the book
	 * identifier. A wrong password that makes decryption throw gives false, the same as a
	 * mismatch.
	 */
	public boolean isBookDoorLock(String identifier, String eBookDoorLock, String password) {
		String decodeString = "";
		try {
			decodeString = AESEncryptor.decrpytString(eBookDoorLock, password);
			if (identifier.equals(decodeString)) {
				return true;
			}
		}
		catch (Exception e) {
			DebugMessage.errorLog(DEV, "isBookDoorLock", "Exception: " + e.toString());
		}

		return false;
	}

	public void initialRecord_A() {
		 String FileName = null;
		 try {
		 // The record's file name is the last path segment plus Config.FileExtension, so
		 // "/a/b/Book1" gives "Book1" followed by a dot and that extension. An error leaves it
		 // empty.
		 if (Config.getTargetDirectoryPath() != null) {
		 FileName = Config.getTargetDirectoryPath().substring(Config.getTargetDirectoryPath().lastIndexOf("/") + 1, Config.getTargetDirectoryPath().length()) + "." + Config.FileExtension;
		 }
		 else {
		 FileName = "";
		 }
		 }
		 catch (Exception e) {
		 FileName = "";
		 }
		 // The open time uses "yyyy/MM/dd a hh:mm:ss", a 12-hour clock with an AM/PM marker. The
		 // user and the other fields get placeholder values.
		 Calendar c = Calendar.getInstance();
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd a hh:mm:ss");
		 String OpenTime = formatter.format(c.getTime());
		 String CloseTime = "";
		 String UserID = "-";
		 String MultiLanguage = "Y";
		 String Version = "";
		 String PrintTime = "";
		 controller.recordOperation.setJalsaNorDic(UserID, "-", FileName, OpenTime, CloseTime, MultiLanguage, Version, PrintTime);

	}

	/**
	 * Returns true when now, in the book's time units, is past the due value. A missing due value
	 * or a value of 0 means no limit.
	 */
	public boolean isReadingDueDay(){
		// Now is a fixed offset plus (milliseconds + eight hours) × 10,000, the × 10,000 made by
		// appending "0000". For example 1,000 ms becomes 28,801,000 and then adds 288,010,000,000
		// to the offset.
		BigInteger b = new BigInteger("621355968000000000");
		long t = new Date().getTime()+(1000*60*60*8);//要加八小時才是台灣本地時間(目前位於8時區)
		Log.d("DueDay", "t="+ t+"   getTime="+new Date().getTime());
		b = b.add(new BigInteger(String.valueOf(t)+"0000"));
		
		String beginavailabletime = indexXmlPaser.getReadingDueDay();
		if (beginavailabletime == null) {
			return false;
		}	
		else{ 
		Log.d("DueDay", "bookTime="+ beginavailabletime + "   currentTime="+b);
		BigInteger bi = new BigInteger(beginavailabletime);//bi to bigint
		// compareTo returns 1 only when now is strictly greater, and a due value of 0 disables the
		// check.
		if (b.compareTo(bi) == 1 && bi.compareTo(new BigInteger("0"))!=0) {//(大於) 且 (bi不為零)
			return true;
		}
		else{
		return false;
		}
		}
	}

	public boolean isDaysToEvaluate(){
		// A missing, empty or "0" day count means no limit.
		if (indexXmlPaser.getDaysToEvaluate()==null||indexXmlPaser.getDaysToEvaluate().equals("")||indexXmlPaser.getDaysToEvaluate().equals("0")) {
			return false;//檔案儲存天數 為空時  不限制使用多久
		}else{
			Calendar calendar=Calendar.getInstance();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy:MM:dd");
			String curdaystr=sdf.format(calendar.getTime());
			File dayfile=new File(Config.getTargetDirectoryPath()+"/curday.dat");
			// The first open stores today's date and does not expire. Later opens measure from
			// that stored day.
			if(!dayfile.exists()){//沒有儲存紀錄就儲存起來
				try {
					FileOutputStream fos=new FileOutputStream(dayfile);
					ObjectOutputStream oos= new ObjectOutputStream(fos);
					oos.writeObject(curdaystr);
					oos.close();
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return false;
			}else{
					try {
						// The limit is the stored day plus d days. Setting DAY_OF_YEAR past the
						// year's end rolls into the next year because Calendar is lenient.
						int d=Integer.parseInt(indexXmlPaser.getDaysToEvaluate());//過期限制天數
						String oridaystr=FileOperation.readDataFromFile(dayfile.getAbsolutePath());//原始一開始打開的日期
						Date oridate=sdf.parse(oridaystr); 
						Calendar oricalendar=Calendar.getInstance();
						oricalendar.setTime(oridate);
						oricalendar.set(Calendar.DAY_OF_YEAR, oricalendar.get(Calendar.DAY_OF_YEAR)+d);//把d日設置到oricalendar
						Log.d("isDaysToEvaluate", "limitCalendar="+sdf.format(oricalendar.getTime()));
						Log.d("isDaysToEvaluate", "now="+sdf.format(calendar.getTime()));
						// The limit is midnight of its day while now includes the time of day, so
						// a 30-day limit expires as soon as day 30 after the first open begins.
						int checktime = oricalendar.compareTo(calendar);		//在原始時間加上過期天數後的時間 早 於現在時間 就出現過期訊息
							if (checktime == 0||checktime == -1){
								return true;
							}
								return false;
					} catch (ParseException e) {
						Log.e(DEV, "ParseException " + e.toString());
						return false;
					}
			}
		}
	}
	
	/**
	 * Checks the trial end. With the SAX loader the check runs only when CanCheckExpire is "1",
	 * setting CheckExpireDay to 1, and otherwise sets -1. Without SAX, bookXmlDecoder's value is
	 * used, and a missing decoder counts as expired.
	 */
	public boolean isInvalidEndTrail() {
		if (Config.useSAXPaser) {
			// BookExpire
			if (indexXmlPaser.getCanCheckExpire() != null) {
				if (indexXmlPaser.getCanCheckExpire().equals("1")) {
					GlobalSetting.CheckExpireDay = 1;

					// Uses the same current-time arithmetic and rule as isReadingDueDay: expired
					// when now is greater and the end value is not 0.
					BigInteger b = new BigInteger("621355968000000000");
					long t = new Date().getTime() + (1000 * 60 * 60 * 8);
					b = b.add(new BigInteger(String.valueOf(t) + "0000"));

					String beginavailabletime = indexXmlPaser.getEndTrail();
					BigInteger bi = new BigInteger(beginavailabletime);
					if (b.compareTo(bi) == 1 && bi.compareTo(new BigInteger("0")) != 0) {
						return true;
					}
					else {
						return false;
					}

				}
				else {
					GlobalSetting.CheckExpireDay = -1;
					return false;
				}
			}
			else {
				GlobalSetting.CheckExpireDay = -1;
				return false;
			}

		}
		else {
			if (bookXmlDecoder != null) {

				BigInteger b = new BigInteger("621355968000000000");
				long t = new Date().getTime() + (1000 * 60 * 60 * 8);
				b = b.add(new BigInteger(String.valueOf(t) + "0000"));

				String beginavailabletime = bookXmlDecoder.getEndTrail();
				BigInteger bi = new BigInteger(beginavailabletime);
				if (b.compareTo(bi) == 1 && bi.compareTo(new BigInteger("0")) != 0) {
					return true;
				}
				else {
					return false;
				}
			}
			else {
				return true;
			}
		}
	}

	public void loadBackGroundMusic() {
		DebugMessage.functionLog("Main", "loadBackGroundMusic");
		// On a successful load the music loops at the book's volume. It is started and paused at
		// once, so it is ready without being heard.
		if (controller.backgroundMusicController.loadSound(loadedData.BackgroundMusicFileName)) {
			controller.backgroundMusicController.SoundPlayer.setLooping(true);
			controller.backgroundMusicController.setSoundVolume(loadedData.BackgroundMusicVolume);
			controller.backgroundMusicController.playSound(false);
			controller.backgroundMusicController.SoundPlayer.pause();
		}

	}
	
	// 若有翻頁音效
	public void playPageTurnSound() {
		// Plays the book's page-turn sound if one is named. If the named file is missing, the same
		// base name with ".dat" is tried, so "flip.mp3" falls back to "flip.dat".
		if (indexXmlPaser != null && !indexXmlPaser.pageTurnFileName.equals("")) {
			File file = new File(Config.getTargetDirectoryPath() + File.separator + Config.ResourceDirectoryPath + File.separator + indexXmlPaser.pageTurnFileName);
			if (!file.exists()) {
				file = new File(Config.getTargetDirectoryPath() + File.separator + Config.ResourceDirectoryPath + File.separator + indexXmlPaser.pageTurnFileName.substring(0, indexXmlPaser.pageTurnFileName.lastIndexOf(".")) + ".dat");
			}
			if (file.exists()) {
				// Each sound gets its own player at 80% volume, released when playback ends.
				MediaPlayer mPlayer = MediaPlayer.create(activity, Uri.fromFile(file));
				mPlayer.setVolume(0.8f, 0.8f);
				mPlayer.start();
				mPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
		}
	}
	
	// 隨堂測驗loadedData更新
	private void randomQuestionLoadedDataUpdate() {
		// The board is set to the display size minus 60 in each direction, so a 1280x800 display
		// gives 1220x740. The size is written into every slice's board dictionary.
		Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		loadedData.motherBoardWidth = display.getWidth() - 60;
		loadedData.motherBoardHeight = display.getHeight() - 60;
		for (int i = 0; i < loadedData.ProcedureSliceList.size(); i++) {
			GeneralProcedureSlice gpt = loadedData.ProcedureSliceList.get(i);
			gpt.motherboardDictionary.put("Bounds.Size.Width", loadedData.motherBoardWidth);
			gpt.motherboardDictionary.put("Bounds.Size.Height", loadedData.motherBoardHeight);
			gpt.motherboardDictionary.put("InitialTargetSize.Width", loadedData.motherBoardWidth);
			gpt.motherboardDictionary.put("InitialTargetSize.Height", loadedData.motherBoardHeight);
		}
	}
	/**
	 * Builds the note source choices and shows dialog 2. removeDialog forces onCreateDialog to
	 * rebuild it, since Android would otherwise reuse the copy built with the old list.
	 */
	public void netNoteListView(List<Object> NoteList) {
		Log.d(DEV, "netNoteListView");
		if (NoteList != null && NoteList.size() > 0) {

			// Slot 0 is the local source, and each note takes the next slot.
			fileItem = new CharSequence[NoteList.size() + 1];
			pathList = new String[NoteList.size() + 1];
			noteTitleList = new String[NoteList.size() + 1];
			fileItem[0] = Utility.getString("local", "本地端");
			for (int i = 0; i < NoteList.size(); i++) {
				// The shown title is the text between the first two underscores, for example
				// "x_Lesson1_y" gives "Lesson1". Date, author and device are added when present,
				// as "date - Lesson1 - author (device)".
				String title = ((HashMap<String, Object>) NoteList.get(i)).get("title").toString();
				title = title.substring(title.indexOf("_") + 1, title.length());
				title = title.substring(0, title.indexOf("_"));
				if (((HashMap<String, Object>) NoteList.get(i)).containsKey("date")) {
					title = ((HashMap<String, Object>) NoteList.get(i)).get("date").toString() + " - " + title;
				}
				if (((HashMap<String, Object>) NoteList.get(i)).containsKey("author")) {
					title = title + " - " + ((HashMap<String, Object>) NoteList.get(i)).get("author").toString();
				}
				if (((HashMap<String, Object>) NoteList.get(i)).containsKey("device")) {
					title = title + " (" + ((HashMap<String, Object>) NoteList.get(i)).get("device").toString() + ")";
				}
				fileItem[i + 1] = title;
				pathList[i + 1] = ((HashMap<String, Object>) NoteList.get(i)).get("path").toString();
				if (((HashMap<String, Object>) NoteList.get(i)).containsKey("title")) {
					noteTitleList[i + 1] = ((HashMap<String, Object>) NoteList.get(i)).get("title").toString();
				}
				else {
					noteTitleList[i + 1] = "";
				}

			}
		}
		else
		{
			// With no notes only the local choice is offered.
			fileItem = new CharSequence[1];
			pathList = new String[1];
			noteTitleList = new String[1];
			fileItem[0] = Utility.getString("local", "本地端");
		}
		((Activity) activity).removeDialog(2);
		((Activity) activity).showDialog(2);
	}
	/**
	 * Only id 2, the note source chooser, is handled. Other ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 2:
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(Config.StringsDic.get("choiceNoteSource"));
			OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A remote note is recorded and downloaded from its path, and its title
					// becomes current. The local choice switches the note source and reloads
					// notes.
					if (which != 0) {// 遠端
						upLoadTinCanRecode("Import", controller.CurrentSlice, noteTitleList[which]);
						controller.currentNoteTitle = noteTitleList[which];
						downloader = new DownLoader(activity, pathList[which]);
						downloader.downloadSaveFileToSDCardByBook();
					}
					else {
						upLoadTinCanRecode("Import", controller.CurrentSlice, fileItem[0].toString());
						controller.noteSource = NoteSource.download;
						controller.changeNoteSource();
					}
				}

			};

			// The pre-checked row is the current note title, or row 0 when it is not found.
			builder.setSingleChoiceItems(fileItem, noteTitleToCheckedItem(controller.currentNoteTitle,noteTitleList), listener);
			DialogInterface.OnClickListener cl = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(2);
				}
			};
			builder.setPositiveButton("close", cl);
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Sends one note event named "Note" plus the verb, such as "NoteImport". It does nothing when
	 * learning records are off.
	 */
	private void upLoadTinCanRecode(String verb,int CurrentSlice, String note_1) {
		if(Config.TinCanRecode){
			if (controller.tinCanUpLoader == null) {
				controller.tinCanUpLoader = new TinCanUpLoader(this);
			}
			NoteJsonObject jsonObjectNoteImport = new NoteJsonObject(verb, "Note", CurrentSlice, note_1);
			controller.tinCanUpLoader.upLoadRecode("Note"+verb,jsonObjectNoteImport);
		}
	}

	/**
	 * Returns the index of the entry equal to currentTitle, or 0 when there is no title, no list
	 * or no match. Slot 0 is never filled, so a match is always a remote entry.
	 */
	private int noteTitleToCheckedItem(String currentTitle, String[] noteTitleList2) {
		if (currentTitle == null || currentTitle.length() == 0 || noteTitleList2 == null || noteTitleList2.length == 0) {
			return 0;
		}
		for (int i = 0; i < noteTitleList2.length; i++) {
			if (currentTitle.equals(noteTitleList2[i])) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Touches are still dispatched to the views, but this always returns false to its caller. A
	 * logged-in user's activity time is refreshed on each touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	  super.dispatchTouchEvent(ev);
	  	if (GlobalSetting.isLogIn) {// 使用者是否已登入?
			GlobalSetting.appActiveTime = new Date().getTime();
		}
	   return false;
	}
	
  /**
   * Registered in onResume and unregistered in onPause. A "RequestAuth" broadcast opens the Google
   * account picker, whose result arrives in onActivityResult under code 300 and starts the upload.
   */
  private class YoutubeUploadBroadcastReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Other actions are ignored.
      if (intent.getAction().equals("RequestAuth"))
      {
        GoogleAccount.getSelf().chooseGoogleAccount();
        return;
      }
    }
  }
}
