/*
 * Builds a horizontally stretched button from three asset images (a left cap, a middle slice and a
 * right cap) with a centred text label laid over them, and switches between an off image set and
 * an on image set. build must run first, because it creates the three slices that setButtonWidth,
 * setOn and setOff change. setOnImage must supply the on names before setOn is used. Cap sizes are
 * multiplied by a dpi-based ratio, and the middle slice's width is set later so that it fills the
 * gap between the caps.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class AnswerButton extends RelativeLayout {
	
	private Context context = null;
	/**
	 * Factor applied to bitmap pixel sizes. A 40x60 cap with ratio 1.5 is laid out at 60x90, with
	 * fractions dropped by the int casts.
	 */
	private float scaledRatio = 1;
	private RelativeLayout leftSideImage = null;
	private RelativeLayout middleImage = null;
	private RelativeLayout rightSideImage = null;
	private TextView buttonText = null;
	
	/**
	 * The off names are set by build and reloaded by setOff. The on names stay empty until
	 * setOnImage is called.
	 */
	private String offLeftSideImageName = "";
	private String offMiddleImageName = "";
	private String offRightSideImageName = "";
	
	private String onLeftSideImageName = "";
	private String onMiddleImageName = "";
	private String onRightSideImageName = "";
	
	public AnswerButton(Context context) {
		super(context);
		this.context = context;
		this.scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
		
	}
	
	/**
	 * The names passed here become the off set. The row of slices is added first and the text view
	 * last, so the label is drawn above the images.
	 */
	public void build(String leftSideImageName, String middleImageName, String rightSideImageName){
		this.offLeftSideImageName = leftSideImageName;
		this.offMiddleImageName = middleImageName;
		this.offRightSideImageName = rightSideImageName;
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		addView(linearLayout);
		
		//leftSide
		Bitmap bitmap = LoadAssetsImage.loadBitmap(leftSideImageName, Bitmap.Config.ARGB_8888);
		leftSideImage = new RelativeLayout(context);
		leftSideImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
		
		// Each cap's size follows its own bitmap times scaledRatio, and setButtonWidth later reads
		// these widths back.
		linearLayout.addView(leftSideImage, new LinearLayout.LayoutParams((int)(bitmap.getWidth()*this.scaledRatio), (int)(bitmap.getHeight()*this.scaledRatio)));
		
		//middle
		bitmap = LoadAssetsImage.loadBitmap(middleImageName, Bitmap.Config.ARGB_8888);
		middleImage = new RelativeLayout(context);
		middleImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
		// The middle slice starts 1 pixel wide. Only its height follows the bitmap, and
		// setButtonWidth gives it its real width.
		linearLayout.addView(middleImage, new LinearLayout.LayoutParams(1, (int)(bitmap.getHeight()*this.scaledRatio)));
		
		//rightSide
		bitmap = LoadAssetsImage.loadBitmap(rightSideImageName, Bitmap.Config.ARGB_8888);
		rightSideImage = new RelativeLayout(context);
		rightSideImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
		linearLayout.addView(rightSideImage, new LinearLayout.LayoutParams((int)(bitmap.getWidth()*this.scaledRatio), (int)(bitmap.getHeight()*this.scaledRatio)));
		
		buttonText = new TextView(context);
		// CENTER_IN_PARENT centres the label over the whole button, whatever the width of the
		// middle slice.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(buttonText, params);
	}
	
	public void setButtonWidth(int width){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)middleImage.getLayoutParams();
		// Edits the middle slice's existing params. For a width of 300 with two 60-pixel caps, the
		// middle gets 180. Any width at or below the caps' sum leaves it at 1.
		params.width = Math.max(1, width-(leftSideImage.getLayoutParams().width+rightSideImage.getLayoutParams().width));
	}
	
	public TextView getButtonText(){
		return this.buttonText;
	}
	
	/**
	 * Only stores the names. Nothing changes on screen until setOn is called.
	 */
	public void setOnImage(String onLeftSideImageName, String onMiddleImageName, String onRightSideImageName){
		this.onLeftSideImageName = onLeftSideImageName;
		this.onMiddleImageName = onMiddleImageName;
		this.onRightSideImageName = onRightSideImageName;
		
	}
	
	/**
	 * Loads all three on bitmaps again on every call and only swaps the backgrounds, so the sizes
	 * fixed by build and setButtonWidth stay the same.
	 */
	public void setOn(){
		Bitmap bitmap = LoadAssetsImage.loadBitmap(this.onLeftSideImageName, Bitmap.Config.ARGB_8888);
		leftSideImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
		
		bitmap = LoadAssetsImage.loadBitmap(this.onMiddleImageName, Bitmap.Config.ARGB_8888);
		middleImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
		
		bitmap = LoadAssetsImage.loadBitmap(this.onRightSideImageName, Bitmap.Config.ARGB_8888);
		rightSideImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}
	
	/**
	 * Mirrors setOn, using the names recorded by build.
	 */
	public void setOff(){
		Bitmap bitmap = LoadAssetsImage.loadBitmap(this.offLeftSideImageName, Bitmap.Config.ARGB_8888);
		leftSideImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
		
		bitmap = LoadAssetsImage.loadBitmap(this.offMiddleImageName, Bitmap.Config.ARGB_8888);
		middleImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
		
		bitmap = LoadAssetsImage.loadBitmap(this.offRightSideImageName, Bitmap.Config.ARGB_8888);
		rightSideImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

}
