package jalsanor.hamastars.ebook.EPubReader.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * Indexes the text of the book's pages in the EPub database and searches it.
 */
public class EPubDatabaseOperation
{
	private static final String TAG = "EPubDatabaseOperation";
	/** Characters of text kept on each side of a hit. */
	private static final int SNIPPET_SIDE = 20;
	/**
	 * One instance, made on first use.
	 */
	private static EPubDatabaseOperation self;
	
	/** True while the index thread runs. */
	public volatile boolean isThreadEnabled;
	/** The next page to index. */
	public volatile int lastestLoadingPageIndex;
	
	public static EPubDatabaseOperation getSelf()
	{
		if (self == null)
		{
			self = new EPubDatabaseOperation();
		}
		return self;
	}
	
	/**
	 * Indexes on a background thread the pages of EPubReader.ePubBookProperty not yet in the
	 * book's table EPubGlobalValue.bookTableName: one row per page with its plain text.
	 */
	public void startIndexThread()
	{
		isThreadEnabled = true;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					List<String> pages = EPubReader.ePubBookProperty.getPageUrlList();
					SQLiteDatabase db = GlobalSetting.ePubDatabaseOpenHelper.getWritableDatabase();
					// IF NOT EXISTS keeps the pages indexed on an earlier opening.
					db.execSQL("CREATE TABLE IF NOT EXISTS " + EPubGlobalValue.bookTableName + " (pageIndex INTEGER PRIMARY KEY, filePath TEXT, content TEXT)");
					// Rows go in from page 0 in order, so the row count is the next page. For
					// example, 12 rows mean pages 0–11 are done, and indexing resumes at 12.
					lastestLoadingPageIndex = (int) DatabaseUtils.queryNumEntries(db, EPubGlobalValue.bookTableName);
					
					// The flag is checked before each page, so release stops the thread between
					// pages.
					while (isThreadEnabled && lastestLoadingPageIndex < pages.size())
					{
						String filePath = pages.get(lastestLoadingPageIndex);
						ContentValues values = new ContentValues();
						values.put("pageIndex", lastestLoadingPageIndex);
						values.put("filePath", filePath);
						values.put("content", pageText(filePath));
						db.insert(EPubGlobalValue.bookTableName, null, values);
						lastestLoadingPageIndex++;
					}
				}
				catch (Exception e)
				{
					DebugMessage.errorLog(TAG, "startIndexThread", "Exception: " + e.toString());
				}
				finally
				{
					// Cleared both on finishing and on failing.
					isThreadEnabled = false;
				}
			}
		}).start();
	}
	
	/** The text of a page without its head and tags, white space run together. */
	public static String pageText(String filePath)
	{
		// (?is): any case, and dot spans lines. [\s>] keeps <header> from being taken for <head>.
		// The head goes so title and style text are not indexed.
		String html = FileOperation.readDataFromFile(filePath).replaceAll("(?is)<head[\\s>].*?</head>", " ");
		// Runs of white space become one space, so hits and snippets come from the same text that
		// is stored.
		return Html.fromHtml(html).toString().replaceAll("\\s+", " ").trim();
	}
	
	/** Stops the index thread and closes the database. */
	public void release()
	{
		isThreadEnabled = false;
		GlobalSetting.ePubDatabaseOpenHelper.close();
	}
	
	/** Every place of the keyword (any case) in the indexed pages, by page and then by place in the page. */
	public List<EPubBookSearchData> getWordMatches(SQLiteOpenHelper databaseOpenHelper, String keyword)
	{
		List<EPubBookSearchData> result = new ArrayList<EPubBookSearchData>();
		// LIKE only narrows the rows to pages holding the keyword; the pattern below finds each
		// place.
		Cursor cursor = databaseOpenHelper.getReadableDatabase().query(EPubGlobalValue.bookTableName,
				new String[] { "pageIndex", "filePath", "content" }, "content LIKE ?", new String[] { "%" + keyword + "%" },
				null, null, "pageIndex");
		// Quoted, so characters such as . or ( in the keyword match literally.
		Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
		
		while (cursor.moveToNext())
		{
			String text = cursor.getString(2);
			Matcher matcher = pattern.matcher(text);
			// number restarts at 0 for each page.
			for (int number = 0; matcher.find(); number++)
			{
				// For example, a hit at 5–8 in a 100-character text gives substring(0, 28).
				String snippet = text.substring(Math.max(0, matcher.start() - SNIPPET_SIDE), Math.min(text.length(), matcher.end() + SNIPPET_SIDE));
				result.add(new EPubBookSearchData(cursor.getInt(0), cursor.getString(1), snippet, number));
			}
		}
		cursor.close();
		return result;
	}
}
