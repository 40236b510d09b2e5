/*
 * Shows a button that sits on the toolbar's edge, can be dragged along that edge, and shows or
 * hides the toolbar on a tap. onInterceptTouchEvent records where a press starts and claims every
 * touch. onTouchEvent moves the button's margins on ACTION_MOVE and passes each event to the
 * gesture detector, whose onSingleTapUp flips Main.controller.toolBarIsShowed, slides
 * toolBarFlipper and swaps the button background. Config.buttonSide picks both the axis of
 * dragging and the toolbar layout used on each tap. initial must be called before a drag arrives,
 * because moves edit the params object it stores.
 */
package jalsanor.hamastars.ebook.ToolBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.io.File;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class ToolBarDisplayButton extends RelativeLayout implements GestureDetector.OnGestureListener
{
	String DEV = "ToolBarDisplayButton";

	GestureDetector GestureDetector;
	Context context;

	//色かえ
	private Bitmap topOutBitmap = null;
	/**
	 * In/Out image pairs: the In image is set when the toolbar becomes shown and the Out image
	 * when it is hidden. The constructor fills them, and release frees the top and left ones.
	 */
	private Bitmap topInBitmap = null;
	private Bitmap leftOutBitmap = null;
	private Bitmap leftInBitmap = null;
	private Bitmap rightOutBitmap = null;
	private Bitmap rightInBitmap = null;
	private int parentWidth;	// This the width of the parent layout container.
	private int parentHeight;	// This the height of the parent layout container.
	/**
	 * Raw screen coordinates of the previous touch, so each move step is measured apart from where
	 * the button itself has already been moved.
	 */
	private float lastX, lastY;	// Last touch point.
	/**
	 * The same object passed to initial; onTouchEvent changes its margins in place and reapplies
	 * it.
	 */
	private RelativeLayout.LayoutParams params;	// Layout parameters.
	RelativeLayout.LayoutParams initialParams;

	public ToolBarDisplayButton(Context context)
	{
		super(context);
		//========================色かえ========================
		String imagePath = "toolBarDisplayButton"+File.separator+"type"+Integer.toString(GlobalSetting.toolBarButtonVersion)+File.separator;

		GestureDetector = new GestureDetector(this);
		this.context = context;

		// Student logins to the teaching cloud outside edit mode use fixed top and left images
		// only, so the right-side bitmaps stay null in that mode. Otherwise all six come from a
		// folder picked by toolBarButtonVersion; for example, version 2 gives
		// "toolBarDisplayButton/type2/topOut.png".
		if(Config.isTeachingCloud && !GlobalSetting.isEditBook && GlobalSetting.teachingCloudLoginType == GlobalSetting.TeachingCloudLoginType.Student)
		{
			topOutBitmap = LoadAssetsImage.loadBitmap("tool042b.png");
			topInBitmap = LoadAssetsImage.loadBitmap("tool041b.png");
			leftOutBitmap = LoadAssetsImage.loadBitmap("tool07b.png");
			leftInBitmap = LoadAssetsImage.loadBitmap("tool071b.png");
		}
		else
		{
			topOutBitmap = LoadAssetsImage.loadBitmap(imagePath+"topOut.png");
			topInBitmap = LoadAssetsImage.loadBitmap(imagePath+"topIn.png");
			leftOutBitmap = LoadAssetsImage.loadBitmap(imagePath+"leftOut.png");
			leftInBitmap = LoadAssetsImage.loadBitmap(imagePath+"leftIn.png");
			rightOutBitmap = LoadAssetsImage.loadBitmap(imagePath+"rightOut.png");
			rightInBitmap = LoadAssetsImage.loadBitmap(imagePath+"rightIn.png");
		}
	}

	//輸入父類框架的 長和高
	public void setParentWH(int h, int w)
	{
		// Arguments arrive height first, then width.
		parentWidth = w;	// This the width of the parent layout container.
		parentHeight = h;	// This the height of the parent layout container.
	}

	public void initial(RelativeLayout.LayoutParams params)
	{
		setLayoutParams(params);
		this.params = params;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{

		switch(ev.getAction() & MotionEvent.ACTION_MASK)
		{
			// The first pointer has gone down.
			case MotionEvent.ACTION_DOWN:
			{
				// Only the press position is recorded here; returning true below takes every touch
				// from child views, so this view's onTouchEvent handles the whole gesture.
				lastX = ev.getRawX();
				lastY = ev.getRawY();
			}
			break;
		}

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch(ev.getAction() & MotionEvent.ACTION_MASK)
		{
			// Drag the button along its side of the screen.
			case MotionEvent.ACTION_MOVE:
			{
				// Delta since the last event, after which the anchor moves on, so each step adds
				// only the new distance.
				int dx = (int) (ev.getRawX() - lastX);
				int dy = (int) (ev.getRawY() - lastY);
				lastX = ev.getRawX();
				lastY = ev.getRawY();

				if(Config.buttonSide == GlobalSetting.ButtonSide.top)
				{
					// Along the top edge only the horizontal margin changes, and a step that would
					// bring the button within 50 px of either screen side is undone whole.
					// Example: ScreenWidth 1080 and width 200 allow leftMargin 50 to 830; at 820 a
					// step of +20 gives 840, which is reverted to 820.
					params.leftMargin += dx;
					if(params.leftMargin < 50 || params.leftMargin + params.width + 50 > Config.ScreenWidth)
					{
						params.leftMargin -= dx;
					}
				}
				else if(Config.buttonSide == GlobalSetting.ButtonSide.left
						|| Config.buttonSide == GlobalSetting.ButtonSide.right)
				{
					// Left and right edges drag vertically, with the same 50 px rule against
					// ScreenHeight.
					params.topMargin += dy;
					if(params.topMargin < 50 || params.topMargin + params.height + 50 > Config.ScreenHeight)
					{
						params.topMargin -= dy;
					}
				}

				setLayoutParams(params);
				requestLayout();
			}
			break;
		}
		// Every event, moves included, also goes to the detector; its onDown returns true, so
		// ACTION_DOWN is reported handled and the rest of the gesture keeps arriving here.
		return GestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		// The toolbar gets fresh WRAP_CONTENT params on each tap, so only the margins set below
		// apply to it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TranslateAnimation mAnimation = null;

		// Each side flips toolBarIsShowed and starts a 400 ms slide on toolBarFlipper. It then
		// sets margins that place the flipper on or off screen and swaps the button to its In or
		// Out image.
		if(Config.buttonSide == GlobalSetting.ButtonSide.top)
		{
			if(Main.controller.toolBarIsShowed)
			{
				Main.controller.toolBarIsShowed = false;

				mAnimation = new TranslateAnimation(0.0f, 0.0f, Main.controller.topToolBarScroll.getHeight(), 0.0f);
				mAnimation.setDuration(400);
				Main.controller.toolBarFlipper.startAnimation(mAnimation);

				params.leftMargin = 0;
				// Hiding at the top lifts the flipper by the height of topToolBarScroll; for
				// example, 120 px gives topMargin -120.
				params.topMargin = -Main.controller.topToolBarScroll.getHeight();

				//色かえ
				setBackgroundDrawable(new BitmapDrawable(topOutBitmap));
			}
			else
			{
				Main.controller.toolBarIsShowed = true;

				mAnimation = new TranslateAnimation(0.0f, 0.0f, -Main.controller.topToolBarScroll.getHeight(), 0.0f);
				mAnimation.setDuration(400);
				Main.controller.toolBarFlipper.startAnimation(mAnimation);

				params.leftMargin = 0;
				params.topMargin = 0;

				//色かえ
				setBackgroundDrawable(new BitmapDrawable(topInBitmap));
			}
		}
		else if(Config.buttonSide == GlobalSetting.ButtonSide.left)
		{
			if(Main.controller.toolBarIsShowed)
			{
				Main.controller.toolBarIsShowed = false;

				mAnimation = new TranslateAnimation(Main.controller.toolBarScroll.getWidth(), 0, 0, 0);
				mAnimation.setDuration(400);
				Main.controller.toolBarFlipper.startAnimation(mAnimation);

				// Hiding on the left shifts the flipper left by the width of toolBarScroll.
				params.leftMargin = -Main.controller.toolBarScroll.getWidth();
				params.topMargin = 0;

				//色かえ
				setBackgroundDrawable(new BitmapDrawable(leftOutBitmap));
			}
			else
			{
				Main.controller.toolBarIsShowed = true;

				mAnimation = new TranslateAnimation(-Main.controller.toolBarScroll.getWidth(), 0, 0, 0);
				mAnimation.setDuration(400);
				Main.controller.toolBarFlipper.startAnimation(mAnimation);

				params.leftMargin = 0;
				params.topMargin = 0;

				//色かえ
				setBackgroundDrawable(new BitmapDrawable(leftInBitmap));
			}
		}
		else if(Config.buttonSide == GlobalSetting.ButtonSide.right)
		{
			if(Main.controller.toolBarIsShowed)
			{
				Main.controller.toolBarIsShowed = false;

				mAnimation = new TranslateAnimation(-Main.controller.toolBar.getWidth(), 0, 0, 0);
				mAnimation.setDuration(400);
				Main.controller.toolBarFlipper.startAnimation(mAnimation);

				// When hidden on the right, the flipper's left edge sits one button width in from
				// the right screen edge.
				params.leftMargin = Config.ScreenWidth-Main.controller.toolBarDisplayButton.getWidth();
				params.topMargin = 0;
				params.rightMargin = Integer.MIN_VALUE+1;

				//色かえ
				setBackgroundDrawable(new BitmapDrawable(rightOutBitmap));
			}
			else
			{
				Main.controller.toolBarIsShowed = true;

				mAnimation = new TranslateAnimation(Main.controller.toolBar.getWidth(), 0, 0, 0);
				mAnimation.setDuration(400);
				Main.controller.toolBarFlipper.startAnimation(mAnimation);

				// When shown on the right, the flipper sits left of the button: with ScreenWidth
				// 1080, toolbar 300 and button 60, leftMargin is 720.
				params.leftMargin = Config.ScreenWidth-Main.controller.toolBar.getWidth()-Main.controller.toolBarDisplayButton.getWidth();
				params.topMargin = 0;
				params.rightMargin = Integer.MIN_VALUE+1;

				//色かえ
				setBackgroundDrawable(new BitmapDrawable(rightInBitmap));
			}
		}
		// The new margins take effect only here, after the slide has already started.
		Main.controller.toolBarFlipper.setLayoutParams(params);

		return true;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{

	}

	/**
	 * Frees the top and left images and clears their fields. Call it once, after the button takes
	 * no more taps, since onSingleTapUp wraps these fields in new drawables.
	 */
	public void release()
	{
		topOutBitmap.recycle();
		topInBitmap.recycle();
		leftOutBitmap.recycle();
		leftInBitmap.recycle();
		topOutBitmap = null;
		topInBitmap = null;
		leftOutBitmap = null;
		leftInBitmap = null;
	}

}
