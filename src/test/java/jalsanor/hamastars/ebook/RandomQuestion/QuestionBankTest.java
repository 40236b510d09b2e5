package jalsanor.hamastars.ebook.RandomQuestion;

import static norlemex.clibrary.LaunchFixture.tap;
import static norlemex.clibrary.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.TempLoadingAcitvity;
import jalsanor.hamastars.ebook.Interface.InteractionObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.Record.RecordData;
import jalsanor.hamastars.ebook.Record.RecordOperation;
import jalsanor.hamastars.ebook.bookcaseView.OpenBookOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * The question bank of src/test/resources/book/QuestionBank, opened as the bookcase opens it
 * (OpenBookOperation starts RandomQuestionMain) on a landscape tablet, and its jobs as a user
 * reaches them from its menu; the quizzes open in Main (SampleBook.start).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class QuestionBankTest {
	/** The questions of the bank, 1 to 5. */
	private static final String[] QUESTIONS = { "紅燈亮時應該如何？", "過馬路要走哪裡？", "騎機車要戴什麼？", "黃燈代表什麼？", "開車時可以用手機嗎？" };
	private File book;

	/** Puts the bank in the library's default category, index.xml and QuestionBase.xml under their packaged names. */
	@Before
	public void install() throws Exception {
		// Reset puts CHT back after every test.
		GlobalSetting.Lang = "ENG";
		book = SampleBook.install("QuestionBank");
	}

	/** The bank's records and a quiz's switches are statics: none is left for the next test. */
	@After
	public void reset() {
		GlobalSetting.Lang = "CHT";
		Config.opRecordShowWrongQuestion = false;
		Config.examinesRecord = false;
		Config.isLeaderExam = false;
		GlobalSetting.isRandomQuestion = false;
		GlobalSetting.defaultLanguage = GlobalSetting.DefaultLanguage.tw;
		LocalRecordOperation.QuestionBaseDictionary = null;
		LocalRecordOperation.secondLanguageQuestionBaseDictionary = null;
		LocalRecordOperation.questionList = null;
	}

	/** The question bank opened from the bookcase, on its language page. */
	private RandomQuestionMain openBankPage() throws Exception {
		// startBook only starts an intent. The menu activity is built from that intent, after
		// checking that it names RandomQuestionMain.
		Context context = RuntimeEnvironment.getApplication();
		OpenBookOperation.getSelf().startBook(context, book.getPath(), null);
		return Robolectric.buildActivity(RandomQuestionMain.class, started(context, RandomQuestionMain.class)).setup().get();
	}

	/** The question bank's menu, in the question base's own language (Chinese) chosen on the language page. */
	private RandomQuestionMain openBank() throws Exception {
		RandomQuestionMain menu = openBankPage();
		((ViewGroup) menu.switchLanguagePagebuttonLinear).getChildAt(0).performClick();
		return menu;
	}

	/**
	 * getNextStartedActivity takes the intent off the queue, so each call sees the next one. With
	 * none started it is null and getComponent throws.
	 */
	private static Intent started(Context context, Class<?> activity) {
		Intent intent = shadowOf((android.content.ContextWrapper) context).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static View decor(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The quiz the menu (or the loading screen) started, once Main shows it. */
	private static Main quiz(Activity starter) throws Exception {
		// The extras the starter put on the Main intent choose the quiz that Main builds.
		return SampleBook.start(started(starter, Main.class).getExtras()).get();
	}

	/** The learning test of all the questions. */
	private static Main learningTest(RandomQuestionMain menu) throws Exception {
		// The taps have to come in this order: the kind of test, the question set, then Start.
		tap(decor(menu), "Practice test");
		tap(decor(menu), "All questions");
		tap(decor(menu), "Start");
		return quiz(menu);
	}

	/** The questions (Identifiers) of the quiz's pages, page by page. */
	@SuppressWarnings("unchecked")
	private static List<List<String>> questions() {
		List<List<String>> pages = new ArrayList<>();
		// One list per page, in page order. A page with no questions gives an empty list.
		for (GeneralProcedureSlice page : Main.controller.ProcedureSliceList) {
			List<String> questions = new ArrayList<>();
			for (Object group : page.interactionObjectGroupList) {
				questions.add(((HashMap<String, Object>) group).get("Identifier").toString());
			}
			pages.add(questions);
		}
		return pages;
	}

	/** Taps a choice on the page shown: Identifier = question Identifier + choice Identifier. */
	private static void choose(String choice) {
		// Only the page shown is searched; "12" means question 1, choice 2. A choice that is not
		// on the page fails with its Identifier.
		for (InteractionObject object : Main.controller.currentProcedureSlice().interactionObjectList) {
			if (object.getIdentifier().equals(choice)) {
				((View) object).performClick();
				return;
			}
		}
		throw new AssertionError(choice);
	}

	private String read(String name) throws Exception {
		// Read as UTF-8, the encoding these files are written in here.
		return new String(Files.readAllBytes(new File(book, name).toPath()), StandardCharsets.UTF_8);
	}

	private static void back(Activity activity) {
		// Only the down event is sent; the back key is acted on at the down.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void theMenuOpensItsPagesInTheLanguageChosen() throws Exception {
		Files.write(new File(book, "History.xml").toPath(), ("<QuizHistory><Quiz Date=\"2024/03/05\" Type=\"\u7df4\u7fd2\" Time=\"05:12\" Score=\"80\"/>"
				+ "<Quiz Date=\"2024/03/06\" Type=\"\u6a21\u64ec\" Time=\"09:40\" Score=\"65\"/></QuizHistory>").getBytes(StandardCharsets.UTF_8));
		RandomQuestionMain menu = openBankPage();
		// the first opening writes a record for every question
		assertTrue(read("LocalRQRecord.xml").contains("<Question Identifier=\"5\" Favorite=\"0\" WrongCount=\"0\" />"));
		// with several languages the bank opens on the language page: English
		assertEquals(6, RandomQuestionMain.viewFlipper.getDisplayedChild());
		assertTrue(texts(menu).contains("Choose a language"));
		((ViewGroup) menu.switchLanguagePagebuttonLinear).getChildAt(4).performClick();
		assertEquals(0, RandomQuestionMain.viewFlipper.getDisplayedChild());
		assertEquals(GlobalSetting.DefaultLanguage.en, GlobalSetting.defaultLanguage);
		assertTrue(texts(menu).containsAll(Arrays.asList("Road safety", "Practice test", "Mock exam", "My favourites", "My records", "Often wrong")));

		tap(decor(menu), "Practice test");
		assertEquals(1, RandomQuestionMain.viewFlipper.getDisplayedChild());
		assertTrue(texts(menu).contains("Five road safety questions"));
		menu.page2.backToMainPageButton.performClick();
		tap(decor(menu), "My records");
		assertEquals(3, RandomQuestionMain.viewFlipper.getDisplayedChild());
		// the latest quiz first: a mock exam, then a learning test
		List<String> shown = texts(menu);
		int latest = shown.indexOf("2024/03/06");
		// Each quiz shows as date, type, score and time, with a Score of 65 shown as 65.0.
		assertEquals(Arrays.asList("2024/03/06", "Mock", "65.0", "09:40", "2024/03/05", "Learn", "80.0", "05:12"), shown.subList(latest, latest + 8));
		menu.historyScorePage.backToMainPageButton.performClick();

		// back to the question base's own language, Chinese
		tap(decor(menu), "Change language");
		assertEquals(6, RandomQuestionMain.viewFlipper.getDisplayedChild());
		((ViewGroup) menu.switchLanguagePagebuttonLinear).getChildAt(0).performClick();
		assertEquals(0, RandomQuestionMain.viewFlipper.getDisplayedChild());
		assertTrue(texts(menu).contains("交通安全題庫"));
		assertFalse(texts(menu).contains("Road safety"));
	}

	@Test
	public void aLearningTestShowsTheQuestionsChosenOnQuizPages() throws Exception {
		Main main = learningTest(openBank());
		// On this landscape screen all five questions of the learning test fit on the first page.
		assertEquals(5, questions().get(0).size());
		assertTrue(texts(main).containsAll(Arrays.asList(QUESTIONS[0], "(1)加速通過 (2)停車等候 ", "Send", "Reset")));
	}

	@Test
	public void theSimulatedExamTakesTheBanksNumberOfQuestionsAtEveryOpening() throws Exception {
		// The first opening writes LocalRQRecord.xml, and the second one reads it.
		openBank();
		// opened again: its record file is there
		RandomQuestionMain menu = openBank();
		tap(decor(menu), "Mock exam");
		assertEquals(5, RandomQuestionMain.viewFlipper.getDisplayedChild());
		tap(decor(menu), "Start");
		// Start goes through the loading screen, which starts Main later. peekNextStartedActivity
		// leaves the intent queued so that quiz(loading) can still take it. It is polled up to 500
		// times at 10 ms.
		TempLoadingAcitvity loading = Robolectric.buildActivity(TempLoadingAcitvity.class, started(menu, TempLoadingAcitvity.class)).setup().get();
		Intent exam = null;
		for (int wait = 0; exam == null && wait < 500; wait++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			exam = shadowOf(loading).peekNextStartedActivity();
		}
		assertEquals("\u6a21\u64ec", exam.getStringExtra("Type"));
		quiz(loading);
		// The mock exam holds 3 questions, not the 5 of the learning test.
		assertEquals(3, questions().get(0).size());
	}

	@Test
	public void aQuizSentIsScoredAndRecorded() throws Exception {
		RandomQuestionMain menu = openBank();
		Main main = learningTest(menu);
		// answers reset are forgotten
		choose("11");
		tap(decor(main), "Reset");
		// 1 right, 2 wrong, 3 not answered, 4 right, 5 wrong: 2 x 20 points
		choose("12");
		choose("22");
		choose("41");
		choose("51");
		tap(decor(main), "Send");
		assertTrue(read("History.xml").matches("<QuizHistory><Quiz Date=\"\\d{4}/\\d\\d/\\d\\d\" Type=\".+\" Time=\"\\d\\d:\\d\\d\" Score=\"40.0\" /></QuizHistory>"));
		String records = read("LocalRQRecord.xml");
		// Each pair is "question wrongCount": the count goes up by one for a question answered
		// wrong or left unanswered, and not for a right one.
		for (String question : new String[] { "1 0", "2 1", "3 1", "4 0", "5 1" }) {
			String[] count = question.split(" ");
			assertTrue(records, records.contains("Identifier=\"" + count[0] + "\" Favorite=\"0\" WrongCount=\"" + count[1] + "\""));
		}
		assertTrue(Main.controller.wrongQuestionView.isShown());

		// back in the menu, its records show the quiz
		menu.page2.backToMainPageButton.performClick();
		tap(decor(menu), "My records");
		assertTrue(texts(menu).containsAll(Arrays.asList("\u7df4\u7fd2", "40.0")));
	}

	/** A bank of true/false questions only keeps no question records: Send still scores it, writes its history and lists its wrong answers. */
	@Test
	public void aTrueFalseBanksQuizIsSentAndItsWrongAnswersListed() throws Exception {
		// This bank replaces the one installed before the test.
		book = SampleBook.install("TrueFalseBank");
		Main main = learningTest(openBank());
		// 1 right (O), 2 not answered, 3 wrong (X): 30 points; the favourite button changes nothing
		choose("1");
		choose("3e");
		// Toolbar button 4 is the favourite button.
		SampleBook.tap(4);
		tap(decor(main), "Send");
		assertTrue(read("History.xml").contains("Score=\"30.0\""));
		// The rows after the list's title are question 3, answered wrong, and question 2,
		// unanswered.
		List<String> rows = texts(main).subList(texts(main).indexOf(Config.StringsDic.get("QuizTW")) + 1, texts(main).size());
		assertEquals(2, rows.size());
		assertTrue(rows.containsAll(Arrays.asList(Main.controller.serialNumList.get("3") + ". 行人要走斑馬線。", Main.controller.serialNumList.get("2") + ". 黃燈時可以加速通過。")));
	}

	@Test
	public void favouritesAreAddedRemovedListedAndKeptWhenTheBankIsLeft() throws Exception {
		RandomQuestionMain menu = openBank();
		// what the reader's favourite buttons call for the question shown
		menu.localRecordOperation.saveMyFavoriteQuestionByID("4");
		menu.localRecordOperation.saveMyFavoriteQuestionByID("2");
		menu.localRecordOperation.saveMyFavoriteQuestionByID("5");
		menu.localRecordOperation.removeMyFavoriteQuestionByID("2");
		tap(decor(menu), "My favourites");
		assertEquals(2, RandomQuestionMain.viewFlipper.getDisplayedChild());
		List<String> shown = texts(menu);
		// the latest added first
		int latest = shown.indexOf(QUESTIONS[4]);
		assertEquals(Arrays.asList("1", QUESTIONS[4], "2", QUESTIONS[3]), shown.subList(latest - 1, latest + 3));
		assertFalse(shown.contains(QUESTIONS[1]));

		tap(decor(menu), QUESTIONS[3]);
		Intent favourite = started(menu, Main.class);
		assertEquals(1, favourite.getIntExtra("MyFavoritePage", -1));
		assertEquals("-2", favourite.getStringExtra("RandomQuestionNumber"));
		// leaving the bank writes them
		back(menu);
		String records = read("LocalRQRecord.xml");
		// FavoriteMax stays at 3 after a removal. Each favourite keeps the number it was added
		// under: 4 is 1, 5 is 3, and 2, taken out, is 0.
		assertTrue(records.startsWith("<Questions FavoriteMax=\"3\">"));
		assertTrue(records.contains("<Question Identifier=\"2\" Favorite=\"0\"") && records.contains("<Question Identifier=\"4\" Favorite=\"1\"")
				&& records.contains("<Question Identifier=\"5\" Favorite=\"3\""));
		// and a paged book opened next shows its own pages, no quiz
		int pages = SampleBook.open(menu).size();
		SampleBook.start(null);
		assertEquals(pages, Main.controller.ProcedureSliceList.size());
	}

	/** A finger on a later row's choice answers it: nothing of the page is over the choices. */
	@Test
	public void aTouchOnALaterRowsChoiceAnswersIt() throws Exception {
		learningTest(openBank());
		GeneralProcedureSlice page = Main.controller.currentProcedureSlice();
		// the choice lowest on the page, of its last row
		View last = null;
		for (InteractionObject object : page.interactionObjectList) {
			// The choice with the greatest y, which is lowest on the page.
			if (last == null || ((View) object).getY() > last.getY()) {
				last = (View) object;
			}
		}
		long now = SystemClock.uptimeMillis();
		// DOWN then UP at the choice's centre, sent to the section so the touch reaches the choice
		// only through the section's own routing.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			page.motherboard.section.dispatchTouchEvent(MotionEvent.obtain(now, now, action, last.getX() + last.getWidth() / 2f, last.getY() + last.getHeight() / 2f, 0));
		}
		ShadowLooper.idleMainLooper();
		assertTrue(page.recordDictionary.containsKey(((InteractionObject) last).getIdentifier()));
	}

	/** The toolbar's favourite button keeps the question shown (the first of its page) a favourite, in the bank's record at once. */
	@Test
	public void theFavouriteButtonKeepsTheQuestionShownAFavourite() throws Exception {
		learningTest(openBank());
		String question = tapFavourite();
		assertEquals("1", favourite(question));
		assertTrue(read("LocalRQRecord.xml").contains("<Question Identifier=\"" + question + "\" Favorite=\"1\""));
	}

	/** In a quiz of the favourites the same button takes the question shown out of them. */
	@Test
	public void inAQuizOfTheFavouritesTheButtonTakesTheQuestionShownOutOfThem() throws Exception {
		RandomQuestionMain menu = openBank();
		for (int question = 1; question <= 5; question++) {
			menu.localRecordOperation.saveMyFavoriteQuestionByID(String.valueOf(question));
		}
		tap(decor(menu), "My favourites");
		tap(decor(menu), QUESTIONS[3]);
		quiz(menu);
		assertEquals("0", favourite(tapFavourite()));
	}

	/** With the leader-exam flag the record button is "Finish test": it sends the quiz. */
	@Test
	public void aLeaderExamsFinishButtonSendsTheQuiz() throws Exception {
		learningTest(openBank());
		Config.isLeaderExam = true;
		// The toolbar is rebuilt so that it reads the flag just set; button 11 is then Finish
		// test.
		Main.controller.toolBarController.initialToolBar();
		SampleBook.tap(11);
		// Nothing was answered, so the score is 0.0.
		assertTrue(read("History.xml").contains("Score=\"0.0\""));
		assertTrue(Main.controller.wrongQuestionView.isShown());
	}

	/** A tap on the toolbar's favourite button; the question shown then (the first of its page). */
	private static String tapFavourite() {
		// The page shown and its first question.
		String shown = questions().get(Main.controller.CurrentSlice).get(0);
		SampleBook.tap(4);
		return shown;
	}

	/** The Favorite of the question in the bank's records (its order among the favourites, 0 when none). */
	@SuppressWarnings("unchecked")
	private static String favourite(String question) {
		for (Object record : LocalRecordOperation.questionList) {
			if (((HashMap<String, Object>) record).get("Identifier").equals(question)) {
				return ((HashMap<String, Object>) record).get("Favorite").toString();
			}
		}
		throw new AssertionError(question);
	}

	@Test
	public void theMostOftenWrongQuestionsAreRankedByTheirWrongCounts() throws Exception {
		// a bank opened before, with the wrong counts of its earlier quizzes
		Files.write(new File(book, "LocalRQRecord.xml").toPath(), ("<Questions FavoriteMax=\"0\">" + record(1, 0) + record(2, 3) + record(3, 1)
				+ record(4, 5) + record(5, 0) + "</Questions>").getBytes(StandardCharsets.UTF_8));
		RandomQuestionMain menu = openBank();
		tap(decor(menu), "Often wrong");
		assertEquals(4, RandomQuestionMain.viewFlipper.getDisplayedChild());
		List<String> shown = texts(menu);
		int first = shown.indexOf(QUESTIONS[3]);
		// Rows read rank, question, count: question 4 first with 5, then 2 with 3, then 3 with 1.
		// Questions never missed are left out.
		assertEquals(Arrays.asList("1", QUESTIONS[3], "5", "2", QUESTIONS[1], "3", "3", QUESTIONS[2], "1"), shown.subList(first - 1, shown.size()));

		tap(decor(menu), QUESTIONS[1]);
		Intent mostError = started(menu, Main.class);
		// Question 2's row gives its page, a count of 3 and rank 2.
		assertEquals(1, mostError.getIntExtra("MostErrorPage", -1));
		assertEquals("3", mostError.getStringExtra("MostErrorCount"));
		assertEquals("2", mostError.getStringExtra("Rank"));
		assertEquals("-3", mostError.getStringExtra("RandomQuestionNumber"));
	}

	private static String record(int question, int wrongCount) {
		return "<Question Identifier=\"" + question + "\" Favorite=\"0\" WrongCount=\"" + wrongCount + "\"/>";
	}

	/** With English chosen, the language button turns the quiz to it: the wrong answers of the quiz sent are listed under English titles. */
	@Test
	public void theLanguageButtonTurnsTheQuizToTheSecondLanguage() throws Exception {
		RandomQuestionMain menu = openBankPage();
		((ViewGroup) menu.switchLanguagePagebuttonLinear).getChildAt(4).performClick();
		Main quiz = learningTest(menu);
		// Button 28 is the language button. The quiz then jumps to the last page, where Send is.
		SampleBook.tap(28);
		Main.controller.jumpPage(Main.controller.ProcedureSliceList.size() - 1);
		tap(decor(quiz), "Send");
		assertTrue(texts(quiz).contains(Config.StringsDic.get("QuizEN")));
	}

	/** Without a second language the language button leaves the list of the quiz sent in the bank's own texts. */
	@Test
	public void withoutASecondLanguageTheWrongAnswersAreListedInTheBanksTexts() throws Exception {
		Main quiz = learningTest(openBank());
		// With Chinese chosen there is no second language, so the rows keep the bank's own texts.
		SampleBook.tap(28);
		Main.controller.jumpPage(Main.controller.ProcedureSliceList.size() - 1);
		tap(decor(quiz), "Send");
		assertTrue(texts(quiz).contains(Main.controller.serialNumList.get("1") + ". " + QUESTIONS[0]));
	}

	/** On a phone a page holds two questions: a wrong answer's row turns to its page. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w320dp-h470dp-port-mdpi")
	public void aWrongAnswerOfTheListTurnsToItsPage() throws Exception {
		Main main = learningTest(openBank());
		List<List<String>> pages = questions();
		int last = pages.size() - 1;
		// Pages after the last question may be empty. The last page that holds a question is the
		// one the row has to reach.
		while (pages.get(last).isEmpty()) {
			last--;
		}
		// More than one page, so turning to it is a real move.
		assertTrue(last > 0);
		// the send button ends the last page
		Main.controller.jumpPage(pages.size() - 1);
		tap(decor(main), "Send");
		// Back to page 0, so the row's tap has to turn the page.
		Main.controller.jumpPage(0);
		// nothing answered: all five are wrong, each row its number and question
		String question = pages.get(last).get(0);
		// under the list's titles in the language chosen
		List<String> rows = texts(main).subList(texts(main).indexOf(Config.StringsDic.get("QuizTW")) + 1, texts(main).size());
		assertEquals(5, rows.size());
		// QUESTIONS is 0-based, so Identifier n is QUESTIONS[n - 1].
		String row = Main.controller.serialNumList.get(question) + ". " + QUESTIONS[Integer.parseInt(question) - 1];
		assertTrue(rows.contains(row));
		tap(decor(main), row);
		assertEquals(last, Main.controller.CurrentSlice);
	}

	/** Scoring rules, on the pages of a quiz of all the questions built as Main builds them. */
	@Test
	@SuppressWarnings("unchecked")
	public void aQuestionScoresItsPointsOnlyWithItsRightChoiceAloneChosen() throws Exception {
		openBank();
		HashMap<String, Object> bank = LocalRecordOperation.QuestionBaseDictionary;
		// Index 4 is question 5.
		List<HashMap<String, Object>> single = (List<HashMap<String, Object>>) ((HashMap<String, Object>) bank.get("singleChoiceDictionary")).get("singleChoiceList");
		// a question's own Point counts instead of its section's
		single.get(4).put("Point", "30");
		// Main numbers the questions for the wrong-answer list
		Config.opRecordShowWrongQuestion = true;
		RandomQuestionBook quiz = new RandomQuestionBook(RuntimeEnvironment.getApplication());
		quiz.setRandomQuestionNumber(5);
		quiz.initial(bank);
		List<GeneralProcedureSlice> pages = quiz.getProcedureSliceList();
		// 1 right, 2 right and wrong, 3 wrong, 4 none, 5 right
		for (String choice : new String[] { "12", "21", "22", "31", "52" }) {
			RecordData answer = new RecordData();
			answer.InputAns = "Selected";
			pages.get(0).recordDictionary.put(choice, answer);
		}
		RecordOperation record = new RecordOperation(RuntimeEnvironment.getApplication());
		List<RecordOperation.WrongData> wrong = record.score(pages, quiz.getSerialNumList());
		// 20 for question 1 and 30 for question 5 make 50. Question 2 scores nothing, because a
		// wrong choice was chosen along with its right one.
		assertEquals(50, record.quizScore, 0);
		List<String> missed = new ArrayList<>();
		for (RecordOperation.WrongData data : wrong) {
			assertEquals(0, data.page);
			assertEquals(quiz.getSerialNumList().get(data.Identifier).intValue(), data.serialNum);
			missed.add(data.Identifier);
		}
		// Sorted, since the order of the wrong list is not checked.
		missed.sort(null);
		assertEquals(Arrays.asList("2", "3", "4"), missed);
	}

	/** A bank of true/false and single-choice questions: a quiz of all of them holds each once. */
	@Test
	public void aQuizOfAMixedBankHoldsAllItsQuestions() throws Exception {
		openBank();
		HashMap<String, Object> bank = LocalRecordOperation.QuestionBaseDictionary;
		List<HashMap<String, Object>> trueFalse = new ArrayList<>();
		for (String question : new String[] { "6", "7" }) {
			trueFalse.add(new HashMap<>(Map.of("Identifier", question, "Description", "Question " + question, "Answer", "Correct")));
		}
		bank.put("trueFalseDictionary", new HashMap<>(Map.of("trueFalseList", trueFalse)));
		RandomQuestionBook quiz = new RandomQuestionBook(RuntimeEnvironment.getApplication());
		// 5 single-choice questions plus 2 true/false.
		quiz.setRandomQuestionNumber(7);
		quiz.initial(bank);
		assertEquals(7, quiz.getOrderedQuestionList().size());
	}

	/** The list keeps at most 20 questions, the most missed first, ranked 1 to 20. */
	@Test
	@SuppressWarnings("unchecked")
	public void theMostOftenWrongListRanksTheTwentyMostMissed() throws Exception {
		RandomQuestionMain menu = openBank();
		// a bank of 25 questions, question n missed 7n mod 25 times: each count from 0 to 24 once
		List<Object> questions = new ArrayList<>();
		LocalRecordOperation.questionList.clear();
		for (int n = 1; n <= 25; n++) {
			HashMap<String, Object> question = new HashMap<>();
			question.put("Description", "Question " + n);
			questions.add(question);
			// 7 and 25 share no factor, so n maps to 7n mod 25 with every count met once: n = 1
			// gives 7, n = 7 gives 24, n = 25 gives 0.
			LocalRecordOperation.questionList.add(recordOf(n, 7 * n % 25));
		}
		((HashMap<String, Object>) LocalRecordOperation.QuestionBaseDictionary.get("singleChoiceDictionary")).put("singleChoiceList", questions);
		tap(decor(menu), "Often wrong");
		List<String> ranked = new ArrayList<>();
		// Rank r holds count 25 - r, so rank 1 has count 24 and rank 20 has count 5. Counts 0 to 4
		// fall outside the 20. Entries read "n;count;rank".
		for (int rank = 1; rank <= 20; rank++) {
			for (int n = 1; n <= 25; n++) {
				if (7 * n % 25 == 25 - rank) {
					ranked.add(n + ";" + (25 - rank) + ";" + rank);
				}
			}
		}
		assertEquals(ranked, MostOftenErrorPage.MostOftenErrorIdentifierList);
	}

	/**
	 * The map form of record(), as questionList holds it.
	 */
	private static HashMap<String, Object> recordOf(int question, int wrongCount) {
		HashMap<String, Object> record = new HashMap<>();
		record.put("Identifier", String.valueOf(question));
		record.put("Favorite", "0");
		record.put("WrongCount", String.valueOf(wrongCount));
		return record;
	}
}
