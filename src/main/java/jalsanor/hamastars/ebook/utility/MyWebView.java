package jalsanor.hamastars.ebook.utility;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that reports the links the user opens to a handler: message 0 with the link under
 * "URL". The link still loads.
 */
public class MyWebView extends WebView {

	private Handler handler;

	public MyWebView(Context context) {
		super(context);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// setHandler must have been called before the first link the user follows.
				Message message = handler.obtainMessage(0);
				Bundle bundle = new Bundle();
				bundle.putString("URL", url);
				message.setData(bundle);
				handler.sendMessage(message);
				// Returning false lets the WebView load the link itself after the report.
				return false;
			}
		});
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void updateURL(String url) {
		loadUrl(url);
	}
}
