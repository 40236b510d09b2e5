package jalsanor.hamastars.ebook.EPubReader.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;
import jalsanor.hamastars.ebook.EPubReader.Controller.FixedLayoutNoteController;
import jalsanor.hamastars.ebook.EPubReader.Controller.LoadedPageController;
import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;

/**
 * Transparent layer above a page of the book (a child of its EPubContentLoader): the bookmark mark,
 * and in fixed layout the strokes and sticky texts, drawn with FixedLayoutNoteController.
 */
public class EPubNoteView extends FrameLayout
{
	public boolean isBookmarked;
	/** Red ribbon at the top right corner of a bookmarked page. */
	private View bookmarkRibbon;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public EPubNoteView(Context context)
	{
		super(context);
		float ratio = CheckDeviceLayout.scaledRatioByDpi();
		bookmarkRibbon = new View(context);
		bookmarkRibbon.setBackgroundColor(Color.RED);
		bookmarkRibbon.setVisibility(GONE);
		// The ribbon is 16 by 40, scaled by screen density. It must stay child 0, because refresh
		// keeps only that child.
		addView(bookmarkRibbon, new LayoutParams((int) (16 * ratio), (int) (40 * ratio), Gravity.TOP | Gravity.RIGHT));
		// A FrameLayout skips onDraw unless this is cleared, and the strokes would not be drawn.
		setWillNotDraw(false);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}
	
	/** Covers the page view, scale times its size. */
	public void setSize(int scale)
	{
		// The layer grows with the page view. A scale of 2 on a 600 by 800 view gives 1200 by
		// 1600.
		setLayoutParams(new LayoutParams(EPubGlobalValue.webViewWidth * scale, EPubGlobalValue.webViewHeight * scale));
	}
	
	/**
	 * Bookmarks the place the page view shows under the title, or takes its bookmark away. A
	 * bookmark record keeps the middle of its column as a part of the page's columns ("Position"),
	 * so it keeps its place through a new layout.
	 */
	public void changeBookmarkState(boolean isBookmarked, String title)
	{
		// The parent must be an EPubContentLoader; the cast throws otherwise.
		EPubContentLoader loader = (EPubContentLoader) getParent();
		List<HashMap<String, Object>> records = pageRecords(loader.currentPage);
		// A bookmark already at this column is taken away first, so bookmarking twice keeps one
		// record.
		records.remove(bookmark(loader));
		if (isBookmarked)
		{
			HashMap<String, Object> bookmark = new HashMap<String, Object>();
			bookmark.put("Identifier", "bm_" + System.currentTimeMillis());
			bookmark.put("NoteText", "");
			bookmark.put("Type", "Bookmark");
			bookmark.put("Title", title);
			// The middle of the column: column 3 of 4 gives (3 - 0.5) / 4 = 0.625, which column()
			// maps back to 3.
			bookmark.put("Position", (loader.currentColumn - 0.5f) / LoadedPageController.pageCount(loader.currentPage));
			records.add(bookmark);
		}
		showBookmark(isBookmarked);
	}
	
	private void showBookmark(boolean isBookmarked)
	{
		this.isBookmarked = isBookmarked;
		bookmarkRibbon.setVisibility(isBookmarked ? VISIBLE : GONE);
	}
	
	/** The bookmark of the place the loader shows, or null. */
	private static HashMap<String, Object> bookmark(EPubContentLoader loader)
	{
		for (HashMap<String, Object> record : pageRecords(loader.currentPage))
		{
			// The constant comes first, so a record without a Type is skipped.
			if ("Bookmark".equals(record.get("Type")) && column(record, loader.currentPage) == loader.currentColumn)
			{
				return record;
			}
		}
		return null;
	}
	
	/** The part of its page's columns before a bookmark. */
	public static float position(HashMap<String, Object> bookmark)
	{
		return Float.parseFloat(bookmark.get("Position").toString());
	}
	
	/** The column (from 1) of the page that a bookmark marks. */
	private static int column(HashMap<String, Object> bookmark, int page)
	{
		int count = LoadedPageController.pageCount(page);
		// The result is clamped to the last column. With 2 columns, 0.625 gives (int) 1.25 + 1 =
		// 2.
		return Math.min(count, (int) (position(bookmark) * count) + 1);
	}
	
	/** The live records of a page of the book: its highlights or drawn objects, and its bookmarks. */
	public static List<HashMap<String, Object>> pageRecords(int page)
	{
		// Reflowable notes are keyed by the page's file path, fixed-layout ones by page index.
		return EPubGlobalValue.fullScreenType == 0 ? EPubReader.reFlowableNoteController.getDictionaryListOfFilePage(EPubContentLoader.getHrefPath(page))
				: EPubReader.fixedLayoutNoteController.getPageObjects(page);
	}
	
	/** Shows the notes of the place the page view shows: its bookmark and, in fixed layout, its sticky texts and strokes. */
	public void refresh()
	{
		EPubContentLoader loader = (EPubContentLoader) getParent();
		showBookmark(bookmark(loader) != null);
		// Child 0, the ribbon, stays. The sticky texts of the last refresh are dropped before the
		// current ones are added.
		removeViews(1, getChildCount() - 1);
		if (EPubGlobalValue.fullScreenType != 0)
		{
			// Note coordinates are stored unscaled and multiplied by the page's scale for the
			// screen.
			float scale = FixedLayoutNoteController.scale(loader);
			for (HashMap<String, Object> object : pageRecords(loader.currentPage))
			{
				if ("StickyText".equals(object.get("Type")))
				{
					TextView sticky = new TextView(getContext());
					sticky.setText(object.get("Text").toString());
					sticky.setTextColor(Color.BLACK);
					sticky.setBackgroundColor(Color.YELLOW);
					sticky.setTag(object);
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
					params.leftMargin = (int) (Float.parseFloat(object.get("X").toString()) * scale);
					params.topMargin = (int) (Float.parseFloat(object.get("Y").toString()) * scale);
					addView(sticky, params);
				}
			}
		}
		// Strokes are redrawn, and onDraw reads them from the records each time.
		invalidate();
	}
	
	/** The strokes of a fixed-layout page. */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (EPubGlobalValue.fullScreenType == 0)
		{
			return;
		}
		EPubContentLoader loader = (EPubContentLoader) getParent();
		float scale = FixedLayoutNoteController.scale(loader);
		for (HashMap<String, Object> object : pageRecords(loader.currentPage))
		{
			// Only records whose Points is an int array are strokes.
			if (object.get("Points") instanceof int[])
			{
				int[] points = (int[]) object.get("Points");
				Path path = new Path();
				// Points holds x,y pairs. The loop stops before an unpaired last value.
				path.moveTo(points[0] * scale, points[1] * scale);
				for (int i = 0; i + 1 < points.length; i += 2)
				{
					path.lineTo(points[i] * scale, points[i + 1] * scale);
				}
				// The color is text that Color.parseColor reads. The width scales with the page,
				// like the points.
				paint.setColor(Color.parseColor(object.get("Color").toString()));
				paint.setStrokeWidth(Float.parseFloat(object.get("Width").toString()) * scale);
				canvas.drawPath(path, paint);
			}
		}
	}
	
	/** In the pen, eraser or sticky-text state the touches on a fixed-layout page make its notes. */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return EPubReader.fixedLayoutNoteController.onTouch(this, event);
	}
}
