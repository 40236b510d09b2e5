package jalsanor.hamastars.ebook.EPubReader.Database;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Indexes the text of the book's pages in the EPub database and searches it.
 */
public class EPubDatabaseOperation
{
	public volatile boolean isThreadEnabled;
	public volatile int lastestLoadingPageIndex;
	
	public static EPubDatabaseOperation getSelf()
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void release()
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public List<EPubBookSearchData> getWordMatches(SQLiteOpenHelper databaseOpenHelper, String keyword)
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
