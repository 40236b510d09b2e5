package jalsanor.hamastars.ebook.TinCan;

/**
 * A TinCan record about a note.
 */
public class NoteJsonObject {

	public NoteJsonObject(String verb, String type, int slice, String note) {
		throw new UnsupportedOperationException("not written yet");
	}

	public NoteJsonObject(String action, String type, int slice, int kind) {
		throw new UnsupportedOperationException("not written yet");
	}
}
