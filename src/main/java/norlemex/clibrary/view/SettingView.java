/*
 * Builds a settings dialog in code inside a caller-supplied RelativeLayout and sizes it. The
 * dialog holds account and password fields, remember-password and auto-login check boxes, a
 * bookcase style choice and a touch-highlight on/off choice. Callers construct it, then call
 * setParentLayout and setScreenWH before build(), because build adds the dialog to parentLayout
 * and hands the screen size to the buttons and to setSize. build presets every control from stored
 * preferences. The OK listener writes them back, saves a SetupFile.SetupData, copies values into
 * Config statics and may start a login through LaunchActivity. setSize rescales everything from
 * the dialog-to-screen ratio.
 */
package norlemex.clibrary.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norlemex.clibrary.activity.LaunchActivity;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.bookcaseView.SetupFile;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BasicDialogView;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.CustomEditText;

public class SettingView                   
{
	public Handler handler;
	private final String DEV=SettingView.class.getSimpleName();
	public boolean isUseDialogWindow=true;
	/**
	 * Used to create every view, open SharedPreferences and fetch the input method service; the
	 * first constructor also casts it to LaunchActivity when it is one.
	 */
	private Context context=null;
	/**
	 * Target that build() adds the dialog to, so it must be set through setParentLayout before
	 * build() is called.
	 */
	private RelativeLayout parentLayout=null;
	/**
	 * Stays null until build() runs; reBuild() does nothing while it is null, and setSize() reads
	 * its dialog width and height.
	 */
	public BasicDialogView dialogView=null;
	/**
	 * Both stay 0 until setScreenWH; build passes them to the buttons' setParentBoundedSize, and
	 * setSize passes them to scaledRatioOfView as the reference size.
	 */
	private int screenWidth=0;
	private int screenHeight=0;
	
	
        
	/******************************************/
	/**                                      **/
	/**                 notify               **/
	/**                                      **/
	/******************************************/
	private TextView accountTextView=null;
	/**
	 * Its text is saved as "Account" by the OK listener and, with the password, decides whether a
	 * login is started.
	 */
	private CustomEditText accountEditText=null;
	private TextView passwordTextView=null;
	/**
	 * Masked by PasswordTransformationMethod in build; its text is stored under "Password" only
	 * while rememberCheckBox is checked.
	 */
	private CustomEditText passwordEditText=null;
	
	/**
	 * Checked state decides whether the password is kept on OK and whether autoLoginCheckBox can
	 * be changed at all.
	 */
	private CheckBox rememberCheckBox=null;
	private TextView rememberTextView=null;
	/**
	 * Can only be toggled while rememberCheckBox is checked; rememberCheckButtonListener and build
	 * both enforce this.
	 */
	private CheckBox autoLoginCheckBox=null;
	private TextView autoLoginTextView=null;
	private TextView bookCaseStyleTextView=null;
	
	/**
	 * Holds the Normal and Detail buttons; build checks exactly one of them from the stored
	 * "CategoryState".
	 */
	private RadioGroup bookCaseStyleRadioGroup=null;
	private RadioButton bookCaseStyleNormalbtn=null;
	private RadioButton bookCaseStyleDetailbtn=null;
	private TextView touchHighLightTextView=null;
	/**
	 * Holds the On and Off buttons; the OK listener stores true for "ClickHighlightState" only
	 * when the On button is checked.
	 */
	private RadioGroup TouchHighlightRadioGroup=null;
	private RadioButton TouchHighlightOnbtn=null;
	private RadioButton TouchHighlightOffbtn=null;
	
	/**
	 * Both buttons start with a 1x1 parent size and get the real dialog size at the end of build,
	 * before setSize runs.
	 */
	private BlackTextButton okButton=null;
	private BlackTextButton cancelButton=null;
	/******************************************/
	
	/******************************************/
	/**                                      **/
	/**                 layout               **/
	/**                                      **/
	/******************************************/
	private LinearLayout contentLayout=null;
	/******************************************/
	
