/*
 * Shows a received JPEG frame full screen, scaled to fit without distortion and centred on a white
 * background, with a right-aligned black status line near the bottom. onCreate hides the title and
 * status bars, keeps the screen on when Config.screenKeepOnEnable is set, and records the display
 * size. It then builds the layout and stores a new FullScreenController, given this activity, in a
 * static field. updateBackGround relies on the views and screen size that onCreate sets up, so it
 * only works after onCreate.
 */
package jalsanor.hamastars.ebook.screenshot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.Loader.Config;

public class FullScreenActivity extends Activity{

	Context context;

	public static FullScreenController fullScreenController;
	

	RelativeLayout.LayoutParams imageParams;
	RelativeLayout.LayoutParams textParams;
	
	public FullScreenActivity fullScreenActivity;
	int screenHeight;
	int screenWidth;
	
	ImageView imageview;	
	Bitmap bitmap;

	public RelativeLayout mainLayout;

	TextView textView;
	
	
	final String DEV = "FullScreenActivity";
	// 首次執行的呼叫
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1.取消標題列
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 2.取消狀態列
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// 3.螢幕保持ON
		if (Config.screenKeepOnEnable) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		// 螢幕大小
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// These pixel sizes are the bounds that updateBackGround fits each frame into.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		mainLayout = new RelativeLayout(this);
		setContentView(mainLayout);
		context = this;
		fullScreenActivity = this;
		fullScreenController = new FullScreenController(fullScreenActivity);
		
		//initial imageview
		imageview = new ImageView(context);
		imageParams = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageview.setLayoutParams(imageParams);
		mainLayout.addView(imageview);

		// initial textview
		textView = new TextView(context);
		textView.setText("畫面同步中    ");
		textView.setTextSize(18);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.RIGHT);
		textParams = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, 40);
		// The text box is 40 px tall and sits 90 px above the bottom edge, which leaves a 50 px
		// gap below it.
		textParams.topMargin=screenHeight-90;
		textView.setLayoutParams(textParams);
		mainLayout.addView(textView);

		//flip android black
		mainLayout.setBackgroundColor(0xFFFFFFFF);
		// The image view was added first, so bringing the text to the end of the child order draws
		// it over any frame.
		textView.bringToFront();
	}
	
	public void updateBackGround(byte[] rawJpeg)
	{
		Log.d(DEV,"updateBackGround");
		// decodeByteArray returns null for bytes it cannot decode, and the early return then keeps
		// the frame already shown.
		Bitmap decoded = BitmapFactory.decodeByteArray(rawJpeg, 0, rawJpeg.length);
		if (decoded == null) {
			return;
		}
		bitmap = decoded;

		int pWidth = bitmap.getWidth();
		int pHeight = bitmap.getHeight();

		double scaleX = (double) screenWidth / (double) pWidth;
		double scaleY = (double) screenHeight / (double) pHeight;
		// The smaller ratio keeps the aspect ratio inside the screen. For example, a 1280x800
		// frame on a 1080x1920 screen gives scaleX 0.84375 and scaleY 2.4, so the image becomes
		// 1080x675.
		double scale = Math.min(scaleX, scaleY);
		int Width = (int) (pWidth * scale);
		int Height = (int) (pHeight * scale);			

		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Width, Height,true);
		// createScaledBitmap may hand back the source itself when no scaling is needed
		if (scaled != bitmap) {
			// Only the unscaled decode is freed, never the bitmap that is about to be displayed.
			bitmap.recycle();
		}
		bitmap = scaled;
		
		imageview.setImageBitmap(bitmap);
		//Set bitmap position at center
		imageParams.width = Width;
		imageParams.height= Height;
		// Integer halves of the leftover space; in the 1080x675 example the margins are 0 and
		// (1920-675)/2 = 622.
		imageParams.leftMargin = (screenWidth - imageParams.width) / 2;
		imageParams.topMargin = (screenHeight - imageParams.height) / 2;
		//Keep the status text above the image
		textView.bringToFront();
		mainLayout.invalidate();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(bitmap!=null)
		{
			// Frees the pixel memory of the last displayed frame once the activity is gone.
			bitmap.recycle();
			bitmap=null;
		}
	}
	/**
	 * Lets code holding a reference close the activity; onDestroy then frees the bitmap.
	 */
	public void stop()
	{
		finish();
	}
}
