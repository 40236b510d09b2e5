package jalsanor.hamastars.ebook.Loader;

import android.content.Context;

import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads History.xml (the score history of a question bank).
 */
public class LocalRQHistoryPaser extends DefaultHandler {

	public LocalRQHistoryPaser(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<Object> getHistoryList() {
		throw new UnsupportedOperationException("not written yet");
	}
}
