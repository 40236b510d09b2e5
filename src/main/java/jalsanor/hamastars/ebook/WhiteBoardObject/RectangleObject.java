package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;

/**
 * Base of the rectangle-shaped page objects (touch rectangles, limited ranges, affect objects,
 * dialog frames). Position and size come from the attribute dictionary as fractions of
 * InitialTargetSize and follow the parent size. A dictionary without bounds (a row of a
 * question-bank column) makes a rectangle as wide as its parent and as high as its content.
 *
 * The rectangle's border is drawn in the colour setColor chooses: BorderColor here; subclasses
 * choose by their state (hint, answer colour).
 */
public class RectangleObject extends RelativeLayout implements ScaleAbleObject {
	public RelativeLayout.LayoutParams layoutParams;
	/** The same geometry as layoutParams (read when Config.imageViewPlusScrollView). */
	public RelativeLayout.LayoutParams layoutParams2;
	public HashMap<String, Object> attributeDictionary;
	public int parentWidth, parentHeight;
	public double scaleX, scaleY, scaleW, scaleH;
	public Paint paint;
	public int color;
	public String Name;
	/** The animation set a tap plays: the TriggerID of the object's first Event, "" when none. */
	public String animationName;
	public boolean RandomQuestion;

	public RectangleObject(Context context) {
		super(context);
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		// The border is 3 units scaled by screen density.
		paint.setStrokeWidth(3 * CheckDeviceLayout.scaledRatioByDpi());
		// A ViewGroup skips onDraw unless this is cleared, and the border would then never be
		// drawn.
		setWillNotDraw(false);
	}

	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary) {
		this.attributeDictionary = attributeDictionary;
	}

	/**
	 * The parent size must be stored before parseXml, because place reads it.
	 */
	public void initial(int parentWidth, int parentHeight) {
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
		parseXml();
	}

	/**
	 * Places the rectangle at its bounds over InitialTargetSize times the parent size (e.g. X 256
	 * of 1024 on a 512 wide parent gives leftMargin 128), and reads Name, BorderColor (an ARGB
	 * int), RandomQuestion and the first Event's TriggerID.
	 */
	public void parseXml() {
		// Only Size.Width is checked, and the other bound keys and InitialTargetSize are then read
		// as present.
		if (hasBounds()) {
			scaleX = number("BoundaryPoint.Bounds.Location.X") / number("InitialTargetSize.Width");
			scaleY = number("BoundaryPoint.Bounds.Location.Y") / number("InitialTargetSize.Height");
			scaleW = number("BoundaryPoint.Bounds.Size.Width") / number("InitialTargetSize.Width");
			scaleH = number("BoundaryPoint.Bounds.Size.Height") / number("InitialTargetSize.Height");
			layoutParams = new RelativeLayout.LayoutParams(0, 0);
			place();
		} else {
			layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// Both fields name the same object, not a copy, so a change through either shows in both.
		layoutParams2 = layoutParams;
		setLayoutParams(layoutParams);
		if (attributeDictionary.containsKey("Name")) {
			Name = attributeDictionary.get("Name").toString();
		}
		if (attributeDictionary.containsKey("BorderColor")) {
			// This must be a decimal int, where a negative value stands for ARGB with a high
			// alpha. A hex string throws NumberFormatException.
			color = Integer.parseInt(attributeDictionary.get("BorderColor").toString());
		}
		if (attributeDictionary.containsKey("RandomQuestion")) {
			RandomQuestion = Boolean.parseBoolean(attributeDictionary.get("RandomQuestion").toString());
		}
		// The key read is TriggerID in the dictionary, and it is "" when that key is absent.
		animationName = attributeDictionary.containsKey("TriggerID") ? attributeDictionary.get("TriggerID").toString() : "";
	}

	private boolean hasBounds() {
		return attributeDictionary.containsKey("BoundaryPoint.Bounds.Size.Width");
	}

	private double number(String key) {
		return Double.parseDouble(attributeDictionary.get(key).toString());
	}

	private void place() {
		// Each fraction is truncated to whole pixels of the parent.
		layoutParams.leftMargin = (int) (scaleX * parentWidth);
		layoutParams.topMargin = (int) (scaleY * parentHeight);
		layoutParams.width = (int) (scaleW * parentWidth);
		layoutParams.height = (int) (scaleH * parentHeight);
	}

	/** The same fractions of the new parent size; a rectangle without bounds keeps filling the width. */
	@Override
	public void reScaling(int width, int height) {
		parentWidth = width;
		parentHeight = height;
		if (hasBounds()) {
			place();
			requestLayout();
		}
	}

	public void setColor() {
		paint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The colour is chosen again on every draw, so a subclass's setColor can change it with
		// its state.
		setColor();
		// Half the stroke width is inset, so the stroke is not clipped at the view's edges.
		float inset = paint.getStrokeWidth() / 2;
		canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
	}
}
