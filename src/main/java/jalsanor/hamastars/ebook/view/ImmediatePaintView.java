package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws a sample stroke in the current pen colour and width: a level line at centerY, centerY
 * in from either side.
 */
public class ImmediatePaintView extends View {
	/**
	 * Both the line's height and its inset from either side; 0 draws along the top edge.
	 */
	public int centerY;
	private final Paint paint = new Paint();

	public ImmediatePaintView(Context context) {
		super(context);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setStrokeWidth(int strokeWidth) {
		paint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	public void setPaintColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Width 200 and centerY 20 draw from (20, 20) to (180, 20); the round caps reach half a
		// stroke beyond both ends.
		canvas.drawLine(centerY, centerY, getWidth() - centerY, centerY, paint);
	}
}
