/*
 * Builds the quiz setup page as an absolutely positioned RelativeLayout: a banner with a back
 * button and title, an introduction block, four quiz-size options and a start button. The caller
 * must call setRQClickFunction and initial before buildPage2, because buildPage2 reads the
 * listeners and every layout params object that initial computes. updateInfo and
 * updateLanguageText only work after buildPage2 has created the views they write to. The chosen
 * option is stored as an integer tag from 0 to 3 on button1, and button1's click listener comes
 * from RQClickFunction. Sizes depend on screen size, Config.device_screenLayoutDpiType buckets
 * (240 and 320) and whether Config.platForm is Tablet.
 */
package jalsanor.hamastars.ebook.RandomQuestion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class LearningPage extends RelativeLayout
{
	/**
	 * Log tag used by the handler when it records a selection.
	 */
	String DEV = "LearningPage";
	RQClickFunction rQClickFunction;

	public String Title;
	public String Introduction;

	// / <summary>
	// / Title Setting
	// / </summary>
	private final String contentTitleTextColor = "#781E1E";

	// / <summary>
	// / Content Setting
	// / </summary>
	private final String contentTextColor = "#264A6C";

	Context context;
	int VERSION;
	private RelativeLayout.LayoutParams topTitleParams;
	float titleTextSize;
	public TextView titleText;

	public TextView backToMainPageButton;

	// / <summary>
	// / Variables
	// / </summary>

	int ScreenWidth;
	int ScreenHeight;

	private int border;

	private Button button1;
	private String button1Text = "";
	/**
	 * Defaults only; initial and updateLanguageText overwrite these by density bucket before they
	 * are used.
	 */
	int buttonHeight = 80;
	int buttonWidth = 150;

	private int verticalSpacing = 0;
	private int horizontalSpacing = 0;
	private int numColumns = 1;
	/**
	 * Horizontal page margin in pixels, set to 40 by initial and applied on the left and right of
	 * the content column.
	 */
	int borderX;
	/**
	 * Vertical gap between stacked sections, chosen by density in initial (8, 12 or 16); the
	 * non-tablet branch then forces it to 5.
	 */
	private int gapY;
	float buttonTextSize;
	float typeTextSize;

	private int titleBarImageWidth;
	private int titleBarImageHeight;

	// / <summary>
	// / Control
	// / </summary>
	RelativeLayout topLayout;

	private TextView examTitleView;
	private TextView choiceExamNumView;
	private TextView contentTitleView;
	private TextView contentView;

	private ImageView seperateView;
	private ImageView contentTitleImage;// 標題前方標籤
	private ImageView contentTitleImage2;// 標題前方標籤

	// / <summary>
	// / Parameters
	// / </summary>
	private RelativeLayout.LayoutParams topLayoutParams;
	private RelativeLayout.LayoutParams centerLayoutParams;
	private RelativeLayout.LayoutParams bottomLayoutParams;
	private RelativeLayout.LayoutParams seperateLayoutParams;

	private RelativeLayout.LayoutParams examTitleViewParams;
	private RelativeLayout.LayoutParams choiceExamNumViewParams;
	private RelativeLayout.LayoutParams contentTitleViewParams;
	private RelativeLayout.LayoutParams contentViewParams;
	private RelativeLayout.LayoutParams contentTitleImageParams;// 標題前方標籤
	private RelativeLayout.LayoutParams contentTitleImageParams2;// 標題前方標籤

	private RelativeLayout.LayoutParams seperateLineParams;

	private RelativeLayout.LayoutParams gridParams;

	private RelativeLayout.LayoutParams button1Params;
	private RelativeLayout.LayoutParams button3Params;

	Bitmap backgroundBitmap;

	private RadioButton type1;
	private RadioButton type2;
	private RadioButton type3;
	private RadioButton type4;

	private int startY;

	private int sectionGap;
	private float contentTitleTextSize;
	private float contentTextSize;
	private int contentTitleHeight;
	private int gridHeight;
	private int contentTitleImageSize;// 標題前方標籤
	float topbuttonTextSize;

	/**
	 * Only stores the title bar geometry; no child views exist until buildPage2 runs.
	 */
	public LearningPage(Context context, RelativeLayout.LayoutParams topTitleParams, int titleBarImageWidth, int titleBarImageHeight, float titleTextSize)
	{
		super(context);
		this.context = context;
		this.topTitleParams = topTitleParams;
		this.titleBarImageWidth = titleBarImageWidth;
		this.titleBarImageHeight = titleBarImageHeight;
		this.titleTextSize = titleTextSize;
	}

	/**
	 * Must be set before buildPage2, which attaches this object's backToChild0Page, TouchLight and
	 * button1 listeners.
	 */
	public void setRQClickFunction(RQClickFunction rQClickFunction)
	{
		this.rQClickFunction = rQClickFunction;
	}

	LocalRecordOperation localRecordOperation;

	public void setLocalRecordOperation(LocalRecordOperation localRecordOperation)
	{
		this.localRecordOperation = localRecordOperation;
	}

	// / <summary>
	// / methods
	// / </summary>

	public void setInfo(String title, String introduction)
	{
		this.Title = title;
		this.Introduction = introduction;
	}

	/**
	 * Assumes buildPage2 has run, since contentTitleView and contentView are created there.
	 */
	public void updateInfo()
	{
		contentTitleView.setText(Title);
		contentView.setText(Introduction);
		contentTitleView.invalidate();
		contentView.invalidate();
	}

	/**
	 * Recomputes only the start button width for the density bucket, for example 300 at dpi 240.
	 * Button height is left unchanged.
	 */
	public void updateLanguageText()
	{
		buttonWidth = 200;
		if (Config.device_screenLayoutDpiType >= 320)
			buttonWidth = 400;
		else if (Config.device_screenLayoutDpiType >= 240)
			buttonWidth = 300;

		// Each language branch uses the same keys with a language suffix (none for tw) and loads a
		// matching banner image. If no branch matches, the texts stay as they are and the previous
		// backgroundBitmap is applied again.
		if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.tw)
		{
			titleText.setText(Config.StringsDic.get("learningTest"));
			choiceExamNumView.setText(Config.StringsDic.get("selectQuizNum"));
			button1.setText(Config.StringsDic.get("startQuiz"));
			type1.setText(Config.StringsDic.get("QuizTen"));
			type2.setText(Config.StringsDic.get("QuizTwentyFive"));
			type3.setText(Config.StringsDic.get("QuizFifty"));
			type4.setText(Config.StringsDic.get("QuizAll"));
			backgroundBitmap = RandomQuestionMain.LoadImage("layer2_01.png");
		}
		else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.th)
		{
			titleText.setText(Config.StringsDic.get("learningTestTH"));
			choiceExamNumView.setText(Config.StringsDic.get("selectQuizNumTH"));
			button1.setText(Config.StringsDic.get("startQuizTH"));
			type1.setText(Config.StringsDic.get("QuizTenTH"));
			type2.setText(Config.StringsDic.get("QuizTwentyFiveTH"));
			type3.setText(Config.StringsDic.get("QuizFiftyTH"));
			type4.setText(Config.StringsDic.get("QuizAllTH"));
			backgroundBitmap = RandomQuestionMain.LoadImage("layer2_01TH.png");
		}
		else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.id)
		{
			titleText.setText(Config.StringsDic.get("learningTestID"));
			choiceExamNumView.setText(Config.StringsDic.get("selectQuizNumID"));
			button1.setText(Config.StringsDic.get("startQuizID"));
			type1.setText(Config.StringsDic.get("QuizTenID"));
			type2.setText(Config.StringsDic.get("QuizTwentyFiveID"));
			type3.setText(Config.StringsDic.get("QuizFiftyID"));
			type4.setText(Config.StringsDic.get("QuizAllID"));
			backgroundBitmap = RandomQuestionMain.LoadImage("layer2_01ID.png");
		}
		else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.vi)
		{
			titleText.setText(Config.StringsDic.get("learningTestVI"));
			choiceExamNumView.setText(Config.StringsDic.get("selectQuizNumVI"));
			button1.setText(Config.StringsDic.get("startQuizVI"));
			type1.setText(Config.StringsDic.get("QuizTenVI"));
			type2.setText(Config.StringsDic.get("QuizTwentyFiveVI"));
			type3.setText(Config.StringsDic.get("QuizFiftyVI"));
			type4.setText(Config.StringsDic.get("QuizAllVI"));
			backgroundBitmap = RandomQuestionMain.LoadImage("layer2_01VI.png");
		}
		else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.en)
		{
			titleText.setText(Config.StringsDic.get("learningTestEN"));
			choiceExamNumView.setText(Config.StringsDic.get("selectQuizNumEN"));
			button1.setText(Config.StringsDic.get("startQuizEN"));
			type1.setText(Config.StringsDic.get("QuizTenEN"));
			type2.setText(Config.StringsDic.get("QuizTwentyFiveEN"));
			type3.setText(Config.StringsDic.get("QuizFiftyEN"));
			type4.setText(Config.StringsDic.get("QuizAllEN"));
			backgroundBitmap = RandomQuestionMain.LoadImage("layer2_01EN.png");
		}

		// Re-centres the button for its new width: with ScreenWidth 720 and width 300, leftMargin
		// is 360 - 150 = 210. The params object is the one button1 was added with, so it is
		// changed in place.
		button1Params.leftMargin = ScreenWidth / 2 - buttonWidth / 2;
		button1Params.width = buttonWidth;

		topLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		topLayout.invalidate();
	}

	/**
	 * Turns screen width and height into pixel positions for every section; all of them are
	 * stacked top to bottom from the banner height.
	 */
	public void initial(int sw, int sh, int bot)
	{// / 取得螢幕大小
		ScreenWidth = sw;
		ScreenHeight = sh;

		borderX = 40;
		numColumns = 2;

		contentTitleImageSize = 15;
		if (Config.device_screenLayoutDpiType >= 320)
			contentTitleImageSize = 40;
		else if (Config.device_screenLayoutDpiType >= 240)
			contentTitleImageSize = 30;

		// Height reserved for each section heading, one tenth of the screen height, for example
		// 192 for sh 1920.
		contentTitleHeight = (int) (sh * 0.10);
		examTitleViewParams = new LayoutParams(sw - borderX * 2, LayoutParams.WRAP_CONTENT);
		choiceExamNumViewParams = new LayoutParams(sw - borderX * 2, LayoutParams.WRAP_CONTENT);
		contentTitleViewParams = new LayoutParams(sw - borderX * 2, LayoutParams.WRAP_CONTENT);
		contentViewParams = new LayoutParams(sw - borderX * 2, LayoutParams.WRAP_CONTENT);
		contentTitleImageParams = new LayoutParams(contentTitleImageSize, contentTitleImageSize);// 標題前方標籤
		contentTitleImageParams2 = new LayoutParams(contentTitleImageSize, contentTitleImageSize);// 標題前方標籤

		topLayoutParams = new LayoutParams(0, 0);
		centerLayoutParams = new LayoutParams(0, 0);
		bottomLayoutParams = new LayoutParams(0, 0);

		seperateLineParams = new LayoutParams(0, 0);

		// Heights are scaled from a 640-wide design: with sw 1280, scaleW is 2, the banner is 506
		// tall, the bottom strip is 90 and the centre is sh - 596.
		double scaleW = sw / 640.0;

		topLayoutParams.leftMargin = 0;
		topLayoutParams.topMargin = 0;
		topLayoutParams.width = sw;
		topLayoutParams.height = (int) (scaleW * 253.0);

		bottomLayoutParams.leftMargin = 0;
		bottomLayoutParams.height = (int) (scaleW * 45.0);
		// Anchors the bottom strip to the bottom edge of the screen.
		bottomLayoutParams.topMargin = sh - bottomLayoutParams.height;
		bottomLayoutParams.width = sw;

		centerLayoutParams.leftMargin = 0;
		centerLayoutParams.topMargin = topLayoutParams.height;
		centerLayoutParams.width = sw;
		// The centre layer fills exactly the space left between the banner and the bottom strip.
		centerLayoutParams.height = sh - topLayoutParams.height - bottomLayoutParams.height;

		// Density buckets: below 240 the button is 200x80 with gap 8; from 240 it is 300x120 (100
		// on phones) with gap 12; from 320 it is 400x160 (120 on phones) with gap 16.
		buttonWidth = 200;
		buttonHeight = 80;
		gapY = 8;

		if (Config.device_screenLayoutDpiType >= 320)
		{
			buttonWidth = 400;
			buttonHeight = 160;
			gapY = 16;
			if (Config.platForm == GlobalSetting.PlatForm.Phone)
			{
				buttonHeight = 120;
			}
		}
		else if (Config.device_screenLayoutDpiType >= 240)
		{
			buttonWidth = 300;
			buttonHeight = 120;
			gapY = 12;
			if (Config.platForm == GlobalSetting.PlatForm.Phone)
			{
				buttonHeight = 100;
			}
		}

		// Tablets use fixed text sizes. Other platforms divide sizes by Config.scaledTextValue and
		// use a 5 px gap.
		if (Config.platForm == GlobalSetting.PlatForm.Tablet)
		{
			verticalSpacing = 30;
			horizontalSpacing = 20;

			sectionGap = 30;
			startY = 150;

			button1Text = "開始測驗";
			buttonTextSize = 30;

			gridHeight = (int) (sh * 0.2);
			topbuttonTextSize = 20;

			// --------------------------------------------------
			contentTitleImageParams.leftMargin = borderX;
			// The extra 18 px lowers the heading icon relative to the heading text, which starts
			// at banner height + 20.
			contentTitleImageParams.topMargin = topLayoutParams.height + 20 + 18;

			// Text columns start after the margin, the icon width and a 20 px gap, so headings and
			// body line up beside the icons.
			contentTitleViewParams.leftMargin = borderX + contentTitleImageSize + 20;
			contentTitleViewParams.topMargin = topLayoutParams.height + 20;
			contentTitleTextSize = 35;
			// --------------------------------------------------
			contentViewParams.leftMargin = borderX + contentTitleImageSize + 20;
			// Body text starts below the heading slot: with banner 506, sh 1920 and gap 16, this
			// is 526 + 192 + 16 = 734.
			contentViewParams.topMargin = contentTitleViewParams.topMargin + contentTitleHeight + gapY;
			contentViewParams.height = gridHeight;
			// Width runs from the text column start to the right margin, so the right edge is sw -
			// borderX.
			contentViewParams.width = sw - borderX - contentViewParams.leftMargin;
			contentTextSize = 25;
			// --------------------------------------------------
			// seperateLinePositions
			seperateLineParams.leftMargin = borderX + contentTitleImageSize + 20;
			// The separator image sits one gap below the body text's fixed height, so long
			// introductions must scroll rather than grow.
			seperateLineParams.topMargin = contentViewParams.topMargin + contentViewParams.height + gapY;
			seperateLineParams.height = 50;
			seperateLineParams.width = (sw - borderX - contentViewParams.leftMargin);
			// --------------------------------------------------

			contentTitleImageParams2.leftMargin = borderX;
			// The second icon uses the same 18 px offset below its heading, which is placed one
			// gap under the separator.
			contentTitleImageParams2.topMargin = seperateLineParams.topMargin + seperateLineParams.height + gapY + 18;

			choiceExamNumViewParams.leftMargin = borderX + contentTitleImageSize + 20;
			choiceExamNumViewParams.topMargin = seperateLineParams.topMargin + seperateLineParams.height + gapY;
			choiceExamNumViewParams.height = contentTitleHeight;

			gridParams = new LayoutParams(sw - borderX * 2, LayoutParams.WRAP_CONTENT);
			// The option grid is indented by the icon width only, not by the extra 20 px that the
			// text columns use.
			gridParams.leftMargin = borderX + contentTitleImageSize;
			gridParams.topMargin = choiceExamNumViewParams.topMargin + choiceExamNumViewParams.height + gapY;

			button1Params = new LayoutParams(buttonWidth, buttonHeight);
			button1Params.leftMargin = sw / 2 - buttonWidth / 2;
			// The start button sits two gaps above the bottom edge: sh 1920, gap 16 and height 160
			// give 1920 - 32 - 160 = 1728.
			button1Params.topMargin = sh - gapY * 2 - buttonHeight;

			typeTextSize = 30;

		}
		else
		{
			verticalSpacing = 20;
			horizontalSpacing = 15;
			sectionGap = 30;
			startY = 150;
			gapY = 5;
			button1Text = "開始測驗";
			// Dividing by Config.scaledTextValue keeps the rendered size steady when the system
			// font scale is not 1.
			buttonTextSize = 20.0F / Config.scaledTextValue;

			gridHeight = (int) (sh * 0.18);
			topbuttonTextSize = 15.0F / Config.scaledTextValue;

			// --------------------------------------------------
			contentTitleImageParams.leftMargin = borderX;
			contentTitleImageParams.topMargin = topLayoutParams.height + 20 + 18;

			contentTitleViewParams.leftMargin = borderX + contentTitleImageSize + 20;
			contentTitleViewParams.topMargin = topLayoutParams.height + 20;
			contentTitleTextSize = 30.0F / Config.scaledTextValue;
			// --------------------------------------------------
			contentViewParams.leftMargin = borderX + contentTitleImageSize + 20;
			contentViewParams.topMargin = contentTitleViewParams.topMargin + contentTitleHeight + gapY;
			// Here the body height is 19% of the screen rather than gridHeight (18%).
			contentViewParams.height = (int) (sh * 0.19);
			contentViewParams.width = sw - borderX - contentViewParams.leftMargin;
			contentTextSize = 25.0F / Config.scaledTextValue;
			// --------------------------------------------------
			// seperateLinePositions
			seperateLineParams.leftMargin = borderX + contentTitleImageSize + 20;
			seperateLineParams.topMargin = contentViewParams.topMargin + contentViewParams.height + gapY;
			seperateLineParams.height = 50;
			seperateLineParams.width = (sw - borderX - contentViewParams.leftMargin);
			// --------------------------------------------------

			contentTitleImageParams2.leftMargin = borderX;
			contentTitleImageParams2.topMargin = seperateLineParams.topMargin + seperateLineParams.height + gapY + 18;

			choiceExamNumViewParams.leftMargin = borderX + contentTitleImageSize + 20;
			choiceExamNumViewParams.topMargin = seperateLineParams.topMargin + seperateLineParams.height + gapY;
			choiceExamNumViewParams.height = contentTitleHeight;

			gridParams = new LayoutParams(sw - borderX * 2, LayoutParams.WRAP_CONTENT);
			gridParams.leftMargin = borderX + contentTitleImageSize;
			// Unlike the tablet branch, no gap is added between the choice heading and the option
			// grid.
			gridParams.topMargin = choiceExamNumViewParams.topMargin + choiceExamNumViewParams.height;

			typeTextSize = 25.0F / Config.scaledTextValue;

			button1Params = new LayoutParams(buttonWidth, buttonHeight);
			button1Params.leftMargin = sw / 2 - buttonWidth / 2;
			button1Params.topMargin = sh - gapY * 2 - buttonHeight;

		}
	}

	/**
	 * Records msg.what as button1's tag, following the same 0 to 3 convention as the option
	 * listeners.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.d(DEV, "select:" + msg.what);
			button1.setTag(msg.what);
		}
	};

	/**
	 * Creates and adds every child view using the params from initial. Order of addView sets
	 * drawing order, so later views draw over earlier ones.
	 */
	public void buildPage2()
	{
		// Transparent tap area at the top-left corner, as tall as the banner and 10 px wider, that
		// also returns to the main page. Added first, it lies beneath the banner layers.
		RelativeLayout backtomain_btn = new RelativeLayout(context);
		backtomain_btn.setLayoutParams(new LayoutParams(topLayoutParams.height + 10, topLayoutParams.height));
		backtomain_btn.setOnClickListener(rQClickFunction.backToChild0Page);
		backtomain_btn.setBackgroundColor(Color.TRANSPARENT);
		addView(backtomain_btn);

		// / <summary>
		// / LAYER0: Background layer
		// / </summary>
		topLayout = new RelativeLayout(context);
		// Default banner image; updateLanguageText replaces it with the language-specific one.
		backgroundBitmap = RandomQuestionMain.LoadImage("layer2_01.png");

		topLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		topLayout.setLayoutParams(topLayoutParams);
		addView(topLayout);

		// / <summary>
		// / LAYER1: Content Layout
		// / </summary>
		RelativeLayout centerLayout = new RelativeLayout(context);
		Bitmap backgroundBitmap2 = RandomQuestionMain.LoadImage("layer2_02.png");
		centerLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap2));
		centerLayout.setLayoutParams(centerLayoutParams);
		addView(centerLayout);

		// / <summary>
		// / Bottom Layout
		// / </summary>
		RelativeLayout bottomLayout = new RelativeLayout(context);
		Bitmap backgroundBitmap3 = RandomQuestionMain.LoadImage("layer2_03.png");
		bottomLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap3));
		bottomLayout.setLayoutParams(bottomLayoutParams);
		addView(bottomLayout);

		// / <summary>
		// / Banner Layer
		// / </summary>
		titleText = new TextView(context);
		// Starts with the unsuffixed (tw) string; updateLanguageText sets the text for the current
		// language.
		titleText.setText(Config.StringsDic.get("learningTest"));
		titleText.setTextSize(titleTextSize);
		titleText.setTextColor(Color.WHITE);
		titleText.setLayoutParams(topTitleParams);
		titleText.setGravity(Gravity.CENTER);

		// //////////////////////////////////
		RelativeLayout titleLayout = new RelativeLayout(context);
		// Scales the asset to the title bar size from the constructor. loadBitmap returns null if
		// neither a .png nor a .jpg asset is found.
		Bitmap buttonBitmap = loadBitmap(titleBarImageWidth, titleBarImageHeight, "rqbuttonbg");
		// Placed 10 px right and 10 px below the title's top margin, inside its own layout
		// together with the title text.
		backToMainPageButton = newButton(10, topTitleParams.topMargin + 10, titleBarImageWidth, titleBarImageHeight, buttonBitmap);
		backToMainPageButton.setOnClickListener(rQClickFunction.backToChild0Page);
		backToMainPageButton.setOnTouchListener(rQClickFunction.TouchLight);

		titleLayout.addView(backToMainPageButton);

		titleLayout.addView(titleText);
		addView(titleLayout);

		// / <summary>
		// / Learning Test Content
		// / </summary>
		seperateView = new ImageView(context);
		examTitleView = new TextView(context);
		choiceExamNumView = new TextView(context);

		contentTitleView = new TextView(context);
		contentView = new TextView(context);
		contentTitleImage = new ImageView(context);
		contentTitleImage2 = new ImageView(context);

		// / <summary>
		// / Pagagraph 1 : Intro Title
		// / </summary>
		contentTitleView.setLayoutParams(contentTitleViewParams);
		contentTitleView.setText(Title);

		contentTitleView.setPadding(0, 0, 10, 0); // /左、上、右、下

		contentTitleView.setTextSize(contentTitleTextSize);
		contentTitleView.setTextColor(Color.parseColor(contentTitleTextColor));
		addView(contentTitleView);

		contentTitleImage.setLayoutParams(contentTitleImageParams);// 標題前方標籤
		Bitmap titleImage = LoadAssetsImage.loadBitmap("rqtitleicon.png");
		contentTitleImage.setBackgroundDrawable(new BitmapDrawable(titleImage));// 標題前方標籤
		addView(contentTitleImage);// 標題前方標籤

		// / <summary>
		// / Pagagraph 2 : Content
		// / </summary>
		contentView.setLayoutParams(contentViewParams);
		contentView.setText(Introduction);
		contentView.setTextSize(contentTextSize);
		contentView.setTextColor(Color.parseColor(contentTextColor));
		// Lets an introduction longer than the fixed body height scroll within the view.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		addView(contentView);
		// ////////////////////////////////////////////////////////////////////////////
		seperateView.setLayoutParams(seperateLineParams);
		Bitmap imgLine = RandomQuestionMain.LoadImage("seperateline.png");
		seperateView.setImageBitmap(imgLine);
		addView(seperateView);

		contentTitleImage2.setLayoutParams(contentTitleImageParams2);// 標題前方標籤
		Bitmap titleImage2 = LoadAssetsImage.loadBitmap("rqtitleicon.png");
		contentTitleImage2.setBackgroundDrawable(new BitmapDrawable(titleImage2));// 標題前方標籤
		addView(contentTitleImage2);// 標題前方標籤

		choiceExamNumView.setLayoutParams(choiceExamNumViewParams);
		choiceExamNumView.setText(Config.StringsDic.get("selectQuizNum"));
		// Uses the heading size and colour so this heading matches the introduction title.
		choiceExamNumView.setTextSize(contentTitleTextSize);
		choiceExamNumView.setTextColor(Color.parseColor(contentTitleTextColor));
		addView(choiceExamNumView);

		// Two horizontal rows inside a vertical container form a 2x2 grid of options.
		LinearLayout parentLayout = new LinearLayout(context);
		LinearLayout childLayout1 = new LinearLayout(context);
		LinearLayout childLayout2 = new LinearLayout(context);

		parentLayout.setOrientation(LinearLayout.VERTICAL);
		childLayout1.setOrientation(LinearLayout.HORIZONTAL);
		childLayout2.setOrientation(LinearLayout.HORIZONTAL);

		type1 = new RadioButton(context);
		type2 = new RadioButton(context);
		type3 = new RadioButton(context);
		type4 = new RadioButton(context);

		// gridParams.height holds WRAP_CONTENT (-2), so height / 2 evaluates to -1, which equals
		// MATCH_PARENT. Each option is half the grid width.
		type1.setLayoutParams(new RelativeLayout.LayoutParams(gridParams.width / 2, gridParams.height / 2));
		type2.setLayoutParams(new RelativeLayout.LayoutParams(gridParams.width / 2, gridParams.height / 2));
		childLayout1.addView(type1);
		childLayout1.addView(type2);
		childLayout2.addView(type3, new LinearLayout.LayoutParams(gridParams.width / 2, gridParams.height / 2));
		childLayout2.addView(type4, new LinearLayout.LayoutParams(gridParams.width / 2, gridParams.height / 2));
		parentLayout.addView(childLayout1);
		parentLayout.addView(childLayout2);

		type1.setText(Config.StringsDic.get("QuizTen"));
		type1.setTextSize(typeTextSize);
		type1.setSingleLine(false);
		type1.setTextColor(Color.BLACK);
		// Checked by default to match the tag 0 that is set on button1 below.
		type1.setChecked(true);

		type2.setText(Config.StringsDic.get("QuizTwentyFive"));
		type2.setTextSize(typeTextSize);
		type2.setSingleLine(false);
		type2.setTextColor(Color.BLACK);

		type3.setText(Config.StringsDic.get("QuizFifty"));
		type3.setTextSize(typeTextSize);
		type3.setSingleLine(false);
		type3.setTextColor(Color.BLACK);

		type4.setText(Config.StringsDic.get("QuizAll"));
		type4.setTextSize(typeTextSize);
		type4.setSingleLine(false);
		type4.setTextColor(Color.BLACK);

		// The options are not in a RadioGroup, so each listener unchecks the other three itself to
		// keep exactly one selected.
		type1.setOnClickListener(type1Click);
		type2.setOnClickListener(type2Click);
		type3.setOnClickListener(type3Click);
		type4.setOnClickListener(type4Click);

		addView(parentLayout, gridParams);

		button1 = new Button(context);
		button1.setText(Config.StringsDic.get("startQuiz"));
		button1.setTextSize(buttonTextSize);
		// Tag 0 selects the first option; tags 1, 2 and 3 match type2, type3 and type4.
		button1.setTag(0);
		button1.setOnClickListener(rQClickFunction.button1);
		addView(button1, button1Params);

	}

	/**
	 * Each option listener sets its index as button1's tag before updating the checks, so the
	 * start button always carries the visible selection.
	 */
	private OnClickListener type1Click = new OnClickListener()
	{
		public void onClick(View v)
		{
			button1.setTag(0);
			type1.setChecked(true);
			type2.setChecked(false);
			type3.setChecked(false);
			type4.setChecked(false);
		}
	};

	private OnClickListener type2Click = new OnClickListener()
	{
		public void onClick(View v)
		{
			button1.setTag(1);
			type1.setChecked(false);
			type2.setChecked(true);
			type3.setChecked(false);
			type4.setChecked(false);
		}
	};

	private OnClickListener type3Click = new OnClickListener()
	{
		public void onClick(View v)
		{
			button1.setTag(2);
			type1.setChecked(false);
			type2.setChecked(false);
			type3.setChecked(true);
			type4.setChecked(false);
		}
	};

	private OnClickListener type4Click = new OnClickListener()
	{
		public void onClick(View v)
		{
			button1.setTag(3);
			type1.setChecked(false);
			type2.setChecked(false);
			type3.setChecked(false);
			type4.setChecked(true);
		}
	};

	/**
	 * Tries the asset name with .png first and then .jpg. Returns null if neither loads, otherwise
	 * a copy scaled to the requested size.
	 */
	public Bitmap loadBitmap(int resourceWidth, int resourceHeight, String fileName)
	{
		Bitmap bitmap_temp = LoadAssetsImage.loadBitmap(fileName + ".png");
		if (bitmap_temp == null)
			bitmap_temp = LoadAssetsImage.loadBitmap(fileName + ".jpg");
		if (bitmap_temp == null)
			return null;
		bitmap_temp = BitmapOperation.createScaledBitmap(bitmap_temp, resourceWidth, resourceHeight, true);
		return bitmap_temp;
	}

	/**
	 * Decodes a bundled resource by id and scales it; unlike the asset variant, there is no null
	 * check before scaling.
	 */
	public Bitmap loadBitmap(int resourceWidth, int resourceHeight, int resId)
	{
		Bitmap bitmap_temp = BitmapFactory.decodeResource(context.getResources(), resId);

		bitmap_temp = BitmapOperation.createScaledBitmap(bitmap_temp, resourceWidth, resourceHeight, true);
		return bitmap_temp;
	}

	/**
	 * Makes a TextView with a bitmap background and fixed pixel size that is used as a button. The
	 * WRAP_CONTENT values are replaced at once by the explicit width and height. The caller must
	 * add the returned view to a parent.
	 */
	public TextView newButton(int leftMargin, int topMargin, int resourceWidth, int resourceHeight,
			Bitmap background)
	{
		TextView textView = new TextView(context);
		textView.setBackgroundDrawable(new BitmapDrawable(background));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		params.width = resourceWidth;
		params.height = resourceHeight;
		textView.setLayoutParams(params);

		return textView;
	}
}
