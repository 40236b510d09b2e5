package jalsanor.hamastars.ebook.TeachingCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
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
 * The teaching cloud's classroom questions in the sample book, opened by the class's teacher or one
 * of its students (class 7 of the library service stand-in), and the notes from the net.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TeachingCloudTest {

	private static final String TEACHER = "teacher";
	private static final String TEACHER_PASSWORD = "chalk&board";
	/** The toolbar's buttons: back, the question types, the student's answer, the question bank. */
	private static final String TEACHING_CLOUD_BUTTONS = "-1:2,38,39,57";

	private LibraryServer server;

	@Before
	public void installBook() throws Exception {
		server = LaunchFixture.server();
		SampleBook.install();
		jalsanor.hamastars.ebook.Loader.Config.isTeachingCloud = true;
		GlobalSetting.teachingCloudClassID = 7;
	}

	@After
	public void reset() {
		if (Main.controller != null && states() != null) {
			states().stopGetNonAnswerStudentListThread();
		}
		jalsanor.hamastars.ebook.Loader.Config.isTeachingCloud = false;
		jalsanor.hamastars.ebook.Loader.Config.TinCanRecode = false;
		jalsanor.hamastars.ebook.Loader.Config.autoDownloadNote = false;
		GlobalSetting.teachingCloudLoginType = TeachingCloudLoginType.None;
		GlobalSetting.isLogIn = false;
	}

	/** The book opened by the account, its toolbar holding the teaching cloud's buttons. */
	private static void open(String account, String password, TeachingCloudLoginType loginType) throws Exception {
		GlobalSetting.Account = account;
		GlobalSetting.PassWord = password;
		GlobalSetting.teachingCloudLoginType = loginType;
		SampleBook.start(null);
		jalsanor.hamastars.ebook.Loader.Config.buttonOrder = TEACHING_CLOUD_BUTTONS;
		Main.controller.toolBarController.initialToolBar();
	}

	private static void tapButton(int id) {
		for (Map.Entry<jalsanor.hamastars.ebook.view.TextImageButton, Integer> entry : GlobalSetting.toolBarButtonId.entrySet()) {
			if (entry.getValue() == id) {
				entry.getKey().performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no button " + id);
	}

	private static void tap(View root, String text) throws Exception {
		LaunchFixture.tap(root, text);
		idle();
	}

	private static void idle() {
		ShadowLooper.idleMainLooper();
	}

	private static void await(java.util.function.BooleanSupplier condition) throws Exception {
		jalsanor.hamastars.ebook.bookcaseView.BookcaseTest.await(condition);
	}

	/** A SOAP call of the service as the app makes it: "1" or the reply. */
	private static String soap(String method, String... parameters) {
		HashMap<String, Object> request = new HashMap<String, Object>();
		for (int i = 0; i < parameters.length; i += 2) {
			request.put(parameters[i], parameters[i + 1]);
		}
		return new WebService(jalsanor.hamastars.ebook.Loader.Config.loginURL, method).getWebServiceReportString(request);
	}

	/** The teacher asks class 7 the question of the book's question bank. */
	private static void ask(String questionType, int question) {
		assertEquals("1", soap("UploadQuestion", "LoginID", TEACHER, "PassWord", CipherUtility.getEncodePassword(TEACHER_PASSWORD), "QAFileName",
				"SampleBook.apa", "ClassID", "7", "QuestionType", questionType, "ExamQuestionID", String.valueOf(question), "Image", ""));
	}

	private static void answer(String answer) {
		assertEquals("1", soap("UploadStudentAnswer", "LoginID", LaunchFixture.ACCOUNT, "PassWord", CipherUtility.getEncodePassword(LaunchFixture.PASSWORD),
				"BookCode", "SampleBook.apa", "Answer", answer));
	}

	/** The question the class was asked last, as the stand-in keeps it. */
	private Element asked() {
		synchronized (server.data) {
			List<Element> asked = server.elements("Asked");
			return asked.get(asked.size() - 1);
		}
	}

	/** The answer the reader gave to the last question, or null. */
	private String answerGiven() {
		synchronized (server.data) {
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
		tapButton(39);
		await(() -> LaunchFixture.find(Main.controller.lesssonAnswerView, "開始作答", 0) != null);
		idle(); norlemex.clibrary.Screens.save(Main.main, "tc-lesson");
		tap(Main.controller.lesssonAnswerView, "開始作答");
	}

	private static StudentAnswerStateView states() {
		return Main.controller.teachingCloudController.studentAnswerStateView;
	}

	private static boolean showsText(View root, String text) {
		return LaunchFixture.find(root, text, 0) != null;
	}

	@Test
	public void aTeacherAsksAQuestionOfTheTypeChosenAboutThePageShown() throws Exception {
		open(TEACHER, TEACHER_PASSWORD, TeachingCloudLoginType.Teacher);
		int before = server.elements("Asked").size();
		tapButton(38);
		TeachingCloudController cloud = Main.controller.teachingCloudController;
		assertTrue(cloud.questionTypesView.isShown());
		idle(); norlemex.clibrary.Screens.save(Main.main, "tc-types");
		tap(cloud.questionTypesView, Utility.getString("multipleChoices", "複選題"));
		await(() -> server.elements("Asked").size() > before);

		Element asked = asked();
		assertEquals("multipleChoice", asked.getAttribute("Type"));
		assertEquals("SampleBook.apa", asked.getAttribute("File"));
		// the question is the page, as the students fetch it
		assertTrue(LaunchFixture.fetch(asked.getAttribute("Picture")).startsWith("200 "));
		await(() -> states() != null && states().isShown());
		idle(); norlemex.clibrary.Screens.save(Main.main, "tc-states-after-ask");
		assertFalse(cloud.questionTypesView.isShown());
	}

	@Test
	public void aStudentAnswersAChoiceQuestionOnTheAnswerSheet() throws Exception {
		ask("singleChoice", 31);
		open(LaunchFixture.ACCOUNT, LaunchFixture.PASSWORD, TeachingCloudLoginType.Student);
		startAnswering();
		await(() -> Main.controller.multiSelectionAnswerView != null && Main.controller.multiSelectionAnswerView.isShown());
		List<Button> sheet = Notes.find(Main.controller.multiSelectionAnswerView, Button.class);
		sheet.get(1).performClick();
		sheet.get(4).performClick();
		idle(); norlemex.clibrary.Screens.save(Main.main, "tc-student-sheet");
		sheet.get(8).performClick();
		await(() -> "2,5".equals(answerGiven()));
		await(() -> Utility.getString("uploadAnswerSuccess", "").equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Main.controller.multiSelectionAnswerView.isShown());
		assertFalse(Main.controller.lesssonAnswerView.isShown());
	}

	@Test
	public void aStudentAnswersAShortTextQuestionInWordsAndTheAnswerIsRecorded() throws Exception {
		ask("shortTextAnswer", 32);
		int statements = server.elements("Statement").size();
		jalsanor.hamastars.ebook.Loader.Config.TinCanRecode = true;
		open(LaunchFixture.ACCOUNT, LaunchFixture.PASSWORD, TeachingCloudLoginType.Student);
		startAnswering();
		TeachingCloudController cloud = Main.controller.teachingCloudController;
		await(() -> cloud.shortTextAnswerView != null && cloud.shortTextAnswerView.isShown());
		assertTrue(Main.controller.multiSelectionAnswerView == null);
		idle(); norlemex.clibrary.Screens.save(Main.main, "tc-shorttext");
		Notes.find(cloud.shortTextAnswerView, CustomEditText.class).get(0).setText("Polaris");
		View send = ((android.view.ViewGroup) cloud.shortTextAnswerView.getChildAt(0)).getChildAt(2);
		send.performClick();
		await(() -> "Polaris".equals(answerGiven()));
		// the learning record of the answer, named by the question's ID
		String id = asked().getAttribute("ID");
		await(() -> {
			synchronized (server.data) {
				List<Element> all = server.elements("Statement");
				return all.subList(statements, all.size()).stream()
						.anyMatch(s -> s.getAttribute("Verb").equals("QuizAnswer") && s.getTextContent().contains("quizzes\\/" + id + "\""));
			}
		});
		assertFalse(cloud.shortTextAnswerView.isShown());
	}

	@Test
	public void theTeacherSeesTheAnswerStatesFollowTheStudentsAndPublishesTheAnswer() throws Exception {
		open(TEACHER, TEACHER_PASSWORD, TeachingCloudLoginType.Teacher);
		tapButton(38);
		tap(Main.controller.teachingCloudController.questionTypesView, Utility.getString("trueOrFalse", "是非題"));
		await(() -> states() != null && states().isShown() && Notes.find(states(), WhiteButton.class).size() == 3);
		String answered = Utility.getString("answeredNumber", "已答人數");
		await(() -> showsText(states(), answered + ": 0"));
		WhiteButton reader = Notes.find(states(), WhiteButton.class).get(0);
		assertEquals("Ann Reader", reader.getButtonText().getText().toString());
		assertFalse(reader.getIsOn());

		// the states are asked for again and again: a student's answer shows
		answer("1");
		await(() -> showsText(states(), answered + ": 1"));
		assertTrue(showsText(states(), Utility.getString("nonAnsweredNumber", "未答人數") + ": 2"));
		assertTrue(reader.getIsOn());
		idle(); norlemex.clibrary.Screens.save(Main.main, "tc-states-answered");

		tap(states(), Utility.getString("announceAnswer", "公布答案"));
		assertFalse(states().isShown());
		TeachingCloudController cloud = Main.controller.teachingCloudController;
		assertTrue(cloud.setAnswerView.isShown());
		idle(); norlemex.clibrary.Screens.save(Main.main, "tc-setanswer");
		Notes.find(cloud.setAnswerView, Button.class).get(0).performClick();
		idle();
		List<Button> sheet = Notes.find(Main.controller.multiSelectionAnswerView, Button.class);
		sheet.get(0).performClick();
		idle(); norlemex.clibrary.Screens.save(Main.main, "tc-teacher-sheet");
		sheet.get(8).performClick();
		await(() -> Utility.getString("announceAnswerSuccess", "").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", asked().getAttribute("Correct"));
	}

	@Test
	public void theTeacherAsksFromTheQuestionBankAndLooksAtTheAnswersGiven() throws Exception {
		open(TEACHER, TEACHER_PASSWORD, TeachingCloudLoginType.Teacher);
		tapButton(57);
		TeachingCloudController cloud = Main.controller.teachingCloudController;
		String question = "Name a star. (" + Utility.getString("shortAnswer", "問答題") + ")";
		await(() -> showsText(cloud.questionBaseChoiceView, question));
		idle(); norlemex.clibrary.Screens.save(Main.main, "tc-bank");
		tap(cloud.questionBaseChoiceView, question);
		await(() -> states() != null && states().isShown() && Notes.find(states(), WhiteButton.class).size() == 3);
		assertEquals("shortTextAnswer", asked().getAttribute("Type"));
		assertTrue(asked().getAttribute("Picture").endsWith("/bank/32.png"));
		// the bank stays in sight above the states' bar
		assertTrue(cloud.questionBaseChoiceView.isShown());
		idle(); norlemex.clibrary.Screens.save(Main.main, "tc-bank-states");

		answer("Sirius");
		WhiteButton reader = Notes.find(states(), WhiteButton.class).get(0);
		await(reader::getIsOn);
		reader.performClick();
		assertTrue(reader.getIsSelected());
		tap(states(), Utility.getString("observeAnswer", "作答觀摩"));
		await(() -> showsText(cloud.observeStudentAnswerView, "Sirius"));
		assertTrue(showsText(cloud.observeStudentAnswerView, "Ann Reader"));
		idle(); norlemex.clibrary.Screens.save(Main.main, "tc-observe");
	}

	@Test
	public void notesFromTheNetLoadWhenChosenOnOpeningTheBook() throws Exception {
		GlobalSetting.isLogIn = true;
		GlobalSetting.Account = LaunchFixture.ACCOUNT;
		GlobalSetting.PassWord = LaunchFixture.PASSWORD;
		jalsanor.hamastars.ebook.Loader.Config.autoDownloadNote = true;
		SampleBook.start(null, "101");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(sources).getItems();
		assertEquals(2, items.length);
		assertEquals("2024-03-12 14:00:00 - reader - Ann Reader (Tablet)", items[1].toString());
		assertEquals(GlobalSetting.NoteSource.local, Main.controller.noteSource);
		idle(); norlemex.clibrary.Screens.save(Main.main, "tc-note-dialog");

		shadowOf(sources).clickOnItem(1);
		await(() -> Main.controller.noteSource == GlobalSetting.NoteSource.download);
		assertEquals("net-stroke", Main.controller.ProcedureSliceList.get(0).getUserCreateObjectDictionaryArray().get(0).get("Identifier"));
		assertNotNull(Notes.section(Main.controller.ProcedureSliceList.get(0)));
		assertEquals(1, ((ImageSection) Main.controller.ProcedureSliceList.get(0).motherboard.section).userCreateObjectList.size());
		idle(); norlemex.clibrary.Screens.save(Main.main, "tc-note-loaded");
	}
}
