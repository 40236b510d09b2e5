package jalsanor.hamastars.ebook.Loader;

import android.content.Context;
import android.os.Handler;

/**
 * A background thread with its own Looper. Other classes post work to it through ChildHandler
 * (cover loading, download and unzip results, opening a book at a page).
 */
public class CommonThread extends Thread {

	public static Handler ChildHandler;

	public CommonThread() {
		throw new UnsupportedOperationException("not written yet");
	}

	public CommonThread(Context context) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void SetNextPageTimer(int sliceIndex) {
		throw new UnsupportedOperationException("not written yet");
	}
}
