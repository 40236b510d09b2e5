package jalsanor.hamastars.ebook.EventFunction;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import jalsanor.hamastars.ebook.InteractionObject.AnimationGroupPlayerObject;
import jalsanor.hamastars.ebook.InteractionObject.InteractiveTouchRectangleObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.MotherBoard;
import jalsanor.hamastars.ebook.MotherBoard.MouseDragDropProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoardContainer.MotherBoardContainer;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Touch listener of the pages: the page container's for the pages' own touches (InitialLayoutView),
 * and a drag-and-drop page's (MotherBoard, with setPage). A sideways swipe turns the page (to the
 * left: the next one) when the book is at its normal size; two fingers zoom the book between its
 * normal size and MAX_SCALE times it, about the point between them (Config.twoDScrollViewEnable),
 * and a zoomed book pans in its scroll view (TwoDScrollView); a tap plays an animation group player
 * (MotherBoard.getAnimationGroupPlayerObject). On a drag-and-drop page a finger put
 * down on an object draws a line from it, and lifted on another object connects the two, which the
 * page checks.
 */
public class GestureEventFunction implements View.OnTouchListener {
	/**
	 * The upper bound of the zoom; the lower bound 1 is the book's normal size.
	 */
	private static final double MAX_SCALE = 3;

	private int motherBoardWidth;
	private int motherBoardHeight;
	/** The drag-and-drop page, -1 for the page container. */
	private int page = -1;
	private float downX, downY;
	/** Set once a second finger comes down, until the last finger is lifted: no swipe then. */
	private boolean zoomed;
	private float startDistance;
	private double startScale;
	private InteractiveTouchRectangleObject dragFrom;

