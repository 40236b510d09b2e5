package jalsanor.hamastars.ebook.synchronism.lobby;

/**
 * Holds the lobby's views (LobbyActivity.lobbyController) and switches from the room list to the
 * sync console.
 */
public class LobbyController {

	public LobbyView lobbyView;
	public boolean isGetRoomListFromSyncServerEnabled;

	public void showConsoleView() {
		throw new UnsupportedOperationException("not written yet");
	}
}
