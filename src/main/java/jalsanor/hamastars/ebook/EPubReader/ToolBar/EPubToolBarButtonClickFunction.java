package jalsanor.hamastars.ebook.EPubReader.ToolBar;

import android.content.Context;
import android.view.View;

import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.EPubReader.EPubSetting;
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
	
	public EPubToolBarButtonClickFunction(Context context)
	{
		backButtonClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				EPubReader.ePubController.exitBook();
			}
		};
		nextPageButtonClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				EPubReader.loadingPageController.turnPage(true);
			}
		};
		prevPageButtonClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				EPubReader.loadingPageController.turnPage(false);
			}
		};
		textDecreaseButtonClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				changeTextSize(-EPubSetting.TEXT_SIZE_SCALE_DIFF, EPubReader.TextSizeChangedMode.zoomOut);
			}
		};
		textIncreaseButtonClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				changeTextSize(EPubSetting.TEXT_SIZE_SCALE_DIFF, EPubReader.TextSizeChangedMode.zoomIn);
			}
		};
	}
	
	/** One step of text size, kept between EPubSetting's smallest and largest sizes. */
	private void changeTextSize(int difference, EPubReader.TextSizeChangedMode mode)
	{
		int textSizeScale = Math.max(EPubSetting.MIN_TEXT_SIZE_SCALE, Math.min(EPubSetting.MAX_TEXT_SIZE_SCALE, EPubGlobalValue.textSizeScale + difference));
		if (textSizeScale != EPubGlobalValue.textSizeScale)
		{
			EPubGlobalValue.textSizeScale = textSizeScale;
			EPubReader.ePubBookContent.textSizeChangedMode = mode;
			EPubReader.loadingPageController.startTextSizeChange();
		}
	}
	
	public void changeTouchState(EPubReader.TouchState touchState)
	{
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void commonButtonClickedEvent(TextImageButton button)
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
