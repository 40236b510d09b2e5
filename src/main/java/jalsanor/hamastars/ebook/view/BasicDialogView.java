/*
 * Draws a modal dialog. A full-size layer with a translucent black fill consumes every touch and
 * centres a frame built from nine asset images around a scrollable content area, plus an empty
 * RelativeLayout overlay placed at the same gravity. Callers fill getContent, call
 * calculateNonScaledSize to record the frame size in unscaled units, then call setSize. setSize
 * turns that size into scale ratios, sizes every frame piece and resizes the overlay to match the
 * frame. The constructor already runs build and setSize once, while width and height are still 0.
 * release recycles the frame bitmaps and drops all references, so no other method may be called
 * afterwards.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class BasicDialogView extends FrameLayout{
	
	private Context context = null;
	/**
	 * Frame size in unscaled units. Only calculateNonScaledSize writes it; setSize and the dialog
	 * size getters read it.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Content size in pixels, taken from the last measure in calculateNonScaledSize or setSize.
	 */
	private int innerWidth = 0;
	private int innerHeight = 0;
	
	private LinearLayout dialogLayout = null;
	/**
	 * A sibling of dialogLayout rather than a child, so views placed here lie over the frame.
	 * setSize gives it the frame's measured size.
	 */
	private RelativeLayout dialogView = null;
	
	private LinearLayout topLayout = null;
	private ImageView leftLogobar = null;
	private ImageView middleLogobar = null;
	private ImageView rightLogobar = null;
	
	private FrameLayout titleFrameLayout = null;
	private TextView title = null;
	
	private LinearLayout middleLayout = null;
	private ImageView leftEdge = null;
	private ImageView rightEdge = null;
	private ContentScrollView contentScrollView = null;
	private FrameLayout content = null;
	
	private LinearLayout bottomLayout = null;
	private ImageView leftBottomBar = null;
	private ImageView rightBottomBar = null;
	private ImageView middleBottomBar = null;
	
	public BasicDialogView(Context context) {
		super(context);
		this.context = context;
		
		build();
	}
	
	public void build(){
		// Alpha 0xa0 on black dims whatever lies under this full-size layer.
		this.setBackgroundColor(0xa0000000);
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// consume touches so they don't reach the views underneath
				return true;
			}
		});
		
		dialogLayout = new LinearLayout(context);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		this.addView(dialogLayout, params);
		
		dialogView = new RelativeLayout(context);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		this.addView(dialogView, params);
		
		
		//top
		topLayout = new LinearLayout(context);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		dialogLayout.addView(topLayout);
		
		//middle
		middleLayout = new LinearLayout(context);
		middleLayout.setOrientation(LinearLayout.HORIZONTAL);
		dialogLayout.addView(middleLayout);
		
		//bottom
		bottomLayout = new LinearLayout(context);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		dialogLayout.addView(bottomLayout);
		
		//topLayout
		leftLogobar = new ImageView(context);
		leftLogobar.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("popWindow/pop01.png")));
		topLayout.addView(leftLogobar);
		
		titleFrameLayout = new FrameLayout(context);
		topLayout.addView(titleFrameLayout);
		
		middleLogobar = new ImageView(context);
		middleLogobar.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("popWindow/pop02.png")));
		middleLogobar.setScaleType(ImageView.ScaleType.FIT_XY);
		titleFrameLayout.addView(middleLogobar);
		
		title = new TextView(context);
		// Filling the title frame lets CENTER gravity place the text over the stretched middle
		// logo bar.
		title.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		title.setGravity(Gravity.CENTER);
		
		// The title colour depends on the global Config.isMeetingHub flag: white when it is set,
		// black otherwise. setTitleTextColor can override it.
		if(Config.isMeetingHub){
			title.setTextColor(0xFFFFFFFF);
		}
		else{
			title.setTextColor(0xFF000000);
		}
		
		titleFrameLayout.addView(title);
		
		rightLogobar = new ImageView(context);
		rightLogobar.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("popWindow/pop03.png")));
		topLayout.addView(rightLogobar);
		
		//middleLayout
		leftEdge = new ImageView(context);
		leftEdge.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("popWindow/pop04.png")));
		leftEdge.setScaleType(ImageView.ScaleType.FIT_XY);
		middleLayout.addView(leftEdge);
		
		contentScrollView = new ContentScrollView(context);
		contentScrollView.setBackgroundColor(0xFFFFFFFF);
		contentScrollView.smoothScrollTo(0, 0);
		// Fill viewport makes the content frame at least as tall as the scroll view.
		contentScrollView.setFillViewport(true);
		middleLayout.addView(contentScrollView);
		
		content = new FrameLayout(context);
		contentScrollView.addView(content);
		
		rightEdge = new ImageView(context);
		rightEdge.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("popWindow/pop06.png")));
		rightEdge.setScaleType(ImageView.ScaleType.FIT_XY);
		middleLayout.addView(rightEdge);
		
		//bottomLayout
		leftBottomBar = new ImageView(context);
		leftBottomBar.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("popWindow/pop07.png")));
		bottomLayout.addView(leftBottomBar);
		
		middleBottomBar = new ImageView(context);
		middleBottomBar.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("popWindow/pop08.png")));
		middleBottomBar.setScaleType(ImageView.ScaleType.FIT_XY);
		bottomLayout.addView(middleBottomBar);
		
		rightBottomBar = new ImageView(context);
		rightBottomBar.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("popWindow/pop09.png")));
		bottomLayout.addView(rightBottomBar);
		
		this.setSize();
	}
	
	public RelativeLayout getDialogView(){
		return this.dialogView;
	}
	
	/**
	 * Both views get the same gravity, so the overlay stays on top of the frame.
	 */
	public void setDialogGravity(int gravity){
		((FrameLayout.LayoutParams)dialogLayout.getLayoutParams()).gravity = gravity;
		((FrameLayout.LayoutParams)dialogView.getLayoutParams()).gravity = gravity;
	}
	
	public int getDialogWidth(){
		return this.width;
	}
	
	public int getDialogHeight(){
		return this.height;
	}
	
	/**
	 * Measuring with 0 specs means UNSPECIFIED mode, so the content reports its natural size.
	 * Example with ratio 1.5 and content 300x200: padding is 40, width is (300+80)/1.5 = 253, top
	 * is 105, bottom is 48, and height is (200+105+48)/1.5 = 235.
	 */
	public void calculateNonScaledSize(){
		float scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
		content.measure(0, 0);
		
		int padding = (int)(27*scaledRatio);
		this.width = (int)((content.getMeasuredWidth()+padding*2)/scaledRatio);
		
		int topHeight = (int)(70*scaledRatio);
		int bottomHeight = (int)(32*scaledRatio);
		
		this.height = (int)((content.getMeasuredHeight()+bottomHeight+topHeight)/scaledRatio);
		
		this.innerWidth = content.getMeasuredWidth();
		this.innerHeight = content.getMeasuredHeight();
	}
	
	public void setSize(){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		// The ratios compare the unscaled frame size with the display size. Index 1 scales the
		// frame pieces and index 0 scales the title text.
		float scaledRatioWH[] = CheckDeviceLayout.scaledRatioOfView(width, height, display.getWidth(), display.getHeight());
		
		int padding = (int)(27*scaledRatioWH[1]);
		int topHeight = (int)(70*scaledRatioWH[1]);
		int bottomHeight = (int)(32*scaledRatioWH[1]);
		
		// The inner size comes from the content's measured size, not from the ratios, so the
		// scroll area matches the content's natural size.
		content.measure(0, 0);
		this.innerWidth = content.getMeasuredWidth();
		this.innerHeight = content.getMeasuredHeight();
		
		// setTextSize(float) takes scaled pixels, so this is 20 sp times the ratio.
		float textSize = 20*scaledRatioWH[0];
		
		// The caps use the padding width and the middle pieces use the content width, so each row
		// is padding + innerWidth + padding wide.
		leftLogobar.setLayoutParams(new LinearLayout.LayoutParams(padding, topHeight));
		
		titleFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(this.innerWidth, topHeight));
		middleLogobar.setLayoutParams(new FrameLayout.LayoutParams(this.innerWidth, topHeight));
		title.setTextSize(textSize);
		
		rightLogobar.setLayoutParams(new LinearLayout.LayoutParams(padding, topHeight));
		
		
		
		// The side edges stretch to the content height through FIT_XY.
		leftEdge.setLayoutParams(new LinearLayout.LayoutParams(padding, this.innerHeight));
		contentScrollView.setLayoutParams(new LinearLayout.LayoutParams(this.innerWidth, this.innerHeight));
		content.setLayoutParams(new FrameLayout.LayoutParams(this.innerWidth, this.innerHeight));
		rightEdge.setLayoutParams(new LinearLayout.LayoutParams(padding, this.innerHeight));
		
		leftBottomBar.setLayoutParams(new LinearLayout.LayoutParams(padding, bottomHeight));
		middleBottomBar.setLayoutParams(new LinearLayout.LayoutParams(this.innerWidth, bottomHeight));
		rightBottomBar.setLayoutParams(new LinearLayout.LayoutParams(padding, bottomHeight));
		
		// Measuring the whole frame after its pieces are resized gives the size that is copied
		// into the overlay's existing params.
		dialogLayout.measure(0, 0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)dialogView.getLayoutParams();
		params.width = dialogLayout.getMeasuredWidth();
		params.height = dialogLayout.getMeasuredHeight();
	}
	
	public void setTitle(String title){
		this.title.setText(title);
	}
	
	public void setTitleTextColor(int color){
		this.title.setTextColor(color);
	}
	
	/**
	 * Callers add their views here before calculateNonScaledSize and setSize measure it.
	 */
	public FrameLayout getContent(){
		return this.content;
	}
	
	public int getContentWidth(){
		return this.innerWidth;
	}
	
	public int getContentHeight(){
		return this.innerHeight;
	}
	
	/**
	 * Each frame bitmap is reached through its image field's background before that field is
	 * nulled, so every recycle call must stay above its assignment to null. The content's children
	 * are removed but not recycled.
	 */
	public void release(){
		context = null;
		
		dialogLayout.removeAllViews();
		dialogLayout = null;
		
		topLayout.removeAllViews();
		topLayout = null;
		((BitmapDrawable)leftLogobar.getBackground()).getBitmap().recycle();
		leftLogobar = null;
		((BitmapDrawable)middleLogobar.getBackground()).getBitmap().recycle();
		middleLogobar = null;
		((BitmapDrawable)rightLogobar.getBackground()).getBitmap().recycle();
		rightLogobar = null;
		
		titleFrameLayout.removeAllViews();
		titleFrameLayout = null;
		title = null;
		
		middleLayout.removeAllViews();
		middleLayout = null;
		
		((BitmapDrawable)leftEdge.getBackground()).getBitmap().recycle();
		leftEdge = null;
		((BitmapDrawable)rightEdge.getBackground()).getBitmap().recycle();
		rightEdge = null;
		contentScrollView.removeAllViews();
		contentScrollView = null;
		content.removeAllViews();
		content = null;
		
		bottomLayout.removeAllViews();
		bottomLayout = null;
		((BitmapDrawable)leftBottomBar.getBackground()).getBitmap().recycle();
		leftBottomBar = null;
		((BitmapDrawable)rightBottomBar.getBackground()).getBitmap().recycle();
		rightBottomBar = null;
		((BitmapDrawable)middleBottomBar.getBackground()).getBitmap().recycle();
		middleBottomBar = null;
		
	}
	
	private class ContentScrollView extends ScrollView{

		public ContentScrollView(Context context) {
			super(context);
		}
	}

}
