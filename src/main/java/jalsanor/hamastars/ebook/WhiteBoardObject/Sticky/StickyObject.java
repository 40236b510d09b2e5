/*
 * Shows a draggable, pinch-resizable sticky note on a whiteboard page inside a RelativeLayout
 * parent, and keeps its state in a string-keyed attribute map that is read on load and refreshed
 * before sync. Position and size are kept as fractions of the parent (scaleX, scaleY, scaleW,
 * scaleH), and reScaling turns them back into pixel margins and size whenever the parent size
 * changes. Touches go first to onInterceptTouchEvent, which records the start point and claims
 * pinches, then to onTouchEvent for drag, zoom and the release-time fitting and sync, and finally
 * to the GestureDetector for taps. The note switches between a full mode with close and minimize
 * buttons and a minimized mode showing only a StickyLittleButton. The pre-minimize size fractions
 * are shared per Identifier through Main.controller.allStickyObjectSizeBeforeChangeOrient, and
 * either initial overload must run before touch or rescale calls, because it creates the layout
 * params.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject.Sticky;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Interface.LayerAbleChangedObject;
import jalsanor.hamastars.ebook.Interface.ReleaseAbleObject;
import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;
import jalsanor.hamastars.ebook.Interface.UserCreateObject;
import jalsanor.hamastars.ebook.Interface.WhiteboardObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MessageDialog.AlertMessage;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.TinCan.NoteJsonObject;
import jalsanor.hamastars.ebook.TinCan.TinCanUpLoader;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

public class StickyObject extends RelativeLayout implements ScaleAbleObject,
		GestureDetector.OnGestureListener,
		UserCreateObject,
		ReleaseAbleObject, LayerAbleChangedObject,WhiteboardObject {
	final String DEV="StickyObject";
	/**
	 * Holds the persisted note state: bounds under the "BoundaryPoint.Bounds.*" keys, the parent
	 * size they were measured against under "InitialTargetSize.*", plus "Identifier",
	 * "StickyViewVisibility", "LayerIndex" and "Contents"; the same map is also handed to
	 * stickyView and the little button.
	 */
	public  HashMap<String,Object> attributeDictionary;
	public String Identifier;
	private Context context;
	ImageSection imageSection;
	private int parentWidth;
	private int parentHeight;
	private StickyView stickyView;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Base pixel size of a new note before the device-class and board-scale adjustments in the
	 * constructor.
	 */
	private int width=400;
	private int height=300;
	/**
	 * Size and position as fractions of the parent size; these, not the pixel margins, are what
	 * survive a parent resize.
	 */
	private double scaleW;
	private double scaleH;
	private double scaleX;
	private double scaleY;
	/**
	 * Screen offset of the parent's origin, captured on each ACTION_DOWN and subtracted in scale()
	 * to turn raw screen points into margins.
	 */
	private double modifypositionX = 0;
	private double modifypositionY = 0;
	private boolean twoFinger = false;
	/**
	 * True only while scale() is applying a pinch, so reScaling keeps the margins scale() just set
	 * instead of rebuilding them from scaleX and scaleY.
	 */
	private boolean isScale = false;
	RelativeLayout.LayoutParams closeParams;
	RelativeLayout.LayoutParams minParams;
	private StickyLittleButton stickyLittleButton;
	StickyMode stickyMode;
	private int buttonSize = 50;
	private int closeBtnSize = 36;
	private double closeBtnscaleW;
	private double closeBtnscaleH;
	/**
	 * True while the note is minimized; layoutParams then holds WRAP_CONTENT for width and height,
	 * so sizing code branches on this flag.
	 */
	private boolean isInLittleButton = false;
	int count = 1;
	/**
	 * Size fractions to restore when the note is shown again, read from or written to the shared
	 * per-Identifier map.
	 */
	private double scaleFW = 0;
	private double scaleFH = 0;

	GestureDetector GestureDetector;
	private StickyObject stickyObject;
	private float lastX;
	private float lastY;
	private boolean shouldDelete;
	ImageView closeBtn;
	ImageView minBtn;
	public StickyObject(Context context) {
		super(context);
		this.context=context;
		// Picks sizes by device class: tablets at 320 dpi or more get 800x600 with 100/72 px
		// buttons, at 240 dpi or more 600x450 with 75/54, and everything else keeps 400x300 with
		// 50/36.
		if(Config.platForm == GlobalSetting.PlatForm.Tablet){
			if (Config.device_screenLayoutDpi >= 320){
				width = 800;
			height = 600;
			buttonSize = 100;
			closeBtnSize = 72;
		}
		else if (Config.device_screenLayoutDpi >= 240){
				width = 600;
			height = 450;
			buttonSize = 75;
			closeBtnSize = 54;
		}
		}
		// Scales the note to the board's ratio; with a ratio of 1.5 a 400x300 note becomes 600x450
		// pixels.
		width = (int) (width * Main.controller.motherBoardContainer.getScaleRatio());
		height = (int) (height * Main.controller.motherBoardContainer.getScaleRatio());
		stickyView=new StickyView(context,width,height);
		closeBtn=new ImageView(context);
		minBtn=new ImageView(context);
		closeBtn.setImageDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("stickyclose.png")));
		minBtn.setImageDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("stickymin.png")));
		stickyObject=this;
		// This view is its own gesture listener, so taps seen by the detector reach onSingleTapUp.
		GestureDetector=new GestureDetector(this);
		shouldDelete=false;
	}


	@Override
	public void setAttributeDictionary(HashMap<String, Object> dictionary) {
		attributeDictionary=dictionary;
	}

	public void setImageSection(ImageSection mImageSection){
		imageSection=mImageSection;
		stickyView.setImageSection(mImageSection);
	}

	/**
	 * Builds a fresh attribute map for a new note centred on (x, y) in a parent of paramentX by
	 * paramentY, then runs the shared setup.
	 */
	public void initial(int paramentX, int paramentY, int x, int y) {
		int offsetX, offsetY;
		attributeDictionary=new HashMap<String, Object>();
		attributeDictionary.put("FormatterType","Hamastar.AddIns.Whiteboard.StickyObjectFormatter");
		// With border limits on, the centred box is pushed inside the parent; for width 400,
		// parent width 1000 and x 900, 900 + 200 exceeds 1000, so X becomes 1000 - 400 = 600.
		if(Config.stickyBorderLimitEnable){
			if (x - (width / 2) < 0) {
				attributeDictionary.put("BoundaryPoint.Bounds.Location.X", 0);
			} else if (x + (width / 2) > paramentX) {
				offsetX = paramentX - width;
				attributeDictionary.put("BoundaryPoint.Bounds.Location.X", offsetX);
			} else {
				attributeDictionary.put("BoundaryPoint.Bounds.Location.X", x - (width / 2));
			}

			if (y - (height / 2) < 0) {
				attributeDictionary.put("BoundaryPoint.Bounds.Location.Y", 0);
			} else if (y + (height / 2) > paramentY) {
				offsetY = paramentY - height;
				attributeDictionary.put("BoundaryPoint.Bounds.Location.Y", offsetY);
			} else {
				attributeDictionary.put("BoundaryPoint.Bounds.Location.Y", y - (height / 2));
			}
		}else{
			attributeDictionary.put("BoundaryPoint.Bounds.Location.X", x - (width / 2));
			attributeDictionary.put("BoundaryPoint.Bounds.Location.Y", y - (height / 2));
		}

		attributeDictionary.put("BoundaryPoint.Bounds.Size.Width", width);
		attributeDictionary.put("BoundaryPoint.Bounds.Size.Height", height);
		attributeDictionary.put("InitialTargetSize.Width", paramentX);
		attributeDictionary.put("InitialTargetSize.Height", paramentY);
		attributeDictionary.put("StickyViewVisibility", true);

		// Above a board ratio of 1 every stored bound and parent size is divided by the ratio and
		// stored as a float; because location and parent size are divided alike, the fractions
		// computed in initial(int, int) do not change (600/1000 and 300.0/500.0 are both 0.6 at
		// ratio 2).
		if(Main.controller.motherBoardContainer.getScaleRatio()>1){
			attributeDictionary.put("BoundaryPoint.Bounds.Location.X", Float.parseFloat(attributeDictionary.get("BoundaryPoint.Bounds.Location.X").toString())/Main.controller.motherBoardContainer.getScaleRatio());
			attributeDictionary.put("BoundaryPoint.Bounds.Location.Y", Float.parseFloat(attributeDictionary.get("BoundaryPoint.Bounds.Location.Y").toString())/Main.controller.motherBoardContainer.getScaleRatio());
			attributeDictionary.put("BoundaryPoint.Bounds.Size.Width", Float.parseFloat(attributeDictionary.get("BoundaryPoint.Bounds.Size.Width").toString())/Main.controller.motherBoardContainer.getScaleRatio());
			attributeDictionary.put("BoundaryPoint.Bounds.Size.Height", Float.parseFloat(attributeDictionary.get("BoundaryPoint.Bounds.Size.Height").toString())/Main.controller.motherBoardContainer.getScaleRatio());
			attributeDictionary.put("InitialTargetSize.Width", Float.parseFloat(attributeDictionary.get("InitialTargetSize.Width").toString())/Main.controller.motherBoardContainer.getScaleRatio());
			attributeDictionary.put("InitialTargetSize.Height", Float.parseFloat(attributeDictionary.get("InitialTargetSize.Height").toString())/Main.controller.motherBoardContainer.getScaleRatio());
		}
		// The Identifier comes from System.nanoTime and keys this note in the shared size map and
		// in sync messages.
		Identifier="Sticky"+System.nanoTime();
		attributeDictionary.put("Identifier",Identifier);
		initial(paramentX,paramentY);
	}

	/**
	 * Shared setup for new and loaded notes; attributeDictionary must already hold the bounds and
	 * InitialTargetSize keys, or the parsing below throws.
	 */
	public void initial(int paramentX, int paramentY) {
		parentWidth = paramentX;
		parentHeight = paramentY;

		closeParams = new RelativeLayout.LayoutParams(closeBtnSize, closeBtnSize);
		minParams = new RelativeLayout.LayoutParams(closeBtnSize, closeBtnSize);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		// Turns stored pixels into fractions of the parent they were saved against; X 300 in a
		// saved width of 1000 gives scaleX 0.3.
		scaleX=Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.X").toString())/Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
		scaleY=Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.Y").toString())/Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString());
		scaleW=Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Width").toString())/Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
		scaleH=Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Height").toString())/Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString());
		// When "StickyViewVisibility" is absent stickyMode stays null, which the check further
		// down treats as minimized; the value is cast to Boolean, so any other type throws
		// ClassCastException.
		if (attributeDictionary.containsKey("StickyViewVisibility")) {
			if (attributeDictionary.get("StickyViewVisibility") != null && (Boolean)attributeDictionary.get("StickyViewVisibility") == true){
				stickyMode = StickyMode.NormalMode;
			}
			else{
				stickyMode = StickyMode.MinimunMode;
			}
		}
		finalwidth=(int)(scaleW*paramentX);
		finalheight=(int)(scaleH*paramentY);
		stickyView.setAttributeDictionary(attributeDictionary);
		stickyView.initial(finalwidth, finalheight);
		stickyView.setImageSection(imageSection);
		// Children are added note first, then the buttons, so the buttons draw on top of the note.
		addView(stickyView);
		addView(closeBtn, closeParams);
		addView(minBtn, minParams);
		closeBtn.setOnClickListener(closeBtnListener);
		minBtn.setOnClickListener(minBtnListener);

		// The constructor's pixel size is placed here so that the button fractions below are
		// measured against it.
		layoutParams.width = width;
		layoutParams.height = height;

		// Button size as a fraction of the note size; a 36 px button on a 400 px note at ratio 1
		// gives 0.09, so the buttons grow and shrink with the note.
		closeBtnscaleW = closeBtnSize * Main.controller.motherBoardContainer.getScaleRatio() / layoutParams.width;
		closeBtnscaleH = closeBtnSize * Main.controller.motherBoardContainer.getScaleRatio() / layoutParams.height;
		// Right-hand gap for the close button as a fraction of width; 20 px on 400 px gives 0.05.
		scaleGap = 20 * Main.controller.motherBoardContainer.getScaleRatio()/layoutParams.width;
		stickyView.reScaling(layoutParams.width, layoutParams.height,true);
		if(stickyMode == StickyMode.NormalMode){
			normalStickyView();
		}else{
			minimumStickyView();
		}
		DebugMessage.informationLog(DEV, "initial", "StickyPage has Little Button");

		layoutParams.leftMargin = (int)Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.X").toString());
		layoutParams.topMargin = (int)Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.Y").toString());

		// In full mode the size is recomputed from the fractions and the current parent; minimized
		// notes keep the WRAP_CONTENT size set by minimumStickyView.
		if (!isInLittleButton) {
			layoutParams.width = (int) (parentWidth * scaleW);
			layoutParams.height = (int) (parentHeight * scaleH);
		}
		iniLeftMargin = layoutParams.leftMargin;
		iniTopMargin = layoutParams.topMargin;

		this.setLayoutParams(layoutParams);
		// reScaling then rebuilds the margins from scaleX and scaleY against the current parent,
		// replacing the raw stored location set just above.
		reScaling(paramentX,paramentY);
	}
	/**
	 * Sends a learning record only when Config.TinCanRecode is set, creating the shared uploader
	 * the first time; the record name is "Notes" plus the action, e.g. "NotesDelete", and callers
	 * pass kind 1 for text notes and 2 for the rest.
	 */
	private void upLoadTinCanRecode(String action, String type, int slice,int kind) {
		if (Config.TinCanRecode) {
			if (Main.controller.tinCanUpLoader==null) {
				Main.controller.tinCanUpLoader = new TinCanUpLoader(context);	
			}
			NoteJsonObject jsonObject = new NoteJsonObject(action, type, slice,kind);
			Main.controller.tinCanUpLoader.upLoadRecode("Notes"+action, jsonObject);
		}
	}
	/**
	 * Marks the note for deletion when the eraser rectangle overlaps its current margins and size;
	 * the assignment inside the if both stores the flag and picks the branch, and a zero-length
	 * 0.7 alpha animation kept by fillAfter dims the note until it is cleared.
	 */
	@Override
	public void hitTest(Rect rect) {
		
		Rect localRect=new Rect(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.leftMargin+layoutParams.width, layoutParams.topMargin+layoutParams.height);
		if(shouldDelete=Rect.intersects(rect, localRect)){
			AlphaAnimation mAnimation=new AlphaAnimation(0.7f, 0.7f);
			mAnimation.setDuration(0);
			mAnimation.setFillAfter(true);
			startAnimation(mAnimation);
		}else{
			clearAnimation();
		}
		
	}

	/**
	 * Reports whether deleting needs confirmation, as decided by the inner StickyView.
	 */
	@Override
	public boolean deleteAsk() {
		return stickyView.getNeedAsk();
	}

	@Override
	public boolean shouldDelete() {
		return shouldDelete;
	}

	@Override
	public void setShouldDelete(boolean should) {
		shouldDelete=should;
		
	}

	/**
	 * Clears the delete mark and drops the dimming set by hitTest.
	 */
	@Override
	public void cancleDelete() {
		shouldDelete=false;
		clearAnimation();
	}
	
	@Override
	public void release() {
			stickyView.setBackgroundResource(0);
			stickyView.release();
	}
	@Override
	public void erase() {
		stickyView.setBackgroundResource(0);
		stickyView.release();
	}

	/**
	 * Writes the live margins, size and parent size back into the map before returning the map
	 * itself; the same object is returned, so callers see later changes.
	 */
	@Override
	public HashMap<String, Object> getAttribute() {
		attributeDictionary.put("BoundaryPoint.Bounds.Location.X", layoutParams.leftMargin);
		attributeDictionary.put("BoundaryPoint.Bounds.Location.Y", layoutParams.topMargin);

		// A minimized note's layout width and height hold WRAP_CONTENT, so the last full-size
		// pixels in finalwidth and finalheight are saved instead.
		if (attributeDictionary.containsKey("StickyViewVisibility") && (Boolean)attributeDictionary.get("StickyViewVisibility") == false) {
			attributeDictionary.put("BoundaryPoint.Bounds.Size.Width", finalwidth);
			attributeDictionary.put("BoundaryPoint.Bounds.Size.Height", finalheight);
		}else{
			attributeDictionary.put("BoundaryPoint.Bounds.Size.Width", layoutParams.width);
			attributeDictionary.put("BoundaryPoint.Bounds.Size.Height", layoutParams.height);
		}

		attributeDictionary.put("InitialTargetSize.Width", parentWidth);
		attributeDictionary.put("InitialTargetSize.Height", parentHeight);
		// Replaces line breaks in "Contents" with Config.CHANGE_LINE_TXT; this rewrites the stored
		// value each time the method is called.
		if (attributeDictionary.containsKey("Contents")){
			attributeDictionary.put("Contents",attributeDictionary.get("Contents").toString().replace("\n", Config.CHANGE_LINE_TXT));

		}
		return attributeDictionary;
	}
	/**
	 * Last full-mode pixel size of the note, written to the map while the note is minimized.
	 */
	private int finalwidth;
	private int finalheight;
	/**
	 * Current margins, used by onInterceptTouchEvent to work out the parent's screen offset.
	 */
	private int iniLeftMargin;
	private int iniTopMargin;
	/**
	 * Position a minimized note is moved to, captured at the start of a pinch or when the minimize
	 * button is pressed.
	 */
	private int iniX;
	private int iniY;
	/**
	 * Rebuilds pixel geometry from the stored fractions for a parent of paramentX by paramentY;
	 * scaleX 0.3 with a width of 1000 gives a left margin of 300.
	 */
	@Override
	public void reScaling(int paramentX, int paramentY) {
		parentHeight = paramentY;
		parentWidth = paramentX;
		// A minimized note only moves; its WRAP_CONTENT size is left untouched.
		if(!isInLittleButton) {
			if (!isScale) {
				layoutParams.leftMargin = (int) (scaleX * paramentX);
				layoutParams.topMargin = (int) (scaleY * paramentY);
				DebugMessage.informationLog(DEV, "reScaling", "參數: " + scaleX + " * " + paramentX + " = " + layoutParams.leftMargin);
				DebugMessage.informationLog(DEV, "reScaling", "參數: " + scaleY + " * " + paramentY + " = " + layoutParams.topMargin);
			}
			iniLeftMargin = layoutParams.leftMargin;
			iniTopMargin = layoutParams.topMargin;
			layoutParams.width = (int) (scaleW * paramentX);
			layoutParams.height = (int) (scaleH * paramentY);
			DebugMessage.informationLog(DEV, "reScaling", "更改寬度: " + scaleW + " * " + paramentX + " = " + layoutParams.width);
			DebugMessage.informationLog(DEV, "reScaling", "更改高度: " + scaleH + " * " + paramentY + " = " + layoutParams.height);
		}else{
			if (!isScale) {
				layoutParams.leftMargin = (int) (scaleX * paramentX);
				layoutParams.topMargin = (int) (scaleY * paramentY);
				DebugMessage.informationLog(DEV, "reScaling", "參數: " + scaleX + " * " + paramentX + " = " + layoutParams.leftMargin);
				DebugMessage.informationLog(DEV, "reScaling", "參數: " + scaleY + " * " + paramentY + " = " + layoutParams.topMargin);
			}
			iniLeftMargin = layoutParams.leftMargin;
			iniTopMargin = layoutParams.topMargin;
		}
		// Buttons are sized from the note size and placed from its right edge: width 400, button
		// 36 and gap 0.05*400 = 20 put the close button at 344 and the minimize button at 308.
		closeParams.width = (int) (closeBtnscaleW * layoutParams.width);
		closeParams.height = (int) (closeBtnscaleH * layoutParams.height);
		
		minParams.width = (int) (closeBtnscaleW * layoutParams.width);
		minParams.height = (int) (closeBtnscaleH * layoutParams.height);
		DebugMessage.informationLog(DEV, "reScaling", "scaleGap=" + scaleGap);
		closeParams.leftMargin = layoutParams.width - closeParams.width - (int) (scaleGap * layoutParams.width);
		minParams.leftMargin = closeParams.leftMargin - minParams.width;
		closeBtn.requestLayout();
		minBtn.requestLayout();
		// Very large negative right and bottom margins keep the RelativeLayout from limiting the
		// note's right and bottom edges, so its size comes only from width and height.
		layoutParams.rightMargin = -2147483647;
		layoutParams.bottomMargin = -2147483647;
		// During a pinch the inner view is rescaled with false, in full mode otherwise with true,
		// and a minimized note's inner view is not rescaled.
		if(isScale){
			stickyView.reScaling(layoutParams.width, layoutParams.height,false);
		} else if (!isInLittleButton){
			stickyView.reScaling(layoutParams.width, layoutParams.height,true);
		}
		if(stickyLittleButton != null){
			stickyLittleButton.reScaling(paramentX, paramentY);
		}
		requestLayout();
	}

	@Override
	public String getXFileName() {
		return null;
	}

	@Override
	public String getIdentifier() {
		return attributeDictionary.get("Identifier").toString();
	}

	@Override
	public void setXFileName(String xFileName) {
	}

	/**
	 * Parses "LayerIndex" from the map, so a loaded map or setLayerIndex must have set it first.
	 */
	@Override
	public int getLayerIndex() {
		return Integer.valueOf(attributeDictionary.get("LayerIndex").toString());
	}

	@Override
	public void setLayerIndex(int index) {
		attributeDictionary.put("LayerIndex", index);
	}

	/**
	 * Places the note so that the pinch-start midpoint follows the fingers: with current midpoint
	 * x 500, start midpoint x 100, scale 1.2 and parent offset 50, the left margin becomes 500 -
	 * 120 - 50 = 330, while the size becomes the fractions captured at pinch start times scale.
	 */
	public void scale(double scale, PointF midPointTmp) {
		layoutParams.leftMargin = (int) ((midPointTmp.x) - (scale * oldmid.x)
                - modifypositionX);
		layoutParams.topMargin = (int) ((midPointTmp.y) - (scale * oldmid.y)
                - modifypositionY);
		// Setting isScale keeps reScaling from overwriting these margins; onTouchEvent clears it
		// again right after this call.
		isScale=true;
		scaleW = currentScaleW * scale;
		scaleH = currentScaleH * scale;
		scaleX = (double) layoutParams.leftMargin / parentWidth;
		scaleY = (double) layoutParams.topMargin / parentHeight;
		
		DebugMessage.informationLog(DEV, "scale", "scale "+layoutParams.leftMargin + "  " + layoutParams.topMargin+ "  " + layoutParams.width+ "  " + layoutParams.height);
		reScaling(parentWidth, parentHeight);
		
	}
	
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	PointF start = new PointF();
	PointF mid = new PointF();
	PointF oldmid = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Finger distance at the second finger down; the divisor for each pinch scale.
	 */
	float oldDist = 1f;
	double scaleGap;
	private float scale;
	PointF oldDistPoint = new PointF();
	private int mode = NONE;
	/** 第一次點擊 是否為移動*/
	private boolean firMove = true;
	/**
	 * Time the pinch started and time the finger lifted; a gap under 500 ms counts as a quick
	 * pinch in onTouchEvent.
	 */
	private long firstTime;
	private long secondTime;

	/**
	 * Runs before the children see the event; it returns true only once a second finger is down,
	 * so single taps reach the note and buttons while pinches are taken over by this view.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			twoFinger = false;
			start.set(event.getRawX(), event.getRawY());
			lastX = start.x;
			lastY = start.y;
			mode = DRAG;
			DebugMessage.informationLog(DEV, "onInterceptTouchEvent", count + ": 首次觸控螢幕layout大小: " + layoutParams.width+ ", " + layoutParams.height);
			count++;
			// Raw minus local coordinates give the view's screen left, and subtracting its left
			// margin leaves the parent's screen left; raw 350, local 50 and margin 200 give 100.
			modifypositionX = event.getRawX() - event.getX() - iniLeftMargin;
			modifypositionY = event.getRawY() - event.getY() - iniTopMargin;
			DebugMessage.informationLog(DEV, "onInterceptTouchEvent", "StickyPage : " + modifypositionX + ","+ modifypositionY);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			twoFinger = true;
			firMove = true;
			oldDist = spacing(event);
			oldDistPoint = spacingPoint(event);
			DebugMessage.informationLog(DEV, "onInterceptTouchEvent", layoutParams.leftMargin + "  "+ layoutParams.topMargin + "  " + layoutParams.width+ "  " + layoutParams.height);
			// A zoom starts only when the fingers are more than 10 px apart, and the current size
			// fractions become the base that scale() multiplies.
			if (oldDist > 10f) {
				mode = ZOOM;
				currentScaleW = scaleW;
				currentScaleH = scaleH;
				DebugMessage.informationLog(DEV, "onInterceptTouchEvent", "curr=" + currentScaleW + ", " + currentScaleH);
				midPoint(oldmid, event);
				OuttermidPoint(new PointF(), event);
				firstTime = System.currentTimeMillis();
			}
			break;
		case MotionEvent.ACTION_UP:
			twoFinger = false;
			break;
		}
		if (twoFinger) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Handles drag, pinch and release for the note, and always returns the GestureDetector's
	 * result so taps are still detected.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		DebugMessage.informationLog(DEV, "onTouchEvent", "StickyObject onTouchEvent catch the event on onTouchEvent");
		int mX, mY;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Stops the page from scrolling while the note is being touched, and turns it back on
			// when the finger lifts.
			Main.ScrollView.setScrollEnable(false);
			break;
		case MotionEvent.ACTION_UP:
			Main.ScrollView.setScrollEnable(true);
			secondTime = System.currentTimeMillis();
			// For a pinch released within 500 ms, ending with the fingers closer than at the first
			// move (firstScale > scale) minimizes the note, syncs and returns at once; other quick
			// releases go on to the fitting below.
			if (secondTime - firstTime < 500) {
				if (firstScale>scale) {
					minimumStickyView();
					firMove = true;
					if (imageSection != null) {
						if (GlobalSetting.isDualSyncEnabled)
							Main.controller.dualSyncController.sendCurrentActionWithDictionary(GlobalSetting.SyncAction.stickyDraw, getAttribute());
						else{
							imageSection.sendSinglePageNote();
						}
					}
							
					return GestureDetector.onTouchEvent(event);
				}
				firMove = true;
			} else {
				// A slow release in full mode that leaves the note under 200x150 snaps it to
				// 200x150 and then minimizes it.
				if (stickyMode == StickyMode.NormalMode) {
					if (layoutParams.width < 200 || layoutParams.height < 150) {
						layoutParams.width = 200;
						layoutParams.height = 150;
						scaleW = (double) layoutParams.width / parentWidth;
						scaleH = (double) layoutParams.height / parentHeight;
						stickyView.reScaling(layoutParams.width, layoutParams.height,false);
						minimumStickyView();
					}
				}
				requestLayout();
			}
			// After fitting into the parent, the new margins are recorded and the page is synced,
			// through dual sync when that is on and as a single-page note otherwise.
			autoFitToBound();
			iniLeftMargin = layoutParams.leftMargin;
			iniTopMargin = layoutParams.topMargin;
			if(imageSection != null){
				if (GlobalSetting.isDualSyncEnabled)
					Main.controller.dualSyncController.sendCurrentActionWithDictionary(GlobalSetting.SyncAction.stickyDraw,getAttribute());
				else{
					imageSection.sendSinglePageNote();
				}
			}					
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Drag offsets come from raw screen coordinates since the last event, so moving the
			// view itself does not shift the measurement; the new position is stored back as
			// fractions.
			if (mode == DRAG) {
				mX = (int) (event.getRawX() - lastX);
				mY = (int) (event.getRawY() - lastY);
				lastX = event.getRawX();
				lastY = event.getRawY();
				layoutParams.topMargin += mY;
				layoutParams.leftMargin += mX;
				iniLeftMargin = layoutParams.leftMargin;
				iniTopMargin = layoutParams.topMargin;
				scaleX = (double) layoutParams.leftMargin / parentWidth;
				scaleY = (double) layoutParams.topMargin / parentHeight;
				isScale = false;
				requestLayout();
			} else if (mode == ZOOM) {
				// Scale is the current finger distance over the starting one; fingers moving from
				// 200 to 300 px apart give 1.5.
				scale = spacing(event) / oldDist;
				DebugMessage.informationLog(DEV, "onTouchEvent", "scale=" + scale);
				oldDistPoint = spacingPoint(event);
				OuttermidPoint(midPoint, event);				
				// On the first move of a pinch the position and size are saved, so a minimize can
				// restore the pre-pinch size.
				if (firMove) {
					firMove = false;									
					firstScale = scale;
					iniX=layoutParams.leftMargin;
					iniY=layoutParams.topMargin;
					finalwidth=layoutParams.width;
					finalheight=layoutParams.height;
					scaleFW = (float)finalwidth / parentWidth;
					scaleFH = (float)finalheight / parentHeight;
				}
				if(Main.controller.allStickyObjectSizeBeforeChangeOrient==null){
					Main.controller.allStickyObjectSizeBeforeChangeOrient=new HashMap<String, Object>();
				}
				// Stores "widthFraction,heightFraction" under this note's Identifier;
				// minimumStickyView and normalStickyView read it back.
				Main.controller.allStickyObjectSizeBeforeChangeOrient.put((String)attributeDictionary.get("Identifier"), scaleFW+","+scaleFH);
					
				scale(scale, midPoint);
				isScale = false;
			}
			break;
		}
		return GestureDetector.onTouchEvent(event);
	}

	
	private double currentScaleW;
	private double currentScaleH;
	private float firstScale;
	/**
	 * Removes the note from its page, either at once or after a yes/no dialog when the inner view
	 * asks for it; removal logs a learning record, drops the note from the section's view and
	 * list, sends an erase by Identifier or a single-page note, and updates the gallery image,
	 * with any exception only logged.
	 */
	View.OnClickListener closeBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try{
				if (stickyView.getNeedAsk()) {
					AlertMessage alertMessage = Main.controller.alertMessage;
					// Falls back to a new dialog helper when the controller has none.
					if (alertMessage == null)
						alertMessage = new AlertMessage(context);
					alertMessage.setTitle(Config.StringsDic.get("eraseMsg").toString());
					alertMessage.createAlertDialog();
					alertMessage.getAlertDialog().setCancelable(false);
					alertMessage.getAlertDialog().setPositiveButton(Utility.getString("yesMsg", "是"),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (stickyView.getViewType().equals("stickyText")) {
								upLoadTinCanRecode("Delete", "TextSticky", Main.controller.CurrentSlice,1);
							}
							else {
								upLoadTinCanRecode("Delete", "Sticky", Main.controller.CurrentSlice,2);
							}
							imageSection.removeView(stickyObject);
							imageSection.userCreateObjectList.remove(stickyObject);
							if (GlobalSetting.isDualSyncEnabled)
								Main.controller.dualSyncController.sendCurrentActionWithString(GlobalSetting.SyncAction.erase,getIdentifier());
							else{
								imageSection.sendSinglePageNote();
							}
							imageSection.updateGalleryImageByNotes();
						}
					});
					alertMessage.getAlertDialog().setNegativeButton(Utility.getString("noMsg", "否"),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {}
					});
					alertMessage.getAlertDialog().show();
				} else {	
					if (stickyView.getViewType().equals("stickyText")) {
						upLoadTinCanRecode("Delete", "TextSticky", Main.controller.CurrentSlice,1);
					} else {
						upLoadTinCanRecode("Delete", "Sticky", Main.controller.CurrentSlice,2);
					}
					imageSection.removeView(stickyObject);
					imageSection.userCreateObjectList.remove(stickyObject);
					if (GlobalSetting.isDualSyncEnabled)
						Main.controller.dualSyncController.sendCurrentActionWithString(GlobalSetting.SyncAction.erase,getIdentifier());
					else{
						imageSection.sendSinglePageNote();
					}
					imageSection.updateGalleryImageByNotes();
				}
			}catch(Exception e){
				DebugMessage.errorLog(DEV, "closeBtnListener", ""+e.toString());
			}
		}
	};
	/**
	 * Saves the current position and size fractions before minimizing, so a later tap brings the
	 * note back at the same size.
	 */
	View.OnClickListener minBtnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			iniX = layoutParams.leftMargin;
			iniY = layoutParams.topMargin;
			scaleFW = (float)layoutParams.width / parentWidth;
			scaleFH = (float)layoutParams.height / parentHeight;
			if(Main.controller.allStickyObjectSizeBeforeChangeOrient==null){
				Main.controller.allStickyObjectSizeBeforeChangeOrient=new HashMap<String, Object >();
			}
			Main.controller.allStickyObjectSizeBeforeChangeOrient.put((String)attributeDictionary.get("Identifier"), scaleFW+","+scaleFH);
			minimumStickyView();
			if(imageSection != null){
				if (GlobalSetting.isDualSyncEnabled)
					Main.controller.dualSyncController.sendCurrentActionWithDictionary(GlobalSetting.SyncAction.stickyDraw,getAttribute());
				else{
					imageSection.sendSinglePageNote();
				}
			}			
		}
	};
	/**
	 * Leaves a note that fits in the parent alone; otherwise it shrinks an oversized note keeping
	 * its aspect ratio and then moves it inside.
	 */
	protected void autoFitToBound() {
		int tempLeft = layoutParams.leftMargin;
		int tempTop = layoutParams.topMargin;
		int tempRight = layoutParams.width;
		int tempBottom = layoutParams.height;
		if (tempLeft >= 0 && tempLeft + tempRight <= parentWidth && tempTop >= 0 && tempTop + tempBottom <= parentHeight){

		}else {
			if(tempRight > parentWidth || tempBottom > parentHeight){
				// The smaller ratio makes both sides fit: 1200x600 in a 1000x800 parent gives
				// min(0.833, 1.333), so the note becomes 1000x500.
				double ratioW = (double)parentWidth/(double)tempRight;
				double ratioH = (double)parentHeight/(double)tempBottom;
				double ratio = Math.min(ratioW,ratioH);
				tempRight = (int) ((double)tempRight * ratio);
				tempBottom = (int) ((double)tempBottom * ratio);
				layoutParams.width = tempRight;
				layoutParams.height = tempBottom;
				scaleW = (double) layoutParams.width / parentWidth;
				scaleH = (double) layoutParams.height / parentHeight;
			}
			if (tempLeft < 0) {
				tempLeft = 0;
			}
			if (tempTop < 0) {
				tempTop = 0;
			}
			// Clamping the right and bottom edges after the left and top ones means a note that is
			// still too large ends up flush with the right and bottom.
			if (tempLeft + tempRight > parentWidth) {
				tempLeft = parentWidth - tempRight;
			}
			if (tempTop + tempBottom > parentHeight) {
				tempTop = parentHeight - tempBottom;
			}
			layoutParams.leftMargin = tempLeft;
			layoutParams.topMargin = tempTop;
			scaleX = (double) layoutParams.leftMargin / parentWidth;
			scaleY = (double) layoutParams.topMargin / parentHeight;
			reScaling(parentWidth, parentHeight);
		}

	}

	/**
	 * Collapses the note to the little button at iniX, iniY, taking the size to restore from the
	 * shared map when it has an entry for this Identifier and from the current fractions
	 * otherwise.
	 */
	private void minimumStickyView() {
		DebugMessage.informationLog(DEV, "minimumStickyView", "iniXY=" + iniX + ", " + iniY);
		if (Main.controller.allStickyObjectSizeBeforeChangeOrient != null
				&& Main.controller.allStickyObjectSizeBeforeChangeOrient.containsKey(attributeDictionary.get("Identifier"))) {
			String[] value = Main.controller.allStickyObjectSizeBeforeChangeOrient.get(attributeDictionary.get("Identifier")).toString().split(",");
			scaleFW = Double.parseDouble(value[0]);
			scaleFH = Double.parseDouble(value[1]);
		} else {
			scaleFW = scaleW;
			scaleFH = scaleH;
		}
		finalwidth = (int) (scaleFW * parentWidth);
		finalheight = (int) (scaleFH * parentHeight);
		layoutParams.leftMargin = iniX;
		layoutParams.topMargin = iniY;

		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		// The little button is created only when none exists; normalStickyView discards it, so
		// each minimize after a restore builds a new one.
		if (stickyLittleButton == null) {
			DebugMessage.informationLog(DEV, "minimumStickyView", "add sticky LittleButton");
			stickyLittleButton = new StickyLittleButton(context, getViewType());
			stickyLittleButton.setAttributeDictionary(attributeDictionary);
			this.addView(stickyLittleButton);
		}
		isInLittleButton = true;
		stickyMode = StickyMode.MinimunMode;
		stickyView.setVisibility(GONE);
		closeBtn.setVisibility(GONE);
		minBtn.setVisibility(GONE);
		stickyLittleButton.setVisibility(View.VISIBLE);
		attributeDictionary.put("StickyViewVisibility",false);
		requestLayout();
	}

	/**
	 * Does nothing unless the note is minimized; otherwise it restores the full size from the
	 * shared map or from the current fractions, rebuilds the button geometry and shows the note
	 * again.
	 */
	private void normalStickyView() {
		if (isInLittleButton) {
			// With scale equal to firstScale, the quick-pinch test firstScale > scale stays false
			// until a new pinch move.
			scale = firstScale;
			if (stickyLittleButton != null) {
				stickyLittleButton.setVisibility(View.INVISIBLE);
				stickyLittleButton.removeAllViews();
				stickyLittleButton = null;
				DebugMessage.informationLog(DEV, "normalStickyView", "remove sticky LittleButton");
			}
			if (Main.controller.allStickyObjectSizeBeforeChangeOrient != null) {
				if (Main.controller.allStickyObjectSizeBeforeChangeOrient.containsKey(attributeDictionary.get("Identifier"))) {
					String[] value = Main.controller.allStickyObjectSizeBeforeChangeOrient.get(attributeDictionary.get("Identifier")).toString().split(",");

					scaleFW = Double.parseDouble(value[0]);
					scaleFH = Double.parseDouble(value[1]);
				} else {
					scaleFW = scaleW;
					scaleFH = scaleH;
				}

			} else {
				scaleFW = scaleW;
				scaleFH = scaleH;
			}
			finalwidth = (int) (scaleFW * parentWidth);
			finalheight = (int) (scaleFH * parentHeight);
			layoutParams.width = finalwidth;
			layoutParams.height =  finalheight;

			closeParams.width = (int) (closeBtnscaleW * layoutParams.width);
			closeParams.height = (int) (closeBtnscaleH * layoutParams.height);
			minParams.width = (int) (closeBtnscaleW * layoutParams.width);
			minParams.height = (int) (closeBtnscaleH * layoutParams.height);

			closeParams.leftMargin = layoutParams.width - closeParams.width - (int) (scaleGap * layoutParams.width);
			minParams.leftMargin = closeParams.leftMargin - minParams.width;

			closeBtn.requestLayout();
			minBtn.requestLayout();
			// With border limits on, a restored note is pushed back inside the parent on each
			// axis, and the position fractions follow.
			if(Config.stickyBorderLimitEnable){				
				if(layoutParams.leftMargin<0){
					layoutParams.leftMargin=0;
					scaleX = (double)layoutParams.leftMargin / parentWidth;
				}
				else if(layoutParams.leftMargin+ layoutParams.width > parentWidth){
					layoutParams.leftMargin=parentWidth-layoutParams.width;
					scaleX = (double)layoutParams.leftMargin / parentWidth;
				}
				if(layoutParams.topMargin<0){
					layoutParams.topMargin=0;
					scaleY = (double)layoutParams.topMargin / parentHeight;
				}
				else if(layoutParams.topMargin+layoutParams.height>parentHeight){
					layoutParams.topMargin=parentHeight-layoutParams.height;
					scaleY= (double)layoutParams.topMargin/ parentHeight;
				}
				iniLeftMargin=layoutParams.leftMargin;
				iniTopMargin=layoutParams.topMargin;
			}
			scaleW = (double) layoutParams.width / parentWidth;
			scaleH = (double) layoutParams.height / parentHeight;
			stickyView.reScaling(layoutParams.width, layoutParams.height,false);
			stickyView.setVisibility(View.VISIBLE);
			closeBtn.setVisibility(View.VISIBLE);
			minBtn.setVisibility(View.VISIBLE);
			stickyMode = StickyMode.NormalMode;
			attributeDictionary.put("StickyViewVisibility",true);
			stickyObject.requestLayout();
			stickyView.requestLayout();
            isInLittleButton = false;
		}
	}
	
	/**
	 * Returning true marks ACTION_DOWN as handled; since onTouchEvent returns the detector's
	 * result, the view keeps getting the rest of the gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		// 第 1 個觸控事件
		return true;
	}
	/**
	 * A tap restores a minimized note and then syncs; on a note already in full mode it only
	 * syncs.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		normalStickyView();
		if (imageSection != null) {
			if (GlobalSetting.isDualSyncEnabled)
				Main.controller.dualSyncController.sendCurrentActionWithDictionary(GlobalSetting.SyncAction.stickyDraw, getAttribute());
			else{
				imageSection.sendSinglePageNote();
			}
		}
			return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {}
	@Override
	public void onShowPress(MotionEvent e) {}
	/**
	 * Returning true reports scrolls as handled; the drag itself is done in onTouchEvent.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	enum StickyMode {
		NormalMode, MinimunMode
	}
	/**
	 * distance between the first two touch points
	 * */
	private float spacing(MotionEvent event) {
		// Needs at least two pointers; pointers 30 px apart in x and 40 px in y give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Returns the vector from pointer 1 to pointer 0 in view-local coordinates.
	 */
	private PointF spacingPoint(MotionEvent event) {
		PointF mPoint=new PointF();
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		mPoint.x=x;
		mPoint.y=y;
		return mPoint;
	}

	/**
	 * Average of the first two pointers in view-local coordinates; scale() uses it as the
	 * pinch-start anchor.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Screen-space midpoint of the two fingers: pointer 0's raw position plus half the local
	 * vector to pointer 1, so raw x 400 with local x values 100 and 300 gives 500.
	 */
	private void OuttermidPoint(PointF point, MotionEvent event) {
		PointF outerMidPoint = new PointF();
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		outerMidPoint.x = x / 2;
		outerMidPoint.y = y / 2;
		point.set(event.getRawX() + outerMidPoint.x, event.getRawY()
                + outerMidPoint.y);
	}
	private String getViewType() {
		return stickyView.getViewType();
	}
}
