/*
 * Holds app-wide state as public static fields that any class reads and writes, and enums naming
 * the app's states and modes. Fields without an initializer start at Java defaults (null, zero,
 * false); the few with one start as written. The coded enums (ErrorCode, MessageDataType,
 * ScreenSyncMessage) carry the integers exchanged with the sync server: fromInteger turns a
 * received integer back into a constant by scanning values(), giving null for an unknown code, and
 * fromMessage turns a constant into the decimal text that is sent.
 */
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
	/**
	 * LobbyActivity sets this in onResume, so after the lobby resumes it refers to that activity.
	 */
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
	/**
	 * The lobby sets this to the chosen room's ID when that room is on another sync server, along
	 * with the new host IP and port, right before the sync service is restarted.
	 */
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
	/**
	 * Third field of the room button's tag, set when a room is entered.
	 */
	public static String meetingRoomBeginTime;
	/**
	 * First field of the room button's tag; set to null when the user leaves the room for the list
	 * or confirms disconnecting.
	 */
	public static String meetingRoomID;
	public static String meetingRoomIDtemp;
	/**
	 * Second field of the room button's tag.
	 */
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
	/**
	 * Cleared to null when disconnecting, along with meetingRoomID and screenSynState.
	 */
	public static ScreenSynHostState screenSynHostState;
	public static ScreenSynObserveState screenSynObserveState;
	/**
	 * Starts at screenSynStateNone and goes back to it on disconnect.
	 */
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
	/**
	 * Sent as SenderUID with the camera stream's start and stop notices, so the others learn whose
	 * stream it is.
	 */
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
		// Only a prefix is compared: an action equal to the package name, or any longer one
		// starting with it, passes; a null action returns false before startsWith is reached.
		return intent.getAction() != null && intent.getAction().startsWith(context.getPackageName());
	}

	/**
	 * This product has no selling screen to go back to: a closed book returns to the bookcase.
	 */
	public static boolean getIsBackToSelling() {
		// Constant false, so any branch taken when this is true never runs.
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

	/** Codes of the sync server's ErrorCode packets; the two reconnection failures force a new login. */
	public enum ErrorCode {
		/**
		 * Only codes 1 and 2 are known; any other ErrorCode packet value maps to null.
		 */
		requestReconnectionFailed(1), reconnectionRequestUIDNotFound(2);

		public final int code;

		ErrorCode(int code) {
			this.code = code;
		}

		/**
		 * Callers get null for unknown codes and must check it.
		 */
		public static ErrorCode fromInteger(int code) {
			for (ErrorCode value : values()) {
				if (value.code == code) {
					return value;
				}
			}
			return null;
		}
	}

	/** The reader's texts: Chinese (Text), or the second language (Text2, GlobalSetting.defaultLanguage). */
	public enum LanguageState {
		tw, second
	}

	/**
	 * Type codes of the packets inside a sync message, shared by the app and the sync server. Video and
	 * audio are 1002 and 1003; no other code contains those digits.
	 */
	public enum MessageDataType {
		messageDataTypeScreenSyncMessage(1),
		messageDataTypeBookName(2),
		messageDataTypeSetUID(3),
		messageDataTypeErrorCode(4),
		messageDataTypeInstructionSerialNumber(5),
		messageDataTypeBookSyncMessage(6),
		messageDataTypeApplicationSyncMessage(7),
		messageDataTypeUID(8),
		messageDataTypeBookPageIndex(9),
		messageDataTypeBrowserSyncMessage(10),
		messageDataTypePlayedAnimations(11),
		messageDataTypeScalAndScrollMotherBoard(12),
		messageDataTypePageNote(13),
		messageDataTypeBookNote(14),
		messageDataTypeBrowserURL(15),
		messageDataTypeBrowserScroll(16),
		messageDataTypeBookVersion(17),
		messageDataTypeScreenshotImage(18),
		messageDataTypeNoteSyncMessage(19),
		messageDataTypeNoteSyncSerialNumber(20),
		messageDataTypeNoteSyncDrawingBoard(21),
		messageDataTypeNoteSyncDrawingData(22),
		messageDataTypeNoteSyncDrawingDataIdentifier(23),
		messageDataTypeNoteSyncDrawingBoardOpacity(24),
		messageDataTypeMediaStreamMessage(25),
		messageDataTypeHolePunching(26),
		/**
		 * Codes are not ordinals: ordinal() is the code minus one for the first 26 constants,
		 * these two break even that, and 27 to 30 follow them, so map wire values only through
		 * fromInteger and fromMessage.
		 */
		messageDataTypeVideo(1002),
		messageDataTypeAudio(1003),
		messageDataTypeDestopCaptureImage(27),
		messageDataTypeFreeSwitchAccount(28),
		messageDataTypeConnectionMessage(29),
		messageDataTypeUdpSplitInfo(30);

		private final int code;

		MessageDataType(int code) {
			this.code = code;
		}

		/**
		 * Scans all 32 constants in order; an unknown code gives null.
		 */
		public static MessageDataType fromInteger(int code) {
			for (MessageDataType value : values()) {
				if (value.code == code) {
					return value;
				}
			}
			return null;
		}

		/** The decimal code that goes on the wire. */
		public static String fromMessage(MessageDataType value) {
			// For example, messageDataTypeVideo gives "1002".
			return String.valueOf(value.code);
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

	/**
	 * Codes of the screen, connection, browser, stream and note sync messages, in blocks of a hundred;
	 * the 900s are the service's own notices to the reader, never sent to the server.
	 */
	public enum ScreenSyncMessage {
		/**
		 * Codes 1 to 24: requests sent as screen-sync messages when the sync version is below 1.6.
		 */
		screenSyncMessageRequestVerification(1),
		screenSyncMessageRequestReconnection(2),
		screenSyncMessageUpdateInfo(3),
		screenSyncMessageRequestEnterRoom(4),
		screenSyncMessageGetRoomInfoWithAccount(5),
		screenSyncMessageGetAllUserInfo(6),
		screenSyncMessageRequestBookName(7),
		screenSyncMessageConnectionCheck(8),
		screenSyncMessageConnectionCheckTimeOut(9),
		screenSyncMessageInfoLost(10),
		screenSyncMessageSetSyncState(11),
		screenSyncMessageJumpPage(12),
		screenSyncMessageOpenBook(13),
		screenSyncMessageRetuenBookcase(14),
		screenSyncMessageSyncBookNote(15),
		screenSyncMessageRequestPageIndex(16),
		screenSyncMessageRequestBookNote(17),
		screenSyncMessageRequestScaleMothBoard(18),
		screenSyncMessageRequestScrollMotherBoard(19),
		screenSyncMessageRequestScaleAndScrollMotherBoard(20),
		screenSyncMessageRequestPlayedAnimations(21),
		screenSyncMessageRequestScreenshot(22),
		screenSyncMessagePassAuthority(23),
		screenSyncMessageCloseAuthority(24),
		/**
		 * Codes 101 to 113: the same kind of requests as connection messages, used from sync
		 * version 1.6 on; the blocks differ, as 111 has no partner below and 7 none above.
		 */
		connectionMessageRequestVerification(101),
		connectionMessageRequestReconnection(102),
		connectionMessageUpdateInfo(103),
		/**
		 * The lobby sends this with the room ID as option to enter a room, and without a room ID
		 * to leave one for the list.
		 */
		connectionMessageRequestEnterRoom(104),
		connectionMessageGetRoomInfoWithAccount(105),
		connectionMessageGetAllUserInfo(106),
		connectionMessageConnectionCheck(107),
		connectionMessageConnectionCheckTimeOut(108),
		connectionMessageInfoLost(109),
		connectionMessageSetSyncState(110),
		connectionMessageRequestSyncInfo(111),
		/**
		 * 112 and 113, like 23 and 24, carry the UID of the user who gets or loses the authority.
		 */
		connectionMessagePassAuthority(112),
		connectionMessageCloseAuthority(113),
		browserSyncMessageRequestURL(201),
		browserSyncMessageRequestBrowserScroll(202),
		streamSyncMessageRequestDestopCapture(301),
		// a user's camera or desktop stream starts or stops; the option is that user's UID
		streamSyncMessageStartStream(302),
		streamSyncMessageStopStream(303),
		noteSyncMessageStartSyncNote(401),
		noteSyncMessageShowDrawingBoard(402),
		noteSyncMessageDraw(403),
		socketTimeoutException(901),
		screenSyncSocketFailed(902);

		private final int code;

		ScreenSyncMessage(int code) {
			this.code = code;
		}

		/**
		 * Codes in the gaps between blocks, such as 25 or 114, give null.
		 */
		public static ScreenSyncMessage fromInteger(int code) {
			for (ScreenSyncMessage value : values()) {
				if (value.code == code) {
					return value;
				}
			}
			return null;
		}

		/** The decimal code that goes on the wire. */
		public static String fromMessage(ScreenSyncMessage value) {
			// For example, streamSyncMessageStartStream gives "302", the text WebCamController
			// puts in its StreamMessage extra.
			return String.valueOf(value.code);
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
