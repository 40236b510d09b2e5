package jalsanor.hamastars.ebook.EventFunction;

import android.view.View;
import android.widget.AdapterView;

/**
 * The reader's shared click listeners: thumbnail gallery, video bar, wrong-question windows and
 * the screenshot sharing panels.
 */
public class ClickFunction {

	public AdapterView.OnItemClickListener GalleryClick;

	public View.OnClickListener VideoBarPlay;
	public View.OnClickListener VideoBarPause;
	public View.OnClickListener VideoBarStop;

	public View.OnClickListener examWrongQuestionMinButton;
	public View.OnClickListener wrongQuestionMinButton;
	public View.OnClickListener wrongQuestionCloseButton;

	public View.OnClickListener shareFullScreenButtonListener;
	public View.OnClickListener shareSubScreenButtonListener;
	public View.OnClickListener confirmShareSubScreenshotButtonListener;
	public View.OnClickListener cancelShareSubScreenshotButtonListener;
	public View.OnClickListener shareScreenshotViaFacebookButtonListener;
	public View.OnClickListener shareScreenshotViaEmailButtonListener;
	public View.OnClickListener shareScreenshotViaLineButtonListener;
	public View.OnClickListener closeInputSharedMessageWindowButtonListener;
}
