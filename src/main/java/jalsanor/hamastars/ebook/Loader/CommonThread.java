package jalsanor.hamastars.ebook.Loader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import jalsanor.hamastars.ebook.Main;

/**
 * A background thread with its own Looper. Other classes post work to it through ChildHandler
 * (cover loading, download and unzip results, opening a book at a page, the reader's page timer).
 * One thread serves the whole app: a new CommonThread starts it only when none is running.
 */
public class CommonThread extends HandlerThread implements Handler.Callback {

	/** Reader: turn to the next page; arg1 is the index of the page the timer was set on. */
	static final int NEXT_PAGE = 1;

	public static Handler ChildHandler;

	public CommonThread() {
		super("CommonThread");
		if (ChildHandler == null || !ChildHandler.getLooper().getThread().isAlive()) {
			start();
			ChildHandler = new Handler(getLooper(), this);
		}
	}

	public CommonThread(Context context) {
		this();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case NEXT_PAGE:
			// the page is turned on the UI thread
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Main.controller.nextPage();
				}
			});
			return true;
		// 2, 6, 16, 18 and 19 are the bookcase's messages (cover loading, download or unzip
		// finished, book added, open a book at a page).
		default:
			return false;
		}
	}

	/**
	 * Turns to the next page once the page's IntervalSeconds (ProcedureSlice attribute, 0 when
	 * missing) have passed: used when a page answered in full without a message is locked.
	 */
	public static void SetNextPageTimer(int sliceIndex) {
		Object seconds = Main.controller.ProcedureSliceList.get(sliceIndex).procedureSliceDictionary.get("IntervalSeconds");
		long delay = seconds == null ? 0 : (long) (Float.parseFloat(seconds.toString()) * 1000);
		ChildHandler.sendMessageDelayed(ChildHandler.obtainMessage(NEXT_PAGE, sliceIndex, 0), delay);
	}
}
