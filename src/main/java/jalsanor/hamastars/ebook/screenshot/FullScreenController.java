package jalsanor.hamastars.ebook.screenshot;

import android.os.Handler;
import android.os.Looper;

import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * Drives the full-screen image activity that shows the synchronised desktop capture: the frames
 * that come while it is up, and its end. The activity creates it in onCreate, so the frame that
 * started it (GlobalSetting.desktopSyncImageByte) shows once its views are built.
 */
public class FullScreenController {

	private final FullScreenActivity activity;
	/**
	 * A main-thread handler, so updateBackGround runs on the UI thread whichever thread calls
	 * show.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public FullScreenController(FullScreenActivity fullScreenActivity) {
		activity = fullScreenActivity;
		show(GlobalSetting.desktopSyncImageByte);
	}

	/** Shows a JPEG frame, after whatever the activity is doing on the main thread. */
	public void show(final byte[] jpeg) {
		// Posted rather than run at once, so the frame shown from the constructor waits until
		// onCreate has built the views.
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.updateBackGround(jpeg);
			}
		});
	}

	/** Closes the activity; the next frame starts a new one. */
	public void stop() {
		// Cleared before the activity stops, so the next SetDesktopSync frame starts a new
		// activity instead of going to this one.
		FullScreenActivity.fullScreenController = null;
		activity.stop();
	}
}
