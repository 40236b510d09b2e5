/*
 * Shows a subtitle in a semi-transparent black box near the bottom of its parent: this
 * RelativeLayout holds a ScrollView, and the ScrollView holds one white TextView. The constructor
 * stores the screen size before build runs, so setSize can read it. loadSubtitleFile parses an XML
 * file from the Config target directory with a SAX handler, keeps the resulting map from slice
 * number to text, and shows the entry for Main.controller.CurrentSlice. Tapping the text loads the
 * other language's file. The language field is updated from the handler only after a load that
 * returns entries.
 */
package jalsanor.hamastars.ebook.SubTitle;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;

public class SubtitleView extends RelativeLayout {
	private static final String TAG="SubTitleView";
	
	private Context context = null;
	private ScrollView textScrollView = null;
	
	/**
	 * Passed to TextView.setTextSize(float), which reads the value in scaled pixels (sp).
	 */
	private float textSize=20;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Fraction of screenWidth the text may use; on a 1000-pixel-wide screen the text wraps at 800
	 * pixels.
	 */
	private float maxWidthRatioOfScreen = 0.8f;
	private TextView subtitleTextView = null;
	/**
	 * Maps slice number to subtitle text as filled by the SAX handler; it stays null until the
	 * first loadSubtitleFile call.
	 */
	private HashMap<Integer, String> subtitleDictionary = null;
	
	/**
	 * The click listener compares this case-insensitively with "tw"; any other value makes the
	 * next tap load the tw file.
	 */
	private String language = "tw";
	
	public SubtitleView(Context context, int screenWidth, int screenHeight) {
		super(context);
		
		this.context = context;
		setScreenSize(screenWidth, screenHeight);
		build();
	}
	
	public void setScreenSize(int screenWidth, int screenHeight){
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}
	
	public void build(){
		// The colour is ARGB: alpha 0xa0 (160 of 255) over black, so the content behind shows
		// through.
		this.setBackgroundColor(0xa0000000);
		
		textScrollView = new ScrollView(context);		
		this.addView(textScrollView);
		
		subtitleTextView = new TextView(context);
		subtitleTextView.setTextSize(textSize);
		subtitleTextView.setTextColor(Color.WHITE);
		textScrollView.addView(subtitleTextView);	
		
		// Tapping the subtitle toggles between the Chinese and English subtitle files
		subtitleTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (language.toLowerCase().equals("tw")) {
					loadSubtitleFile("Subtitle.en.xml");
				} else {
					loadSubtitleFile("Subtitle.tw.xml");
				}
			}
		});
	}
	
	public void setSubtitle(String text){
		subtitleTextView.setText(text);
		setSize();
	}
	
	public void setSize(){
		int maxWidth = (int) (screenWidth * maxWidthRatioOfScreen);
		
		int maxLine = 0;
		// Landscape (width greater than height) shows at most 3 lines, and portrait or square
		// shows at most 4; longer text scrolls inside the ScrollView.
		if (screenWidth > screenHeight) {
			maxLine = 3;
		} else {
			maxLine = 4;			
		}
			
		subtitleTextView.setMaxWidth(maxWidth);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// measure(0, 0) passes UNSPECIFIED specs, so the measured height is the full height of the
		// text wrapped at the max width set above.
		subtitleTextView.measure(0, 0);
		// Caps the height at maxLine line heights. For example, 6 lines of 30 pixels in landscape
		// give min(180, 90) = 90, and the rest scrolls.
		layoutParams.height = Math.min(subtitleTextView.getMeasuredHeight(), subtitleTextView.getLineHeight()*maxLine);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.bottomMargin = (int) (20 * CheckDeviceLayout.scaledRatioByDpi());
		this.setLayoutParams(layoutParams);
		
		// Returns the scroll to the top so new text starts at its first line.
		textScrollView.setScrollY(0);
	}
	
	public void loadSubtitleFile(String fileName){
		SAXParser parser = null;
		SubtitleXmlPaser xmlPaser = null;
		try {
			parser = SAXParserFactory.newInstance().newSAXParser();
			xmlPaser = new SubtitleXmlPaser(context);
			
			String xmlFilepath = Config.getTargetDirectoryPath()+File.separator+fileName;
			
			File file = new File(xmlFilepath);
			FileInputStream fis = new FileInputStream(file);
			try {
				parser.parse(fis, xmlPaser);
			} catch (Exception e) {
				DebugMessage.errorLog(TAG, "loadSubtitleFile", "subtitle parse error: "+e.toString());
			}
			
		} catch (Exception e) {
			DebugMessage.errorLog(TAG, "loadSubtitleFile", e.toString());
		}
		// The old map is cleared before the new one replaces it, so anyone holding it from
		// getSubtitleDictionary sees it emptied.
		// If creating the parser throws, xmlPaser is still null here and this line throws; a parse
		// error alone still leaves a usable parser.
		HashMap<Integer, String> newDictionary = xmlPaser.getSubtitleDictionary();
		// An empty result keeps the previous map. The only exception is when no map exists yet;
		// then the empty map is stored, so the getter stops returning null.
		if (newDictionary.size() > 0 || subtitleDictionary == null) {
			if (subtitleDictionary != null) {
				subtitleDictionary.clear();
			}
			subtitleDictionary = newDictionary;
		}
		if (newDictionary.size() > 0) {
			// Shows the text for the current slice; a slice with no entry passes null to
			// setSubtitle.
			setSubtitle(subtitleDictionary.get(Main.controller.CurrentSlice));
			setLanguage(xmlPaser.getLanguage());
		}
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}
	
	/**
	 * Returns the live map, not a copy; each non-empty load replaces it.
	 */
	public HashMap<Integer, String> getSubtitleDictionary(){
		return subtitleDictionary;
	}
}
