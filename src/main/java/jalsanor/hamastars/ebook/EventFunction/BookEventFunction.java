package jalsanor.hamastars.ebook.EventFunction;

/**
 * Actions on books of the bookcase.
 */
public class BookEventFunction {

	public static boolean deleteBook(String path) {
		throw new UnsupportedOperationException("not written yet");
	}
}
