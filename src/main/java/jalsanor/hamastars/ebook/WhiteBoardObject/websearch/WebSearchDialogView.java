/*
 * Shows a keyword search dialog whose Youtube, Google and Wiki buttons turn the typed text into a
 * search URL and open it in SyncWebviewActivity, tagged as a new WebSearchObject. Each of those
 * buttons, like cancel, hides the soft keyboard and closes the dialog first. Show empties the
 * field, closes the controller's rename dialog and raises this view, so at most one of the two is
 * showing. setPage and setLocation store where a result belongs, and addWebSearchObject later uses
 * them to add the entry to that page's image section.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject.websearch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.synchronism.SyncWebviewActivity;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BasicDialogView;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.CustomEditText;

public class WebSearchDialogView extends RelativeLayout{
	protected HashMap<String, Object> attributeDictionary;
	private Context context;
	private BasicDialogView dialogView = null;
	private BlackTextButton youtubeBtn = null;
	private BlackTextButton wikiBtn = null;
	private BlackTextButton googleBtn = null;
	private BlackTextButton cancelBtn = null;
	
	private WebSearchObject webSearchObject = null;
	
	public CustomEditText editText;
	/**
	 * Base text size and field height before scaling; setSize multiplies them by the ratio for the
	 * dialog's current size.
	 */
	private float originalTextSize = 20;
	private int originalEditTextHeight = 50;
	/**
	 * Position and page kept for addWebSearchObject; set them through setLocation and setPage
	 * before it is called.
	 */
	private int locX;
	private int locY;
	private int page;
	
	String DEV = "WebSearchDialogView";
	
    public WebSearchDialogView(Context context) {
        super(context);

        this.context = context;
        
        build();
    }
	
	
	/* Set Attribute method */
	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary){
		this.attributeDictionary = attributeDictionary;
	}
	
	/* Layout */
	private void build(){
		DebugMessage.functionLog(DEV, "build");
		
		//	Remove all view
		removeAllViews();
		
		//	Dialog
		dialogView = new BasicDialogView(context);
		dialogView.setTitle(Utility.getString("searchKeyword", "關鍵字搜尋"));
		LayoutParams la = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialogView.setDialogGravity(Gravity.CENTER_HORIZONTAL| Gravity.TOP);
		addView(dialogView, la);
		
		//	Content
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams contentLa = new FrameLayout.LayoutParams(-2, -2);
		dialogView.getContent().addView(content, contentLa);
		
		//	Name
		editText = new CustomEditText(context);
		editText.setMaxLines(1);
		editText.setTextSize(originalTextSize);
		// This DPI-based height is provisional: setSize at the end of build replaces the params
		// with dialog-scaled ones.
		LinearLayout.LayoutParams editLa = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) ((float)originalEditTextHeight * CheckDeviceLayout.scaledRatioByDpi()));
		editLa.bottomMargin = (int) (CheckDeviceLayout.scaledRatioByDpi() * 5f);
		content.addView(editText, editLa);
		
		LinearLayout btnGroup = new LinearLayout(context);
		content.addView(btnGroup, new LinearLayout.LayoutParams(-2, -2));
		
		//	Youtube Btn
		youtubeBtn = new BlackTextButton(context, "Youtube");
		youtubeBtn.setParentSize(1, 1);	// NonScaled
		youtubeBtn.setParentBoundedSize(-1, -1);	// NonScaled
		youtubeBtn.setButtonWidth(70);
		btnGroup.addView(youtubeBtn);
		
		//	Google Btn
		googleBtn = new BlackTextButton(context, "Google");
		googleBtn.setParentSize(1, 1);	// NonScaled
		googleBtn.setParentBoundedSize(-1, -1);	// NonScaled
		googleBtn.setButtonWidth(70);
		btnGroup.addView(googleBtn);
		
		//	Wiki Btn
		wikiBtn = new BlackTextButton(context, "Wiki");
		wikiBtn.setParentSize(1, 1);	// NonScaled
		wikiBtn.setParentBoundedSize(-1, -1);	// NonScaled
		wikiBtn.setButtonWidth(70);
		btnGroup.addView(wikiBtn);
		
		//	Cancel Button
		cancelBtn = new BlackTextButton(context, Utility.getString("cancelMsg", "取消"));
		cancelBtn.setParentSize(1, 1);
		cancelBtn.setParentBoundedSize(-1, -1);
		cancelBtn.setButtonWidth(70);
		btnGroup.addView(cancelBtn);
		
		// Reset button
		dialogView.calculateNonScaledSize();
		youtubeBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		googleBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		wikiBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		cancelBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		
		// Set size
		setSize();
		
		// set Listener
		googleBtn.setOnClickListener(googleBtnListener);
		wikiBtn.setOnClickListener(wikiBtnListener);
		youtubeBtn.setOnClickListener(youtubeBtnListener);
		cancelBtn.setOnClickListener(cancelBtnListener);
	} // build
	
	/* Function */
	public void show(){
		editText.setText("");
		
		setVisibility(View.VISIBLE);

		// Unlike the rename dialog's show, there is no null check here, so the controller's rename
		// dialog must exist before this is shown.
		Main.controller.webSearchChangeKeyDialogView.close();
		
		// Bring to front
		bringToFront();
	}
	
	public void setSize(){
		float[] result = CheckDeviceLayout.scaledRatioOfView(dialogView.getDialogWidth(), dialogView.getDialogHeight(), -1, -1);

		// The second ratio scales the height and bottom margin, and the first scales the text. A
		// second ratio of 2 gives a 100-pixel field with a 10-pixel margin, and a first ratio of
		// 1.5 gives text size 30.
		LinearLayout.LayoutParams la = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) ((float) originalEditTextHeight * result[1]));
		la.bottomMargin = (int) (result[1] * 5f);
		editText.setLayoutParams(la);
		editText.setTextSize(originalTextSize * result[0]);
		
		youtubeBtn.setSize();
		googleBtn.setSize();
		wikiBtn.setSize();
		cancelBtn.setSize();
		
		dialogView.setSize();
	}
	
	public void close(){
		setVisibility(View.GONE);
		// Clears the object held by the controller's dialog instance, reached through the
		// controller rather than through this reference.
		Main.controller.webSearchDialogView.setWebSearchObject(null);
	}
	
	private void openUrl(String url) {
		
		// Go to WebView Activity
		Intent intent = new Intent();
		intent.setClass(context, SyncWebviewActivity.class);
		
		// extras for the web view activity
		Bundle bundle = new Bundle();
		// These extras tell the web view activity that it is creating a new WebSearchObject and
		// which URL to load.
		bundle.putString("object", "WebSearchObject");	// for WebSearchObject
		bundle.putString("action", "new");	// for new WebSearchObject
		bundle.putString("NAVIGATETO", url);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	public void addWebSearchObject(String url,String searchKey){
		// Uses the stored page, locX and locY; calls made before setPage and setLocation use their
		// default of 0.
		Utility.getImageSectionFromPage(page).addWebSearch(locX, locY, url, searchKey);
	}
	
	/* Listener */
	public View.OnClickListener googleBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
        	Utility.hideKeyboard(context);
        	
        	String url;
			// An empty field searches a fixed default query instead of an empty one.
			if(editText.getText().toString().equals("")){
				url = "https://www.google.com.tw/search?hl=zh-TW&q=www.bookmaker.example";
			} else {
				// Uri.encode escapes the keyword, so "a b" becomes "a%20b" in the query.
				url = "https://www.google.com.tw/search?hl=zh-TW&q=" + Uri.encode(editText.getText().toString());
			}

			// The dialog is closed before the activity starts, so it is already hidden when that
			// activity finishes.
			close();
			openUrl(url);
        }
    }; // Open Google Btn
	public View.OnClickListener wikiBtnListener = new View.OnClickListener() {	// Open wiki Btn
        public void onClick(View v) {
        	Utility.hideKeyboard(context);
			// There is no empty-text default here: an empty field opens the wiki base path with
			// nothing after it.
			String url = "http://zh.wikipedia.org/wiki/" + Uri.encode(editText.getText().toString());
			close();
			openUrl(url);
        }
    };
    
	public View.OnClickListener youtubeBtnListener = new View.OnClickListener() {	// Yotube Button
        public void onClick(View v) {
        	Utility.hideKeyboard(context);
        	
        	String url;
        	if(editText.getText().toString().equals("")){
        		// Empty text falls back to a fixed default query, as with Google.
        		url = "https://www.youtube.com/results?search_query=範例出版社";
        	} else {
        		url = "https://www.youtube.com/results?search_query=" + Uri.encode(editText.getText().toString());
        	}
			close();
			openUrl(url);
        }
    };
    
	public View.OnClickListener cancelBtnListener = new View.OnClickListener() {	// Cancel Btn
        public void onClick(View v) {
        	Utility.hideKeyboard(context);
        	close();
        }
    };
    
    /* Get/Set */
	public WebSearchObject getWebSearchObject() {
		return webSearchObject;
	}
	public void setWebSearchObject(WebSearchObject webSearchObject) {
		this.webSearchObject = webSearchObject;
	}
	public void setLocation(int locX, int locY) {
		this.locX = locX;
		this.locY = locY;
	}

	public void setPage(int page) {
		this.page = page;
	}
	
}
