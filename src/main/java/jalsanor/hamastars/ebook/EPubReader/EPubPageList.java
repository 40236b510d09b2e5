package jalsanor.hamastars.ebook.EPubReader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.Arrays;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;
import jalsanor.hamastars.ebook.EPubReader.Controller.LoadDoublePage;
import jalsanor.hamastars.ebook.EPubReader.Database.EPubDatabaseOperation;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;

/**
 * Counts the pages of every chapter of the book for the page seek bar. A thread first works out
 * each chapter's pages from the length of its text and the size of a page; then a hidden web
 * view loads the chapters one after another, and the page script's count (through
 * EPubContentLoader.JavascriptBridge.onPageCount) replaces the estimate. Without a page script
 * the estimates stay.
 */
public class EPubPageList extends FrameLayout
{
	private static final String TAG = "EPubPageList";
	/**
	 * Sum over all chapters; static, so shared by every instance.
	 */
	public static int totalPage;
	public int[] totalPageArray;
	/** Chapters counted by the page script, whose counts no estimate replaces. */
	private boolean[] isCounted;
	private EPubContentLoader.PageWebView countingView;
	/** Number of the current count; results of an earlier count are dropped. */
	private volatile int countNumber;
	private final Handler handler = new Handler(Looper.getMainLooper());
	
	public EPubPageList(Context context)
	{
		super(context);
		totalPageArray = new int[EPubReader.ePubBookProperty.getPageUrlList().size()];
		// Each chapter counts one page until counted, so the first total is the chapter count.
		Arrays.fill(totalPageArray, 1);
		totalPage = totalPageArray.length;
		isCounted = new boolean[totalPageArray.length];
		
		countingView = new EPubContentLoader.PageWebView(context, new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Not after the count has stopped.
				if (countingView.pageIndex >= 0)
				{
					EPubReader.javascriptController.setupPage(countingView, countingView.pageIndex, null);
				}
			}
		}, new EPubContentLoader.JavascriptBridge(null));
		addView(countingView);
	}
	
	public String seekBarTextFormat(int progress)
	{
		// Two pages on show: both their numbers.
		if (LoadDoublePage.isDoublePage() && progress < totalPage)
		{
			return progress + "-" + (progress + 1);
		}
		return String.valueOf(progress);
	}
	
	/** Counts the pages again, for the present page size, text size and layout. */
	public void restartHandler()
	{
		// Bumping countNumber first makes the old count's posted results drop out.
		distoryThread();
		final int number = countNumber;
		final boolean isReflowable = EPubGlobalValue.fullScreenType == 0;
		// Read once here, so the whole count uses one size even if the settings change meanwhile.
		final int width = EPubGlobalValue.webViewWidth, height = EPubGlobalValue.webViewModifiedHeight, textZoom = EPubGlobalValue.textSizeScale;
		// A fresh array, so script counts of the previous layout do not block the new estimates.
		isCounted = new boolean[totalPageArray.length];
		countingView.setLayoutParams(new LayoutParams(width, height));
		countingView.getSettings().setTextZoom(textZoom);
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				for (int i = 0; i < totalPageArray.length && number == countNumber; i++)
				{
					final int index = i;
					// A fixed-layout chapter is one page.
					final int count = isReflowable ? estimatePageCount(EPubReader.ePubBookProperty.getPageUrlList().get(i), width, height, textZoom) : 1;
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// Checked again on the UI thread: the count may have stopped after the
							// post.
							if (number == countNumber)
							{
								setPageCount(index, count, false);
							}
						}
					});
				}
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (number == countNumber && isReflowable)
						{
							// The script count starts at chapter 0 only after all the estimates.
							// setPageCount then moves it on chapter by chapter.
							countingView.loadPage(0);
						}
					}
				});
			}
		}, TAG).start();
	}
	
	/** Stops the count under way. */
	public void distoryThread()
	{
		countNumber++;
		countingView.stopLoading();
		countingView.pageIndex = -1;
	}
	
	/** A chapter's page count, from the page script (isFromScript) or estimated; the hidden view then counts the next chapter. */
	public void setPageCount(int pageIndex, int count, boolean isFromScript)
	{
		// A script count is final; a later estimate does not overwrite it.
		if (isCounted[pageIndex] && !isFromScript)
		{
			return;
		}
		isCounted[pageIndex] |= isFromScript;
		totalPageArray[pageIndex] = count;
		totalPage = 0;
		for (int pages : totalPageArray)
		{
			totalPage += pages;
		}
		EPubReader.loadedPageController.pageCounted();
		
		// Moves on only for a result about the chapter the hidden view holds.
		if (isFromScript && pageIndex == countingView.pageIndex && pageIndex + 1 < totalPageArray.length)
		{
			countingView.loadPage(pageIndex + 1);
		}
	}
	
	/** Sets the seek bar's maximum and puts it and its label at the given page. */
	public void setSeekBarProgress(int progress)
	{
		EPubReader.pageSeekBar.setMax(totalPage);
		EPubReader.pageSeekBar.setProgress(progress);
		EPubReader.seekBarPageView.setText(seekBarTextFormat(progress) + " / " + totalPage);
	}
	
	/**
	 * Pages of a chapter shown width x height pixels at textZoom percent: the lines its text fills
	 * (a CJK character one em wide, any other half an em, 16 px text at 100 %, lines 1.5 em high)
	 * over the lines of a page.
	 */
	private static int estimatePageCount(String path, int width, int height, int textZoom)
	{
		// For example, ratio 2 at 100 % gives 32 px. Then 1000 CJK characters at width 640 fill 50
		// lines, height 960 holds 20 lines, and the result is 3 pages.
		float fontSize = 16 * CheckDeviceLayout.scaledRatioByDpi() * textZoom / 100f;
		float ems = 0;
		for (char c : EPubDatabaseOperation.pageText(path).toCharArray())
		{
			// Code points from U+2E80 up count as full width.
			ems += c >= 0x2E80 ? 1 : 0.5f;
		}
		int lines = (int) Math.ceil(ems * fontSize / width);
		// At least one line per page, so a tiny height cannot divide by zero.
		int linesPerPage = Math.max(1, (int) (height / (fontSize * 1.5f)));
		// Rounds up; an empty chapter still counts one page.
		return Math.max(1, (lines + linesPerPage - 1) / linesPerPage);
	}
}
