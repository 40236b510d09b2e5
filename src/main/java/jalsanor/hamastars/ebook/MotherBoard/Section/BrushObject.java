package jalsanor.hamastars.ebook.MotherBoard.Section;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.util.Arrays;
import java.util.HashMap;

import jalsanor.hamastars.ebook.Interface.LayerAbleChangedObject;
import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;
import jalsanor.hamastars.ebook.Interface.UserCreateObject;
import jalsanor.hamastars.ebook.Interface.WhiteboardObject;

/**
 * A pen stroke on a page (FormatterType Hamastar.AddIns.Whiteboard.BrushObjectFormatter): one the
 * user draws, or a brush or line object of the book. Its "Points" (int[] x0, y0, x1, y1, ...) are
 * page pixels at InitialTargetSize; "DrawType" (the palette's arbitrarily, line, rect or circle)
 * gives the shape through them: a free line, a straight line, or the rectangle or ellipse the
 * first and last point span. "BorderColor" (ARGB) and "BorderThickness" (pixels at
 * InitialTargetSize) give the pen; a book object without them is drawn black, 3 pixels wide. The
 * stroke covers its page and draws itself at the page's size.
 */
public class BrushObject extends View implements UserCreateObject, ScaleAbleObject, LayerAbleChangedObject, WhiteboardObject {

	private HashMap<String, Object> attributeDictionary;
	/**
	 * One paint serves every shape; the anti-alias flag smooths diagonal and curved strokes.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean shouldDelete;
	private int parentWidth, parentHeight;

	public BrushObject(Context context) {
		super(context);
		// Round caps and joins keep the corners of a free line smooth and let a single point show
		// as a dot.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	@Override
	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary) {
		this.attributeDictionary = attributeDictionary;
	}

	public void initial(int parentWidth, int parentHeight) {
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
		// BorderColor is the decimal string of a signed ARGB int, so parseInt takes negative
		// values; without the key, Color.BLACK goes through toString and parses the same way.
		paint.setColor(Integer.parseInt(attributeDictionary.getOrDefault("BorderColor", Color.BLACK).toString()));
		// The thickness is in pixels at InitialTargetSize; the canvas scale in onDraw widens or
		// narrows it with the page.
		paint.setStrokeWidth(Float.parseFloat(attributeDictionary.getOrDefault("BorderThickness", 3).toString()));
		// onDraw, addPoint, hitTest and getAttribute all read Points, so a stroke made without it
		// starts with no points.
		attributeDictionary.putIfAbsent("Points", new int[0]);
	}

	/** Takes the stroke on to (x, y); a shape other than a free line keeps only its first and last point. */
	public void addPoint(int x, int y) {
		int[] points = points();
		// A free line grows by one pair each time. Any other shape grows only until it has two
		// pairs; after that the last pair is overwritten. Example: a rect [10,20,30,40] given
		// (50,60) becomes [10,20,50,60].
		int length = points.length < 4 || type().equals("arbitrarily") ? points.length + 2 : points.length;
		points = Arrays.copyOf(points, length);
		points[length - 2] = x;
		points[length - 1] = y;
		// copyOf makes a new array, so it has to be stored again under Points.
		attributeDictionary.put("Points", points);
		invalidate();
	}

	private int[] points() {
		return (int[]) attributeDictionary.get("Points");
	}

	private String type() {
		return attributeDictionary.getOrDefault("DrawType", "arbitrarily").toString();
	}

	private float scaleX() {
		// Example: a stroke recorded at an InitialTargetSize 512 wide, on a page now 1024 wide,
		// scales by 2. The key must be present.
		return parentWidth / Float.parseFloat(attributeDictionary.get("InitialTargetSize.Width").toString());
	}

