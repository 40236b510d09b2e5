/*
 * A dimmed overlay that swallows every touch, showing a question's type as its title, the question
 * picture, and two buttons at the bottom. Callers fill it through the setters and then call
 * show(). Both buttons hide the overlay. The announce button then opens the answer sheet, passing
 * along the teacher flag that was stored.
 */
package jalsanor.hamastars.ebook.TeachingCloud.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.R;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.TeachingCloud.Controller.TeachingCloudController;
import jalsanor.hamastars.ebook.utility.GlobalSetting.QuestionType;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Teacher view that publishes the correct answer of the question just asked: the question (the
 * page's picture; a question of the question bank shows none) under its type, and the button that
 * opens the answer sheet (Main.controller.showMultiSelectionAnswerView) for it.
 */
public class SetAnswerView extends RelativeLayout {

	private TextView title;
	private ImageView question;
	/**
	 * A value of -1 means the question is not from the bank, so show() displays the picture. Any
	 * other ID hides it. Nothing here resets the ID, so it keeps its last value until the next
	 * setExamQuestionID call.
	 */
	private int examQuestionID = -1;
	private boolean isTeacher;

	public SetAnswerView(Context context) {
		super(context);
		// ARGB black with alpha 0xa0, which lets the page show through dimmed.
		setBackgroundColor(0xa0000000);
		// the page underneath takes no touch while the view shows
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(22);
		// A generated ID is needed because the question's BELOW rule refers to the title by ID.
		title.setId(View.generateViewId());
		title.setPadding(10, 10, 10, 10);
		addView(title);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setId(View.generateViewId());
		buttons.addView(button(Utility.getString("announceAnswer", "公布答案"), R.drawable.bluebuttonbg, new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(GONE);
				// The flag is whatever setIsTeacher last stored, and false if it was never called.
				Main.controller.showMultiSelectionAnswerView(isTeacher);
			}
		}));
		buttons.addView(button(Utility.getString("cancelMsg", "取消"), R.drawable.blackbuttonbg, new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(GONE);
			}
		}));
		LayoutParams buttonsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonsParams.addRule(ALIGN_PARENT_BOTTOM);
		buttonsParams.addRule(CENTER_HORIZONTAL);
		buttonsParams.bottomMargin = 20;
		addView(buttons, buttonsParams);

		question = new ImageView(context);
		question.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// MATCH_PARENT together with the BELOW and ABOVE rules stretches the picture over the
		// space between the title and the button row, and FIT_CENTER scales it inside that space.
		LayoutParams questionParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		questionParams.addRule(BELOW, title.getId());
		questionParams.addRule(ABOVE, buttons.getId());
		addView(question, questionParams);
	}

	/**
	 * Builds a white-text button with the given background and listener, with a 10-pixel margin on
	 * each side for spacing within the row.
	 */
	private Button button(String text, int background, OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(background);
		button.setOnClickListener(listener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 10, 0);
		button.setLayoutParams(params);
		return button;
	}

	public void setQuestionBitmap(Bitmap bitmap) {
		question.setImageBitmap(bitmap);
	}

	public void setExamQuestionID(int id) {
		examQuestionID = id;
	}

	public void setQuestionType(QuestionType questionType) {
		title.setText(TeachingCloudController.typeName(questionType));
	}

	public void setIsTeacher(boolean isTeacher) {
		this.isTeacher = isTeacher;
	}

	public void show() {
		// For example, setExamQuestionID(12) hides the picture, while the default of -1 shows it.
		question.setVisibility(examQuestionID == -1 ? VISIBLE : GONE);
		setVisibility(VISIBLE);
		// Raises the overlay above siblings added after it, so it covers them.
		bringToFront();
	}
}
