package jalsanor.hamastars.ebook.EPubReader.Content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.File;

import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.EPubReader.View.EPubNoteView;

/**
 * One visible page of the book: the web views that hold the previous, current and next page, and
 * the note view above them.
 */
public class EPubContentLoader extends FrameLayout
{
	public FrameLayout contentContainer;
	/**
	 * Added to the container in this order, so forwardContent is drawn on top of the other two;
	 * all three stay invisible until shown.
	 */
	public PageWebView backwardContent, currentContent, forwardContent;
	public EPubNoteView noteView;
	public int webViewContentWidth, webViewContentHeight;
	public int currentPage;
	public EPubReader.JumpPageType jumpPageType = EPubReader.JumpPageType.none;
	/** Column (from 1) of the current page on show. */
	public int currentColumn = 1;
	/**
	 * Where the current page is shown once its columns are counted: targetColumn (from 1, 0 for the
	 * last column), or, when targetFraction is 0 or more, the column before which that part of the
	 * columns lies (a reading place kept through a new layout).
	 */
	public int targetColumn = 1;
	/**
	 * Below 0 means no fraction is kept and targetColumn alone decides.
	 */
	public float targetFraction = -1;
	/** Id of the element (a link's #fragment) to show once the page has loaded. */
	public String anchor;
	/** Keyword to mark once the page has loaded (jumpPageType search), and the number (from 0) of its place to show. */
	public String searchKeyword;
	public int searchMatchNumber;
	
	private final WebViewClient webViewClient = new WebViewClient()
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			// This client is given only to this loader's PageWebViews, so the cast holds.
			EPubReader.loadedPageController.pageFinished(EPubContentLoader.this, (PageWebView) view);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			EPubReader.loadingPageController.openLink(EPubContentLoader.this, url);
			// True keeps the web view from loading the link itself; openLink decides what a link
			// does.
			return true;
		}
	};
	
	public EPubContentLoader(Context context)
	{
		super(context);
		// One bridge serves all three views; each result carries a pageIndex to tell the pages
		// apart.
		JavascriptBridge bridge = new JavascriptBridge(this);
		contentContainer = new FrameLayout(context);
		addView(contentContainer);
		backwardContent = new PageWebView(context, webViewClient, bridge);
		currentContent = new PageWebView(context, webViewClient, bridge);
		forwardContent = new PageWebView(context, webViewClient, bridge);
		contentContainer.addView(backwardContent);
		contentContainer.addView(currentContent);
		contentContainer.addView(forwardContent);
		noteView = new EPubNoteView(context);
		// Added after the container, so the note view is drawn above the pages and gets touches
		// first.
		addView(noteView);
	}
	
	/** Key of the current page in the note dictionary. */
	public String getHrefPath()
	{
		return getHrefPath(currentPage);
	}
	
	/** Key of a page in the note dictionary: its path in the book folder. */
	public static String getHrefPath(int pageIndex)
	{
		// Each page URL must start with the book folder path; folder "/books/a/" and URL
		// "/books/a/OEBPS/ch1.xhtml" give "OEBPS/ch1.xhtml". An index outside the page list
		// throws.
		return EPubReader.ePubBookProperty.getPageUrlList().get(pageIndex).substring(EPubReader.ePubBookProperty.getBookFolderPath().length());
	}
	
	public void release()
	{
		// The web views leave the view tree before they are destroyed; a destroyed WebView must
		// not stay attached.
		contentContainer.removeAllViews();
		backwardContent.destroy();
		currentContent.destroy();
		forwardContent.destroy();
	}
	
	/** A web view of the reader, with the page of the book it holds. */
	public static class PageWebView extends WebView
	{
		/** Index of the page in the page list; -1 for none. */
		public int pageIndex = -1;
		/** The page has finished loading. */
		public boolean isLoaded;
		
		@SuppressLint("SetJavaScriptEnabled")
		public PageWebView(Context context, WebViewClient webViewClient, JavascriptBridge bridge)
		{
			super(context);
			getSettings().setJavaScriptEnabled(true);
			getSettings().setAllowFileAccess(true);
			// Text zoom is a percentage, 100 being the page's own size.
			getSettings().setTextZoom(EPubGlobalValue.textSizeScale);
			setVerticalScrollBarEnabled(false);
			setHorizontalScrollBarEnabled(false);
			setWebViewClient(webViewClient);
			addJavascriptInterface(bridge, "EPubBridge");
			setVisibility(INVISIBLE);
		}
		
		public void loadPage(int index)
		{
			pageIndex = index;
			// Stays false until onPageFinished for this load.
			isLoaded = false;
			loadUrl(Uri.fromFile(new File(EPubReader.ePubBookProperty.getPageUrlList().get(index))).toString());
		}
	}
	
	/**
	 * The one object through which the page script (assets/epub/reader.js) of the loader's web
	 * views gives its results, as window.EPubBridge. The script calls it on a thread of its own;
	 * each result is handled on the UI thread.
	 */
	public static class JavascriptBridge
	{
		/** The loader of the web views; null for the page list's counting view. */
		private final EPubContentLoader loader;
		/**
		 * JavascriptInterface methods run off the UI thread; each result is posted here so views
		 * are only touched on the main thread.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());
		
		public JavascriptBridge(EPubContentLoader loader)
		{
			this.loader = loader;
		}
		
		/** The page at pageIndex has count columns. */
		@JavascriptInterface
		public void onPageCount(int pageIndex, int count)
		{
			handler.post(() -> EPubReader.ePubPageList.setPageCount(pageIndex, count, true));
		}
		
		/** The anchor or search mark asked for lies in column (from 1) of the page at pageIndex. */
		@JavascriptInterface
		public void onAnchorColumn(int pageIndex, int column)
		{
			handler.post(() -> EPubReader.loadedPageController.showColumn(loader, pageIndex, column));
		}
		
		@JavascriptInterface
		public void onHighlightCreated(int pageIndex, String id, int segmentCount, String text, int start, int end)
		{
			handler.post(() -> EPubReader.javascriptController.addHighlight(pageIndex, id, segmentCount, text, start, end));
		}
		
		@JavascriptInterface
		public void onHighlightClicked(String id, String segmentNumber)
		{
			handler.post(() -> EPubReader.javascriptController.showHighlightNote(loader, id, segmentNumber));
		}
		
		@JavascriptInterface
		public void onCopy(String text)
		{
			handler.post(() -> EPubReader.javascriptController.copyToClipboard(text));
		}
		
		/** A link was tapped; url is absolute. */
		@JavascriptInterface
		public void onLink(String url)
		{
			handler.post(() -> EPubReader.loadingPageController.openLink(loader, url));
		}
	}
}
