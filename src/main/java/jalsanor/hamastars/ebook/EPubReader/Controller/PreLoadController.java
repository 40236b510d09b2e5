package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;
import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader.PageWebView;
import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;

/**
 * Loads the pages before and after the current one.
 */
public class PreLoadController
{
	public PreLoadController(Context context)
	{
	}
	
	/**
	 * Makes page index the loader's current content, and the pages before and after it (two
	 * apart when two fixed-layout pages are on show) its backward and forward contents. A web
	 * view that already holds one of them keeps it, so a page turn only swaps the views; the
	 * others load.
	 */
	public void arrangeContent(EPubContentLoader contentLoader, int index)
	{
		// Two fixed-layout pages side by side move two pages per turn, so the neighbours are index
		// ± 2.
		int step = EPubGlobalValue.fullScreenType == 2 ? 2 : 1;
		int pageNumber = EPubReader.ePubBookProperty.getPageUrlList().size();
		List<PageWebView> views = new ArrayList<PageWebView>(Arrays.asList(contentLoader.backwardContent, contentLoader.currentContent, contentLoader.forwardContent));
		// Views already holding a wanted page are claimed first so that none reloads. take removes
		// what it returns, so one view never fills two roles.
		PageWebView current = take(views, index), backward = take(views, index - step), forward = take(views, index + step);
		// Three views for three roles: whatever is left fills the gaps in list order, so views
		// never runs empty here.
		current = current != null ? current : views.remove(0);
		backward = backward != null ? backward : views.remove(0);
		forward = forward != null ? forward : views.remove(0);
		
		if (current.pageIndex != index)
		{
			current.loadPage(index);
		}
		// At the first or last page there is no neighbour. That view keeps its old page but still
		// becomes the hidden neighbour.
		if (index - step >= 0 && backward.pageIndex != index - step)
		{
			backward.loadPage(index - step);
		}
		if (index + step < pageNumber && forward.pageIndex != index + step)
		{
			forward.loadPage(index + step);
		}
		
		// The current view is shown last and raised so it lies above the two hidden ones.
		backward.setVisibility(View.INVISIBLE);
		forward.setVisibility(View.INVISIBLE);
		current.setVisibility(View.VISIBLE);
		current.bringToFront();
		contentLoader.backwardContent = backward;
		contentLoader.currentContent = current;
		contentLoader.forwardContent = forward;
	}
	
	/** The view holding page index, taken out of the list; null when none does. */
	private static PageWebView take(List<PageWebView> views, int index)
	{
		for (PageWebView view : views)
		{
			if (view.pageIndex == index)
			{
				// Removing inside the for-each is fine only because the loop returns at once.
				views.remove(view);
				return view;
			}
		}
		return null;
	}
}
