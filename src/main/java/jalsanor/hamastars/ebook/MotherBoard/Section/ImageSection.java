package jalsanor.hamastars.ebook.MotherBoard.Section;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ant.liao.GifView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jalsanor.hamastars.ebook.GoEzB.BoardStyle.EmbeddedObject.AddToAttriduteDictionary;
import jalsanor.hamastars.ebook.GoEzB.BoardStyle.EmbeddedObject.EmbeddedObject;
import jalsanor.hamastars.ebook.GoEzB.BoardStyle.InteractiveBoardStyle;
import jalsanor.hamastars.ebook.InteractionObject.AnimationGroupPlayerObject;
import jalsanor.hamastars.ebook.InteractionObject.ConnectorObject;
import jalsanor.hamastars.ebook.InteractionObject.InteractiveTouchRectangleObject;
import jalsanor.hamastars.ebook.InteractionObject.LimitedRangeObject;
import jalsanor.hamastars.ebook.Interface.ActionObject;
import jalsanor.hamastars.ebook.Interface.InteractionObject;
import jalsanor.hamastars.ebook.Interface.LayerAbleChangedObject;
import jalsanor.hamastars.ebook.Interface.ReleaseAbleObject;
import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;
import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.Interface.UserCreateObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.Media.MicroPhoneController;
import jalsanor.hamastars.ebook.MessageDialog.AlertMessage;
import jalsanor.hamastars.ebook.MotherBoard.MotherBoard;
import jalsanor.hamastars.ebook.Record.RecordData;
import jalsanor.hamastars.ebook.WhiteBoardObject.AdditionalFileObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.Animation.Animation;
import jalsanor.hamastars.ebook.WhiteBoardObject.Animation.AnimationGroup;
import jalsanor.hamastars.ebook.WhiteBoardObject.Animation.AnimationList;
import jalsanor.hamastars.ebook.WhiteBoardObject.Animation.AnimationPath;
import jalsanor.hamastars.ebook.WhiteBoardObject.Animation.AnimationSet;
import jalsanor.hamastars.ebook.WhiteBoardObject.DialogFrameObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.EditTextObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.ErasingPictureObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.HtmlScriptObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.HyperLinkObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.Introduction.IntroductionObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.MaskObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.PictureObject.PictureObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.RectangleObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.RotationImageObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.Sticky.StickyObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectV2;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectV3;
import jalsanor.hamastars.ebook.WhiteBoardObject.affect.AffectFinishObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.affect.AffectObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.photo.PhotoObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll.PictureScrollLoopingObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll.PictureScrollNormalObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll.PictureScrollObjectBase;
import jalsanor.hamastars.ebook.WhiteBoardObject.pictureScroll.PictureScrollPagingObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.websearch.WebSearchObject;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Page surface of a MotherBoard: the page image with the whiteboard objects, interaction objects
 * and user-created objects of the page on it.
 *
 * The page is laid out at the section's size (at first its Bounds.Size, the page's design size,
 * then whatever reScaling gives); every object keeps its bounds as page pixels at its
 * InitialTargetSize and is placed in proportion. The page image shows as a thumbnail (half the
 * page size each way) until the original is asked for.
 *
 * Objects are made from their dictionaries by FormatterType (Hamastar.AddIns.Whiteboard.X):
 * book objects by loadWhiteBoardObject and loadInteractionObject, the user's notes (pen strokes,
 * pictures, web searches, sticky notes, dialog frames, videos, masks, text boxes) by
 * initialUserCreateObjectDicArr, and saved back by save(). Objects the user adds get the formatter
 * names PhotoObjectFormatter (a picture), DialogFrameObjectFormatter, EditTextObjectFormatter and
 * BrushObjectFormatter (a pen stroke); a mask (MaskingRectangleObjectFormatter) keeps its colour
 * as FillColor.
 *
 * The slice's AnimationGroup gives the animation sets, by their Name: the lists of a set play one
 * after another, the animations of a list together; an animation moves the object named by its
 * TargetIdentifier through the ControlPoints of its paths (page pixels at the page's design size,
 * the object's top left corner) in Duration seconds. A set whose Trigger is AutoPlay, Shake or
 * Blow plays when the page starts, when the device is shaken or when the reader blows into the
 * microphone.
 *
 * While the pen, eraser or mask tool is on (enableDraw) the page takes the touches: the pen draws
 * strokes, the eraser drags a rectangle and deletes the notes it reaches, the mask tool drags the
 * rectangle of a new mask, shown with its adjustment points.
 */
public class ImageSection extends Section {

	/**
	 * This prefix is stripped from FormatterType before the switches, and prepended again by
	 * isType and noteDictionary.
	 */
	private static final String WHITEBOARD = "Hamastar.AddIns.Whiteboard.";
	/** The colour of a new mask, as MaskConfirmLayout starts it. */
	private static final int MASK_COLOR = 0xFFFFFF00;

	public int page;
	public String imagePath;
	public boolean hasLimitedObject;
	public boolean isPlayingAdditionalFileObject;
	public HashMap<String, Object> textPositionDictionaryArrayAttribute;
	public ArrayList<UserCreateObject> userCreateObjectList = new ArrayList<UserCreateObject>();

	public ImageSectionDrawView imageSectionDrawView;
	public RelativeLayout layoutForRectAdjustmentPoint;
	public ImageView[] rectAdjustmentPoints;
	public HashMap<ImageView, Integer> indexOfRectAdjustmentPoints;
	public Rect screenshotRect;

	private final Context context;
	private final MotherBoard parent;
	private final List<HashMap<String, Object>> interactionObjectDictionaryArray;
	private final List<HashMap<String, Object>> whiteboardObjectDictionaryArray;
	private final HashMap<String, RecordData> recordDatas;
	private final Handler loadBackgroundFinishHandler;
	/**
	 * The design size comes from Bounds.Size and never changes. width and height follow reScaling.
	 * Text sizes, animation points, the rows band and the search hand scale by the ratio of the
	 * current size to the design size.
	 */
	private final int designWidth, designHeight;
	private int width, height;

	private final ImageView background;
	private Bitmap image;
	/**
	 * Creation order is kept, so whiteboardObject returns the first match in dictionary order when
	 * two objects share an Identifier.
	 */
	private final LinkedHashMap<View, HashMap<String, Object>> whiteboardObjects = new LinkedHashMap<View, HashMap<String, Object>>();
	/**
	 * Views without their own scaling. reScaling lays each one out again from its dictionary.
	 */
	private final HashMap<View, HashMap<String, Object>> placedViews = new HashMap<View, HashMap<String, Object>>();
	private final HashMap<TextView, HashMap<String, Object>> textObjects = new HashMap<TextView, HashMap<String, Object>>();
	/**
	 * The players have no view. getAnimationGroupPlayerObject hit-tests them by the bounds in
	 * their dictionaries.
	 */
	private final LinkedHashMap<AnimationGroupPlayerObject, HashMap<String, Object>> animationGroupPlayers = new LinkedHashMap<AnimationGroupPlayerObject, HashMap<String, Object>>();
	private List<InteractionObject> interactionObjectList = new ArrayList<InteractionObject>();
	private final List<ConnectorObject> plusConnectors = new ArrayList<ConnectorObject>();
	private ScrollView rows;
	private LinearLayout rowLayout;
	private ImageView searchHand;
	private PointF searchHandPoint;

	/**
	 * One player per set Name. The entry leaves when its player ends or is cancelled, and
	 * isAnimationPlaying relies on that.
	 */
	private final HashMap<String, ValueAnimator> playingAnimations = new HashMap<String, ValueAnimator>();
	private final List<View> animatedObjects = new ArrayList<View>();
	private SensorEventListener shakeListener;
	/**
	 * Only the videos keepOtherVideoObject paused, so resumeOtherVideoObject restarts no other
	 * video.
	 */
	private final List<VideoObjectV2> keptVideos = new ArrayList<VideoObjectV2>();

	private boolean drawEnabled;
	private final PointF touchStart = new PointF();
	private final PointF lastTouch = new PointF();
	private BrushObject stroke;
	private boolean needScreenShot;
	/**
	 * The timer only raises a flag; checkNeedScreenShot reads it and clears it.
	 */
	private final Runnable screenShotTimer = new Runnable() {
		@Override
		public void run() {
			needScreenShot = true;
		}
	};

	public ImageSection(Context context, HashMap<String, Object> sectionDictionary, List<HashMap<String, Object>> interactionObjectDictionaryArray,
			List<HashMap<String, Object>> interactionAnimationDictionaryArray, List<HashMap<String, Object>> interactionMovieDictionaryArray,
			HashMap<String, Object> textAttributeDictionary, HashMap<String, RecordData> recordDatas, MotherBoard parent, int page,
			Handler loadBackgroundFinishHandler) {
		super(context);
		this.context = context;
		this.sectionDictionary = sectionDictionary;
		this.interactionObjectDictionaryArray = interactionObjectDictionaryArray;
		// This list is the one the whiteboard objects are made from. loadWhiteBoardObject iterates
		// it without a null check, unlike interactionObjectDictionaryArray.
		this.whiteboardObjectDictionaryArray = interactionAnimationDictionaryArray;
		this.textPositionDictionaryArrayAttribute = textAttributeDictionary;
		this.recordDatas = recordDatas;
		this.parent = parent;
		this.page = page;
		this.loadBackgroundFinishHandler = loadBackgroundFinishHandler;
		// ImageFileName and Bounds.Size are required; number() throws when a key is missing.
		imagePath = sectionDictionary.get("ImageFileName").toString();
		designWidth = (int) number(sectionDictionary, "Bounds.Size.Width");
		designHeight = (int) number(sectionDictionary, "Bounds.Size.Height");
		width = designWidth;
		height = designHeight;
		// The page is laid out at its design size until the first reScaling.
		setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		// Children may draw past the page's edge. This covers objects moved by animations and
		// adjustment points centred on a rectangle's edge.
		setClipChildren(false);
		background = new ImageView(context);
		background.setScaleType(ImageView.ScaleType.FIT_XY);
		// The background is the first child, so every object lies above it.
		// updateBackGround(GifView) inserts right after it.
		addView(background, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loadBackgroundImage();
	}

	private static double number(HashMap<String, Object> dictionary, String key) {
		// The value may be a number or a string; toString and parseDouble accept both. A missing
		// key throws.
		return Double.parseDouble(dictionary.get(key).toString());
	}

	private static String text(HashMap<String, Object> dictionary, String key) {
		Object value = dictionary.get(key);
		return value == null ? null : value.toString();
	}

	private static boolean isType(HashMap<String, Object> dictionary, String formatterType) {
		// The full formatter name must match exactly. A dictionary without FormatterType gives
		// false.
		return (WHITEBOARD + formatterType).equals(dictionary.get("FormatterType"));
	}

	/** Where an object goes at the page's current size: its bounds are page pixels at its InitialTargetSize. */
	private RelativeLayout.LayoutParams bounds(HashMap<String, Object> dictionary) {
		// Example: an object saved at InitialTargetSize 1024×768 with bounds (100, 50, 200×100),
		// on a page now 2048×1536. It gets margins 200 and 100 and a size of 400×200. Each value
		// is truncated to int.
		double scaleX = width / number(dictionary, "InitialTargetSize.Width");
		double scaleY = height / number(dictionary, "InitialTargetSize.Height");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (number(dictionary, "BoundaryPoint.Bounds.Size.Width") * scaleX),
				(int) (number(dictionary, "BoundaryPoint.Bounds.Size.Height") * scaleY));
		params.leftMargin = (int) (number(dictionary, "BoundaryPoint.Bounds.Location.X") * scaleX);
		params.topMargin = (int) (number(dictionary, "BoundaryPoint.Bounds.Location.Y") * scaleY);
		return params;
	}

	// background image

	/** Shows the page image as a thumbnail and tells loadBackgroundFinishHandler (message: the page). */
	public void loadBackgroundImage() {
		// The thumbnail is decoded at half the design size, for example 512×384 for a 1024×768
		// page. FIT_XY stretches it over the whole page.
		updateBackGround(Main.loader.LoadImage(imagePath, designWidth / 2, designHeight / 2));
		if (loadBackgroundFinishHandler != null) {
			// The message's what is the page number.
			loadBackgroundFinishHandler.sendEmptyMessage(page);
		}
	}

	public void clearBackgroundImage() {
		updateBackGround((Bitmap) null);
	}

	/** Asks the reader's image cache for the original image; it comes through updateBackGround when loaded. */
	public void loadOriginImage() {
		Bitmap origin = Main.controller.imageCache.cachedImage(this, true);
		// A null result keeps the thumbnail showing.
		if (origin != null) {
			updateBackGround(origin);
		}
	}

	/** Gives the original back to the cache and shows the thumbnail again. */
	public void releaseOriginImage() {
		// The cache lets go of this page before the thumbnail replaces the original.
		Main.controller.imageCache.release(this);
		loadBackgroundImage();
	}

	public void updateBackGround(Bitmap image) {
		this.image = image;
		background.setImageBitmap(image);
	}

	/** An animated page image: it shows instead of the still one. */
	public void updateBackGround(GifView gif) {
		// The still image is hidden, not removed, so getImage still returns the last bitmap set.
		background.setVisibility(View.GONE);
		// Index 1 puts the animation just above the hidden background and under every object.
		addView(gif, 1, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public Bitmap getImage() {
		return image;
	}

	@Override
	public String getImagePath() {
		return imagePath;
	}

	// whiteboard objects

	/**
	 * Makes the page's whiteboard objects, each at its place. In the editor a page of a board
	 * style (its StyleID) also gets an embedded object over each place of the style.
	 */
	public void loadWhiteBoardObject() {
		for (HashMap<String, Object> dictionary : whiteboardObjectDictionaryArray) {
			View object = createWhiteboardObject(dictionary);
			if (object != null) {
				// Only objects with a view are kept. Animation group players and unknown types
				// give null.
				whiteboardObjects.put(object, dictionary);
			}
		}
		if (GlobalSetting.isEditBook && sectionDictionary.containsKey("StyleID")) {
			// StyleID is stored as a string. styleInfo must hold that ID, or get returns null and
			// the call throws.
			int places = InteractiveBoardStyle.getSelf().styleInfo.get(Integer.valueOf(text(sectionDictionary, "StyleID"))).rectList.size();
			for (int i = 0; i < places; i++) {
				EmbeddedObject place = new EmbeddedObject(context, this, i);
				addView(place);
				// The places go into both maps, so reScaling positions them from the dictionary
				// made for each place.
				whiteboardObjects.put(place, AddToAttriduteDictionary.getSelf().place(i, sectionDictionary));
				placedViews.put(place, whiteboardObjects.get(place));
			}
		}
		// Rescaling at the current size places the views in placedViews; until this call they have
		// no bounds of their own.
		reScaling(width, height);
	}

	private View createWhiteboardObject(HashMap<String, Object> dictionary) {
		// FormatterType is required; only the part after the Whiteboard prefix is switched on.
		String formatterType = text(dictionary, "FormatterType").replace(WHITEBOARD, "");
		View object;
		switch (formatterType) {
		case "PictureObjectFormatter":
			PictureObject picture = new PictureObject(context);
			picture.imageSection = this;
			picture.setAttributeDictionary(dictionary);
			picture.intital(width, height);
			object = picture;
			break;
		case "TextViewObjectFormatter":
			object = textObject(dictionary);
			placedViews.put(object, dictionary);
			break;
		case "RectangleObjectFormatter":
			RectangleObject rectangle = new RectangleObject(context);
			rectangle.setAttributeDictionary(dictionary);
			rectangle.initial(width, height);
			object = rectangle;
			break;
		case "VideoObjectFormatter":
			VideoObjectV2 video = new VideoObjectV2(context);
			video.setPage(page);
			video.imageSection = this;
			video.setAttributeDictionary(dictionary);
			video.setParent(width, height);
			video.parseXml();
			object = video;
			break;
		case "ErasingPictureObjectFormatter":
			object = erasingPicture(dictionary);
			break;
		case "PictureScrollObjectFormatter":
			// Paging wins over Looping. Each accepts "true" or "1"; any other value means no.
			PictureScrollObjectBase scroll = "true".equals(dictionary.get("Paging")) || "1".equals(dictionary.get("Paging")) ? new PictureScrollPagingObject(context)
					: "true".equals(dictionary.get("Looping")) || "1".equals(dictionary.get("Looping")) ? new PictureScrollLoopingObject(context) : new PictureScrollNormalObject(context);
			scroll.imageSection = this;
			scroll.page = page;
			scroll.setAttributeDictionary(dictionary);
			scroll.intital(width, height);
			scroll.parseXml();
			object = scroll;
			break;
		case "RotationImageObjectFormatter":
			RotationImageObject rotation = new RotationImageObject(context);
			rotation.imageSection = this;
			rotation.page = page;
			rotation.setAttributeDictionary(dictionary);
			rotation.intital(width, height);
			object = rotation;
			break;
		case "HyperLinkObjectFormatter":
			HyperLinkObject link = new HyperLinkObject(context);
			link.page = page;
			link.setAttributeDictionary(dictionary);
			link.initial(width, height);
			link.parseXml();
			object = link;
			break;
		case "HtmlScriptObjectFormatter":
			HtmlScriptObject html = new HtmlScriptObject(context);
			html.setAttributeDictionary(dictionary);
			html.intital(width, height);
			html.parseXml();
			object = html;
			break;
		case "AdditionalFileObjectFormatter":
			AdditionalFileObject additionalFile = new AdditionalFileObject(context);
			additionalFile.page = page;
			additionalFile.setImageSection(this);
			additionalFile.setAttributeDictionary(dictionary);
			additionalFile.initial(width, height);
			additionalFile.AdditionalFileInitial();
			// Only with this setting does the additional file get the page as its parent view.
			if (Config.additionalFileNotUseIntent) {
				additionalFile.setParentView(this);
				additionalFile.setThisRelativeLayout(this);
			}
			object = additionalFile;
			break;
		case "IntroductionObjectFormatter":
			IntroductionObject introduction = new IntroductionObject(context);
			introduction.page = page;
			introduction.imageSection = this;
			// A top-level introduction: no parent identifier, level 0.
			introduction.parentIdentifier = "";
			introduction.setAttributeDictionary(dictionary);
			introduction.setLevel(0);
			introduction.initial(width, height);
			introduction.setParentView(this);
			object = introduction;
			break;
		case "AffectObjectFormatter":
			AffectObject affect = new AffectObject(context);
			affect.imageSection = this;
			affect.setAttributeDictionary(dictionary);
			affect.initial(width, height);
			object = affect;
			break;
		case "AffectFinishObjectFormatter":
			AffectFinishObject affectFinish = new AffectFinishObject(context);
			affectFinish.imageSection = this;
			affectFinish.setAttributeDictionary(dictionary);
			affectFinish.initial(width, height);
			object = affectFinish;
			break;
		case "MaskingRectangleObjectFormatter":
			object = mask(dictionary);
			break;
		case "BrushObjectFormatter":
		case "LineObjectFormatter":
			object = brush(dictionary);
			break;
		case "AnimationGroupPlayerObjectFormatter":
			// The player gets no view. null keeps it out of whiteboardObjects; only its dictionary
			// serves hit testing.
			animationGroupPlayers.put(new AnimationGroupPlayerObject(this), dictionary);
			return null;
		case "RQSendObjectFormatter":
		case "RQResetObjectFormatter":
			// A flag chooses send or reset. Both buttons sit in placedViews, so reScaling gives
			// them their bounds and text size.
			object = quizButton(formatterType.equals("RQSendObjectFormatter"));
			placedViews.put(object, dictionary);
			break;
		default:
			return null;
		}
		// Masks and brushes add themselves with their own layout params; every other object is
		// added here.
		if (object.getParent() == null) {
			addView(object);
		}
		return object;
	}

	/**
	 * The send and reset buttons under the last question of a quiz (RandomQuestionBook): send scores
	 * the quiz and shows its wrong answers, reset clears its answers (Main.controller.recordOperation).
	 */
	private Button quizButton(final boolean send) {
		Button button = new Button(context);
		button.setText(send ? Utility.getString("RQSend", "送出") : Utility.getString("RQReset", "重做"));
		// a plain coloured button whose label fits the small bounds the page gives it
		button.setBackgroundColor(send ? Color.rgb(0x15, 0x65, 0xC0) : Color.rgb(0x61, 0x61, 0x61));
		button.setTextColor(Color.WHITE);
		// Zero padding and zero minimum heights (both the TextView's and the View's) let the
		// button be as short as its bounds. reScaling sets its text to half its height.
		button.setPadding(0, 0, 0, 0);
		button.setMinHeight(0);
		button.setMinimumHeight(0);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (send) {
					Main.controller.recordOperation.sendRandomQuestion();
				} else {
					Main.controller.recordOperation.resetRandomQuestion();
				}
			}
		});
		return button;
	}

	/** The page's whiteboard object whose dictionary has this Identifier; null when none. */
	private View whiteboardObject(String identifier) {
		for (Map.Entry<View, HashMap<String, Object>> object : whiteboardObjects.entrySet()) {
			// A null identifier never matches, since the stored Identifier must be non-null before
			// equals is called.
			if (object.getValue().get("Identifier") != null && object.getValue().get("Identifier").equals(identifier)) {
				return object.getKey();
			}
		}
		return null;
	}

	/** The page's whiteboard objects of the type. */
	private <T> List<T> objects(Class<T> type) {
		List<T> objects = new ArrayList<T>();
		for (View object : whiteboardObjects.keySet()) {
			if (type.isInstance(object)) {
				objects.add(type.cast(object));
			}
		}
		return objects;
	}

	/**
	 * A text of a question-bank page (TextViewObjectFormatter, or 2 for a row): Text (Text2 in the
	 * second language) at FontSize (page pixels, scaled as the bounds are), with Gravity, Color,
	 * OffsetX (left padding) and XFileName (a picture behind it) when given.
	 */
	private TextView textObject(HashMap<String, Object> dictionary) {
		TextView text = new TextView(context);
		// FontSize is in design pixels; textSize scales it by the current height over the design
		// height.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize(dictionary));
		// Gravity and Color are decimal int strings; the defaults are START|TOP and black.
		text.setGravity(Integer.parseInt(dictionary.getOrDefault("Gravity", Gravity.START | Gravity.TOP).toString()));
		text.setTextColor(Integer.parseInt(dictionary.getOrDefault("Color", Color.BLACK).toString()));
		// OffsetX is used as raw pixels and is not scaled with the page.
		text.setPadding(Integer.parseInt(dictionary.getOrDefault("OffsetX", 0).toString()), 0, 0, 0);
		if (dictionary.containsKey("XFileName")) {
			text.setBackground(new BitmapDrawable(getResources(), Main.loader.LoadImage(text(dictionary, "XFileName"))));
		}
		textObjects.put(text, dictionary);
		showLanguage(text, dictionary);
		return text;
	}

	private float textSize(HashMap<String, Object> dictionary) {
		return (float) (number(dictionary, "FontSize") * height / designHeight);
	}

	private void showLanguage(TextView text, HashMap<String, Object> dictionary) {
		// The second language shows only when the reader is not on tw and the dictionary has
		// Text2; otherwise Text shows.
		boolean second = Main.controller.languageState != GlobalSetting.LanguageState.tw && dictionary.containsKey("Text2");
		text.setText(text(dictionary, second ? "Text2" : "Text"));
	}

	/**
	 * The rows of a question-bank page (TextViewObjectFormatter2, PictureObjectFormatter2, and the
	 * touch rectangles without bounds), stacked in a scrolling column in the band the section
	 * dictionary gives (ImageLinearLayoutTop, ImageLinearLayoutHeight); other pages, and a page whose
	 * rows all have bounds, have none.
	 */
	public void loadWhiteBoardObjectToLinearLayout() {
		if (!sectionDictionary.containsKey("ImageLinearLayoutTop")) {
			return;
		}
		// This must run before loadInteractionObject. addInteractionObject puts rectangles without
		// bounds into rowLayout only when it exists.
		rows = new ScrollView(context);
		rowLayout = new LinearLayout(context);
		rowLayout.setOrientation(LinearLayout.VERTICAL);
		rows.addView(rowLayout);
		addView(rows, rowsBand());
		for (HashMap<String, Object> dictionary : whiteboardObjectDictionaryArray) {
			if (isType(dictionary, "TextViewObjectFormatter2")) {
				rowLayout.addView(textObject(dictionary));
			} else if (isType(dictionary, "PictureObjectFormatter2")) {
				ImageView picture = new ImageView(context);
				RelativeLayout.LayoutParams size = bounds(dictionary);
				// Each row picture is decoded at its scaled size, not at the file's full size.
				picture.setImageBitmap(Main.loader.LoadImage(text(dictionary, "XFileName"), size.width, size.height));
				rowLayout.addView(picture, new LinearLayout.LayoutParams(size.width, size.height));
			}
		}
	}

	private RelativeLayout.LayoutParams rowsBand() {
		// Example: ImageLinearLayoutHeight 600 at design height 768, on a page now 1536 tall,
		// gives a band 1200 pixels high.
		RelativeLayout.LayoutParams band = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (number(sectionDictionary, "ImageLinearLayoutHeight") * height / designHeight));
		band.topMargin = (int) (number(sectionDictionary, "ImageLinearLayoutTop") * height / designHeight);
		return band;
	}

	public void setLinearBringToFront() {
		// An empty column is taken off the page. rows is then null, so reScaling and later calls
		// skip it.
		if (rows != null && rowLayout.getChildCount() == 0) {
			removeView(rows);
			rows = null;
		}
		if (rows != null) {
			rows.bringToFront();
		}
	}

	/** Makes the whiteboard objects again, so their pictures load again. */
	public void reloadWhiteBoardObjectImage() {
		// Release comes first, so the old views leave and the maps are cleared before the objects
		// are made again; otherwise each object would appear twice.
		releaseWhiteboardObject();
		loadWhiteBoardObject();
	}

	/** The whiteboard objects the editor changes write their places back into the page's dictionaries. */
	public void saveWB() {
		for (UserCreateObject object : objects(UserCreateObject.class)) {
			// The return value is not used. The call writes the current bounds into the object's
			// dictionary, as BrushObject.getAttribute does.
			object.getAttribute();
		}
	}

	@Override
	public void releaseWhiteboardObject() {
		for (View object : whiteboardObjects.keySet()) {
			// Each object is released before its view goes.
			if (object instanceof ReleaseAbleObject) {
				((ReleaseAbleObject) object).release();
			}
			removeView(object);
			placedViews.remove(object);
		}
		whiteboardObjects.clear();
		// The players are cleared too, because loadWhiteBoardObject makes them again.
		animationGroupPlayers.clear();
	}

	// interaction objects

	/**
	 * Makes the page's interaction objects: touch rectangles (with their picture, and the answer
	 * recorded for them), limited ranges and connectors. On an exam page the rectangles are joined
	 * by connectors when the page has any, else tapped.
	 */
	public List<InteractionObject> loadInteractionObject(String procedureSliceFormatterType, int page) {
		// A new list on each call; a list handed out earlier is not changed.
		interactionObjectList = new ArrayList<InteractionObject>();
		if (interactionObjectDictionaryArray == null) {
			return interactionObjectList;
		}
		// First pass: one connector anywhere on the page makes every touch rectangle a connector
		// end.
		boolean connected = false;
		for (HashMap<String, Object> dictionary : interactionObjectDictionaryArray) {
			connected |= isType(dictionary, "ConnectorObjectFormatter");
		}
		for (HashMap<String, Object> dictionary : interactionObjectDictionaryArray) {
			if (isType(dictionary, "InteractiveTouchRectangleObjectFormatter") || isType(dictionary, "TouchRectangleObjectFormatter")) {
				InteractiveTouchRectangleObject rectangle = new InteractiveTouchRectangleObject(context);
				rectangle.procdureSliceType = procedureSliceFormatterType;
				rectangle.page = page;
				rectangle.FormatterType = text(dictionary, "FormatterType");
				rectangle.imageSection = this;
				rectangle.interactiveType = connected ? "InteractiveConnector" : "InteractiveCorrectRect";
				rectangle.setAttributeDictionary(dictionary);
				rectangle.initial(width, height);
				addInteractionObject(rectangle, dictionary);
				String picture = text(dictionary, "XFileName");
				// A picture ending in .gif is shown animated.
				if (picture != null && !picture.equals("")) {
					rectangle.isAnimationPicture = picture.endsWith(".gif");
					rectangle.initialPicture(parent);
				}
			} else if (isType(dictionary, "LimitedRangeObjectFormatter")) {
				LimitedRangeObject range = new LimitedRangeObject(context);
				range.procdureSliceType = procedureSliceFormatterType;
				range.page = page;
				// sliceIndex is given the page number, the same as page.
				range.sliceIndex = page;
				range.FormatterType = text(dictionary, "FormatterType");
				range.setAttributeDictionary(dictionary);
				range.initial(width, height);
				addInteractionObject(range, dictionary);
				hasLimitedObject = true;
			} else if (isType(dictionary, "ConnectorObjectFormatter")) {
				ConnectorObject connector = new ConnectorObject(context);
				connector.identifier = text(dictionary, "Identifier");
				connector.From = text(dictionary, "From");
				connector.To = text(dictionary, "To");
				connector.Interactivedirec = text(dictionary, "Interactivedirec");
				// Interactivedirec "1" means a one-way connector; any other value, or none, means
				// both ways.
				connector.unidirectional = "1".equals(connector.Interactivedirec);
				addView(connector, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				interactionObjectList.add(connector);
			}
		}
		return interactionObjectList;
	}

	/** A touch rectangle without bounds is a row of the question-bank column. */
	private void addInteractionObject(View object, HashMap<String, Object> dictionary) {
		// A rectangle without a bounds location becomes a row, but only when the column exists;
		// otherwise it goes on the page.
		if (rowLayout != null && !dictionary.containsKey("BoundaryPoint.Bounds.Location.X")) {
			rowLayout.addView(object);
		} else {
			addView(object);
		}
		// The answer recorded under the object's Identifier is restored. Without one the object
		// starts fresh.
		RecordData recordData = recordDatas.get(text(dictionary, "Identifier"));
		if (recordData != null) {
			((InteractionObject) object).setState(recordData);
		}
		interactionObjectList.add((InteractionObject) object);
	}

	/** A connector the reader draws between two touch rectangles. */
	public ConnectorObject addConnectorObject(InteractionObject originObject, InteractionObject targetObject) {
		ConnectorObject connector = new ConnectorObject(context);
		// A connector the reader draws has no dictionary, so it gets a random Identifier.
		connector.identifier = UUID.randomUUID().toString();
		connector.From = originObject.getIdentifier();
		connector.To = targetObject.getIdentifier();
		// Both ends must be InteractiveTouchRectangleObject; any other kind throws
		// ClassCastException here.
		connector.fromObject = (InteractiveTouchRectangleObject) originObject;
		connector.toObject = (InteractiveTouchRectangleObject) targetObject;
		connector.isPlusConnector = true;
		addView(connector, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// These connectors stay out of interactionObjectList. resetPlusInteraction removes exactly
		// these.
		plusConnectors.add(connector);
		return connector;
	}

	public List<ConnectorObject> getPlusInteractionObjectList() {
		return plusConnectors;
	}

	public void resetPlusInteraction() {
		for (ConnectorObject connector : plusConnectors) {
			removeView(connector);
		}
		plusConnectors.clear();
	}

	// user-created objects (notes)

	/** The page's notes start empty; initialUserCreateObjectDicArr puts the saved ones. */
	public void loadUserCreateObject() {
		userCreateObjectList = new ArrayList<UserCreateObject>();
	}

	/** Makes the page's notes from their dictionaries (null: none). */
	public void initialUserCreateObjectDicArr(List<HashMap<String, Object>> userCreateObjectDictionaryArray) {
		if (userCreateObjectDictionaryArray != null) {
			for (HashMap<String, Object> dictionary : userCreateObjectDictionaryArray) {
				addUserCreateObject(dictionary);
			}
		}
	}

	/** The note of this dictionary, added to the page; null when its FormatterType makes none. */
	public View addUserCreateObject(HashMap<String, Object> dictionary) {
		String formatterType = text(dictionary, "FormatterType").replace(WHITEBOARD, "");
		View object;
		switch (formatterType) {
		case "StickyObjectFormatter":
			StickyObject sticky = new StickyObject(context);
			sticky.setImageSection(this);
			sticky.setAttributeDictionary(dictionary);
			sticky.initial(width, height);
			object = sticky;
			break;
		case "WebSearchObjectFormatter":
			WebSearchObject webSearch = new WebSearchObject(context, this);
			webSearch.setAttributeDictionary(dictionary);
			webSearch.initial(width, height);
			object = webSearch;
			break;
		case "PhotoObjectFormatter":
			PhotoObject photo = new PhotoObject(context);
			photo.imageSection = this;
			photo.setAttributeDictionary(dictionary);
			photo.initial(width, height);
			object = photo;
			break;
		case "ErasingPictureObjectFormatter":
			object = erasingPicture(dictionary);
			break;
		case "DialogFrameObjectFormatter":
			DialogFrameObject dialogFrame = new DialogFrameObject(context);
			dialogFrame.setImageSection(this);
			dialogFrame.setAttributeDictionary(dictionary);
			dialogFrame.initial(width, height);
			object = dialogFrame;
			break;
		case "VideoObjectFormatter":
			VideoObjectV3 video = new VideoObjectV3(context);
			video.setPage(page);
			video.imageSection = this;
			video.setAttributeDictionary(dictionary);
			video.setParent(width, height);
			video.parseXml();
			object = video;
			break;
		case "MaskingRectangleObjectFormatter":
			object = mask(dictionary);
			break;
		case "EditTextObjectFormatter":
			EditTextObject editText = new EditTextObject(context);
			editText.setAttributeDictionary(dictionary);
			editText.initial(width, height);
			object = editText;
			break;
		case "BrushObjectFormatter":
			object = brush(dictionary);
			break;
		default:
			return null;
		}
		// A note without a LayerIndex gets the count before it, so with adjustLayer a new note
		// goes on top. Saved notes keep their own index.
		dictionary.putIfAbsent("LayerIndex", userCreateObjectList.size());
		// Masks and brushes already have a parent, because mask() and brush() add them.
		if (object.getParent() == null) {
			addView(object);
		}
		// Only UserCreateObject views join the list that save(), the eraser and delete use.
		if (object instanceof UserCreateObject) {
			userCreateObjectList.add((UserCreateObject) object);
		}
		// The draw view and the adjustment points are raised again, so a new note never covers
		// them.
		keepToolsOnTop();
		return object;
	}

	private ErasingPictureObject erasingPicture(HashMap<String, Object> dictionary) {
		ErasingPictureObject erasingPicture = new ErasingPictureObject(context);
		erasingPicture.setAttributeDictionary(dictionary);
		erasingPicture.imageSection = this;
		erasingPicture.page = page;
		erasingPicture.initial(width, height);
		return erasingPicture;
	}

	private MaskObject mask(HashMap<String, Object> dictionary) {
		MaskObject mask = new MaskObject(context);
		mask.setAttributeDictionary(dictionary);
		mask.layoutParams = bounds(dictionary);
		// FillColor is required and is the decimal string of a signed ARGB int, as addMaskObject
		// writes it.
		mask.fillColor = Integer.parseInt(text(dictionary, "FillColor"));
		mask.setBackgroundColor(mask.fillColor);
		// The mask is added here with its bounds, so the callers' getParent check skips a second
		// addView.
		addView(mask, mask.layoutParams);
		return mask;
	}

	private BrushObject brush(HashMap<String, Object> dictionary) {
		BrushObject brush = new BrushObject(context);
		brush.setAttributeDictionary(dictionary);
		brush.initial(width, height);
		// A brush covers the whole page, because its points are in page pixels.
		addView(brush, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return brush;
	}

	/** A new note's dictionary: its formatter, a new Identifier and its bounds in page pixels now. */
	private HashMap<String, Object> noteDictionary(String formatterType, int x, int y, int objectWidth, int objectHeight) {
		HashMap<String, Object> dictionary = new HashMap<String, Object>();
		dictionary.put("FormatterType", WHITEBOARD + formatterType);
		dictionary.put("Identifier", UUID.randomUUID().toString());
		dictionary.put("BoundaryPoint.Bounds.Location.X", String.valueOf(x));
		dictionary.put("BoundaryPoint.Bounds.Location.Y", String.valueOf(y));
		dictionary.put("BoundaryPoint.Bounds.Size.Width", String.valueOf(objectWidth));
		dictionary.put("BoundaryPoint.Bounds.Size.Height", String.valueOf(objectHeight));
		// InitialTargetSize is the page size now, so the given bounds scale correctly when the
		// page size changes later.
		dictionary.put("InitialTargetSize.Width", String.valueOf(width));
		dictionary.put("InitialTargetSize.Height", String.valueOf(height));
		// The flag is stored as the string "1" or "0".
		dictionary.put("isAddedFromEditMode", GlobalSetting.isEditBook ? "1" : "0");
		return dictionary;
	}

	/**
	 * A note of a picture of the book's resource folder, at most half the page each way, centred
	 * on (x, y).
	 */
	private void addPicture(String formatterType, String filePath, float x, float y) {
		String name = new File(filePath).getName();
		Bitmap picture = Main.loader.LoadImage(name);
		// Example: page 1024×768, picture 1600×600. The scale is min(512/1600 = 0.32, 384/600 =
		// 0.64) = 0.32, giving 512×192. The scale is capped at 1, so a small picture is never
		// enlarged.
		double scale = Math.min(1, Math.min(width / 2.0 / picture.getWidth(), height / 2.0 / picture.getHeight()));
		int pictureWidth = (int) (picture.getWidth() * scale);
		int pictureHeight = (int) (picture.getHeight() * scale);
		// Nothing clamps the position, so near an edge a stamp can reach past the page.
		HashMap<String, Object> dictionary = noteDictionary(formatterType, (int) x - pictureWidth / 2, (int) y - pictureHeight / 2, pictureWidth, pictureHeight);
		// Only the file name is stored; the loader reads it from the book's folder.
		dictionary.put("XFileName", name);
		addUserCreateObject(dictionary);
		notesChanged();
	}

	@Override
	public void addExternalPicture(String filePath) {
		addPicture("PhotoObjectFormatter", filePath, width / 2f, height / 2f);
	}

	@Override
	public void addErasingPicture(String filePath) {
		addPicture("ErasingPictureObjectFormatter", filePath, width / 2f, height / 2f);
	}

	/** The stamp goes where the page was last touched. */
	@Override
	public void addStampPicture(String filePath) {
		// lastTouch is set by dispatchTouchEvent on every touch, including touches a child
		// consumes.
		addPicture("PhotoObjectFormatter", filePath, lastTouch.x, lastTouch.y);
	}

	/** A video the editor adds, a third of the page each way, in the middle. */
	@Override
	public void addExternalVideo(String filePath) {
		// Origin at a third of the page and size a third of the page put the video in the middle
		// third.
		HashMap<String, Object> dictionary = noteDictionary("VideoObjectFormatter", width / 3, height / 3, width / 3, height / 3);
		dictionary.put("VideoFileName", new File(filePath).getName());
		addUserCreateObject(dictionary);
		notesChanged();
	}

	/** A dialog frame of the picture the frame chooser saved (Controller.externalPicturePath), half the page, in the middle. */
	public void addDialogFrameObject() {
		HashMap<String, Object> dictionary = noteDictionary("DialogFrameObjectFormatter", width / 4, height / 4, width / 2, height / 2);
		dictionary.put("XFileName", new File(Main.controller.externalPicturePath).getName());
		addUserCreateObject(dictionary);
		notesChanged();
	}

	/** A mask over the rectangle drawn with the mask tool, in its fill colour. */
	public void addMaskObject() {
		Rect rect = imageSectionDrawView.rect;
		HashMap<String, Object> dictionary = noteDictionary("MaskingRectangleObjectFormatter", rect.left, rect.top, rect.width(), rect.height());
		// The fill colour is stored as a decimal int string, which mask() parses back.
		dictionary.put("FillColor", String.valueOf(imageSectionDrawView.fill.getColor()));
		((MaskObject) addUserCreateObject(dictionary)).updateThisRectParams();
		notesChanged();
	}

	/** A web search kept on the page at (x, y). */
	public void addWebSearch(int x, int y, String url, String searchKey) {
		WebSearchObject webSearch = new WebSearchObject(context, this);
		webSearch.initial(width, height, x, y, searchKey, url);
		// initial builds the web search's dictionary, so LayerIndex can only be set after it.
		webSearch.getAttribute().put("LayerIndex", userCreateObjectList.size());
		addView(webSearch);
		userCreateObjectList.add(webSearch);
		keepToolsOnTop();
		notesChanged();
	}

	/**
	 * The page in a book the editor lays out: page slice gets the interactive board style's
	 * background picture, filePath in the book's resource folder ("" keeps its own), and the page
	 * size its style places are laid out at. Its section dictionary (now with the StyleID) is
	 * returned for the pictures then put in those places.
	 */
	public HashMap<String, Object> addInteractiveBoardStyleObject(boolean isNewPage, int styleID, int slice, String filePath) {
		// The dictionary belongs to the slice given, which is not necessarily this page.
		HashMap<String, Object> section = Main.controller.ProcedureSliceList.get(slice).sectionDictionary;
		section.put("StyleID", String.valueOf(styleID));
		if (!filePath.equals("")) {
			section.put("ImageFileName", new File(filePath).getName());
		}
		// putIfAbsent keeps a size stored earlier. Only a page without one gets this page's design
		// size.
		section.putIfAbsent("InitialTargetSize.Width", String.valueOf(designWidth));
		section.putIfAbsent("InitialTargetSize.Height", String.valueOf(designHeight));
		return section;
	}

	/** The notes of the page, as their dictionaries. */
	@Override
	public List<HashMap<String, Object>> save() {
		List<HashMap<String, Object>> notes = new ArrayList<HashMap<String, Object>>();
		for (UserCreateObject object : userCreateObjectList) {
			notes.add(object.getAttribute());
		}
		return notes;
	}

	private void notesChanged() {
		sendSinglePageNote();
		updateGalleryImageByNotes();
	}

	/**
	 * The page's notes changed: a screenshot is due once the page has been still for a second,
	 * and while this device leads a screen sync the notes go to the others (a note file of this
	 * page).
	 */
	public void sendSinglePageNote() {
		stopScreenShotTimer();
		// Each change restarts the one-second wait, so a quick run of changes gives a single
		// screenshot.
		postDelayed(screenShotTimer, 1000);
		if (Config.screenSynchronousEnable && (GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender
				|| GlobalSetting.screenSynObserveState == GlobalSetting.ScreenSynObserveState.screenSyncStateObservable)) {
			HashMap<String, List<HashMap<String, Object>>> note = new HashMap<String, List<HashMap<String, Object>>>();
			// The notes are keyed by the page number as a string.
			note.put(String.valueOf(page), save());
			Main.controller.sendNotes(note);
		}
	}

	/** The gallery's cell of this page is made again, with or without its notes mark. */
	public void updateGalleryImageByNotes() {
		if (Config.notesGalleryHintEnable && Main.controller.singleRowMenuAdapter != null && Main.controller.singleRowMenuAdapter.thumbnailView != null) {
			// Removing the cached thumbnail makes the adapter build the cell again.
			Main.controller.singleRowMenuAdapter.thumbnailView.remove(String.valueOf(page));
			Main.controller.singleRowMenuAdapter.notifyDataSetChanged();
		}
	}

	public boolean checkNeedScreenShot() {
		// Reading clears the flag, so each due screenshot is reported once.
		boolean need = needScreenShot;
		needScreenShot = false;
		return need;
	}

	public void stopScreenShotTimer() {
		removeCallbacks(screenShotTimer);
	}

	// layer order

	/** The objects whose layer can change, from the back. */
	private List<View> layers() {
		List<View> layers = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			// Only LayerAbleChangedObject children take part; every other child keeps its place.
			if (getChildAt(i) instanceof LayerAbleChangedObject) {
				layers.add(getChildAt(i));
			}
		}
		return layers;
	}

	/** Puts the layered objects in this order, in the places they take among the page's views, and numbers their layers so. */
	private void restack(List<View> layers) {
		// Example: layered views at child slots 2, 5 and 7 in the new order C, A, B. C goes to 2,
		// A to 5 and B to 7, with LayerIndex 0, 1 and 2. Other children do not move.
		List<Integer> places = new ArrayList<Integer>();
		for (View layer : layers) {
			places.add(indexOfChild(layer));
		}
		Collections.sort(places);
		for (View layer : layers) {
			detachViewFromParent(layer);
		}
		// Attaching in ascending slot order restores each slot, because every lower slot is filled
		// before a higher one.
		for (int i = 0; i < layers.size(); i++) {
			attachViewToParent(layers.get(i), places.get(i), layers.get(i).getLayoutParams());
			((LayerAbleChangedObject) layers.get(i)).setLayerIndex(i);
		}
		requestLayout();
		invalidate();
	}

	/** With Config.layerIndexEnable the layered objects are stacked by their LayerIndex. */
	public void adjustLayer() {
		if (Config.layerIndexEnable) {
			List<View> layers = layers();
			// Ascending LayerIndex puts smaller indices behind. Collections.sort is stable, so
			// equal indices keep their child order.
			Collections.sort(layers, new Comparator<View>() {
				@Override
				public int compare(View first, View second) {
					return ((LayerAbleChangedObject) first).getLayerIndex() - ((LayerAbleChangedObject) second).getLayerIndex();
				}
			});
			restack(layers);
		}
	}

	private void moveLayer(View view, int place) {
		List<View> layers = layers();
		layers.remove(view);
		// The index is clamped: Integer.MAX_VALUE goes to the front and -1 to the back, so moving
		// past either end leaves the view there.
		layers.add(Math.max(0, Math.min(place, layers.size())), view);
		restack(layers);
	}

	public void bringToFront(View view) {
		moveLayer(view, Integer.MAX_VALUE);
	}

	public void bringForward(View view) {
		moveLayer(view, layers().indexOf(view) + 1);
	}

	public void bringBackward(View view) {
		moveLayer(view, layers().indexOf(view) - 1);
	}

	public void bringToBack(View view) {
		moveLayer(view, 0);
	}

	// animations, sensors and actions

	private List<AnimationSet> animationSets() {
		AnimationGroup group = Main.controller.ProcedureSliceList.get(page).animationGroup;
		// A slice without an animation group has no sets.
		return group == null ? new ArrayList<AnimationSet>() : group.animationSetArray;
	}

	private AnimationSet animationSet(String setName) {
		for (AnimationSet set : animationSets()) {
			// The first set with the Name is used.
			if (setName.equals(set.attributes.get("Name"))) {
				return set;
			}
		}
		return null;
	}

	private boolean hasTrigger(String trigger) {
		for (AnimationSet set : animationSets()) {
			if (trigger.equals(set.attributes.get("Trigger"))) {
				return true;
			}
		}
		return false;
	}

	private void playAnimationSets(String trigger) {
		for (AnimationSet set : animationSets()) {
			// A null trigger plays every set.
			if (trigger == null || trigger.equals(set.attributes.get("Trigger"))) {
				playAnimationSet(text(set.attributes, "Name"));
			}
		}
	}

	/** Plays every animation set of the page. */
	public void playAnimation() {
		playAnimationSets(null);
	}

	/** Plays the set with this Name, unless it is playing already. */
	public void playAnimationSet(final String setName) {
		AnimationSet set = animationSet(setName);
		// An unknown name, or a set still playing, does nothing.
		if (set == null || isAnimationPlaying(setName)) {
			return;
		}
		final List<Move> moves = new ArrayList<Move>();
		long start = 0;
		// A list starts when the longest animation of the list before it ends. Example: a list of
		// 2 s and 3 s animations, then a list with one of 1 s. The second list starts at 3000 ms
		// and the set lasts 4000 ms.
		for (AnimationList list : set.animationListArray) {
			long longest = 0;
			for (Animation animation : list.animationArray) {
				View target = whiteboardObject(text(animation.attributes, "TargetIdentifier"));
				// An animation whose target is not on this page is skipped and adds no time.
				if (target != null) {
					Move move = new Move(target, animation, start);
					moves.add(move);
					// The targets are kept so stopAnimation can put them back.
					animatedObjects.add(target);
					longest = Math.max(longest, move.duration);
				}
			}
			start += longest;
		}
		// The animated value is milliseconds into the set; the linear interpolator keeps it equal
		// to elapsed time.
		final ValueAnimator player = ValueAnimator.ofFloat(0, start);
		player.setDuration(start);
		player.setInterpolator(new LinearInterpolator());
		player.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				for (Move move : moves) {
					move.at((Float) animator.getAnimatedValue());
				}
			}
		});
		player.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The two-argument remove drops the entry only while it still maps to this player.
				playingAnimations.remove(setName, player);
			}
		});
		playingAnimations.put(setName, player);
		player.start();
	}

	/**
	 * One animation of a set: from start (milliseconds into the set) its target's top left corner
	 * goes through the control points of its paths, one stretch after another, in Duration seconds.
	 */
	private class Move {
		final View target;
		final List<float[]> points = new ArrayList<float[]>();
		final long start, duration;

		Move(View target, Animation animation, long start) {
			this.target = target;
			this.start = start;
			for (AnimationPath path : animation.animationPaths) {
				for (HashMap<String, Object> point : path.controlPoints) {
					points.add(new float[] { (float) number(point, "X"), (float) number(point, "Y") });
				}
			}
			// Duration is in seconds, 1 by default, and is converted to milliseconds.
			duration = (long) (Double.parseDouble(animation.attributes.getOrDefault("Duration", 1).toString()) * 1000);
		}

		/** Places the target as it is at this time of the set; before its start it stays in its place. */
		void at(float time) {
			if (time < start) {
				return;
			}
			// Example: 3 points (2 stretches), Duration 2 s, 1500 ms in. at = 0.75 × 2 = 1.5,
			// which is stretch 1, halfway. Past the end, at stays 2; the stretch clamps to 1 at
			// fraction 1, the last point. A path needs at least two points.
			float at = Math.min(1, (time - start) / duration) * (points.size() - 1);
			int stretch = Math.min((int) at, points.size() - 2);
			float[] from = points.get(stretch);
			float[] to = points.get(stretch + 1);
			RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) target.getLayoutParams();
			// The points give the top left corner at the design size. They are scaled to the
			// current size, and the layout margin is subtracted, because translation moves the
			// view from its laid-out place.
			target.setTranslationX((from[0] + (to[0] - from[0]) * (at - stretch)) * width / designWidth - place.leftMargin);
			target.setTranslationY((from[1] + (to[1] - from[1]) * (at - stretch)) * height / designHeight - place.topMargin);
		}
	}

	/** Ends the set at once, its objects where it leaves them. */
	public void skipAnimationSet(String setName) {
		if (isAnimationPlaying(setName)) {
			// end() jumps to the final value, so the objects stay at the ends of their paths, and
			// onAnimationEnd drops the entry.
			playingAnimations.get(setName).end();
		}
	}

	public boolean isAnimationPlaying(String setName) {
		return playingAnimations.containsKey(setName);
	}

	public void autoPlayAnimation() {
		playAnimationSets("AutoPlay");
	}

	/** Stops every set and puts the objects back in their places. */
	public void stopAnimation() {
		// cancel calls onAnimationEnd, which removes the player from the map, so the loop iterates
		// a copy.
		for (ValueAnimator player : new ArrayList<ValueAnimator>(playingAnimations.values())) {
			player.cancel();
		}
		for (View object : animatedObjects) {
			object.setTranslationX(0);
			object.setTranslationY(0);
		}
		animatedObjects.clear();
	}

	public void playBlowAnimation() {
		playAnimationSets("Blow");
	}

	public void deviceShakeBegan() {
		playAnimationSets("Shake");
	}

	/** A page with sets played by blowing listens to the microphone. */
	public void autoStartMicrophone() {
		if (hasTrigger("Blow")) {
			// One microphone controller is shared by the reader; it is made once and reused.
			if (Main.controller.audioObject == null) {
				Main.controller.audioObject = new MicroPhoneController();
			}
			Main.controller.audioObject.start();
		}
	}

	/** A page with sets played by shaking listens to the accelerometer: twice the gravity is a shake. */
	public void autoStartSensor() {
		// The accelerometer is registered at most once per page; stopListening clears the listener
		// so a later call can register again.
		if (hasTrigger("Shake") && shakeListener == null) {
			SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			shakeListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					// The magnitude includes gravity, about 9.81 at rest, so more than about 19.6
					// m/s² is a shake. Samples over the limit keep coming, but a set already
					// playing is not started again.
					if (Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2]) > 2 * SensorManager.GRAVITY_EARTH) {
						deviceShakeBegan();
					}
				}

				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}
			};
			sensors.registerListener(shakeListener, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void startAction() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ActionObject) {
				((ActionObject) getChildAt(i)).startAction();
			}
		}
	}

	public void stopAction() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ActionObject) {
				((ActionObject) getChildAt(i)).stopAction();
			}
		}
	}

	/** The animation group player at (x), (y) of the page; null when none. */
	public AnimationGroupPlayerObject getAnimationGroupPlayerObject(float x, float y) {
		for (Map.Entry<AnimationGroupPlayerObject, HashMap<String, Object>> player : animationGroupPlayers.entrySet()) {
			RelativeLayout.LayoutParams place = bounds(player.getValue());
			// The bounds are taken at the current size, so x and y are current page pixels.
			if (new Rect(place.leftMargin, place.topMargin, place.leftMargin + place.width, place.topMargin + place.height).contains((int) x, (int) y)) {
				return player.getKey();
			}
		}
		return null;
	}

	// drawing, erasing, masks and screenshots

	/** The page takes the touches of the pen, eraser and mask tools, drawn on imageSectionDrawView. */
	@Override
	public void enableDraw() {
		drawEnabled = true;
		// The draw view is made once and covers the whole page.
		if (imageSectionDrawView == null) {
			imageSectionDrawView = new ImageSectionDrawView(context);
			addView(imageSectionDrawView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		keepToolsOnTop();
	}

	public void disableDraw() {
		drawEnabled = false;
	}

	private void keepToolsOnTop() {
		if (imageSectionDrawView != null) {
			imageSectionDrawView.bringToFront();
		}
		if (layoutForRectAdjustmentPoint != null) {
			layoutForRectAdjustmentPoint.bringToFront();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The point is recorded before any child takes the event.
		lastTouch.set(event.getX(), event.getY());
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While the pen, eraser or mask tool is on, children get no touches. In stamp mode touches
		// reach them first, and the page sees only what no child consumes.
		return drawEnabled && Main.controller.currentTouchState != GlobalSetting.CurrentTouchState.stamp;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!onInterceptTouchEvent(event)) {
			// Touches not intercepted are stamp taps while drawing is on, and ordinary touches
			// otherwise.
			return drawEnabled ? stamp(event) : super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The page touched becomes the page the tools and the editor work on.
			Main.controller.imageSection = this;
			touchStart.set(event.getX(), event.getY());
		}
		// Any tool state other than draw or erase drags a mask rectangle.
		if (Main.controller.currentTouchState == GlobalSetting.CurrentTouchState.draw) {
			drawStroke(event);
		} else if (Main.controller.currentTouchState == GlobalSetting.CurrentTouchState.erase) {
			erase(event);
		} else {
			drawMask(event);
		}
		return true;
	}

	/** The stamp chosen in the editor (copied into the book first) goes where the page is tapped. */
	private boolean stamp(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			// savePicture runs first, so externalPicturePath names the picture stored in the book.
			Main.controller.goezbController.savePicture();
			addStampPicture(Main.controller.externalPicturePath);
		}
		return true;
	}

	/** The pen: black, blue or red at the pen size, or the palette's colour, size and shape. */
	private void drawStroke(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			HashMap<String, Object> dictionary = noteDictionary("BrushObjectFormatter", 0, 0, 0, 0);
			GlobalSetting.DrawColor pen = Main.controller.drawColor;
			// userDefined takes the palette's colour.
			int color = pen == GlobalSetting.DrawColor.black ? Color.BLACK : pen == GlobalSetting.DrawColor.blue ? Color.BLUE : pen == GlobalSetting.DrawColor.red ? Color.RED : Main.controller.drawPaint.color;
			dictionary.put("BorderColor", String.valueOf(color));
			boolean palette = pen == GlobalSetting.DrawColor.userDefined;
			// The fixed pens are 3 times the device's dpi-based pen size; the palette gives its
			// own size.
			dictionary.put("BorderThickness", String.valueOf(palette ? Main.controller.drawPaint.fontSize : 3 * CheckDeviceLayout.getPenSizeByDeviceDpi()));
			dictionary.put("DrawType", palette ? Main.controller.drawPaint.type : "arbitrarily");
			// BrushObjectFormatter always makes a BrushObject.
			stroke = (BrushObject) addUserCreateObject(dictionary);
		}
		// Every event of the gesture adds its point, DOWN and UP included.
		stroke.addPoint((int) event.getX(), (int) event.getY());
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (GlobalSetting.isDualSyncEnabled) {
				// Under dual sync the stroke goes out as a draw action, and only the gallery cell
				// is refreshed, not the page's notes.
				Main.controller.dualSyncController.sendCurrentActionWithDictionary(GlobalSetting.SyncAction.draw, stroke.getAttribute());
				updateGalleryImageByNotes();
			} else {
				notesChanged();
			}
			// The next gesture starts a new stroke.
			stroke = null;
		}
	}

	private Rect touchRectangle(MotionEvent event) {
		// The rectangle runs from the touch start to the current point, normalised for any drag
		// direction.
		return new Rect((int) Math.min(touchStart.x, event.getX()), (int) Math.min(touchStart.y, event.getY()), (int) Math.max(touchStart.x, event.getX()),
				(int) Math.max(touchStart.y, event.getY()));
	}

	/** The eraser: the notes its rectangle reaches are marked, and go when it is lifted (after asking, for those that ask). */
	private void erase(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The eraser rectangle is drawn with no fill.
			imageSectionDrawView.setFillColor(Color.TRANSPARENT);
		}
		if (event.getActionMasked() != MotionEvent.ACTION_UP) {
			Rect rect = touchRectangle(event);
			drawEraseSection(rect);
			// Every move tests all notes again.
			for (UserCreateObject object : userCreateObjectList) {
				object.hitTest(rect);
			}
			return;
		}
		drawEraseSection(null);
		final List<UserCreateObject> marked = new ArrayList<UserCreateObject>();
		boolean ask = false;
		for (UserCreateObject object : userCreateObjectList) {
			if (object.shouldDelete()) {
				marked.add(object);
				ask |= object.deleteAsk();
			}
		}
		// When no marked note asks, deletion happens at once; an empty list does nothing.
		if (!ask) {
			delete(marked);
			return;
		}
		AlertMessage alertMessage = new AlertMessage(context);
		alertMessage.setTitle(Utility.getString("eraseMsg", "是否刪除?"));
		alertMessage.createAlertDialog();
		// The dialog cannot be cancelled, so one of the two buttons always decides.
		alertMessage.getAlertDialog().setCancelable(false).setPositiveButton(Utility.getString("yesMsg", "是"), (dialog, which) -> delete(marked))
				.setNegativeButton(Utility.getString("noMsg", "否"), (dialog, which) -> {
					// No takes back the marks and the fading.
					for (UserCreateObject object : marked) {
						object.cancleDelete();
					}
				}).show();
	}

	private void delete(List<UserCreateObject> notes) {
		// Nothing erased: no sync message, no screenshot, no gallery refresh.
		if (notes.isEmpty()) {
			return;
		}
		for (UserCreateObject object : notes) {
			object.erase();
			removeView((View) object);
			// Out of the list, the note is left out of save() and later eraser passes.
			userCreateObjectList.remove(object);
			if (GlobalSetting.isDualSyncEnabled) {
				// Each erased note's Identifier is sent on its own.
				Main.controller.dualSyncController.sendCurrentActionWithString(GlobalSetting.SyncAction.erase, object.getIdentifier());
			}
		}
		if (GlobalSetting.isDualSyncEnabled) {
			updateGalleryImageByNotes();
		} else {
			notesChanged();
		}
	}

	/** The mask tool: the rectangle of the mask to add, with its adjustment points; it starts in the new mask colour. */
	private void drawMask(MotionEvent event) {
		// Erasing leaves the fill transparent, so only then does the first mask drag reset it to
		// the mask colour; a colour set otherwise is kept.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && imageSectionDrawView.fill.getColor() == Color.TRANSPARENT) {
			imageSectionDrawView.setFillColor(MASK_COLOR);
		}
		// screenshotRect holds the last rectangle dragged, in current page pixels.
		screenshotRect = touchRectangle(event);
		drawScreenshotSection(screenshotRect);
	}

	/** Shows the rectangle on imageSectionDrawView; null takes it away. */
	public void drawEraseSection(Rect rect) {
		imageSectionDrawView.eraseSection(rect);
	}

	/**
	 * Shows the rectangle with its eight adjustment points, clockwise from the top left corner
	 * (indexOfRectAdjustmentPoints gives each point's number).
	 */
	public void drawScreenshotSection(Rect rect) {
		drawEraseSection(rect);
		if (layoutForRectAdjustmentPoint == null) {
			// The layer and its eight points are made on first use and reused after that.
			layoutForRectAdjustmentPoint = new RelativeLayout(context);
			addView(layoutForRectAdjustmentPoint, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			rectAdjustmentPoints = new ImageView[8];
			indexOfRectAdjustmentPoints = new HashMap<ImageView, Integer>();
			for (int i = 0; i < rectAdjustmentPoints.length; i++) {
				rectAdjustmentPoints[i] = new ImageView(context);
				rectAdjustmentPoints[i].setImageDrawable(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("adjustmentPoint.png")));
				rectAdjustmentPoints[i].setScaleType(ImageView.ScaleType.FIT_XY);
				rectAdjustmentPoints[i].setOnTouchListener(Main.controller.rectAdjustmentPointEventFunction);
				layoutForRectAdjustmentPoint.addView(rectAdjustmentPoints[i]);
				indexOfRectAdjustmentPoints.put(rectAdjustmentPoints[i], i);
			}
		}
		layoutForRectAdjustmentPoint.setVisibility(View.VISIBLE);
		// 28 pixels scaled by the device's dpi ratio.
		int size = (int) (28 * CheckDeviceLayout.scaledRatioByDpi());
		// Index 0 is the top left corner, then top middle, top right, right middle, bottom right,
		// bottom middle, bottom left and left middle (7).
		int[] x = { rect.left, rect.centerX(), rect.right, rect.right, rect.right, rect.centerX(), rect.left, rect.left };
		int[] y = { rect.top, rect.top, rect.top, rect.centerY(), rect.bottom, rect.bottom, rect.bottom, rect.centerY() };
		for (int i = 0; i < rectAdjustmentPoints.length; i++) {
			RelativeLayout.LayoutParams place = new RelativeLayout.LayoutParams(size, size);
			// Each point is centred on its spot of the rectangle.
			place.leftMargin = x[i] - size / 2;
			place.topMargin = y[i] - size / 2;
			rectAdjustmentPoints[i].setLayoutParams(place);
		}
		keepToolsOnTop();
	}

	// affect objects

	/** A newly chosen affect object starts the animation set its AffectValue names. */
	public void affectAction(AffectObject affectObject) {
		playAnimationSet(affectObject.AffectValue);
	}

	/** Every affect object of the page is chosen no more, in the affect table too. */
	public void clearAffectedObjectState() {
		for (AffectObject affectObject : objects(AffectObject.class)) {
			if (affectObject.isSelected) {
				// A selected object also leaves the affect table's list for this page (keyed by
				// the page number as a string).
				Main.controller.affectTable.removeFromClickAffectList(String.valueOf(page), affectObject.identifier);
			}
			affectObject.reset();
		}
	}

	public int getPageAffectCount() {
		return objects(AffectObject.class).size();
	}

	public int getCurrentSelectedAffectObjectCount() {
		int count = 0;
		for (AffectObject affectObject : objects(AffectObject.class)) {
			if (affectObject.isSelected) {
				count++;
			}
		}
		return count;
	}

	/** Shows the picture over the page until it is tapped. */
	public void callFileLinkPicture(String pathFileName, String identifier) {
		ImageView picture = new ImageView(context);
		picture.setImageBitmap(Main.loader.LoadImage(pathFileName));
		picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
		picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				removeView(view);
			}
		});
		// The picture covers the whole page above every existing child until a tap removes it.
		addView(picture, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// additional files, introductions and videos

	/** Opens the additional files of the list (their Identifiers), one over another. */
	public void playAdditionalFileObject(ArrayList<String> additionalFileList, String identifier) {
		for (String additionalFile : additionalFileList) {
			openAdditionalFileObject(additionalFile);
		}
		// The flag is set even when the list is empty.
		isPlayingAdditionalFileObject = true;
	}

	public void closeAdditionalFileObject() {
		for (AdditionalFileObject additionalFile : objects(AdditionalFileObject.class)) {
			if (additionalFile.isOpening) {
				additionalFile.closeAdditionalFile(true);
			}
		}
	}

	public void openAdditionalFileObject(String identifier) {
		View additionalFile = whiteboardObject(identifier);
		if (additionalFile instanceof AdditionalFileObject) {
			((AdditionalFileObject) additionalFile).openAdditionalFile(true);
		}
	}

	@Override
	public void releaseAdditionalFileObject(String identifier) {
		View additionalFile = whiteboardObject(identifier);
		if (additionalFile instanceof AdditionalFileObject) {
			((AdditionalFileObject) additionalFile).closeAdditionalFile(false);
		}
	}

	@Override
	public void releaseAdditionalObject() {
		for (AdditionalFileObject additionalFile : objects(AdditionalFileObject.class)) {
			if (additionalFile.isOpening) {
				additionalFile.closeAdditionalFile(false);
			}
		}
		isPlayingAdditionalFileObject = false;
	}

	/** Opens the introduction window; one opened by a sync message opens without animation. */
	public void openIntroductionObject(String identifier, boolean isSync) {
		View introduction = whiteboardObject(identifier);
		if (introduction instanceof IntroductionObject) {
			((IntroductionObject) introduction).openIntroductionViewVer3(!isSync);
		}
	}

	@Override
	public void releaseIntroductionView() {
		for (IntroductionObject introduction : objects(IntroductionObject.class)) {
			if (introduction.visible) {
				introduction.closeIntroductionViewVer3(false);
			}
		}
	}

	/** While a video is shown full screen the other playing videos of the page pause. */
	public void keepOtherVideoObject(VideoObjectV2 videoObject) {
		for (VideoObjectV2 video : objects(VideoObjectV2.class)) {
			if (video != videoObject && video.isPlaying) {
				// Only videos that are playing are paused and remembered, so the resume restarts
				// exactly those.
				video.pauseVideo();
				keptVideos.add(video);
			}
		}
	}

	public void resumeOtherVideoObject(VideoObjectV2 videoObject) {
		for (VideoObjectV2 video : keptVideos) {
			video.startVideo();
		}
		keptVideos.clear();
	}

	/** A video's START, PAUSE or JUMP is repeated by the page's PowerCam videos. */
	public void syncPowerCamVideo(String syncMessage) {
		for (VideoObjectV2 video : objects(VideoObjectV2.class)) {
			if (video.isPowerCam()) {
				video.startSync(syncMessage);
			}
		}
	}

	@Override
	public List<RelativeLayout.LayoutParams> getVideoPosition() {
		List<RelativeLayout.LayoutParams> positions = new ArrayList<RelativeLayout.LayoutParams>();
		for (VideoObjectV2 video : objects(VideoObjectV2.class)) {
			positions.add(video.layoutParams);
		}
		return positions;
	}

	@Override
	public void autoPlayMedia() {
		for (VideoObjectV2 video : objects(VideoObjectV2.class)) {
			video.AutoPlay();
		}
	}

	@Override
	public void stopMedia() {
		for (VideoObjectV2 video : objects(VideoObjectV2.class)) {
			video.stopVideo();
		}
	}

	@Override
	public void releaseVideo() {
		for (VideoObjectV2 video : objects(VideoObjectV2.class)) {
			video.release();
		}
	}

	/** The videos go, and the microphone and the accelerometer stop listening. */
	@Override
	public void releaseMedia() {
		releaseVideo();
		stopListening();
	}

	private void stopListening() {
		if (Main.controller.audioObject != null) {
			Main.controller.audioObject.stop();
		}
		if (shakeListener != null) {
			((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(shakeListener);
			shakeListener = null;
		}
	}

	/** Erasing pictures are covered again. */
	@Override
	public void reStoreObject() {
		for (ErasingPictureObject erasingPicture : objects(ErasingPictureObject.class)) {
			erasingPicture.restore();
		}
	}

	// text layer, search and language

	/** A touch at (x, y) of the page lights the touch rectangles and limited ranges there for a moment (Config.clickHighlight). */
	public void setHighlight(float x, float y) {
		for (InteractionObject object : interactionObjectList) {
			final View highlight = object instanceof InteractiveTouchRectangleObject ? ((InteractiveTouchRectangleObject) object).highlightView
					: object instanceof LimitedRangeObject ? ((LimitedRangeObject) object).highlightView : null;
			if (highlight != null && object.isInSide(x, y)) {
				highlight.setVisibility(View.VISIBLE);
				// Each touch posts its own hide after 500 ms.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						highlight.setVisibility(View.GONE);
					}
				}, 500);
			}
		}
	}

	/** Points a hand at a found text, at (x, y) of the page at its design size. */
	public void addSearchHand(int x, int y) {
		releaseSearchObject();
		searchHand = new ImageView(context);
		searchHand.setImageBitmap(LoadAssetsImage.loadBitmap("handhints.png"));
		// The point is kept at the design size so reScaling can place the hand again.
		searchHandPoint = new PointF(x, y);
		addView(searchHand, searchHandPlace());
	}

	private RelativeLayout.LayoutParams searchHandPlace() {
		float ratio = CheckDeviceLayout.scaledRatioByDpi();
		RelativeLayout.LayoutParams place = new RelativeLayout.LayoutParams((int) (28 * ratio), (int) (34 * ratio));
		// Example: design width 1024, page now 2048 wide, so x doubles.
		place.leftMargin = (int) (searchHandPoint.x * width / designWidth);
		place.topMargin = (int) (searchHandPoint.y * height / designHeight);
		return place;
	}

	@Override
	public void releaseSearchObject() {
		if (searchHand != null) {
			removeView(searchHand);
			searchHand = null;
		}
	}

	/** Texts show in the reader's language: Text, or Text2 in the second language. */
	public void switchLanguage() {
		for (Map.Entry<TextView, HashMap<String, Object>> text : textObjects.entrySet()) {
			showLanguage(text.getKey(), text.getValue());
		}
		for (InteractionObject object : interactionObjectList) {
			if (object instanceof InteractiveTouchRectangleObject && ((InteractiveTouchRectangleObject) object).contentTextView != null) {
				((InteractiveTouchRectangleObject) object).switchLanguage();
			} else if (object instanceof LimitedRangeObject && ((LimitedRangeObject) object).contentTextView != null) {
				((LimitedRangeObject) object).switchLanguage();
			}
		}
	}

	// the page as a whole

	/** The page is built: it is the page the tools and the editor work on, and it takes the reader's current tool at once. */
	public void loadAllFinish() {
		Main.controller.imageSection = this;
		// A page built while a tool is on takes that tool at once.
		if (Main.controller.currentTouchState != GlobalSetting.CurrentTouchState.none) {
			enableDraw();
		}
	}

	/** The page and its objects at the new size. */
	@Override
	public void reScaling(int width, int height) {
		// The fields change first, because bounds(), textSize and the children read them.
		this.width = width;
		this.height = height;
		super.reScaling(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ScaleAbleObject) {
				((ScaleAbleObject) getChildAt(i)).reScaling(width, height);
			}
		}
		for (Map.Entry<View, HashMap<String, Object>> placed : placedViews.entrySet()) {
			RelativeLayout.LayoutParams place = bounds(placed.getValue());
			placed.getKey().setLayoutParams(place);
			if (placed.getKey() instanceof Button) {
				((Button) placed.getKey()).setTextSize(TypedValue.COMPLEX_UNIT_PX, place.height / 2f);
			}
		}
		for (Map.Entry<TextView, HashMap<String, Object>> text : textObjects.entrySet()) {
			text.getKey().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize(text.getValue()));
		}
		if (rows != null) {
			rows.setLayoutParams(rowsBand());
		}
		if (searchHand != null) {
			searchHand.setLayoutParams(searchHandPlace());
		}
	}

	/** A sync message for a whiteboard object or note of the page, by its Identifier. */
	@Override
	public void syncWhiteBoradObject(String targetIdentifier, String syncMessage) {
		for (int i = 0; i < getChildCount(); i++) {
			View object = getChildAt(i);
			// Interaction objects are left out even when they can sync.
			if (object instanceof SyncAbleObject && !(object instanceof InteractionObject) && targetIdentifier.equals(((SyncAbleObject) object).getIdentifier())) {
				((SyncAbleObject) object).startSync(syncMessage);
			}
		}
	}

	/** Leaves the page: animations, listeners and objects stop, and the original image goes back to the cache. */
	@Override
	public void release() {
		// Animations stop first, so translated objects are back in place before the children are
		// released.
		stopAnimation();
		stopScreenShotTimer();
		stopListening();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ReleaseAbleObject) {
				((ReleaseAbleObject) getChildAt(i)).release();
			}
		}
		Main.controller.imageCache.release(this);
		// The reader's current page is cleared only when it is this one.
		if (Main.controller.imageSection == this) {
			Main.controller.imageSection = null;
		}
		super.release();
	}

}
