package jalsanor.hamastars.ebook.database;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Reads and writes the book and category tables of the app database
 * (GlobalSetting.dataOpenHelper).
 */
public class SellingDataOperator {

	public static class Books {

		public static ArrayList<SellingBookData> lookupData(SQLiteOpenHelper helper) {
			throw new UnsupportedOperationException("not written yet");
		}

		public static ArrayList<SellingBookData> lookupData(SQLiteOpenHelper helper, int categoryID) {
			throw new UnsupportedOperationException("not written yet");
		}

		public static ArrayList<SellingBookData> lookupDataByCategoryType(SQLiteOpenHelper helper, String cateType) {
			throw new UnsupportedOperationException("not written yet");
		}

		public static SellingBookData getBookByBookID(SQLiteOpenHelper helper, int bookID) {
			throw new UnsupportedOperationException("not written yet");
		}

		public static void insert(SQLiteOpenHelper helper, SellingBookData book) {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	public static class Category {

		public static ArrayList<SellingCategoryData> cateListData(SQLiteOpenHelper helper) {
			throw new UnsupportedOperationException("not written yet");
		}

		public static SellingCategoryData getCategoryByCategoryName(SQLiteOpenHelper helper, String name) {
			throw new UnsupportedOperationException("not written yet");
		}

		public static SellingCategoryData getCategoryByCategoryFolderName(SQLiteOpenHelper helper, String foldName) {
			throw new UnsupportedOperationException("not written yet");
		}

		public static SellingCategoryData getCategoryByCategoryID(SQLiteOpenHelper helper, int categoryID) {
			throw new UnsupportedOperationException("not written yet");
		}

		public static SellingCategoryData getCategoryByCategoryType(SQLiteOpenHelper helper, String cateType) {
			throw new UnsupportedOperationException("not written yet");
		}

		public static void insertEBookCate(SQLiteOpenHelper helper, SellingCategoryData category) {
			throw new UnsupportedOperationException("not written yet");
		}

		public static void deleteCategory(SQLiteOpenHelper helper, String foldName, boolean deleteFolder) {
			throw new UnsupportedOperationException("not written yet");
		}
	}
}
