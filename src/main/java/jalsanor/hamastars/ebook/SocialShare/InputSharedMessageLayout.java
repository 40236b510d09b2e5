/*
 * Builds a dialog where the user types a message before sharing, then passes the share to the
 * controller's Facebook or Email listener. The constructor runs build, which puts a title, a
 * prompt label, a multi-line edit field and an OK/Cancel row inside a BasicDialogView. build then
 * calls setSize to scale fonts, heights and margins from the dialog's size. setChoicePlatForm
 * picks the target, and the OK listener reads that choice only at click time.
 */
package jalsanor.hamastars.ebook.SocialShare;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BasicDialogView;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.CustomEditText;

public class InputSharedMessageLayout extends FrameLayout {

	/** Basic Dialog **/
	private BasicDialogView dialogView = null;
	
	/** ok and cancel button **/
	private BlackTextButton okButton = null;
	private BlackTextButton cancelBtn = null;
	
	/** textview to present shareMessageEditView **/
	private TextView shareMessageTextView = null;
	
	/** editview for input shared opinion **/
	public CustomEditText shareMessageEditView = null;
	
	/** developer tag **/
	String DEV = "InputSharedMessageLayout";
	
	/** font size of textview **/
	private float textViewSize = 20;
	
	/** height of shareMessageEditView **/
	private int shareMessageEditHeight = 300;
	
	/** current choice platForm **/
	private PlatForm platForm;
	
	/** onclick listener, shares via the chosen platform **/
	private OnClickListener okButtonClick = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if(platForm == PlatForm.FaceBook) {
				Main.controller.clickFunction.shareScreenshotViaFacebookButtonListener.onClick(okButton);
			} else {
				Main.controller.clickFunction.shareScreenshotViaEmailButtonListener.onClick(okButton);
			}
		}
	};
	
	/** the context of view **/
	private Context context;
	
	/** the choice of platform **/
	static public enum PlatForm {
		FaceBook,
		Email
	}
	
	public InputSharedMessageLayout(Context context) {
		super(context);
		this.context = context;
		build();
		
	}
	
	/**
	 * build objects in layout
	 */
	public void build() {
		// Removing all children first means calling build again replaces the dialog rather than
		// stacking a second copy on top of the first.
		removeAllViews();
		
		/** basic dialog **/
		dialogView = new BasicDialogView(context);
		dialogView.setTitle(Utility.getString("communityShare", "社群分享"));
		
		LayoutParams dialogLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(dialogView, dialogLayoutParams);
		
		/** content container **/
		LinearLayout contentContainer = new LinearLayout(context);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		contentContainer.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogView.getContent().addView(contentContainer, contentLayoutParams);
		
			/** text message **/
			shareMessageTextView = new TextView(context);
			shareMessageTextView.setText(Utility.getString("shareYourOpinion", "分享你的看法"));
			shareMessageTextView.setTextColor(Color.BLACK);
			shareMessageTextView.setTextSize(textViewSize);
			
			LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textViewLayoutParams.gravity = Gravity.LEFT;
			contentContainer.addView(shareMessageTextView, textViewLayoutParams);
		
			/** input shared message **/
			shareMessageEditView = new CustomEditText(context);
			shareMessageEditView.setGravity(2);
			shareMessageEditView.setLines(8);
			
			// This first height is scaled by device density, e.g. 300 × 1.5 = 450 px. setSize
			// later replaces these params with a height scaled by the dialog ratio instead.
			LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (shareMessageEditHeight*CheckDeviceLayout.scaledRatioByDpi() ));
			contentContainer.addView(shareMessageEditView, editTextLayoutParams);
			
			LinearLayout buttonLayout = new LinearLayout(context);
			contentContainer.addView(buttonLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
				/** ok button **/
				okButton = new BlackTextButton(context, Utility.getString("okMsg", "確定"));
				okButton.setParentSize(1, 1);
				okButton.setParentBoundedSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				okButton.setButtonWidth(100);
				
				buttonLayout.addView(okButton);
				
				cancelBtn = new BlackTextButton(context, Utility.getString("cancelMsg", "取消"));
				cancelBtn.setParentSize(1, 1);
				cancelBtn.setParentBoundedSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				cancelBtn.setButtonWidth(100);
				
				buttonLayout.addView(cancelBtn);
		
		// The dialog must compute its size before the buttons can take it as their parent size.
		// setSize then scales everything from those same dimensions, so this order matters.
		dialogView.calculateNonScaledSize();
		okButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		cancelBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		setSize();
		
		okButton.setOnClickListener(okButtonClick);
		cancelBtn.setOnClickListener(Main.controller.clickFunction.closeInputSharedMessageWindowButtonListener);
	}
	
	/**
	 * adjust object's size
	 */
	public void setSize() {
		// Index 0 scales font sizes and index 1 scales heights and vertical margins. Both come
		// from the dialog's width and height.
		float[] scaledRatio = CheckDeviceLayout.scaledRatioOfView(dialogView.getDialogWidth(), dialogView.getDialogHeight(), -1, -1);
		
		// The font size is truncated to a whole number, e.g. 20 × 1.37 = 27.4 becomes 27.
		shareMessageEditView.setTextSize((int)(textViewSize*scaledRatio[0]));
		LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (shareMessageEditHeight*scaledRatio[1]));
		shareMessageEditView.setLayoutParams(editTextLayoutParams);
		
		LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textViewLayoutParams.gravity = Gravity.LEFT;
		textViewLayoutParams.bottomMargin = (int) (10*scaledRatio[1]);
		shareMessageTextView.setTextSize((int)(textViewSize*scaledRatio[0]));
		shareMessageTextView.setLayoutParams(textViewLayoutParams);
		
		
		// The cast needs the buttons to already sit in a LinearLayout with params of their own.
		// That makes setSize valid only after build has added them to buttonLayout.
		LinearLayout.LayoutParams okButtonParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
		okButtonParams.topMargin = (int) (10*scaledRatio[1]);
		okButton.setLayoutParams(okButtonParams);
		okButton.setSize();
		
		LinearLayout.LayoutParams cancelButtonParams = (LinearLayout.LayoutParams) cancelBtn.getLayoutParams();
		cancelButtonParams.topMargin = (int) (10*scaledRatio[1]);
		cancelBtn.setLayoutParams(cancelButtonParams);
		cancelBtn.setSize();
		
		dialogView.setSize();
	}
	
	/**
	 * SocialShareChoiceView calls this on a Facebook or Email click, just before showing this
	 * dialog. The value is read only when OK is pressed.
	 */
	public void setChoicePlatForm(PlatForm platForm) {
		this.platForm = platForm;
	}
	

}
