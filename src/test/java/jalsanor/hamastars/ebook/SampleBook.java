package jalsanor.hamastars.ebook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Loader.IndexXmlPaser;
import jalsanor.hamastars.ebook.Loader.Loader;
import jalsanor.hamastars.ebook.Loader.booksetting.BookSettingController;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoardContainer.PageFlipperMotherBoardContainer;
import jalsanor.hamastars.ebook.database.SellingBookData;
import jalsanor.hamastars.ebook.database.SellingDataOperator;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.bookcaseView.BookcaseTest;
import jalsanor.hamastars.ebook.view.TextImageButton;

/**
 * Shared by the reader tests (Robolectric): puts the sample book of src/test/resources/book/SampleBook
 * (its index.xml says what it holds) where the app finds a book, and makes it the open book.
 */
public final class SampleBook {

	/**
	 * The folder under src/test/resources/book and the book's name in its table row.
	 */
	public static final String NAME = "SampleBook";

	private SampleBook() {
	}

	/**
	 * Sets Config up as LaunchActivity does (defaults, library root in the app's data directory),
	 * copies the book afresh into <SDCardRoot>/<package>/Default/SampleBook, index.xml becoming
	 * index.dat as the unzipper names it, makes that folder Config's target directory and returns it.
	 * Change Config switches after this call.
	 */
	public static File install() throws Exception {
		return install(NAME);
	}

