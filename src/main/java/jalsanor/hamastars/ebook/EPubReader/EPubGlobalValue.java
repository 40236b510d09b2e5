package jalsanor.hamastars.ebook.EPubReader;

import android.content.Context;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;
import jalsanor.hamastars.ebook.database.SellingBookData;

/**
 * Static state shared by the EPub reader.
 */
public class EPubGlobalValue
{
	public static int textSizeScale;
	public static int fullScreenType;
	public static EPubContentLoader firstWebView, secondWebView;
	public static EPubContentLoader currentTouchedContentLoader;
	public static EPubContentLoader loadingSearchKeywordContentLoader;
	public static String bookOpenDate;
	public static SellingBookData bookData;
	public static String bookTableName;
	public static int webViewWidth, webViewHeight;
	public static int webViewModifiedHeight;
	public static int webViewColumnGap;
	public static int topAndBottomMargin;
	public static int scrollXOffset;
	
	public static void initial(Context context)
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
