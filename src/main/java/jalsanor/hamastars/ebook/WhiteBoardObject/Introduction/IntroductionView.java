/*
 * Builds a pop-up introduction window inside a parent ViewGroup with a title, HTML body text, a
 * close button and a picture strip, all configured from an attribute map. Callers set the
 * attribute map (and the parent view and IntroductionObject, which the close button uses), then
 * call initial, which runs parseXml to compute the layout and then buildWindow to create and add
 * the child views. A Version of "2.0" places every part from map coordinates taken as fractions of
 * InitialTargetSize; any other version uses fixed layouts for looping or non-looping windows,
 * shrunk to fit the parent. reScaling recomputes every layout from stored fractions when the
 * parent size changes, and onTouchEvent lets the user drag the window within the parent.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject.Introduction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.Html;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;

import jalsanor.hamastars.ebook.Interface.ScaleAbleObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.WhiteBoardObject.HtmlScriptObject;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class IntroductionView extends RelativeLayout implements ScaleAbleObject,
		GestureDetector.OnGestureListener
{
	/**
	 * Holds the configuration; parseXml reads each value through toString and parses numbers from
	 * it, so it must be set before initial or parseXml is called.
	 */
	protected HashMap<String, Object> attributeDictionary;

	// 自訂界面位置資訊
	private double WindowX, WindowY;
	/**
	 * Window size in pixels for older versions; in version 2.0 it is in InitialTargetSize units
	 * and is only used to centre the window.
	 */
	private double WindowWidth, WindowHeight;

	/**
	 * Any value other than exactly "2.0", including the default, selects the fixed older layout.
	 */
	private String Version = "1.0";
	private String Title;
	private int TitleFontColor;
	private double TitleFontSize;
	private int TitleGravity;

	private double TitleX, TitleY;
	private double TitleWidth, TitleHeight;

	/**
	 * Title box as fractions of InitialTargetSize; only the 2.0 path sets these, so they stay zero
	 * for older versions.
	 */
	private double TitleX_scale, TitleY_scale;
	private double TitleWidth_scale, TitleHeight_scale;

	private String Text;
	/**
	 * Only scaleOtherPara changes this default; reScaling sets body text sizes from a literal 14
	 * instead.
	 */
	private double TextFontSize = 14.0;
	private double TextX, TextY;
	private double TextWidth, TextHeight;
	private double TextX_scale, TextY_scale;
	private double TextWidth_scale, TextHeight_scale;

	private String PathFileName;
	private String Identifier;
	private String CloseButtonImage;
	private double CloseButtonX, CloseButtonY;
	private double CloseButtonWidth, CloseButtonHeight;

	private double CloseButtonX_Scale, CloseButtonY_Scale;
	private double CloseButtonWidth_Scale, CloseButtonHeight_Scale;

	private String BackgroundImage;
	private double ImageX, ImageY;
	private double ImageWidth, ImageHeight;
	private double ImageX_Scale, ImageY_Scale;
	private double ImageWidth_Scale, ImageHeight_Scale;
	private boolean Paging;

	Context context;

	public int parentWidth = 0, parentHeight = 0;
	/**
	 * Window size and position as fractions of the parent size; reScaling multiplies them by the
	 * new parent size, and dragging rewrites scaleX and scaleY.
	 */
	private double scaleW, scaleH;
	private double scaleX, scaleY;
	double scaX;
	// parent width that parseXml laid the contents out for
	private int parsedWidth;

	/**
	 * Parent size the drag bounds in onTouchEvent are checked against.
	 */
	public int currentWidth, currentHeight;
	public RelativeLayout.LayoutParams layoutParams;

	private boolean Looping = false;
	/**
	 * Parsed from the "Size" attribute and truncated to an int; zero makes the non-looping picture
	 * strip call setUseSizeDisable.
	 */
	private int Size;
	public ViewGroup parentView;
	RelativeLayout.LayoutParams titleLayout;
	RelativeLayout.LayoutParams textLayout;
	RelativeLayout.LayoutParams Arrow1Layout;
	RelativeLayout.LayoutParams Arrow2Layout;
	RelativeLayout.LayoutParams closeButtonLayout;

	TextView titleView;
	TextView textView;

	private HtmlScriptObject webObject;
	public PictureScrollObject pictureScrollObject;
	IntroductionObject intro;
	private static final String DEV = "IntroductionView";

	public IntroductionView(Context context)
	{
		super(context);
		this.context = context;
	}

	/**
	 * Records the parent size as both the layout size and the drag bounds, then lays out and
	 * builds the window at once.
	 */
	public void initial(int width, int height)
	{
		this.parentWidth = width;
		this.parentHeight = height;
		this.currentWidth = width;
		this.currentHeight = height;

		parseXml();
	}

	public void setAttributeDictionary(HashMap<String, Object> mAttributeDictionary)
	{
		this.attributeDictionary = mAttributeDictionary;
	}

	public void setParentView(ViewGroup mParentView)
	{
		this.parentView = mParentView;
	}

	public void setIntro(IntroductionObject mintro)
	{
		intro = mintro;
	}

	public void parseXml()
	{
		// Stored so reScaling can compare a later parent width with the one this layout was
		// computed for.
		parsedWidth = parentWidth;
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Starting sizes; the older path overwrites the title and close button boxes, while
		// textLayout keeps 314x163 there.
		titleLayout = new RelativeLayout.LayoutParams(627, 36);
		closeButtonLayout = new RelativeLayout.LayoutParams(40, 40);
		textLayout = new RelativeLayout.LayoutParams(314, 163);

		if (attributeDictionary.get("Version") != null)
			Version = attributeDictionary.get("Version").toString();
		// Only the exact lowercase string "true" turns a flag on; any other value turns it off.
		if (attributeDictionary.get("Looping") != null)
			Looping = attributeDictionary.get("Looping").toString().equals("true") ? true
					: false;
		if (attributeDictionary.get("Paging") != null)
			Paging = attributeDictionary.get("Paging").toString().equals("true") ? true
					: false;
		// Parsed as a double and truncated, so "2.7" gives 2.
		if (attributeDictionary.get("Size") != null)
			Size = (int) (Double.parseDouble(attributeDictionary.get("Size").toString()));
		// Paging takes precedence, so a window with both flags set never loops.
		if (Paging)
			Looping = false;

		if (Version.equals("2.0"))
		{
			DebugMessage.informationLog(DEV, "parseXml", "版本2");
			// Window position and size become fractions of the design size; with Window.Location.X
			// 100 and InitialTargetSize.Width 1000, scaleX is 0.1, giving a left margin of 80 on
			// an 800-pixel parent.
			scaleX = (Double.parseDouble(attributeDictionary.get("Window.Location.X").toString()) / Double
					.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString()));
			scaleY = (Double.parseDouble(attributeDictionary.get("Window.Location.Y").toString()) / Double
					.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString()));
			scaleW = (Double.parseDouble(attributeDictionary.get("Window.Size.Width").toString()) / Double
					.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString()));
			scaleH = Double.parseDouble(attributeDictionary.get("Window.Size.Height").toString())
					/ Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height")
							.toString());

			Identifier = attributeDictionary.get("Identifier").toString();
			PathFileName = attributeDictionary.get("PathFileName").toString();

			WindowX = Double.parseDouble(attributeDictionary.get("Window.Location.X").toString());
			WindowY = Double.parseDouble(attributeDictionary.get("Window.Location.Y").toString());
			WindowWidth = Double.parseDouble(attributeDictionary.get("Window.Size.Width")
					.toString());
			WindowHeight = Double.parseDouble(attributeDictionary.get("Window.Size.Height")
					.toString());
			// If either coordinate is zero or negative, both are replaced by centred values; for
			// an 800x600 parent and a 400x300 window this gives WindowX 200, WindowY 150 and
			// scaleX = scaleY = 0.25, while scaleW and scaleH keep their InitialTargetSize
			// fractions.
			if (Double.parseDouble(attributeDictionary.get("Window.Location.X").toString()) <= 0
					|| Double.parseDouble(attributeDictionary.get("Window.Location.Y").toString()) <= 0)
			{
				WindowX = parentWidth / 2.0 - WindowWidth / 2.0;
				WindowY = parentHeight / 2.0 - WindowHeight / 2.0;
				scaleX = WindowX / parentWidth;
				scaleY = WindowY / parentHeight;
			}

			Title = attributeDictionary.get("Title").toString();
			TitleFontSize = Double
					.parseDouble(attributeDictionary.get("TitleFontSize").toString());
			// A size of zero falls back to 20.
			if (TitleFontSize == 0)
			{
				TitleFontSize = 20;
				DebugMessage.informationLog(DEV, "parseXml", "TitleFontSize=" + TitleFontSize);
			}
			else
				DebugMessage.informationLog(DEV, "parseXml", "TitleFontSize=" + TitleFontSize);
			// Title box in the same units as InitialTargetSize; the multiplication by one leaves
			// the parsed values unchanged.
			TitleX = Double.parseDouble(attributeDictionary.get("Title.Location.X").toString()) * (int) 1;
			TitleY = Double.parseDouble(attributeDictionary.get("Title.Location.Y").toString()) * (int) 1;
			TitleWidth = Double.parseDouble(attributeDictionary.get("Title.Size.Width").toString()) * (int) 1;
			TitleHeight = Double.parseDouble(attributeDictionary.get("Title.Size.Height")
					.toString()) * (int) 1;

			// Parsed as a decimal int, so the attribute must hold a whole number; zero becomes
			// black.
			TitleFontColor = Integer.parseInt(attributeDictionary.get("TitleFontColor").toString());
			TitleGravity = 3; // gravity 3 = on the left edge
			if (TitleFontColor == 0)
				TitleFontColor = Color.BLACK;

			// Each part is stored as fractions of the design size so the same fractions can be
			// reapplied to any parent size, both here and in reScaling.
			TitleX_scale = (TitleX / Double.parseDouble(attributeDictionary.get(
					"InitialTargetSize.Width").toString()));
			TitleY_scale = (TitleY / Double.parseDouble(attributeDictionary.get(
					"InitialTargetSize.Height").toString()));
			TitleWidth_scale = (TitleWidth / Double.parseDouble(attributeDictionary.get(
					"InitialTargetSize.Width").toString()));
			TitleHeight_scale = (TitleHeight / Double.parseDouble(attributeDictionary.get(
					"InitialTargetSize.Height").toString()));

			ImageX = Double.parseDouble(attributeDictionary.get("Image.Location.X").toString())
					* (int) 1;
			ImageY = Double.parseDouble(attributeDictionary.get("Image.Location.Y").toString())
					* (int) 1;
			ImageWidth = Double.parseDouble(attributeDictionary.get("Image.Size.Width").toString())
					* (int) 1;
			ImageHeight = Double.parseDouble(attributeDictionary.get("Image.Size.Height")
					.toString()) * (int) 1;
			ImageX_Scale = (ImageX / Double.parseDouble(attributeDictionary.get(
					"InitialTargetSize.Width").toString()));
			ImageY_Scale = (ImageY / Double.parseDouble(attributeDictionary.get(
					"InitialTargetSize.Height").toString()));
			ImageWidth_Scale = (Double.parseDouble(attributeDictionary
					.get("Image.Size.Width").toString()) / Double.parseDouble(attributeDictionary
					.get("InitialTargetSize.Width").toString()));
			ImageHeight_Scale = (Double.parseDouble(attributeDictionary
					.get("Image.Size.Height").toString()) / Double
					.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString()));

			Text = attributeDictionary.get("Text").toString();
			TextX = Double.parseDouble(attributeDictionary.get("Text.Location.X").toString())
					* (int) 1;
			TextY = Double.parseDouble(attributeDictionary.get("Text.Location.Y").toString())
					* (int) 1;
			TextWidth = Double.parseDouble(attributeDictionary.get("Text.Size.Width").toString())
					* (int) 1;
			TextHeight = Double.parseDouble(attributeDictionary.get("Text.Size.Height").toString())
					* (int) 1;
			TextX_scale = (TextX / Double.parseDouble(attributeDictionary.get(
					"InitialTargetSize.Width").toString()));
			TextY_scale = (TextY / Double.parseDouble(attributeDictionary.get(
					"InitialTargetSize.Height").toString()));
			TextWidth_scale = (Double.parseDouble(attributeDictionary
					.get("Text.Size.Width").toString()) / Double.parseDouble(attributeDictionary
					.get("InitialTargetSize.Width").toString()));
			TextHeight_scale = (Double.parseDouble(attributeDictionary
					.get("Text.Size.Height").toString()) / Double.parseDouble(attributeDictionary
					.get("InitialTargetSize.Height").toString()));

			CloseButtonX = Double.parseDouble(attributeDictionary
					.get("CloseButton.Location.X").toString())
					* (int) 1;
			CloseButtonY = Double.parseDouble(attributeDictionary
					.get("CloseButton.Location.Y").toString())
					* (int) 1;
			CloseButtonWidth = Double.parseDouble(
					attributeDictionary.get("CloseButton.Size.Width").toString()) * (int) 1;
			CloseButtonHeight = Double
					.parseDouble(
							attributeDictionary.get("CloseButton.Size.Height").toString())
					* (int) 1;
			CloseButtonX_Scale = (CloseButtonX / Double.parseDouble(attributeDictionary
					.get("InitialTargetSize.Width").toString()));
			CloseButtonY_Scale = (CloseButtonY / Double.parseDouble(attributeDictionary
					.get("InitialTargetSize.Height").toString()));
			CloseButtonWidth_Scale = (CloseButtonWidth / Double.parseDouble(attributeDictionary
					.get("InitialTargetSize.Width").toString()));
			CloseButtonHeight_Scale = (CloseButtonHeight / Double.parseDouble(attributeDictionary
					.get("InitialTargetSize.Height").toString()));

			// Both paths are loaded later in buildWindow through setBackGroud.
			BackgroundImage = attributeDictionary.get("BackgroundImage").toString();
			CloseButtonImage = attributeDictionary.get("CloseButtonImage").toString();

			// The window box is the parent size times the stored fractions, truncated to whole
			// pixels.
			layoutParams.leftMargin = (int) (parentWidth * scaleX);
			layoutParams.topMargin = (int) (parentHeight * scaleY);
			layoutParams.width = (int) (parentWidth * scaleW);
			layoutParams.height = (int) (parentHeight * scaleH);
			layoutParams.rightMargin = Integer.MAX_VALUE;
			layoutParams.bottomMargin = Integer.MAX_VALUE;

			titleLayout.leftMargin = (int) (parentWidth * TitleX_scale);
			titleLayout.topMargin = (int) (parentHeight * TitleY_scale);
			titleLayout.width = (int) (parentWidth * TitleWidth_scale);
			titleLayout.height = (int) (parentHeight * TitleHeight_scale);
			DebugMessage.informationLog(DEV, "parseXml", "titleLayout:" + titleLayout.leftMargin
					+ ", " + titleLayout.topMargin + ", " + titleLayout.width + ", "
					+ titleLayout.height);

			closeButtonLayout.leftMargin = (int) (parentWidth * CloseButtonX_Scale);
			closeButtonLayout.topMargin = (int) (parentHeight * CloseButtonY_Scale);
			closeButtonLayout.width = (int) (parentWidth * CloseButtonWidth_Scale);
			closeButtonLayout.height = (int) (parentHeight * CloseButtonHeight_Scale);
			DebugMessage.informationLog(DEV, "parseXml", "closeButton:" + closeButtonLayout.leftMargin
					+ ", " + closeButtonLayout.topMargin + ", " + closeButtonLayout.width + ", "
					+ closeButtonLayout.height);

			textLayout.leftMargin = (int) (parentWidth * TextX_scale);
			textLayout.topMargin = (int) (parentHeight * TextY_scale);
			textLayout.width = (int) (parentWidth * TextWidth_scale);
			textLayout.height = (int) (parentHeight * TextHeight_scale);

			// The image values now hold pixels for the current parent, and buildWindow passes them
			// to the picture strip.
			ImageX = (int) (parentWidth * ImageX_Scale);
			ImageY = (int) (parentHeight * ImageY_Scale);
			ImageWidth = (int) (parentWidth * ImageWidth_Scale);
			ImageHeight = (int) (parentHeight * ImageHeight_Scale);
		}
		else
		{
			// Older versions use a fixed window size that depends only on whether it loops.
			if (Looping)
			{
				WindowWidth = 865;
				WindowHeight = 659;
			}
			else
			{
				WindowWidth = 400;
				WindowHeight = 496;
			}
			// width before any shrinking, used again below to decide on scaling the contents
			double initialWidth = WindowWidth;
			double scaling = 1;
			// Keeps a 50-pixel margin; for an 800x600 parent a looping 865x659 window gives scale1
			// = 750/865 ≈ 0.867 and scale2 = 550/659 ≈ 0.835, so it shrinks to about 722x550.
			if (WindowWidth > parentWidth - 50 || WindowHeight > parentHeight - 50)
			{
				double scale1 = (double) (parentWidth - 50) / WindowWidth;
				double scale2 = (double) (parentHeight - 50) / WindowHeight;
				scaling = Math.min(scale1, scale2);
				scaleWindow(scaling);
			}

			// Centres the window and keeps its box as fractions of the parent for reScaling; with
			// the 400x496 window on an 800x600 parent, WindowX is 200 and WindowY 52.
			WindowX = parentWidth / 2.0 - WindowWidth / 2.0;
			WindowY = parentHeight / 2.0 - WindowHeight / 2.0;
			scaleX = WindowX / parentWidth;
			scaleY = WindowY / parentHeight;
			scaleW = WindowWidth / parentWidth;
			scaleH = WindowHeight / parentHeight;

			Identifier = attributeDictionary.get("Identifier").toString();
			Text = attributeDictionary.get("Text").toString();
			Title = attributeDictionary.get("Title").toString();
			TitleFontColor = Color.BLACK;

			// Part positions in pixels relative to the window before any shrinking; the looping
			// layout sets no text box, so its text values stay zero.
			if (Looping)
			{
				TitleX = 117;
				TitleY = 86;
				TitleWidth = 627;
				TitleHeight = 36;
				TitleFontSize = 24;
				TitleGravity = 17;

				CloseButtonX = 786;
				CloseButtonY = 21;
				CloseButtonWidth = 40;
				CloseButtonHeight = 40;

				ImageX = 57;
				ImageY = 142;
				ImageWidth = 744;
				ImageHeight = 435;
			}
			else
			{
				TitleX = 43;
				TitleY = 70;
				TitleWidth = 314;
				TitleHeight = 32;
				TitleFontSize = 18;
				TitleGravity = 3;

				CloseButtonX = 324;
				CloseButtonY = 18;
				CloseButtonWidth = 41;
				CloseButtonHeight = 41;

				TextX = 43;
				TextY = 112;
				TextWidth = 314;
				TextHeight = 163;

				ImageX = 43;
				ImageY = 283;
				ImageWidth = 314;
				ImageHeight = 131;
			}

			// Contents shrink only when the original width did not fit; a window shrunk only
			// because of its height keeps its contents at full size.
			if (initialWidth > parentWidth - 50)
				scaleOtherPara(scaling);

			PathFileName = attributeDictionary.get("PathFileName").toString();
			Title = attributeDictionary.get("Title").toString();

			// Older versions use plain pixel values here; the text margins are applied later in
			// setTextView.
			layoutParams.leftMargin = (int) WindowX;
			layoutParams.topMargin = (int) WindowY;
			layoutParams.width = (int) WindowWidth;
			layoutParams.height = (int) WindowHeight;
			closeButtonLayout.leftMargin = (int) CloseButtonX;
			closeButtonLayout.topMargin = (int) CloseButtonY;
			closeButtonLayout.width = (int) CloseButtonWidth;
			closeButtonLayout.height = (int) CloseButtonHeight;
			titleLayout.leftMargin = (int) TitleX;
			titleLayout.topMargin = (int) TitleY;
			titleLayout.width = (int) TitleWidth;
			titleLayout.height = (int) TitleHeight;

		}
		// The Identifier tag lets other code find this window among the parent's children.
		this.setTag(Identifier);
		this.setLayoutParams(layoutParams);

		buildWindow();
	}

	/**
	 * Used only off tablets; wraps the HTML body in a ScrollView so text longer than the
	 * textLayout box scrolls inside it.
	 */
	private void setTextView()
	{
		// Rewrites em and strong as i and b before Html.fromHtml parses the markup.
		Text = Text.replace("<em>", "<i>");
		Text = Text.replace("</em>", "</i>");
		Text = Text.replace("<strong>", "<b>");
		Text = Text.replace("</strong>", "</b>");

		DebugMessage.informationLog(DEV, "setTextView", "" + Text);
		ScrollView scrollView = new ScrollView(context);
		textView = new TextView(context);
		textView.setTextColor(Color.BLACK);
		textView.setText(Html.fromHtml(Text));
		textView.setTextSize((float) TextFontSize);
		// Only the older layout sets the margins here. The width and height stay as parseXml left
		// them, or at the 314x163 default in the older layout.
		if (!Version.equals("2.0"))
		{
			textLayout.leftMargin = (int) TextX;
			textLayout.topMargin = (int) TextY;
		}

		scrollView.setLayoutParams(textLayout);
		scrollView.addView(textView);

		addView(scrollView);
	}

	/**
	 * Loads an image through Main.loader; if either side exceeds 2048 pixels, the longer side is
	 * scaled to 2000 with the aspect ratio kept, so 3000x1500 becomes 2000x1000, and the original
	 * bitmap is recycled.
	 */
	public BitmapDrawable setBackGroud(String filepath)
	{
		DebugMessage.informationLog(DEV, "setBackGroud", "path=" + filepath);
		BitmapDrawable bg = null;
		Bitmap bg2 = Main.loader.LoadImage(filepath);
		if (bg2.getWidth() > 2048 || bg2.getHeight() > 2048)
		{
			Bitmap new_background = null;
			// A square image takes the else branch and comes out 2000x2000.
			if (bg2.getWidth() > bg2.getHeight())
			{
				int new_width = 2000;
				int new_height = (int) (((double) bg2.getHeight())
						/ bg2.getWidth() * new_width);
				new_background = Bitmap.createScaledBitmap(bg2, new_width,
						new_height, true);
			}
			else
			{
				int new_height = 2000;
				int new_width = (int) (((double) bg2.getWidth())
						/ bg2.getHeight() * new_height);
				new_background = Bitmap.createScaledBitmap(bg2, new_width,
						new_height, true);
			}
			bg2.recycle();
			bg2 = new_background;
		}
		bg = new BitmapDrawable(bg2);
		return bg;
	}

	/**
	 * Adds the children in the order title, text, close button, picture strip, so later ones draw
	 * above earlier ones; parseXml must have set all layouts and values first.
	 */
	public void buildWindow()
	{
		// Older versions take their background and close button images from the bundled assets;
		// version 2.0 loads the paths named in the map.
		if (Version != null && !Version.equals("2.0"))
		{
			if (Looping)
				this.setBackgroundDrawable(new BitmapDrawable(
						LoadAssetsImage
								.loadBitmap("loopviewbg.png")));
			else
				this
						.setBackgroundDrawable(new BitmapDrawable(
								LoadAssetsImage
										.loadBitmap("introviewbg.png")));
		}
		else
			this.setBackgroundDrawable(setBackGroud(BackgroundImage));

		titleView = new TextView(context);
		titleView.setText(Title);
		titleView.setTextSize((int) TitleFontSize);
		titleView.setGravity(TitleGravity);
		titleView.setTypeface(null, Typeface.BOLD);
		titleView.setTextColor(TitleFontColor);
		titleView.setLayoutParams(titleLayout);
		addView(titleView);

		// Tablets show the raw Text in an HtmlScriptObject; other platforms get the TextView built
		// by setTextView, so textView stays null on tablets.
		if (Config.platForm == GlobalSetting.PlatForm.Tablet)
		{
			webObject = new HtmlScriptObject(context);
			webObject.setAttributeDictionary(attributeDictionary);
			webObject.intital(parentWidth, parentHeight);
			webObject.parseXml(TextWidth, TextHeight, TextX, TextY, Text);
			addView(webObject);
		}
		else
		{
			setTextView();
		}

		ImageView closeButton = new ImageView(context);
		closeButton.setLayoutParams(closeButtonLayout);
		if (Version != null && !Version.equals("2.0"))
			closeButton
					.setBackgroundDrawable(new BitmapDrawable(
							LoadAssetsImage
									.loadBitmap("introclosebtn.png")));
		else
			closeButton.setBackgroundDrawable(setBackGroud(CloseButtonImage));

		closeButton.setOnClickListener(removeIntroductionView);
		addView(closeButton);

		// The looping strip always calls setUseSizeDisable and setLooping, while the non-looping
		// strip disables size use only when Size is zero.
		if (Looping)
		{
			DebugMessage.informationLog(DEV, "buildWindow", "Looping");
			pictureScrollObject = new PictureScrollObject(context);
			pictureScrollObject.setUseSizeDisable();
			pictureScrollObject.setAttributeDictionary(attributeDictionary);
			pictureScrollObject.setPath(PathFileName);
			pictureScrollObject.intital(parentWidth, parentHeight);
			pictureScrollObject.parseXml(ImageX, ImageY, ImageWidth, ImageHeight);
			pictureScrollObject.setLooping();
			addView(pictureScrollObject);
		}
		else
		{
			DebugMessage.informationLog(DEV, "buildWindow", "not Looping");
			pictureScrollObject = new PictureScrollObject(context);
			pictureScrollObject.setAttributeDictionary(attributeDictionary);
			pictureScrollObject.setPath(PathFileName);
			if (Size == 0)
				pictureScrollObject.setUseSizeDisable();
			pictureScrollObject.intital(parentWidth, parentHeight);
			DebugMessage.informationLog(DEV,"buildWindow"," ---  ImageWidth="+ImageWidth+"  ImageHeight="+ImageHeight);
			pictureScrollObject.parseXml(ImageX, ImageY, ImageWidth, ImageHeight);
			addView(pictureScrollObject);
		}

		// Scales the strip to the current parent size straight after it is added.
		pictureScrollObject.reScaling(parentWidth, parentHeight);

	}

	/* 螢幕長寬改變時重設scale */

	@Override
	public void reScaling(int new_width, int new_height)
	{
		// Stores the new parent size as both the layout size and the drag bounds, then places the
		// window from its stored fractions; parseXml and buildWindow must have run first, since
		// titleView and the layouts are used here.
		parentWidth = new_width;
		parentHeight = new_height;

		layoutParams.leftMargin = (int) (scaleX * parentWidth);
		layoutParams.topMargin = (int) (scaleY * parentHeight);

		layoutParams.width = (int) (scaleW * parentWidth);
		layoutParams.height = (int) (scaleH * parentHeight);
		layoutParams.rightMargin = Integer.MIN_VALUE + 1;
		layoutParams.bottomMargin = Integer.MIN_VALUE + 1;
		currentWidth = new_width;
		currentHeight = new_height;

		if (Version.equals("2.0"))
		{
			// scaX compares the new width with the width parseXml laid the window out for, so the
			// title and body font sizes follow the new width.
			scaX = (double) parentWidth / parsedWidth;
			closeButtonLayout.leftMargin = (int) (parentWidth * CloseButtonX_Scale);
			closeButtonLayout.topMargin = (int) (parentHeight * CloseButtonY_Scale);
			closeButtonLayout.width = (int) (parentWidth * CloseButtonWidth_Scale);
			closeButtonLayout.height = (int) (parentHeight * CloseButtonHeight_Scale);
			titleLayout.leftMargin = (int) (parentWidth * TitleX_scale);
			titleLayout.topMargin = (int) (parentHeight * TitleY_scale);
			titleLayout.width = (int) (parentWidth * TitleWidth_scale);
			titleLayout.height = (int) (parentHeight * TitleHeight_scale);

			// Title font follows the width ratio; with parsedWidth 800 and a new width of 1200,
			// scaX is 1.5 and a size of 20 becomes 30.
			int textsize = (int) (TitleFontSize * scaX);
			titleView.setTextSize(textsize);

			textLayout.leftMargin = (int) (parentWidth * TextX_scale);
			textLayout.topMargin = (int) (parentHeight * TextY_scale);
			textLayout.width = (int) (parentWidth * TextWidth_scale);
			textLayout.height = (int) (parentHeight * TextHeight_scale);

			if (pictureScrollObject != null)
				pictureScrollObject.reScaling(new_width, new_height);
			if (webObject != null)
				webObject.reScaling(new_width, new_height);
			// On tablets textView is never created, so the text size is set only when it exists.
			if (textView != null)
			{
				textView.setTextSize((int) (14 * scaX));
			}
		}
		else
		{
			// Same as the 2.0 branch: every older-layout box scales from the size that parseXml
			// gave it.
			scaX = (double) parentWidth / parsedWidth;

			// Older layouts scale both axes by the width ratio alone, so every part keeps its
			// shape whatever the new height.
			closeButtonLayout.leftMargin = (int) (CloseButtonX * scaX);
			closeButtonLayout.topMargin = (int) (CloseButtonY * scaX);
			closeButtonLayout.width = (int) (CloseButtonWidth * scaX);
			closeButtonLayout.height = (int) (CloseButtonHeight * scaX);
			DebugMessage.informationLog(DEV, "reScaling", "scaX=" + scaX + "  close: "
					+ closeButtonLayout.leftMargin + ", " + closeButtonLayout.topMargin);
			titleLayout.leftMargin = (int) (TitleX * scaX);
			titleLayout.topMargin = (int) (TitleY * scaX);
			titleLayout.width = (int) (TitleWidth * scaX);
			titleLayout.height = (int) (TitleHeight * scaX);

			int textsize = (int) (TitleFontSize * scaX);
			titleView.setTextSize(textsize);

			if (pictureScrollObject != null)
				pictureScrollObject.reScaling(new_width, new_height);
			if (webObject != null)
				webObject.reScaling(new_width, new_height);

			if (textLayout != null)
			{
				textLayout.leftMargin = (int) (TextX * scaX);
				textLayout.topMargin = (int) (TextY * scaX);
				textLayout.width = (int) (TextWidth * scaX);
				textLayout.height = (int) (TextHeight * scaX);

				if (textView != null)
					textView.setTextSize((int) (14 * scaX));
			}
		}

	}

	/**
	 * Shrinks only the window size; parseXml recomputes the position and fractions afterwards.
	 */
	public void scaleWindow(double _scaleFactor)
	{
		WindowWidth = WindowWidth * _scaleFactor;
		WindowHeight = WindowHeight * _scaleFactor;
	}

	/**
	 * Multiplies every part's box and both font sizes by the factor used for the window, so the
	 * layout keeps its proportions.
	 */
	public void scaleOtherPara(double _scaleFactor)
	{
		TitleX = TitleX * _scaleFactor;
		TitleY = TitleY * _scaleFactor;
		TitleWidth = TitleWidth * _scaleFactor;
		TitleHeight = TitleHeight * _scaleFactor;
		TitleFontSize = TitleFontSize * _scaleFactor;

		CloseButtonX = CloseButtonX * _scaleFactor;
		CloseButtonY = CloseButtonY * _scaleFactor;
		CloseButtonWidth = CloseButtonWidth * _scaleFactor;
		CloseButtonHeight = CloseButtonHeight * _scaleFactor;

		TextX = TextX * _scaleFactor;
		TextY = TextY * _scaleFactor;
		TextWidth = TextWidth * _scaleFactor;
		TextHeight = TextHeight * _scaleFactor;
		TextFontSize = TextFontSize * _scaleFactor;

		ImageX = ImageX * _scaleFactor;
		ImageY = ImageY * _scaleFactor;
		ImageWidth = ImageWidth * _scaleFactor;
		ImageHeight = ImageHeight * _scaleFactor;
	}

	/**
	 * Closes every IntroductionView in parentView, not only this one, and marks intro as hidden;
	 * setParentView and setIntro must have been called before a click.
	 */
	public OnClickListener removeIntroductionView = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			intro.visible = false;
			// removeViewAt shifts the later children down, so i steps back after each removal.
			for (int i = 0; i < parentView.getChildCount(); i++)
			{

				if (parentView.getChildAt(i) instanceof IntroductionView)
				{
					DebugMessage
							.informationLog(DEV, "removeIntroductionView", "release childAt "
									+ i + " because it it a IntroductionObject");
					Message msg = new Message();
					// Each removed window's picture strip first gets a message with what 2 on its
					// handler.
					if (((IntroductionView) parentView.getChildAt(i)).pictureScrollObject != null)
					{
						msg.what = 2;
						((IntroductionView) parentView.getChildAt(i)).pictureScrollObject.mHandler
								.sendMessage(msg);
					}

					parentView.removeViewAt(i);
					i--;

				}
			}
			// Releases this window's own strip after all removals.
			if (pictureScrollObject != null)
				pictureScrollObject.release();
		}
	};

	/**
	 * Raw screen coordinates of the last touch point, so each move shifts the window by the
	 * finger's change since the previous event.
	 */
	private float lastX, lastY;
	/**
	 * Set while a drag has left the parent bounds; the window may then move outside them until it
	 * is fully inside again.
	 */
	private boolean touchBound;

	/**
	 * Last in-bounds margins, restored when the finger lifts while still outside.
	 */
	private int reboundX, reboundY;

	/**
	 * The gesture callbacks do nothing and report every event unhandled; dragging is done in
	 * onTouchEvent.
	 */
	@Override
	public boolean onDown(MotionEvent e) { return false; }

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){return false;}

	@Override
	public void onLongPress(MotionEvent e){}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){return false;}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) { return false; }

	@Override
	public void onShowPress(MotionEvent arg0) { }

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Masking drops the pointer index bits so multi-touch actions match the plain action
		// constants.
		final int mask = event.getAction() & MotionEvent.ACTION_MASK;
		switch (mask)
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Stops Main.ScrollView from scrolling while the window is being dragged;
				// ACTION_UP turns scrolling back on.
				Main.ScrollView.setScrollEnable(false);
				// 按下，记录手指位置

				lastX = event.getRawX();
				lastY = event.getRawY();
				touchBound = false;
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{

				// Truncated to whole pixels before moving the margins.
				int dx = (int) (event.getRawX() - lastX);
				int dy = (int) (event.getRawY() - lastY);
				lastX = event.getRawX();
				lastY = event.getRawY();
				layoutParams.topMargin += dy;
				layoutParams.leftMargin += dx;
				// Once outside, the window follows the finger freely and touchBound clears only
				// when the whole box is back inside the parent.
				if (touchBound)
				{
					if (((layoutParams.topMargin + layoutParams.height <= currentHeight)
							&& (layoutParams.topMargin >= 0)
							&& ((layoutParams.leftMargin + layoutParams.width) <= currentWidth) && (layoutParams.leftMargin >= 0)))
					{
						touchBound = false;
						DebugMessage.informationLog(DEV, "onTouchEvent", "not to the bound");
					}
				}
				else
				{
					// The first move that leaves the bounds is undone, and the position before it
					// is saved; with currentWidth 800, width 400 and leftMargin 390, a move of dx
					// 20 gives 410 + 400 > 800, so the margin returns to 390.
					if (((layoutParams.topMargin + layoutParams.height > currentHeight)
							|| (layoutParams.topMargin < 0)
							|| ((layoutParams.leftMargin + layoutParams.width) > currentWidth) || (layoutParams.leftMargin < 0)))
					{
						// rollBack
						DebugMessage.informationLog(DEV, "onTouchEvent", "touch the bound");
						touchBound = true;
						layoutParams.topMargin -= dy;
						layoutParams.leftMargin -= dx;
						reboundY = layoutParams.topMargin;
						reboundX = layoutParams.leftMargin;

					}
				}

				// Keeps the dragged position as fractions so reScaling places the window where the
				// user left it.
				scaleX = (double) layoutParams.leftMargin / parentWidth;
				scaleY = (double) layoutParams.topMargin / parentHeight;
				requestLayout();
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				Main.ScrollView.setScrollEnable(true);

				// If the drag ended outside the bounds, the window snaps back to its last
				// in-bounds position.
				if (touchBound)
				{
					layoutParams.leftMargin = reboundX;
					layoutParams.topMargin = reboundY;
				}
				requestLayout();
			}
		}
		// Returning true consumes every touch, so events on the window never reach views behind
		// it.
		return true;
	}

}
