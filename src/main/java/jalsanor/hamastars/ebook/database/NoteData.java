package jalsanor.hamastars.ebook.database;

/**
 * One row of the note table: a saved set of user notes of a book.
 */
public class NoteData {

	private String noteID;
	/**
	 * These are package-private with no getters; NoteDataOperator reads them directly.
	 */
	int bookID;
	String savedTime;
	private String savedName;

	public NoteData(String noteID, int bookID, String savedTime, String savedName) {
		this.noteID = noteID;
		this.bookID = bookID;
		this.savedTime = savedTime;
		this.savedName = savedName;
	}

	public String getNoteID() {
		return noteID;
	}

	public String getSavedName() {
		return savedName;
	}

	public void setSavedName(String savedName) {
		this.savedName = savedName;
	}

	public void setSavedTime(String savedTime) {
		this.savedTime = savedTime;
	}
}
