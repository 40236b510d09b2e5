package jalsanor.hamastars.ebook.socket;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import jalsanor.hamastars.ebook.Web.WebPage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * Passes received sync packages to a book opened as HTML5 (Config.isOpenBookByHtml5): while an
 * HTML5 book is on screen (WebPage), a message of another user's that names a book goes to its
 * JavaScript function receiveSyncMessage as the Base64 text of the package's body (the inner
 * packages, as on the wire).
 */
public class WebEbookServiceManager {

	private MessagePackage messagePackage;
	private String syncString;

	public WebEbookServiceManager(ServiceManager serviceManager) {
	}

	public void setMessagePackage(MessagePackage mp) {
		messagePackage = mp;
	}

	public void setSyncStringToHtml5(String syncString) {
		this.syncString = syncString;
	}

	/**
	 * Returns true when the package was handled here and the normal dispatch is to be skipped: a
	 * book's message given to the HTML5 book on screen. The server's own messages (which name no
	 * book) still go the usual way.
	 */
	public boolean receivePackage() {
		final Activity activity = GlobalSetting.currentActivity;
		// setMessagePackage and setSyncStringToHtml5 must come before this call.
		if (!(activity instanceof WebPage) || messagePackage.getBookName() == null) {
			return false;
		}
		// A raw newline would end the quoted JavaScript literal, so newlines are removed.
		final String script = "receiveSyncMessage('" + syncString.replace("\n", "") + "')";
		// WebView calls must run on the UI thread, whichever thread receives the package.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView(activity.getWindow().getDecorView()).evaluateJavascript(script, null);
			}
		});
		// Returns true before the script has run.
		return true;
	}

	/**
	 * Searches depth first for the first WebView; returns null when the window holds none.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
