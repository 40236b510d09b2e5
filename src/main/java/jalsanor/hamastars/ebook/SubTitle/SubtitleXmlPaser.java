package jalsanor.hamastars.ebook.SubTitle;

import android.content.Context;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a subtitle file of a book (Subtitle.tw.xml, Subtitle.en.xml in the book folder):
 * <pre>
 * &lt;Subtitle Language="tw"&gt;
 *   &lt;Page Index="0"&gt;text of the first page&lt;/Page&gt;
 * &lt;/Subtitle&gt;
 * </pre>
 * Index is the 0-based page (the reader's CurrentSlice); Language is "tw" or "en".
 */
public class SubtitleXmlPaser extends DefaultHandler {

	private final HashMap<Integer, String> subtitleDictionary = new HashMap<Integer, String>();
	private String language;
	private int page;
	private StringBuilder text;

	/**
	 * The context is not kept.
	 */
	public SubtitleXmlPaser(Context context) {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("Subtitle")) {
			language = attributes.getValue("Language");
		} else if (qName.equals("Page")) {
			// Index must be an integer, or parsing stops with a NumberFormatException.
			page = Integer.parseInt(attributes.getValue("Index"));
			text = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text outside a Page, such as whitespace between pages, is dropped because text is null
		// there.
		if (text != null) {
			// The parser may deliver one page's text in several pieces, so they are appended.
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("Page")) {
			// Text is trimmed; a second Page with the same Index replaces the first.
			subtitleDictionary.put(page, text.toString().trim());
			text = null;
		}
	}

	/** Page to text; empty (never null) when the file could not be read. */
	public HashMap<Integer, String> getSubtitleDictionary() {
		return subtitleDictionary;
	}

	public String getLanguage() {
		return language;
	}
}
