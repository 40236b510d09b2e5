package jalsanor.hamastars.ebook.MessageDialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds an alert dialog with a title; callers add the buttons and show it.
 */
public class AlertMessage {

	private Context context;
	private String title;
	private AlertDialog.Builder builder;

	public AlertMessage(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void createAlertDialog() {
		// The title is read here. Calling setTitle afterwards does not change this builder.
		builder = new AlertDialog.Builder(context).setTitle(title);
	}

	/**
	 * Null until createAlertDialog has been called.
	 */
	public AlertDialog.Builder getAlertDialog() {
		return builder;
	}
}
