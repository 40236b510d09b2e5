/*
 * Shows a draggable toolbar panel for confirming or cancelling the share of a captured part of the
 * screen. The panel holds a grip bar image followed by OK and Cancel buttons, on a rounded
 * background drawn in onDraw. build loads the grip bitmap, creates and wires the buttons, and
 * installs a touch listener that moves the panel by rewriting its RelativeLayout margins. setSize
 * then sizes the buttons, stretches the grip bar to the panel's height and fits the background.
 * The touch handler casts the panel's params to RelativeLayout.LayoutParams, so its parent must be
 * a RelativeLayout.
 */
package jalsanor.hamastars.ebook.SocialShare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BlackTextButton;

/**
 * 
 * confirm to share subscreenshot
 *
 */
public class SubScreenshotConfirmLayout extends LinearLayout {
	

	/** offset between touch point and layout position while dragging **/
	private int deltaXForDrag, deltaYForDrag;
	
	/** move bar,use to drag this layout**/
	private FrameLayout moveDottedBar = null;
	/**
	 * build replaces both values with the grip bitmap's size, and the height stays 0 until then.
	 */
	private int moveDottedBarWidth = 10, moveDottedBarHeight = 0;
	
	/** confirm to share screenshot button **/
	private BlackTextButton confirmButton = null;
	
	/** cancel button **/
	private BlackTextButton cancelButton = null;
	
	/** container height **/
	private int buttonContainerHeight = 37;
	
	/** button width and height**/
	private int buttonWidth = 60, buttonHeight = 27;
	
	/** total width of this layout **/
	private int totalWidth = buttonWidth*3 + moveDottedBarWidth;
	
	/** context of view **/
	private Context context = null;
	
	private ShapeDrawable shapeDrawable = null;
	private float shapeRadius = 6;
	
