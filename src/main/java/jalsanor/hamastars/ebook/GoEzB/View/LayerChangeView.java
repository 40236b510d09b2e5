/*
 * Shows a modal, dimmed overlay holding a CustomWindow aligned to the right, whose white content
 * column has four layer-order buttons and a close button. Each layer button passes targetView to
 * the matching ImageSection method (bringToFront, bringForward, bringBackward, bringToBack).
 * Callers therefore set both with setView and setImageSection before the user taps. show and hide
 * only toggle visibility, so one instance can be reused for different targets.
 */
package jalsanor.hamastars.ebook.GoEzB.View;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.WhiteBoardObject.EditTextObject;
import jalsanor.hamastars.ebook.Window.CustomWindow;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

/**
 * 圖層設定項目View
 * 使用Widow的方式呈現
 */
public class LayerChangeView extends RelativeLayout{
	final String DEV = "LayerChangeView";
	final float textSize = 20F;
	
	/** Context */
	Context context;
	
	/** LayerChangeView設定項目Button */
	Button bringToFrontBtn;
	Button bringForwardBtn;
	Button bringBackwardBtn;
	Button bringToBackBtn;
	Button okBtn;
	/** 關閉事件監聽 */
	OnClickListener okBtnListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			hide();
		}
	};
	/** 內容佈局 */
	LinearLayout contentLayout;
	
	/** Window */
	CustomWindow setupWindow;
	/** windowW */
	int windowW;
	/** windowH */
	int windowH;
	/** setupWindow配置的物件 */
	RelativeLayout.LayoutParams setupWindowParams;

	// OK按鈕配置
	LinearLayout.LayoutParams okBtnParams;
	
	/** 目標View */
	View targetView;
	
	/** 圖片Section */
	ImageSection imageSection;

	/** EditTextObject */
	EditTextObject editTextObject;
	
	/**
	 * 建構子
	 * @param context Context
	 */
	public LayerChangeView(Context context) {
		super(context);
		this.context = context;

		//攔截螢幕
		this.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch blocks input to the views under the overlay.
				return true;
			}
		});
		
		//設定自身背景顏色
		setBackgroundColor(Color.BLACK);
		//透明度設定
		this.getBackground().setAlpha(100);
		
		//設定尺寸
		setupWindowParams = 
			new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		//設定右上
		setupWindowParams.addRule(
				RelativeLayout.ALIGN_PARENT_RIGHT);
		
		//定義device設定比例
		windowW = 220;
		// These are the base sizes; the thresholds 240, 320 and 480 multiply them by 1.5, 2 and 3,
		// for example 440x900 at 320.
		windowH = 450;
		
		if(Config.device_screenLayoutDpiType >= 480) {
			windowW = 660;
			windowH = 1350;
		} else if(Config.device_screenLayoutDpiType >= 320) {
			windowW = 440;
			windowH = 900;
		} else if(Config.device_screenLayoutDpiType >= 240) {
			windowW = 330;
			windowH = 675;
		}
		
		//設定setupWindow
		setupWindow = new CustomWindow(context);

		//設定是否為設定Window
		setupWindow.setIsSetup(true);
		//設定邊界
		setupWindow.setPand(27, 70, 27, 32);
		//設定Window大小
		setupWindow.setWindowSize(windowW, windowH);
		
		//設定背景圖
		setupWindow.setLeftTopBackGround(LoadAssetsImage.loadBitmap("popWindow/pop01.png"));
		setupWindow.setTopBackGround(LoadAssetsImage.loadBitmap("popWindow/pop02.png"));
		setupWindow.setRightTopBackGround(LoadAssetsImage.loadBitmap("popWindow/pop03.png"));
		
		setupWindow.setLeftBackGround(LoadAssetsImage.loadBitmap("popWindow/pop04.png"));
		setupWindow.setCenterBackGround(LoadAssetsImage.loadBitmap("popWindow/pop05.png"));
		setupWindow.setRightBackGround(LoadAssetsImage.loadBitmap("popWindow/pop06.png"));
		
		setupWindow.setLeftBottomBackGround(LoadAssetsImage.loadBitmap("popWindow/pop07.png"));
		setupWindow.setBottomBackGround(LoadAssetsImage.loadBitmap("popWindow/pop08.png"));
		setupWindow.setRightBottomBackGround(LoadAssetsImage.loadBitmap("popWindow/pop09.png"));
		
		//加入設定Window
		addView(setupWindow,setupWindowParams);
		
		//初始化內容佈局
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// The content area subtracts the window padding (27+27 horizontally and 70+32 vertically),
		// so a 440x900 window gives 386x798, and the margins place it inside that padding.
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
				windowW - 54, 
				windowH - 102);
		contentLayoutParams.leftMargin = 27;
		contentLayoutParams.topMargin = 70;
		contentLayout.setBackgroundColor(Color.WHITE);
		
		setupWindow.addView(contentLayout, contentLayoutParams);
		
		//初始化圖層設定按鈕
		bringToFrontBtn = createButton("移到最上層");
		bringForwardBtn = createButton("上移一層");
		bringBackwardBtn = createButton("下移一層");
		bringToBackBtn = createButton("移到最下層");
		
		bringToFrontBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				imageSection.bringToFront(targetView);
			}
		});
		bringForwardBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				imageSection.bringForward(targetView);
			}
		});
		bringBackwardBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				imageSection.bringBackward(targetView);
			}
		});
		bringToBackBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				imageSection.bringToBack(targetView);
			}
		});
		
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		// With MATCH_PARENT and weight 1, all five buttons share the column's height equally; the
		// same params object is reused for each.
		contentParams.weight = 1F;
		contentLayout.addView(bringToFrontBtn,contentParams);
		contentLayout.addView(bringForwardBtn,contentParams);
		contentLayout.addView(bringBackwardBtn,contentParams);
		contentLayout.addView(bringToBackBtn,contentParams);
		
		//初始化OK按鈕
		okBtn = createButton("關閉");
		// Closing only hides the view, so the window and buttons stay intact for the next show.
		okBtn.setOnClickListener(okBtnListener);
		contentLayout.addView(okBtn, contentParams);
		
	}
	
	/**
	 * 建立統一格式的Button
	 * @param str String
	 * @return Button
	 */
	private Button createButton(String str){
		// Every button gets the same 20sp text and small padding, so all five look alike.
		Button btn = new Button(context);
		btn.setText(str);
		btn.setTextSize(20F);
		btn.setPadding(1, 3, 1, 3);
		return btn;
	}
	
	/**
	 * 設定View
	 * @param view View
	 */
	public void setView(View view){
		// This is the view that the layer buttons move within imageSection.
		this.targetView = view;
	}
	
	/**
	 * 設定ImageSection
	 * @param imageSection ImageSection
	 */
	public void setImageSection(ImageSection imageSection){
		this.imageSection = imageSection;
	}

	/**
	 * 顯示
	 */
	public void show(){
		// Only visibility changes here; the target and section stay as last set.
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * 隱藏
	 */
	public void hide(){
		this.setVisibility(View.GONE);
	}
}
