package jalsanor.hamastars.ebook.database;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Reads and writes the note table of the app database (GlobalSetting.dataOpenHelper).
 */
public class NoteDataOperator {

	public static class Notes {

		public static List<NoteData> getNotesByBookID(SQLiteOpenHelper helper, int bookID) {
			throw new UnsupportedOperationException("not written yet");
		}

		public static NoteData getNoteByNoteID(SQLiteOpenHelper helper, String noteID) {
			throw new UnsupportedOperationException("not written yet");
		}

		public static void insertNote(SQLiteOpenHelper helper, NoteData note) {
			throw new UnsupportedOperationException("not written yet");
		}

		public static void updateNote(SQLiteOpenHelper helper, NoteData note) {
			throw new UnsupportedOperationException("not written yet");
		}

		public static void deleteNote(SQLiteOpenHelper helper, String noteID) {
			throw new UnsupportedOperationException("not written yet");
		}
	}
}
