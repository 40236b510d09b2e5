package jalsanor.hamastars.ebook;

import static jalsanor.hamastars.ebook.SampleBook.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import jalsanor.hamastars.ebook.GoogleDrive.GoogleAccountBasedActivity;
import jalsanor.hamastars.ebook.GoogleDrive.UploadNoteActivity;
import jalsanor.hamastars.ebook.InteractionObject.InteractiveTouchRectangleObject;
import jalsanor.hamastars.ebook.MotherBoard.MotherBoard;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.MotherBoard.Section.VideoSection;
import jalsanor.hamastars.ebook.WhiteBoardObject.Notes;
import jalsanor.hamastars.ebook.WhiteBoardObject.RectangleObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.Sticky.StickyObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.MaskObject;
import jalsanor.hamastars.ebook.NoteManagement.LocalNoteListView;
import jalsanor.hamastars.ebook.NoteManagement.SaveNewNoteView;
import jalsanor.hamastars.ebook.WhiteBoardObject.photo.PhotoObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.websearch.WebSearchDialogView;
import jalsanor.hamastars.ebook.WhiteBoardObject.websearch.WebSearchObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll.PictureScrollPagingObject;
import jalsanor.hamastars.ebook.bookcaseView.BookcaseTest;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.GalleryContainerView;
import jalsanor.hamastars.ebook.view.HelpView;
import jalsanor.hamastars.ebook.view.PaletteView;
import jalsanor.hamastars.ebook.view.TaiwanAtoZQRCodeView;
import jalsanor.hamastars.ebook.view.TimeoutDialogView;
import norlemex.clibrary.LaunchFixture;
import norlemex.clibrary.Screens;

