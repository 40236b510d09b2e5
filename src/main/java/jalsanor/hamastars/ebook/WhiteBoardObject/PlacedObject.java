package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.WhiteBoardObject.Introduction.IntroductionViewVer3;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * Common part of the objects placed at their bounds on a page or in an introduction window
 * (pictures, 360° pictures, links, HTML, additional files, introduction icons). The bounds are
 * kept as fractions of InitialTargetSize, so the object follows its parent's size; setOutXY moves
 * the origin (in an introduction window, to the window's background). An object in a window
 * sends its screen-sync messages through the window, one on a page as "page,Identifier,message".
 */
public class PlacedObject extends RelativeLayout implements ScaleAbleObject {
	public HashMap<String, Object> attributeDictionary;
	/**
	 * This one object is the view's layout params for its whole life, and reScaling changes it in
	 * place.
	 */
	public RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
	public String Identifier;
	public int page;
	public IntroductionViewVer3 introductionViewVer3;
	protected int parentWidth, parentHeight;
	/**
	 * These are in InitialTargetSize units and are added to the location before it becomes a
	 * fraction. They are 0 until setOutXY is called.
	 */
	protected double outX, outY;
	private double scaleX, scaleY, scaleW, scaleH;

	public PlacedObject(Context context) {
		super(context);
		setLayoutParams(layoutParams);
	}

	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary) {
		this.attributeDictionary = attributeDictionary;
		// Identifier is null when the dictionary has no such key.
		Identifier = text("Identifier");
	}

	public void setOutXY(double x, double y) {
		outX = x;
		outY = y;
	}

	/** Places the object at its bounds, moved by the origin of setOutXY, in a parent of this size. */
	protected void place(int parentWidth, int parentHeight) {
		// X 100 with outX 50 on a Width of 1000 gives scaleX 0.15, and a parent 800 wide then
		// gives leftMargin 120. A missing key makes parseDouble throw NullPointerException.
		place(number("BoundaryPoint.Bounds.Location.X") + outX, number("BoundaryPoint.Bounds.Location.Y") + outY, number("BoundaryPoint.Bounds.Size.Width"),
				number("BoundaryPoint.Bounds.Size.Height"), number("InitialTargetSize.Width"), number("InitialTargetSize.Height"));
		reScaling(parentWidth, parentHeight);
	}

	/** Keeps x, y, width and height as fractions of a targetWidth x targetHeight parent. */
	protected void place(double x, double y, double width, double height, double targetWidth, double targetHeight) {
		scaleX = x / targetWidth;
		scaleY = y / targetHeight;
		scaleW = width / targetWidth;
		scaleH = height / targetHeight;
	}

	@Override
	public void reScaling(int width, int height) {
		parentWidth = width;
		parentHeight = height;
		// Parent sizes are kept, then each fraction is truncated to whole pixels.
		layoutParams.leftMargin = (int) (width * scaleX);
		layoutParams.topMargin = (int) (height * scaleY);
		layoutParams.width = (int) (width * scaleW);
		layoutParams.height = (int) (height * scaleH);
		requestLayout();
	}

	protected String text(String key) {
		Object value = attributeDictionary.get(key);
		return value == null ? null : value.toString();
	}

	private double number(String key) {
		return Double.parseDouble(text(key));
	}

	/** An image view filling the object; it shows the book's picture XFileName when there is one. */
	protected ImageView addPicture() {
		ImageView picture = new ImageView(getContext());
		picture.setScaleType(ImageView.ScaleType.FIT_XY);
		// Without an XFileName, or without a loadable image, the view stays empty.
		Bitmap bitmap = text("XFileName") == null ? null : Main.loader.LoadImage(text("XFileName"));
		if (bitmap != null) {
			picture.setImageBitmap(bitmap);
		}
		addView(picture, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return picture;
	}

	public String getIdentifier() {
		return Identifier;
	}

	/** Sent only while screen sync is on and this screen sends or may be observed. */
	public void sendBookSyncMessage(String message) {
		if (Config.screenSynchronousEnable && (GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender
				|| GlobalSetting.screenSynObserveState == GlobalSetting.ScreenSynObserveState.screenSyncStateObservable)) {
			if (introductionViewVer3 != null) {
				// Inside a window the message carries no page; it is "Identifier:message".
				introductionViewVer3.sendBookSyncMessage(Identifier + ":" + message);
			} else {
				// The page number and Identifier come first, as "page,Identifier,message".
				Main.controller.sendBookSyncMessage(page + "," + Identifier + "," + message);
			}
		}
	}
}
