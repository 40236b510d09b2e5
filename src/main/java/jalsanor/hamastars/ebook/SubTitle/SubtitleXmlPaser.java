package jalsanor.hamastars.ebook.SubTitle;

import android.content.Context;

import java.util.HashMap;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a subtitle file of a book: page (0-based slice index) to text, and the file's language.
 */
public class SubtitleXmlPaser extends DefaultHandler {

	public SubtitleXmlPaser(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	public HashMap<Integer, String> getSubtitleDictionary() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getLanguage() {
		throw new UnsupportedOperationException("not written yet");
	}
}