	/** install() for the test book src/test/resources/book/NAME (its QuestionBase.xml becoming QuestionBase.dat too). */
	public static File install(String name) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String packageName = context.getPackageName();
		Config.setVersion(packageName, context);
		Config.setDirectoryPath(packageName, context);
		Config.SDCardRoot = new File(context.getApplicationInfo().dataDir);
		// FileProvider (the camera's and the share's Uri) finds its root in this test's data directory, not in an earlier one's
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// nobody signed in yet (a test signs in after this), so no net notes are asked for
		GlobalSetting.isLogIn = false;
		// e.g. <dataDir>/<ModifyRootDirectoryPath>/<defaultBookFolderName>/SampleBook.
		File book = new File(Config.SDCardRoot, Config.ModifyRootDirectoryPath + "/" + Config.defaultBookFolderName + "/" + name);
		// Deleted first so a previous test's notes or edits are gone.
		FileOperation.delFolder(book.getPath());
		copy(new File(SampleBook.class.getResource("/book/" + name).toURI()), book);
		Config.setTargetDirectoryPath(book.getPath());
		return book;
	}

	/**
	 * Installs the book and reads its pages as Main does (IndexXmlPaser over index.dat, Main.loader,
	 * Main.bookSettingController), and makes Main.controller a Controller for showing them, in slide
	 * mode and single-page play, given the page list and recording off as Main.start gives them,
	 * the book's affect table and the assets; on a screen the size of a page, so pages show at
	 * their own size. As Main.start, the page container is then set up (it shows the first page)
	 * in Main's scroll view.
	 */
	public static List<GeneralProcedureSlice> open(Context context) throws Exception {
		File book = install();
		Config.showPageTurnEffect = false;
		Config.PageTurnEffectSmooth = true;
		IndexXmlPaser index = new IndexXmlPaser(context);
		SAXParserFactory.newInstance().newSAXParser().parse(new File(book, "index.dat"), index);
		Main.motherBoardWidth = index.getMotherBoardWidth();
		Main.motherBoardHeight = index.getMotherBoardHeight();
		// The screen is set to the page's size, so pages show at their own size.
		Config.ScreenWidth = Main.motherBoardWidth;
		Config.ScreenHeight = Main.motherBoardHeight;
		List<GeneralProcedureSlice> pages = index.getProcedureSliceList();
		Main.loader = new Loader(context);
		Main.bookSettingController = new BookSettingController(context);
		// The book settings are read for the page count.
		Main.bookSettingController.loadXML(pages.size());
		Config.initialPlayMode = GlobalSetting.PlayMode.singlePage;
		Main.controller = new Controller(context, null);
		Main.controller.setProcedureSliceList(pages);
		Main.controller.affectTable = new AffectTable(index.AffectGroupDictionary);
		Config.assetManager = context.getAssets();
		Main.controller.motherBoardContainer.initial();
		Main.ScrollView = new TwoDScrollView(context);
		// The cast holds only because the container is a flipper in slide mode.
		Main.ScrollView.addView((PageFlipperMotherBoardContainer) Main.controller.motherBoardContainer);
		return pages;
	}

	/** Extras that open the book at the page (from 0), for start. */
	public static Bundle at(int page) {
		Bundle extras = new Bundle();
		extras.putInt("JumpPage", page);
		return extras;
	}

	/** Replaces text in the installed book's index.dat (install() first). */
	public static void edit(String text, String replacement) throws Exception {
		Path index = Paths.get(Config.getTargetDirectoryPath(), "index.dat");
		String xml = new String(Files.readAllBytes(index), StandardCharsets.UTF_8);
		// Replaces every occurrence; a text that is not found leaves the file as it was, with no
		// error.
		Files.write(index, xml.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Opens the installed book as the bookcase's OpenBookOperation does (the book is Config's target
	 * directory, the book table holds its row, Main gets its bookID; extras go along), and waits
	 * until Main has started showing it.
	 */
	public static ActivityController<Main> start(Bundle extras) throws Exception {
		return start(extras, "");
	}

	/** As start(extras), for the book of the library service's net id (the id of its notes on the net). */
	public static ActivityController<Main> start(Bundle extras, String netID) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Utility.initSQLite(context, false, Config.dbName);
		String path = Config.getTargetDirectoryPath();
		// One past the highest bookID in the table, at least 1: rows 1 and 3 give 4. A second
		// start in one test so gets a new row.
		int bookID = 1;
		for (SellingBookData row : SellingDataOperator.Books.lookupData(GlobalSetting.dataOpenHelper)) {
			bookID = Math.max(bookID, row.getBookID() + 1);
		}
		SellingDataOperator.Books.insert(GlobalSetting.dataOpenHelper, new SellingBookData(bookID, netID, 0, NAME, "", path, "", 0, "", "", "", "",
				"0", "", "", "", false, "Y", "N", "0", "", ""));
		Intent intent = new Intent(context, Main.class).putExtra("bookID", bookID);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return show(intent);
	}

	/** Builds Main with the intent (one the app started) and waits until it has started showing its book. */
	public static ActivityController<Main> show(Intent intent) throws Exception {
		// Cleared so the wait below sees the new Main's controller, not a previous one.
		Main.controller = null;
		ActivityController<Main> main = Robolectric.buildActivity(Main.class, intent).setup();
		// At most 500 rounds of 10 ms (about 5 s), idling the looper each round; it returns after
		// that even if no controller was made.
		for (int wait = 0; Main.controller == null && wait < 500; wait++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// One more idle runs what was posted while the controller was set up.
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** The dialog of choices (such as the note sources Main offers on opening a book), once one shows. */
	public static AlertDialog choices() throws Exception {
		AlertDialog[] shown = new AlertDialog[1];
		BookcaseTest.await(() -> ShadowDialog.getShownDialogs().stream()
				.anyMatch(dialog -> dialog instanceof AlertDialog && (shown[0] = (AlertDialog) dialog).getListView() != null));
		return shown[0];
	}

	/** The open book's toolbar built again from a button order of these ids (ButtonController's numbering), e.g. "4,11". */
	public static void toolbar(String ids) {
		// The "-1:" prefix comes before the ids.
		Config.buttonOrder = "-1:" + ids;
		Main.controller.toolBarController.initialToolBar();
	}

	/** The toolbar button of the id. */
	public static TextImageButton button(int id) {
		for (Map.Entry<TextImageButton, Integer> entry : GlobalSetting.toolBarButtonId.entrySet()) {
			// The Integer is unboxed against the int, so == compares values.
			if (entry.getValue() == id) {
				return entry.getKey();
			}
		}
		throw new AssertionError("no button " + id);
	}

	/** A tap on a toolbar button the reader sees. */
	public static void tap(int id) {
		// Fails rather than clicking a button the reader could not see.
		if (!button(id).isShown()) {
			throw new AssertionError("button " + id + " not shown");
		}
		button(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void copy(File from, File to) {
		if (from.isDirectory()) {
			to.mkdirs();
			for (String name : from.list()) {
				// Names are renamed at every level, and any name containing index.xml or
				// QuestionBase.xml gets .dat.
				copy(new File(from, name), new File(to, name.replace("index.xml", "index.dat").replace("QuestionBase.xml", "QuestionBase.dat")));
			}
		} else {
			FileOperation.copyFile(from.getPath(), to.getPath());
		}
	}
}