	public void setMotherBoardBound(int width, int height) {
		motherBoardWidth = width;
		motherBoardHeight = height;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		MotherBoardContainer container = Main.controller.motherBoardContainer;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// These are in view coordinates; swipe and tap measure the lift against them.
			downX = event.getX();
			downY = event.getY();
			// Reset for each gesture, so a finished zoom does not block the next swipe.
			zoomed = false;
			if (page >= 0) {
				MouseDragDropProcedureSlice slice = (MouseDragDropProcedureSlice) Main.controller.getIndexProcedureSlice(page);
				Object object = slice.getTouchRectangleObject(downX, downY, "From");
				if (object instanceof InteractiveTouchRectangleObject) {
					dragFrom = (InteractiveTouchRectangleObject) object;
					slice.starDrag(dragFrom);
					// Scrolling is turned off during a drag so the scroll view does not pan under
					// the line.
					Main.ScrollView.setScrollEnable(false);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger cancels a line drag without connecting anything.
			endDrag(v, null);
			zoomed = true;
			if (event.getPointerCount() == 2 && Config.twoDScrollViewEnable) {
				startDistance = distance(event);
				startScale = container.getScaleRatio();
				PointF middle = middle(v, event);
				// The middle in unscaled book coordinates is the visible point plus the scroll,
				// divided by the scale. For example, middle x 200, scroll x 400 and scale 2 give
				// 300.
				container.setStarMidPoint(new PointF((float) ((middle.x + Main.ScrollView.getScrollX()) / startScale),
						(float) ((middle.y + Main.ScrollView.getScrollY()) / startScale)));
				container.reSizeStart();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// startDistance is above 0 only from a two-finger start until the next finger lifts,
			// so the last finger left then neither zooms nor draws.
			if (startDistance > 0 && event.getPointerCount() >= 2) {
				// Scale is relative to the start and clamped to [1, MAX_SCALE]. For example, a
				// start scale of 1.5 with fingers going from 200 px to 300 px apart gives 2.25.
				double scale = Math.max(1, Math.min(MAX_SCALE, startScale * distance(event) / startDistance));
				PointF middle = middle(v, event);
				container.reSizeBook(scale, (int) middle.x, (int) middle.y);
			} else if (dragFrom != null) {
				Point from = dragFrom.getCenter();
				// the line stays on the page
				((MotherBoard) v).setLinePath(from.x, from.y, Math.max(0, Math.min(motherBoardWidth, event.getX())),
						Math.max(0, Math.min(motherBoardHeight, event.getY())));
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Any finger lift ends the zoom, even with more fingers still down.
			if (startDistance > 0) {
				startDistance = 0;
				container.reSizeEnd();
				// A zoom that ends at the lower clamp of 1 restores the book.
				if (container.getScaleRatio() == 1) {
					container.reStore();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragFrom != null) {
				endDrag(v, event);
			} else if (!zoomed) {
				// A swipe needs at least 100 scaled units sideways and a tap at most the touch
				// slop, so one lift does one of them or neither.
				swipe(event.getX() - downX, event.getY() - downY);
				tap(v, event);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag ends with no connection.
			endDrag(v, null);
			break;
		}
		// Every event is consumed, so later MOVE and UP events keep coming to this listener.
		return true;
	}

	/** A drag that ends: the line goes, and when the finger is lifted on another object the page checks the connection. */
	private void endDrag(View v, MotionEvent event) {
		if (dragFrom == null) {
			return;
		}
		// Cleared first, so a later call such as CANCEL after a second finger does nothing.
		dragFrom = null;
		Main.ScrollView.setScrollEnable(true);
		((MotherBoard) v).clearLinePath();
		if (event != null) {
			MouseDragDropProcedureSlice slice = (MouseDragDropProcedureSlice) Main.controller.getIndexProcedureSlice(page);
			// The lift must land on a "To" object; anywhere else the drag ends with no connection.
			Object object = slice.getTouchRectangleObject(event.getX(), event.getY(), "To");
			if (object instanceof InteractiveTouchRectangleObject) {
				slice.endDrag((InteractiveTouchRectangleObject) object);
				slice.verifyOperation();
			}
		}
	}

	private void swipe(float dx, float dy) {
		// A page turns only when the setting is on, the book is at scale 1, and the movement is
		// mostly sideways.
		if (!GlobalSetting.isGestureTurnPageEnabled || Main.controller.motherBoardContainer.getScaleRatio() != 1
				|| Math.abs(dx) < 100 * CheckDeviceLayout.scaledRatioByDpi() || Math.abs(dx) < Math.abs(dy)) {
			return;
		}
		// A finger moved to the left shows the next page.
		if (dx < 0) {
			Main.controller.nextPage();
		} else {
			Main.controller.prevPage();
		}
	}

	/**
	 * A finger lifted where it came down taps the page it touched (the current one): an animation
	 * group player there plays the page's animation sets.
	 */
	private void tap(View v, MotionEvent event) {
		// A lift beyond the touch slop is not a tap.
		if (Utility.getDistance(downX, downY, event.getX(), event.getY()) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
			return;
		}
		MotherBoard board = Main.controller.getIndexProcedureSlice(Main.controller.CurrentSlice).motherboard;
		int[] from = new int[2];
		int[] to = new int[2];
		v.getLocationOnScreen(from);
		board.getLocationOnScreen(to);
		// The touch is in v's coordinates and the player lookup uses the page's, so the gap
		// between their screen positions converts it. For example, v at screen x 0 and the page at
		// 300 turn touch x 500 into 200.
		AnimationGroupPlayerObject player = board.getAnimationGroupPlayerObject(event.getX() + from[0] - to[0], event.getY() + from[1] - to[1]);
		if (player != null) {
			player.play();
		}
	}

	/**
	 * Uses the first two pointers; callers call this only with two or more down.
	 */
	private static float distance(MotionEvent event) {
		return (float) Utility.getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
	}

	/** The point between the first two fingers, in the scroll view's visible area. */
	private static PointF middle(View view, MotionEvent event) {
		float x = (event.getX(0) + event.getX(1)) / 2;
		float y = (event.getY(0) + event.getY(1)) / 2;
		// Adding each ancestor's offset up to the scroll view gives a point in its content; the
		// loop also stops at a root with no View parent.
		for (View v = view; v != Main.ScrollView && v.getParent() instanceof View; v = (View) v.getParent()) {
			x += v.getLeft();
			y += v.getTop();
		}
		return new PointF(x - Main.ScrollView.getScrollX(), y - Main.ScrollView.getScrollY());
	}
}
