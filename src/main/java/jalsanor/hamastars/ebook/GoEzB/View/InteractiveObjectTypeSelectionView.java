/*
 * Builds a full-screen, dimmed overlay where the user picks which kind of interactive object to
 * add to an EmbeddedObject. It shows four icon-and-label TypeButtons in a horizontal row above a
 * centered cancel button. The constructor builds and measures the layout once and stores that
 * size, and setSize rescales the buttons, text and cancel button from it against Config's screen
 * size. Each choice passes the EmbeddedObject to the matching method on
 * Main.controller.goezbController.embeddedObjectController and then hides the overlay. Hiding also
 * releases every child and bitmap and clears the controller's reference to this view, so the
 * instance holds no views afterwards.
 */
package jalsanor.hamastars.ebook.GoEzB.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.ebook.GoEzB.BoardStyle.EmbeddedObject.EmbeddedObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BlackTextButton;

public class InteractiveObjectTypeSelectionView extends RelativeLayout {
	private static final String TAG = "InteractiveObjectTypeSelectionView";
	
	/** 縮放比例 */
	private float scaledRatio = 1;
	/** 基本按鈕大小 */
	private int buttonSize = 100;
	
	/** EmbeddedObject物件 */
	private EmbeddedObject _embeddedObject = null;
	
	/** 基本畫面佈局 */
	private LinearLayout baseLayout = null;
	/** 原始基本畫面大小 */
	private int[] originalBaseLayoutSize = null;
	/** 選擇畫面佈局 */
	private LinearLayout choiceLayout = null;
	/** 加入圖片按鈕 */
	private TypeButton addPictureButton = null;
	/** 加入動態平移按鈕 */
	private TypeButton addPictureScrollButton = null;
	/** 加入幻燈片按鈕 */
	private TypeButton addSlideShowButton = null;
	/** 加入旋轉圖片按鈕 */
	private TypeButton addRotationPictureButton = null;
	/** 在ChoiceLayout的Button List */
	private List<TypeButton> buttonList = null;
	/** 取消按鈕 */
	private BlackTextButton cancelButton = null;
	/** 取消按鈕Width */
	private int cancelButtonWidth = 100;
	
	/** 形狀Drawable */
	private ShapeDrawable shapeDrawable = null;
	/** ShapeDrawable的角弧度 */
	private float shapeRadius = 10;
	
