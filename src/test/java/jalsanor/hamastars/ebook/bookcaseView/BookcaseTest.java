/*
 * The tests drive the bookcase the way a user reaches it from the launcher. Before each test,
 * emptyLibrary deletes the library folder and recreates the default shelf. putBooks and write then
 * place book folders on disk, and openBookcase taps "My bookcase" and builds the FliperBookCase
 * that the launcher started. Covers load on CommonThread's shared handler thread, so settle()
 * waits for that handler and then advances the paused main looper, while await() polls for
 * conditions reached from other threads. Views are found by walking the window's view tree, and
 * books by folder name in the static FliperBookCase.ImgObjDic.
 */
package jalsanor.hamastars.ebook.bookcaseView;

import static norlemex.clibrary.LaunchFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import jalsanor.hamastars.magicvr.VRActivity;
import jalsanor.hamastars.ebook.BookCache;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.EPubReader.EPubBooks;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.Loader.BookListXml;
import jalsanor.hamastars.ebook.Loader.CommonThread;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.RandomQuestion.RandomQuestionMain;
import jalsanor.hamastars.ebook.Web.WebPage;
import jalsanor.hamastars.ebook.database.SellingDataOperator;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.view.CustomEditText;
import norlemex.clibrary.LaunchFixture;
import norlemex.clibrary.Screens;
import norlemex.clibrary.activity.LaunchActivity;
import stubs.server.Downloads;

/**
 * "My bookcase" as the user reaches it: the launcher against the library service stand-in, an
 * empty library whose default category gets the test books, then the "My bookcase" button.
 */
@RunWith(RobolectricTestRunner.class)
public class BookcaseTest {
	/**
	 * Some tests rebuild the launcher after changing the service property, because openBookcase
	 * taps in whichever launcher this field holds.
	 */
	private LaunchActivity launcher;
	/**
	 * The default category's folder; other categories get sibling folders named by their ID, and
	 * marquee.xml and Download live beside them in the library folder.
	 */
	private File shelf;

	@Before
	public void emptyLibrary() throws Exception {
		// the ticker's animation runs for ever: frames (and layout) run only when a test lets time pass
		ShadowChoreographer.setPaused(true);
		launcher = LaunchFixture.start();
		File library = new File(Config.SDCardRoot, Config.ModifyRootDirectoryPath);
		// Deleting the whole library folder means no books, categories or saved news carry over
		// from an earlier test.
		FileOperation.delFolder(library.getPath());
		shelf = new File(library, Config.defaultBookFolderName);
		shelf.mkdirs();
		// The selected category is static, so it is reset to the default shelf that openBookcase
		// is expected to show.
		GlobalSetting.latestSelectedBookCaseCategoryID = 0;
	}

	/**
	 * A paged book, an EPUB with its cover as a download leaves it (Resource/TitlePage.dat), a
	 * question bank and a folder with only a document, put in place by hand.
	 */
	private void putBooks() throws Exception {
		SampleBook.install();
		// Garden gets its cover copied to Resource/TitlePage.dat, the file the bookcase reads a
		// cover from.
		File garden = EPubBooks.place("epub3", new File(shelf, "Garden"));
		new File(garden, "Resource").mkdirs();
		Files.copy(new File(garden, "EPUB/images/cover.png").toPath(), new File(garden, "Resource/TitlePage.dat").toPath());
		new File(shelf, "Quiz").mkdirs();
		// The QuestionBase.dat from a test resource makes Quiz a question bank, while Handout
		// holds only a PDF.
		Files.copy(getClass().getResourceAsStream("/xml/QuestionBase.xml"), new File(shelf, "Quiz/QuestionBase.dat").toPath());
		write(new File(shelf, "Handout/handout.pdf"), "%PDF-1.4\n");
	}

	private static void write(File file, String text) throws Exception {
		// Parent folders are created first, so nested paths work, and an existing file is
		// overwritten.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private FliperBookCase openBookcase() throws Exception {
		tap(launcher.getWindow().getDecorView(), "My bookcase");
		// The tap only queues the start; next() builds the activity from it, and settle() waits
		// for its covers.
		FliperBookCase bookcase = (FliperBookCase) next(launcher);
		settle();
		return bookcase;
	}

