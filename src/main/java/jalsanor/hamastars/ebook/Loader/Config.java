package jalsanor.hamastars.ebook.Loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LeadconnCipherReader;

/**
 * Settings of the product: feature switches, paths, sizes, server addresses and the UI string
 * table. Everything is static.
 */
public class Config {
	/**
	 * Fields without an initializer stay null, 0 or false until the setters below run; setVersion
	 * sets only some of them, and the rest keep those defaults.
	 */
	public static String AESKey;
	public static String BaseTargetDirectoryPath;
	public static Bitmap.Config BitmapPreferredConfig;
	public static int BookCaseCategoryState;
	public static int BookCaseRefresh;
	public static int[] BookCaseTemplateList;
	public static String BookDownloadCountServiceMethod;
	public static String BookDownloadCountServiceURL;
	public static String BookMetaDataServiceMethod;
	public static String BookMetaDataServiceURL;
	public static int BookEdit;
	public static boolean ButtonWithText;
	public static String CHANGE_LINE_TXT;
	public static int CurrentBookPosition;
	public static String EmptyBook;
	/**
	 * Extensions are kept without the dot, like the aph and aio that setVersion assigns.
	 */
	public static String FileExtension = "apa";
	public static String FinalFileExtension;
	public static String GetDownloadXMLMethod;
	public static String GetDownloadXMLURL;
	public static String HOST_URL;
	public static boolean IsGoEzB_BookCase;
	public static boolean IsShowExamResult;
	public static String LeadconnCipherDir;
	public static String ModifyRootDirectoryPath;
	public static String NewRootDirectoryPath;
	public static String OptionFileExtension;
	public static String PackageName;
	public static boolean PageTurnEffectSmooth;
	public static String ResourceDirectoryPath = "Resource";
	public static String RootDirectoryPath;
	public static File SDCardRoot;
	public static int ScreenHeight;
	public static int ScreenWidth;
	public static boolean SelectPicture;
	public static boolean SequenseAnimationPictureObjectEnable;
	/**
	 * Starts empty, so a lookup before setStrings finds no text instead of failing on a null map.
	 */
	public static HashMap<String, String> StringsDic = new HashMap<>();
	public static String TargetBookcase;
	public static File TargetFile;
	public static File TargetRootDriectory;
	public static boolean TinCanRecode;
	public static boolean TwoPageCorssNoteEnable;
	public static float WindowSizeRatio;
	public static String XMLFileExtension = "xml";
	public static String ZipRootDirectoryPath;
	public static File ZipRootDriectory;
	public static double a4bookDefaultScaleSize;
	public static boolean addDeleteCategoryEnable;
	public static boolean additionalFileNotUseIntent;
	public static boolean apkExpansionFilesEnable;
	public static AssetManager assetManager;
	public static boolean autoDownloadNote;
	public static String bookBackgroundColor;
	public static String bookCaseBarVersion;
	public static boolean bookCaseNormalViewEnable;
	public static String bookSettingXML;
	public static int bookcaseTitleTextColor;
	public static int buttonColumnNum;
	public static int buttonNum;
	/** The paged reader's toolbar, in the form of Utility.setToolBarButtonArrays. */
	public static String buttonOrder;
	public static String buttonOrderForEPub;
	public static GlobalSetting.ButtonSide buttonSide;
	public static int buttonSize;
	public static boolean checkOSVersionEnable;
	public static String cipKey;
	public static boolean cipherEnable;
	public static String cipherVersion;
	public static boolean clickHighlight;
	public static boolean conferenceNonSyncDownloadEnable;
	public static HashMap<String, Object> configDic;
	public static boolean connectionCheckTimerV2;
	public static boolean createImageWhenLoadViewImage;
	public static String crtName;
	public static String currentNoteFileName;
	public static String dbName;
	public static String defaultAccount;
	public static String defaultBookCaseCategoryType;
	public static String defaultBookCategoryName;
	public static String defaultBookFolderName;
	public static String defaultPassWord;
	public static String depCode;
	public static boolean detectingTouchTimeOut;
	public static int device_screenLayoutDpi;
	public static int device_screenLayoutDpiType;
	public static String doneEditBook;
	public static boolean doubleCanExam;
	public static boolean doublePageProportional;
	public static boolean downloadBookWithFinish;
	public static int drawableinbookmark;
	public static boolean duplicateDownloadAlertMessageEnable;
	public static boolean dynamicBookAESKeyEnable;
	public static boolean eBookHubSynDownload;
	public static boolean enableBookDownloadCountService;
	public static boolean examinesRecord;
	public static boolean getMetaDataByWebService;
	public static boolean goEzBookPublishToServer;
	public static boolean hideToolBar;
	public static boolean imageViewPlusScrollView;
	public static String indexXmlVersion;
	public static boolean inforcePortraitScreenOnA4Size;
	public static GlobalSetting.PlayMode initialPlayMode;
	public static List<String> invisibleToolBarButtonList;
	public static boolean isAnimationPictureEnable;
	public static boolean isAutoLoadNoteFromNetEnabled;
	public static boolean isAutoPlayAtStar;
	public static boolean isCanNotInterruptSync;
	public static boolean isCreateTempDirectoryOnDownloading;
	public static boolean isDownloadAndImportWithDeleteApa;
	public static boolean isEBag;
	public static boolean isEBagCombineEBook;
	public static boolean isEBagDownloadFromDefaultFolder;
	public static String isEditBook;
	public static boolean isEnableOffsetDownload;
	public static boolean isExecutiveYuan;
	public static boolean isExecutiveYuanV2;
	public static boolean isExitBookWithoutConfirm;
	public static boolean isGetRoomListFromSyncServerEnabled;
	public static boolean isJumpPageChapterModeEnabled;
	public static boolean isLeadconnCipher;
	public static boolean isLeaderExam;
	public static boolean isMaskingEnable;
	public static boolean isMeetingHub;
	public static boolean isMultiLanguageEnable;
	public static boolean isNeedRoomIDEnterSync;
	public static boolean isNewCategorySource;
	public static boolean isNewImportMode;
	public static boolean isNewtonkids;
	public static boolean isOnDestroyWithFinish;
	public static boolean isOnErrorNextProcedureSliceindex;
	public static boolean isOnlyOneSection;
	public static boolean isOpenBookByHtml5;
	public static boolean isOperationRecordBtnEnabled;
	public static boolean isPanoramaObjectEnable;
	public static boolean isPictureObjectAnimation;
	public static boolean isPictureScrollDetailEnable;
	public static boolean isRotationImageEnable;
	public static boolean isScreenshotEnable;
	public static boolean isSearchEngineBtnEnabled;
	public static boolean isSkillTest;
	public static boolean isSlideshowObjectEnable;
	public static boolean isTeachingCloud;
	public static boolean isUseSSLCrt;
	public static boolean isWebAPIEnabled;
	public static boolean layerIndexEnable;
	public static LeadconnCipherReader lcde;
	public static int leftButtonGap;
	public static boolean loadLastReadingPage;
	public static boolean loadScaleImage;
	public static String loginURL;
	public static boolean mapObjectEnable;
	public static String marqueeMethod;
	public static String marqueeURL;
	public static boolean modifyButtonSize;
	public static boolean motherboardContainerLayoutFix;
	public static boolean multiJumpPageScrollEnable;
	public static boolean multiThreadAudioStream;
	public static boolean newVideoController;
	public static boolean noteXMLExtendSource;
	public static boolean notesGalleryHintEnable;
	public static boolean oneColorPaintEnable;
	public static boolean opRecordShowWrongQuestion;
	public static boolean openBookOnUnzipped;
	public static String operationRecordVersion;
	public static int osVersion;
	public static List<String> otherEBookExtension;
	public static List<String> otherFileExtension;
	public static GlobalSetting.PlatForm platForm;
	public static boolean randomQuestion;
	public static boolean resourceIsSingleBook;
	public static boolean resourceIsSingleBookTabletPhoneSeperate;
	public static float scaledTextValue;
	public static boolean scaledTitlePageEnable;
	public static boolean screenKeepOnEnable;
	public static boolean screenSynScreenShotEnable;
	public static String screenSyncHostIP;
	public static int screenSyncHostPort;
	public static double screenSyncVersion;
	public static boolean screenSynchronousEnable;
	public static String settingVer;
	public static String sharedPreferenceName = "PREF_SESSION";
	public static boolean showPageTurnEffect;
	public static boolean singleAudio;
	public static String singleBookRootPath;
	public static boolean singlePageProportional;
	public static String skillTestTargetDirectoryPath;
	public static boolean stickyBorderLimitEnable;
	public static int systemBarHeight;
	public static boolean systemexitEnable;
	public static boolean thumbnailProportional;
	public static boolean timeoutEnable;
	public static String[] toolBarButtonGroup;
	public static int topButtonGap;
	public static int topToolBarHeight;
	public static boolean touchHintEnable;
	public static boolean twoDScrollViewEnable;
	public static boolean uploadRecordedVideoToYoutubeEnable;
	public static boolean useGlobalResourceIsSingleBookTAG;
	public static boolean useSAXPaser;
	public static boolean useVideoController;
	public static boolean useVideoSectionVideoController;
	public static boolean useeBookDoorLock;
	public static String userCreateObjectDictionaryFileName;
	public static String userCreateObjectDirectoryName = "UserCreateObject";
	public static boolean usingYoutubeAPI;
	public static boolean validationservice;
	public static boolean videoStreamEnable;

