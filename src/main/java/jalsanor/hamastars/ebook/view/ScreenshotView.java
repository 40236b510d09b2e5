/*
 * Shows a screenshot image as this view's background, but only while the page it belongs to is on
 * screen. setImage stores the page number and image bytes and draws them if the page is current.
 * resumeImage redraws from the stored bytes later and also updates the controller's screenshot
 * state. checkPageValid compares shotPage with the current slice, or in the double-page modes with
 * the current sheet's left and right page indices.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

public class ScreenshotView extends RelativeLayout {
public byte[] currentImageByte;
/**
 * Page the stored image belongs to; -1 until setImage is called.
 */
public int shotPage = -1;
RelativeLayout.LayoutParams layoutParams;
final String DEV = "ScreenshotView";
Context context;

public ScreenshotView(Context c) {
	super(c);
	this.context = c;

}

public void setImage(int page, byte[] img) {
	DebugMessage.informationLog(DEV, "setImage", "setImage "+"shotPage="+page);
	shotPage = page;
	currentImageByte = img;
	// The page and bytes are stored even when the page is not showing, so resumeImage can draw
	// them later. In that case only a null image clears the background.
	if (checkPageValid() == false) {
		if (img == null) setBackgroundColor(Color.TRANSPARENT);
		return;
	}
	try {
	this.bringToFront();
	if (img == null) {
		DebugMessage.informationLog(DEV, "setImage", "img is null");
		setBackgroundColor(Color.TRANSPARENT);
	} else {
		DebugMessage.informationLog(DEV, "setImage", "img not null");

		Bitmap bm = BitmapFactory.decodeByteArray(img, 0, img.length);
		if (bm != null) {
			DebugMessage.informationLog(DEV, "setImage", "bm not null");
			// Oversized bitmaps are passed through BitmapOperation's scaling before being wrapped
			// as the background.
			bm = BitmapOperation.BitmapTooLargeScale(bm);
		}

		Drawable d = new BitmapDrawable(bm);

		this.setBackgroundDrawable(d);
	
		this.invalidate();
		this.requestLayout();
		// The parent is also invalidated and relaid out so the new background appears where the
		// view sits.
		if (this.getParent() != null) {
			((View) this.getParent()).invalidate();
			this.getParent().requestLayout();
		}

	}
	} catch (Exception e) {
		DebugMessage.errorLog(DEV, "setImage", "Exception = "+e.toString());
	}
}

/**
 * Needs layout params to already exist, meaning the view has been given them, for example by being
 * added to a parent.
 */
public void reScaling(int w, int h) {
	getLayoutParams().width = w;
	getLayoutParams().height = h;
	this.requestLayout();
}

public void resumeImage() {
	DebugMessage.functionLog(DEV, "resumeImage");
	try {
		if (checkPageValid() == false) {
			setBackgroundColor(Color.TRANSPARENT);
			return;
		}
		this.bringToFront();
		if (currentImageByte == null) {
			setBackgroundColor(Color.TRANSPARENT);
			return;
		} else {

			// Switches to the Receiver screenshot state unless this device is the sender in screen
			// sync, then lets the button controller react.
			if (GlobalSetting.screenSynState != GlobalSetting.ScreenSynState.screenSynStateSender)
				Main.controller.setScreenShotState(GlobalSetting.ScreenShotState.Receiver);

			Main.controller.buttonController.screenShotStateControl();

			Bitmap bm = BitmapFactory.decodeByteArray(currentImageByte, 0,
					currentImageByte.length);
			if (bm != null) bm = BitmapOperation.BitmapTooLargeScale(bm);
			Drawable d = new BitmapDrawable(bm);
			this.setBackgroundDrawable(d);
			this.invalidate();
		}
	} catch (Exception e) {
		DebugMessage.errorLog(DEV, "resumeImage", "Exception = " + e.toString());
	}
}

private boolean checkPageValid() {
	if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage
			|| Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam) {
		// In double-page modes, sheetToIndex is called with the current sheet before the left and
		// right page indices are compared. The image matches if it belongs to either visible page.
		Main.controller.sheetToIndex(Main.controller.CurrentSheet);
		DebugMessage.informationLog(DEV, "checkPageValid", "double page"+" SheetLeftPageIndex ="+Main.controller.SheetLeftPageIndex+"  SheetRightPageIndex="+Main.controller.SheetRightPageIndex);
		return (shotPage == Main.controller.SheetLeftPageIndex || shotPage == Main.controller.SheetRightPageIndex);
	}
	return (shotPage == Main.controller.CurrentSlice);
}

}
