package jalsanor.hamastars.ebook.synchronism.lobby;

import android.app.Activity;

/**
 * The conference lobby: the room list and, once a room is entered, the sync console.
 */
public class LobbyActivity extends Activity {

	public static LobbyController lobbyController;
}
