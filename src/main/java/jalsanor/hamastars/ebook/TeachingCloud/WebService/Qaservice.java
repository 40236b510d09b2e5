package jalsanor.hamastars.ebook.TeachingCloud.WebService;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import java.util.HashMap;

import jalsanor.hamastars.ebook.EnAndDecryption.CipherUtility;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.WebService;

/**
 * Client of the teaching-cloud question-and-answer web service, SOAP methods of the library's
 * service (Config.loginURL) that take the account's login and encoded password. Every call runs on
 * a worker thread and reports to the given handler, the service's reply in obj: what 1 for success,
 * 0 for failure (the reply "0" or a failed call), 2 for an empty reply (no question asked yet).
 * A book is named by its QA file name, the last folder name of the book's path with ".apa".
 */
public class Qaservice {

	public Qaservice(Context context) {
	}

	/** The question asked now in the class: "type;image URL" (the type a GlobalSetting.QuestionType name). */
	public void getQuestionImageQAType(String account, String password, String qaFileName, int classID, Handler handler) {
		// Every method sends the password encoded by CipherUtility, never the plain one.
		call(handler, "GetQuestionImageQAType", "LoginID", account, "PassWord", CipherUtility.getEncodePassword(password),
				"QAFileName", qaFileName, "ClassID", classID);
	}

	/** A student's answer to the question asked in the book ("2,5" for choices, or a text). */
	public void uploadStudentAnswer(String account, String password, String bookCode, String answer, Handler handler) {
		call(handler, "UploadStudentAnswer", "LoginID", account, "PassWord", CipherUtility.getEncodePassword(password),
				"BookCode", bookCode, "Answer", answer);
	}

	/** The teacher publishes the correct answer of the question asked in the class. */
	public void uploadCorrectAnswer(String account, String password, String bookCode, String answer, int classID, Handler handler) {
		call(handler, "UploadCorrectAnswer", "LoginID", account, "PassWord", CipherUtility.getEncodePassword(password),
				"BookCode", bookCode, "Answer", answer, "ClassID", classID);
	}

	/** The ID of the question asked now in the class. */
	public void GetCurrentExamID(String account, String password, String bookCode, int classID, Handler handler) {
		call(handler, "GetCurrentExamID", "LoginID", account, "PassWord", CipherUtility.getEncodePassword(password),
				"BookCode", bookCode, "ClassID", classID);
	}

	/** The class's students, <StudentList> (StudentListParser). */
	public void getStudentListByString(int classID, Handler handler) {
		call(handler, "GetStudentListByString", "ClassID", classID);
	}

	/** The students who have not answered the question asked yet, <NonAnsweredStudentList> (NonAnsweredStudentListParser). */
	public void getStudentNoAnswerListByString(String account, String password, int classID, String fileName, Handler handler) {
		call(handler, "GetStudentNoAnswerListByString", "LoginID", account, "PassWord", CipherUtility.getEncodePassword(password),
				"ClassID", classID, "FileName", fileName);
	}

	/**
	 * The teacher asks a question of the type in the class: a question of the book's question bank
	 * (examQuestionID), or the page shown (image, PNG; examQuestionID -1).
	 */
	public void uploadQuestion(String account, String password, String qaFileName, int classID, String questionType, int examQuestionID,
			byte[] image, Handler handler) {
		call(handler, "UploadQuestion", "LoginID", account, "PassWord", CipherUtility.getEncodePassword(password),
				"QAFileName", qaFileName, "ClassID", classID, "QuestionType", questionType, "ExamQuestionID", examQuestionID,
				"Image", image == null ? "" : Base64.encodeToString(image, Base64.NO_WRAP));
	}

	/** The answers given to the question asked, <AnswerList> (AnswerListParser). */
	public void getStudentAnswerListByString(String account, String password, int classID, String fileName, Handler handler) {
		call(handler, "GetStudentAnswerListByString", "LoginID", account, "PassWord", CipherUtility.getEncodePassword(password),
				"ClassID", classID, "FileName", fileName);
	}

	/** The question bank of the book, <ExamList> (ExamListParser). */
	public void getExamListByString(String account, String password, String qaFileName, Handler handler) {
		call(handler, "GetExamListByString", "LoginID", account, "PassWord", CipherUtility.getEncodePassword(password),
				"QAFileName", qaFileName);
	}

	/** The method with its parameters (name, value, name, value, ...) on a thread of its own. */
	private static void call(final Handler handler, final String method, Object... parameters) {
		final HashMap<String, Object> request = new HashMap<String, Object>();
		// Parameters must come in name-value pairs with String names. An odd count throws
		// ArrayIndexOutOfBoundsException at i + 1.
		for (int i = 0; i < parameters.length; i += 2) {
			// Values go as text: classID 12 is sent as "12", and a null value as "null".
			request.put((String) parameters[i], String.valueOf(parameters[i + 1]));
		}
		// Each call runs on its own thread, so the replies of several calls can arrive in any
		// order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reply = new WebService(Config.loginURL, method).getWebServiceReportString(request);
				// The checks run in this order: "" gives 2, then "0" or a reply starting "Error"
				// gives 0, and anything else gives 1. So "1" gives 1, but so does "00".
				int what = reply.length() == 0 ? 2 : reply.equals("0") || reply.startsWith("Error") ? 0 : 1;
				// The message is handled on the handler's own thread, not on the worker.
				handler.obtainMessage(what, reply).sendToTarget();
			}
		}).start();
	}
}
