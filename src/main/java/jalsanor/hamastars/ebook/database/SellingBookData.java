package jalsanor.hamastars.ebook.database;

/**
 * One row of the book table: a downloaded or assigned book, stored per category.
 * Only the getters below are read by the code; the names of the other constructor arguments are
 * a proposal.
 */
public class SellingBookData {

	public SellingBookData(int bookID, String bookNetID, int categoryID, String bookName, String author,
			String filePath, String cover, int bookType, String outline, String introduction,
			String publisher, String publishDate, String price, String downloadDate, String expiredDate,
			String account, boolean isBookMark, String isShow, String isDeleted, String readPage,
			String token, String memo) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getBookID() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getBookNetID() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getBookName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getFilePath() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getCover() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getCategoryID() {
		throw new UnsupportedOperationException("not written yet");
	}
}
