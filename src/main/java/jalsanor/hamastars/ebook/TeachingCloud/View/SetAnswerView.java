package jalsanor.hamastars.ebook.TeachingCloud.View;

import android.graphics.Bitmap;

import jalsanor.hamastars.ebook.utility.GlobalSetting.QuestionType;

/**
 * Teacher view that publishes the correct answer of the question just asked.
 */
public class SetAnswerView {

	public void setQuestionBitmap(Bitmap bitmap) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setExamQuestionID(int id) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setQuestionType(QuestionType questionType) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setIsTeacher(boolean isTeacher) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void show() {
		throw new UnsupportedOperationException("not written yet");
	}
}
