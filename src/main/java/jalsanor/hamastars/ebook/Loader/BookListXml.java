package jalsanor.hamastars.ebook.Loader;

import jalsanor.hamastars.ebook.BookCache;

/**
 * The book list of one category, kept in its booklist.dat.
 */
public class BookListXml {

	public BookListXml(String booklistPath) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void DecodeAllBook() {
		throw new UnsupportedOperationException("not written yet");
	}

	public BookCache.BookXmlData getBookByPos(int position) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isInBookCase(String filePath) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void RefreshBookData(BookCache.BookXmlData book) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void AppendBook(BookCache.BookXmlData book) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void RemoveBookByFilePath(String filePath) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getCategories() {
		throw new UnsupportedOperationException("not written yet");
	}
}
