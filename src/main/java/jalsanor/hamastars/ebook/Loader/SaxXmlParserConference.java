package jalsanor.hamastars.ebook.Loader;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads a book's conference metadata from its index2.dat: the attributes
 * RoomName, CategoryName and AttachName of the element that has RoomName ("" when missing).
 */
public class SaxXmlParserConference extends DefaultHandler {

	private String roomName = "";
	private String categoryName = "";
	private String attachName = "";

	public SaxXmlParserConference() {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Any element carrying RoomName qualifies, whatever its tag. When several do, the last one
		// read wins, and its missing CategoryName or AttachName become "" again.
		if (attributes.getIndex("RoomName") >= 0) {
			roomName = SaxXmlParser.value(attributes, "RoomName");
			categoryName = SaxXmlParser.value(attributes, "CategoryName");
			attachName = SaxXmlParser.value(attributes, "AttachName");
		}
	}

	public String getRoomName() {
		return roomName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getAttachName() {
		return attachName;
	}
}
