package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * Shows an HTML document (with its scripts) at the object's bounds: on a page and in an
 * introduction window the attribute htmlDocument; in the older introduction window the text
 * given to parseXml(width, height, x, y, html), placed in parent pixels.
 */
public class HtmlScriptObject extends PlacedObject {
	private final WebView webView;

	public HtmlScriptObject(Context context) {
		super(context);
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * This must be called before either parseXml, since both place by parentWidth and
	 * parentHeight.
	 */
	public void intital(int width, int height) {
		parentWidth = width;
		parentHeight = height;
	}

	public void parseXml() {
		place(parentWidth, parentHeight);
		show(text("htmlDocument"));
	}

	public void parseXml(double width, double height, double x, double y, String html) {
		place(x, y, width, height, parentWidth, parentHeight);
		reScaling(parentWidth, parentHeight);
		show(html);
	}

	private void show(String html) {
		// With no base URL, relative links in the document have nothing to resolve against.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
