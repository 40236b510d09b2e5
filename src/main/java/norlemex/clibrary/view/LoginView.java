/*
 * Builds a full-screen login overlay that holds a dialog with account and password fields and OK
 * and Cancel buttons, and sends the login request to a web service. The owner first passes the
 * screen size, then calls build, which creates the views and ends by calling setSize to scale them
 * from the dialog and screen dimensions. OK checks that both fields are filled, then starts a
 * worker thread that clears the password field and calls loginOperation, which sends an XML
 * document and reads back an integer status. All UI changes from that thread go through
 * loginHandler: the progress dialog, clearing the password, hiding this view, toasts and hiding
 * the activity's setting dialog. A successful login also stores the credentials in GlobalSetting
 * and notifies the activity's handlers.
 */
package norlemex.clibrary.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import norlemex.clibrary.activity.LaunchActivity;

import jalsanor.hamastars.ebook.EnAndDecryption.CipherUtility;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.utility.WebService;
import jalsanor.hamastars.ebook.view.BasicDialogView;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.CustomEditText;

/**
 * Expected call order is the two-argument constructor, setScreenSize, then build; setSize reads
 * views that only build creates, so calling it earlier fails on null fields.
 */
public class LoginView extends RelativeLayout {
    private final String LOG_TAG = LoginView.class.getSimpleName();
    
    private final int TABLET_BASE_SCREEN_DPI = 160;
    private final int PHONE_BASE_SCREEN_DPI = 160;
    
    private LinearLayout contentLayout;
    private final int CONTENT_HEIGHT = 170;
    private final int EDIT_TEXT_WIDTH = 194;
    private final int EDIT_TEXT_HEIGHT = 46;
    private final int BUTTON_WIDTH = 140;
    private final int BUTTON_HEIGHT = 44;
    
    private String TAG = LoginView.class.getSimpleName();
    /**
     * Both stay 0 until setScreenSize is called, and build and setSize read them as the reference
     * size.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private RelativeLayout containerFrameLayout;
    private RelativeLayout.LayoutParams containerFrameParams;
    private LinearLayout containerBodyLayout;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    
    /**
     * Created by build; setSize reads its dialog width and height to work out the scale ratio.
     */
    private BasicDialogView dialogView = null;
    
    private LinearLayout accountLayout = null;
    private TextView accountTextView = null;
    /**
     * Base text size, applied unscaled in build and multiplied by the ratio's first element in
     * setSize.
     */
    private float textViewSize = 20;
    private int margin = 5;
    /**
     * These base widths and heights, like margin, are multiplied by the ratio's second element
     * before being applied.
     */
    private int accountEditTextWidth = 200;
    private int passwordEditTextWidth = 200;
    private int accountEditTextHeight = 40;
    private int passwordEditTextHeight = 40;
    private int passwordTextViewWidth = 70;
    private int accountTextViewWidth = 70;
    private CustomEditText accountEditText = null;
    private LinearLayout passwordLayout = null;
    private TextView passwordTextView = null;
    private CustomEditText passwordEditText = null;
    
    private BlackTextButton okButton = null;
    private BlackTextButton cancelButton = null;
    private int buttonWidth = 70;
    
    
    private Context context;
    private LaunchActivity activity;
    
    /**
     * Recreated on every SHOW_PROGRESS_DIALOG message, so it refers to the most recently shown
     * dialog.
     */
    private ProgressDialog loginProgressDialog; 
    
    /**
     * The ordinals are compared with the integer the web service returns, so FAIL means 0 and
     * SUCCESS means 1; reordering the constants changes how responses are read.
     */
    private enum LoginStatus{FAIL, SUCCESS}
    /**
     * Each ordinal is used as a Message.what code; NO_USE holds 0, so the codes in use run from 1
     * to 5, and reordering changes them.
     */
    private enum LoginHandlerMessageType{NO_USE, SHOW_PROGRESS_DIALOG, DISMISS_PROGRESS_DIALOG, CLEAR_PASSWORD, HIDE_LOGIN_VIEW, CLOSE_SEETINGVIEW}
    
