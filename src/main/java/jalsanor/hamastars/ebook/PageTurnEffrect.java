/*
 * Animates a page turn across a two-page spread drawn on a SurfaceView. flip() posts FLIP_START to
 * a FlippingHandler, which records the start time and keeps re-posting FLIPPING messages; each
 * message sets xTouchValue to the elapsed share of FLIP_TIME times the page width and calls
 * draw(). draw() computes the fold points A, D, E and F with one of two generators chosen by side,
 * paints the static pages, an optional shadow mask and the rotated sheet, and posts the canvas.
 * FLIP_END resets progress, may recycle the four bitmaps, and tells the controller the page
 * changed. initial(), run from surfaceCreated, creates the handler and points that the other
 * methods use.
 */
package jalsanor.hamastars.ebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Date;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**************************************************************************/

// simulate 3D book view turning
// left to right or right to left

/* *************************************************************************/
public class PageTurnEffrect extends SurfaceView implements
		SurfaceHolder.Callback
{

	/**
	 * Log tag for errors from this view; the handler's FLIP_END failures are logged under the same
	 * tag through DebugMessage.
	 */
	String DEV = "PageTurnEffect";
	// default
	private final int DEFAULT_FLIP_VALUE = 0;

	// point
	private PointF pointA, pointB, pointC, pointD, pointE, pointF;

	// variable
	private FlippingHandler flippingHandler;
	/**
	 * Every frame is drawn by locking this holder's canvas and posting it back.
	 */
	private SurfaceHolder surfaceHolder;
	/**
	 * The four page bitmaps from setTurnPageImage: visiblePage2 and invisiblePage2 are the static
	 * halves, visiblePage1 is drawn inside the shadow mask, and invisiblePage1 is the sheet drawn
	 * rotated inside the fold polygon.
	 */
	Bitmap visiblePage1;
	Bitmap visiblePage2;
	Bitmap invisiblePage1;
	Bitmap invisiblePage2;
	/**
	 * Half the view width and the full height, recomputed by draw() on every frame because each
	 * half of the surface holds one page.
	 */
	private int height, width;
	/**
	 * xTouchValue is the fold's progress along x, from DEFAULT_FLIP_VALUE (0, unturned) to width
	 * (fully turned); the handler sets it from elapsed time.
	 */
	float xTouchValue = DEFAULT_FLIP_VALUE, yTouchValue = DEFAULT_FLIP_VALUE,
			oldTouchX, oldTouchY;
	/**
	 * Duration of one flip in seconds; FLIPPING divides elapsed milliseconds by FLIP_TIME * 1000,
	 * which is 150 ms.
	 */
	final private double FLIP_TIME = 0.15; // flip
	private final int FLIP_START = 1, FLIP_END = 2, FLIPPING = 3;
	/**
	 * True from FLIP_START until FLIP_END or clearflipEvent.
	 */
	public boolean flipping = false;
	boolean onMoving = false;
	boolean flip = false;
	/**
	 * Set by flip() and read at FLIP_END to decide whether the page bitmaps are recycled.
	 */
	boolean shouleRecycle;

	// -----------------------
	public GlobalSetting.PageTurnSide side = GlobalSetting.PageTurnSide.leftToRight;

	// Android API
	Canvas canvas;
	Paint paint = new Paint();
	/**
	 * Mirrors the last value passed to setVisibility.
	 */
	public int visibleFlag = View.VISIBLE;

	// matrix
	double translateX;
	/**
	 * Scratch results of Rotatematrix; angle holds radians first and then degrees.
	 */
	double translateY;
	double angle;

	/* ************************************************************************* */
	// constructor
	/* ************************************************************************* */

	public PageTurnEffrect(Context context)
	{
		super(context);

		// With anti-aliasing, dithering and filtering off, bitmaps stretched into a half are drawn
		// with nearest-pixel sampling.
		paint.setAntiAlias(false);
		paint.setDither(false);
		paint.setFilterBitmap(false);

		surfaceHolder = getHolder();
		// Registering the callback makes surfaceCreated run initial(), which creates the handler
		// and fold points that flip() and draw() rely on.
		getHolder().addCallback(this);
		// RGB_565 is a 16-bit format with no alpha channel.
		surfaceHolder.setFormat(PixelFormat.RGB_565);
	}

	private void initial()
	{
		// The handler binds to the Looper of the thread running surfaceCreated, so every message
		// and draw() runs on that thread.
		flippingHandler = new FlippingHandler();
		pointA = new PointF(0, 0);
		pointB = new PointF(width, height);
		pointC = new PointF(width, 0);
		pointD = new PointF(0, 0);
		pointE = new PointF(0, 0);
		pointF = new PointF(0, 0);
		this.yTouchValue = DEFAULT_FLIP_VALUE;
		this.xTouchValue = DEFAULT_FLIP_VALUE;
		this.onMoving = false;
		this.flipping = false;
	}

	public void setTurnPageImage(Bitmap visiblePage1, Bitmap visiblePage2,
			Bitmap invisiblePage1, Bitmap invisiblePage2)
	{
		// References are stored as given; FLIP_END may recycle and null them, in which case new
		// bitmaps must be supplied before the next flip.
		this.visiblePage1 = visiblePage1;
		this.visiblePage2 = visiblePage2;
		this.invisiblePage1 = invisiblePage1;
		this.invisiblePage2 = invisiblePage2;
	}

	/* ************************************************************************* */

	// whether a flip is in progress
	public boolean isFliping()
	{
		return flipping;
	}

	/* ************************************************************************* */

	public void clearflipEvent()
	{
		try
		{
			// A null token removes every pending message, which stops the FLIPPING loop; FLIP_END
			// is then not reached, so xTouchValue keeps its last value and no bitmap is recycled.
			flippingHandler.removeCallbacksAndMessages(null);
			flipping = false;
		}
		catch (NullPointerException e)
		{

			// Reached when initial() has not run, because flippingHandler is still null.
			Log.e(DEV, "NullPointerException e=" + e.toString());

		}
	}

	/* ************************************************************************* */
	// flip start
	// flip event
	/* ************************************************************************* */

	public void flip(boolean shouleR)
	{
		Log.d("flip", "start");

		// The view is made visible only when Config.showPageTurnEffect is set; the start message
		// is sent either way.
		if (Config.showPageTurnEffect)
		{
			Main.controller.pageTurnEffrect.setVisibility(VISIBLE);
		}
		shouleRecycle = shouleR;

		Message message = new Message();
		message.what = FLIP_START;
		try
		{
			// If initial() has not run, the handler is null; the catch creates one on the calling
			// thread and sends the same message.
			flippingHandler.sendMessage(message);
		}
		catch (NullPointerException e)
		{
			flippingHandler = new FlippingHandler();
			flippingHandler.sendMessage(message);

			Log.e("", "" + e.toString());
		}
	}

	public void drawBlack()
	{
		// lockCanvas returns null while the surface is not ready, and nothing is drawn then.
		canvas = surfaceHolder.lockCanvas();
		if (canvas != null)
		{
			canvas.drawColor(Color.BLACK);
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	/* ************************************************************************* */
	// waiting to flip thread
	// start flip show
	// end flip set default
	/* ************************************************************************* */
	class FlippingHandler extends Handler
	{
		/**
		 * Start time in milliseconds of the current flip, set by FLIP_START and read by each
		 * FLIPPING message.
		 */
		long starTime;

		@Override
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
			case FLIP_START:

				flipping = true;
				starTime = new Date().getTime();
				Message message = new Message();
				message.what = FLIPPING;
				// Each FLIPPING message queues the next one at once, so frames follow as fast as
				// the queue and lockCanvas allow until the time runs out.
				sendMessage(message);
				break;

			case FLIPPING:

				long pastTime = new Date().getTime();
				// Example: 75 ms after the start the rate is 75 / 150 = 0.5; with an 800-pixel
				// view, width is 400 and xTouchValue becomes 200.
				double spentTimeRate = (double) (pastTime - starTime)
						/ (FLIP_TIME * 1000); // start to end spend time percentage

				// Once past the duration, one last frame is drawn fully turned (xTouchValue =
				// width) before FLIP_END is queued.
				if (spentTimeRate > 1)// if last frame..
				{
					xTouchValue = width;
					draw();
					Message messageEnd = new Message();
					messageEnd.what = FLIP_END;
					sendMessage(messageEnd);
				}
				else
				{
					// A rate of 0, as when the first message arrives in the same millisecond as
					// FLIP_START, draws nothing but still queues the next step.
					if (spentTimeRate > 0)
					{
						xTouchValue = (float) (width * spentTimeRate);
						draw();
					}
					Message messageCon = new Message();
					messageCon.what = FLIPPING;
					sendMessage(messageCon);
				}
				break;

			case FLIP_END:
				flipping = false;
				xTouchValue = DEFAULT_FLIP_VALUE;
				// recycle page bitmaps
				if (Config.createImageWhenLoadViewImage
						|| PageTurnEffrect.this.shouleRecycle)
				{
					// Recycling happens when Config.createImageWhenLoadViewImage is set or flip()
					// was passed true; each bitmap is nulled, so later draws treat it as absent
					// and clear to black.
					if (visiblePage1 != null)
					{
						visiblePage1.recycle();
						visiblePage1 = null;
					}
					if (visiblePage2 != null)
					{
						visiblePage2.recycle();
						visiblePage2 = null;
					}
					if (invisiblePage1 != null)
					{
						invisiblePage1.recycle();
						invisiblePage1 = null;
					}
					if (invisiblePage2 != null)
					{
						invisiblePage2.recycle();
						invisiblePage2 = null;
					}
				}
				try
				{
					// Any exception from these controller calls is logged and swallowed, so the
					// handler keeps running.
					Main.controller.motherBoardContainer.setPageVisibility(View.VISIBLE); // when turn
																							// animation
																							// disappearred,
																							// show motherboard.
					Main.controller.onPageIndexChange(); // notify something when page index was
															// changed
				}
				catch (Exception e)
				{
					DebugMessage.errorLog(DEV, "FlippingHandler",
							"Exception: " + e.toString());
				}
				break;
			}
		}
	}

	/* ************************************************************************* */

	// draw flipping page
	// simulate book turn page effect

	/* ************************************************************************* */

	private void draw()
	{
		// width is one page, half the surface, because the view shows a two-page spread.
		width = getWidth() / 2;
		height = getHeight();

		canvas = surfaceHolder.lockCanvas();
		if (canvas == null)
		{
			return;
		}

		// calculate position
		if (side == GlobalSetting.PageTurnSide.leftToRight)
		{
			// The generators fill pointA, pointD, pointE and pointF from xTouchValue; pointA sits
			// on the bottom edge and A-D-E-F outlines the turned sheet.
			pointGenerateLeftToRight(xTouchValue, width, height);
		}
		else
		{
			pointGenerateRightToLeft(xTouchValue, width, height);
		}

		// If either static page is missing, the whole canvas is first cleared to black, so the
		// empty half shows no stale frame.
		try
		{
			// draw not turn page bitmap
			if (invisiblePage2 == null || visiblePage2 == null)
			{
				// background color BLACK
				canvas.drawColor(Color.BLACK);
			}

			// Right-to-left puts invisiblePage2 in the right half and visiblePage2 in the left,
			// and left-to-right swaps them. A bitmap exactly one page in size is drawn unscaled at
			// its offset, and any other size is stretched into its half.
			if (side == GlobalSetting.PageTurnSide.rightToLeft)
			{
				// draw other page
				if (invisiblePage2 != null)
				{
					if ((invisiblePage2.getWidth() == width)
							&& invisiblePage2.getHeight() == height)
					{
						canvas.drawBitmap(invisiblePage2, width, 0, paint);
					}
					else
					{
						canvas.drawBitmap(invisiblePage2,
								null,
								new Rect(width, 0, 2 * width, height),
								paint);
					}
				}

				// draw turn page
				if (this.visiblePage2 != null)
				{
					if ((this.visiblePage2.getWidth() == width)
							&& this.visiblePage2.getHeight() == height)
					{
						canvas.drawBitmap(this.visiblePage2, 0, 0, paint);
					}
					else
					{
						canvas.drawBitmap(this.visiblePage2,
								null,
								new Rect(0, 0, width, height),
								paint);
					}
				}
			}
			else
			{

				// draw other page
				if (invisiblePage2 != null)
				{

					if ((invisiblePage2.getWidth() == width)
							&& invisiblePage2.getHeight() == height)
					{
						canvas.drawBitmap(invisiblePage2, 0, 0, paint);
					}
					else
					{
						canvas.drawBitmap(invisiblePage2,
								null,
								new Rect(0, 0, width, height),
								paint);
					}
				}

				// draw turn page
				if (this.visiblePage2 != null)
				{

					if ((this.visiblePage2.getWidth() == width)
							&& this.visiblePage2.getHeight() == height)
					{
						canvas.drawBitmap(this.visiblePage2, width, 0, paint);
					}
					else
					{
						canvas.drawBitmap(this.visiblePage2,
								null,
								new Rect(width, 0, 2 * width, height),
								paint);
					}
				}
			}

			// draw flipping shadow - flipping mask
			if (xTouchValue < width / 2)
			{
				// draw right part of bitmap for mask
				// draw flipping bitmap
				canvas.save();
				// The mask is drawn only in the first part of the turn, while xTouchValue is below
				// width / 2 (integer division). visiblePage1, clipped to it, goes in the right
				// half for right-to-left and in the left half otherwise.
				Path shadowPth = pathOfTheMask();
				canvas.clipPath(shadowPth);
				if (xTouchValue < width / 2
						&& side == GlobalSetting.PageTurnSide.rightToLeft)
				{
					if (this.visiblePage1 != null)
					{
						// draw turn page
						canvas.drawBitmap(this.visiblePage1, width, 0, paint);
					}
				}
				else
				{
					if (this.visiblePage1 != null)
					{
						// draw turn page
						canvas.drawBitmap(this.visiblePage1, 0, 0, paint);
					}
				}

				// Restoring drops the mask clip before the fold clip is applied.
				canvas.restore();

			}

			// draw flipping page
			canvas.save();
			// Clipping to the polygon A-D-E-F shows only the folded-over part of invisiblePage1.
			Path skewingpature = pathOfFlippedPaper();
			canvas.clipPath(skewingpature);
			if (invisiblePage1 != null)
			{

				// turning page
				// ----------------
				canvas.save();
				// The matrix from Rotatematrix() turns invisiblePage1 to the fold angle and moves
				// it against the fold edge E-F.
				canvas.setMatrix(Rotatematrix());
				canvas.drawBitmap(invisiblePage1, 0, 0, paint);
				canvas.restore();

				canvas.drawBitmap(invisiblePage1, Rotatematrix(), paint);
			}

			canvas.restore();

		}
		catch (NullPointerException e)
		{
		}
		// This also runs after a swallowed NullPointerException, so the canvas locked above is
		// posted.
		surfaceHolder.unlockCanvasAndPost(canvas);
	}

	private Path pathOfTheMask()
	{
		Path path = new Path();
		path.moveTo(pointA.x, pointA.y);
		path.lineTo(width, height);
		path.lineTo(width, 0);
		// The vertex (pointD.x, 0) is added only when pointD lies below the top edge, so the mask
		// still follows y = 0 there.
		if (pointD.y != 0)
		{
			path.lineTo(pointD.x, 0);
		}
		path.lineTo(pointD.x, pointD.y);
		path.lineTo(pointA.x, pointA.y);

		return path;
	}

	private Path pathOfFlippedPaper()
	{
		Path path = new Path();
		path.moveTo(pointA.x, pointA.y);
		path.lineTo(pointD.x, pointD.y);
		path.lineTo(pointE.x, pointE.y);
		path.lineTo(pointF.x, pointF.y);
		path.lineTo(pointA.x, pointA.y);
		return path;
	}

	/* ************************************************************************* */
	//
	// flipped page - calculate rotate matrix
	//
	/* ************************************************************************* */
	private Matrix Rotatematrix()
	{

		if (side == GlobalSetting.PageTurnSide.rightToLeft)
		{

			// The angle comes from the edge E-F: acos of its vertical component over its length,
			// so a vertical edge with F below E gives 0 and a horizontal edge gives pi/2.
			final double xmoveEF = pointE.x - pointF.x;
			final double ymoveEF = pointE.y - pointF.y;
			final double moveLengEF = Math.sqrt(Math.pow(xmoveEF, 2)
					+ Math.pow(ymoveEF, 2));
			angle = Math.acos((pointF.y - pointE.y) / moveLengEF);
			// The offsets start at pointF and add sine and cosine terms of half the page size,
			// minus the centre, because the rotation below pivots on (width / 2, height / 2)
			// rather than the origin.
			translateX = pointF.x
					+ (height / 2.0) * Math.sin(angle)
					+ (width / 2.0) * Math.cos(angle) - width / 2.0;
			translateY = pointF.y - (height / 2.0) * Math.cos(angle)
					+ (width / 2.0) * Math.sin(angle) - height / 2.0;

			// Matrix.postRotate takes degrees; the left-to-right branch negates the angle so the
			// sheet turns the other way.
			angle = (angle / Math.PI) * 180;
		}
		else
		{

			final double xmoveEF = pointE.x - pointF.x;
			final double ymoveEF = pointE.y - pointF.y;
			final double moveLengEF = Math.sqrt(Math.pow(xmoveEF, 2)
					+ Math.pow(ymoveEF, 2));
			angle = Math.acos((pointF.y - pointE.y) / moveLengEF);
			translateX = pointF.x - (height / 2.0) * Math.sin(angle)
					- (width / 2.0) * Math.cos(angle) - width / 2.0;
			translateY = pointF.y - (height / 2.0) * Math.cos(angle)
					+ (width / 2.0) * Math.sin(angle) - height / 2.0;

			angle = -(angle / Math.PI) * 180;
		}

		Matrix matrix = new Matrix();
		// Rotation about the page centre comes first and translation second; swapping the two
		// calls would move the sheet to a different place.
		matrix.postRotate((float) (angle), width / 2, height / 2);
		matrix.postTranslate((float) translateX, (float) translateY);

		return matrix;
	}

	/* ************************************************************************* */
	// coordinate calculate by x, y
	/* ************************************************************************* */
	private void pointGenerateLeftToRight(float touchX, int myWidth,
			int myHeight)
	{
		float pointEX = 0;
		float pointDX = 0;
		float pointDY = 0;
		float pointEY = 0;
		float pointFX = 0;
		float pointFY = 0;
		float xTouch = touchX;
		int b = myWidth;
		float h = myHeight;
		// Points are computed in one page's own frame and placed into the spread at the end;
		// topBookX = b - xTouch shrinks from b to 0 as the flip advances.
		float topBookX = b - xTouch;

		// With b = 400 and h = 600: xTouch = 100 gives topBookX = 300 > 200, so D sits on the side
		// edge at y = 600 - 100 * 600 / 300 = 400. xTouch = 300 gives topBookX = 100, so D moves
		// to the top edge at x = 200.
		if (topBookX > b / 2)
		{
			pointDX = b;
			pointDY = h - (b - topBookX) * h / topBookX;
		}
		else
		{
			pointDX = 2 * topBookX;
			pointDY = 0;
		}
		;
		// angle2D is twice the fold angle, the rotation about A and D that carries the bottom and
		// top corners to F and E across the fold line.
		double angle2D = 2 * Math.atan((h - pointDY)
				/ (pointDX + xTouch - b));
		double cosa2 = Math.cos(angle2D);
		double sina2 = Math.sin(angle2D);

		pointEX = (float) (pointDX + (b - pointDX) * cosa2);
		pointEY = (float) (-(b - pointDX) * sina2);
		pointFX = (float) (topBookX + xTouch * cosa2);
		pointFY = (float) (h - xTouch * sina2);

		// fold line reaches the right edge
		if (topBookX > b / 2)
		{
			pointEX = pointDX;
			pointEY = pointDY;
		}

		// Left-to-right mirrors each x within the page (x becomes b - x), so pointA.x ends up
		// equal to xTouch.
		pointA.x = b - topBookX;
		pointA.y = h;

		pointD.x = b - pointDX;
		pointD.y = pointDY;

		pointE.x = b - pointEX;
		pointE.y = pointEY;

		pointF.x = b - pointFX;
		pointF.y = pointFY;

	}

	/**
	 * Same geometry as the left-to-right generator, but the results are shifted right by b into
	 * the right half instead of mirrored; for b = 400 and xTouch = 100, pointA.x = 300 + 400 =
	 * 700.
	 */
	private void pointGenerateRightToLeft(float touchX, int myWidth,
			int myHeight)
	{
		float pointEX = 0;
		float pointDX = 0;
		float pointDY = 0;
		float pointEY = 0;
		float pointFX = 0;
		float pointFY = 0;
		float xTouch = touchX;
		int b = myWidth;
		float h = myHeight;
		float topBookX = b - xTouch;

		if (topBookX > b / 2)
		{
			pointDX = b;
			pointDY = h - (b - topBookX) * h / topBookX;
		}
		else
		{
			pointDX = 2 * topBookX;
			pointDY = 0;
		}
		;

		double angle2D = 2 * Math.atan((h - pointDY)
				/ (pointDX + xTouch - b));
		double cosa2 = Math.cos(angle2D);
		double sina2 = Math.sin(angle2D);

		pointEX = (float) (pointDX + (b - pointDX) * cosa2);
		pointEY = (float) (-(b - pointDX) * sina2);
		pointFX = (float) (topBookX + xTouch * cosa2);
		pointFY = (float) (h - xTouch * sina2);

		// fold line reaches the right edge
		if (topBookX > b / 2)
		{
			pointEX = pointDX;
			pointEY = pointDY;
		}

		pointA.x = topBookX + b;
		pointA.y = h;

		pointD.x = pointDX + b;
		pointD.y = pointDY;

		pointE.x = pointEX + b;
		pointE.y = pointEY;

		pointF.x = pointFX + b;
		pointF.y = pointFY;

	}

	// ----------------
	// surface
	// ----------------

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Runs on every surface creation, replacing the handler and resetting progress and the
		// flipping flag.
		initial();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{

	}

	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		visibleFlag = visibility;
	}
}
