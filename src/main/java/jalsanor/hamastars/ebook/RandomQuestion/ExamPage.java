/*
 * Builds the start screen for the random-question exam as a RelativeLayout whose children are all
 * placed by absolute left and top margins. The screen has a banner, a centre panel, a footer, a
 * title bar with a back button, a title with a scrolling introduction, a separator, a red prompt
 * and a start button. The calls must come in order: setRQClickFunction, then initial to compute
 * every LayoutParams from the screen size, dpi and platform, then buildPage to create and add the
 * views. setInfo with updateInfo, and updateLanguageText, only change texts and the banner on
 * views that already exist.
 */
package jalsanor.hamastars.ebook.RandomQuestion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class ExamPage extends RelativeLayout{
	/**
	 * Supplies the back and start click listeners and the touch highlight; it must be set before
	 * buildPage, which reads its fields without a null check.
	 */
	RQClickFunction rQClickFunction;
	LocalRecordOperation localRecordOperation;
	String DEV="LearningPage";
	int ScreenWidth;
	int ScreenHeight;
    private int contentTitleHeight;
    private int contentTitleImageSize;
    
    private final String contentTitleTextColor="#781E1E";
    private float contentTitleTextSize;
    
    private final String contentTextColor="#264A6C";
    private float contentTextSize;
    float buttonTextSize;
    float topbuttonTextSize;
    
    private RelativeLayout.LayoutParams contentTitleViewParams;
	private TextView contentTitleView;
	/**
	 * Title and Introduction are read once by buildPage; later changes show only after updateInfo.
	 */
	public String Title;
	public String Introduction;
	private TextView contentView;
	private ImageView contentTitleImage;
    private RelativeLayout.LayoutParams contentTitleImageParams;
    private RelativeLayout.LayoutParams contentViewParams;
	
	private RelativeLayout.LayoutParams seperateLineParams;
	private ImageView seperateView;
	private RelativeLayout.LayoutParams choiceExamNumViewParams;
	private TextView choiceExamNumView;

	private Button button1;
	private Button button2;
	private Button button3;
	private String button1Text="";
	private String button3Text="";
	
	private RelativeLayout.LayoutParams topLayoutParams;
	private RelativeLayout.LayoutParams centerLayoutParams;
	private RelativeLayout.LayoutParams bottomLayoutParams;
	RelativeLayout topLayout;
	Bitmap backgroundBitmap;
	
	public TextView titleText;
	public TextView backToMainPageButton;
	private RelativeLayout.LayoutParams topTitleParams;
	
	float titleTextSize;
	private int titleBarImageWidth;
	private int titleBarImageHeight;
	/**
	 * These starting sizes are replaced in initial by dpi-based values, and updateLanguageText
	 * replaces buttonWidth again.
	 */
	int buttonHeight=80;
	int buttonWidth=150;
	private int verticalSpacing=0;
	private int horizontalSpacing=0;
	private int border;
	private int sectionGap;
	private int startY;
	private int gapY;
	private int numColumns=1;
	private int gridHeight;
	private RelativeLayout.LayoutParams button1Params;
	Context context;
	/**
	 * Only stores the title-bar geometry passed in; no child views exist until buildPage runs.
	 */
	public ExamPage(Context context,RelativeLayout.LayoutParams topTitleParams,int titleBarImageWidth,int titleBarImageHeight,float titleTextSize){
		super(context);
		this.context=context;		
		this.topTitleParams=topTitleParams;
		this.titleBarImageWidth=titleBarImageWidth;
		this.titleBarImageHeight=titleBarImageHeight;
		this.titleTextSize=titleTextSize;
	}
	public void setRQClickFunction(RQClickFunction rQClickFunction){
		this.rQClickFunction=rQClickFunction;
	}
	
	public void setLocalRecordOperation(LocalRecordOperation localRecordOperation){
		this.localRecordOperation=localRecordOperation;
	}
	/**
	 * Only stores the strings; nothing on screen changes until buildPage or updateInfo reads them.
	 */
	public void setInfo(String Title,String Introduction){
		this.Title=Title;
		this.Introduction=Introduction;
	}
	/**
	 * Needs buildPage to have run first, because contentTitleView and contentView are null before
	 * that.
	 */
	public void updateInfo()
	{
		contentTitleView.setText(Title);
		contentView.setText(Introduction);
		contentTitleView.invalidate();
		contentView.invalidate();		
	}
	/**
	 * Chooses the localized strings and banner image, then centres button1 again for its new
	 * width; it needs both initial (button1Params) and buildPage (titleText, button1,
	 * choiceExamNumView, topLayout).
	 */
	public void updateLanguageText()
	{
	
		
		// For tw the width is 200 on both platforms; every other language gets 350 on tablets and
		// 380 on phones.
		if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.tw){
			if(Config.platForm==GlobalSetting.PlatForm.Tablet){
				buttonWidth=200;
			}
			else
			{
				buttonWidth=200;			
			}
			titleText.setText(Config.StringsDic.get("simulationTest"));
			button1.setText(Config.StringsDic.get("startQuiz"));
			choiceExamNumView.setText(Config.StringsDic.get("examNumIntro"));
			backgroundBitmap=RandomQuestionMain.LoadImage("layer2_01.png");
		}
		else{
			if(Config.platForm==GlobalSetting.PlatForm.Tablet){
				buttonWidth=350;
			}
			else
			{
				buttonWidth=380;			
			}
			
			if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.th){
				titleText.setText(Config.StringsDic.get("simulationTestTH"));
				button1.setText(Config.StringsDic.get("startQuizTH"));
				choiceExamNumView.setText(Config.StringsDic.get("examNumIntroTH"));
				backgroundBitmap=RandomQuestionMain.LoadImage("layer2_01TH.png");			
			}
			else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.id){
				titleText.setText(Config.StringsDic.get("simulationTestID"));
				button1.setText(Config.StringsDic.get("startQuizID"));
				choiceExamNumView.setText(Config.StringsDic.get("examNumIntroID"));
				backgroundBitmap=RandomQuestionMain.LoadImage("layer2_01ID.png");								
			}
			else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.vi){
				titleText.setText(Config.StringsDic.get("simulationTestVI"));
				button1.setText(Config.StringsDic.get("startQuizVI"));
				choiceExamNumView.setText(Config.StringsDic.get("examNumIntroVI"));
				backgroundBitmap=RandomQuestionMain.LoadImage("layer2_01VI.png");										
				
			}
			else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.en){
				titleText.setText(Config.StringsDic.get("simulationTestEN"));
				button1.setText(Config.StringsDic.get("startQuizEN"));
				choiceExamNumView.setText(Config.StringsDic.get("examNumIntroEN"));
				backgroundBitmap=RandomQuestionMain.LoadImage("layer2_01EN.png");										
			}
		}
		
		// Centres the button by its new width; with ScreenWidth 720 and buttonWidth 380,
		// leftMargin = 360 - 190 = 170. button1 was added with this same params object, so the
		// edit applies to it.
		button1Params.leftMargin=ScreenWidth/2-buttonWidth/2;
		button1Params.width=buttonWidth;		
		topLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));		
		topLayout.invalidate();
	}
	/**
	 * Computes all layout geometry before buildPage; width and height are the page size in pixels.
	 */
	public void initial(int width,int height,int size){
		ScreenWidth=width;
		ScreenHeight=height;
		
		numColumns=2;
		// Icon size steps with dpi: 40 at 320 or more, 30 at 240 or more, otherwise 20.
		contentTitleImageSize=20;
		if(Config.device_screenLayoutDpiType>=320){
			contentTitleImageSize=40;
		}
		else if(Config.device_screenLayoutDpiType>=240){
			contentTitleImageSize=30;
		}
		contentTitleHeight=(int) (height*0.1);
		
		choiceExamNumViewParams=new RelativeLayout.LayoutParams(width-80, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentTitleViewParams=new RelativeLayout.LayoutParams(width-80, contentTitleHeight);
		contentViewParams=new RelativeLayout.LayoutParams(width-80, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentTitleImageParams=new RelativeLayout.LayoutParams(contentTitleImageSize, contentTitleImageSize);
		// Created at 0x0; each width and height is set below from the 640-wide design scale.
		topLayoutParams=new RelativeLayout.LayoutParams(0, 0);
		centerLayoutParams=new RelativeLayout.LayoutParams(0, 0);
		bottomLayoutParams=new RelativeLayout.LayoutParams(0, 0);
		seperateLineParams=new RelativeLayout.LayoutParams(0, 0);		
		// Scale factor for a 640-pixel-wide design; for width 720, rate = 1.125, so the banner
		// height is (int)(253*1.125) = 284.
		double rate=(double)width/640f;
		
		topLayoutParams.leftMargin=0;
		topLayoutParams.topMargin=0;
		topLayoutParams.width=width;
		topLayoutParams.height=(int) (253*rate);
		
		
		bottomLayoutParams.leftMargin=0;
		bottomLayoutParams.height=(int) (45*rate);		
		// Anchors the footer to the bottom edge: with height 1280 and footer height
		// (int)(45*1.125) = 50, topMargin = 1230.
		bottomLayoutParams.topMargin=height-bottomLayoutParams.height;
		bottomLayoutParams.width=width;
		
		
		centerLayoutParams.leftMargin=0;
		centerLayoutParams.topMargin=topLayoutParams.height;
		centerLayoutParams.width=width;
		// The centre fills the space between banner and footer, 1280 - 284 - 50 = 946 in the same
		// example.
		centerLayoutParams.height=height-topLayoutParams.height-bottomLayoutParams.height;
				
		
		// Default button is 200x80; 320+ dpi gives 400 wide by 160 (120 on phones); 240+ dpi gives
		// 300 by 120 (100 on phones).
		buttonWidth=200;
		buttonHeight=80;		
		if(Config.device_screenLayoutDpiType>=320){
			
			buttonWidth=400;
			buttonHeight=160;			
			if(Config.platForm==GlobalSetting.PlatForm.Phone){
				buttonHeight=120;			
			}			
		}
		else if(Config.device_screenLayoutDpiType>=240){
			buttonWidth=300;
			buttonHeight=120;		

			if(Config.platForm==GlobalSetting.PlatForm.Phone){
				buttonHeight=100;			
			}	
		}
		
		// The tablet branch uses fixed text sizes and a content height of 25% of the page. The
		// other branch divides text sizes by Config.scaledTextValue, uses 22%, and never assigns
		// gapY, so gapY keeps its field value, 0 unless set by an earlier tablet call.
		if(Config.platForm==GlobalSetting.PlatForm.Tablet){
			verticalSpacing=30;
			horizontalSpacing=20;
			border=40;
			sectionGap=30;	
			startY=80;
			gapY=8;
			buttonTextSize=30f;
			gridHeight=(int) (height*0.2);
			topbuttonTextSize=20f;
			
			
			contentTitleImageParams.leftMargin=border;
			// The icon sits 15 pixels lower than the title text's top so it lines up with the
			// text.
			contentTitleImageParams.topMargin=topLayoutParams.height+border+15;
			contentTitleViewParams.leftMargin=contentTitleImageSize+border+20;
			contentTitleViewParams.topMargin=topLayoutParams.height+border;
			contentTitleTextSize=35f;
			
			contentViewParams.leftMargin=contentTitleImageSize+border+20;
			// Each block is stacked below the previous one; for a 720x1280 tablet the title top is
			// 284 + 40 = 324 and the content top is 324 + 128 + 8 = 460.
			contentViewParams.topMargin=contentTitleViewParams.topMargin+contentTitleHeight+gapY;
			contentViewParams.height=(int) (height*0.25);
			// Stretches to the right edge minus one border, mirroring the left border.
			contentViewParams.width=width-border-contentViewParams.leftMargin;
			contentTextSize=25f;
	
			seperateLineParams.leftMargin=contentTitleImageSize+border+20;
			// With content height (int)(1280*0.25) = 320, the separator top is 460 + 320 + 8 = 788
			// and the prompt top is 788 + 50 + 8 + 10 = 856.
			seperateLineParams.topMargin=contentViewParams.topMargin+contentViewParams.height+gapY;
			seperateLineParams.height=50;
			seperateLineParams.width=width-border-contentViewParams.leftMargin;
			
			choiceExamNumViewParams.leftMargin=border+contentTitleImageSize+20;
			choiceExamNumViewParams.topMargin=seperateLineParams.topMargin+seperateLineParams.height+gapY+10;
			choiceExamNumViewParams.height=gridHeight+gapY;
			
			// button1Params is created only here, so updateLanguageText fails if initial has not
			// run.
			button1Params=new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
			button1Params.leftMargin=width/2-buttonWidth/2;
			// Tablet example: 460 + 320 + 8 + 30 + (256 + 8) + 8 = 1090; this sum does not include
			// the separator's 50 or the extra 10 used for the prompt.
			button1Params.topMargin=contentViewParams.topMargin+contentViewParams.height+gapY+30+choiceExamNumViewParams.height+gapY;
			
			
			
		}
		else
		{
			verticalSpacing=20;
			horizontalSpacing=15;
			border=40;
			sectionGap=30;
			startY=80;
			// Phone text sizes are divided by Config.scaledTextValue, so larger scaling gives
			// smaller requested sizes.
			topbuttonTextSize=15f/Config.scaledTextValue;
			buttonTextSize=20.0f/Config.scaledTextValue;
			gridHeight=(int) (height*0.2);			
			
			contentTitleImageParams.leftMargin=border;
			contentTitleImageParams.topMargin=topLayoutParams.height+border+15;
			contentTitleViewParams.leftMargin=contentTitleImageSize+border+20;
			contentTitleViewParams.topMargin=topLayoutParams.height+border;
			contentTitleTextSize=30f/Config.scaledTextValue;
			
			contentViewParams.leftMargin=contentTitleImageSize+border+20;
			contentViewParams.topMargin=contentTitleViewParams.topMargin+contentTitleHeight+gapY;
			contentViewParams.height=(int) (height*0.22);
			contentViewParams.width=width-border-contentViewParams.leftMargin;
			contentTextSize=25f/Config.scaledTextValue;
	
			seperateLineParams.leftMargin=contentTitleImageSize+border+20;
			seperateLineParams.topMargin=contentViewParams.topMargin+contentViewParams.height+gapY;
			seperateLineParams.height=50;
			seperateLineParams.width=width-border-contentViewParams.leftMargin;
			
			choiceExamNumViewParams.leftMargin=border+contentTitleImageSize+20;
			choiceExamNumViewParams.topMargin=seperateLineParams.topMargin+seperateLineParams.height+gapY+10;
			choiceExamNumViewParams.height=gridHeight+gapY;
			
			
			button1Params=new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
			button1Params.leftMargin=width/2-buttonWidth/2;
			button1Params.topMargin=contentViewParams.topMargin+contentViewParams.height+gapY+30+choiceExamNumViewParams.height+gapY;
			
		}
	}
	
	/**
	 * Creates the views and adds them in z-order, later additions drawn above earlier ones; it
	 * uses the params from initial and the listeners from rQClickFunction.
	 */
	public void buildPage(){
		
		
		// A transparent area with no margins, (banner height + 10) by banner height, placed at the
		// top-left and wired to the same back action as the title-bar button.
		RelativeLayout backLayout=new RelativeLayout(context);
		backLayout.setLayoutParams(new RelativeLayout.LayoutParams(topLayoutParams.height+10,topLayoutParams.height));
		backLayout.setOnClickListener(rQClickFunction.backToChild0Page);			
		backLayout.setBackgroundColor(Color.TRANSPARENT);
		ExamPage.this.addView(backLayout);	
		
		topLayout=new RelativeLayout(context);	
		// Always starts with the default banner; updateLanguageText swaps in the localized one.
		backgroundBitmap=RandomQuestionMain.LoadImage("layer2_01.png");					
		topLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));		
		topLayout.setLayoutParams(topLayoutParams);		
		ExamPage.this.addView(topLayout);	
		
		
		RelativeLayout centerLayout=new RelativeLayout(context);			
		Bitmap centerLayoutBitmap=RandomQuestionMain.LoadImage("layer2_02.png");	
		centerLayout.setBackgroundDrawable(new BitmapDrawable(centerLayoutBitmap));			
		centerLayout.setLayoutParams(centerLayoutParams);
		ExamPage.this.addView(centerLayout);
		
		
		RelativeLayout bottomLayout=new RelativeLayout(context);		
		Bitmap bottomLayoutBitmap=RandomQuestionMain.LoadImage("layer2_03.png");	
		bottomLayout.setBackgroundDrawable(new BitmapDrawable(bottomLayoutBitmap));		
		bottomLayout.setLayoutParams(bottomLayoutParams);
		ExamPage.this.addView(bottomLayout);
		
		titleText=new TextView(context);
		// Initial texts use the unsuffixed keys; updateLanguageText overwrites them for other
		// languages.
		titleText.setText(Config.StringsDic.get("simulationTest"));
		titleText.setTextSize(titleTextSize);
		titleText.setTextColor(Color.WHITE);
		titleText.setLayoutParams(topTitleParams);
		titleText.setGravity(Gravity.CENTER);
		
		RelativeLayout titleBarLayout=new RelativeLayout(context);
		
		Bitmap titleBarImage=loadBitmap(titleBarImageWidth,titleBarImageHeight,"rqbuttonbg");	
		// Places the back button 10 pixels from the left and 10 pixels below the title's top
		// margin, using the same size as the scaled background.
		backToMainPageButton=newButton(10,topTitleParams.topMargin+10,titleBarImageWidth,titleBarImageHeight,titleBarImage);
		backToMainPageButton.setOnClickListener(rQClickFunction.backToChild0Page);
		backToMainPageButton.setOnTouchListener(rQClickFunction.TouchLight);
		titleBarLayout.addView(backToMainPageButton);			
		titleBarLayout.addView(titleText);					
		
		addView(titleBarLayout);		
		
		seperateView=new ImageView(context);
		choiceExamNumView=new TextView(context);
		
		contentTitleView=new TextView(context);
		contentView=new TextView(context);
		contentTitleImage=new ImageView(context);

		contentTitleView.setLayoutParams(contentTitleViewParams);
		contentTitleView.setText(Title);
		contentTitleView.setPadding(0, 0, 10, 0);
		contentTitleView.setTextSize(contentTitleTextSize);
		contentTitleView.setTextColor(Color.parseColor(contentTitleTextColor));					
		addView(contentTitleView);		
		
		contentTitleImage.setLayoutParams(contentTitleImageParams);
		contentTitleImage.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("rqtitleicon.png")));		
		addView(contentTitleImage);

		
		contentView.setLayoutParams(contentViewParams);
		contentView.setText(Introduction);
		contentView.setTextSize(contentTextSize);
		contentView.setTextColor(Color.parseColor(contentTextColor));			
		// Lets the introduction scroll inside its fixed-height box when the text is longer than
		// the box.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		addView(contentView);
		
		seperateView.setLayoutParams(seperateLineParams);
		seperateView.setImageBitmap(RandomQuestionMain.LoadImage("seperateline.png"));
		addView(seperateView);
		
		choiceExamNumView.setLayoutParams(choiceExamNumViewParams);
		choiceExamNumView.setText(Config.StringsDic.get("examNumIntro"));
		choiceExamNumView.setTextSize(contentTextSize);
		choiceExamNumView.setTextColor(Color.RED);						
		addView(choiceExamNumView);
		
		button1=new Button(context);
		button1.setText(Config.StringsDic.get("startQuiz"));
		button1.setTextSize(buttonTextSize);
		button1.setTag(0);		
		button1.setOnClickListener(rQClickFunction.button2);
		addView(button1,button1Params);		

	}
	
	
	/**
	 * Tries bitmapName + ".png" first, then ".jpg", and returns null if neither loads. Otherwise
	 * it returns a copy scaled to exactly width x height with filtering, ignoring aspect ratio.
	 */
	public Bitmap loadBitmap(int width,int height,String bitmapName)
	{		
		Bitmap bitmap=LoadAssetsImage.loadBitmap(bitmapName+".png");
		if(bitmap==null){
			bitmap=LoadAssetsImage.loadBitmap(bitmapName+".jpg");
		}
		if(bitmap==null){
			return null;
		}
		else
			return BitmapOperation.createScaledBitmap(bitmap, width, height, true);
	
		
	}
	
	/**
	 * Decodes an app resource and scales it to width x height; unlike the asset variant, it does
	 * not check for a failed decode.
	 */
	public Bitmap loadBitmap(int width,int height,int resource)
	{				
		return BitmapOperation.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resource), width, height, true);
	}
	/**
	 * Builds a TextView that acts as an image button. The WRAP_CONTENT params are overwritten at
	 * once with the fixed width and height, so the size never follows the content. The caller adds
	 * it to a parent and attaches listeners.
	 */
	public TextView newButton(int leftMargin,int topMargin,int width,int height,Bitmap bitmap){
		TextView button=new TextView(context);		
		button.setBackgroundDrawable(new BitmapDrawable(bitmap));
		RelativeLayout.LayoutParams buttonParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.leftMargin=leftMargin;
		buttonParams.topMargin=topMargin;
		buttonParams.width=width;
		buttonParams.height=height;
		button.setLayoutParams(buttonParams);
		return button;
	}

	

}
