/*
 * Each test opens a book through the `book` rule, either with `open` or with `place` then `start`
 * after account settings are set. It then works the reader through its buttons, panels and the
 * page bridge, where a bridge call plays the page script's answer. Results are read back from the
 * reader's static state: the page and offset a view shows, the script sent to it, the note
 * controllers' lists and files in the book folder. After a bridge call, `idle()` runs the reader's
 * posted work, so a check never reads a list the main thread has not updated yet.
 */
package jalsanor.hamastars.ebook.EPubReader;

import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.await;
import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.bridge;
import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.buttons;
import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.count;
import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.find;
import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.finishLoading;
import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.idle;
import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.script;
import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.shown;
import static norlemex.clibrary.LaunchFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;
import jalsanor.hamastars.ebook.EPubReader.Controller.ContentController;
import jalsanor.hamastars.ebook.EPubReader.View.EPubTableOfContent;
import jalsanor.hamastars.ebook.EnAndDecryption.CipherUtility;
import jalsanor.hamastars.ebook.Web.HttpClient;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.CustomEditText;
import norlemex.clibrary.LaunchFixture;

/**
 * The notes of an open EPUB (EPubReaderFixture): the table of contents, bookmarks, highlights and
 * their notes, the search, the fixed-layout pen, eraser and sticky texts, saving on the device and
 * on the net (the library stand-in), and the notes from the net.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class EPubNotesTest {
	/**
	 * JUnit runs this rule around each test, and the tests reach the open activity, the book
	 * folder and the start steps through it.
	 */
	@Rule
	public EPubReaderFixture book = new EPubReaderFixture();

	private static String ok() {
		// Buttons are tapped by their shown label, so the label comes through the same string
		// lookup the reader uses.
		return Utility.getString("okMsg", "確定");
	}

	private static List<HashMap<String, Object>> chapter1Notes() {
		// Bookmarks and highlights of chapter 1 are kept under the chapter's path inside the book,
		// one map per note, with keys such as "Text" and "NoteText".
		return EPubReader.reFlowableNoteController.getDictionaryListOfFilePage("OEBPS/ch1.xhtml");
	}

	private static EPubTableOfContent panel() {
		return EPubReader.ePubTableOfContent;
	}

	@Test
	public void theContentsJumpToAChapterAndToAPlaceInOne() throws Exception {
		book.open("epub2");
		EPubContentLoader first = EPubGlobalValue.firstWebView;
		// The jump button opens the contents panel, and tapping an entry closes it again.
		buttons().jumpPageButton.performClick();
		assertEquals(View.VISIBLE, panel().getVisibility());
		tap(panel(), "Chapter 2");
		assertEquals(View.GONE, panel().getVisibility());
		assertEquals("chapter 2.xhtml @0", shown(first));

		buttons().jumpPageButton.performClick();
		// An entry for a place inside a chapter loads that chapter at offset 0 and then asks the
		// page script to go to the entry's anchor.
		tap(panel(), "The second whale");
		assertEquals("ch1.xhtml @0", shown(first));
		assertTrue(script(first).contains("EPub.goToAnchor(\"second\")"));
	}

	@Test
	public void aBookmarkedPageIsListedAndJumpsBack() throws Exception {
		book.open("epub2");
		EPubContentLoader first = EPubGlobalValue.firstWebView;
		count(0, 3);
		// The bookmark dialog offers the chapter's title, and confirming it marks the page that is
		// now shown.
		buttons().nextPageButton.performClick();
		buttons().bookMarkButton.performClick();
		assertNotNull(find(EPubReader.ePubBookContent.bookmarkTitleView, CustomEditText.class, "Chapter 1"));
		tap(EPubReader.ePubBookContent.bookmarkTitleView, ok());
		assertTrue(first.noteView.isBookmarked);

		buttons().nextPageButton.performClick();
		assertFalse(first.noteView.isBookmarked);
		buttons().jumpPageButton.performClick();
		tap(panel(), Utility.getString("bookmark", "書籤"));
		tap(panel(), "Chapter 1");
		// The second page of a chapter starts one view width in, so the bookmark brings the view
		// back to offset `webViewWidth` rather than 0.
		assertEquals("ch1.xhtml @" + EPubGlobalValue.webViewWidth, shown(first));
		assertTrue(first.noteView.isBookmarked);

		// Pressing the button on a bookmarked page removes the mark, and with it the chapter's
		// only note.
		buttons().bookMarkButton.performClick();
		assertFalse(first.noteView.isBookmarked);
		assertTrue(chapter1Notes().isEmpty());
	}

	/** A long press selects text in the page: the system starts its selection menu, which the reader fills. */
	private static Menu select(EPubReader reader) {
		// The callback only accepts the mode and handles no item, so any items in the menu come
		// from the reader; the tests press id 0 to highlight and id 1 to copy.
		return reader.getWindow().getDecorView().startActionMode(new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return true;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}
		}, ActionMode.TYPE_FLOATING).getMenu();
	}

	@Test
	public void selectedTextIsHighlightedAndCopied() throws Exception {
		EPubReader reader = book.open("epub2");
		EPubContentLoader first = EPubGlobalValue.firstWebView;
		select(reader).performIdentifierAction(0, 0);
		assertTrue(script(first).contains("EPub.highlightSelection("));
		// The highlight exists only once the page reports it back, and the note list is read after
		// `idle()` has stored it.
		bridge(first.currentContent).onHighlightCreated(0, "hl_1", 2, "whale swam", 24, 34);
		idle();
		assertEquals("whale swam", chapter1Notes().get(0).get("Text"));

		select(reader).performIdentifierAction(1, 0);
		assertTrue(script(first).contains("EPub.copySelection()"));
		// Copying asks the page for its selection, and the clipboard is filled only when that text
		// comes back through `onCopy`.
		bridge(first.currentContent).onCopy("Ishmael");
		idle();
		ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Ishmael", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void aNoteOnAHighlightIsListedAndTheHighlightDeleted() throws Exception {
		book.open("epub2");
		EPubContentLoader first = EPubGlobalValue.firstWebView;
		bridge(first.currentContent).onHighlightCreated(0, "hl_1", 1, "Call me Ishmael", 10, 25);
		// Clicking a highlight opens its note view, whose edit text takes the note.
		bridge(first.currentContent).onHighlightClicked("hl_1", "0");
		idle();
		View noteView = EPubReader.ePubBookContent.highlightNoteView;
		find(noteView, CustomEditText.class, null).setText("Who calls?");
		tap(noteView, ok());
		assertEquals("Who calls?", chapter1Notes().get(0).get("NoteText"));
		// A highlight that carries a note is recoloured cyan in the page.
		assertTrue(script(first).contains("EPub.setHighlightColor(\"hl_1\", \"cyan\")"));

		buttons().jumpPageButton.performClick();
		tap(panel(), Utility.getString("note", "筆記"));
		// A note entry in the panel shows the highlighted text and the note on two lines.
		tap(panel(), "Call me Ishmael\nWho calls?");
		assertTrue(script(first).contains("EPub.goToAnchor(\"hl_1\")"));

		bridge(first.currentContent).onHighlightClicked("hl_1", "0");
		idle();
		tap(noteView, Utility.getString("deleteMsg", "刪除"));
		// Deleting asks first, and only the positive answer removes the highlight from the page
		// and from the list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(script(first).contains("EPub.removeHighlight(\"hl_1\")"));
		assertTrue(chapter1Notes().isEmpty());
	}

	@Test
	public void fullTextSearchJumpsToAPlaceWithTheKeywordMarked() throws Exception {
		book.open("epub2");
		EPubContentLoader first = EPubGlobalValue.firstWebView;
		buttons().searchEngineButton.performClick();
		find(panel(), CustomEditText.class, null).setText("whale");
		tap(panel(), Utility.getString("textSearch", "搜全文"));
		// The full-text search finishes later than the tap, so the test polls until the result row
		// for chapter 2 appears.
		await(() -> find(panel(), TextView.class, "White Whale") != null);
		find(panel(), TextView.class, "White Whale").performClick();
		assertEquals("chapter 2.xhtml @0", shown(first));
		assertTrue(script(first).contains("EPub.markKeyword(\"whale\", 0)"));
		// Opening a result loads its chapter, asks the page to mark the keyword, and records this
		// view as the one loading a keyword.
		assertEquals(first, EPubGlobalValue.loadingSearchKeywordContentLoader);
	}

	/** A touch on the book at (x, y) in a page view. */
	private static void touch(EPubContentLoader loader, int action, float x, float y) {
		// `ePubBookTouchEvent` takes coordinates in its own space, so the page view's left and top
		// are added to make x and y relative to the page view's corner.
		EPubReader.ePubBookTouchEvent.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, loader.getLeft() + x, loader.getTop() + y, 0));
	}

	@Test
	public void onAFixedLayoutPageThePenDrawsTheEraserErasesAndATextSticks() throws Exception {
		// A fixed-layout book keeps its pen, eraser and text objects per page through the
		// fixed-layout controller, with page 0 as the first page.
		book.open("fixed");
		EPubContentLoader first = EPubGlobalValue.firstWebView;
		List<HashMap<String, Object>> page = EPubReader.fixedLayoutNoteController.getPageObjects(0);
		buttons().drawButton.performClick();
		touch(first, MotionEvent.ACTION_DOWN, 30, 40);
		touch(first, MotionEvent.ACTION_MOVE, 90, 40);
		touch(first, MotionEvent.ACTION_UP, 150, 40);
		assertEquals("p1.xhtml @0", shown(first));
		// Stored points are in page units, 600 across the page view's width, truncated to int;
		// with a 300-pixel view, for instance, each factor is 2 and the screen point (30, 40) is
		// stored as (60, 80).
		float pageUnits = 600f / EPubGlobalValue.webViewWidth;
		assertEquals(Arrays.toString(new int[] { (int) (30 * pageUnits), (int) (40 * pageUnits), (int) (90 * pageUnits), (int) (40 * pageUnits),
				(int) (150 * pageUnits), (int) (40 * pageUnits) }), Arrays.toString((int[]) page.get(0).get("Points")));

		buttons().eraseButton.performClick();
		// The tap is 5 pixels off the stroke's line at y 40, yet it removes the whole stroke.
		touch(first, MotionEvent.ACTION_DOWN, 60, 45);
		touch(first, MotionEvent.ACTION_UP, 60, 45);
		assertTrue(page.isEmpty());
		// A negative Y means the toolbar is still off the top of the screen.
		assertTrue("a tap that erases does not bring the toolbar", EPubReader.ePubToolBar.getY() < 0);

		buttons().textboxButton.performClick();
		// In text mode a tap opens a dialog whose only view is the edit text, and confirming it
		// puts a text object on the page and a label on the note overlay.
		touch(first, MotionEvent.ACTION_DOWN, 100, 100);
		touch(first, MotionEvent.ACTION_UP, 100, 100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Look here");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Look here", page.get(0).get("Text"));
		assertNotNull(find(first.noteView, TextView.class, "Look here"));

		// Leaving asks to save, and the positive answer writes the local note file, which holds
		// the text as an attribute.
		book.controller.get().onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(read(new File(book.folder, ContentController.LOCAL_NOTE_FILE_NAME)).contains("Text=\"Look here\""));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void notesAreSavedOnTheDeviceAndOnTheNet() throws Exception {
		book.place("epub2");
		// The account must be set before `start`, because the upload uses the account the reader
		// opened with.
		GlobalSetting.Account = "teacher";
		GlobalSetting.PassWord = "chalk&board";
		book.start();
		finishLoading();
		bridge(EPubGlobalValue.firstWebView.currentContent).onHighlightCreated(0, "hl_1", 1, "Call me Ishmael", 10, 25);
		idle();
		buttons().saveButton.performClick();
		tap(EPubReader.ePubBookContent.saveView, ok());
		assertTrue(read(new File(book.folder, ContentController.LOCAL_NOTE_FILE_NAME)).contains("hl_1"));

		buttons().saveButton.performClick();
		// Uploading takes a second confirmation and reports success with a toast, which the test
		// waits for.
		tap(EPubReader.ePubBookContent.saveView, Utility.getString("uploadToPlatform", "發佈至雲端平台"));
		tap(EPubReader.ePubBookContent.saveView, ok());
		await(() -> Utility.getString("uploadSuccess", "上傳成功").equals(ShadowToast.getTextOfLatestToast()));
		// The note list is asked for with the password encoded the way the reader encodes it.
		String list = LaunchFixture.fetch(LaunchFixture.server().url() + "EPubNoteList.aspx?UserID=teacher&sPWD="
				+ CipherUtility.getEncodePassword("chalk&board") + "&BookID=" + EPubReaderFixture.BOOK_NET_ID);
		// The greedy leading `.*` makes the pattern capture the last `path` attribute in the list,
		// and that file is fetched to find the highlight.
		assertTrue(LaunchFixture.fetch(list.replaceAll("(?s).*path=\"([^\"]*)\".*", "$1")).contains("hl_1"));
	}

	@Test
	public void aNoteListTheServiceRefusesGivesNoResult() throws Exception {
		// With a wrong password the service's answer gives `getResult` nothing, and it returns
		// null.
		assertNull(new HttpClient(LaunchFixture.server().url() + "EPubNoteList.aspx?UserID=teacher&sPWD=wrong&BookID="
				+ EPubReaderFixture.BOOK_NET_ID).getResult());
	}

	@Test
	public void theNewestNotesOnTheNetLoadOnOpeningAndTheSourceSwitches() throws Exception {
		book.place("epub2");
		// A local note is saved before opening, so both sources exist.
		book.saveLocalHighlight("hl_local");
		GlobalSetting.isLogIn = true;
		GlobalSetting.Account = LaunchFixture.ACCOUNT;
		GlobalSetting.PassWord = LaunchFixture.PASSWORD;
		book.start();
		finishLoading();
		EPubContentLoader first = EPubGlobalValue.firstWebView;
		// When logged in, the reader downloads the newest net notes on opening into
		// `downloadSaveFile.xml` and sends the net highlight to the page.
		assertTrue(new File(book.folder, "downloadSaveFile.xml").exists());
		assertTrue(script(first).contains("\"Identifier\":\"hl_net\""));

		// The downloading dialog is kept so the wait can tell the source chooser apart from it.
		AlertDialog downloading = ShadowAlertDialog.getLatestAlertDialog();
		buttons().changeNoteSourceButton.performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != downloading);
		assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		// The chooser offers two sources, and item 0 reloads the pages with the local notes only.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		finishLoading();
		assertTrue(script(first).contains("\"Identifier\":\"hl_local\""));
		assertFalse(script(first).contains("hl_net"));
	}
}
