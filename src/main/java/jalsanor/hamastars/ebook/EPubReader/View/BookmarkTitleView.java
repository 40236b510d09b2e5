/*
 * Shows a dialog overlay for editing a bookmark's title, with a one-line edit field above centred
 * confirm and cancel buttons inside a BasicDialogView. The constructor builds the view tree, lets
 * the dialog compute its size, hands that size to both buttons and then scales everything in
 * setSize. The show method fills the field and raises the overlay. Confirm writes the text to the
 * note view of the currently touched content loader, optionally records the bookmark through the
 * Tincan web view, then hides the keyboard and the overlay. Cancel only does the last two.
 */
package jalsanor.hamastars.ebook.EPubReader.View;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Web.WebViewForTincan;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BasicDialogView;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.CustomEditText;

public class BookmarkTitleView extends FrameLayout {
	private static final String TAG = "BookmarkTitleView";

	private Context context = null;
	private BookmarkTitleView bookmarkTitleView = null;

	/**
	 * Base sizes before scaling; setSize multiplies them by the ratio between the dialog and the
	 * screen.
	 */
	private float textViewSize = 20;
	private int descriptionEditTextHeight = 35, descriptionEditTextWidth = 280;

	private BasicDialogView dialogView = null;

	private CustomEditText contentEditText = null;
	private BlackTextButton confirmBtn = null, cancelBtn = null;
	
	private LinearLayout contentLayout = null;
	private FrameLayout buttonCenterLayout = null;
	private LinearLayout okAndCancelButtonLayout = null;

	public BookmarkTitleView(Context context) {
		super(context);
		this.context = context;
		this.bookmarkTitleView = this;

		this.removeAllViews();
		dialogView = new BasicDialogView(context);
		dialogView.setTitle(Utility.getString("title", "標題"));
		addView(dialogView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialogView.getContent().addView(contentLayout, params);

		contentEditText = new CustomEditText(context);
		contentEditText.setLines(1);
		contentEditText.setGravity(Gravity.TOP);
		contentEditText.setTextSize(textViewSize);
		// Provisional size from a ratio computed without dialog dimensions; setSize replaces these
		// layout params once the dialog size is known.
		contentLayout
				.addView(contentEditText, new LinearLayout.LayoutParams(
						(int) (descriptionEditTextWidth * CheckDeviceLayout.scaledRatioOfView(1F, 1F, -1F, -1F)[1]),
						(int) (descriptionEditTextHeight * CheckDeviceLayout.scaledRatioOfView(1F, 1F, -1F, -1F)[1])));

		// 確定及取消按鈕
		buttonCenterLayout = new FrameLayout(context);
		contentLayout.addView(buttonCenterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		okAndCancelButtonLayout = new LinearLayout(context);
		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		buttonCenterLayout.addView(okAndCancelButtonLayout, params);
		confirmBtn = new BlackTextButton(context, Utility.getString("okMsg", "確定"));
		// Parent size is overwritten with the real dialog size once calculateNonScaledSize has
		// run.
		confirmBtn.setParentSize(1, 1);
		confirmBtn.setParentBoundedSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		confirmBtn.setButtonWidth(65);
		okAndCancelButtonLayout.addView(confirmBtn);
		cancelBtn = new BlackTextButton(context, Utility.getString("cancelMsg", "取消"));
		cancelBtn.setParentSize(1, 1);
		cancelBtn.setParentBoundedSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		cancelBtn.setButtonWidth(65);
		okAndCancelButtonLayout.addView(cancelBtn);

		// calculate size, must be call this after getContent certain views
		// inside dialog view
		dialogView.calculateNonScaledSize();

		// Must follow calculateNonScaledSize, because the dialog width and height read here come
		// from that step.
		confirmBtn.setParentSize(dialogView.getDialogWidth(),
				dialogView.getDialogHeight());
		cancelBtn.setParentSize(dialogView.getDialogWidth(),
				dialogView.getDialogHeight());

		setSize();

		confirmBtn.setOnClickListener(confirmBtnListener);
		cancelBtn.setOnClickListener(cancelBtnListener);
	}

	/**
	 * Any earlier text is replaced; bringToFront keeps the overlay drawn above its siblings.
	 */
	public void show(String content) {
		contentEditText.setText(content);

		setVisibility(View.VISIBLE);
		bringToFront();
	}

	/**
	 * Edit field width and height scale by ratio[1] and text size by ratio[0], each truncated to
	 * int; for example, with ratio[1] = 1.5 the field becomes 420 by 52, since 35 * 1.5 = 52.5
	 * drops to 52.
	 */
	public void setSize() {
		float[] ratio = CheckDeviceLayout.scaledRatioOfView(
				dialogView.getDialogWidth(), dialogView.getDialogHeight(),
				Config.ScreenWidth, Config.ScreenHeight);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (descriptionEditTextWidth * ratio[1]),
				(int) (descriptionEditTextHeight * ratio[1]));
		// The int cast drops the fractional part, so a ratio[0] of 0.93 gives 18 rather than 18.6.
		contentEditText.setTextSize((int) (textViewSize * ratio[0]));
		contentEditText.setLayoutParams(params);
		
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) (5F * ratio[1]);
		buttonCenterLayout.setLayoutParams(params);

		// Buttons and then the dialog are resized after the field and button row have their new
		// params.
		confirmBtn.setSize();
		cancelBtn.setSize();

		dialogView.setSize();
	}

	/**
	 * GONE removes the overlay from layout but keeps it, so show can reuse it.
	 */
	public void hide() {
		setVisibility(View.GONE);
	}

	public void release() {
		EPubReader.baseLayout.removeView(EPubReader.ePubBookContent.highlightNoteView);

		EPubReader.ePubBookContent.highlightNoteView = null;
	}

	public OnClickListener confirmBtnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Marks a bookmark with the typed title; this needs the currently touched content
			// loader and its note view to be set.
			EPubGlobalValue.currentTouchedContentLoader.noteView
					.changeBookmarkState(true,
							contentEditText.getText().toString());
			
			// Records the bookmark only when Config.TinCanRecode is on, passing the current page
			// and the total page count taken from the size of the page URL list.
			if(Config.TinCanRecode){
				WebViewForTincan.getSelf(context, EPubGlobalValue.bookData.getBookName(), EPubGlobalValue.bookData.getBookNetID())
				.addBookmark(EPubGlobalValue.firstWebView.currentPage, EPubReader.ePubBookProperty.getPageUrlList().size());
			}					

			Utility.hideKeyboard(context);
			
			hide();
		}
	};

	private OnClickListener cancelBtnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Leaves the bookmark state untouched.
			Utility.hideKeyboard(context);
			hide();
		}
	};
}
