/*
 * Drives the app's download path end to end under Robolectric. Most tests log in through the
 * launcher, open the portal's new-books page, and hand a link's URL to the page's WebViewClient,
 * which queues the book or downloads it in the foreground. The tests then check the static state
 * the app shares across activities: DownloadQueue's list, Config's target directory, the shelf
 * folder and its booklist.dat. They also check the library server's XML data, polling with await
 * because downloads run on their own threads. Downloads.bytesPerSecond is a static throttle that
 * some tests lower to catch a download midway, and setup and teardown reset these statics between
 * tests.
 */
package jalsanor.hamastars.ebook.bookcaseView;

import static jalsanor.hamastars.ebook.bookcaseView.BookcaseTest.assertColour;
import static jalsanor.hamastars.ebook.bookcaseView.BookcaseTest.await;
import static jalsanor.hamastars.ebook.bookcaseView.BookcaseTest.book;
import static jalsanor.hamastars.ebook.bookcaseView.BookcaseTest.decor;
import static jalsanor.hamastars.ebook.bookcaseView.BookcaseTest.first;
import static jalsanor.hamastars.ebook.bookcaseView.BookcaseTest.next;
import static jalsanor.hamastars.ebook.bookcaseView.BookcaseTest.settle;
import static jalsanor.hamastars.ebook.bookcaseView.BookcaseTest.shown;
import static norlemex.clibrary.LaunchFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import jalsanor.hamastars.ebook.BookCache;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.Loader.BookListXml;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Web.DownLoader;
import jalsanor.hamastars.ebook.Web.DownloadQueue;
import jalsanor.hamastars.ebook.Web.WebPage;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import norlemex.clibrary.LaunchFixture;
import norlemex.clibrary.activity.LaunchActivity;
import stubs.server.Downloads;
import stubs.server.LibraryServer;

