package jalsanor.hamastars.ebook.WhiteBoardObject.Sticky;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * The content of a sticky note: text ("stickyText") or a drawing ("stickyDraw").
 *
 * A sticky is yellow paper. Its top band (an eighth of its height, where StickyObject puts its
 * minimise and close buttons) takes no touches, so a finger there moves the sticky; the rest is
 * the text to type, or the paper to draw on with the finger.
 *
 * Its dictionary says its kind: a text sticky has Contents (kept up to date as it is typed; saved
 * line breaks are Config.CHANGE_LINE_TXT), a drawing has StickyDraw.IntegerPathList (each stroke
 * an int[] of x, y pairs, in pixels of the sticky at the size its dictionary gives, and written
 * back at the sticky's size after each stroke and each change of size). A new sticky (neither)
 * takes the kind in newViewType, which the toolbar's text and sticky buttons set.
 */
public class StickyView extends RelativeLayout {
	public static final String TEXT = "stickyText";
	public static final String DRAW = "stickyDraw";
	/** The kind of the next new sticky. */
	public static String newViewType = TEXT;
	private static final String PATHS = "StickyDraw.IntegerPathList";

	private HashMap<String, Object> attributeDictionary;
	private ImageSection imageSection;
	private String viewType;
	private int width, height;
	private EditText editText;
	private DrawingView drawingView;
	/** The strokes, x and y as fractions of the sticky's width and height. */
	private final List<float[]> strokes = new ArrayList<float[]>();

	public StickyView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		setBackgroundColor(Color.rgb(255, 240, 140));
	}

	public void setImageSection(ImageSection imageSection) {
		this.imageSection = imageSection;
	}

	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary) {
		this.attributeDictionary = attributeDictionary;
	}

	/** Makes the text or drawing of the sticky, whose dictionary gives its content at width x height. */
	@SuppressWarnings("unchecked")
	public void initial(int width, int height) {
		this.width = width;
		this.height = height;
		// Contents is checked first, so a dictionary holding both keys makes a text sticky.
		if (attributeDictionary.containsKey("Contents")) {
			viewType = TEXT;
		} else if (attributeDictionary.containsKey(PATHS)) {
			viewType = DRAW;
			// Saved points are divided by the size they were saved at: x 100 on a saved width of
			// 200 gives 0.5.
			double savedWidth = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Width").toString());
			double savedHeight = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Height").toString());
			for (int[] path : (List<int[]>) attributeDictionary.get(PATHS)) {
				// A path of odd length keeps its last element as 0.
				float[] stroke = new float[path.length];
				for (int i = 0; i + 1 < path.length; i += 2) {
					stroke[i] = (float) (path[i] / savedWidth);
					stroke[i + 1] = (float) (path[i + 1] / savedHeight);
				}
				strokes.add(stroke);
			}
		} else {
			viewType = newViewType;
		}
		if (viewType.equals(TEXT)) {
			editText = new EditText(getContext());
			editText.setBackgroundColor(Color.TRANSPARENT);
			editText.setGravity(Gravity.TOP | Gravity.LEFT);
			editText.setTextColor(Color.BLACK);
			editText.setText(attributeDictionary.containsKey("Contents") ? attributeDictionary.get("Contents").toString().replace(Config.CHANGE_LINE_TXT, "\n") : "");
			// A new text sticky gets Contents "" at once, stored with real line breaks.
			attributeDictionary.put("Contents", editText.getText().toString());
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence text, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence text, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable text) {
					attributeDictionary.put("Contents", text.toString());
				}
			});
			addView(editText);
		} else {
			drawingView = new DrawingView(getContext());
			addView(drawingView);
		}
		reScaling(width, height, true);
	}

	/** The sticky is now width x height: the content fills it below the top band, the text at a size in proportion. */
	public void reScaling(int width, int height, boolean initial) {
		this.width = width;
		this.height = height;
		setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		// At height 400 the band is 50, so the content is 350 high with topMargin 50.
		RelativeLayout.LayoutParams content = new RelativeLayout.LayoutParams(width, height - band());
		content.topMargin = band();
		if (editText != null) {
			editText.setLayoutParams(content);
			// The text is a twelfth of the sticky's height in pixels, so 400 gives about 33.
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 12f);
		} else if (drawingView != null) {
			drawingView.setLayoutParams(content);
			// Saved pixels are rewritten on every change of size, so they always match the current
			// size.
			writePaths();
		}
	}

	private int band() {
		// This is integer division: a height of 399 gives 49.
		return height / 8;
	}

	/** The strokes go into the dictionary in pixels of the sticky at its present size. */
	private void writePaths() {
		List<int[]> paths = new ArrayList<int[]>();
		for (float[] stroke : strokes) {
			int[] path = new int[stroke.length];
			for (int i = 0; i + 1 < stroke.length; i += 2) {
				// A fraction of 0.5 on a width of 300 is written as 150.
				path[i] = Math.round(stroke[i] * width);
				path[i + 1] = Math.round(stroke[i + 1] * height);
			}
			paths.add(path);
		}
		attributeDictionary.put(PATHS, paths);
	}

	/** A sticky with text or strokes asks before it is deleted. */
	public boolean getNeedAsk() {
		// A text sticky asks only when it has characters, and a drawing only when it has strokes.
		return editText != null ? editText.length() > 0 : !strokes.isEmpty();
	}

	public void release() {
		removeAllViews();
		editText = null;
		drawingView = null;
	}

	public String getViewType() {
		return viewType;
	}

	/** The paper of a drawing sticky: a finger draws a stroke; each stroke is sent as the page's notes changing. */
	private class DrawingView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final List<Float> stroke = new ArrayList<Float>();

		DrawingView(Context context) {
			super(context);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(3 * CheckDeviceLayout.scaledRatioByDpi());
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Each event adds one point, including down and up; historical points are not read.
			// The y value is shifted by the band because this view starts below it, so points are
			// fractions of the whole sticky.
			stroke.add(event.getX() / width);
			stroke.add((event.getY() + band()) / height);
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				// The stroke is stored before being cleared and before writePaths, so the
				// dictionary that is sent already holds it.
				strokes.add(current());
				stroke.clear();
				writePaths();
				// The sticky's parent must be a StickyObject, otherwise this cast throws
				// ClassCastException.
				StickyObject sticky = (StickyObject) StickyView.this.getParent();
				if (GlobalSetting.isDualSyncEnabled) {
					Main.controller.dualSyncController.sendCurrentActionWithDictionary(GlobalSetting.SyncAction.stickyDraw, sticky.getAttribute());
				} else if (imageSection != null) {
					imageSection.sendSinglePageNote();
				}
			}
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Points are fractions of the whole sticky, so drawing is moved up by the band to line
			// up with this view.
			canvas.translate(0, -band());
			for (float[] points : strokes) {
				canvas.drawPath(path(points), paint);
			}
			// The stroke in progress is drawn too, and an empty one draws nothing.
			canvas.drawPath(path(current()), paint);
		}

		/** The stroke the finger is drawing. */
		private float[] current() {
			float[] points = new float[stroke.size()];
			for (int i = 0; i < points.length; i++) {
				points[i] = stroke.get(i);
			}
			return points;
		}

		private Path path(float[] points) {
			Path path = new Path();
			for (int i = 0; i + 1 < points.length; i += 2) {
				// The first point starts the path, and each later point joins it with a straight
				// line.
				if (i == 0) {
					path.moveTo(points[i] * width, points[i + 1] * height);
				} else {
					path.lineTo(points[i] * width, points[i + 1] * height);
				}
			}
			return path;
		}
	}
}
