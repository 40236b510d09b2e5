package jalsanor.hamastars.ebook.EPubReader.Controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.EPubReader.Content.EPubContentLoader;
import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.EPubReader.View.EPubNoteView;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Keeps the notes of the fixed-layout pages: pen strokes ("Type" Pen, "Points" x, y pairs), sticky
 * texts ("Type" StickyText at "X", "Y") and bookmarks, in the page's own coordinates (its viewport),
 * and makes them with the touches on a page's note view in the pen, eraser or sticky-text state.
 */
public class FixedLayoutNoteController
{
	/**
	 * Pen strokes are stored with this colour and width. They are not the colour or width of
	 * anything shown by this class.
	 */
	public static final String PEN_COLOR = "#FF0000";
	public static final int PEN_WIDTH = 3;
	/** Page index (as text) to the objects drawn on it. */
	public HashMap<String, List<HashMap<String, Object>>> noteDictionary;
	/** What a touch on a page does. */
	public EPubReader.TouchState touchState = EPubReader.TouchState.none;
	private Context context;
	/** The stroke being drawn, and its points. */
	private HashMap<String, Object> pen;
	private List<Integer> stroke;
	
	public FixedLayoutNoteController(Context context)
	{
		this.context = context;
		noteDictionary = new HashMap<String, List<HashMap<String, Object>>>();
	}
	
	/** The notes of another source; the pages show them as they load. */
	public void changeNoteSource(HashMap<String, List<HashMap<String, Object>>> noteDictionary)
	{
		this.noteDictionary = noteDictionary;
	}
	
	/** The live list of the page's objects; a page without one gets an empty list. */
	public List<HashMap<String, Object>> getPageObjects(int page)
	{
		if (!noteDictionary.containsKey(String.valueOf(page)))
		{
			// The new list is stored in noteDictionary, so objects added to the returned list are
			// kept with the notes.
			noteDictionary.put(String.valueOf(page), new ArrayList<HashMap<String, Object>>());
		}
		return noteDictionary.get(String.valueOf(page));
	}
	
	/** Page view pixels per page unit. */
	public static float scale(EPubContentLoader loader)
	{
		// Example: a view 1080 pixels wide showing a page 540 units wide gives 2. A touch at pixel
		// 300 is then unit 150.
		return EPubGlobalValue.webViewWidth / (float) loader.webViewContentWidth;
	}
	
	/** A touch on the note view of a fixed-layout page; false when the touch state leaves it to the book. */
	public boolean onTouch(EPubNoteView noteView, MotionEvent event)
	{
		// fullScreenType 0 is the reflowable layout, which has no page notes. Returning false
		// passes the touch on.
		if (touchState == EPubReader.TouchState.none || EPubGlobalValue.fullScreenType == 0)
		{
			return false;
		}
		EPubContentLoader loader = (EPubContentLoader) noteView.getParent();
		List<HashMap<String, Object>> objects = getPageObjects(loader.currentPage);
		// Points are kept in page units, so notes keep their place when the view's size changes.
		int x = (int) (event.getX() / scale(loader)), y = (int) (event.getY() / scale(loader));
		if (touchState == EPubReader.TouchState.draw)
		{
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
			{
				// Every stroke starts on ACTION_DOWN. Later move and up events add to the stroke
				// begun there.
				stroke = new ArrayList<Integer>();
				pen = newObject("Pen");
				pen.put("Color", PEN_COLOR);
				pen.put("Width", PEN_WIDTH);
				// The stroke joins the page's list at once, so it shows while it is still being
				// drawn.
				objects.add(pen);
			}
			stroke.add(x);
			stroke.add(y);
			// Points are copied into a new int[] on every event. erase only recognises strokes by
			// an int[] under "Points".
			int[] points = new int[stroke.size()];
			for (int i = 0; i < points.length; i++)
			{
				points[i] = stroke.get(i);
			}
			pen.put("Points", points);
		}
		else if (touchState == EPubReader.TouchState.erase)
		{
			// The radius is 15 times scaledRatioByDpi() view pixels, turned into page units.
			// Example: a ratio of 2 and a scale of 2 give 15 units.
			erase(noteView, objects, event, x, y, 15 * CheckDeviceLayout.scaledRatioByDpi() / scale(loader));
		}
		else if (event.getActionMasked() == MotionEvent.ACTION_UP)
		{
			askStickyText(noteView, objects, x, y);
		}
		noteView.refresh();
		return true;
	}
	
