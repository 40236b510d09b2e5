/*
 * Presents a full-screen modal overlay that lists the dialog-frame images in the app's assets as a
 * grid of thumbnails and lets the user pick one. The constructor builds a bar with a close button,
 * a scrolling grid and a next-step button. It then lists the asset folder on a worker thread and
 * hands the paths to loadImageBitmapHandler, which creates one ChoiceView per path and calls
 * setSize. The next-step and close buttons both end in hide, which releases everything and
 * detaches the view, so each instance is shown once.
 */
package jalsanor.hamastars.ebook.GoEzB.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

public class DialogFrameSelectionView extends RelativeLayout
{
	private static final String TAG = "DialogFrameSelectionView";
	
	private DialogFrameSelectionView dialogFrameSelectionView = null;
	
	private Context context = null;

	private LinearLayout baseLayout = null;
	
	private RelativeLayout barLayout = null;
	private TextView closeButton = null;   //關閉此選擇畫面的按鈕
	
	private ScrollView choiceScrollView = null;
	private GridLayout choiceLayout = null;
	
	private ArrayList<ChoiceView> choiceViewList = null;
	private TextView nextStepButton = null;
	
	private ChoiceView currentChoiceView = null;    //紀錄使用者最後選到哪一張圖
	
	private float scaledRatio = 1f;
	/**
	 * Unscaled here; setSize multiplies it by scaledRatio.
	 */
	private int baseLayoutMargin = 50;
	private int barHeight = 80;
	private int choiceLayoutHeight = 120;
	
	/**
	 * Tile size before scaling, as width then height.
	 */
	private int[] choiceItemSize = {210, 172};
	
	private int nextStepButtonWidth = 120;
	private int nextStepButtonHeight = 40;
	
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates this view; since it adds views, that must be the UI thread.
	 */
	private Handler loadImageBitmapHandler = new Handler()
	{
		public void handleMessage(Message message)
		{
			List<String> imagePathList = (ArrayList<String>)message.obj;
			
			// choiceLayout is null once release() has run, so a listing that finishes after the
			// overlay closed is dropped.
			if(choiceLayout == null)
			{
				return;
			}
			
			choiceViewList = new ArrayList<ChoiceView>();
			
			for(int i = 0; i < imagePathList.size(); i++)
			{
				// Each ChoiceView decodes its image on this thread as it is created.
				ChoiceView view = new ChoiceView(context, imagePathList.get(i));
				choiceLayout.addView(view);
				
				choiceViewList.add(view);
			}
			
			// Gives every new tile its grid cell and size.
			setSize();
		}//handleMessage()
	};//Handler loadImageBitmapHandler

	private OnClickListener nextStepClickEvent = new OnClickListener()
	{
		public void onClick(View v)
		{
			if(currentChoiceView != null)
			{
				String tempPath =
				 Config.getTargetDirectoryPath() + File.separator +
				 Config.ResourceDirectoryPath + File.separator;

				// The tag is the asset path, and the text between its last slash and last dot
				// names the .dat file, so GoEzB/dialogFrame/frame1.png becomes frame1.dat in the
				// resource directory; the name needs a dot after its last slash.
				String tag = currentChoiceView.getTag().toString();
				tag = tag.substring(tag.lastIndexOf("/") + 1, tag.lastIndexOf("."));
			
				File file = new File(tempPath + tag + ".dat");
				// Both controller paths are set before savePicture and addDialogFrameObject are
				// called.
				Main.controller.externalPicturePath = file.getAbsolutePath();
				
				Main.controller.goezbController.pictureFilePath = currentChoiceView.getTag().toString();
				Main.controller.goezbController.savePicture();
				Main.controller.imageSection.addDialogFrameObject();
				hide();
			}
			else
			{
				// With nothing selected the overlay stays open and only a short toast appears.
				Toast.makeText(context, Utility.getString("materialUnChoice", "未選擇素材"), Toast.LENGTH_SHORT).show();
			}
		}//onClick()
	};//OnClickListener nextStepClickEvent
			
