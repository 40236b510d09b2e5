/*
 * Builds single pages of the sample book in a plain activity at 1100 by 900 dp and works on the
 * ImageSection that each page's board holds. Notes are made by setting a tool on the static
 * Main.controller and dispatching drags through the board, as the toolbar and the finger would.
 * The main looper is idled where the code posts work, such as a tool change, a dialog answer or an
 * image loaded in the background. The tests cover scaling of the page image and its objects,
 * strokes and the eraser, confirmation before deleting a photo, saving notes on release and
 * restoring them, layer order, the mask rectangle and animation sets.
 */
package jalsanor.hamastars.ebook.MotherBoard.Section;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.MotherBoard;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.WhiteBoardObject.ErasingPictureObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.Notes;
import jalsanor.hamastars.ebook.WhiteBoardObject.photo.PhotoObject;
import jalsanor.hamastars.ebook.utility.GlobalSetting.CurrentTouchState;

/**
 * The page surface of the sample book's pages, built, touched and left as the reader does. Page 3
 * (touch-1) is not built here: a drag-and-drop page needs GestureEventFunction, not written yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1100dp-h900dp")
public class ImageSectionTest {
	private Activity activity;
	private List<GeneralProcedureSlice> pages;

	@Before
	public void openBook() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		pages = SampleBook.open(activity);
	}

	/**
	 * Builds the page at that index and casts the board's section. A page whose section is not an
	 * ImageSection throws a ClassCastException here.
	 */
	private ImageSection build(int index) {
		pages.get(index).initial(index);
		return (ImageSection) pages.get(index).motherboard.section;
	}

	/**
	 * Returns the first child of that type in child order, or null if there is none.
	 */
	private static <T> T child(ImageSection section, Class<T> type) {
		for (int i = 0; i < section.getChildCount(); i++) {
			if (type.isInstance(section.getChildAt(i))) {
				return type.cast(section.getChildAt(i));
			}
		}
		return null;
	}

	/** Turns a tool on, as the toolbar does, and drags it on the shown page from (x0, y0) through the other points. */
	private void drag(MotherBoard board, CurrentTouchState tool, int... points) {
		// The board is attached only on the first drag, because a view with a parent cannot be
		// added again.
		if (board.getParent() == null) {
			activity.setContentView(board);
		}
		Main.controller.currentTouchState = tool;
		// adjustTouchState applies the chosen tool, and idling runs whatever it posts before the
		// first event arrives.
		Main.controller.adjustTouchState();
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < points.length; i += 2) {
			// The first pair is DOWN, the last pair UP and any pair between them MOVE. Six values
			// give DOWN, MOVE, UP; a single pair gives only DOWN.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, points[i], points[i + 1], 0);
			board.dispatchTouchEvent(event);
			event.recycle();
		}
		// Idling afterwards runs posted work, such as the eraser's question dialog.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void thePageShowsItsImageAndPlacesItsObjectsAtItsSize() throws Exception {
		ImageSection section = build(5);
		// the thumbnail: the 64 x 48 page image at half the page size
		assertEquals(512, section.getImage().getWidth());
		ErasingPictureObject scratch = child(section, ErasingPictureObject.class);
		// On the full page the scratch object covers (100, 100) to (300, 250).
		assertEquals(new Rect(100, 100, 300, 250), Notes.place(scratch));

		pages.get(5).motherboard.reScaling(512, 384);
		// Rescaling the page to 512 by 384 halves every edge: 100 → 50, 300 → 150, 250 → 125.
		assertEquals(new Rect(50, 50, 150, 125), Notes.place(scratch));

		// The full image loads in the background, so the loop polls up to 500 times, 10 ms apart,
		// idling the main looper so the result can arrive.
		section.loadOriginImage();
		for (int wait = 0; section.getImage().getWidth() != 64 && wait < 500; wait++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(64, section.getImage().getWidth());
		// Releasing the full image puts the 512-wide thumbnail back.
		section.releaseOriginImage();
		assertEquals(512, section.getImage().getWidth());
	}

	@Test
	public void aStrokeIsKeptAsANoteUntilTheEraserReachesIt() {
		ImageSection section = build(0);
		MotherBoard board = pages.get(0).motherboard;
		drag(board, CurrentTouchState.draw, 100, 100, 200, 150, 300, 200);
		// Drawing makes this section the controller's current image section.
		assertSame(section, Main.controller.imageSection);
		// save writes each note as a map: the stroke keeps its points as one flat int array, and
		// its bounds are 300 − 100 = 200 wide.
		pages.get(0).save();
		HashMap<String, Object> stroke = pages.get(0).getUserCreateObjectDictionaryArray().get(0);
		assertEquals("Hamastar.AddIns.Whiteboard.BrushObjectFormatter", stroke.get("FormatterType"));
		assertArrayEquals(new int[] { 100, 100, 200, 150, 300, 200 }, (int[]) stroke.get("Points"));
		assertEquals("200", stroke.get("BoundaryPoint.Bounds.Size.Width"));

		// a rectangle that misses every point keeps the stroke
		drag(board, CurrentTouchState.erase, 400, 400, 500, 500, 500, 500);
		assertEquals(1, section.userCreateObjectList.size());
		// The rectangle (150, 120) to (250, 170) holds the point (200, 150), so the stroke goes.
		// Its view is removed too, and the eraser's rectangle is cleared.
		drag(board, CurrentTouchState.erase, 150, 120, 250, 170, 250, 170);
		assertTrue(section.userCreateObjectList.isEmpty());
		assertNull(child(section, BrushObject.class));
		assertNull(section.imageSectionDrawView.rect);
	}

	@Test
	public void theEraserAsksBeforeDeletingANoteThatAsks() {
		ImageSection section = build(0);
		section.addExternalPicture(new File(jalsanor.hamastars.ebook.Loader.Config.getTargetDirectoryPath(), "Resource/page3.dat").getPath());
		PhotoObject photo = child(section, PhotoObject.class);
		MotherBoard board = pages.get(0).motherboard;

		// This eraser rectangle overlaps the photo, which asks before deletion. The negative
		// button keeps the photo both as a child and in the list.
		drag(board, CurrentTouchState.erase, 470, 350, 500, 380, 500, 380);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(photo.shouldDelete());
		assertEquals(1, section.userCreateObjectList.size());

		drag(board, CurrentTouchState.erase, 470, 350, 500, 380, 500, 380);
		// The positive button removes the photo from the list and from the section.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(section.userCreateObjectList.isEmpty());
		assertNull(photo.getParent());
	}

	@Test
	public void thePagesNotesAreSavedWhenItIsLeftAndComeBackWithIt() {
		ImageSection section = build(0);
		section.addExternalPicture(new File(jalsanor.hamastars.ebook.Loader.Config.getTargetDirectoryPath(), "Resource/page3.dat").getPath());
		// A two-point drag gives only DOWN and UP.
		drag(pages.get(0).motherboard, CurrentTouchState.draw, 10, 20, 30, 40);
		// the pen stays on; leaving the page puts the tools away
		pages.get(0).release();
		assertEquals(CurrentTouchState.none, Main.controller.currentTouchState);
		// Release saves both notes, the photo and the stroke.
		assertEquals(2, pages.get(0).getUserCreateObjectDictionaryArray().size());

		// Building the page again restores the notes from the maps saved on release.
		section = build(0);
		PhotoObject photo = child(section, PhotoObject.class);
		// the 64 x 48 picture in the middle of the page
		assertEquals(new Rect(480, 360, 544, 408), Notes.place(photo));
		// Only the file name is kept, not the folder it came from.
		assertEquals("page3.dat", photo.getXFileName());
		BrushObject stroke = child(section, BrushObject.class);
		assertArrayEquals(new int[] { 10, 20, 30, 40 }, (int[]) stroke.getAttribute().get("Points"));
		assertEquals(2, section.userCreateObjectList.size());
	}

	@Test
	public void theEditorMovesANoteThroughTheLayers() {
		ImageSection section = build(0);
		section.addExternalPicture(new File(jalsanor.hamastars.ebook.Loader.Config.getTargetDirectoryPath(), "Resource/page3.dat").getPath());
		drag(pages.get(0).motherboard, CurrentTouchState.draw, 10, 20, 30, 40);
		PhotoObject photo = child(section, PhotoObject.class);
		BrushObject stroke = child(section, BrushObject.class);
		// Notes stack in the order they were added, so the photo starts below the stroke.
		assertTrue(section.indexOfChild(photo) < section.indexOfChild(stroke));

		// bringForward moves the photo up one step, and each note's layer index follows its new
		// place among the notes.
		section.bringForward(photo);
		assertTrue(section.indexOfChild(stroke) < section.indexOfChild(photo));
		assertEquals(1, photo.getLayerIndex());
		assertEquals(0, stroke.getLayerIndex());
		section.bringToBack(photo);
		assertEquals(0, photo.getLayerIndex());
		// the tools stay over the notes
		assertEquals(section.getChildCount() - 1, section.indexOfChild(section.imageSectionDrawView));
	}

	@Test
	public void theMaskToolDrawsARectangleWithItsEightAdjustmentPoints() {
		ImageSection section = build(0);
		// The drag goes from the bottom right to the top left, and the rectangle is still stored
		// with left < right and top < bottom. It also becomes the screenshot area.
		drag(pages.get(0).motherboard, CurrentTouchState.mask, 300, 200, 250, 150, 100, 100);
		assertEquals(new Rect(100, 100, 300, 200), section.imageSectionDrawView.rect);
		assertEquals(section.imageSectionDrawView.rect, section.screenshotRect);
		assertEquals(0xFFFFFF00, section.imageSectionDrawView.fill.getColor());
		// clockwise from the top left: point 4 is the bottom right corner, point 7 the left side
		assertEquals(new Rect(300, 200, 300, 200), centre(section.rectAdjustmentPoints[4]));
		assertEquals(new Rect(100, 150, 100, 150), centre(section.rectAdjustmentPoints[7]));
		// The map leads from each adjustment point's view back to its index.
		assertEquals(7, (int) section.indexOfRectAdjustmentPoints.get(section.rectAdjustmentPoints[7]));
	}

	/**
	 * Reduces a view's placement to its centre, as a rectangle of size zero.
	 */
	private static Rect centre(View point) {
		Rect place = Notes.place(point);
		return new Rect(place.centerX(), place.centerY(), place.centerX(), place.centerY());
	}

	@Test
	public void anAnimationSetMovesItsObjectAndStops() {
		ImageSection section = build(5);
		ErasingPictureObject scratch = child(section, ErasingPictureObject.class);
		MotherBoard board = pages.get(5).motherboard;

		pages.get(5).playAnimation("move-scratch");
		assertTrue(board.isAnimationPlaying("move-scratch"));
		// Stopping before the looper runs leaves the object where it was.
		board.stopAnimation();
		assertFalse(board.isAnimationPlaying("move-scratch"));
		assertEquals(0, scratch.getTranslationX(), 0);

		board.playAnimation("move-scratch");
		// Two seconds of main looper time let the set run to its end.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(board.isAnimationPlaying("move-scratch"));
		// from (100, 100) to (700, 100)
		assertEquals(600, scratch.getTranslationX(), 0);
		assertEquals(0, scratch.getTranslationY(), 0);
		board.stopAnimation();

		// the path follows the page's size; skipping ends the set at once
		board.reScaling(512, 384);
		board.playAnimation();
		board.playSkipAnimation("move-scratch");
		assertFalse(board.isAnimationPlaying("move-scratch"));
		// At half the page width the 600 path becomes 600 × 512 / 1024 = 300, and skipping puts
		// the object at that end point at once.
		assertEquals(300, scratch.getTranslationX(), 0);
	}
}
