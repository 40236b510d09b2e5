/*
 * Shows one picture, or a row or column of pictures, inside a horizontal or vertical scroll view
 * placed on a page as fractions of the page size. Call intital and setAttributeDictionary first,
 * then a parseXml overload. parseXml builds a MyLinearLayout of PictureObjectImageView children,
 * wraps it in InnerHorizontalScrollView or InnerScrollView, and picks a touch listener by the
 * Paging flag. Each picture loads on a LoadBitmapTask whose result updates the shared ImageParams
 * and aspect ratios. With Looping on, the first finished load calls setLooping, which starts a
 * thread that drives mHandler to auto-scroll. Double taps move the scroll view between the page
 * and the controller's full-screen container, and scroll offsets are sent and received as SCROLLTO
 * messages.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject.Introduction;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Interface.ReleaseAbleObject;
import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;
import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.Interface.WhiteboardObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.WhiteBoardObject.PictureObjectImageView;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.PlatForm;
import jalsanor.hamastars.ebook.utility.GlobalSetting.VideoFullScreenMode;

public class PictureScrollObject extends RelativeLayout implements ScaleAbleObject, ReleaseAbleObject, SyncAbleObject, WhiteboardObject
{
	/**
	 * Tag passed to every DebugMessage call from this class and its inner classes.
	 */
	final String DEV = "PictureScrollObject";

	/**
	 * Attribute map the parseXml overloads, the touch listeners (for InitialTargetSize) and
	 * getLayerIndex read from; only the reference is kept.
	 */
	protected HashMap<String, Object> attributeDictionary;
	public int page;
	/**
	 * Page size in pixels set by intital; both parseXml overloads multiply or divide by these, so
	 * intital must run first.
	 */
	public int parentWidth = 0, parentHeight = 0;
	/**
	 * Total pixel length of the picture strip along the scroll axis, written by onPostExecute as
	 * one picture's extent times the picture count.
	 */
	private int bitmapWidth = 0, bitmapHeight = 0;
	private Context context;
	// 1.預設值
	private PictureObjectImageView Image;
	/**
	 * Extra copies of the single picture that setLooping appends so the looping scroll has content
	 * to wrap around.
	 */
	PictureObjectImageView Image2, Image3;
	/**
	 * Shared size record, not attached to any view: each finished LoadBitmapTask and each rescale
	 * pass write its width and height, which are then handed to every picture's reScaling.
	 */
	private RelativeLayout.LayoutParams ImageParams;
	private List<PictureObjectImageView> ImageList;
	/**
	 * This view's own bounds; parseXml creates it, and reScaling, fullScreenLevelOne and origin
	 * change it in place.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Number of strip copies for looping, computed in onPostExecute and never below 2; setLooping
	 * and the mHandler divisor imageNumber + 1 both use it.
	 */
	private int imageNumber = 0;
	/**
	 * Cleared after the first finished load calls setLooping, so later loads (including those
	 * setLooping starts) do not start a second loop.
	 */
	private boolean firstCreatePictureScroll = true;
	/**
	 * Multiplier on the box length along the scroll axis, used when useSize is true; read from the
	 * "Size" attribute.
	 */
	private double Size = 1.0;
	private boolean Paging = false, Looping = false, isScrollBarShowEnable = true;
	/**
	 * Width divided by height of the most recently loaded bitmap, used to size pictures when
	 * useSize is false.
	 */
	private double imageScaleRateWH;
	private double imageScaleRateHW;
	/**
	 * Time in nanoseconds of the last short tap seen by pagingOnTouchListener; 0 means no first
	 * tap is waiting for a second.
	 */
	private long startTime = 0;
	private long singleTapTime;
	/**
	 * Raw list from the "XFileNameList" attribute; entries may be plain names or maps, which
	 * LoadImage handles.
	 */
	private List<Object> XFileNameList;
	private InnerHorizontalScrollView horizontalScrollView;
	private InnerScrollView scrollView;
	private MyLinearLayout linearLayout;
	/**
	 * originParams holds the bounds saved by fullScreenLevelOne; origin reads it, so origin must
	 * only follow fullScreenLevelOne.
	 */
	private RelativeLayout.LayoutParams linearLayoutParams, originParams;
	/**
	 * Only the exact string "horizontal" selects horizontal scrolling; any other value is handled
	 * as vertical.
	 */
	private String Orientation = "horizontal";
	/**
	 * Reference to this object so that anonymous and inner classes can reach the outer view and
	 * its attribute map.
	 */
	private PictureScrollObject pictureScrollObject;
	/**
	 * Single-picture file path, set by setPath or, in the first parseXml overload, from the
	 * "XFileName" attribute.
	 */
	private String path = null;
	/**
	 * When true, pictures are sized from the box and Size; when false they keep the bitmap's
	 * aspect ratio, scaled to the box height (horizontal) or width (vertical).
	 */
	private boolean useSize = true, useXFileNameList = false;
	/**
	 * Page size last passed to reScaling, -1 until then; onPostExecute and showPictureDialog use
	 * these values.
	 */
	private int currentWidth = -1, currentHeight = -1;
	public ImageSection imageSection;
	public IntroductionViewVer3 introductionViewVer3;
	/**
	 * The target ids and Enable flags below are overwritten by the touch listeners on every event
	 * from the tag of the touched view, and they decide what a single tap opens.
	 */
	private String IntroductionObjectID;
	private String SetLocationObjectID;
	private String AdditionalFileObjectID;
	private boolean TapZoom = false;
	private boolean PinchZoom = false;
	private boolean AdditionFileEnable = false;
	private boolean IntroductionEnable = false;
	private boolean SetLocationObjectIDEnable = false;
	protected String patheffectname;
	/**
	 * Either origin or fullScreenLevelOne; doubleTapEvent reads it to decide which way to switch.
	 */
	private GlobalSetting.VideoFullScreenMode videoFullScreenMode;

	// 2.定位相關
	private double scaleW, scaleH, scaleX, scaleY;
	/**
	 * Extra offset added to the location in the first parseXml overload; set through setOutXY
	 * before parsing.
	 */
	double outX = 0.0, outY = 0.0;
	/**
	 * Last scroll offset in pixels, converted between page and full-screen scale and then snapped
	 * to a page by detectScroll.
	 */
	double posX, posY;

	// 3.1詳圖相關數值
	private String detailPath;
	/**
	 * Detail image size as fractions of the page; 0.0 means the detail bitmap is shown at its own
	 * size.
	 */
	private double detailScaleW, detailScaleH;

	
	/**
	 * Starts in origin mode, so the first double tap goes to full screen.
	 */
	public PictureScrollObject(Context context) 
	{
		super(context);
		this.context = context;
		pictureScrollObject = this;
		videoFullScreenMode = VideoFullScreenMode.origin;
	}

	/**
	 * Only stores the page size; nothing is laid out until parseXml runs.
	 */
	public void intital(int w, int h) 
	{
		parentWidth = w;
		parentHeight = h;
	}

	public void setAttributeDictionary(final HashMap<String, Object> attributeDictionary) 
	{
		this.attributeDictionary = attributeDictionary;
	}
	
	String bigPicXFileName = "";
	
	/**
	 * parseXml only ever clears useSize, so calling this before parsing keeps it off whatever the
	 * Paging and Looping attributes say.
	 */
	public void setUseSizeDisable() 
	{
		useSize = false;
	}

	/* 解析視圖標籤 */
	public void parseXml() 
	{
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Bounds become page fractions: with Location.X 100, outX 0 and InitialTargetSize.Width
		// 1000, scaleX is 0.1, so a page 2048 wide gives a left margin of 204.
		scaleX = (Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.X").toString()) + outX)
				/ Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
		scaleY = (Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.Y").toString()) + outY)
				/ Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString());
		scaleW = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Width").toString())
				/ Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
		scaleH = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Height").toString())
				/ Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString());

		layoutParams.leftMargin = (int) (parentWidth * scaleX);
		layoutParams.topMargin = (int) (parentHeight * scaleY);
		layoutParams.width = (int) (parentWidth * scaleW);
		layoutParams.height = (int) (parentHeight * scaleH);

		this.setLayoutParams(layoutParams);

		identifier = attributeDictionary.get("Identifier").toString(); // 取得該標籤的識別
		// Orientation changes only for a non-empty value, so a blank attribute keeps "horizontal".
		if (attributeDictionary.get("Orientation") != null && !attributeDictionary.get("Orientation").equals("")) 
		{
			Orientation = attributeDictionary.get("Orientation").toString(); // 取得方向
		}
		if (attributeDictionary.get("Size") != null) 
		{
			Size = Double.parseDouble(attributeDictionary.get("Size").toString());// 取得大小
		}
		if (attributeDictionary.get("Paging") != null) 
		{
			// Paging and Looping accept "true" or "1"; any other present value turns the flag off.
			Paging = attributeDictionary.get("Paging").toString().equals("true") || attributeDictionary.get("Paging").toString().equals("1");// 取得是否分頁
		}
		if (attributeDictionary.get("Looping") != null) 
		{
			Looping = attributeDictionary.get("Looping").toString().equals("true") || attributeDictionary.get("Looping").toString().equals("1");// 取得是否循環
		}
		// Fixed sizing is kept only for a paging, non-looping strip; in every other case pictures
		// keep their aspect ratio.
		if (!this.Paging) 
		{
			useSize = false;
		}
		if (this.Looping) 
		{
			useSize = false;
		}

		if (attributeDictionary.containsKey("XFileNameList")) 
		{
			useXFileNameList = true;
			XFileNameList = (List) attributeDictionary.get("XFileNameList");// 取得圖片
		}

		if (attributeDictionary.containsKey("ScrollBarShow")) 
		{
			isScrollBarShowEnable = attributeDictionary.get("ScrollBarShow").toString().equals("true") || attributeDictionary.get("ScrollBarShow").toString().equals("1");
		}

		if (attributeDictionary.containsKey("TapZoom")) 
		{
			// TapZoom and PinchZoom accept only "1", not "true".
			TapZoom = attributeDictionary.get("TapZoom").toString().equals("1");
		}

		if (attributeDictionary.containsKey("PinchZoom")) 
		{
			PinchZoom = attributeDictionary.get("PinchZoom").toString().equals("1");
		}

		// Also used by LoadBitmapTask as the fallback file when a listed picture fails to load.
		bigPicXFileName = attributeDictionary.get("XFileName").toString();

		DebugMessage.informationLog(DEV, "parseXml", "Size=" + String.valueOf(Size) + " Pagine=" + Paging);
		// Starts as match-parent, but its width and height are overwritten once bitmaps load.
		ImageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linearLayout = new MyLinearLayout(context);
		linearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(linearLayoutParams);

		// List mode: one picture view per list entry, laid out along the scroll axis.
		if (useXFileNameList) // 產生列管封面
		{
			ImageList = new ArrayList<PictureObjectImageView>();
			DebugMessage.informationLog(DEV, "parseXml", "useXFileNameList");
			if (Orientation.equals("horizontal")) 
			{
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			} 
			else 
			{
				linearLayout.setOrientation(LinearLayout.VERTICAL);
			}

			for (int i = 0; i < XFileNameList.size(); i++) 
			{
				PictureObjectImageView PImage = null;
				if (Orientation.equals("horizontal")) 
				{
					// Each picture gets an equal share of the stretched box: a box 600 wide with
					// Size 3 and three entries gives each picture 600 pixels, one box width per
					// page.
					PImage = LoadImage(XFileNameList.get(i), (int) (layoutParams.width * (Size / XFileNameList.size())), layoutParams.height);
				} 
				else 
				{
					PImage = LoadImage(XFileNameList.get(i), layoutParams.width, (int) (layoutParams.height * (Size / XFileNameList.size())));
				}

				if (PImage != null) 
				{
					ImageList.add(PImage);
					linearLayout.addView(PImage);
				}
			}

			if (Orientation.equals("horizontal")) 
			{
				horizontalScrollView = new InnerHorizontalScrollView(context);
				RelativeLayout.LayoutParams horizontalLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				horizontalScrollView.setLayoutParams(horizontalLayoutParams);
				horizontalScrollView.addView(linearLayout);
				horizontalScrollView.setHorizontalFadingEdgeEnabled(false);
				// Paging gets the listener that snaps to page boundaries; otherwise the scroll
				// view scrolls freely and the listener only handles taps.
				if (Paging)
				{
					horizontalScrollView.setOnTouchListener(new pagingGestureEventFunction());
				} 
				else 
				{
					horizontalScrollView.setOnTouchListener(new NormalOnTouchListener());
				}
					
				this.addView(horizontalScrollView);
			} 
			else 
			{
				scrollView = new InnerScrollView(context);
				RelativeLayout.LayoutParams sLayParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				scrollView.setLayoutParams(sLayParams);
				scrollView.setVerticalFadingEdgeEnabled(false);
				scrollView.addView(linearLayout);

				if (Paging)
					scrollView.setOnTouchListener(new pagingGestureEventFunction());
				else
					scrollView.setOnTouchListener(new NormalOnTouchListener());

				this.addView(scrollView);
			}
		} 
		else // 產生單門封面
		{
			// Single-picture mode: a path already given through setPath is not replaced here, and
			// in that case no picture view is created by this overload.
			if (path == null) 
			{
				if (!attributeDictionary.get("XFileName").toString().equals("") && attributeDictionary.get("XFileName").toString() != null) 
				{
					path = attributeDictionary.get("XFileName").toString();
					detailPath = attributeDictionary.get("XFileName").toString();
					Image = LoadImage(attributeDictionary.get("XFileName").toString(), layoutParams.width, layoutParams.height);
				} 
				else 
				{
					DebugMessage.informationLog(DEV, "parseXml", "no XFileName path");
				}
			}

			// With no file name Image stays null and no scroll view is added.
			if (Image != null) 
			{
				DebugMessage.informationLog(DEV, "parseXml", "path by PictureScroll");
				if (Orientation.equals("horizontal")) 
				{
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					horizontalScrollView = new InnerHorizontalScrollView(context);
					RelativeLayout.LayoutParams horizontalLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					horizontalScrollView.setLayoutParams(horizontalLayoutParams);
					linearLayout.addView(Image);
					horizontalScrollView.addView(linearLayout);
					horizontalScrollView.setHorizontalFadingEdgeEnabled(false);
					if (Paging)
						horizontalScrollView.setOnTouchListener(new pagingGestureEventFunction());
					else
						horizontalScrollView.setOnTouchListener(new NormalOnTouchListener());
					this.addView(horizontalScrollView);
				} 
				else 
				{
					linearLayout.setOrientation(LinearLayout.VERTICAL);
					scrollView = new InnerScrollView(context);
					RelativeLayout.LayoutParams sLayParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					scrollView.setLayoutParams(sLayParams);
					linearLayout.addView(Image);
					scrollView.setVerticalFadingEdgeEnabled(false);
					scrollView.addView(linearLayout);

					if (Paging)
						scrollView.setOnTouchListener(new pagingGestureEventFunction());
					else
						scrollView.setOnTouchListener(new NormalOnTouchListener());
					this.addView(scrollView);
				}
			}

		}

		// Hides the bar of whichever scroll view the orientation selected; that scroll view must
		// exist by this point.
		if (!isScrollBarShowEnable) 
		{
			if (Orientation.equals("horizontal")) 
			{
				horizontalScrollView.setHorizontalScrollBarEnabled(false);
			}
			else 
			{
				scrollView.setVerticalScrollBarEnabled(false);// 取消滚动条
			}
		}
	}

	// 傳遞外圍位置與寬高作為定位依據
	public void parseXml(double outX, double outY, double outWidth, double outHeight) 
	{
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		scaleX = outX / parentWidth;
		scaleY = outY / parentHeight;
		scaleW = outWidth / parentWidth;
		scaleH = outHeight / parentHeight;

		layoutParams.leftMargin = (int) (parentWidth * scaleX);
		layoutParams.topMargin = (int) (parentHeight * scaleY);
		layoutParams.width = (int) (parentWidth * scaleW);
		layoutParams.height = (int) (parentHeight * scaleH);

		this.setLayoutParams(layoutParams);

		DebugMessage.informationLog(DEV, "parseXml(X)", "parseXml layoutParams.width=" + layoutParams.width + "  layoutParams.height=" + layoutParams.height);

		// Unlike the other overload, any non-null value is taken here, so an empty string falls
		// into the vertical branch.
		if (attributeDictionary.get("Orientation") != null) 
		{
			Orientation = attributeDictionary.get("Orientation").toString(); // 取得方向
		}
		if (attributeDictionary.get("Size") != null) 
		{
			// Size is cut to a whole number here: "2.5" becomes 2.0.
			Size = (int) (Double.parseDouble(attributeDictionary.get("Size").toString()));// 取得大小
		}

		if (attributeDictionary.get("Paging") != null)
			Paging = attributeDictionary.get("Paging").toString().equals("true") || attributeDictionary.get("Paging").toString().equals("1");// 取得是否分頁

		if (attributeDictionary.containsKey("XFileNameList"))// 取得圖片
		{
			DebugMessage.informationLog(DEV, "parseXml(X)", "useXFileNameList");
			useXFileNameList = true;
			XFileNameList = (List) attributeDictionary.get("XFileNameList");
		}

		ImageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		linearLayout = new MyLinearLayout(context);
		linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		// This overload does not read Looping, so useSize stays true whenever Paging is on.
		if (Paging == false) 
		{
			useSize = false;
		}

		DebugMessage.informationLog(DEV, "parseXml(X)", "Size=" + String.valueOf(Size) + " Pagine=" + Paging);
		if (useXFileNameList) 
		{
			ImageList = new ArrayList<PictureObjectImageView>();
			DebugMessage.informationLog(DEV, "parseXml(X)", "useXFileNameList");
			if (Orientation.equals("horizontal")) 
			{
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			}
			else
			{
				linearLayout.setOrientation(LinearLayout.VERTICAL);
			}
				
			for (int i = 0; i < XFileNameList.size(); i++) 
			{
				DebugMessage.informationLog(DEV, "parseXml(X)", "XFileNameList.get(" + i + ")=" + XFileNameList.get(i));
				PictureObjectImageView PImage = null;
				// With paging, both sides of each picture are scaled by Size divided by the entry
				// count; otherwise every picture is requested at the full box size.
				if (Paging == true) 
				{
					PImage = LoadImage(XFileNameList.get(i), (int) (layoutParams.width * (Size / XFileNameList.size())), (int) (layoutParams.height * (Size / XFileNameList.size())));
				} 
				else 
				{
					PImage = LoadImage(XFileNameList.get(i), layoutParams.width, layoutParams.height);
				}

				if (PImage != null) 
				{
					ImageList.add(PImage);
					linearLayout.addView(PImage);
				}
			}

			if (Orientation.equals("horizontal")) 
			{
				DebugMessage.informationLog(DEV, "parseXml(X)", "IntroductionObjectFormatter horizontal");
				horizontalScrollView = new InnerHorizontalScrollView(context);
				RelativeLayout.LayoutParams horizontalLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				horizontalScrollView.setLayoutParams(horizontalLayoutParams);
				horizontalScrollView.addView(linearLayout);
				horizontalScrollView.setHorizontalFadingEdgeEnabled(false);

				if (Paging == true)
				{
					horizontalScrollView.setOnTouchListener(new pagingGestureEventFunction());
				} 
				else 
				{
					horizontalScrollView.setOnTouchListener(new NormalOnTouchListener());
				}
				this.addView(horizontalScrollView);
			} 
			else 
			{
				DebugMessage.informationLog(DEV, "parseXml(X)", "IntroductionObjectFormatter vertical");
				scrollView = new InnerScrollView(context);
				RelativeLayout.LayoutParams sLayParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				scrollView.setLayoutParams(sLayParams);
				scrollView.setVerticalFadingEdgeEnabled(false);
				scrollView.addView(linearLayout);
				if (Paging == true)
				{
					scrollView.setOnTouchListener(new pagingGestureEventFunction());
				} 
				else 
				{
					scrollView.setOnTouchListener(new NormalOnTouchListener());
				}
				this.addView(scrollView);
			}
		} 
		else 
		{
			DebugMessage.informationLog(DEV, "parseXml(X)", "not XFileNameList");
			// Single-picture mode here depends entirely on setPath having been called; without it
			// nothing is added.
			if (path != null) 
			{
				DebugMessage.informationLog(DEV, "parseXml(X)", "path by IntroductionView" + "  layoutParams.width=" + layoutParams.width + "  layoutParams.height=" + layoutParams.height);
				Image = LoadImage(path, layoutParams.width, layoutParams.height);
				if (Image != null) 
				{
					if (Orientation.equals("horizontal")) 
					{
						linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						horizontalScrollView = new InnerHorizontalScrollView(context);
						RelativeLayout.LayoutParams horizontalLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						horizontalScrollView.setLayoutParams(horizontalLayoutParams);
						linearLayout.addView(Image);
						horizontalScrollView.addView(linearLayout);
						horizontalScrollView.setHorizontalFadingEdgeEnabled(false);
						if (Paging == true)
						{
							horizontalScrollView.setOnTouchListener(new pagingGestureEventFunction());
						} 
						else 
						{
							horizontalScrollView.setOnTouchListener(new NormalOnTouchListener());
						}
						this.addView(horizontalScrollView);
					} 
					else 
					{
						linearLayout.setOrientation(LinearLayout.VERTICAL);
						scrollView = new InnerScrollView(context);
						RelativeLayout.LayoutParams sLayParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						scrollView.setLayoutParams(sLayParams);
						linearLayout.addView(Image);
						scrollView.addView(linearLayout);
						scrollView.setVerticalFadingEdgeEnabled(false);
						if (Paging == true)
						{
							scrollView.setOnTouchListener(new pagingGestureEventFunction());
						} 
						else 
						{
							scrollView.setOnTouchListener(new NormalOnTouchListener());
						}
						this.addView(scrollView);
					}
				}
			}
		}
	}

	public void setPath(String path) 
	{
		this.path = path;
	}

	/**
	 * Returns a new, empty picture view at once and fills it later from a LoadBitmapTask. With the
	 * detail feature on, an entry may be a map whose "XFileName" or else "ImagePath" key gives the
	 * file; a non-map entry throws ClassCastException and falls back to its toString. A map with
	 * neither key leaves the name null. The size travels as strings because the task takes String
	 * parameters.
	 */
	public PictureObjectImageView LoadImage(Object XFileNameObj, int w, int h) 
	{
		PictureObjectImageView PImage = new PictureObjectImageView(context);

		String XFileName = null;

		if (Config.isPictureScrollDetailEnable == true)
		{
			try 
			{
				if (((HashMap<String, Object>) XFileNameObj).containsKey("XFileName"))
					XFileName = ((HashMap<String, Object>) XFileNameObj).get("XFileName").toString();
				else if (((HashMap<String, Object>) XFileNameObj).containsKey("ImagePath"))
					XFileName = ((HashMap<String, Object>) XFileNameObj).get("ImagePath").toString();
			} 
			catch (ClassCastException e) 
			{
				XFileName = XFileNameObj.toString();
			}
		} 
		else
		{
			XFileName = XFileNameObj.toString();
		}
		// Side effect: the detail path follows the most recent load, so after a list load it names
		// the last entry.
		detailPath = XFileName; // 產生詳圖路徑
		DebugMessage.informationLog(DEV, "LoadImage", "LoadImage useSize=" + useSize + "   w=" + w + "  h=" + h + "   detailPath=" + detailPath);

		LoadBitmapTask t = new LoadBitmapTask();
		t.PImage = PImage;
		t.execute(XFileName, String.valueOf(w), String.valueOf(h));

		if (Config.isPictureScrollDetailEnable == true)
		{
			// The whole entry is handed to the view so that per-picture data travels with it.
			PImage.setHash(XFileNameObj);
		}
		return PImage;
	}

	/**
	 * Loads and sizes one bitmap off the UI thread, then puts it on its PImage and updates the
	 * shared sizing fields.
	 */
	class LoadBitmapTask extends AsyncTask<String, Integer, Bitmap> 
	{
		public PictureObjectImageView PImage;

		@Override
		protected void onPreExecute() 
		{
		}

		@Override
		protected Bitmap doInBackground(String... aurl) 
		{
			Bitmap mBitmap = null;
			String path = aurl[0];
			int w = Integer.valueOf(aurl[1]), h = Integer.valueOf(aurl[2]);

			if (Orientation.equals("horizontal")) 
			{
				if (useSize) 
				{
					// In list mode w and h were already divided per picture by parseXml; a single
					// picture is stretched here by Size instead, so a 400-wide box with Size 3
					// asks for a 1200-wide bitmap.
					if (useXFileNameList)
						mBitmap = Main.loader.LoadImage(path, w, h);
					else
						mBitmap = Main.loader.LoadImage(path, (int) (w * Size), h);
				} 
				else
					mBitmap = Main.loader.loadImageScaleByHeight(path, h);

				// Same request again, using the attribute's main file name in place of the entry
				// that failed.
				if (mBitmap == null) 
				{
					if (useSize) {
						if (useXFileNameList)
							mBitmap = Main.loader.LoadImage(bigPicXFileName, w, h);
						else
							mBitmap = Main.loader.LoadImage(bigPicXFileName, (int) (w * Size), h);
					} 
					else
						mBitmap = Main.loader.loadImageScaleByHeight(bigPicXFileName, h);
				}
			} 
			else 
			{
				if (useSize) 
				{
					if (useXFileNameList)
						mBitmap = Main.loader.LoadImage(path, w, h);
					else
						mBitmap = Main.loader.LoadImage(path, w, (int) (h * Size));
				} 
				else
					mBitmap = Main.loader.loadImageScaleByWidth(path, w);

				if (mBitmap == null) 
				{
					if (useSize) {
						if (useXFileNameList)
							mBitmap = Main.loader.LoadImage(bigPicXFileName, w, h);
						else
							mBitmap = Main.loader.LoadImage(bigPicXFileName, w, (int) (h * Size));
					} 
					else
						mBitmap = Main.loader.loadImageScaleByWidth(bigPicXFileName, w);
				}
			}

			if (mBitmap == null){
				return null;
			}
				
			// Bitmaps with a side over 2048 are rescaled so the longer side is 2000 and the ratio
			// is kept: 3000x1500 becomes 2000x1000.
			if (mBitmap.getWidth() > 2048 || mBitmap.getHeight() > 2048) 
			{
				if (mBitmap.getWidth() > mBitmap.getHeight()) 
				{
					Bitmap mScaleBitmap = Bitmap.createScaledBitmap(mBitmap, 2000, (int) (((double) mBitmap.getHeight() / (double) mBitmap.getWidth()) * 2000), true);
					// The full-size bitmap is recycled at once so only the scaled copy stays in
					// memory.
					mBitmap.recycle();
					mBitmap = mScaleBitmap;
				} 
				else 
				{
					Bitmap mScaleBitmap = Bitmap.createScaledBitmap(mBitmap, (int) (((double) mBitmap.getWidth() / (double) mBitmap.getHeight()) * 2000), 2000, true);
					mBitmap.recycle();
					mBitmap = mScaleBitmap;
				}
			}

			DebugMessage.informationLog(DEV, "LoadBitmapTask.doInBackground", "LoadImage bitmap.getWidth()=" + mBitmap.getWidth() + " bitmap.getHeight()=" + mBitmap.getHeight());
			// These shared fields are written from the background thread, and with several
			// pictures the task that finishes last decides their values.
			ImageParams.width = mBitmap.getWidth();
			ImageParams.height = mBitmap.getHeight();
			PImage.imageLayoutParams.width = mBitmap.getWidth();
			PImage.imageLayoutParams.height = mBitmap.getHeight();
			imageScaleRateWH = (double) (ImageParams.width) / (ImageParams.height);
			imageScaleRateHW = (double) (ImageParams.height) / (ImageParams.width);
			
			return mBitmap;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) 
		{
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) 
		{
			// Runs on the UI thread. A null bitmap leaves the view empty, but the strip length and
			// copy count below are still computed.
			if (bitmap != null) 
			{
				PImage.setImage(bitmap);
				// Resizes every picture using the page size from the last reScaling, which is
				// still -1 if reScaling has not run yet.
				reScalingImage(currentWidth, currentHeight);
			}

			// 單張圖片模式沒有圖片清單,以一張計算
			int imageCount = useXFileNameList ? XFileNameList.size() : 1;
			if (Orientation.equals("horizontal"))
			{
				bitmapWidth = ImageParams.width * imageCount;
				// Copies needed to fill the box, at least 2: a box 600 wide with one picture 250
				// wide gives 600 / 250 + 1 = 3.
				imageNumber = layoutParams.width / (ImageParams.width * imageCount) + 1;
				if (imageNumber <= 2) 
					imageNumber = 2;
				// Only the first finished load starts looping, so imageNumber is based on the
				// first bitmap to arrive.
				if (firstCreatePictureScroll && Looping)
				{
					setLooping();
					firstCreatePictureScroll = false;
				}
			
			} 
			else 
			{
				bitmapHeight = ImageParams.height * imageCount;
				imageNumber = layoutParams.height / (ImageParams.height * imageCount) + 1;
				if (imageNumber <= 2) 
					imageNumber = 2;
				if (firstCreatePictureScroll && Looping) 
				{
					setLooping();
					firstCreatePictureScroll = false;
				}
			}
		}

		@Override
		protected void onCancelled() 
		{
		}
	}

	/**
	 * Enlarges the box uniformly into the controller's full-screen view and centres it. On a
	 * tablet 1280x800 with a 48 pixel system bar the height is 752; a 400x300 box gets scales 3.2
	 * and about 2.51, takes the smaller, becomes 1002x752, and is placed at left 139, top 0.
	 */
	public void fullScreenLevelOne() 
	{
		DebugMessage.functionLog(DEV, "fullScreenLevelOne");
		Main.controller.motherBoardContainer.setVisibility(GONE);
		Main.controller.fullScreenView.setVisibility(VISIBLE);
		int fullScreenWidth = Config.ScreenWidth;
		int fullScreenHeight = Config.ScreenHeight;

		if (Config.platForm == PlatForm.Tablet) 
			fullScreenHeight = fullScreenHeight - Config.systemBarHeight;

		// Copies the page bounds by value so origin can restore them after layoutParams is changed
		// in place.
		originParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		originParams.width = layoutParams.width;
		originParams.height = layoutParams.height;
		originParams.leftMargin = layoutParams.leftMargin;
		originParams.topMargin = layoutParams.topMargin;

		float scaleX, scaleY, scale;

		scaleX = (float) fullScreenWidth / layoutParams.width;
		scaleY = (float) fullScreenHeight / layoutParams.height;

		scale = scaleX;

		if (scaleY < scale)
			scale = scaleY;
		int fullScreenViewWidth = (int) (originParams.width * scale);
		int fullScreenViewHeight = (int) (originParams.height * scale);

		layoutParams.width = fullScreenViewWidth;
		layoutParams.height = fullScreenViewHeight;

		layoutParams.topMargin = (fullScreenHeight - fullScreenViewHeight) / 2;
		layoutParams.leftMargin = (fullScreenWidth - fullScreenViewWidth) / 2;

		// Picture sizes are recomputed from the enlarged box using the same rules as
		// reScalingImage.
		if (Orientation.equals("horizontal")) 
		{
			if (useSize) 
			{
				if (useXFileNameList)
					ImageParams.width = (int) (layoutParams.width * (Size / XFileNameList.size()));
				else
					ImageParams.width = (int) (layoutParams.width * Size);
			}
			else
				ImageParams.width = (int) (layoutParams.height * imageScaleRateWH);
			
			ImageParams.height = layoutParams.height;
		} 
		else 
		{
			if (useSize) 
			{
				if (useXFileNameList)
					ImageParams.height = (int) (layoutParams.height * (Size / XFileNameList.size()));
				else
					ImageParams.height = (int) (layoutParams.height * Size);
			} 
			else
				ImageParams.height = (int) (layoutParams.width * imageScaleRateHW);
			
			ImageParams.width = layoutParams.width;
		}

		if (useXFileNameList) 
		{
			for (int i = 0; i < ImageList.size(); i++) 
			{
				ImageList.get(i).reScaling(ImageParams.width, ImageParams.height);
			}
		}
		else 
		{
			if (Image != null)
				Image.reScaling(ImageParams.width, ImageParams.height);
			if (Image2 != null)
				Image2.reScaling(ImageParams.width, ImageParams.height);
			if (Image3 != null)
				Image3.reScaling(ImageParams.width, ImageParams.height);
		}

		if (Orientation.equals("horizontal"))
		{
			// The scroll view is removed from this layout before being added to the full-screen
			// view, because an Android view can have only one parent.
			pictureScrollObject.removeView(horizontalScrollView);
			Main.controller.fullScreenView.addView(horizontalScrollView, layoutParams);
			if (Paging) 
			{
				// The page-scale offset is turned into a full-screen offset by the width ratio,
				// then snapped to a page by detectScroll.
				posX = horizontalScrollView.getScrollX() * ((double) (layoutParams.width) / (double) (originParams.width));
				detectScroll();
			}
		} 
		else 
		{
			pictureScrollObject.removeView(scrollView);
			Main.controller.fullScreenView.addView(scrollView, layoutParams);
			if (Paging)
			{
				posY = scrollView.getScrollY() * ((double) (layoutParams.height) / (double) (originParams.height));
				detectScroll();
			}
		}
		videoFullScreenMode = VideoFullScreenMode.fullScreenLevelOne;
	}

	/**
	 * After 300 ms, posted on a Handler bound to the calling thread's Looper, snaps the saved
	 * offset to the nearest page, scrolls there smoothly and sends the same position to synced
	 * devices.
	 */
	public void detectScroll()
	{
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				if (Orientation.equals("horizontal")) 
				{
					horizontalScrollView.smoothScrollTo(calculateScroll((int) posX, 0), 0);
					sendSynMessage("SCROLLTO:" + calculateScroll((int) posX, 0) + ";" + 0);
				} 
				else 
				{
					scrollView.smoothScrollTo(0, calculateScroll(0, (int) posY));
					sendSynMessage("SCROLLTO:" + 0 + ";" + calculateScroll(0, (int) posY));
				}
			}
		}, 300);
	}
	
	/**
	 * Moves the scroll view back from full screen onto this layout and restores the saved bounds
	 * and picture sizes.
	 */
	public void origin() 
	{
		RelativeLayout.LayoutParams orginalLayoutParam = null;
		Main.controller.motherBoardContainer.setVisibility(VISIBLE);
		Main.controller.fullScreenView.setVisibility(GONE);

		if (Paging) 
		{
			if (Orientation.equals("horizontal")) 
			{
				// Converted back before layoutParams is restored, since the conversion needs both
				// the full-screen and the saved size.
				posX = horizontalScrollView.getScrollX() * ((double) (originParams.width) / (double) (layoutParams.width));
			}
			else
			{
				posY = scrollView.getScrollY() * ((double) (originParams.height) / (double) (layoutParams.height));
			}	
		}

		layoutParams.width = originParams.width;
		layoutParams.height = originParams.height;
		layoutParams.leftMargin = originParams.leftMargin;
		layoutParams.topMargin = originParams.topMargin;

		if (Orientation.equals("horizontal")) 
		{
			if (useSize)
			{
				if (useXFileNameList)
					ImageParams.width = (int) (layoutParams.width * (Size / XFileNameList.size()));
				else
					ImageParams.width = (int) (layoutParams.width * Size);
			} 
			else
				ImageParams.width = (int) (layoutParams.height * imageScaleRateWH);
			ImageParams.height = layoutParams.height;
		} 
		else 
		{
			if (useSize) 
			{
				if (useXFileNameList)
					ImageParams.height = (int) (layoutParams.height * (Size / XFileNameList.size()));
				else
					ImageParams.height = (int) (layoutParams.height * Size);
			} 
			else
				ImageParams.height = (int) (layoutParams.width * imageScaleRateHW);
			
			ImageParams.width = layoutParams.width;
		}

		if (useXFileNameList) 
		{
			for (int i = 0; i < ImageList.size(); i++) 
			{
				ImageList.get(i).reScaling(ImageParams.width, ImageParams.height);
			}
		} 
		else 
		{
			if (Image != null)
				Image.reScaling(ImageParams.width, ImageParams.height);
			if (Image2 != null)
				Image2.reScaling(ImageParams.width, ImageParams.height);
			if (Image3 != null)
				Image3.reScaling(ImageParams.width, ImageParams.height);
		}

		if (Orientation.equals("horizontal"))
		{
			Main.controller.fullScreenView.removeView(horizontalScrollView);
			// A new wrap-content params object is used when re-adding, so the scroll view sizes
			// itself to the pictures again.
			orginalLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pictureScrollObject.addView(horizontalScrollView, orginalLayoutParam);
			horizontalScrollView.invalidate();
		} 
		else 
		{
			Main.controller.fullScreenView.removeView(scrollView);
			orginalLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pictureScrollObject.addView(scrollView, orginalLayoutParam);
			scrollView.invalidate();
		}
		if(Paging)
			detectScroll();
		
		videoFullScreenMode = VideoFullScreenMode.origin;
	}

	/**
	 * Snaps an offset to the page whose middle it is closest to, where a page is one box length
	 * and Size pages are checked. With width 400 and posX 500, 500 + 200 falls in (400, 800), so
	 * 400 is returned. An offset whose shifted value lands exactly on a boundary or past the last
	 * page comes back unchanged.
	 */
	int calculateScroll(int posX, int posY) 
	{
		int Swidth = layoutParams.width, Sheight = layoutParams.height;
		if (Orientation.equals("horizontal")) {
			for (int i = 0; i < Size; i++) {
				if (posX + Swidth / 2 > Swidth * i && posX + Swidth / 2 < Swidth * (i + 1)) {
					posX = Swidth * i;
				}
			}
			return posX;
		} 
		else 
		{
			for (int i = 0; i < Size; i++)
			{
				if (posY + Sheight / 2 > Sheight * i && posY + Sheight / 2 < Sheight * (i + 1)) 
				{
					posY = Sheight * i;
					return posY;
				}
			}
			return posY;
		}
	}

	/**
	 * Touch handler for paging strips: it scrolls the view by hand, snaps to a page on release,
	 * and passes gestures to a GestureDetector for taps.
	 */
	class pagingGestureEventFunction implements OnTouchListener, OnGestureListener, OnDoubleTapListener 
	{
		float preP;
		float postP;
		float downX;
		float downY;
		int ScrollX = 0;
		int ScrollY = 0;
		final int dif = 10;
		GestureDetector gestureDetector = null;

		public pagingGestureEventFunction() 
		{
			gestureDetector = new GestureDetector(this);
		}

		/**
		 * Reads the tag of the touched view, which MyLinearLayout copies up from its own tag, to
		 * learn the detail file and the tap targets for this touch.
		 */
		public boolean onTouch(View v, MotionEvent event) 
		{
			HashMap<String, Object> attributeDict = null;

			if (v.getTag() != null) 
			{
				attributeDict = (HashMap<String, Object>) v.getTag();
				if (attributeDict != null)
				{
					if (attributeDict.containsKey("DetailXFileName"))
					{
						detailPath = attributeDict.get("DetailXFileName").toString();
						// Detail size as fractions of the page's initial target size, so
						// showPictureDialog can scale it to the current page.
						detailScaleW = Double.valueOf(attributeDict.get("BoundaryPoint.Bounds.Size.Width").toString())
								/ Double.parseDouble(pictureScrollObject.attributeDictionary.get("InitialTargetSize.Width").toString());
						detailScaleH = Double.valueOf(attributeDict.get("BoundaryPoint.Bounds.Size.Height").toString())
								/ Double.parseDouble(pictureScrollObject.attributeDictionary.get("InitialTargetSize.Height").toString());
					} 
					else 
					{
						detailPath = attributeDict.get("XFileName").toString();
						detailScaleW = detailScaleH = 0.0;
					}

					if (attributeDict.containsKey("AdditionalFileObjectID")) 
					{
						AdditionalFileObjectID = attributeDict.get("AdditionalFileObjectID").toString();
						AdditionFileEnable = true;
					} 
					else 
					{
						AdditionalFileObjectID = "";
						AdditionFileEnable = false;
					}

					if (attributeDict.containsKey("IntroductionObjectID")) 
					{
						IntroductionObjectID = attributeDict.get("IntroductionObjectID").toString();
						IntroductionEnable = true;
					} 
					else 
					{
						IntroductionObjectID = "";
						IntroductionEnable = false;
					}
				}
			}

			// Stops the enclosing page scroller while a finger is down and lets it scroll again on
			// release, so the two do not fight over the drag.
			switch (event.getAction() & MotionEvent.ACTION_MASK) 
			{
			case MotionEvent.ACTION_DOWN:
				if (Orientation.equals("horizontal"))
				{
					preP = event.getX();
				}	
				else
					preP = event.getY();
				Main.ScrollView.setScrollEnable(false);
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				break;

			case MotionEvent.ACTION_MOVE:
				break;

			case MotionEvent.ACTION_UP:
				Main.ScrollView.setScrollEnable(true);
			}
			// Every event moves the view and then sends the resulting offset to synced devices.
			screenScrollOntouch(event);
			
			if (Orientation.equals("horizontal"))
			{
				posX = horizontalScrollView.getScrollX();
				sendSynMessage("SCROLLTO:" + (int) posX + ";" + 0);
			}	
			else
			{
				posY = scrollView.getScrollY();
				sendSynMessage("SCROLLTO:" + 0 + ";" + (int) posY);
			}
			return gestureDetector.onTouchEvent(event);
		}

		/**
		 * Scrolls by the finger's movement since the previous event and snaps to a page on release
		 * when Size is not 1. ScrollX survives between gestures: down at x 300 then move to 280
		 * adds 20.
		 */
		void screenScrollOntouch(MotionEvent event) 
		{
			if (Orientation.equals("horizontal")) 
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					downX = event.getX();
					DebugMessage.informationLog(DEV, "pagingGestureEventFunction.screenScrollOntouch", "ACTION_UP=> downX=" + downX);
				} 
				else if (event.getAction() == MotionEvent.ACTION_UP) 
				{
					if (Size == 1)
						ScrollX = horizontalScrollView.getScrollX();
					else
						ScrollX = calculateScroll(horizontalScrollView.getScrollX(), horizontalScrollView.getScrollY());

					horizontalScrollView.smoothScrollTo(ScrollX, 0);
					DebugMessage.informationLog(DEV, "pagingGestureEventFunction.screenScrollOntouch", "ACTION_UP=> ScrollX=" + ScrollX);
					DebugMessage.informationLog(DEV, "pagingGestureEventFunction.screenScrollOntouch", "ACTION_UP  horizontalScrollView ScrollX="
							+ String.valueOf(horizontalScrollView.getScrollX()));
				} 
				else if (event.getAction() == MotionEvent.ACTION_MOVE) 
				{
					ScrollX = (int) (ScrollX + (downX - event.getX()));
					downX = event.getX();
					DebugMessage.informationLog(DEV, "pagingGestureEventFunction.screenScrollOntouch", "ACTION_MOVE=> ScrollX=" + ScrollX);
					horizontalScrollView.smoothScrollTo(ScrollX, 0);
				}
			} 
			else 
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					downY = event.getY();
				} 
				else if (event.getAction() == MotionEvent.ACTION_UP) 
				{
					if (Size == 1)
						ScrollY = scrollView.getScrollY();
					else
						ScrollY = calculateScroll(scrollView.getScrollX(), scrollView.getScrollY());
					scrollView.smoothScrollTo(0, ScrollY);
					DebugMessage.informationLog(DEV, "pagingGestureEventFunction.screenScrollOntouch", "ACTION_UP  ScrollY=" + ScrollY);
				} 
				else if (event.getAction() == MotionEvent.ACTION_MOVE) 
				{
					ScrollY = (int) (ScrollY + (downY - event.getY()));
					downY = event.getY();
					scrollView.smoothScrollTo(0, ScrollY);
				}
			}
		}

		@Override
		public boolean onDown(MotionEvent arg0) 
		{
			return false;
		}

		@Override
		public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) 
		{
			return false;
		}

		@Override
		public void onLongPress(MotionEvent arg0) 
		{
		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) 
		{
			// Claims the scroll gesture so the detector does not treat a drag as a tap.
			return true;
		}

		@Override
		public void onShowPress(MotionEvent arg0) 
		{
		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) 
		{
			return false;
		}

		/**
		 * Double tap switches full screen only when PinchZoom is on.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent arg0) 
		{
			if (PinchZoom)
				doubleTapEvent();
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent arg0) 
		{
			return false;
		}

		/**
		 * A single tap opens, in order of priority, the additional file, the introduction object,
		 * or the detail dialog when TapZoom and the detail feature are both on.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent arg0) 
		{
			if (AdditionFileEnable)
			{
				if (imageSection != null) 
				{
					imageSection.openAdditionalFileObject(AdditionalFileObjectID);
				}
			} 
			else if (IntroductionEnable) 
			{
				if (imageSection != null)
					imageSection.openIntroductionObject(IntroductionObjectID, false);
			}
			else if (Config.isPictureScrollDetailEnable && TapZoom)
			{
				showPictureDialog();
			}
			return false;
		}
	}

	/**
	 * Shows the detail image in an untitled, non-cancellable dialog that closes when the image is
	 * tapped. The bitmap loads on the calling thread. With detail fractions set, it is scaled to
	 * those fractions of the page size from the last reScaling, so reScaling must have run with
	 * positive sizes first.
	 */
	public void showPictureDialog() 
	{
		DebugMessage.informationLog(DEV, "showPictureDialog", "showPictureDialog detailPath=" + detailPath);
		/*** 大圖顯示 ***/
		if (detailPath != null && !detailPath.equals("")) 
		{
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 無標題
			dialog.setCancelable(false);
			ImageView imageView_JpgPicture = new ImageView(context);
			imageView_JpgPicture.setTag(dialog); // imageView塞入dialog
			imageView_JpgPicture.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					((Dialog) v.getTag()).cancel(); // 點擊image後,視窗消除
					// Tapping to close also switches the looping thread between paused and
					// running, if looping was started.
					if(mRunnable != null)
						mRunnable.singleTap();
				}
			});

			Bitmap mBitmap = Main.loader.LoadImage(detailPath);
			
			// Zero fractions mean the tag had no detail bounds, so the bitmap is shown as loaded.
			if (detailScaleW == 0.0 || detailScaleH == 0.0) 
			{
				if (mBitmap == null) return;
				imageView_JpgPicture.setImageBitmap(mBitmap);
			} 
			else 
			{
				if (mBitmap == null) return;
				Bitmap mScaleBitmap = Bitmap.createScaledBitmap(mBitmap, (int) (detailScaleW * currentWidth), (int) (detailScaleH * currentHeight), true);
				// The loaded bitmap is recycled once the scaled copy exists; only the copy is
				// shown.
				mBitmap.recycle();
				if (mScaleBitmap == null) return;
				imageView_JpgPicture.setImageBitmap(mScaleBitmap);
			}
			dialog.getWindow().setContentView(imageView_JpgPicture);
			dialog.show();
		}
		/*** 大圖顯示 結束***/
	}

	/**
	 * Switches between page and full screen and records in the controller that full-screen mode is
	 * on or off.
	 */
	public void doubleTapEvent()
	{
		if (videoFullScreenMode == VideoFullScreenMode.origin) 
		{
			Main.controller.videoFullscreenMode = true;
			fullScreenLevelOne();
		} 
		else if (videoFullScreenMode == VideoFullScreenMode.fullScreenLevelOne) 
		{
			Main.controller.videoFullscreenMode = false;
			origin();
		} 
	}
	
	/**
	 * Auto-scroll driver run on its own thread: every 30 ms it sends msg_StartLoop to mHandler,
	 * and while paused it polls every 1 ms without sending.
	 */
	class MyRunnable implements Runnable
	{
		public boolean mPaused = false;
		public boolean mStop = false;
		@Override
		public void run() 
		{
			while (!Thread.currentThread().isInterrupted()) 
			{
				synchronized (this) 
				{
					// Exceptions, including InterruptedException from sleep, are swallowed and the
					// loop continues, so the loop ends only when mStop becomes true.
					while(!mStop)
					{
						try 
						{
							if(mPaused)
							{
								Thread.sleep(1);
							}
							else
							{
								Thread.sleep(30);
								Message message = new Message();
								message.what = msg_StartLoop; // 自己定義的message代碼
								mHandler.sendMessage(message);// 發送message
							}
						} catch (Exception e) {
							continue;
						}
					}
					if(mStop)
					Thread.currentThread().interrupt();
				}
			}
		}
		
		/**
		 * The first tap pauses and, with the detail feature on, opens the detail dialog; the next
		 * tap resumes.
		 */
		public void singleTap()
		{
			if(mPaused)
			{
				mPaused = false;
			}
			else
			{
				mPaused = true;
				if(Config.isPictureScrollDetailEnable)
					showPictureDialog();
			}
		}
		
	}

	/**
	 * Touch handler for non-paging strips: the scroll view scrolls on its own and this listener
	 * only reads tag data and taps.
	 */
	class NormalOnTouchListener implements OnTouchListener, OnGestureListener, OnDoubleTapListener 
	{
		GestureDetector gestureDetector = null;

		public NormalOnTouchListener() 
		{
			gestureDetector = new GestureDetector(this);
		}

		public boolean onTouch(View v, MotionEvent event) 
		{
			HashMap<String, Object> attributeDict = null;

			if (v.getTag() != null) 
			{
				attributeDict = (HashMap<String, Object>) v.getTag();
				if (attributeDict != null) 
				{
					if (attributeDict.containsKey("DetailXFileName")) 
					{
						detailPath = attributeDict.get("DetailXFileName").toString();
						detailScaleW = Double.valueOf(attributeDict.get("BoundaryPoint.Bounds.Size.Width").toString())
								/ Double.parseDouble(pictureScrollObject.attributeDictionary.get("InitialTargetSize.Width").toString());
						detailScaleH = Double.valueOf(attributeDict.get("BoundaryPoint.Bounds.Size.Height").toString())
								/ Double.parseDouble(pictureScrollObject.attributeDictionary.get("InitialTargetSize.Height").toString());
					} 
					else 
					{
						detailPath = attributeDict.get("XFileName").toString();
						detailScaleW = detailScaleH = 0.0;
					}

					if (attributeDict.containsKey("AdditionalFileObjectID")) 
					{
						AdditionalFileObjectID = attributeDict.get("AdditionalFileObjectID").toString();
						AdditionFileEnable = true;
					} 
					else 
					{
						AdditionalFileObjectID = "";
						AdditionFileEnable = false;
					}

					// This listener alone also handles SetLocationObjectID, sent to
					// introductionViewVer3 on a single tap.
					if (attributeDict.containsKey("SetLocationObjectID")) 
					{
						SetLocationObjectID = attributeDict.get("SetLocationObjectID").toString();
						SetLocationObjectIDEnable = true;
					} 
					else 
					{
						SetLocationObjectID = "";
						SetLocationObjectIDEnable = false;
					}
					
					if (attributeDict.containsKey("IntroductionObjectID")) 
					{
						IntroductionObjectID = attributeDict.get("IntroductionObjectID").toString();
						IntroductionEnable = true;
					} 
					else 
					{
						IntroductionObjectID = "";
						IntroductionEnable = false;
					}
				}
			}

			return gestureDetector.onTouchEvent(event);
		}

		@Override
		public boolean onDown(MotionEvent e) 
		{
			return false;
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
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) 
		{
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) 
		{
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) 
		{
			if (PinchZoom)
				doubleTapEvent();
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) 
		{
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent arg0) 
		{
			if (AdditionFileEnable) 
			{
				if (imageSection != null) 
				{
					imageSection.openAdditionalFileObject(AdditionalFileObjectID);
				}
			} 
			else if (IntroductionEnable) 
			{
				if (imageSection != null)
				{
					imageSection.openIntroductionObject(IntroductionObjectID, false);
				}
			} 
			else if (SetLocationObjectIDEnable) 
			{
				if (introductionViewVer3 != null)
				{
					introductionViewVer3.openAdditionalFileObject(SetLocationObjectID, false);
				}
			} 
			else if (TapZoom && Config.isPictureScrollDetailEnable) 
			{
				showPictureDialog();
			}
			// Returns true, marking the confirmed tap as handled.
			return true;
		}
	}

	/**
	 * Called with a new page size; rebuilds the box from the stored fractions (page width 1024
	 * with scaleW 0.5 gives 512), resizes the pictures and asks for a new layout.
	 */
	@Override
	public void reScaling(int w, int h)
	{
		DebugMessage.functionLog(DEV, "reScaling");
		currentWidth = w;
		currentHeight = h;
		layoutParams.leftMargin = (int) (w * scaleX);
		layoutParams.topMargin = (int) (h * scaleY);
		layoutParams.width = (int) (w * scaleW);
		layoutParams.height = (int) (h * scaleH);
		
		reScalingImage(w, h);
			
		requestLayout();
	}

	/**
	 * Works out one picture's size from the current box and hands it to every picture view.
	 * Horizontal with useSize and a list: box 600, Size 3, three entries gives 600 per picture;
	 * without useSize, box height 300 and ratio 1.5 gives width 450. The arguments are not used;
	 * only layoutParams is read.
	 */
	public void reScalingImage(int w, int h) 
	{
		if (Orientation.equals("horizontal"))
		{
			if (useSize) 
			{
				if (useXFileNameList)
					ImageParams.width = (int) (layoutParams.width * (Size / XFileNameList.size()));
				else
					ImageParams.width = (int) (layoutParams.width * Size);
			} 
			else
				ImageParams.width = (int) (layoutParams.height * imageScaleRateWH);
			
			ImageParams.height = layoutParams.height;
		} 
		else 
		{
			if (useSize) 
			{
				if (useXFileNameList)
					ImageParams.height = (int) (layoutParams.height * (Size / XFileNameList.size()));
				else
					ImageParams.height = (int) (layoutParams.height * Size);
			} 
			else
				ImageParams.height = (int) (layoutParams.width * imageScaleRateHW);
			
			ImageParams.width = layoutParams.width;
		}

		if (useXFileNameList) 
		{
			for (int i = 0; i < ImageList.size(); i++) 
			{
				ImageList.get(i).reScaling(ImageParams.width, ImageParams.height);
			}
		} 
		else 
		{
			if (Image != null)
				Image.reScaling(ImageParams.width, ImageParams.height);
			if (Image2 != null)
				Image2.reScaling(ImageParams.width, ImageParams.height);
			if (Image3 != null)
				Image3.reScaling(ImageParams.width, ImageParams.height);
		}

		DebugMessage.informationLog(DEV, "reScalingImage", "reScaling Image width=" + ImageParams.width + " height=" + ImageParams.height);
	}

	// 分頁捲動的觸控監聽;短距離連點兩下切換全螢幕
	public View.OnTouchListener pagingOnTouchListener = new View.OnTouchListener()
	{
		float preP;
		float postP;
		float downX;
		float downY;
		int ScrollX = 0;
		int ScrollY = 0;
		final int dif = 10;

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Keeps its own double-tap timing instead of a GestureDetector; a release within 10
			// pixels of the press counts as a tap.
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:
				if (Orientation.equals("horizontal"))
					preP = event.getX();
				else
					preP = event.getY();
				singleTapTime = System.nanoTime();
				Main.ScrollView.setScrollEnable(false);
				break;

			case MotionEvent.ACTION_UP:
				Main.ScrollView.setScrollEnable(true);
				if (Orientation.equals("horizontal"))
					postP = event.getX();
				else
					postP = event.getY();
				// First short tap stores the time; a second within 500 ms toggles full screen and
				// clears the timer; a later one starts a new timer.
				if (!(Math.abs(postP - preP) > dif))
				{
					if (startTime == 0)
					{
						startTime = System.nanoTime();
					}
					else if ((System.nanoTime() - startTime) / 1000000 < 500)
					{
						doubleTapEvent();
						startTime = 0;
					}
					else
					{
						startTime = System.nanoTime();
					}
				}
				break;
			}
			screenScrollOntouch(event);

			if (Orientation.equals("horizontal"))
			{
				posX = horizontalScrollView.getScrollX();
				sendSynMessage("SCROLLTO:" + (int) posX + ";" + 0);
			}
			else
			{
				posY = scrollView.getScrollY();
				sendSynMessage("SCROLLTO:" + 0 + ";" + (int) posY);
			}
			// Returning true consumes every event, so the scroll view's own touch scrolling does
			// not run while this listener is set.
			return true;
		}

		void screenScrollOntouch(MotionEvent event)
		{
			if (Orientation.equals("horizontal"))
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					downX = event.getX();
					DebugMessage.informationLog(DEV, "pagingOnTouchListener.screenScrollOntouch", "ACTION_DOWN  downX=" + downX);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (Size == 1)
						ScrollX = horizontalScrollView.getScrollX();
					else
						ScrollX = calculateScroll(horizontalScrollView.getScrollX(), horizontalScrollView.getScrollY());
					horizontalScrollView.smoothScrollTo(ScrollX, 0);
					DebugMessage.informationLog(DEV, "pagingOnTouchListener.screenScrollOntouch", "ACTION_UP  ScrollX=" + ScrollX);
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					ScrollX = (int) (ScrollX + (downX - event.getX()));
					downX = event.getX();
					DebugMessage.informationLog(DEV, "pagingOnTouchListener.screenScrollOntouch", "ACTION_MOVE  ScrollX=" + ScrollX);
					horizontalScrollView.smoothScrollTo(ScrollX, 0);
				}
			}
			else
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					downY = event.getY();
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (Size == 1)
						ScrollY = scrollView.getScrollY();
					else
						ScrollY = calculateScroll(scrollView.getScrollX(), scrollView.getScrollY());
					scrollView.smoothScrollTo(0, ScrollY);
					DebugMessage.informationLog(DEV, "pagingOnTouchListener.screenScrollOntouch", "ACTION_UP  ScrollY=" + ScrollY);
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					ScrollY = (int) (ScrollY + (downY - event.getY()));
					downY = event.getY();
					scrollView.smoothScrollTo(0, ScrollY);
				}
			}
		}
	};

	/**
	 * Message codes for mHandler; only StartLoop and StopLoop have handlers.
	 */
	public final int msg_StartLoop = 1;
	public final int msg_StopLoop = 2;
	public final int msg_PauseLoop = 3;
	public final int msg_ResumeLoop = 4;
	
	/**
	 * Handler bound to the Looper of the thread that builds this object; it applies loop ticks
	 * from MyRunnable and the stop request from release.
	 */
	public Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case msg_StartLoop:
				if (Orientation.equals("horizontal")) 
				{
					// Keeps the offset within one segment, the measured strip length over
					// imageNumber + 1, so the repeated copies make a seamless loop. With width
					// 2400 and imageNumber 3 a segment is 600: offset 605 jumps to 5, then scrolls
					// to 6.
					if (horizontalScrollView.getScrollX() >= linearLayout.getMeasuredWidth() / (imageNumber + 1))
					{
						horizontalScrollView.scrollTo(horizontalScrollView.getScrollX() - linearLayout.getMeasuredWidth() / (imageNumber + 1), 0);
					} 
					else if (horizontalScrollView.getScrollX() == 0) 
					{
						horizontalScrollView.scrollTo(linearLayout.getMeasuredWidth() / (imageNumber + 1), 0);
					}
					horizontalScrollView.smoothScrollTo(horizontalScrollView.getScrollX() + 1, 0);
				} 
				else 
				{
					if (scrollView.getScrollY() >= linearLayout.getMeasuredHeight() / (imageNumber + 1)) 
					{
						scrollView.scrollTo(0, scrollView.getScrollY() - linearLayout.getMeasuredHeight() / (imageNumber + 1));
					} 
					else if (scrollView.getScrollY() == 0) 
					{
						scrollView.scrollTo(0, linearLayout.getMeasuredHeight() / (imageNumber + 1));
					}
					scrollView.smoothScrollTo(0, scrollView.getScrollY() + 1);
				}
				break;
			case msg_StopLoop:
				DebugMessage.informationLog(DEV, "mHandler", "msg_StopLoop");
				// Interrupts the loop thread and sets mStop so the inner loop exits; if setLooping
				// never ran, l_T1 is null and nothing changes.
				mHandler.removeCallbacks(mRunnable);
				if(l_T1!=null)
				{
					l_T1.interrupt(); // 關閉thread
					mRunnable.mStop = true;
				}
				break;
			}
			super.handleMessage(msg);
		}

	};
	Thread l_T1;
	MyRunnable mRunnable;
	/**
	 * Prepares auto-scroll. In list mode it appends imageNumber more copies of the whole list at
	 * full box size; in single mode it appends two copies of the picture. It then hides the scroll
	 * bar, swaps in the looping touch listener and starts the loop thread. The new loads finish
	 * later and do not call this again.
	 */
	public void setLooping() 
	{
		if (useXFileNameList) 
		{
			for (int n = 1; n <= imageNumber; n++) 
			{
				for (int i = 0; i < XFileNameList.size(); i++) 
				{
					PictureObjectImageView PImage = null;

					PImage = LoadImage(XFileNameList.get(i), layoutParams.width, layoutParams.height);

					if (PImage != null) 
					{
						ImageList.add(PImage);
						linearLayout.addView(PImage);
					}
				}
			}
		} 
		else 
		{
			Image2 = LoadImage(path, layoutParams.width, layoutParams.height);
			Image3 = LoadImage(path, layoutParams.width, layoutParams.height);
		
			if (Image2 != null)
				linearLayout.addView(Image2);
			if (Image3 != null)
				linearLayout.addView(Image3);
		}

		if (Orientation.equals("horizontal"))
		{
			horizontalScrollView.setHorizontalScrollBarEnabled(false);
			horizontalScrollView.setOnTouchListener(new LoopingGestureEventFunction());
		} 
		else 
		{
			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.setOnTouchListener(new LoopingGestureEventFunction());
		}
		
		mRunnable = new MyRunnable();
		l_T1 = new Thread(mRunnable);
		l_T1.start();
	}

	/**
	 * Touch handler for looping strips; a single tap with TapZoom pauses or resumes the
	 * auto-scroll through mRunnable.
	 */
	class LoopingGestureEventFunction implements OnTouchListener, OnGestureListener, OnDoubleTapListener 
	{
		GestureDetector gestureDetector = null;

		public LoopingGestureEventFunction()
		{
			gestureDetector = new GestureDetector(this);
		}

		public boolean onTouch(View v, MotionEvent event)
		{
			HashMap<String, Object> attributeDict = null;

			if (v.getTag() != null) 
			{
				attributeDict = (HashMap<String, Object>) v.getTag();
				if (attributeDict != null) 
				{	
					if (attributeDict.containsKey("DetailXFileName")) 
					{
						detailPath = attributeDict.get("DetailXFileName").toString();
						detailScaleW = Double.valueOf(attributeDict.get("BoundaryPoint.Bounds.Size.Width").toString())
								/ Double.parseDouble(pictureScrollObject.attributeDictionary.get("InitialTargetSize.Width").toString());
						detailScaleH = Double.valueOf(attributeDict.get("BoundaryPoint.Bounds.Size.Height").toString())
								/ Double.parseDouble(pictureScrollObject.attributeDictionary.get("InitialTargetSize.Height").toString());
					} 
					else 
					{
						detailPath = attributeDict.get("XFileName").toString();
						detailScaleW = detailScaleH = 0.0;
					}
					
					if (attributeDict.containsKey("AdditionalFileObjectID")) 
					{
						AdditionalFileObjectID = attributeDict.get("AdditionalFileObjectID").toString();
						AdditionFileEnable = true;
					} 
					else 
					{
						AdditionalFileObjectID = "";
						AdditionFileEnable = false;
					}
					
					if (attributeDict.containsKey("IntroductionObjectID")) 
					{
						IntroductionObjectID = attributeDict.get("IntroductionObjectID").toString();
						IntroductionEnable = true;
					}
					else 
					{
						IntroductionObjectID = "";
						IntroductionEnable = false;
					}
				}
			}
			return gestureDetector.onTouchEvent(event);
		}

		@Override
		public boolean onDown(MotionEvent e)
		{
			return false;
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
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e)
		{
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			if (PinchZoom)
				doubleTapEvent();
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent arg0)
		{
			if (AdditionFileEnable)
			{
				if (imageSection != null)
				{
					imageSection.openAdditionalFileObject(AdditionalFileObjectID);
				}
			} 
			else if (IntroductionEnable) 
			{
				if (imageSection != null) 
					imageSection.openIntroductionObject(IntroductionObjectID, false);
			} 
			else if (TapZoom)
			{	
				// Needs setLooping to have created mRunnable, which is true whenever this listener
				// is attached.
				mRunnable.singleTap();
			}
			return false;
		}
	}

	/**
	 * Scroll view that never intercepts events from its children and turns off the enclosing page
	 * scroller from finger down to finger up.
	 */
	class InnerHorizontalScrollView extends HorizontalScrollView 
	{
		public InnerHorizontalScrollView(Context context) 
		{
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) 
		{
			return false;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) 
		{
			DebugMessage.functionLog(DEV, "InnerHorizontalScrollView.onTouchEvent");
			switch (ev.getAction() & MotionEvent.ACTION_MASK) 
			{
			case MotionEvent.ACTION_DOWN:
				Main.ScrollView.setScrollEnable(false);
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				Main.ScrollView.setScrollEnable(true);
			}
			return super.onTouchEvent(ev);
		}
	}

	class InnerScrollView extends ScrollView 
	{
		public InnerScrollView(Context context) 
		{
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) 
		{
			return false;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) 
		{
			switch (ev.getAction() & MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:
				Main.ScrollView.setScrollEnable(false);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				Main.ScrollView.setScrollEnable(true);
			}
			// Returns true whatever the base class returns, so this view keeps receiving the rest
			// of the gesture.
			super.onTouchEvent(ev);
			return true;
		}
	}

	/**
	 * Stop is sent through mHandler, so the thread is stopped on the handler's thread rather than
	 * the caller's.
	 */
	@Override
	public void release() 
	{
		DebugMessage.functionLog(DEV, "release");
		Message message = new Message();
		message.what = msg_StopLoop; // 自己定義的message代碼,用來停止循環
		mHandler.sendMessage(message);// 發送message
	}

	/**
	 * Takes effect only if called before the first parseXml overload, the one place outX and outY
	 * are read.
	 */
	public void setOutXY(double outX, double outY) 
	{
		this.outX = outX;
		this.outY = outY;
	}

	public void setImageSection(ImageSection imageSection) 
	{
		this.imageSection = imageSection;
	}

	/**
	 * On touch, copies its own tag to its parent scroll view so the listeners on that scroll view
	 * can read the per-picture map.
	 */
	class MyLinearLayout extends LinearLayout 
	{
		public MyLinearLayout(Context context) 
		{
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) 
		{
			if (getTag() != null) 
			{
				((View) this.getParent()).setTag(this.getTag());
			}
			return super.onTouchEvent(event);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) 
		{
			return false;
		}
	}

	public String identifier;

	@Override
	public String getIdentifier() 
	{
		return identifier;
	}

	/**
	 * Applies a received "SCROLLTO:x;y" message by jumping without animation: "SCROLLTO:120;0"
	 * scrolls to (120, 0). Both numbers must be present and whole. The vertical view is tried
	 * first.
	 */
	@Override
	public void startSync(String parameters) 
	{
		DebugMessage.informationLog(DEV, "startSync", "params=" + parameters);
		if (parameters.indexOf("SCROLLTO:") != -1) 
		{
			String parameter = parameters.substring(parameters.indexOf("SCROLLTO:") + 9, parameters.length());
			String[] array = parameter.split(";");
			int posX = Integer.valueOf(array[0]);
			int posY = Integer.valueOf(array[1]);
			if (scrollView != null) 
			{
				DebugMessage.informationLog(DEV, "startSync", "scrollView scrollTo " + posX + "," + posY);
				scrollView.scrollTo(posX, posY);
			} 
			else if (horizontalScrollView != null)
			{
				DebugMessage.informationLog(DEV, "startSync", "horizontalScrollView scrollTo " + posX + "," + posY);
				horizontalScrollView.scrollTo(posX, posY);
			} 
			else 
				DebugMessage.informationLog(DEV, "startSync", "scrollView & horizontalScrollView are null");
		}
	}

	/**
	 * Sends "page,identifier,parameters", e.g. "5,p1,SCROLLTO:120;0", only when screen sync is
	 * enabled and this device is the sender or is observable.
	 */
	public void sendSynMessage(String parameters)
	{
		if (Config.screenSynchronousEnable == true)
		{
			if (GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender || GlobalSetting.screenSynObserveState == GlobalSetting.ScreenSynObserveState.screenSyncStateObservable)
			{
				Main.controller.sendBookSyncMessage(page + "," + identifier + "," + parameters);
			}
		}
	}

	/**
	 * Stacking order from the "LayerIndex" attribute, 0 when the key is absent; a non-integer
	 * value throws NumberFormatException.
	 */
	@Override
	public int getLayerIndex()
	{
		if (attributeDictionary.containsKey("LayerIndex")) 
		{
			return Integer.parseInt(attributeDictionary.get("LayerIndex").toString());
		} 
		else 
		{
			return 0;
		}
	}
	
	/**
	 * Does nothing here; outgoing messages from this object go through sendSynMessage.
	 */
	@Override
	public void sendBookSyncMessage(String message) {
	}


}
