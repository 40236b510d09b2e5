/*
 * Drives the EPub reader through EPubReaderFixture on a small mdpi portrait screen and checks what
 * it shows: the chapter file each page view last loaded with its horizontal scroll, the seek bar's
 * "page / total" label, and the toolbar and progress visibility. The tests play the page script's
 * part by calling its bridge, and count(chapter, columns) reports how many screen columns a
 * chapter fills. A chapter not yet counted adds one page, so epub2's three chapters read "1 / 3"
 * at first and "1 / 4" once ch1 counts two columns. In landscape, firstWebView and secondWebView
 * show two columns side by side and turn together.
 */
package jalsanor.hamastars.ebook.EPubReader;

import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.bridge;
import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.buttons;
import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.count;
import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.finishLoading;
import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.idle;
import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.loaders;
import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.seekLabel;
import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.script;
import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.settle;
import static jalsanor.hamastars.ebook.EPubReader.EPubReaderFixture.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;
import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader.PageWebView;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;

/**
 * The EPub reader opened as the bookcase opens it (EPubReaderFixture): opening, turning and
 * jumping, text size, rotation, links, leaving, fixed layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class EPubReaderTest {
	@Rule
	public EPubReaderFixture book = new EPubReaderFixture();

	@Test
	public void theBookOpensAtItsFirstPageWithItsSavedHighlights() throws Exception {
		book.place("epub2");
		// Saved before start, so the highlight is in the notes the reader loads while opening.
		book.saveLocalHighlight("hl_1");

		book.start();
		// start waited only for a page index, so the progress circle stays up until the loads are
		// finished.
		assertEquals(View.VISIBLE, EPubReader.progressCircleLayout.getVisibility());
		finishLoading();

		EPubContentLoader first = EPubGlobalValue.firstWebView;
		assertEquals(View.GONE, EPubReader.progressCircleLayout.getVisibility());
		// In portrait the current view holds ch1, the forward view already preloads chapter 2, and
		// the second loader stays hidden.
		assertEquals(book.url("OEBPS/ch1.xhtml"), shadowOf(first.currentContent).getLastLoadedUrl());
		assertEquals(View.VISIBLE, first.currentContent.getVisibility());
		assertEquals(book.url("OEBPS/chapter 2.xhtml"), shadowOf(first.forwardContent).getLastLoadedUrl());
		assertEquals(View.GONE, EPubGlobalValue.secondWebView.getVisibility());
		// The setup script run in the page carries the saved highlight as JSON.
		assertTrue(script(first).contains("EPub.setup(0, "));
		assertTrue(script(first).contains("\"Identifier\":\"hl_1\""));
		assertEquals("1 / 3", seekLabel());
		// The toolbar starts slid up off the screen; a down and an up at the same point below it,
		// a tap, brings it to y 0 along with the seek bar.
		assertTrue(EPubReader.ePubToolBar.getY() < 0);
		assertEquals(View.VISIBLE, buttons().nextPageButton.getVisibility());
		assertEquals(View.GONE, buttons().drawButton.getVisibility());

		EPubReader.ePubBookTouchEvent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		EPubReader.ePubBookTouchEvent.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 200, 0));
		assertEquals(0, (int) EPubReader.ePubToolBar.getY());
		assertEquals(View.VISIBLE, EPubReader.seekBarLayout.getVisibility());
	}

	/** A swipe as a finger makes it, from x1 to x2. */
	private static void swipe(float x1, float x2) {
		// A down, a move to the midpoint and an up, 20 ms apart and sharing one down time, so the
		// touch handler sees a single gesture; rightward (x2 > x1) turns back, leftward turns
		// forward.
		long time = SystemClock.uptimeMillis();
		EPubReader.ePubBookTouchEvent.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x1, 200, 0));
		EPubReader.ePubBookTouchEvent.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 200, 0));
		EPubReader.ePubBookTouchEvent.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x2, 200, 0));
		idle();
	}

	@Test
	public void pagesTurnOneByOneThroughTheColumnsAndChapters() throws Exception {
		book.open("epub2");
		int width = EPubGlobalValue.webViewWidth;
		EPubContentLoader first = EPubGlobalValue.firstWebView;
		// ch1 lays out in two columns: 2 + 1 + 1 gives four pages.
		count(0, 2);
		assertEquals("1 / 4", seekLabel());

		// Turning first scrolls through ch1's columns one view width at a time, then moves to the
		// next chapter at scroll 0 while the forward view preloads notes.
		buttons().nextPageButton.performClick();
		assertEquals("ch1.xhtml @" + width, shown(first));
		buttons().nextPageButton.performClick();
		assertEquals("chapter 2.xhtml @0", shown(first));
		assertEquals("3 / 4", seekLabel());
		assertEquals(book.url("OEBPS/notes.xhtml"), shadowOf(first.forwardContent).getLastLoadedUrl());

		swipe(50, 250);
		assertEquals("ch1.xhtml @" + width, shown(first));
		assertEquals("2 / 4", seekLabel());
		swipe(250, 50);
		assertEquals("chapter 2.xhtml @0", shown(first));
	}

	@Test
	public void inLandscapeTwoPagesShowAndTurnTogether() throws Exception {
		// Set before opening, so the reader lays out two pages; the right loader takes the touches
		// and, with ch1 still counted as one page, shows chapter 2.
		RuntimeEnvironment.setQualifiers("+land");
		book.open("epub2");
		int width = EPubGlobalValue.webViewWidth;
		EPubContentLoader first = EPubGlobalValue.firstWebView, second = EPubGlobalValue.secondWebView;
		assertEquals(View.VISIBLE, second.getVisibility());
		assertEquals(second, EPubGlobalValue.currentTouchedContentLoader);
		assertEquals("chapter 2.xhtml @0", shown(second));

		// With three columns in ch1, the left view shows column 0 and the right view column 1, and
		// the total becomes 3 + 1 + 1 = 5.
		count(0, 3);
		assertEquals("ch1.xhtml @0", shown(first));
		assertEquals("ch1.xhtml @" + width, shown(second));
		assertEquals("1-2 / 5", seekLabel());

		// A turn moves both views on by two pages: the left to column 2 of ch1, the right past
		// ch1's end into chapter 2.
		buttons().nextPageButton.performClick();
		finishLoading();
		assertEquals("ch1.xhtml @" + 2 * width, shown(first));
		assertEquals("chapter 2.xhtml @0", shown(second));
		assertEquals("3-4 / 5", seekLabel());
		assertEquals(View.GONE, EPubReader.ePubBookContent.doublePageScreenShot.getVisibility());

		buttons().prevPageButton.performClick();
		assertEquals("ch1.xhtml @0", shown(first));
		assertEquals("ch1.xhtml @" + width, shown(second));
	}

	@Test
	public void theSeekBarJumpsToAPageOfAChapter() throws Exception {
		book.open("epub2");
		count(0, 3);
		count(1, 2);

		// The totals are 3 + 2 + 1 = 6; progress 5 lands on page 5, which after ch1's three pages
		// is chapter 2's second column, one width along. Only onStopTrackingTouch is called, as
		// when the finger leaves the bar.
		EPubReader.pageSeekBar.setProgress(5);
		shadowOf(EPubReader.pageSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(EPubReader.pageSeekBar);
		assertEquals("chapter 2.xhtml @" + EPubGlobalValue.webViewWidth, shown(EPubGlobalValue.firstWebView));
		assertEquals("5 / 6", seekLabel());
	}

	/** The reader halfway through a chapter of four pages: at its third. */
	private void openHalfwayThroughChapter1() throws Exception {
		// Four columns and two turns leave ch1 at column 2, scrolled 2 × width.
		book.open("epub2");
		count(0, 4);
		buttons().nextPageButton.performClick();
		buttons().nextPageButton.performClick();
	}

	@Test
	public void aLargerTextKeepsTheReadingPlace() throws Exception {
		openHalfwayThroughChapter1();
		EPubContentLoader first = EPubGlobalValue.firstWebView;

		// One step up adds TEXT_SIZE_SCALE_DIFF to the default; every loader's views get the new
		// zoom and the reader marks a zoom-in while it counts again.
		buttons().textIncreaseButton.performClick();
		int zoom = EPubSetting.DEFAULT_TEXT_SIZE_SCALE + EPubSetting.TEXT_SIZE_SCALE_DIFF;
		assertEquals(zoom, EPubGlobalValue.textSizeScale);
		for (EPubContentLoader loader : loaders()) {
			assertEquals(zoom, loader.forwardContent.getSettings().getTextZoom());
		}
		assertEquals(EPubReader.TextSizeChangedMode.zoomIn, EPubReader.ePubBookContent.textSizeChangedMode);
		assertEquals(View.VISIBLE, EPubReader.progressCircleLayout.getVisibility());

		settle();
		finishLoading();
		// ch1 now spans six columns; the same fraction is kept, 2 of 4 becoming 3 of 6, so the
		// scroll is 3 × width and the mode returns to none.
		count(0, 6);
		assertEquals("ch1.xhtml @" + 3 * EPubGlobalValue.webViewWidth, shown(first));
		assertEquals(View.GONE, EPubReader.progressCircleLayout.getVisibility());
		assertEquals(EPubReader.TextSizeChangedMode.none, EPubReader.ePubBookContent.textSizeChangedMode);
	}

	/** No page script answers: the counts come from the length of the text (ch1.xhtml fills three pages at the largest text). */
	@Test
	public void withoutAPageScriptThePagesAreCountedFromTheLengthOfTheText() throws Exception {
		book.open("epub2");
		// Seven steps end at MAX_TEXT_SIZE_SCALE, as asserted below.
		for (int i = 0; i < 7; i++) {
			buttons().textIncreaseButton.performClick();
		}
		settle();
		assertEquals(EPubSetting.MAX_TEXT_SIZE_SCALE, EPubGlobalValue.textSizeScale);
		// With no onPageCount call, the page list estimates from the text: 3 + 1 + 1 = 5.
		assertEquals("[3, 1, 1]", Arrays.toString(EPubReader.ePubPageList.totalPageArray));
		assertEquals("1 / 5", seekLabel());
	}

	@Test
	public void afterARotationTheSamePlaceShowsOnTwoPages() throws Exception {
		openHalfwayThroughChapter1();
		int portraitWidth = EPubGlobalValue.webViewWidth;

		RuntimeEnvironment.setQualifiers("+land");
		// The rotation reaches the running activity as a configuration change.
		book.controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		settle();
		finishLoading();
		// At landscape width ch1 counts two columns; the place 2 of 4 maps to 1 of 2, so the left
		// view shows column 1 and the right view goes on to chapter 2.
		count(0, 2);

		int width = EPubGlobalValue.webViewWidth;
		assertTrue(width < portraitWidth);
		assertEquals("ch1.xhtml @" + width, shown(EPubGlobalValue.firstWebView));
		assertEquals(View.VISIBLE, EPubGlobalValue.secondWebView.getVisibility());
		assertEquals("chapter 2.xhtml @0", shown(EPubGlobalValue.secondWebView));
		// In landscape the hidden toolbar sits off the left edge.
		assertTrue(EPubReader.ePubToolBar.getX() < 0);
		assertEquals(View.GONE, EPubReader.progressCircleLayout.getVisibility());
	}

	@Test
	public void aFootnoteLinkGoesToItsNoteAndAnInternalLinkToItsPlace() throws Exception {
		book.open("epub2");
		EPubContentLoader first = EPubGlobalValue.firstWebView;
		// A link with a fragment into another chapter is a footnote on a different page: the
		// chapter loads at scroll 0, and once it has loaded the script is asked for the anchor.
		bridge(first.currentContent).onLink(book.url("OEBPS/notes.xhtml") + "#n1");
		idle();
		assertEquals(EPubReader.JumpPageType.differentPageFootnote, first.jumpPageType);
		assertEquals("notes.xhtml @0", shown(first));
		finishLoading();
		assertTrue(script(first).contains("EPub.goToAnchor(\"n1\")"));
		// notes fills three columns and the anchor is in column 2, so the view scrolls 2 × width.
		count(2, 3);
		bridge(first.currentContent).onAnchorColumn(2, 3);
		idle();
		assertEquals("notes.xhtml @" + 2 * EPubGlobalValue.webViewWidth, shown(first));

		WebView page = first.currentContent;
		// The same link, through the page's own WebView client, is taken over (true) and treated
		// as a footnote on the page already shown, with no reload.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, book.url("OEBPS/notes.xhtml") + "#n1"));
		idle();
		assertEquals(EPubReader.JumpPageType.samePageFootnote, first.jumpPageType);
		assertTrue(first.currentContent.isLoaded);

		// A link off the book is taken over too, not loaded into the page.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1/elsewhere"));
		// An internal link to a ch1 anchor loads ch1 and asks for the anchor after the load.
		bridge(first.currentContent).onLink(book.url("OEBPS/ch1.xhtml") + "#second");
		idle();
		finishLoading();
		assertEquals("ch1.xhtml @0", shown(first));
		assertTrue(script(first).contains("EPub.goToAnchor(\"second\")"));
	}

	@Test
	public void leavingTheBookGoesBackToTheBookcaseAndReleasesThePages() throws Exception {
		EPubReader reader = book.open("epub2");
		PageWebView page = EPubGlobalValue.firstWebView.currentContent;
		// Back asks for confirmation, and the positive button leaves.
		reader.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(reader.isFinishing());
		assertEquals(FliperBookCase.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
		// Destroying the activity destroys the page WebViews as well.
		book.controller.pause().stop().destroy();
		assertTrue(shadowOf(page).wasDestroyCalled());
	}

	@Test
	public void aFixedLayoutBookShowsEachPageAtItsViewportSize() throws Exception {
		// The fixed book's pages declare a 600 × 800 viewport.
		EPubReader reader = book.open("fixed");
		EPubContentLoader first = EPubGlobalValue.firstWebView;
		assertEquals(1, EPubGlobalValue.fullScreenType);
		assertEquals(600, first.webViewContentWidth);
		assertEquals(800, first.webViewContentHeight);
		// Portrait: fitted to the screen's width.
		assertEquals(reader.getResources().getDisplayMetrics().widthPixels * 800 / 600, EPubGlobalValue.webViewHeight);
		// For a 320-pixel-wide screen, the height is 320 × 800 / 600 = 426 in integer division,
		// and the width taken back from it is 426 × 600 / 800 = 319.
		assertEquals(EPubGlobalValue.webViewHeight * 600 / 800, EPubGlobalValue.webViewWidth);
		// Fixed pages show at zoom 100 with the wide viewport, and text sizing is hidden.
		assertEquals(100, first.currentContent.getSettings().getTextZoom());
		assertTrue(first.currentContent.getSettings().getUseWideViewPort());
		assertEquals(View.GONE, buttons().textIncreaseButton.getVisibility());
		assertEquals("1 / 2", seekLabel());

		// Each fixed page is one page of the book, so a turn loads the next file.
		buttons().nextPageButton.performClick();
		assertEquals("p2.xhtml @0", shown(first));
		assertEquals("2 / 2", seekLabel());
	}
}
