package jalsanor.hamastars.ebook.socket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jalsanor.hamastars.ebook.Controller;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoardContainer.MotherBoardContainer;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.bookcaseView.OpenBookOperation;
import jalsanor.hamastars.ebook.screenshot.FullScreenActivity;
import jalsanor.hamastars.ebook.synchronism.SyncWebviewActivity;
import jalsanor.hamastars.ebook.synchronism.WebCamController;
import jalsanor.hamastars.ebook.synchronism.lobby.LobbyActivity;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSyncMessage;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Receives what ServiceManager passes on from the sync server (the MAIN_RECEIVER broadcasts) and
 * carries it out: the reader (Main) follows the leading device's page, zoom and objects and, while
 * it leads, answers the others' requests; the reader or the bookcase opens the book the leader
 * reads; the lobby gets its rooms and users; the sync state and the service's dialogs are shown.
 * The reader also shows the leader's screenshot of a page, another user's camera and voice or
 * desktop while that user streams, and opens the synced browser at the leader's page, which the
 * browser (SyncWebviewActivity) then follows. The reader shows the leader's notes (SyncBookNote, a
 * note file's text) on their pages; while it leads, it answers a RequestBookNote with the notes of
 * all its pages. RequestPlayedAnimations goes unanswered: nothing in the app keeps which animations
 * played, nor reads an answer's AnimationsString.
 */
public class EBookBroadcastReceiver extends BroadcastReceiver {

	/**
	 * The activity this receiver serves. The dialogs, starts and instanceof checks use it, not the
	 * context onReceive is given.
	 */
	private final Context context;

	public EBookBroadcastReceiver(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// Intents that fail GlobalSetting.verifyIntent, or that carry no extras, are dropped.
		if (!GlobalSetting.verifyIntent(context, intent) || extras == null) {
			return;
		}
		if (extras.containsKey("ReconnectWaitingDialog")) {
			Utility.showWaitingMessage(this.context, extras.getBoolean("ReconnectWaitingDialog") ? 1 : 0,
					Utility.getString("reconnecting", "重新連線中，請稍候..."), false);
		} else if (extras.containsKey("RetryDialog")) {
			// Retry starts ServiceManager again; cancel only closes the dialog.
			new AlertDialog.Builder(this.context).setMessage(extras.getString("RetryDialog"))
					.setPositiveButton(Utility.getString("retry", "重試"),
							(dialog, which) -> this.context.startService(new Intent(this.context, ServiceManager.class)))
					.setNegativeButton(Utility.getString("cancelMsg", "取消"), null).show();
		} else if (extras.containsKey("ErrorMessage")) {
			Toast.makeText(this.context, Utility.getString("syncError", "同步錯誤") + " " + extras.getString("ErrorMessage"), Toast.LENGTH_SHORT).show();
		} else if (extras.containsKey("BookSyncMessage")) {
			if (this.context instanceof Main) {
				// "page,identifier,message": the object of the page on screen does what the leader's did
				String[] sync = extras.getString("BookSyncMessage").split(",", 3);
				// The split has a limit of 3, so commas inside the message stay in sync[2]. A page
				// index that is not a number throws.
				GeneralProcedureSlice slice = Main.controller.getIndexProcedureSlice(Integer.parseInt(sync[0]));
				// A page not yet loaded ignores the message.
				if (slice.isLoaded) {
					slice.syncWhiteBoradObject(sync[1], sync[2]);
				}
			}
		} else if (extras.containsKey("VideoStream")) {
			// a picture of the stream watched (one that comes after its end stays away)
			if (this.context instanceof Main && GlobalSetting.currentStreamUID != null) {
				// The camera view is made on the first frame and kept, since a stream's end only
				// hides it.
				if (Main.webcamController == null) {
					Main.webcamController = new WebCamController(this.context);
				}
				Main.webcamController.show(extras.getByteArray("ByteArray"));
			}
		} else if (extras.containsKey("SetDesktopSync")) {
			// a frame of the streaming user's desktop, full screen over the reader
			if (this.context instanceof Main && GlobalSetting.currentStreamUID != null) {
				// The frame is not in the extras: the new activity's controller shows
				// GlobalSetting.desktopSyncImageByte, and later frames go to the running one.
				if (FullScreenActivity.fullScreenController == null) {
					this.context.startActivity(new Intent(this.context, FullScreenActivity.class));
				} else {
					FullScreenActivity.fullScreenController.show(GlobalSetting.desktopSyncImageByte);
				}
			}
		} else if (extras.containsKey("Message")) {
			onMessage(extras.getString("Message"), extras);
		}
	}

