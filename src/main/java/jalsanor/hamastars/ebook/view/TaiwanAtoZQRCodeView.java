/*
 * Shows a QR code image loaded from the app's assets, centred on a translucent dark full-screen
 * overlay and scaled to fit the screen size given at construction. Any touch on the overlay hides
 * it.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class TaiwanAtoZQRCodeView extends RelativeLayout
{
	private TaiwanAtoZQRCodeView taiwanAtoZQRCodeView = null;
	
	private RelativeLayout QRCodeImageLayout = null;
	
	private Bitmap QRCodeImage = null;
	
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	public TaiwanAtoZQRCodeView(Context c, int screenWidth, int screenHeight)
	{
		super(c);
		
		// Kept so the anonymous touch listener can hide the outer view.
		taiwanAtoZQRCodeView = this;
		
		this.setBackgroundColor(0xa0000000);
		this.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				taiwanAtoZQRCodeView.setVisibility(View.GONE);
				// Returning true consumes the touch, so views underneath do not receive it.
				return true;
			}
		});
		
		QRCodeImage = LoadAssetsImage.loadBitmap("taiwanAtoZQRCode.png", Bitmap.Config.ARGB_8888);
		QRCodeImageLayout = new RelativeLayout(c);
		QRCodeImageLayout.setBackgroundDrawable(new BitmapDrawable(QRCodeImage));						
		
		this.addView(QRCodeImageLayout);
		
		setScreenSize(screenWidth, screenHeight);
		
		setSize();
	}
	
	public void setScreenSize(int screenWidth, int screenHeight)
	{
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}
	public void setSize()// 設定相關參數
	{
		CheckDeviceLayout.scaledRatioByDpi();
		// Only index 1 of the ratio scales both dimensions, which keeps the image's aspect ratio.
		// For example, a 200x200 image with a ratio of 2 is laid out at 400x400.
		float hwRatio = CheckDeviceLayout.scaledRatioOfView((float) QRCodeImage.getWidth(),
				(float) QRCodeImage.getHeight(), (float) screenWidth,
				(float) screenHeight)[1];
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				(int) ((float) QRCodeImage.getWidth() * hwRatio), (int) ((float) QRCodeImage.getHeight() * hwRatio));
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		QRCodeImageLayout.setLayoutParams(param);
		
	}
}
