package jalsanor.hamastars.ebook.Loader;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * SAX handler for a file holding one user created object (a dual-sync action): the root
 * UserCreateObject is read as UserCreateObjectXmlParser reads an object of a page, its attributes,
 * points and sticky paths in one table.
 */
public class SingleUserCreateObjectXmlParser extends UserCreateObjectXmlParser {

	public SingleUserCreateObjectXmlParser(Context context) {
		super(context);
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (name.equals("UserCreateObject")) {
			// the object stands alone: it is read as the only object of a page without a number
			super.startElement(uri, "ProcedureSlice", "ProcedureSlice", new AttributesImpl());
		}
		// Every element, the root included, then goes to the page parser as usual.
		super.startElement(uri, localName, name, attributes);
	}

	/** The object's table, null when the file holds none. */
	public HashMap<String, Object> getObjectDictionary() {
		// The page with no number is looked up by the null key, and the file's single object is
		// the first entry in its list.
		List<HashMap<String, Object>> objects = getHashTable().get(null);
		return objects == null ? null : objects.get(0);
	}
}
