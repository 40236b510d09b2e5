package jalsanor.hamastars.ebook.Web;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * Reports reading events of a book (bookmarks, searches) as TinCan statements: a hidden WebView
 * loads the library's TinCan page, Config.HOST_URL + "TinCan.aspx", with the statement (verb,
 * account, book and the event's values) in its query.
 */
public class WebViewForTincan {
	private static WebViewForTincan self;

	private WebView webView;
	private String bookName;
	private String bookNetID;

	private WebViewForTincan(Context context) {
		// This is the application context, so the single static instance does not hold on to an
		// Activity.
		webView = new WebView(context.getApplicationContext());
		webView.setWebViewClient(new WebViewClient());
	}

	/** The one reporter, now for the given book. */
	public static WebViewForTincan getSelf(Context context, String bookName, String bookNetID) {
		if (self == null) {
			self = new WebViewForTincan(context);
		}
		// Each call switches the book, so statements sent later go under the last book given here.
		self.bookName = bookName;
		self.bookNetID = bookNetID;
		return self;
	}

	public void addBookmark(int currentPage, int pageCount) {
		send("Bookmarked", "&Page=" + currentPage + "&PageCount=" + pageCount);
	}

	public void searched(String text) {
		send("Searched", "&Text=" + Uri.encode(text));
	}

	/**
	 * values must start with "&". For example, addBookmark(5, 120) appends
	 * "&Page=5&PageCount=120".
	 */
	private void send(String verb, String values) {
		webView.loadUrl(Config.HOST_URL + "TinCan.aspx?Verb=" + verb + "&UserID=" + Uri.encode(GlobalSetting.Account)
				+ "&BookName=" + Uri.encode(bookName) + "&BookNetID=" + Uri.encode(bookNetID) + values);
	}
}
