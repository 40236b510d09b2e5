package jalsanor.hamastars.ebook.database;

/**
 * One row of the note table: a saved set of user notes of a book.
 */
public class NoteData {

	public NoteData(String noteID, int bookID, String savedTime, String savedName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getNoteID() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getSavedName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setSavedName(String savedName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setSavedTime(String savedTime) {
		throw new UnsupportedOperationException("not written yet");
	}
}
