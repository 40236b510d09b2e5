package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;
import jalsanor.hamastars.ebook.EPubReader.Database.EPubDatabaseOperation;
import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.EPubReader.EPubUtility;
import jalsanor.hamastars.ebook.Loader.Config;

/**
 * Starts loading the book, jumps to a page and reloads after a rotation.
 */
public class LoadingPageController
{
	private Activity activity;
	
	public LoadingPageController(Context context)
	{
		activity = (Activity) context;
	}
	
	/**
	 * Lays out the pages for the book's layout and shows the reading place (the first page when
	 * the book opens); starts the page count and the search index. Called from any thread.
	 */
	public void startLoadBookContent()
	{
		// The views are changed, so the work runs on the UI thread.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				boolean isFixedLayout = EPubGlobalValue.fullScreenType != 0;
				if (isFixedLayout)
				{
					EPubReader.ePubBookContent.setFullScreenSize();
				}
				else
				{
					EPubReader.ePubBookContent.setSize();
				}
				EPubGlobalValue.webViewModifiedHeight = EPubGlobalValue.webViewHeight;
				// A fixed-layout page is fitted to its view by its viewport.
				for (EPubContentLoader.PageWebView view : pageViews())
				{
					// Only a fixed-layout page is fitted to the view by its viewport.
					view.getSettings().setUseWideViewPort(isFixedLayout);
					view.getSettings().setLoadWithOverviewMode(isFixedLayout);
				}
				EPubReader.ePubToolBar.setLayout();
				EPubReader.ePubPageList.restartHandler();
				// The index thread is started only when it is not already running.
				if (!EPubDatabaseOperation.getSelf().isThreadEnabled)
				{
					EPubDatabaseOperation.getSelf().startIndexThread();
				}
				reloadPages();
			}
		});
	}
	
	/** Shows the page of the book at fileUrl ("file://" + path, maybe with a #fragment to show) at scrollX. */
	public void startJumpPage(EPubContentLoader contentLoader, String fileUrl, int scrollX)
	{
		// The scheme is stripped before decoding. Anything after '#' is an anchor to show.
		String path = Uri.decode(fileUrl.replaceFirst("^file://", ""));
		int hash = path.indexOf('#');
		int index = EPubUtility.urlToFilePageIndex(hash >= 0 ? path.substring(0, hash) : path);
		// A file that is not a page of the book is ignored.
		if (index < 0)
		{
			return;
		}
		contentLoader.anchor = hash >= 0 ? path.substring(hash + 1) : null;
		// The column comes from scrollX by integer division. Example: offset 0, width 1000 and
		// scrollX 2500 give column 3.
		contentLoader.targetColumn = EPubGlobalValue.fullScreenType == 0 ? (scrollX - EPubGlobalValue.scrollXOffset) / EPubGlobalValue.webViewWidth + 1 : 1;
		contentLoader.targetFraction = -1;
		showPage(contentLoader, index);
	}
	
	/** After a rotation (the new sizes are set): the pages again, at the same reading place. */
	public void startRotation()
	{
		reloadPages();
	}
	
	/** After a change of text size (the new size is in EPubGlobalValue.textSizeScale). */
	public void startTextSizeChange()
	{
		for (EPubContentLoader.PageWebView view : pageViews())
		{
			// The zoom is set on all six web views before they load again.
			view.getSettings().setTextZoom(EPubGlobalValue.textSizeScale);
		}
		reloadPages();
		EPubReader.ePubPageList.restartHandler();
	}
	
	/** Loads every page view again and shows the first one's reading place: the same part of its page's columns lies before it. */
	private void reloadPages()
	{
		EPubContentLoader first = EPubGlobalValue.firstWebView;
		// In reflowable landscape the second page view becomes the touched loader.
		EPubGlobalValue.currentTouchedContentLoader = EPubGlobalValue.fullScreenType == 0 && Config.ScreenWidth > Config.ScreenHeight ? EPubGlobalValue.secondWebView : first;
		// This keeps the share of columns before the reading place. Example: column 4 of 10 gives
		// 0.3, and after a reload into 20 columns showPosition picks column 7.
		first.targetFraction = (first.currentColumn - 1) / (float) EPubReader.ePubPageList.totalPageArray[first.currentPage];
		for (EPubContentLoader.PageWebView view : pageViews())
		{
			// With pageIndex -1, pageFinished and pageCounted pass over these views until they
			// hold a page again.
			view.pageIndex = -1;
		}
		showPage(first, first.currentPage);
	}
	
	/** The web views of both page views. */
	private static EPubContentLoader.PageWebView[] pageViews()
	{
		EPubContentLoader first = EPubGlobalValue.firstWebView, second = EPubGlobalValue.secondWebView;
		return new EPubContentLoader.PageWebView[] { first.backwardContent, first.currentContent, first.forwardContent,
				second.backwardContent, second.currentContent, second.forwardContent };
	}
	
	/** Shows page index of the book in the loader, at the loader's target column. */
	public void showPage(EPubContentLoader contentLoader, int index)
	{
		contentLoader.currentPage = index;
		EPubReader.preLoadController.arrangeContent(contentLoader, index);
		if (!contentLoader.currentContent.isLoaded)
		{
			// The circle is shown only while the page loads. showPosition hides it once loading is
			// done.
			EPubReader.showProgressCircle();
		}
		// The column is set even before loading. The scroll, anchor and search run again from
		// pageFinished.
		EPubReader.loadedPageController.showPosition(contentLoader);
	}
	
	/** Next (isNext) or previous page, one or two pages on show. */
	public void turnPage(boolean isNext)
	{
		if (LoadDoublePage.isDoublePage())
		{
			EPubReader.loadDoublePage.turnPage(isNext);
		}
		else
		{
			EPubReader.loadSinglePage.turnPage(isNext);
		}
	}
	
	/**
	 * A link tapped in a page of the loader: a footnote or another place in the same page, or
	 * another page of the book. Links out of the book are not followed.
	 */
	public void openLink(EPubContentLoader contentLoader, String url)
	{
		String path = Uri.decode(url.replaceFirst("^file://", ""));
		String filePath = path.contains("#") ? path.substring(0, path.indexOf('#')) : path;
		// Links that are not files, and files that are not pages of the book, are ignored.
		if (!url.startsWith("file:") || EPubUtility.isFilePageUrl(filePath) < 0)
		{
			return;
		}
		// A link into the loader's own page is a same-page footnote, judged by the page URL list.
		EPubGlobalValue.firstWebView.jumpPageType = filePath.equals(EPubReader.ePubBookProperty.getPageUrlList().get(contentLoader.currentPage))
				? EPubReader.JumpPageType.samePageFootnote : EPubReader.JumpPageType.differentPageFootnote;
		// The scroll offset alone gives column 1. Any anchor then moves to its own column.
		startJumpPage(EPubGlobalValue.firstWebView, url, EPubGlobalValue.scrollXOffset);
	}
}
