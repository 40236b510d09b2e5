package jalsanor.hamastars.ebook.Loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the PDF outline file (bookmark.dat or bookmark.xml):
 * {@code <Bookmarks><Bookmark Title Depth ChildNumber DestinationPage|Index>child Bookmarks...</Bookmark>...</Bookmarks>}.
 * Each Bookmark becomes a map of its attributes with its child entries under "SubChapterkList";
 * BookmarkList holds the top-level entries in file order.
 */
public class BookMarkXmlParser extends DefaultHandler {

	public ArrayList<Object> BookmarkList;
	/**
	 * Bookmarks not yet closed, innermost last; the last one is the parent of the next Bookmark.
	 */
	private ArrayList<HashMap<String, Object>> openEntries = new ArrayList<HashMap<String, Object>>();

	public BookMarkXmlParser(Context context) {
		BookmarkList = new ArrayList<Object>();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Other tags, such as Bookmarks, are ignored and do not change the nesting.
		if (!qName.equals("Bookmark")) {
			return;
		}
		HashMap<String, Object> entry = LocalRQRecordPaser.attributeToHashMap(attributes);
		// Every entry gets a list, empty for a leaf, so readers can walk SubChapterkList without a
		// null check.
		entry.put("SubChapterkList", new ArrayList<HashMap<String, Object>>());
		// With no open parent the entry is a top-level one.
		if (openEntries.isEmpty()) {
			BookmarkList.add(entry);
		} else {
			((ArrayList<HashMap<String, Object>>) openEntries.get(openEntries.size() - 1).get("SubChapterkList")).add(entry);
		}
		// Pushed after it is linked, so its own children nest under it.
		openEntries.add(entry);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("Bookmark")) {
			// Pops the entry this end tag closes; tags balance in well-formed XML, so the stack
			// does not underflow.
			openEntries.remove(openEntries.size() - 1);
		}
	}

}
