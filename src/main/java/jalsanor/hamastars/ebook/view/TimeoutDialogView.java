package jalsanor.hamastars.ebook.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Layer shown when the reader has been left untouched for too long (Controller.initialTimeoutTimer):
 * over the pages, which it keeps from being touched, it counts COUNTDOWN_SECONDS down; "continue"
 * takes it away and gives the reader its time again, and at 0 the book closes, keeping the page
 * read and the book's settings, for the bookcase.
 */
public class TimeoutDialogView extends RelativeLayout {
	/**
	 * Seconds from showing the layer to closing the book.
	 */
	private static final int COUNTDOWN_SECONDS = 10;

	private final TextView message;
	private int secondsLeft;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Decrementing before the test, a start of 10 shows 9 to 1, and the tenth tick, 10 s
			// after showing, closes the book.
			if (--secondsLeft == 0) {
				closeBook();
			} else {
				showSecondsLeft();
			}
		}
	};

	public TimeoutDialogView(Context context) {
		super(context);
		setBackgroundColor(0xA0000000);
		// Clickable, the dim layer takes the touches so they never reach the pages beneath.
		setClickable(true);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setBackgroundColor(Color.DKGRAY);
		int padding = (int) (20 * CheckDeviceLayout.scaledRatioByDpi());
		box.setPadding(padding, padding, padding, padding);
		message = new TextView(context);
		message.setTextColor(Color.WHITE);
		message.setTextSize(20);
		message.setGravity(Gravity.CENTER);
		box.addView(message);
		Button continueButton = new Button(context);
		continueButton.setText(Utility.getString("continueReading", "繼續閱讀"));
		continueButton.setOnClickListener(v -> {
			// Resets the idle counter to the full timeout in seconds: 1.5 minutes gives 90. Any
			// fraction of a second is dropped.
			GlobalSetting.timerCount = (int) (GlobalSetting.timeOutMinute * 60);
			// Hiding goes through the override below, which also stops the countdown.
			setVisibility(GONE);
		});
		box.addView(continueButton);
		LayoutParams boxParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		boxParams.addRule(CENTER_IN_PARENT);
		addView(box, boxParams);
	}

	/** Shown, the countdown starts from COUNTDOWN_SECONDS; hidden, it stops. */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Pending ticks are removed first, so showing the layer twice never runs two countdowns.
		// Both GONE and INVISIBLE stop it.
		removeCallbacks(tick);
		if (visibility == VISIBLE) {
			secondsLeft = COUNTDOWN_SECONDS;
			showSecondsLeft();
		}
	}

	private void showSecondsLeft() {
		// The text, translated or default, must hold exactly one %d for the seconds.
		message.setText(String.format(Utility.getString("timeoutMessage", "閒置過久，%d 秒後關閉本書"), secondsLeft));
		postDelayed(tick, 1000);
	}

	private void closeBook() {
		// The layer must live in the reader Activity, which finishes below.
		Activity main = (Activity) getContext();
		// The page is saved only when reopening at the last page is on; the settings are always
		// saved.
		if (Config.loadLastReadingPage) {
			Main.bookSettingController.setLastReadingPage(Main.controller.CurrentSlice);
		}
		Main.bookSettingController.saveXML();
		// The bookcase is started before the reader finishes, so it takes the reader's place.
		main.startActivity(new Intent(main, FliperBookCase.class));
		main.finish();
	}
}
