package jalsanor.hamastars.ebook.TeachingCloud.Controller;

import jalsanor.hamastars.ebook.TeachingCloud.View.ObserveStudentAnswerView;
import jalsanor.hamastars.ebook.TeachingCloud.View.QuestionBaseChoiceView;
import jalsanor.hamastars.ebook.TeachingCloud.View.SetAnswerView;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * The teacher side of the teaching-cloud classroom questions in the reader.
 */
public class TeachingCloudController {

	public SetAnswerView setAnswerView;
	public ObserveStudentAnswerView observeStudentAnswerView;
	public QuestionBaseChoiceView questionBaseChoiceView;

	public void sendTeacherQuestion(GlobalSetting.QuestionType questionType, int examQuestionID) {
		throw new UnsupportedOperationException("not written yet");
	}
}
