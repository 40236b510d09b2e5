package jalsanor.hamastars.ebook.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;

/**
 * Helpers for importing and downloading books: file extension checks and the way back to the
 * bookcase.
 */
public class ImportingBookOperation {

	/**
	 * Opens the bookcase (returnURL goes along as the extra "rurl"); with isFinished the screen
	 * that asked is closed.
	 */
	public static void backToBookCase(Context context, String returnURL, boolean isFinished) {
		// The return address travels with the intent for the bookcase to read back under "rurl".
		Intent intent = new Intent(context, FliperBookCase.class);
		intent.putExtra("rurl", returnURL);
		context.startActivity(intent);
		if (isFinished) {
			((Activity) context).finish();
		}
	}

	/**
	 * What a file of this extension is to the bookcase: a book archive that unzips into a book
	 * folder (the three e-book extensions, html5 and the VR project aca), a document kept as it is
	 * (Config.otherFileExtension), or neither.
	 */
	public static GlobalSetting.EBookFileExtensionType checkPermission(String extension) {
		// Comparisons are case-sensitive, so an upper-case extension is not taken for a book.
		if (extension.equals(Config.FileExtension) || extension.equals(Config.OptionFileExtension)
				|| extension.equals(Config.FinalFileExtension) || extension.equals("html5") || extension.equals("aca")) {
			return GlobalSetting.EBookFileExtensionType.supportedEBook;
		}
		// Checked only after the book extensions, so an extension in both lists counts as a book.
		if (Config.otherFileExtension.contains(extension)) {
			return GlobalSetting.EBookFileExtensionType.supportedNonEBook;
		}
		return GlobalSetting.EBookFileExtensionType.unsupported;
	}

	/** The text after the last dot of path: "a/b.epub" gives "epub". */
	public static String getExtension(String path) {
		// Without a dot lastIndexOf gives -1 and the whole path comes back: "README" gives
		// "README". A dot in a folder name alone gives "b/c" for "a.b/c".
		return path.substring(path.lastIndexOf('.') + 1);
	}
}
