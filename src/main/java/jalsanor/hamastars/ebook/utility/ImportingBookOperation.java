package jalsanor.hamastars.ebook.utility;

import android.content.Context;

/**
 * Helpers for importing and downloading books: file extension checks and the way back to the
 * bookcase.
 */
public class ImportingBookOperation {

	public static void backToBookCase(Context context, String returnURL, boolean isFinished) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static GlobalSetting.EBookFileExtensionType checkPermission(String extension) {
		throw new UnsupportedOperationException("not written yet");
	}

	/** The text after the last dot of path: "a/b.epub" gives "epub". */
	public static String getExtension(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}
}
