/*
 * Shows a picture as a cover inside a page section and lets the user scratch it away with a
 * finger, so the page behind it shows through. Placement comes from an attribute map of pixel
 * values stored against a reference size, turned into fractions of the parent and rebuilt on every
 * rescale. Strokes are stored in view coordinates and mapped through revMatrix into an offscreen
 * copy of the picture, where a zero-alpha DST_IN paint clears them. Each finished stroke is sent
 * out as a sync message and can be replayed through startSync. In edit mode, two fingers resize
 * and rotate the object, a long press drags it, and a tap opens the layer dialog.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Interface.LayerAbleChangedObject;
import jalsanor.hamastars.ebook.Interface.ReleaseAbleObject;
import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;
import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.Interface.UserCreateObject;
import jalsanor.hamastars.ebook.Interface.WhiteboardObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.FullScreenViewController;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Callers must set imageSection and call setAttributeDictionary before initial, and must call
 * restore or reScaling before the first draw, because only those create the offscreen bitmap.
 */
public class ErasingPictureObject extends RelativeLayout implements View.OnTouchListener, UserCreateObject, ScaleAbleObject, ReleaseAbleObject, SyncAbleObject, LayerAbleChangedObject, WhiteboardObject,GestureDetector.OnGestureListener {
	
	final String DEV = "ErasingPictureObject";
	
	private ErasingPictureObject erasingPictureObject = null;
	
	/**
	 * Child view that does the painting; it stays null when the picture fails to load, and
	 * onTouch, reScaling and startSync check for that.
	 */
	private DrawingView drawingView = null;
	private RelativeLayout.LayoutParams drawingViewLayoutParams = null;
	
	private Canvas mCanvas;
	private Path mPath;
	private Paint mPaint;
	private float mX, mY;
	/**
	 * Minimum movement in pixels, on either axis, before a move event adds a new curve segment.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	/**
	 * Parallel lists holding the points of the current stroke in view coordinates; index i of each
	 * list is one point. They are cleared on ACTION_DOWN and serialised on ACTION_UP.
	 */
	private List<Float> touchedPointXList = null;
	private List<Float> touchedPointYList = null;

	private Context context;
	
	private Rect thisRect;

	private Path transformedPath;
	private int SCREEN_W,SCREEN_H;
	private int INIT_SCREEN_W, INIT_SCREEN_H;
	
	/**
	 * matrix scales the offscreen bitmap, which keeps its creation size, up or down to the current
	 * view size; revMatrix is its inverse and maps touch paths back into bitmap pixels.
	 */
	Matrix matrix;
	Matrix revMatrix;
	float sW, sH;
	Bitmap bm;
	FullScreenViewController fullScreenViewController;

	
	private static final int NONE = 0;
	private static final int ZOOM = 1;
	private static final int ERASING = 2;
	private static final int DRAG = 3;
	
	/**
	 * Offset added to the stored location before it becomes a fraction; it only has an effect if
	 * setOutXY runs before parseXml.
	 */
	private double outX = 0,outY = 0;

	
	/**
	 * Position and size as fractions of the parent, so reScaling can place the object for any
	 * parent size.
	 */
	private double scaleX,scaleY,scaleW,scaleH;
	public RelativeLayout.LayoutParams layoutParams;
	protected HashMap<String, Object> attributeDictionary;

	public Bitmap backgroundBitmap;
	public int parentWidth = 0,parentHeight = 0;
	public int page;
	public int isPartialBackground = 0;
	protected String patheffectname;
	public String identifier;
	
	private boolean shouldDelete = false;
	String XFileName;


	public ErasingPictureObject(Context context) {
		super(context);	
		this.context = context;
		erasingPictureObject = this;
		setOnTouchListener(this);
		this.gestureDetector = new GestureDetector(null, this);
	}
	
	
	@Override
	public void setAttributeDictionary(HashMap<String, Object> attribute) {
		
		this.attributeDictionary = attribute;
 

	}


	/**
	 * The parent size must be known before parsing, because parseXml turns the stored fractions
	 * into pixel margins right away.
	 */
	public void initial(int parentWidth, int parentHeight) {
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
		parseXml();	
	}