	/******************************************/
	/**                                      **/
	/**                 notify size          **/
	/**                                      **/
	/******************************************/
	private float textViewSize=18;
	/**
	 * Base sizes in unscaled units. build multiplies them by scaledRatioOfView(1, 1, 2000,
	 * 2000)[1] and setSize by the dialog-to-screen ratio. For example, a ratio of 0.5 turns the
	 * 350x40 edit text into 175x20.
	 */
	private int accountAndPasswordEditTextWidth=350;
	private int accountAndPasswordEditTextHeight=40;
	private int radioButtonHeight=40;
	private int buttonWidth=100;
	private boolean isShowing=false;
	private int checkBoxWidth=35;
	private int checkBoxHeight=30;
	/**
	 * Height of the account and password labels in setSize; build uses it only for the password
	 * label, so the account label wraps its content until setSize runs.
	 */
	private int textViewHeight=25;
	
	/******************************************/
	
	/******************************************/
	/**                                      **/
	/**                 view                 **/
	/**                                      **/
	/******************************************/
	private View.OnClickListener okButtonListener=new View.OnClickListener()
	{
                // Persists the dialog state and then either starts a login or hides the dialog.
                // Steps run in this order: read the old account, stage the new values, commit,
                // derive the category state, save SetupData, update Config, then decide on login.
                @Override
                public void onClick(View v) 
                {
                
                    // 儲存SharePreferences裡面的設定
                    SharedPreferences preferences=context.getSharedPreferences("PREF_SESSION", Context.MODE_PRIVATE);
                    // Read before the editor's put is committed, so preAccount holds the account
                    // from before this click; the login check further down compares against it.
                    preAccount = preferences.getString("Account", "");/*retrive data*/
                    // Same file name as preferences above, so both handles see the same stored
                    // data.
                    SharedPreferences session=context.getSharedPreferences("PREF_SESSION", Context.MODE_PRIVATE);
                    SharedPreferences.Editor session_editor=session.edit();
                    // Staged in the editor only; if a validation branch below returns early,
                    // commit is never reached and the stored account stays unchanged.
                    session_editor.putString("Account", accountEditText.getText().toString());/*store data*/
                    // With remember checked, an empty account or password shows a toast and aborts
                    // the whole save. With remember unchecked, the password is overwritten with an
                    // empty string.
                    if(rememberCheckBox.isChecked())
                    {
                        if(accountEditText.getText().toString().equals(""))
                        {
                            new ToastMsg(context,"請輸入帳號");
                            return;
                        }
                        else if(passwordEditText.getText().toString().equals(""))
                        {
                            new ToastMsg(context,"請輸入密碼");
                            return;
                        }
                        else
                        {
                            session_editor.putString("Password", passwordEditText.getText().toString());
                        }
                    }else
                    {
                        session_editor.putString("Password", "");
                    }
                    session_editor.putBoolean("IsRemember", rememberCheckBox.isChecked());
                    session_editor.putBoolean("IsAutoLogin", autoLoginCheckBox.isChecked());
                    
                    // If neither button were checked, no put happens and "CategoryState" keeps its
                    // previous stored value.
                    if(bookCaseStyleNormalbtn.isChecked())
                        session_editor.putString("CategoryState", "Normal");
                    if(bookCaseStyleDetailbtn.isChecked())
                        session_editor.putString("CategoryState", "Detail");

                    session_editor.putBoolean("ClickHighlightState", TouchHighlightOnbtn.isChecked());
                
                    // commit writes synchronously, so the reads from preferences just below
                    // already return the values staged here.
                    session_editor.commit();
                
                    // "Detail" maps to 0, anything else to 1
                    int categoryState = preferences.getString("CategoryState", "").equals("Normal")?1:preferences.getString("CategoryState", "").equals("Detail")?0:1;
                    // Only these three fields are set on a fresh SetupData, and this object then
                    // replaces the shared setupData as a whole. For example, "Normal" gives
                    // BookCaseCategoryState 1 and "Detail" gives 0.
                    SetupFile.SetupData data=new SetupFile.SetupData();	
                
                    data.bookFlipperEffectDefaultEnable=true;
                    data.BookCaseCategoryState=categoryState;
                    data.bookCaseBackgroundStyle = 1;
                    // Lazily creates the shared static SetupFile and loads setupData from it when
                    // missing; in both cases setupData is then replaced by data and written out
                    // with saveFile.
                    if(jalsanor.hamastars.ebook.bookcaseView.SettingView.setup==null)
                    {
                        jalsanor.hamastars.ebook.bookcaseView.SettingView.setup=new SetupFile();
                    }
                    if(jalsanor.hamastars.ebook.bookcaseView.SettingView.setupData==null)
                    {
                        jalsanor.hamastars.ebook.bookcaseView.SettingView.setupData=jalsanor.hamastars.ebook.bookcaseView.SettingView.setup.readFile();
                    }
                    jalsanor.hamastars.ebook.bookcaseView.SettingView.setupData=data;
                    jalsanor.hamastars.ebook.bookcaseView.SettingView.setup.saveFile(data);
                    // Pushes the new values into Config statics; clickHighlight falls back to true
                    // only if the key is absent, which cannot happen after the commit above.
                    Config.BookCaseCategoryState = data.BookCaseCategoryState;
                    Config.clickHighlight = preferences.getBoolean("ClickHighlightState", true);
                    
                    // A login is considered only when both fields are non-empty. If a user is
                    // already logged in with the same account as before this click, nothing
                    // further happens and the dialog stays visible.
                    if(!accountEditText.getText().toString().equals("")&&!passwordEditText.getText().toString().equals(""))
                    {
                        if(GlobalSetting.isLogIn && preAccount != null && preAccount.equals(accountEditText.getText().toString()))
                        {
                            
                        }else
                        {
                            // loginOperation runs on a new background thread with the current
                            // field texts; activity must be non-null, which the first constructor
                            // guarantees only when context is a LaunchActivity.
                            new Thread(new Runnable()
                            {

                                @Override
                                public void run() {
                                    activity.getLoginView().loginOperation(accountEditText.getText().toString(), passwordEditText.getText().toString());		
                                }
                            }).start();
                        }
                        
                    }else
                    {
                        // Reached when either field is empty: the settings are already saved, and
                        // the dialog is just hidden.
                        dialogView.setVisibility(View.INVISIBLE);
                    }
                        
                }
	};
	
