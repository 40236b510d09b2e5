package jalsanor.hamastars.ebook.Web;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The queue of books waiting to be downloaded, the first one downloading. Only one book downloads
 * at a time: isHaveBookDownloading is set while a download thread is reading an archive. The
 * queue's own lock guards it (its methods take it; its users hold it over several steps).
 */
public class DownloadQueue {

	/**
	 * Iterating over the list, or doing several steps on it, needs the list's own lock held.
	 */
	public static List<DownloadingBook> downloadURLQueue = Collections.synchronizedList(new ArrayList<DownloadingBook>());

	/**
	 * Volatile, so a change made by a download thread is seen by others without the lock.
	 */
	public static volatile boolean isHaveBookDownloading;

	public static boolean isHaveBookDownloading() {
		return isHaveBookDownloading;
	}

	public static void beginDownload() {
		isHaveBookDownloading = true;
	}

	public static void stopDownload() {
		isHaveBookDownloading = false;
	}
}
