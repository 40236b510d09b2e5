package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour field of width x height pixels at the view's top left: the hues run from left to right
 * (red at the left edge), and each hue goes from white at the top through its full colour in the
 * middle to black at the bottom. Touching or dragging over it reports the colour under the finger
 * to mListener; with showSelection the point chosen last is ringed.
 */
public class ColorPickerView extends View {
	public ColorPickerDialog.OnColorChangedListener mListener;
	private final int width;
	private final int height;
	private final boolean showSelection;
	private final Bitmap field;
	private final Paint ring = new Paint();
	private float selectedX = -1, selectedY = -1;

	public ColorPickerView(Context context, int width, int height, boolean showSelection) {
		super(context);
		this.width = width;
		this.height = height;
		this.showSelection = showSelection;
		// One colour per pixel: 280 x 200 gives 56000 ints. The bitmap is made once here and never
		// redrawn.
		int[] colors = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				colors[y * width + x] = colorAt(x, y);
			}
		}
		field = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
		ring.setStyle(Paint.Style.STROKE);
		ring.setStrokeWidth(2);
	}

	/** The colour of the field at (x, y). */
	private int colorAt(float x, float y) {
		// Hue is 0 at x = 0 and never reaches 360, as x stays below width.
		float hue = 360f * x / width;
		// y = 0 gives 0 (white) and y = height - 1 gives 2 (black). For height 200 the full colour
		// is at y = 99.5.
		float depth = 2f * y / (height - 1);
		// the upper half goes from white to the full colour, the lower half from it to black
		return depth <= 1 ? Color.HSVToColor(new float[] { hue, depth, 1 }) : Color.HSVToColor(new float[] { hue, 1, 2 - depth });
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(field, 0, 0, null);
		if (showSelection && selectedX >= 0) {
			// A black ring on the lighter upper half and a white one on the darker lower half keep
			// it visible.
			ring.setColor(selectedY < height / 2f ? Color.BLACK : Color.WHITE);
			canvas.drawCircle(selectedX, selectedY, 6, ring);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Touches outside the field are consumed but leave the selection and the listener alone.
		if (x < 0 || y < 0 || x >= width || y >= height) {
			return true;
		}
		// Lifting the finger reports nothing more: the last move already gave the colour.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			selectedX = x;
			selectedY = y;
			invalidate();
			if (mListener != null) {
				mListener.colorChanged(colorAt(x, y));
			}
		}
		return true;
	}
}