	public ImageSection imageSection; 

	
/**
 * Builds the layout from the attribute map, loads and caps the picture, and creates the drawing
 * child. If the image loader returns null, the method returns early and drawingView stays null.
 */
public void parseXml()
{
	//left,top,width and height will be set directly.	
	
	layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);
	
	double lx = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.X").toString());
    double ly = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.Y").toString());
    double w = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Width").toString());
    double h = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Height").toString());
    double bgw = Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
    double bgh = Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString());

    /*
     * outX,outY is the offset set by setOutXY
     */
    

    scaleX = (lx+outX)/bgw;
    scaleY = (ly+outY)/bgh;
    scaleW = w/bgw;
    scaleH = h/bgh;
    identifier = attributeDictionary.get("Identifier").toString();
    
	// Example: a location X of 100 against a reference width of 1000 gives scaleX 0.1, so a parent
	// 800 wide puts the left margin at 80.
	layoutParams.leftMargin = (int) (parentWidth*scaleX);
	layoutParams.topMargin = (int) (parentHeight*scaleY);
	layoutParams.width = (int) (parentWidth*scaleW);
	layoutParams.height = (int) (parentHeight*scaleH);
	this.setLayoutParams(layoutParams);
	thisRect = new Rect((int) layoutParams.leftMargin, (int) layoutParams.topMargin, (int) (layoutParams.leftMargin + layoutParams.width), (int) (layoutParams.topMargin + layoutParams.height));
	DebugMessage.informationLog("ErasingPictureObject","parseXml","parseXml:"+layoutParams.leftMargin+", "+layoutParams.topMargin+", "+layoutParams.width+", "+layoutParams.height);
	if(attributeDictionary.containsKey("Rotate"))
		setRotation(Float.parseFloat(attributeDictionary.get("Rotate").toString()));
	if (Config.useSAXPaser) {
	
		// The picture is loaded only when the SAX parser flag is on and a file name is present;
		// otherwise backgroundBitmap stays null.
		if (!attributeDictionary.get("XFileName").toString().equals("") && attributeDictionary.get("XFileName").toString() != null) {
			XFileName = attributeDictionary.get("XFileName").toString();
			backgroundBitmap = Main.loader.LoadImage(XFileName);
			
			if (backgroundBitmap == null)
				return;

			//downscale bitmaps larger than 2048 pixels
			if(backgroundBitmap.getWidth() > 2048 || backgroundBitmap.getHeight() >2048){
				
				Bitmap tmp = null;
				// Caps the longer side at 2000 and keeps the aspect ratio. For example, a
				// 3000x1500 picture becomes 2000x1000, and the oversized original is recycled.
				if(backgroundBitmap.getWidth() > backgroundBitmap.getHeight()){
					tmp = Bitmap.createScaledBitmap(backgroundBitmap, 2000, (int)((backgroundBitmap.getHeight()/(double)backgroundBitmap.getWidth())*(double)2000), true);
				}else{
					tmp = Bitmap.createScaledBitmap(backgroundBitmap, (int)((backgroundBitmap.getWidth()/(double)backgroundBitmap.getHeight())*(double)2000), 2000, true);
				}

				backgroundBitmap.recycle();
				backgroundBitmap = tmp;
			}
	
		}
	} 
		this.setFocusable(true);
		
		// SCREEN_W and SCREEN_H must be set from the layout before the cover bitmap is created,
		// because they give its size.
		setScreenWH();
		setPaint();
		matrix = new Matrix();
		revMatrix=new Matrix();
				
		
		/*
		 * This RelativeLayout draws the erased bitmap, and it is rotated while zooming
		 */
		drawingView = new DrawingView(context);
		
		
		// The drawing child takes the object's pixel size; reScaling and the zoom gesture keep
		// these params in step with layoutParams.
		drawingViewLayoutParams = new RelativeLayout.LayoutParams(
				layoutParams.width, layoutParams.height);
		drawingViewLayoutParams.rightMargin = -Integer.MAX_VALUE;
		drawingViewLayoutParams.bottomMargin = -Integer.MAX_VALUE;
		
		
		drawingView.setLayoutParams(drawingViewLayoutParams);
		addView(drawingView);
		
		drawingView.setBackgroundColor(0x00000000);
		
		
		this.setClipChildren(false);
		// imageSection is used here without a check, so it must be assigned before initial is
		// called.
		imageSection.setClipChildren(false);
		
}
	
	private void setScreenWH() {
		SCREEN_W = layoutParams.width;
		SCREEN_H = layoutParams.height;
	}	
    
    /**
     * The paint has alpha 0 with DST_IN, so any pixel a stroke covers keeps the destination colour
     * multiplied by zero alpha, which makes it transparent. This is how the erasing is done.
     */
    private void setPaint() {
    	  	
    	mPaint = new Paint();
    	mPaint.setAlpha(0);
    	mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN) );
    	mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		
		
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(80);

	
		mPath = new Path();
		transformedPath = new Path();
	}
    
    /**
     * Creates the offscreen bitmap at the current view size and copies the scaled picture into it
     * through revMatrix; every later stroke is drawn into this copy through mCanvas.
     */
    private void setCoverBitmap(Bitmap bitmap) {
		Bitmap temp = bitmap;

    	mBitmap = Bitmap.createBitmap(SCREEN_W, SCREEN_H, Config.BitmapPreferredConfig);
		mCanvas = new Canvas();
		mCanvas.setBitmap(mBitmap);
		
		mCanvas.drawBitmap(temp, revMatrix, null);
	}
    
	/**
	 * Rebuilds the paint, path and cover from the original picture at the current size, which
	 * discards all erasing, and resets both matrices to identity. Any exception, such as a missing
	 * picture, is swallowed.
	 */
	public void restore() {
		try {
		setPaint();
		matrix.setScale(1, 1);
		revMatrix.setScale(1, 1);
		bm = Bitmap.createScaledBitmap(backgroundBitmap, layoutParams.width,
				layoutParams.height, true);
		setCoverBitmap(bm);
		INIT_SCREEN_W = SCREEN_W;
		INIT_SCREEN_H = SCREEN_H;
		} catch (Exception e) {
		}
	}
	

	private Bitmap mBitmap;
	
	/**
	 * Keeps thisRect, the box used by hitTest, equal to the current margins in parent coordinates.
	 * A "false" Visibility value collapses it to -1 on every side.
	 */
	private void updateThisRectParams()
	{
		thisRect.left = (int) layoutParams.leftMargin;
		thisRect.top = (int) layoutParams.topMargin;
		thisRect.right = (int) (layoutParams.leftMargin + layoutParams.width);
		thisRect.bottom = (int) (layoutParams.topMargin + layoutParams.height);
		if (attributeDictionary.containsKey("Visibility"))
		{
			if(attributeDictionary.get("Visibility").equals("false"))
				thisRect.left = thisRect.top = thisRect.right = thisRect.bottom = -1;
		}
	}
		
	
	/**
	 * Recomputes the pixel layout from the stored fractions for a new parent size. The first time
	 * it runs it creates the cover; after that it only updates the matrices, so the erased bitmap
	 * keeps its pixels and is scaled when drawn.
	 */
	@Override
	public void reScaling(int width, int height) {
		
		parentWidth = width;
		parentHeight = height;
		layoutParams.leftMargin = (int) (parentWidth*scaleX);
		layoutParams.topMargin = (int) (parentHeight*scaleY);
		layoutParams.width = (int) (parentWidth*scaleW);
		layoutParams.height = (int) (parentHeight*scaleH);
		
		SCREEN_W = layoutParams.width;
		SCREEN_H = layoutParams.height;
		
		if (drawingView == null) {
			updateThisRectParams();
			return;
		}
		
		//strokeWidth update
		int tmpWidth = (int)((layoutParams.width*60)/Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Width").toString()));
		
		// The stroke width is 60 times the ratio of the current width to the stored bounds width.
		// For example, a stored width of 400 and a layout width of 200 give 30. getAttribute
		// overwrites that stored width with pixels, which changes the base.
		mPaint.setStrokeWidth(tmpWidth);
		
		drawingViewLayoutParams.width = layoutParams.width;
		drawingViewLayoutParams.height = layoutParams.height;
		
		drawingViewLayoutParams.rightMargin = -Integer.MAX_VALUE;
		drawingViewLayoutParams.bottomMargin = -Integer.MAX_VALUE;

		
		// The first call fixes INIT_SCREEN_W and INIT_SCREEN_H, the size the cover bitmap is
		// created at; every later scale factor is measured against them.
		if (bm == null) {
			matrix.setScale(1, 1);
			revMatrix.setScale(1, 1);
			bm = Bitmap.createScaledBitmap(backgroundBitmap, layoutParams.width,
					layoutParams.height, true);
			setCoverBitmap(bm);
			INIT_SCREEN_W = SCREEN_W;
			INIT_SCREEN_H = SCREEN_H;
			

		} else {
			// Example: a cover created 400 wide, now shown 600 wide, gives sW 1.5 and a reverse
			// factor of 0.667, so a touch at x=300 lands on bitmap pixel 200.
			sW = (float) SCREEN_W / INIT_SCREEN_W;
			sH = (float) SCREEN_H / INIT_SCREEN_H;
			
			matrix.reset();
			matrix.setScale(sW, sH);
			
			revMatrix.setScale((float)INIT_SCREEN_W/(float)SCREEN_W, (float)INIT_SCREEN_H/(float)SCREEN_H);
		}
		updateThisRectParams();
		if (attributeDictionary.containsKey("Visibility"))
		{
			if(attributeDictionary.get("Visibility").equals("false"))
				thisRect.left = thisRect.top = thisRect.right = thisRect.bottom = -1;
		}
		
		drawingView.invalidate();
	}
	
	@Override
	public void release() {
		removeAllViews();
		
		if(backgroundBitmap!=null){
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}	
		
	}
	
	
	/**
	 * Gesture state: mode chooses how move events are read, and the raw and initial values are the
	 * anchors the zoom and drag deltas are measured from.
	 */
	private int mode = NONE;
	private double startTouchedRawX = 0.0;
	private double startTouchedRawY = 0.0;
	private double initialPointLeftMargin = 0.0;
	private double initialPointTopMargin = 0.0;
	private double motherBoardX  = 0.0;
	private double motherBoardY = 0.0;
	
	/**
	 * One finger erases. In edit mode a second finger starts a zoom and rotate, and a long press,
	 * found by the gesture detector, switches to dragging. Every event ends with a redraw.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (drawingView == null)
			return false;
		
		float x = event.getX();
		float y = event.getY();
		int command = (event.getAction() & MotionEvent.ACTION_MASK);
		
		switch (command) {
		case MotionEvent.ACTION_DOWN: //start
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
			
			startTouchedRawX = event.getRawX();
			startTouchedRawY = event.getRawY();
			
			// Every gesture starts as erasing; a second finger or a long press changes the mode
			// later.
			mode = ERASING; //eraser mode when touch down
			
			if(touchedPointXList == null){
				touchedPointXList = new ArrayList<Float>();
			}else{
				touchedPointXList.clear();
			}
			
			if(touchedPointYList == null){
				touchedPointYList = new ArrayList<Float>();
			}else{
				touchedPointYList.clear();
			}
			
			touchedPointXList.add(x);
			touchedPointYList.add(y);
			
			
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN: //start multi touch
			// Outside edit mode, extra fingers are ignored and the first finger keeps erasing.
			if(GlobalSetting.isEditBook)
			{
				mode = ZOOM;
				mPath.reset();
				
				Main.ScrollView.setScrollEnable(false);
				
				//The drawing view takes over the rotation while zooming
				this.drawingView.setRotation(this.getRotation());
				// For the whole gesture, the object's rotation moves onto the drawing child, so
				// that resizing the unrotated parent stays axis-aligned; it is moved back on
				// ACTION_POINTER_UP.
				setRotation(0);
				
				originalDistanceOfPoints = Utility.getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				
				initialLeftMargin = this.layoutParams.leftMargin;
				initialTopMargin = this.layoutParams.topMargin;
				initialWidth = this.layoutParams.width;
				initialHeight = this.layoutParams.height;
			
				
				// The midpoint of the two fingers in view coordinates is the anchor: the zoom
				// keeps that spot of the content under the fingers.
				startTouchedRawX = (event.getX(0) + event.getX(1))/2.0f + motherBoardX+this.layoutParams.leftMargin;
				startTouchedRawY = (event.getY(0) + event.getY(1))/2.0f + motherBoardY+this.layoutParams.topMargin;
				initialPointLeftMargin = (event.getX(0) + event.getX(1))/2.0f;
				initialPointTopMargin = (event.getY(0) + event.getY(1))/2.0f;
				
				
				this.initailAngle = this.drawingView.getRotation();
				this.currentAngleOfPoints = Utility.getAngle(new Point((int)event.getX(0), (int)event.getY(0)), new Point((int)event.getX(1), (int)event.getY(1)));
				originalPointsAngle = currentAngleOfPoints;
				angleDiff = 0.0;
				
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			if(mode == ZOOM)
			{
				double centerPointX = (event.getX(0) + event.getX(1))/2.0f;
				double centerPointY = (event.getY(0) + event.getY(1))/2.0f;
				
				double distanceRatio = Utility.getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1))/originalDistanceOfPoints;

				
				
				double absCenterPointX = motherBoardX+this.layoutParams.leftMargin+centerPointX;
				double absCenterPointY = motherBoardY+this.layoutParams.topMargin+centerPointY;
				
				// The new margin puts the start midpoint, scaled by the distance ratio, under the
				// current midpoint. For example, with a start midpoint of 50 and the fingers twice
				// as far apart, the left edge moves to 100 px left of the midpoint.
				this.layoutParams.leftMargin = (int)(absCenterPointX - this.initialPointLeftMargin*distanceRatio - motherBoardX);
				this.layoutParams.topMargin = (int)(absCenterPointY - this.initialPointTopMargin*distanceRatio - motherBoardY);
				
				
				this.layoutParams.width = (int) (initialWidth * distanceRatio);
				this.layoutParams.height = (int) (initialHeight * distanceRatio);
				
				drawingViewLayoutParams.width = layoutParams.width;
				drawingViewLayoutParams.height = layoutParams.height;
				

				currentAngleOfPoints = Utility.getAngle(new Point((int)event.getX(0), (int)event.getY(0)), new Point((int)event.getX(1), (int)event.getY(1)));
				// Adding 360 before the modulo keeps the result in 0 to 360 when the angle goes
				// down. For example, a start angle of 30 and a current angle of 10 give 340.
				angleDiff = (currentAngleOfPoints - originalPointsAngle+360.0)%360.0;
				
				this.drawingView.setRotation((float)((this.initailAngle+angleDiff+360.0)%360.0));
				
				//The following lines change the screen layout information for the matrix
				
				scaleW = (double)layoutParams.width / parentWidth;
				scaleH = (double)layoutParams.height / parentHeight;
				scaleX = (double)layoutParams.leftMargin / parentWidth;
				scaleY = (double)layoutParams.topMargin / parentHeight;
				

				// The size and fractions are refreshed on every move, so the matrices and later
				// rescales follow the live size, not the size at the start of the gesture.
				SCREEN_W = layoutParams.width;
				SCREEN_H = layoutParams.height;
				sW = (float) SCREEN_W / INIT_SCREEN_W;
				sH = (float) SCREEN_H / INIT_SCREEN_H;
				
				matrix.reset();
				revMatrix.reset();
				matrix.setScale(sW, sH);
				
				
				//reverse
				revMatrix.setScale((float)INIT_SCREEN_W/(float)SCREEN_W, (float)INIT_SCREEN_H/(float)SCREEN_H);
				

				
				
				requestLayout();
				
				break;
			}else if(mode == DRAG){
				// Moves the object by the raw delta since the last event and then resets the
				// anchor. The first delta is measured from the ACTION_DOWN point, because a long
				// press does not reset it.
				int rawX = (int) (event.getRawX() - startTouchedRawX);
		        int rawY = (int) (event.getRawY() - startTouchedRawY);

		        startTouchedRawX = event.getRawX();
		        startTouchedRawY = event.getRawY();
		        this.layoutParams.topMargin += rawY;
		        this.layoutParams.leftMargin += rawX;
		        
		        
		        requestLayout();

				break;
			}else if(mode == ERASING){
				float dx = Math.abs(x - mX);
				float dy = Math.abs(y - mY);
				// Small jitters are dropped, so the stroke and the sync message only gain points
				// after a move of at least 4 px.
				if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
					// Smooths the stroke with the last point as control and the midpoint as end.
					// For example, from (10,10) to (20,12) this gives quadTo(10,10,15,11).
					mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
				
					mX = x;
					mY = y;
					
					touchedPointXList.add(x);
					touchedPointYList.add(y);
					
				}
				
				break;
			}
			
			break;
		
		case MotionEvent.ACTION_POINTER_UP: //end multi touch
			
			// Ends the zoom: rotation goes back to this view, the box is pulled inside the parent,
			// and the fractions are saved from the final pixels.
			if(GlobalSetting.isEditBook == true)
			{
				mode = NONE;
				Main.ScrollView.setScrollEnable(true);
				//Save the values when touch is terminated
				
				this.setRotation(this.drawingView.getRotation());
				this.drawingView.setRotation(0);
				
				// autoFitToBound changes the layout only when the box lies partly outside the
				// parent, and then rescales through reScaling.
				autoFitToBound();
				
				
				this.updateThisRectParams();
				
				this.scaleW = (double)layoutParams.width / parentWidth;
				this.scaleH = (double)layoutParams.height / parentHeight;
				this.scaleX = (double)layoutParams.leftMargin / parentWidth;
				this.scaleY = (double)layoutParams.topMargin / parentHeight;				
			}
			
			break;
		case MotionEvent.ACTION_UP:
			// The message is built after every gesture, including zoom and drag, from the points
			// stored since ACTION_DOWN.
			if(mode == ERASING)
				mPath.reset();//reset the path after erasing
			else if(mode == DRAG)
				this.clearAnimation();
			
            String objectString = "";
            

			
			// Format is "x:y;" for each point, then "width:height". For example, two points and a
			// 300x200 view give "10.0:20.0;15.5:22.0;300:200", and startSync uses the last part to
			// rescale.
			for(int i = 0;i < touchedPointXList.size();i++){
            	objectString += String.valueOf(touchedPointXList.get(i)) + ":" + String.valueOf(touchedPointYList.get(i)) + ";";
            }
            objectString += this.layoutParams.width + ":" + this.layoutParams.height;
			
            sendBookSyncMessage(objectString);
			mode = NONE;
			break;
		}

		// The return value comes from the gesture detector, which also finds long presses and
		// taps; since onDown returns true, touch-down events are consumed and the rest of the
		// gesture keeps arriving.
		drawingView.invalidate();
		imageSection.invalidate();
		
		//We need a gesture detector to detect onLongPress.
		return this.gestureDetector.onTouchEvent(event);

	}
	
	/**
	 * Has an effect only if called before parseXml, which adds the offset to the stored location.
	 */
	public void setOutXY(double x,double y){
		outX = x;
		outY = y;
	}
	
	/**
	 * Draws the cover, and feeds strokes into the offscreen bitmap, each time it is drawn.
	 */
	private class DrawingView extends RelativeLayout
	{

		public DrawingView(Context context) {
			super(context);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {

	        	// The cover is drawn first and the stroke is burned into it afterwards, so a new
	        	// segment shows up on the next redraw, which onTouch requests on every event.
	        	canvas.drawBitmap(mBitmap, matrix, null);

			
				// The whole current path is mapped to bitmap pixels and drawn again on each draw;
				// with DST_IN and alpha 0, drawing it again leaves the result unchanged.
				mPath.transform(revMatrix, transformedPath);
			mCanvas.drawPath(transformedPath, mPaint);	
			
			super.onDraw(canvas);
		}
		
	 
	}
	
/*****************************************************
 * start : auto fit to bound
******************************************************/	
	
	private void autoFitToBound() {
		
		int varLeft = this.layoutParams.leftMargin;
		int varTop = this.layoutParams.topMargin;
		int varWidth = this.layoutParams.width;
		int varHeight = this.layoutParams.height;

		// Nothing changes while the box is already fully inside the parent.
		if (varLeft < 0 || (varLeft + varWidth) > parentWidth
				|| varTop < 0 || (varTop + varHeight) > parentHeight) {

			// scale to fit bound
			if (varWidth > parentWidth || varHeight > parentHeight) {
				// Shrinks by the tighter of the two ratios and keeps the shape. For example,
				// 1000x500 in an 800x600 parent gives p=min(0.8,1.2)=0.8, so 800x400.
				double p = Math.min((double) parentWidth / (double) varWidth,
						(double) parentHeight / (double) varHeight);
				
						varWidth = (int) (varWidth * p);
						varHeight = (int) (varHeight * p);

			layoutParams.width = varWidth;
			layoutParams.height = varHeight;

			scaleW = (double) layoutParams.width / parentWidth;
			scaleH = (double) layoutParams.height / parentHeight;

			}

			 // After the shrink the box fits, so clamping the left edge and then the right edge
			 // puts it fully inside, as long as it is no larger than the parent.
			 varLeft = varLeft < 0? 0 : varLeft;
			 if(varLeft + varWidth > parentWidth)
			 {
				 varLeft = parentWidth - varWidth;
			 }
			 
			 varTop = varTop < 0 ? 0 : varTop;
			 if(varTop  + varHeight > parentHeight)
			 {
				 varTop = parentHeight - varHeight;
			 }

			layoutParams.leftMargin = varLeft;
			layoutParams.topMargin = varTop;

			scaleX = (double) layoutParams.leftMargin / parentWidth;
			scaleY = (double) layoutParams.topMargin / parentHeight;

			// Rebuilds the pixel layout and matrices from the fractions that were just updated.
			this.reScaling((int)this.parentWidth, (int)this.parentHeight);
		}

	}	
	
/*****************************************************
 * end : auto fit to bound
 ******************************************************/
	
	@Override
	public String getIdentifier() {
		 return attributeDictionary.get("Identifier").toString();
	}

	@Override
	public int getLayerIndex() {
		
		// Objects without a stored layer index count as layer 0.
		if(attributeDictionary.containsKey("LayerIndex"))
			return Integer.parseInt(attributeDictionary.get("LayerIndex").toString());
		else
			return 0;
	}


	@Override
	public HashMap<String, Object> getAttribute() {
		
		// Writes the live pixel box with the current parent as the reference size, so parsing the
		// map against that parent gives back the same placement, with outX and outY added again.
		attributeDictionary.put("BoundaryPoint.Bounds.Location.X", layoutParams.leftMargin);
		attributeDictionary.put("BoundaryPoint.Bounds.Location.Y", layoutParams.topMargin);
	    attributeDictionary.put("BoundaryPoint.Bounds.Size.Width", layoutParams.width);
	    attributeDictionary.put("BoundaryPoint.Bounds.Size.Height", layoutParams.height);
	    attributeDictionary.put("InitialTargetSize.Width", parentWidth);
	    attributeDictionary.put("InitialTargetSize.Height", parentHeight);
	    attributeDictionary.put("Rotate", this.getRotation());

		return attributeDictionary;
	}

	@Override
	public boolean shouldDelete() {
		return shouldDelete;
	}

	@Override
	public void setShouldDelete(boolean shouldDelete) {
		this.shouldDelete = shouldDelete;
	}

	@Override
	public void cancleDelete() {
		shouldDelete = false;
		this.clearAnimation();
	}

	@Override
	public boolean deleteAsk() {
		return true;
	}

	@Override
	public void hitTest(Rect bounds) {

		if(GlobalSetting.isEditBook == true){
			// Only in edit mode: marks the object for deletion when the given box overlaps
			// thisRect, and dims it to 0.7 alpha as feedback; fillAfter keeps that alpha until
			// clearAnimation.
			shouldDelete = Rect.intersects(bounds, thisRect);
			
			if(shouldDelete == true){
				AlphaAnimation animation1 = new AlphaAnimation(0.7f, 0.7f);
				animation1.setDuration(0);
				animation1.setFillAfter(true);

				this.startAnimation(animation1);
			}
			else{
				this.clearAnimation();
			}
		}
		
	}

	@Override
	public void erase() {
		release();
	}

	@Override
	public String getXFileName() {
		return XFileName;
	}

	@Override
	public void setXFileName(String fileName) {
		XFileName = fileName;
	}

	int index = 0;

	private double originalDistanceOfPoints = 0.0;
	private double initialLeftMargin = 0.0;
	private double initialTopMargin = 0.0;
	private double initialWidth = 0.0;
	private double initialHeight = 0.0;
	private double initailAngle = 0.0;
	private double currentAngleOfPoints = 0.0;
	private double originalPointsAngle = 0.0;
	private double angleDiff = 0.0;

	/**
	 * Replays a stroke received from another screen. Each point is rescaled from the sender's view
	 * size to this one, the curve is rebuilt the same way as for a live touch, and the result is
	 * drawn once into the offscreen bitmap.
	 */
	@Override
	public void startSync(String message) {
		if (drawingView == null)
			return;
		
		
		String[] messageParts = message.split(";");
		// Fewer than three parts means there are not enough point entries to form a stroke besides
		// the size entry, so the message is ignored.
		if(messageParts.length < 3){
			return;
		}
		
		String sizeString = messageParts[messageParts.length - 1];
		String[] sizePart = sizeString.split(":"); //Get the width and height at the time the data was sent
		
		float lastWidth = Float.parseFloat(sizePart[0]);
		float lastHeight = Float.parseFloat(sizePart[1]);

		for(int i = 0;i < messageParts.length - 1;i++){ //the following items are touched point x and y coordinate
			if(messageParts[i].contains(":")){
				String[] parts = messageParts[i].split(":");
				if(parts.length < 2){
					continue;
				}
				
				Float x = Float.parseFloat(parts[0]);
				Float y = Float.parseFloat(parts[1]);
		
				// Example: with a sender width of 300 and a local width of 600, a point at x=10 is
				// replayed at x=20.
				float scaledX = (float) (x * this.layoutParams.width / lastWidth);
				float scaledY = (float) (y * this.layoutParams.height / lastHeight);
				
				// This rebuilds the path the same way the live touch handling does: moveTo for the
				// first point and midpoint quadTo for the rest. It is burned into the bitmap
				// once, after the loop.
				if(i == 0){
					mPath.reset();
					mPath.moveTo(scaledX, scaledY);
					
				}
				else{
					mPath.quadTo(mX, mY, (scaledX + mX)/2, (scaledY + mY)/2);
				}
				mX = scaledX;
				mY = scaledY;
				
			}
		}
		// The path goes through revMatrix just as it does in DrawingView.onDraw, so it hits the
		// same bitmap pixels, and it is reset so onDraw does not draw it again.
		mPath.transform(revMatrix, transformedPath);
		mCanvas.drawPath(transformedPath, mPaint);
		mPath.reset();
		drawingView.invalidate();
		imageSection.invalidate();
	}

	@Override
	public void sendBookSyncMessage(String syncMessage) {
		
		DebugMessage.informationLog("ErasingPictureObject", "sendBookSyncMessage", "Identifier="+this.getIdentifier()+" state="+syncMessage);
		
		if(Config.screenSynchronousEnable == true){
			// Sends only when sync is on and this screen is a sender or observable; the payload is
			// prefixed with "page,identifier,".
			if(GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender
					|| GlobalSetting.screenSynObserveState == GlobalSetting.ScreenSynObserveState.screenSyncStateObservable){
				Main.controller.sendBookSyncMessage(this.page + "," + this.getIdentifier() + "," + syncMessage);
			}
		}
	}



	private GestureDetector gestureDetector;

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		// Outside edit mode a tap does nothing but is still reported as handled.
		if(GlobalSetting.isEditBook == true)
		{
			Main.controller.layerChangeView.setView(erasingPictureObject);
			Main.controller.layerChangeView.setImageSection(imageSection);
			Main.controller.layerChangeView.show();
		}
		return true;
		
		
	}
	
	@Override
	public void setLayerIndex(int layerIndex) {
		attributeDictionary.put("LayerIndex", layerIndex);
		
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	/**
	 * Returning true here keeps the detector tracking the gesture, so that long press and tap can
	 * be recognised.
	 */
	@Override
	public boolean onDown(MotionEvent e) {return true;}

	@Override
	public void onLongPress(MotionEvent e) {
		
		if(!GlobalSetting.isEditBook){
			return;
		}
		
		// DRAG mode makes the next move events move the object; the 0.5 alpha stays until
		// ACTION_UP clears the animation.
		this.mode = DRAG;
		AlphaAnimation animation1 = new AlphaAnimation(0.5f, 0.5f);
		animation1.setDuration(0);
		animation1.setFillAfter(true);

		this.startAnimation(animation1);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return false;
	}
}
