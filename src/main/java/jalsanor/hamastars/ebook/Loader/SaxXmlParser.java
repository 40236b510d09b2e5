package jalsanor.hamastars.ebook.Loader;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads a book's metadata from its index.dat: the attributes Name, Author,
 * Purpose and Introduction of <ProjectMetadata> ("" when missing), and IsBookMark ("true" marks the
 * book as a bookmark).
 */
public class SaxXmlParser extends DefaultHandler {

	private String bookName = "";
	private String bookAuthor = "";
	private String bookPurpose = "";
	private String bookIntroduction = "";
	private boolean isBookMark;

	public SaxXmlParser() {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Only this element is read. If the file holds it twice, the later one wins.
		if (qName.equals("ProjectMetadata")) {
			bookName = value(attributes, "Name");
			bookAuthor = value(attributes, "Author");
			bookPurpose = value(attributes, "Purpose");
			bookIntroduction = value(attributes, "Introduction");
			// parseBoolean gives true only for "true" in any letter case; a missing attribute
			// reads as false.
			isBookMark = Boolean.parseBoolean(attributes.getValue("IsBookMark"));
		}
	}

	/**
	 * Shared with SaxXmlParserConference: a missing attribute reads as "", never null.
	 */
	static String value(Attributes attributes, String name) {
		String value = attributes.getValue(name);
		return value == null ? "" : value;
	}

	public String getBookName() {
		return bookName;
	}

	public String getBookAuthor() {
		return bookAuthor;
	}

	public String getBookPurpose() {
		return bookPurpose;
	}

	public String getBookIntroduction() {
		return bookIntroduction;
	}

	public boolean getIsBookMark() {
		return isBookMark;
	}
}
