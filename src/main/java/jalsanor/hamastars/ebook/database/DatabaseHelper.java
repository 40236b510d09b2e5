package jalsanor.hamastars.ebook.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app database (books, categories, notes). utility.Utility.initSQLite creates it and keeps it
 * in GlobalSetting.dataOpenHelper.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String dbName) {
		// Version 1 with the default cursor factory; onCreate runs only when the database file is
		// new.
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// bookID is the primary key, so inserting a bookID that already exists fails.
		db.execSQL("CREATE TABLE Book (bookID INTEGER PRIMARY KEY, bookNetID TEXT, categoryID INTEGER,"
				+ " bookName TEXT, filePath TEXT, cover TEXT)");
		// Category has no key, so one categoryID or foldName can have several rows; lookups take
		// the earliest.
		db.execSQL("CREATE TABLE Category (categoryID INTEGER, name TEXT, cateType TEXT, foldName TEXT)");
		db.execSQL("CREATE TABLE Note (noteID TEXT PRIMARY KEY, bookID INTEGER, savedTime TEXT, savedName TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// version 1 is the only one
	}
}
