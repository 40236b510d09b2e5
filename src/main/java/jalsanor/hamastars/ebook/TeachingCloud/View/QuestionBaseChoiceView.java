/*
 * White full-screen teacher panel that lists the book's question bank. show clears the list and
 * asks the service for the exam list. The handler then fills a scroll area with one black title
 * row per exam, each followed by a blue row per question that names its type. Tapping a question
 * row asks the class that question through the reader's teaching cloud controller, and the panel
 * stays open. setSize reads the bar height of the answer-state view, so that view must already
 * have been built.
 */
package jalsanor.hamastars.ebook.TeachingCloud.View;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import jalsanor.hamastars.R;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.TeachingCloud.Controller.TeachingCloudController;
import jalsanor.hamastars.ebook.TeachingCloud.Loader.ExamListParser;
import jalsanor.hamastars.ebook.TeachingCloud.WebService.Qaservice;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.QuestionType;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Teacher view for choosing a question from the book's question bank (the service's exam list,
 * read by ExamListParser): each exam's title over its questions; a tap on one asks the class that
 * question (TeachingCloudController.sendTeacherQuestion). It stays open, above the bar of the
 * class's answer states, for the next question.
 */
public class QuestionBaseChoiceView extends RelativeLayout {

	private LinearLayout questions;

	public QuestionBaseChoiceView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		// Taking every touch stops taps on empty space from falling through to the page below.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		TextView title = new TextView(context);
		// Generated IDs let the RelativeLayout rules place the scroll area below the title and
		// above the close button.
		title.setId(View.generateViewId());
		title.setText(Utility.getString("examTopics", "題庫選題"));
		title.setTextColor(Color.BLACK);
		title.setTextSize(24);
		title.setPadding(10, 10, 10, 10);
		addView(title);

		Button close = new Button(context);
		close.setId(View.generateViewId());
		close.setText(Utility.getString("closeMsg", "關閉"));
		close.setTextColor(Color.WHITE);
		close.setBackgroundResource(R.drawable.blackbuttonbg);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(GONE);
			}
		});
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(ALIGN_PARENT_BOTTOM);
		closeParams.addRule(CENTER_HORIZONTAL);
		addView(close, closeParams);

		// The scroll area fills whatever height the title and button leave, so a long bank scrolls
		// instead of covering the button.
		ScrollView scroll = new ScrollView(context);
		questions = new LinearLayout(context);
		questions.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(questions);
		LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollParams.addRule(BELOW, title.getId());
		scrollParams.addRule(ABOVE, close.getId());
		addView(scroll, scrollParams);
	}

	/** Shows at once, the questions as the service gives them. */
	public void show() {
		questions.removeAllViews();
		setVisibility(VISIBLE);
		bringToFront();
		new Qaservice(getContext()).getExamListByString(GlobalSetting.Account, GlobalSetting.PassWord, TeachingCloudController.qaFileName(),
				examListHandler);
	}

	/** The bar of the class's answer states stays in sight below. */
	public void setSize() {
		((LayoutParams) getLayoutParams()).bottomMargin = Main.controller.teachingCloudController.studentAnswerStateView.studentStateBar
				.getLayoutParams().height;
		// The new bottom margin takes effect only on the next layout pass, which this call asks
		// for.
		requestLayout();
	}

	/**
	 * Runs on the Looper of the thread that built the panel. A reply whose what is not 1 only
	 * shows a toast and leaves the list empty.
	 */
	private Handler examListHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what != 1) {
				new ToastMsg(getContext(), Utility.getString("viewResultsFail", "查看結果失敗"));
				return true;
			}
			// Any failure is only logged, for example a Type unknown to QuestionType.valueOf or a
			// QuestionID that is not a number. Rows added before it stay, and the rest of the list
			// is not shown.
			try {
				ExamListParser parser = new ExamListParser();
				SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(((String) msg.obj).getBytes("UTF-8")), parser);
				for (HashMap<String, Object> exam : parser.getExamList()) {
					questions.addView(row(exam.get("Title").toString(), 22, Color.BLACK));
					for (HashMap<String, Object> question : (List<HashMap<String, Object>>) exam.get("QuestionList")) {
						// Type and ID are copied into finals once per question, so each row's
						// listener sends its own question and not the last one read.
						final QuestionType questionType = QuestionType.valueOf(question.get("Type").toString());
						final int questionID = Integer.parseInt(question.get("QuestionID").toString());
						// The row text is the question title followed by the type name in
						// brackets. With the default texts, a singleChoice question titled Q1
						// reads "Q1 (單選題)".
						TextView row = row(question.get("Title") + " (" + TeachingCloudController.typeName(questionType) + ")", 20, Color.BLUE);
						row.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Main.controller.teachingCloudController.sendTeacherQuestion(questionType, questionID);
							}
						});
						questions.addView(row);
					}
				}
			} catch (Exception e) {
				DebugMessage.errorLog("QuestionBaseChoiceView", "examListHandler", e.toString());
			}
			return true;
		}
	});

	/**
	 * Shared row style: padding of 20 at the sides and 10 above and below sets the size of the tap
	 * target.
	 */
	private TextView row(String text, float size, int color) {
		TextView row = new TextView(getContext());
		row.setText(text);
		row.setTextSize(size);
		row.setTextColor(color);
		row.setPadding(20, 10, 20, 10);
		return row;
	}
}
