package jalsanor.hamastars.ebook.database;

/**
 * One row of the category table: a shelf category, that is one folder under the library root.
 * Only the getters below are read by the code, so only their values are kept (and stored); the
 * names of the other constructor arguments are a proposal.
 */
public class SellingCategoryData {

	private int categoryID;
	private String name;
	private String cateType;
	private String foldName;

	/**
	 * Arguments go by position. Only the 1st, 2nd, 5th and 13th are kept.
	 */
	public SellingCategoryData(int categoryID, String name, String description, String iconPath,
			String cateType, int sortOrder, String isDeleted, String createDate, String depCode,
			String modifyDate, int parentID, int bookCount, String foldName, String isShow,
			String isEditable, String account) {
		this.categoryID = categoryID;
		this.name = name;
		this.cateType = cateType;
		this.foldName = foldName;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public String getName() {
		return name;
	}

	public String getCateType() {
		return cateType;
	}

	public String getFoldName() {
		return foldName;
	}
}
