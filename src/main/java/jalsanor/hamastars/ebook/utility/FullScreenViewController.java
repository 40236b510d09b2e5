/*
 * Moves one view between its normal parent and the app-wide full-screen container, scaling it to
 * fit the screen while keeping its aspect ratio. A caller passes the view's
 * RelativeLayout.LayoutParams, registers the view with one of the setThisLayout overloads, and may
 * set its parent. doubleTapEvent then toggles between fullScreenLevelOne and origin, using the
 * shared GlobalSetting.pictureFullscreenMode flag. The same params object is changed in place for
 * both states, and originParams keeps the earlier size and margins so origin can restore them.
 */
package jalsanor.hamastars.ebook.utility;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;

public class FullScreenViewController {
	final String DEV = "FullScreenViewController";		// 顯示於Debug訊息上，為開發者標籤
	/**
	 * Shared with the caller and edited in place; this same object is passed to addView in both
	 * directions.
	 */
	public RelativeLayout.LayoutParams layoutParams;
	/**
	 * Snapshot taken on each fullScreenLevelOne call; it stays null until then, so origin must not
	 * run first.
	 */
	public RelativeLayout.LayoutParams originParams;
	RelativeLayout parentLayout;
	RelativeLayout thisLayout;
	LinearLayout thisLinearLayout;
	/**
	 * Chooses which view field the moves use; the LinearLayout overload of setThisLayout switches
	 * it.
	 */
	String layoutType;	// 目前此控制器控制的為RelativeLayout或LinearLayout類型
	public FullScreenViewController(RelativeLayout.LayoutParams controlledLayoutParams){
		this.layoutParams = controlledLayoutParams;
		this.parentLayout = null;
		// Resets the global mode so that the first double tap enlarges the view.
		GlobalSetting.pictureFullscreenMode = GlobalSetting.VideoFullScreenMode.origin;
		this.layoutType = "RelativeLayout";
	}
	
	public void setParentLayout(RelativeLayout parentLayout){
		this.parentLayout = parentLayout;
	}
	
	public void setThisLayout(RelativeLayout controllerLayout){
		this.thisLayout = controllerLayout;
	}
	
	public void setThisLayout(LinearLayout controllerLayout){
		this.thisLinearLayout = controllerLayout;
		this.layoutType = "LinearLayout";
		
	}
	public void fullScreenLevelOne(){
		DebugMessage.functionLog(DEV, "fullScreenLevelOne");
		Main.controller.fullScreenView.setVisibility(View.VISIBLE);
		Main.controller.fullScreenView.setBackgroundColor(Color.TRANSPARENT);
		int width = Config.ScreenWidth;
		int height;
		// On tablets the system bar height is taken out of the usable height.
		if(Config.platForm == GlobalSetting.PlatForm.Tablet){
			height = Config.ScreenHeight - Config.systemBarHeight;
		}else{
			height = Config.ScreenHeight;
		}
		originParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		originParams.width = layoutParams.width;
		originParams.height = layoutParams.height;
		originParams.leftMargin = layoutParams.leftMargin;
		originParams.topMargin = layoutParams.topMargin;
		float ratio1 = (float) width / (float) layoutParams.width;
		float ratio2 = (float) height / (float) layoutParams.height;
		// Taking the smaller ratio makes the view fit in both directions. Example on a phone with
		// a 1280x800 screen and a 320x400 view: the ratios are 4.0 and 2.0, so the view becomes
		// 640x800 with top margin 0 and left margin 320.
		float ratio = Math.min(ratio1, ratio2);
		width = (int) (originParams.width * ratio);
		int scaledHeight = (int) (originParams.height * ratio);
		layoutParams.width = width;
		layoutParams.height = scaledHeight;
		layoutParams.topMargin = (height - layoutParams.height) / 2;
		layoutParams.leftMargin = (Config.ScreenWidth - layoutParams.width) / 2;
		if(layoutType.equals("RelativeLayout")){
			// If no parent was set, it is read from the view and kept for origin.
			if(parentLayout == null)
				parentLayout = (RelativeLayout) thisLayout.getParent();
			parentLayout.removeView(thisLayout);
			Main.controller.fullScreenView.addView(thisLayout,layoutParams);
			thisLayout.invalidate();
		}else{
			if(parentLayout == null)
				parentLayout = (RelativeLayout) thisLinearLayout.getParent();
			if(parentLayout != null)
				parentLayout.removeView(thisLinearLayout);
			Main.controller.fullScreenView.addView(thisLinearLayout,layoutParams);
			thisLinearLayout.invalidate();
		}
		GlobalSetting.pictureFullscreenMode = GlobalSetting.VideoFullScreenMode.fullScreenLevelOne;
	}
	public void origin(){
		Main.controller.motherBoardContainer.setVisibility(View.VISIBLE);
		Main.controller.fullScreenView.setVisibility(View.GONE);
		layoutParams.width = originParams.width;
		layoutParams.height = originParams.height;
		layoutParams.leftMargin = originParams.leftMargin;
		layoutParams.topMargin = originParams.topMargin;
		if(layoutType.equals("RelativeLayout")){
			Main.controller.fullScreenView.removeView(thisLayout);
			// Android's addView throws if the view still has a parent, so it is detached first.
			if(thisLayout.getParent() != null)
				((ViewGroup) thisLayout.getParent()).removeView(thisLayout);
			parentLayout.addView(thisLayout,layoutParams);
			parentLayout.invalidate();
		}else{
			// In the LinearLayout branch the view is removed from fullScreenView and
			// added back to parentLayout.
			Main.controller.fullScreenView.removeView(thisLinearLayout);
			parentLayout.addView(thisLinearLayout,layoutParams);
			parentLayout.invalidate();
		}
		GlobalSetting.pictureFullscreenMode = GlobalSetting.VideoFullScreenMode.origin;
	}
	public void doubleTapEvent(){
		DebugMessage.functionLog(DEV, "doubleTapEvent");
		// In any other mode a double tap does nothing.
		if(GlobalSetting.pictureFullscreenMode == GlobalSetting.VideoFullScreenMode.origin){
			Main.controller.videoFullscreenMode =true;
			fullScreenLevelOne();			
		}else if(GlobalSetting.pictureFullscreenMode == GlobalSetting.VideoFullScreenMode.fullScreenLevelOne){
			Main.controller.videoFullscreenMode =false;
			origin();
		}
	}
}
