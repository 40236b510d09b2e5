package jalsanor.hamastars.ebook.utility;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

/**
 * A WebView that reports the links the user opens to a handler.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void setHandler(Handler handler) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void updateURL(String url) {
		throw new UnsupportedOperationException("not written yet");
	}
}
