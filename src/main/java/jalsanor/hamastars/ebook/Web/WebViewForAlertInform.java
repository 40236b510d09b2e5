package jalsanor.hamastars.ebook.Web;

import android.content.Context;

/**
 * Sends a short inform message (e.g. "Ans:account") to the teaching-cloud alert channel.
 */
public class WebViewForAlertInform {

	public static WebViewForAlertInform getSelf(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void sendInform(String message) {
		throw new UnsupportedOperationException("not written yet");
	}
}