	public DialogFrameSelectionView(Context context)
	{
		super(context);
		this.context = context;
		dialogFrameSelectionView = this;

		scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
		// Scales 80 by density and device size: scaledRatio 1.5 and device size 10 give 120.
		barHeight = (int)(barHeight*scaledRatio/10F*CheckDeviceLayout.getDeviceSize(context));
		
		// Compound assignment truncates back to int: at ratio 1.5 the width 120 becomes 180 and
		// the height 40 becomes 60.
		nextStepButtonWidth *= scaledRatio;
		nextStepButtonHeight *= scaledRatio;

		setBackgroundColor(0xA0000000);
		setGravity(Gravity.CENTER);
		
		// Consuming every touch keeps views beneath the translucent backdrop from reacting while
		// the overlay is open.
		setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View view, MotionEvent event)
			{
				return true;
			}
		});//setOnTouchListener(new OnTouchListener()

		baseLayout = new LinearLayout(context);
		baseLayout.setBackgroundColor(0xFF000000);
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams baseLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		baseLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(baseLayout, baseLayoutParams);
		
				
		barLayout = new RelativeLayout(context);
		barLayout.setBackgroundColor(0xFF000000);
		LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
		baseLayout.addView(barLayout, barLayoutParams);
		
		closeButton = new TextView(context);
		closeButton.setText("X");
		closeButton.setTextSize(25F);
		closeButton.setGravity(Gravity.CENTER);
		closeButton.setTextColor(0xFFFFFFFF);
		closeButton.setBackgroundColor(0xFF000000);
		// A square as tall as the bar, pinned to its right end.
		RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(barHeight, barHeight);
		closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		barLayout.addView(closeButton, closeButtonLayoutParams);
		closeButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				hide();
			}
		});//closeButton.setOnClickListener(new OnClickListener()
		
		LinearLayout choiceBaseLayout = new LinearLayout(context);
		LinearLayout.LayoutParams choiceBaseLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		baseLayout.addView(choiceBaseLayout, choiceBaseLayoutParams);
		
		choiceScrollView = new ScrollView(context);
		choiceScrollView.setBackgroundColor(0xFFCCCCCC);
		choiceBaseLayout.addView(choiceScrollView);
			
		// The grid is centred horizontally in the scroll view; setSize places each cell by row and
		// column specs.
		choiceLayout = new GridLayout(context);
		FrameLayout.LayoutParams scrollViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		scrollViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;		
		choiceLayout.setOrientation(GridLayout.VERTICAL);
		choiceScrollView.addView(choiceLayout, scrollViewLayoutParams);
		
		nextStepButton = new TextView(context);
		nextStepButton.setBackgroundColor(Color.rgb(27, 141, 61));
		nextStepButton.setGravity(Gravity.CENTER);
		nextStepButton.setTextColor(0xFFFFFFFF);
		nextStepButton.setTextSize(22f);
		nextStepButton.setText(" " + Utility.getString("nextStep", "下一步") + "〉");
		LinearLayout.LayoutParams nextStepButtonLayoutParams = new LinearLayout.LayoutParams(nextStepButtonWidth, nextStepButtonHeight);
		nextStepButtonLayoutParams.gravity = Gravity.RIGHT;
		nextStepButton.setLayoutParams(nextStepButtonLayoutParams);
		
		baseLayout.addView(nextStepButton);
		nextStepButton.setOnClickListener(nextStepClickEvent);
		
		// The asset listing runs off the UI thread between the two waiting-message calls; on
		// IOException the list stays empty and an empty grid is still built.
		new Thread(new Runnable()
		{
			public void run()
			{
				Utility.showWaitingMessage(dialogFrameSelectionView.context, 1, "", false);
				
				List<String> imagePathList = new ArrayList<String>();
				
				try
				{
					String[] path = Config.assetManager.list("drawable" + File.separator + "GoEzB" + File.separator + "dialogFrame");
					
					for(int i = 0; i < path.length; i++)
					{
						// Stored paths leave out the leading drawable folder that was listed; this
						// same string becomes each tile's tag.
						imagePathList.add("GoEzB" + File.separator + "dialogFrame" + File.separator + path[i]);
					}//for
					
				}//try
				catch(IOException e)
				{
					DebugMessage.errorLog(TAG, "DialogFrameSelectionView", "IOException: " + e.toString());
				}//catch(IOException e)
				
				Utility.showWaitingMessage(dialogFrameSelectionView.context, 0, "", false);
				
				Message message = new Message();
				message.obj = imagePathList;
				loadImageBitmapHandler.sendMessage(message);
			}//run()
		}).start();
	}//constructor
	
	/**
	 * Tile size is derived like barHeight, with a margin of one twentieth of the width:
	 * scaledRatio 1 and device size 10 give 210x172 and margin 10.
	 */
	public void setSize()
	{
		int width = (int)(choiceItemSize[0]*scaledRatio/10F*CheckDeviceLayout.getDeviceSize(context));
		int height = (int)(choiceItemSize[1]*scaledRatio/10F*CheckDeviceLayout.getDeviceSize(context));
		
		int margin = width/20;   //每個格子不貼著邊，要有些許margin
		
		// Columns that fit after the margins and a scaled baseLayoutMargin on both sides: a screen
		// 1280 wide gives (1280 - 20 - 100) / 210 = 5. The cell math below divides by this, so at
		// least one column must fit.
		int columnCount = (int)((Config.ScreenWidth - margin*2 - baseLayoutMargin*scaledRatio*2)/width);
					
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
									 Config.ScreenHeight - barHeight - nextStepButtonHeight);		
		choiceScrollView.setLayoutParams(layoutParams);
		
		// Null until the asset list arrives, so a call from show() before then only sizes the
		// scroll area.
		if(choiceViewList != null)
		{
			for(int i = 0; i < choiceViewList.size(); i++)
			{
				GridLayout.LayoutParams choiceLayoutParams = new GridLayout.LayoutParams();
				choiceLayoutParams.width = width;
				choiceLayoutParams.height = height;
				
				// Tiles fill rows left to right; with 5 columns, tile 7 goes to row 1, column 2.
				choiceLayoutParams.rowSpec = GridLayout.spec(i/columnCount);
				choiceLayoutParams.columnSpec = GridLayout.spec(i%columnCount);
				
				choiceViewList.get(i).setLayoutParams(choiceLayoutParams);
				
				choiceViewList.get(i).setSize(margin);
			}
			
		}//if(choiceViewList != null)
		
		bringToFront();
	}//public void setSize()
		
	public void show()
	{
		setVisibility(View.VISIBLE);		
		bringToFront();
		setSize();
	}
	
	/**
	 * Hiding is final: release() nulls the layouts and detaches this view, so show() cannot be
	 * used again on this instance.
	 */
	public void hide()
	{
		setVisibility(View.GONE);
		release();
	}
	
	/**
	 * Must run only once, because it calls removeAllViews on layouts and then nulls them. Besides
	 * freeing the children, it removes the overlay from Main.mainLayout, clears the controller's
	 * reference to it, resets the dialog-frame button image and clears the book touch state.
	 */
	public void release()
	{
		context = null;

		closeButton = null;
		
		barLayout.removeAllViews();
		barLayout = null;
		
		choiceLayout.removeAllViews();
		choiceLayout = null;
		
		choiceScrollView.removeAllViews();
		choiceScrollView = null;
		
		nextStepButton = null;
		
		currentChoiceView = null;
		
		if(choiceViewList != null)
		{
			for(int i = 0; i < choiceViewList.size(); i++)
			{
				choiceViewList.get(i).release();
			}
			choiceViewList.clear();
			choiceViewList = null;
		}
		
		baseLayout.removeAllViews();
		baseLayout = null;
		
		removeAllViews();
		
		Main.mainLayout.removeView(this);
		Main.controller.goezbController.dialogFrameSelectionView = null;
		Main.controller.buttonController.dialogFrameButton.changeToUnPressedImage();
		Utility.clearBookTouchState();
	}//public void release()
	
	/**
	 * One grid tile: the thumbnail plus a tinted cover that is visible only while this tile is
	 * selected.
	 */
	private class ChoiceView extends FrameLayout
	{
		private Bitmap thumbnailBitmap = null;
		
		private RelativeLayout thumbnail = null;
		
		private RelativeLayout choicedCover = null;

		public ChoiceView(Context context, final String path)
		{
			super(context);
			
			setTag(path);   //方便記錄被選到的圖片素材檔路徑
						
			addView(thumbnail = new RelativeLayout(context));
			
			choicedCover = new RelativeLayout(context);
			choicedCover.setVisibility(View.GONE);
			choicedCover.setBackgroundColor(Color.parseColor("#9975D1FF"));
			FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(choicedCover, layoutParams);
					
			// The bitmap is decoded on the calling thread and held only by the drawable.
			thumbnail.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap(path)));
			
			setOnClickListener(new OnClickListener()
			{
				public void onClick(View view)
				{					
					// Tapping the selected tile again does nothing; tapping another tile moves the
					// cover from the old tile to the new one, so at most one cover shows.
					if(currentChoiceView != null)
					{
						if(currentChoiceView.equals(view))
						{
							return;
						}//if(currentChoiceView.equals(view))
						
						else
						{
							currentChoiceView.choicedCover.setVisibility(View.GONE);
						}//else
						
					}//if(currentChoiceView != null)
					
					currentChoiceView = (ChoiceView)view;					
					currentChoiceView.choicedCover.setVisibility(View.VISIBLE);
				}//onClick()
			});//setOnClickListener()
		}//constructor
		
		/**
		 * Insets the thumbnail by margin on every side within its grid cell; the outer setSize
		 * must set the GridLayout params first.
		 */
		private void setSize(int margin)
		{
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutParams().width - margin*2, getLayoutParams().height - margin*2);
			layoutParams.gravity = Gravity.CENTER;
			thumbnail.setLayoutParams(layoutParams);
		}
		
		private void release()
		{
			if(thumbnailBitmap != null)
			{
				thumbnailBitmap.recycle();
				thumbnailBitmap = null;
			}
			
			thumbnail = null;
			
			choicedCover = null;
			
			removeAllViews();
		}//private void release()
	}//private class ChoiceView extends FrameLayout
}//public class DialogFrameSelectionView extends RelativeLayout
