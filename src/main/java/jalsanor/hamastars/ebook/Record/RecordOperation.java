package jalsanor.hamastars.ebook.Record;

import android.content.Context;

import java.util.HashMap;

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

	/** The header of the record: who, which file, when it was opened and closed. */
	private HashMap<String, String> jalsaNorDic;

	public RecordOperation(Context context) {
	}

	/** A new record with an empty header. */
	public void initial() {
		jalsaNorDic = new HashMap<String, String>();
	}

	public void setJalsaNorDic(String UserID, String s2, String FileName, String OpenTime, String CloseTime,
			String MultiLanguage, String Version, String PrintTime) {
		jalsaNorDic.put("UserID", UserID);
		jalsaNorDic.put("UserName", s2);
		jalsaNorDic.put("FileName", FileName);
		jalsaNorDic.put("OpenTime", OpenTime);
		jalsaNorDic.put("CloseTime", CloseTime);
		jalsaNorDic.put("MultiLanguage", MultiLanguage);
		jalsaNorDic.put("Version", Version);
		jalsaNorDic.put("PrintTime", PrintTime);
	}
}
