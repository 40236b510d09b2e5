package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.GroupQuestion.GroupExamHandle;

/**
 * Exam countdown shown over the reader: the time left of the group exam, or the time taken when it
 * has no time limit, brought up to date every second.
 */
public class CountingDownView extends RelativeLayout {

	public CountingDownView(Context context) {
		super(context);
		final TextView time = new TextView(context);
		time.setTextColor(Color.WHITE);
		time.setTextSize(20);
		time.setPadding(10, 5, 10, 5);
		time.setBackgroundColor(Color.parseColor("#B2000000"));
		addView(time);
		post(new Runnable() {
			@Override
			public void run() {
				// A negative value means the exam has no time limit, so the elapsed time is shown
				// instead.
				long remaining = GroupExamHandle.getRemainingTime();
				// a second started counts as left
				time.setText(GroupExamHandle.transformTestTime(remaining < 0 ? GroupExamHandle.getTestTime() : remaining + 999));
				// The runnable posts itself again, so the text updates once a second while it
				// runs.
				postDelayed(this, 1000);
			}
		});
	}
}
