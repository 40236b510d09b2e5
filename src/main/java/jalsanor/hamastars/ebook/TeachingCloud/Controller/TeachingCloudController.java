package jalsanor.hamastars.ebook.TeachingCloud.Controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.TeachingCloud.View.MultiSelectionAnswerView;
import jalsanor.hamastars.ebook.TeachingCloud.View.ObserveStudentAnswerView;
import jalsanor.hamastars.ebook.TeachingCloud.View.QuestionBaseChoiceView;
import jalsanor.hamastars.ebook.TeachingCloud.View.QuestionTypesView;
import jalsanor.hamastars.ebook.TeachingCloud.View.SetAnswerView;
import jalsanor.hamastars.ebook.TeachingCloud.View.ShortTextAnswerView;
import jalsanor.hamastars.ebook.TeachingCloud.View.StudentAnswerStateView;
import jalsanor.hamastars.ebook.TeachingCloud.WebService.Qaservice;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.QuestionType;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * The classroom questions of the teaching cloud in the reader (Main.controller.teachingCloudController).
 * The teacher asks a question (its type chosen in QuestionTypesView, or one of the book's question
 * bank in QuestionBaseChoiceView) and then follows the class's answers in StudentAnswerStateView,
 * from where the correct answer is published (SetAnswerView) or students' answers are looked at
 * (ObserveStudentAnswerView). A student answers the question asked on the view of its type. The
 * views go on the reader's main layout.
 */
public class TeachingCloudController {

	public SetAnswerView setAnswerView;
	public ObserveStudentAnswerView observeStudentAnswerView;
	public QuestionBaseChoiceView questionBaseChoiceView;
	public QuestionTypesView questionTypesView;
	public StudentAnswerStateView studentAnswerStateView;
	public ShortTextAnswerView shortTextAnswerView;

	/** The QA file name that names the open book to the service: its folder's name with ".apa". */
	public static String qaFileName() {
		// For example, a book folder named "Math" gives "Math.apa".
		return Config.getCurrentBookName() + ".apa";
	}

	/** The name of the question type the teacher sees. */
	public static String typeName(QuestionType questionType) {
		switch (questionType) {
		case ox:
			return Utility.getString("trueOrFalse", "是非題");
		case singleChoice:
			return Utility.getString("singleChoice", "單選題");
		case multipleChoice:
			return Utility.getString("multipleChoices", "複選題");
		case shortTextAnswer:
			return Utility.getString("shortAnswer", "問答題");
		// Any type not listed, screenshot among them, gets the original-screen name.
		default:
			return Utility.getString("originalScreen", "原畫面答題");
		}
	}

	/**
	 * The teacher asks the class a question of the type: one of the question bank (examQuestionID),
	 * or with -1 the page shown, sent as its picture. Once the service has it, the question types
	 * close and the class's answer states show.
	 */
	public void sendTeacherQuestion(final QuestionType questionType, final int examQuestionID) {
		final Context context = Main.mainLayout.getContext();
		// The page is drawn only for -1; a bank question sends no picture bytes.
		final Bitmap page = examQuestionID == -1 ? FileOperation.loadBitmapFromView(Main.controller.currentProcedureSlice().motherboard) : null;
		new Qaservice(context).uploadQuestion(GlobalSetting.Account, GlobalSetting.PassWord, qaFileName(), GlobalSetting.teachingCloudClassID,
				questionType.name(), examQuestionID, page == null ? null : FileOperation.Bitmap2Bytes(page, Bitmap.CompressFormat.PNG),
				new Handler(Looper.getMainLooper(), msg -> {
					// 1 is success. On failure the question types stay open and only a toast
					// shows.
					if (msg.what != 1) {
						new ToastMsg(context, Utility.getString("sendQuestionFail", "題目送出失敗"));
						return true;
					}
					if (questionTypesView != null) {
						questionTypesView.hide();
					}
					showStudentAnswerState(context, questionType, examQuestionID, page);
					return true;
				}));
	}

