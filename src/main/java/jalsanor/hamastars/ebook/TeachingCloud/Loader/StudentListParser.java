package jalsanor.hamastars.ebook.TeachingCloud.Loader;

import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the student list of a class, <StudentList><Student ID=".." Name=".."/>..</StudentList>:
 * student ID to display name, in the order of the document.
 */
public class StudentListParser extends DefaultHandler {

	private LinkedHashMap<String, String> studentList;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equals("StudentList")) {
			// The map exists only after the root element, so the getter returns null if there is
			// no StudentList.
			studentList = new LinkedHashMap<String, String>();
		} else if (qName.equals("Student")) {
			// A repeated ID keeps its first position and takes the last Name.
			studentList.put(attributes.getValue("ID"), attributes.getValue("Name"));
		}
	}

	public LinkedHashMap<String, String> getStudentList() {
		return studentList;
	}
}
