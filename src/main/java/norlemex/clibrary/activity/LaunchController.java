/*
 * Supplies the click and touch listeners for the launch screen's buttons, each held in a public
 * field. Most click listeners first check GlobalSetting.isLogIn: when not logged in they only
 * reveal the activity's login view; otherwise they put a sign-on URL into GlobalSetting.webURL,
 * set GlobalSetting.bookCaseTitleName, and start WebPage with a slide transition. The settings,
 * bookcase and login/logout listeners take their own paths, and touchLight brightens a button's
 * background while it is pressed. The context, activity and view references must be supplied
 * through the constructor and the two setters before any listener runs.
 */
package norlemex.clibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import norlemex.clibrary.cgmh.R;
import norlemex.clibrary.view.LaunchView;

import java.io.File;

import jalsanor.hamastars.ebook.EnAndDecryption.CipherUtility;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Web.WebPage;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * 按鈕綁定事件
 */
public class LaunchController {
	private final String LOG_TAG = LaunchController.class.getSimpleName();
	/**
	 * Assigned only through setLaunchActivity; every login-guarded listener reaches the login view
	 * through it, so it must be set before a click arrives.
	 */
	private LaunchActivity launchActivity;
	private LaunchView launchView;
	// 最新消息
	public View.OnClickListener newsEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When not logged in, only the login view is made visible and nothing is opened; the
			// user has to log in and tap the button again.
			if (!GlobalSetting.isLogIn) {
				launchActivity.getLoginView().setVisibility(View.VISIBLE);
				return;
			}
			// ToURL is the destination page; it is appended unencoded as the last query parameter
			// of the sign-on address below.
			String ToURL = Config.HOST_URL + "phoneweb/news.aspx";
			GlobalSetting.bookCaseTitleName = Utility.getString("newsMsg", "最新消息");
			// The sign-on address carries the account, the password as returned by
			// CipherUtility.getEncodePassword, and the Lang code, which LaunchActivity sets to ENG
			// or CHT for English or Chinese locales. It is stored in the static field before
			// startActivity, since the intent itself carries no extras.
			GlobalSetting.webURL = Config.HOST_URL + "singlesignon.aspx?UserID=" + GlobalSetting.Account + "&sPWD=" + CipherUtility.getEncodePassword(GlobalSetting.PassWord) + "&Lang=" + GlobalSetting.Lang + "&ToURL=" + ToURL;
			Log.d(LOG_TAG, "ToURL = " + ToURL);
			// The intent names only the target class. The context is cast to Activity for
			// startActivity and for the slide animation, so a context that is not an Activity
			// would throw ClassCastException.
			Intent intent = new Intent();
			intent.setClass(context, WebPage.class);
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	};
	// 最新上架
	public View.OnClickListener newBookEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!GlobalSetting.isLogIn) {
				launchActivity.getLoginView().setVisibility(View.VISIBLE);
				return;
			}
			// Same flow as newsEvent; only the target page and the title key differ.
			String ToURL = Config.HOST_URL + "phoneweb/newbook.aspx";
			GlobalSetting.bookCaseTitleName = Utility.getString("newBookMsg", "最新上架");
			GlobalSetting.webURL = Config.HOST_URL + "singlesignon.aspx?UserID=" + GlobalSetting.Account + "&sPWD=" + CipherUtility.getEncodePassword(GlobalSetting.PassWord) + "&Lang=" + GlobalSetting.Lang + "&ToURL=" + ToURL;
			Log.d(LOG_TAG, "ToURL = " + ToURL);
			Intent intent = new Intent();
			intent.setClass(context, WebPage.class);
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	};
	// 好書推薦
	public View.OnClickListener recommendEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!GlobalSetting.isLogIn) {
				launchActivity.getLoginView().setVisibility(View.VISIBLE);
				return;
			}
			String ToURL = Config.HOST_URL + "PhoneWeb/Recommend.aspx";
			GlobalSetting.bookCaseTitleName = Utility.getString("recommendMsg", "好書推薦");
			GlobalSetting.webURL = Config.HOST_URL + "singlesignon.aspx?UserID=" + GlobalSetting.Account + "&sPWD=" + CipherUtility.getEncodePassword(GlobalSetting.PassWord) + "&Lang=" + GlobalSetting.Lang + "&ToURL=" + ToURL;
			Log.d(LOG_TAG, "ToURL = " + ToURL);
			Intent intent = new Intent();
			intent.setClass(context, WebPage.class);
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	};
	// 分享專區
	public View.OnClickListener sharedEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!GlobalSetting.isLogIn) {
				launchActivity.getLoginView().setVisibility(View.VISIBLE);
				return;
			}
			// %3f is the percent-encoded question mark, so mode=Free stays inside the ToURL value
			// instead of starting a second query string in the sign-on address.
			String ToURL = Config.HOST_URL + "PhoneWeb/BookBox.aspx%3fmode=Free";
			GlobalSetting.bookCaseTitleName = Utility.getString("sharePrefecture", "分享專區");
			GlobalSetting.webURL = Config.HOST_URL + "singlesignon.aspx?UserID=" + GlobalSetting.Account + "&sPWD=" + CipherUtility.getEncodePassword(GlobalSetting.PassWord) + "&Lang=" + GlobalSetting.Lang + "&ToURL=" + ToURL;
			Log.d(LOG_TAG, "ToURL = " + ToURL);
			Intent intent = new Intent();
			intent.setClass(context, WebPage.class);
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	};
	// 分類書庫
	public View.OnClickListener classificationEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!GlobalSetting.isLogIn) {
				launchActivity.getLoginView().setVisibility(View.VISIBLE);
				return;
			}
			String ToURL = Config.HOST_URL + "phoneweb/bookbox.aspx";
			GlobalSetting.bookCaseTitleName = Utility.getString("classifyStacks", "分類書庫");
			GlobalSetting.webURL = Config.HOST_URL + "singlesignon.aspx?UserID=" + GlobalSetting.Account + "&sPWD=" + CipherUtility.getEncodePassword(GlobalSetting.PassWord) + "&Lang=" + GlobalSetting.Lang + "&ToURL=" + ToURL;
			Log.d(LOG_TAG, "ToURL = " + ToURL);
			Intent intent = new Intent();
			intent.setClass(context, WebPage.class);
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	};
	// 設定
	public View.OnClickListener settingEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Needs no login. build() runs on every click, using the screen size and parent layout
			// that LaunchActivity gave the setting view in onCreate.
			launchActivity.getSettingView().build();
		}
	};
	// 會員專區
	public View.OnClickListener memberEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!GlobalSetting.isLogIn)
			{
				launchActivity.getLoginView().setVisibility(View.VISIBLE);
				return;
			}
			
			String ToURL = Config.HOST_URL + "PhoneWeb/BuyeBook.aspx";
			GlobalSetting.bookCaseTitleName = Utility.getString("memberMsg", "會員專區");
			// Unlike the other pages, this address ends with an empty UserType parameter.
			GlobalSetting.webURL = Config.HOST_URL + "singlesignon.aspx?UserID=" + GlobalSetting.Account + "&sPWD=" + CipherUtility.getEncodePassword(GlobalSetting.PassWord) + "&Lang=" + GlobalSetting.Lang + "&ToURL=" + ToURL + "&UserType=";
			Log.d(LOG_TAG, "ToURL = " + ToURL);
			Intent intent = new Intent();
			intent.setClass(context, WebPage.class);
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	};
	// 我的書櫃
	public View.OnClickListener myBookEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// There is no login check here: the bookcase opens for logged-out users too, and no
			// web address is prepared.
			GlobalSetting.bookCaseTitleName = Utility.getString("myBookMsg", "我的書櫃");
			Intent intent = new Intent(); // 做個新的 intent
			intent.setClass(context, FliperBookCase.class);
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	};
	// 書籍檢索
	public View.OnClickListener searchEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!GlobalSetting.isLogIn)
			{
				launchActivity.getLoginView().setVisibility(View.VISIBLE);				
				return;
			}
			String ToURL = Config.HOST_URL + "phoneweb/search.aspx";
			GlobalSetting.bookCaseTitleName = Utility.getString("searchMsg", "書籍檢索");
			GlobalSetting.webURL = Config.HOST_URL + "singlesignon.aspx?UserID=" + GlobalSetting.Account + "&sPWD=" + CipherUtility.getEncodePassword(GlobalSetting.PassWord) + "&Lang=" + GlobalSetting.Lang + "&ToURL=" + ToURL;
			Log.d(LOG_TAG, "ToURL = " + ToURL);
			Intent intent = new Intent();
			intent.setClass(context, WebPage.class);
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	};
	// 我的最愛
	public View.OnClickListener favoriteEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!GlobalSetting.isLogIn) {
				launchActivity.getLoginView().setVisibility(View.VISIBLE);			
				return;
			}
			String ToURL = Config.HOST_URL + "PhoneWeb/Favorites.aspx";
			GlobalSetting.bookCaseTitleName = Utility.getString("favoriteMsg", "我的最愛");
			GlobalSetting.webURL = Config.HOST_URL + "singlesignon.aspx?UserID=" + GlobalSetting.Account + "&sPWD=" + CipherUtility.getEncodePassword(GlobalSetting.PassWord) + "&Lang=" + GlobalSetting.Lang + "&ToURL=" + ToURL;
			Log.d(LOG_TAG, "ToURL = " + ToURL);
			Intent intent = new Intent();
			intent.setClass(context, WebPage.class);
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	};
	// 指定閱讀
	public View.OnClickListener assignEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!GlobalSetting.isLogIn) {
				launchActivity.getLoginView().setVisibility(View.VISIBLE);			
				return;
			}
			String ToURL = Config.HOST_URL + "PhoneWeb/AssignRead.aspx";
			GlobalSetting.bookCaseTitleName = Utility.getString("assignedRead", "指定閱讀");
			GlobalSetting.webURL = Config.HOST_URL + "singlesignon.aspx?UserID=" + GlobalSetting.Account + "&sPWD=" + CipherUtility.getEncodePassword(GlobalSetting.PassWord) + "&Lang=" + GlobalSetting.Lang + "&ToURL=" + ToURL;
			Log.d(LOG_TAG, "ToURL = " + ToURL);
			Intent intent = new Intent();
			intent.setClass(context, WebPage.class);
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	};
	// 使用者登入
	public View.OnClickListener userLoginEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The same button toggles. When logged out it shows the login view; when logged in it
			// logs the user out.
			if (!GlobalSetting.isLogIn) {
				launchActivity.getLoginView().setVisibility(View.VISIBLE);
			} else {
				// Logout clears the in-memory session fields first, so afterwards every guarded
				// listener falls back to showing the login view.
				GlobalSetting.isLogIn = false;
				GlobalSetting.Account = "";
				GlobalSetting.PassWord = "";
				// Restores login.png, the reverse of LaunchActivity.loginButtonHandler, which sets
				// logout.png when it receives message 1.
				launchView.getLoginButton().setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("CLibrary" + File.separator + "login.png")));
				// Blanking the stored Account makes LaunchActivity.isHaveUserData return false, so
				// onResume no longer starts an automatic login.
				launchActivity.getSharedPreferences(Config.sharedPreferenceName, Context.MODE_PRIVATE).edit().putString("Account", "").putString("Password", "").commit();
				// Show toast message.
				new ToastMsg(context, Utility.getString("alreadylogout", "已登出"));
			}
		}
	};
	
	// 按鈕轉變事件
	public View.OnTouchListener touchLight = new View.OnTouchListener() {
		// A 4x5 color matrix whose last column adds 50 to red, green and blue and leaves alpha
		// unchanged. For example, a pixel of (100, 180, 230) becomes (150, 230, 255), because
		// values clamp at 255. BT_NOT_SELECTED is the identity matrix and restores the original
		// colors.
		public final float[] BT_SELECTED={
			 1, 0, 0, 0,50,
			 0, 1, 0, 0,50,
			 0, 0, 1, 0,50,
			 0, 0, 0, 1, 0 };
		
		/** Color NOT matrix that LEAVES THE BUTTON NORMAL */
		public final float[] BT_NOT_SELECTED={
			 1, 0, 0, 0, 0,
			 0, 1, 0, 0, 0,
			 0, 0, 1, 0, 0,
			 0, 0, 0, 1, 0 };
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN and ACTION_UP change the filter; moves and any other actions keep
			// whichever filter was set last. The filter is applied to the view's existing
			// background drawable in place.
			if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
				 v.getBackground().setColorFilter( new ColorMatrixColorFilter(BT_SELECTED) );
				 v.setBackgroundDrawable( v.getBackground() );
			 }
			 else if ( event.getAction() == MotionEvent.ACTION_UP ) {
				 v.getBackground().setColorFilter( new ColorMatrixColorFilter(BT_NOT_SELECTED) );
				 v.setBackgroundDrawable( v.getBackground() );
			 }
			// Returning false leaves the event unconsumed, so the view's click listener still
			// fires after the highlight.
			return false;
		}
	};
	/**
	 * Used to start activities and to show toasts. The listeners cast it to Activity, so the
	 * object passed to the constructor must be one.
	 */
	private Context context;
	
	public LaunchController(Context context) {
		this.context = context;
	}
	
	/**
	 * Must be called before any guarded listener fires, because they dereference launchActivity
	 * without a null check.
	 */
	public void setLaunchActivity(LaunchActivity launchActivity) {
		this.launchActivity = launchActivity;
	}
	
	/**
	 * Needed only by the logout branch of userLoginEvent, to reach the login button.
	 */
	public void setLaunchView(LaunchView launchView) {
		this.launchView = launchView;
	}
}
