/*
 * Shows one selectable board style as a tile: a thumbnail decoded on a worker thread, an optional
 * set of numbered gray sample rectangles, and a hidden number label. The constructor also writes
 * the preview item size into the shared BoardStyleManagementView, and a click passes the style's
 * id, index, asset path and type to that manager's addSelectedStyleIntoPreviewList. setSize must
 * run after this view has layout params, since every child is sized from them. release drops the
 * children and makes a thumbnail load that is still running discard its bitmap.
 */
package jalsanor.hamastars.ebook.GoEzB.BoardStyle.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.GoEzB.BoardStyle.CollageStyle.CollageStyleBoard;
import jalsanor.hamastars.ebook.GoEzB.BoardStyle.CollageStyle.GrayRect;
import jalsanor.hamastars.ebook.GoEzB.BoardStyle.InteractiveBoardStyle;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class StyleChoiceView extends FrameLayout {

	private Bitmap styleThumbnailBitmap = null; 
	private RelativeLayout styleThumbnail = null;    //風格實際呈現

	public TextView selectedNumberText = null;    //記憶已被選擇到風格選擇單的順序數
	
	public int selectedNumber = 0;    

	public CollageStyleBoard collageStyleBoard = null;

	private float scaledRatio = 1f;
	
	private int styleID = 0;
	
	private FrameLayout styleSampleRectContainer = null;
	private GrayRect[] grayRects = null;

	private ProgressBar watingCircle = null;
	
	private BoardStyleManagementView boardStyleManagementView = null;
		
	public StyleChoiceView(Context context, int styleid, int index, final String thumbnailassestspath, final int styleType, boolean isshowstylesamplerect, BoardStyleManagementView boardstylemanagementview) {
		super(context); 

		this.scaledRatio = CheckDeviceLayout.scaledRatioByDpi();

		this.boardStyleManagementView = boardstylemanagementview;
		
		this.styleID = styleid;

		// Preview item height is the manager's preview row height less a scaled 5-pixel gap above
		// and below, and width follows at 1024:768; a row of 110 with scaledRatio 1 gives 100 by
		// 133, since integer division drops the fraction.
		this.boardStyleManagementView.selectedStyleChoiceItemHeight = this.boardStyleManagementView.selectedStyleChoiceLayoutHeight - (int)(5*scaledRatio)*2;
		this.boardStyleManagementView.selectedStyleChoiceItemWidth = this.boardStyleManagementView.selectedStyleChoiceItemHeight * 1024 / 768;

		if(isshowstylesamplerect)
		{
			addView(styleSampleRectContainer = new FrameLayout(context));

			// One gray rectangle per entry in the style's rectList, numbered from 1; they are
			// added before the thumbnail, so the thumbnail draws above them.
			grayRects = new GrayRect[InteractiveBoardStyle.getSelf().styleInfo.get(this.styleID).rectList.size()];

			for(int i = 0; i < grayRects.length; i++)
			{
				grayRects[i] = new GrayRect(context, i + 1);

				styleSampleRectContainer.addView(grayRects[i]);
			}
		}
		addView(styleThumbnail = new RelativeLayout(context));
		
		addView(selectedNumberText = new TextView(context));
		
		selectedNumberText.setBackgroundColor(Color.GREEN);
		selectedNumberText.setTextColor(Color.BLACK);
		selectedNumberText.setVisibility(View.GONE);
		

		setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				boardStyleManagementView.addSelectedStyleIntoPreviewList(styleID, index, thumbnailassestspath, styleType);
			}
		});
		
		
		watingCircle = new ProgressBar(context);
		watingCircle = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);//圈圈一直轉，直到有圖為止
		addView(watingCircle);
		
		// Decoding stays off the UI thread: styleID -1 loads 02.jpg under the given thumbnail
		// path, any other id loads its style's backgroundFile as RGB_565, and an empty
		// backgroundFile leaves the bitmap null.
		new Thread(new Runnable()
		{
			public void run()
			{
				styleThumbnailBitmap = null;
				
				if(styleID == -1){

					styleThumbnailBitmap = LoadAssetsImage.loadBitmap(thumbnailassestspath, "02.jpg");
				}
				else if(!InteractiveBoardStyle.getSelf().styleInfo.get(styleID).backgroundFile.equals(""))
				{
					styleThumbnailBitmap = LoadAssetsImage.loadBitmap(InteractiveBoardStyle.getSelf().styleInfo.get(styleID).backgroundFile, Bitmap.Config.RGB_565);
				}

				((Activity)context).runOnUiThread(new Runnable()
				{
					public void run()
					{
						// A null styleThumbnail means release() already ran, so the new bitmap is
						// recycled instead of shown and the spinner is left alone.
						if(styleThumbnail == null)
						{
							if(styleThumbnailBitmap != null)
							{
								styleThumbnailBitmap.recycle();
								styleThumbnailBitmap = null;
							}
							return;
						}

						if(styleThumbnailBitmap != null)
						{
							styleThumbnail.setBackground(new BitmapDrawable(null, StyleChoiceView.this.styleThumbnailBitmap));
						}
						
						watingCircle.setVisibility(View.GONE);
					}//run()
				});
			}//run()
			
		}).start();
	}//constructor

