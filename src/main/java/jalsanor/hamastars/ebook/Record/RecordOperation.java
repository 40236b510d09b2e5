package jalsanor.hamastars.ebook.Record;

import android.content.Context;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import jalsanor.hamastars.ebook.Controller;
import jalsanor.hamastars.ebook.Interface.InteractionObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.RandomQuestion.LocalRecordOperation;

/**
 * The operation record of an open book, and the scoring of a question-bank quiz. The quiz pages
 * (RandomQuestionBook) hold one group per question: its Identifier, Point and the choices of its
 * groupList; the right choice is the page's touch rectangle, the others its limited ranges. A
 * choice tapped while answers are recorded is "Selected" in the page's recordDictionary.
 */
public class RecordOperation {

	/**
	 * One wrongly answered question: Identifier is the 1-based question number as text, page the
	 * 0-based page, serialNum the number shown for it.
	 */
	public static class WrongData {
		public String Identifier;
		public int page;
		public int serialNum;
	}

	/** The header of the record: who, which file, when it was opened and closed. */
	private HashMap<String, String> jalsaNorDic;
	private final Context context;
	/** The score of the quiz last scored: the Points of the questions answered right. */
	public double quizScore;

	public RecordOperation(Context context) {
		this.context = context;
	}

	/** A new record with an empty header. */
	public void initial() {
		// setJalsaNorDic writes into this map, so initial must run before it.
		jalsaNorDic = new HashMap<String, String>();
	}

	/**
	 * A later call replaces every key's value.
	 */
	public void setJalsaNorDic(String UserID, String s2, String FileName, String OpenTime, String CloseTime,
			String MultiLanguage, String Version, String PrintTime) {
		jalsaNorDic.put("UserID", UserID);
		jalsaNorDic.put("UserName", s2);
		jalsaNorDic.put("FileName", FileName);
		jalsaNorDic.put("OpenTime", OpenTime);
		jalsaNorDic.put("CloseTime", CloseTime);
		jalsaNorDic.put("MultiLanguage", MultiLanguage);
		jalsaNorDic.put("Version", Version);
		jalsaNorDic.put("PrintTime", PrintTime);
	}

	/**
	 * Scores the questions of these pages into quizScore and returns those not answered right. A
	 * question is right when its right choice is selected and no other; a wrong choice selected,
	 * or none, earns nothing. serialNumList gives the number each question shows.
	 */
	@SuppressWarnings("unchecked")
	public List<WrongData> score(List<GeneralProcedureSlice> pages, HashMap<String, Integer> serialNumList) {
		// Reset, so that scoring again does not add to the last score.
		quizScore = 0;
		List<WrongData> wrongDataList = new ArrayList<WrongData>();
		for (int page = 0; page < pages.size(); page++) {
			GeneralProcedureSlice slice = pages.get(page);
			HashSet<String> rightChoices = new HashSet<String>();
			for (HashMap<String, Object> object : slice.interactionObjectDictionaryArray) {
				// The right choice is recognised only by the end of its formatter's class name.
				if (object.get("FormatterType").toString().endsWith(".InteractiveTouchRectangleObjectFormatter")) {
					rightChoices.add(object.get("Identifier").toString());
				}
			}
			for (Object group : slice.interactionObjectGroupList) {
				HashMap<String, Object> question = (HashMap<String, Object>) group;
				// With right 1 and wrong 0 the question earns its Point. Right 1 with wrong 1, or
				// right 0, earns nothing and lists the question as wrong.
				int right = 0, wrong = 0;
				for (HashMap<String, Object> choice : (List<HashMap<String, Object>>) question.get("groupList")) {
					// A choice never tapped has no record and counts as not selected.
					RecordData answer = slice.recordDictionary.get(choice.get("Identifier").toString());
					if (answer != null && "Selected".equals(answer.InputAns)) {
						if (rightChoices.contains(choice.get("Identifier").toString())) {
							right++;
						} else {
							wrong++;
						}
					}
				}
				if (right > 0 && wrong == 0) {
					// Point is read as a double, so "2.5" adds 2.5. A Point that is not a number
					// throws.
					quizScore += Double.parseDouble(question.get("Point").toString());
				} else {
					WrongData wrongData = new WrongData();
					wrongData.Identifier = question.get("Identifier").toString();
					wrongData.page = page;
					// Every question's Identifier must be a key of serialNumList; the value is
					// unboxed to an int.
					wrongData.serialNum = serialNumList.get(wrongData.Identifier);
					wrongDataList.add(wrongData);
				}
			}
		}
		return wrongDataList;
	}

