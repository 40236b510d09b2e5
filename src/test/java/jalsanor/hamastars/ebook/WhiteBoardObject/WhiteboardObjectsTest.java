/*
 * The tests open the sample book into a plain activity, build and show one page, then drive its
 * whiteboard objects with touches on the content view. Each test then checks what the objects, the
 * page and the shared Main.controller record. show() must run first, because object(), drag() and
 * shownPicture() read the section it installs. Touches go through the Notes helpers. Alert dialogs
 * are read and dismissed through shownMessage(), so later touches reach the page again. Some tests
 * set fields of Main.controller (pen, touch state, palette, adjustment handler) before the touches
 * they check.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import jalsanor.hamastars.ebook.EventFunction.RectAdjustmentPointEventFunction;
import jalsanor.hamastars.ebook.InteractionObject.ConnectorObject;
import jalsanor.hamastars.ebook.InteractionObject.InteractiveTouchRectangleObject;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.ExamProcedureSlice.InteractiveConnector;
import jalsanor.hamastars.ebook.MotherBoard.ExamProcedureSlice.ExamProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.Section.BrushObject;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.WhiteBoardObject.affect.AffectObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.websearch.WebSearchDialogView;
import jalsanor.hamastars.ebook.synchronism.SyncWebviewActivity;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.CurrentTouchState;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.ColorPickerView;
import jalsanor.hamastars.ebook.view.DrawPaint;
import jalsanor.hamastars.ebook.view.PaletteView;

/**
 * The page objects of the sample book (its index.xml says where they are), touched on the shown
 * page as a reader touches them: tap-to-choose items, exam rectangles and connections, the
 * scratch-off picture, a web-search icon, and the brush palette.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1100dp-h900dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteboardObjectsTest {
	/**
	 * A fresh Activity is built through its whole lifecycle before every test, so no view or
	 * dialog carries over between tests.
	 */
	private Activity activity;
	/**
	 * The book's pages, in book order; show(index) and the exam-page casts index into this list.
	 */
	private List<GeneralProcedureSlice> pages;

	@Before
	public void openBook() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		pages = SampleBook.open(activity);
	}

	/** Builds the page and shows it (1024 x 768 at this screen size). */
	private ImageSection show(int index) {
		// initial(index) builds the page's views before its motherboard is attached, and idling
		// the main looper then runs layout and posted work, so the section's children exist when
		// the caller looks them up.
		pages.get(index).initial(index);
		activity.setContentView(pages.get(index).motherboard);
		ShadowLooper.idleMainLooper();
		return (ImageSection) pages.get(index).motherboard.section;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T object(ImageSection section, String identifier) {
		// Only direct children of the section that are RectangleObjects are searched, matched on
		// their "Identifier" attribute, so a nested view or an unknown identifier gives null and
		// the test then fails with a NullPointerException.
		for (int i = 0; i < section.getChildCount(); i++) {
			View child = section.getChildAt(i);
			if (child instanceof RectangleObject && identifier.equals(((RectangleObject) child).attributeDictionary.get("Identifier"))) {
				// The caller's variable type decides T, so asking for the wrong subclass fails
				// with a ClassCastException at the assignment, not here.
				return (T) child;
			}
		}
		return null;
	}

	/** A finger put down on the shown page at the first point, moved through the others and lifted at the last. */
	private void drag(float... points) {
		// The points are x, y pairs in content-view coordinates: drag(175, 350, 775, 200) puts the
		// finger down at (175, 350) and lifts it at (775, 200), and a single pair is a tap.
		Notes.drag(activity.findViewById(android.R.id.content), points);
	}

	private static String shownMessage() {
		// The title of the latest dialog is read before the dialog is dismissed, and the idle
		// afterwards lets the page handle the dismissal before the next touch; with no dialog
		// shown, this fails on a null.
		String title = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShadowLooper.idleMainLooper();
		return title;
	}

	@Test
	public void aRectangleFollowsThePageSizeAndOneWithoutBoundsFillsItsRow() {
		ImageSection section = show(1);
		RectangleObject rect = object(section, "rect-1");
		// The page is built at 1024 x 768, so rect-1 keeps its own bounds; rescaling to 512 x 384
		// halves every coordinate, turning (100, 100, 300, 250) into (50, 50, 150, 125).
		assertEquals(new Rect(100, 100, 300, 250), Notes.place(rect));
		pages.get(1).motherboard.reScaling(512, 384);
		assertEquals(new Rect(50, 50, 150, 125), Notes.place(rect));

		// a question-bank row: no bounds
		RectangleObject row = new RectangleObject(activity);
		HashMap<String, Object> dictionary = new HashMap<String, Object>();
		dictionary.put("Identifier", "row-1");
		row.setAttributeDictionary(dictionary);
		row.initial(1024, 768);
		row.reScaling(512, 384);
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, row.layoutParams.width);
		assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, row.layoutParams.height);
	}

	@Test
	public void chosenItemsAreCheckedAgainstTheBooksAffectGroup() {
		ImageSection section = show(1);
		AffectObject right = object(section, "choice-a");
		AffectObject wrong = object(section, "choice-b");

		// The tap at (375, 450) chooses choice-b and shows its hand; the tap at (575, 450) checks
		// the choices, and the picture shown for a wrong choice is page3.png, compared by its
		// top-left pixel.
		drag(375, 450);
		assertTrue(wrong.isSelected);
		assertEquals(View.VISIBLE, wrong.imgHand.getVisibility());
		drag(575, 450);
		assertEquals(Main.loader.LoadImage("page3.png").getPixel(0, 0), shownPicture(section).getPixel(0, 0));
		// every choice is cleared for the next try
		assertFalse(wrong.isSelected);
		assertEquals(View.GONE, wrong.imgHand.getVisibility());
		assertTrue(Main.controller.affectTable.alreadyClickAffectList.isEmpty());

		// a tap takes the picture away
		drag(500, 300);
		drag(175, 450);
		assertTrue(right.isSelected);
		// choosing it played its animation set: rect-1 went from x 100 to 700
		assertEquals(600, ((View) object(section, "rect-1")).getTranslationX(), 0);
		drag(575, 450);
		assertEquals(Main.loader.LoadImage("page1.png").getPixel(0, 0), shownPicture(section).getPixel(0, 0));
	}

	private static Bitmap shownPicture(ImageSection section) {
		// The result picture is taken to be the section's last child, so that child must be an
		// ImageView holding a BitmapDrawable, or the casts throw.
		View top = section.getChildAt(section.getChildCount() - 1);
		return ((BitmapDrawable) ((ImageView) top).getDrawable()).getBitmap();
	}

	@Test
	public void tapsOnExamRectanglesAreScoredRightAndWrong() {
		ImageSection section = show(1);
		InteractiveTouchRectangleObject answer = object(section, "touch-2");
		GeneralProcedureSlice page = pages.get(1);

		// the limited range is a wrong answer with its own message; the first error shows the hint
		drag(775, 600);
		assertEquals("Not this one", shownMessage());
		assertEquals(1, page.errorCount);
		assertTrue(answer.showHint);

		// A tap inside touch-2 is the right answer, so the hint goes away and the answer icon
		// shows.
		drag(775, 450);
		assertEquals("Well done", shownMessage());
		assertTrue(answer.getCorrect());
		assertEquals(View.VISIBLE, answer.answerIcon.getVisibility());
		assertFalse(answer.showHint);

		// a page answered in full takes no more wrong answers
		drag(775, 600);
		// The count stays at the single earlier error.
		assertEquals(1, page.errorCount);
	}

	@Test
	public void aConnectionDraggedOnAnExamPageIsScoredAgainstItsConnectors() {
		ImageSection section = show(4);
		// Page 4 is an exam page; its interactiveConnector counts wrong connections, and the
		// page's only ConnectorObject records whether the drawn link is right.
		InteractiveConnector connector = ((ExamProcedureSlice) pages.get(4)).interactiveConnector;
		ConnectorObject link = Notes.find(section, ConnectorObject.class).get(0);

		// from-1 to to-2: no connector joins them
		drag(175, 350, 500, 420, 775, 500);
		assertEquals("Try again", shownMessage());
		assertEquals(1, connector.errorCount);
		assertFalse(link.getCorrect());

		// from-1 to to-1: link-1
		drag(175, 350, 775, 200);
		assertEquals("Well done", shownMessage());
		// A right connection leaves the error count from the wrong one unchanged, and it marks
		// both end rectangles correct.
		assertEquals(1, connector.errorCount);
		assertTrue(link.getCorrect());
		assertTrue(((InteractiveTouchRectangleObject) object(section, "from-1")).getCorrect());
		assertTrue(((InteractiveTouchRectangleObject) object(section, "to-1")).getCorrect());
	}

	@Test
	public void theScratchOffPictureClearsUnderTheFinger() {
		ImageSection section = show(5);
		ErasingPictureObject scratch = Notes.find(section, ErasingPictureObject.class).get(0);
		View page = activity.findViewById(android.R.id.content);
		// The frame is the picture's own size, so draw() paints it in the picture's coordinates.
		Bitmap frame = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		// across the picture at (100, 100), 200 x 150, drawn between the moves as the screen is
		Notes.touch(page, MotionEvent.ACTION_DOWN, 110, 175);
		Notes.touch(page, MotionEvent.ACTION_MOVE, 200, 175);
		scratch.draw(canvas);
		Notes.touch(page, MotionEvent.ACTION_MOVE, 290, 175);
		scratch.draw(canvas);
		Notes.touch(page, MotionEvent.ACTION_UP, 290, 175);

		// Clearing the frame and drawing once more leaves only the picture as it is after the
		// strokes.
		frame.eraseColor(Color.TRANSPARENT);
		scratch.draw(canvas);
		// (100, 75) lies on the stroke and is fully transparent; (100, 5) lies above it and stays
		// opaque.
		assertEquals(0, Color.alpha(frame.getPixel(100, 75)));
		assertEquals(255, Color.alpha(frame.getPixel(100, 5)));
	}

	@Test
	public void aTapOnAWebSearchIconOpensItsSearchPage() {
		ImageSection section = show(0);
		String url = "https://www.google.com.tw/search?hl=zh-TW&q=apple";
		WebSearchDialogView search = new WebSearchDialogView(activity);
		// The place is (400, 300) on page 0, which show(0) put on screen.
		search.setLocation(400, 300);
		search.setPage(0);
		search.addWebSearchObject(url, "apple");
		ShadowLooper.idleMainLooper();

		// the icon's top left corner is half the 74 x 64 box up and left of the place
		drag(373, 278);
		// The tap starts SyncWebviewActivity with the search address and the object and action
		// extras, and the icon counts as the section's single user-created object.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SyncWebviewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(url, started.getStringExtra("NAVIGATETO"));
		assertEquals("WebSearchObject", started.getStringExtra("object"));
		assertEquals("edit", started.getStringExtra("action"));
		assertEquals(1, section.userCreateObjectList.size());
	}

	@Test
	public void thePalettesColourSizeAndAlphaSetThePen() {
		show(0);
		// The pen starts black at size 3; it is set on the controller, and draw state is applied,
		// before the palette is built.
		DrawPaint pen = new DrawPaint();
		pen.color = Color.BLACK;
		pen.fontSize = 3;
		pen.type = "arbitrarily";
		Main.controller.drawPaint = pen;
		Main.controller.currentTouchState = CurrentTouchState.draw;
		Main.controller.adjustTouchState();
		PaletteView palette = new PaletteView(activity);
		Main.controller.paletteView = palette;

		// the colour field's top left corner is white
		Notes.touch(Notes.find(palette, ColorPickerView.class).get(0), MotionEvent.ACTION_DOWN, 0, 0);
		// The first SeekBar sets the size to 20 and the second the alpha to 128; the first
		// BlackTextButton confirms, giving white at alpha 128, the user-defined colour and a
		// hidden palette.
		Notes.find(palette, SeekBar.class).get(0).setProgress(20);
		Notes.find(palette, SeekBar.class).get(1).setProgress(128);
		Notes.find(palette, BlackTextButton.class).get(0).performClick();
		assertEquals(Color.argb(128, 255, 255, 255), pen.color);
		assertEquals(20, pen.fontSize);
		assertEquals(GlobalSetting.DrawColor.userDefined, Main.controller.drawColor);
		assertEquals(View.GONE, palette.getVisibility());

		// A stroke drawn with the new pen stores its colour as the decimal string of the colour
		// int and its thickness as "20".
		drag(100, 100, 200, 150);
		BrushObject stroke = Notes.find(pages.get(0).motherboard, BrushObject.class).get(0);
		assertEquals(String.valueOf(Color.argb(128, 255, 255, 255)), stroke.getAttribute().get("BorderColor"));
		assertEquals("20", stroke.getAttribute().get("BorderThickness"));
	}

	@Test
	public void aHandleMovesTheSidesItSitsOnKeepingTheRectangleUsable() {
		ImageSection section = show(0);
		// In mask state with a fresh adjustment handler, the drag from (100, 100) to (300, 200)
		// draws the screenshot rectangle that the handles then adjust.
		Main.controller.rectAdjustmentPointEventFunction = new RectAdjustmentPointEventFunction();
		Main.controller.currentTouchState = CurrentTouchState.mask;
		Main.controller.adjustTouchState();
		drag(100, 100, 300, 200);

		// the bottom right corner, then the left side past the right one
		View corner = section.rectAdjustmentPoints[4];
		Notes.touch(corner, MotionEvent.ACTION_DOWN, 300, 200);
		Notes.touch(corner, MotionEvent.ACTION_MOVE, 350, 260);
		Notes.touch(corner, MotionEvent.ACTION_UP, 350, 260);
		// Moving the corner by (50, 60) gives right 350 and bottom 260, and the drawing view's
		// rect follows the section's.
		assertEquals(new Rect(100, 100, 350, 260), section.screenshotRect);
		assertEquals(section.screenshotRect, section.imageSectionDrawView.rect);
		View left = section.rectAdjustmentPoints[7];
		Notes.touch(left, MotionEvent.ACTION_DOWN, 100, 180);
		// The left side is dropped at 600, past the right side at 350, yet it ends at 300, leaving
		// the rectangle 50 wide.
		Notes.touch(left, MotionEvent.ACTION_UP, 600, 180);
		assertEquals(new Rect(300, 100, 350, 260), section.screenshotRect);
	}
}
