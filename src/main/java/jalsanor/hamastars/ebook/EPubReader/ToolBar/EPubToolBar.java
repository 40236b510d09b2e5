package jalsanor.hamastars.ebook.EPubReader.ToolBar;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.view.TextImageButton;

/**
 * Toolbar panel of the EPub reader, holding the bar of buttons: a row along the top in
 * portrait, a column along the left in landscape. It waits just off the screen (and the seek
 * bar is gone) until a tap on the book brings both in.
 */
public class EPubToolBar extends RelativeLayout
{
	public EPubToolBarButton toolBarButton;
	private RelativeLayout bar;
	
	public EPubToolBar(Context context)
	{
		super(context);
		setBackgroundColor(Color.parseColor(GlobalSetting.toolBarPanelColorString));
		bar = new RelativeLayout(context);
		addView(bar);
		toolBarButton = new EPubToolBarButton(context, bar);
		// Shown once setLayout has placed it off the screen.
		setVisibility(INVISIBLE);
	}
	
	/**
	 * Lays out the buttons for the screen and the book's layout and puts the bar off the screen.
	 * Pen and eraser draw on fixed-layout pages only, and the text size changes reflowable pages
	 * only, so those buttons are left out of the other layout.
	 */
	public void setLayout()
	{
		List<String> hiddenIds = new ArrayList<String>(Config.invisibleToolBarButtonList);
		// The list is copied so Config's list is left unchanged. fullScreenType 0 is the
		// reflowable layout.
		hiddenIds.addAll(EPubGlobalValue.fullScreenType == 0 ? Arrays.asList("20", "21") : Arrays.asList("52", "53"));
		for (TextImageButton button : toolBarButton.buttonArrayList)
		{
			// Ids are compared as text, so the mapped id's toString must equal the list entry
			// exactly.
			button.setVisibility(hiddenIds.contains(GlobalSetting.toolBarButtonId.get(button).toString()) ? GONE : VISIBLE);
		}
		// A square screen counts as portrait.
		boolean isLandscape = Config.ScreenWidth > Config.ScreenHeight;
		setLayoutParams(new FrameLayout.LayoutParams(isLandscape ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
				isLandscape ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
		toolBarButton.setButtonLocation(hiddenIds);
		// The bar stays VISIBLE while put away. switchToolBar treats a negative X or Y as off the
		// screen, not the visibility.
		setVisibility(VISIBLE);
		EPubReader.seekBarLayout.setVisibility(GONE);
	}
	
	/** Brings in the toolbar and the seek bar, or puts them away. */
	public void switchToolBar()
	{
		// Off the screen means a negative coordinate: to the left in landscape, above in portrait.
		if (getX() < 0 || getY() < 0)
		{
			setX(0);
			setY(0);
			// Both come to the front, the seek bar last, so they sit above the page views.
			bringToFront();
			EPubReader.seekBarLayout.setVisibility(VISIBLE);
			EPubReader.seekBarLayout.bringToFront();
		}
		else
		{
			// Putting it away is a full layout, which also hides the seek bar and follows a
			// changed orientation.
			setLayout();
		}
	}
}