/**
 * The paged reader's toolbar and input, in the sample book opened as the bookcase opens it (a
 * landscape tablet), used as a reader taps and touches them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class ToolbarTest {

	@Before
	public void installBook() throws Exception {
		SampleBook.install();
	}

	@After
	public void reset() {
		// timeoutEnable is static and one test turns it on.
		jalsanor.hamastars.ebook.Loader.Config.timeoutEnable = false;
	}

	private static void tap(int id) {
		SampleBook.tap(id);
	}

	private static void tap(View view) {
		// The tap lands at (5, 5), inside any view of at least that size.
		tap(view, 5, 5);
	}

	private static void tap(View view, float x, float y) {
		// Down and up at the same point, with no move between, make a tap rather than a drag.
		Notes.touch(view, MotionEvent.ACTION_DOWN, x, y);
		Notes.touch(view, MotionEvent.ACTION_UP, x, y);
	}

	private static MotherBoard board(int page) {
		return Main.controller.ProcedureSliceList.get(page).motherboard;
	}

	/** A pinch on the view from two fingers at (x0, x1) to (x2, x3), at height 300. */
	private static void pinch(View view, float x0, float x1, float x2, float x3) {
		// Pointer index 1 shifted into the action's index bits marks the second finger's down and
		// up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		Notes.touch(view, MotionEvent.ACTION_DOWN, x0, 300);
		Notes.touch(view, MotionEvent.ACTION_POINTER_DOWN | second, x0, 300, x1, 300);
		Notes.touch(view, MotionEvent.ACTION_MOVE, x2, 300, x3, 300);
		Notes.touch(view, MotionEvent.ACTION_POINTER_UP | second, x2, 300, x3, 300);
		Notes.touch(view, MotionEvent.ACTION_UP, x2, 300);
	}

	/** The page-jump panel's switch to one of its menus. */
	private static void show(GalleryContainerView.Type menu) {
		for (View view : Notes.find(Main.controller.galleryContainer, View.class)) {
			// The tags are enum constants, so comparing by identity is enough.
			if (view.getTag() == menu) {
				view.performClick();
				// Lets 100 ms of the main looper's delayed work run, so the menu is in place
				// before it is used.
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return;
			}
		}
		throw new AssertionError("no menu " + menu);
	}

	/** A tap on an entry of a menu, scrolled to it. */
	private static void choose(AdapterView<?> menu, int position) {
		// Scrolling first gives the entry a child view. Children are counted from the first
		// visible entry, so position 5 with entry 3 first visible is child 2.
		menu.setSelection(position);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View entry = menu.getChildAt(position - menu.getFirstVisiblePosition());
		// performClick returns false when the entry has no click listener of its own; the
		// AdapterView's item click is used instead.
		if (!entry.performClick()) {
			menu.performItemClick(entry, position, position);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Waits (for the reader's timer, which runs on a thread of its own) until the view shows. */
	private static void waitFor(View view) throws InterruptedException {
		// This is real time, because the timer does not run on the main looper: at most 50 tries
		// of 100 ms, five seconds.
		for (int wait = 0; view.getVisibility() != View.VISIBLE && wait < 50; wait++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	@Test
	public void theToolbarIsBuiltFromTheButtonOrderAndOpensItsSubToolbar() throws Exception {
		ActivityController<Main> main = SampleBook.start(null);
		Controller controller = Main.controller;
		// landscape: the side toolbar, two columns of the order's main buttons, the notes' sub buttons apart
		assertEquals(25, controller.toolBar.getChildCount());
		// 43 sits under 2 in the same column, and 4 sits to the right of 2 in the second column.
		assertEquals(button(2).getLeft(), button(43).getLeft());
		assertTrue(button(43).getTop() > button(2).getTop());
		assertTrue(button(4).getLeft() > button(2).getLeft());
		assertEquals(Utility.getString("nextPage", "下頁"), button(5).getTextView().getText().toString());
		// 20 belongs to the sub toolbar, which stays hidden until 51 opens it.
		assertFalse(button(20).isShown());

		tap(51);
		assertSame(button(51), controller.subToolBarView.getParentButton());
		assertEquals(15, controller.subToolBarView.getChildCount());
		tap(20);
		assertEquals(GlobalSetting.CurrentTouchState.draw, controller.currentTouchState);
		assertTrue(button(20).getIsPressed());
		// the eraser takes the pen's place in their group
		tap(21);
		assertEquals(GlobalSetting.CurrentTouchState.erase, controller.currentTouchState);
		assertFalse(button(20).getIsPressed());
		// closing the notes ends the erasing
		tap(51);
		assertEquals(View.GONE, controller.subToolBarView.getVisibility());
		assertEquals(GlobalSetting.CurrentTouchState.none, controller.currentTouchState);

		// the tab puts the toolbar away and back
		tap(controller.toolBarDisplayButton);
		assertFalse(controller.toolBarIsShowed);
		tap(controller.toolBarDisplayButton);
		assertTrue(controller.toolBarIsShowed);

		// in portrait the toolbar runs along the top
		RuntimeEnvironment.setQualifiers("+port");
		main.configurationChange();
		ShadowLooper.idleMainLooper();
		// In portrait the same 25 buttons move to the top toolbar, 3 to the right of 2 in a single
		// row.
		assertEquals(25, controller.topToolBar.getChildCount());
		assertTrue(button(3).getLeft() > button(2).getLeft());
		// the notes' buttons wrap into rows on the screen
		tap(51);
		int[] at = new int[2];
		button(26).getLocationOnScreen(at);
		// The right edge of 26 stays within the screen's width, and 26 sits below the row of 20.
		assertTrue(at[0] + button(26).getWidth() <= jalsanor.hamastars.ebook.Loader.Config.ScreenWidth);
		assertTrue(at[1] > button(20).getTop());
		tap(51);
		tap(5);
		// page 1 is hidden
		assertEquals(2, Main.controller.CurrentSlice);
	}

	/** The exam button: the pages in exam mode, the answers' colours hidden, while it is pressed. */
	@Test
	public void theExamButtonHidesTheAnswersColoursWhilePressed() throws Exception {
		SampleBook.start(SampleBook.at(10));
		InteractiveTouchRectangleObject cat = (InteractiveTouchRectangleObject) Main.controller.ProcedureSliceList.get(10).getInteractionObject("cat");
		tap(10);
		assertEquals(GlobalSetting.PlayMode.exam, Main.controller.playMode);
		// In exam mode the touch area's colour is hidden.
		assertFalse(cat.showColor);
		tap(10);
		assertEquals(GlobalSetting.PlayMode.singlePage, Main.controller.playMode);
		assertTrue(cat.showColor);
	}

	/** The operation record, while pressed, keeps a question's answer in its page's record. */
	@Test
	public void theOperationRecordKeepsTheAnswerInThePagesRecord() throws Exception {
		SampleBook.start(SampleBook.at(1));
		tap(11);
		((View) Main.controller.ProcedureSliceList.get(1).getInteractionObject("touch-2")).performClick();
		assertEquals("Selected", Main.controller.ProcedureSliceList.get(1).recordDictionary.get("touch-2").InputAns);
	}

	/** Web search, in the notes' sub toolbar, opens its dialog; a long press on the web-search note it keeps opens the note's key dialog. */
	@Test
	public void webSearchOpensItsDialogAndALongPressOnItsNoteTheKeyDialog() throws Exception {
		SampleBook.start(null);
		tap(51);
		tap(30);
		WebSearchDialogView search = Main.controller.webSearchDialogView;
		assertTrue(search.isShown());
		search.addWebSearchObject("https://www.google.com.tw/search?hl=zh-TW&q=cat", "cat");
		ImageSection page = (ImageSection) Main.controller.currentProcedureSlice().motherboard.section;
		WebSearchObject note = Notes.find(page, WebSearchObject.class).get(0);
		Notes.touch(note, MotionEvent.ACTION_DOWN, 10, 10);
		// Held down for a second with no up: a long press.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(Main.controller.webSearchChangeKeyDialogView.isShown());
		assertEquals("cat", BookcaseTest.first(Main.controller.webSearchChangeKeyDialogView, EditText.class).getText().toString());
		// The search dialog closes when the key dialog opens.
		assertFalse(search.isShown());
	}

	/** The notes' sub toolbar backs the notes up to Google Drive and opens the Drive's backups to restore one. */
	@Test
	public void theNotesBackupAndRestoreButtonsOpenTheDrive() throws Exception {
		ActivityController<Main> main = SampleBook.start(null);
		tap(51);
		tap(25);
		assertEquals(UploadNoteActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		tap(26);
		assertEquals(GoogleAccountBasedActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The search panel finds a text in the pages' text positions; a tap on the result turns to its page, a hand pointing at it. */
	@Test
	public void theSearchPanelFindsATextAndTurnsToItsPage() throws Exception {
		SampleBook.start(null);
		tap(27);
		View search = Main.controller.searchEngine;
		// "dog" is on page 3 only, not on the video page after it, which has no text
		BookcaseTest.first(search, EditText.class).setText("dog");
		LaunchFixture.find(search, "dog", 1).performClick();
		// The results list page numbers; "dog" shows 3 and not 4.
		assertTrue(Screens.texts(search).contains("3"));
		assertFalse(Screens.texts(search).contains("4"));
		BookcaseTest.first(search, EditText.class).setText("cat");
		LaunchFixture.find(search, "cat", 1).performClick();
		// The result reads "11", 1-based, and turns to slice 10, which is 0-based.
		LaunchFixture.find(search, "11", 0).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(10, Main.controller.CurrentSlice);
		ImageSection page = (ImageSection) Main.controller.ProcedureSliceList.get(10).motherboard.section;
		int shown = page.getChildCount();
		View hand = page.getChildAt(shown - 1);
		assertTrue(hand instanceof ImageView);
		// The hand's x of 110 is in 1024-wide page units, scaled to the page: on a 512-wide page
		// the margin is 55.
		assertEquals(110 * page.getWidth() / 1024, ((android.widget.RelativeLayout.LayoutParams) hand.getLayoutParams()).leftMargin);
		// a tap on a result first takes the hand of the one before away
		Main.controller.releaseSearchObject();
		// The hand is the page's last child; releasing it takes away exactly that one.
		assertEquals(shown - 1, page.getChildCount());
	}

	@Test
	public void twoFingersZoomTheBookAndOneFingerPansItOrTurnsThePage() throws Exception {
		SampleBook.start(null);
		Controller controller = Main.controller;
		View pages = (View) controller.motherBoardContainer;
		int width = board(0).getLayoutParams().width;
		// two fingers 100 apart go 200 apart about the same point: twice the size, the point staying
		pinch(pages, 400, 500, 350, 550);
		assertEquals(2, controller.motherBoardContainer.getScaleRatio(), 0.01);
		assertEquals(2 * width, board(0).getLayoutParams().width);
		assertEquals(450, Main.ScrollView.getScrollX(), 2);

		// a finger drags the zoomed book 200 to the left
		Notes.drag(Main.ScrollView, 600, 300, 550, 300, 500, 300, 400, 300);
		assertEquals(600, Main.ScrollView.getScrollX(), 20);
		// A pan of the zoomed book does not turn the page.
		assertEquals(0, controller.CurrentSlice);

		// back to the normal size, where a swipe to the left turns the page (page 1 is hidden)
		pinch(pages, 300, 700, 400, 600);
		assertEquals(1, controller.motherBoardContainer.getScaleRatio(), 0.01);
		// A swipe from 700 to 300 turns forward, skipping hidden page 1.
		Notes.drag(pages, 700, 300, 600, 300, 300, 300);
		ShadowLooper.idleMainLooper();
		assertEquals(2, controller.CurrentSlice);
		// the drag-and-drop page shows
		assertTrue(board(2).isShown());
	}

	@Test
	public void aTapOnAnAnimationPlayerPlaysThePagesAnimationSets() throws Exception {
		Main main = SampleBook.start(SampleBook.at(6)).get();
		MotherBoard board = board(6);
		int[] page = new int[2];
		board.getLocationOnScreen(page);
		// Page pixels per page unit, the page being 1024 units wide.
		float scale = board.getWidth() / 1024f;
		View screen = main.getWindow().getDecorView();
		RectangleObject box = Notes.find(board, RectangleObject.class).get(0);
		// the player's place is (800, 600) to (950, 700) of the page; its set moves the box 600 to the right
		tap(screen, page[0] + 500 * scale, page[1] + 500 * scale);
		// Two seconds let the set finish.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(0, box.getTranslationX(), 0);
		tap(screen, page[0] + 850 * scale, page[1] + 650 * scale);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// 600 page units times the scale, within 1 for rounding.
		assertEquals(600 * scale, box.getTranslationX(), 1);
	}

	@Test
	public void bookmarksAndHiddenPagesAreKeptWithThePageReadForTheNextOpening() throws Exception {
		// the sample book marks pages 0 and 2 and hides page 1
		ActivityController<Main> main = SampleBook.start(SampleBook.at(3));
		Controller controller = Main.controller;
		tap(43);
		// 43 then 7 mark page 3 and hide it.
		tap(7);
		assertTrue(Main.bookSettingController.isBookMarkPageExist(3));
		assertTrue(Main.bookSettingController.isHiddenPage(3));
		tap(5);
		assertEquals(4, controller.CurrentSlice);
		tap(43);
		tap(3);
		// The panel's bookmarks are now 0, 2, 3 and 4.
		assertEquals(4, controller.bookmarkMenu.getAdapter().getCount());
		tap(3);
		// a second tap takes the bookmark away
		tap(43);
		assertFalse(Main.bookSettingController.isBookMarkPageExist(4));
		assertEquals(3, controller.bookmarkMenu.getAdapter().getCount());

		// Leaving is confirmed with the positive button, which keeps the page read and the
		// settings.
		main.get().onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		main.destroy();

		SampleBook.start(null);
		// The book reopens at page 4, the page it was left on.
		assertEquals(4, Main.controller.CurrentSlice);
		assertTrue(Main.bookSettingController.isBookMarkPageExist(3));
		assertFalse(Main.bookSettingController.isBookMarkPageExist(4));
		// the turn back skips the hidden page 3
		tap(6);
		ShadowLooper.idleMainLooper();
		assertEquals(2, Main.controller.CurrentSlice);
	}

	@Test
	public void thePageJumpPanelJumpsFromItsBookmarksRowGridAndChapters() throws Exception {
		SampleBook.start(null);
		Controller controller = Main.controller;
		tap(3);
		GalleryContainerView panel = controller.galleryContainer;
		assertTrue(panel.isShown());
		// it opens on the bookmarks (pages 0 and 2)
		assertSame(panel, controller.bookmarkMenu.getParent());
		// Entry 1 of the bookmarks 0 and 2 is page 2.
		choose(controller.bookmarkMenu, 1);
		assertEquals(2, controller.CurrentSlice);

		show(GalleryContainerView.Type.singleRow);
		choose(controller.singleRowMenu, 5);
		assertEquals(5, controller.CurrentSlice);
		show(GalleryContainerView.Type.grid);
		choose(controller.gridMenu, 4);
		assertEquals(4, controller.CurrentSlice);

		// the chapters of the book's outline: Reading (Page 1, Page 2) and Exercise; the toolbar makes way
		show(GalleryContainerView.Type.chapter);
		// Four entries: Reading, Page 1, Page 2 and Exercise.
		assertEquals(4, controller.chapterMenu.getAdapter().getCount());
		assertEquals(GlobalSetting.ButtonSide.right, jalsanor.hamastars.ebook.Loader.Config.buttonSide);
		// Chapter entries 2 and 3 go to slices 1 and 2.
		choose(controller.chapterMenu, 2);
		assertEquals(1, controller.CurrentSlice);
		choose(controller.chapterMenu, 3);
		assertEquals(2, controller.CurrentSlice);
		tap(controller.toolBarDisplayButton);
		tap(3);
		assertFalse(panel.isShown());
		assertEquals(GlobalSetting.ButtonSide.left, jalsanor.hamastars.ebook.Loader.Config.buttonSide);
	}

	@Test
	public void aBookThatPlaysAtItsStartPlaysItsMusicWhichPlayAndTheMusicButtonStop() throws Exception {
		// The book's music file is set to play when the book starts; the two edits below give two
		// pages music, one of them at volume 0.8.
		SampleBook.edit("BackgroundMusicVolume=\"0.5\"", "BackgroundMusicVolume=\"0.5\" BackgroundMusicFileName=\"movie.dat\" AutoPlayAtStar=\"1\"");
		SampleBook.edit("SliceThumbnail=\"#Ref-thumb-1\" CorrectMode=\"Default\" ErrorMode=\"Default\" IntervalSeconds=\"0\" CustomNextProcedureSliceIndex=\"-1\" PlayBackgroundMusic=\"0\"",
				"SliceThumbnail=\"#Ref-thumb-1\" CorrectMode=\"Default\" ErrorMode=\"Default\" IntervalSeconds=\"0\" CustomNextProcedureSliceIndex=\"-1\" PlayBackgroundMusic=\"1\"");
		// slice-5 is the page that jumpPage(4) shows.
		SampleBook.edit("SliceIdentifier=\"slice-5\" CorrectMode=\"Default\" ErrorMode=\"Default\" IntervalSeconds=\"0\" CustomNextProcedureSliceIndex=\"-1\" PlayBackgroundMusic=\"0\"",
				"SliceIdentifier=\"slice-5\" CorrectMode=\"Default\" ErrorMode=\"Default\" IntervalSeconds=\"0\" CustomNextProcedureSliceIndex=\"-1\" PlayBackgroundMusic=\"1\" BackgroundMusicVolume=\"0.8\"");
		// The shadow player needs media info for this path before the book starts: 60000 ms long,
		// no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(jalsanor.hamastars.ebook.Loader.Config.getTargetDirectoryPath(), "Resource/movie.dat").getPath()),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		SampleBook.start(null);
		MediaPlayer music = Main.controller.backgroundMusicController.SoundPlayer;
		// the first page plays the music
		assertTrue(music.isPlaying());
		assertTrue(button(9).getIsPressed());
		assertEquals(Utility.getString("stop", "停止"), button(9).getTextView().getText().toString());
		tap(9);
		assertFalse(music.isPlaying());
		assertEquals(Utility.getString("play", "播放"), button(9).getTextView().getText().toString());
		tap(9);
		assertTrue(music.isPlaying());
		// the music button silences it, and a page turned to plays on no sound
		tap(12);
		assertFalse(music.isPlaying());
		tap(12);
		assertTrue(music.isPlaying());
		// The book's own volume is 0.5.
		assertEquals(0.5f, shadowOf(music).getLeftVolume(), 0.01f);
		// a page of its own volume plays at it, and a page that gives none at the book's again
		Main.controller.jumpPage(4);
		assertEquals(0.8f, shadowOf(music).getLeftVolume(), 0.01f);
		Main.controller.jumpPage(0);
		assertEquals(0.5f, shadowOf(music).getLeftVolume(), 0.01f);
		// a page without music pauses it
		tap(5);
		ShadowLooper.idleMainLooper();
		assertFalse(music.isPlaying());
	}

	/** The notes' bar hides the notes while pressed, and its palette gives the pen its colour. */
	@Test
	public void theNotesBarHidesTheNotesAndItsPaletteColoursThePen() throws Exception {
		SampleBook.start(null);
		tap(51);
		// 18 puts a sticky note on page 0.
		tap(18);
		StickyObject sticky = Notes.find(board(0), StickyObject.class).get(0);
		// 34 hides the notes only while it is pressed.
		tap(34);
		assertEquals(View.INVISIBLE, sticky.getVisibility());
		tap(34);
		assertEquals(View.VISIBLE, sticky.getVisibility());
		tap(36);
		PaletteView palette = Main.controller.paletteView;
		assertTrue(palette.isShown());
		// The palette's first button sets the user-defined colour and closes the palette.
		Notes.find(palette, BlackTextButton.class).get(0).performClick();
		assertFalse(palette.isShown());
		assertEquals(GlobalSetting.DrawColor.userDefined, Main.controller.drawColor);
	}

	/** The notes' mask: drawn and put down with OK; a tap on it takes it up again, and Cancel puts it back. */
	@Test
	public void aMaskFromTheNotesBarIsPutDownAndTakenUpAgain() throws Exception {
		SampleBook.start(null);
		MotherBoard page = board(0);
		tap(51);
		tap(116);
		Notes.drag(page, 100, 100, 300, 250);
		LaunchFixture.tap(Main.controller.maskConfirmLayout, Utility.getString("okMsg", "確定"));
		MaskObject mask = Notes.find(page, MaskObject.class).get(0);
		// The mask button is released once the mask is put down.
		assertFalse(button(116).getIsPressed());
		// (200, 150) lies inside the mask, which runs from (100, 100) to (300, 250).
		tap(page, 200, 150);
		assertEquals(View.INVISIBLE, mask.getVisibility());
		LaunchFixture.tap(Main.controller.maskConfirmLayout, Utility.getString("cancelMsg", "取消"));
		assertEquals(View.VISIBLE, mask.getVisibility());
		assertEquals(GlobalSetting.CurrentTouchState.none, Main.controller.currentTouchState);
	}

	/** The notes of the page saved as a new note from the notes' bar show in its note list. */
	@Test
	public void aNoteSavedAsNewShowsInTheNoteList() throws Exception {
		SampleBook.start(null);
		tap(51);
		tap(18);
		// 69 saves the page's notes as a new note; 70 below opens the note list.
		tap(69);
		SaveNewNoteView save = Notes.find(Main.mainLayout, SaveNewNoteView.class).get(0);
		save.noteNameEditView.setText("Trip");
		LaunchFixture.tap(save, Utility.getString("save", "儲存"));
		tap(70);
		assertTrue(Screens.texts(Notes.find(Main.mainLayout, LocalNoteListView.class).get(0)).contains("Trip"));
	}

	/** Help and the QR code show over the book until touched. */
	@Test
	public void helpAndTheQRCodeShowUntilTouched() throws Exception {
		SampleBook.start(null);
		tap(29);
		tap(66);
		for (View shown : new View[] { Notes.find(Main.mainLayout, HelpView.class).get(0), Notes.find(Main.mainLayout, TaiwanAtoZQRCodeView.class).get(0) }) {
			assertTrue(shown.isShown());
			tap(shown);
			assertFalse(shown.isShown());
		}
	}

	@Test
	public void aPictureFromTheGalleryOrTheCameraGoesOnThePage() throws Exception {
		Main main = SampleBook.start(null).get();
		File resource = new File(jalsanor.hamastars.ebook.Loader.Config.getTargetDirectoryPath(), "Resource");
		// the gallery hands back the path of the picture picked, which is copied into the book
		tap(51);
		tap(14);
		Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
		// The gallery's result carries the picture's path in "single_path".
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("single_path", new File(resource, "page3.dat").getPath()));
		// the camera writes its picture through the app's own content Uri
		tap(33);
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		// The picture must be written through the EXTRA_OUTPUT Uri before the result is delivered;
		// the result carries no data.
		try (OutputStream out = main.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			Files.copy(new File(resource, "page1.dat").toPath(), out);
		}
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		// The gallery picture and the camera picture are both on the page.
		assertEquals(2, Notes.find(board(Main.controller.CurrentSlice), PhotoObject.class).size());
	}

	@Test
	public void aVideoPagePausesAndPlaysAtATapAndADoubleTapShowsItOnTheWholeScreen() throws Exception {
		SampleBook.start(SampleBook.at(3));
		VideoSection video = (VideoSection) board(3).section;
		// it plays from the start; a tap on the page reaches the video
		assertTrue(video.videoView.isPlaying());
		tap(board(3));
		// 400 ms pass between taps, so they count as two single taps and not a double tap.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertFalse(video.videoView.isPlaying());
		tap(board(3));
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertTrue(video.videoView.isPlaying());
		// the bar under the video: play, pause and stop
		List<ImageView> bar = Notes.find(video, ImageView.class);
		// Bar button 2 stops and rewinds to 0, button 0 plays and button 1 pauses.
		bar.get(2).performClick();
		assertFalse(video.videoView.isPlaying());
		assertEquals(0, video.videoView.getCurrentPosition());
		bar.get(0).performClick();
		assertTrue(video.videoView.isPlaying());
		bar.get(1).performClick();
		assertFalse(video.videoView.isPlaying());
		bar.get(0).performClick();

		// Two taps with no idle between them make a double tap.
		tap(video);
		tap(video);
		assertSame(Main.controller.fullScreenView, video.getParent());
		assertEquals(View.VISIBLE, Main.controller.fullScreenView.getVisibility());
		assertEquals(jalsanor.hamastars.ebook.Loader.Config.ScreenWidth, video.getLayoutParams().width);
		assertTrue(video.videoView.isPlaying());
	}

	@Test
	public void aPictureStripShowsFullScreenAtADoubleTapAndFitsTheScreenWhenItTurns() throws Exception {
		SampleBook.edit("Identifier=\"scroll-paging\"", "Identifier=\"scroll-paging\" PinchZoom=\"1\"");
		ActivityController<Main> main = SampleBook.start(SampleBook.at(8));
		PictureScrollPagingObject strip = Notes.find(board(8), PictureScrollPagingObject.class).get(0);
		View pictures = strip.getChildAt(0);
		tap(pictures);
		tap(pictures);
		assertSame(Main.controller.fullScreenView, pictures.getParent());
		assertSame(strip, Main.controller.fullScreenView.childObject);
		// 300 x 150 fills the screen's width
		assertEquals(1024, pictures.getLayoutParams().width);
		assertEquals(512, pictures.getLayoutParams().height);

		RuntimeEnvironment.setQualifiers("+port");
		main.configurationChange();
		assertEquals(768, pictures.getLayoutParams().width);
		assertEquals(384, pictures.getLayoutParams().height);

		// The wait keeps the next two taps from joining the double tap before them.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		tap(pictures);
		tap(pictures);
		assertSame(strip, pictures.getParent());
		assertEquals(null, Main.controller.fullScreenView.childObject);
		// the strips stop turning
		main.destroy();
	}

	@Test
	public void aBookLeftUntouchedCountsDownAndCloses() throws Exception {
		jalsanor.hamastars.ebook.Loader.Config.timeoutEnable = true;
		Bundle extras = new Bundle();
		// a second
		extras.putDouble("TimeOutMinute", 1.0 / 60);
		ActivityController<Main> main = SampleBook.start(extras);
		TimeoutDialogView dialog = Main.controller.timeoutDialogView;
		waitFor(dialog);
		// The countdown starts at 10 seconds.
		assertTrue(Notes.find(dialog, TextView.class).get(0).getText().toString().contains("10"));
		// carrying on gives the reader the time again
		Notes.find(dialog, Button.class).get(0).performClick();
		assertEquals(View.GONE, dialog.getVisibility());
		waitFor(dialog);
		// After 9 of the 10 seconds the book is still open; the tenth closes it.
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		assertFalse(main.get().isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(main.get().isFinishing());
		// Closing it goes back to the bookcase.
		assertEquals(FliperBookCase.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		main.destroy();
	}
}
