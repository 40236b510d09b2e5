package jalsanor.hamastars.ebook.TeachingCloud.View;

/**
 * Teacher view for choosing a question from the question bank.
 */
public class QuestionBaseChoiceView {

	public void setSize() {
		throw new UnsupportedOperationException("not written yet");
	}
}
