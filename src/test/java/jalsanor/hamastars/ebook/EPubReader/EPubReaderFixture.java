package jalsanor.hamastars.ebook.EPubReader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;
import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader.PageWebView;
import jalsanor.hamastars.ebook.EPubReader.Controller.ContentController;
import jalsanor.hamastars.ebook.EPubReader.Controller.EPubController;
import jalsanor.hamastars.ebook.EPubReader.Database.EPubDatabaseOperation;
import jalsanor.hamastars.ebook.EPubReader.ToolBar.EPubToolBarButton;
import jalsanor.hamastars.ebook.database.SellingBookData;
import jalsanor.hamastars.ebook.database.SellingDataOperator;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import norlemex.clibrary.LaunchFixture;

/**
 * The EPub reader opened as the bookcase opens it, for the reader's tests (a JUnit rule: the
 * reader is closed and its book folder deleted after each test). Robolectric's web views neither
 * load nor run JavaScript: the tests finish the loads as the WebView would (onPageFinished) and
 * give the page script's results through the bridge object, as the script would.
 */
public class EPubReaderFixture extends ExternalResource {
	/** Net id of the test book: the library stand-in's EPUB "Garden Birds". */
	public static final String BOOK_NET_ID = "102";
	/**
	 * Created and deleted by hand in before and after, so that this single rule governs both the
	 * folder and the reader.
	 */
	private final TemporaryFolder temp = new TemporaryFolder();
	public ActivityController<EPubReader> controller;
	/** The book folder. */
	public File folder;

	@Override
	protected void before() throws Throwable {
		temp.create();
	}

	@Override
	protected void after() {
		// A test may have destroyed the reader itself, as the leaving test does; only a live
		// reader is torn down.
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
		// The folder is deleted only after the reader is closed.
		temp.delete();
	}

	/** A test book in a category folder of the shelf, after the launcher's start (settings, strings, database, the library stand-in). */
	public File place(String book) throws Exception {
		// The database row below needs the launcher's start first (GlobalSetting.dataOpenHelper).
		LaunchFixture.launch();
		// Row id 7 must match the "bookID" extra in start(); the path matches the folder placed
		// below.
		SellingDataOperator.Books.insert(GlobalSetting.dataOpenHelper, new SellingBookData(7, BOOK_NET_ID, 1, book, "", "Default/" + book, "",
				0, "", "", "", "", "0", "", "", "", false, "Y", "N", "0", "", ""));
		// This sets the folder that start, url and saveLocalHighlight use, so place must come
		// first.
		return folder = EPubBooks.place(book, new File(temp.getRoot(), "Default/" + book));
	}

	/** The notes saved on the device hold one highlight, with this identifier, in the first chapter of epub2. */
	public void saveLocalHighlight(String identifier) throws Exception {
		HashMap<String, Object> highlight = new HashMap<String, Object>();
		highlight.put("Identifier", identifier);
		// An empty NoteText: a highlight without a note.
		highlight.put("NoteText", "");
		HashMap<String, List<HashMap<String, Object>>> notes = new HashMap<String, List<HashMap<String, Object>>>();
		notes.put("OEBPS/ch1.xhtml", Arrays.asList(highlight));
		// Written under the name and folder the reader's own saving uses, before the reader
		// starts.
		EPubController.writeReFlowableNote(notes, new File(folder, ContentController.LOCAL_NOTE_FILE_NAME).getPath());
	}

	/** Starts EPubReader as the bookcase does: extras "filePath" (the book folder) and "bookID" (int). */
	public EPubReader start() throws Exception {
		// bookID goes in as an int, 7, the row inserted in place().
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EPubReader.class)
				.putExtra("filePath", folder.getPath()).putExtra("bookID", 7);
		controller = Robolectric.buildActivity(EPubReader.class, intent).setup();
		// Loading starts off the main thread; a page view has pageIndex >= 0 only once it has a
		// page.
		await(() -> EPubGlobalValue.firstWebView.currentContent.pageIndex >= 0);
		settle();
		return controller.get();
	}

	public EPubReader open(String book) throws Exception {
		place(book);
		start();
		finishLoading();
		return controller.get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs what the other threads post to the main thread until the condition holds. */
	public static void await(BooleanSupplier condition) throws Exception {
		// The limit is 20 seconds, polling every 5 ms; the looper runs before each check, so
		// posted work is seen.
		for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(5)) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waited in vain");
			}
		}
	}

	/** Waits for the page count and the search index. */
	public static void settle() throws Exception {
		// This joins only the threads alive now; an EPubPageList thread started later is not
		// waited for.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("EPubPageList")) {
				thread.join();
			}
		}
		await(() -> !EPubDatabaseOperation.getSelf().isThreadEnabled);
	}

	/** Every page still loading has loaded: the WebView tells its client. */
	public static void finishLoading() {
		for (EPubContentLoader loader : loaders()) {
			for (PageWebView view : Arrays.asList(loader.backwardContent, loader.currentContent, loader.forwardContent)) {
				// Views without a page and views already loaded are left alone, so a second call
				// finishes nothing twice.
				if (view.pageIndex >= 0 && !view.isLoaded) {
					shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
				}
			}
		}
		idle();
	}

	public static List<EPubContentLoader> loaders() {
		return Arrays.asList(EPubGlobalValue.firstWebView, EPubGlobalValue.secondWebView);
	}

	public static EPubContentLoader.JavascriptBridge bridge(WebView view) {
		// The object the reader registered with the page under the name "EPubBridge".
		return (EPubContentLoader.JavascriptBridge) shadowOf(view).getJavascriptInterface("EPubBridge");
	}

	/** The page script has laid out a page in columns. */
	public static void count(int page, int columns) {
		// This always goes through the first loader's current page; page is the chapter's index.
		bridge(EPubGlobalValue.firstWebView.currentContent).onPageCount(page, columns);
		idle();
	}

	/** The last script run in the page a page view shows. */
	public static String script(EPubContentLoader loader) {
		// Only the last script is kept: an earlier one can no longer be asserted once another
		// runs.
		return shadowOf(loader.currentContent).getLastEvaluatedJavascript();
	}

	public String url(String file) {
		return Uri.fromFile(new File(folder, file)).toString();
	}

	/** The page of the book a page view shows and its scroll. */
	public static String shown(EPubContentLoader loader) {
		// For example, "chapter 2.xhtml @320": Uri.getPath decodes the escaped space, and only the
		// file name is kept.
		return new File(Uri.parse(shadowOf(loader.currentContent).getLastLoadedUrl()).getPath()).getName() + " @" + loader.currentContent.getScrollX();
	}

	public static String seekLabel() {
		return EPubReader.seekBarPageView.getText().toString();
	}

	public static EPubToolBarButton buttons() {
		return EPubReader.ePubToolBar.toolBarButton;
	}

	/** The first shown view of a type under root, with text holding part for a TextView. */
	public static <T extends View> T find(View root, Class<T> type, String part) {
		// isShown also checks the ancestors, so a hidden branch is skipped as a whole.
		if (!root.isShown()) {
			return null;
		}
		// A part may be given only for a TextView type; for any other view, the cast fails.
		if (type.isInstance(root) && (part == null || ((TextView) root).getText().toString().contains(part))) {
			return type.cast(root);
		}
		// The search is depth-first, children in order, and the first match wins.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type, part);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
