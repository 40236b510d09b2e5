/*
 * Maps the Book and Category tables to SellingBookData and SellingCategoryData rows. Each lookup
 * builds a WHERE clause and hands it to its class's private query, which binds the arguments,
 * reads the cursor by column position and fills the unused constructor arguments with blanks or
 * zeros. Category lookups that want one row take the first of the list, because Category has no
 * key and may hold duplicates.
 */
package jalsanor.hamastars.ebook.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Reads and writes the book and category tables of the app database
 * (GlobalSetting.dataOpenHelper).
 */
public class SellingDataOperator {

	public static class Books {

		public static ArrayList<SellingBookData> lookupData(SQLiteOpenHelper helper) {
			// OpenBookOperation.bookID scans this full list for a book's path and, failing that,
			// uses the largest ID plus one as the new ID.
			return query(helper, "ORDER BY bookID");
		}

		public static ArrayList<SellingBookData> lookupData(SQLiteOpenHelper helper, int categoryID) {
			// The ID is bound as text; SQLite's integer affinity on categoryID turns "3" back into
			// 3 for the comparison.
			return query(helper, "WHERE categoryID = ? ORDER BY bookID", String.valueOf(categoryID));
		}

		/** The books of every category of this type. */
		public static ArrayList<SellingBookData> lookupDataByCategoryType(SQLiteOpenHelper helper, String cateType) {
			return query(helper, "WHERE categoryID IN (SELECT categoryID FROM Category WHERE cateType = ?) ORDER BY bookID", cateType);
		}

		/** The book, or null when no book has this ID. */
		public static SellingBookData getBookByBookID(SQLiteOpenHelper helper, int bookID) {
			ArrayList<SellingBookData> books = query(helper, "WHERE bookID = ?", String.valueOf(bookID));
			return books.isEmpty() ? null : books.get(0);
		}

		public static void insert(SQLiteOpenHelper helper, SellingBookData book) {
			// bookID is the INTEGER PRIMARY KEY, so inserting an ID already in use fails with an
			// SQLException instead of adding a row.
			helper.getWritableDatabase().execSQL(
					"INSERT INTO Book (bookID, bookNetID, categoryID, bookName, filePath, cover) VALUES (?, ?, ?, ?, ?, ?)",
					new Object[] { book.getBookID(), book.getBookNetID(), book.getCategoryID(), book.getBookName(),
							book.getFilePath(), book.getCover() });
		}

		private static ArrayList<SellingBookData> query(SQLiteOpenHelper helper, String where, String... args) {
			Cursor c = helper.getReadableDatabase().rawQuery(
					"SELECT bookID, bookNetID, categoryID, bookName, filePath, cover FROM Book " + where, args);
			ArrayList<SellingBookData> books = new ArrayList<SellingBookData>();
			while (c.moveToNext())
				books.add(new SellingBookData(c.getInt(0), c.getString(1), c.getInt(2), c.getString(3), "", c.getString(4),
						c.getString(5), 0, "", "", "", "", "", "", "", "", false, "", "", "", "", ""));
			c.close();
			return books;
		}
	}

	public static class Category {

		/** Every category, in the order they were inserted. */
		public static ArrayList<SellingCategoryData> cateListData(SQLiteOpenHelper helper) {
			return query(helper, "");
		}

		/** The first category of this name, or null when there is none. */
		public static SellingCategoryData getCategoryByCategoryName(SQLiteOpenHelper helper, String name) {
			// Category has no unique column, so several rows may share a name; the earliest by
			// rowid is returned.
			return first(query(helper, "WHERE name = ?", name));
		}

		public static SellingCategoryData getCategoryByCategoryFolderName(SQLiteOpenHelper helper, String foldName) {
			return first(query(helper, "WHERE foldName = ?", foldName));
		}

		public static SellingCategoryData getCategoryByCategoryID(SQLiteOpenHelper helper, int categoryID) {
			return first(query(helper, "WHERE categoryID = ?", String.valueOf(categoryID)));
		}

		public static SellingCategoryData getCategoryByCategoryType(SQLiteOpenHelper helper, String cateType) {
			return first(query(helper, "WHERE cateType = ?", cateType));
		}

		public static void insertEBookCate(SQLiteOpenHelper helper, SellingCategoryData category) {
			helper.getWritableDatabase().execSQL("INSERT INTO Category (categoryID, name, cateType, foldName) VALUES (?, ?, ?, ?)",
					new Object[] { category.getCategoryID(), category.getName(), category.getCateType(), category.getFoldName() });
		}

		/** Deletes every category row of this folder; the folder and its books stay. */
		public static void deleteCategory(SQLiteOpenHelper helper, String foldName, boolean all) {
			helper.getWritableDatabase().execSQL("DELETE FROM Category WHERE foldName = ?", new Object[] { foldName });
		}

		private static ArrayList<SellingCategoryData> query(SQLiteOpenHelper helper, String where, String... args) {
			Cursor c = helper.getReadableDatabase().rawQuery(
					"SELECT categoryID, name, cateType, foldName FROM Category " + where + " ORDER BY rowid", args);
			ArrayList<SellingCategoryData> categories = new ArrayList<SellingCategoryData>();
			while (c.moveToNext())
				categories.add(new SellingCategoryData(c.getInt(0), c.getString(1), "", "", c.getString(2), 0, "", "", "", "",
						0, 0, c.getString(3), "", "", ""));
			c.close();
			return categories;
		}

		private static SellingCategoryData first(ArrayList<SellingCategoryData> categories) {
			return categories.isEmpty() ? null : categories.get(0);
		}
	}
}
