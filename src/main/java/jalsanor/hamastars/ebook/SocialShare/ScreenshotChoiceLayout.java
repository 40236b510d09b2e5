/*
 * Draws a small horizontal panel with two toolbar-style buttons, one for sharing the full page and
 * one for sharing a captured part. The panel sits on a rounded-corner background painted in
 * onDraw. The constructor runs build to create the drawable and buttons and wire them to
 * controller listeners. It then runs setSize to size the buttons and fit the background to the
 * measured panel. Other code can switch the sub-screen button on or off.
 */
package jalsanor.hamastars.ebook.SocialShare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.widget.LinearLayout;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BlackTextButton;

/**
 * 
 * select share screenshot type
 *
 */
public class ScreenshotChoiceLayout extends LinearLayout {

	private BlackTextButton shareFullScreenButton = null;
	private BlackTextButton shareSubScreenButton = null;
	private Context context = null;
	
	private ShapeDrawable shapeDrawable = null;
	private float shapeRadius = 6;
	
	public ScreenshotChoiceLayout(Context context) {
		super(context);
		this.context = context;
		build();
		setSize();
	}
	
	public void build() {
		float scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
		setOrientation(LinearLayout.HORIZONTAL);
		// The corner radius scales with density, e.g. 6 × 2.0 = 12 px. All eight values give equal
		// x and y radii at every corner, and the null inner arrays make the shape solid.
		shapeRadius *= scaledRatio;
		float[] outerRadii = {shapeRadius,shapeRadius,shapeRadius,shapeRadius,shapeRadius,shapeRadius,shapeRadius,shapeRadius};
		shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
		shapeDrawable.getPaint().setColor(Color.parseColor(GlobalSetting.toolBarPanelColorString));

		shareFullScreenButton = new BlackTextButton(context, Utility.getString("shareFullScreenString", "整頁分享"), GlobalSetting.toolBarButtonVersion);
		shareFullScreenButton.setButtonWidth(90);
		shareFullScreenButton.setButtonHeight(27);
		shareFullScreenButton.setParentSize(180, 37);
		
		LinearLayout.LayoutParams shareFullScreenButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// This left margin and the second button's right margin pad the panel's outer ends. The
		// top and bottom margins here set the panel's height around the buttons.
		shareFullScreenButtonLayoutParams.leftMargin = (int) (5*scaledRatio);
		shareFullScreenButtonLayoutParams.topMargin = (int) (5*scaledRatio);
		shareFullScreenButtonLayoutParams.bottomMargin = (int) (5*scaledRatio);
		addView(shareFullScreenButton, shareFullScreenButtonLayoutParams);
		
		
		shareSubScreenButton = new BlackTextButton(context, Utility.getString("shareSubScreenString", "擷取分享"), GlobalSetting.toolBarButtonVersion);
		shareSubScreenButton.setButtonWidth(90);
		shareSubScreenButton.setButtonHeight(27);
		shareSubScreenButton.setParentSize(180, 37);
		
		LinearLayout.LayoutParams shareSubScreenButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		shareSubScreenButtonLayoutParams.rightMargin = (int) (5*scaledRatio);
		shareSubScreenButtonLayoutParams.topMargin = (int) (5*scaledRatio);
		addView(shareSubScreenButton, shareSubScreenButtonLayoutParams);

		shareFullScreenButton.setOnClickListener(Main.controller.clickFunction.shareFullScreenButtonListener);
		shareSubScreenButton.setOnClickListener(Main.controller.clickFunction.shareSubScreenButtonListener);
	}
	
	public void setSize() {
		shareFullScreenButton.setSize();
		shareSubScreenButton.setSize();
		// measure(0, 0) passes UNSPECIFIED specs, so the panel reports its natural size. That size
		// then bounds the rounded background.
		measure(0, 0);
		shapeDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
		// Giving the group a background lets its own onDraw run, since a ViewGroup otherwise skips
		// drawing itself. Transparent keeps only the rounded shape visible.
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		// Paints the rounded panel beneath the children, using the bounds set in setSize.
		shapeDrawable.draw(canvas);
	}
	
	/**
	 * turn on sub-screen button
	 */
	public void turnOnshareSubScreenButton() {
		shareSubScreenButton.setOn();
	}
	
	/**
	 * turn off sub-screen button
	 */
	public void turnOffshareSubScreenButton() {
		shareSubScreenButton.setOff();
	}
}