	public InteractiveObjectTypeSelectionView(Context context, EmbeddedObject embeddedObject) {
		super(context);
		//取得縮放比例
		scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
		//縮放物件大小
		buttonSize *= scaledRatio;
		
		// By this point buttonSize already holds the dpi-scaled size (100 at ratio 1.5 becomes
		// 150), and every TypeButton built below uses it for its icon and label width.
		originalBaseLayoutSize = new int[2];
		// The list must exist before any TypeButton is created, because each TypeButton
		// constructor appends itself to it.
		buttonList = new ArrayList<InteractiveObjectTypeSelectionView.TypeButton>();
		
		_embeddedObject = embeddedObject;
		
		//設定自身Layout屬性
		setBackgroundColor(0xA0000000);
		// 0xA0000000 is black at alpha 160 of 255, which dims the screen underneath, and CENTER
		// gravity centers baseLayout inside the overlay.
		setGravity(Gravity.CENTER);
		
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch stops taps from reaching the views beneath while the
				// overlay is visible.
				return true;
			}
		});
		
		//設定基本畫面佈局
		baseLayout = new LinearLayout(context);
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		addView(baseLayout);
		
		//設定選擇畫面佈局
		choiceLayout = new LinearLayout(context);
		// choiceLayout must exist before the TypeButtons, whose constructors add themselves to it,
		// so the row holds them in creation order.
		choiceLayout.setOrientation(LinearLayout.HORIZONTAL);
		baseLayout.addView(choiceLayout);
		
		//設定加入圖片按鈕
		addPictureButton = new TypeButton(context, 
				LoadAssetsImage.loadBitmap("GoEzB" + File.separator + "interactiveObjectTypeButton" + File.separator + "addPictureButton.png"), 
				Utility.getString("pictureFile", "圖片"));
		//設定加入動態平移按鈕
		addPictureScrollButton = new TypeButton(context, 
				LoadAssetsImage.loadBitmap("GoEzB" + File.separator + "interactiveObjectTypeButton" + File.separator + "addPictureScrollButton.png"), 
				Utility.getString("pictureScroll", "動態平移"));
		//設定加入幻燈片按鈕
		addSlideShowButton = new TypeButton(context, 
				LoadAssetsImage.loadBitmap("GoEzB" + File.separator + "interactiveObjectTypeButton" + File.separator + "addSlideShowButton.png"), 
				Utility.getString("slideShow", "幻燈片"));
		//設定加入旋轉圖片按鈕
		addRotationPictureButton = new TypeButton(context, 
				LoadAssetsImage.loadBitmap("GoEzB" + File.separator + "interactiveObjectTypeButton" + File.separator + "addRotationPictureButton.png"), 
				Utility.getString("rotationObject", "360度"));
		
		//設定中間佈局(Frame只是用來裝Button)
		FrameLayout middleLayout = new FrameLayout(context);
		LinearLayout.LayoutParams psParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The frame only holds the cancel button, which sits 15 scaled pixels below the choice
		// row.
		psParams.topMargin = (int)(15 * scaledRatio);
		baseLayout.addView(middleLayout, psParams);
		//設定取消按鈕
		cancelButton = new BlackTextButton(context, Utility.getString("cancelMsg", "取消"));
		// These parent sizes are replaced in setSize, which passes the measured base layout size
		// instead.
		cancelButton.setParentSize(1, 1);
		cancelButton.setParentBoundedSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		cancelButton.setButtonHeight(30);
		cancelButton.setTextSize(20);
		cancelButton.setButtonWidth(cancelButtonWidth);
		//加入取消按鈕
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		middleLayout.addView(cancelButton, params);
		
		//加入OnClickListener
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		
		// UNSPECIFIED measurement gives the natural size of the button row plus the cancel row at
		// dpi-scaled sizes; it is recorded once, and setSize divides it by scaledRatio to recover
		// the unscaled size.
		baseLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		//取得原始大小
		originalBaseLayoutSize[0] = baseLayout.getMeasuredWidth();
		originalBaseLayoutSize[1] = baseLayout.getMeasuredHeight();
		//設定ShapeDrawable尺寸
		shapeRadius *= scaledRatio;
		// Eight equal radii round all four outer corners, and the null inset and inner radii make
		// the shape a solid filled rounded rectangle.
		shapeDrawable = new ShapeDrawable(
				new RoundRectShape(new float[] { 
						shapeRadius,shapeRadius,
						shapeRadius,shapeRadius,
						shapeRadius,shapeRadius,
						shapeRadius,shapeRadius }, null, null));
		shapeDrawable.getPaint().setColor(Color.LTGRAY);
		//調整尺寸
		setSize();
		
		//設定addPictureButton的OnClickListener
		addPictureButton.setOnClickListener(new OnClickListener() {
			// Each of the four listeners calls the controller before hide(), because hide releases
			// the view and nulls _embeddedObject.
			@Override
			public void onClick(View v) {
				//執行goezbController內embeddedObjectController的selectePictureToAddInteractiveBoard函式
				//會將EmbeddedObject物件做加入圖片的動作
				Main.controller.goezbController.embeddedObjectController.selectePictureToAddInteractiveBoard(_embeddedObject);
				//隱藏自身
				hide();
			}
		});
		//設定addPictureScrollButton的OnClickListener
		addPictureScrollButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//執行goezbController內embeddedObjectController的selectePictureScrollToAddInteractiveBoard函式
				//會將EmbeddedObject物件做加入圖片平移的動作
				Main.controller.goezbController.embeddedObjectController.selectePictureScrollToAddInteractiveBoard(_embeddedObject);
				//隱藏自身
				hide();
			}
		});
		//設定addSlideShowButton的OnClickListener
		addSlideShowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//執行goezbController內embeddedObjectController的selecteSlideShowToAddInteractiveBoard函式
				//會將EmbeddedObject物件做加入幻燈片的動作
				Main.controller.goezbController.embeddedObjectController.selecteSlideShowToAddInteractiveBoard(_embeddedObject);
				//隱藏自身
				hide();
			}
		});
		//設定addRotationPictureButton的OnClickListener
		addRotationPictureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//執行goezbController內embeddedObjectController的selecteRotationToAddInteractiveBoard函式
				//會將EmbeddedObject物件做加入旋轉圖片的動作
				Main.controller.goezbController.embeddedObjectController.selecteRotationToAddInteractiveBoard(_embeddedObject);
				//隱藏自身
				hide();
			}
		});
	}
	
	/**
	 * 調整大小
	 */
	public void setSize() {
		// The unscaled base size is compared with the screen size; ratios[0] later scales text and
		// ratios[1] scales button and cancel bounds.
		float[] ratios = CheckDeviceLayout.scaledRatioOfView(
				originalBaseLayoutSize[0] / scaledRatio, 
				originalBaseLayoutSize[1] / scaledRatio, 
				Config.ScreenWidth, 
				Config.ScreenHeight);
		
		//先量測ChoiceLayout, 修正並設定TypeButton的大小
		choiceLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		// buttonList holds the four TypeButtons that registered themselves in the constructor.
		for(int i = 0; i < buttonList.size(); i++) {
			buttonList.get(i).setSize(ratios);
		}
		//修正取消按鈕
		cancelButton.setParentSize(
				(int)(originalBaseLayoutSize[0] / scaledRatio), 
				(int)(originalBaseLayoutSize[1] / scaledRatio));
		// The cancel button's bounds are the measured base size scaled by the button ratio, for
		// example 400x200 at ratios[1] 1.2 gives 480x240.
		cancelButton.setParentBoundedSize(
				(int)(originalBaseLayoutSize[0] * ratios[1]), 
				(int)(originalBaseLayoutSize[1] * ratios[1]));
		cancelButton.setSize();
		
		//設定ShapeDrawable尺寸
		choiceLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		// The views are measured again after resizing so the offsets use the new sizes.
		baseLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		// The panel is centered horizontally on the choice row's width and vertically on the whole
		// base height; on a 1280x800 screen with a 600-wide row and a 300-high base, the offsets
		// are 340 and 250.
		int offsetX = (Config.ScreenWidth - choiceLayout.getMeasuredWidth()) / 2;
		int offsetY = (Config.ScreenHeight - baseLayout.getMeasuredHeight()) / 2;
		// The drawable covers only the choice row's area, so the gray panel sits behind the icons
		// and not behind the cancel button.
		shapeDrawable.setBounds(
				offsetX, 
				offsetY, 
				offsetX + choiceLayout.getMeasuredWidth(), 
				offsetY + choiceLayout.getMeasuredHeight()); 
		
		//修正自身位置
		setBackgroundColor(0xA0000000);
		// Moving the overlay to the front keeps it above sibling views after a resize.
		bringToFront();
	}
	
	/**
	 * 顯示物件
	 */
	public void show() {
		setVisibility(View.VISIBLE);
		// bringToFront is needed on show so the overlay covers views added after it.
		bringToFront();
	}
	
	/**
	 * 隱藏物件
	 */
	public void hide() {
		setVisibility(View.GONE);
		// release runs on every hide, so after the first hide the child views and fields are gone.
		release();
	}
	
	/**
	 * 回收資源
	 */
	public void release() {
		// Each TypeButton recycles its own bitmap before the list is dropped.
		for(int i = 0; i < buttonList.size(); i++)
			buttonList.get(i).release();
		buttonList.clear();
		buttonList = null;
		
		addPictureButton = null;
		addPictureScrollButton = null;
		addSlideShowButton = null;
		addRotationPictureButton = null;
		
		cancelButton.removeAllViews();
		cancelButton = null;
		
		choiceLayout.removeAllViews();
		choiceLayout = null;
		
		baseLayout.removeAllViews();
		baseLayout = null;
		
		shapeDrawable = null;
		
		_embeddedObject = null;
		
		removeAllViews();
		
		// Clearing the controller's field means the controller no longer refers to this released
		// view.
		Main.controller.goezbController.interactiveObjectTypeSelectionView = null;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// ViewGroup draws its children after onDraw, so the gray panel ends up behind the buttons.
		shapeDrawable.draw(canvas);
	}
	
	
	/**
	 * 選擇按鈕(包含圖示及文字)
	 */
	private class TypeButton extends LinearLayout {
		/** 按鈕(圖示) */
		private ImageView button = null;
		/** 按鈕說明文字 */
		private TextView buttonText = null;
		/** 按鈕圖片 */
		private Bitmap buttonImage = null;
		
		public TypeButton(Context context, Bitmap image, String str) {
			super(context);
			//設定為垂直
			setOrientation(VERTICAL);
			
			buttonImage = image;
			//設定按鈕(圖示)
			button = new ImageView(context);
			//設定圖示
			button.setImageBitmap(buttonImage);
			// FIT_XY stretches the bitmap to fill the square buttonSize by buttonSize area.
			button.setScaleType(ImageView.ScaleType.FIT_XY);
			//加入按鈕(圖示)
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					buttonSize,
					buttonSize);
			addView(button, params);
			//設定按鈕說明文字
			buttonText = new TextView(context);
			//設定文字大小
			buttonText.setTextSize(18);
			//設定文字內容
			buttonText.setText(str);
			//設定文字顏色
			buttonText.setTextColor(Color.BLACK);
			//設定文字位置
			buttonText.setGravity(Gravity.CENTER);
			//加入按鈕說明文字
			addView(buttonText, new LinearLayout.LayoutParams(
					buttonSize, 
					LinearLayout.LayoutParams.WRAP_CONTENT));
			
			// Registration happens here, so creating a TypeButton is enough to place it in the row
			// and to include it in setSize and release.
			choiceLayout.addView(this);
			buttonList.add(this);
		}
		/**
		 * 調整大小
		 * @param ratios 0為文字大小縮放比例, 1為按鈕大小縮放比例
		 */
		private void setSize(float[] ratios) {
			// The side is the unscaled size times the button ratio, for example 150 / 1.5 * 1.2 =
			// 120 px.
			button.setLayoutParams(new LinearLayout.LayoutParams(
					(int)(buttonSize / scaledRatio * ratios[1]), 
					(int)(buttonSize / scaledRatio * ratios[1])));
			buttonText.setLayoutParams(new LinearLayout.LayoutParams(
					(int)(buttonSize / scaledRatio * ratios[1]), 
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// The label scales from its base size of 18 by the text ratio.
			buttonText.setTextSize(18 * ratios[0]);
		}
		/**
		 * 回收資源
		 */
		private void release() {
			// The views are detached before the bitmap is recycled, since a recycled bitmap can no
			// longer be drawn.
			removeAllViews();
			
			buttonImage.recycle();
			buttonImage = null;
			button = null;
			buttonText = null;
		}
	}
}
