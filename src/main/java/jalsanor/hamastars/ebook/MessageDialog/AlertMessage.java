package jalsanor.hamastars.ebook.MessageDialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds an alert dialog with a title; callers add the buttons and show it.
 */
public class AlertMessage {

	public AlertMessage(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setTitle(String title) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void createAlertDialog() {
		throw new UnsupportedOperationException("not written yet");
	}

	public AlertDialog.Builder getAlertDialog() {
		throw new UnsupportedOperationException("not written yet");
	}
}
