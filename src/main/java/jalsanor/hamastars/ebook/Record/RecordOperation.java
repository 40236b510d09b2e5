package jalsanor.hamastars.ebook.Record;

import android.content.Context;

/**
 * The operation record of an open book.
 */
public class RecordOperation {

	/**
	 * One wrongly answered question: Identifier is the 1-based question number as text, page the
	 * 0-based page, serialNum the number shown for it.
	 */
	public static class WrongData {
		public String Identifier;
		public int page;
		public int serialNum;
	}

	public RecordOperation(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void initial() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setJalsaNorDic(String UserID, String s2, String FileName, String OpenTime, String CloseTime,
			String MultiLanguage, String Version, String PrintTime) {
		throw new UnsupportedOperationException("not written yet");
	}
}
