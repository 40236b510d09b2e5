/*
 * Builds a login form into a full-screen overlay and reports the result through a Handler. The
 * form has an account field, a masked password field, and OK and Cancel buttons inside a
 * BasicDialogView. setParent, setScreenWidthAndHeight and setHandler must be called before build:
 * build attaches the view to the parent, and the buttons read the stored screen size. build lays
 * the form out with a first scale ratio and then calls setSize, which rescales every child from
 * the dialog's own dimensions against the screen size. OK copies both fields into GlobalSetting,
 * hides the overlay and sends what=1. Cancel hides it and sends what=2.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;

public class LoginView extends FrameLayout {
    private static final String TAG = "LoginView";
    private Context context = null;
    private Handler handler = null;
    private RelativeLayout parentLayout = null;
    
    /**
     * Message.what codes for the Handler; the receiver must test for these values, 1 for OK and 2
     * for Cancel.
     */
    private final int LOGIN_OK = 1;
    private final int LOGIN_CANCEL = 2;
    
    private int screenWidth,screenHeight;
    
    private BasicDialogView dialogView = null;
    private TextView accountTextView = null;
    private CustomEditText accountEditText = null;
    private TextView passwordTextView = null;
    private CustomEditText passwordEditText = null;
    private BlackTextButton okButton = null,cancelButton = null;
    
    private LinearLayout accountLayout = null,passwordLayout = null;
    
    /**
     * Base sizes, not final pixels. build and setSize multiply them by a scale ratio, so 200 at a
     * ratio of 0.5 becomes 100.
     */
    private float textViewSize = 20f;
    private int buttonWidth = 70;
    private int accountEditTextWidth = 200,passwordEditTextWidth = 200,accountEditTextHeight = 40,passwordEditTextHeight = 40;
    private int passwordTextViewWidth = 70,accountTextViewWidth = 70;
    private int margin = 5;
    
    public LoginView(Context context) {
        super(context);
        this.context = context;
        
    }
    
    public void setParent(RelativeLayout parentLayout){
        this.parentLayout = parentLayout;
    }
    
    public void setScreenWidthAndHeight(int screenWidth,int screenHeight){
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
    }
    
    public void build(){
        DebugMessage.functionLog(TAG, "build");
        // This first ratio is used only while build creates the children; setSize replaces all of
        // these params with ones scaled from the real dialog size.
        float[] scaledRatioOfView = CheckDeviceLayout.scaledRatioOfView(1f, 1f, (float)2000, (float)2000);
        
        // The view attaches itself to the parent here, so parentLayout must be set first and build
        // should run only once per detached instance, since a view can have only one parent.
        parentLayout.addView(this,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
        // Clears any children already present so the form is built from nothing.
        removeAllViews();
        
        dialogView = new BasicDialogView(context);
        dialogView.setTitle(Utility.getString("login", "登入"));
        FrameLayout.LayoutParams dialogViewLoayutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        // The dialog sits at the top of the overlay, centred horizontally, while the overlay
        // itself fills the parent.
        dialogView.setDialogGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        addView(dialogView,dialogViewLoayutParams);
        
        LinearLayout dialogViewContent = new LinearLayout(context);
        dialogViewContent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams dialogViewContentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogView.getContent().addView(dialogViewContent,dialogViewContentLayoutParams);
        
        accountLayout = new LinearLayout(context);
        LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        accountLayoutParams.bottomMargin = (int) (margin * scaledRatioOfView[1]);
        dialogViewContent.addView(accountLayout,accountLayoutParams);
        
        accountTextView = new TextView(context);
        accountTextView.setText(Utility.getString("account", "帳號"));
        accountTextView.setTextColor(Color.BLACK);
        accountTextView.setTextSize(textViewSize);
        // The label's height uses accountEditTextHeight so the label and its field make a row of
        // equal height.
        LinearLayout.LayoutParams accountTextViewLayoutParams = new LinearLayout.LayoutParams((int)(accountTextViewWidth*scaledRatioOfView[1]),(int)(accountEditTextHeight*scaledRatioOfView[1]));
        accountLayout.addView(accountTextView,accountTextViewLayoutParams);
        
        accountEditText = new CustomEditText(context);
        accountEditText.setMaxLines(1);
        accountEditText.setSingleLine(true);
        accountEditText.setTextSize(textViewSize);
        LinearLayout.LayoutParams accountEditTextLayoutParams = new LinearLayout.LayoutParams((int)(accountEditTextWidth*scaledRatioOfView[1]),(int)(accountEditTextHeight*scaledRatioOfView[1]));
        accountLayout.addView(accountEditText,accountEditTextLayoutParams);

        passwordLayout = new LinearLayout(context);
        LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        passwordLayoutParams.bottomMargin = (int) (margin * scaledRatioOfView[1]);
        dialogViewContent.addView(passwordLayout,passwordLayoutParams);

        passwordTextView = new TextView(context);
        passwordTextView.setText(Utility.getString("password", "密碼"));
        passwordTextView.setTextColor(Color.BLACK);
        passwordTextView.setTextSize(textViewSize);
        LinearLayout.LayoutParams passwordTextViewLayoutParams = new LinearLayout.LayoutParams((int)(passwordTextViewWidth*scaledRatioOfView[1]),(int)(passwordEditTextHeight*scaledRatioOfView[1]));
        passwordLayout.addView(passwordTextView,passwordTextViewLayoutParams);
        
        passwordEditText = new CustomEditText(context);
        passwordEditText.setMaxLines(1);
        passwordEditText.setSingleLine(true);
        passwordEditText.setTextSize(textViewSize);
        // Shows the password as mask characters; getText still returns the plain text.
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        LinearLayout.LayoutParams passwordEditTextLayoutParams = new LinearLayout.LayoutParams((int)(passwordEditTextWidth*scaledRatioOfView[1]),(int)(passwordEditTextHeight*scaledRatioOfView[1]));
        passwordLayout.addView(passwordEditText,passwordEditTextLayoutParams);
        
        LinearLayout dialogViewContentLowerContent = new LinearLayout(context);

        LinearLayout.LayoutParams dialogViewContentLowerContentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogViewContentLowerContent.setOrientation(LinearLayout.VERTICAL);
        dialogViewContentLowerContent.setGravity(Gravity.CENTER);
        dialogViewContent.addView(dialogViewContentLowerContent,dialogViewContentLowerContentLayoutParams);
        
        LinearLayout buttonLayout = new LinearLayout(context);
        dialogViewContentLowerContent.addView(buttonLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        
        okButton = new BlackTextButton(context, Utility.getString("okMsg","確定"));
        okButton.setButtonWidth(buttonWidth);
        // Buttons get the screen size as their bound before setSize is called on them below.
        okButton.setParentBoundedSize(screenWidth, screenHeight);
        okButton.setOnClickListener(okButtonListener);
        buttonLayout.addView(okButton);
        
        cancelButton = new BlackTextButton(context, Utility.getString("cancelMsg","取消"));
        cancelButton.setButtonWidth(buttonWidth);
        cancelButton.setParentBoundedSize(screenWidth, screenHeight);
        cancelButton.setOnClickListener(cancelButtonListener);
        buttonLayout.addView(cancelButton);
        
        // The buttons are sized before the dialog computes its unscaled size. The dialog's width
        // and height then become the buttons' parent size, and setSize relies on those values.
        okButton.setSize();
        cancelButton.setSize();
        
        dialogView.calculateNonScaledSize();
        okButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
        cancelButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
        setSize();
    }
    
    /**
     * Rescales the form from the ratio between dialog size and screen size. Index 0 of the ratio
     * scales text and index 1 scales widths, heights and margins. Text sizes are truncated to int,
     * so 20 at 0.93 becomes 18. Each call builds fresh LayoutParams instead of editing the old
     * ones, so any other setting on them is dropped.
     */
    public void setSize(){
        float[] scaledRatioOfView = CheckDeviceLayout.scaledRatioOfView((float)dialogView.getDialogWidth(), (float)dialogView.getDialogHeight(), (float)screenWidth, (float)screenHeight);
        
        // The row gets WRAP_CONTENT again, so only the bottom margin changes between calls.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = (int) (margin * scaledRatioOfView[1]);
        accountLayout.setLayoutParams(layoutParams);
        
        LinearLayout.LayoutParams layoutParams_ = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_.bottomMargin = (int) (margin * scaledRatioOfView[1]);
        passwordLayout.setLayoutParams(layoutParams_);
        
        // The text size is cast to int before being passed, which drops the fraction of the scaled
        // size.
        accountTextView.setTextSize((int)(textViewSize*scaledRatioOfView[0]));
        LinearLayout.LayoutParams accountTextViewLayoutParams = new LinearLayout.LayoutParams((int)(accountTextViewWidth*scaledRatioOfView[1]),(int)(accountEditTextHeight*scaledRatioOfView[1]));
        accountTextView.setLayoutParams(accountTextViewLayoutParams);
        
        accountEditText.setTextSize((int)(textViewSize*scaledRatioOfView[0]));
        LinearLayout.LayoutParams accountEditTextLayoutParams = new LinearLayout.LayoutParams((int)(accountEditTextWidth*scaledRatioOfView[1]),(int)(accountEditTextHeight*scaledRatioOfView[1]));
        accountEditText.setLayoutParams(accountEditTextLayoutParams);
        
        passwordTextView.setTextSize((int)(textViewSize*scaledRatioOfView[0]));
        LinearLayout.LayoutParams passwordTextViewLayoutParams = new LinearLayout.LayoutParams((int)(passwordTextViewWidth*scaledRatioOfView[1]),(int)(passwordEditTextHeight*scaledRatioOfView[1]));
        passwordTextView.setLayoutParams(passwordTextViewLayoutParams);
        
        passwordEditText.setTextSize((int)(textViewSize*scaledRatioOfView[0]));
        LinearLayout.LayoutParams passwordEditTextLayoutParams = new LinearLayout.LayoutParams((int)(passwordEditTextWidth*scaledRatioOfView[1]),(int)(passwordEditTextHeight*scaledRatioOfView[1]));
        passwordEditText.setLayoutParams(passwordEditTextLayoutParams);
        
        // The children are resized first and the buttons and dialog last.
        okButton.setSize();
        cancelButton.setSize();
        dialogView.setSize();
    }
    
    /**
     * Stores the entered credentials in the static GlobalSetting fields, so a receiver of LOGIN_OK
     * can read them there. The overlay is hidden but stays attached to the parent.
     */
    public OnClickListener okButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            GlobalSetting.Account = accountEditText.getText().toString();
            GlobalSetting.PassWord = passwordEditText.getText().toString();
            setVisibility(GONE);
            sendMessage(LOGIN_OK);
        }
    };
    
    /**
     * Leaves GlobalSetting untouched; only hides the overlay and sends LOGIN_CANCEL.
     */
    public OnClickListener cancelButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setVisibility(GONE);
            sendMessage(LOGIN_CANCEL);
        }
    };
    
    /**
     * Must be set before either button is clicked, because sendMessage calls the handler without
     * checking it.
     */
    public void setHandler(Handler handler){
        this.handler = handler;
    }
    
    /**
     * The fields exist only after build, so these getters need build to have run first.
     */
    public String getAccount(){
        return this.accountEditText.getText().toString();
    }
    public String getPassword(){
        return this.passwordEditText.getText().toString();
    }
    public CustomEditText getAccountEditText(){
        return this.accountEditText;
    }
    public CustomEditText getPasswordEditText(){
        return this.passwordEditText;
    }
    
    /**
     * Sends a new Message carrying only the what code and an empty Bundle; the handler delivers it
     * on its own looper thread.
     */
    private void sendMessage(int what){
        Message message = new Message();
        message.what = what;
        message.setData(new Bundle());
        handler.sendMessage(message);
    }
}
