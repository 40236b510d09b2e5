/*
 * Builds a draggable popup window inside a parent view from a list of formatter entries: a
 * background image, a close button, text, pictures, videos, picture scrollers, rotation images,
 * hyperlinks, additional files, erasing pictures and nested introduction objects. Callers set the
 * attribute dictionary, parent view, intro, outer offset, outer size and level, then call initial,
 * which runs parseXml. parseXml orders the entries by LayerIndex, creates the child views, adds
 * the close button last and ends with reScaling. Positions are stored as fractions of the source
 * size, so reScaling can rebuild every LayoutParams for a new parent size. Dragging, the close
 * button and startSync tie the window to book sync messages, and release tears down children,
 * bitmaps and the view itself.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject.Introduction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Interface.ActionObject;
import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;
import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.Interface.WhiteboardObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.WhiteBoardObject.AdditionalFileObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.ErasingPictureObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.HtmlScriptObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.HyperLinkObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.PictureObject.PictureObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.RotationImageObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectInterface;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectV2;
import jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll.PictureScrollLoopingObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll.PictureScrollNormalObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll.PictureScrollPagingObject;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

public class IntroductionViewVer3 extends RelativeLayout implements ScaleAbleObject, WhiteboardObject {
	final String DEV = "IntroductionViewVer3";
	public IntroductionObject IntroductionObject;
	/**
	 * Last raw touch coordinates seen by MoveListener; each ACTION_MOVE measures its step from
	 * them.
	 */
	private float lastX, lastY;
	/**
	 * Ratio outParentWidth / parentWidth, set in reScaling and used to scale the font size of text
	 * views.
	 */
	private double scaX;
	/**
	 * Background position and size as fractions of the background entry's InitialTargetSize;
	 * reScaling multiplies them by outParentWidth/Height to rebuild layoutParams and
	 * backgroundParams.
	 */
	private double scaleX, scaleY, scaleW, scaleH;
	/**
	 * Fractions of the parent size for this view's own scrollViewParams; the X/Y pair starts at 0
	 * and is updated after every drag, snap and MOVETO, so reScaling keeps the dragged position.
	 */
	private double scrollScaleX, scrollScaleY, scrollScaleW, scrollScaleH;
	private double scaleVideoX = 1;
	private double scaleVideoY = 1;
	private double scaleVideoW = 1;
	private double scaleVideoH = 1;
	/**
	 * Close button bounds as fractions of this window's InitialTargetSize, with the background
	 * offset included in X and Y.
	 */
	private double scaleCloseX, scaleCloseY, scaleCloseW, scaleCloseH;

	public int currentWidth;
	public int currentHeight;

	private int reboundX;
	private int reboundY;
	private VideoObjectV2 videoobjectV2;
	/**
	 * Created in parseXml and handed to additional-file objects when
	 * Config.additionalFileNotUseIntent is set.
	 */
	public HashMap<Integer, View> viewLayerHash;

	/**
	 * Every bitmap loaded through setBackGroud, kept so release can recycle them.
	 */
	private ArrayList<Bitmap> bitmapList;

	protected HashMap<String, Object> attributeDictionary;
	private HashMap<String, Object> introductionObjectDictionary;
	private List<HashMap<String, Object>> introductionObjectDictionaryArray;

	private String BackgroundImage;
	private String CloseButtonImage;

	/**
	 * A field rather than a local, so a text entry without CanSetFontColor reuses the value left
	 * by the previous text entry.
	 */
	private String CanSetFont = "";

	public ImageView closeButton = null;

	/**
	 * Geometry of the background area; its width and height are the size passed to every content
	 * child's initial, intital or reScaling call.
	 */
	public RelativeLayout.LayoutParams layoutParams;
	public RelativeLayout.LayoutParams closeButtonLayout;
	public RelativeLayout.LayoutParams backgroundParams;

	public ImageView backgroundView;

	/**
	 * Nesting depth: nested introduction objects get level + 1, and buildBaseWindow, release and
	 * dragging invalidate ancestors according to it.
	 */
	public int level;
	public int page;
	public int parentWidth = 1;
	public int parentHeight = 1;
	public List<VideoObjectInterface> VideoObjectListV2;
	public ViewGroup parentView;
	/**
	 * Set through setIntro; release marks it not visible, so it must be set before the close
	 * button can be used.
	 */
	private IntroductionObject intro;

	/**
	 * Holds only looping picture scrollers; release messages and releases each of them.
	 */
	private List<PictureScrollLoopingObject> pictureScrollObjectList;
	private List<PictureObject> pictureObjectList;

	private Context context;
	/**
	 * One Params per text entry, in entry order, so reScaling can move and resize each text box.
	 */
	private List<Params> paramsList;

	private String FormatterType;

	/**
	 * Background location plus outX/outY, kept as strings and reparsed as the offset every later
	 * child gets through setOutXY; both stay "0" until a background entry has been parsed.
	 */
	private String backgroundX = "0", backgroundY = "0";

	/**
	 * Offset of this window inside an outer window; it is added to the background location and
	 * subtracted again when drag positions become MOVETO fractions.
	 */
	double outX = 0, outY = 0;
	public List<AdditionalFileObject> additionalFileObjectList;
	public List<IntroductionObject> introductionObjectList;

	/**
	 * Outer area size; reScaling scales it with the parent and bases the background geometry and
	 * font scaling on it.
	 */
	public int outParentWidth = 0;
	public int outParentHeight = 0;

	/**
	 * This view's own layout params: width and height track the outer size, and the margins hold
	 * the drag offset.
	 */
	public RelativeLayout.LayoutParams scrollViewParams;
	public String Identifier;
	public String parentIdentifier;
	/**
	 * Cleared only when the dictionary holds DragEnable "0".
	 */
	boolean DragEnable = true;
	/**
	 * Self reference so the inner listener classes can reach this view.
	 */
	private IntroductionViewVer3 introductionViewVer3;
	public ImageSection imageSection = null;
	/**
	 * Children that accept sync commands; startSync routes identifier-addressed commands to them,
	 * and release stops the videos among them.
	 */
	public List<SyncAbleObject> syncAbleObjectList;

	public IntroductionViewVer3(Context context) {
		super(context);
		this.context = context;
		paramsList = new ArrayList<Params>();
		pictureScrollObjectList = new ArrayList<PictureScrollLoopingObject>();
		pictureObjectList = new ArrayList<PictureObject>();
		additionalFileObjectList = new ArrayList<AdditionalFileObject>();
		introductionObjectList = new ArrayList<IntroductionObject>();
		syncAbleObjectList = new ArrayList<SyncAbleObject>();
		introductionViewVer3 = this;
		bitmapList = new ArrayList<Bitmap>();
		// Fills the parent until parseXml sizes it from outParentWidth/Height.
		scrollViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Created up front because parseXml attaches the touch listener to it before any
		// background entry is read.
		backgroundView = new ImageView(context);
	}

	/**
	 * Stores the parent size, then builds the whole window; attributeDictionary must already be
	 * set, and parentIdentifier must be non-null when the list holds additional-file entries,
	 * because parseXml calls equals on it.
	 */
	public void initial(int width, int height) {
		parentWidth = width;
		parentHeight = height;
		currentWidth = parentWidth;
		currentHeight = parentHeight;
		parseXml();
	}

	public void setAttributeDictionary(HashMap<String, Object> attributeDictionary) {
		this.attributeDictionary = attributeDictionary;
	}

	/**
	 * Turns off child and padding clipping on the parent, so drawing of this window is not cut at
	 * view bounds.
	 */
	public void setParentView(ViewGroup parentView) {
		this.parentView = parentView;
		parentView.setClipChildren(false);
		parentView.setClipToPadding(false);
	}

	public void setIntro(IntroductionObject intro) {
		this.intro = intro;
	}

	public void setVideoObjectListV2(List<VideoObjectInterface> ll) {
		VideoObjectListV2 = ll;
	}

	public void parseXml() {
		// Three separate LayoutParams objects let the content area, the background and the close
		// button be resized independently in reScaling.
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeButtonLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backgroundParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Entries are handled in list order and each addView stacks on top of the previous one, so
		// this order decides drawing order.
		introductionObjectDictionaryArray = ((List<HashMap<String, Object>>) attributeDictionary.get("introductionObjectDictionaryArray"));

		// Swaps entries so LayerIndex ascends, comparing only pairs that both have the key: layers
		// 3,1,2 become 1,3,2 and then 1,2,3. Later entries are added later and draw above earlier
		// ones, so higher layers end up on top.
		if (Config.layerIndexEnable) {
			for (int i = 0; i < introductionObjectDictionaryArray.size() - 1; i++) {
				for (int j = i + 1; j <= introductionObjectDictionaryArray.size() - 1; j++) {
					HashMap<String, Object> tmp1 = introductionObjectDictionaryArray.get(i);
					HashMap<String, Object> tmp2 = introductionObjectDictionaryArray.get(j);
					if ((tmp1.containsKey("LayerIndex")) && (tmp2.containsKey("LayerIndex"))) {
						int layer1 = Integer.parseInt(tmp1.get("LayerIndex").toString());
						int layer2 = Integer.parseInt(tmp2.get("LayerIndex").toString());
						if (layer1 > layer2) {
							introductionObjectDictionaryArray.set(i, tmp2);
							introductionObjectDictionaryArray.set(j, tmp1);
						}
					}
				}
			}
		}

		// Any value other than "0" keeps dragging on.
		if (attributeDictionary.containsKey("DragEnable")) {
			DragEnable = (!attributeDictionary.get("DragEnable").toString().equals("0"));
		}

		if (DragEnable) {
			backgroundView.setOnTouchListener(new MoveListener());
		} else {
			// Consumes every touch without moving the window, so touches on the background do not
			// reach views beneath it.
			backgroundView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}

		if (attributeDictionary.containsKey("Identifier"))
			Identifier = attributeDictionary.get("Identifier").toString();

		// On a first call scrollScaleX/Y are still 0, so both margins start at 0; the size works
		// out to the outer size, e.g. outParentWidth 800 over parentWidth 1000 gives scrollScaleW
		// 0.8 and width 800. If setOutParent was never called, the outer size is 0 and so is this
		// view's size.
		scrollViewParams.leftMargin = (int) (parentWidth * scrollScaleX);
		scrollViewParams.topMargin = (int) (parentHeight * scrollScaleY);
		scrollScaleW = ((double) outParentWidth / parentWidth);
		scrollScaleH = ((double) outParentHeight / parentHeight);
		scrollViewParams.width = (int) (parentWidth * scrollScaleW);
		scrollViewParams.height = (int) (parentHeight * scrollScaleH);
		scrollViewParams.rightMargin = Integer.MAX_VALUE;
		scrollViewParams.bottomMargin = Integer.MAX_VALUE;

		viewLayerHash = new HashMap<Integer, View>();
		for (int i = 0; i < introductionObjectDictionaryArray.size(); i++) {
			introductionObjectDictionary = introductionObjectDictionaryArray.get(i);
			// Entries with any other FormatterType create nothing.
			FormatterType = introductionObjectDictionary.get("FormatterType").toString();
			// The background entry has to come before the content entries: it sets backgroundX/Y
			// and the layoutParams size they are built against, which is still WRAP_CONTENT before
			// it.
			if (FormatterType.equals("Hamastar.AddIns.Introduction.IntroductionBackgroundFormatter")) {

				scrollScaleX = 0;
				scrollScaleY = 0;
				// Location.X 100, outX 20 and InitialTargetSize.Width 1000 give scaleX 0.12, so a
				// 500 px parent puts the background at leftMargin 60.
				scaleX = (double) (Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Location.X").toString()) + outX)
						/ Double.parseDouble(introductionObjectDictionary.get("InitialTargetSize.Width").toString());
				scaleY = (double) (Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Location.Y").toString()) + outY)
						/ Double.parseDouble(introductionObjectDictionary.get("InitialTargetSize.Height").toString());

				scaleW = Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Size.Width").toString())
						/ Double.parseDouble(introductionObjectDictionary.get("InitialTargetSize.Width").toString());
				scaleH = Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Size.Height").toString())
						/ Double.parseDouble(introductionObjectDictionary.get("InitialTargetSize.Height").toString());
				backgroundX = String.valueOf(Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Location.X").toString()) + outX);
				backgroundY = String.valueOf(Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Location.Y").toString()) + outY);
				BackgroundImage = introductionObjectDictionary.get("XFileName").toString();
				layoutParams.leftMargin = (int) (parentWidth * scaleX);
				layoutParams.topMargin = (int) (parentHeight * scaleY);
				layoutParams.width = (int) (parentWidth * scaleW);
				layoutParams.height = (int) (parentHeight * scaleH);

				backgroundParams.leftMargin = (int) (parentWidth * scaleX);
				backgroundParams.topMargin = (int) (parentHeight * scaleY);
				backgroundParams.width = (int) (parentWidth * scaleW);
				backgroundParams.height = (int) (parentHeight * scaleH);
				DebugMessage.informationLog(DEV, "parseXml", "backgroundParams:" + backgroundParams.width + ", " + backgroundParams.height);

				if (introductionObjectDictionary.containsKey("Alpha")) {
					backgroundView.setAlpha(Float.parseFloat(introductionObjectDictionary.get("Alpha").toString()));
				}

				if (introductionObjectDictionary.containsKey("Rotate")) {
					backgroundView.setRotation(Float.parseFloat(introductionObjectDictionary.get("Rotate").toString()));
				}
				backgroundView.setLayoutParams(backgroundParams);
				// setBackGroud also records the bitmap so release can recycle it.
				backgroundView.setBackgroundDrawable(setBackGroud(BackgroundImage));
				addView(backgroundView);

			} else if (FormatterType.equals("Hamastar.AddIns.Introduction.IntroductionImageObjectFormatter")
					|| FormatterType.equals("Hamastar.AddIns.Introduction.IntroductionPictureObjectFormatter")) {
				PictureObject pictureObject = new PictureObject(context);
				pictureObject.imageSection = imageSection;
				pictureObject.setOutXY(Double.parseDouble(backgroundX), Double.parseDouble(backgroundY));
				pictureObject.setAttributeDictionary(introductionObjectDictionary);
				pictureObject.intital(layoutParams.width, layoutParams.height);

				// A picture whose image did not load is not shown but is still listed, so release
				// still reaches it.
				if (pictureObject.pictureImage.getDrawable() != null) {
					addView(pictureObject);
				}
				pictureObjectList.add(pictureObject);
			} else if (FormatterType.equals("Hamastar.AddIns.Introduction.IntroductionVideoObjectFormatter")) {
				scaleVideoX = (double) (Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Location.X").toString()) + Double.parseDouble(backgroundX))
						/ Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
				scaleVideoY = (double) (Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Location.Y").toString()) + Double.parseDouble(backgroundY))
						/ Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString());
				scaleVideoW = (double) Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Size.Width").toString())
						/ Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
				scaleVideoH = (double) Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Size.Height").toString())
						/ Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString());

				// The field keeps only the last video entry, which reScaling resizes directly;
				// AutoPlay starts after the video is attached and registered for sync.
				videoobjectV2 = new VideoObjectV2(context);
				videoobjectV2.setPage(page);
				videoobjectV2.introductionViewVer3 = this;
				videoobjectV2.setOutXY(Double.parseDouble(backgroundX), Double.parseDouble(backgroundY));
				videoobjectV2.setAttributeDictionary(introductionObjectDictionary);
				videoobjectV2.setParent(layoutParams.width, layoutParams.height);
				videoobjectV2.closeButtonEnable = false;
				videoobjectV2.parseXml();
				this.addView(videoobjectV2);
				syncAbleObjectList.add(videoobjectV2);
				videoobjectV2.AutoPlay();
			} else if (FormatterType.equals("Hamastar.AddIns.Introduction.IntroductionCloseButtonFormatter")) {
				// The close button is only created here; buildBaseWindow attaches it after every
				// entry, so it is the last child and draws above all content. A later close-button
				// entry replaces an earlier one.
				scaleCloseX = (double) (Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Location.X").toString()) + Double.parseDouble(backgroundX))
						/ Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
				scaleCloseY = (double) (Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Location.Y").toString()) + Double.parseDouble(backgroundY))
						/ Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString());
				scaleCloseW = Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Size.Width").toString())
						/ Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
				scaleCloseH = Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Size.Height").toString())
						/ Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString());
				closeButtonLayout.leftMargin = (int) (parentWidth * scaleCloseX);
				closeButtonLayout.topMargin = (int) (parentHeight * scaleCloseY);
				closeButtonLayout.width = (int) (parentWidth * scaleCloseW);
				closeButtonLayout.height = (int) (parentHeight * scaleCloseH);
				CloseButtonImage = introductionObjectDictionary.get("XFileName").toString();
				closeButton = new ImageView(context);
				if (introductionObjectDictionary.containsKey("Rotate")) {
					closeButton.setRotation(Float.parseFloat(introductionObjectDictionary.get("Rotate").toString()));
				}

				DebugMessage.informationLog(DEV, "parseXml", "introductionObjectDictionary=" + introductionObjectDictionary.toString());
				DebugMessage.informationLog(DEV, "parseXml", "Hamastar.AddIns.Introduction.IntroductionCloseButtonFormatter   CloseButtonImage=" + CloseButtonImage);
			} else if (FormatterType.equals("Hamastar.AddIns.Introduction.IntroductionTextObjectFormatter")) {
				// The Params is listed even on the tablet HTML path below, where its textView
				// stays null and reScaling changes no font.
				Params p = new Params();
				paramsList.add(p);

				if (introductionObjectDictionary.containsKey("CanSetFontColor") && introductionObjectDictionary.get("CanSetFontColor") != null) {
					CanSetFont = introductionObjectDictionary.get("CanSetFontColor").toString();
				}

				p.scaleX = (double) (Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Location.X").toString()) + Double.parseDouble(backgroundX))
						/ Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
				p.scaleY = (double) (Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Location.Y").toString()) + Double.parseDouble(backgroundY))
						/ Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString());
				p.scaleW = (double) Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Size.Width").toString())
						/ Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
				p.scaleH = (double) Double.parseDouble(introductionObjectDictionary.get("BoundaryPoint.Bounds.Size.Height").toString())
						/ Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString());
				p.layoutParams.leftMargin = (int) (parentWidth * p.scaleX);
				p.layoutParams.topMargin = (int) (parentHeight * p.scaleY);
				p.layoutParams.width = (int) (parentWidth * p.scaleW);
				p.layoutParams.height = (int) (parentHeight * p.scaleH);

				// With CanSetFont "1" a plain TextView uses the entry's own font size and colour;
				// TextFontColor is parsed as a number and used directly as the colour int.
				if (CanSetFont.equals("1")) {
					p.TextFontSize = (Double.valueOf(introductionObjectDictionary.get("TextFontSize").toString())).intValue();
					TextView textView = new TextView(context);
					if (Main.controller.LayoutDirection != null && Main.controller.LayoutDirection.equals("RightToLeft")) {
						textView.setGravity(Gravity.RIGHT);
					}
					textView.setText(introductionObjectDictionary.get("TextString").toString());
					textView.setTextSize((Double.valueOf(introductionObjectDictionary.get("TextFontSize").toString())).intValue());
					textView.setTextColor(((Double.valueOf(introductionObjectDictionary.get("TextFontColor").toString())).intValue()));

					textView.setLayoutParams(p.layoutParams);
					addView(textView);
					p.textView = textView;
				} else {
					// On tablets the text goes to an HtmlScriptObject under the htmlDocument key,
					// and continue skips setTextView.
					if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
						HtmlScriptObject htmlScriptObject = new HtmlScriptObject(context);

						htmlScriptObject.setOutXY(Double.parseDouble(backgroundX), Double.parseDouble(backgroundY));
						htmlScriptObject.setAttributeDictionary(introductionObjectDictionary);
						htmlScriptObject.intital(layoutParams.width, layoutParams.height);
						introductionObjectDictionary.put("htmlDocument", introductionObjectDictionary.get("TextString").toString());
						htmlScriptObject.parseXml();
						addView(htmlScriptObject);
						continue;
					}

					setTextView(introductionObjectDictionary.get("TextString").toString(), p);
				}
			} else if (FormatterType.equals("Hamastar.AddIns.Introduction.IntroductionPictureScrollObjectFormatter")) {
				// Paging wins over Looping; each flag counts only when its value equals "true" or
				// "1", and otherwise a normal scroller is built.
				if (introductionObjectDictionary.containsKey("Paging") && (introductionObjectDictionary.get("Paging").equals("true") || introductionObjectDictionary.get("Paging").equals("1"))) {
					PictureScrollPagingObject pictureScrollObject = new PictureScrollPagingObject(context);
					pictureScrollObject.imageSection = imageSection;
					pictureScrollObject.page = page;
					pictureScrollObject.introductionViewVer3 = this;
					pictureScrollObject.setOutXY(Double.parseDouble(backgroundX), Double.parseDouble(backgroundY));
					pictureScrollObject.setAttributeDictionary(introductionObjectDictionary);
					pictureScrollObject.intital(layoutParams.width, layoutParams.height);
					pictureScrollObject.parseXml();
					pictureScrollObject.StartFromEnd();
					addView(pictureScrollObject);
					pictureScrollObject.reScaling(layoutParams.width, layoutParams.height);
					pictureScrollObject.StartFromEnd();
					syncAbleObjectList.add(pictureScrollObject);
				} else if (introductionObjectDictionary.containsKey("Looping") && (introductionObjectDictionary.get("Looping").equals("true") || introductionObjectDictionary.get("Looping").equals("1"))) {
					PictureScrollLoopingObject pictureScrollObject = new PictureScrollLoopingObject(context);
					pictureScrollObject.imageSection = imageSection;
					pictureScrollObject.page = page;
					pictureScrollObject.introductionViewVer3 = this;
					pictureScrollObject.setOutXY(Double.parseDouble(backgroundX), Double.parseDouble(backgroundY));
					// Only looping scrollers go into pictureScrollObjectList, so only they get the
					// handler message and release call in release().
					pictureScrollObjectList.add(pictureScrollObject);
					pictureScrollObject.setAttributeDictionary(introductionObjectDictionary);
					pictureScrollObject.intital(layoutParams.width, layoutParams.height);
					pictureScrollObject.parseXml();
					addView(pictureScrollObject);
					pictureScrollObject.reScaling(layoutParams.width, layoutParams.height);
					syncAbleObjectList.add(pictureScrollObject);
				} else {
					PictureScrollNormalObject pictureScrollObject = new PictureScrollNormalObject(context);
					pictureScrollObject.imageSection = imageSection;
					pictureScrollObject.page = page;
					pictureScrollObject.introductionViewVer3 = this;
					pictureScrollObject.setOutXY(Double.parseDouble(backgroundX), Double.parseDouble(backgroundY));
					pictureScrollObject.setAttributeDictionary(introductionObjectDictionary);
					pictureScrollObject.intital(layoutParams.width, layoutParams.height);
					pictureScrollObject.parseXml();
					addView(pictureScrollObject);
					pictureScrollObject.reScaling(layoutParams.width, layoutParams.height);
					syncAbleObjectList.add(pictureScrollObject);
				}
			} else if (FormatterType.equals("Hamastar.AddIns.Introduction.IntroductionRotationImageObjectFormatter")) {
				RotationImageObject rotationImageObject = new RotationImageObject(context);
				rotationImageObject.imageSection = imageSection;
				rotationImageObject.page = page;
				rotationImageObject.introductionViewVer3 = this;
				rotationImageObject.setOutXY(Double.parseDouble(backgroundX), Double.parseDouble(backgroundY));
				rotationImageObject.setAttributeDictionary(introductionObjectDictionary);
				rotationImageObject.intital(layoutParams.width, layoutParams.height);
				addView(rotationImageObject);
				syncAbleObjectList.add(rotationImageObject);
			} else if (FormatterType.equals("Hamastar.AddIns.Introduction.IntroductionHyperLinkObjectFormatter")) {
				HyperLinkObject hyperLinkObject = new HyperLinkObject(context);
				hyperLinkObject.page = page;
				hyperLinkObject.introductionViewVer3 = this;
				hyperLinkObject.setOutXY(Double.parseDouble(backgroundX), Double.parseDouble(backgroundY));
				hyperLinkObject.setAttributeDictionary(introductionObjectDictionary);
				hyperLinkObject.initial(layoutParams.width, layoutParams.height);
				hyperLinkObject.parseXml();
				addView(hyperLinkObject);
				syncAbleObjectList.add(hyperLinkObject);
			} else if (FormatterType.equals("Hamastar.AddIns.Introduction.IntroductionSetLocationObjectFormatter")
					|| FormatterType.equals("Hamastar.AddIns.Introduction.IntroductionAdditionalFileObjectFormatter")) {
				AdditionalFileObject additionalFileObject = new AdditionalFileObject(context);
				// parentParams chains identifiers: parentIdentifier "A" and Identifier "B" give
				// "A,B,", and an empty parentIdentifier gives "B,".
				if (!parentIdentifier.equals("")) {
					additionalFileObject.parentParams = parentIdentifier + "," + Identifier + ",";
				} else {
					additionalFileObject.parentParams = Identifier + ",";
				}

				additionalFileObject.page = page;
				additionalFileObject.setImageSection(imageSection);
				additionalFileObject.setOutXY(Double.parseDouble(backgroundX), Double.parseDouble(backgroundY));
				additionalFileObject.setAttributeDictionary(introductionObjectDictionary);
				additionalFileObject.initial(layoutParams.width, layoutParams.height);
				additionalFileObject.AdditionalFileInitial();
				additionalFileObject.introductionViewVer3 = this;
				// With Config.additionalFileNotUseIntent the file is wired into this view, getting
				// this view as parent, the video list and the layer map.
				if (Config.additionalFileNotUseIntent) {
					additionalFileObject.setParentView(this);
					additionalFileObject.setThisRelativeLayout(this);
					additionalFileObject.setVideoObjectListV2(VideoObjectListV2);
					additionalFileObject.setViewLayerList(viewLayerHash);
				}

				additionalFileObjectList.add(additionalFileObject);
				addView(additionalFileObject);
				syncAbleObjectList.add(additionalFileObject);
			} else if (FormatterType.equals("Hamastar.AddIns.Introduction.IntroductionIntroductionObjectFormatter")) {
				// The nested window gets level + 1, this window's Identifier as its
				// parentIdentifier and the same outer size, is built against the background area
				// and is parented to this view.
				IntroductionObject intro = new IntroductionObject(context);
				intro.page = page;
				intro.imageSection = imageSection;
				intro.parentIdentifier = Identifier;
				intro.setOutXY(Double.parseDouble(backgroundX), Double.parseDouble(backgroundY));
				intro.setOutParent(outParentWidth, outParentHeight);
				intro.setAttributeDictionary(introductionObjectDictionary);
				intro.setLevel(level + 1);
				intro.initial(layoutParams.width, layoutParams.height);
				intro.setParentView(this);
				introductionObjectList.add(intro);

				addView(intro);
				syncAbleObjectList.add(intro);
			} else if (FormatterType.equals("Hamastar.AddIns.Introduction.IntroductionErasingPictureObjectFormatter")) {
				ErasingPictureObject erasingPictureObject = new ErasingPictureObject(context);
				erasingPictureObject.setOutXY(Double.parseDouble(backgroundX), Double.parseDouble(backgroundY));
				erasingPictureObject.setAttributeDictionary(introductionObjectDictionary);
				erasingPictureObject.imageSection = imageSection;
				erasingPictureObject.page = page;
				erasingPictureObject.initial(layoutParams.width, layoutParams.height);
				addView(erasingPictureObject);
				syncAbleObjectList.add(erasingPictureObject);
			}

		}

		// After the loop the close button goes on top, this view takes scrollViewParams, and
		// reScaling recomputes every geometry against the outer size and resizes the scalable
		// children.
		buildBaseWindow();
		setLayoutParams(scrollViewParams);
		reScaling(parentWidth, parentHeight);
		DebugMessage.informationLog(DEV, "parseXml", "scrollViewParams " + scrollViewParams.width + ", " + scrollViewParams.height);

	}

	/**
	 * Needs closeButton, which only a close-button entry creates; the button's click runs release
	 * and sends CLOSE.
	 */
	public void buildBaseWindow() {
		closeButton.setLayoutParams(closeButtonLayout);
		closeButton.setBackground(setBackGroud(CloseButtonImage));

		closeButton.setOnClickListener(removeIntroductionView);
		addView(closeButton);

		// Walks up as many ancestors above parentView as level says and invalidates each so they
		// redraw; level 2 invalidates the parent's parent and grandparent, and the walk stops
		// early where a parent is missing.
		int depth = level;
		ViewGroup vg = parentView;
		for (; depth > 0; depth--) {
			if (vg == null)
				break;

			if (vg.getParent() == null)
				break;
			vg = (ViewGroup) vg.getParent();
			vg.invalidate();
		}
	}

	/**
	 * Loads the image through Main.loader and keeps the bitmap in bitmapList; callers use the
	 * returned drawable as a view background.
	 */
	public BitmapDrawable setBackGroud(String filePath) {
		DebugMessage.informationLog(DEV, "BitmapDrawable", "path=" + filePath);
		Bitmap bitmap = Main.loader.LoadImage(filePath);
		bitmapList.add(bitmap);
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Per-text-entry geometry: the fractions stay fixed, while layoutParams is the same object the
	 * text view or its ScrollView uses, so reScaling mutating it moves the view on the next
	 * layout.
	 */
	class Params {
		public RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		public double scaleX, scaleY, scaleW, scaleH;
		public TextView textView;
		public int TextFontSize = 14;
	}

	/**
	 * Order matters: videos and music stop, the view leaves its parent, looping scrollers are
	 * messaged, open additional files close, pictures and scrollers release, bitmaps are recycled,
	 * and remaining child actions stop.
	 */
	public void release() {
		DebugMessage.functionLog(DEV, "release");
		intro.visible = false;

		Main.controller.additionMusicController.stopAdditionalMusic();

		for (int i = 0; i < syncAbleObjectList.size(); i++) {
			if (syncAbleObjectList.get(i) instanceof VideoObjectV2) {
				((VideoObjectV2) syncAbleObjectList.get(i)).release();
			}
		}

		try {
			// Detaching happens before the bitmaps are recycled further down. A ClassCastException
			// in this block skips the handler messages, but the rest of release still runs.
			parentView.removeView(introductionViewVer3);

			if (pictureScrollObjectList != null) {
				for (int i = 0; i < pictureScrollObjectList.size(); i++) {
					// Each looping scroller's handler gets a message with what 2 before its
					// release call below.
					Message msg = new Message();
					msg.what = 2;
					pictureScrollObjectList.get(i).mHandler.sendMessage(msg);
				}
			}
		} catch (ClassCastException c) {

		}
		for (int i = 0; i < additionalFileObjectList.size(); i++) {
			AdditionalFileObject f = additionalFileObjectList.get(i);
			// closeAdditionalFile(true) runs only for files that are still open.
			if (f.isOpening)
				f.closeAdditionalFile(true);
		}
		for (int i = 0; i < pictureScrollObjectList.size(); i++) {
			pictureScrollObjectList.get(i).release();
		}
		for (int i = 0; i < pictureObjectList.size(); i++) {
			pictureObjectList.get(i).release();
		}

		// Null or already recycled bitmaps are skipped, and clearing the list means a second
		// release recycles nothing.
		for (int i = 0; i < bitmapList.size(); i++) {
			if (bitmapList.get(i) != null && bitmapList.get(i).isRecycled() == false) {
				bitmapList.get(i).recycle();
				DebugMessage.informationLog(DEV, "release", "bitmapList " + i + " recycle");
			}
		}
		bitmapList.clear();
		// The children stay attached to this view after removeView, so stopAction still reaches
		// them.
		stopAction();

		// Same ancestor invalidation as in buildBaseWindow.
		int depth = level;
		ViewGroup vg = parentView;
		for (; depth > 0; depth--) {
			if (vg == null)
				break;

			if (vg.getParent() == null)
				break;
			vg = (ViewGroup) vg.getParent();
			vg.invalidate();
		}

	}

	/**
	 * Resizes the whole window for a new parent size, keeping every position as the same fraction
	 * of the parent.
	 */
	@Override
	public void reScaling(int width, int height) {
		// The outer size follows the parent in proportion: 800 with parentWidth 1000 and a new
		// width 500 becomes 400, and an unchanged size leaves it as it is.
		outParentWidth = (int) (outParentWidth * ((float) width / parentWidth));
		outParentHeight = (int) (outParentHeight * ((float) height / parentHeight));

		parentWidth = width;
		parentHeight = height;

		// In that example scaX is 400 / 500 = 0.8.
		scaX = (double) outParentWidth / parentWidth;

		currentWidth = outParentWidth;
		currentHeight = outParentHeight;

		scrollViewParams.leftMargin = (int) (parentWidth * scrollScaleX);
		scrollViewParams.topMargin = (int) (parentHeight * scrollScaleY);
		scrollViewParams.width = (int) (parentWidth * scrollScaleW);
		scrollViewParams.height = (int) (parentHeight * scrollScaleH);
		scrollViewParams.rightMargin = Integer.MAX_VALUE;
		scrollViewParams.bottomMargin = Integer.MAX_VALUE;

		// The background and content area are placed against outParentWidth/Height, whereas
		// parseXml first used parentWidth/Height; the close button and text boxes below still use
		// parentWidth/Height.
		layoutParams.leftMargin = (int) (outParentWidth * scaleX);
		layoutParams.topMargin = (int) (outParentHeight * scaleY);
		layoutParams.width = (int) (outParentWidth * scaleW);
		layoutParams.height = (int) (outParentHeight * scaleH);

		backgroundParams.leftMargin = (int) (outParentWidth * scaleX);
		backgroundParams.topMargin = (int) (outParentHeight * scaleY);
		backgroundParams.width = (int) (outParentWidth * scaleW);
		backgroundParams.height = (int) (outParentHeight * scaleH);

		closeButtonLayout.leftMargin = (int) (parentWidth * scaleCloseX);
		closeButtonLayout.topMargin = (int) (parentHeight * scaleCloseY);
		closeButtonLayout.width = (int) (parentWidth * scaleCloseW);
		closeButtonLayout.height = (int) (parentHeight * scaleCloseH);

		if (videoobjectV2 != null) {
			videoobjectV2.reScaling(outParentWidth, parentHeight);
		}

		// Both text paths that build a TextView set textView, so its font becomes TextFontSize *
		// scaX, truncated: 14 * 0.8 gives 11.
		for (int i = 0; i < paramsList.size(); i++) {
			Params p = paramsList.get(i);
			p.layoutParams.leftMargin = (int) (parentWidth * p.scaleX);
			p.layoutParams.topMargin = (int) (parentHeight * p.scaleY);
			p.layoutParams.width = (int) (parentWidth * p.scaleW);
			p.layoutParams.height = (int) (parentHeight * p.scaleH);

			if (p.textView != null) {
				p.textView.setTextSize((int) (p.TextFontSize * scaX));
			}
		}

		// Children that are not ScaleAbleObject, such as the background ImageView, TextViews and
		// ScrollViews, fail the cast and are skipped by the catch. An exception from a child's own
		// reScaling is swallowed the same way, and the others are fitted to the content area.
		for (int i = 0; i < this.getChildCount(); i++) {
			try {
				ScaleAbleObject object = (ScaleAbleObject) this.getChildAt(i);
				object.reScaling(layoutParams.width, layoutParams.height);
			} catch (Exception e) {

			}
		}

		DebugMessage.informationLog(DEV, "reScaling", "reScaling backgroundParams:" + backgroundParams.width + ", " + backgroundParams.height);
		DebugMessage.informationLog(DEV, "reScaling", "reScaling scrollViewParams " + scrollViewParams.width + ", " + scrollViewParams.height);
	}

	/**
	 * Html.fromHtml is given <i>/<b> in place of <em>/<strong>, and both "&#xA;" and newline
	 * become <br>. The text is black and scrolls inside its own ScrollView.
	 */
	private void setTextView(String textString, Params p) {
		String srcText = textString;

		String result = srcText.replace("<em>", "<i>").replace("</em>", "</i>").replace("<strong>", "<b>").replace("</strong>", "</b>").replace("&#xA;", "<br>")
				.replace("\n", "<br>");
		DebugMessage.informationLog(DEV, "setTextView", "" + result);

		// The font size here is always 14, since only the CanSetFont path sets TextFontSize and it
		// never calls this method. The ScrollView shares p.layoutParams, so reScaling moves it
		// without another call.
		ScrollView scrollView = new ScrollView(context);
		TextView textView = new TextView(context);

		textView.setTextColor(Color.BLACK);
		textView.setText(Html.fromHtml(result));
		textView.setTextSize(p.TextFontSize);

		scrollView.setLayoutParams(p.layoutParams);
		scrollView.addView(textView);
		p.textView = textView;
		addView(scrollView);
	}

	/**
	 * Returns isOpening of the first additional file whose Identifier matches; an empty or unknown
	 * id gives false.
	 */
	public boolean getAdditionalFileObjectState(String otherId) {
		if (otherId.equals(""))
			return false;
		for (int i = 0; i < additionalFileObjectList.size(); i++) {
			AdditionalFileObject f = additionalFileObjectList.get(i);
			if (f.Identifier.equals(otherId)) {
				return f.isOpening;
			}
		}
		return false;
	}

	/**
	 * Same lookup, returning the object itself, or null when the id is empty or not found.
	 */
	public AdditionalFileObject getAdditionalFileObjectByID(String otherId) {
		if (otherId.equals(""))
			return null;
		for (int i = 0; i < additionalFileObjectList.size(); i++) {
			AdditionalFileObject f = additionalFileObjectList.get(i);
			if (f.Identifier.equals(otherId)) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Opens the first matching file only when it is closed; the loop stops at that first match
	 * even when it does nothing.
	 */
	public void openAdditionalFileObject(String otherId, boolean withAnimatiom) {
		DebugMessage.functionLog(DEV, "openAdditionalFileObject");
		if (otherId.equals(""))
			return;
		for (int i = 0; i < additionalFileObjectList.size(); i++) {
			AdditionalFileObject f = additionalFileObjectList.get(i);
			if (f.Identifier.equals(otherId)) {
				if (!f.isOpening)
					f.openAdditionalFile(withAnimatiom);
				break;
			}
		}
	}

	/**
	 * Closes the first matching file only when it is open, and stops at that match.
	 */
	public void closeAdditionalFileObject(String otherId, boolean withAnimatiom) {
		if (otherId.equals(""))
			return;
		for (int i = 0; i < additionalFileObjectList.size(); i++) {
			AdditionalFileObject f = additionalFileObjectList.get(i);
			if (f.Identifier.equals(otherId)) {
				if (f.isOpening)
					f.closeAdditionalFile(withAnimatiom);
				break;
			}
		}
	}

	/**
	 * Reports the visible flag of the first nested introduction with that Identifier, or false.
	 */
	public boolean getIntroductionObjectState(String otherId) {
		if (otherId.equals(""))
			return false;
		for (int i = 0; i < introductionObjectList.size(); i++) {
			IntroductionObject f = introductionObjectList.get(i);
			if (f.Identifier.equals(otherId)) {
				return f.visible;
			}
		}
		return false;
	}

	/**
	 * Unlike the additional-file methods, no state check is made before calling the nested object.
	 */
	public void openIntroductionObject(String otherId, boolean withAnimatiom) {
		DebugMessage.functionLog(DEV, "openIntroductionObject");
		if (otherId.equals(""))
			return;
		for (int i = 0; i < introductionObjectList.size(); i++) {
			IntroductionObject f = introductionObjectList.get(i);
			if (f.Identifier.equals(otherId)) {
				f.openIntroductionViewVer3(withAnimatiom);
				break;
			}
		}
	}

	public void closeIntroductionObject(String otherId, boolean withAnimatiom) {
		if (otherId.equals(""))
			return;
		for (int i = 0; i < introductionObjectList.size(); i++) {
			IntroductionObject f = introductionObjectList.get(i);
			if (f.Identifier.equals(otherId)) {
				f.closeIntroductionViewVer3(withAnimatiom);
				break;
			}
		}
	}

	// close button listener
	public OnClickListener removeIntroductionView = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// release detaches the window before the CLOSE sync message is sent.
			IntroductionViewVer3.this.release();
			IntroductionViewVer3.this.sendBookSyncMessage("CLOSE");
		}
	};

	/**
	 * Drags the whole window by its background. Raw screen coordinates are used because they do
	 * not shift while the view moves under the finger, and each step is added to the
	 * scrollViewParams margins.
	 */
	class MoveListener implements OnTouchListener, GestureDetector.OnGestureListener {

		@Override
		public boolean onTouch(View v, MotionEvent e) {
			final int action = e.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Page scrolling stays off for the length of the drag and is turned back on at
				// ACTION_UP.
				Main.ScrollView.setScrollEnable(false);
				lastX = e.getRawX();
				lastY = e.getRawY();
				break;

			case MotionEvent.ACTION_MOVE:
				int dx = (int) (e.getRawX() - lastX);
				int dy = (int) (e.getRawY() - lastY);
				lastX = e.getRawX();
				lastY = e.getRawY();

				// A 15 px move to the right adds 15 to leftMargin.
				scrollViewParams.topMargin = (scrollViewParams.topMargin + dy);
				scrollViewParams.leftMargin = (scrollViewParams.leftMargin + dx);
				try {
					introductionViewVer3.requestLayout();
					// Invalidates level + 1 ancestors of this view; a missing parent throws inside
					// the try and is only logged.
					int depth = level;
					ViewGroup vg = introductionViewVer3;
					for (; depth > -1; depth--) {
						vg = (ViewGroup) vg.getParent();
						vg.invalidate();
					}
				} catch (Exception ee) {
					DebugMessage.errorLog(DEV, "onTouch", "Exception " + ee.toString());
				}
				// The margins are stored as fractions so the next reScaling keeps the dragged
				// position.
				scrollScaleX = (double) scrollViewParams.leftMargin / parentWidth;
				scrollScaleY = (double) scrollViewParams.topMargin / parentHeight;
				break;

			case MotionEvent.ACTION_UP:
				Main.ScrollView.setScrollEnable(true);
				// Only windows at level 0 or 1 are pulled back inside the parent.
				if (level <= 1) {
					autoFitToBound();
				}

				// Content position relative to the outer offset, as a fraction of the parent:
				// scroll left 40, content left 60, outX 20 and parentWidth 1000 give x 0.08;
				// startSync reverses this.
				double x = (double) ((scrollViewParams.leftMargin + layoutParams.leftMargin - outX) / (double) parentWidth);
				double y = (double) ((scrollViewParams.topMargin + layoutParams.topMargin - outY) / (double) parentHeight);
				sendBookSyncMessage("MOVETO:" + x + ";" + y);
				DebugMessage.informationLog(DEV, "onTouch", "(" + scrollViewParams.leftMargin + ", " + scrollViewParams.topMargin + ")   (" + layoutParams.leftMargin + ", "
						+ layoutParams.topMargin + ") (" + outX + ", " + outY + ")");
				DebugMessage.informationLog(DEV, "onTouch", "(" + (scrollViewParams.leftMargin + layoutParams.leftMargin - outX) + ", "
						+ (scrollViewParams.topMargin + layoutParams.topMargin - outY) + ")");

				introductionViewVer3.requestLayout();
				break;
			}
			return true;
		}

		/**
		 * The GestureDetector callbacks return false or do nothing; all dragging happens in
		 * onTouch.
		 */
		@Override
		public boolean onDown(MotionEvent arg0) {
			return false;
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
			return false;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			return false;
		}
	}

	/**
	 * Moves the window back inside the parent bounds when it lies partly outside.
	 */
	protected void autoFitToBound() {

		// top holds the horizontal and left the vertical position of the content area, measured as
		// in the MOVETO fraction before division.
		int top = (int) (scrollViewParams.leftMargin + layoutParams.leftMargin - outX);
		int left = (int) (scrollViewParams.topMargin + layoutParams.topMargin - outY);
		int width = layoutParams.width;
		int height = layoutParams.height;

		// With parentWidth 1000, width 400 and top 700, the right edge at 1100 overflows, so
		// newTop is 600 and deltaX is -100, and leftMargin moves 100 px left.
		if (top < 0 || (top + width) > parentWidth || left < 0 || (left + height) > parentHeight) {

			int newTop = top;
			int newLeft = left;

			// width
			if (top < 0)
				newTop = 0;
			// This check runs after the negative case, so a window wider than the parent ends with
			// its right edge aligned to the parent.
			if (top + width > parentWidth)
				newTop = parentWidth - width;

			// height
			if (((left < 0) && (left + height > parentHeight)) || ((left < 0) && (left + height < parentHeight))) {
				// A negative vertical position is reset to 0 unless its bottom edge lands exactly
				// on parentHeight; a positive one that overflows is pulled up to parentHeight -
				// height.
				newLeft = 0;
			} else if (left > 0 && left + height > parentHeight) {
				newLeft = parentHeight - height;
			}

			int deltaX = newTop - top;
			int deltaY = newLeft - left;

			DebugMessage.informationLog(DEV, "autoFitToBound", "deltaX=" + deltaX + "  deltaY=" + deltaY);

			scrollViewParams.leftMargin = (int) (scrollViewParams.leftMargin + deltaX);
			scrollViewParams.topMargin = (int) (scrollViewParams.topMargin + deltaY);

			scrollScaleX = (double) scrollViewParams.leftMargin / parentWidth;
			scrollScaleY = (double) scrollViewParams.topMargin / parentHeight;

			// reScaling with unchanged sizes reapplies the new fractions to every LayoutParams.
			reScaling(parentWidth, parentHeight);

		}

	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setOutXY(double x, double y) {
		outX = x;
		outY = y;
	}

	/**
	 * Outer size, needed before initial because parseXml sizes this view from it.
	 */
	public void setOutParent(int width, int height) {
		outParentWidth = width;
		outParentHeight = height;
	}

	/**
	 * Forwards to sendBookSyncMessage of IntroductionObject; the close button sends CLOSE and drag
	 * ends send MOVETO.
	 */
	public void sendBookSyncMessage(String massage) {
		IntroductionObject.sendBookSyncMessage(massage);
	}

	/**
	 * MOVETO:x;y uses the inverse of the ACTION_UP formula: x 0.08, parentWidth 1000, content left
	 * 60 and outX 20 give leftMargin 40, and the fractions are updated to match.
	 */
	public void startSync(String msg) {
		DebugMessage.informationLog(DEV, "startSync", "startSync params=" + msg);
		if (msg.indexOf("MOVETO") == 0) {
			msg = msg.substring(msg.indexOf("MOVETO:") + 7, msg.length());
			String[] move = msg.split(";");
			double targetX = Double.parseDouble(move[0]);
			double targetY = Double.parseDouble(move[1]);
			scrollViewParams.leftMargin = (int) (targetX * parentWidth - layoutParams.leftMargin + outX);
			scrollViewParams.topMargin = (int) (targetY * parentHeight - layoutParams.topMargin + outY);

			scrollScaleX = (double) scrollViewParams.leftMargin / parentWidth;
			scrollScaleY = (double) scrollViewParams.topMargin / parentHeight;
			requestLayout();
		} else {
			// Other messages are split at the first comma or, failing that, the first colon into
			// an identifier and a command; every sync object with that identifier gets the
			// command, and a message with neither separator is ignored.
			if (msg.indexOf(",") != -1) {
				String ID = msg.substring(0, msg.indexOf(","));
				String commandString = msg.substring(msg.indexOf(",") + 1, msg.length());
				DebugMessage.informationLog(DEV, "startSync", ID + " " + commandString);
				for (int i = 0; i < syncAbleObjectList.size(); i++) {
					DebugMessage.informationLog(DEV, "startSync", syncAbleObjectList.get(i).getIdentifier() + " " + ID);
					if (syncAbleObjectList.get(i).getIdentifier().equals(ID)) {
						syncAbleObjectList.get(i).startSync(commandString);
					}
				}
			} else if (msg.indexOf(":") != -1) {
				String ID = msg.substring(0, msg.indexOf(":"));
				String commandString = msg.substring(msg.indexOf(":") + 1, msg.length());
				DebugMessage.informationLog(DEV, "startSync", ID + " " + commandString);
				for (int i = 0; i < syncAbleObjectList.size(); i++) {
					DebugMessage.informationLog(DEV, "startSync", syncAbleObjectList.get(i).getIdentifier() + " " + ID);
					if (syncAbleObjectList.get(i).getIdentifier().equals(ID)) {
						syncAbleObjectList.get(i).startSync(commandString);
					}
				}
			}
		}
	}

	@Override
	public String getIdentifier() {
		return Identifier;
	}

	/**
	 * LayerIndex of this window itself, or 0 when the key is missing.
	 */
	@Override
	public int getLayerIndex() {
		if (attributeDictionary.containsKey("LayerIndex")) {
			return Integer.parseInt(attributeDictionary.get("LayerIndex").toString());
		}
		return 0;
	}

	/**
	 * Starts only the direct children that implement ActionObject.
	 */
	public void startAction() {
		for (int i = 0; i < this.getChildCount(); i++) {
			if (this.getChildAt(i) instanceof ActionObject) {
				((ActionObject) this.getChildAt(i)).startAction();
			}
		}
	}

	/**
	 * Stops only direct ActionObject children; release also calls this after recycling bitmaps.
	 */
	public void stopAction() {
		for (int i = 0; i < this.getChildCount(); i++) {
			if (this.getChildAt(i) instanceof ActionObject) {
				((ActionObject) this.getChildAt(i)).stopAction();
			}
		}
	}
}
