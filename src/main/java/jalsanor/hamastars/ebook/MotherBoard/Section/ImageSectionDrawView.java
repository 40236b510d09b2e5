package jalsanor.hamastars.ebook.MotherBoard.Section;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * View laid over a page that draws a rectangle selection (mask, screenshot or frame area): rect,
 * filled with the fill colour (none until set) and outlined with the colour and stroke width.
 */
public class ImageSectionDrawView extends View {

	/**
	 * Null until eraseSection is first called; onDraw draws nothing while it is null.
	 */
	public Rect rect;
	private final Paint stroke = new Paint();
	/** Read by ImageSection for the colour of a new mask. */
	final Paint fill = new Paint();

	public ImageSectionDrawView(Context context) {
		super(context);
		// STROKE makes drawRect with this paint draw only the outline; the default FILL style
		// would paint over the selected area.
		stroke.setStyle(Paint.Style.STROKE);
		fill.setColor(Color.TRANSPARENT);
	}

	/** Draws the selection at rect instead of where it was; null leaves none. */
	public void eraseSection(Rect rect) {
		this.rect = rect;
		invalidate();
	}

	public void setColor(int color) {
		stroke.setColor(color);
	}

	public void setFillColor(int color) {
		fill.setColor(color);
	}

	public void setStrokeWidth(int strokeWidth) {
		stroke.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (rect != null) {
			// Fill is drawn first, so the outline always stays visible on top of it.
			canvas.drawRect(rect, fill);
			canvas.drawRect(rect, stroke);
		}
	}

}
