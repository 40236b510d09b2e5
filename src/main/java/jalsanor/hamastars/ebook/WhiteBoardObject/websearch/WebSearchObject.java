/*
 * A whiteboard marker view that holds a search key and URL, shows a web search icon next to a
 * WebSearchCueView, and lets the user drag it, mark it for deletion, rename it with a long press,
 * or open the URL with a short tap. Its position is kept in attributeDictionary as pixel offsets
 * plus the parent size they were measured against. initial turns these into ratios of the parent
 * size, reScaling turns the ratios back into margins for any new size, and getAttribute writes the
 * current margins and size back. The cue view is handed the same map, so key changes reach it. The
 * two-argument initial needs a dictionary already set, either by setAttributeDictionary or by the
 * six-argument initial.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject.websearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.UUID;

import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;
import jalsanor.hamastars.ebook.Interface.UserCreateObject;
import jalsanor.hamastars.ebook.Interface.WhiteboardObject;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.synchronism.SyncWebviewActivity;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class WebSearchObject extends LinearLayout implements ScaleAbleObject,GestureDetector.OnGestureListener,UserCreateObject,WhiteboardObject{
	final String DEV ="WebSearchObject";
	/**
	 * scaleX and scaleY are the left and top margins as fractions of the parent width and height;
	 * dragging and reScaling both rely on them.
	 */
	private double scaleX,scaleY,scaleW,scaleH;
	/**
	 * Icon width and height in pixels, before reScaling multiplies them by the board's scale
	 * ratio.
	 */
	private int [] iconSize;
	private RelativeLayout.LayoutParams layout;
	private LinearLayout.LayoutParams iconImageViewParams=null;
	private  ImageView iconImageView=null;
	private boolean shouldDelete;
	Context context;
	WebSearchObject webSearchObject;
	GestureDetector GestureDetector;
	public HashMap<String, Object> attributeDictionary;
	WebSearchCueView webSearchCueView;
	ImageSection imageSection;
	@Override
	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary) {
		this.attributeDictionary = attributeDictionary;
	}
	/**
	 * Nominal bounds stored in the dictionary; initial subtracts half of each so the tap point
	 * becomes the centre, e.g. x=200 gives a stored X of 163.
	 */
	private final int width=74;
	private final int height =64;
	/**
	 * Longest gap in milliseconds between down and up that still counts as a tap.
	 */
	private final int MAX_CLICK_DURATION = 200;
	private long actionDownTime;
	/**
	 * Raw screen coordinates of the previous touch, seeded on down in onInterceptTouchEvent and
	 * updated on every move, so each move applies only its own delta.
	 */
	private float lastX,lastY;
	private long cueViewTimer =2000;
	TimerTask task;
	private int parentWidth;
	private int parentHeight;
	
	/**
	 * Only sets up fields; layout, the icon and the cue view exist only after initial, so hitTest,
	 * reScaling, getAttribute and touch handling must wait until then.
	 */
	public WebSearchObject(Context context,ImageSection imageSection) {
		super(context);
		this.context =context;
		webSearchObject =this;
		this.imageSection =imageSection;
		GestureDetector =new GestureDetector(this);
		shouldDelete =false;
		centerPoint =new PointF();
	}
	
	/**
	 * Builds a new dictionary for an object placed at (x,y) in a parent of the given size, with a
	 * random Identifier. isAddedFromEditMode records whether it was made in edit mode, which locks
	 * it outside edit mode.
	 */
	public void initial(int parentWidth,int parentHeight,int x,int y,String title,String webSearchUrl){
		attributeDictionary =new HashMap<String, Object>();
		attributeDictionary.put("FormatterType", "Hamastar.AddIns.Whiteboard.WebSearchObjectFormatter");
		attributeDictionary.put("BoundaryPoint.Bounds.Location.X", x-(int)(width/2));
		attributeDictionary.put("BoundaryPoint.Bounds.Location.Y", y-(int)(height/2));
		attributeDictionary.put("InitialTargetSize.Width", parentWidth);
		attributeDictionary.put("InitialTargetSize.Height", parentHeight);
		attributeDictionary.put("BoundaryPoint.Bounds.Size.Width", width);
		attributeDictionary.put("BoundaryPoint.Bounds.Size.Height", height);
		attributeDictionary.put("Identifier",UUID.randomUUID().toString());
		attributeDictionary.put("SearchKey",title);
		attributeDictionary.put("SearchUrl",webSearchUrl);
		if(GlobalSetting.isEditBook)
			attributeDictionary.put("isAddedFromEditMode","1");
		else
			attributeDictionary.put("isAddedFromEditMode","0");
		initial(parentWidth,parentHeight);
		
	}
	
	public void initial(int parentWidth,int parentHeight){
		setOrientation(LinearLayout.HORIZONTAL);
		layout =new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Example: X=463 in a 1000-pixel-wide parent gives scaleX=0.463.
		scaleX =Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.X").toString())/Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
		scaleY =Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.Y").toString())/Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString());
		scaleW =(double)(width)/Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
		scaleH =(double)(height)/Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString());
		
		layout.leftMargin =(int)Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.X").toString());
		layout.topMargin =(int)Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.Y").toString());
		iconSize =new int[2];
		Bitmap icon =LoadAssetsImage.loadBitmap("objectIcon"+File.separator+"type"+Integer.toString(GlobalSetting.toolBarButtonVersion)+File.separator+"websearch.png");
		// icon.getWidth()/2 is integer division done before the float factors, so an odd width
		// such as 75 is first cut to 37.
		iconSize[0]=(int) (icon.getWidth()/2*CheckDeviceLayout.scaledRatioByDpi()/10.0f*(float)CheckDeviceLayout.getDeviceSize(context));
		iconSize[1]=(int) (icon.getHeight()/2*CheckDeviceLayout.scaledRatioByDpi()/10.0f*(float)CheckDeviceLayout.getDeviceSize(context));
		iconImageView =new ImageView(context);
		iconImageView.setBackgroundDrawable(new BitmapDrawable(icon));
		// Starts at 74x64, but the reScaling call at the end replaces both values with the scaled
		// icon size.
		iconImageViewParams =new LinearLayout.LayoutParams(width, height);
		addView(iconImageView,iconImageViewParams);

		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		webSearchCueView =new WebSearchCueView(context);
		webSearchCueView.setParams(params);
		// The same map object is passed, not a copy, so later SearchKey changes are seen by the
		// cue view when it re-reads them.
		webSearchCueView.setAttributeDictionary(attributeDictionary);
		webSearchCueView.initial(parentWidth, parentHeight);
		addView(webSearchCueView);
		setLayoutParams(layout);
		this.parentWidth =parentWidth;
		this.parentHeight =parentHeight;
		// Applies the ratios and icon size right away so the first layout matches the given parent
		// size.
		reScaling(parentWidth, parentHeight);
	}
	
	@Override
	public String getIdentifier() {
		return null ;
	}
	@Override
	public void hitTest(Rect rect) {
		// A locked object ignores eraser hit tests and keeps its current delete state and fade.
		if(attributeDictionary.containsKey("isAddedFromEditMode") &&!GlobalSetting.isEditBook &&attributeDictionary.get("isAddedFromEditMode").equals("1"))
			return;
		
		Boolean isAnimation =false;
		// layout.width and layout.height are WRAP_CONTENT, so the drawn size of the view is used
		// for the rectangle instead.
		Rect selfRect =new Rect(layout.leftMargin,layout.topMargin,layout.leftMargin+getWidth(),layout.topMargin+getHeight());
		// Rect.intersects needs real overlap; rectangles that only share an edge do not mark the
		// object.
		isAnimation = Rect.intersects(rect, selfRect);
		if(isAnimation){
			shouldDelete =true;
			// An animation from 0.7 to 0.7 with zero duration and fillAfter holds the view at 70%
			// opacity as the marked-for-delete look until clearAnimation runs.
			AlphaAnimation anim =new AlphaAnimation(0.7f, 0.7f);
			anim.setDuration(0);
			anim.setFillAfter(true);
			this.startAnimation(anim);
		}else{
			shouldDelete =false;
			this.clearAnimation();
		}
	}

	@Override
	public boolean shouldDelete() {
		return shouldDelete;
	}

	@Override
	public void setShouldDelete(boolean shouldDelete) {
		this.shouldDelete =shouldDelete;
	}

	@Override
	public void cancleDelete() {
		this.shouldDelete =false;
		this.clearAnimation();
	}

	@Override
	public HashMap<String, Object> getAttribute() {
		// Stores pixel margins together with the parent size they belong to, so a later initial
		// can rebuild the same ratios.
		attributeDictionary.put("BoundaryPoint.Bounds.Location.X",layout.leftMargin);
		attributeDictionary.put("BoundaryPoint.Bounds.Location.Y",layout.topMargin);
		attributeDictionary.put("InitialTargetSize.Width",parentWidth);
		attributeDictionary.put("InitialTargetSize.Height",parentHeight);
		return attributeDictionary;
	}
	
	@Override
	public void reScaling(int x, int y) {
		parentHeight =y;
		parentWidth =x;
		layout.rightMargin =Integer.MIN_VALUE+1;
		layout.bottomMargin =Integer.MIN_VALUE+1;
		// Example: scaleX=0.463 with a new width of 2000 gives leftMargin=926.
		layout.leftMargin =(int)(scaleX*(double)parentWidth);
		layout.topMargin =(int)(scaleY*(double)parentHeight);
		// Icon size follows the board's current scale ratio, while position follows the parent
		// size.
		iconImageViewParams.width = (int)(iconSize[0] * Main.controller.motherBoardContainer.getScaleRatio());
		iconImageViewParams.height=(int)(iconSize[1] * Main.controller.motherBoardContainer.getScaleRatio());
		requestLayout();
	}

	public void setSearchUrl(String url){
		attributeDictionary.put("SearchUrl", url);
	}

	/**
	 * The argument is stored as SearchKey; reSetText makes the cue view show the new key from the
	 * shared map.
	 */
	public void setName(String url){
		attributeDictionary.put("SearchKey", url);
		webSearchCueView.reSetText();
	}
	
	public String getName(){
		return attributeDictionary.get("SearchKey").toString();
	}
	@Override
	public void onLongPress(MotionEvent e) {
		if(attributeDictionary.containsKey("isAddedFromEditMode") &&!GlobalSetting.isEditBook &&attributeDictionary.get("isAddedFromEditMode").equals("1"))
			return;
		// Gives the dialog this object so it can change the key, then shows it; locked objects
		// skip this.
		Main.controller.webSearchChangeKeyDialogView.setWebSearchObject(this.webSearchObject);
		Main.controller.webSearchChangeKeyDialogView.show();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		// Sends the page note only when an ImageSection was given to the constructor.
		if(imageSection!=null)
			imageSection.sendSinglePageNote();
		return true;
	}
	@Override
	public void onShowPress(MotionEvent arg0) {
		
		
	}
	@Override
	public boolean onDown(MotionEvent arg0) {
		
		return true;
	}
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		
		return true;
	}
	PointF start =new PointF();
	/**
	 * Message 1 rescales the view, sets the icon as its own background, hides and drops the cue
	 * view, and cancels task if one is set; other message codes only reach the base handler.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what ==1){
				reScaling(parentWidth, parentHeight);
				webSearchObject.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("objectIcon"+File.separator+"type"+Integer.toString(GlobalSetting.toolBarButtonVersion)+File.separator+"websearch.png")));
				if(webSearchCueView !=null){
					webSearchCueView.setVisibility(View.GONE);
					webSearchCueView =null;
				}
				if(task!=null)
					task.cancel();
			}
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// ACTION_MASK removes the pointer index bits so multi-touch actions match the plain
		// constants.
		switch (ev.getAction()&MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Records the down point but returns false, so the children still get the events and
			// onTouchEvent later finds lastX and lastY ready for drag deltas.
			start.set(ev.getRawX(), ev.getRawY());
			lastX =start.x;
			lastY =start.y;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		return false;
	}
	private PointF centerPoint;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Saved to tell a tap from a drag on ACTION_UP.
			actionDownTime = Calendar.getInstance().getTimeInMillis();
			// Scrolling of the page stays off from down until up, so dragging the object does not
			// scroll the book. A cancel event also turns it back on.
			Main.ScrollView.setScrollEnable(false);
			break;
		case MotionEvent.ACTION_MOVE:
			if(attributeDictionary.containsKey("isAddedFromEditMode") &&!GlobalSetting.isEditBook &&attributeDictionary.get("isAddedFromEditMode").equals("1"))
				break;
			// Raw screen coordinates do not change as the view itself moves, so the delta is pure
			// finger travel, e.g. last 100 and now 112 moves leftMargin by 12.
			int x =(int)(ev.getRawX()-lastX);
			int y =(int)(ev.getRawY()-lastY);
			
			lastX =ev.getRawX();
			lastY =ev.getRawY();
			
			layout.topMargin +=y;
			layout.leftMargin +=x;
			
			centerPoint.x =layout.leftMargin+layout.width/2.0f;
			centerPoint.y =layout.topMargin+layout.height/2.0f;
	
			// Ratios are updated with each move so a later reScaling keeps the dragged position
			// instead of jumping back.
			scaleX =(double)layout.leftMargin/ (double)(parentWidth);
			scaleY =(double)layout.topMargin/ (double)(parentHeight);

			requestLayout();
			iconImageView.requestLayout();
			break;
		case MotionEvent.ACTION_UP:
			
			Main.ScrollView.setScrollEnable(true);
			// a short press opens the search page
			if (Calendar.getInstance().getTimeInMillis() - actionDownTime < MAX_CLICK_DURATION) {
				Intent intent =new Intent();
				intent.setClass(this.context, SyncWebviewActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("object","WebSearchObject");
				bundle.putString("action", "edit");
				// The web view activity gets the stored URL under NAVIGATETO along with the object
				// type and an edit action.
				bundle.putString("NAVIGATETO",attributeDictionary.get("SearchUrl").toString());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
			if(imageSection!=null)
			imageSection.sendSinglePageNote();
			break;
		case MotionEvent.ACTION_CANCEL:
			Main.ScrollView.setScrollEnable(true);
			break;
		default:
			break;
		}
		// Every event also goes to the gesture detector for long press and single tap; onDown
		// returning true keeps the gesture stream coming to this view.
		return GestureDetector.onTouchEvent(ev);
	}
	@Override
	public boolean deleteAsk() {
		
		return true;
	}

	@Override
	public void erase() {
		
		
	}

	@Override
	public void setXFileName(String xfilename) {
		
	}

	@Override
	public String getXFileName() {
		
		return null;
	}

	@Override
	public int getLayerIndex() {
		// Defaults to layer 0 when no LayerIndex is stored; a stored value that is not an integer
		// makes parseInt throw NumberFormatException.
		int index=0;
		if(attributeDictionary.containsKey("LayerIndex")){
			index=Integer.parseInt(attributeDictionary.get("LayerIndex").toString());
		}
		return index;
	}
	
	public void release(){
	}
	
}
