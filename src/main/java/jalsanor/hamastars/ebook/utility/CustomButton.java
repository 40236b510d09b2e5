/*
 * Builds a button from three slices placed side by side: a 3-pixel left cap image, a centered
 * TextView whose background is the stretchable middle, and a 3-pixel right cap. The base 86x40
 * size is multiplied by a factor chosen from the platform and the screen density. Every width or
 * height change recomputes the slice layout params and re-adds the three children so the change
 * takes effect. setEnable and setDisable swap all three backgrounds between the normal and gray
 * asset sets.
 */
package jalsanor.hamastars.ebook.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.Loader.Config;

public class CustomButton extends RelativeLayout {
	final String DEV = "CustomButton";
	public TextView text = null;
	ImageView leftImage = null;
	ImageView rightImage = null;
	/**
	 * Pixel size of the whole button; the constructor replaces these defaults on higher-density
	 * screens.
	 */
	public int width = 86;
	public int height = 40;
	Bitmap backBitmap = null;
	public float textSize = 20.0f / Config.scaledTextValue;;
	private RelativeLayout.LayoutParams params1, params2, params3;

	/**
	 * 自訂按鈕的構造方法
	 * 
	 * @param context
	 */
	public CustomButton(Context context) {
		super(context);

		// Tablets get 2x from 320 dpi and 1.5x from 240. Other platforms get 2x only from 480,
		// 1.5x from 320 and 1.25x from 240, and lower densities keep 86x40. For example, a phone
		// at 240 gets (int)(86 * 1.25) = 107 by (int)(40 * 1.25) = 50.
		if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
			if (Config.device_screenLayoutDpiType >= 320) {
				width = 86 * 2;
				height = 40 * 2;
			} else if (Config.device_screenLayoutDpiType >= 240) {
				width = (int) (86 * 1.5);
				height = (int) (40 * 1.5);
			}
		} else {
			if (Config.device_screenLayoutDpiType >= 480) {
				width = 86 * 2;
				height = 40 * 2;
			} else if (Config.device_screenLayoutDpiType >= 320) {
				width = (int) (86 * 1.5);
				height = (int) (40 * 1.5);
			} else if (Config.device_screenLayoutDpiType >= 240) {
				width = (int) (86 * 1.25);
				height = (int) (40 * 1.25);
			}
		}

		// The middle slice takes the width minus both 3-pixel caps. For example, at 172 wide the
		// middle sits at left margin 3 and is 166 wide, and the right cap sits at margin 169.
		params1 = new RelativeLayout.LayoutParams(3, height);
		params2 = new RelativeLayout.LayoutParams(width - 6, height);
		params3 = new RelativeLayout.LayoutParams(3, height);
		params1.leftMargin = 0;
		params2.leftMargin = params1.width;
		params3.leftMargin = params2.leftMargin + params2.width;

		DebugMessage.informationLog(DEV, "CustomButton Constructor", params1.leftMargin + ", " + params2.leftMargin + ", "
				+ params3.leftMargin);

		leftImage = new ImageView(context);
		if (backBitmap == null) {
			leftImage.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("normalbtn_l.png")));
		}
		leftImage.setLayoutParams(params1);

		this.text = new TextView(context);
		text.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("normalbtn_c.png")));
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		text.setLayoutParams(params2);
		text.setTextSize(textSize);

		rightImage = new ImageView(context);
		if (backBitmap == null) {
			rightImage.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("normalbtn_r.png")));
		}
		rightImage.setLayoutParams(params3);

		addView(leftImage, params1);
		addView(text, params2);
		addView(rightImage, params3);

		this.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		if (backBitmap != null) {
			this.setBackgroundDrawable(new BitmapDrawable(backBitmap));
		}
	}

	/***
	 * 設定自訂按鈕的寬度
	 * 
	 * @param aWidth
	 */
	public void setWidth(int aWidth) {
		width = aWidth;

		params1.leftMargin = 0;
		params2.leftMargin = params1.width;
		// Only the middle slice grows or shrinks; the caps stay 3 pixels wide and the right cap
		// moves to the new end.
		params2.width = aWidth - 6;
		params3.leftMargin = params2.leftMargin + params2.width;

		// The children are removed and added back with the changed params so the layout picks them
		// up.
		removeAllViews();
		addView(leftImage, params1);
		addView(text, params2);
		addView(rightImage, params3);
	}

	/***
	 * 設定自訂按鈕的停用效果
	 */
	public void setDisable() {
		// Only the backgrounds change; the text color and any click handling stay as they are.
		leftImage.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("graybtn_l.png")));
		text.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("graybtn_c.png")));
		rightImage.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("graybtn_r.png")));
	}

	/***
	 * 設定自訂按鈕的啟用效果
	 */
	public void setEnable() {
		leftImage.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("normalbtn_l.png")));
		text.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("normalbtn_c.png")));
		rightImage.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("normalbtn_r.png")));
	}

	/***
	 * 設定自訂按鈕的高度
	 * 
	 * @param aHeight
	 */
	public void setHeight(int aHeight) {
		height = aHeight;
		params1.height = aHeight;
		params2.height = aHeight;
		params3.height = aHeight;
		removeAllViews();
		addView(leftImage, params1);
		addView(text, params2);
		addView(rightImage, params3);
	}

	/***
	 * 設定自訂按鈕的文字內容
	 * 
	 * @param aText
	 */
	public void setText(String aText) {
		text.setText(aText);
	}

	/***
	 * 設定自訂按鈕文字的大小
	 * 
	 * @param aTextSize
	 */
	public void setTextSize(float aTextSize) {
		// Replaces the density-scaled default set in the constructor; TextView.setTextSize takes
		// scaled pixels.
		text.setTextSize(aTextSize);
	}
	
	/***
	 * 設定自訂按鈕文字的顏色
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		text.setTextColor(color);
	}

}
