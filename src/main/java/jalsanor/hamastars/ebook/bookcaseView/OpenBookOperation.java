package jalsanor.hamastars.ebook.bookcaseView;

import android.content.Context;
import android.os.Bundle;

import jalsanor.hamastars.ebook.BookCache;

/**
 * Opens a book folder in the reader that fits its type (paged book, EPUB, html5, question bank,
 * document, VR project).
 */
public class OpenBookOperation {

	public static OpenBookOperation getSelf() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void startBook(Context context, BookCache.BookXmlData book) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void startBook(Context context, String bookFolderPath, Bundle extras) {
		throw new UnsupportedOperationException("not written yet");
	}
}
