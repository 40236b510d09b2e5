package jalsanor.hamastars.ebook.GroupQuestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;

import jalsanor.hamastars.ebook.InteractionObject.InteractiveTouchRectangleObject;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.bookcaseView.BookcaseTest;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.view.LoginView;
import norlemex.clibrary.LaunchFixture;
import norlemex.clibrary.Screens;
import stubs.server.LibraryServer;

/**
 * A group exam on the sample book's exam page (slice-gexam-1: "Animal sounds", cat-meow and
 * dog-woof, 10 points; "Colours", red-apple, 5), the book made an exam by an ExamInfo: lines drawn
 * as a finger draws them, the result sent as the toolbar's exam-result button sends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class GroupExamTest {
	/**
	 * Pages count from 0, so index 10 is the page shown as "P11".
	 */
	private static final int EXAM_PAGE = 10;

	private LibraryServer server;
	private ActivityController<Main> main;

	@Before
	public void installBook() throws Exception {
		server = LaunchFixture.server();
		GlobalSetting.Lang = "ENG";
		// Logged out, so that an exam uploading its result asks for the login first.
		GlobalSetting.isLogIn = false;
		SampleBook.install();
	}

	@After
	public void closeBook() {
		main.destroy();
		GlobalSetting.Lang = "CHT";
	}

	/** The book as a group exam with these ExamInfo attributes, opened on its exam page. */
	private void openExam(String attributes) throws Exception {
		// The replacement ends with the text it replaces, so the ExamInfo goes in just before
		// AffectGroupList and the list stays.
		SampleBook.edit("<AffectGroupList>", "<ExamInfo FormatterType=\"Hamastar.Project.ExamInfoFormatter\" RandomQuizCount=\"0\" RandomQuizRange=\"\" "
				+ attributes + "/><AffectGroupList>");
		Bundle extras = new Bundle();
		extras.putInt("JumpPage", EXAM_PAGE);
		main = SampleBook.start(extras);
	}

	private static GeneralProcedureSlice examPage() {
		return Main.controller.ProcedureSliceList.get(EXAM_PAGE);
	}

	private static void touch(View view, int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		ShadowLooper.idleMainLooper();
	}

	/** A line drawn from the middle of one rectangle of the exam page to the middle of another. */
	private static void connect(String from, String to) {
		InteractiveTouchRectangleObject start = (InteractiveTouchRectangleObject) examPage().getInteractionObject(from);
		InteractiveTouchRectangleObject end = (InteractiveTouchRectangleObject) examPage().getInteractionObject(to);
		touch(start, MotionEvent.ACTION_DOWN, start.layoutParams.width / 2, start.layoutParams.height / 2);
		// The up point is in the start view's frame: the end's centre minus the start's margins.
		// For example, a start at left 100 and an end at left 400 and width 80 give x = 400 + 40 -
		// 100 = 340.
		touch(start, MotionEvent.ACTION_UP, end.layoutParams.leftMargin + end.layoutParams.width / 2 - start.layoutParams.leftMargin,
				end.layoutParams.topMargin + end.layoutParams.height / 2 - start.layoutParams.topMargin);
	}

	private Element result() {
		synchronized (server.data) {
			List<Element> results = server.elements("ExamResult");
			// The latest result, or null if there is none.
			return results.isEmpty() ? null : results.get(results.size() - 1);
		}
	}

	@Test
	public void aGroupExamIsTakenOnceLoggedInThenScoredUploadedAndRevised() throws Exception {
		// The server keeps results from earlier tests, so the test waits for one more than it had.
		int results = server.elements("ExamResult").size();
		openExam("TestTime=\"10\" UploadPlatform=\"1\"");
		// the time waits for the login
		LoginView login = Main.controller.loginViewForExam;
		assertTrue(login.isShown());
		// TestTime 10 is shown as "10:00" while the login is still pending.
		assertTrue(Screens.texts(main.get()).contains("10:00"));
		login.getAccountEditText().setText(LaunchFixture.ACCOUNT);
		login.getPasswordEditText().setText(LaunchFixture.PASSWORD);
		LaunchFixture.tap(login, "OK");
		BookcaseTest.await(() -> GlobalSetting.isLogIn);
		assertFalse(login.isShown());

		connect("cat", "meow");
		connect("dog", "woof");
		// A wrong line from red loses Colours and keeps Animal sounds: 10 of 15. The lost group is
		// listed with page 11.
		connect("red", "woof");
		// the toolbar's exam-result button sends it
		SampleBook.tap(47);

		BookcaseTest.await(() -> server.elements("ExamResult").size() > results);
		Element result = result();
		assertEquals(LaunchFixture.ACCOUNT, result.getAttribute("LoginID"));
		assertEquals(Main.controller.Identifier, result.getAttribute("BookID"));
		assertEquals("10", result.getAttribute("Score"));
		assertEquals("15", result.getAttribute("TotalScore"));
		assertEquals("11:Colours", result.getAttribute("WrongGroups"));
		// the revise view: the score, and the group not earned with its page
		assertTrue(GroupExamHandle.isExamReviseMode());
		List<String> texts = Screens.texts(main.get());
		assertTrue(texts.toString(), texts.contains("10") && texts.contains("/15") && texts.contains("P11. Colours"));
		assertFalse(texts.contains("P11. Animal sounds"));
		// the lines drawn stay marked right or wrong on the page
		assertTrue(examPage().getInteractionObject("cat-meow").getCorrect());
		assertFalse(examPage().getInteractionObject("red").getCorrect());
	}

	@Test
	public void aGroupEarnsItsPointsWhenAllItsLinesAreRightAndNoWrongOneStands() throws Exception {
		openExam("");
		assertEquals(15, GroupExamHandle.getTotalScore());
		connect("cat", "meow");
		// Only one of the group's two lines is drawn, so no points yet.
		assertEquals(0, GroupExamHandle.getCurrentScore());
		connect("dog", "woof");
		assertEquals(10, GroupExamHandle.getCurrentScore());
		connect("red", "apple");
		assertEquals(15, GroupExamHandle.getCurrentScore());
		// a wrong line, drawn again to take it back
		connect("red", "woof");
		// A wrong line takes away the Colours group's 5 points, even though red-apple still
		// stands.
		assertEquals(10, GroupExamHandle.getCurrentScore());
		// Drawing the same line again removes it.
		connect("red", "woof");
		assertEquals(15, GroupExamHandle.getCurrentScore());
		// a right line drawn again is taken back too
		connect("cat", "meow");
		// Removing cat-meow loses Animal sounds: 15 - 10 = 5.
		assertEquals(5, GroupExamHandle.getCurrentScore());
	}

	@Test
	public void whenTheTimeIsUpTheExamEndsAndLaterLinesDoNotCount() throws Exception {
		openExam("TestTime=\"1\"");
		assertTrue(Screens.texts(main.get()).toString(), Screens.texts(main.get()).contains("01:00"));
		connect("red", "apple");
		// TestTime is in minutes: 1 means 60000 ms, as checked below. Idling 60 seconds runs the
		// countdown out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(GroupExamHandle.isExamReviseMode());
		List<String> texts = Screens.texts(main.get());
		assertTrue(texts.toString(), texts.contains("測驗時間: 01:00") && texts.contains("5") && texts.contains("/15"));
		assertTrue(texts.contains("P11. Animal sounds"));

		connect("cat", "meow");
		connect("dog", "woof");
		// Lines drawn after the time is up do not change the score.
		assertEquals(5, GroupExamHandle.getCurrentScore());
		assertEquals(60000, GroupExamHandle.getTestTime());
	}
}