	private void onMessage(String message, Bundle extras) {
		// The lobby messages are names, not numbers, so they are handled before the parse below.
		if (message.equals(GlobalSetting.serviceMessageLobbyStart) || message.equals(GlobalSetting.serviceMessageLobbyStartConsoleView)) {
			context.startActivity(new Intent(context, LobbyActivity.class)
					.putExtra("showConsoleView", message.equals(GlobalSetting.serviceMessageLobbyStartConsoleView)));
			return;
		}
		String option = extras.getString("optionMsg");
		// Every other message is a ScreenSyncMessage's number; anything else throws
		// NumberFormatException.
		ScreenSyncMessage sync = ScreenSyncMessage.fromInteger(Integer.parseInt(message));
		switch (sync) {
		case screenSyncMessageSetSyncState:
		case connectionMessageSetSyncState:
			setSyncState(extras.getByteArray("ByteArray"));
			break;
		case socketTimeoutException:
		case screenSyncSocketFailed:
			// A lost connection hides the waiting message and resets the state: four zero bytes
			// read as none, and as no host.
			Utility.showWaitingMessage(context, 0, "", false);
			setSyncState(new byte[4]);
			break;
		case screenSyncMessageGetRoomInfoWithAccount:
		case connectionMessageGetRoomInfoWithAccount:
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("context", context);
			data.put("roomList", roomList(option));
			// The rooms go to ServiceManager.syncRoomListHandler as a map, together with the
			// context.
			ServiceManager.syncRoomListHandler.sendMessage(ServiceManager.syncRoomListHandler.obtainMessage(0, data));
			break;
		case screenSyncMessageGetAllUserInfo:
		case connectionMessageGetAllUserInfo:
			// Only an open lobby console shows the users.
			if (LobbyActivity.lobbyController != null && LobbyActivity.lobbyController.consoleView != null) {
				LobbyActivity.lobbyController.consoleView.updateContentView(option);
			}
			break;
		case screenSyncMessageOpenBook:
			openBook(option);
			break;
		case browserSyncMessageRequestURL:
		case browserSyncMessageRequestBrowserScroll:
			browse(sync, extras);
			break;
		default:
			// All the remaining messages act only in the reader.
			if (context instanceof Main) {
				follow(sync, option, extras);
			}
		}
	}

