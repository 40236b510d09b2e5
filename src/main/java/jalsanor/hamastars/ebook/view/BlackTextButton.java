/*
 * Puts a centred white label inside the centre tile of a BlackButton and keeps the label's text
 * size and bounds in step with the button's scaling. Size setters forward to the inner button and
 * then call setSize here, which rescales both the button and the label. On/off and parent-size
 * calls pass straight through, and parent sizes only apply on the next setSize.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;

public class BlackTextButton extends LinearLayout {
	private BlackButton blackButton=null;
	private TextView textView=null;
	/**
	 * Unscaled size; textSize holds the scaled value that setSize derives from it.
	 */
	private float originalTextSize=18;
	private float textSize=18;
	
	public BlackTextButton(Context context,String type){
		super(context);
		initial(context,type,0);
	}
	
	public BlackTextButton(Context context,String type,int buttonType){
		super(context);
		initial(context,type,buttonType);
	}
	
	public BlackTextButton(Context context, String type,String buttonFolder) {
		super(context);
		initial(context,type,buttonFolder);
	}
	
	/**
	 * The two initial overloads differ only in how the inner button is built; in both, the type
	 * argument becomes the label text.
	 */
	private void initial(Context context,String type,String buttonFolder){
		blackButton=new BlackButton(context,buttonFolder);
		commonInitial(context,type);
	}
	
	private void initial(Context context,String type,int buttonType){
		blackButton=new BlackButton(context,buttonType);
		commonInitial(context,type);
	}
	
	private void commonInitial(Context context,String type){
		this.addView(blackButton);
		//title
		textView=new TextView(context);
		textView.setText(type);
		textView.setTextColor(Color.WHITE);
		// Provisional size; the setSize call at the end of this method replaces it with the scaled
		// one.
		textView.setTextSize(textSize);
		textView.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams titleParams=
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
		titleParams.gravity=Gravity.CENTER;
		blackButton.getContent().addView(textView,titleParams);
		setSize();
	}
	
	public void setOn() {
		blackButton.setOn();
	}
	
	public void setOff() {
		blackButton.setOff();
	}
	
	public void setText(String text) {
		textView.setText(text);
	}
	
	public String getText() {
		return textView.getText().toString();
	}
	
	/**
	 * Applies the size unscaled right away; the scaled size only returns on the next setSize or
	 * size setter call.
	 */
	public void setTextSize(float size) {
		originalTextSize=size;
		textView.setTextSize(originalTextSize);
	} 
	
	public void setTextColor(int color) {
		textView.setTextColor(color);
	}
	
	public void setButtonWidth(int width) {
		blackButton.setButtonWidth(width);
		setSize();
	}
	
	public void setButtonTotalWidth(int width) {
		blackButton.setButtonTotalWidth(width);
		setSize();
	}
	
	public void setButtonHeight(int height) {
		blackButton.setButtonHeight(height);
		setSize();
	}
	
	public void setButtonTotalHeight(int height) {
		blackButton.setButtonTotalHeight(height);
		setSize();
	}
	
	/**
	 * Stores the sizes on the inner button without resizing, so call setSize afterwards.
	 */
	public void setParentSize(int textwidth,int textheight){
		blackButton.setParentSize(textwidth, textheight);
	}
	
	public void setParentBoundedSize(int maxwidth,int maxheight){
		blackButton.setParentBoundedSize(maxwidth, maxheight);
	}
	
	public void setSize(){
		float[] scaledRatio=CheckDeviceLayout.scaledRatioOfView(blackButton.getParentWidth(), blackButton.getParentHeight(),
				blackButton.getParentBoundedWidth(), blackButton.getParentBoundedHeight());
		blackButton.setSize();
		// The text uses ratio index 0 while the tiles use index 1, and the result is floored and
		// reduced by one, so ratio 1.0 and size 18 give 17.
		textSize=(int)Math.floor(scaledRatio[0]*originalTextSize)-1;
		textView.setTextSize(textSize);
		// The button reports WRAP_CONTENT, a negative value, for an unset width, so only a
		// positive width fixes the label's width. These params replace the centred ones from
		// commonInitial, leaving the centring to the TextView's own gravity.
		if(blackButton.getScaledButtonWidth()>0) {
			textView.setLayoutParams(new FrameLayout.LayoutParams(
					blackButton.getScaledButtonWidth(), blackButton.getScaledButtonHeight()));
		}
		else {
			textView.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, blackButton.getScaledButtonHeight()));
		}
	}
	
	/**
	 * Releases the inner button's bitmaps; this object must not be used afterwards.
	 */
	public void release() {
		blackButton.release();
		blackButton=null;
		textView=null;
	}
}
