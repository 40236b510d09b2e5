package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;
import android.view.View;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;
import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;

/**
 * Prepares a page after it has loaded: the page script, the column on show, the anchor or
 * search keyword, the seek bar and the progress circle.
 */
public class LoadedPageController
{
	public LoadedPageController(Context context)
	{
	}
	
	/** A web view of the loader has loaded its page (WebViewClient.onPageFinished). */
	public void pageFinished(EPubContentLoader contentLoader, EPubContentLoader.PageWebView webView)
	{
		// A pageIndex below 0 marks a view reset by reloadPages. isLoaded makes a repeated
		// onPageFinished for the same load do nothing.
		if (webView.pageIndex < 0 || webView.isLoaded)
		{
			return;
		}
		webView.isLoaded = true;
		// Only reflowable pages get stored highlights. Fixed layout passes null, which is sent as
		// an empty array.
		EPubReader.javascriptController.setupPage(webView, webView.pageIndex,
				EPubGlobalValue.fullScreenType == 0 ? EPubReader.reFlowableNoteController.getDictionaryListOfFilePage(EPubContentLoader.getHrefPath(webView.pageIndex)) : null);
		if (webView == contentLoader.currentContent)
		{
			showPosition(contentLoader);
		}
	}
	
	/** Columns of a page: one in fixed layout. */
	public static int pageCount(int pageIndex)
	{
		return EPubGlobalValue.fullScreenType == 0 ? EPubReader.ePubPageList.totalPageArray[pageIndex] : 1;
	}
	
	/**
	 * Shows the loader's current page at its target column once the page has loaded, with what
	 * follows from it: its notes, the anchor or keyword asked for, the second page view in double-page mode,
	 * the seek bar, and the end of the progress circle.
	 */
	public void showPosition(EPubContentLoader contentLoader)
	{
		EPubContentLoader.PageWebView webView = contentLoader.currentContent;
		int count = pageCount(contentLoader.currentPage);
		// A fraction at or above 0 wins over targetColumn. Example: 0.5 of 6 columns gives column
		// 4.
		int column = contentLoader.targetFraction >= 0 ? (int) (contentLoader.targetFraction * count) + 1
				: contentLoader.targetColumn == 0 ? count : contentLoader.targetColumn;
		// The column is clamped to 1..count, because the count may differ from the one the target
		// came from.
		contentLoader.currentColumn = Math.max(1, Math.min(column, count));
		contentLoader.noteView.refresh();
		
		if (webView.isLoaded)
		{
			// Example: with 1000-pixel columns, column 3 scrolls to scrollXOffset + 2000. Fixed
			// layout always scrolls to 0.
			webView.scrollTo(EPubGlobalValue.fullScreenType == 0 ? EPubGlobalValue.scrollXOffset + (contentLoader.currentColumn - 1) * EPubGlobalValue.webViewWidth : 0, 0);
			if (contentLoader.anchor != null)
			{
				EPubReader.javascriptController.goToAnchor(webView, contentLoader.anchor);
				// The anchor is cleared so it is shown only once. An anchor wins over a search
				// keyword.
				contentLoader.anchor = null;
			}
			else if (contentLoader.jumpPageType == EPubReader.JumpPageType.search && contentLoader.searchKeyword != null)
			{
				EPubReader.javascriptController.markKeyword(webView, contentLoader.searchKeyword, contentLoader.searchMatchNumber);
				EPubGlobalValue.loadingSearchKeywordContentLoader = contentLoader;
				contentLoader.searchKeyword = null;
			}
		}
		
		EPubContentLoader first = EPubGlobalValue.firstWebView, second = EPubGlobalValue.secondWebView;
		if (contentLoader == first)
		{
			if (LoadDoublePage.isDoublePage())
			{
				EPubReader.loadDoublePage.showSecondPage();
			}
			// Progress is all columns of the earlier pages plus the current one. Example: earlier
			// pages of 3 and 4 columns, at column 2, give 9.
			int progress = contentLoader.currentColumn;
			for (int i = 0; i < contentLoader.currentPage; i++)
			{
				progress += pageCount(i);
			}
			EPubReader.ePubPageList.setSeekBarProgress(progress);
		}
		
		// The cover goes only once the first page has loaded and, with two pages, the second is
		// either hidden or loaded too.
		if (first.currentContent.isLoaded && (!LoadDoublePage.isDoublePage() || second.contentContainer.getVisibility() != View.VISIBLE || second.currentContent.isLoaded))
		{
			EPubReader.progressCircleLayout.setVisibility(View.GONE);
			EPubReader.ePubBookContent.doublePageScreenShot.setVisibility(View.GONE);
			EPubReader.ePubBookContent.textSizeChangedMode = EPubReader.TextSizeChangedMode.none;
		}
	}
	
	/** The page script found the anchor or keyword asked for in the loader's page in this column. */
	public void showColumn(EPubContentLoader contentLoader, int pageIndex, int column)
	{
		// An answer for a page no longer on show is ignored.
		if (contentLoader.currentPage == pageIndex)
		{
			contentLoader.targetColumn = column;
			contentLoader.targetFraction = -1;
			showPosition(contentLoader);
		}
	}
	
	/** A page has a new count: the pages on show move to their columns, and the seek bar to its place. */
	public void pageCounted()
	{
		// The first view is skipped while reloadPages has reset it.
		if (EPubGlobalValue.firstWebView.currentContent.pageIndex >= 0)
		{
			showPosition(EPubGlobalValue.firstWebView);
		}
	}
}
