/*
 * Opens the sample book in English with the test account and produces one of several kinds of
 * learning event: an emptied sticky note closed, a quiz answer, a bookmark, and opening and
 * leaving the book. It then checks the statements the LibraryServer recorded. Statements are
 * counted from the number present before the test and keyed by verb. Their contents are read as
 * JSON extensions, except the bookmark, which arrives as a query string.
 */
package jalsanor.hamastars.ebook.TinCan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.WhiteBoardObject.Notes;
import jalsanor.hamastars.ebook.WhiteBoardObject.Sticky.StickyObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.Sticky.StickyView;
import jalsanor.hamastars.ebook.Web.WebViewForTincan;
import jalsanor.hamastars.ebook.bookcaseView.BookcaseTest;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import norlemex.clibrary.LaunchFixture;
import stubs.server.LibraryServer;

/**
 * Learning records with TinCan recording on (Config.TinCanRecode): what the reader does in the open
 * sample book reaches the library service stand-in as statements of the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class LearningRecordsTest {

	@After
	public void reset() {
		// Lang is static and the test sets ENG, so it is put back for later tests.
		GlobalSetting.Lang = "CHT";
	}

	/** The statements the stand-in kept since it had SINCE, each verb's last, as JSON or as the query of TinCan.aspx. */
	private static Map<String, String> statements(LibraryServer server, int since) {
		Map<String, String> statements = new HashMap<String, String>();
		synchronized (server.data) {
			// subList(since, size) skips statements from earlier tests on the shared server; with
			// 12 before and 19 after, for example, only the seven new ones are read.
			for (Element statement : server.elements("Statement").subList(since, server.elements("Statement").size())) {
				assertEquals(LaunchFixture.ACCOUNT, statement.getAttribute("Account"));
				// A later statement of the same verb overwrites an earlier one in the map.
				statements.put(statement.getAttribute("Verb"), statement.getTextContent());
			}
		}
		return statements;
	}

	private static JSONObject extensions(String statement) throws Exception {
		// Each JSON statement carries its details under object, then definition, then extensions.
		return new JSONObject(statement).getJSONObject("object").getJSONObject("definition").getJSONObject("extensions");
	}

	@Test
	public void openingAndLeavingABookANoteAQuizAndABookmarkAreRecorded() throws Exception {
		LibraryServer server = LaunchFixture.server();
		// Counted before the book opens, so the opening statement is among those checked.
		int since = server.elements("Statement").size();
		GlobalSetting.Lang = "ENG";
		GlobalSetting.Account = LaunchFixture.ACCOUNT;
		SampleBook.install();
		ActivityController<Main> main = SampleBook.start(null);

		// an empty sticky note closed
		StickyObject sticky = Notes.addSticky((ImageSection) Main.controller.ProcedureSliceList.get(0).motherboard.section, StickyView.TEXT, 300, 300);
		// Child 1 of the sticky closes it; the closed empty note is reported as NotesDelete with
		// the type TextSticky.
		sticky.getChildAt(1).performClick();
		// a short answer, as the teaching cloud's answer view sends it once the class gave the exam's id
		Main.controller.tinCanUpLoader.upLoadRecode("QuizAnswer", new QuizzeJsonObject("shortTextAnswer", 4, "exam-7", "exam-7", "2024-03-05T10:00:00Z"));
		// a bookmark, reported by the hidden web view (which Robolectric does not load: the test does)
		WebViewForTincan.getSelf(main.get(), "Sample book", "101").addBookmark(3, 11);
		// The web view field is private, so reflection reaches it and its last loaded URL is
		// fetched by hand, sending the bookmark query to the server.
		Field webView = WebViewForTincan.class.getDeclaredField("webView");
		webView.setAccessible(true);
		LaunchFixture.fetch(shadowOf((WebView) webView.get(WebViewForTincan.getSelf(main.get(), "Sample book", "101"))).getLastLoadedUrl());
		// leaving the book
		main.get().onBackPressed();
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// Statements arrive asynchronously, so the test waits for seven distinct verbs: BooksOpen,
		// BooksRead, BooksClose, BooksLeave, NotesDelete, QuizAnswer and Bookmarked.
		BookcaseTest.await(() -> statements(server, since).size() == 7);
		Map<String, String> statements = statements(server, since);
		String book = new JSONObject(statements.get("BooksOpen")).getJSONObject("object").getString("id");
		assertEquals(jalsanor.hamastars.ebook.Loader.Config.HOST_URL + "TinCan/books/" + Main.controller.Identifier, book);
		// Open and close carry the same OperatingID, which pairs the two ends of one reading.
		assertEquals(extensions(statements.get("BooksOpen")).getString("OperatingID"), extensions(statements.get("BooksClose")).getString("OperatingID"));
		assertEquals(1, extensions(statements.get("BooksRead")).getInt("Count"));
		// The book was left on the page it opened at, index 0, which the statement reports as Page
		// 1.
		assertEquals(1, extensions(statements.get("BooksLeave")).getInt("Page"));
		assertEquals("TextSticky", extensions(statements.get("NotesDelete")).getString("Type"));
		assertEquals("shortTextAnswer", extensions(statements.get("QuizAnswer")).getString("Type"));
		// The bookmark on page 3 with a page count of 11 is sent as form parameters, with the
		// space in the book name encoded as %20.
		assertEquals("Verb=Bookmarked&UserID=reader&BookName=Sample%20book&BookNetID=101&Page=3&PageCount=11", statements.get("Bookmarked"));
	}
}