/**
 * Downloads as the user makes them: logged in, on the portal's "New books" page, a tap on a
 * book's link. The books come from the library service stand-in (zipped from the test books).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * The activity each test starts from; taps on named items such as "New books" land in its
	 * decor view.
	 */
	private LaunchActivity launcher;
	/**
	 * The default book folder under the modified root; each book unzips into a subfolder named
	 * after its archive, and booklist.dat here lists them.
	 */
	private File shelf;
	private LibraryServer server;

	@Before
	public void emptyLibrary() throws Exception {
		ShadowChoreographer.setPaused(true);
		launcher = LaunchFixture.start();
		server = LaunchFixture.server();
		shelf = new File(Config.SDCardRoot, Config.ModifyRootDirectoryPath + "/" + Config.defaultBookFolderName);
		// Clearing the shelf's parent, not only the shelf, also removes other category folders
		// left by earlier tests; the shelf is then recreated empty.
		FileOperation.delFolder(shelf.getParent());
		shelf.mkdirs();
		// The selected category and the download list are static and outlive a test, so both are
		// reset before anything can queue a book.
		GlobalSetting.latestSelectedBookCaseCategoryID = 0;
		DownloadQueue.downloadURLQueue.clear();
		DownloadQueue.stopDownload();
		// 4 MB free
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	@After
	public void restoreSpeed() {
		// The throttle is static, so a test that slows it to 1024 or 2048 bytes a second would
		// otherwise slow every later test.
		Downloads.bytesPerSecond = 64 * 1024;
	}

	/** The portal's "New books" page, opened from the launcher once logged in. */
	private WebPage newBooks() throws Exception {
		LaunchFixture.login(launcher, LaunchFixture.ACCOUNT, LaunchFixture.PASSWORD);
		tap(decor(launcher), "New books");
		// The tap starts the portal activity, and next returns that activity from the launcher.
		return (WebPage) next(launcher);
	}

	/** Taps the link with this text on the page the WebPage shows (Robolectric's WebView loads nothing: the stand-in gives the page). */
	private void tapLink(WebPage page, String text) throws Exception {
		WebView webView = first(decor(page), WebView.class);
		// getLastLoadedUrl is the URL the app asked the WebView to load, and fetching it gives the
		// HTML the page would have shown.
		String html = LaunchFixture.fetch(shadowOf(webView).getLastLoadedUrl());
		// Pattern.quote makes the link text literal and the href group stops at the first quote,
		// so only a bare anchor of exactly this form and text matches.
		Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
		// The page's HTML is the failure message, so a missing link shows what the page held.
		assertTrue(html, link.find());
		// A relative href is resolved against the server's base URL, as a browser would resolve
		// it.
		String url = new URL(new URL(server.url()), link.group(1)).toString();
		// True means the app's client took the URL itself instead of letting the WebView navigate,
		// and the download or queueing starts from this call.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
	}

	/** Waits until ACTIVITY has started one of this class, and returns it (what it started before is passed over). */
	private static Intent started(Activity activity, Class<?> type) throws Exception {
		// A one-element array, because the lambda can only capture effectively final locals.
		Intent[] found = new Intent[1];
		await(() -> {
			// Each call removes the intent from the shadow's list, so intents for other classes
			// are consumed here and a later call sees only newer starts.
			for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
				// Implicit intents have no component and are skipped.
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
					found[0] = intent;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/**
	 * The first queued book's download thread, once it has written its first bytes (before the shelf
	 * is built, so that the shelf shows it downloading, not waiting).
	 */
	private static DownLoader.MyDownloadThread begun() throws Exception {
		// get(0) needs the tap to have queued this book first, and it throws if the queue is
		// empty.
		DownLoader.MyDownloadThread download = (DownLoader.MyDownloadThread) DownloadQueue.downloadURLQueue.get(0).getDownloadThread();
		// Polls every 10 ms for up to 20 seconds; an offset of zero means the thread has not
		// written its first bytes yet.
		for (long end = System.currentTimeMillis() + 20000; download.getDownloadOffset() == 0; Thread.sleep(10)) {
			assertTrue("no bytes came", System.currentTimeMillis() < end);
		}
		return download;
	}

	/** The book in this folder of the shelf, as the shelf's book list has it. */
	private BookCache.BookXmlData listed(String folder) {
		// Reads booklist.dat from disk afresh, so the check covers what the app wrote, not what it
		// holds in memory.
		BookListXml list = new BookListXml(new File(shelf, "booklist.dat").getPath());
		list.DecodeAllBook();
		for (int i = 0; i < list.size(); i++) {
			// The match is on the full folder path, so a same-named book in another category is
			// not returned.
			if (list.getBookByPos(i).FilePath.equals(new File(shelf, folder).getPath())) {
				return list.getBookByPos(i);
			}
		}
		throw new AssertionError(folder + " is not listed");
	}

	private String downloads(String file) {
		// Holds the lock on server.data, so this read does not interleave with the server updating
		// the count.
		synchronized (server.data) {
			return server.find("Book", "File", file).getAttribute("Downloads");
		}
	}

	@Test
	public void aBookLinkIsQueuedDownloadedWithProgressUnzippedIntoItsCategoryCountedShelvedAndOpened() throws Exception {
		WebPage portal = newBooks();
		// Both counts are taken before the tap, so the later assertions hold whatever earlier
		// tests did to the server.
		String count = downloads("StarsAndPlanets.apa");
		int statements = server.elements("Statement").size();
		// At 2048 bytes a second, the download lasts long enough for the shelf to show a progress
		// bar above zero.
		Downloads.bytesPerSecond = 2048;
		tapLink(portal, "Stars and Planets");
		assertEquals("StarsAndPlanets", DownloadQueue.downloadURLQueue.get(0).getBookFileName());
		FliperBookCase bookcase = (FliperBookCase) next(portal);
		settle();
		// book returns null until the shelf has a view for the book, hence the null check before
		// the progress is read.
		await(() -> book("StarsAndPlanets") != null && book("StarsAndPlanets").progressBar.getProgress() > 0);
		assertTrue(book("StarsAndPlanets").progressBar.isShown());
		// Back to full speed, so the rest of the archive arrives quickly.
		Downloads.bytesPerSecond = 64 * 1024;

		Intent reader = started(bookcase, Main.class);
		File folder = new File(shelf, "StarsAndPlanets");
		assertEquals(folder.getPath(), Config.getTargetDirectoryPath());
		assertTrue(reader.getIntExtra("bookID", 0) > 0);
		assertTrue(new File(folder, "index.dat").exists());
		// The archive's index.xml is kept only under the name index.dat.
		assertFalse(new File(folder, "index.xml").exists());
		assertTrue(new File(folder, "Resource/page1.dat").exists());
		assertTrue(DownloadQueue.downloadURLQueue.isEmpty());
		settle();
		assertTrue(shown(decor(bookcase)).contains("StarsAndPlanets"));
		// the library counted the download
		await(() -> !downloads("StarsAndPlanets.apa").equals(count));
		// An empty count is expected to become 1, and a count of 7 to become 8.
		assertEquals(count.isEmpty() ? 1 : Integer.parseInt(count) + 1, Integer.parseInt(downloads("StarsAndPlanets.apa")));
		// and was told of it (the book's index Identifier, its page count)
		await(() -> server.elements("Statement").size() > statements);
		// Because the size was taken before the tap, the element at that index is the first
		// statement added by this download.
		org.w3c.dom.Element statement = server.elements("Statement").get(statements);
		assertEquals("BooksDownload", statement.getAttribute("Verb"));
		// The statement's text is JSON with the slash before the identifier escaped, hence the
		// backslash in the expected text.
		assertTrue(statement.getTextContent(), statement.getTextContent().contains("books\\/5a3e0c1e-0000-4000-8000-000000000001\"")
				&& statement.getTextContent().contains("\"PageCount\":11"));
	}

	@Test
	public void anOffsetDownloadPausesAndResumesFromWhereItStopped() throws Exception {
		// At 1024 bytes a second the archive is still coming in when the shelf appears, so the
		// click below lands mid-download.
		Downloads.bytesPerSecond = 1024;
		WebPage portal = newBooks();
		tapLink(portal, "Stars and Planets");
		DownLoader.MyDownloadThread download = begun();
		FliperBookCase bookcase = (FliperBookCase) next(portal);
		settle();
		book("StarsAndPlanets").stateImg.performClick();
		// Waits until the thread reports itself paused and the queue reports no book downloading.
		await(() -> download.isPause() && !DownloadQueue.isHaveBookDownloading());
		File archive = new File(Config.ZipRootDirectoryPath, "StarsAndPlanets.apa");
		int offset = download.getDownloadOffset();
		assertTrue(offset > 0 && offset < download.getTotalSize());
		// The partial archive on disk holds exactly the counted bytes, the point from which
		// resuming continues.
		assertEquals(offset, archive.length());
		// If the offset is unchanged after 100 ms, the paused thread has stopped writing.
		Thread.sleep(100);
		assertEquals(offset, download.getDownloadOffset());

		Downloads.bytesPerSecond = 64 * 1024;
		// A second click on the same image resumes the download; the reader starts only once the
		// archive is complete and unzipped.
		book("StarsAndPlanets").stateImg.performClick();
		started(bookcase, Main.class);
		assertEquals(download.getTotalSize(), archive.length());
		// The unzipped index must equal the test book's own index.xml, which holds only if the
		// resumed bytes were joined to the partial file at the right offset.
		assertEquals(new String(Files.readAllBytes(new File(getClass().getResource("/book/SampleBook/index.xml").toURI()).toPath())),
				new String(Files.readAllBytes(new File(shelf, "StarsAndPlanets/index.dat").toPath())));
	}

	@Test
	public void aCancelledOffsetDownloadLeavesTheShelfAndItsPartOfTheArchiveGoes() throws Exception {
		Downloads.bytesPerSecond = 1024;
		WebPage portal = newBooks();
		tapLink(portal, "Counting with Cats");
		DownLoader.MyDownloadThread download = begun();
		FliperBookCase bookcase = (FliperBookCase) next(portal);
		settle();
		assertTrue(shown(decor(bookcase)).contains("CountingWithCats"));
		// A long click on the state image brings up an alert, and its positive button cancels the
		// download.
		book("CountingWithCats").stateImg.performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> !DownloadQueue.isHaveBookDownloading());
		settle();

		assertTrue(DownloadQueue.downloadURLQueue.isEmpty());
		assertFalse(shown(decor(bookcase)).contains("CountingWithCats"));
		// The part of the archive already written goes with the cancel.
		assertFalse(new File(Config.ZipRootDirectoryPath, "CountingWithCats.apa").exists());
	}

	@Test
	public void aDocumentLinkGivesAFolderWithTheDocumentAndAVideoItsFirstFrameAsCover() throws Exception {
		WebPage portal = newBooks();
		File video = new File(shelf, "NorthernLights/NorthernLights.mp4");
		Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		frame.eraseColor(0xff1565c0);
		// The frame is registered for the path the video will have after download, so the cover
		// taken from its first frame is this blue bitmap.
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
		tapLink(portal, "Northern Lights");
		// The portal finishes as soon as a document link is tapped.
		assertTrue(portal.isFinishing());
		next(portal);
		await(() -> video.exists() && DownloadQueue.downloadURLQueue.isEmpty());
		assertEquals("a short film", new String(Files.readAllBytes(video.toPath())));

		FliperBookCase bookcase = (FliperBookCase) next(portal);
		settle();
		assertColour(0x1565c0, ((BitmapDrawable) book("NorthernLights").image.getDrawable()).getBitmap());
		book("NorthernLights").image.performClick();
		// A document's cover does not open the reader; the tap hands the video to another app
		// through ACTION_VIEW with a file URI.
		Intent view = shadowOf(bookcase).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(video), view.getData());
	}

	@Test
	public void withoutBackgroundDownloadsABookDownloadsAndUnzipsUnderProgressDialogsThenOpens() throws Exception {
		WebPage portal = newBooks();
		// With background downloads off, the link downloads in the foreground under a progress
		// dialog on the portal itself.
		Config.eBookHubSynDownload = false;
		tapLink(portal, "Stars and Planets");
		ProgressDialog downloading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(downloading.isShowing());

		// Here the portal, not a shelf, starts the reader, and it finishes afterwards with its
		// dialog gone.
		started(portal, Main.class);
		assertTrue(portal.isFinishing());
		assertFalse(downloading.isShowing());
		assertEquals(new File(shelf, "StarsAndPlanets").getPath(), Config.getTargetDirectoryPath());
		assertTrue(new File(shelf, "StarsAndPlanets/index.dat").exists());
	}

	@Test
	public void theNoteFileOfABookIsDownloadedIntoItsFolder() throws Exception {
		// install puts the sample book on the shelf and returns its folder.
		File book = SampleBook.install();
		tap(decor(launcher), "My bookcase");
		FliperBookCase bookcase = (FliperBookCase) next(launcher);
		String url = server.url() + "course/12/SampleBook_reader_1.xml";
		// as the reader asks for it (its own part, Main.controller.changeNoteSource, is the Controller's)
		new DownLoader(bookcase, url).downloadSaveFileToSDCardByBook();
		ProgressDialog downloading = (ProgressDialog) ShadowDialog.getLatestDialog();
		await(() -> !downloading.isShowing());
		File note = new File(book, "downloadSaveFile.xml");
		// fetch puts the status code before the body, so the saved file must hold the body alone.
		assertEquals(LaunchFixture.fetch(url), "200 " + new String(Files.readAllBytes(note.toPath())));

		// from the course's note page: the reader opens the book with it, and goes back to that page
		note.delete();
		// This call also starts the reader, passing the note page to return to and a flag saying
		// an XML was downloaded.
		new DownLoader(bookcase, url).downloadSaveFileToSDCard();
		Intent reader = started(bookcase, Main.class);
		assertTrue(note.exists());
		// The bid in the return URL is the 12 from the course path of the note's URL.
		assertEquals(server.url() + "library/note.aspx?bid=12", reader.getStringExtra("rurl"));
		assertTrue(reader.getBooleanExtra("DownloadXml", false));
		assertEquals(book.getPath(), Config.getTargetDirectoryPath());
	}

	/** The book's details come from the library's service; its notes on the net (by its net id) are offered on opening it. */
	@Test
	public void theLibrarysServiceGivesADownloadedBooksDetailsAndItsNotesOnTheNet() throws Exception {
		WebPage portal = newBooks();
		tapLink(portal, "Stars and Planets");
		Intent reader = started(next(portal), Main.class);

		BookCache.BookXmlData listed = listed("StarsAndPlanets");
		assertEquals("101", listed.BookID);
		assertEquals("Stars and Planets", listed.BookName);
		assertEquals("Mei Lin", listed.Author);
		assertEquals("Science", listed.Outline);
		// show opens the reader on the book, and choices is its list of note sources: two here,
		// the second labelled with its save time.
		SampleBook.show(reader);
		CharSequence[] sources = shadowOf(SampleBook.choices()).getItems();
		assertEquals(2, sources.length);
		assertTrue(sources[1].toString(), sources[1].toString().startsWith("2024-03-12 14:00:00"));
	}

	@Test
	public void withoutFreeSpaceNothingIsDownloadedAndTheUserIsTold() throws Exception {
		// With one available block, the message reports 4096 bytes free, too few for the archive.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
		WebPage portal = newBooks();
		tapLink(portal, "Stars and Planets");
		// message gives an empty string until an alert exists, so the await can poll before the
		// dialog is up.
		await(() -> message().startsWith("Not enough storage space"));

		assertTrue(message(), message().contains("4096 bytes"));
		// Nothing was queued, no archive was begun and no book folder was made.
		assertTrue(DownloadQueue.downloadURLQueue.isEmpty());
		assertFalse(new File(Config.ZipRootDirectoryPath, "StarsAndPlanets.apa").exists());
		assertFalse(new File(shelf, "StarsAndPlanets").exists());
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void aBrokenArchiveGivesNoBookAndTheNextDownloadGoesOn() throws Exception {
		WebPage portal = newBooks();
		// The broken archive is queued first, so the second book is reached only if a failed unzip
		// lets the queue go on.
		tapLink(portal, "Torn Pages");
		tapLink(portal, "Stars and Planets");
		assertEquals(2, DownloadQueue.downloadURLQueue.size());
		FliperBookCase bookcase = (FliperBookCase) next(portal);

		started(bookcase, Main.class);
		// A failed unzip shows this toast and leaves no folder for that book.
		assertTrue(ShadowToast.showedToast("unzipping error!"));
		assertFalse(new File(shelf, "TornPages").exists());
		assertTrue(new File(shelf, "StarsAndPlanets/index.dat").exists());
		settle();
		assertTrue(shown(decor(bookcase)).contains("StarsAndPlanets"));
		assertFalse(shown(decor(bookcase)).contains("TornPages"));
	}

	@Test
	public void aBookAlreadyOnTheShelfIsOpenedRatherThanDownloadedAgain() throws Exception {
		WebPage portal = newBooks();
		tapLink(portal, "Stars and Planets");
		started(next(portal), Main.class);
		// Clearing the target directory lets the later assertion prove that the second tap set it
		// again.
		Config.setTargetDirectoryPath(null);

		tapLink(portal, "Stars and Planets");
		// A book already on the shelf is not queued again; instead an alert naming its category,
		// Default, asks what to do.
		assertTrue(DownloadQueue.downloadURLQueue.isEmpty());
		assertTrue(message(), message().contains("Default"));
		// The negative button opens the book already on the shelf, and the portal itself starts
		// the reader.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		started(portal, Main.class);
		assertEquals(new File(shelf, "StarsAndPlanets").getPath(), Config.getTargetDirectoryPath());
		assertTrue(DownloadQueue.downloadURLQueue.isEmpty());
	}
}
