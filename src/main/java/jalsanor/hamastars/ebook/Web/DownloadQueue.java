package jalsanor.hamastars.ebook.Web;

import java.util.List;

/**
 * The queue of books waiting to be downloaded. Only one book downloads at a time.
 */
public class DownloadQueue {

	public static List<DownloadingBook> downloadURLQueue;

	public static boolean isHaveBookDownloading;

	public static boolean isHaveBookDownloading() {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void beginDownload() {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void stopDownload() {
		throw new UnsupportedOperationException("not written yet");
	}
}
