package jalsanor.hamastars.ebook.EPubReader.ToolBar;

import android.content.Context;
import android.view.View;

import jalsanor.hamastars.ebook.EPubReader.EPubReader;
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
		throw new UnsupportedOperationException("not written yet");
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