    /**
     * This constructor leaves context and activity null, while build, the button listeners and
     * loginHandler all read them, so the two-argument constructor is the one that prepares the
     * view for those paths.
     */
    public LoginView(Context context) {
        super(context);
    }
    
    public LoginView(Context context, LaunchActivity activity) {
        super(context);
        
        this.context = context;
        this.activity = activity;
        
        RelativeLayout.LayoutParams containerFrameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(containerFrameParams);
        // Returning true consumes every touch that reaches this full-screen layout, so taps on
        // empty areas are not passed on to the views behind it while it is visible.
        setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    // the purpose of this function is to obtain screen size. 
    public void setScreenSize(int screenWidth, int screenHeight) {
        // Call this before build: build hands these values to both buttons through
        // setParentBoundedSize, and setSize uses them as the reference screen.
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }
    
    
    public void build() {
        DebugMessage.functionLog(TAG, "build");
        
        float ref[] = new float[2];
        float x = 1;
        float y = 1;
        float refScreenWidth = 2000;
        float refScreenHeight = 2000;
        
        // The first element scales text and the second scales widths, heights and margins; setSize
        // at the end of build reapplies every one of these sizes from the real dialog and screen
        // dimensions.
        ref = CheckDeviceLayout.scaledRatioOfView(x, y, refScreenWidth, refScreenHeight);
        
        // Clears any earlier dialog, so calling build again replaces the views instead of stacking
        // a second copy.
        removeAllViews();
        
        dialogView = new BasicDialogView(context);
        dialogView.setTitle(Utility.getString("login", "登入"));
        
        RelativeLayout.LayoutParams dialogViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialogView.setDialogGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        addView(dialogView, dialogViewParams);
        
        
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dialogView.getContent().addView(contentLayout, contentParams);
        
        accountLayout = new LinearLayout(context);
        LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        accountLayoutParams.bottomMargin = (int)(margin * ref[1]);
        contentLayout.addView(accountLayout, accountLayoutParams);
        
        accountTextView = new TextView(context);
        accountTextView.setText(Utility.getString("account", "帳號"));
        accountTextView.setTextColor(Color.BLACK);
        accountTextView.setTextSize(textViewSize);
        // The label takes the edit text's height, so the label and its field form a row of equal
        // height.
        LinearLayout.LayoutParams accountTextViewlp = new LinearLayout.LayoutParams((int)(accountTextViewWidth*ref[1]), (int)(accountEditTextHeight*ref[1]));
        accountLayout.addView(accountTextView, accountTextViewlp);
        
        accountEditText = new CustomEditText(context);
        accountEditText.setMaxLines(1);
        accountEditText.setSingleLine(true);
        accountEditText.setTextSize(textViewSize);
        LinearLayout.LayoutParams accountEditTextlp = new LinearLayout.LayoutParams((int)(accountEditTextWidth*ref[1]), (int)(accountEditTextHeight*ref[1]));
        accountLayout.addView(accountEditText, accountEditTextlp);
        
        passwordLayout = new LinearLayout(context);
        LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        passwordLayoutParams.bottomMargin = (int)(margin * ref[1]);
        contentLayout.addView(passwordLayout, passwordLayoutParams);
        
        passwordTextView = new TextView(context);
        passwordTextView.setText(Utility.getString("password", "密碼"));
        passwordTextView.setTextColor(Color.BLACK);
        passwordTextView.setTextSize(textViewSize);
        LinearLayout.LayoutParams passwordTextViewlp = new LinearLayout.LayoutParams((int)(passwordTextViewWidth*ref[1]), (int)(passwordEditTextHeight*ref[1]));
        passwordLayout.addView(passwordTextView, passwordTextViewlp);
        
        passwordEditText = new CustomEditText(context);
        passwordEditText.setMaxLines(1);
        passwordEditText.setSingleLine(true);
        passwordEditText.setTextSize(textViewSize);
        // Masks the typed characters in this field.
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        LinearLayout.LayoutParams passwordEditTextlp = new LinearLayout.LayoutParams((int)(passwordEditTextWidth*ref[1]), (int)(passwordEditTextHeight*ref[1]));
        passwordLayout.addView(passwordEditText, passwordEditTextlp);
        
        
        LinearLayout buttonRowLayout = new LinearLayout(context);
        LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The vertical, centered outer row wraps the horizontal buttonLayout, so the button pair
        // is centered across the full width.
        buttonRowLayout.setOrientation(LinearLayout.VERTICAL);
        buttonRowLayout.setGravity(Gravity.CENTER);
        contentLayout.addView(buttonRowLayout, buttonsLayoutParams);
        
        LinearLayout buttonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonRowLayout.addView(buttonLayout, buttonLayoutParams);
        
        okButton = new BlackTextButton(context, Utility.getString("okMsg", "確定"));
        okButton.setButtonWidth(buttonWidth);
        okButton.setParentBoundedSize(screenWidth, screenHeight);
        okButton.setOnClickListener(okButtonListener);
        buttonLayout.addView(okButton);
        
        cancelButton = new BlackTextButton(context, Utility.getString("cancelMsg", "取消"));
        cancelButton.setButtonWidth(buttonWidth);
        cancelButton.setParentBoundedSize(screenWidth, screenHeight);
        cancelButton.setOnClickListener(cancelButtonListener);
        buttonLayout.addView(cancelButton);
        
        
        // Buttons are sized first, and the dialog size is read only after calculateNonScaledSize
        // has run, so each button gets the dialog as its parent size.
        okButton.setSize();
        cancelButton.setSize();
        dialogView.calculateNonScaledSize();
        okButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
        cancelButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
        
        setSize();
    }
    
    /**
     * Recomputes the ratio from the dialog size against the screen size and rebuilds the layout
     * params of both rows, labels and fields, then resizes the buttons and finally the dialog.
     */
    public void setSize() {
        float ref[] = new float[2];
        float x = dialogView.getDialogWidth();
        float y = dialogView.getDialogHeight();
        float refScreenWidth = screenWidth;
        float refScreenHeight = screenHeight;
        
        ref = CheckDeviceLayout.scaledRatioOfView(x, y, refScreenWidth, refScreenHeight);
        
        LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        accountLayoutParams.bottomMargin = (int)(margin * ref[1]);
        accountLayout.setLayoutParams(accountLayoutParams);
        
        LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        passwordLayoutParams.bottomMargin = (int)(margin * ref[1]);
        passwordLayout.setLayoutParams(passwordLayoutParams);
        
        // The int cast truncates the scaled size: with a ratio of 0.93, 20 * 0.93 = 18.6 becomes
        // 18.
        accountTextView.setTextSize((int) (textViewSize * ref[0]));
        LinearLayout.LayoutParams accountTextViewlp = new LinearLayout.LayoutParams((int)(accountTextViewWidth*ref[1]), (int)(accountEditTextHeight*ref[1]));
        accountTextView.setLayoutParams(accountTextViewlp);
        
        accountEditText.setTextSize((int) (textViewSize * ref[0]));
        LinearLayout.LayoutParams accountedpl = new LinearLayout.LayoutParams((int)(accountEditTextWidth*ref[1]), (int)(accountEditTextHeight*ref[1]));
        accountEditText.setLayoutParams(accountedpl);
        
        passwordTextView.setTextSize((int) (textViewSize * ref[0]));
        LinearLayout.LayoutParams passwordTextViewlp = new LinearLayout.LayoutParams((int)(passwordTextViewWidth*ref[1]), (int)(passwordEditTextHeight*ref[1]));
        passwordTextView.setLayoutParams(passwordTextViewlp);
        
        passwordEditText.setTextSize((int) (textViewSize * ref[0]));
        LinearLayout.LayoutParams passwordedpl = new LinearLayout.LayoutParams((int)(passwordEditTextWidth*ref[1]), (int)(passwordEditTextHeight*ref[1]));
        passwordEditText.setLayoutParams(passwordedpl);
        
        okButton.setSize();
        cancelButton.setSize();
        
        dialogView.setSize();
    }
    
    private View.OnClickListener okButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both fields must be non-empty; if either is empty, the else branch sets a hint on
            // each empty field and nothing is sent.
            if (!accountEditText.getText().toString().isEmpty() && (!passwordEditText.getText().toString().isEmpty())) {
                accountEditText.setHint("");
                passwordEditText.setHint("");
                
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                IBinder iBinder = okButton.getWindowToken();
                // The window token is null when the button is not attached to a window, and the
                // keyboard hide is then skipped.
                if(iBinder != null) {
                    imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                
                // The web call in loginOperation runs synchronously, so it runs on a new thread
                // and all UI updates are sent back through loginHandler.
                new Thread(new Runnable() {
                    public void run() {
                        // The password is read before CLEAR_PASSWORD is sent, so clearing the
                        // field on the handler's thread cannot empty the value used for login; the
                        // account field is not cleared and is read directly.
                        String password = passwordEditText.getText().toString();
                        
                        Message message = new Message();
                        message.obj = passwordEditText;
                        message.what = LoginHandlerMessageType.CLEAR_PASSWORD.ordinal();
                        loginHandler.sendMessage(message);
                        
                        loginOperation(accountEditText.getText().toString(), password);
                    }
                }).start();
            } else {
                if (accountEditText.getText().toString().isEmpty()) {
                    accountEditText.setHint(Utility.getString("keyInAccountMsg", "請輸入帳號"));
                }
                
                if (passwordEditText.getText().toString().isEmpty()) {
                    passwordEditText.setHint(Utility.getString("keyInPasswordMsg", "請輸入密碼"));
                }
            }
        }
    };
    
