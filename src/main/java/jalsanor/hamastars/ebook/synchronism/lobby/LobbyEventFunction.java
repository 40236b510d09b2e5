package jalsanor.hamastars.ebook.synchronism.lobby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.socket.MessagePackage;
import jalsanor.hamastars.ebook.socket.MessagePackageController;
import jalsanor.hamastars.ebook.socket.ServiceManager;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSyncMessage;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * The listeners of the lobby's and the sync console's buttons. Requests go to the server as
 * connection messages from sync version 1.6 on, as screen-sync messages before.
 */
public class LobbyEventFunction {

	public View.OnClickListener lobbybackBtnListener;
	public View.OnClickListener disconnectAlertMessage;
	public View.OnClickListener enterRoomButtonListener;
	public View.OnClickListener passAuthBtnListener;
	public View.OnClickListener passCloseAuthBtnListener;
	public View.OnClickListener exitConsoleViewButtonListener;
	public View.OnClickListener exitSyncAndBackToLobbyButtonListener;
	public View.OnTouchListener TouchLight;
	private final Context context;

	public LobbyEventFunction(Context context) {
		this.context = context;
		// back to the book, still connected
		lobbybackBtnListener = v -> ((Activity) context).finish();
		// The console's exit button also returns to the book and leaves the sync running.
		exitConsoleViewButtonListener = lobbybackBtnListener;
		disconnectAlertMessage = v -> new AlertDialog.Builder(context).setMessage(Utility.getString("disconnectAlert", "是否中斷同步連線？"))
				.setNegativeButton(Utility.getString("cancelMsg", "取消"), null)
				.setPositiveButton(Utility.getString("okMsg", "確定"), (dialog, which) -> {
					// The room and sync state are cleared along with the connection, so nothing
					// still acts as in a room.
					context.stopService(new Intent(context, ServiceManager.class));
					GlobalSetting.meetingRoomID = null;
					GlobalSetting.screenSynState = GlobalSetting.ScreenSynState.screenSynStateNone;
					GlobalSetting.screenSynHostState = null;
					// Only the lobby closes itself; from another screen the dialog only
					// disconnects.
					if (context instanceof LobbyActivity) {
						((Activity) context).finish();
					}
				}).show();
		// the tag: "RoomID;RoomName;BeginTime;SyncServer_IP;SyncServer_port"
		enterRoomButtonListener = v -> {
			// Limit -1 keeps trailing empty fields, so a room with no server still has room[3] and
			// room[4] as empty strings.
			String[] room = v.getTag().toString().split(";", -1);
			GlobalSetting.meetingRoomID = room[0];
			GlobalSetting.meetingRoomName = room[1];
			GlobalSetting.meetingRoomBeginTime = room[2];
			// An empty server IP, or the current server's IP and port, means the room is on the
			// server already connected.
			if (!room[3].equals("") && !(room[3].equals(Config.screenSyncHostIP) && room[4].equals(String.valueOf(Config.screenSyncHostPort)))) {
				// a room of another sync server: the service connects there and enters it
				context.stopService(new Intent(context, ServiceManager.class));
				Config.screenSyncHostIP = room[3];
				// A port that is not a number throws NumberFormatException here.
				Config.screenSyncHostPort = Integer.parseInt(room[4]);
				GlobalSetting.initialMeetingRoomID = room[0];
				context.startService(new Intent(context, ServiceManager.class));
			} else {
				send(ScreenSyncMessage.connectionMessageRequestEnterRoom, ScreenSyncMessage.screenSyncMessageRequestEnterRoom, room[0]);
			}
			// In both cases the console shows at once, before the server has answered.
			LobbyActivity.lobbyController.showConsoleView();
		};
		// the host gives the sender's authority to the user of the tag (a UID), or takes it back
		passAuthBtnListener = v -> authority(ScreenSyncMessage.connectionMessagePassAuthority, ScreenSyncMessage.screenSyncMessagePassAuthority, v);
		passCloseAuthBtnListener = v -> authority(ScreenSyncMessage.connectionMessageCloseAuthority, ScreenSyncMessage.screenSyncMessageCloseAuthority, v);
		// leaves the room (an empty room ID) for the room list
		exitSyncAndBackToLobbyButtonListener = v -> {
			send(ScreenSyncMessage.connectionMessageRequestEnterRoom, ScreenSyncMessage.screenSyncMessageRequestEnterRoom, "");
			GlobalSetting.meetingRoomID = null;
			LobbyActivity.lobbyController.showLobbyView();
			// The new lobby view starts empty, so the room list is asked for again.
			LobbyActivity.lobbyController.lobbyView.sendInfoRequest(false);
		};
		// dims a button while it is pressed (a BlackTextButton has no background of its own)
		TouchLight = (v, event) -> {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setAlpha(0.6f);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setAlpha(1f);
			}
			// false leaves the touch unconsumed, so the click listener still runs.
			return false;
		};
	}

	private void authority(ScreenSyncMessage connectionMessage, ScreenSyncMessage screenSyncMessage, View v) {
		send(connectionMessage, screenSyncMessage, v.getTag().toString());
		// The user list is asked for again so the console shows the changed authority.
		LobbyActivity.lobbyController.consoleView.sendInfoRequest();
	}

	private void send(ScreenSyncMessage connectionMessage, ScreenSyncMessage screenSyncMessage, String option) {
		MessagePackage mp = new MessagePackage();
		// From 1.6 on the server takes connection messages (codes 101 and up), before that
		// screen-sync messages (codes 1 to 24).
		if (Config.screenSyncVersion >= 1.6) {
			mp.addMessageDataTypeConnectionMessage(connectionMessage, option);
		} else {
			mp.addMessageDataTypeScreenSyncMessage(screenSyncMessage, option);
		}
		MessagePackageController.sendMessageToServer(context, mp);
	}
}
