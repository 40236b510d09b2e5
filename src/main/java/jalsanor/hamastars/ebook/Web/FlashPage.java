/*
 * An Activity that fills the screen with a WebView and loads the .swf file sharing a name with the
 * path in the "FilePath" intent extra, with JavaScript and file access turned on.
 */
package jalsanor.hamastars.ebook.Web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.utility.DebugMessage;

//this class is used for display flash in a web view
public class FlashPage extends Activity
{
	private static final String DEV = "FlashPage";

	WebView webview;
	Context context;
	DownLoader downloader;
	TextView textView;
	RelativeLayout baseLayout ;
	Context Activity;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	   super.onCreate(savedInstanceState);
	   baseLayout = new RelativeLayout(this);
	   setContentView(baseLayout);

	   context = getApplication();
	   Activity=this;
	   //enable hardware acceleration
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
								   WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// set webview
	   webview = new WebView(this);
	   baseLayout.addView(webview);
	   webview.getSettings().setJavaScriptEnabled(true);
	   // A plain WebViewClient keeps link navigation inside this WebView.
	   webview.setWebViewClient(new WebViewClient());
	   webview.getSettings().setJavaScriptEnabled(true);
	   webview.getSettings().setAllowFileAccess(true);
	   webview.setBackgroundColor(Color.BLACK);

	   Bundle extras = getIntent().getExtras();
	   String file = extras.getString("FilePath");
	   String webUrl = "file://"+file.substring(0,file.lastIndexOf(".")+1)+"swf";
	   DebugMessage.informationLog(DEV, "onCreate", "webUrl = " + webUrl);
	   webview.loadUrl(webUrl);
    }
}
