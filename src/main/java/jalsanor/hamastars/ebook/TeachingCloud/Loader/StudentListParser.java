package jalsanor.hamastars.ebook.TeachingCloud.Loader;

import java.util.LinkedHashMap;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the student list of a class: student ID to display name, in the order of the document.
 */
public class StudentListParser extends DefaultHandler {

	public LinkedHashMap<String, String> getStudentList() {
		throw new UnsupportedOperationException("not written yet");
	}
}
