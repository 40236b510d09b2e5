package jalsanor.hamastars.ebook.Loader.booksetting;

import android.content.Context;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the book setting file written by BookSettingController.saveXML:
 * {@code <BookSetting><BookMarkPages>3;7</BookMarkPages><HiddenPages>1</HiddenPages><LastReadingPage>5</LastReadingPage></BookSetting>}.
 * Each child element of the root goes into the dictionary as tag -> text. An element without text
 * (a list emptied by removing its last page) is left out, so BookSettingController reads no page
 * number from it.
 */
public class BookSettingXmlParser extends DefaultHandler {

	/**
	 * Values are trimmed Strings. A tag that appears twice keeps its last text.
	 */
	public HashMap<String, Object> dictionary;
	private StringBuilder text;

	public BookSettingXmlParser(Context context) {
		dictionary = new HashMap<String, Object>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Each element starts with an empty buffer, so text written before a child is not carried
		// into it.
		text = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// The parser may deliver one element's text in several pieces; they are joined here.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if (!qName.equals("BookSetting") && value.length() > 0) {
			dictionary.put(qName, value);
		}
		// Also cleared after each end, so the root collects only what follows its last child, and
		// the root is skipped anyway.
		text = new StringBuilder();
	}

}
