package jalsanor.hamastars.ebook.EPubReader.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The EPub search database, kept in GlobalSetting.ePubDatabaseOpenHelper. EPubDatabaseOperation
 * makes one table per book in it.
 */
public class EPubDatabaseOpenHelper extends SQLiteOpenHelper
{
	public EPubDatabaseOpenHelper(Context context)
	{
		// Raising the version calls onUpgrade, which does nothing, so existing book tables stay.
		super(context, "EPubSearch.db", null, 1);
	}
	
	/**
	 * No tables here: their names depend on the book.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// the book tables are made when a book is first indexed
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// version 1 is the only one
	}
}
