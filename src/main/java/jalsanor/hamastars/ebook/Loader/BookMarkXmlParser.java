package jalsanor.hamastars.ebook.Loader;

import android.content.Context;

import java.util.ArrayList;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the PDF outline file (bookmark.dat or bookmark.xml).
 */
public class BookMarkXmlParser extends DefaultHandler {

	public ArrayList<Object> BookmarkList;

	public BookMarkXmlParser(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

}
