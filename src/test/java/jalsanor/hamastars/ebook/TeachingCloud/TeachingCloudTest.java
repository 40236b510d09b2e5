/*
 * Runs the teaching-cloud flow against the LibraryServer that LaunchFixture provides. A teacher
 * account asks class 7 a question, either by type or from the question bank, and publishes the
 * correct answer. Student accounts answer on the choice sheet or in words, and a signed-in reader
 * loads notes from the net on opening. Questions come either from the app's toolbar or from SOAP
 * calls built the way the app builds them. Results are read back from the server's XML elements
 * under a lock on server.data. Teardown stops the teacher's polling thread and resets the static
 * login state.
 */
package jalsanor.hamastars.ebook.TeachingCloud;

import static jalsanor.hamastars.ebook.bookcaseView.BookcaseTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.EnAndDecryption.CipherUtility;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.TeachingCloud.Controller.TeachingCloudController;
import jalsanor.hamastars.ebook.TeachingCloud.View.StudentAnswerStateView;
import jalsanor.hamastars.ebook.WhiteBoardObject.Notes;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.TeachingCloudLoginType;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.utility.WebService;
import jalsanor.hamastars.ebook.view.CustomEditText;
import jalsanor.hamastars.ebook.view.WhiteButton;
import norlemex.clibrary.LaunchFixture;
import stubs.server.LibraryServer;

