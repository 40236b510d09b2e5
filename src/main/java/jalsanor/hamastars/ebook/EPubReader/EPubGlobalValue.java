package jalsanor.hamastars.ebook.EPubReader;

import android.content.Context;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;
import jalsanor.hamastars.ebook.EPubReader.Database.EPubDatabaseOpenHelper;
import jalsanor.hamastars.ebook.database.SellingBookData;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * Static state shared by the EPub reader.
 */
public class EPubGlobalValue
{
	/**
	 * Not reset in initial; EPubSetting sets it.
	 */
	public static int textSizeScale;
	/** 0 reflowable, 1 fixed layout with one page, 2 fixed layout with two pages side by side. */
	public static int fullScreenType;
	public static EPubContentLoader firstWebView, secondWebView;
	public static EPubContentLoader currentTouchedContentLoader;
	public static EPubContentLoader loadingSearchKeywordContentLoader;
	public static String bookOpenDate;
	public static SellingBookData bookData;
	/** Table of the book's search index: "Book" and the book id. */
	public static String bookTableName;
	public static int webViewWidth, webViewHeight;
	public static int webViewModifiedHeight;
	public static int webViewColumnGap;
	public static int topAndBottomMargin;
	public static int scrollXOffset;
	
	/** Resets the state of the book opened before (textSizeScale is set by EPubSetting) and opens the search database. */
	public static void initial(Context context)
	{
		// Each book starts reflowable; EPubHtmlParser raises this only for a fixed-layout page.
		fullScreenType = 0;
		firstWebView = secondWebView = null;
		currentTouchedContentLoader = loadingSearchKeywordContentLoader = null;
		bookOpenDate = null;
		bookData = null;
		bookTableName = null;
		webViewWidth = webViewHeight = webViewModifiedHeight = 0;
		webViewColumnGap = topAndBottomMargin = 0;
		scrollXOffset = 0;
		
		// Must run before indexing or searching, which read this helper.
		GlobalSetting.ePubDatabaseOpenHelper = new EPubDatabaseOpenHelper(context);
	}
}
