package jalsanor.hamastars.ebook.TeachingCloud.WebService;

import android.content.Context;
import android.os.Handler;

/**
 * Client of the teaching-cloud question-and-answer web service. Every call runs on a worker thread
 * and reports to the given handler: what 1 for success (result in obj), 0 for failure.
 */
public class Qaservice {

	public Qaservice(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void getQuestionImageQAType(String account, String password, String qaFileName, int classID, Handler handler) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void uploadStudentAnswer(String account, String password, String bookCode, String answer, Handler handler) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void uploadCorrectAnswer(String account, String password, String bookCode, String answer, int classID, Handler handler) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void GetCurrentExamID(String account, String password, String bookCode, int classID, Handler handler) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void getStudentListByString(int classID, Handler handler) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void getStudentNoAnswerListByString(String account, String password, int classID, String fileName, Handler handler) {
		throw new UnsupportedOperationException("not written yet");
	}
}
