package jalsanor.hamastars.ebook.Loader;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads a book's metadata (name, author, purpose, introduction) from its
 * index.dat.
 */
public class SaxXmlParser extends DefaultHandler {

	public SaxXmlParser() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getBookName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getBookAuthor() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getBookPurpose() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getBookIntroduction() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean getIsBookMark() {
		throw new UnsupportedOperationException("not written yet");
	}
}