	private View.OnClickListener cancelButtonListener=new View.OnClickListener()
	{
		public void onClick(View view)
		{
			// Hides the dialog without writing any preference; edited control states remain until
			// the next build() reloads them from preferences.
			dialogView.setVisibility(View.INVISIBLE);
		}
	};
        
        /**
         * Clears focus from the password field and hides the soft keyboard for any action ID or
         * key event; returning true consumes the action.
         */
        public TextView.OnEditorActionListener onEditorActionListener=new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView tv, int i, KeyEvent ke) 
            {
                
                passwordEditText.clearFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
                return true;
            }
        };
        
        /**
         * While checked, both account and password fields are disabled, so they cannot be edited;
         * unchecking re-enables them.
         */
        public CompoundButton.OnCheckedChangeListener guestCheckButtonListener=new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) 
            {
                if(isChecked)
                {
                    accountEditText.setEnabled(false);
                    passwordEditText.setEnabled(false);
                }else
                {
                    accountEditText.setEnabled(true);
                    passwordEditText.setEnabled(true);
                }
            }
        };
        
        /**
         * Unchecking remember also forces auto-login off and disables it, so auto-login can only
         * end up stored as true together with remember.
         */
        public CompoundButton.OnCheckedChangeListener rememberCheckButtonListener=new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) 
            {
                
                if(!isChecked)
                {
                    autoLoginCheckBox.setChecked(false);
                    autoLoginCheckBox.setClickable(false);
                    autoLoginCheckBox.setEnabled(false);
                }else
                {
                    autoLoginCheckBox.setClickable(true);
                    autoLoginCheckBox.setEnabled(true);
                }
            }
        };
	
	/**
	 * Filled by the OK listener from the stored "Account" before the new value is committed.
	 */
	String preAccount;
        private LaunchActivity activity;
        ImageButton loginBtn;
        ImageButton logoutBtn;
        
	LaunchView launchView;
	/**
	 * Stores the given views; activity is set only when context is a LaunchActivity and otherwise
	 * stays null.
	 */
	public SettingView(Context context,ImageButton loginBtn,ImageButton logoutBtn,LaunchView launchView)
	{
		this.context=context;
                this.loginBtn = loginBtn;
                this.logoutBtn = logoutBtn;
                this.launchView = launchView;
                if(context instanceof LaunchActivity)
                {
                    this.activity = (LaunchActivity)context;
                }
	}
        
        /**
         * Takes the activity explicitly instead of deriving it from context.
         */
        public SettingView(Context context,LaunchActivity activity)
	{
		this.context=context;
                this.activity = activity;
	}
	
	/**
	 * Must be called before build(), which adds the dialog to this layout.
	 */
	public void setParentLayout(RelativeLayout parentLayout)
	{
		this.parentLayout=parentLayout;
	}
	
	/**
	 * Call before build(); the values are used for button bounds and for every setSize ratio.
	 */
	public void setScreenWH(int screenWidth,int screenHeight)
	{
		this.screenWidth=screenWidth;
		this.screenHeight=screenHeight;
	}
	
	/**
	 * Only acts when a dialog already exists: it clears its children, drops the reference and
	 * builds a fresh dialog, which reloads all controls from preferences.
	 */
	public void reBuild()
	{
		if(dialogView!=null)
		{
			dialogView.removeAllViews();
			dialogView=null;
			build();
		}
	}
	
	/**
	 * Each call creates a new BasicDialogView, after emptying any previous one, and fills it
	 * top-down: account, password, check boxes, bookcase style, touch highlight, then buttons. It
	 * finishes by sizing the dialog through setSize.
	 */
	public void build()
	{
            if(dialogView!=null)
            {
                    if(dialogView!=null)
                    {
                            dialogView.removeAllViews();
                    }

                    dialogView=null;
            }

            if(dialogView==null)
            {
                    // Presets are read from Config.sharedPreferenceName, while the OK listener
                    // writes to "PREF_SESSION".
                    SharedPreferences preferences=context.getSharedPreferences(Config.sharedPreferenceName, Context.MODE_PRIVATE);
                    dialogView=new BasicDialogView(context);
                    
                    dialogView.setFocusable(true);
                    dialogView.setFocusableInTouchMode(true);
                    dialogView.setTitle(Utility.getString("settingMsg","設定"));

                    // The dialog fills the whole parent layout; the content sits in its
                    // getContent() container.
                    RelativeLayout.LayoutParams dialogViewLP=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                    parentLayout.addView(dialogView,dialogViewLP);

                    /******************************************/
                    /**                                      **/
                    /**                 layout               **/
                    /**                                      **/
                    /******************************************/
                    contentLayout=new LinearLayout(context);
                    contentLayout.setOrientation(LinearLayout.VERTICAL);
                    FrameLayout.LayoutParams contentLayoutLP=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    dialogView.getContent().addView(contentLayout, contentLayoutLP);	
                    /******************************************/

                    /******************************************/		
                    /**                                      **/		
                    /**                 view                 **/		
                    /**                                      **/		
                    /******************************************/		
                    accountTextView=new TextView(context);
                    accountTextView.setText(Utility.getString("account", "帳號"));
                    accountTextView.setTextSize(textViewSize);
                    accountTextView.setTextColor(Color.BLACK);
                    LinearLayout.LayoutParams accountTextViewLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentLayout.addView(accountTextView, accountTextViewLP);

                    accountEditText=new CustomEditText(context);
                    
                    
                    accountEditText.setTextSize(textViewSize);
                    accountEditText.setSingleLine(true);
                    // Initial pixel size from a fixed 1x1-in-2000x2000 ratio; setSize at the end
                    // of build replaces these params with the dialog-based ratio.
                    LinearLayout.LayoutParams accountEditTextLP=new LinearLayout.LayoutParams((int)(accountAndPasswordEditTextWidth*CheckDeviceLayout.scaledRatioOfView(1, 1, 2000, 2000)[1]),(int)(accountAndPasswordEditTextHeight*CheckDeviceLayout.scaledRatioOfView(1, 1, 2000, 2000)[1]));
                    contentLayout.addView(accountEditText, accountEditTextLP);

                    passwordTextView=new TextView(context);
                    passwordTextView.setText(Utility.getString("password", "密碼"));
                    passwordTextView.setTextSize(textViewSize);
                    passwordTextView.setTextColor(Color.BLACK);
                    // Only the password label gets a scaled fixed height here; the account label
                    // wraps its content until setSize.
                    LinearLayout.LayoutParams paaswordTextViewLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(textViewHeight*CheckDeviceLayout.scaledRatioOfView(1, 1, 2000, 2000)[1]));
                    contentLayout.addView(passwordTextView, paaswordTextViewLP);

                    passwordEditText=new CustomEditText(context);
                    
                    passwordEditText.setTextSize(textViewSize);
                    passwordEditText.setSingleLine(true);
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    LinearLayout.LayoutParams passwordEditTextLP=new LinearLayout.LayoutParams((int)(accountAndPasswordEditTextWidth*CheckDeviceLayout.scaledRatioOfView(1, 1, 2000, 2000)[1]),(int)(accountAndPasswordEditTextHeight*CheckDeviceLayout.scaledRatioOfView(1, 1, 2000, 2000)[1]));
                    contentLayout.addView(passwordEditText, passwordEditTextLP);
                //rememberCheckBox

                    LinearLayout autoLayout=new LinearLayout(context);
                    LinearLayout.LayoutParams autoLayoutLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentLayout.addView(autoLayout, autoLayoutLP);

                    rememberCheckBox=new CheckBox(context);
                    // The checked state is set before the listener is attached, so restoring it
                    // does not fire rememberCheckButtonListener; the auto-login lines below apply
                    // the same rule directly.
                    rememberCheckBox.setChecked(preferences.getBoolean("IsRemember", false));
                    rememberCheckBox.setOnCheckedChangeListener(rememberCheckButtonListener);
                    LinearLayout.LayoutParams rememberCheckBoxLP=new LinearLayout.LayoutParams((int)(checkBoxWidth*CheckDeviceLayout.scaledRatioOfView(1, 1, 2000, 2000)[1]), (int)(checkBoxHeight*CheckDeviceLayout.scaledRatioOfView(1, 1, 2000, 2000)[1]));
                    autoLayout.addView(rememberCheckBox, rememberCheckBoxLP);

                    rememberTextView=new TextView(context);
                    rememberTextView.setText(Utility.getString("rememberMsg", "是否記住密碼"));
                    rememberTextView.setTextSize(textViewSize);
                    rememberTextView.setTextColor(Color.BLACK);
                    LinearLayout.LayoutParams rememberTextViewLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    autoLayout.addView(rememberTextView, rememberTextViewLP);

                    //autoLoginCheckBox
                    autoLoginCheckBox=new CheckBox(context);
                    autoLoginCheckBox.setChecked(preferences.getBoolean("IsAutoLogin", false));
                    // Auto-login is clickable and enabled only if the stored remember flag is
                    // true, matching what rememberCheckButtonListener does on later toggles.
                    autoLoginCheckBox.setClickable(preferences.getBoolean("IsRemember", false));
                    autoLoginCheckBox.setEnabled(preferences.getBoolean("IsRemember", false));
                    LinearLayout.LayoutParams autoLoginCheckBoxLP=new LinearLayout.LayoutParams((int)(checkBoxWidth*CheckDeviceLayout.scaledRatioOfView(1, 1, 2000, 2000)[1]), (int)(checkBoxHeight*CheckDeviceLayout.scaledRatioOfView(1, 1, 2000, 2000)[1]));
                    autoLayout.addView(autoLoginCheckBox, autoLoginCheckBoxLP);

                    autoLoginTextView=new TextView(context);
                    autoLoginTextView.setText(Utility.getString("autoLoginMsg", "是否自動登入"));
                    autoLoginTextView.setTextSize(textViewSize);
                    autoLoginTextView.setTextColor(Color.BLACK);
                    LinearLayout.LayoutParams autoLoginTextViewLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    autoLayout.addView(autoLoginTextView, autoLoginTextViewLP);

                    LinearLayout bookCaseStyleLayout=new LinearLayout(context);
                    LinearLayout.LayoutParams bookCaseStyleLayoutLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentLayout.addView(bookCaseStyleLayout, bookCaseStyleLayoutLP);

                    bookCaseStyleTextView=new TextView(context);
                    bookCaseStyleTextView.setText(Utility.getString("style", "書櫃樣式"));
                    bookCaseStyleTextView.setTextSize(textViewSize);
                    bookCaseStyleTextView.setTextColor(Color.BLACK);
                    LinearLayout.LayoutParams bookCaseStyleTextViewLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    bookCaseStyleTextViewLP.gravity=Gravity.CENTER;
                    bookCaseStyleLayout.addView(bookCaseStyleTextView, bookCaseStyleTextViewLP);

                    bookCaseStyleRadioGroup=new RadioGroup(context);
                    bookCaseStyleNormalbtn=new RadioButton(context);
                    bookCaseStyleDetailbtn=new RadioButton(context);
                    bookCaseStyleNormalbtn.setText(Utility.getString("Bookshelf", "書櫃模式"));
                    bookCaseStyleNormalbtn.setTextSize(textViewSize);
                    bookCaseStyleNormalbtn.setTextColor(Color.BLACK);
                    bookCaseStyleDetailbtn.setText(Utility.getString("Outline", "大綱模式"));
                    bookCaseStyleDetailbtn.setTextSize(textViewSize);
                    bookCaseStyleDetailbtn.setTextColor(Color.BLACK);
                    // Width wraps content and height is radioButtonHeight scaled by the fixed
                    // ratio; setSize later replaces these params.
                    bookCaseStyleRadioGroup.addView(bookCaseStyleNormalbtn, RadioGroup.LayoutParams.WRAP_CONTENT, (int)(radioButtonHeight*CheckDeviceLayout.scaledRatioOfView(1, 1, 2000, 2000)[1]));
                    bookCaseStyleRadioGroup.addView(bookCaseStyleDetailbtn, RadioGroup.LayoutParams.WRAP_CONTENT, (int)(radioButtonHeight*CheckDeviceLayout.scaledRatioOfView(1, 1, 2000, 2000)[1]));
                    bookCaseStyleRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
                    bookCaseStyleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                    {
                            public void onCheckedChanged(RadioGroup group, int checkedId)
                            {
                                    if (checkedId == bookCaseStyleNormalbtn.getId())
                                    {
                                    }
                                    else if (checkedId == bookCaseStyleDetailbtn.getId()) 
                                    {
                                    }
                            }
                    });
                    LinearLayout.LayoutParams bookCaseStyleRadioGroupLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    bookCaseStyleLayout.addView(bookCaseStyleRadioGroup, bookCaseStyleRadioGroupLP);
                    // A missing key counts as "Normal"; any stored value other than "Normal"
                    // selects Detail.
                    if(preferences.getString("CategoryState", "Normal").equals("Normal"))
                    {
                        bookCaseStyleNormalbtn.setChecked(true);
                        bookCaseStyleDetailbtn.setChecked(false);
                    }
                    else
                    {
                        bookCaseStyleNormalbtn.setChecked(false);
                        bookCaseStyleDetailbtn.setChecked(true);
                    }
                    
                    
                    LinearLayout TouchHighLightLayout=new LinearLayout(context);
                    LinearLayout.LayoutParams TouchHighLightLayoutLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentLayout.addView(TouchHighLightLayout, TouchHighLightLayoutLP);
                    
                    touchHighLightTextView=new TextView(context);
                    touchHighLightTextView.setText(Utility.getString("clickHighlightMsg", "觸碰光點"));
                    touchHighLightTextView.setGravity(Gravity.CENTER);
                    touchHighLightTextView.setTextColor(Color.BLACK);
                    touchHighLightTextView.setTextSize(textViewSize);
                    LinearLayout.LayoutParams touchHighLightTextViewLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    touchHighLightTextViewLP.gravity=Gravity.CENTER;
                    TouchHighLightLayout.addView(touchHighLightTextView, touchHighLightTextViewLP);
                    
                    TouchHighlightRadioGroup=new RadioGroup(context);
                    TouchHighlightOnbtn=new RadioButton(context);
                    TouchHighlightOffbtn=new RadioButton(context);
                    TouchHighlightOnbtn.setText(Utility.getString("onMsg", "開啟"));
                    TouchHighlightOnbtn.setTextSize(textViewSize);
                    TouchHighlightOnbtn.setTextColor(Color.BLACK);
                    TouchHighlightOffbtn.setText(Utility.getString("offMsg", "關閉"));
                    TouchHighlightOffbtn.setTextSize(textViewSize);
                    TouchHighlightOffbtn.setTextColor(Color.BLACK);
                    TouchHighlightRadioGroup.addView(TouchHighlightOnbtn, RadioGroup.LayoutParams.WRAP_CONTENT, (int)(radioButtonHeight*CheckDeviceLayout.scaledRatioOfView(1, 1, 2000, 2000)[1]));
                    TouchHighlightRadioGroup.addView(TouchHighlightOffbtn, RadioGroup.LayoutParams.WRAP_CONTENT, (int)(radioButtonHeight*CheckDeviceLayout.scaledRatioOfView(1, 1, 2000, 2000)[1]));
                    TouchHighlightRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
                    TouchHighlightRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                    {
                            public void onCheckedChanged(RadioGroup group, int checkedId)
                            {
                                    if (checkedId == TouchHighlightOnbtn.getId())
                                    {
                                    }
                                    else if (checkedId == TouchHighlightOffbtn.getId()) 
                                    {
                                    }
                            }
                    });
                    LinearLayout.LayoutParams TouchHighlightRadioGroupLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    TouchHighLightLayout.addView(TouchHighlightRadioGroup, TouchHighlightRadioGroupLP);
                    // Defaults to On when no value is stored.
                    Boolean TouchHighlight_States = Boolean.valueOf(preferences.getBoolean("ClickHighlightState", true));
                    if(TouchHighlight_States)
                    {
                        TouchHighlightOnbtn.setChecked(true);
                        TouchHighlightOffbtn.setChecked(false);
                    }else
                    {
                        TouchHighlightOnbtn.setChecked(false);
                        TouchHighlightOffbtn.setChecked(true);
                    }
                    
                    /******************************************/
                     /******************************************/		
                    /**                                      **/		
                    /**      ok and cancel button            **/		
                    /**                                      **/		
                    /******************************************/
                    LinearLayout buttonLayout=new LinearLayout(context);
                    // Full-width vertical row that centres the inner horizontal layout holding OK
                    // and Cancel.
                    LinearLayout.LayoutParams buttonLayoutLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    buttonLayout.setGravity(Gravity.CENTER);
                    buttonLayout.setOrientation(LinearLayout.VERTICAL);
                    contentLayout.addView(buttonLayout, buttonLayoutLP);

                    LinearLayout buttonContentLayout=new LinearLayout(context);
                    LinearLayout.LayoutParams buttonContentLayoutLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    buttonLayout.addView(buttonContentLayout, buttonContentLayoutLP);

                    okButton=new BlackTextButton(context,Utility.getString("okMsg", "確定"));
                    // 1x1 is only the starting parent size; the real dialog size is set after
                    // calculateNonScaledSize at the end of build.
                    okButton.setParentSize(1, 1);
                    okButton.setParentBoundedSize(screenWidth, screenHeight);
                    okButton.setButtonWidth(buttonWidth);
                    okButton.setOnClickListener(okButtonListener);
                    buttonContentLayout.addView(okButton);

                    cancelButton=new BlackTextButton(context,Utility.getString("cancelMsg", "取消"));
                    cancelButton.setParentSize(1, 1);
                    cancelButton.setParentBoundedSize(screenWidth, screenHeight);
                    cancelButton.setButtonWidth(buttonWidth);
                    cancelButton.setOnClickListener(cancelButtonListener);
                    buttonContentLayout.addView(cancelButton);
                    /******************************************/ 
            }
            else
            {
                    dialogView.setVisibility(View.VISIBLE);
                    setSize();
            }

            // Must run before getDialogWidth/getDialogHeight are read for the buttons and for
            // setSize below.
            dialogView.calculateNonScaledSize();
            okButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());				
            cancelButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
            setSize();
	}

	
	
	
	
	
	/**
	 * Recomputes text sizes and layout params from the dialog-to-screen ratio; it needs build() to
	 * have created every view first. Buttons and the dialog are resized last, after their
	 * children.
	 */
	public void setSize()
	{
	    // ratio[0] scales text sizes and ratio[1] scales widths and heights.
	    float []ratio=CheckDeviceLayout.scaledRatioOfView(dialogView.getDialogWidth(), dialogView.getDialogHeight(),screenWidth, screenHeight);
	
	    // Unlike the other text sizes this one is not cast to int. For example, with ratio[0] 0.75
	    // this label gets 13.5 while the others get 13.
	    accountTextView.setTextSize(textViewSize*ratio[0]);
            // For example, ratio[1] of 0.8 gives a label height of 25 * 0.8 = 20 pixels.
            LinearLayout.LayoutParams accountTextViewLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(textViewHeight*ratio[1]));
            accountTextView.setLayoutParams(accountTextViewLP);
	    accountEditText.setTextSize((int)(textViewSize*ratio[0]));
	    LinearLayout.LayoutParams accountEditTextLP=new LinearLayout.LayoutParams((int)(accountAndPasswordEditTextWidth*ratio[1]),(int)(accountAndPasswordEditTextHeight*ratio[1]));
	    accountEditText.setLayoutParams(accountEditTextLP);
	    
	    passwordTextView.setTextSize((int)(textViewSize*ratio[0]));
            LinearLayout.LayoutParams passwordTextViewLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(textViewHeight*ratio[1]));
            passwordTextView.setLayoutParams(passwordTextViewLP);
	    passwordEditText.setTextSize((int)(textViewSize*ratio[0]));
	    LinearLayout.LayoutParams passwordEditTextLP=new LinearLayout.LayoutParams((int)(accountAndPasswordEditTextWidth*ratio[1]),(int)(accountAndPasswordEditTextHeight*ratio[1]));
	    passwordEditText.setLayoutParams(passwordEditTextLP);
	    

	    // Both check boxes use the same 35x30 base, so they always scale identically.
	    LinearLayout.LayoutParams rememberCheckBoxLP=new LinearLayout.LayoutParams((int)(checkBoxWidth*ratio[1]),(int)(checkBoxHeight*ratio[1]));
	    rememberCheckBox.setLayoutParams(rememberCheckBoxLP);
	    rememberTextView.setTextSize((int)(textViewSize*ratio[0]));
	    LinearLayout.LayoutParams autoLoginCheckBoxLP=new LinearLayout.LayoutParams((int)(checkBoxWidth*ratio[1]),(int)(checkBoxHeight*ratio[1]));
	    autoLoginCheckBox.setLayoutParams(autoLoginCheckBoxLP);
	    autoLoginTextView.setTextSize((int)(textViewSize*ratio[0]));
	    bookCaseStyleTextView.setTextSize((int)(textViewSize*ratio[0]));
	    bookCaseStyleNormalbtn.setTextSize((int)(textViewSize*ratio[0]));
	    // New LinearLayout params replace the RadioGroup params set in build, keeping wrap-content
	    // width and a scaled height.
	    LinearLayout.LayoutParams bookCaseStyleNormalbtnLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(radioButtonHeight*ratio[1]));
	    bookCaseStyleNormalbtn.setLayoutParams(bookCaseStyleNormalbtnLP);
	    bookCaseStyleDetailbtn.setTextSize((int)(textViewSize*ratio[0]));
	    LinearLayout.LayoutParams bookCaseStyleDetailbtnLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(radioButtonHeight*ratio[1]));
	    bookCaseStyleDetailbtn.setLayoutParams(bookCaseStyleDetailbtnLP);
            
            touchHighLightTextView.setTextSize((int)(textViewSize*ratio[0]));
            TouchHighlightOnbtn.setTextSize((int)(textViewSize*ratio[0]));
            LinearLayout.LayoutParams TouchHighlightOnbtnLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(radioButtonHeight*ratio[1]));
	    TouchHighlightOnbtn.setLayoutParams(TouchHighlightOnbtnLP);
            TouchHighlightOffbtn.setTextSize((int)(textViewSize*ratio[0]));
            LinearLayout.LayoutParams TouchHighlightOffbtnLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(radioButtonHeight*ratio[1]));
	    TouchHighlightOffbtn.setLayoutParams(TouchHighlightOffbtnLP);
            
	    // Each button resizes itself from the parent size set in build, then the dialog resizes to
	    // fit its content.
	    okButton.setSize();
		 
	    cancelButton.setSize();
	    dialogView.setSize();
	}
}
