package jalsanor.hamastars.ebook.TeachingCloud.Loader;

import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the IDs of the students who have not answered yet.
 */
public class NonAnsweredStudentListParser extends DefaultHandler {

	public List<String> getNonAnsweredStudentList() {
		throw new UnsupportedOperationException("not written yet");
	}
}
