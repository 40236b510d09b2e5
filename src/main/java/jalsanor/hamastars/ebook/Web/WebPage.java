package jalsanor.hamastars.ebook.Web;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.ImportingBookOperation;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Shows GlobalSetting.webURL (a portal page or an html5 book) in a WebView, under a title bar with
 * GlobalSetting.bookCaseTitleName and a back button. The page's links open in the same WebView, except
 * links to books and documents, which are downloaded to the bookcase; the back key goes back through
 * the pages, then closes the page like the back button.
 */
public class WebPage extends Activity {
	private static final String DEV = "WebPage";

	private WebView webView;

	/**
	 * Where a link that the user taps goes. A web link to a book archive (the e-book extensions,
	 * html5, epub) or a document (Config.otherFileExtension) is queued for the bookcase's category
	 * and downloaded; any other link loads in this WebView.
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			DebugMessage.informationLog(DEV, "shouldOverrideUrlLoading", "url = " + url);
			// Links that are not web links load in the WebView as usual; returning false leaves
			// them to it.
			if (!Utility.isInternetPath(url)) {
				return false;
			}
			// The extension is taken from the URL's path, so a query string after it does not
			// count.
			String extension = ImportingBookOperation.getExtension(Uri.parse(url).getPath());
			GlobalSetting.EBookFileExtensionType type = ImportingBookOperation.checkPermission(extension);
			// epub is downloaded whatever checkPermission says of it; other unsupported types load
			// as pages.
			if (!extension.equals("epub") && type == GlobalSetting.EBookFileExtensionType.unsupported) {
				return false;
			}
			// The folder name is this segment up to its last dot: ".../books/story.zip" gives
			// "story".
			String name = Uri.parse(url).getLastPathSegment();
			// the download thread changes the queue only once the DownLoader is done with the new entry
			synchronized (DownloadQueue.downloadURLQueue) {
				// The tapped link serves as both the queue's name and the raw link, and there is
				// no cover URL.
				DownloadQueue.downloadURLQueue.add(new DownloadingBook(url, url, name.substring(0, name.lastIndexOf('.')),
						FliperBookCase.currentCategory().getFoldName(), ""));
				DownLoader downLoader = new DownLoader(WebPage.this, url);
				// Documents go through downloadPDF; books go through downloadToSDCard, offset
				// download as Config allows.
				if (type == GlobalSetting.EBookFileExtensionType.supportedNonEBook) {
					downLoader.downloadPDF(true, extension);
				} else {
					downLoader.downloadToSDCard(true, Config.isEnableOffsetDownload, extension);
				}
			}
			// Returning true keeps the WebView on the current page while the file downloads.
			return true;
		}
	};

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			close();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this precedes adding any
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LinearLayout baseLayout = new LinearLayout(this);
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(baseLayout);

		// title bar: the title across it, the back button at its left
		RelativeLayout topBarLayout = new RelativeLayout(this);
		topBarLayout.setBackgroundColor(Color.DKGRAY);
		// The bar is as tall as the bookcase's logo bar.
		baseLayout.addView(topBarLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FliperBookCase.logoBarHeight));

		TextView title = new TextView(this);
		title.setText(GlobalSetting.bookCaseTitleName);
		title.setTextSize(23);
		title.setTextColor(Config.bookcaseTitleTextColor);
		title.setGravity(Gravity.CENTER);
		topBarLayout.addView(title, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		LinearLayout leftTopBarLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams leftTopBarParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftTopBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftTopBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
		topBarLayout.addView(leftTopBarLayout, leftTopBarParams);
		Utility.createBarButton(this, topBarLayout, Utility.getString("back", "返回"), backListener, leftTopBarLayout);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebViewClient(webViewClient);
		// Height 0 with weight 1 gives the WebView all the height left under the bar.
		baseLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		DebugMessage.informationLog(DEV, "onCreate", "webURL = " + GlobalSetting.webURL);
		webView.loadUrl(GlobalSetting.webURL);
	}

	@Override
	public void onResume() {
		super.onResume();
		GlobalSetting.currentActivity = this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key first walks back through the visited pages and only closes the page
			// when none are left.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				close();
			}
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}

	// Back to the caller (the launcher, or the bookcase under an html5 book).
	private void close() {
		finish();
		// Called after finish, so the page slides out to the right as the caller slides in from
		// the left.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
