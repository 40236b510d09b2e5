package jalsanor.hamastars.ebook.TinCan;

/**
 * A TinCan record about an answered quiz question.
 */
public class QuizzeJsonObject {

	/**
	 * @param startTime GMT time in the form yyyy-MM-dd'T'HH:mm:ss'Z'
	 */
	public QuizzeJsonObject(String type, int kind, String title, String description, String startTime) {
		throw new UnsupportedOperationException("not written yet");
	}
}
