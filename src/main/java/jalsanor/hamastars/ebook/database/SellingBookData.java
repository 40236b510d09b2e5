package jalsanor.hamastars.ebook.database;

/**
 * One row of the book table: a downloaded or assigned book, stored per category.
 * Only the getters below are read by the code, so only their values are kept (and stored); the
 * names of the other constructor arguments are a proposal.
 */
public class SellingBookData {

	private int bookID;
	private String bookNetID;
	private int categoryID;
	private String bookName;
	private String filePath;
	private String cover;

	/**
	 * Arguments go by position. Only the 1st, 2nd, 3rd, 4th, 6th and 7th are kept, and these six
	 * are what insert writes and query reads back.
	 */
	public SellingBookData(int bookID, String bookNetID, int categoryID, String bookName, String author,
			String filePath, String cover, int bookType, String outline, String introduction,
			String publisher, String publishDate, String price, String downloadDate, String expiredDate,
			String account, boolean isBookMark, String isShow, String isDeleted, String readPage,
			String token, String memo) {
		this.bookID = bookID;
		this.bookNetID = bookNetID;
		this.categoryID = categoryID;
		this.bookName = bookName;
		this.filePath = filePath;
		this.cover = cover;
	}

	public int getBookID() {
		return bookID;
	}

	public String getBookNetID() {
		return bookNetID;
	}

	public String getBookName() {
		return bookName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getCover() {
		return cover;
	}

	public int getCategoryID() {
		return categoryID;
	}
}
