/*
 * Builds a stretchable button from nine bitmap tiles laid out as a three-by-three grid, made of
 * three vertical columns placed side by side. The corner and edge tiles get fixed scaled sizes,
 * and the centre tile is sized from a requested width and height. The original fields hold
 * unscaled values, and setSize turns them into the scaled fields using the ratio
 * CheckDeviceLayout.scaledRatioOfView gives for the stored parent and bound sizes. Size setters
 * store a value and call setSize, while the parent-size setters only store. setOn and setOff swap
 * every tile between two bitmap sets, and release recycles them.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;

import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class BlackButton extends LinearLayout {
	private LinearLayout.LayoutParams linearLayoutParams=null;
	private LinearLayout linearLayout=null;
	private Bitmap [] buttonOffBitmap=null;
	private Bitmap [] buttonOnBitmap=null;
	private FrameLayout [] buttonImage=null;

	/**
	 * Unscaled edge sizes, indexed as top height, left width, bottom height and right width;
	 * setSize reads these and writes the scaled copies into buttonEdgeWidth.
	 */
	private int []originalButtonEdgeWidth={4,7,7,7};
	private int originalButtonHeight=26;
	/**
	 * -1 means no width has been set yet; setSize turns any non-positive scaled width into
	 * WRAP_CONTENT so the centre tile follows its content.
	 */
	private int originalButtonWidth=-1;
	
	private int parentTotalWidth=-1;
	private int parentTotalHeight=26;
	/**
	 * Bounds passed to scaledRatioOfView, kept at these defaults until setParentBoundedSize
	 * replaces them.
	 */
	private int parentBoundedWidth=9999;
	private int parentBoundedHeight=9999;
	
	/**
	 * Scaled counterparts of the original fields, rewritten by every setSize call; the initial
	 * values only feed the provisional params built in initial.
	 */
	private int [] buttonEdgeWidth={4,7,7,7};
	private int buttonHeight=26;
	private	int buttonWidth=-1;
	
	public BlackButton(Context context) {
		super(context);
		initial(context,"basicButton"+File.separator,0);
	}
	
	public BlackButton(Context context,int type) {
		super(context);
		initial(context,"basicButton"+File.separator,type);
	}
	
	public BlackButton(Context context,String buttonFolder) {
		super(context);
		initial(context,buttonFolder,0);
	}
	
	/**
	 * A non-zero type replaces the given folder, so type 2 loads from panelButton/type2/ and
	 * buttonFolder is ignored.
	 */
	private void initial(Context context,String buttonFolder,int type) {
		if(type!=0) {
			buttonFolder="panelButton"+File.separator+"type"+Integer.toString(type)+File.separator;
		}
		buttonOffBitmap=new Bitmap[9];
		buttonOnBitmap=new Bitmap[9];
		buttonImage=new FrameLayout[9];
		// Tiles are numbered row by row (0-2 top, 3-5 middle, 6-8 bottom); index i loads file
		// number i+1, so tile 0 reads blackBtnOff01.png.
		for(int i=0;i<9;i++) {
			buttonOffBitmap[i]=LoadAssetsImage.loadBitmap(buttonFolder+"blackBtnOff/blackBtnOff0"+Integer.toString(i+1)+".png");
			buttonOnBitmap[i]=LoadAssetsImage.loadBitmap(buttonFolder+"blackBtnOn/blackBtnOn0"+Integer.toString(i+1)+".png");
			buttonImage[i]=new FrameLayout(context);
			buttonImage[i].setBackground(new BitmapDrawable(null, buttonOffBitmap[i]));
		}
		
		// The button is three vertical columns placed left to right: the left holds tiles 0, 3, 6,
		// the middle 1, 4, 7 and the right 2, 5, 8.
		this.setOrientation(LinearLayout.HORIZONTAL);
		//第一欄
		linearLayout=new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(linearLayout,linearLayoutParams);
		
		linearLayoutParams = new LinearLayout.LayoutParams(
				buttonEdgeWidth[1],buttonEdgeWidth[0]
				);
		linearLayout.addView(buttonImage[0],linearLayoutParams);  
		linearLayoutParams = new LinearLayout.LayoutParams(
				buttonEdgeWidth[1],buttonHeight
				);
		linearLayout.addView(buttonImage[3],linearLayoutParams); 
		linearLayoutParams = new LinearLayout.LayoutParams(
				buttonEdgeWidth[1],buttonEdgeWidth[2]
				);
		linearLayout.addView(buttonImage[6],linearLayoutParams); 
		
		//第二欄
		linearLayout=new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(linearLayout,linearLayoutParams);
		
		// The top and bottom edges fill the middle column, whose width comes from the centre tile,
		// so they stretch to match it.
		linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				buttonEdgeWidth[0]
				);
		linearLayout.addView(buttonImage[1],linearLayoutParams); 
		
		linearLayoutParams = new LinearLayout.LayoutParams(
				buttonWidth,buttonHeight
				);
		linearLayout.addView(buttonImage[4],linearLayoutParams); 
		
		
		linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				buttonEdgeWidth[2]
				);
		linearLayout.addView(buttonImage[7],linearLayoutParams); 
		
		//第三欄
		linearLayout=new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(linearLayout,linearLayoutParams);
		
		linearLayoutParams = new LinearLayout.LayoutParams(
				buttonEdgeWidth[3],buttonEdgeWidth[0]
				);
		linearLayout.addView(buttonImage[2],linearLayoutParams); 
		linearLayoutParams = new LinearLayout.LayoutParams(
				buttonEdgeWidth[3],buttonHeight
				);
		linearLayout.addView(buttonImage[5],linearLayoutParams); 
		linearLayoutParams = new LinearLayout.LayoutParams(
				buttonEdgeWidth[3],buttonEdgeWidth[2]
				);
		linearLayout.addView(buttonImage[8],linearLayoutParams); 
		
		// Recomputes every tile's params from the ratio, replacing the provisional sizes set
		// above.
		setSize();
		
	}
	
	public void setOn() {
		for(int i=0;i<9;i++) {
			buttonImage[i].setBackgroundDrawable(new BitmapDrawable(buttonOnBitmap[i]));
		}
	}
	
	public void setOff() {
		for(int i=0;i<9;i++) {
			buttonImage[i].setBackgroundDrawable(new BitmapDrawable(buttonOffBitmap[i]));
		}
	}
	
	/**
	 * Stores an unscaled centre width and reapplies the scaling at once.
	 */
	public void setButtonWidth(int buttonWidth) {
		this.originalButtonWidth=buttonWidth;
		setSize();
	}
	
	public void setButtonTotalWidth(int buttonTotalWidth) {
		// Subtracts the DPI-scaled left and right edges from the total and divides the rest back
		// to unscaled units, rounding up: with total 100 and ratio 1.5, (100 - 14*1.5)/1.5 =
		// 52.67, giving 53. A result below 1 is raised to 1.
		int buttonWidth=(int)Math.ceil((buttonTotalWidth-
				(originalButtonEdgeWidth[1]+originalButtonEdgeWidth[3])
				*CheckDeviceLayout.scaledRatioByDpi())/CheckDeviceLayout.scaledRatioByDpi());
		buttonWidth=Math.max(buttonWidth, 1);
		setButtonWidth(buttonWidth);
	}
	
	public int getScaledButtonWidth() {
		return buttonWidth;
	}
	
	public void setButtonHeight(int buttonHeight) {
		this.originalButtonHeight=buttonHeight;
		setSize();
	}
	
	public void setButtonTotalHeight(int buttonTotalHeight) {
		// Same derivation as setButtonTotalWidth, using the top and bottom edge heights.
		int buttonHeight=(int)Math.ceil((buttonTotalHeight-
				(originalButtonEdgeWidth[0]+originalButtonEdgeWidth[2])
				*CheckDeviceLayout.scaledRatioByDpi())/CheckDeviceLayout.scaledRatioByDpi());
		buttonHeight=Math.max(buttonHeight, 1);
		setButtonHeight(buttonHeight);
	}
	
	public int getScaledButtonHeight() {
		return buttonHeight;
	}
	
	/**
	 * Only stores the values; they take effect on the next setSize call, which the size setters
	 * also trigger.
	 */
	public void setParentSize(int textwidth,int textheight){
		this.parentTotalWidth=textwidth;
		this.parentTotalHeight=textheight;
	}
	
	public int getParentWidth(){
		return this.parentTotalWidth;
	}
	
	public int getParentHeight(){
		return this.parentTotalHeight;
	}
	
	public void setParentBoundedSize(int maxwidth,int maxheight){
		this.parentBoundedWidth=maxwidth;
		this.parentBoundedHeight=maxheight;
	}
	
	public int getParentBoundedWidth(){
		return this.parentBoundedWidth;
	}
	
	public int getParentBoundedHeight(){
		return this.parentBoundedHeight;
	}
	
	/**
	 * The centre tile is returned so callers can add their own views inside the button.
	 */
	public FrameLayout getContent(){
		return this.buttonImage[4];
	}
	
	public void setSize() {	
			// Only index 1 of the returned ratio is used for the tiles.
			float[] scaledRatio=CheckDeviceLayout.scaledRatioOfView(parentTotalWidth, parentTotalHeight, parentBoundedWidth, parentBoundedHeight);
			
			// Width rounds up and height rounds down, and a non-positive result such as the
			// initial -1 width becomes WRAP_CONTENT; with ratio 1.5, width 40 gives 60 and height
			// 26 gives 39.
			buttonWidth=(int)Math.ceil(scaledRatio[1]*originalButtonWidth);
			buttonWidth=buttonWidth>0?buttonWidth:LayoutParams.WRAP_CONTENT;
			buttonHeight=(int)Math.floor(scaledRatio[1]*originalButtonHeight);
			buttonHeight=buttonHeight>0?buttonHeight:LayoutParams.WRAP_CONTENT;
			
			// Edges are truncated toward zero, so ratio 1.5 turns {4,7,7,7} into {6,10,10,10}.
			for(int i=0;i<4;i++) {
				buttonEdgeWidth[i]=(int)(scaledRatio[1]*originalButtonEdgeWidth[i]);
			}
			
			// New params are set on the existing tiles, so the grid keeps its structure and only
			// the sizes change.
			buttonImage[0].setLayoutParams(new LinearLayout.LayoutParams(
					buttonEdgeWidth[1],
					buttonEdgeWidth[0]));
			buttonImage[1].setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 
					buttonEdgeWidth[0]));
			buttonImage[2].setLayoutParams(new LinearLayout.LayoutParams(
					buttonEdgeWidth[3],
					buttonEdgeWidth[0]));
			buttonImage[3].setLayoutParams(new LinearLayout.LayoutParams(
					buttonEdgeWidth[1],
					buttonHeight));
			buttonImage[4].setLayoutParams(new LinearLayout.LayoutParams(
					buttonWidth,
					buttonHeight));
			buttonImage[5].setLayoutParams(new LinearLayout.LayoutParams(
					buttonEdgeWidth[3],
					buttonHeight));
			buttonImage[6].setLayoutParams(new LinearLayout.LayoutParams(
					buttonEdgeWidth[1],
					buttonEdgeWidth[2]));
			buttonImage[7].setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 
					buttonEdgeWidth[2]));
			buttonImage[8].setLayoutParams(new LinearLayout.LayoutParams(
					buttonEdgeWidth[3],
					buttonEdgeWidth[2]));
	}
	
	/**
	 * Recycles both bitmap sets and drops the arrays; a later setOn, setOff or setSize would
	 * dereference the null arrays.
	 */
	public void release() {
		linearLayoutParams=null;
		linearLayout.removeAllViews();
		linearLayout=null;
		
		for(int i=0;i<buttonOffBitmap.length;i++) {
			buttonOffBitmap[i].recycle();
		}
		buttonOffBitmap=null; 
		for(int i=0;i<buttonOnBitmap.length;i++) {
			buttonOnBitmap[i].recycle();
		}
		buttonOnBitmap=null; 
		buttonImage=null;
	}
}
