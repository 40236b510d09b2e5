package jalsanor.hamastars.ebook.Web;

import android.content.Context;

/**
 * Reports reading events of a book (bookmarks, searches) as TinCan statements.
 */
public class WebViewForTincan {

	public static WebViewForTincan getSelf(Context context, String bookName, String bookNetID) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addBookmark(int currentPage, int pageCount) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void searched(String text) {
		throw new UnsupportedOperationException("not written yet");
	}
}
