/*
 * A photo item on a whiteboard page: a RelativeLayout placed inside an ImageSection from a map of
 * attributes, with two child ImageViews that show the same bitmap. The caller sets
 * attributeDictionary and imageSection, then calls initial(), whose parseXml turns the stored
 * bounds into fractions of the stored target size (scaleX, scaleY, scaleW, scaleH); reScaling
 * multiplies these back into pixel margins and size whenever the parent size changes. onTouchEvent
 * drives drag, pinch zoom and two-finger rotation by changing the margins and fractions, and on
 * release autoFitToBound pulls the object back inside the parent before imageSection sends the
 * note. getAttribute writes the current pixel bounds back into the same map. hitTest and the
 * hide/show helpers work on thisRect, while preRect keeps the last shown bounds.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.HashMap;

import jalsanor.hamastars.ebook.Interface.LayerAbleChangedObject;
import jalsanor.hamastars.ebook.Interface.ReleaseAbleObject;
import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;
import jalsanor.hamastars.ebook.Interface.UserCreateObject;
import jalsanor.hamastars.ebook.Interface.WhiteboardObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * The class is its own GestureDetector listener, so the detector built in the constructor calls
 * onDown, onSingleTapUp and the other callbacks below on this object.
 */
public class PhotoObject extends RelativeLayout implements UserCreateObject, ReleaseAbleObject,
        GestureDetector.OnGestureListener, ScaleAbleObject, LayerAbleChangedObject, WhiteboardObject {

    /**
     * Both this field and thisView are set to this instance in the constructor.
     */
    PhotoObject photoObject;
    PhotoObject thisView;
    GestureDetector GestureDetector;
    public RelativeLayout.LayoutParams layoutParams;
    Context context;
    public Bitmap backgroundBitmap;
    Drawable background;
    RelativeLayout.LayoutParams iconParams;
    /**
     * Position and size as fractions of the parent. For example, Location.X 200 with an initial
     * target width of 800 gives scaleX 0.25, which becomes leftMargin 300 in a 1200-wide parent.
     */
    protected double scaleX, scaleY;
    protected double scaleW, scaleH;
    final String DEV = "PhotoObject";
    public int parentWidth = 0;
    public int parentHeight = 0;
    public HashMap<String, Object> attributeDictionary;
    public ImageSection imageSection;
    /**
     * Added to the stored location in parseXml; the shown code keeps these at 0.
     */
    double outX = 0;
    double outY = 0;
    public int isPartialBackground = 0;
    private boolean shouldDelete;
    /**
     * Size fractions captured when the second finger goes down, so each zoom step scales from the
     * size at gesture start rather than compounding on the previous step.
     */
    private double currentScaleW, currentScaleH;
    /**
     * Degrees read from the "Rotate" attribute and applied to the whole view.
     */
    float RotationAngle = 0;
    /**
     * borderLayout is the rotation preview that is shown only during ROTATE. thisBG is the normal
     * display and is added after borderLayout, so it draws on top.
     */
    ImageView borderLayout;
    ImageView thisBG;
    /**
     * thisRect holds the bounds in parent coordinates used by hitTest and is set to (-1,-1,-1,-1)
     * while hidden; preRect keeps the last visible bounds for showFromBackGround.
     */
    Rect thisRect;
    Rect preRect;
    Bitmap fullscreenBackgroundBitmap;
    /**
     * Finger distance at pointer down; the zoom factor is the current distance divided by this
     * value.
     */
    float oldDist = 1;
    PointF oldDistPoint = new PointF();

    private PointF centerPoint;
    private float lastX;

    /**
     * Gesture states kept in mode: DOWN starts DRAG, a second finger may switch to ZOOM, and a
     * turn of more than 5 degrees while not clearly zooming switches to ROTATE.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    static final int ROTATE = 3;
    public RelativeLayout.LayoutParams borderLayoutlayoutParams;
    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Midpoint of the two fingers in view coordinates at pointer down; scale() uses it as the
     * anchor that stays under the fingers.
     */
    PointF oldmid = new PointF();
    PointF midPoint = new PointF();
    private float scale;
    private float lastY;
    boolean isZoom;
    private int mode = 0;
    /**
     * Set at ACTION_DOWN from raw minus local coordinates minus the settled margin. This turns raw
     * screen positions into margins relative to the parent.
     */
    private double modifypositionX = 0;
    private double modifypositionY = 0;
    Point point3;
    Point prePoint1;
    Point prePoint2;
    Point point4;
    int initialx;
    int initialy;
    /**
     * Margins at the last settle point (parse, drag move or release); ACTION_DOWN uses them to
     * compute modifypositionX and modifypositionY.
     */
    private int iniTopMargin, iniLeftMargin;

    private String XFileName;

    /**
     * setWillNotDraw(false) lets onDraw run for a layout. Disabling clipping lets a rotated child
     * draw outside this view's bounds.
     */
    public PhotoObject(Context context) {
        super(context);

        photoObject = this;
        this.context = context;
        this.thisView = this;
        setWillNotDraw(false);
        setClipChildren(false);
        centerPoint = new PointF();
        GestureDetector = new GestureDetector(this);
        borderLayout = new ImageView(context);
        addView(borderLayout);
        thisBG = new ImageView(context);
        addView(thisBG);
    }

    /**
     * The parent size must be stored before parseXml, because every margin is derived from it.
     * attributeDictionary and imageSection must already be set, since parseXml dereferences both.
     */
    public void initial(int ParentWidth, int ParentHeight) {
        this.parentWidth = ParentWidth;
        this.parentHeight = ParentHeight;

        parseXml();
    }

    @Override
    public void setAttributeDictionary(HashMap<String, Object> Dictionary) {
        attributeDictionary = Dictionary;
    }

    /**
     * Each bounds key read below must exist; if one is missing, get returns null and toString
     * throws a NullPointerException.
     */
    public void parseXml() {
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        /** init location ***/
        double BoundaryLocationX = Double.parseDouble(attributeDictionary.get(
                "BoundaryPoint.Bounds.Location.X").toString())
                + outX;
        double BoundaryLocationY = Double.parseDouble(attributeDictionary.get(
                "BoundaryPoint.Bounds.Location.Y").toString())
                + outY;
        double BoundaryWidth = Double.parseDouble(attributeDictionary.get(
                "BoundaryPoint.Bounds.Size.Width").toString());
        double BoundaryHeight = Double.parseDouble(attributeDictionary.get(
                "BoundaryPoint.Bounds.Size.Height").toString());
        double inisizeW = Double
                .parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
        double inisizeH = Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height")
                .toString());
        // The fractions come from the stored target size, not the current parent. For example,
        // width 400 of an 800 target gives scaleW 0.5, which becomes 600 px when parentWidth is
        // 1200.
        scaleX = (BoundaryLocationX / inisizeW);
        scaleY = (BoundaryLocationY / inisizeH);
        scaleW = (BoundaryWidth / inisizeW);
        scaleH = (BoundaryHeight / inisizeH);
        DebugMessage.informationLog(DEV, "parseXml", "scale=" + scaleX + "," + scaleY + "," + scaleW
                + "," + scaleH);
        layoutParams.leftMargin = (int) (parentWidth * scaleX);
        layoutParams.topMargin = (int) (parentHeight * scaleY);
        layoutParams.width = (int) (parentWidth * scaleW);
        layoutParams.height = (int) (parentHeight * scaleH);
        // no right/bottom alignment
        layoutParams.rightMargin = -2147483647;
        layoutParams.bottomMargin = -2147483647;
        setLayoutParams(layoutParams);
        // thisBG is given the same LayoutParams instance as borderLayout, so the width and height
        // updates in reScaling resize both children together.
        borderLayoutlayoutParams = new RelativeLayout.LayoutParams(layoutParams.width,
                layoutParams.height);
        borderLayoutlayoutParams.rightMargin = -2147483647;
        borderLayoutlayoutParams.bottomMargin = -2147483647;
        borderLayout.setLayoutParams(borderLayoutlayoutParams);// border covers
                                                               // whole
                                                               // object
        thisBG.setLayoutParams(borderLayoutlayoutParams);// background covers
                                                         // whole object
        thisView.setClipChildren(false);
        // imageSection must be non-null here; otherwise this call throws.
        imageSection.setClipChildren(false);

        /** record Rects for hit test ***/
        thisRect = new Rect(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.leftMargin
                + layoutParams.width, layoutParams.topMargin + layoutParams.height);
        preRect = new Rect(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.leftMargin
                + layoutParams.width, layoutParams.topMargin + layoutParams.height);

        Identifier = attributeDictionary.get("Identifier").toString();
        // Only when the SAX parser flag is on are the image, visibility and rotation applied;
        // otherwise only the bounds are set.
        if (Config.useSAXPaser == true) {
            if (!attributeDictionary.get("XFileName").toString().equals("")
                    && attributeDictionary.get("XFileName").toString() != null) {

                XFileName = attributeDictionary.get("XFileName").toString();
                DebugMessage.informationLog("PhotoObject", "parseXml", "XFileName=" + XFileName
                        + ", " + layoutParams.width + ", " + layoutParams.height);

                // The loader is asked only when no bitmap was assigned before initial(), so a
                // preset bitmap is kept.
                if (backgroundBitmap == null)

                    backgroundBitmap = Main.loader.LoadImage(XFileName);
                if (backgroundBitmap == null) {
                    DebugMessage.informationLog("PhotoObject", "parseXml", "backgroundBitmap is null");
                    // Fallback: the image is decoded from the Base64 attribute and scaled to the
                    // current pixel size of the object.
                    if (Config.noteXMLExtendSource
                            && attributeDictionary.containsKey("XFileNameBase64")) {
                        byte[] inputByte = Base64.decode(attributeDictionary.get("XFileNameBase64").toString(), Base64.DEFAULT);
                        backgroundBitmap = BitmapFactory.decodeByteArray(inputByte, 0, inputByte.length);
                        backgroundBitmap = BitmapOperation.createScaledBitmap(backgroundBitmap, layoutParams.width, layoutParams.height, true);
                    }  

                } else {
                    DebugMessage.informationLog("PhotoObject", "parseXml", "backgroundBitmap not null");
                }
                // With no image at all, the view is made transparent and the method returns early.
                // This skips Visibility, Rotate and the margin snapshot at the end, so
                // iniLeftMargin and iniTopMargin stay 0.
                if (backgroundBitmap == null) {
                    setBackgroundColor(0);
                    return;
                }
                // One drawable backs both children; borderLayout stays hidden until a rotation
                // gesture shows it.
                background = new BitmapDrawable(null, backgroundBitmap);
                thisBG.setBackground((BitmapDrawable) background);
                borderLayout.setBackground((BitmapDrawable) background);
                borderLayout.setVisibility(View.GONE);
                setBackgroundColor(0x00000000);
            } else {
                setBackgroundColor(0x00000000);
                DebugMessage.informationLog("PhotoObject", "parseXml", "no background");
            }
            // "false" hides the object and blanks its hit rect. Any other value shows it, which
            // also runs reScaling. A missing key is stored as "true" so later visibility checks
            // find a value.
            if (attributeDictionary.containsKey("Visibility")) {
                if (attributeDictionary.get("Visibility").equals("false")) {
                    hideToBackGround();
                } else {
                    showFromBackGround();
                }
            } else { // no visibility tag
                attributeDictionary.put("Visibility", "true");
            }

            if (attributeDictionary.containsKey("Rotate")) {
                RotationAngle = Float.valueOf(attributeDictionary.get("Rotate").toString());
                setRotation(RotationAngle);
            }
        }
        // Snapshot of the parsed margins; ACTION_DOWN later subtracts it when converting raw
        // coordinates.
        iniLeftMargin=layoutParams.leftMargin;
        iniTopMargin=layoutParams.topMargin;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        
        // Draws the view's own background bitmap unscaled at the top-left when the background is a
        // BitmapDrawable; a colour background draws nothing here.
        Drawable d = getBackground();
        if (d != null && d instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) d;
            if (bd.getBitmap() !=null){
                Paint anti= new Paint(Paint.ANTI_ALIAS_FLAG);
               canvas.save();
               canvas.drawBitmap(bd.getBitmap(), 0, 0,anti);
               canvas.restore();
            }
        }

    }

    /**
     * Rebuilds the hit rect from the current margins and size, then blanks it while the map marks
     * the object hidden, so hidden objects are never marked by hitTest.
     */
    private void updateThisRectParams() {
        thisRect.left = layoutParams.leftMargin;
        thisRect.top = layoutParams.topMargin;
        thisRect.right = layoutParams.leftMargin + layoutParams.width;
        thisRect.bottom = layoutParams.topMargin + layoutParams.height;
        if (attributeDictionary.containsKey("Visibility")
                && attributeDictionary.get("Visibility").equals("false")) {// hidden objects get an empty rect
            thisRect.left = -1;
            thisRect.right = -1;
            thisRect.bottom = -1;
            thisRect.top = -1;
        }
    }

    /**
     * Left and width are truncated, while top and height are rounded up. For example, 1000 ×
     * 0.3333 gives a top margin of 334, not 333.
     */
    @Override
    public void reScaling(int parentWidth, int parentHeight) {

        layoutParams.leftMargin = (int) (parentWidth * scaleX);
        layoutParams.topMargin = (int) Math.ceil(parentHeight * scaleY);
        layoutParams.width = (int) (parentWidth * scaleW);
        layoutParams.height = (int) Math.ceil(parentHeight * scaleH);
        layoutParams.rightMargin = -2147483647;
        layoutParams.bottomMargin = -2147483647;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;

        updateThisRectParams();
        // preRect is copied from the freshly updated thisRect so a later hide stores the rescaled
        // bounds.
        saveRect(preRect, thisRect);
        if (attributeDictionary.containsKey("Visibility")
                && attributeDictionary.get("Visibility").equals("false")) {
            thisRect.left = -1;
            thisRect.right = -1;
            thisRect.bottom = -1;
            thisRect.top = -1;
        }
        // Mutating the shared child params and the view's own layoutParams object, then calling
        // requestLayout, applies the new size without another setLayoutParams call.
        borderLayoutlayoutParams.width = layoutParams.width;
        borderLayoutlayoutParams.height = layoutParams.height;
        requestLayout();
    }
    /**
     * Resolves XFileName through the loader and deletes the file only if it exists; only success
     * is logged.
     */
    public void deleteSourceFile() {
        File deletefile = new File(Main.loader.getFilePath(XFileName));
        if (deletefile.exists()) {
            if (deletefile.delete()) {
                DebugMessage.informationLog("PhotoObject", "deleteSourceFile", "delete success");
            }
        }
    }

    /**
     * Removes both child views and recycles the bitmaps, so the object cannot be drawn again
     * afterwards. It does the same work as release apart from the log line.
     */
    @Override
    public void erase() {
        this.removeAllViews();
        if (this.backgroundBitmap != null) {
            this.backgroundBitmap.recycle();
            this.backgroundBitmap = null;
        }
        setBackgroundDrawable(null);
        background = null;

        if (this.fullscreenBackgroundBitmap != null) {
            this.fullscreenBackgroundBitmap.recycle();
            this.fullscreenBackgroundBitmap = null;
        }
    }

    @Override
    public void release() {
        DebugMessage.functionLog(DEV, "release");
        this.removeAllViews();
        if (this.backgroundBitmap != null) {
            this.backgroundBitmap.recycle();
            this.backgroundBitmap = null;
        }
        setBackgroundDrawable(null);
        background = null;
        if (this.fullscreenBackgroundBitmap != null) {
            this.fullscreenBackgroundBitmap.recycle();
            this.fullscreenBackgroundBitmap = null;
        }
    }

    protected void init() {

    }

    /**
     * Stores pixel bounds together with the current parent size as the target size, so a later
     * parseXml gets the same fractions back. For example, leftMargin 300 with parentWidth 1200
     * gives 0.25 again. Values go in as Integer or Float, and parseXml reads them through
     * toString.
     */
    @Override
    public HashMap<String, Object> getAttribute() {
        /*** write xml data ****/
        attributeDictionary.put("BoundaryPoint.Bounds.Location.X", layoutParams.leftMargin);
        attributeDictionary.put("BoundaryPoint.Bounds.Location.Y", layoutParams.topMargin);
        attributeDictionary.put("BoundaryPoint.Bounds.Size.Width", layoutParams.width);
        attributeDictionary.put("BoundaryPoint.Bounds.Size.Height", layoutParams.height);
        attributeDictionary.put("InitialTargetSize.Width", parentWidth);
        attributeDictionary.put("InitialTargetSize.Height", parentHeight);
        attributeDictionary.put("Rotate", getRotation());

        return attributeDictionary;
    }

    /**
     * Returning true here keeps the detector tracking the gesture, which is needed for
     * onSingleTapUp to fire.
     */
    @Override
    public boolean onDown(MotionEvent arg0) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {

        return true;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    /**
     * Set by hitTest and cleared by cancleDelete.
     */
    @Override
    public boolean shouldDelete() {
        return shouldDelete;
    }

    @Override
    public boolean deleteAsk() {
        return true;
    }

    public String Identifier;

    @Override
    public void setShouldDelete(boolean shouldDelete) {
        this.shouldDelete = shouldDelete;
    }

    @Override
    public void cancleDelete() {
        shouldDelete = false;
        clearAnimation();
    }

    /**
     * The assignment inside the condition records the intersection result in shouldDelete. A hit
     * gets an instant 0.7 alpha that persists through fillAfter until clearAnimation removes it.
     */
    @Override
    public void hitTest(Rect screenRect) {
        if (shouldDelete = Rect.intersects(screenRect, thisRect)) {
            AlphaAnimation alpha = new AlphaAnimation(0.7f, 0.7f);
            alpha.setDuration(0); // Make animation instant
            alpha.setFillAfter(true); // Tell it to persist after the animation
                                      // ends

            startAnimation(alpha);
        } else {
            clearAnimation();
        }
    }
    /**
     * False only from a second finger going down until the first up event of either kind; it makes
     * sure the preview rotation is committed once.
     */
    boolean alreadyDoneUpAction;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DebugMessage.functionLog(DEV, "onTouchEvent");
        // Touches are ignored, and not consumed, unless the controller's touch state is none.
        if(!Main.controller.currentTouchState.equals(GlobalSetting.CurrentTouchState.none)) return false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                DebugMessage.informationLog(DEV, "onTouchEvent", "onTouchEvent ACTION_DOWN");
                // Page scrolling is turned off while this object handles the gesture and turned
                // back on at ACTION_UP.
                Main.ScrollView.setScrollEnable(false);
                    alreadyDoneUpAction=true;
                isZoom = false;
                start.set(event.getRawX(), event.getRawY());
                lastX = start.x;
                lastY = start.y;
                mode = DRAG;
                // The raw position minus the local position gives this view's screen left;
                // subtracting its margin leaves the parent's screen offset.
                modifypositionX = event.getRawX()-event.getX()-iniLeftMargin;
                modifypositionY = event.getRawY()-event.getY()-iniTopMargin;
                currentAngle = 0;
                break;
            // preAngle holds the committed rotation so the preview offset can be added to it on
            // release. Zoom starts only when the fingers are more than 10 px apart, which keeps
            // the later division by oldDist away from tiny values.
            case MotionEvent.ACTION_POINTER_DOWN:
                initailAngle = 0;
                preAngle = thisView.getRotation();
                alreadyDoneUpAction=false;
                oldDist = spacing(event);
                oldDistPoint = spacingPoint(event);
                if (oldDist > 10f) {
                    mode = ZOOM;
                    currentScaleW = scaleW;
                    currentScaleH = scaleH;
                    midPoint(oldmid, event);
                    OuttermidPoint(new PointF(), event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The screenshot timer of the section is stopped while the object moves.
                if(imageSection!= null)
                    imageSection.stopScreenShotTimer();
                if (mode == DRAG) {
                    DebugMessage.informationLog(DEV, "onTouchEvent", "onTouchEvent ACTION_MOVE  DRAG");
                    // The drag delta is measured in raw screen coordinates since the last move and
                    // truncated to int. Margins and fractions are both updated, so a later
                    // reScaling keeps the dragged position.
                    int dx = (int) (event.getRawX() - lastX);
                    int dy = (int) (event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    layoutParams.topMargin = layoutParams.topMargin + dy;
                    layoutParams.leftMargin = layoutParams.leftMargin + dx;
                    centerPoint.x = (float) ((layoutParams.leftMargin) + (layoutParams.width) / 2.0f);
                    centerPoint.y = (float) ((layoutParams.topMargin) + (layoutParams.height) / 2.0f);
                    iniLeftMargin=layoutParams.leftMargin;
                    iniTopMargin=layoutParams.topMargin;
                    scaleX = (double) (layoutParams.leftMargin)
                            / (double) (parentWidth);
                    scaleY = (double) (layoutParams.topMargin)
                            / (double) (parentHeight);
                    requestLayout();

                 } else if (mode == ZOOM) {
                    DebugMessage.informationLog(DEV, "onTouchEvent", "onTouchEvent ACTION_MOVE  ZOOM");

                    // The zoom factor is relative to the distance at pointer down. For example,
                    // 200 px growing to 300 px gives 1.5, so the width becomes currentScaleW × 1.5
                    // of the parent.
                    float newDist = spacing(event);
                    scale = newDist / oldDist;

                    DebugMessage.informationLog(DEV, "onTouchEvent", "scale=" + scale);
                    oldDistPoint = spacingPoint(event);
                    OuttermidPoint(midPoint, event);

                    // Estimated centre of the scaled object in parent coordinates: the anchored
                    // left or top plus half the new size.
                    centerPoint.x = (float) (midPoint.x - oldmid.x * scale-modifypositionX)
                    + (float) (currentScaleW * scale * parentWidth) / 2.0f;
                    centerPoint.y = (float) (midPoint.y - oldmid.y * scale-modifypositionY)
                    + (float) (currentScaleH * scale * parentHeight) / 2.0f;
                    scale(scale, midPoint);
                    DebugMessage.informationLog(DEV, "onTouchEvent", "scale=" + scale);
                    if (scale > 1.2 || scale < 0.8)
                    { // a clear zoom disables rotation for this gesture
                        isZoom = true;
                    }
                    // While the zoom is small, a turn of more than 5 degrees from the baseline
                    // switches to ROTATE; for example, a baseline of 30 and a current angle of 37
                    // gives 7. initailAngle is reset so ROTATE captures a new baseline. A value of
                    // 0 means no baseline, so an exact 0-degree baseline is captured again on the
                    // next move.
                    if (!isZoom) {
                        float temp_x0 = event.getX(0);
                        float temp_y0 = event.getY(0);
                        float temp_x1 = event.getX(1);
                        float temp_y1 = event.getY(1);
                        DebugMessage.informationLog(DEV, "onTouchEvent", "rotateEnable3 : (" + temp_x0 + ","
                                + temp_y0 + ")" + " " + " (" + temp_x1 + "," + temp_y1 + ")");
                        if (initailAngle == 0) {
                            initailAngle = getAngle1(new Point(0, 0), new Point(100, 0), new Point(
                                    (int) (temp_x0), (int) (temp_y0)), new Point((int) (temp_x1),
                                    (int) (temp_y1)));

                        } else {

                            currentAngle = getAngle1(new Point(0, 0), new Point(100, 0), new Point(
                                    (int) (temp_x0), (int) (temp_y0)), new Point((int) (temp_x1),
                                    (int) (temp_y1)));
                            int offsetAngle = (int) (currentAngle - initailAngle);
                            if (Math.abs(offsetAngle) > 5) {
                                mode = ROTATE;
                                initailAngle = 0;
                            }
                        }
                    }
                } else if (mode == ROTATE) {
                    // In ROTATE, only the preview is turned by the offset from the baseline, and
                    // the real image is hidden until an up event commits the angle.
                    float temp_x0 = event.getX(0);
                    float temp_y0 = event.getY(0);
                    float temp_x1 = event.getX(1);
                    float temp_y1 = event.getY(1);

                    if (initailAngle == 0) {
                        initailAngle = getAngle1(new Point(0, 0), new Point(100, 0), new Point(
                                (int) (temp_x0), (int) (temp_y0)), new Point((int) (temp_x1),
                                (int) (temp_y1)));

                    } else {

                        currentAngle = getAngle1(new Point(0, 0), new Point(100, 0), new Point(
                                (int) (temp_x0), (int) (temp_y0)), new Point((int) (temp_x1),
                                (int) (temp_y1)));
                        float offsetAngle = (float) (currentAngle - initailAngle);
                        // only the border preview rotates while the fingers move
                        borderLayout.setRotation(offsetAngle);
                        borderLayout.setVisibility(View.VISIBLE);
                        thisBG.setVisibility(View.GONE);

                    }

                }
                break;

            // On release, the object is fitted inside the parent, any pending rotation is
            // committed, the new margins become the settle point, the hit rect is refreshed and
            // the section sends the page note.
            case MotionEvent.ACTION_UP:
                Main.ScrollView.setScrollEnable(true);

                autoFitToBound();
                if(!alreadyDoneUpAction){
                    // The final rotation is the rotation at pointer down plus the preview angle;
                    // the preview is then reset and hidden.
                    thisView.setRotation(preAngle + borderLayout.getRotation());
                    borderLayout.setRotation(0);
                    borderLayout.setVisibility(View.GONE);
                    thisBG.setVisibility(View.VISIBLE);
                    alreadyDoneUpAction=true;
                }
                iniLeftMargin=layoutParams.leftMargin;
                iniTopMargin=layoutParams.topMargin;
                updateThisRectParams();
                if (imageSection != null)
                    
                    imageSection.sendSinglePageNote();
            
                break;
            // Lifting one of two fingers commits the rotation and sets mode to NONE, so moves of
            // the remaining finger do nothing until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                if (!alreadyDoneUpAction) {
                    thisView.setRotation(preAngle + borderLayout.getRotation());
                    borderLayout.setRotation(0);
                    borderLayout.setVisibility(View.GONE);
                    thisBG.setVisibility(View.VISIBLE);
                    alreadyDoneUpAction = true;
                }
                mode = NONE;
                break;

        }

        // imageSection is dereferenced here without a check, so it must be set. The detector's
        // result is returned so taps are still recognised.
        this.imageSection.invalidate();
        return GestureDetector.onTouchEvent(event);
    }

    /**
     * Keeps the point that was under the fingers fixed. For example, oldmid.x 50, factor 2, raw
     * midpoint 500 and offset 100 give left 300; the spot 50 px into the view is now 100 px in, at
     * parent x 400, which is screen x 500.
     */
    public void scale(double dscale, PointF point) {
        layoutParams.leftMargin = (int) ((point.x-oldmid.x*dscale-modifypositionX));
        layoutParams.topMargin = (int) ((point.y-oldmid.y*dscale-modifypositionY));
        scaleW = currentScaleW * dscale;
        scaleH = currentScaleH * dscale;

        scaleX = (double) (layoutParams.leftMargin)
                / (double) (parentWidth);
        scaleY = (double) (layoutParams.topMargin)
                / (double) (parentHeight);
        reScaling(parentWidth, parentHeight);
    }

    /**
     * distance between the first two pointers
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * offset between the first two pointers
     * **/
    private PointF spacingPoint(MotionEvent event) {
        PointF newPoint = new PointF();
        newPoint.x = event.getX(0) - event.getX(1);
        newPoint.y = event.getY(0) - event.getY(1);
        return newPoint;
    }

    /** middle of the first two pointers, in view coordinates **/
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /** middle of the first two pointers, based on raw screen coordinates **/
    private void OuttermidPoint(PointF point, MotionEvent event) {
        PointF middlePoint = new PointF();
        middlePoint.x = (event.getX(1) - event.getX(0)) / 2;
        middlePoint.y = (event.getY(1) - event.getY(0)) / 2;
        point.set(event.getRawX() + middlePoint.x, event.getRawY() + middlePoint.y);
    }

    float preAngle; // rotation when the second finger went down
    double currentAngle, angle, totalangle;
    /**
     * A value of 0 means no baseline angle has been captured for the current gesture.
     */
    double initailAngle;
    boolean inRotate;

    // signed angle in degrees between the line xo-yo and the line sa-ea
    private double getAngle1(Point xo, Point yo, Point sa, Point ea) {
        int offsetX = sa.x - xo.x;
        int offsetY = sa.y - xo.y;

        sa.x -= offsetX;
        sa.y -= offsetY;
        ea.x -= offsetX;
        ea.y -= offsetY;
        if (ea.y >= sa.y) {
            oriType = OriType.upper;
        } else {
            oriType = OriType.down;
        }

        double a = xo.x - yo.x;
        double b = xo.y - yo.y;
        double c = sa.x - ea.x;
        double d = sa.y - ea.y;
        double foo = a * c + b * d;
        double bar = Math.sqrt(a * a + b * b) * Math.sqrt(c * c + d * d);
        double cos = foo / bar;
        double theta;

        // Rounding can push the ratio slightly past ±1, where acos would return NaN. If the two
        // points coincide, bar is 0 and the result is NaN regardless.
        if (cos < -1 && cos > -2) {
            cos = -1;
        } else if (cos > 1 && cos < 2) {
            cos = 1;
        }

        theta = Math.acos(cos) * 180 / Math.PI;

        if (oriType == OriType.down) {

            return -theta;

        }
        return theta;

    }

    /**
     * Records which side of the reference line the second point falls on, which sets the sign of
     * the angle.
     */
    enum OriType {
        upper, down,
    }

    OriType oriType;

    /**
     * Returns at once when the object is already fully inside the parent. Otherwise an oversized
     * object is shrunk uniformly by the smaller ratio; for example, 1500×600 in a 1000×800 parent
     * gives ratios 0.667 and 1.333, so it becomes 1000×400. The margins are then clamped inside
     * the parent.
     */
    private void autoFitToBound() {
        int newX = layoutParams.leftMargin;
        int newY = layoutParams.topMargin;
        int Width = layoutParams.width;
        int Height = layoutParams.height;
        if (newX >= 0 && newX + Width <= parentWidth && newY >= 0
                && newY + Height <= parentHeight)
            return;
        // shrink to fit when larger than the parent
        if (Width > parentWidth || Height > parentHeight) {
            double scaleer = 1;
            // These locals shadow the fields; the fields are updated through this.scaleW and
            // this.scaleH below.
            double scaleW = 1;
            double scaleH = 1;
            scaleW = (double) parentWidth / Width;
            scaleH = (double) parentHeight / Height;
            scaleer = Math.min(scaleW, scaleH);
            Width = (int) (Width * scaleer);
            Height = (int) (Height * scaleer);
            layoutParams.width = Width;
            layoutParams.height = Height;
            this.scaleW = (double) (layoutParams.width) / (double) parentWidth;
            this.scaleH = (double) (layoutParams.height) / (double) parentHeight;
        }
        // A negative edge snaps to 0, and an overflowing edge is pulled back to parent size minus
        // object size.
        if (newX < 0)
            newX = 0;
        if (newY < 0)
            newY = 0;
        if (newX + Width > parentWidth)
            newX = parentWidth - Width;

        if (newY + Height > parentHeight)
            newY = parentHeight - Height;
        layoutParams.leftMargin = newX;
        layoutParams.topMargin = newY;
        DebugMessage.informationLog("PhotoObject", "autoFitToBound", "aft " + newX + "," + newY + ","
                + Width + "," + Height + "   ratio=" + (double) (layoutParams.width)
                / (double) (layoutParams.height));

        // The fractions are recomputed from the clamped margins, so the following reScaling keeps
        // the fitted position.
        scaleX = (double) (layoutParams.leftMargin)
                / (double) (parentWidth);
        scaleY = (double) (layoutParams.topMargin)
                / (double) (parentHeight);
        reScaling(parentWidth, parentHeight);
    }

    /**
     * a single tap in edit mode opens the layer menu for this object **/
    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        // The tap is consumed even outside edit mode.
        if (GlobalSetting.isEditBook) {
            Main.controller.layerChangeView.setView(photoObject);
            Main.controller.layerChangeView.setImageSection(imageSection);
            Main.controller.layerChangeView.show();
        }
        return true;
    }

    @Override
    public String getIdentifier() {
        // Reads from the map rather than the Identifier field; a missing key throws a
        // NullPointerException.
        return attributeDictionary.get("Identifier").toString();
    }

    /**
     * The current bounds are saved to preRect before being blanked, and the map is marked "false"
     * so reScaling and updateThisRectParams keep the rect blank.
     */
    public void hideToBackGround() {
        saveRect(preRect, thisRect);// store current rect
        thisRect.left = -1;
        thisRect.right = -1;
        thisRect.bottom = -1;
        thisRect.top = -1;
        attributeDictionary.put("Visibility", "false");
        this.setVisibility(View.GONE);
        invalidate();
    }
    public void showFromBackGround() {
        // The map is marked visible first, so the reScaling below does not blank the rect it
        // rebuilds from the fractions.
        attributeDictionary.put("Visibility", "true");
        saveRect(thisRect, preRect);
        reScaling(parentWidth, parentHeight);
        this.setVisibility(View.VISIBLE);
        invalidate();

    }
    /**
     * The first argument is the destination; all four edges are copied from the second.
     */
    private void saveRect(Rect distRect, Rect originRect) {
        distRect.top = originRect.top;
        distRect.bottom = originRect.bottom;
        distRect.left = originRect.left;
        distRect.right = originRect.right;
    }

    @Override
    public int getLayerIndex() {
        // Parsed through toString, so it works whether the index was stored as a String or as the
        // Integer written by setLayerIndex; a missing key throws.
        return Integer.valueOf(attributeDictionary.get("LayerIndex").toString());
    }

    @Override
    public void setLayerIndex(int currentLayerIndex) {
        attributeDictionary.put("LayerIndex", currentLayerIndex);
    }

    @Override
    public String getXFileName() {
        return XFileName;
    }

    @Override
    public void setXFileName(String xFileName) {
        this.XFileName = xFileName;
    }

}