/**
 * The teaching cloud's classroom questions in the sample book, opened by the teacher of class 7 of the
 * library service stand-in or by one of its students, and the notes from the net.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeachingCloudTest {

	/**
	 * The teacher of class 7 on the server; the student tests use LaunchFixture's account instead.
	 */
	private static final String TEACHER = "teacher";
	private static final String TEACHER_PASSWORD = "chalk&board";

	private LibraryServer server;

	@Before
	public void installBook() throws Exception {
		// The server is kept so the tests can read what it recorded, such as Asked questions and
		// answers, after the app has talked to it.
		server = LaunchFixture.server();
		SampleBook.install();
		// Set before any book opens, and it matches the ClassID that ask() posts.
		GlobalSetting.teachingCloudClassID = 7;
	}

	@After
	public void reset() {
		// The state view polls for unanswered students on a thread of its own, and that thread is
		// stopped here. states() dereferences Main.controller, hence the null check first.
		if (Main.controller != null && states() != null) {
			states().stopGetNonAnswerStudentListThread();
		}
		// The login type and the signed-in flag are static and would otherwise carry over to the
		// next test.
		GlobalSetting.teachingCloudLoginType = TeachingCloudLoginType.None;
		GlobalSetting.isLogIn = false;
	}

	/** The book opened by the account, its toolbar holding back, the question types, the student's answer and the question bank. */
	private static void open(String account, String password, TeachingCloudLoginType loginType) throws Exception {
		GlobalSetting.Account = account;
		GlobalSetting.PassWord = password;
		GlobalSetting.teachingCloudLoginType = loginType;
		// The account and role are set before start so the book opens for them.
		SampleBook.start(null);
		// Rebuilds the toolbar with only buttons 2, 38, 39 and 57. SampleBook.tap refuses buttons
		// that are not shown, so taps on 38, 39 and 57 work whatever button order is configured.
		SampleBook.toolbar("2,38,39,57");
	}

	private static void tap(View root, String text) {
		LaunchFixture.tap(root, text);
		// Idling the main looper runs what the click posted, so the next check sees its effect.
		ShadowLooper.idleMainLooper();
	}

	/** A SOAP call of the service as the app makes it, by an account of class 7: the reply. */
	private static String soap(String method, String account, String password, String... parameters) {
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("LoginID", account);
		// The password is encoded as the app encodes it, so the server takes the call like an app
		// login.
		request.put("PassWord", CipherUtility.getEncodePassword(password));
		// Parameters come as name and value pairs; for example, "ClassID", "7" puts ClassID=7 into
		// the request.
		for (int i = 0; i < parameters.length; i += 2) {
			request.put(parameters[i], parameters[i + 1]);
		}
		return new WebService(jalsanor.hamastars.ebook.Loader.Config.loginURL, method).getWebServiceReportString(request);
	}

	/** The teacher asks class 7 the question of the book's question bank. */
	private static void ask(String questionType, int question) {
		// The reply must be "1", so later steps start from a question that is posted.
		assertEquals("1", soap("UploadQuestion", TEACHER, TEACHER_PASSWORD, "QAFileName", "SampleBook.apa", "ClassID", "7",
				"QuestionType", questionType, "ExamQuestionID", String.valueOf(question), "Image", ""));
	}

	/** The question the class was asked last, as the stand-in keeps it. */
	private Element asked() {
		// The read is made under the same lock the server holds on its data.
		synchronized (server.data) {
			List<Element> asked = server.elements("Asked");
			// The newest Asked element comes last, so questions left by earlier tests on the
			// shared server are passed over.
			return asked.get(asked.size() - 1);
		}
	}

	/** The answer the reader gave to the last question, or null. */
	private String answerGiven() {
		synchronized (server.data) {
			// Each child of the asked question is one student's answer; the reader's is the one
			// whose StudentID is LaunchFixture's account.
			for (Element answer : LibraryServer.children(asked())) {
				if (answer.getAttribute("StudentID").equals(LaunchFixture.ACCOUNT)) {
					return answer.getAttribute("Answer");
				}
			}
			return null;
		}
	}

	/** The student opens the question asked and starts answering it. */
	private static void startAnswering() throws Exception {
		open(LaunchFixture.ACCOUNT, LaunchFixture.PASSWORD, TeachingCloudLoginType.Student);
		// Button 39 opens the answer view, and its start button appears later, so the test polls
		// for it before tapping.
		SampleBook.tap(39);
		await(() -> showsText(Main.controller.lesssonAnswerView, "開始作答"));
		tap(Main.controller.lesssonAnswerView, "開始作答");
	}

	private static StudentAnswerStateView states() {
		return Main.controller.teachingCloudController.studentAnswerStateView;
	}

	private static boolean showsText(View root, String text) {
		return LaunchFixture.find(root, text, 0) != null;
	}

	@Test
	public void aTeacherAsksAQuestionOfTheTypeChosenAboutThePageShownAndPublishesItsAnswer() throws Exception {
		open(TEACHER, TEACHER_PASSWORD, TeachingCloudLoginType.Teacher);
		// Counting the Asked elements first lets the await below tell the new question apart from
		// ones already on the server.
		int before = server.elements("Asked").size();
		SampleBook.tap(38);
		TeachingCloudController cloud = Main.controller.teachingCloudController;
		tap(cloud.questionTypesView, Utility.getString("multipleChoices", "複選題"));
		// The upload and the state view both arrive asynchronously, so both are polled for.
		await(() -> server.elements("Asked").size() > before && states() != null && states().isShown());
		assertEquals("multipleChoice", asked().getAttribute("Type"));
		assertEquals("SampleBook.apa", asked().getAttribute("File"));
		// the question is the page, as the students fetch it
		assertTrue(LaunchFixture.fetch(asked().getAttribute("Picture")).startsWith("200 "));
		assertFalse(cloud.questionTypesView.isShown());

		tap(states(), Utility.getString("announceAnswer", "公布答案"));
		// The first button of the set-answer view brings up the choice sheet used below.
		Notes.find(cloud.setAnswerView, Button.class).get(0).performClick();
		ShadowLooper.idleMainLooper();
		List<Button> sheet = Notes.find(Main.controller.multiSelectionAnswerView, Button.class);
		// Sheet buttons 0 and 2 mark choices 1 and 3, and button 8 sends the sheet; the question's
		// Correct attribute then reads "1,3".
		sheet.get(0).performClick();
		sheet.get(2).performClick();
		sheet.get(8).performClick();
		await(() -> "1,3".equals(asked().getAttribute("Correct")));
	}

	@Test
	public void aStudentAnswersAChoiceQuestionOnTheAnswerSheet() throws Exception {
		ask("singleChoice", 31);
		startAnswering();
		await(() -> Main.controller.multiSelectionAnswerView != null && Main.controller.multiSelectionAnswerView.isShown());
		List<Button> sheet = Notes.find(Main.controller.multiSelectionAnswerView, Button.class);
		// Indexes 1 and 4 mark choices 2 and 5; after index 8 is clicked the answer view closes
		// and the server holds "2,5".
		sheet.get(1).performClick();
		sheet.get(4).performClick();
		sheet.get(8).performClick();
		await(() -> !Main.controller.lesssonAnswerView.isShown());
		assertEquals("2,5", answerGiven());
	}

	@Test
	public void aStudentAnswersAShortTextQuestionInWords() throws Exception {
		ask("shortTextAnswer", 32);
		startAnswering();
		TeachingCloudController cloud = Main.controller.teachingCloudController;
		await(() -> cloud.shortTextAnswerView != null && cloud.shortTextAnswerView.isShown());
		Notes.find(cloud.shortTextAnswerView, CustomEditText.class).get(0).setText("Polaris");
		((android.view.ViewGroup) cloud.shortTextAnswerView.getChildAt(0)).getChildAt(2).performClick();
		await(() -> !cloud.shortTextAnswerView.isShown());
		assertEquals("Polaris", answerGiven());
	}

	@Test
	public void theTeacherAsksFromTheQuestionBankAndSeesTheAnswerStatesFollowTheStudents() throws Exception {
		open(TEACHER, TEACHER_PASSWORD, TeachingCloudLoginType.Teacher);
		SampleBook.tap(57);
		TeachingCloudController cloud = Main.controller.teachingCloudController;
		// The bank lists each question as its text followed by the localised type name in
		// parentheses, so the label is built the same way.
		String question = "Name a star. (" + Utility.getString("shortAnswer", "問答題") + ")";
		await(() -> showsText(cloud.questionBaseChoiceView, question));
		tap(cloud.questionBaseChoiceView, question);
		// Three buttons in the state view mean the class list has loaded: one student answers
		// below and two do not.
		await(() -> states() != null && states().isShown() && Notes.find(states(), WhiteButton.class).size() == 3);
		// A bank question is asked with the bank's picture of question 32, not with a screenshot
		// of the page.
		assertTrue(asked().getAttribute("Picture").endsWith("/bank/32.png"));
		String answered = Utility.getString("answeredNumber", "已答人數");
		await(() -> showsText(states(), answered + ": 0"));
		WhiteButton reader = Notes.find(states(), WhiteButton.class).get(0);
		assertEquals("Ann Reader", reader.getButtonText().getText().toString());

		// the states are asked for again and again: a student's answer shows, and can be looked at
		assertEquals("1", soap("UploadStudentAnswer", LaunchFixture.ACCOUNT, LaunchFixture.PASSWORD, "BookCode", "SampleBook.apa", "Answer", "Sirius"));
		// The state view keeps asking the server, so the answer uploaded directly raises the
		// answered count from 0 to 1 with no tap.
		await(() -> showsText(states(), answered + ": 1"));
		assertTrue(showsText(states(), Utility.getString("nonAnsweredNumber", "未答人數") + ": 2"));
		// The student who answered is switched on in the list; selecting that student lets the
		// observe view show the answer.
		assertTrue(reader.getIsOn());
		reader.performClick();
		tap(states(), Utility.getString("observeAnswer", "作答觀摩"));
		await(() -> showsText(cloud.observeStudentAnswerView, "Sirius"));
	}

	@Test
	public void notesFromTheNetLoadWhenChosenOnOpeningTheBook() throws Exception {
		GlobalSetting.isLogIn = true;
		GlobalSetting.Account = LaunchFixture.ACCOUNT;
		GlobalSetting.PassWord = LaunchFixture.PASSWORD;
		// Net id 101 ties the book's row to the notes the server keeps under that id.
		SampleBook.start(null, "101");
		AlertDialog sources = SampleBook.choices();
		assertEquals("2024-03-12 14:00:00 - reader - Ann Reader (Tablet)", shadowOf(sources).getItems()[1].toString());
		shadowOf(sources).clickOnItem(1);
		// Choosing the net item switches the controller's note source to download once the notes
		// have loaded.
		await(() -> Main.controller.noteSource == GlobalSetting.NoteSource.download);
		// The downloaded notes add one user-created object to the first page.
		assertEquals(1, ((ImageSection) Main.controller.ProcedureSliceList.get(0).motherboard.section).userCreateObjectList.size());
	}
}
