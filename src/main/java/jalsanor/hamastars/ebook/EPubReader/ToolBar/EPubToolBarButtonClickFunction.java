package jalsanor.hamastars.ebook.EPubReader.ToolBar;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.util.HashMap;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;
import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.EPubReader.EPubSetting;
import jalsanor.hamastars.ebook.EPubReader.View.BookmarkTitleView;
import jalsanor.hamastars.ebook.EPubReader.View.EPubTableOfContent;
import jalsanor.hamastars.ebook.EPubReader.View.SaveView;
import jalsanor.hamastars.ebook.view.TextImageButton;

/**
 * Click handlers of the EPub reader's toolbar buttons.
 */
public class EPubToolBarButtonClickFunction
{
	public View.OnClickListener backButtonClick;
	public View.OnClickListener jumpPageButtonClick;
	public View.OnClickListener bookMarkButtonButtonClick;
	public View.OnClickListener nextPageButtonClick;
	public View.OnClickListener prevPageButtonClick;
	public View.OnClickListener textboxButtonClick;
	public View.OnClickListener drawButtonClick;
	public View.OnClickListener eraseButtonClick;
	public View.OnClickListener saveButtonClick;
	public View.OnClickListener changeNoteSourceClick;
	public View.OnClickListener searchEngineClick;
	public View.OnClickListener textDecreaseButtonClick;
	public View.OnClickListener textIncreaseButtonClick;
	
	public EPubToolBarButtonClickFunction(final Context context)
	{
		backButtonClick = view -> EPubReader.ePubController.exitBook();
		nextPageButtonClick = view -> EPubReader.loadingPageController.turnPage(true);
		prevPageButtonClick = view -> EPubReader.loadingPageController.turnPage(false);
		// Contents and search share one panel, opened at different tabs.
		jumpPageButtonClick = view -> tableOfContent(context).show(EPubTableOfContent.CONTENTS);
		searchEngineClick = view -> tableOfContent(context).show(EPubTableOfContent.SEARCH);
		// A second press on a bookmarked page takes its bookmark away.
		bookMarkButtonButtonClick = view ->
		{
			// This acts on the page view touched last, whose note view holds the bookmark state.
			EPubContentLoader loader = EPubGlobalValue.currentTouchedContentLoader;
			if (loader.noteView.isBookmarked)
			{
				// The title is not used when a bookmark is taken away.
				loader.noteView.changeBookmarkState(false, "");
				return;
			}
			// The title view is made and added on the first use, then reused.
			if (EPubReader.ePubBookContent.bookmarkTitleView == null)
			{
				EPubReader.ePubBookContent.bookmarkTitleView = new BookmarkTitleView(context);
				EPubReader.baseLayout.addView(EPubReader.ePubBookContent.bookmarkTitleView);
			}
			EPubReader.ePubBookContent.bookmarkTitleView.show(chapterTitle(loader.currentPage));
		};
		saveButtonClick = view ->
		{
			if (EPubReader.ePubBookContent.saveView == null)
			{
				EPubReader.ePubBookContent.saveView = new SaveView(context);
				EPubReader.baseLayout.addView(EPubReader.ePubBookContent.saveView);
			}
			EPubReader.ePubBookContent.saveView.show();
		};
		changeNoteSourceClick = view -> EPubReader.netNoteController.changeNoteSource();
		// In fixed layout text is a sticky note; in a reflowable page it highlights the selected text.
		textboxButtonClick = view ->
		{
			if (EPubGlobalValue.fullScreenType == 0)
			{
				EPubReader.javascriptController.highlightSelectionText();
			}
			else
			{
				// Only this branch changes the touch state and which button shows pressed.
				switchTouchState(EPubReader.TouchState.stickyText, (TextImageButton) view);
			}
		};
		drawButtonClick = view -> switchTouchState(EPubReader.TouchState.draw, (TextImageButton) view);
		eraseButtonClick = view -> switchTouchState(EPubReader.TouchState.erase, (TextImageButton) view);
		textDecreaseButtonClick = view -> changeTextSize(-EPubSetting.TEXT_SIZE_SCALE_DIFF, EPubReader.TextSizeChangedMode.zoomOut);
		textIncreaseButtonClick = view -> changeTextSize(EPubSetting.TEXT_SIZE_SCALE_DIFF, EPubReader.TextSizeChangedMode.zoomIn);
	}
	
	/** One step of text size, kept between EPubSetting's smallest and largest sizes. */
	private void changeTextSize(int difference, EPubReader.TextSizeChangedMode mode)
	{
		// Clamped, so a step past a limit lands on it. If the largest size were 200, 195 plus a
		// step of 10 would give 200.
		int textSizeScale = Math.max(EPubSetting.MIN_TEXT_SIZE_SCALE, Math.min(EPubSetting.MAX_TEXT_SIZE_SCALE, EPubGlobalValue.textSizeScale + difference));
		// At a limit nothing changes, so no text size change is started.
		if (textSizeScale != EPubGlobalValue.textSizeScale)
		{
			EPubGlobalValue.textSizeScale = textSizeScale;
			// The mode is set before the change is started.
			EPubReader.ePubBookContent.textSizeChangedMode = mode;
			EPubReader.loadingPageController.startTextSizeChange();
		}
	}
	
	/** The panel of the contents, bookmarks, notes and search, made the first time it shows. */
	private static EPubTableOfContent tableOfContent(Context context)
	{
		if (EPubReader.ePubTableOfContent == null)
		{
			EPubReader.ePubTableOfContent = new EPubTableOfContent(context);
			EPubReader.baseLayout.addView(EPubReader.ePubTableOfContent);
		}
		return EPubReader.ePubTableOfContent;
	}
	
	/** The title of the page in the table of contents (the default title of its bookmark), else its file name. */
	private static String chapterTitle(int page)
	{
		String path = EPubReader.ePubBookProperty.getPageUrlList().get(page);
		if (EPubReader.ePubBookProperty.tocResult != null)
		{
			for (HashMap<String, Object> entry : EPubReader.ePubBookProperty.tocResult)
			{
				// The fragment is dropped, so any entry in the page's file matches; the first in
				// reading order wins. Paths must match as exact text.
				if (entry.get("Href").toString().split("#")[0].equals(path))
				{
					return entry.get("Title").toString();
				}
			}
		}
		// With no table of contents, or no entry for the file, the file name is the title.
		return new File(path).getName();
	}
	
	/** A press on the button of a touch state turns it on, a second press off. */
	private void switchTouchState(EPubReader.TouchState touchState, TextImageButton button)
	{
		// A press on the button of the state already on turns it off and shows no button pressed.
		boolean isOff = EPubReader.fixedLayoutNoteController.touchState == touchState;
		changeTouchState(isOff ? EPubReader.TouchState.none : touchState);
		commonButtonClickedEvent(isOff ? null : button);
	}
	
	/** What a touch on a fixed-layout page does: nothing of its own, draw, erase or put a sticky text. */
	public void changeTouchState(EPubReader.TouchState touchState)
	{
		EPubReader.fixedLayoutNoteController.touchState = touchState;
	}
	
	/** Shows the button pressed and the others not; null shows none pressed. */
	public void commonButtonClickedEvent(TextImageButton button)
	{
		// All are unpressed first, so at most one shows pressed.
		for (TextImageButton other : EPubReader.ePubToolBar.toolBarButton.buttonArrayList)
		{
			other.changeToUnPressedImage();
		}
		if (button != null)
		{
			button.changeToPressedImage();
		}
	}
}