	/** The activity that ACTIVITY started, built as Android would. */
	static Activity next(Activity activity) throws Exception {
		// This throws a NullPointerException if nothing was started; the intent is handed to the
		// builder so its extras reach the new activity, and setup() takes it through create, start
		// and resume.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Waits for the covers the shared background thread loads, then shows them. */
	static void settle() throws Exception {
		// The handler runs undelayed tasks in the order they were queued, so when the latch counts
		// down the cover work queued earlier has run; 50 ms of main-looper time then shows what
		// that work posted back.
		CountDownLatch latch = new CountDownLatch(1);
		CommonThread.ChildHandler.post(latch::countDown);
		assertTrue(latch.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	static FliperBookCase.ImgObjPackage book(String name) {
		for (FliperBookCase.ImgObjPackage book : FliperBookCase.ImgObjDic.values()) {
			// Matching on "/" plus the name keeps "Garden" from matching a folder such as
			// MyGarden; the first match wins, and null means the book is not on the shelf.
			if (book.book.FilePath.endsWith("/" + name)) {
				return book;
			}
		}
		return null;
	}

	/** The folder names of the books shown, in order. */
	static List<String> shown(View view) {
		// A LinkedHashSet keeps the order the books are first seen in and lists a book only once
		// when two views carry it.
		Set<String> names = new LinkedHashSet<String>();
		collect(view, names);
		return new ArrayList<String>(names);
	}

	private static void collect(View view, Set<String> names) {
		// A hidden view is skipped together with all its descendants, so books on hidden pages are
		// not listed.
		if (!view.isShown()) {
			return;
		}
		// A view tagged with BookXmlData stands for a book, and only the last part of its folder
		// path is kept.
		if (view.getTag() instanceof BookCache.BookXmlData) {
			names.add(new File(((BookCache.BookXmlData) view.getTag()).FilePath).getName());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), names);
			}
		}
	}

