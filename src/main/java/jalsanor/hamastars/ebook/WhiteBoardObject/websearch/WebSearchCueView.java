/*
 * Holds a button labelled with the search key of a web search entry, read from the attribute map,
 * and repositions itself through layout margins when rescaled. setAttributeDictionary must precede
 * initial and reSetText, and setParams must precede reScaling.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject.websearch;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;
import jalsanor.hamastars.ebook.view.BlackTextButton;

public class WebSearchCueView extends RelativeLayout implements ScaleAbleObject{
	final String DEV = "WebSearchCueView";
	
	private Context context = null;
	
	private BlackTextButton nameButton = null;
	
	
	protected HashMap<String, Object> attributeDictionary;
	private LinearLayout.LayoutParams thisParams;
	private double scaleX;
	private double scaleY;
	
	public WebSearchCueView(Context context) {
		super(context);
		
		this.context = context;
	}

	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary){
		this.attributeDictionary = attributeDictionary;
	}
	
	public void initial(int width,int height){
		// Button
		nameButton = new BlackTextButton(context, attributeDictionary.get("SearchKey").toString());
		addView(nameButton);
	}
	
	public void setParams(LinearLayout.LayoutParams params) {
		this.thisParams = params;
	}
	
	@Override
	public void reScaling(int width, int height) {
		// Margins are fractions of the given size: scaleX 0.25 with width 800 gives a left margin
		// of 200.
		thisParams.leftMargin = (int) (scaleX * width);
		thisParams.topMargin = (int) (scaleY * height);

	}
	
	public void reSetText(){
		nameButton.setText(attributeDictionary.get("SearchKey").toString());
	}

}
