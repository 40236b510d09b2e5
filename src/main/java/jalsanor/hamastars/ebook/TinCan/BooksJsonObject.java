package jalsanor.hamastars.ebook.TinCan;

import static jalsanor.hamastars.ebook.TinCan.TinCanUpLoader.map;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Main;

/**
 * A TinCan record about a book (download, open, read, leave, close): the book, by its index
 * Identifier (the open book's unless given), with what happened (pages are counted from 1).
 */
public class BooksJsonObject {

	final HashMap<String, Object> activity;

	/** Downloaded: the book and its page count. */
	public BooksJsonObject(int sliceCount, String bookIdentifier) {
		// The downloaded book is named by the given identifier, not the open book's.
		this(bookIdentifier, map("PageCount", sliceCount));
	}

	/** Opened or closed: the reading session (named by the opening time) and the page. */
	public BooksJsonObject(String operatingID, int currentSlice) {
		// Pages are counted from 0 inside the reader, so slice 0 is sent as Page 1.
		this(Main.controller.Identifier, map("OperatingID", operatingID, "Page", currentSlice + 1));
	}

	/** Read: the page and how many pages. */
	public BooksJsonObject(int currentSlice, int count) {
		// The overloads differ only by parameter types: (int, int) is a read record and (int,
		// String) a download. Swapped arguments pick another record.
		this(Main.controller.Identifier, map("Page", currentSlice + 1, "Count", count));
	}

	/** Left at the page. */
	public BooksJsonObject(int currentSlice) {
		this(Main.controller.Identifier, map("Page", currentSlice + 1));
	}

	private BooksJsonObject(String bookIdentifier, HashMap<String, Object> extensions) {
		// The activity id becomes Config.HOST_URL + "TinCan/books/" + the identifier.
		activity = TinCanUpLoader.activity("books/" + bookIdentifier, extensions);
	}
}
