package jalsanor.hamastars.ebook.Web;

/**
 * One entry of DownloadQueue: a book archive to download (its URL, which names it in the queue),
 * the category folder it goes to, its cover's URL and the thread that downloads it.
 */
public class DownloadingBook {

	private String urlPath;
	private String rawUrlPath;
	private String bookFileName;
	private String categoryFolderName;
	private String coverImageUrlPath;
	/**
	 * Null until setDownloadThread is called; the constructor leaves it unset.
	 */
	private Thread downloadThread;

	/**
	 * rawUrlPath is the link as the page gave it (it may ask for a page: "page=N"); bookFileName is
	 * the archive's name without its extension, the name of the book's folder.
	 */
	public DownloadingBook(String urlPath, String rawUrlPath, String bookFileName, String categoryFolderName,
			String coverImageUrlPath) {
		this.urlPath = urlPath;
		this.rawUrlPath = rawUrlPath;
		this.bookFileName = bookFileName;
		this.categoryFolderName = categoryFolderName;
		this.coverImageUrlPath = coverImageUrlPath;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public String getRawUrlPath() {
		return rawUrlPath;
	}

	/**
	 * For example, an archive named story.zip gives "story". This is the name of the book's
	 * folder.
	 */
	public String getBookFileName() {
		return bookFileName;
	}

	public String getCategoryFolderName() {
		return categoryFolderName;
	}

	public String getCoverImageUrlPath() {
		return coverImageUrlPath;
	}

	/**
	 * Null until a thread is given with setDownloadThread.
	 */
	public Thread getDownloadThread() {
		return downloadThread;
	}

	public void setDownloadThread(Thread downloadThread) {
		this.downloadThread = downloadThread;
	}
}
