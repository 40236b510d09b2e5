package jalsanor.hamastars.ebook.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.view.TextImageButton;

/**
 * State shared by the whole app (login, current activity, sync state, toolbar layout, ...) and
 * the enums that name its states. Everything is static.
 */
public class GlobalSetting {
	public static String Account = "";
	public static String AccountName;
	public static long appActiveTime;
	public static String bookCaseTitleName;
	public static int bookStateRepeatlyConfirmCount;
	public static int CheckExpireDay;
	public static boolean clickSynBtn;
	public static int ConnectionCheckTimeOut;
	public static Activity currentActivity;
	public static GeneralProcedureSlice currentProcedureSlice;
	public static String currentStreamUID;
	public static SQLiteOpenHelper dataOpenHelper;
	public static String DefaultCorrectMessageStr;
	public static String DefaultErrorMessageStr;
	public static DefaultLanguage defaultLanguage = DefaultLanguage.tw;
	public static byte[] desktopSyncImageByte;
	public static boolean doneEditBook;
	public static int drawOffsetX;
	public static SQLiteOpenHelper ePubDatabaseOpenHelper;
	public static boolean globalResourceIsSingleBookTAG;
	public static String initialMeetingRoomID;
	public static boolean isAppGoBackground;
	public static boolean isAutoSync;
	public static boolean isBackToWeb;
	public static boolean isCipherEnable;
	public static int isCSIM;
	public static boolean isDualSyncEnabled;
	public static boolean isEditBook;
	public static boolean isGestureTurnPageEnabled;
	public static boolean isGuest;
	public static boolean isInOutterAPP;
	public static boolean isInWaitFlag;
	public static boolean isLogIn;
	public static boolean isMostError;
	public static boolean isMyFavorite;
	public static boolean isRandomQuestion;
	public static boolean isRestore;
	public static String Lang = "CHT";
	public static int latestSelectedBookCaseCategoryID;
	public static String latestSelectedBookCaseCategoryType;
	public static String loginToken;
	public static int meetingHubTouchTimeoutCountdown;
	public static String meetingRoomBeginTime;
	public static String meetingRoomID;
	public static String meetingRoomIDtemp;
	public static String meetingRoomName;
	public static String newBookAuthor;
	public static String newBookIntroduction;
	public static String newBookName;
	public static String newBookPurpose;
	public static HashMap<String, String> notifcationHash;
	public static String PassWord = "";
	public static VideoFullScreenMode pictureFullscreenMode;
	public static long preStateTime;
	public static int reconnectTimes;
	public static double scaleHeight = 1;
	public static double scaleWidth = 1;
	public static byte[] ScreenshotImageByte;
	public static ScreenSynHostState screenSynHostState;
	public static ScreenSynObserveState screenSynObserveState;
	public static ScreenSynState screenSynState = ScreenSynState.screenSynStateNone;
	public static String serviceMessageLobbyStart = "LobbyStart";
	public static String serviceMessageLobbyStartConsoleView = "LobbyStartConsoleView";
	public static boolean showSwitchLangButton;
	public static String SMBHost;
	public static int teachingCloudClassID;
	public static TeachingCloudLoginType teachingCloudLoginType = TeachingCloudLoginType.None;
	public static double timeOutMinute;
	public static Timer timeoutTimer;
	public static int timerCount;
	public static HashMap<Integer, List<Integer>> toolBarButtonArrays;
	public static HashMap<TextImageButton, Integer> toolBarButtonId;
	public static int toolBarButtonVersion = 1;
	public static String toolBarPanelColorString;
	public static String UID;
	public static long UIDStartTime;
	public static long UIDValidTime;
	public static String urlParams;
	public static boolean valueHasBeenReseted;
	public static String webURL;

	/**
	 * True when the intent carries one of this app's own actions (the package name followed by
	 * SERVICE_RECEIVER, MAIN_RECEIVER, ...).
	 */
	public static boolean verifyIntent(Context context, Intent intent) {
		return intent.getAction() != null && intent.getAction().startsWith(context.getPackageName());
	}

	/**
	 * This product has no selling screen to go back to: a closed book returns to the bookcase.
	 */
	public static boolean getIsBackToSelling() {
		return false;
	}

	public enum ButtonSide {
		left, right, top
	}

	public enum CurrentTouchState {
		none, draw, erase, mask, stamp
	}

	public enum DefaultLanguage {
		tw, en, th, id, vi
	}

	public enum DrawColor {
		black, blue, red, userDefined
	}

	public enum EBookFileExtensionType {
		supportedEBook, supportedNonEBook, unsupported
	}

	public enum ErrorCode {
		requestReconnectionFailed, reconnectionRequestUIDNotFound;

