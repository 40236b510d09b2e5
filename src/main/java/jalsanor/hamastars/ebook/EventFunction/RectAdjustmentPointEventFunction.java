package jalsanor.hamastars.ebook.EventFunction;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectV3;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;

/**
 * Touch listener of the eight handles ImageSection shows around its selected rectangle
 * (screenshotRect: a mask, a screenshot area, or an edited video). Dragging a handle moves the
 * rectangle's sides it sits on (the handles go clockwise from the top left corner: 0, 2, 4 and 6
 * are corners, 1, 3, 5 and 7 the middles of the top, right, bottom and left sides), keeping the
 * rectangle at least 50 dp each way; the video given to setVideoObject takes the new rectangle.
 */
public class RectAdjustmentPointEventFunction implements View.OnTouchListener {
	private VideoObjectV3 videoObject;
	private float downX, downY;
	private Rect downRect;

	public void setVideoObject(VideoObjectV3 videoObject) {
		this.videoObject = videoObject;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// a handle sits in the section's layoutForRectAdjustmentPoint
		ImageSection imageSection = (ImageSection) v.getParent().getParent();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Raw coordinates are used because the handle moves as the rectangle changes, so its
			// own coordinates would drift.
			downX = event.getRawX();
			downY = event.getRawY();
			// Every move is measured from this copy, so rounding does not build up over a drag.
			downRect = new Rect(imageSection.screenshotRect);
			// DOWN only records the start; every later event, UP included, applies the rectangle.
			return true;
		}
		// Maps each handle view to its index, 0 to 7.
		int point = imageSection.indexOfRectAdjustmentPoints.get(v);
		int dx = (int) (event.getRawX() - downX);
		int dy = (int) (event.getRawY() - downY);
		int minSize = (int) (50 * CheckDeviceLayout.scaledRatioByDpi());
		Rect rect = new Rect(downRect);
		// Left and top stop minSize before the opposite side, and right and bottom stop minSize
		// past it. For example, with minSize 100 and right at 500, left goes no further than 400.
		if (point == 0 || point == 6 || point == 7) {
			rect.left = Math.min(downRect.left + dx, downRect.right - minSize);
		}
		if (point == 0 || point == 1 || point == 2) {
			rect.top = Math.min(downRect.top + dy, downRect.bottom - minSize);
		}
		if (point == 2 || point == 3 || point == 4) {
			rect.right = Math.max(downRect.right + dx, downRect.left + minSize);
		}
		if (point == 4 || point == 5 || point == 6) {
			rect.bottom = Math.max(downRect.bottom + dy, downRect.top + minSize);
		}
		imageSection.screenshotRect = rect;
		imageSection.drawScreenshotSection(rect);
		if (videoObject != null) {
			// The video is resized only when setVideoObject was given one.
			videoObject.setSize(rect);
		}
		return true;
	}
}
