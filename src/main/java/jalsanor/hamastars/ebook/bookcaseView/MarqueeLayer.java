/*
 * Shows a scrolling line of clickable messages inside a five-piece bitmap frame. After
 * construction, initial sizes the frame and builds the message area. In animation mode that area
 * is a single-slot container for slide animations; in the other mode it is a scroll view holding a
 * row or column. initial then starts a background thread that fetches the message XML, stores it
 * in a file and parses that file back into a list of maps. The thread posts to a handler, which
 * either chains slide-in and slide-out animations over one text view at a time, or fills the
 * scroll row and starts a 20 ms timer that moves it one pixel per tick. Tapping a message opens
 * its link with a view intent, and dispatchDraw paints the frame under the children.
 */
package jalsanor.hamastars.ebook.bookcaseView;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Loader.MarqueeXMLParser;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.WebService;

public class MarqueeLayer extends RelativeLayout
{
	String DEV = "MarqueeLayer";
	
	/**
	 * The five drawables split the width into outer-left, inner-left, inner-center, inner-right
	 * and outer-right strips. All of them must be set by initial before the first draw, since
	 * dispatchDraw uses them without a null check.
	 */
	private Drawable LayerLeft;// 左外側
	private Drawable LayerCenterLeft;// 內側左
	private Drawable LayerCenterCenter; // 內側中
	private Drawable LayerCenterRight;// 內側右
	private Drawable LayerRight; // 右外側

	/**
	 * orientation and moveType are read when initial builds the message area and on every
	 * animation or scroll step. Set them before calling initial, because initial builds only the
	 * containers for the chosen mode.
	 */
	public Orientation orientation;
	public MoveType moveType;
	
	public static enum Orientation { vertical, horizontal }
	public static enum MoveType {Translation, animation}
	
	private int count = -1;
	
	/**
	 * Base widths in pixels. The outer edge is multiplied by ratio wherever the strips are placed,
	 * while initial and reInitial overwrite the two inner widths with scaled values.
	 */
	int layerSideWidth = 14;
	int innerSideWidthL = 27;
	int innerSideWidthR = 14;
	int width,height;
	/**
	 * scale is the span between the two outer edges divided by 996. For width 1024 and ratio 1.0
	 * it is (1024 - 28) / 996 = 1.0, so the inner widths stay 27 and 14.
	 */
	double scale;
	
	/**
	 * layoutParams sizes and positions this view; setPosition edits its margins in place, and
	 * reSize replaces it.
	 */
	private RelativeLayout.LayoutParams layoutParams;

	/**
	 * textLayoutParams places the message area: one third of the height tall, starting one third
	 * down, and offset right past the outer edge and the inner-left strip.
	 */
	private RelativeLayout.LayoutParams textLayoutParams;
	private LinearLayout linearLayout;
	private ScrollView textScrollView;
	private HorizontalScrollView horizontalTextScrollView;
	
	private RelativeLayout relativeLayout;
	RelativeLayout.LayoutParams textParams;
	
	private HashMap<String, Object> marquee;
	private List<Object> marqueeList;
	
	/**
	 * currentI indexes the text view shown in animation mode; the listeners advance it and wrap it
	 * to 0 after the last entry.
	 */
	int currentI;
	ArrayList<TextView> textList;
	
	private double ratio;
	String returnXML;
	Context context;
	/**
	 * ori holds the scroll offset seen on the previous tick, with -1 meaning the next tick must
	 * scroll regardless. doScrow compares against it to detect a step that has not moved the view
	 * yet.
	 */
	int ori=0 ;
	/**
	 * delayTime is the pause before a shown message slides out, and durationMillis is the length
	 * of each slide in and each slide out. One message cycle therefore lasts 8000 + 3000 + 8000 =
	 * 19000 ms.
	 */
	final int delayTime = 3000;
	final int durationMillis = 8000;

	/**
	 * Defaults to horizontal sliding animations; nothing is laid out or fetched until initial
	 * runs.
	 */
	public MarqueeLayer(Context context)
	{
		super(context);
		this.context = context;
		orientation = Orientation.horizontal;
		moveType = MoveType.animation;
	}
	
