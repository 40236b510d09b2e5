package jalsanor.hamastars.ebook.TeachingCloud.View;

import java.util.HashMap;

/**
 * Teacher view that shows the answers of the chosen students.
 */
public class ObserveStudentAnswerView {

	/**
	 * @param studentList student ID to display name
	 */
	public void setStudentList(HashMap<String, String> studentList) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void show() {
		throw new UnsupportedOperationException("not written yet");
	}
}
