/*
 * A reusable RelativeLayout that shows one JPEG frame scaled to fit and centred in a given area.
 * initial(width, height) must come before updateBackGround, because both sizes start at 0. With
 * them at 0 the scale is 0, and createScaledBitmap rejects a zero width or height with an
 * exception.
 */
package jalsanor.hamastars.ebook.screenshotview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FullScreenShotView extends android.widget.RelativeLayout {

	Context context;

	RelativeLayout.LayoutParams imageParams;

	int screenHeight;
	int screenWidth;
	
	ImageView imageview;	
	Bitmap bitmap;

	final String DEV = "FullScreenShotView";
	// 首次執行的呼叫
	public FullScreenShotView(Context context) {
		super(context);
		this.context = context;
	
		//initial imageview
		imageview = new ImageView(context);
		imageParams = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageview.setLayoutParams(imageParams);
		this.addView(imageview);


	}
	public void initial(int width,int height)
	{
		screenWidth = width;
		screenHeight = height;
	}
	public void updateBackGround(byte[] rawJpeg)
	{
		Log.d(DEV,"updateBackGround");
		// The old frame is freed before decoding, so every call replaces the frame rather than
		// keeping it.
		if(bitmap!=null)
		{
			bitmap.recycle();
			bitmap=null;
		}
		bitmap = BitmapFactory.decodeByteArray(rawJpeg, 0, rawJpeg.length);
		if(bitmap==null)
		{
			Log.d(DEV,"bitmap==null");
			// Clears the view so it no longer shows the bitmap that was just recycled.
			imageview.setImageDrawable(null);
			return;
		}	
		int pWidth = bitmap.getWidth();
		int pHeight = bitmap.getHeight();

		double scaleX = (double) screenWidth / (double) pWidth;
		double scaleY = (double) screenHeight / (double) pHeight;
		// For example, initial(800, 600) with a 1600x900 frame gives a scale of min(0.5, 0.667) =
		// 0.5, so the image becomes 800x450 with a top margin of 75.
		double scale = Math.min(scaleX, scaleY);
		int Width = (int) (pWidth * scale);
		int Height = (int) (pHeight * scale);			

		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Width, Height,true);
		// createScaledBitmap may hand back the source itself when no scaling is needed
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		bitmap = scaled;
		
		imageview.setImageBitmap(bitmap);
		//Set bitmap position at center
		imageParams.width = Width;
		imageParams.height= Height;
		imageParams.leftMargin = (screenWidth - imageParams.width) / 2;
		imageParams.topMargin = (screenHeight - imageParams.height) / 2;
	
		// The white fill shows around the image wherever the frame's aspect ratio differs from the
		// area.
		this.setBackgroundColor(0xFFFFFFFF);
		
		this.invalidate();
	}

	
	/**
	 * Only delegates to RelativeLayout, so the children are drawn unchanged.
	 */
	@Override
	public void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
	}
	

}
