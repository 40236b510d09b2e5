package jalsanor.hamastars.ebook.Loader.booksetting;

import android.content.Context;

import java.util.HashMap;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the book setting file written by BookSettingController.saveXML.
 */
public class BookSettingXmlParser extends DefaultHandler {

	public HashMap<String, Object> dictionary;

	public BookSettingXmlParser(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

}
