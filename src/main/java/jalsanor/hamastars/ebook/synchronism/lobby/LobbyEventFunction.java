package jalsanor.hamastars.ebook.synchronism.lobby;

import android.content.Context;
import android.view.View;

/**
 * The listeners of the lobby's and the sync console's buttons.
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

	public LobbyEventFunction(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}
}
