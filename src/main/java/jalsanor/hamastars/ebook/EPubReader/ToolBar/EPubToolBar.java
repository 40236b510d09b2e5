package jalsanor.hamastars.ebook.EPubReader.ToolBar;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Toolbar panel of the EPub reader, holding the bar of buttons.
 */
public class EPubToolBar extends RelativeLayout
{
	public EPubToolBarButton toolBarButton;
	
	public EPubToolBar(Context context)
	{
		super(context);
		throw new UnsupportedOperationException("not written yet");
	}
	
	public void setLayout()
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
