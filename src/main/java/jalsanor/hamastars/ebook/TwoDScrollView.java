package jalsanor.hamastars.ebook;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Scroll view that scrolls both horizontally and vertically; it holds the page container.
 * PageCurlMotherBoardContainer relies on its superclass being FrameLayout.
 *
 * A one-finger drag past the touch slop pans the child, a quick release flings it; scrollTo keeps
 * the child covering the view (0..child size - view size on each axis), while superScrollTo
 * places it exactly where another screen asks. Pinches (more than one finger) are left to the
 * pages, and setScrollEnable(false) leaves every touch to them while an object is dragged.
 */
public class TwoDScrollView extends FrameLayout {

	private OverScroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minimumFlingVelocity;
	private int maximumFlingVelocity;
	private float lastX;
	private float lastY;
	private boolean dragging;
	private boolean scrollEnable = true;

	public TwoDScrollView(Context context) {
		super(context);
		scroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setScrollEnable(boolean enable) {
		scrollEnable = enable;
		// A pending drag is dropped so that the next gesture starts fresh.
		dragging = false;
	}

	/** Scrolls to (x, y) without keeping the child inside the view. */
	public void superScrollTo(double x, double y) {
		super.scrollTo((int) x, (int) y);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Each axis is clamped to 0..range. The range is 0 when the child fits, so that axis
		// cannot scroll.
		super.scrollTo(Math.max(0, Math.min(x, getScrollRangeX())), Math.max(0, Math.min(y, getScrollRangeY())));
	}

	/** The child's extent counts the size its params ask for, when a zoom changed them before the layout. */
	private int getScrollRangeX() {
		if (getChildCount() == 0) {
			return 0;
		}
		MarginLayoutParams params = (MarginLayoutParams) getChildAt(0).getLayoutParams();
		// For example, a child laid out to right 800 whose params ask for margin 0 and width 1200,
		// in a view 600 wide, gives a range of 600.
		return Math.max(0, Math.max(getChildAt(0).getRight(), params.leftMargin + params.width) - getWidth());
	}

	private int getScrollRangeY() {
		if (getChildCount() == 0) {
			return 0;
		}
		MarginLayoutParams params = (MarginLayoutParams) getChildAt(0).getLayoutParams();
		return Math.max(0, Math.max(getChildAt(0).getBottom(), params.topMargin + params.height) - getHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scrollEnable || ev.getPointerCount() > 1) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			// A touch during a fling stops it and keeps the gesture here, instead of passing a tap
			// to the pages.
			dragging = !scroller.isFinished();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Slop counts only on an axis that can scroll, so drags along a fixed axis reach the
			// pages.
			if ((Math.abs(ev.getX() - lastX) > touchSlop && getScrollRangeX() > 0)
					|| (Math.abs(ev.getY() - lastY) > touchSlop && getScrollRangeY() > 0)) {
				dragging = true;
				lastX = ev.getX();
				lastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollEnable || ev.getPointerCount() > 1) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// scrollBy goes through the clamping scrollTo.
			scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Pixels per second, capped at the system maximum.
			velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
			int velocityX = (int) velocityTracker.getXVelocity();
			int velocityY = (int) velocityTracker.getYVelocity();
			if (Math.abs(velocityX) > minimumFlingVelocity || Math.abs(velocityY) > minimumFlingVelocity) {
				// Negated because the content moves against the finger.
				scroller.fling(getScrollX(), getScrollY(), -velocityX, -velocityY, 0, getScrollRangeX(), 0, getScrollRangeY());
				postInvalidateOnAnimation();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		// Every single-finger event is consumed once this view has the gesture.
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}
}
