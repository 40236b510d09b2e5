package jalsanor.hamastars.ebook.NoteManagement;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * List of the notes of this book kept on the server; can load the newest one by itself.
 */
public class NoteSelectListView extends FrameLayout {

	public boolean isAutoLoadNoteFromNet;

	public NoteSelectListView(Context context) {
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}

	public void startToGetNoteXmlList() {
		throw new UnsupportedOperationException("not written yet");
	}
}