    /**
     * Cancel hides the overlay, clears both hints and the password text, keeps the typed account,
     * and hides the soft keyboard when a window token exists.
     */
    private View.OnClickListener cancelButtonListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            setVisibility(View.GONE);
            
            accountEditText.setHint("");
            
            passwordEditText.setText("");
            passwordEditText.setHint("");
            
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder iBinder = cancelButton.getWindowToken();
            if(iBinder != null) {
                imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };
    
    // escapes XML special characters so user input cannot alter the request document
    private static String escapeXml(String text) {
        // Returns null for null input instead of throwing.
        if (text == null) {
            return null;
        }
        // The ampersand is replaced first so the entities added by later replacements are not
        // escaped again; for example, "a<b&c" becomes "a&lt;b&amp;c", whereas replacing it last
        // would turn "&lt;" into "&amp;lt;".
        return text.replace("&", "&amp;")
                   .replace("<", "&lt;")
                   .replace(">", "&gt;")
                   .replace("\"", "&quot;")
                   .replace("'", "&apos;");
    }
    
    /**
     * Runs on the calling thread, here the worker thread from OK, and reaches the UI only through
     * loginHandler messages and posted runnables.
     */
    public void loginOperation(String account, String password) {
        loginHandler.sendEmptyMessage(LoginHandlerMessageType.SHOW_PROGRESS_DIALOG.ordinal());
        // Starting at 0 equals FAIL's ordinal, so an exception or a non-numeric response ends in
        // the failure branch.
        int status = 0;
        try {
            WebService wsl = new WebService(Config.loginURL, "MobileLoginByString");
            // The request sends "MobileLoginByString" with a "doc" parameter holding a UserData
            // element, whose LoginID is the escaped account and whose PassWord is the output of
            // CipherUtility.getEncodePassword.
            String response = wsl.getWebServiceReportString("doc", "<UserData><LoginID>" + escapeXml(account) + "</LoginID>"
                                                                        + "<PassWord>" + CipherUtility.getEncodePassword(password) + "</PassWord></UserData>");
            
            Log.d(LOG_TAG, "Web Service response = " + response);
            status = Integer.parseInt(response);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null exception message into the text "null" before logging.
            Log.d(LOG_TAG, String.valueOf(e.getMessage()));
        }
               
        
        // A response of 0 fails and 1 succeeds; any other integer matches neither branch, and
        // nothing further is sent.
        if (status == LoginStatus.FAIL.ordinal()) {
            loginHandler.sendEmptyMessage(LoginHandlerMessageType.DISMISS_PROGRESS_DIALOG.ordinal());
            
            loginHandler.post(new Runnable() {
                public void run() {
                    Toast.makeText(context, Utility.getString("loginfail", "登入失敗"), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (status == LoginStatus.SUCCESS.ordinal()) {
            // These static fields are shared across the app and are set on the worker thread
            // before the UI messages are queued.
            GlobalSetting.Account = account;
            GlobalSetting.PassWord = password;
            GlobalSetting.isLogIn = true;
            loginHandler.sendEmptyMessage(LoginHandlerMessageType.DISMISS_PROGRESS_DIALOG.ordinal());
            // Messages and posted runnables sent to loginHandler are queued in the order they were
            // sent, so the dialog is dismissed, this view hidden, the toast shown, and then the
            // setting dialog hidden.
            loginHandler.sendEmptyMessage(LoginHandlerMessageType.HIDE_LOGIN_VIEW.ordinal());
            
            // Sends code 1 to the activity's login button handler.
            activity.loginButtonHandler.sendEmptyMessage(1);
            
            activity.writeUserData(GlobalSetting.Account, GlobalSetting.PassWord);
            
            // The static push notification handler may be null, and only then is the message
            // skipped and the case logged.
            if (LaunchActivity.pushNotificationHandler != null) {
                LaunchActivity.pushNotificationHandler.sendEmptyMessage(0);
            } else {
                Log.d(LOG_TAG, "pushNotificationHandler is null.");
            }
            
            loginHandler.post(new Runnable() {
                public void run() {
                    Toast.makeText(context, Utility.getString("loginsuccess", "登入成功"), Toast.LENGTH_SHORT).show();
                }
            });
            loginHandler.sendEmptyMessage(LoginHandlerMessageType.CLOSE_SEETINGVIEW.ordinal());
        } 
    }
    
    /**
     * Handler(Callback) binds to the looper of the thread that constructs this view, so messages
     * sent from the worker thread are handled on that thread, normally the UI thread.
     */
    private Handler loginHandler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message message) {
            // Each message type is tested in a separate if, and a message's what code matches only
            // one of them.
            if (message.what == LoginHandlerMessageType.SHOW_PROGRESS_DIALOG.ordinal()) {
                loginProgressDialog = new ProgressDialog(context);
                loginProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loginProgressDialog.setMessage(Utility.getString("loginpleasewait", "登入中，請稍候！"));
                loginProgressDialog.show();
            }
            
            // Dismisses only when a dialog has been created, so a DISMISS that arrives before any
            // SHOW does nothing.
            if (message.what == LoginHandlerMessageType.DISMISS_PROGRESS_DIALOG.ordinal() && loginProgressDialog != null) {
                loginProgressDialog.dismiss();
            }
            
            if (message.what == LoginHandlerMessageType.CLEAR_PASSWORD.ordinal()) {
                // Only an EditText carried in obj is cleared, and any other obj value is ignored.
                if (message.obj != null && message.obj instanceof EditText) {
                    EditText editText = (EditText) message.obj;
                    editText.setText("");
                }
            }
            
            if (message.what == LoginHandlerMessageType.HIDE_LOGIN_VIEW.ordinal()) {
                setVisibility(View.GONE);
            }
            
            // Takes the setting view from the activity and hides its dialog with INVISIBLE, which
            // keeps its layout space, while this view uses GONE.
            if (message.what == LoginHandlerMessageType.CLOSE_SEETINGVIEW.ordinal()) {
                SettingView settingView = activity.getSettingView();
                
                if (settingView.dialogView != null) {
                    settingView.dialogView.setVisibility(View.INVISIBLE);
                }
            }
            
            // Returning true marks every message as handled.
            return true;
        }
    });
}