		public static ErrorCode fromInteger(int code) {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	public enum LanguageState {
		tw
	}

	public enum MessageDataType {
		messageDataTypeScreenSyncMessage,
		messageDataTypeBookName,
		messageDataTypeSetUID,
		messageDataTypeErrorCode,
		messageDataTypeInstructionSerialNumber,
		messageDataTypeBookSyncMessage,
		messageDataTypeApplicationSyncMessage,
		messageDataTypeUID,
		messageDataTypeBookPageIndex,
		messageDataTypeBrowserSyncMessage,
		messageDataTypePlayedAnimations,
		messageDataTypeScalAndScrollMotherBoard,
		messageDataTypePageNote,
		messageDataTypeBookNote,
		messageDataTypeBrowserURL,
		messageDataTypeBrowserScroll,
		messageDataTypeBookVersion,
		messageDataTypeScreenshotImage,
		messageDataTypeNoteSyncMessage,
		messageDataTypeNoteSyncSerialNumber,
		messageDataTypeNoteSyncDrawingBoard,
		messageDataTypeNoteSyncDrawingData,
		messageDataTypeNoteSyncDrawingDataIdentifier,
		messageDataTypeNoteSyncDrawingBoardOpacity,
		messageDataTypeMediaStreamMessage,
		messageDataTypeHolePunching,
		messageDataTypeVideo,
		messageDataTypeAudio,
		messageDataTypeDestopCaptureImage,
		messageDataTypeFreeSwitchAccount,
		messageDataTypeConnectionMessage,
		messageDataTypeUdpSplitInfo;

		public static MessageDataType fromInteger(int code) {
			throw new UnsupportedOperationException("not written yet");
		}

		public static String fromMessage(MessageDataType type) {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	public enum NoteSource {
		local, download
	}

	public enum PageTurnSide {
		leftToRight, rightToLeft
	}

	public enum PlatForm {
		Phone, Tablet
	}

	public enum PlayMode {
		singlePage, doublePage, doublePageExam, exam
	}

	public enum PlayState {
		play, stop
	}

	public enum QuestionType {
		none, ox, singleChoice, multipleChoice, shortTextAnswer, screenshot
	}

	public enum RecordState {
		on, off
	}

	public enum RecordStateAnswer {
		show
	}

	public enum ScreenButtonState {
		on
	}

	public enum ScreenShotState {
		Receiver
	}

	public enum ScreenSynHostState {
		screenSyncStateHost
	}

	public enum ScreenSynObserveState {
		screenSyncStateObservable
	}

	public enum ScreenSynState {
		screenSynStateNone, screenSynStateSender, screenSynStateReceiver
	}

	public enum ScreenSyncMessage {
		screenSyncMessageRequestVerification,
		screenSyncMessageRequestReconnection,
		screenSyncMessageUpdateInfo,
		screenSyncMessageRequestEnterRoom,
		screenSyncMessageGetRoomInfoWithAccount,
		screenSyncMessageGetAllUserInfo,
		screenSyncMessageRequestBookName,
		screenSyncMessageConnectionCheck,
		screenSyncMessageConnectionCheckTimeOut,
		screenSyncMessageInfoLost,
		screenSyncMessageSetSyncState,
		screenSyncMessageJumpPage,
		screenSyncMessageOpenBook,
		screenSyncMessageRetuenBookcase,
		screenSyncMessageSyncBookNote,
		screenSyncMessageRequestPageIndex,
		screenSyncMessageRequestBookNote,
		screenSyncMessageRequestScaleMothBoard,
		screenSyncMessageRequestScrollMotherBoard,
		screenSyncMessageRequestScaleAndScrollMotherBoard,
		screenSyncMessageRequestPlayedAnimations,
		screenSyncMessageRequestScreenshot,
		connectionMessageRequestVerification,
		connectionMessageRequestReconnection,
		connectionMessageUpdateInfo,
		connectionMessageRequestEnterRoom,
		connectionMessageGetRoomInfoWithAccount,
		connectionMessageGetAllUserInfo,
		connectionMessageConnectionCheck,
		connectionMessageConnectionCheckTimeOut,
		connectionMessageInfoLost,
		connectionMessageSetSyncState,
		connectionMessageRequestSyncInfo,
		browserSyncMessageRequestURL,
		browserSyncMessageRequestBrowserScroll,
		streamSyncMessageRequestDestopCapture,
		noteSyncMessageStartSyncNote,
		noteSyncMessageShowDrawingBoard,
		noteSyncMessageDraw,
		socketTimeoutException,
		screenSyncSocketFailed;

		public static ScreenSyncMessage fromInteger(int code) {
			throw new UnsupportedOperationException("not written yet");
		}

		public static String fromMessage(ScreenSyncMessage message) {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	public enum SyncAction {
		draw, erase, stickyDraw
	}

	public enum TeachingCloudLoginType {
		None, Student, Teacher, SchoolManager, SystemManager
	}

	public enum ToolBarDisplayMode {
		show
	}

	public enum VideoFullScreenMode {
		origin, fullScreenLevelOne, fullScreenLevelTwo
	}
}
