/*
 * Robolectric tests of a sample book's notes kept on the device. The setup opens the sample book
 * on a plain Activity, shows Notes on its first page and fills the statics that Main holds for an
 * open book: database, book record, no current note and the notes button. The first test drives
 * SaveNewNoteView and LocalNoteListView through their buttons and rows. It checks the note
 * database, the book's UserCreateObject folder and the page's stickies after each step. The second
 * test switches the page between locally saved and downloaded objects and answers Main's chooser
 * of note sources.
 */
package jalsanor.hamastars.ebook.NoteManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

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
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.WhiteBoardObject.Notes;
import jalsanor.hamastars.ebook.WhiteBoardObject.Sticky.StickyObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.Sticky.StickyView;
import jalsanor.hamastars.ebook.database.NoteDataOperator;
import jalsanor.hamastars.ebook.database.SellingBookData;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.TextImageButton;

/**
 * The notes of the open sample book kept on the device: saved as a new note, listed, renamed,
 * deleted and loaded back (SaveNewNoteView, LocalNoteListView), and the choice between them and
 * the notes from the net.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1100dp-h900dp")
public class NoteListTest {
	/**
	 * Rebuilt for each test by openBook, so no test sees another's activity, page or book folder.
	 */
	private Activity activity;
	private GeneralProcedureSlice page;
	private File book;

	@Before
	public void openBook() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<GeneralProcedureSlice> pages = SampleBook.open(activity);
		// The book's target directory as Loader.Config gives it after SampleBook.open; the tests
		// check the Resource and UserCreateObject paths under it.
		book = new File(jalsanor.hamastars.ebook.Loader.Config.getTargetDirectoryPath());
		page = pages.get(0);
		Notes.show(activity, page);
		// as Main opens a book: the database and the book's record, no current note yet
		Utility.initSQLite(activity, true, "notes.db");
		Main.bookData = new SellingBookData(1, "", -1, "", "", "", "", 0, "", "", "", "", "0", "", "", "", false, "Y", "N", "0", "", "");
		Main.currentNoteID = "";
		// Gives the controller a notes button built on this test's activity.
		Main.controller.buttonController.noteListButton = new TextImageButton(activity, 12, null, "Notes");
	}

	/**
	 * Reads the first EditText of every sticky in the page's section, in the order Notes.find
	 * returns them, and joins them as List.toString does: "[First]" for one sticky, "[]" when the
	 * page has none.
	 */
	private String pageText() {
		List<String> texts = new ArrayList<String>();
		for (StickyObject sticky : Notes.find(Notes.section(page), StickyObject.class)) {
			texts.add(Notes.find(sticky, EditText.class).get(0).getText().toString());
		}
		return texts.toString();
	}

	/**
	 * Adds a text sticky at 300,300 and sets its text; nothing is saved until a save or note
	 * switch runs.
	 */
	private void addSticky(String text) {
		Notes.find(Notes.addSticky(Notes.section(page), StickyView.TEXT, 300, 300), EditText.class).get(0).setText(text);
	}

	/** A picture picked from the gallery (the sample book's page 3), copied into the book as name and added to the page. */
	private File addPhoto(String name) {
		File photo = new File(book, "Resource/" + name);
		FileOperation.copyFile(new File(book, "Resource/page3.dat").getPath(), photo.getPath());
		Main.controller.addExternalPicture(photo.getPath());
		return photo;
	}

	/** The rows of the list shown: each note's name, and its background colour. */
	private static List<String> rows(LocalNoteListView list) {
		List<String> rows = new ArrayList<String>();
		for (RelativeLayout row : Notes.find(list, RelativeLayout.class)) {
			// Rows are picked by the class's simple name, so a row's inner RelativeLayouts,
			// including its buttons, are not counted as rows.
			if (row.getClass().getSimpleName().equals("NoteView")) {
				// Any background colour but white marks the chosen row; the cast fails if a row's
				// background is not a ColorDrawable.
				rows.add(Notes.find(row, TextView.class).get(0).getText() + (((ColorDrawable) row.getBackground()).getColor() == Color.WHITE ? "" : " (chosen)"));
			}
		}
		return rows;
	}

	/**
	 * Uses the same filter as rows, so index 0 is the first row listed; an index past the last row
	 * throws.
	 */
	private static View row(LocalNoteListView list, int index) {
		List<View> rows = new ArrayList<View>();
		for (RelativeLayout row : Notes.find(list, RelativeLayout.class)) {
			if (row.getClass().getSimpleName().equals("NoteView")) {
				rows.add(row);
			}
		}
		return rows.get(index);
	}

	/**
	 * Positions in the list of RelativeLayouts that Notes.find returns inside a row.
	 */
	private static final int EDIT = 1, DELETE = 2;

	/** A row's edit (the first) or delete button. */
	private static View button(View row, int which) {
		return Notes.find(row, RelativeLayout.class).get(which);
	}

	/**
	 * Clicks the positive button of the dialog shown last, then idles the main looper so work
	 * posted by that click is done before the next assertion.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void notesAreSavedListedRenamedDeletedAndLoadedBack() throws Exception {
		addSticky("First");
		File saved = addPhoto("photo-1.dat");
		SaveNewNoteView save = new SaveNewNoteView(activity);
		Main.mainLayout.addView(save);
		save.show();
		save.noteNameEditView.setText("Shopping");
		// The view's first BlackTextButton saves the note under the name typed and hides the view.
		Notes.find(save, BlackTextButton.class).get(0).performClick();
		String first = Main.currentNoteID;
		assertEquals("Shopping", NoteDataOperator.Notes.getNoteByNoteID(GlobalSetting.dataOpenHelper, first).getSavedName());
		// currentNote.dat holds the ID of the current note, the one just saved.
		assertEquals(first, FileOperation.readDataFromFile(new File(book, "UserCreateObject/currentNote.dat").getPath()));
		assertTrue(new File(book, "UserCreateObject/" + first + "/UserCreateObjectDictionary.xml").exists());
		assertEquals(View.GONE, save.getVisibility());

		// a note's ID is the second it was made in
		Thread.sleep(1100);
		LocalNoteListView list = new LocalNoteListView(activity);
		Main.mainLayout.addView(list);
		list.show();
		assertEquals(Arrays.asList("Shopping (chosen)"), rows(list));
		// a new note, once confirmed, leaves the page empty; a picture added since the save goes with it
		File unsaved = addPhoto("photo-2.dat");
		Notes.find(list, EditText.class).get(0).setText("Second note");
		// The list's first BlackTextButton asks to make a note from the name typed; only the
		// confirmation creates it.
		Notes.find(list, BlackTextButton.class).get(0).performClick();
		confirm();
		String second = Main.currentNoteID;
		assertFalse(second.equals(first));
		assertEquals("[]", pageText());
		assertTrue(Notes.section(page).userCreateObjectList.isEmpty());
		assertFalse(unsaved.exists());
		assertTrue(saved.exists());
		addSticky("Second");
		// Saves the new sticky into the second note, so loading it later shows "[Second]".
		Main.controller.saveUserCreateObject(true);

		// the current note first; the other renamed
		list.show();
		assertEquals(Arrays.asList("Second note (chosen)", "Shopping"), rows(list));
		View shopping = row(list, 1);
		// The first click on edit opens the name for typing; the second click stores the typed
		// name in the database.
		button(shopping, EDIT).performClick();
		EditText name = Notes.find(shopping, EditText.class).get(0);
		name.setText("Groceries");
		button(shopping, EDIT).performClick();
		assertEquals("Groceries", NoteDataOperator.Notes.getNoteByNoteID(GlobalSetting.dataOpenHelper, first).getSavedName());

		// chosen and loaded back
		shopping.performClick();
		assertEquals(Arrays.asList("Second note", "Groceries (chosen)"), rows(list));
		Notes.find(list, BlackTextButton.class).get(1).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(first, Main.currentNoteID);
		assertEquals("[First]", pageText());
		// Two objects: the "First" sticky and the picture added before the first save.
		assertEquals(2, Notes.section(page).userCreateObjectList.size());

		// deleting the current note takes its folder and its picture; the other one becomes current
		list.show();
		// Row 0 is "Groceries", now the current note, since the current note is listed first.
		button(row(list, 0), DELETE).performClick();
		confirm();
		assertNull(NoteDataOperator.Notes.getNoteByNoteID(GlobalSetting.dataOpenHelper, first));
		assertFalse(new File(book, "UserCreateObject/" + first).exists());
		assertFalse(saved.exists());
		assertEquals(second, Main.currentNoteID);
		assertEquals("[Second]", pageText());
		assertEquals(Arrays.asList("Second note (chosen)"), rows(list));
	}

	@Test
	public void theReaderChoosesBetweenTheLocalNotesAndTheNotesFromTheNet() throws Exception {
		addSticky("Mine");
		// the first save makes a note
		Main.controller.saveUserCreateObject(true);
		// Loading fills localSaveHashtable, whose first object on page "0" becomes the template of
		// a downloaded one.
		Main.controller.loadUserCreateObject();
		// notes downloaded from the net are shown
		HashMap<String, Object> net = new HashMap<String, Object>(Main.controller.localSaveHashtable.get("0").get(0));
		net.put("Contents", "From the net");
		Main.controller.downloadSaveHashtable = new HashMap<String, List<HashMap<String, Object>>>();
		Main.controller.downloadSaveHashtable.put("0", new ArrayList<HashMap<String, Object>>(Arrays.asList(net)));
		// With the source set to local, changeNoteSource switches the page to the downloaded
		// objects.
		Main.controller.noteSource = GlobalSetting.NoteSource.local;
		Main.controller.changeNoteSource();
		assertEquals("[From the net]", pageText());

		// Main is built without setup; only its activity field is set before the chooser is shown.
		Main main = Robolectric.buildActivity(Main.class).get();
		main.activity = main;
		HashMap<String, Object> netNote = new HashMap<String, Object>();
		netNote.put("title", "1_reader_notes");
		netNote.put("path", "http://127.0.0.1/notes/1_reader_notes.xml");
		netNote.put("date", "2024/01/01");
		// The chooser lists the local notes first, then one item per downloaded note, shown as its
		// date and "reader" from the title "1_reader_notes".
		main.netNoteListView(new ArrayList<Object>(Arrays.asList(netNote)));
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = chooser.getListView();
		assertEquals(jalsanor.hamastars.ebook.Loader.Config.StringsDic.get("choiceNoteSource"), shadowOf(chooser).getTitle().toString());
		assertEquals(Utility.getString("local", "本地端"), items.getAdapter().getItem(0).toString());
		assertEquals(2, items.getCount());
		assertEquals("2024/01/01 - reader", items.getAdapter().getItem(1).toString());
		// Picking the local item sets the source back to local and brings back the sticky saved on
		// the device.
		shadowOf(items).performItemClick(0);
		assertEquals(GlobalSetting.NoteSource.local, Main.controller.noteSource);
		assertEquals("[Mine]", pageText());
	}
}
