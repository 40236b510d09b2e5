package jalsanor.hamastars.ebook.Loader;

import android.content.Context;

import java.util.HashMap;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a file holding one user created object (a dual-sync action): the object's
 * attributes, with its points and sticky paths, in one table.
 */
public class SingleUserCreateObjectXmlParser extends DefaultHandler {

	public SingleUserCreateObjectXmlParser(Context context) {
		super();
		throw new UnsupportedOperationException("not written yet");
	}

	public HashMap<String, Object> getObjectDictionary() {
		throw new UnsupportedOperationException("not written yet");
	}
}
