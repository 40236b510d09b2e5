package jalsanor.hamastars.ebook.Web;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * Sends a short inform message (e.g. "Ans:account") to the teaching-cloud alert channel of the
 * user's class: a hidden WebView loads the library's page Config.HOST_URL + "AlertInform.aspx"
 * with the class and the message in its query.
 */
public class WebViewForAlertInform {
	private static WebViewForAlertInform self;

	private WebView webView;

	private WebViewForAlertInform(Context context) {
		// This is the application context, so the single static instance does not hold on to an
		// Activity.
		webView = new WebView(context.getApplicationContext());
		// A plain WebViewClient keeps the request's page in this hidden view instead of handing it
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
	}

	public static WebViewForAlertInform getSelf(Context context) {
		if (self == null) {
			self = new WebViewForAlertInform(context);
		}
		return self;
	}

	public void sendInform(String message) {
		// Only the message is encoded; the class ID goes into the query as it is.
		webView.loadUrl(Config.HOST_URL + "AlertInform.aspx?ClassID=" + GlobalSetting.teachingCloudClassID
				+ "&Message=" + Uri.encode(message));
	}
}
