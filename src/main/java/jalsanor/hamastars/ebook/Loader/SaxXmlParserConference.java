package jalsanor.hamastars.ebook.Loader;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads a book's conference metadata (room, category, attachment) from its
 * index2.dat.
 */
public class SaxXmlParserConference extends DefaultHandler {

	public SaxXmlParserConference() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getRoomName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getCategoryName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getAttachName() {
		throw new UnsupportedOperationException("not written yet");
	}
}
