/*
 * Handles the service's XML reply by collecting the ID of each Student element, in document order,
 * into a list that the root NonAnsweredStudentList element creates.
 */
package jalsanor.hamastars.ebook.TeachingCloud.Loader;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the IDs of the students who have not answered yet,
 * <NonAnsweredStudentList><Student ID=".."/>..</NonAnsweredStudentList>.
 */
public class NonAnsweredStudentListParser extends DefaultHandler {

	private List<String> nonAnsweredStudentList;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equals("NonAnsweredStudentList")) {
			nonAnsweredStudentList = new ArrayList<String>();
		} else if (qName.equals("Student")) {
			nonAnsweredStudentList.add(attributes.getValue("ID"));
		}
	}

	/**
	 * Null until a NonAnsweredStudentList element has been read.
	 */
	public List<String> getNonAnsweredStudentList() {
		return nonAnsweredStudentList;
	}
}
