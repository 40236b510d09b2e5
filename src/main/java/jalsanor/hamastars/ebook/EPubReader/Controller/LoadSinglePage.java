package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;
import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;

/**
 * Turns the pages when one page is shown.
 */
public class LoadSinglePage
{
	public LoadSinglePage(Context context)
	{
	}
	
	public void turnPage(boolean isNext)
	{
		EPubContentLoader first = EPubGlobalValue.firstWebView;
		int[] place = move(first.currentPage, first.currentColumn, isNext);
		if (place != null)
		{
			goTo(first, place);
		}
	}
	
	/**
	 * The page of the book and the column (0 for its last) next to the given ones, or null at
	 * either end of the book. In fixed layout a page has one column.
	 */
	public static int[] move(int page, int column, boolean isNext)
	{
		int count = LoadedPageController.pageCount(page);
		// Column 0 stands for the last column. Example: with 5 columns, column 0 becomes 5, and
		// next gives page + 1, column 1.
		column = column == 0 ? count : column;
		if (isNext)
		{
			return column < count ? new int[] { page, column + 1 }
					: page + 1 < EPubReader.ePubPageList.totalPageArray.length ? new int[] { page + 1, 1 } : null;
		}
		// Going back from column 1 gives the previous page at column 0, which is resolved to its
		// last column once its count is known.
		return column > 1 ? new int[] { page, column - 1 } : page > 0 ? new int[] { page - 1, 0 } : null;
	}
	
	/** Shows the loader at a place given by move. */
	public static void goTo(EPubContentLoader contentLoader, int[] place)
	{
		contentLoader.jumpPageType = EPubReader.JumpPageType.normal;
		contentLoader.targetColumn = place[1];
		// -1 makes targetColumn, not a fraction, decide the column.
		contentLoader.targetFraction = -1;
		EPubReader.loadingPageController.showPage(contentLoader, place[0]);
	}
}