	private float scaleY() {
		return parentHeight / Float.parseFloat(attributeDictionary.get("InitialTargetSize.Height").toString());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] points = points();
		// A stroke with no points draws nothing.
		if (points.length < 2) {
			return;
		}
		// The scale is applied before drawing, so points in InitialTargetSize pixels land at the
		// page's current size. The stroke width scales with them, and differently on each axis
		// when the two scales differ.
		canvas.scale(scaleX(), scaleY());
		// Index of the last point's x; its y follows it.
		int last = points.length - 2;
		if (type().equals("rect")) {
			// min and max keep the rectangle proper whichever way it was dragged, for example from
			// the bottom right to the top left.
			canvas.drawRect(Math.min(points[0], points[last]), Math.min(points[1], points[last + 1]), Math.max(points[0], points[last]), Math.max(points[1], points[last + 1]), paint);
		} else if (type().equals("circle")) {
			canvas.drawOval(Math.min(points[0], points[last]), Math.min(points[1], points[last + 1]), Math.max(points[0], points[last]), Math.max(points[1], points[last + 1]), paint);
		} else {
			Path path = new Path();
			path.moveTo(points[0], points[1]);
			for (int i = 2; i < points.length; i += 2) {
				path.lineTo(points[i], points[i + 1]);
			}
			// A lone point makes a path of no length; a 0.1-pixel segment gives the round cap
			// something to paint, so a dot appears.
			if (points.length == 2) {
				path.lineTo(points[0], points[1] + 0.1f);
			}
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public void reScaling(int width, int height) {
		parentWidth = width;
		parentHeight = height;
		invalidate();
	}

	/** The stroke is marked (drawn faded) when the eraser's rectangle, in page pixels, reaches one of its points. */
	@Override
	public void hitTest(Rect rect) {
		// The mark is cleared before every test, so a stroke the eraser rectangle has moved off is
		// no longer marked.
		shouldDelete = false;
		int[] points = points();
		for (int i = 0; i < points.length; i += 2) {
			// The points are scaled to current page pixels, because the eraser rectangle is in
			// those pixels. One point inside the rectangle is enough to mark the stroke.
			shouldDelete |= rect.contains((int) (points[i] * scaleX()), (int) (points[i + 1] * scaleY()));
		}
		if (shouldDelete) {
			// A zero-length animation kept after its end holds the view at 70% opacity until
			// clearAnimation.
			AlphaAnimation faded = new AlphaAnimation(0.7f, 0.7f);
			faded.setDuration(0);
			faded.setFillAfter(true);
			startAnimation(faded);
		} else {
			clearAnimation();
		}
	}

	/** The attributes, with the bounds of the points as the stroke's bounds. */
	@Override
	public HashMap<String, Object> getAttribute() {
		int[] points = points();
		// The bounds come out in the same InitialTargetSize pixels as the points.
		int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
		for (int i = 0; i < points.length; i += 2) {
			left = Math.min(left, points[i]);
			right = Math.max(right, points[i]);
			top = Math.min(top, points[i + 1]);
			bottom = Math.max(bottom, points[i + 1]);
		}
		// The bounds are stored as strings, like the other bound keys; readers parse them through
		// toString.
		attributeDictionary.put("BoundaryPoint.Bounds.Location.X", String.valueOf(left));
		attributeDictionary.put("BoundaryPoint.Bounds.Location.Y", String.valueOf(top));
		attributeDictionary.put("BoundaryPoint.Bounds.Size.Width", String.valueOf(right - left));
		attributeDictionary.put("BoundaryPoint.Bounds.Size.Height", String.valueOf(bottom - top));
		return attributeDictionary;
	}

	@Override
	public boolean shouldDelete() {
		return shouldDelete;
	}

	@Override
	public void setShouldDelete(boolean shouldDelete) {
		this.shouldDelete = shouldDelete;
	}

	@Override
	public void cancleDelete() {
		shouldDelete = false;
		clearAnimation();
	}

	/** A stroke goes without asking. */
	@Override
	public boolean deleteAsk() {
		return false;
	}

	@Override
	public void erase() {
	}

	@Override
	public String getIdentifier() {
		return (String) attributeDictionary.get("Identifier");
	}

	@Override
	public String getXFileName() {
		return null;
	}

	@Override
	public void setXFileName(String xFileName) {
	}

	@Override
	public int getLayerIndex() {
		// LayerIndex may be an Integer (setLayerIndex) or a string from a saved dictionary;
		// toString handles both.
		return Integer.parseInt(attributeDictionary.getOrDefault("LayerIndex", 0).toString());
	}

	@Override
	public void setLayerIndex(int layerIndex) {
		attributeDictionary.put("LayerIndex", layerIndex);
	}
}
