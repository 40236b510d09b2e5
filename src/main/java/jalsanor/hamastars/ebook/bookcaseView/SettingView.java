/*
 * Builds an in-app settings panel over a given RelativeLayout, with rows chosen by
 * Config.settingVer, and applies the chosen values when OK is pressed. The public Setup click
 * listener toggles the panel: it builds it on first use, otherwise only changes its visibility,
 * then rescales it through setSize. Row builders seed each control from the static setupData,
 * GlobalSetting or SharedPreferences. Some radio listeners write choices into setupData at once,
 * while the OK listener saves setupData to file, copies values into Config, GlobalSetting and the
 * bookcase view, and commits preferences. setParentLayout, setScreenSize and the static setup and
 * setupData must be set before the first click.
 */
package jalsanor.hamastars.ebook.bookcaseView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BasicDialogView;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.CustomEditText;

public class SettingView {

	public boolean isUseDialogWindow = false;
	/**
	 * Optional link to the bookcase screen; every use below is null-checked, so the panel still
	 * saves settings when it was never passed in.
	 */
	private FliperBookCase fliperBookCase;	
	/**
	 * Shared by every instance: the OK listener calls saveFile on it, so it must be assigned
	 * before OK is pressed.
	 */
	public static SetupFile setup;
	/**
	 * Live settings object that the effect, style and background rows both read to seed their
	 * controls and write to from their listeners, so it must be non-null before the panel is first
	 * built in those versions.
	 */
	public static SetupFile.SetupData setupData;	
	String DEV = "SettingView";	
	private RelativeLayout parentLayout;
	/**
	 * Screen bounds passed to the buttons and to the scale-ratio calculation in setSize; zero
	 * until setScreenSize is called.
	 */
	private int ScreenWidth;
	private int ScreenHeight;	
	/**
	 * Base text size before scaling; setSize multiplies it by rate[0], so a ratio of 1.25 gives
	 * 20.
	 */
	private float textSize = 16f;
	/**
	 * Base width of each edit field before scaling; setSize multiplies it by rate[1], so a ratio
	 * of 1.5 gives 225.
	 */
	private int editTextWidth = 150;
	/**
	 * Opened once in the constructor; read by the touch-light and toolbar rows and written by the
	 * OK listener.
	 */
	private SharedPreferences sharedPreferences = null;
	
	private BasicDialogView dialogView = null;
	private LinearLayout contentLayout = null;
	
	/**
	 * Every separator made by buildLine, kept so setSize can give each a scaled height and
	 * margins, which are set nowhere else.
	 */
	private List<View> seperatorLines = null;
	
	/**
	 * Each row layout stays null unless build created that row, and setSize and the OK listener
	 * use that null check to know which controls exist.
	 */
	private LinearLayout loginRowLayout = null;
	private BlackTextButton loginButton = null;
	private TextView loginState = null;
	private TextView loginStateLabel = null;

	private LinearLayout effectRowLayout = null;
	private TextView effectLabel = null;
	private RadioButton dynamicFlipping = null;
	private RadioButton slideFlipping = null;
	
	private LinearLayout styleRowLayout = null;
	private TextView styleLabel = null;
	private RadioButton bookcaseStyle = null;
	private RadioButton outlineStyle = null;
	
	private LinearLayout backgroundRowLayout = null;
	private TextView backgroundLabel = null;
	private RadioButton classicBackground = null;
	private RadioButton profusionBackground = null;
	private RadioButton softBackground = null;
	private RadioButton clearBackground = null;
	private RadioButton forestBackground = null;
	
	private LinearLayout ipRowLayout = null;
	private TextView ipLabel = null;
	private CustomEditText ipEditText = null;

	private LinearLayout accountRowLayout = null;
	private TextView accountLabel = null;
	private CustomEditText accountEditText = null;
	
	private LinearLayout passwordRowLayout = null;
	private TextView passwordLabel = null;
	private CustomEditText passwordEditText = null;

	private LinearLayout anonymousRowLayout = null;
	private TextView anonymousLabel = null;
	private CheckBox anonymousCheckButton = null;
	
	private LinearLayout touchLightRowLayout = null;
	private TextView touchLightLabel = null;
	private RadioButton touchLightOn = null;
	private RadioButton touchLightOff = null;
	
	private LinearLayout toolBarButtonVersionRowLayout = null;
	private TextView toolBarButtonVersionLabel = null;
	private RadioButton toolBarButtonVersion1 = null;
	private RadioButton toolBarButtonVersion2 = null;
	/**
	 * Pending toolbar choice: loaded from preferences when the row is built, changed by its radio
	 * listener, and only written back and published to GlobalSetting by the OK listener.
	 */
	private int toolBarButtonVersion = 1;
	
