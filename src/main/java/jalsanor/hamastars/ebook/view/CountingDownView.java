package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.GroupQuestion.GroupExamHandle;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * The exam's clock shown over the reader (Main.countingDownView): the group exam's test time, as
 * GroupExamHandle counts it, brought up to date every second while the view is on the screen.
 */
public class CountingDownView extends RelativeLayout {
	private final TextView time;
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			time.setText(Utility.getString("testTime", "測驗時間") + ": " + GroupExamHandle.transformTestTime(GroupExamHandle.getTestTime()));
			postDelayed(this, 1000);
		}
	};

	public CountingDownView(Context context) {
		super(context);
		time = new TextView(context);
		time.setTextColor(Color.WHITE);
		time.setTextSize(20);
		time.setBackgroundColor(0xA0000000);
		addView(time);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(refresh);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(refresh);
		super.onDetachedFromWindow();
	}
}
