/*
 * Shows a rename dialog that edits the name of one WebSearchObject. The owner must call
 * setWebSearchObject before show. Show copies the object's current name into the single-line edit
 * field, closes the controller's keyword search dialog and raises this view above its siblings.
 * Confirm writes the edited text back through setName, while cancel discards it; both hide the
 * soft keyboard and then hide this view with GONE. The layout is built once in the constructor,
 * and setSize can be called again to rescale the field and buttons against the dialog's size.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject.websearch;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BasicDialogView;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.CustomEditText;

public class WebSearchChangeKeyDialogView extends FrameLayout{
	private final static String DEV = "WebSearchChangeKey";
	private Context context = null;
	private WebSearchObject webSearchObject = null;
	
	private BasicDialogView dialogView = null;
	private CustomEditText editText = null;
	private BlackTextButton confirmBtn = null;
	private BlackTextButton cancelBtn = null;
	
	/**
	 * Base width of the edit field before scaling; with a ratio of 1.5 it becomes 200 × 1.5 = 300
	 * pixels.
	 */
	private int editTextWidth = 200;
	
    public WebSearchChangeKeyDialogView(Context context) {
        super(context);

        // Set context
        this.context = context;
        
        // Build
        this.build();
        
    }

    /* Layout */
	private void build(){
		DebugMessage.functionLog(DEV, "build");

		// Remove all view
		removeAllViews();
		
		// Dialog
		dialogView = new BasicDialogView(context);
		dialogView.setTitle(Utility.getString("rename", "重新命名"));
		dialogView.setDialogGravity(Gravity.CENTER_HORIZONTAL| Gravity.TOP);
		RelativeLayout.LayoutParams la = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(dialogView, la);

		//	content
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams contentLa = new FrameLayout.LayoutParams(-2, -2);
		dialogView.getContent().addView(content, contentLa);
		
		//	Name
		editText = new CustomEditText(context);
		editText.setSingleLine(true);
		editText.setMaxLines(1);
		// This initial width uses a 1 × 1 parent; setSize at the end of build replaces these
		// params with ones scaled to the dialog.
		LinearLayout.LayoutParams editLa = new LinearLayout.LayoutParams((int) ((float) editTextWidth * (CheckDeviceLayout.scaledRatioOfView(1, 1, -1, -1)[1])), -2);
		content.addView(editText, editLa);
		
		LinearLayout btnGroup = new LinearLayout(context);
		content.addView(btnGroup, new LinearLayout.LayoutParams(-2, -2));
		
		//	Confirm Button
		confirmBtn = new BlackTextButton(context, Utility.getString("okMsg", "確定"));
		// A 1 × 1 parent with -1 bounds is only a placeholder until the dialog has measured itself
		// further down.
		confirmBtn.setParentSize(1, 1);
		confirmBtn.setParentBoundedSize(-1, -1);
		confirmBtn.setButtonWidth(70);
		btnGroup.addView(confirmBtn);
				
		//	Cancel Button
		cancelBtn = new BlackTextButton(context, Utility.getString("cancelMsg", "取消"));
		cancelBtn.setParentSize(1, 1);
		cancelBtn.setParentBoundedSize(-1, -1);
		cancelBtn.setButtonWidth(70);
		btnGroup.addView(cancelBtn);
		
		// Reset button
		dialogView.calculateNonScaledSize();
		confirmBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		cancelBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		
		// Set size
		setSize();
		
		// Set Listener
		confirmBtn.setOnClickListener(confirmBtnListener);
		cancelBtn.setOnClickListener(cancelBtnListener);
	} // build
	
	public void setSize(){
		LinearLayout.LayoutParams la = new LinearLayout.LayoutParams((int) ((float) editTextWidth * (CheckDeviceLayout.scaledRatioOfView(dialogView.getDialogWidth(), dialogView.getDialogHeight(), -1, -1)[1])), -2);
		editText.setLayoutParams(la);
		
		confirmBtn.setSize();
		cancelBtn.setSize();
		
		dialogView.setSize();
	}
	
	/* Function */
	public void close(){
		setVisibility(GONE);
	} // close
	
	public void show(){
		setVisibility(VISIBLE);
		// A NullPointerException is thrown here if no object was set, so setWebSearchObject must
		// come first.
		editText.setText(webSearchObject.getName());
		
		// This keeps at most one of the two web search dialogs visible: the keyword dialog is
		// closed when it exists.
		if(Main.controller.webSearchDialogView != null){
			Main.controller.webSearchDialogView.close();
		}
		
		// Bring to front
		bringToFront();
	}
	
	/* Listener */
    public View.OnClickListener confirmBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// The edited text is stored as is, including an empty string.
        	webSearchObject.setName(editText.getText().toString());
        	Utility.hideKeyboard(context);
        	close();
        }
    }; // OK button
    public View.OnClickListener cancelBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
        	Utility.hideKeyboard(context);
        	close();
        }
    }; // Cancel button

	/* Get/Set */
	public void setWebSearchObject(WebSearchObject obj) {
		this.webSearchObject = obj;
	}
    
}
