/*
 * Builds a movable window frame as a nine-slice layout: four corners, four edges and a center,
 * each placed by absolute margins. Every slice setter adds a new ImageView to this layout. The
 * view's size and position come from WindowWidth/WindowHeight and the four border widths as they
 * stand at the moment of the call. Call setWindowSize and setPand before adding slices, because
 * views already added keep the geometry they were given. A touch listener drags the whole window
 * by changing the margins in its own layout params. A close button hides the window and clears
 * Config.BookEdit.
 */
package jalsanor.hamastars.ebook.Window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class CustomWindow extends RelativeLayout {
	String DEV = "CustomWindow";
	Context Context;
	/**
	 * The window's own layout params, which set its position in the parent through
	 * leftMargin/topMargin. The drag listener, updateX/updateY and setWindowSize all change this
	 * same object, so replacing it would cut them off from the window.
	 */
	public LayoutParams param;
	/**
	 * Outer size in pixels that the slice setters use to compute positions. It only changes
	 * through setWindowSize.
	 */
	int WindowWidth = 100;
	int WindowHeight = 100;

	/**
	 * Border thicknesses in pixels: the top band, the left and right columns and the bottom band.
	 * setPand overwrites them.
	 */
	int TopWidth = 100;
	int LeftWidth = 27;
	int RightWidth = 27;
	int BottomWidth = 32;
	/**
	 * Raw screen coordinates of the previous touch event, used as the base for the next move
	 * delta.
	 */
	public float lastPosX = 0.0f;
	public float lastPosY = 0.0f;
	boolean isSetup = false;
	/**
	 * The single title view, created by the first setTitle call and reused after that.
	 */
	TextView tv;
	public OnClickListener CloseButton_OnClick = new OnClickListener() {
		public void onClick(View v) {
			closeWindow();
		}
	};
	/**
	 * Screen-absolute getRawX/getRawY are used because the view moves under the finger, so
	 * view-relative coordinates would shift with every step of the drag.
	 */
	public OnTouchListener WindowDrag = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 获取相对屏幕的坐标，即以屏幕左上角为原点
			float nowPosX = event.getRawX();
			float nowPosY = event.getRawY();
			int action = event.getAction();

			switch (action) {
			// Returning true for DOWN consumes the gesture, so the MOVE events that follow are
			// delivered to this listener.
			case MotionEvent.ACTION_DOWN:
				lastPosX = nowPosX;
				lastPosY = nowPosY;

				break;
			// Each MOVE shifts the margins by the finger's delta since the last event, after
			// truncating both positions to int. For example, DOWN at (200,300) and MOVE to
			// (215,290) gives leftMargin +15 and topMargin -10.
			case MotionEvent.ACTION_MOVE:
				// 捕获手指触摸移动动作
				// 按手指移动的距离更新窗口位置

				param.leftMargin += (int) nowPosX - (int) lastPosX;
				param.topMargin += (int) nowPosY - (int) lastPosY;

				// Resetting the base makes each delta incremental; without it the whole distance
				// from DOWN would be added again on every MOVE.
				lastPosX = nowPosX;
				lastPosY = nowPosY;

				// v is the view the listener is attached to, which is this window when set through
				// setMoveable, so the new margins are applied.
				v.requestLayout(); // 更新窗口在屏幕上的位置
				break;
			case MotionEvent.ACTION_UP:
				// UP is not consumed, so the view's own touch handling still sees the end of the
				// gesture.
				return false;
			default:
				break;
			}
			return true;
		}
	};

	/**
	 * The window starts as wrap-content; setWindowSize later sets a fixed width and height on the
	 * same params object.
	 */
	public CustomWindow(Context context) {
		super(context);
		Context = context;
		param = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		setLayoutParams(param);

	}

	/**
	 * Top edge between the two corners: x = LeftWidth, y = 0, width = WindowWidth - LeftWidth -
	 * RightWidth, height = TopWidth. After setWindowSize(400,300) with default borders, it sits at
	 * (27,0) and is 346x100.
	 */
	public void setTopBackGround(int id) {
		ImageView view = new ImageView(Context);
		view.setBackgroundResource(id);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = LeftWidth;
		param.topMargin = 0;
		param.width = WindowWidth - LeftWidth - RightWidth;
		param.height = TopWidth;
		addView(view, param);
	}

	/**
	 * With null Resources the bitmap keeps its own density. As a background, the drawable is
	 * stretched to the slice bounds.
	 */
	public void setTopBackGround(Bitmap iBitmap) {
		ImageView view = new ImageView(Context);
		view.setBackground(new BitmapDrawable(null, iBitmap));

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = LeftWidth;
		param.topMargin = 0;
		param.width = WindowWidth - LeftWidth - RightWidth;
		param.height = TopWidth;
		addView(view, param);
	}

	/**
	 * Same geometry as the other top-edge setters, filled with a solid color.
	 */
	public void setTopBackGroundColor(int color) {
		ImageView view = new ImageView(Context);
		view.setBackgroundColor(color);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = LeftWidth;
		param.topMargin = 0;
		param.width = WindowWidth - LeftWidth - RightWidth;
		param.height = TopWidth;
		addView(view, param);
	}

	/**
	 * Left edge below the top band: x = 0, y = TopWidth, width = LeftWidth, height = WindowHeight
	 * - TopWidth - BottomWidth. With 400x300 and default borders it is 27x168 at (0,100).
	 */
	public void setLeftBackGround(int id) {
		ImageView view = new ImageView(Context);
		view.setBackgroundResource(id);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = 0;
		param.topMargin = TopWidth;
		param.width = LeftWidth;
		param.height = WindowHeight - TopWidth - BottomWidth;
		addView(view, param);
	}

	public void setLeftBackGround(Bitmap iBitmap) {
		ImageView view = new ImageView(Context);
		view.setBackground(new BitmapDrawable(null, iBitmap));

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = 0;
		param.topMargin = TopWidth;
		param.width = LeftWidth;
		param.height = WindowHeight - TopWidth - BottomWidth;
		addView(view, param);
	}

	public void setLeftBackGroundColor(int color) {
		ImageView view = new ImageView(Context);
		view.setBackgroundColor(color);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = 0;
		param.topMargin = TopWidth;
		param.width = LeftWidth;
		param.height = WindowHeight - TopWidth - BottomWidth;
		addView(view, param);
	}

	/**
	 * Right edge: x = WindowWidth - RightWidth, e.g. 400 - 27 = 373. Its height matches the left
	 * edge. The log records the column width that was used.
	 */
	public void setRightBackGround(int id) {
		ImageView view = new ImageView(Context);
		view.setBackgroundResource(id);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = WindowWidth - RightWidth;
		param.topMargin = TopWidth;
		param.width = RightWidth;
		param.height = WindowHeight - TopWidth - BottomWidth;
		DebugMessage.informationLog(DEV,
				"setRightBackGround(int resId)",
				"RightWidth="+RightWidth);
		addView(view, param);
	}

	public void setRightBackGround(Bitmap iBitmap) {
		ImageView view = new ImageView(Context);
		view.setBackground(new BitmapDrawable(null, iBitmap));

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = WindowWidth - RightWidth;
		param.topMargin = TopWidth;
		param.width = RightWidth;
		param.height = WindowHeight - TopWidth - BottomWidth;
		DebugMessage.informationLog(DEV,
				"setRightBackGround(Bitmap)",
				"RightWidth="+RightWidth);
		addView(view, param);
	}

	public void setRightBackGroundColor(int color) {
		ImageView view = new ImageView(Context);
		view.setBackgroundColor(color);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = WindowWidth - RightWidth;
		param.topMargin = TopWidth;
		param.width = RightWidth;
		param.height = WindowHeight - TopWidth - BottomWidth;
		DebugMessage.informationLog(DEV,
				"setRightBackGroundColor",
				"RightWidth="+RightWidth);
		addView(view, param);
	}

	/**
	 * Bottom edge: y = WindowHeight - BottomWidth, e.g. 300 - 32 = 268. Its width matches the top
	 * edge.
	 */
	public void setBottomBackGround(int id) {
		ImageView view = new ImageView(Context);
		view.setBackgroundResource(id);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = LeftWidth;
		param.topMargin = WindowHeight - BottomWidth;
		param.width = WindowWidth - LeftWidth - RightWidth;
		param.height = BottomWidth;
		addView(view, param);
	}

	public void setBottomBackGround(Bitmap iBitmap) {
		ImageView view = new ImageView(Context);
		view.setBackground(new BitmapDrawable(null, iBitmap));

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = LeftWidth;
		param.topMargin = WindowHeight - BottomWidth;
		param.width = WindowWidth - LeftWidth - RightWidth;
		param.height = BottomWidth;
		addView(view, param);
	}

	public void setBottomBackGroundColor(int color) {
		ImageView view = new ImageView(Context);
		view.setBackgroundColor(color);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = LeftWidth;
		param.topMargin = WindowHeight - BottomWidth;
		param.width = WindowWidth - LeftWidth - RightWidth;
		param.height = BottomWidth;
		addView(view, param);
	}

	/**
	 * Center area inside all four borders: with 400x300 and default borders it is 346x168 at
	 * (27,100).
	 */
	public void setCenterBackGround(int id) {
		ImageView view = new ImageView(Context);
		view.setBackgroundResource(id);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = LeftWidth;
		param.topMargin = TopWidth;
		param.width = WindowWidth - LeftWidth - RightWidth;
		param.height = WindowHeight - TopWidth - BottomWidth;
		addView(view, param);
	}

	public void setCenterBackGround(Bitmap iBitmap) {
		ImageView view = new ImageView(Context);
		view.setBackground(new BitmapDrawable(null, iBitmap));

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = LeftWidth;
		param.topMargin = TopWidth;
		param.width = WindowWidth - LeftWidth - RightWidth;
		param.height = WindowHeight - TopWidth - BottomWidth;
		addView(view, param);
	}

	public void setCenterBackGroundColor(int color) {
		ImageView view = new ImageView(Context);
		view.setBackgroundColor(color);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = LeftWidth;
		param.topMargin = TopWidth;
		param.width = WindowWidth - LeftWidth - RightWidth;
		param.height = WindowHeight - TopWidth - BottomWidth;
		addView(view, param);
	}

	/**
	 * Takes a Bitmap and lays it out exactly like setCenterBackGround(Bitmap).
	 */
	public void setCenterBackGroundColor(Bitmap iBitmap) {
		ImageView view = new ImageView(Context);
		view.setBackground(new BitmapDrawable(null, iBitmap));

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = LeftWidth;
		param.topMargin = TopWidth;
		param.width = WindowWidth - LeftWidth - RightWidth;
		param.height = WindowHeight - TopWidth - BottomWidth;
		addView(view, param);
	}

	/**
	 * Places a caller-supplied view in the center area. Like any addView, the view must not
	 * already have a parent, or an IllegalStateException is thrown.
	 */
	public void setCenterLayout(View view) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = LeftWidth;
		param.topMargin = TopWidth;
		param.width = WindowWidth - LeftWidth - RightWidth;
		param.height = WindowHeight - TopWidth - BottomWidth;
		addView(view, param);

	}

	/**
	 * Top-left corner: LeftWidth x TopWidth at the origin.
	 */
	public void setLeftTopBackGround(int id) {
		ImageView view = new ImageView(Context);
		view.setBackgroundResource(id);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = 0;
		param.topMargin = 0;
		param.width = LeftWidth;
		param.height = TopWidth;
		addView(view, param);
	}

	public void setLeftTopBackGround(Bitmap iBitmap) {
		ImageView view = new ImageView(Context);
		view.setBackground(new BitmapDrawable(null, iBitmap));

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = 0;
		param.topMargin = 0;
		param.width = LeftWidth;
		param.height = TopWidth;
		addView(view, param);
	}

	public void setLeftTopBackGroundColor(int color) {
		ImageView view = new ImageView(Context);
		view.setBackgroundColor(color);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = 0;
		param.topMargin = 0;
		param.width = LeftWidth;
		param.height = TopWidth;
		addView(view, param);
	}

	/**
	 * Top-right corner: RightWidth x TopWidth at x = WindowWidth - RightWidth.
	 */
	public void setRightTopBackGround(int id) {
		ImageView view = new ImageView(Context);
		view.setBackgroundResource(id);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = WindowWidth - RightWidth;
		param.topMargin = 0;
		param.width = RightWidth;
		param.height = TopWidth;
		addView(view, param);
	}

	public void setRightTopBackGround(Bitmap iBitmap) {
		ImageView view = new ImageView(Context);
		view.setBackground(new BitmapDrawable(null, iBitmap));

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = WindowWidth - RightWidth;
		param.topMargin = 0;
		param.width = RightWidth;
		param.height = TopWidth;
		addView(view, param);
	}

	public void setRightTopBackGroundColor(int color) {
		ImageView view = new ImageView(Context);
		view.setBackgroundColor(color);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = WindowWidth - RightWidth;
		param.topMargin = 0;
		param.width = RightWidth;
		param.height = TopWidth;
		addView(view, param);
	}

	/**
	 * Bottom-left corner: LeftWidth x BottomWidth at y = WindowHeight - BottomWidth.
	 */
	public void setLeftBottomBackGround(int id) {
		ImageView view = new ImageView(Context);
		view.setBackgroundResource(id);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = 0;
		param.topMargin = WindowHeight - BottomWidth;
		param.width = LeftWidth;
		param.height = BottomWidth;
		addView(view, param);
	}

	public void setLeftBottomBackGround(Bitmap iBitmap) {
		ImageView view = new ImageView(Context);
		view.setBackground(new BitmapDrawable(null, iBitmap));

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = 0;
		param.topMargin = WindowHeight - BottomWidth;
		param.width = LeftWidth;
		param.height = BottomWidth;
		addView(view, param);
	}

	public void setLeftBottomBackGroundColor(int color) {
		ImageView view = new ImageView(Context);
		view.setBackgroundColor(color);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = 0;
		param.topMargin = WindowHeight - BottomWidth;
		param.width = LeftWidth;
		param.height = BottomWidth;
		addView(view, param);
	}

	/**
	 * Bottom-right corner at (WindowWidth - RightWidth, WindowHeight - BottomWidth), e.g.
	 * (373,268) and 27x32 for 400x300.
	 */
	public void setRightBottomBackGround(int id) {
		ImageView view = new ImageView(Context);
		view.setBackgroundResource(id);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = WindowWidth - RightWidth;
		param.topMargin = WindowHeight - BottomWidth;
		param.width = RightWidth;
		param.height = BottomWidth;
		addView(view, param);
	}

	public void setRightBottomBackGround(Bitmap iBitmap) {
		ImageView view = new ImageView(Context);
		view.setBackground(new BitmapDrawable(null, iBitmap));

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = WindowWidth - RightWidth;
		param.topMargin = WindowHeight - BottomWidth;
		param.width = RightWidth;
		param.height = BottomWidth;
		addView(view, param);
	}

	public void setRightBottomBackGroundColor(int color) {
		ImageView view = new ImageView(Context);
		view.setBackgroundColor(color);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.leftMargin = WindowWidth - RightWidth;
		param.topMargin = WindowHeight - BottomWidth;
		param.width = RightWidth;
		param.height = BottomWidth;
		addView(view, param);
	}

	/**
	 * Updates both the stored size that later slice setters read and the window's own params.
	 * Children that were already added are not resized.
	 */
	public void setWindowSize(int w, int h) {
		WindowWidth = w;
		WindowHeight = h;
		param.width = w;
		param.height = h;
		requestLayout();
	}

	/**
	 * The title view spans the full WindowWidth and TopWidth height from the top-left corner, so
	 * it overlaps the corner slices. It is drawn above children added before it. Its size is fixed
	 * at first creation; later calls only change the text and style. The size is in scaled pixels.
	 */
	public void setTitle(String title, float size) {
		if (tv == null) {
			tv = new TextView(Context);
			tv.setLayoutParams(new LayoutParams(WindowWidth, TopWidth));
			tv.setPadding(20, 0, 20, 0);
			addView(tv);
		}
		tv.setText(title);
		tv.setTextSize(size);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
	}

	/**
	 * Same as the other setTitle, but the caller chooses the gravity and text color instead of
	 * centered black.
	 */
	public void setTitle(String title, float size, int gravity, int color) {
		if (tv == null) {
			tv = new TextView(Context);
			tv.setLayoutParams(new LayoutParams(WindowWidth, TopWidth));
			tv.setPadding(20, 0, 20, 0);
			addView(tv);
		}
		tv.setText(title);
		tv.setTextSize(size);
		tv.setTextColor(color);
		tv.setGravity(gravity);
	}

	/**
	 * Changes only the border widths used by later slice, title and button calls. Views already
	 * added keep their earlier margins and sizes, so set this before building the frame.
	 */
	public void setPand(int left, int top, int right, int bottom) {
		LeftWidth = left;
		TopWidth = top;
		RightWidth = right;
		BottomWidth = bottom;
		requestLayout();
	}

	/**
	 * Adds a 54x35 button inset 5 px from the top-right corner: with WindowWidth 400, leftMargin =
	 * 400 - 54 - 5 = 341. Each call adds another button.
	 */
	public void setCloseButton() {
		ImageButton close = new ImageButton(Context);
		close.setBackground(new BitmapDrawable(null,
				LoadAssetsImage.loadBitmap("close.png")));
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.width = (int) (54 );
		param.height = (int) (35 );
		param.leftMargin = WindowWidth - param.width - 5;
		param.topMargin = 5;
		addView(close, param);
		close.setOnClickListener(CloseButton_OnClick);
	}

	/**
	 * INVISIBLE keeps the window's space in the parent's layout, unlike GONE. Config.BookEdit is
	 * cleared only when it equals 1; other values are left as they are.
	 */
	public void closeWindow() {
		this.setVisibility(INVISIBLE);
		if (Config.BookEdit == 1) {
			Config.BookEdit = 0;
		}
	}

	/**
	 * Sets an absolute position, truncating any fraction, without requesting layout. The move
	 * shows on the next layout pass.
	 */
	public void updateX(float x) {
		param.leftMargin = (int) x;
	}

	public void updateY(float y) {
		param.topMargin = (int) y;
	}

	/**
	 * Disabling removes any touch listener on this view, including one set elsewhere, not only
	 * WindowDrag.
	 */
	public void setMoveable(boolean enable) {
		if (enable) {
			setOnTouchListener(WindowDrag);
		} else {
			setOnTouchListener(null);
		}

	}

	public void setIsSetup(boolean is) {
		isSetup = is;
	}
}
