package norlemex.clibrary.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import norlemex.clibrary.cgmh.R;
import norlemex.clibrary.view.LaunchView;
import norlemex.clibrary.view.LoginView;
import norlemex.clibrary.view.SettingView;

import java.io.File;
import java.util.Locale;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Entry screen. It builds the login, launch and setting views, unless phone-only mode is on and
 * the device is a tablet, in which case it shows only a notice.
 */
public class LaunchActivity extends Activity {
	private final String DEV = LaunchActivity.class.getSimpleName();
	private RelativeLayout mainLayout = null;
	private LaunchView launchView = null;
	private LoginView loginView = null;
	private SettingView settingView = null;
	private Display display = null;
	private float scaledRatio = 1.0f;
	private boolean isForPhoneOnly = true; // 是否只開放手機版
	public static Handler pushNotificationHandler;
	
	// Switches the login button to the logout image when message 1 arrives.
	public Handler loginButtonHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only message 1 changes the button, but every message is reported as handled. The
			// reverse change, back to login.png, is done by LaunchController.userLoginEvent.
			if (msg.what == 1) {
				launchView.getLoginButton().setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("CLibrary" + File.separator + "logout.png")));
			}
			return true;
		}
	});
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView further down, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		display = getWindowManager().getDefaultDisplay();
		// 設定系統語系
		if (Locale.getDefault().getLanguage().equals("en")) {
			GlobalSetting.Lang = "ENG";
		} else if (Locale.getDefault().getLanguage().equals("zh")) {
			GlobalSetting.Lang = "CHT";
		}
		// initial
		initApplication();
		initPath();
		Utility.initSQLite(this, false, Config.dbName);
		new CheckDeviceLayout(this);
		scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
		
		setContentView(R.layout.main);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		// In this branch loginView, launchView and settingView stay null, so
		// onConfigurationChanged has to return early for the same condition.
		if (isForPhoneOnly && Config.isTablet(this)) {
			TextView tv = new TextView(this);
			tv.setText("For phone only");
			tv.setTextSize(30.0f);
			LayoutParams mainParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mainLayout.addView(tv, mainParams);
			mainLayout.setBackgroundColor(Color.WHITE);
		} else {
			// login view
			loginView = new LoginView(this, this);
			loginView.setScreenSize(display.getWidth(), display.getHeight());
			loginView.build();
			loginView.setVisibility(View.GONE);
			// launch view
			launchView = new LaunchView(this, this);
			// The login view lives inside the launch view and stays hidden (GONE) until a
			// controller listener makes it visible.
			launchView.addView(loginView);
			mainLayout.addView(launchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// buttom bar layout params
			FliperBookCase.logoBarHeight *= scaledRatio;
			FliperBookCase.buttonWidth *= scaledRatio;
			// tool bar layout params
			FliperBookCase.logoBarHeight = (int) (LoadAssetsImage.loadBitmap("library_logo.png").getHeight() * scaledRatio);
			FliperBookCase.buttonTextSize = (float)8.0f;
			// setting view
			settingView = new SettingView(this, this);
			settingView.setScreenWH(display.getWidth(), display.getHeight());
			settingView.setParentLayout(mainLayout);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Shows any pending notification on every resume, including the first one after onCreate.
		notificationEvent();
		// 儲存過帳號資料執行自動登入
		if (isHaveUserData() && isAutoLogin() && !GlobalSetting.isLogIn) {
			Log.d(DEV, "Find user data, execute login thread.");
			// get account and password
			SharedPreferences sharedPreferences = getSharedPreferences(Config.sharedPreferenceName, MODE_PRIVATE);
			final String account = sharedPreferences.getString("Account", "");
			final String password = sharedPreferences.getString("Password", "");
			// go to login
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					loginView.loginOperation(account, password);
				}
			});
			thread.start();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back ends the whole process, not just this activity, so the return below is never
		// reached.
		if (msg != null && keyCode == KeyEvent.KEYCODE_BACK) {
			System.exit(0);
			return false;
		} else {
			return super.onKeyDown(keyCode, msg);
		}
	}
	
	/**
	 * Getter Login View
	 * 
	 * @return login view
	 */
	public LoginView getLoginView() {
		return loginView;
	}
	
	/**
	 * Getter Setting View
	 * 
	 * @return setting view
	 */
	public SettingView getSettingView() {
		return settingView;
	}
	
	/**
	 * Responds to screen changes
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Same condition as onCreate: in this mode no views were built, so there is nothing to
		// resize.
		if (isForPhoneOnly && Config.isTablet(this)) {
			return;
		}
		if(loginView != null){
			loginView.setScreenSize(display.getWidth(), display.getHeight());
			loginView.setSize();
		}
		// The setting view is resized only once its dialog has been created.
		if (settingView.dialogView != null) {
			settingView.setScreenWH(display.getWidth(), display.getHeight());
			settingView.setSize();
		}
		launchView.setSize();
	}
	
	/**
	 * Loading setting database and information
	 */
	private void initApplication(){
		Config.assetManager = getAssets();
		// Build.VERSION.SDK is a string, so it is parsed into an integer API level here.
		Config.osVersion = Integer.valueOf(Build.VERSION.SDK);
		Config.PackageName = getPackageName();
		Config.setPlatForm(Config.osVersion, this);
		Config.setVersion(getPackageName(), this);
		Config.setDirectoryPath(getPackageName(), this);
		Config.setStrings(this);
		// This path is relative; initPath prefixes it with the app data directory.
		Config.RootDirectoryPath = Config.ModifyRootDirectoryPath + "/" + Config.defaultBookFolderName;
		//Query the click highlight state from shared preferences.
		Config.clickHighlight = clickHighlightState();
	}
	
	/**
	 * Checks the status conditions of the directory and creates directories that do not exist.
	 */
	private void initPath(){
		// Every directory sits under the app's private data directory. The mkdirs results are not
		// checked.
		Config.SDCardRoot = new File(getApplicationInfo().dataDir);
		// directory path
		File fileA = new File(Config.SDCardRoot + "/" + Config.ModifyRootDirectoryPath);
		File fileB = new File(Config.SDCardRoot + "/" + Config.ModifyRootDirectoryPath + "/" + Config.defaultBookFolderName);
		File fileC = new File(Config.SDCardRoot + "/" + Config.ModifyRootDirectoryPath + "/Download");
		if (!fileA.exists()) {
			fileA.mkdirs();
		}
		if (!fileB.exists()) {
			fileB.mkdirs();
		}
		if (!fileC.exists()) {
			fileC.mkdirs();
		}
	}
	
	/**
	 * Display the pending notification message with a dialog.
	 */
	private void notificationEvent() {
		// A null or empty map means there is nothing to show.
		if (GlobalSetting.notifcationHash == null || GlobalSetting.notifcationHash.size() == 0) {
			return;
		}
		// show MessageBox
		TextView textView = new TextView(this);
		textView.setTextSize(20);
		textView.setText(GlobalSetting.notifcationHash.get("Message"));
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundColor(Color.BLACK);
		ScrollView sv = new ScrollView(this);
		sv.addView(textView);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled, so only the OK button closes it.
		builder.setView(sv).setCancelable(false).setPositiveButton(Utility.getString("okMsg", "確定"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
		// clear data
		GlobalSetting.notifcationHash.clear();
	}
	
	/**
	 * Write the account and password to the shared preferences.
	 * 
	 * @param account
	 * @param password
	 */
	public void writeUserData(String account, String password) {
		// return if account or password is empty.
		if (account.trim().length() == 0 || password.trim().length() == 0) {
			return;
		}
		SharedPreferences sharedPreferences = getSharedPreferences(Config.sharedPreferenceName, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// check remember me check box is selected or not.
		boolean isRememberCheckBoxSelected = sharedPreferences.getBoolean("IsRemember", false);
		// The account is always stored, but the password is kept only while IsRemember is true.
		if (!isRememberCheckBoxSelected) {
			password = "";
		}
		// write file
		editor.putString("Account", account);
		editor.putString("Password", password);
		editor.commit();
	}
	
	/**
	 * Checks whether an account has been saved in the shared preferences.
	 * 
	 * @return return true if an account is saved, otherwise return false.
	 */
	public boolean isHaveUserData() {
		SharedPreferences sharedPreferences = getSharedPreferences(Config.sharedPreferenceName, MODE_PRIVATE);
		String accountInfo = sharedPreferences.getString("Account", "");
		// A stored account with an empty password still counts as saved data.
		if (accountInfo.length() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Query the record of user setting from the shared preferences to identify whether the account will be logged in automatically.
	 * @return execute auto login or not
	 */
	public boolean isAutoLogin() {
		SharedPreferences sharedPreferences = getSharedPreferences(Config.sharedPreferenceName, MODE_PRIVATE);
		return sharedPreferences.getBoolean("IsAutoLogin", false);
	}
	
	/**
	 * Query whether the button layout will be available on click effects or not.
	 * 
	 * @return if the click effects function is opened.
	 */
	public boolean clickHighlightState() {
		SharedPreferences sharedPreferences = getSharedPreferences(Config.sharedPreferenceName, MODE_PRIVATE);
		// Defaults to true when the preference was never written.
		return sharedPreferences.getBoolean("ClickHighlightState", true);
	}
}