/**
 * Shrinks the thumbnail by margin on the left and right, keeps the view's aspect ratio and centres
 * it; a 200x160 view with margin 10 gives 180x144 at left 10, top 8. It reads fields that
 * release() nulls, so it must not run after release.
 */
public void setSize(int margin)
{

	FrameLayout.LayoutParams layoutParameter = new FrameLayout.LayoutParams(getLayoutParams().width-margin*2, (getLayoutParams().width-margin*2)*getLayoutParams().height/getLayoutParams().width);

	int left = (getLayoutParams().width - layoutParameter.width)/2;
	int top = (getLayoutParams().height - layoutParameter.height)/2;

	layoutParameter.leftMargin = left;
	layoutParameter.topMargin = top;

	styleThumbnail.setLayoutParams(layoutParameter);
	
	layoutParameter = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	// The label is pinned to the thumbnail's bottom-right corner by reusing the same insets.
	layoutParameter.rightMargin = left;
	layoutParameter.bottomMargin = top;

	layoutParameter.gravity = Gravity.RIGHT|Gravity.BOTTOM;

	// Padding and text size scale with this view's width against styleChoiceItemSize[0]; at equal
	// widths the padding is 7 sideways and 2 vertically, and the text size is 30 divided by
	// scaledRatio.
	selectedNumberText.setPadding((getLayoutParams().width)*7/this.boardStyleManagementView.styleChoiceItemSize[0], (getLayoutParams().width)*2/this.boardStyleManagementView.styleChoiceItemSize[0], (getLayoutParams().width)*7/this.boardStyleManagementView.styleChoiceItemSize[0], (getLayoutParams().width)*2/this.boardStyleManagementView.styleChoiceItemSize[0]); 
	selectedNumberText.setTextSize((getLayoutParams().width)*30/(this.boardStyleManagementView.styleChoiceItemSize[0]*this.scaledRatio));
	selectedNumberText.setLayoutParams(layoutParameter);
	
	if(collageStyleBoard != null)
	{
		layoutParameter = new FrameLayout.LayoutParams(getLayoutParams().width-left*2, getLayoutParams().height-top*2);
				
		layoutParameter.leftMargin = left;
		layoutParameter.topMargin = top;
		
		collageStyleBoard.setLayoutParams(layoutParameter);
		
		collageStyleBoard.setSize(layoutParameter.width, layoutParameter.height);
	}
	
	
	if(styleSampleRectContainer != null)
	{
		InteractiveBoardStyle.BoardStyle styleInfo = InteractiveBoardStyle.getSelf().styleInfo.get(styleID);
		
		// Rects are stored as x, y, width, height in the style's size[0] by size[1] space, mapped
		// by the thumbnail-to-style ratio and shifted by the thumbnail's offset; with a 1024-wide
		// style and a 180-wide thumbnail, x 512 lands at 90 plus left.
		float rectRatioX = (float)(styleThumbnail.getLayoutParams().width)/(float)styleInfo.size[0];
		float rectRatioY = (float)(styleThumbnail.getLayoutParams().height)/(float)styleInfo.size[1];
		
		for(int i = 0; i < grayRects.length; i++)
		{
			layoutParameter = new FrameLayout.LayoutParams((int)(styleInfo.rectList.get(i)[2]*rectRatioX), (int)(styleInfo.rectList.get(i)[3]*rectRatioY));
			
			layoutParameter.leftMargin = (int)(styleInfo.rectList.get(i)[0]*rectRatioX) + left;
			layoutParameter.topMargin = (int)(styleInfo.rectList.get(i)[1]*rectRatioY) + top;
			
			grayRects[i].setLayoutParams(layoutParameter);
			
			grayRects[i].setSize(styleThumbnail.getLayoutParams().width, styleThumbnail.getLayoutParams().height);
		}
	}
}

public void release()
{
	if(styleThumbnailBitmap != null)
	{
		styleThumbnailBitmap.recycle();
		styleThumbnailBitmap = null;
	}
	
	styleThumbnail = null;
	
	selectedNumberText = null;
	
	if(collageStyleBoard != null)
	{
		collageStyleBoard.release();
		collageStyleBoard = null;
	}
	
	if(styleSampleRectContainer != null)
	{
		for(int i = 0; i < grayRects.length; i++)
		{
			grayRects[i].release();
			grayRects[i] = null;
		}
		grayRects = null;
		
		styleSampleRectContainer.removeAllViews();
		styleSampleRectContainer = null;
	}

	removeAllViews();
}
}
