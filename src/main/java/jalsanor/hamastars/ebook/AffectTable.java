package jalsanor.hamastars.ebook;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the book's affect groups (objects that must all be tapped) and the objects tapped so far
 * per page, and tells whether a page's groups are complete.
 */
public class AffectTable {

	public ArrayList<String> alreadyClickAffectList;

	public AffectTable(HashMap<String, Object> affectGroupDictionary) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addToClickAffectList(String page, String identifier) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void removeFromClickAffectList(String page, String identifier) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean checkAllCorrect2(String page) {
		throw new UnsupportedOperationException("not written yet");
	}
}