	private static HashMap<String, Object> newObject(String type)
	{
		HashMap<String, Object> object = new HashMap<String, Object>();
		object.put("Type", type);
		// The Identifier is the type, an underscore and System.nanoTime().
		object.put("Identifier", type + "_" + System.nanoTime());
		return object;
	}
	
	/** Takes away the strokes passing within radius of the touch, and the sticky texts under it. */
	private void erase(EPubNoteView noteView, List<HashMap<String, Object>> objects, MotionEvent event, int x, int y, float radius)
	{
		Rect rect = new Rect();
		for (int i = 0; i < noteView.getChildCount(); i++)
		{
			// Hit rectangles are in view pixels, so the raw event coordinates are tested here, not
			// x and y. Each child's tag is the object it shows, and that object is removed.
			noteView.getChildAt(i).getHitRect(rect);
			if (rect.contains((int) event.getX(), (int) event.getY()))
			{
				objects.remove(noteView.getChildAt(i).getTag());
			}
		}
		// The loop runs backwards, so a removal does not skip the next object.
		for (int i = objects.size() - 1; i >= 0; i--)
		{
			if (objects.get(i).get("Points") instanceof int[] && isNear((int[]) objects.get(i).get("Points"), x, y, radius))
			{
				objects.remove(i);
			}
		}
	}
	
	/** Whether the line through the points passes within radius of (x, y). */
	private static boolean isNear(int[] points, int x, int y, float radius)
	{
		for (int i = 0; i + 1 < points.length; i += 2)
		{
			int x1 = points[i], y1 = points[i + 1];
			// The last point is paired with itself, so a stroke of a single point is still tested
			// by its distance.
			int x2 = i + 3 < points.length ? points[i + 2] : x1, y2 = i + 3 < points.length ? points[i + 3] : y1;
			// The float factor keeps the squares out of int arithmetic, so large differences do
			// not overflow.
			float length = (float) (x2 - x1) * (x2 - x1) + (float) (y2 - y1) * (y2 - y1);
			// t is where the touch projects onto the segment, clamped to 0..1 and 0 for a
			// zero-length segment. Example: segment (0,0)-(10,0) and touch (5,3) give t 0.5 and a
			// distance of 3.
			float t = length == 0 ? 0 : Math.max(0, Math.min(1, ((x - x1) * (x2 - x1) + (y - y1) * (y2 - y1)) / length));
			if (Math.hypot(x1 + t * (x2 - x1) - x, y1 + t * (y2 - y1) - y) <= radius)
			{
				return true;
			}
		}
		return false;
	}
	
	/** Asks for the text of a sticky note put at (x, y). */
	private void askStickyText(final EPubNoteView noteView, final List<HashMap<String, Object>> objects, final int x, final int y)
	{
		final EditText editText = new EditText(context);
		new AlertDialog.Builder(context).setTitle(Utility.getString("textSticky", "文字")).setView(editText)
				.setNegativeButton(Utility.getString("cancelMsg", "取消"), null)
				.setPositiveButton(Utility.getString("okMsg", "確定"), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Empty text adds nothing.
						if (editText.getText().length() > 0)
						{
							HashMap<String, Object> sticky = newObject("StickyText");
							sticky.put("X", x);
							sticky.put("Y", y);
							sticky.put("Text", editText.getText().toString());
							objects.add(sticky);
							// The answer arrives after onTouch has already refreshed, so the view
							// is refreshed again.
							noteView.refresh();
						}
					}
				}).show();
	}
	
	public void release()
	{
		// After release there are no notes until changeNoteSource gives some.
		noteDictionary = null;
	}
}
