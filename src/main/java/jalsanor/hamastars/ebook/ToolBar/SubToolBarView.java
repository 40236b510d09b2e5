package jalsanor.hamastars.ebook.ToolBar;

import android.content.Context;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.view.TextImageButton;

/**
 * Sub toolbar opened by a parent toolbar button (Controller.subToolBarView).
 */
public class SubToolBarView extends RelativeLayout {

	public SubToolBarView(Context context) {
		super(context);
	}

	public TextImageButton getParentButton() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void hide() {
		setVisibility(GONE);
	}
}
