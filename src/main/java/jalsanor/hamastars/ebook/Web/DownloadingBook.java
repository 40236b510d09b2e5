package jalsanor.hamastars.ebook.Web;

/**
 * One entry of DownloadQueue: a book archive to download, its target category and its thread.
 */
public class DownloadingBook {

	public String getUrlPath() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getRawUrlPath() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getBookFileName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getCategoryFolderName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getCoverImageUrlPath() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Thread getDownloadThread() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setDownloadThread(Thread downloadThread) {
		throw new UnsupportedOperationException("not written yet");
	}
}
