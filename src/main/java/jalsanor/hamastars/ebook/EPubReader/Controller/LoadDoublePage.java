package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;
import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Turns the pages when two pages are shown: the next column (or page) of a reflowable book in
 * landscape, or the next fixed-layout page. The second page view always shows the place after
 * the first's.
 */
public class LoadDoublePage
{
	private Context context;
	
	public LoadDoublePage(Context context)
	{
		this.context = context;
	}
	
	public static boolean isDoublePage()
	{
		// Two pages are shown for a reflowable book in landscape, or when fullScreenType is 2.
		return (EPubGlobalValue.fullScreenType == 0 && Config.ScreenWidth > Config.ScreenHeight) || EPubGlobalValue.fullScreenType == 2;
	}
	
	/**
	 * Moves both pages on by two. While the new pages load, a picture of the two old ones covers
	 * the book, so the pages do not change one by one.
	 */
	public void turnPage(boolean isNext)
	{
		EPubContentLoader first = EPubGlobalValue.firstWebView;
		int[] place = LoadSinglePage.move(first.currentPage, first.currentColumn, isNext);
		// The second place is one step beyond the first, in the same direction.
		int[] secondPlace = place != null ? LoadSinglePage.move(place[0], place[1], isNext) : null;
		// Going forward needs two more places. With only one left, the second view already shows
		// it, so nothing turns. Going back needs one place, so at the start the book moves back by
		// one.
		if (place == null || (isNext && secondPlace == null))
		{
			return;
		}
		// The picture is taken before goTo, so it shows the old pages.
		showScreenShot();
		LoadSinglePage.goTo(first, secondPlace != null ? secondPlace : place);
	}
	
	private void showScreenShot()
	{
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		Bitmap bitmap = Utility.getScreenshot(EPubReader.ePubBookContent, null, Bitmap.Config.RGB_565);
		ImageView image = new ImageView(context);
		image.setImageBitmap(bitmap);
		// Only the newest picture is kept.
		EPubReader.ePubBookContent.doublePageScreenShot.removeAllViews();
		EPubReader.ePubBookContent.doublePageScreenShot.addView(image);
		EPubReader.ePubBookContent.doublePageScreenShot.setVisibility(View.VISIBLE);
		EPubReader.ePubBookContent.doublePageScreenShot.bringToFront();
	}
	
	/** Shows in the second page view the place after the first's; nothing after the end of the book. */
	public void showSecondPage()
	{
		EPubContentLoader first = EPubGlobalValue.firstWebView, second = EPubGlobalValue.secondWebView;
		int[] place = LoadSinglePage.move(first.currentPage, first.currentColumn, true);
		second.setVisibility(View.VISIBLE);
		// At the end of the book the second view stays visible but its content is hidden.
		second.contentContainer.setVisibility(place != null ? View.VISIBLE : View.INVISIBLE);
		if (place != null)
		{
			second.targetColumn = place[1];
			// A targetFraction of -1 lets showPosition use targetColumn.
			second.targetFraction = -1;
			EPubReader.loadingPageController.showPage(second, place[0]);
		}
	}
}
