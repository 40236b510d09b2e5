package jalsanor.hamastars.ebook.synchronism.lobby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.socket.ServiceManager;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * The conference lobby: the room list and, once a room is entered, the sync console. It starts
 * the sync service, whose login asks for the room list; a running service is asked again. The
 * extra showConsoleView opens the console of the room already entered.
 */
public class LobbyActivity extends Activity {

	/**
	 * Static so the button listeners can reach the lobby; it is null again after onDestroy.
	 */
	public static LobbyController lobbyController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before any setContentView, which the LobbyController calls make.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		lobbyController = new LobbyController(this);
		// Copied before either view is built.
		lobbyController.isGetRoomListFromSyncServerEnabled = Config.isGetRoomListFromSyncServerEnabled;
		if (getIntent().getBooleanExtra("showConsoleView", false)) {
			lobbyController.showConsoleView();
		} else {
			lobbyController.showLobbyView();
			if (ServiceManager.isRunning) {
				lobbyController.lobbyView.sendInfoRequest(false);
			} else {
				startService(new Intent(this, ServiceManager.class).putExtra("isGetRoomListFromSyncServerEnabled", Config.isGetRoomListFromSyncServerEnabled));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume, so it names whichever activity came to the front last.
		GlobalSetting.currentActivity = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		lobbyController = null;
	}
}
