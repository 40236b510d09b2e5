package jalsanor.hamastars.ebook.Loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads History.xml (the score history of a question bank), as LocalRecordOperation writes it: a
 * QuizHistory element holding one Quiz element (Date, Type, Time, Score) per quiz taken.
 */
public class LocalRQHistoryPaser extends DefaultHandler {

	/**
	 * Each entry is a map of one Quiz element's attributes, all String values.
	 */
	private final List<Object> historyList = new ArrayList<Object>();

	public LocalRQHistoryPaser(Context context) {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Only Quiz elements count; the attributes of QuizHistory itself are not kept.
		if (qName.equals("Quiz")) {
			historyList.add(LocalRQRecordPaser.attributeToHashMap(attributes));
		}
	}

	/** One map per Quiz, oldest first. */
	public List<Object> getHistoryList() {
		return historyList;
	}
}
