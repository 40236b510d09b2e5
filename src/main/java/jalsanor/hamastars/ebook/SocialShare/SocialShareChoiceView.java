/*
 * Shows the share-target dialog, with Facebook, Line, Email and Cancel buttons stacked in a
 * BasicDialogView. Choosing Facebook or Email hides this view, shows the controller's
 * InputSharedMessageLayout and tells it which platform to use, so the message is typed there
 * before sharing. Line goes straight to the controller's Line share listener, and Cancel goes to
 * the controller's close listener. build creates the views, computes the dialog size, gives that
 * size to each button and then runs setSize.
 */
package jalsanor.hamastars.ebook.SocialShare;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BasicDialogView;
import jalsanor.hamastars.ebook.view.BlackTextButton;

/**
 * ebook community choice window
 *
 */
public class SocialShareChoiceView extends RelativeLayout {

	/** dialog view**/
	private BasicDialogView dialogView = null;
	
	/** facebook button **/
	private BlackTextButton facebookBtn = null;
	
	/** line button **/
	private BlackTextButton lineBtn = null;
	
	/** email button**/
	private BlackTextButton emailBtn = null;
	
	/** cancel button**/
	private BlackTextButton cancelBtn = null;
	
	/**
	 * The Facebook and Email buttons share this listener. It switches visibility between the two
	 * controller-held views, then sets the platform. It compares the clicked view with
	 * facebookBtn, so any other sender, here the Email button, selects Email.
	 */
	private OnClickListener showInputSharedMessageLayoutListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Main.controller.socialShareChoiceView.setVisibility(View.GONE);
			Main.controller.inputSharedMessageLayout.setVisibility(View.VISIBLE);
			if(v.equals(facebookBtn)) {
				Main.controller.inputSharedMessageLayout.setChoicePlatForm(InputSharedMessageLayout.PlatForm.FaceBook);
			} else {
				Main.controller.inputSharedMessageLayout.setChoicePlatForm(InputSharedMessageLayout.PlatForm.Email);
			}
		}
		
	};
	
	/** the context of view**/
	private Context context;
	
	public SocialShareChoiceView(Context context) {
		super(context);
		this.context = context;
		build();
	}
	
	/**
	 * build objects in layout
	 */
	public void build() {
		// Removing children first lets build run again without leaving an older dialog underneath.
		removeAllViews();
		
		/** basic dialog **/
		dialogView = new BasicDialogView(context);
		dialogView.setTitle(Utility.getString("communityShare", "社群分享"));
		
		FrameLayout.LayoutParams dialogLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(dialogView, dialogLayoutParams);
		
		/** content container **/
		LinearLayout contentContainer = new LinearLayout(context);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		contentContainer.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogView.getContent().addView(contentContainer, contentLayoutParams);
		
			/* shareoption */
			LinearLayout shareChoiceContainer = new LinearLayout(context);
			shareChoiceContainer.setOrientation(LinearLayout.VERTICAL);
			contentContainer.addView(shareChoiceContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
				/* facebook */
				facebookBtn = new BlackTextButton(context, Utility.getString("facebook", "Facebook"));
				// This parent size is reset below with the real dialog dimensions, which exist
				// only after calculateNonScaledSize has run.
				facebookBtn.setParentSize(1, 1);
				facebookBtn.setParentBoundedSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				facebookBtn.setButtonWidth(100);
				shareChoiceContainer.addView(facebookBtn);
				
				/* line */
				lineBtn = new BlackTextButton(context, "Line");
				lineBtn.setParentSize(1, 1);
				lineBtn.setParentBoundedSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lineBtn.setButtonWidth(100);
				shareChoiceContainer.addView(lineBtn);
				
				
				/* email */
				emailBtn = new BlackTextButton(context, Utility.getString("email", "Email"));
				emailBtn.setParentSize(1, 1);
				emailBtn.setParentBoundedSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				emailBtn.setButtonWidth(100);
				shareChoiceContainer.addView(emailBtn);
				
				/* cancel */
				cancelBtn = new BlackTextButton(context, Utility.getString("cancelMsg", "取消"));
				cancelBtn.setParentSize(1, 1);
				cancelBtn.setParentBoundedSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				cancelBtn.setButtonWidth(100);
				shareChoiceContainer.addView(cancelBtn);
		
		// The buttons need the dialog's computed width and height as their parent size before
		// setSize scales them.
		dialogView.calculateNonScaledSize();
		facebookBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		lineBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		emailBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		cancelBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		// Listeners are attached after sizing. showInputSharedMessageLayoutListener is a field set
		// up during construction before build is called, so it already exists here.
		setSize();
		
		emailBtn.setOnClickListener(showInputSharedMessageLayoutListener);
		facebookBtn.setOnClickListener(showInputSharedMessageLayoutListener);
		lineBtn.setOnClickListener(Main.controller.clickFunction.shareScreenshotViaLineButtonListener);
		cancelBtn.setOnClickListener(Main.controller.clickFunction.closeInputSharedMessageWindowButtonListener);
	}
	
	/**
	 * adjust object's size
	 */
	public void setSize() {

		// Each block adds a fixed 10 px top gap that is not scaled by density. The casts need the
		// buttons to have been added to shareChoiceContainer first. The order of these blocks does
		// not change the on-screen order, which follows the addView calls in build.
		LinearLayout.LayoutParams emailLayoutParams = (LinearLayout.LayoutParams) emailBtn.getLayoutParams();
		emailLayoutParams.topMargin = 10;
		emailBtn.setLayoutParams(emailLayoutParams);
		emailBtn.setSize();
		
		LinearLayout.LayoutParams cancelButtonParams = (LinearLayout.LayoutParams) cancelBtn.getLayoutParams();
		cancelButtonParams.topMargin = 10;
		cancelBtn.setLayoutParams(cancelButtonParams);
		cancelBtn.setSize();
		
		LinearLayout.LayoutParams facebookLayoutParams = (LinearLayout.LayoutParams) facebookBtn.getLayoutParams();
		facebookLayoutParams.topMargin = 10;
		facebookBtn.setLayoutParams(facebookLayoutParams);
		facebookBtn.setSize();
		
		LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams) lineBtn.getLayoutParams();
		lineLayoutParams.topMargin = 10;
		lineBtn.setLayoutParams(lineLayoutParams);
		lineBtn.setSize();
		
		// The dialog is resized only after all four buttons have their new margins and sizes.
		dialogView.setSize();
	}

}
