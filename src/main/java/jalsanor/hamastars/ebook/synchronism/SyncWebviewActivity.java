package jalsanor.hamastars.ebook.synchronism;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Interface.UserCreateObject;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.WhiteBoardObject.websearch.WebSearchDialogView;
import jalsanor.hamastars.ebook.WhiteBoardObject.websearch.WebSearchObject;
import jalsanor.hamastars.ebook.socket.MessagePackage;
import jalsanor.hamastars.ebook.socket.MessagePackageController;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.MessageDataType;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSyncMessage;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * The synced web browser: a WebView at the intent's NAVIGATETO (else the library's portal) under
 * a bar with a back button. While this device leads the sync, each page it shows and its scroll
 * go to the others (browser messages with BrowserURL, or BrowserScroll "x,y" in dp), whose browsers
 * follow. Opened for a web search object (extras object "WebSearchObject", action "new" or
 * "edit"), the bar also has an OK button that keeps the page shown: as a new web search note on
 * the page the search dialog was opened for, named by its keyword, or as the new address of the
 * tapped note (the note on screen with the address it opened at).
 */
public class SyncWebviewActivity extends Activity {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LinearLayout baseLayout = new LinearLayout(this);
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(baseLayout);

		RelativeLayout bar = new RelativeLayout(this);
		bar.setBackgroundColor(Color.DKGRAY);
		// The bar is 50 scaled by CheckDeviceLayout.scaledRatioByDpi.
		baseLayout.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * CheckDeviceLayout.scaledRatioByDpi())));
		LinearLayout buttons = new LinearLayout(this);
		RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonsParams.addRule(RelativeLayout.CENTER_VERTICAL);
		bar.addView(buttons, buttonsParams);
		Utility.createBarButton(this, bar, Utility.getString("back", "返回"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, buttons);
		// The OK button appears only when the browser is opened for a web search object.
		if ("WebSearchObject".equals(getIntent().getStringExtra("object"))) {
			Utility.createBarButton(this, bar, Utility.getString("okMsg", "確定"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					keepWebSearch();
				}
			}, buttons);
		}

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Each page that finishes loading while this device leads is sent, so redirects
				// are sent too.
				if (leads()) {
					send(ScreenSyncMessage.browserSyncMessageRequestURL, MessageDataType.messageDataTypeBrowserURL, url);
				}
			}
		});
		// Each scroll step sends a message while this device leads, so a fling sends many. This
		// listener needs API 23.
		webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				if (leads()) {
					sendScroll();
				}
			}
		});
		// Height 0 with weight 1 fills what the bar leaves.
		baseLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		String url = getIntent().getStringExtra("NAVIGATETO");
		// Without NAVIGATETO, the browser opens Config.HOST_URL.
		webView.loadUrl(url != null ? url : Config.HOST_URL);
	}

	@Override
	public void onResume() {
		super.onResume();
		// EBookBroadcastReceiver routes browser messages here only while this is the current
		// activity.
		GlobalSetting.currentActivity = this;
	}

	/**
	 * The leader's page (url) or scroll ("x,y" in dp) from a browser message; a message without
	 * them asks for this browser's, which it tells while it leads.
	 */
	public void follow(ScreenSyncMessage message, String url, String scroll) {
		if (message == ScreenSyncMessage.browserSyncMessageRequestURL) {
			if (url == null) {
				if (leads()) {
					send(message, MessageDataType.messageDataTypeBrowserURL, webView.getUrl());
				}
			} else if (!url.equals(webView.getUrl())) {
				webView.loadUrl(url);
			}
		} else if (scroll == null) {
			if (leads()) {
				sendScroll();
			}
		} else {
			float density = getResources().getDisplayMetrics().density;
			String[] xy = scroll.split(",");
			// dp times density: "120,300" at density 2 scrolls to 240,600 px.
			webView.scrollTo((int) (Float.parseFloat(xy[0]) * density), (int) (Float.parseFloat(xy[1]) * density));
		}
	}

	private static boolean leads() {
		return GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender;
	}

	private void sendScroll() {
		float density = getResources().getDisplayMetrics().density;
		send(ScreenSyncMessage.browserSyncMessageRequestBrowserScroll, MessageDataType.messageDataTypeBrowserScroll,
				(int) (webView.getScrollX() / density) + "," + (int) (webView.getScrollY() / density));
	}

	private void send(ScreenSyncMessage message, MessageDataType type, String value) {
		MessagePackage mp = new MessagePackage();
		// The option is empty; the value goes in its own inner package.
		mp.addMessageDataTypeBrowserSyncMessage(message, "");
		mp.addMessageDataType(type, value);
		MessagePackageController.sendMessageToServer(this, mp);
	}

	private void keepWebSearch() {
		if ("new".equals(getIntent().getStringExtra("action"))) {
			WebSearchDialogView search = Main.controller.webSearchDialogView;
			// The new note is named by the keyword typed in the search dialog.
			search.addWebSearchObject(webView.getUrl(), search.editText.getText().toString());
		} else {
			// the tapped note: one on a page on screen with the address this browser opened at
			for (GeneralProcedureSlice slice : Main.controller.ProcedureSliceList) {
				if (slice.isLoaded && slice.motherboard.section instanceof ImageSection) {
					for (UserCreateObject note : ((ImageSection) slice.motherboard.section).userCreateObjectList) {
						// Edit needs NAVIGATETO. Every loaded note with that address gets the new
						// one, not only the tapped one.
						if (note instanceof WebSearchObject
								&& getIntent().getStringExtra("NAVIGATETO").equals(((WebSearchObject) note).attributeDictionary.get("SearchUrl"))) {
							((WebSearchObject) note).setSearchUrl(webView.getUrl());
						}
					}
				}
			}
		}
		finish();
	}
}
