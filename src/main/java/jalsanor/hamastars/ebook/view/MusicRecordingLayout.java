/*
 * Builds a draggable recording panel: a record icon, start and stop buttons, and a minutes:seconds
 * readout, all laid over a rounded-rectangle background. initial() starts a one-second
 * java.util.Timer, creates the TimerHandler and wires both buttons. While flag is 1, each
 * MyTimerTask tick on the timer thread increments m_nTime and posts an empty message, and
 * TimerHandler turns that count into the two TextViews on the UI thread. startTimer and stopTimer
 * switch flag and the button states, and each calls Main.controller.recordingVoiceController().
 * The timer is cancelled on detach and recreated on reattach only once initial() has run.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

public class MusicRecordingLayout extends LinearLayout {

	final String DEV = "MusicRecordingLayout";

	Context context;
	TextView hour, minute, second;

	// ---show time---
	public Timer timer; // timer
	public MyTimerTask task; // timer task
	public TimerHandler timerHandler; // timer handler to handle UI

	/**
	 * Seconds counted while recording. MyTimerTask raises it on the timer thread, TimerHandler
	 * reads it on the UI thread, and stopTimer sets it back to 0.
	 */
	public int m_nTime = 0; // use to record time
	public int min_nTime = 0;
	public int mh_nTime = 0;
	/**
	 * 1 while recording, 0 otherwise. The Timer keeps ticking either way, and this value decides
	 * whether a tick counts and whether the display updates.
	 */
	private int flag = 0;

	/**
	 * Distance from the finger's raw screen point to the panel's left/top margins, taken on
	 * ACTION_DOWN so a drag keeps the same grip point instead of snapping the panel's corner under
	 * the finger.
	 */
	private int deltaXForDrag, deltaYForDrag;

	private BlackTextButton startButton = null, stopButton = null;

	/**
	 * Drawn by onDraw as the panel background. Its bounds are fixed once from the size measured at
	 * the end of the constructor and are not updated later.
	 */
	private ShapeDrawable shapeDrawable = null;
	private float shapeRadius = (float) 15;

	public MusicRecordingLayout(final Context context) {
		super(context);

		this.setOrientation(LinearLayout.HORIZONTAL);
		this.context = context;

		// Panel Background
		shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[] { shapeRadius, shapeRadius, shapeRadius,
				shapeRadius, shapeRadius, shapeRadius, shapeRadius, shapeRadius }, null, null));
		shapeDrawable.getPaint().setColor(Color.parseColor(GlobalSetting.toolBarPanelColorString));

		// ------------------------------------------------------------------------------------
		// Layout setting
		// ------------------------------------------------------------------------------------

		float scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
		// The asset folder depends on the button version, e.g. version 2 gives
		// "mediaRecord/type2/" followed by the file names below.
		String bitmapFilePath = "mediaRecord" + File.separator + "type" + Integer.toString(GlobalSetting.toolBarButtonVersion) + File.separator;

		Bitmap recordIconBitmap = LoadAssetsImage.loadBitmap(bitmapFilePath + "recordIcon.png");
		Bitmap timerLeftBackgroundBitmap = LoadAssetsImage.loadBitmap(bitmapFilePath + "timerLeftBackground.png");
		Bitmap timerMiddleBackgroundBitmap = LoadAssetsImage.loadBitmap(bitmapFilePath + "timerMiddleBackground.png");
		Bitmap timerRightBackgroundBitmap = LoadAssetsImage.loadBitmap(bitmapFilePath + "timerRightBackground.png");

		int horizontalInterval = 5;
		// Both sizes come from the unscaled icon height: a 60 px icon gives a 42 px button inside
		// a 55 px parent.
		int buttonHeight = recordIconBitmap.getHeight() - 18;
		int buttonParentHeight = recordIconBitmap.getHeight() - horizontalInterval;

		// --------------------------------------------------------
		// Icon
		RelativeLayout recordIconLayout = new RelativeLayout(context);
		recordIconLayout.setBackgroundDrawable(new BitmapDrawable(recordIconBitmap));

		LayoutParams recordIconLayoutParams = new LayoutParams((int) (recordIconBitmap.getWidth() * scaledRatio), (int) (recordIconBitmap.getHeight() * scaledRatio));
		recordIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		recordIconLayoutParams.leftMargin = (int) (horizontalInterval * scaledRatio);

		this.addView(recordIconLayout, recordIconLayoutParams);

		// --------------------------------------------------------
		// Button
		startButton = new BlackTextButton(context, Utility.getString("start", "開始"), GlobalSetting.toolBarButtonVersion);
		startButton.setButtonWidth(60);
		startButton.setButtonHeight(buttonHeight);
		startButton.setParentSize(ViewGroup.LayoutParams.MATCH_PARENT, buttonParentHeight);

		LinearLayout.LayoutParams startButtonParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		startButtonParam.gravity = Gravity.CENTER_VERTICAL;
		this.addView(startButton, startButtonParam);

		stopButton = new BlackTextButton(context, Utility.getString("stop", "停止"), GlobalSetting.toolBarButtonVersion);
		// Stop starts in the on state, which matches how stopTimer leaves the buttons, so a fresh
		// panel looks idle.
		stopButton.setOn();
		stopButton.setButtonWidth(60);
		stopButton.setButtonHeight(buttonHeight);
		stopButton.setParentSize(ViewGroup.LayoutParams.MATCH_PARENT, buttonParentHeight);

		LinearLayout.LayoutParams stopButtonParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		stopButtonParam.gravity = Gravity.CENTER_VERTICAL;
		this.addView(stopButton, stopButtonParam);

		// ---------------------------------------------------------------------
		// Timer

		LinearLayout timerLinearLayout = new LinearLayout(context);
		RelativeLayout timerLeftLayout = new RelativeLayout(context);
		LinearLayout timerMiddleLayout = new LinearLayout(context);
		RelativeLayout timerRightLayout = new RelativeLayout(context);

		timerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams timerLinearLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		timerLinearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		// Reuses the icon's left margin on the right so the panel has equal padding at both ends.
		timerLinearLayoutParams.rightMargin = recordIconLayoutParams.leftMargin;
		this.addView(timerLinearLayout, timerLinearLayoutParams);

		timerLeftLayout.setBackgroundDrawable(new BitmapDrawable(timerLeftBackgroundBitmap));
		timerLeftLayout.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (timerLeftBackgroundBitmap.getWidth() * scaledRatio),
				(int) (timerLeftBackgroundBitmap.getHeight() * scaledRatio)));
		timerLinearLayout.addView(timerLeftLayout);

		timerMiddleLayout.setBackgroundDrawable(new BitmapDrawable(timerMiddleBackgroundBitmap));
		timerMiddleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, (int) (timerMiddleBackgroundBitmap.getHeight() * scaledRatio)));
		timerLinearLayout.addView(timerMiddleLayout);

		timerRightLayout.setBackgroundDrawable(new BitmapDrawable(timerRightBackgroundBitmap));
		timerRightLayout.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (timerRightBackgroundBitmap.getWidth() * scaledRatio),
				(int) (timerRightBackgroundBitmap.getHeight() * scaledRatio)));
		timerLinearLayout.addView(timerRightLayout);

		minute = this.createTimerTextView("00");
		second = this.createTimerTextView("00");
		timerMiddleLayout.addView(minute);
		// The colon never changes, so its TextView is not kept in a field.
		timerMiddleLayout.addView(createTimerTextView(":"));
		timerMiddleLayout.addView(second);

		// set listener
		setOnTouchListener(new View.OnTouchListener() {
			// The cast to RelativeLayout.LayoutParams means the panel must sit directly in a
			// RelativeLayout. Returning true consumes every touch, so the panel itself gets no
			// clicks.
			public boolean onTouch(View view, MotionEvent event) {

				int scaledX = (int) (event.getRawX());
				int scaledY = (int) (event.getRawY());

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

					// Both margins being zero means the panel is not yet placed by explicit
					// margins. It is rebuilt centred horizontally at the same height, e.g. screen
					// 480x800, view 300x60, bottomMargin 20 gives left 90 and top 720.
					if (layoutParams.leftMargin == 0 && layoutParams.topMargin == 0) {
						int bottomMargin = Config.ScreenHeight - layoutParams.bottomMargin - view.getHeight();
						layoutParams = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
						layoutParams.leftMargin = (Config.ScreenWidth - view.getWidth()) / 2;
						layoutParams.topMargin = bottomMargin;
						view.setLayoutParams(layoutParams);
					}
					deltaXForDrag = scaledX - layoutParams.leftMargin;
					deltaYForDrag = scaledY - layoutParams.topMargin;
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

					layoutParams.leftMargin = scaledX - deltaXForDrag;
					layoutParams.topMargin = scaledY - deltaYForDrag;
					// Very large negative right and bottom margins stop RelativeLayout from
					// squeezing the panel when it is dragged toward the right or bottom edge.
					layoutParams.rightMargin = -2147483647;
					layoutParams.bottomMargin = -2147483647;
					view.setLayoutParams(layoutParams);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

					// A drop at left 0 is nudged to 1 so the next ACTION_DOWN does not mistake it
					// for an unplaced panel and re-centre it when topMargin is also 0.
					if (layoutParams.leftMargin == 0) {
						layoutParams.leftMargin = 1;
						view.setLayoutParams(layoutParams);
					}
				}

				return true;
			}
		});

		// Calculate View size
		this.measure(0, 0);
		shapeDrawable.setBounds(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
		// Giving the layout any background drawable makes it draw itself, so onDraw runs.
		// Transparent keeps the rounded shape as the only visible fill.
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The children are drawn after this by dispatchDraw, so they appear on top of the shape.
		shapeDrawable.draw(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Needing timerHandler means the timer is only recreated after initial(). m_nTime and flag
		// are left as they were, so a running count carries on.
		if (timer == null && timerHandler != null) {
			timer = new Timer();
			task = new MyTimerTask();
			timer.schedule(task, 0, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer thread once the view leaves the window, so ticks stop arriving for a
		// detached view.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * This must be called before the buttons respond, since listeners are attached only here. Each
	 * call replaces the one-second Timer with a new one.
	 */
	public void initial() {
		// Cancels the earlier timer so a repeated call does not leave two tick sources, which
		// would make the count rise twice per second.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		task = new MyTimerTask();
		timer.schedule(task, 0, 1000);
		// Handler() binds to the calling thread's Looper, so initial must run on the UI thread for
		// handleMessage to update the TextViews.
		timerHandler = new TimerHandler();

		startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startTimer();
			}
		});

		stopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopTimer();
			}
		});

		// Idle state: only start responds. startTimer and stopTimer swap this pair on each press.
		startButton.setClickable(true);
		stopButton.setClickable(false);
	}

	private TextView createTimerTextView(String input) {
		TextView timerTextView = new TextView(context);
		timerTextView.setTextColor(Color.BLACK);
		timerTextView.setText(input);
		timerTextView.setGravity(Gravity.CENTER);
		timerTextView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		timerTextView.setPadding(5, 5, 5, 5);
		timerTextView.setTextSize(20);
		return timerTextView;
	}

	// --------------------------------------------------------------------------------------------------------
	// IO Function Listener

	public void startTimer() {
		// Counting resumes from m_nTime, which is 0 after construction or after stopTimer.
		flag = 1;
		startButton.setClickable(false);
		stopButton.setClickable(true);
		startButton.setOn();
		stopButton.setOff();
		// Start and stop both make this same call into the controller.
		Main.controller.recordingVoiceController();
	}

	public void stopTimer() {
		// The display is cleared here because handleMessage only writes while flag is 1.
		m_nTime = 0;
		flag = 0;
		startButton.setClickable(true);
		stopButton.setClickable(false);
		startButton.setOff();
		stopButton.setOn();
		minute.setText("00");
		second.setText("00");
		Main.controller.recordingVoiceController();
	}

	// --------------------------------------------------------------------------------------------------------
	// Timer function

	class TimerHandler extends Handler {
		public TimerHandler() {
		}

		public void handleMessage(Message msg) {
			if (flag == 1) {

				// Minutes wrap at 60 and hours are not shown: 3725 s gives 62 % 60 = 2, shown as
				// "02", and 3725 % 60 = 5 seconds, shown as "05".
				int min_Num = (m_nTime / 60) % 60;
				if (min_Num > 9) {
					minute.setText("" + min_Num);
				}
				else {
					minute.setText("0" + min_Num);
				}

				int second_Num = (m_nTime) % 60;
				if (second_Num > 9) {
					second.setText("" + second_Num);
				}
				else {
					second.setText("0" + second_Num);
				}
			}
		}
	}

	private class MyTimerTask extends TimerTask {
		public MyTimerTask() {
		}

		public void run() {
			// The message carries no data; the handler reads m_nTime directly.
			if (flag == 1) {
				m_nTime++;
				timerHandler.sendEmptyMessage(0);
			}
		}
	}

}
