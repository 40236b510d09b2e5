/*
 * Full-screen teacher overlay that shows the chosen students' answers. Each show clears the old
 * boxes and asks the service for the class's answer list. When the reply comes, the handler puts
 * one box per chosen student side by side, with the name over the answer. setStudentList must be
 * called before a reply arrives, because the handler walks that map. The close button only hides
 * the view, so the same instance can be shown again.
 */
package jalsanor.hamastars.ebook.TeachingCloud.View;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import jalsanor.hamastars.R;
import jalsanor.hamastars.ebook.TeachingCloud.Controller.TeachingCloudController;
import jalsanor.hamastars.ebook.TeachingCloud.Loader.AnswerListParser;
import jalsanor.hamastars.ebook.TeachingCloud.WebService.Qaservice;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Teacher view that shows the answers of the chosen students (at most four, chosen in
 * StudentAnswerStateView) to the question asked, side by side, from the service's answer list.
 */
public class ObserveStudentAnswerView extends RelativeLayout {

	private HashMap<String, String> studentList;
	private LinearLayout answers;

	public ObserveStudentAnswerView(Context context) {
		super(context);
		setBackgroundColor(0xa0000000);
		// Taking every touch keeps taps from reaching the page under the dimmed overlay.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Centred row that holds the answer boxes. show empties it first, so boxes from an earlier
		// question do not pile up.
		answers = new LinearLayout(context);
		LayoutParams answersParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		answersParams.addRule(CENTER_IN_PARENT);
		addView(answers, answersParams);

		Button close = new Button(context);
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
		closeParams.bottomMargin = 20;
		addView(close, closeParams);
	}

	/**
	 * @param studentList student ID to display name
	 */
	public void setStudentList(HashMap<String, String> studentList) {
		this.studentList = studentList;
	}

	/** Shows at once, the answers as the service gives them. */
	public void show() {
		answers.removeAllViews();
		setVisibility(VISIBLE);
		bringToFront();
		new Qaservice(getContext()).getStudentAnswerListByString(GlobalSetting.Account, GlobalSetting.PassWord, GlobalSetting.teachingCloudClassID,
				TeachingCloudController.qaFileName(), answerListHandler);
	}

	/**
	 * The handler is made with the Looper of the thread that builds the view, so the reply is
	 * handled there and views can be added. A what of 1 means the list came back, with its XML
	 * text in obj; any other value only shows a toast.
	 */
	private Handler answerListHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what != 1) {
				new ToastMsg(getContext(), Utility.getString("viewResultsFail", "查看結果失敗"));
				return true;
			}
			HashMap<String, String> given = new HashMap<String, String>();
			// A parse failure is only logged: answers read before it are kept, and every chosen
			// student still gets a box.
			try {
				AnswerListParser parser = new AnswerListParser();
				SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(((String) msg.obj).getBytes("UTF-8")), parser);
				for (HashMap<String, Object> answer : parser.getAnswerList()) {
					given.put((String) answer.get("StudentID"), (String) answer.get("Answer"));
				}
			} catch (Exception e) {
				DebugMessage.errorLog("ObserveStudentAnswerView", "answerListHandler", e.toString());
			}
			// Boxes follow the map's iteration order. A student missing from the reply shows the
			// no-answer text: with A and B chosen and only A in the list, A's answer sits beside
			// B's no-answer box.
			for (Map.Entry<String, String> student : studentList.entrySet()) {
				String answer = given.get(student.getKey());
				// Width 0 with weight 1 shares the row equally, so four students each get a
				// quarter, less their 10-pixel side margins.
				LinearLayout.LayoutParams place = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				place.setMargins(10, 0, 10, 0);
				answers.addView(answerBox(student.getValue(), answer != null ? answer : Utility.getString("noAnswer", "未作答")), place);
			}
			return true;
		}
	});

	/** A student's name over the answer. */
	private View answerBox(String name, String answer) {
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(Color.WHITE);
		box.setPadding(10, 10, 10, 10);
		// The name is shown at size 24 and the answer at size 20; setTextSize without a unit takes
		// scaled pixels.
		box.addView(line(name, 24));
		box.addView(line(answer, 20));
		return box;
	}

	private TextView line(String text, float size) {
		TextView line = new TextView(getContext());
		line.setText(text);
		line.setTextColor(Color.BLACK);
		line.setTextSize(size);
		line.setGravity(Gravity.CENTER_HORIZONTAL);
		return line;
	}
}
