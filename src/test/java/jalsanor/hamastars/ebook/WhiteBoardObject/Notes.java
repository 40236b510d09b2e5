package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.WhiteBoardObject.Sticky.StickyObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.Sticky.StickyView;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * Shared by the notes tests: shows a page of the open sample book in the reader's main layout (as
 * Main shows it, at 1024 x 768 on the tests' screen), adds sticky notes as the toolbar's text and
 * sticky buttons do, and touches views with one or two fingers.
 */
public final class Notes {
	private Notes() {
	}

	/**
	 * Shows the page as the reader jumps to it, the reader's pages (Main's scroll view) in
	 * Main.mainLayout, the activity's content, with the strings and panel colour Main sets.
	 */
	public static ImageSection show(Activity activity, GeneralProcedureSlice page) {
		Config.setStrings(activity);
		GlobalSetting.toolBarPanelColorString = "#B2000000";
		// Main.ScrollView is built once, and Android throws if a view that already has a parent is
		// added again. A second show in the same test therefore keeps the layout it already has.
		if (Main.ScrollView.getParent() == null) {
			Main.mainLayout = new RelativeLayout(activity);
			activity.setContentView(Main.mainLayout);
			Main.mainLayout.addView(Main.ScrollView);
		}
		Main.controller.jumpPage(page.sliceIndex);
		// Runs the work the jump posted, so the section read next is the one the jump built.
		ShadowLooper.idleMainLooper();
		return section(page);
	}

	/** The page's surface as built now (the reader builds a page again when its notes change). */
	public static ImageSection section(GeneralProcedureSlice page) {
		return (ImageSection) page.motherboard.section;
	}

	/** A sticky of the kind (StickyView.TEXT or DRAW) centred on (x, y) of the page. */
	public static StickyObject addSticky(ImageSection section, String kind, int x, int y) {
		// This is a static field, so it stays set for every sticky made afterwards until it is set
		// again.
		StickyView.newViewType = kind;
		StickyObject sticky = new StickyObject(section.getContext());
		sticky.setImageSection(section);
		sticky.initial(section.getLayoutParams().width, section.getLayoutParams().height, x, y);
		section.addView(sticky);
		// The sticky goes into the view tree and into the list. The tests count notes through the
		// list, so both steps are needed.
		section.userCreateObjectList.add(sticky);
		ShadowLooper.idleMainLooper();
		return sticky;
	}

	/**
	 * A touch of one finger, or of two (x0, y0, x1, y1; the second finger is pointer 1), in the
	 * view's coordinates. The screen is laid out and drawn before a finger comes down.
	 */
	public static void touch(View view, int action, float... points) {
		if (action == MotionEvent.ACTION_DOWN) {
			// Only posts due within 100 ms of looper time run here, and only before a down.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		// An odd trailing value is dropped by the integer division. With no values at all, the
		// event carries no pointers.
		int count = points.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their indexes, so a POINTER_DOWN or POINTER_UP with index 1 always
			// means the second finger.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[2 * i];
			coords[i].y = points[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// The down time is "now" for every event, moves included. The arguments after the
		// coordinates are meta and button state 0, precision 1 x 1, then device, edge flags,
		// source and flags all 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool, so a handler must not keep it past dispatch.
		event.recycle();
		ShadowLooper.idleMainLooper();
	}

	/** A finger put down at the first point, moved through the others and lifted at the last. */
	public static void drag(View view, float... points) {
		// Needs at least one (x, y) pair. An empty or odd-length array throws
		// ArrayIndexOutOfBoundsException. One pair gives a tap: a down and an up at the same
		// point.
		for (int i = 0; i < points.length; i += 2) {
			touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
		}
		// The up repeats the last point, so the last point is both moved to and lifted at.
		touch(view, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
	}

	/** The views of the type in the tree, depth first. */
	public static <T extends View> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The view itself comes first, then each child's subtree in child order.
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The view's place in its parent, from its layout parameters. */
	public static Rect place(View view) {
		// Throws ClassCastException unless the parent gives RelativeLayout parameters. A
		// MATCH_PARENT or WRAP_CONTENT size is negative, so the right or bottom edge comes out
		// before the margin.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		return new Rect(params.leftMargin, params.topMargin, params.leftMargin + params.width, params.topMargin + params.height);
	}
}