	public SubScreenshotConfirmLayout(Context context) {
		super(context);
		this.context = context;
		build();
		setSize();
	}
	
	
	/**
	 * build objects in layout
	 */
	public void build() {
		float scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
		setOrientation(HORIZONTAL);
		shapeRadius *= scaledRatio;
		float[] outerRadii = {shapeRadius,shapeRadius,shapeRadius,shapeRadius,shapeRadius,shapeRadius,shapeRadius,shapeRadius};
		shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
		shapeDrawable.getPaint().setColor(Color.parseColor(GlobalSetting.toolBarPanelColorString));
		
		
		/** move bar */
		moveDottedBar = new FrameLayout(context);
		// The bitmap path picks a folder by toolbar button version, e.g. version 2 gives
		// panelButton/type2/moveDottedBar.png with a "/" separator.
		Bitmap moveDottedBarBitmap = LoadAssetsImage.loadBitmap("panelButton"+File.separator+"type"+Integer.toString(GlobalSetting.toolBarButtonVersion)+File.separator+"moveDottedBar.png");
		moveDottedBarWidth = moveDottedBarBitmap.getWidth();
		moveDottedBarHeight = moveDottedBarBitmap.getHeight();
		moveDottedBar.setBackground(new BitmapDrawable(null, moveDottedBarBitmap));
		addView(moveDottedBar);
		
		
		/** confirm button **/
		confirmButton = new BlackTextButton(context, Utility.getString("okMsg", "確定"), GlobalSetting.toolBarButtonVersion);
		confirmButton.setButtonWidth(buttonWidth);
		confirmButton.setButtonHeight(buttonHeight);
		// totalWidth was fixed when the fields were set up, as 60 × 3 + 10 = 190. It keeps that
		// value after build changes moveDottedBarWidth.
		confirmButton.setParentSize(totalWidth, buttonContainerHeight);
		
		LinearLayout.LayoutParams confirmButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		confirmButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		confirmButtonLayoutParams.leftMargin = (int) (2*scaledRatio);
		confirmButtonLayoutParams.topMargin = (int) (5*scaledRatio);
		confirmButtonLayoutParams.bottomMargin = (int) (5*scaledRatio);
		addView(confirmButton, confirmButtonLayoutParams);
		
		
		/** cancel button **/
		cancelButton = new BlackTextButton(context, Utility.getString("cancelMsg", "取消"), GlobalSetting.toolBarButtonVersion);
		cancelButton.setButtonWidth(buttonWidth);
		cancelButton.setButtonHeight(buttonHeight);
		cancelButton.setParentSize(totalWidth, buttonContainerHeight);
		
		LinearLayout.LayoutParams cancelButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cancelButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		cancelButtonLayoutParams.rightMargin = (int) (5*scaledRatio);
		addView(cancelButton, cancelButtonLayoutParams);

		confirmButton.setOnClickListener(Main.controller.clickFunction.confirmShareSubScreenshotButtonListener);
		cancelButton.setOnClickListener(Main.controller.clickFunction.cancelShareSubScreenshotButtonListener);
		
		/** for draging **/
		setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View v, MotionEvent event) {
				// Drags the panel using raw screen coordinates, keeping the finger's offset from
				// its top-left corner fixed. Returning true claims every event, so MOVE and UP
				// keep arriving.
				RelativeLayout.LayoutParams layoutParams;
				
				int bottomMargin;
				
				final int x = (int) event.getRawX();
				final int y = (int) event.getRawY();
				
				if( event.getAction() == MotionEvent.ACTION_DOWN ) {
					layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

					// Both margins at zero are read as the undragged start. The params are
					// replaced by explicit margins that give a centred, bottom-anchored spot. For
					// example, a 1080×1920 screen, a 200×100 view and a bottom margin of 50 give
					// left 440 and top 1770.
					if( layoutParams.leftMargin == 0 && layoutParams.topMargin == 0 ) {
						bottomMargin = layoutParams.bottomMargin;
						
						layoutParams = new RelativeLayout.LayoutParams(v.getWidth(), v.getHeight());

						layoutParams.leftMargin = (Config.ScreenWidth - v.getWidth())/2;
						layoutParams.topMargin = Config.ScreenHeight - v.getHeight() - bottomMargin;
						v.setLayoutParams(layoutParams);
					}
					
					// This is the touch's offset from the panel's left edge. For example, a touch
					// at x 500 with left 440 stores 60, so a move to x 700 puts left at 640.
					deltaXForDrag = x - layoutParams.leftMargin;
					deltaYForDrag = y - layoutParams.topMargin;
				} else if ( event.getAction() == MotionEvent.ACTION_MOVE ) {
					layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
					
					layoutParams.leftMargin = x - deltaXForDrag;
					layoutParams.topMargin = y - deltaYForDrag;
					// Hugely negative right and bottom margins keep those sides from constraining
					// the panel, so it holds its size near the screen edge.
					layoutParams.rightMargin = -Integer.MAX_VALUE;
					layoutParams.bottomMargin = -Integer.MAX_VALUE;
					v.setLayoutParams(layoutParams);
				} else if ( event.getAction() == MotionEvent.ACTION_UP ) {
					
					layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
					
					/* keep leftMargin away from 0 */
					if(layoutParams.leftMargin == 0) {
						// A panel dropped at left 0 and top 0 would otherwise be taken for the
						// undragged state on the next DOWN and jump back to the centre.
						layoutParams.leftMargin = 1;
						v.setLayoutParams(layoutParams);
					}
				}
				
				return true;
			}
			
		});
	}
	
	/**
	 * adjust object's size
	 */
	public void setSize() {
		// Only index 1 is used, to scale the grip bar's left margin.
		float[] scaledRatio = CheckDeviceLayout.scaledRatioOfView(1, 1, -1, -1);
		
		confirmButton.setSize();
		
		cancelButton.setSize();
		
		measure(0, 0);
		// The grip width keeps the bitmap's aspect ratio at the panel's height, e.g. a 10×40
		// bitmap with a measured height of 80 gives 20. The float cast stops integer division from
		// dropping the fraction.
		LinearLayout.LayoutParams moveDottedBarLayoutParams = new LinearLayout.LayoutParams((int)((float)getMeasuredHeight()*moveDottedBarWidth/moveDottedBarHeight), getMeasuredHeight());
		moveDottedBarLayoutParams.leftMargin = (int) (5*scaledRatio[1]);
		moveDottedBar.setLayoutParams(moveDottedBarLayoutParams);
		
		// The panel is measured again because the grip bar's new width changes the panel width
		// that the background must cover.
		measure(0, 0);
		shapeDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
		// A background is set so that this ViewGroup runs onDraw, and transparency leaves only the
		// rounded shape visible.
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		shapeDrawable.draw(canvas);
	}
}