	/**
	 * The reader follows the leader's page, zoom, notes, drawing (dual sync) and return to the bookcase;
	 * while it leads, it tells the others its page (with the book's name), notes and zoom when they ask.
	 */
	private void follow(ScreenSyncMessage message, String option, Bundle extras) {
		Controller controller = Main.controller;
		boolean leads = GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender;
		switch (message) {
		case screenSyncMessageJumpPage:
			// The page is only jumped to when it differs from the one on screen.
			if (Integer.parseInt(option) != controller.CurrentSlice) {
				controller.jumpPage(Integer.parseInt(option));
			}
			break;
		case noteSyncMessageDraw:
			controller.dualSyncController.addSingleActionByString(option);
			break;
		case screenSyncMessageRetuenBookcase:
			// The reader is finished so it does not stay under the bookcase.
			context.startActivity(new Intent(context, FliperBookCase.class));
			((Activity) context).finish();
			break;
		case screenSyncMessageRequestScreenshot:
			// the leader's picture of a page, shown over that page while it is on screen
			if (extras.getBoolean("ContainScreenshotImageString")) {
				// option is the page index; the picture is read from
				// GlobalSetting.ScreenshotImageByte, not from the extras.
				controller.screenshotView.setImage(Integer.parseInt(option), GlobalSetting.ScreenshotImageByte);
				controller.screenshotView.resumeImage();
			}
			break;
		case streamSyncMessageStartStream:
			// another user's camera or desktop: the service takes UDP, its pictures show as they come and its voice plays
			GlobalSetting.currentStreamUID = option;
			context.sendBroadcast(MessagePackageController.serviceIntent().putExtra("StartUDPThread", true));
			context.sendBroadcast(MessagePackageController.serviceIntent().putExtra("StartHolePunching", true));
			context.sendBroadcast(MessagePackageController.serviceIntent().putExtra("AudioReceiver", "Start"));
			break;
		case streamSyncMessageStopStream:
			// A stop for any stream other than the one watched is ignored.
			if (option.equals(GlobalSetting.currentStreamUID)) {
				GlobalSetting.currentStreamUID = null;
				context.sendBroadcast(MessagePackageController.serviceIntent().putExtra("AudioReceiver", "End"));
				if (Main.webcamController != null) {
					Main.webcamController.hide();
				}
				if (FullScreenActivity.fullScreenController != null) {
					// stop() also clears FullScreenActivity.fullScreenController.
					FullScreenActivity.fullScreenController.stop();
				}
			}
			break;
		case screenSyncMessageSyncBookNote:
			controller.syncBookNote(option);
			break;
		case screenSyncMessageRequestBookNote:
			if (leads) {
				controller.sendNotes(controller.pageNotes());
			}
			break;
		case screenSyncMessageRequestBookName:
		case screenSyncMessageRequestPageIndex:
			if (leads) {
				// Both requests get the same answer: a JumpPage with the current page.
				controller.sendBroadcast(ScreenSyncMessage.screenSyncMessageJumpPage, String.valueOf(controller.CurrentSlice));
			}
			break;
		case screenSyncMessageRequestScaleMothBoard:
		case screenSyncMessageRequestScrollMotherBoard:
		case screenSyncMessageRequestScaleAndScrollMotherBoard:
			// "scale,x,y", the scroll as a part of the page's width and height
			MotherBoardContainer container = controller.motherBoardContainer;
			String zoom = extras.getString("ScalAndScrollMotherBoardString");
			// With the string the message carries the leader's zoom; without it, it is a request,
			// and only the leader answers it.
			if (zoom != null) {
				String[] values = zoom.split(",");
				container.reSizeBook(Double.parseDouble(values[0]));
				// The fractions are scaled by the container's size: "1.5,0.25,0.1" on a 2000×3000
				// container scales to 1.5 and scrolls to 500,300.
				container.synScrollTo(Double.parseDouble(values[1]) * container.getContainWidth(), Double.parseDouble(values[2]) * container.getContainHeight());
			} else if (leads) {
				MessagePackage mp = new MessagePackage();
				mp.addMessageDataTypeScreenSyncMessage(message, "");
				// The casts to double keep the fraction; int division would send 0. For example,
				// scrollX 500 on width 2000 sends 0.25.
				mp.addMessageDataType(GlobalSetting.MessageDataType.messageDataTypeScalAndScrollMotherBoard, container.getScaleRatio() + ","
						+ (double) Main.ScrollView.getScrollX() / container.getContainWidth() + "," + (double) Main.ScrollView.getScrollY() / container.getContainHeight());
				MessagePackageController.sendMessageToServer(context, mp);
			}
			break;
		default:
		}
	}

	/**
	 * The leader's browser: the synced browser on screen (over the reader) follows its page and
	 * scroll (or, leading, answers who asks for them); the reader on screen opens the synced browser
	 * at the leader's page.
	 */
	private void browse(ScreenSyncMessage message, Bundle extras) {
		// Only the reader acts on browser messages.
		String url = extras.getString("BrowserURLString");
		if (!(context instanceof Main)) {
			return;
		}
		// The synced browser on screen follows. Otherwise, only a reader on screen with a URL
		// opens the browser, and a scroll alone is dropped.
		if (GlobalSetting.currentActivity instanceof SyncWebviewActivity) {
			((SyncWebviewActivity) GlobalSetting.currentActivity).follow(message, url, extras.getString("BrowserScrollString"));
		} else if (context == GlobalSetting.currentActivity && url != null) {
			context.startActivity(new Intent(context, SyncWebviewActivity.class).putExtra("NAVIGATETO", url));
		}
	}

