package jalsanor.hamastars.ebook.EventFunction;

import java.io.File;

import jalsanor.hamastars.ebook.utility.FileOperation;

/**
 * Actions on books of the bookcase.
 */
public class BookEventFunction {

	/** Deletes a book folder (or an archive file) with everything in it; true when it is gone. */
	public static boolean deleteBook(String path) {
		FileOperation.delFolder(path);
		// Success is read from the disk afterwards, not from delFolder, so anything left at path
		// gives false.
		return !new File(path).exists();
	}
}
