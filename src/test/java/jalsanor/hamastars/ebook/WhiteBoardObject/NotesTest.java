/*
 * Robolectric tests of the notes a reader adds to the sample book's pages. Each page is shown
 * through Notes.show in Main.mainLayout and driven by touches and by the same controller and
 * section calls the toolbar makes. Results are checked through view positions (Notes.place) and
 * through each note's getAttribute map, the map saving reads. The helpers build saved notes
 * (note), assert a single view (only), pick a colour (pickWhite) and flatten a page's notes to
 * sorted strings (saved), so a save-and-load round trip can be compared. Main.controller and
 * GlobalSetting are static and shared, and reset puts the language back after the one test that
 * changes it.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jalsanor.hamastars.ebook.InteractionObject.ConnectorObject;
import jalsanor.hamastars.ebook.Interface.UserCreateObject;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.MotherBoard;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.WhiteBoardObject.Sticky.StickyLittleButton;
import jalsanor.hamastars.ebook.WhiteBoardObject.Sticky.StickyObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.Sticky.StickyView;
import jalsanor.hamastars.ebook.WhiteBoardObject.photo.PhotoObject;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.CurrentTouchState;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.ColorPickerView;
import jalsanor.hamastars.ebook.view.EditBoard;
import jalsanor.hamastars.ebook.view.MaskConfirmLayout;
import jalsanor.hamastars.ebook.view.TextImageButton;
import norlemex.clibrary.LaunchFixture;
import norlemex.clibrary.Screens;

/**
 * The notes a reader adds on a page of the sample book (its first page, 1024 x 768), handled as a
 * reader handles them: sticky notes, photos, text boxes, masks and the eraser, and every kind
 * saved and loaded back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1100dp-h900dp")
public class NotesTest {
	private Activity activity;
	private List<GeneralProcedureSlice> pages;

	@Before
	public void openBook() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		pages = SampleBook.open(activity);
	}

	@After
	public void reset() {
		// The mask test switches the language to English. Every other test expects "CHT".
		GlobalSetting.Lang = "CHT";
	}

	@Test
	public void stickyNotesAreWrittenOrDrawnMovedMinimisedAndDeleted() {
		ImageSection section = Notes.show(activity, pages.get(0));
		StickyObject text = Notes.addSticky(section, StickyView.TEXT, 300, 300);
		// 400 x 300, centred on (300, 300)
		assertEquals(new Rect(100, 150, 500, 450), Notes.place(text));
		EditText typed = Notes.find(text, EditText.class).get(0);
		typed.setText("Buy milk\nand eggs");
		// A typed line break is kept as <br/> in the saved contents.
		assertEquals("Buy milk<br/>and eggs", text.getAttribute().get("Contents"));

		StickyObject drawn = Notes.addSticky(section, StickyView.DRAW, 700, 400);
		assertTrue(Notes.find(drawn, EditText.class).isEmpty());
		// the finger draws below the top band (300 / 8 = 37 pixels high)
		View page = pages.get(0).motherboard;
		// The drawn sticky spans (500, 250) to (900, 550), so page point (600, 300) lands at (100,
		// 50) inside it.
		Notes.drag(page, 600, 300, 650, 350, 700, 400);
		@SuppressWarnings("unchecked")
		int[] stroke = ((List<int[]>) drawn.getAttribute().get("StickyDraw.IntegerPathList")).get(0);
		assertEquals(100, stroke[0]);
		assertEquals(50, stroke[1]);
		assertEquals(200, stroke[4]);
		assertEquals(150, stroke[5]);

		// dragged by its top band
		Notes.drag(page, 150, 160, 250, 210);
		// The grab at (150, 160) is 10 below the sticky's top, inside its band. The drag of (100,
		// 50) moves the sticky from (100, 150) to (200, 200).
		assertEquals(new Rect(200, 200, 600, 500), Notes.place(text));

		// minimised to its little button, and opened again by a tap on it
		drawn.getChildAt(2).performClick();
		StickyLittleButton little = Notes.find(drawn, StickyLittleButton.class).get(0);
		assertEquals(View.VISIBLE, little.getVisibility());
		assertEquals(View.GONE, drawn.getChildAt(0).getVisibility());
		// The minimised state is stored in the attributes, so it is saved as well.
		assertEquals(false, drawn.getAttribute().get("StickyViewVisibility"));
		// The tap at (510, 260) is just inside the drawn sticky's top left corner, where its
		// little button sits.
		Notes.touch(page, MotionEvent.ACTION_DOWN, 510, 260);
		Notes.touch(page, MotionEvent.ACTION_UP, 510, 260);
		assertEquals(View.VISIBLE, drawn.getChildAt(0).getVisibility());
		// Opening it again keeps the sticky where it was.
		assertEquals(new Rect(500, 250, 900, 550), Notes.place(drawn));

		// closing a sticky with content asks first
		text.getChildAt(1).performClick();
		// The sticky's child 1 closes it. The negative answer keeps the sticky in the list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(section.userCreateObjectList.contains(text));
		text.getChildAt(1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(section.userCreateObjectList.contains(text));
		assertNull(text.getParent());
		// an empty one goes at once
		StickyObject empty = Notes.addSticky(section, StickyView.TEXT, 300, 300);
		empty.getChildAt(1).performClick();
		// The only note left is the drawn sticky.
		assertEquals(1, section.userCreateObjectList.size());
	}

	@Test
	public void aPhotoIsDraggedPinchedAndTurned() throws Exception {
		ImageSection section = Notes.show(activity, pages.get(0));
		// a picture of the book (64 x 48), as the gallery or the camera leaves it (ToolbarTest), goes in the middle of the page
		Main.controller.addExternalPicture(new File(jalsanor.hamastars.ebook.Loader.Config.getTargetDirectoryPath(), "Resource/page3.dat").getPath());
		PhotoObject photo = Notes.find(section, PhotoObject.class).get(0);
		assertEquals("page3.dat", photo.getXFileName());
		assertEquals(new Rect(480, 360, 544, 408), Notes.place(photo));

		// These points are relative to the photo. A drag of (100, 50) moves it to (580, 410).
		Notes.drag(photo, 10, 10, 110, 60);
		assertEquals(new Rect(580, 410, 644, 458), Notes.place(photo));
		// two fingers 40 pixels apart move to 80 apart: twice the size
		Notes.touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
		// ACTION_POINTER_DOWN with pointer index 1 shifted in marks the second finger coming down.
		Notes.touch(photo, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 10, 50, 10);
		Notes.touch(photo, MotionEvent.ACTION_MOVE, 10, 10, 90, 10);
		Notes.touch(photo, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 10, 90, 10);
		Notes.touch(photo, MotionEvent.ACTION_UP, 10, 10);
		// The finger gap doubles from 40 to 80, so 64 × 48 becomes 128 × 96.
		assertEquals(128, Notes.place(photo).width());
		assertEquals(96, Notes.place(photo).height());
		// the second finger goes round the first by a quarter turn, the same distance away
		Notes.touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
		Notes.touch(photo, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 10, 40, 40);
		Notes.touch(photo, MotionEvent.ACTION_MOVE, 10, 10, 40, 40);
		Notes.touch(photo, MotionEvent.ACTION_MOVE, 10, 10, 10, 52);
		Notes.touch(photo, MotionEvent.ACTION_MOVE, 10, 10, 10, 52);
		Notes.touch(photo, MotionEvent.ACTION_MOVE, 10, 10, -20, 40);
		Notes.touch(photo, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 10, -20, 40);
		Notes.touch(photo, MotionEvent.ACTION_UP, 10, 10);
		// The angle is read back from the saved attributes, within one degree.
		assertEquals(45f, Float.parseFloat(photo.getAttribute().get("Rotate").toString()), 1f);
	}

	/** A note as the notes file gives it: its formatter and bounds on the 1024 x 768 page. */
	private static HashMap<String, Object> note(String formatter, int x, int y, int width, int height) {
		// Keys as the notes file gives them, values as strings. The identifier takes x, so two
		// notes of one kind need different x.
		HashMap<String, Object> note = new HashMap<String, Object>();
		note.put("FormatterType", "Hamastar.AddIns.Whiteboard." + formatter);
		note.put("Identifier", formatter + x);
		note.put("BoundaryPoint.Bounds.Location.X", String.valueOf(x));
		note.put("BoundaryPoint.Bounds.Location.Y", String.valueOf(y));
		note.put("BoundaryPoint.Bounds.Size.Width", String.valueOf(width));
		note.put("BoundaryPoint.Bounds.Size.Height", String.valueOf(height));
		// The bounds are given on a 1024 × 768 page, the size the page is shown at here.
		note.put("InitialTargetSize.Width", "1024");
		note.put("InitialTargetSize.Height", "768");
		return note;
	}

	private static <T extends View> T only(View view, Class<T> type) {
		List<T> found = Notes.find(view, type);
		// Fails unless exactly one such view is in the tree.
		assertEquals(1, found.size());
		return found.get(0);
	}

	/** Picks the colour at the top left corner of the colour picker shown (white). */
	private static void pickWhite() {
		// The picker's top left pixel is white, so a press there chooses white.
		Notes.touch(Notes.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ColorPickerView.class).get(0), MotionEvent.ACTION_DOWN, 0, 0);
	}

	@Test
	public void aTextBoxTakesTheSizeAndColourItsBoardGivesOrKeepsItsOwn() {
		ImageSection section = Notes.show(activity, pages.get(0));
		HashMap<String, Object> saved = note("EditTextObjectFormatter", 200, 200, 300, 100);
		saved.put("Contents", "Hello<br/>there");
		saved.put("ContentsSize", "24.0");
		// Loads the note as the notes file would, so the <br/> becomes a line break and the size
		// 24 is applied.
		section.initialUserCreateObjectDicArr(new ArrayList<HashMap<String, Object>>(Arrays.asList(saved)));
		EditTextObject box = only(section, EditTextObject.class);
		assertEquals("Hello\nthere", box.editText.getText().toString());
		assertEquals(24, box.editText.getTextSize(), 0.5);

		// The box's first ImageView opens the edit board in Main.mainLayout.
		Notes.find(box, ImageView.class).get(0).performClick();
		EditBoard board = only(Main.mainLayout, EditBoard.class);
		assertEquals(View.VISIBLE, board.getVisibility());
		Notes.find(board, SeekBar.class).get(0).setProgress(39);
		// The seek bar's progress plus one gives the size: progress 39 means size 40.
		assertEquals(40, box.editText.getTextSize(), 0.5);
		for (TextView label : Notes.find(board, TextView.class)) {
			// The colour row is found by the localised label Utility.getString gives, so the match
			// follows GlobalSetting.Lang.
			if (label.getText().toString().equals(Utility.getString("color", "\u984f\u8272"))) {
				((LinearLayout) label.getParent()).getChildAt(1).performClick();
			}
		}
		pickWhite();
		assertEquals(Color.WHITE, box.editText.getCurrentTextColor());
		// Arial; the spinner tells its choice once laid out
		Notes.find(board, Spinner.class).get(0).setSelection(1);
		// The spinner reports its choice only after layout, so the looper is advanced before
		// confirming.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// The board's first button confirms: it hides the board and writes the size, colour,
		// contents and font into the attributes.
		Notes.find(board, BlackTextButton.class).get(0).performClick();
		assertEquals(View.GONE, board.getVisibility());
		assertEquals(40f, Float.parseFloat(box.getAttribute().get("ContentsSize").toString()), 0);
		assertEquals(String.valueOf(Color.WHITE), box.getAttribute().get("ContentsColor").toString());
		assertEquals("Hello<br/>there", box.getAttribute().get("Contents"));
		assertEquals("arial", box.getAttribute().get("ContentsStyle"));

		// cancel puts back what the board opened with
		Notes.find(box, ImageView.class).get(0).performClick();
		// Progress 9 would make size 10, but the second button cancels and restores 40.
		Notes.find(board, SeekBar.class).get(0).setProgress(9);
		Notes.find(board, BlackTextButton.class).get(1).performClick();
		assertEquals(40f, box.currentSize, 0);
		assertEquals(40, box.editText.getTextSize(), 0.5);
	}

	@Test
	public void aMaskIsDrawnInTheColourChosenAndMovedWhenTappedAgain() {
		GlobalSetting.Lang = "ENG";
		ImageSection section = Notes.show(activity, pages.get(0));
		View page = pages.get(0).motherboard;
		// the toolbar's mask button: the mask tool and its confirm bar
		Main.controller.buttonController.maskButton = new TextImageButton(activity, 12, null, "Mask");
		Main.controller.currentTouchState = CurrentTouchState.mask;
		Main.controller.adjustTouchState();
		Main.controller.maskConfirmLayout = new MaskConfirmLayout(activity);
		Main.mainLayout.addView(Main.controller.maskConfirmLayout);
		// In the mask state, a drag draws the mask's rectangle from its start point to its end
		// point.
		Notes.drag(page, 100, 100, 300, 250);
		List<BlackTextButton> buttons = Notes.find(Main.controller.maskConfirmLayout, BlackTextButton.class);
		assertTrue(Screens.texts(activity).containsAll(Arrays.asList("OK", "Cancel")));
		// The bar's second button opens the colour picker for the mask's fill.
		buttons.get(1).performClick();
		pickWhite();
		LaunchFixture.tap(Main.controller.maskConfirmLayout, "OK");
		MaskObject mask = only(section, MaskObject.class);
		assertEquals(new Rect(100, 100, 300, 250), Notes.place(mask));
		assertEquals(Color.WHITE, mask.fillColor);
		assertEquals(CurrentTouchState.none, Main.controller.currentTouchState);
		// Confirming ends the mask tool: the state goes back to none, and the bar is taken off and
		// cleared.
		assertNull(Main.controller.maskConfirmLayout);
		assertTrue(Notes.find(Main.mainLayout, MaskConfirmLayout.class).isEmpty());

		// a tap on it: its rectangle shows with the mask tool on; the tool moves it
		Notes.touch(page, MotionEvent.ACTION_DOWN, 200, 150);
		Notes.touch(page, MotionEvent.ACTION_UP, 200, 150);
		// A tap on an existing mask turns the mask tool back on for that mask. The mask hides
		// while its rectangle is shown for editing.
		assertEquals(CurrentTouchState.mask, Main.controller.currentTouchState);
		assertEquals(View.INVISIBLE, mask.getVisibility());
		assertEquals(new Rect(100, 100, 300, 250), section.imageSectionDrawView.rect);
		Notes.drag(page, 400, 300, 600, 500);
		LaunchFixture.tap(Main.controller.maskConfirmLayout, "OK");
		assertEquals(View.VISIBLE, mask.getVisibility());
		assertEquals(new Rect(400, 300, 600, 500), Notes.place(mask));
		// the bar started from the mask's own colour
		assertEquals(Color.WHITE, mask.fillColor);
		// The saved X is an Integer here, not a string.
		assertEquals(400, mask.getAttribute().get("BoundaryPoint.Bounds.Location.X"));
		// it follows the page's size
		pages.get(0).motherboard.reScaling(512, 384);
		// Halving the page halves the rectangle: (400, 300, 600, 500) becomes (200, 150, 300,
		// 250).
		assertEquals(new Rect(200, 150, 300, 250), Notes.place(mask));
	}

	@Test
	public void theEraserMarksTheNotesItReachesAndDeletesThemOnceConfirmed() {
		ImageSection section = Notes.show(activity, pages.get(0));
		View page = pages.get(0).motherboard;
		StickyObject sticky = Notes.addSticky(section, StickyView.TEXT, 300, 300);
		// The sticky (100, 150 to 500, 450) has text, so erasing it needs an answer.
		Notes.find(sticky, EditText.class).get(0).setText("Keep?");
		HashMap<String, Object> saved = note("MaskingRectangleObjectFormatter", 600, 200, 100, 100);
		saved.put("FillColor", String.valueOf(Color.BLUE));
		// The mask covers (600, 200) to (700, 300). The text box, at (100, 600) to (300, 700), has
		// no contents.
		section.initialUserCreateObjectDicArr(new ArrayList<HashMap<String, Object>>(Arrays.asList(saved, note("EditTextObjectFormatter", 100, 600, 200, 100))));
		MaskObject mask = only(section, MaskObject.class);
		EditTextObject box = only(section, EditTextObject.class);

		Main.controller.currentTouchState = CurrentTouchState.erase;
		Main.controller.adjustTouchState();
		// across the sticky and the mask; the sticky has text, so the eraser asks
		Notes.drag(page, 250, 250, 650, 260);
		assertTrue(mask.shouldDelete());
		assertFalse(box.shouldDelete());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Declining clears the marks and deletes nothing.
		assertFalse(mask.shouldDelete());
		assertEquals(3, section.userCreateObjectList.size());
		Notes.drag(page, 250, 250, 650, 260);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(box), section.userCreateObjectList);
		assertNull(mask.getParent());
		assertNull(sticky.getParent());
		// an empty text box goes without asking
		ShadowAlertDialog.reset();
		// A short drag inside the empty box erases it at once.
		Notes.drag(page, 150, 620, 160, 630);
		assertTrue(section.userCreateObjectList.isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Only these attribute keys are compared. Other keys, such as Identifier, are left out.
	 */
	private static final String[] SAVED = { "BoundaryPoint.Bounds.Location.X", "BoundaryPoint.Bounds.Location.Y", "BoundaryPoint.Bounds.Size.Width",
			"BoundaryPoint.Bounds.Size.Height", "Contents", "XFileName", "VideoFileName", "SearchKey", "FillColor", "ContentsSize", "StickyViewVisibility",
			"Points", "StickyDraw.IntegerPathList" };

	/** The page's notes as the notes file keeps them, numbers rounded, sorted. */
	@SuppressWarnings("unchecked")
	private static List<String> saved(ImageSection section) {
		List<String> notes = new ArrayList<String>();
		for (UserCreateObject note : section.userCreateObjectList) {
			HashMap<String, Object> attributes = note.getAttribute();
			StringBuilder saved = new StringBuilder(note.getClass().getSimpleName());
			for (String key : SAVED) {
				Object value = attributes.get(key);
				// Arrays and lists of int arrays are printed by their contents, not by their
				// identity.
				if (value instanceof int[]) {
					value = Arrays.toString((int[]) value);
				} else if (value instanceof List) {
					StringBuilder paths = new StringBuilder();
					for (int[] path : (List<int[]>) value) {
						paths.append(Arrays.toString(path));
					}
					value = paths;
				} else if (value != null && value.toString().matches("-?[0-9.]+")) {
					value = Math.round(Double.parseDouble(value.toString()));
				}
				if (value != null) {
					saved.append(' ').append(key).append('=').append(value);
				}
			}
			notes.add(saved.toString());
		}
		// Sorted, so the order of the note list plays no part in comparing pages.
		Collections.sort(notes);
		return notes;
	}

	@Test
	public void everyKindOfNoteIsSavedAndLoadedBack() throws Exception {
		ImageSection section = Notes.show(activity, pages.get(0));
		View page = pages.get(0).motherboard;
		File resource = new File(jalsanor.hamastars.ebook.Loader.Config.getTargetDirectoryPath(), "Resource");
		Notes.find(Notes.addSticky(section, StickyView.TEXT, 250, 200), EditText.class).get(0).setText("Two\nlines");
		StickyObject drawn = Notes.addSticky(section, StickyView.DRAW, 750, 200);
		// This drag draws in the drawn sticky before it is minimised, so a stroke and the
		// minimised state are both saved.
		Notes.drag(page, 600, 100, 700, 200);
		drawn.getChildAt(2).performClick();
		section.addExternalPicture(new File(resource, "page3.dat").getPath());
		section.addErasingPicture(new File(resource, "page1.dat").getPath());
		section.addWebSearch(50, 650, "http://127.0.0.1/search?q=cat", "cat");
		// The dialog frame is added after the controller's picture path points at page2.dat.
		Main.controller.externalPicturePath = new File(resource, "page2.dat").getPath();
		section.addDialogFrameObject();
		section.addExternalVideo(new File(resource, "clip.mp4").getPath());
		HashMap<String, Object> box = note("EditTextObjectFormatter", 700, 600, 200, 100);
		box.put("Contents", "Boxed");
		section.initialUserCreateObjectDicArr(new ArrayList<HashMap<String, Object>>(Arrays.asList(box)));
		Main.controller.currentTouchState = CurrentTouchState.mask;
		Main.controller.adjustTouchState();
		// A mask rectangle is drawn in the mask state, then addMaskObject turns it into a note.
		Notes.drag(page, 900, 20, 1000, 80);
		section.addMaskObject();
		Main.controller.currentTouchState = CurrentTouchState.draw;
		Main.controller.adjustTouchState();
		// A free-hand stroke drawn in the draw state becomes a note of its own.
		Notes.drag(page, 10, 700, 60, 740);
		Main.controller.currentTouchState = CurrentTouchState.none;
		Main.controller.adjustTouchState();
		List<String> before = saved(section);
		// Ten notes: two stickies, a photo, an erasing picture, a web search, a dialog frame, a
		// video, a text box, a mask and a drawing.
		assertEquals(10, before.size());

		// the current note, as the note list records it
		Main.currentNoteID = "note-1";
		File notes = new File(jalsanor.hamastars.ebook.Loader.Config.getTargetDirectoryPath(), "UserCreateObject");
		new File(notes, "note-1").mkdirs();
		FileOperation.writeStringToFile(new File(notes, "currentNote.dat").getPath(), "note-1");
		Main.controller.saveUserCreateObject(true);
		// a clean page, then the note loaded back as the note list loads one: each time the page is built again
		Main.controller.cleanUserCreateObject();
		// Cleaning builds the page again, so the section is fetched anew.
		section = Notes.section(pages.get(0));
		assertTrue(section.userCreateObjectList.isEmpty());
		assertTrue(Notes.find(section, StickyObject.class).isEmpty());
		Main.controller.noteSource = GlobalSetting.NoteSource.local;
		Main.controller.loadUserCreateObject();
		// Switching the source to download builds the page again, so the section is fetched once
		// more before the compare.
		Main.controller.noteSource = GlobalSetting.NoteSource.download;
		Main.controller.changeNoteSource();
		section = Notes.section(pages.get(0));
		assertEquals(before, saved(section));
		// The minimised sticky comes back minimised: the second sticky found has its body hidden.
		assertEquals(View.GONE, Notes.find(section, StickyObject.class).get(1).getChildAt(0).getVisibility());
	}

	@Test
	public void connectorsJoinAnExamPagesRectangles() {
		// the exam page in record mode: the connections the sync repeats
		ImageSection exam = Notes.show(activity, pages.get(4));
		// Record mode is on before the sync messages below are sent.
		Main.controller.recordState = GlobalSetting.RecordState.on;
		ConnectorObject link = Notes.find(exam, ConnectorObject.class).get(0);
		// from-1 (centre 175, 350) to to-2 (775, 500): no connector joins them, so one is added
		pages.get(4).syncWhiteBoradObject("slice-5", "VERIFY:from-1;to-2");
		List<ConnectorObject> added = pages.get(4).motherboard.getPlusInteractionObjectList();
		assertEquals(1, added.size());
		// The new connector's centre is the midpoint of (175, 350) and (775, 500): (475, 425).
		assertEquals(new Point(475, 425), added.get(0).getCenter());
		assertEquals("to-2", added.get(0).getTo());
		assertFalse(link.getCorrect());
		pages.get(4).syncWhiteBoradObject("slice-5", "VERIFY:from-1;to-1");
		// from-1 to to-1 matches the existing connector, which is marked correct. Its centre of
		// (475, 275) puts to-1's centre at (775, 200).
		assertTrue(link.getCorrect());
		assertEquals(new Point(475, 275), link.getCenter());
		// This takes away the connector the sync added and leaves the page's own one.
		pages.get(4).motherboard.resetPlusInteraction();
		assertTrue(Notes.find(exam, ConnectorObject.class).size() == 1);
	}
}