	/**
	 * The quiz's send button: scores the quiz Main shows, counts each question not answered right
	 * once more in its WrongCount, adds the quiz to the score history (date, the quiz type Main was
	 * given, minutes and seconds since the quiz opened, score), writes LocalRQRecord.xml and
	 * History.xml, and shows the wrong answers.
	 */
	@SuppressWarnings("unchecked")
	public void sendRandomQuestion() {
		Controller controller = Main.controller;
		List<WrongData> wrongDataList = score(controller.ProcedureSliceList, controller.serialNumList);
		for (WrongData wrongData : wrongDataList) {
			// a bank without single-choice questions has no record list (LocalRQRecord.xml stays empty)
			for (Object record : controller.questionList == null ? new ArrayList<Object>() : controller.questionList) {
				HashMap<String, Object> question = (HashMap<String, Object>) record;
				if (question.get("Identifier").equals(wrongData.Identifier)) {
					// WrongCount is kept as text: "3" becomes "4".
					question.put("WrongCount", String.valueOf(Integer.parseInt(question.get("WrongCount").toString()) + 1));
				}
			}
		}
		LocalRecordOperation records = new LocalRecordOperation(context);
		// The whole list is written back with the raised counts before the history is read and
		// extended.
		records.saveXML(controller.questionList, records.filePath);
		records.parseHistoryXML();
		List<Object> history = records.getHistoryList() == null ? new ArrayList<Object>() : records.getHistoryList();
		// Seconds since Main.startBookTime. For example, 125 s gives "02:05"; minutes do not roll
		// into hours, so 3725 s gives "62:05".
		long seconds = (System.currentTimeMillis() - Main.startBookTime) / 1000;
		HashMap<String, Object> quiz = new HashMap<String, Object>();
		quiz.put("Date", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		quiz.put("Type", controller.randomQuestionV2Type);
		quiz.put("Time", String.format("%02d:%02d", seconds / 60, seconds % 60));
		// Stored as the double's text: 80 points are saved as "80.0".
		quiz.put("Score", String.valueOf(quizScore));
		history.add(quiz);
		records.saveToHistoryXMLbyList(history);

		// The window is built once and added to the layout once; later quizzes reuse it.
		if (controller.wrongQuestionView == null) {
			// the window reaches itself through the controller while it builds
			controller.wrongQuestionView = new WrongQuestionView(context);
			controller.wrongQuestionView.initial(Config.ScreenWidth, Config.ScreenHeight);
			Main.mainLayout.addView(controller.wrongQuestionView);
		}
		controller.wrongQuestionView.updateResultSection(wrongDataList);
		controller.wrongQuestionView.setVisibility(View.VISIBLE);
		// Brought to the front so it covers the quiz pages.
		controller.wrongQuestionView.bringToFront();
	}

	/** The quiz's reset button: every answer of the quiz is forgotten and the pages built show none. */
	public void resetRandomQuestion() {
		for (GeneralProcedureSlice slice : Main.controller.ProcedureSliceList) {
			slice.recordDictionary.clear();
			// Pages not built yet have no objects to reset; their records are already cleared for
			// when they are built.
			if (slice.isLoaded) {
				for (InteractionObject object : slice.interactionObjectList) {
					object.setAnswered(false);
					object.hideCorrectIcon();
				}
			}
		}
	}
}