	/**
	 * The sync state the server gives: the first int 0 none, 1 sender, else receiver; a second int 1
	 * for the room's host. A reader that becomes the sender shows the others its page, a receiver
	 * asks for the sender's; an open console shows the users' new states.
	 */
	private void setSyncState(byte[] state) {
		ByteBuffer bytes = ByteBuffer.wrap(state);
		// A big-endian int; the state needs at least 4 bytes.
		int value = bytes.getInt(0);
		GlobalSetting.screenSynState = value == 0 ? GlobalSetting.ScreenSynState.screenSynStateNone
				: value == 1 ? GlobalSetting.ScreenSynState.screenSynStateSender : GlobalSetting.ScreenSynState.screenSynStateReceiver;
		// A host only with 8 or more bytes whose second int is 1; otherwise null.
		GlobalSetting.screenSynHostState = state.length >= 8 && bytes.getInt(4) == 1 ? GlobalSetting.ScreenSynHostState.screenSyncStateHost : null;
		if (context instanceof Main) {
			// The button image is only updated once the sync button exists.
			if (Main.controller.buttonController.synButton != null) {
				Main.controller.buttonController.buttonImageControl(null);
			}
			if (value == 1) {
				// A reader that has just become the sender shows the others its page.
				Main.controller.sendBroadcast(ScreenSyncMessage.screenSyncMessageJumpPage, String.valueOf(Main.controller.CurrentSlice));
			}
			Main.controller.requestAllBookInfo();
		}
		// An open console asks again for the users' states.
		if (GlobalSetting.currentActivity instanceof LobbyActivity && LobbyActivity.lobbyController.consoleView != null) {
			LobbyActivity.lobbyController.consoleView.sendInfoRequest();
		}
	}

	/** Opens the leader's book (a folder of that name in a category of the library), leaving the one open. */
	private void openBook(String name) {
		// A reader already on this book stays; the bookcase always opens it.
		if (context instanceof Main && name.equals(Config.getCurrentBookName())) {
			return;
		}
		// listFiles gives null for a missing or unreadable folder. That counts as no categories
		// and ends in the toast.
		File[] categories = new File(Config.SDCardRoot, Config.ModifyRootDirectoryPath).listFiles();
		for (File category : categories != null ? categories : new File[0]) {
			File book = new File(category, name);
			// listFiles has no defined order. If several categories hold the name, any one of them
			// may be opened.
			if (Utility.isBookFolder(category) && book.isDirectory()) {
				OpenBookOperation.getSelf().startBook(context, book.getPath(), null);
				// Only the reader is finished; the bookcase stays under the new book.
				if (context instanceof Main) {
					((Activity) context).finish();
				}
				return;
			}
		}
		Toast.makeText(context, Utility.getString("syncBookNotFound", "找不到同步的書") + " " + name, Toast.LENGTH_SHORT).show();
	}

	/** The rooms of "<RoomInfoList><RoomInfo><RoomID>1</RoomID>...</RoomInfo>...", each element's text under its name. */
	private static ArrayList<HashMap<String, String>> roomList(String xml) {
		ArrayList<HashMap<String, String>> rooms = new ArrayList<HashMap<String, String>>();
		// The match is non-greedy with DOTALL, so each RoomInfo is matched on its own, even across
		// line breaks.
		Matcher room = Pattern.compile("<RoomInfo>(.*?)</RoomInfo>", Pattern.DOTALL).matcher(xml);
		while (room.find()) {
			HashMap<String, String> values = new HashMap<String, String>();
			// \1 makes the closing tag match the opening one. For example,
			// "<RoomID>1</RoomID><Name>a</Name>" gives {RoomID=1, Name=a}. With a repeated name,
			// the last one wins.
			Matcher value = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL).matcher(room.group(1));
			while (value.find()) {
				values.put(value.group(1), value.group(2));
			}
			rooms.add(values);
		}
		return rooms;
	}
}
