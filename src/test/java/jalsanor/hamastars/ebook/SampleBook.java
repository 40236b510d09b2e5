package jalsanor.hamastars.ebook;

import android.content.Context;

import java.io.File;

import org.robolectric.RuntimeEnvironment;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.FileOperation;

/**
 * Shared by the reader tests (Robolectric): puts the sample book of src/test/resources/book/SampleBook
 * (its index.xml says what it holds) where the app finds a book, and makes it the open book.
 */
public final class SampleBook {

	public static final String NAME = "SampleBook";

	private SampleBook() {
	}

	/**
	 * Sets Config up as LaunchActivity does (defaults, library root under /data/data/<package>),
	 * copies the book afresh into <SDCardRoot>/<package>/Default/SampleBook, index.xml becoming
	 * index.dat as the unzipper names it, makes that folder Config's target directory and returns it.
	 * Change Config switches after this call.
	 */
	public static File install() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String packageName = context.getPackageName();
		Config.setVersion(packageName, context);
		Config.setDirectoryPath(packageName, context);
		Config.SDCardRoot = new File("/data/data/" + packageName);
		File book = new File(Config.SDCardRoot, Config.ModifyRootDirectoryPath + "/" + Config.defaultBookFolderName + "/" + NAME);
		FileOperation.delFolder(book.getPath());
		copy(new File(SampleBook.class.getResource("/book/" + NAME).toURI()), book);
		Config.setTargetDirectoryPath(book.getPath());
		return book;
	}

	private static void copy(File from, File to) {
		if (from.isDirectory()) {
			to.mkdirs();
			for (String name : from.list()) {
				copy(new File(from, name), new File(to, name.equals("index.xml") ? "index.dat" : name));
			}
		} else {
			FileOperation.copyFile(from.getPath(), to.getPath());
		}
	}
}
