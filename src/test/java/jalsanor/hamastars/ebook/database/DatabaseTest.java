/*
 * Checks the SQLite operators of the app on a database file named test.db. Categories and books
 * are inserted through Category and Books, then read back by id, category, category type, name and
 * folder. Notes are inserted, listed per book, updated and deleted through Notes. The rows are
 * built by the two factory methods below, which fix every field the tests do not look at.
 */
package jalsanor.hamastars.ebook.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jalsanor.hamastars.ebook.database.SellingDataOperator.Books;
import jalsanor.hamastars.ebook.database.SellingDataOperator.Category;
import jalsanor.hamastars.ebook.database.NoteDataOperator.Notes;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own helper.
	 */
	private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "test.db");

	/**
	 * Only id, name, category type and folder vary; the other fields are fixed placeholders.
	 */
	private static SellingCategoryData category(int id, String name, String type, String folder) {
		return new SellingCategoryData(id, name, "", "", type, 0, "N", "", "", "", -1, -1, folder, "Y", "Y", "");
	}

	/**
	 * Net id, name and cover URL are derived from the id, so book(2, 8, ...) has net id net2, name
	 * Book 2 and a cover ending in c/2.png.
	 */
	private static SellingBookData book(int id, int categoryID, String filePath) {
		return new SellingBookData(id, "net" + id, categoryID, "Book " + id, "", filePath, "http://127.0.0.1/c/" + id + ".png",
				0, "", "", "", "", "0", "", "", "", false, "Y", "N", "0", "", "");
	}

	private static List<String> names(List<SellingCategoryData> list) {
		List<String> names = new ArrayList<String>();
		for (SellingCategoryData c : list)
			names.add(c.getName() + "/" + c.getFoldName());
		return names;
	}

	@Test
	public void booksAreFoundByIdCategoryAndCategoryType() {
		Category.insertEBookCate(db, category(7, "Assigned", "AssignRead", "7"));
		Category.insertEBookCate(db, category(8, "Mine", "Normal", "8"));
		// Book 2 is inserted before book 1, yet the assertions expect book 1 as the first row read
		// back.
		Books.insert(db, book(2, 8, "8/b.apa"));
		Books.insert(db, book(1, 7, "7/a.apa"));

		assertEquals(2, Books.lookupData(db).size());
		assertEquals(1, Books.lookupData(db).get(0).getBookID());
		assertEquals("8/b.apa", Books.lookupData(db, 8).get(0).getFilePath());
		// AssignRead is category 7's type, so only book 1 is found, with the cover URL built from
		// its id.
		ArrayList<SellingBookData> assigned = Books.lookupDataByCategoryType(db, "AssignRead");
		assertEquals(1, assigned.size());
		assertEquals("http://127.0.0.1/c/1.png", assigned.get(0).getCover());
		SellingBookData b = Books.getBookByBookID(db, 2);
		assertEquals("net2 Book 2 8", b.getBookNetID() + " " + b.getBookName() + " " + b.getCategoryID());
		// An unknown id gives null rather than throwing.
		assertNull(Books.getBookByBookID(db, 99));
		assertEquals(0, Books.lookupDataByCategoryType(db, "Other").size());
	}

	@Test
	public void categoriesAreFoundByNameFolderIdAndTypeAndDeletedByFolder() {
		Category.insertEBookCate(db, category(5, "Default", "Normal", "Books"));
		Category.insertEBookCate(db, category(3, "Assigned", "AssignRead", "3"));

		// The list follows insertion order here: Default (id 5) before Assigned (id 3).
		assertEquals("[Default/Books, Assigned/3]", names(Category.cateListData(db)).toString());
		assertEquals("Books", Category.getCategoryByCategoryName(db, "Default").getFoldName());
		assertEquals(3, Category.getCategoryByCategoryFolderName(db, "3").getCategoryID());
		assertEquals("AssignRead", Category.getCategoryByCategoryID(db, 3).getCateType());
		assertEquals("Assigned", Category.getCategoryByCategoryType(db, "AssignRead").getName());
		assertNull(Category.getCategoryByCategoryID(db, 4));
		assertNull(Category.getCategoryByCategoryName(db, "New"));

		// The delete is keyed by folder name, so the folder "3" removes Assigned.
		Category.deleteCategory(db, "3", true);
		assertEquals("[Default/Books]", names(Category.cateListData(db)).toString());
	}

	@Test
	public void aDoubledDefaultCategoryIsRepairedToOneRowAsBookCategoryMainDoes() {
		Category.insertEBookCate(db, category(1, "Default", "Normal", "Books"));
		Category.insertEBookCate(db, category(2, "Other", "Normal", "2"));
		// The second insert repeats Default with the same id, leaving two rows for it.
		Category.insertEBookCate(db, category(1, "Default", "Normal", "Books"));

		SellingCategoryData doubled = Category.getCategoryByCategoryName(db, "Default");
		// Deleting by its folder removes both Default rows, and the single re-insert places it
		// after Other.
		Category.deleteCategory(db, doubled.getFoldName(), true);
		Category.insertEBookCate(db, doubled);

		assertEquals("[Other/2, Default/Books]", names(Category.cateListData(db)).toString());
	}

	@Test
	public void notesAreListedRenamedAndDeletedPerBook() {
		// Note ids are timestamps; "second" goes in first, but the list for book 1 starts with
		// "first", the earlier id.
		Notes.insertNote(db, new NoteData("20240102000000", 1, "20240102000000", "second"));
		Notes.insertNote(db, new NoteData("20240101000000", 1, "20240101000000", "first"));
		Notes.insertNote(db, new NoteData("20240103000000", 2, "20240103000000", "other book"));

		List<NoteData> notes = Notes.getNotesByBookID(db, 1);
		assertEquals(2, notes.size());
		assertEquals("first", notes.get(0).getSavedName());

		NoteData note = Notes.getNoteByNoteID(db, "20240102000000");
		note.setSavedName("renamed");
		note.setSavedTime("20240105000000");
		// updateNote matches on the note id, so the new name and time land on the same row.
		Notes.updateNote(db, note);
		note = Notes.getNoteByNoteID(db, "20240102000000");
		assertEquals("renamed 20240105000000 1", note.getSavedName() + " " + note.savedTime + " " + note.bookID);

		Notes.deleteNote(db, "20240101000000");
		Notes.deleteNote(db, "20240102000000");
		assertEquals(0, Notes.getNotesByBookID(db, 1).size());
		assertNull(Notes.getNoteByNoteID(db, "20240101000000"));
		// Book 2's note survives deletes aimed at book 1's notes.
		assertEquals("other book", Notes.getNotesByBookID(db, 2).get(0).getSavedName());
	}
}
