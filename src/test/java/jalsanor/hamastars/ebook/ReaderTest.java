/*
 * Each test starts `Main` on the sample book installed in `@Before`, sometimes after editing its
 * settings text first. It then drives `Controller` directly and checks static state:
 * `CurrentSlice`, which `MotherBoard` each page holder shows and which slices are still loaded.
 * The language is set to English before each test, so dialog texts are compared in English, and it
 * is set back after. Idling the main looper runs the posted ends of turns and dialogs before a
 * check reads the result.
 */
package jalsanor.hamastars.ebook;

import static jalsanor.hamastars.ebook.SampleBook.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import jalsanor.hamastars.ebook.Loader.CommonThread;
import jalsanor.hamastars.ebook.MotherBoard.MotherBoard;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.MotherBoardContainer.PageCurlMotherBoardContainer;
import jalsanor.hamastars.ebook.MotherBoardContainer.PageFlipperMotherBoardContainer;
import jalsanor.hamastars.ebook.WhiteBoardObject.ErasingPictureObject;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.view.TextImageButton;

/**
 * The paged reader, opened on the sample book as the bookcase opens it (a landscape tablet): the
 * page shown, page turns, rotation, leaving the book, the expiry and door-lock checks and the page
 * flow's rules. Pages 2 and 3 of the sample book are not visited (their objects are not built yet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class ReaderTest {
	/**
	 * Swapping width and height makes the sample book's pages taller than wide, which sets up the
	 * two-page cases.
	 */
	private static final String PORTRAIT_BOOK = "<DefaultMotherboard InitialTargetSize.Width=\"768\" InitialTargetSize.Height=\"1024\"/>";

	@Before
	public void installBook() throws Exception {
		GlobalSetting.Lang = "ENG";
		SampleBook.install();
	}

	@After
	public void reset() {
		GlobalSetting.Lang = "CHT";
	}

	private static MotherBoard board(int page) {
		// Each page index maps to one board, the same object a page holder shows, so the tests
		// compare with `assertSame`.
		return Main.controller.ProcedureSliceList.get(page).motherboard;
	}

	/** The board on the container's page (single, left or right page holder). */
	private static MotherBoard shown(RelativeLayout holder) {
		// A page holder shows its page as its first child.
		return (MotherBoard) holder.getChildAt(0);
	}

	private static void portraitBook() throws Exception {
		// The edit must come before `start`, because the book's settings are read when it opens.
		SampleBook.edit("<DefaultMotherboard InitialTargetSize.Width=\"1024\" InitialTargetSize.Height=\"768\"/>", PORTRAIT_BOOK);
	}

	@Test
	public void aPagedBookOpensOnItsPageWithItsImageAndObjects() throws Exception {
		ActivityController<Main> main = SampleBook.start(at(5));
		Controller controller = Main.controller;
		// Once the book has opened, no progress dialog is left.
		assertNull(main.get().progressDialog);
		assertEquals(5, controller.CurrentSlice);
		MotherBoard board = board(5);
		assertSame(board, shown(((PageCurlMotherBoardContainer) controller.motherBoardContainer).singlePage));
		assertNotNull(((ImageSection) board.section).getImage());
		boolean scratch = false;
		// The page's section is scanned for an erasable picture among its children.
		for (int i = 0; i < board.section.getChildCount(); i++) {
			scratch |= board.section.getChildAt(i) instanceof ErasingPictureObject;
		}
		assertTrue(scratch);
		// the first page, shown before the jump, is released
		assertFalse(controller.ProcedureSliceList.get(0).isLoaded);
	}

	@Test
	public void pagesTurnWithACurlAndJump() throws Exception {
		SampleBook.start(at(3));
		Controller controller = Main.controller;
		PageCurlMotherBoardContainer container = (PageCurlMotherBoardContainer) controller.motherBoardContainer;
		// A curl turn hides the page layer until the animation's posted end runs, and only then
		// does the new page show.
		controller.nextPage();
		// the pages hide while the curl runs, and show at its end
		assertEquals(View.GONE, container.PageLayer.getVisibility());
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, container.PageLayer.getVisibility());
		assertEquals(4, controller.CurrentSlice);
		assertSame(board(4), shown(container.singlePage));
		// The page turned away from is unloaded.
		assertFalse(controller.ProcedureSliceList.get(3).isLoaded);

		controller.prevPage();
		ShadowLooper.idleMainLooper();
		assertEquals(3, controller.CurrentSlice);
		controller.jumpPage(5);
		// A jump shows the page at once, with no curl and no idling needed.
		assertEquals(View.VISIBLE, container.PageLayer.getVisibility());
		assertSame(board(5), shown(container.singlePage));
	}

	@Test
	public void pagesSlideInSlideMode() throws Exception {
		// Slide mode puts the pages in a flipper, where each board sits two levels inside the
		// flipper's current child.
		SampleBook.edit("PageTurnMode=\"left\"", "PageTurnMode=\"left\" FlipMode=\"slide\"");
		SampleBook.start(at(3));
		Controller controller = Main.controller;
		PageFlipperMotherBoardContainer flipper = (PageFlipperMotherBoardContainer) controller.motherBoardContainer;
		assertSame(flipper.getCurrentView(), board(3).getParent().getParent());
		controller.nextPage();
		assertEquals(4, controller.CurrentSlice);
		assertSame(flipper.getCurrentView(), board(4).getParent().getParent());
		controller.prevPage();
		assertSame(flipper.getCurrentView(), board(3).getParent().getParent());
		controller.jumpPage(5);
		assertSame(flipper.getCurrentView(), board(5).getParent().getParent());
		assertFalse(controller.ProcedureSliceList.get(3).isLoaded);
	}

	@Test
	public void aPageTimerTurnsOnFromItsOwnPageOnly() throws Exception {
		SampleBook.start(at(5));
		Controller controller = Main.controller;
		// Creating `CommonThread` sets up `ChildHandler`, and the page timer runs when that
		// handler's looper is idled.
		new CommonThread();
		CommonThread.SetNextPageTimer(5);
		shadowOf(CommonThread.ChildHandler.getLooper()).idle();
		// the reader jumps on before the turn: the timer of the page left behind turns nothing
		controller.jumpPage(7);
		ShadowLooper.idleMainLooper();
		assertEquals(7, controller.CurrentSlice);

		// A timer set from the shown page 7 turns the book to page 8.
		CommonThread.SetNextPageTimer(7);
		shadowOf(CommonThread.ChildHandler.getLooper()).idle();
		ShadowLooper.idleMainLooper();
		assertEquals(8, controller.CurrentSlice);
	}

	@Test
	public void aPortraitBookShowsTwoPagesInLandscapeAndOneInPortrait() throws Exception {
		// With portrait pages in a landscape tablet the reader uses double pages, putting page 4
		// on the right with page 3 on its left.
		portraitBook();
		ActivityController<Main> main = SampleBook.start(at(4));
		Controller controller = Main.controller;
		PageCurlMotherBoardContainer container = (PageCurlMotherBoardContainer) controller.motherBoardContainer;
		assertEquals(GlobalSetting.PlayMode.doublePage, controller.playMode);
		assertSame(board(3), shown(container.leftPage));
		assertSame(board(4), shown(container.rightPage));

		// Turning the device to portrait keeps page 4 alone and unloads page 3, and turning it
		// back restores the pair.
		RuntimeEnvironment.setQualifiers("+port");
		main.configurationChange();
		assertEquals(GlobalSetting.PlayMode.singlePage, controller.playMode);
		assertSame(board(4), shown(container.singlePage));
		assertFalse(controller.ProcedureSliceList.get(3).isLoaded);

		RuntimeEnvironment.setQualifiers("+land");
		main.configurationChange();
		assertEquals(GlobalSetting.PlayMode.doublePage, controller.playMode);
		assertSame(board(3), shown(container.leftPage));
		assertSame(board(4), shown(container.rightPage));
	}

	@Test
	public void leavingTheBookAsksToSaveItsNotesAndKeepsThem() throws Exception {
		// A book opened with no notes only asks to leave, and answering no keeps it open.
		ActivityController<Main> main = SampleBook.start(null);
		main.get().onBackPressed();
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave?", shadowOf(leave).getMessage());
		leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// a stroke of the pen on the page
		Main.controller.currentTouchState = GlobalSetting.CurrentTouchState.draw;
		// The draw state takes effect only after `adjustTouchState`, and then a down at (100, 100)
		// and an up at (200, 150) draw one stroke.
		Main.controller.adjustTouchState();
		MotherBoard page = board(0);
		int[] points = { 100, 100, 200, 150 };
		for (int i = 0; i < points.length; i += 2) {
			MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP,
					points[i], points[i + 1], 0);
			page.dispatchTouchEvent(event);
		}
		main.get().onBackPressed();
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Save your notes?", shadowOf(save).getMessage());
		// With a stroke on the page, leaving asks to save; yes saves, finishes the reader and
		// returns to the bookcase.
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.get().isFinishing());
		assertEquals(FliperBookCase.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		main.destroy();

		// opened again, the page has its stroke
		SampleBook.start(null);
		// The reopened book loads the saved stroke as a brush object, the only user object on page
		// 0.
		assertEquals("Hamastar.AddIns.Whiteboard.BrushObjectFormatter", Main.controller.ProcedureSliceList.get(0).getUserCreateObjectDictionaryArray().get(0).get("FormatterType"));
		assertEquals(1, ((ImageSection) board(0).section).userCreateObjectList.size());
	}

	@Test
	public void aBookPastItsDateDoesNotOpen() throws Exception {
		// The edit turns the expiry check on and gives the book an end value.
		SampleBook.edit("EndTrail=\"0\" CanCheckExpire=\"0\"", "EndTrail=\"630000000000000000\" CanCheckExpire=\"1\"");
		ActivityController<Main> main = SampleBook.start(null);
		AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This e-book has expired", shadowOf(expired).getTitle());
		// The expiry dialog cannot be cancelled, and its only way out closes the reader.
		assertFalse(shadowOf(expired).isCancelable());
		expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void aDoorLockedBookAsksItsPasswordAndAWrongOneClosesIt() throws Exception {
		// From version 1.7 a door-lock value makes the reader ask for a password, and a wrong one
		// closes the book.
		SampleBook.edit("Version=\"1.6\"", "Version=\"1.7\" eBookDoorLock=\"bm90LWEtbG9jaw\"");
		ActivityController<Main> main = SampleBook.start(null);
		AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Password", shadowOf(password).getTitle());
		((EditText) shadowOf(password).getView()).setText("guess");
		password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void turnsStopAtTheFirstAndLastPage() throws Exception {
		SampleBook.start(null);
		Controller controller = Main.controller;
		// Neither a turn back from the first page nor a jump below 0 moves the book.
		controller.prevPage();
		controller.jumpPage(-1);
		assertEquals(0, controller.CurrentSlice);
		int last = controller.SliceCount - 1;
		controller.jumpPage(last);
		controller.nextPage();
		// Neither a turn past the last page nor a jump past it moves the book, and the last board
		// stays shown.
		controller.jumpPage(last + 1);
		assertEquals(last, controller.CurrentSlice);
		assertTrue(board(last).isShown());
	}

	@Test
	public void aSheetPairsAnOddLeftPageWithTheNextEvenPage() throws Exception {
		portraitBook();
		SampleBook.start(null);
		Controller controller = Main.controller;
		PageCurlMotherBoardContainer container = (PageCurlMotherBoardContainer) controller.motherBoardContainer;
		// the first page is alone on the right
		assertNull(shown(container.leftPage).section);
		assertSame(board(0), shown(container.rightPage));
		// an odd page on the left, the next even page on the right
		controller.jumpPage(9);
		// Sheets pair each odd page on the left with the next even page, as in (1, 2), (3, 4) and
		// on; so a jump to 9 shows 9 and 10, and a turn back from there shows 7 and 8.
		assertSame(board(9), shown(container.leftPage));
		assertSame(board(10), shown(container.rightPage));
		controller.prevPage();
		assertEquals(7, controller.SheetLeftPageIndex);
		assertSame(board(7), shown(container.leftPage));
		assertSame(board(8), shown(container.rightPage));
	}

	@Test
	public void turnsSkipAHiddenPageThatAJumpStillShows() throws Exception {
		SampleBook.start(at(3));
		Controller controller = Main.controller;
		// The test gives the controller a hide-page button before hiding page 4.
		controller.buttonController.hidePageButton = new TextImageButton(Main.main, 15, null, "hide");
		Main.bookSettingController.addHiddenPage(4);
		// Turns from page 3 skip the hidden page both ways, landing on 5 and then 3, while a jump
		// to 4 still shows it.
		controller.nextPage();
		ShadowLooper.idleMainLooper();
		assertEquals(5, controller.CurrentSlice);
		controller.prevPage();
		ShadowLooper.idleMainLooper();
		assertEquals(3, controller.CurrentSlice);
		controller.jumpPage(4);
		assertEquals(4, controller.CurrentSlice);
		assertTrue(board(4).isShown());
	}
}
