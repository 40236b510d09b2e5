package jalsanor.hamastars.ebook.TinCan;

/**
 * A TinCan record about a book (download, open, read, leave, close).
 */
public class BooksJsonObject {

	public BooksJsonObject(int sliceCount, String bookIdentifier) {
		throw new UnsupportedOperationException("not written yet");
	}

	public BooksJsonObject(String operatingID, int currentSlice) {
		throw new UnsupportedOperationException("not written yet");
	}

	public BooksJsonObject(int currentSlice, int count) {
		throw new UnsupportedOperationException("not written yet");
	}

	public BooksJsonObject(int currentSlice) {
		throw new UnsupportedOperationException("not written yet");
	}
}
