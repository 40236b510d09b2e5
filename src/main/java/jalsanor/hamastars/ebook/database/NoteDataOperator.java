package jalsanor.hamastars.ebook.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the note table of the app database (GlobalSetting.dataOpenHelper).
 */
public class NoteDataOperator {

	public static class Notes {

		/** The notes of a book, oldest first (a note ID is its creation time, yyyyMMddHHmmss). */
		public static List<NoteData> getNotesByBookID(SQLiteOpenHelper helper, int bookID) {
			// IDs are fixed-width digit strings, so their text order is time order.
			return query(helper, "WHERE bookID = ? ORDER BY noteID", String.valueOf(bookID));
		}

		/** The note, or null when no note has this ID. */
		public static NoteData getNoteByNoteID(SQLiteOpenHelper helper, String noteID) {
			List<NoteData> notes = query(helper, "WHERE noteID = ?", noteID);
			return notes.isEmpty() ? null : notes.get(0);
		}

		public static void insertNote(SQLiteOpenHelper helper, NoteData note) {
			// noteID is the primary key, so inserting an existing ID throws SQLException.
			helper.getWritableDatabase().execSQL("INSERT INTO Note (noteID, bookID, savedTime, savedName) VALUES (?, ?, ?, ?)",
					new Object[] { note.getNoteID(), note.bookID, note.savedTime, note.getSavedName() });
		}

		/** Writes the note's name and saved time. */
		public static void updateNote(SQLiteOpenHelper helper, NoteData note) {
			// bookID is left unchanged. An unknown noteID updates no row and raises no error.
			helper.getWritableDatabase().execSQL("UPDATE Note SET savedName = ?, savedTime = ? WHERE noteID = ?",
					new Object[] { note.getSavedName(), note.savedTime, note.getNoteID() });
		}

		public static void deleteNote(SQLiteOpenHelper helper, String noteID) {
			helper.getWritableDatabase().execSQL("DELETE FROM Note WHERE noteID = ?", new Object[] { noteID });
		}

		/**
		 * The argument is bound as text. The bookID column's INTEGER affinity turns "3" into 3
		 * before comparing.
		 */
		private static List<NoteData> query(SQLiteOpenHelper helper, String where, String arg) {
			Cursor c = helper.getReadableDatabase().rawQuery(
					"SELECT noteID, bookID, savedTime, savedName FROM Note " + where, new String[] { arg });
			List<NoteData> notes = new ArrayList<NoteData>();
			while (c.moveToNext())
				notes.add(new NoteData(c.getString(0), c.getInt(1), c.getString(2), c.getString(3)));
			c.close();
			return notes;
		}
	}
}