	/** Page-turn direction of the open book, from its index Project@PageTurnMode. */
	public static GlobalSetting.PageTurnSide bookTurnSide = GlobalSetting.PageTurnSide.leftToRight;

	// absolute folder of the book being read
	private static String TargetDirectoryPath;

	public static String getTargetDirectoryPath() {
		return TargetDirectoryPath;
	}

	public static void setTargetDirectoryPath(String path) {
		TargetDirectoryPath = path;
	}

	public static String getCurrentBookName() {
		// Takes the last path element: "/sdcard/lib/Default/MyBook" gives "MyBook". The path must
		// be set first, as new File(null) throws NullPointerException.
		return new File(TargetDirectoryPath).getName();
	}

	/** A closed book goes back to the bookcase, never to an index page, in this product. */
	public static boolean getisBacktoIndex() {
		return false;
	}

	/** Large and extra-large screens are tablets; small and normal ones are phones. */
	public static boolean isTablet(Context context) {
		// The mask keeps only the size bits, valued small 1, normal 2, large 3 and xlarge 4, so >=
		// LARGE covers the last two; undefined (0) counts as a phone.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Recomputes the absolute download folder from SDCardRoot, which the launcher sets only after
	 * setDirectoryPath has run.
	 */
	public static void resetDirectoryPath() {
		// Package "a.b" under SDCardRoot "/sdcard" gives "/sdcard/a.b/Download"; with SDCardRoot
		// still null, File drops the parent and the path is the relative "a.b/Download".
		ZipRootDirectoryPath = new File(SDCardRoot, ModifyRootDirectoryPath + "/Download").getPath();
		ZipRootDriectory = new File(ZipRootDirectoryPath);
	}

	/** "right" turns pages from right to left (books bound on the right); anything else from left to right. */
	public static void setBookTurnSide(String pageTurnMode) {
		// The match is exact and accepts null: null, "Right" and "left" all turn from left to
		// right.
		bookTurnSide = "right".equals(pageTurnMode) ? GlobalSetting.PageTurnSide.rightToLeft
				: GlobalSetting.PageTurnSide.leftToRight;
	}

	/**
	 * The library root is a folder named after the package under SDCardRoot; imported books go to
	 * the default category folder beside the other category folders.
	 */
	public static void setDirectoryPath(String packageName, Context context) {
		ModifyRootDirectoryPath = packageName;
		// defaultBookFolderName must be set first (setVersion does it); otherwise the
		// concatenation gives "a.b/null".
		NewRootDirectoryPath = ModifyRootDirectoryPath + "/" + defaultBookFolderName;
		// Must follow the assignment above, since the download folder is built from
		// ModifyRootDirectoryPath.
		resetDirectoryPath();
	}

	/** Phone or tablet, and the divisor that phone layouts apply to their text sizes. */
	public static void setPlatForm(int osVersion, Context context) {
		platForm = isTablet(context) ? GlobalSetting.PlatForm.Tablet : GlobalSetting.PlatForm.Phone;
		// Tablets keep text at 1; a phone whose getDeviceSize is 5 gets 10 / 5 = 2.0.
		scaledTextValue = platForm == GlobalSetting.PlatForm.Tablet ? 1f : 10f / CheckDeviceLayout.getDeviceSize(context);
	}

	/**
	 * Fills StringsDic for GlobalSetting.Lang from the assets strings/common.properties (texts
	 * that name their language in the key) and strings/<Lang>.properties.
	 */
	public static void setStrings(Context context) {
		HashMap<String, String> strings = new HashMap<>();
		// common loads first, so a key that is also in the language file takes the language file's
		// text.
		for (String name : new String[] { "common", GlobalSetting.Lang }) {
			Properties properties = new Properties();
			// A UTF-8 Reader keeps non-Latin texts intact, whereas Properties.load on a raw stream
			// decodes ISO-8859-1.
			try (Reader reader = new InputStreamReader(context.getAssets().open("strings/" + name + ".properties"), "UTF-8")) {
				properties.load(reader);
			} catch (Exception e) {
				// A missing or unreadable file stops the caller with IllegalStateException that
				// names the file, instead of leaving texts blank.
				throw new IllegalStateException("strings/" + name + ".properties", e);
			}
			for (String key : properties.stringPropertyNames()) {
				strings.put(key, properties.getProperty(key));
			}
		}
		// The map is swapped in only after both files have loaded, so a failure leaves the
		// previous table in place.
		StringsDic = strings;
	}

	/**
	 * The product's switches and names. Every server address comes from the system property
	 * clibrary.server (a base URL ending with "/"), which defaults to this machine, but the sync
	 * server's, from clibrary.sync.
	 */
	public static void setVersion(String packageName, Context context) {
		// The base must end with "/", since a base "B/" gives "B/Service.asmx".
		HOST_URL = System.getProperty("clibrary.server", "http://127.0.0.1:8080/");
		loginURL = HOST_URL + "Service.asmx";
		// All web services share this one endpoint and are told apart by the method names set
		// below.
		marqueeURL = loginURL;
		BookDownloadCountServiceURL = loginURL;
		BookMetaDataServiceURL = loginURL;
		GetDownloadXMLURL = loginURL;
		marqueeMethod = "GetMarquee";
		BookDownloadCountServiceMethod = "BookDownloadCount";
		BookMetaDataServiceMethod = "GetBookMetaData";
		GetDownloadXMLMethod = "GetDownloadXML";
		// the classroom sync server: the system property clibrary.sync ("host:port"), by default port
		// 4530 of the library server's host; its room list may name other sync servers
		String sync = System.getProperty("clibrary.sync", URI.create(HOST_URL).getHost() + ":4530");
		// Split at the last ':': "host:4530" gives host "host" and port 4530. A value with no ':'
		// makes substring(0, -1) throw StringIndexOutOfBoundsException.
		screenSyncHostIP = sync.substring(0, sync.lastIndexOf(':'));
		// The port must be a decimal integer, or parseInt throws NumberFormatException.
		screenSyncHostPort = Integer.parseInt(sync.substring(sync.lastIndexOf(':') + 1));
		screenSynchronousEnable = true;
		isGetRoomListFromSyncServerEnabled = true;
		videoStreamEnable = true;

		// An exact, case-sensitive match on the package name.
		IsGoEzB_BookCase = packageName.equals("hamastars.ezbook");
		dbName = "CLibrary.db";
		defaultBookFolderName = "Default";
		defaultBookCategoryName = "預設書櫃";
		defaultBookCaseCategoryType = "Local";
		depCode = "";
		defaultAccount = "";
		defaultPassWord = "";
		OptionFileExtension = "aph";
		FinalFileExtension = "aio";
		// Arrays.asList lists are fixed-size, so add or remove on them throws
		// UnsupportedOperationException.
		otherEBookExtension = Arrays.asList("epub", "html");
		otherFileExtension = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "mp4");
		bookSettingXML = "bookSetting";
		currentNoteFileName = "currentNote.dat";
		userCreateObjectDictionaryFileName = "UserCreateObjectDictionary";
		EmptyBook = "EmptyBook";
		isEditBook = "isEditBook";
		doneEditBook = "doneEditBook";
		CHANGE_LINE_TXT = "<br/>";
		bookBackgroundColor = "";
		bookcaseTitleTextColor = Color.WHITE;
		bookCaseBarVersion = "1";
		settingVer = "1";
		cipherVersion = "1";
		operationRecordVersion = "1.0";
		screenSyncVersion = 1.6;
		configDic = new HashMap<>();
		BitmapPreferredConfig = Bitmap.Config.ARGB_8888;
		buttonSide = GlobalSetting.ButtonSide.top;
		buttonColumnNum = 3;
		// Each group joins button ids with '-'; 20, 21 and 18 are also the first three ids of
		// buttonOrder's second list.
		toolBarButtonGroup = new String[] { "20-21-18" };
		// A mutable list, unlike the Arrays.asList ones above.
		invisibleToolBarButtonList = new ArrayList<>();
		// back, page jump, previous, next, bookmark, hide page, play, background music, search, a
		// question bank's favourite, exam mode, the operation record, a group exam's send, share, sound
		// recording, language switch, help, the QR-code view, classroom sync, re-sync, video sync, the
		// synced web browser, screenshot sync, the sync-note board and notes, whose sub-toolbar holds the
		// pen, the eraser, the sticky note, the text note, save, save as a new note, the note list, hide
		// notes, the palette, the mask, a picture, the camera, web search and the notes' backup to Google
		// Drive and restore from it; three lines of buttons (nine a line)
		buttonOrder = "-1:2,3,6,5,43,7,9,12,27,4,10,11,47,49,17,28,29,66,31,24,32,35,41,42,51;51:20,21,18,19,22,69,70,34,36,116,14,33,30,25,26";
		// The EPub reader's toolbar, in the same form, with only the -1 list.
		buttonOrderForEPub = "-1:2,3,6,5,43,19,20,21,22,26,27,52,53";
		a4bookDefaultScaleSize = 1;
		// the page-jump panel's grid and chapter list, its thumbnails with their marks, and the book
		// zoomed by two fingers
		multiJumpPageScrollEnable = true;
		notesGalleryHintEnable = true;
		isJumpPageChapterModeEnabled = true;
		twoDScrollViewEnable = true;

		isNewCategorySource = true;
		isOnlyOneSection = true;
		useSAXPaser = true;
		checkOSVersionEnable = true;
		eBookHubSynDownload = true;
		enableBookDownloadCountService = true;
		openBookOnUnzipped = true;
		// a book folder holding QuestionBase.dat is a question bank (RandomQuestionMain, quizzes in Main)
		randomQuestion = true;
		bookCaseNormalViewEnable = true;
		addDeleteCategoryEnable = true;
		duplicateDownloadAlertMessageEnable = true;
		loadLastReadingPage = true;
		isScreenshotEnable = true;
		isRotationImageEnable = true;
		ButtonWithText = true;
		showPageTurnEffect = true;
		// Derived from the line above, so it must stay after it: with the page-turn effect on, the
		// smooth turn is off.
		PageTurnEffectSmooth = !showPageTurnEffect;
		singlePageProportional = true;
		doublePageProportional = true;
		isSearchEngineBtnEnabled = true;
		// the operation record (button 11) records the answers
		isOperationRecordBtnEnabled = true;
		isEnableOffsetDownload = true;
		TinCanRecode = true;
		autoDownloadNote = true;
		isAutoLoadNoteFromNetEnabled = true;
		getMetaDataByWebService = true;
		isMultiLanguageEnable = true;
		useVideoController = true;
		useVideoSectionVideoController = true;
		useeBookDoorLock = true;
	}
}
