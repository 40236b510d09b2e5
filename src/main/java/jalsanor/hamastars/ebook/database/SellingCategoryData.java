package jalsanor.hamastars.ebook.database;

/**
 * One row of the category table: a shelf category, that is one folder under the library root.
 * Only the getters below are read by the code; the names of the other constructor arguments are
 * a proposal.
 */
public class SellingCategoryData {

	public SellingCategoryData(int categoryID, String name, String description, String iconPath,
			String cateType, int sortOrder, String isDeleted, String createDate, String depCode,
			String modifyDate, int parentID, int bookCount, String foldName, String isShow,
			String isEditable, String account) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getCategoryID() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getCateType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getFoldName() {
		throw new UnsupportedOperationException("not written yet");
	}
}
