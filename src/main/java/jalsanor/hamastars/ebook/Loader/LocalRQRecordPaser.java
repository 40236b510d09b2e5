package jalsanor.hamastars.ebook.Loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads LocalRQRecord.xml (the per-question favourite and wrong-count record of a question bank).
 */
public class LocalRQRecordPaser extends DefaultHandler {

	public LocalRQRecordPaser(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ArrayList<Object> getQuestionList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public HashMap<String, Object> getQuestionDic() {
		throw new UnsupportedOperationException("not written yet");
	}
}