	private void showStudentAnswerState(Context context, QuestionType questionType, int examQuestionID, Bitmap page) {
		// The three teacher views are built together once and added hidden; later questions reuse
		// them.
		if (studentAnswerStateView == null) {
			studentAnswerStateView = new StudentAnswerStateView(context, Config.ScreenWidth, Config.ScreenHeight);
			setAnswerView = new SetAnswerView(context);
			observeStudentAnswerView = new ObserveStudentAnswerView(context);
			for (View view : new View[] { studentAnswerStateView, setAnswerView, observeStudentAnswerView }) {
				view.setVisibility(View.GONE);
				Main.mainLayout.addView(view, fill());
			}
		}
		// the states of an earlier question stop being asked for
		studentAnswerStateView.stopGetNonAnswerStudentListThread();
		// The type and ID are set before show, so the view opens on the new question.
		studentAnswerStateView.setQuestionType(questionType);
		studentAnswerStateView.setExamQuestionID(examQuestionID);
		// A bank question has no picture, so none is set here.
		if (page != null) {
			studentAnswerStateView.setQuestionBitmap(page);
		}
		studentAnswerStateView.show();
	}

	/**
	 * The answer view: the teacher's answer sheet for the correct answer; for a student the view of
	 * the question asked now, the text answer for a short-text question, none for a screenshot
	 * question (answered on the page itself), else the answer sheet.
	 */
	public void showAnswerView(boolean isTeacher) {
		if (isTeacher) {
			showAnswerSheet(true);
			return;
		}
		final Context context = Main.mainLayout.getContext();
		new Qaservice(context).getQuestionImageQAType(GlobalSetting.Account, GlobalSetting.PassWord, qaFileName(), GlobalSetting.teachingCloudClassID,
				new Handler(Looper.getMainLooper(), msg -> {
					// Only a successful reply opens an answer view; on failure the student sees
					// nothing.
					if (msg.what == 1) {
						// obj must be "type;url". A screenshot or choice type needs only the type
						// part.
						answer(context, ((String) msg.obj).split(";"));
					}
					return true;
				}));
	}

	/** question: the type and the picture's URL. */
	private void answer(final Context context, final String[] question) {
		// valueOf throws for a type name the enum lacks.
		QuestionType questionType = QuestionType.valueOf(question[0]);
		if (questionType == QuestionType.shortTextAnswer) {
			final Handler main = new Handler(Looper.getMainLooper());
			// The picture is fetched off the main thread, and the view is shown back on it.
			new Thread(() -> {
				Bitmap picture = FileOperation.getUrlBitMap(question[1]);
				main.post(() -> showShortTextAnswerView(context, picture));
			}).start();
		} else if (questionType == QuestionType.screenshot) {
			Main.controller.lesssonAnswerView.setVisibility(View.GONE);
		} else {
			showAnswerSheet(false);
		}
	}

	private void showShortTextAnswerView(Context context, Bitmap question) {
		if (shortTextAnswerView == null) {
			shortTextAnswerView = new ShortTextAnswerView(context, Config.ScreenWidth, Config.ScreenHeight);
			Main.mainLayout.addView(shortTextAnswerView, fill());
		}
		shortTextAnswerView.setQuestionBitmap(question);
		shortTextAnswerView.show();
	}

	/** A new answer sheet (Main makes it again after a rotation, with the answers chosen). */
	private void showAnswerSheet(boolean isTeacher) {
		// The old sheet is removed first, so only one sheet is ever in the layout.
		if (Main.controller.multiSelectionAnswerView != null) {
			Main.mainLayout.removeView(Main.controller.multiSelectionAnswerView);
		}
		Main.controller.multiSelectionAnswerView = new MultiSelectionAnswerView(Main.mainLayout.getContext(), isTeacher);
		Main.mainLayout.addView(Main.controller.multiSelectionAnswerView, fill());
	}

	private static RelativeLayout.LayoutParams fill() {
		return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	}
}
