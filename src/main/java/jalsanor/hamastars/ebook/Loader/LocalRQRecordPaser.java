package jalsanor.hamastars.ebook.Loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads LocalRQRecord.xml (the per-question favourite and wrong-count record of a question bank),
 * as LocalRecordOperation writes it: a Questions element (FavoriteMax) holding one Question element
 * (Identifier, Favorite, WrongCount) per question.
 */
public class LocalRQRecordPaser extends DefaultHandler {

	/**
	 * Stays null when the file has no Questions element; a second Questions element would replace
	 * the first.
	 */
	private HashMap<String, Object> questionDic;
	private final ArrayList<Object> questionList = new ArrayList<Object>();

	public LocalRQRecordPaser(Context context) {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("Questions")) {
			questionDic = attributeToHashMap(attributes);
		} else if (qName.equals("Question")) {
			// Question elements are collected wherever they sit, in document order.
			questionList.add(attributeToHashMap(attributes));
		}
	}

	/** Attribute name to value (a String). */
	static HashMap<String, Object> attributeToHashMap(Attributes attributes) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < attributes.getLength(); i++) {
			// Keys are the qualified names as written, so a prefixed attribute keeps its prefix.
			map.put(attributes.getQName(i), attributes.getValue(i));
		}
		return map;
	}

	/** One map per Question, in file order. */
	public ArrayList<Object> getQuestionList() {
		return questionList;
	}

	/** The attributes of Questions; null until it is read. */
	public HashMap<String, Object> getQuestionDic() {
		return questionDic;
	}
}
