package jalsanor.hamastars.ebook.TinCan;

import android.content.Context;

/**
 * Sends TinCan (xAPI) learning records of the current user.
 */
public class TinCanUpLoader {

	public TinCanUpLoader(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void upLoadRecode(String verb, BooksJsonObject recode) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void upLoadRecode(String verb, NoteJsonObject recode) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void upLoadRecode(String verb, QuizzeJsonObject recode) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void upLoadRecode(String verb, VideoJsonObject recode) {
		throw new UnsupportedOperationException("not written yet");
	}
}
