/*
 * Keeps three bookcase settings as key=value properties in one file: readFile loads it and fills a
 * default for each missing key, and saveFile rewrites the whole file from a SetupData. Both
 * methods use the same three key names, so a key renamed in one must be renamed in the other.
 */
package jalsanor.hamastars.ebook.bookcaseView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.DebugMessage;

/**
 * Stores the bookcase settings (page-turn effect, bookshelf or detail view, background style) in
 * setup.dat under the library root.
 */
public class SetupFile {
	private static final String DEV = "SetupFile";

	private File file;

	public SetupFile() {
		// The path is fixed when the object is built, so a later change to Config's root paths is
		// not seen by this instance.
		file = new File(Config.SDCardRoot + File.separator + Config.ModifyRootDirectoryPath, "setup.dat");
	}

	/** The saved settings; until some are saved: flip effect on, bookshelf view, background 1. */
	public SetupData readFile() {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			DebugMessage.informationLog(DEV, "readFile", "no saved settings: " + e);
		}
		SetupData data = new SetupData();
		data.bookFlipperEffectDefaultEnable = Boolean.parseBoolean(properties.getProperty("bookFlipperEffectDefaultEnable", "true"));
		data.BookCaseCategoryState = Integer.parseInt(properties.getProperty("BookCaseCategoryState", "1"));
		data.bookCaseBackgroundStyle = Integer.parseInt(properties.getProperty("bookCaseBackgroundStyle", "1"));
		return data;
	}

	public void saveFile(SetupData data) {
		Properties properties = new Properties();
		properties.setProperty("bookFlipperEffectDefaultEnable", Boolean.toString(data.bookFlipperEffectDefaultEnable));
		properties.setProperty("BookCaseCategoryState", Integer.toString(data.BookCaseCategoryState));
		properties.setProperty("bookCaseBackgroundStyle", Integer.toString(data.bookCaseBackgroundStyle));
		// Opening the stream empties any old file, so only these three keys remain after a save.
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException e) {
			DebugMessage.errorLog(DEV, "saveFile", e.toString());
		}
	}

	public static class SetupData {
		public boolean bookFlipperEffectDefaultEnable;
		public int BookCaseCategoryState;
		public int bookCaseBackgroundStyle;
	}
}
