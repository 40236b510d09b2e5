/*
 * Checks how TwoDScrollView keeps its scroll position inside its child and pans it by touch. Each
 * test starts from layOut's 1000x800 child in a 400x300 view, so the scroll stays within 0 to 600
 * across and 0 to 500 down.
 */
package jalsanor.hamastars.ebook;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scroll view that holds the page container: a 1000x800 page in a 400x300 view. */
@RunWith(RobolectricTestRunner.class)
public class TwoDScrollViewTest {
    private TwoDScrollView view;

    @Before
    public void layOut() {
        view = new TwoDScrollView(RuntimeEnvironment.getApplication());
        view.addView(new FrameLayout(RuntimeEnvironment.getApplication()), new FrameLayout.LayoutParams(1000, 800));
        // The view is measured and laid out before any scrolling, so the child's size is known
        // when the limits are checked.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
    }

    private void assertScroll(int x, int y) {
        assertEquals(x, view.getScrollX());
        assertEquals(y, view.getScrollY());
    }

    @Test
    public void scrollingStopsAtThePageEdgesButSyncScrollingDoesNot() {
        view.scrollTo(5000, -50);
        // 5000 stops at 1000 - 400 = 600, and -50 stops at 0.
        assertScroll(600, 0);
        view.scrollTo(-1, 900);
        assertScroll(0, 500);
        view.scrollTo(120, 80);
        assertScroll(120, 80);
        // superScrollTo takes doubles and passes them through unclamped; 900.7 becomes 900.
        view.superScrollTo(-30.0, 900.7);
        assertScroll(-30, 900);
    }

    @Test
    public void aDragPansThePageUnlessScrollingIsOff() {
        drag(300, 200, 200, 150);
        // The page moves against the finger: a move of (-100, -50) scrolls by (100, 50).
        assertScroll(100, 50);
        view.setScrollEnable(false);
        drag(300, 200, 200, 150);
        assertScroll(100, 50);
        view.setScrollEnable(true);
        // From (100, 50), a move of (+200, +200) would give (-100, -150), which stops at (0, 0).
        drag(100, 100, 300, 300);
        assertScroll(0, 0);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 2000, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
