package jalsanor.hamastars.ebook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Keeps the book's affect groups (objects that must all be tapped) and the objects tapped so far
 * per page, and tells whether a page's groups are complete. The dictionary is the index's
 * AffectGroupList as IndexXmlPaser reads it: every group under "AffectGroupList" names its
 * objects by Identifier in "AffectDataList", and may give other accepted sets in
 * "AffectedDataList".
 */
public class AffectTable {

	/** The taps so far, as "page;identifier". */
	public ArrayList<String> alreadyClickAffectList;
	private HashMap<String, Object> affectGroupDictionary;

	public AffectTable(HashMap<String, Object> affectGroupDictionary) {
		this.affectGroupDictionary = affectGroupDictionary;
		alreadyClickAffectList = new ArrayList<String>();
	}

	public void addToClickAffectList(String page, String identifier) {
		alreadyClickAffectList.add(page + ";" + identifier);
	}

	public void removeFromClickAffectList(String page, String identifier) {
		// Removes a single entry, so an identifier added twice is still tapped after one removal.
		alreadyClickAffectList.remove(page + ";" + identifier);
	}

	/** True when the objects tapped on the page are exactly the objects of one group. */
	@SuppressWarnings("unchecked")
	public boolean checkAllCorrect2(String page) {
		// A set, so order and repeats do not count: the taps "3;a", "3;b", "3;a" on page "3" give
		// {a, b}, which matches a group that lists b and a.
		HashSet<String> tapped = new HashSet<String>();
		for (String click : alreadyClickAffectList) {
			// The ";" is part of the prefix so that page "1" does not pick up the taps of page
			// "12".
			if (click.startsWith(page + ";")) {
				tapped.add(click.substring(page.length() + 1));
			}
		}
		if (tapped.isEmpty() || affectGroupDictionary == null) {
			return false;
		}
		for (HashMap<String, Object> group : (ArrayList<HashMap<String, Object>>) affectGroupDictionary.get("AffectGroupList")) {
			ArrayList<ArrayList<String>> accepted = new ArrayList<ArrayList<String>>();
			if (group.get("AffectDataList") != null) {
				accepted.add((ArrayList<String>) group.get("AffectDataList"));
			}
			if (group.get("AffectedDataList") != null) {
				accepted.addAll((ArrayList<ArrayList<String>>) group.get("AffectedDataList"));
			}
			for (ArrayList<String> identifiers : accepted) {
				if (tapped.equals(new HashSet<String>(identifiers))) {
					return true;
				}
			}
		}
		return false;
	}
}
