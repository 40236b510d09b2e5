package jalsanor.hamastars.ebook;

import android.content.Context;

/**
 * Creates the reader's panels once the book is open.
 */
public class InitialLayoutView {

	public static InitialLayoutView getSelf() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setContext(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void initialAll() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void replaceVideoEditConfirmLayout() {
		throw new UnsupportedOperationException("not written yet");
	}
}