	/** The first shown view of this class under ROOT. */
	public static <T extends View> T first(View root, Class<T> type) {
		// The search is depth-first with the parent checked before its children, so the earliest
		// shown match in tree order wins; a hidden group is still walked, but its children then
		// fail isShown.
		if (type.isInstance(root) && root.isShown()) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = first(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static View decor(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** Idles the main thread until CONDITION holds (work of other threads reaches it in between). */
	public static void await(BooleanSupplier condition) throws Exception {
		// Each round sleeps 20 ms of real time so other threads can progress, then runs 20 ms of
		// main-looper time; after 20 seconds the test fails with "waited in vain".
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("waited in vain", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	@Test
	public void theShelvesShowACoverForEachBookFolderAndATypedPlaceholderForABookWithoutOne() throws Exception {
		putBooks();
		FliperBookCase bookcase = openBookcase();

		// Exactly the four folders that putBooks made appear as books.
		assertEquals(4, FliperBookCase.ImgObjDic.size());
		for (String name : new String[] { "SampleBook", "Garden", "Quiz", "Handout" }) {
			ImageView cover = book(name).image;
			assertTrue(name, cover.isShown());
			assertNotNull(name, ((BitmapDrawable) cover.getDrawable()).getBitmap());
		}
		// The Garden cover's top-middle colour, reduced to its RGB bits, must be the colour shown
		// on the shelf.
		Bitmap cover = titlePage("Garden");
		assertColour(cover.getPixel(cover.getWidth() / 2, 2) & 0xffffff, shownCover("Garden"));
		// a folder without a cover gets its type's placeholder, written as its TitlePage.dat
		assertColour(0xd32f2f, titlePage("Handout"));
		assertColour(0xd32f2f, shownCover("Handout"));
		// A paged book without a cover gets a different placeholder colour from the document's.
		assertColour(0x9e9e9e, titlePage("SampleBook"));
		// The EPUB's markLayout must be attached to a view tree.
		assertNotNull(book("Garden").markLayout.getParent());
		assertTrue(Screens.texts(bookcase).contains("Handout"));
	}

	private static Bitmap shownCover(String book) {
		return ((BitmapDrawable) book(book).image.getDrawable()).getBitmap();
	}

	private Bitmap titlePage(String book) {
		return BitmapFactory.decodeFile(new File(shelf, book + "/Resource/TitlePage.dat").getPath());
	}

	/** The colour at the top middle of an image, within what JPEG changes. */
	static void assertColour(int rgb, Bitmap image) {
		// The pixel two rows down at the middle is sampled, and each 8-bit channel (blue at shift
		// 0, green 8, red 16) must be within 7; for 0xd32f2f the red may be 0xcc to 0xda, and
		// alpha is not compared.
		int pixel = image.getPixel(image.getWidth() / 2, 2);
		for (int shift = 0; shift < 24; shift += 8) {
			assertTrue(Integer.toHexString(pixel), Math.abs((pixel >> shift & 0xff) - (rgb >> shift & 0xff)) < 8);
		}
	}

	@Test
	public void tappingABookStartsTheReaderOfItsType() throws Exception {
		putBooks();
		// A folder with only index.html is opened as a web book, and one with index.dat plus
		// Resources/Storyboard as a VR project.
		write(new File(shelf, "WebBook/index.html"), "<html><body>Hello</body></html>");
		write(new File(shelf, "Tour/index.dat"), "<Project/>");
		new File(shelf, "Tour/Resources/Storyboard").mkdirs();
		FliperBookCase bookcase = openBookcase();

		Intent paged = open(bookcase, "SampleBook");
		assertEquals(Main.class.getName(), paged.getComponent().getClassName());
		// Opening a paged book sets the target directory and registers a book row for that folder;
		// opening it again returns the same bookID, so no second row is made.
		assertEquals(new File(shelf, "SampleBook").getPath(), Config.getTargetDirectoryPath());
		int bookID = paged.getIntExtra("bookID", -1);
		assertEquals(Config.getTargetDirectoryPath(),
				SellingDataOperator.Books.getBookByBookID(GlobalSetting.dataOpenHelper, bookID).getFilePath());
		assertEquals(bookID, open(bookcase, "SampleBook").getIntExtra("bookID", -1));

		Intent epub = open(bookcase, "Garden");
		assertEquals(EPubReader.class.getName(), epub.getComponent().getClassName());
		assertEquals(new File(shelf, "Garden").getPath(), epub.getStringExtra("filePath"));
		// Garden is registered after SampleBook, so its ID is larger.
		assertTrue(epub.getIntExtra("bookID", -1) > bookID);

		assertEquals(RandomQuestionMain.class.getName(), open(bookcase, "Quiz").getComponent().getClassName());

		assertEquals(WebPage.class.getName(), open(bookcase, "WebBook").getComponent().getClassName());
		// The web page to open is kept in the global webURL as a file URL of index.html.
		assertEquals("file://" + shelf + "/WebBook/index.html", GlobalSetting.webURL);

		Intent document = open(bookcase, "Handout");
		// A folder with only a document opens the file with ACTION_VIEW on its file URI.
		assertEquals(Intent.ACTION_VIEW, document.getAction());
		assertEquals(Uri.fromFile(new File(shelf, "Handout/handout.pdf")), document.getData());

		Intent vr = open(bookcase, "Tour");
		assertEquals(VRActivity.class.getName(), vr.getComponent().getClassName());
		assertEquals(new File(shelf, "Tour").getPath(), vr.getStringExtra("projectPath"));

		// a finished download asks the shared thread to open its book at a page (message 19)
		android.os.Message message = CommonThread.ChildHandler.obtainMessage(19, new File(shelf, "SampleBook").getPath());
		// The page number goes in the message's data under JumpPage and comes back as an extra of
		// the Main intent.
		message.getData().putInt("JumpPage", 4);
		CommonThread.ChildHandler.sendMessage(message);
		settle();
		Intent jump = shadowOf(bookcase).getNextStartedActivity();
		assertEquals(Main.class.getName(), jump.getComponent().getClassName());
		assertEquals(4, jump.getIntExtra("JumpPage", 0));
	}

	/** Taps the book's cover and returns what that started. */
	private static Intent open(FliperBookCase bookcase, String name) {
		// performClick runs the listener at once, so the started intent is queued by the time the
		// shadow is read; null means nothing was started.
		book(name).image.performClick();
		return shadowOf(bookcase).getNextStartedActivity();
	}

	@Test
	public void aCategoryIsAddedAndEnteredFromTheCategoryList() throws Exception {
		FliperBookCase bookcase = openBookcase();
		// Tapping Category finishes the bookcase and starts the category list, whose rows show
		// each category with its book count in brackets.
		tap(decor(bookcase), "Category");
		BookCategoryMain categories = (BookCategoryMain) next(bookcase);
		assertTrue(bookcase.isFinishing());
		assertEquals(Arrays.asList("Back", "Add category", "預設書櫃 (0)"), Screens.texts(categories));

		tap(decor(categories), "Add category");
		CustomEditText name = first(decor(categories), CustomEditText.class);
		name.setText("Science");
		// Finishing the edit with IME_ACTION_DONE saves the category; its folder is named by the
		// ID left in latestSelectedBookCaseCategoryID.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(Arrays.asList("Back", "Add category", "預設書櫃 (0)", "Science (0)"), Screens.texts(categories));
		File folder = new File(shelf.getParentFile(), Integer.toString(GlobalSetting.latestSelectedBookCaseCategoryID));
		assertTrue(folder.isDirectory());

		// The book is written after the list is shown, so the row still reads (0), yet the
		// category's bookcase lists it, with the category name as its first text.
		write(new File(folder, "Atlas/handout.pdf"), "%PDF-1.4\n");
		tap(decor(categories), "Science (0)");
		bookcase = (FliperBookCase) next(categories);
		settle();
		assertEquals(Arrays.asList("Atlas"), shown(decor(bookcase)));
		assertEquals("Science", Screens.texts(bookcase).get(0));
	}

	@Test
	public void aSearchShowsTheMatchingBooksAndClearingItShowsThemAll() throws Exception {
		putBooks();
		FliperBookCase bookcase = openBookcase();
		SearchBar search = first(decor(bookcase), SearchBar.class);

		// The keyword "GAR" finds Garden, so case does not matter here; after the search the clear
		// button shows, and clearing it brings back all four books.
		search.setKeyword("GAR");
		search.btnViewSearch.performClick();
		settle();
		assertEquals(Arrays.asList("Garden"), shown(decor(bookcase)));
		assertEquals(View.VISIBLE, search.btnViewClearKeyword.getVisibility());

		search.btnViewClearKeyword.performClick();
		settle();
		assertEquals(Arrays.asList("Garden", "Handout", "Quiz", "SampleBook"), shown(decor(bookcase)));
	}

	@Test
	public void theTickerShowsTheLibrarysNewsAndTheSavedNewsWhenTheServiceFails() throws Exception {
		String latest = "New e-books on astronomy";
		FliperBookCase bookcase = openBookcase();
		// The ticker gets the news from the library service, and the news is saved as marquee.xml
		// in the library folder.
		await(() -> Screens.texts(bookcase).contains(latest));
		assertTrue(new File(shelf.getParentFile(), "marquee.xml").exists());

		// Only launchers built after the property change use it, so a new launcher is built; the
		// news text then comes from the saved marquee.xml.
		System.setProperty("clibrary.server", "http://127.0.0.1:1/");
		launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		FliperBookCase offline = openBookcase();
		await(() -> Screens.texts(offline).contains(latest));
	}

	@Test
	public void theTickerStaysEmptyWhenTheServiceFailsAndNoNewsIsSaved() throws Exception {
		System.setProperty("clibrary.server", "http://127.0.0.1:1/");
		launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		MarqueeLayer ticker = first(decor(openBookcase()), MarqueeLayer.class);
		// textList stays null until loading ends, and it is empty when the service fails and no
		// news is saved.
		await(() -> ticker.textList != null);
		assertTrue(ticker.textList.isEmpty());
	}

	@Test
	public void theBookcaseSettingsAreSavedAndApplied() throws Exception {
		putBooks();
		FliperBookCase bookcase = openBookcase();
		tap(decor(bookcase), "Setting");
		// The settings dialog's choices are tapped in order, with OK last to save them.
		for (String choice : new String[] { "Slide page turn", "Outline", "Colourful", "OK" }) {
			tap(decor(bookcase), choice);
		}
		settle();

		SetupFile.SetupData saved = new SetupFile().readFile();
		assertEquals(0, saved.BookCaseCategoryState);
		assertEquals(2, saved.bookCaseBackgroundStyle);
		assertFalse(saved.bookFlipperEffectDefaultEnable);
		assertFalse(Config.showPageTurnEffect);
		// the shelves and the category screen read the style from this preference
		assertEquals(2, bookcase.getSharedPreferences(Config.sharedPreferenceName, 0).getInt("bookCaseBackgroundStyle", 1));
		// the outline view: one row per book with its name
		assertTrue(Screens.texts(bookcase).containsAll(Arrays.asList("Garden", "Handout", "Quiz", "SampleBook")));
		// In the outline view no BookCaseLayer is shown, and the book names appear as row texts.
		assertNull(first(decor(bookcase), BookCaseLayer.class));

		// A newly opened bookcase reads the saved category state 0.
		assertEquals(0, openBookcase().categoryState);
	}

	@Test
	public void aBooksDetailsAreEditedFromItsMenu() throws Exception {
		SampleBook.install();
		FliperBookCase bookcase = openBookcase();
		String list = new File(shelf, "booklist.dat").getPath();

		// Menu item 0 opens NewBook filled with the book's name; saving writes name and author to
		// the shelf's booklist.dat and closes the form.
		menu("SampleBook", 0);
		NewBook newBook = first(decor(bookcase), NewBook.class);
		assertEquals("SampleBook", newBook.bookNameInput.getText().toString());
		newBook.bookNameInput.setText("Animals");
		newBook.authorInput.setText("Ann Reader");
		newBook.SaveButton.performClick();
		assertNull(first(decor(bookcase), NewBook.class));
		BookListXml books = new BookListXml(list);
		books.DecodeAllBook();
		assertEquals("Animals", books.getBookByPos(0).BookName);
		assertEquals("Ann Reader", books.getBookByPos(0).Author);

		// Item 1 opens NewBookV2 showing the name saved above; OK saves e3 as the Outline, keeps
		// the author and hides the form, and DecodeAllBook reads the file again.
		menu("SampleBook", 1);
		NewBookV2 information = first(decor(bookcase), NewBookV2.class);
		assertEquals("Animals", information.e1.getText().toString());
		information.e3.setText("Farm animals");
		information.okBtn.performClick();
		assertEquals(View.GONE, information.getVisibility());
		books.DecodeAllBook();
		assertEquals("Farm animals", books.getBookByPos(0).Outline);
		assertEquals("Ann Reader", books.getBookByPos(0).Author);
	}

	/** Add on the bar: the window closed adds nothing; saved, the folder of the chosen file is a book on the shelf at once. */
	@Test
	public void aBookIsAddedFromTheBarAsTheFolderOfTheChosenFile() throws Exception {
		File atlas = new File(shelf.getParentFile(), "Download/Atlas/handout.pdf");
		write(atlas, "%PDF-1.4\n");
		FliperBookCase bookcase = openBookcase();
		tap(decor(bookcase), "Add");
		// Add starts a chooser whose result is fed straight back; the first shown ImageButton
		// closes the window, and nothing is added.
		shadowOf(bookcase).receiveResult(shadowOf(bookcase).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(atlas)));
		first(decor(bookcase), ImageButton.class).performClick();
		assertNull(first(decor(bookcase), NewBook.class));
		assertEquals(Arrays.asList(), shown(decor(bookcase)));

		tap(decor(bookcase), "Add");
		NewBook newBook = first(decor(bookcase), NewBook.class);
		shadowOf(bookcase).receiveResult(shadowOf(bookcase).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(atlas)));
		newBook.bookNameInput.setText("Atlas of the seas");
		newBook.SaveButton.performClick();

		// Saving shows the completion dialog, and the book's FilePath is the folder of the chosen
		// file.
		assertEquals("新增完成!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		BookListXml books = new BookListXml(new File(shelf, "booklist.dat").getPath());
		books.DecodeAllBook();
		assertEquals(atlas.getParent(), books.getBookByPos(0).FilePath);
		assertEquals("Atlas of the seas", books.getBookByPos(0).BookName);
		assertEquals(Arrays.asList("Atlas"), shown(decor(bookcase)));
	}

	@Test
	public void aChosenFileWithoutAPathIsRefusedWhileABookIsAdded() throws Exception {
		FliperBookCase bookcase = openBookcase();
		tap(decor(bookcase), "Add");
		shadowOf(bookcase).receiveResult(shadowOf(bookcase).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.documents/document/7")));
		assertEquals("This file cannot be imported", ShadowToast.getTextOfLatestToast());
	}

	/** Long-presses the book's cover and picks item ITEM of its menu. */
	private static void menu(String name, int item) throws Exception {
		// settle() runs first so the covers and their long-press listeners exist; ITEM indexes the
		// menu dialog's list.
		settle();
		book(name).image.performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void anArchiveImportedIntoTheOpenCategoryBecomesABookOnItsShelf() throws Exception {
		File archive = new File(shelf.getParentFile(), "Download/Animals.apa");
		archive.getParentFile().mkdirs();
		// Downloads.zip packs the sample book folder into archive bytes, saved with the .apa
		// extension.
		Files.write(archive.toPath(), Downloads.zip("book/SampleBook"));
		FliperBookCase home = openBookcase();
		tap(decor(home), "Category");
		BookCategoryMain categories = (BookCategoryMain) next(home);
		tap(decor(categories), "Add category");
		CustomEditText name = first(decor(categories), CustomEditText.class);
		name.setText("Sea charts");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		File charts = new File(shelf.getParentFile(), Integer.toString(GlobalSetting.latestSelectedBookCaseCategoryID));
		tap(decor(categories), "Sea charts (0)");
		FliperBookCase bookcase = (FliperBookCase) next(categories);
		tap(decor(bookcase), "Import");
		Intent choose = shadowOf(bookcase).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());

		// The text file is refused with a toast; the archive is accepted, after which the bookcase
		// finishes and starts itself again, built here by next().
		shadowOf(bookcase).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/tmp/notes.txt"))));
		assertEquals("This file cannot be imported", ShadowToast.getTextOfLatestToast());
		shadowOf(bookcase).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(archive)));
		await(() -> bookcase.isFinishing());
		FliperBookCase reopened = (FliperBookCase) next(bookcase);
		settle();

		assertEquals(Arrays.asList("Animals"), shown(decor(reopened)));
		// The archive is unpacked into the open category's folder, not the default shelf.
		assertTrue(new File(charts, "Animals/index.dat").exists());
		assertTrue(new File(charts, "Animals/Resource/page1.dat").exists());
		assertFalse(new File(shelf, "Animals").exists());

		// a download unzipped in the background tells the shared thread that a book was added (message 18)
		write(new File(charts, "Birds/handout.pdf"), "%PDF-1.4\n");
		// Message 18, sent with an empty BookXmlData, makes the shelf read its folder again, so
		// Birds appears after Animals.
		CommonThread.ChildHandler.sendMessage(CommonThread.ChildHandler.obtainMessage(18, new BookCache.BookXmlData()));
		settle();
		assertEquals(Arrays.asList("Animals", "Birds"), shown(decor(reopened)));
	}
}