	private FrameLayout buttonRowLayout = null;	
	private BlackTextButton okButton = null;
	private BlackTextButton cancelButton = null;
	
	/**
	 * Toggle: a missing or non-visible panel (GONE or the INVISIBLE left by OK) is shown, a
	 * visible one is hidden. The panel is built only once, so the rows and their initial values
	 * are fixed by the state at the first click; later shows reuse the same controls.
	 */
	public View.OnClickListener Setup = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (dialogView == null || dialogView.getVisibility() != View.VISIBLE) {
				if (dialogView == null)
					build();
				else
					dialogView.setVisibility(View.VISIBLE);

				// Rescales on every show, so a screen size changed through setScreenSize since the
				// last show takes effect.
				setSize();
				// Raises the panel above sibling views added to the parent layout after it.
				dialogView.bringToFront();
			} else
				dialogView.setVisibility(View.GONE);
		}
	};
	
	private Context context;
	
	/**
	 * Hides the panel before calling loginAtBegin, so whatever that call shows is not covered by
	 * it.
	 */
	private View.OnClickListener loginButtonListener = new View.OnClickListener() {
		public void onClick(View view) {
			dialogView.setVisibility(View.GONE);
			if (fliperBookCase != null)
				fliperBookCase.loginAtBegin(null);
		}		
	};
	
	/**
	 * Shows the not-logged-in text without the account name and swaps the button back to the login
	 * label and listener, so the same button can start a new login.
	 */
	private View.OnClickListener logoutButtonListener = new View.OnClickListener() {
		public void onClick(View view) {
			loginState.setText(Utility.getString("noLogin", "尚未登入"));	
			if (fliperBookCase != null)
				fliperBookCase.logout();
			loginButton.setText(Utility.getString("login", "登入"));	
			loginButton.setOnClickListener(loginButtonListener);
		}		
	};
	
	/**
	 * Order matters: setupData is saved and copied into Config and the bookcase view before
	 * setCategoryView and changeBackgroundType run, so those calls see the new values. The
	 * preferences editor is taken first but only committed at the end, after the optional
	 * touch-light and toolbar values are added.
	 */
	private View.OnClickListener okButtonClick = new View.OnClickListener() {
		public void onClick(View view) {			
			SharedPreferences.Editor editor = sharedPreferences.edit();
						
			// INVISIBLE rather than GONE; the Setup listener treats both as hidden.
			dialogView.setVisibility(View.INVISIBLE);
			setup.saveFile(setupData);            
            Config.BookCaseCategoryState = setupData.BookCaseCategoryState;
	        if (fliperBookCase != null)
	        	fliperBookCase.categoryState = setupData.BookCaseCategoryState;
	        // The two page-turn flags are always set opposite to each other: the slide choice
	        // (false) gives smooth on and effect off, the dynamic choice (true) gives smooth off
	        // and effect on.
	        if (!setupData.bookFlipperEffectDefaultEnable) {
	        	Config.PageTurnEffectSmooth = true; //平滑效果
	        	Config.showPageTurnEffect = false;
	        } else {
	        	Config.PageTurnEffectSmooth = false;
	        	Config.showPageTurnEffect = true;
	        }
            if (fliperBookCase != null) {
	                fliperBookCase.setCategoryView();
	                fliperBookCase.changeBackgroundType();
            }

			// The host, account and password fields only exist in version 3, so this check keeps
			// the edit texts from being read when they were never built. These values go through a
			// second editor on the same preference file, committed here before the outer editor.
			if (Config.settingVer.equals("3")) {
		    	GlobalSetting.SMBHost = ipEditText.getText().toString();
		    	GlobalSetting.Account = accountEditText.getText().toString();
		    	GlobalSetting.PassWord = passwordEditText.getText().toString();
		    	if (anonymousCheckButton.isChecked())
		    		GlobalSetting.isGuest = true;
		    	else
		    		GlobalSetting.isGuest = false;
				
				SharedPreferences sharedPreferences = context.getSharedPreferences(Config.sharedPreferenceName, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor2 = sharedPreferences.edit();
				editor2.putString("SMBHost", GlobalSetting.SMBHost);
				editor2.putString("Account", GlobalSetting.Account);
				editor2.putString("PassWord", GlobalSetting.PassWord);
				editor2.putBoolean("isGuest", GlobalSetting.isGuest);	
				editor2.commit();
			}
            // The touch-light row has no change listener; its state is read directly from the
            // radio button here. The row exists only in versions 4 and 5.
            if (touchLightRowLayout != null) {
            	editor.putBoolean("TouchHighlightState", touchLightOn.isChecked());
            	Config.clickHighlight = touchLightOn.isChecked();
            }
            // The toolbar row exists only in version 4; the saved value is the one last set by its
            // radio listener.
            if (toolBarButtonVersionRowLayout != null) {
            	editor.putInt("toolBarButtonVersion", toolBarButtonVersion);
            	GlobalSetting.toolBarButtonVersion = toolBarButtonVersion;
            }
			editor.commit();    			
			new ToastMsg(context, Utility.getString("Done", "完成"));
		}	
	};
	
	/**
	 * Hides without reverting: choices that radio listeners already wrote into setupData stay in
	 * memory and on the reused controls, though they are not saved to file until OK is pressed.
	 */
	private View.OnClickListener cancelButtonClick = new View.OnClickListener() {
		public void onClick(View view) {
			dialogView.setVisibility(View.GONE);
		}	
	};	
	
	/**
	 * Stores the context for building views and opens the shared preference file under
	 * Config.sharedPreferenceName.
	 */
	public SettingView(Context con) {
		context = con;
		seperatorLines = new ArrayList<View>();
		sharedPreferences = context.getSharedPreferences(Config.sharedPreferenceName, Context.MODE_PRIVATE);
	}
	
	public void setParentLayout(RelativeLayout parentLayout) {
		this.parentLayout = parentLayout;
	}
	
	public void setScreenSize(int ScreenWidth, int ScreenHeight) {
		this.ScreenWidth = ScreenWidth;
		this.ScreenHeight = ScreenHeight;
	}
	
	/**
	 * Accepts null; the listeners then skip the bookcase-view updates.
	 */
	public void paseFliperBookCase(FliperBookCase book) {
		fliperBookCase = book;
	}
	
	/**
	 * Adds the dialog to the parent layout at full size, then fills a vertical content layout with
	 * the rows for Config.settingVer, separating rows with lines. Any other version value yields
	 * only the final separator and the OK/Cancel row. Requires parentLayout to be set and, for
	 * versions 1, 2 and 5, setupData to be non-null.
	 */
	private void build() {				
		// Clears lines from any earlier build so setSize only scales separators that are in the
		// current content layout.
		seperatorLines.clear();
		
		dialogView = new BasicDialogView(context);
		dialogView.setTitle(Utility.getString("settingMsg", "設定"));
		RelativeLayout.LayoutParams dialogViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parentLayout.addView(dialogView, dialogViewParams);
				
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialogView.getContent().addView(contentLayout, layoutParam);
				
		// Version 1: login, page effect, bookcase style and background rows.
		if (Config.settingVer.equals("1")) {
			buildLoginRow();
			buildLine();
			buildEffectRow();
			buildLine();
			buildStyleRow();
			buildLine();
			buildBackgroundRow();
		} else if (Config.settingVer.equals("2")) {
			buildStyleRow();
		} else if (Config.settingVer.equals("3")) {
			buildIpRow();
			buildLine();
			buildAccountRow();
			buildLine();
			buildPasswordRow();
			buildLine();
			buildAnonymousRow();
		} else if (Config.settingVer.equals("4")) {
			buildTouchLightRow();
			buildLine();
			buildtoolBarButtonVersionRow();
		} else if (Config.settingVer.equals("5")) {
			buildStyleRow();
			buildLine();
			buildTouchLightRow();
		}		
		// A separator always precedes the button row, whatever rows came before it.
		buildLine();
		buildButtonRow();

		dialogView.calculateNonScaledSize();       
        setSize(); 
        // After calculating the layout width/height of each view, re-layout again
        dialogView.calculateNonScaledSize();
        setSize(); 
	}
	
	/**
	 * Adds a light gray line without layout params; its height and margins are only set later by
	 * setSize.
	 */
	private void buildLine() {
		View breakLine = new View(context);
		breakLine.setBackgroundColor(Color.LTGRAY);
		contentLayout.addView(breakLine);
		seperatorLines.add(breakLine);
	}
	
	/**
	 * Shows the current login state next to a button whose label and listener match it: with
	 * GlobalSetting.isLogIn true the button logs out, otherwise it starts a login. The text is set
	 * only here, so it is not refreshed when the panel is shown again.
	 */
	private void buildLoginRow() {
		loginRowLayout = new LinearLayout(context);		
		loginRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		loginRowLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(loginRowLayout);
		
		loginStateLabel = new TextView(context);
		loginStateLabel.setTextColor(Color.BLACK);
		loginStateLabel.setText(Utility.getString("loginState", "登入狀態") + " ");	
		loginRowLayout.addView(loginStateLabel);

		// The frame fills the rest of the row so the state text can sit on the left and the button
		// can be pinned to the right.
		FrameLayout frameLayout = new FrameLayout(context);
		LinearLayout.LayoutParams frameLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loginRowLayout.addView(frameLayout, frameLayoutParam);
		
		loginState = new TextView(context);
		if (GlobalSetting.isLogIn)
			loginState.setText(GlobalSetting.Account + " " + Utility.getString("hasLogin", "已登入"));	
		else
			loginState.setText(GlobalSetting.Account + " " + Utility.getString("noLogin", "尚未登入"));		
		FrameLayout.LayoutParams loginStateParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loginStateParam.gravity = Gravity.CENTER_VERTICAL;
		frameLayout.addView(loginState, loginStateParam);
		
		String stringId;
		String defaultValue;
		
		if (GlobalSetting.isLogIn) {
			stringId = "logout";
			defaultValue = "登出";
		} else {
			stringId = "login";
			defaultValue = "登入";
		}
		loginButton = new BlackTextButton(context, Utility.getString(stringId, defaultValue));
		// Provisional sizing; setSize later replaces the parent size with the dialog's real width
		// and height.
		loginButton.setParentSize(1, 1);
		loginButton.setParentBoundedSize(ScreenWidth, ScreenHeight);
		loginButton.setButtonWidth(LayoutParams.MATCH_PARENT);
		if (GlobalSetting.isLogIn)
			loginButton.setOnClickListener(logoutButtonListener);	
		else
			loginButton.setOnClickListener(loginButtonListener);
			
		FrameLayout.LayoutParams loginButtonRowParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loginButtonRowParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		frameLayout.addView(loginButton, loginButtonRowParam);	
	}
	
	/**
	 * Radio pair for the page-turn effect, checked from setupData.bookFlipperEffectDefaultEnable:
	 * true checks dynamic, false checks slide.
	 */
	private void buildEffectRow() {
		effectRowLayout = new LinearLayout(context);		
		effectRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		effectRowLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(effectRowLayout);
		
		effectLabel = new TextView(context);
		effectLabel.setTextColor(Color.BLACK);
		effectLabel.setText(Utility.getString("flippingEffect", "翻頁特效") + " ");	
		effectRowLayout.addView(effectLabel);
			
		RadioGroup radioGroup = new RadioGroup(context);
		dynamicFlipping = new RadioButton(context);
		slideFlipping = new RadioButton(context);		
		dynamicFlipping.setText(Utility.getString("dynamicFlipping", "動態跳頁"));
		dynamicFlipping.setTextColor(Color.BLACK);
		slideFlipping.setText(Utility.getString("slideFlipping", "滑動翻頁"));
		slideFlipping.setTextColor(Color.BLACK);		
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		radioGroup.addView(dynamicFlipping);
		radioGroup.addView(slideFlipping);		
		effectRowLayout.addView(radioGroup);
		
		if (setupData.bookFlipperEffectDefaultEnable) {
			dynamicFlipping.setChecked(true);
			slideFlipping.setChecked(false);
		} else {
			dynamicFlipping.setChecked(false);
			slideFlipping.setChecked(true);
		}
		
		// Attached after the initial check, so seeding the buttons does not write back; each later
		// selection updates setupData immediately.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) { 
				if (checkedId == dynamicFlipping.getId())
					setupData.bookFlipperEffectDefaultEnable = true;
				else if (checkedId == slideFlipping.getId())
					setupData.bookFlipperEffectDefaultEnable = false;
			}		
		});
	}
	
	/**
	 * Radio pair for the bookcase style. Only a state of 1 checks the bookcase button; any other
	 * value, such as 0 or 2, checks outline and is left unchanged until the user picks a button.
	 */
	private void buildStyleRow() {
		styleRowLayout = new LinearLayout(context);		
		styleRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		styleRowLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(styleRowLayout);
		
		styleLabel = new TextView(context);
		styleLabel.setTextColor(Color.BLACK);
		styleLabel.setText(Utility.getString("style", "書櫃樣式") + " ");	
		styleRowLayout.addView(styleLabel);
			
		RadioGroup radioGroup = new RadioGroup(context);
		bookcaseStyle = new RadioButton(context);
		outlineStyle = new RadioButton(context);		
		bookcaseStyle.setText(Utility.getString("Bookshelf", "書架模式"));
		bookcaseStyle.setTextColor(Color.BLACK);
		outlineStyle.setText(Utility.getString("OutlineMode", "大綱模式"));
		outlineStyle.setTextColor(Color.BLACK);		
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		radioGroup.addView(bookcaseStyle);
		radioGroup.addView(outlineStyle);		
		styleRowLayout.addView(radioGroup);
		
		if (setupData.BookCaseCategoryState == 1) {
			bookcaseStyle.setChecked(true);	
			outlineStyle.setChecked(false);
		} else {
			bookcaseStyle.setChecked(false);	
			outlineStyle.setChecked(true); 
		}
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) { 
				// Bookcase writes 1 and outline writes 0.
				if (checkedId == bookcaseStyle.getId())
					setupData.BookCaseCategoryState = 1;
			    else if (checkedId == outlineStyle.getId())
			    	setupData.BookCaseCategoryState = 0;
			}		
		});
	}
	
	/**
	 * Radio pair for toolbar style; the field is loaded from preferences with default 1, and any
	 * stored value other than 1 checks the second button.
	 */
	private void buildtoolBarButtonVersionRow() {
		toolBarButtonVersionRowLayout = new LinearLayout(context);		
		toolBarButtonVersionRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		toolBarButtonVersionRowLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(toolBarButtonVersionRowLayout);
		
		toolBarButtonVersionLabel = new TextView(context);
		toolBarButtonVersionLabel.setTextColor(Color.BLACK);
		toolBarButtonVersionLabel.setText(Utility.getString("toolBarButtonVersion", "工具列樣式") + " ");	
		toolBarButtonVersionRowLayout.addView(toolBarButtonVersionLabel);
			
		RadioGroup radioGroup = new RadioGroup(context);
		toolBarButtonVersion1 = new RadioButton(context);
		toolBarButtonVersion2 = new RadioButton(context);
		toolBarButtonVersion1.setText(Utility.getString("type", "樣式") + " 1");
		toolBarButtonVersion1.setTextColor(Color.BLACK);
		toolBarButtonVersion2.setText(Utility.getString("type", "樣式") + " 2");
		toolBarButtonVersion2.setTextColor(Color.BLACK);		
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		radioGroup.addView(toolBarButtonVersion1);
		radioGroup.addView(toolBarButtonVersion2);		
		toolBarButtonVersionRowLayout.addView(radioGroup);
		
		toolBarButtonVersion = sharedPreferences.getInt("toolBarButtonVersion", 1);
		if (toolBarButtonVersion == 1) {
			toolBarButtonVersion1.setChecked(true);	
			toolBarButtonVersion2.setChecked(false);
		} else {
			toolBarButtonVersion1.setChecked(false);	
			toolBarButtonVersion2.setChecked(true); 
		}
		
		// Only updates the pending field; nothing is published until OK.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) { 
				if (checkedId == toolBarButtonVersion1.getId())
					toolBarButtonVersion = 1;
			    else if (checkedId == toolBarButtonVersion2.getId())
			    	toolBarButtonVersion = 2;
			}		
		});
	}
	
	/**
	 * Radio pair for the touch highlight; a missing preference key counts as on.
	 */
	private void buildTouchLightRow() {
		touchLightRowLayout = new LinearLayout(context);		
		touchLightRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		touchLightRowLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(touchLightRowLayout);
		
		touchLightLabel = new TextView(context);
		touchLightLabel.setTextColor(Color.BLACK);
		touchLightLabel.setText(Utility.getString("clickHighlightMsg", "觸碰光點") + " ");	
		touchLightRowLayout.addView(touchLightLabel);
			
		RadioGroup radioGroup = new RadioGroup(context);
		touchLightOn = new RadioButton(context);
		touchLightOff = new RadioButton(context);
		touchLightOn.setText(Utility.getString("onMsg", "開啟"));
		touchLightOn.setTextColor(Color.BLACK);
		touchLightOff.setText(Utility.getString("offMsg", "關閉"));
		touchLightOff.setTextColor(Color.BLACK);
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		radioGroup.addView(touchLightOn);
		radioGroup.addView(touchLightOff);
		touchLightRowLayout.addView(radioGroup);
		
		Boolean clickHighlightState = sharedPreferences.getBoolean("TouchHighlightState", true);
		
		if (clickHighlightState) {
			touchLightOn.setChecked(true);	
			touchLightOff.setChecked(false);
		} else {
			touchLightOn.setChecked(false);	
			touchLightOff.setChecked(true); 
		}
	}
	
	/**
	 * One label plus an edit text pinned right in a full-width frame; its width is set later by
	 * setSize.
	 */
	private void buildIpRow() {
		ipRowLayout = new LinearLayout(context);		
		ipRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		ipRowLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(ipRowLayout);
		
		ipLabel = new TextView(context);
		ipLabel.setTextColor(Color.BLACK);
		ipLabel.setText(Utility.getString("IP", "IP") + " ");	
		ipRowLayout.addView(ipLabel);

		FrameLayout frameLayout = new FrameLayout(context);
		LinearLayout.LayoutParams frameLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ipRowLayout.addView(frameLayout, frameLayoutParam);
		
		// The field starts with the host from GlobalSetting, and pressing OK saves whatever is
		// currently typed, including an empty string.
		ipEditText = new CustomEditText(context);
		ipEditText.setText(GlobalSetting.SMBHost);
		
		FrameLayout.LayoutParams editTextParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		editTextParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		frameLayout.addView(ipEditText, editTextParam);
	}

	/**
	 * Same layout as the host row, seeded from GlobalSetting.Account.
	 */
	private void buildAccountRow() {
		accountRowLayout = new LinearLayout(context);		
		accountRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		accountRowLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(accountRowLayout);
		
		accountLabel = new TextView(context);
		accountLabel.setTextColor(Color.BLACK);
		accountLabel.setText(Utility.getString("account", "帳號") + " ");	
		accountRowLayout.addView(accountLabel);

		FrameLayout frameLayout = new FrameLayout(context);
		LinearLayout.LayoutParams frameLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		accountRowLayout.addView(frameLayout, frameLayoutParam);
		
		accountEditText = new CustomEditText(context);
		accountEditText.setText(GlobalSetting.Account);
		
		FrameLayout.LayoutParams editTextParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		editTextParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		frameLayout.addView(accountEditText, editTextParam);
	}
	
	/**
	 * Same layout as the host row, seeded from GlobalSetting.PassWord.
	 */
	private void buildPasswordRow() {
		passwordRowLayout = new LinearLayout(context);		
		passwordRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		passwordRowLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(passwordRowLayout);
		
		passwordLabel = new TextView(context);
		passwordLabel.setTextColor(Color.BLACK);
		passwordLabel.setText(Utility.getString("password", "密碼") + " ");	
		passwordRowLayout.addView(passwordLabel);

		FrameLayout frameLayout = new FrameLayout(context);
		LinearLayout.LayoutParams frameLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		passwordRowLayout.addView(frameLayout, frameLayoutParam);
		
		passwordEditText = new CustomEditText(context);
		passwordEditText.setText(GlobalSetting.PassWord);
		
		FrameLayout.LayoutParams editTextParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		editTextParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		frameLayout.addView(passwordEditText, editTextParam);
	}
	
	/**
	 * Checkbox that disables the account and password fields while checked.
	 */
	private void buildAnonymousRow() {
		anonymousRowLayout = new LinearLayout(context);		
		anonymousRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		anonymousRowLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(anonymousRowLayout);
		
		anonymousLabel = new TextView(context);
		anonymousLabel.setTextColor(Color.BLACK);
		anonymousLabel.setText(Utility.getString("anonymous", "匿名") + " ");	
		anonymousRowLayout.addView(anonymousLabel);
		
		anonymousCheckButton = new CheckBox(context);
		anonymousRowLayout.addView(anonymousCheckButton);
		// Registered before the initial setChecked so that a stored guest state of true disables
		// the fields right away.
		anonymousCheckButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				if (checked) {
					accountEditText.setEnabled(false);
					passwordEditText.setEnabled(false);
				} else {
					accountEditText.setEnabled(true);
					passwordEditText.setEnabled(true);
				}
			}
		});
		// Setting false on an unchecked box changes nothing, and the fields stay enabled as
		// created.
		anonymousCheckButton.setChecked(GlobalSetting.isGuest);
	}
	
	/**
	 * Centers OK and Cancel side by side in a frame at the bottom of the content layout; each gets
	 * a base width of 80 that setSize rescales.
	 */
	private void buildButtonRow() {		
		buttonRowLayout = new FrameLayout(context);
		contentLayout.addView(buttonRowLayout);
		
		LinearLayout buttonRowLayout_btn = new LinearLayout(context);
		buttonRowLayout_btn.setOrientation(LinearLayout.HORIZONTAL);
		buttonRowLayout_btn.setGravity(Gravity.CENTER_VERTICAL);
		FrameLayout.LayoutParams fllParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fllParam.gravity = Gravity.CENTER;
		buttonRowLayout.addView(buttonRowLayout_btn, fllParam);
				
		okButton = new BlackTextButton(context, Utility.getString("okMsg", "確定"));
		okButton.setParentSize(1, 1);
		okButton.setParentBoundedSize(ScreenWidth, ScreenHeight);
		okButton.setButtonWidth(80);
		okButton.setOnClickListener(okButtonClick);
		buttonRowLayout_btn.addView(okButton);
		
		cancelButton = new BlackTextButton(context, Utility.getString("cancelMsg", "取消"));
		cancelButton.setParentSize(1, 1);
		cancelButton.setParentBoundedSize(ScreenWidth, ScreenHeight);
		cancelButton.setButtonWidth(80);
		cancelButton.setOnClickListener(cancelButtonClick);
		buttonRowLayout_btn.addView(cancelButton);
	}
	
	/**
	 * Scales every control that was built from the dialog's size compared with the screen size:
	 * rate[0] scales text, rate[1] scales edit-text widths and separator thickness and margins.
	 * For example, a rate[1] of 2 gives a 2-pixel line with 12-pixel margins above and below. Must
	 * only run after build, since it reads dialogView, okButton and cancelButton without null
	 * checks.
	 */
	public void setSize() {		
    	float[] rate = CheckDeviceLayout.scaledRatioOfView(dialogView.getDialogWidth(), dialogView.getDialogHeight(), ScreenWidth, ScreenHeight);
    	if (loginRowLayout != null) {
    		loginButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
    		loginButton.setParentBoundedSize(ScreenWidth, ScreenHeight);
    		loginButton.setSize();
    		loginState.setTextSize(textSize * rate[0]);
    		loginStateLabel.setTextSize(textSize * rate[0]);
    	}
 
    	if (effectRowLayout != null) {
    		effectLabel.setTextSize(textSize * rate[0]);
        	dynamicFlipping.setTextSize(textSize * rate[0]);
        	slideFlipping.setTextSize(textSize * rate[0]);
    	}
    	
    	if (styleRowLayout != null) {
    		styleLabel.setTextSize(textSize * rate[0]);
        	bookcaseStyle.setTextSize(textSize * rate[0]);
        	outlineStyle.setTextSize(textSize * rate[0]);
    	}
    	
    	if (backgroundRowLayout != null) {
    		backgroundLabel.setTextSize(textSize * rate[0]);
        	classicBackground.setTextSize(textSize * rate[0]);
        	profusionBackground.setTextSize(textSize * rate[0]);
        	softBackground.setTextSize(textSize * rate[0]);
        	clearBackground.setTextSize(textSize * rate[0]);
        	forestBackground.setTextSize(textSize * rate[0]);
    	}
    	
    	if (ipRowLayout != null) {
    		ipLabel.setTextSize(textSize * rate[0]);
    		ipEditText.setTextSize(textSize * rate[0]);
    		// Changes the existing layout params in place; the new width is applied when the view
    		// is next laid out.
    		ipEditText.getLayoutParams().width = (int) (editTextWidth * rate[1]);
    	}
    	if (accountRowLayout != null) {
    		accountLabel.setTextSize(textSize * rate[0]);
    		accountEditText.setTextSize(textSize * rate[0]);
    		accountEditText.getLayoutParams().width = (int) (editTextWidth * rate[1]);
    	}
    	if (passwordRowLayout != null) {
    		passwordLabel.setTextSize(textSize * rate[0]);
    		passwordEditText.setTextSize(textSize * rate[0]);
    		passwordEditText.getLayoutParams().width = (int) (editTextWidth * rate[1]);
    	}
    	if (anonymousRowLayout != null) {
    		anonymousLabel.setTextSize(textSize * rate[0]);
    	}
    	
    	if (touchLightRowLayout != null) {
    		touchLightLabel.setTextSize(textSize * rate[0]);
        	touchLightOn.setTextSize(textSize * rate[0]);
        	touchLightOff.setTextSize(textSize * rate[0]);
    	}
    	
    	if (toolBarButtonVersionRowLayout != null) {
    		toolBarButtonVersionLabel.setTextSize(textSize * rate[0]);
    		toolBarButtonVersion1.setTextSize(textSize * rate[0]);
    		toolBarButtonVersion2.setTextSize(textSize * rate[0]);
    	}
    	
    	okButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
    	okButton.setParentBoundedSize(ScreenWidth, ScreenHeight);
    	okButton.setSize();
    	cancelButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
    	cancelButton.setParentBoundedSize(ScreenWidth, ScreenHeight);
    	cancelButton.setSize();
    	
    	// New params are created for each line each time, so repeated calls do not compound the
    	// scaling.
    	for (int index=0; index<seperatorLines.size(); index++) {
    		LinearLayout.LayoutParams params = 
    				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (1 * rate[1]));
			params.setMargins(0, (int) (6 * rate[1]), 0, (int) (6 * rate[1]));
			seperatorLines.get(index).setLayoutParams(params);
    	}
    	
    	// Runs last so the dialog sizes itself around the rescaled children.
    	dialogView.setSize();
	}	

	
	/**
	 * 書櫃背景相關
	 */
	private void buildBackgroundRow() {
		// Five radio buttons split over two horizontal rows inside a vertical column. Because they
		// sit in plain LinearLayouts rather than a RadioGroup, they do not exclude each other, so
		// each click listener sets bookCaseBackgroundStyle to 1–5 and calls modifyBackground to
		// re-sync all five.
		backgroundRowLayout = new LinearLayout(context);		
		backgroundRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		backgroundRowLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(backgroundRowLayout);
		
		backgroundLabel = new TextView(context);
		backgroundLabel.setTextColor(Color.BLACK);
		backgroundLabel.setText(Utility.getString("bookcaseBackground", "書櫃背景") + " ");	
		backgroundRowLayout.addView(backgroundLabel);
		
		LinearLayout bkgColumnLayout = new LinearLayout(context);	
		bkgColumnLayout.setOrientation(LinearLayout.VERTICAL);		
		backgroundRowLayout.addView(bkgColumnLayout);
		
		LinearLayout bkgRowLayout = new LinearLayout(context);	
		LinearLayout bkgRowLayout2 = new LinearLayout(context);		
		classicBackground = new RadioButton(context);
		profusionBackground = new RadioButton(context);
		softBackground = new RadioButton(context);
		clearBackground = new RadioButton(context);
		forestBackground = new RadioButton(context);
		classicBackground.setText(Utility.getString("classic", "古典"));
		classicBackground.setTextColor(Color.BLACK);
		profusionBackground.setText(Utility.getString("profusion", "繽紛"));
		profusionBackground.setTextColor(Color.BLACK);
		softBackground.setText(Utility.getString("soft", "柔美"));
		softBackground.setTextColor(Color.BLACK);
		clearBackground.setText(Utility.getString("clear", "清新"));
		clearBackground.setTextColor(Color.BLACK);
		forestBackground.setText(Utility.getString("TemplateForest", "參林"));
		forestBackground.setTextColor(Color.BLACK);
		
		classicBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setupData.bookCaseBackgroundStyle = 1;
				modifyBackground();
			}			
		});
		profusionBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setupData.bookCaseBackgroundStyle = 2;
				modifyBackground();
			}			
		});
		softBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setupData.bookCaseBackgroundStyle = 3;
				modifyBackground();
			}			
		});
		clearBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setupData.bookCaseBackgroundStyle = 4;
				modifyBackground();
			}			
		});
		forestBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setupData.bookCaseBackgroundStyle = 5;
				modifyBackground();
			}			
		});
		// Seeds the checked state from setupData before the buttons are placed in their rows.
		modifyBackground();
		bkgRowLayout.setOrientation(LinearLayout.HORIZONTAL);	
		bkgRowLayout.addView(classicBackground);
		bkgRowLayout.addView(profusionBackground);
		bkgRowLayout.addView(softBackground);
		bkgColumnLayout.addView(bkgRowLayout);
		
		bkgRowLayout2.setOrientation(LinearLayout.HORIZONTAL);	
		bkgRowLayout2.addView(clearBackground);
		bkgRowLayout2.addView(forestBackground);
		bkgColumnLayout.addView(bkgRowLayout2);
	}
	
    /**
     * Unchecks all five buttons, then checks the one matching bookCaseBackgroundStyle; a value
     * outside 1–5 leaves all five unchecked.
     */
    private void modifyBackground() {
		classicBackground.setChecked(false);	
		profusionBackground.setChecked(false); 
		softBackground.setChecked(false); 
		clearBackground.setChecked(false); 
		forestBackground.setChecked(false); 
		
        switch (setupData.bookCaseBackgroundStyle) {
            case 1:
            	classicBackground.setChecked(true);	
                break;
            case 2:
            	profusionBackground.setChecked(true); 
                break;
            case 3:
            	softBackground.setChecked(true); 
                break;
            case 4:
            	clearBackground.setChecked(true); 
                break;
            case 5:
            	forestBackground.setChecked(true); 
                break;
            default:
                break;
        }
    }
}
