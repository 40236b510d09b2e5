package jalsanor.hamastars.ebook.bookcaseView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;

import jalsanor.hamastars.ebook.BookCache;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.Loader.BookListXml;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.RandomQuestion.RandomQuestionMain;
import jalsanor.hamastars.ebook.Web.WebPage;
import jalsanor.hamastars.ebook.database.SellingBookData;
import jalsanor.hamastars.ebook.database.SellingDataOperator;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.ImportingBookOperation;
import jalsanor.hamastars.magicvr.VRActivity;

/**
 * Opens a book folder in the reader that fits its type (paged book, EPUB, html5, question bank,
 * document, VR project).
 */
public class OpenBookOperation {

	/**
	 * Created on the first call to getSelf and then shared by every caller.
	 */
	private static OpenBookOperation self;

	public static OpenBookOperation getSelf() {
		if (self == null) {
			self = new OpenBookOperation();
		}
		return self;
	}

	public void startBook(Context context, BookCache.BookXmlData book) {
		startBook(context, book.FilePath, null);
	}

	/**
	 * Makes the folder the open book (Config's target directory) and starts what shows its type:
	 * "<folder name>.epub" the EPUB reader (extras filePath and bookID); QuestionBase.dat the
	 * question bank; index.html without index.dat the html5 page (GlobalSetting.webURL); a VR
	 * project (the Resources/Storyboard of an .aca archive) the VR runtime (extra projectPath); a folder of documents only the viewer of the document's type; anything else the
	 * paged reader Main (extras bookID, and hasSubtitle when the folder holds Subtitle.tw.xml). extras (e.g. "JumpPage") go along to the reader.
	 */
	public void startBook(Context context, String bookFolderPath, Bundle extras) {
		File folder = new File(bookFolderPath);
		// Set before the type checks, so whichever reader starts below finds this folder as the
		// open book.
		Config.setTargetDirectoryPath(bookFolderPath);
		Intent intent = new Intent();
		if (extras != null) {
			intent.putExtras(extras);
		}
		File document = document(folder);
		// The checks run in this order and the first match wins, so a folder holding both
		// "<name>.epub" and QuestionBase.dat opens as an EPUB.
		if (new File(folder, folder.getName() + ".epub").exists()) {
			intent.setClass(context, EPubReader.class);
			intent.putExtra("filePath", bookFolderPath);
			intent.putExtra("bookID", bookID(folder));
		} else if (new File(folder, "QuestionBase.dat").exists()) {
			intent.setClass(context, RandomQuestionMain.class);
		} else if (new File(folder, "index.html").exists() && !new File(folder, "index.dat").exists()) {
			GlobalSetting.webURL = "file://" + bookFolderPath + File.separator + "index.html";
			intent.setClass(context, WebPage.class);
		} else if (new File(folder, "Resources" + File.separator + "Storyboard").isDirectory()) {
			intent.setClass(context, VRActivity.class);
			intent.putExtra("projectPath", bookFolderPath);
		} else if (document != null) {
			String extension = ImportingBookOperation.getExtension(document.getName());
			intent.setAction(Intent.ACTION_VIEW);
			// getMimeTypeFromExtension returns null for an extension it does not know. Without a
			// class set, the system picks the viewer, and startActivity throws
			// ActivityNotFoundException when no app takes the type.
			intent.setDataAndType(Uri.fromFile(document), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
		} else {
			intent.setClass(context, Main.class);
			intent.putExtra("bookID", bookID(folder));
			intent.putExtra("hasSubtitle", new File(folder, "Subtitle.tw.xml").exists());
		}
		context.startActivity(intent);
	}

	/** The document of a folder that holds no book index, or null. */
	private static File document(File folder) {
		// listFiles returns null when the folder is not a directory or cannot be read.
		File[] files = folder.listFiles();
		if (files == null || new File(folder, "index.dat").exists()) {
			return null;
		}
		// The first match in listFiles order wins, and that order is not specified.
		for (File file : files) {
			if (file.isFile() && Config.otherFileExtension.contains(ImportingBookOperation.getExtension(file.getName()))) {
				return file;
			}
		}
		return null;
	}

	/**
	 * The book's row in the book table (the readers keep its notes and search index under its ID),
	 * added for a book that has none yet, with the net id (BookID) of its category's book list.
	 */
	private static int bookID(File folder) {
		ArrayList<SellingBookData> books = SellingDataOperator.Books.lookupData(GlobalSetting.dataOpenHelper);
		// The new ID is one past the largest: existing IDs 1, 2 and 5 give 6. An empty table gives
		// 1.
		int id = 1;
		for (SellingBookData book : books) {
			if (book.getFilePath().equals(folder.getPath())) {
				return book.getBookID();
			}
			id = Math.max(id, book.getBookID() + 1);
		}
		BookListXml bookList = new BookListXml(folder.getParent() + File.separator + "booklist.dat");
		bookList.DecodeAllBook();
		String netID = "";
		// There is no break, so the last matching entry wins; netID stays "" when the list does
		// not name the folder.
		for (int i = 0; i < bookList.size(); i++) {
			if (bookList.getBookByPos(i).FilePath.equals(folder.getPath())) {
				netID = bookList.getBookByPos(i).BookID;
			}
		}
		// The category is the one selected in the bookcase at this moment, not one derived from
		// the folder.
		SellingDataOperator.Books.insert(GlobalSetting.dataOpenHelper, new SellingBookData(id, netID,
				GlobalSetting.latestSelectedBookCaseCategoryID, folder.getName(), "", folder.getPath(), "", 0, "", "", "", "",
				"0", "", "", "", false, "Y", "N", "0", "", ""));
		return id;
	}
}