	/**
	 * Must run once, after orientation and moveType are chosen. It multiplies the current inner
	 * widths by scale, so a second call would scale them again, and it starts
	 * marqueeWebServiceThread, which throws IllegalThreadStateException if started twice. Example
	 * with width 1024, height 90 and ratio 1.0: the strips span 0–14, 14–41, 41–996, 996–1010 and
	 * 1010–1024, and the message area is 955 wide and 30 tall, at left 41 and top 30.
	 */
	public void initial(int width, int height, double ratio)
	{
		scale = (width-(layerSideWidth*ratio*2))/996D;
		innerSideWidthL = (int) (innerSideWidthL*scale);
		innerSideWidthR = (int) (innerSideWidthR*scale);
		
		this.ratio = ratio;
		this.width = width;
		this.height = height;
		
		layoutParams = new RelativeLayout.LayoutParams(width, height);
		this.setLayoutParams(layoutParams);
		
		LayerLeft = new BitmapDrawable(LoadAssetsImage.loadBitmap("myebag_01.png"));
		LayerLeft.setBounds(0, 0, (int)(layerSideWidth * ratio), height);

		LayerCenterLeft = new BitmapDrawable(LoadAssetsImage.loadBitmap("marquee_01.png"));
		LayerCenterLeft.setBounds((int) (layerSideWidth * ratio), 0,
				(int) (layerSideWidth * ratio) + innerSideWidthL, height);
		
		LayerCenterCenter = new BitmapDrawable(LoadAssetsImage.loadBitmap("marquee_02.png"));
		LayerCenterCenter.setBounds((int) (layerSideWidth * ratio) + innerSideWidthL, 0,
				width - (int) (layerSideWidth * ratio + innerSideWidthR), height);

		LayerCenterRight = new BitmapDrawable(LoadAssetsImage.loadBitmap("marquee_03.png"));
		LayerCenterRight.setBounds(width - (int) (layerSideWidth * ratio) - innerSideWidthR,
				0, width - (int) (layerSideWidth * ratio), height);

		LayerRight = new BitmapDrawable(LoadAssetsImage.loadBitmap("myebag_03.png"));
		LayerRight.setBounds(width - (int) (layerSideWidth * ratio), 0, width, height);
		
		// Uses the unscaled outer edge of 14 on each side here and in the left margin, while the
		// strip bounds multiply it by ratio.
		textLayoutParams = new RelativeLayout.LayoutParams(width-layerSideWidth*2-innerSideWidthL-innerSideWidthR, height/3);
		
		textLayoutParams.leftMargin = layerSideWidth + innerSideWidthL;
		textLayoutParams.topMargin = height/3;
		// Animation mode needs only a plain container holding one text view at a time. The other
		// mode wraps a LinearLayout in a scroll view so the timer can move it.
		if(moveType == MoveType.animation)
		{
			relativeLayout = new RelativeLayout(context);
			relativeLayout.setLayoutParams(textLayoutParams);
			
			// textParams is set here and its height kept in step by reInitial; setTextAnimation
			// builds its own params for each text view.
			textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height / 3); 

			this.addView(relativeLayout);
		}
		else
		{
			linearLayout = new LinearLayout(context);
			if(orientation == Orientation.horizontal)
			{
				horizontalTextScrollView = new HorizontalScrollView(context);
	
				horizontalTextScrollView.setLayoutParams(textLayoutParams); 
				
				this.addView(horizontalTextScrollView);
				
				Log.d(DEV,"LinearLayout.HORIZONTAL");
				
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						
				horizontalTextScrollView.addView(linearLayout);
				// Scroll bars are turned off; doScrow moves the offset on each timer tick.
				horizontalTextScrollView.setHorizontalScrollBarEnabled(false);
				horizontalTextScrollView.setVerticalScrollBarEnabled(false);
			}
			else
			{
				textScrollView = new ScrollView(context);
	
				textScrollView.setLayoutParams(textLayoutParams); 
				
				this.addView(textScrollView);
				
				Log.d(DEV,"LinearLayout.VERTICAL");
				
				linearLayout.setOrientation(LinearLayout.VERTICAL);
						
				textScrollView.addView(linearLayout);
				textScrollView.setHorizontalScrollBarEnabled(false);
				textScrollView.setVerticalScrollBarEnabled(false);
			}
			
		}
		// The fetch runs off the calling thread. The views are filled later, when the thread posts
		// its message to mHandler.
		marqueeWebServiceThread.start();
	}
	
	/**
	 * Recomputes sizes for new dimensions from the base inner widths 27 and 14, so unlike initial
	 * it can be called repeatedly; it needs initial to have created both layout params. It edits
	 * the existing params in place, without calling setLayoutParams, and does not fetch again. In
	 * scroll mode the old row is swapped for a new empty LinearLayout, and nothing here adds the
	 * messages back into it.
	 */
	public void reInitial(int width, int height, double ratio)
	{
		scale = (width-(layerSideWidth*ratio*2))/996D;
		innerSideWidthL = (int) (27*scale);
		innerSideWidthR = (int) (14*scale);
		
		this.ratio = ratio;
		this.width = width;
		this.height = height;
		
		layoutParams.width = width;
		layoutParams.height = height;
		
		
		LayerLeft = new BitmapDrawable(LoadAssetsImage.loadBitmap("myebag_01.png"));
		LayerLeft.setBounds(0, 0, (int)(layerSideWidth * ratio), height);

		LayerCenterLeft = new BitmapDrawable(LoadAssetsImage.loadBitmap("marquee_01.png"));
		LayerCenterLeft.setBounds((int) (layerSideWidth * ratio), 0,
				(int) (layerSideWidth * ratio) + innerSideWidthL, height);
		
		LayerCenterCenter = new BitmapDrawable(LoadAssetsImage.loadBitmap("marquee_02.png"));
		LayerCenterCenter.setBounds((int) (layerSideWidth * ratio) + innerSideWidthL, 0,
				width - (int) (layerSideWidth * ratio + innerSideWidthR), height);

		LayerCenterRight = new BitmapDrawable(LoadAssetsImage.loadBitmap("marquee_03.png"));
		LayerCenterRight.setBounds(width - (int) (layerSideWidth * ratio) - innerSideWidthR,
				0, width - (int) (layerSideWidth * ratio), height);

		LayerRight = new BitmapDrawable(LoadAssetsImage.loadBitmap("myebag_03.png"));
		LayerRight.setBounds(width - (int) (layerSideWidth * ratio), 0, width, height);
		
		textLayoutParams.width = width-layerSideWidth*2-innerSideWidthL-innerSideWidthR;
		textLayoutParams.height = height/3;
		textLayoutParams.leftMargin = layerSideWidth + innerSideWidthL;
		textLayoutParams.topMargin = height/3;
		if(moveType == MoveType.animation)
		{
			textParams.height = height / 3; 
		}
		else
		{
			linearLayout = new LinearLayout(context);
			if(orientation == Orientation.horizontal)
			{
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				horizontalTextScrollView.removeAllViews();
				horizontalTextScrollView.addView(linearLayout);
			}
			else
			{
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				textScrollView.removeAllViews();
				textScrollView.addView(linearLayout);
			}
		}
	}
	
	/**
	 * Replaces the five frame drawables with JPEG assets for styles 1 to 5 from
	 * SettingView.setupData.bookCaseBackgroundStyle, reusing the bounds from the last sizing call.
	 * Any other value keeps the current frame. If an asset fails to open, the IOException is
	 * printed and the pieces assigned before it keep their new images.
	 */
	public void changeBackgroundType()
	{
		try
		{
			switch (SettingView.setupData.bookCaseBackgroundStyle)
			{
			case 1: // 方案一
				LayerLeft = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type1_02.jpg")));
				LayerLeft.setBounds(0, 0, (int)(layerSideWidth * ratio), height);  // 左

				LayerCenterLeft = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type1_03.jpg")));
				LayerCenterLeft.setBounds((int) (layerSideWidth * ratio), 0,
						(int) (layerSideWidth * ratio) + innerSideWidthL, height);
				// 內左
				LayerCenterCenter = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type1_04.jpg")));
				LayerCenterCenter.setBounds((int) (layerSideWidth * ratio) + innerSideWidthL, 0,	// 左，上，右(到)
						width - (int) (layerSideWidth * ratio + innerSideWidthR), height);			// 下

				LayerCenterRight = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type1_05.jpg")));
				LayerCenterRight.setBounds(width - (int) (layerSideWidth * ratio) - innerSideWidthR,
						0, width - (int) (layerSideWidth * ratio), height);
				// 內右
				LayerRight = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets().open("bookcasebg/bookcasebg_type1_06.jpg")));
				LayerRight.setBounds(width - (int) (layerSideWidth * ratio), 0, width, height);
				break;
			case 2: // 方案二
				LayerLeft = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type2_02.jpg")));
				LayerLeft.setBounds(0, 0, (int)(layerSideWidth * ratio), height);

				LayerCenterLeft = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type2_03.jpg")));
				LayerCenterLeft.setBounds((int) (layerSideWidth * ratio), 0,
						(int) (layerSideWidth * ratio) + innerSideWidthL, height);

				LayerCenterCenter = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type2_04.jpg")));
				LayerCenterCenter.setBounds((int) (layerSideWidth * ratio) + innerSideWidthL, 0,			// 左，上，右(到)
						width - (int) (layerSideWidth * ratio + innerSideWidthR), height);					// 下

				LayerCenterRight = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type2_05.jpg")));
				LayerCenterRight.setBounds(width - (int) (layerSideWidth * ratio) - innerSideWidthR,
						0, width - (int) (layerSideWidth * ratio), height);

				LayerRight = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets().open("bookcasebg/bookcasebg_type2_06.jpg")));
				LayerRight.setBounds(width - (int) (layerSideWidth * ratio), 0, width, height);
				break;
			case 3: // 方案三
				LayerLeft = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type3_02.jpg")));
				LayerLeft.setBounds(0, 0, (int)(layerSideWidth * ratio), height);

				LayerCenterLeft = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type3_03.jpg")));
				LayerCenterLeft.setBounds((int) (layerSideWidth * ratio), 0,
						(int) (layerSideWidth * ratio) + innerSideWidthL, height);

				LayerCenterCenter = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type3_04.jpg")));
				LayerCenterCenter.setBounds((int) (layerSideWidth * ratio) + innerSideWidthL, 0,			// 左，上，右(到)
						width - (int) (layerSideWidth * ratio + innerSideWidthR), height);					// 下

				LayerCenterRight = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type3_05.jpg")));
				LayerCenterRight.setBounds(width - (int) (layerSideWidth * ratio) - innerSideWidthR,
						0, width - (int) (layerSideWidth * ratio), height);

				LayerRight = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets().open("bookcasebg/bookcasebg_type3_06.jpg")));
				LayerRight.setBounds(width - (int) (layerSideWidth * ratio), 0, width, height);
				break;
			case 4: // 方案四
				LayerLeft = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type4_02.jpg")));
				LayerLeft.setBounds(0, 0, (int)(layerSideWidth * ratio), height);

				LayerCenterLeft = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type4_03.jpg")));
				LayerCenterLeft.setBounds((int) (layerSideWidth * ratio), 0,
						(int) (layerSideWidth * ratio) + innerSideWidthL, height);

				LayerCenterCenter = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type4_04.jpg")));
				LayerCenterCenter.setBounds((int) (layerSideWidth * ratio) + innerSideWidthL, 0,			// 左，上，右(到)
						width - (int) (layerSideWidth * ratio + innerSideWidthR), height);					// 下

				LayerCenterRight = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type4_05.jpg")));
				LayerCenterRight.setBounds(width - (int) (layerSideWidth * ratio) - innerSideWidthR,
						0, width - (int) (layerSideWidth * ratio), height);

				LayerRight = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets().open("bookcasebg/bookcasebg_type4_06.jpg")));
				LayerRight.setBounds(width - (int) (layerSideWidth * ratio), 0, width, height);
				break;
			case 5: // 方案五
				LayerLeft = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type5_02.jpg")));
				LayerLeft.setBounds(0, 0, (int)(layerSideWidth * ratio), height);

				LayerCenterLeft = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type5_03.jpg")));
				LayerCenterLeft.setBounds((int) (layerSideWidth * ratio), 0,
						(int) (layerSideWidth * ratio) + innerSideWidthL, height);

				LayerCenterCenter = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type5_04.jpg")));
				LayerCenterCenter.setBounds((int) (layerSideWidth * ratio) + innerSideWidthL, 0,			// 左，上，右(到)
						width - (int) (layerSideWidth * ratio + innerSideWidthR), height);					// 下

				LayerCenterRight = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets()
						.open("bookcasebg/bookcasebg_type5_05.jpg")));
				LayerCenterRight.setBounds(width - (int) (layerSideWidth * ratio) - innerSideWidthR,
						0, width - (int) (layerSideWidth * ratio), height);

				LayerRight = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets().open("bookcasebg/bookcasebg_type5_06.jpg")));
				LayerRight.setBounds(width - (int) (layerSideWidth * ratio), 0, width, height);
				break;
			}
			requestLayout();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs once, from initial. It calls the marquee web service and treats a reply of "false" or
	 * "Error" as a failure; in that case the previously stored file is parsed and nothing new is
	 * written. Either way it posts 2 in animation mode or 1 in scroll mode, and the handler builds
	 * the views from whatever list the parse left.
	 */
	private Thread marqueeWebServiceThread = new Thread()
	{
		public void run()
		{
			WebService webService = new WebService(Config.marqueeURL, Config.marqueeMethod);
			
			returnXML = webService.getWebServiceReportString("Body","1");
			
			Log.d(DEV,"returnXML = "+ returnXML);
			
			if(returnXML.equals("false")||returnXML.equals("Error"))
			{
				// fall back to the previously saved marquee file
				parseReceivedXML(null, true);
				
				Message message = new Message();
				if(moveType == MoveType.animation)
					message.what = 2;
				else					
					message.what = 1;
				mHandler.sendMessage(message);
			}
			else
			{
				parseReceivedXML(returnXML, false);
				
				Message message = new Message();
				if(moveType == MoveType.animation)
					message.what = 2;
				else					
					message.what = 1;
				mHandler.sendMessage(message);
			}
		}
	};
	
	/**
	 * Runs when a slide-in ends and starts the slide-out after delayTime, then hands the next step
	 * to outListener. The slide moves the text left by the message-area width or up by a third of
	 * the height. With the 955-pixel area from initial's example, the horizontal slide goes from 0
	 * to -955.
	 */
	private Animation.AnimationListener inListener = new Animation.AnimationListener()
	{
		public void onAnimationEnd(Animation animation) 
		{
			Animation animation1;
			
			if(orientation == Orientation.horizontal)
				animation1 = new TranslateAnimation(0, -(width-((int)(layerSideWidth * ratio*2)+innerSideWidthL+innerSideWidthR)), 0, 0);
			else
				animation1 = new TranslateAnimation(0, 0, 0, -(height/3));
			
			// setFillAfter keeps the text at the slide's end position, so it does not jump back
			// during the pause or after it leaves.
			animation1.setFillAfter(true);
			animation1.setStartOffset(delayTime); 
			animation1.setDuration(durationMillis);
			
			animation1.setAnimationListener(outListener);
			textList.get(currentI).setAnimation(animation1);
			animation1.start(); 
		}

		public void onAnimationRepeat(Animation animation) 
		{
			
		}

		// When a message starts sliding in, its link is copied to the container's tag, so a tap
		// anywhere in the message area opens the message currently on show.
		public void onAnimationStart(Animation animation)
		{
			relativeLayout.setTag(textList.get(currentI).getTag());
			relativeLayout.setOnClickListener(linkURL);
		}
    };
    
    /**
     * Runs when a slide-out ends. It advances currentI, wrapping to 0 after the last entry, swaps
     * that text view into the container and slides it in from the right edge or from below,
     * chaining back to inListener. With three messages the order is 0, 1, 2, 0 and so on.
     */
    private Animation.AnimationListener outListener = new Animation.AnimationListener()
	{
		public void onAnimationEnd(Animation animation) 
		{
			currentI = currentI +1;
			if(currentI == textList.size())
				currentI =0;
            relativeLayout.removeAllViews();
            relativeLayout.addView(textList.get(currentI));  

            Animation animation1;
			if(orientation == Orientation.horizontal)
				animation1 = new TranslateAnimation(width-((int)(layerSideWidth * ratio*2)+innerSideWidthL+innerSideWidthR), 0, 0, 0);
			else
				animation1 = new TranslateAnimation(0, 0, height/3, 0);
			
			animation1.setFillAfter(true);
			animation1.setDuration(durationMillis);
				
			textList.get(currentI).setAnimation(animation1);  
			animation1.start();
			// The listener is attached after start(). start() only marks the animation to begin on
			// its next drawn frame, so the start and end callbacks still arrive.
			animation1.setAnimationListener(inListener);
		}

		public void onAnimationRepeat(Animation animation) 
		{
			
		}

		public void onAnimationStart(Animation animation)
		{
			
		}
	};
	
	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that constructs this view; the fetch thread uses it to hand view work back. what 1 fills the
	 * scroll row and 2 starts the slide animations; other codes are ignored.
	 */
	public Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
			case 1:
				addViewToScroll();
				break;
			case 2:
				setTextAnimation();
				break;
			}
		}
	};

	/**
	 * Builds one single-line, end-ellipsized white text view per parsed entry, tagged with its
	 * link, then shows the first and starts its slide-in. With no entries it returns and nothing
	 * moves. Every entry must hold non-null "Message" and "Link" values, since both are read
	 * through toString. Text size is 15 on phones and 25 otherwise.
	 */
	private void setTextAnimation()
	{
		textList = new ArrayList<TextView>();
		
		if(marqueeList != null)
		{
			for(int i=0;i<marqueeList.size();i++)
			{
				marquee = (HashMap<String, Object>) marqueeList.get(i);
				
						TextView t = new TextView(context);
						RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height / 3); 
						t.setLayoutParams(textParams);
						
						t.setSingleLine(true);
						t.setEllipsize(TextUtils.TruncateAt.END); 
						t.setGravity(Gravity.CENTER_VERTICAL);  
						t.setText(marquee.get("Message").toString());
						t.setTextColor(Color.WHITE);
						t.setTag(marquee.get("Link").toString());
						t.setOnClickListener(linkURL);
						if(Config.platForm == GlobalSetting.PlatForm.Phone)
							t.setTextSize(15f); 
						else
							t.setTextSize(25f); 
						textList.add(t);
			}
		}

		if(textList.isEmpty())
			return;
		
		currentI = 0;
		
		Animation animation1;
		if(orientation == Orientation.horizontal)
			animation1 = new TranslateAnimation(width-((int)(layerSideWidth * ratio*2)+innerSideWidthL+innerSideWidthR), 0, 0, 0);
		else
			animation1 = new TranslateAnimation(0, 0, height/3, 0);
		
		animation1.setFillAfter(true);  
		animation1.setDuration(durationMillis);
		textList.get(currentI).setAnimation(animation1);      
		animation1.start();
		animation1.setAnimationListener(inListener);

		// Only the current message is a child of the container; outListener swaps it for the next
		// one.
		relativeLayout.addView(textList.get(currentI));	
	}
	
	/**
	 * Opens the tag string of the tapped view as a URI with ACTION_VIEW. The tag is the entry's
	 * "Link" value, set on each text view and, in animation mode, copied to the container.
	 */
	private View.OnClickListener linkURL = new View.OnClickListener()
 	{
		public void onClick(View v)
		{
			Log.d(DEV,"Marquee linkURL: "+v.getTag().toString());
			
			Uri uri = Uri.parse(v.getTag().toString());
			
 			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
 	        context.startActivity(intent);
		}
	};
	
	/**
	 * Keeps one stored copy of the feed at marquee.xml under the configured folder. On success the
	 * reply is first written over that file using the platform default charset, and then the file,
	 * not the string, is parsed, so one path serves both the fresh and the fallback case. If the
	 * write fails, the older file is parsed instead. Parse errors are logged, and the parser's
	 * list is still read afterwards.
	 */
	private void parseReceivedXML(String xmlString, boolean isError)
	{
		String filePath = Config.SDCardRoot + "/" + Config.ModifyRootDirectoryPath + "/marquee.xml";

		if(!isError)
		{
			byte[] bytesXML = xmlString.getBytes();
		    try
		    {
		    	FileOutputStream fileOutputStream = new FileOutputStream(filePath);
			   
		    	fileOutputStream.write(bytesXML);
				   
		    	fileOutputStream.close();
			} 
		    catch (FileNotFoundException e)
			{
		    	e.printStackTrace();
			} 
		    catch (IOException e)
		    {
		    	e.printStackTrace();
			}  
		}

		 // External general and parameter entities are switched off before the parser is created.
		 // A parser that rejects these features is used with its defaults.
		 SAXParserFactory parseFactory = SAXParserFactory.newInstance();
		 try
		 {
			 parseFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			 parseFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		 }
		 catch (ParserConfigurationException e)
		 {
			 // feature not supported by this parser; continue without it
		 }
		 catch (SAXException e)
		 {
			 // feature not supported by this parser; continue without it
		 }
		 MarqueeXMLParser xmlParser = new MarqueeXMLParser(context);
		 try
		 {
		    SAXParser saxParser = parseFactory.newSAXParser();
		   
		    saxParser.parse(new File(filePath), xmlParser);
		 }
		 catch (ParserConfigurationException e)
		 {
			 e.printStackTrace();
			 Log.e(DEV, "ParserConfigurationException  "+e.toString());
		 } 
		 catch (SAXException e)
		 {
			 e.printStackTrace();
			 Log.e(DEV, "SAXException  "+e.toString());
		 }
		 catch (IOException e)
		 {
			 e.printStackTrace();
			 Log.e(DEV, "IOException  "+e.toString());
		 } 
		
		 marqueeList = xmlParser.getMarqueeList();
		 // no saved file and no answer: nothing was parsed
		 if(marqueeList == null)
			 marqueeList = new ArrayList<Object>();
		 
		 Log.d(DEV,"marqueeList.size="+marqueeList.size());
	}
	
    /**
     * Fills the scroll row in this order: a blank block as wide as the message area, each message
     * with a 200-pixel spacer between neighbours, and a trailing blank block. It then starts the
     * timer. The blank ends let the first message enter from the right edge and the last one leave
     * fully before doScrow jumps back to 0. With two messages the row holds blank, text, spacer,
     * text, blank.
     */
    private void addViewToScroll()
	{
		 RelativeLayout left = new RelativeLayout(context);
		 left.setLayoutParams(new RelativeLayout.LayoutParams(width-((int)(layerSideWidth * ratio*2)+innerSideWidthL+innerSideWidthR), LayoutParams.FILL_PARENT));
		 linearLayout.addView(left);
		 
		for(int i=0;i<marqueeList.size();i++)
		{
			marquee = (HashMap<String, Object>) marqueeList.get(i);

			TextView t = new TextView(context);
			t.setText(marquee.get("Message").toString());
			t.setTextColor(Color.WHITE);
			t.setTag(marquee.get("Link").toString());
			t.setOnClickListener(linkURL);
			
			if(Config.platForm == GlobalSetting.PlatForm.Phone)
				t.setTextSize(25f);
			else
				t.setTextSize(25f);
			
			linearLayout.addView(t);
			
			RelativeLayout spaceLayout = new RelativeLayout(context);
			  
			spaceLayout.setLayoutParams(new RelativeLayout.LayoutParams(200, LayoutParams.FILL_PARENT));
			  if(i+1!=marqueeList.size())
			      linearLayout.addView(spaceLayout);
		}
		
		 RelativeLayout right = new RelativeLayout(context);
		 right.setLayoutParams(new RelativeLayout.LayoutParams(width-((int)(layerSideWidth * ratio*2)+innerSideWidthL+innerSideWidthR), LayoutParams.FILL_PARENT));
		 linearLayout.addView(right);
		 
		 linearLayout.requestLayout();
		 
		 startTimer();
	}
	
	/**
	 * The one loop posting scroll ticks. startTimer interrupts it before making a new one, and the
	 * window callbacks stop and restart it.
	 */
	private Thread timerThread;
	
	private void startTimer()
	{
		if(timerThread != null)
			timerThread.interrupt();
		timerThread = new Thread(new TimerLoop());
		timerThread.start();
	}
	
	/**
	 * Restarts ticking only if a timer was started earlier, so a view attached before its row is
	 * filled does not scroll an empty row.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if(timerThread != null)
			startTimer();
	}
	
	/**
	 * Interrupts the loop so it stops posting ticks while the view is detached. The thread field
	 * is kept, so reattaching starts a new loop.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		if(timerThread != null)
			timerThread.interrupt();
		super.onDetachedFromWindow();
	}
	
	/**
	 * Posts an empty message every 20 ms until interrupted, about 50 ticks a second, so the text
	 * moves roughly 50 pixels a second. An interrupt during sleep ends the loop through the catch,
	 * and one between sleeps ends it at the while test.
	 */
	public class TimerLoop implements Runnable
	 {
		public TimerLoop(){  }
		
		public void run()
		{
	        while (!Thread.currentThread().isInterrupted())
	        {
	            try
	            {
	            	Thread.sleep(20L);
	            	message.sendEmptyMessage(0);
	            }
	            catch (InterruptedException e)
	            {
	            	return;
	            }
	        }
      }
  }
	
	/**
	 * Runs doScrow for each tick the timer posts, on the looper of the thread that constructed
	 * this view.
	 */
	private Handler message = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			doScrow();
		};
	};
	
	/**
	 * Moves the scroll view one pixel per tick, with ori holding the offset seen on the last tick.
	 * If the offset has not changed since then, the tick only re-sets the same position and clears
	 * ori to -1, so the next tick scrolls again. Trace from rest at 0 with ori 0: the first tick
	 * finds no change and sets ori to -1, the second scrolls by 1 and stores 0, and the third sees
	 * 1 and scrolls again.
	 */
	public void doScrow()
	{
		if(orientation == Orientation.horizontal)
		{
			int scroll = horizontalTextScrollView.getScrollX();
		
			if(ori==scroll)
			{
				horizontalTextScrollView.scrollTo(scroll, 0);
				
	            ori = -1;
			}
			else
			{
				// Wraps to 0 once the offset reaches the row width minus the message-area width,
				// the furthest the view can show. With a 3000-pixel row and the 955-pixel area
				// from initial's example, that happens at 2045.
				if(scroll >= linearLayout.getWidth()-(width-((int)(layerSideWidth * ratio*2)+innerSideWidthL+innerSideWidthR)))
					horizontalTextScrollView.scrollTo(0, 0);
				else
				{
					horizontalTextScrollView.smoothScrollBy(1, 0);
		            ori = scroll;
				}
			}
		}
		else
		{
			int scroll = textScrollView.getScrollY();
			
			if(ori==scroll)
			{
				textScrollView.scrollTo(0, scroll);
	            ori = -1;
			}
			else
			{
				if( scroll == linearLayout.getHeight())
					textScrollView.scrollTo(0, 0);
				else
				{
					textScrollView.smoothScrollBy(0, 1);
					ori = scroll;
				}
			}
		}
	}

	/**
	 * Resizes this view and the five frame strips, keeping the ratio and inner widths from the
	 * last sizing call. It leaves the width and height fields, the message area and the slide
	 * distances unchanged. The new layout params start with zero margins, so an earlier
	 * setPosition must be repeated.
	 */
	public void reSize(int width, int height)
	{
		layoutParams = new RelativeLayout.LayoutParams(width, height);
		this.setLayoutParams(layoutParams);
		
		LayerLeft.setBounds(0, 0, (int)(layerSideWidth * ratio), height);
		LayerCenterLeft.setBounds((int) (layerSideWidth * ratio), 0,
				(int) (layerSideWidth * ratio) + innerSideWidthL, height);
		LayerCenterCenter.setBounds((int) (layerSideWidth * ratio) + innerSideWidthL, 0,
				width - (int) (layerSideWidth * ratio + innerSideWidthR), height);
		LayerCenterRight.setBounds(width - (int) (layerSideWidth * ratio) - innerSideWidthR,
				0, width - (int) (layerSideWidth * ratio), height);
		LayerRight.setBounds(width - (int) (layerSideWidth * ratio), 0, width, height);
	}
	  
	 /**
	  * Edits the margins of the current layout params in place and asks for a new layout. It needs
	  * initial to have created those params.
	  */
	 public void setPosition(int leftMargin,int topMargin)//設定排版位置
	 {
		 layoutParams.topMargin = topMargin; 
		 layoutParams.leftMargin = leftMargin;
		 requestLayout();
	 }
	 
	 public int gettopMargin()
	 {
		return layoutParams.topMargin; 
	 }
	 
	/**
	 * Paints the frame strips first and the children after, so the message text draws on top of
	 * the frame.
	 */
	@Override
	public void dispatchDraw(Canvas canvas)
	{
		LayerCenterCenter.draw(canvas);
		LayerCenterLeft.draw(canvas);
		LayerCenterRight.draw(canvas);
		LayerLeft.draw(canvas);
		LayerRight.draw(canvas);

		super.dispatchDraw(canvas);
	}
	
}
