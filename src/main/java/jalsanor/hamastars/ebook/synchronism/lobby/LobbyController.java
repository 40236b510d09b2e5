package jalsanor.hamastars.ebook.synchronism.lobby;

import android.app.Activity;

import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Holds the lobby's views (LobbyActivity.lobbyController) and switches from the room list to the
 * sync console and back, each filling the screen.
 */
public class LobbyController {

	public LobbyView lobbyView;
	public ConsoleView consoleView;
	public boolean isGetRoomListFromSyncServerEnabled;
	private final Activity activity;
	private final int width, height;

	public LobbyController(Activity activity) {
		this.activity = activity;
		// Read once here; every view this controller builds gets this size.
		int[] size = Utility.getScreenSize(activity);
		width = size[0];
		height = size[1];
	}

	/** The room list, filled when the server's list arrives. */
	public void showLobbyView() {
		// consoleView is null whenever the room list is shown.
		consoleView = null;
		lobbyView = new LobbyView(activity);
		lobbyView.initial(width, height);
		activity.setContentView(lobbyView);
	}

	/** The console of the room entered, which asks for its users; it goes back to the lobby if the lobby was shown. */
	public void showConsoleView() {
		// When the activity opened straight on the console, lobbyView is still null.
		consoleView = new ConsoleView(activity, lobbyView != null);
		consoleView.initial(width, height);
		activity.setContentView(consoleView);
		consoleView.sendInfoRequest();
	}
}
