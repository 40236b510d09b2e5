/*
 * Builds a full-screen quiz menu screen and hosts its sub-pages in one view flipper. onCreate
 * reads screen size and platform through Config, sizes everything from the screen width, and loads
 * question records through LocalRecordOperation. It then builds five page objects, a main menu
 * and, when multi-language is on, a language picker, and stacks them as flipper children. Menu
 * text views switch the displayed child, and one shared RQClickFunction handles the other clicks.
 * The order is fixed: pages are built before initial() sizes them, and initial() fills the layout
 * params that buildMainPage, buildSwitchLanguagePage and updateLanguageText rely on.
 */
package jalsanor.hamastars.ebook.RandomQuestion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewFlipper.MyViewFlipper;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import jalsanor.hamastars.ebook.Loader.CommonThread;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * Every view is built in code rather than from XML, and all sizes are raw pixels taken from the
 * screen size and from the Config platform and DPI values.
 */
public class RandomQuestionMain extends Activity{
	/**
	 * Log tag used by the instance methods; the static LoadImage methods log under literal tags
	 * instead.
	 */
	String DEV = "RandomQuestionMain";
	Context context;
	
	/**
	 * Pixel size of the default display, read in onCreate; ScreenHeight is then reduced by
	 * Config.systemBarHeight, so every layout below uses the reduced height.
	 */
	int ScreenWidth,ScreenHeight;
	int VERSION;
	
	LocalRecordOperation localRecordOperation;
	public String Title;
	public String Introduction;
	RQClickFunction rQClickFunction;
	/**
	 * Static, so the listeners here and any other code holding the class can switch pages without
	 * a reference to the activity; each onCreate replaces it with a new flipper.
	 */
	public static MyViewFlipper  viewFlipper;
	public RelativeLayout mainLayout;
	RelativeLayout topLayout,switchLanguagePage;
	LinearLayout.LayoutParams param;

	public TextView titleText;

	private RelativeLayout.LayoutParams examTitleViewParams,choiceExamNumViewParams;
	
	TextView textView;
	EditText number;
	private TextView examTitleView,choiceExamNumView;
	public TextView choiceLanguageTitleText;
	/**
	 * These starting values are overwritten in onCreate for the detected platform and DPI before
	 * any layout uses them.
	 */
	int gapY=20,textHeight=130,textWidth=300,editHeight=80,editWidth=150,buttonHeight=80,buttonWidth=150;
	float buttonTextSize;
	double historyTitleRate1=0.3,historyTitleRate2=0.25,historyTitleRate3=0.15,historyTitleRate4=0.3;
	private RelativeLayout.LayoutParams imageParams;
	private RelativeLayout.LayoutParams topLayoutParams,centerLayoutParams,bottomLayoutParams,page1InnerParams;
	RelativeLayout page1buttonLinear,switchLanguagePagebuttonLinear;
	Bitmap backgroundBitmap,backgroundBitmap2,backgroundBitmap3;

	RelativeLayout mainPage,page1Inner,switchLanguagePageInner;

	private LinearLayout historyLinear,myFavoriteLinear;
	private int imageWidth,imageHeight,sectionGap;

	private String button1Text = "";
	private String button2Text = "";
	private String button3Text = "";
	private ImageView topImage;
	private int verticalSpacing = 0;
	 private int horizontalSpacing = 0;
	 private int numColumns = 1;
	 int titleTextParamsHeight;
	 
	 public static String SimExamNumber;  /*非密封性考場的模擬測驗編號*/
	 
	 float page1TitlePageSize;
	 
	 public Handler handler=new Handler()
	 {			
			public void handleMessage(Message msg)
			{	
			}
		};	
		
		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			// Kept so that listeners, page objects and helper calls all use this activity as their
			// Context.
			context=this;
			
			// A window feature must be requested before setContentView, so this comes before the
			// root layout is attached.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        
			mainLayout=new RelativeLayout(this);
			setContentView(mainLayout);
			mainLayout.setBackgroundColor(Color.WHITE);
			
			WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
	        Display display = windowManager.getDefaultDisplay();
	    	// The deprecated Display getters return pixel sizes; for example, a 1280-wide display
	    	// gives ScreenWidth 1280.
	    	ScreenWidth=display.getWidth();	    	
	    	ScreenHeight=display.getHeight();

	        /*讀取設定值資料*/
	        Config.assetManager=getAssets();
			Config.PackageName     = getPackageName(); /*取得Package Name*/
			// Build.VERSION.SDK is a string, so it is parsed; for example, "19" becomes 19.
			Config.osVersion = Integer.valueOf(Build.VERSION.SDK);
			Config.setPlatForm(Config.osVersion,this);   /*定義platForm值*/
			Config.setStrings(this);
			// This subtraction happens after Config.setPlatForm and Config.setStrings have run,
			// and everything below sees the reduced height.
			ScreenHeight=ScreenHeight-Config.systemBarHeight;
			
			// When a skill-test directory is configured, it replaces the target directory before
			// anything reads from it, including localRecordOperation.initial() and LoadImage.
			if(Config.skillTestTargetDirectoryPath!=null)
			{
				Config.setTargetDirectoryPath(Config.skillTestTargetDirectoryPath); 
			}
			Log.d(DEV, "Config.TargetDirectoryPath="+Config.getTargetDirectoryPath());
			// Neither object is stored; only constructing them matters here.
			new CommonThread(null);
			new CheckDeviceLayout(context);
			VERSION = Integer.valueOf(Build.VERSION.SDK);
			// Tablets start from the base sizes and are then doubled or scaled by 1.5 on denser
			// screens. The first test reads Config.device_screenLayoutDpi and the second reads
			// Config.device_screenLayoutDpiType.
			if(Config.platForm==GlobalSetting.PlatForm.Tablet)
			{
				border=20;
				gapY=20;textHeight=130;textWidth=300;editHeight=80;editWidth=150;buttonHeight=80;buttonWidth=150;
				buttonTextSize=25;
				borderY=100;
				titleBarImageSize=60;
				titleBarHeight=70;
				// The menu column is the screen width less a side gap; for example, 1280 - 100 =
				// 1180 px.
				page1buttonLinearWidth=(int)(ScreenWidth-100);
				// The language-button width scales a fixed base by GlobalSetting.scaleWidth; for
				// example, a scale of 1.5 gives (int)(338*1.5) = 507 px.
				switchbuttonWidth=(int)(338*GlobalSetting.scaleWidth);	
				titleTextSize=35;
				titleBarImageHeight=43;
				titleBarImageWidth=107;
				if(Config.device_screenLayoutDpi>=320){
					border=40;
					gapY=40;textHeight=260;textWidth=600;editHeight=160;editWidth=600;buttonHeight=160;buttonWidth=300;
					buttonTextSize=25;
					borderY=200;
					titleBarImageSize=120;
					titleBarHeight=140;
					page1buttonLinearWidth=(int)(ScreenWidth-200);
					switchbuttonWidth=(int)(338*GlobalSetting.scaleWidth);	
					titleTextSize=35;
					titleBarImageHeight=86;
					titleBarImageWidth=214;
					Config.topToolBarHeight=160;
				}else if(Config.device_screenLayoutDpiType>=240){
					border=30;
					gapY=30;textHeight=195;textWidth=450;editHeight=120;editWidth=450;buttonHeight=120;buttonWidth=225;
					buttonTextSize=25;
					borderY=150;
					titleBarImageSize=90;
					titleBarHeight=105;
					page1buttonLinearWidth=(int)(ScreenWidth-150);
					switchbuttonWidth=(int)(338*GlobalSetting.scaleWidth);	
					titleTextSize=35;
					titleBarImageHeight=64;
					titleBarImageWidth=160;
					Config.topToolBarHeight=120;
				}
			}
			else
			{
				border=20;
				gapY=15;textHeight=100;textWidth=300;editHeight=80;editWidth=150;buttonHeight=80;buttonWidth=150;
				// Phone text sizes are divided by Config.scaledTextValue; for example, a value of
				// 1.2 gives 24/1.2 = 20.
				buttonTextSize=24/Config.scaledTextValue;
				borderY=50;
				titleBarImageSize=60;
				titleBarHeight=70;
				page1buttonLinearWidth=(int)(ScreenWidth-50);
				switchbuttonWidth=(int)(270*GlobalSetting.scaleWidth);	
				
				titleTextSize=30/Config.scaledTextValue;
				titleBarImageHeight=43;
				titleBarImageWidth=107;
			}
			
			// The records must be loaded first, because the pages below read its Title,
			// Introduction and SimExamNumber.
			localRecordOperation=new LocalRecordOperation(context);
			localRecordOperation.setMain(this);
			Log.d(DEV, "localRecordOperation initail start");
			localRecordOperation.initial();
			Log.d(DEV, "localRecordOperation initail end");
			
			// One params object is shared by all five pages for their title bar: full width less a
			// border on each side, and titleBarHeight tall.
			topTitleParams=new RelativeLayout.LayoutParams(ScreenWidth-(border*2), titleBarHeight);
			switchLanguagePage=new RelativeLayout(context);
			mainPage=new RelativeLayout(context);
			page1Inner=new RelativeLayout(context);
			page1buttonLinear=new RelativeLayout(context);
			switchLanguagePageInner=new RelativeLayout(context);
			switchLanguagePagebuttonLinear=new RelativeLayout(context);
			
			// MATCH_PARENT is replaced at once by explicit pixels, because the inner pages are
			// laid out as fixed screen-sized panels.
			page1InnerParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			page1InnerParams.width=ScreenWidth;
			page1InnerParams.height=ScreenHeight;
			// Ratio of the screen width to a 640-px design width; all banner sizes below are
			// design pixels multiplied by this ratio.
			double device_screenToImageWidthRate=(ScreenWidth/640.0);
			if(Config.platForm==GlobalSetting.PlatForm.Tablet)
			{
				topTitleParams.leftMargin=border;
					// For example, a 1280-px tablet gives a ratio of 2.0 and (int)(253*2.0) - 110
					// = 396.
					topTitleParams.topMargin=(int)(253*device_screenToImageWidthRate)-110;
				if(Config.device_screenLayoutDpiType>=320){
						topTitleParams.topMargin=(int)(253*device_screenToImageWidthRate)-240;
				}else if(Config.device_screenLayoutDpiType>=240){
						topTitleParams.topMargin=(int)((253*device_screenToImageWidthRate)-172.5);
				}
				
			}
			else
			{
				topTitleParams.leftMargin=border;
				// For example, a 720-px phone gives a ratio of 1.125, so (int)(253*1.125) = 284,
				// and 284 - 90 = 194.
				topTitleParams.topMargin=(int)(253*device_screenToImageWidthRate)-90;
			}
			Log.d(DEV, "topTitleParams.topMargin="+topTitleParams.topMargin+"  ratio="+device_screenToImageWidthRate+"  ScreenWidth="+ScreenWidth);
			Log.d(DEV, "bbbb");
			// Each page receives the same title params, title image size and title text size, so
			// their headers line up.
			page2=new LearningPage(context,topTitleParams,titleBarImageWidth,titleBarImageHeight,titleTextSize);
			examPage=new ExamPage(context,topTitleParams,titleBarImageWidth,titleBarImageHeight,titleTextSize);
			myFavoritePage=new MyFavoritePage(context,topTitleParams,titleBarImageWidth,titleBarImageHeight,titleTextSize);
			historyScorePage=new HistoryScorePage(context,topTitleParams,titleBarImageWidth,titleBarImageHeight,titleTextSize);
			mostOftenErrorPage=new MostOftenErrorPage(context,topTitleParams,titleBarImageWidth,titleBarImageHeight,titleTextSize);
			page2.setInfo(localRecordOperation.Title, localRecordOperation.Introduction);
			examPage.setInfo(localRecordOperation.Title, localRecordOperation.Introduction);
			// Copied into a static field so other classes can read it without a reference to this
			// activity.
			SimExamNumber=localRecordOperation.SimExamNumber;
			
			mainPage.addView(page1Inner,page1InnerParams);
			switchLanguagePage.addView(switchLanguagePageInner,page1InnerParams);
			
			// The order of addView sets the child indexes the listeners use: 0 main menu, 1
			// LearningPage, 2 MyFavoritePage, 3 HistoryScorePage, 4 MostOftenErrorPage, 5
			// ExamPage, and 6 the language picker only when multi-language is enabled.
			viewFlipper=new MyViewFlipper(context);
			viewFlipper.addView(mainPage);
			viewFlipper.addView(page2);
			viewFlipper.addView(myFavoritePage);
			viewFlipper.addView(historyScorePage);
			viewFlipper.addView(mostOftenErrorPage);
			viewFlipper.addView(examPage);
			if(Config.isMultiLanguageEnable)
				viewFlipper.addView(switchLanguagePage);
			mainLayout.addView(viewFlipper);
			
			  
			// A single RQClickFunction instance is shared by the menu and every page, so click
			// handling and record access go through one object.
			rQClickFunction=new RQClickFunction(context,localRecordOperation);
			page2.setRQClickFunction(rQClickFunction);
			page2.setLocalRecordOperation(localRecordOperation);
			examPage.setRQClickFunction(rQClickFunction);
			examPage.setLocalRecordOperation(localRecordOperation);
			mostOftenErrorPage.setRQClickFunction(rQClickFunction);
			mostOftenErrorPage.setLocalRecordOperation(localRecordOperation);
			historyScorePage.setRQClickFunction(rQClickFunction);
			historyScorePage.setLocalRecordOperation(localRecordOperation);
			myFavoritePage.setRQClickFunction(rQClickFunction);
			myFavoritePage.setLocalRecordOperation(localRecordOperation);
		
        	 // Margins grow with density: 10 px by default, 15 px at DPI type 240 or more, and 20
        	 // px at 320 or more.
        	 param =  new LinearLayout.LayoutParams(
                     LinearLayout.LayoutParams.MATCH_PARENT,
                     LinearLayout.LayoutParams.WRAP_CONTENT);	
        	 
        	 param.setMargins(10, 10, 10, 10);
        		if(Config.device_screenLayoutDpiType>=320){
        			param.setMargins(20, 20, 20, 20);
        		}else if(Config.device_screenLayoutDpiType>=240){
        			param.setMargins(15, 15, 15, 15);
        		}
			
			
			// Must follow the page constructors, because it calls initial() on each page, and must
			// precede the build methods, which read the top, center and bottom params it fills.
			initial();
			
			// The three cover images are loaded before the pages are built, because both build
			// methods wrap them in drawables for the top, center and bottom bands.
			backgroundBitmap = LoadImage("cover01.png");
			backgroundBitmap2 = LoadImage("cover02.png");
			backgroundBitmap3 = LoadImage("cover03.png");
			buildMainPage(page1InnerParams.width,page1InnerParams.height);
			buildSwitchLanguagePage(page1InnerParams.width,page1InnerParams.height);
			// Keeps the menu panel above the three background bands that buildMainPage added to
			// mainPage.
			page1Inner.bringToFront();
			
			page2.buildPage2();
			examPage.buildPage();
			historyScorePage.buildPage();
			mostOftenErrorPage.buildPage();
			myFavoritePage.buildPage();
			
			// With several languages available, and outside skill-test mode, the app opens on the
			// language picker at child 6, which exists only in this case.
			if(Config.isMultiLanguageEnable&&!Config.isSkillTest)
			{
				viewFlipper.setDisplayedChild(6);
			}
			// In skill-test mode the menu is relabeled for the current default language. For en,
			// id, th and vi a matching secondary question file is also loaded, while tw loads
			// none.
			if(Config.isSkillTest)
			{
				updateLanguageText();
				if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.en)
					localRecordOperation.initailSecondaryLanguage("QuestionBase_en.xml");
				else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.id)
					localRecordOperation.initailSecondaryLanguage("QuestionBase_id.xml");
				else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.th)
					localRecordOperation.initailSecondaryLanguage("QuestionBase_th.xml");
				else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.vi)
					localRecordOperation.initailSecondaryLanguage("QuestionBase_vi.xml");
			}
			
			
			Log.d(DEV, "bbbb");
			
			
		}
		/*---------------------------------------------------------------------------------
		 * initial():初始化各元件資訊
		 ----------------------------------------------------------------------------------*/
		public void initial(){
			// Phone defaults; tablets override the spacing on denser screens, but numColumns stays
			// 2 on every platform.
			verticalSpacing = 30;   
			horizontalSpacing = 20;
			numColumns=2;  
			if(Config.platForm==GlobalSetting.PlatForm.Tablet)
			{
				if(Config.device_screenLayoutDpiType>=320){
					verticalSpacing = 60;   
					horizontalSpacing = 40;
				}else if(Config.device_screenLayoutDpiType>=240){
					verticalSpacing = 45;   
					horizontalSpacing = 30;
				}	
			}
			

			/*題庫名稱*/
			examTitleViewParams=new RelativeLayout.LayoutParams(0, 0);	
			
			/*受訓學員試題亂數代號設定*/
			choiceExamNumViewParams=new RelativeLayout.LayoutParams(0, 0);
			
			topLayoutParams=new RelativeLayout.LayoutParams(0, 0);
			centerLayoutParams=new RelativeLayout.LayoutParams(0, 0);
			bottomLayoutParams=new RelativeLayout.LayoutParams(0, 0);
			// Each page is sized with the already reduced ScreenHeight and the border chosen in
			// onCreate.
			page2.initial(ScreenWidth,ScreenHeight,border);
			examPage.initial(ScreenWidth,ScreenHeight,border);
			mostOftenErrorPage.initial(ScreenWidth,ScreenHeight,border);
			historyScorePage.initial(ScreenWidth,ScreenHeight,border);
			myFavoritePage.initial(ScreenWidth,ScreenHeight,border);
			
			

			// Same 640-px design ratio as in onCreate; the top band is 331 design pixels tall and
			// the bottom band 210 on tablets or 209 on phones.
			double device_screenToImageWidthRate=(ScreenWidth/640.0);	

			if(Config.platForm==GlobalSetting.PlatForm.Tablet)
			{
				/*重新設定比例*/
				page1TextSize=30;
				topLayoutParams.leftMargin=0;
				topLayoutParams.topMargin=0;
				topLayoutParams.width=ScreenWidth;
				// For example, a 1280x752 tablet has a ratio of 2.0, giving a top band of 662 and
				// a bottom band of 420. The center height is then 752 - 662 - 420, which is
				// negative, so this layout assumes a tall enough screen.
				topLayoutParams.height=(int)(331*device_screenToImageWidthRate);
				
				bottomLayoutParams.leftMargin=0;
				bottomLayoutParams.height=(int)(210*device_screenToImageWidthRate);
				// The bottom band is pinned to the bottom edge by giving it a top margin of the
				// screen height minus its own height.
				bottomLayoutParams.topMargin=ScreenHeight-bottomLayoutParams.height;
				bottomLayoutParams.width=ScreenWidth;
				
				centerLayoutParams.leftMargin=0;
				centerLayoutParams.topMargin=topLayoutParams.height;
				centerLayoutParams.width=ScreenWidth;
				// The center band fills what the top and bottom bands leave, so the three bands
				// together cover the screen height.
				centerLayoutParams.height=ScreenHeight-topLayoutParams.height-bottomLayoutParams.height;
				
				page1InnerParams.leftMargin=0;
				// Moves the menu panel down into the lower 40% of the top band, so the title
				// overlaps the banner; for example, a 662-px top band gives 397.
				page1InnerParams.topMargin=(int)(topLayoutParams.height*0.6);
				
			}
			else
			{
				page1TextSize=30/Config.scaledTextValue;
				topLayoutParams.leftMargin=0;
				topLayoutParams.topMargin=0;
				topLayoutParams.width=ScreenWidth;
				topLayoutParams.height=(int)(331*device_screenToImageWidthRate);
				
				bottomLayoutParams.leftMargin=0;
				bottomLayoutParams.height=(int)(209*device_screenToImageWidthRate);
				bottomLayoutParams.topMargin=ScreenHeight-bottomLayoutParams.height;
				bottomLayoutParams.width=ScreenWidth;
				
				centerLayoutParams.leftMargin=0;
				centerLayoutParams.topMargin=topLayoutParams.height;
				centerLayoutParams.width=ScreenWidth;
				centerLayoutParams.height=ScreenHeight-topLayoutParams.height-bottomLayoutParams.height;
				
				page1InnerParams.leftMargin=0;
				page1InnerParams.topMargin=(int)(topLayoutParams.height*0.6);
				
			}
			
			
		}
		
		private int titleBarImageSize;
		private int page1buttonLinearWidth,switchbuttonWidth;
		private float page1TextSize;  //內文字體大小
		float titleTextSize;  //標題字體大小
		
		/**
		 * Stacks the three background bands on mainPage, then fills page1Inner with the title and
		 * a column of menu rows. It needs initial() to have run and the cover bitmaps to be
		 * loaded.
		 */
		private void buildMainPage(int xsize,int ysize){
			topLayout=new RelativeLayout(context);						
			topLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));							
			topLayout.setLayoutParams(topLayoutParams);
			mainPage.addView(topLayout);
			
			
			RelativeLayout centerLayout=new RelativeLayout(context);						
			centerLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap2));							
			centerLayout.setLayoutParams(centerLayoutParams);
			mainPage.addView(centerLayout);
			
			RelativeLayout bottomLayout=new RelativeLayout(context);						
			bottomLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap3));							
			bottomLayout.setLayoutParams(bottomLayoutParams);
			mainPage.addView(bottomLayout);
			
			int buttonNum;
			
			if(Config.platForm==GlobalSetting.PlatForm.Tablet)
			{
				// The title area is 40% of the top band on both platforms; only the button height
				// and the title text size differ between them.
				titleTextParamsHeight=(int)((topLayoutParams.height*0.4));	
				buttonHeight=90;
				page1TitlePageSize=50;
				if(Config.device_screenLayoutDpiType>=320){
					buttonHeight=180;
				}else if(Config.device_screenLayoutDpiType>=240){
					buttonHeight=135;
				}
			}
			else
			{
				titleTextParamsHeight=(int)((topLayoutParams.height*0.4));
				buttonHeight=80;
				page1TitlePageSize=30/Config.scaledTextValue;
			}

			// The column is as tall as the center band less one border, placed one border below
			// the title area and centered horizontally. For example, xsize 1280 and width 1180
			// give a left margin of 640 - 590 = 50.
			RelativeLayout.LayoutParams page1buttonLinearParams=new RelativeLayout.LayoutParams(page1buttonLinearWidth, ScreenHeight-topLayoutParams.height-bottomLayoutParams.height-border);
			page1buttonLinearParams.topMargin=titleTextParamsHeight+border;
			page1buttonLinearParams.leftMargin=xsize/2-page1buttonLinearWidth/2;
			
			titleText=new TextView(context);
			titleText.setText(localRecordOperation.Title);
			Log.d(DEV, "Title="+localRecordOperation.Title);
			titleText.setTextSize(page1TitlePageSize);
			titleText.setTextColor(Color.parseColor("#781E1E"));
			titleText.setGravity(Gravity.CENTER);
			// For example, a 1280-px width with a 662-px top band gives a title width of 1280 -
			// 331 - 30 = 919 and a left margin of (int)(662*0.32) = 211.
			RelativeLayout.LayoutParams titleTextParams=new RelativeLayout.LayoutParams(xsize-topLayoutParams.height/2-30, RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleTextParams.leftMargin=(int)((topLayoutParams.height*0.32));
			titleTextParams.topMargin=15;
			page1Inner.addView(titleText, titleTextParams);
			
			
			// The count must match the rows added below, because each row's height and top offset
			// are the column height divided by this number.
			if(Config.isMultiLanguageEnable)
				buttonNum=6;
			else
				buttonNum=5;
			
			
			learningTestBtn=new TextView(context);
			learningTestBtn.setText(Config.StringsDic.get("learningTest"));
			learningTestBtn.setTextSize(page1TextSize);
			learningTestBtn.setTextColor(Color.parseColor("#264A6A"));
			
			learningTestBtn.setOnClickListener(learningTest);
			// The shared touch listener is attached next to the click listener on every menu row.
			learningTestBtn.setOnTouchListener(rQClickFunction.clickTextChangeColor);
			learningTestBtn.setGravity(Gravity.CENTER);
			learningTestBtn.setBackgroundColor(Color.TRANSPARENT);
			// Rows are placed by absolute top margins: row k starts at k times height/buttonNum.
			// For example, a height of 600 with 6 rows gives tops 0, 100, … 500, and any remainder
			// of the division is left empty at the bottom.
			RelativeLayout.LayoutParams btn1Params=new RelativeLayout.LayoutParams(page1buttonLinearWidth, (page1buttonLinearParams.height/buttonNum));
			btn1Params.topMargin=0;
			page1buttonLinear.addView(learningTestBtn, btn1Params);

			simulationTestBtn=new TextView(context);
			simulationTestBtn.setText(Config.StringsDic.get("simulationTest"));
			simulationTestBtn.setTextSize(page1TextSize);
			simulationTestBtn.setTextColor(Color.parseColor("#264A6A"));
			simulationTestBtn.setOnClickListener(simulationTest);
			simulationTestBtn.setOnTouchListener(rQClickFunction.clickTextChangeColor);
			simulationTestBtn.setGravity(Gravity.CENTER);
			simulationTestBtn.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout.LayoutParams btn2Params=new RelativeLayout.LayoutParams(page1buttonLinearWidth, (page1buttonLinearParams.height/buttonNum));
			btn2Params.topMargin=(page1buttonLinearParams.height/buttonNum);
			page1buttonLinear.addView(simulationTestBtn, btn2Params);

			myFavoriteBtn=new TextView(context);
			myFavoriteBtn.setText(Config.StringsDic.get("myFavorite"));
			myFavoriteBtn.setTextSize(page1TextSize);
			myFavoriteBtn.setTextColor(Color.parseColor("#264A6A"));
			myFavoriteBtn.setOnTouchListener(rQClickFunction.clickTextChangeColor);
			myFavoriteBtn.setOnClickListener(myFavorite);
			myFavoriteBtn.setBackgroundColor(Color.TRANSPARENT);
		    myFavoriteBtn.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams btn3Params=new RelativeLayout.LayoutParams(page1buttonLinearWidth, (page1buttonLinearParams.height/buttonNum));
			btn3Params.topMargin=(page1buttonLinearParams.height/buttonNum)*2;
			page1buttonLinear.addView(myFavoriteBtn, btn3Params);

			myRecordBtn=new TextView(context);
			myRecordBtn.setText(Config.StringsDic.get("myRecord"));
			myRecordBtn.setTextSize(page1TextSize);
			myRecordBtn.setTextColor(Color.parseColor("#264A6A"));
			myRecordBtn.setOnClickListener(myRecord);
			myRecordBtn.setOnTouchListener(rQClickFunction.clickTextChangeColor);
			myRecordBtn.setBackgroundColor(Color.TRANSPARENT);
			myRecordBtn.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams btn4Params=new RelativeLayout.LayoutParams(page1buttonLinearWidth, (page1buttonLinearParams.height/buttonNum));
			btn4Params.topMargin=(page1buttonLinearParams.height/buttonNum)*3;
			page1buttonLinear.addView(myRecordBtn, btn4Params);

			oftenErrorBtn=new TextView(context);
			oftenErrorBtn.setText(Config.StringsDic.get("oftenError"));
			oftenErrorBtn.setTextSize(page1TextSize);
			oftenErrorBtn.setTextColor(Color.parseColor("#264A6A"));
			// The error page is attached as the view's tag, so a listener given this view can
			// reach that page without a field.
			oftenErrorBtn.setTag(mostOftenErrorPage);
			oftenErrorBtn.setOnClickListener(rQClickFunction.oftenError);
			oftenErrorBtn.setOnTouchListener(rQClickFunction.clickTextChangeColor);
			oftenErrorBtn.setGravity(Gravity.CENTER);
			oftenErrorBtn.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout.LayoutParams btn5Params=new RelativeLayout.LayoutParams(page1buttonLinearWidth, (page1buttonLinearParams.height/buttonNum));
			btn5Params.topMargin=(page1buttonLinearParams.height/buttonNum)*4;
			page1buttonLinear.addView(oftenErrorBtn, btn5Params);
			
			// resetLanguageBtn is created whenever multi-language is on, so updateLanguageText can
			// relabel it. In skill-test mode it is never added to the column, which leaves the
			// sixth row slot empty.
			if(Config.isMultiLanguageEnable)
			{
				resetLanguageBtn=new TextView(context);
				resetLanguageBtn.setText(Config.StringsDic.get("resetLanguage"));
				resetLanguageBtn.setTextSize(page1TextSize);
				resetLanguageBtn.setTextColor(Color.parseColor("#264A6A"));
				resetLanguageBtn.setTag(mostOftenErrorPage);
				resetLanguageBtn.setOnClickListener(rQClickFunction.resetLanguage);
				resetLanguageBtn.setOnTouchListener(rQClickFunction.clickTextChangeColor);
				resetLanguageBtn.setGravity(Gravity.CENTER);
				resetLanguageBtn.setBackgroundColor(Color.TRANSPARENT);
				RelativeLayout.LayoutParams btn6Params=new RelativeLayout.LayoutParams(page1buttonLinearWidth, (page1buttonLinearParams.height/buttonNum));
				btn6Params.topMargin=(page1buttonLinearParams.height/buttonNum)*5;
				if(!Config.isSkillTest)
					page1buttonLinear.addView(resetLanguageBtn, btn6Params);
			}
			
			page1Inner.addView(page1buttonLinear, page1buttonLinearParams);
			page1Inner.setBackgroundColor(Color.TRANSPARENT);
			
			
			
			
		}
		
		/**
		 * Builds the language picker the same way as the menu: the same three bands and params, a
		 * title, and a column of five image buttons. It also adds an invisible back tap area.
		 */
		private void buildSwitchLanguagePage(int xsize,int ysize){
			RelativeLayout topLayout2=new RelativeLayout(context);						
			topLayout2.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));							
			topLayout2.setLayoutParams(topLayoutParams);
			switchLanguagePage.addView(topLayout2);
			
			
			RelativeLayout centerLayout2=new RelativeLayout(context);						
			centerLayout2.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap2));							
			centerLayout2.setLayoutParams(centerLayoutParams);
			switchLanguagePage.addView(centerLayout2);
			
			RelativeLayout bottomLayout2=new RelativeLayout(context);						
			bottomLayout2.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap3));							
			bottomLayout2.setLayoutParams(bottomLayoutParams);
			switchLanguagePage.addView(bottomLayout2);
			
			// A transparent area over the top-left corner of the banner, one top-band height tall
			// and ten pixels wider. It is wired to rQClickFunction.backToChild0Page.
			RelativeLayout.LayoutParams backhButtonParams=new RelativeLayout.LayoutParams(topLayoutParams.height+10, topLayoutParams.height);
			RelativeLayout backhButton=new RelativeLayout(context);
			backhButton.setLayoutParams(backhButtonParams);
			backhButton.setOnClickListener(rQClickFunction.backToChild0Page);
			backhButton.setBackgroundColor(Color.TRANSPARENT);
			switchLanguagePage.addView(backhButton);
			
			int buttonNum;
			
			int titleHeight;
			int titleFontSize;
			
			if(Config.platForm==GlobalSetting.PlatForm.Tablet)
			{
				titleHeight=(int)((topLayoutParams.height*0.4));	
				titleFontSize=35;
			}
			else
			{
				titleHeight=(int)((topLayoutParams.height*0.4));
				titleFontSize=25;
			}
			
			

			RelativeLayout.LayoutParams page1buttonLinearParams=new RelativeLayout.LayoutParams(switchbuttonWidth, ScreenHeight-topLayoutParams.height-bottomLayoutParams.height-border);
			// Unlike the menu column, this one starts two borders below the title strip, and the
			// strip itself sits at the very top.
			page1buttonLinearParams.topMargin=(border*2)+titleHeight;
			page1buttonLinearParams.leftMargin=xsize/2-switchbuttonWidth/2;
			
			
			
			
			choiceLanguageTitleText=new TextView(context);
			choiceLanguageTitleText.setText(Config.StringsDic.get("choiceLanguage"));
			choiceLanguageTitleText.setTextSize(titleFontSize);
			choiceLanguageTitleText.setTextColor(Color.parseColor("#781E1E"));
			choiceLanguageTitleText.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams titleTextParams=new RelativeLayout.LayoutParams(xsize, titleHeight);
			titleTextParams.leftMargin=0;
			titleTextParams.topMargin=0;
			switchLanguagePageInner.addView(choiceLanguageTitleText, titleTextParams);
			
			
			
			buttonNum=5;
			
			
			// Button height follows a fixed aspect of the width; for example, a width of 338 gives
			// (int)(338*0.28402366863905326) = 96.
			switchbuttonHeight=(int)(switchbuttonWidth*0.28402366863905326);
			Log.d("aabn", "page1buttonLinearParams.height="+page1buttonLinearParams.height+"  switchbuttonHeight*buttonNum="+switchbuttonHeight*buttonNum);
			// If five buttons at that height would not fit the column, the height is shrunk to an
			// even share. For example, a 400-px column with 5*96 = 480 gives 400/5 = 80.
			if(page1buttonLinearParams.height<switchbuttonHeight*buttonNum){
				switchbuttonHeight=page1buttonLinearParams.height/buttonNum;	
			}
			Log.d(DEV, "switchbuttonHeight= "+switchbuttonHeight);
			// The bitmaps are scaled to the final button size, so a LoadImage failure leaves that
			// field null.
			bitmap_vi = LoadImage("vibtn.png", switchbuttonWidth, switchbuttonHeight);
			bitmap_th = LoadImage("thbtn.png", switchbuttonWidth, switchbuttonHeight);
			bitmap_id = LoadImage("idbtn.png", switchbuttonWidth, switchbuttonHeight);
			bitmap_tw = LoadImage("twbtn.png", switchbuttonWidth, switchbuttonHeight);
			bitmap_en = LoadImage("enbtn.png", switchbuttonWidth, switchbuttonHeight);
			
			ImageButton twButton=new ImageButton     (context);
			twButton.setOnClickListener(rQClickFunction.switchLanguageTW);
			twButton.setOnTouchListener(rQClickFunction.TouchLight);
			twButton.setBackgroundDrawable(new BitmapDrawable(bitmap_tw));
			RelativeLayout.LayoutParams btn1Params=new RelativeLayout.LayoutParams(switchbuttonWidth, switchbuttonHeight);
			btn1Params.topMargin=0;
			switchLanguagePagebuttonLinear.addView(twButton, btn1Params);

			ImageButton viButton=new ImageButton     (context);
			viButton.setOnClickListener(rQClickFunction.switchLanguageVi);
			viButton.setOnTouchListener(rQClickFunction.TouchLight);
			viButton.setBackgroundDrawable(new BitmapDrawable(bitmap_vi));
			RelativeLayout.LayoutParams btn2Params=new RelativeLayout.LayoutParams(switchbuttonWidth, switchbuttonHeight);
			// Spacing uses the column height divided by five, not the button height, so unclamped
			// buttons leave gaps between them.
			btn2Params.topMargin=(page1buttonLinearParams.height/buttonNum);
			switchLanguagePagebuttonLinear.addView(viButton, btn2Params);

			ImageButton thButton=new ImageButton     (context);
			thButton.setOnClickListener(rQClickFunction.switchLanguageTh);
			thButton.setOnTouchListener(rQClickFunction.TouchLight);
			thButton.setBackgroundDrawable(new BitmapDrawable(bitmap_th));
			RelativeLayout.LayoutParams btn3Params=new RelativeLayout.LayoutParams(switchbuttonWidth, switchbuttonHeight);
			btn3Params.topMargin=(page1buttonLinearParams.height/buttonNum)*2;
			switchLanguagePagebuttonLinear.addView(thButton, btn3Params);

			ImageButton idButton=new ImageButton     (context);
			idButton.setOnClickListener(rQClickFunction.switchLanguageId);
			idButton.setOnTouchListener(rQClickFunction.TouchLight);
			idButton.setBackgroundDrawable(new BitmapDrawable(bitmap_id));
			RelativeLayout.LayoutParams btn4Params=new RelativeLayout.LayoutParams(switchbuttonWidth, switchbuttonHeight);
			btn4Params.topMargin=(page1buttonLinearParams.height/buttonNum)*3;
			switchLanguagePagebuttonLinear.addView(idButton, btn4Params);

			ImageButton enButton=new ImageButton     (context);
			enButton.setOnClickListener(rQClickFunction.switchLanguageEn);
			enButton.setOnTouchListener(rQClickFunction.TouchLight);
			enButton.setBackgroundDrawable(new BitmapDrawable(bitmap_en));
			RelativeLayout.LayoutParams btn5Params=new RelativeLayout.LayoutParams(switchbuttonWidth, switchbuttonHeight);
			btn5Params.topMargin=(page1buttonLinearParams.height/buttonNum)*4;
			switchLanguagePagebuttonLinear.addView(enButton, btn5Params);
			
			
			Log.d(DEV, "page1buttonLinearParams-->"+page1buttonLinearParams.height);
			Log.d(DEV, "btn5Params-->"+(btn5Params.topMargin+btn5Params.height));
			switchLanguagePageInner.addView(switchLanguagePagebuttonLinear, page1buttonLinearParams);
			switchLanguagePageInner.setBackgroundColor(Color.TRANSPARENT);
			// Raised above the three background bands that were added to switchLanguagePage
			// earlier.
			switchLanguagePageInner.bringToFront();
			
		}
		
		Bitmap bitmap_th,bitmap_en,bitmap_vi,bitmap_tw,bitmap_id;
		private int switchbuttonHeight;
		
		/**
		 * Starts Main with the typed text of the number field as the "RandomQuestionNumber" extra,
		 * then finishes this activity so Back does not return here.
		 */
		private View.OnClickListener startMainClass =new View.OnClickListener(){
			public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(RandomQuestionMain.this.context,Main.class);
					intent.putExtra("RandomQuestionNumber", number.getText().toString());
					RandomQuestionMain.this.context.startActivity(intent);
					((Activity) RandomQuestionMain.this.context).finish();
			}
		};
		/**
		 * Decodes an app resource at full size and then scales it to the requested pixels with
		 * filtering on.
		 */
		public Bitmap loadBitmap(int width,int height,int resourceId)
		{

			Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), resourceId);														
			bitmap=BitmapOperation.createScaledBitmap(bitmap, width, height, true);

			return bitmap;
		}		
		/**
		 * Makes an image button with the bitmap as its background, placed by absolute left and top
		 * margins at an explicit size; the caller must add it to a RelativeLayout.
		 */
		public ImageButton newButton(int marginLeft,int marginTop,int width,int height,Bitmap bitmap)
		{
			ImageButton ibtn=new ImageButton(context);															
			ibtn.setBackgroundDrawable(new BitmapDrawable(bitmap));

			RelativeLayout.LayoutParams ibtnParamsObtainImg=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			ibtnParamsObtainImg.leftMargin=marginLeft;
			ibtnParamsObtainImg.topMargin=marginTop;
			ibtnParamsObtainImg.width=width;
			ibtnParamsObtainImg.height=height;
			ibtn.setLayoutParams(ibtnParamsObtainImg);

			return ibtn;
		}
		/**
		 * Posts a message to the activity handler with what set to msg and an empty Bundle
		 * attached.
		 */
		private void sendMessage(int msg)
		{
			Message msgText=new Message();
			msgText.what=msg;
			msgText.setData(new Bundle());
			handler.sendMessage(msgText);
		}
		/**
		 * Loads a cover or button image and scales it to width by height. It returns null when the
		 * decode fails or runs out of memory.
		 */
		public static Bitmap LoadImage(String fileName,int width,int height){
			Log.d("RandomQuestionMain", "LoadImage name= "+fileName);
			// Outside single-book and expansion-file mode, images are stored with a .dat
			// extension, so "cover01.png" becomes "cover01.dat". The name must contain a dot, or
			// substring throws.
			if(!Config.resourceIsSingleBook&&!Config.apkExpansionFilesEnable)
				fileName=fileName.substring(0, fileName.lastIndexOf('.'))+".dat";
			
			String filePath=Config.getTargetDirectoryPath() + File.separator +Config.ResourceDirectoryPath+ File.separator + fileName;
			Log.d("LoadImage", "Image filePath=" + filePath);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			Bitmap bitmap=null;
			// The pixel format comes from Config so every image shares one memory layout;
			// inJustDecodeBounds is false, so real pixels are decoded.
			opts.inPreferredConfig = Config.BitmapPreferredConfig;
			opts.inJustDecodeBounds = false;
			try
			{
				// A single book without expansion files reads from the APK assets under
				// singleBookRootPath plus "Resource/". Every other setup decodes the file at
				// filePath on storage.
				if(Config.resourceIsSingleBook&&!Config.apkExpansionFilesEnable)
					{
						try {									
							bitmap = BitmapFactory.decodeStream(Config.assetManager.open(Config.singleBookRootPath+"Resource/"+fileName), null, opts);
						} catch (IOException e) {
							Log.e("LoadImage", "IOException e=" + e.toString()+"  "+e.getMessage());
						}
					}
					else{
						bitmap = BitmapFactory.decodeFile(filePath, opts);
					}
				
			}catch(OutOfMemoryError ert)
			{
				Log.e("LoadImage", "ReleaseCachedImage");
			}
			// Scaling happens only after a successful decode, since a null bitmap cannot be
			// scaled.
			if(bitmap!=null)
				return BitmapOperation.createScaledBitmap(bitmap, width, height, true);
			else
				return null;
		}
		/**
		 * Same lookup as the sized overload but returns the bitmap at its decoded size; null means
		 * the read or decode failed.
		 */
		public static Bitmap LoadImage(String fileName){
			Log.d("RandomQuestionMain", "LoadImage name= "+fileName);
			if(!Config.resourceIsSingleBook&&!Config.apkExpansionFilesEnable)
				fileName=fileName.substring(0, fileName.lastIndexOf('.'))+".dat";
			String filePath=Config.getTargetDirectoryPath() + File.separator +Config.ResourceDirectoryPath+ File.separator + fileName;
			Log.d("LoadImage", "Image filePath=" + filePath);
			BitmapFactory.Options opts = new BitmapFactory.Options();
				Bitmap bitmap=null;
				opts.inPreferredConfig = Config.BitmapPreferredConfig;
				opts.inJustDecodeBounds = false;
					
				try
				{
					if(Config.resourceIsSingleBook&&!Config.apkExpansionFilesEnable)
					{
						try {									
							bitmap = BitmapFactory.decodeStream(Config.assetManager.open(Config.singleBookRootPath+"Resource/"+fileName), null, opts);
						} catch (IOException e) {
							Log.e("LoadImage", "IOException e=" + e.toString()+"  "+e.getMessage());
						}
					}
					else{
						bitmap = BitmapFactory.decodeFile(filePath, opts);
					}
					
				}catch(OutOfMemoryError ert)
				{

					Log.e("LoadImage", "ReleaseCachedImage");
				}


			return bitmap;
		}
		
		
		/*---------------------------------------
	    生命週期       
		 --------------------------------------*/
		 @Override  
        public boolean onKeyDown(int KeyCode, KeyEvent event) {  
		    // A null event skips all handling here, and the key is still passed to super either
		    // way.
		    if (event != null) {  
		           if (KeyCode == KeyEvent.KEYCODE_BACK) { 	
		        	   // Progress is written to LocalRQRecord.xml in the target directory before
		        	   // the activity closes, so answers made in this session persist.
		        	   localRecordOperation.saveXML(LocalRecordOperation.questionList, Config.getTargetDirectoryPath()+"/LocalRQRecord.xml");
		        	   // a question base left here would give the next book Main opens quiz pages
		        	   LocalRecordOperation.QuestionBaseDictionary = null;
		        	   finish();
		           } 
		       }  
		        // Passing the key on keeps the platform's default handling for every key,
		        // including Back after finish().
		        return super.onKeyDown(KeyCode, event);  
		    }
		/*---------------------------------------------------------------------------------
		 * buttons在主界面中的onclick內容*/
		  /*---------------------------------------------------------------------------------*/
	    private final String rowColor = "#f1faff";	
	    /**
	     * Holds one question's fields keyed by name.
	     */
	    Hashtable <String,Object> singleCQ;   //one question object
	    
	    /**
	     * Shows LearningPage, child 1, without refreshing it first.
	     */
	    public View.OnClickListener learningTest=new View.OnClickListener(){
			public void onClick(View v){
				viewFlipper.setDisplayedChild(1);
			}
		};



		private Button button1;
		private Button button2;
		private Button button3;
		
	    
	    /**
	     * The new title goes to the menu text and to both pages that show it. Each of those pages
	     * gets setInfo before updateInfo, so the refresh uses the new values.
	     */
	    public void updateTitleText(String title,String introduction){
	    	titleText.setText(title);
	    	page2.setInfo(title, introduction);
			page2.updateInfo();
			examPage.setInfo(title, introduction);
			examPage.updateInfo();
	    }
	    
	    /**
	     * Relabels every menu item, the language title and the top banner for
	     * GlobalSetting.defaultLanguage, then tells each page to do the same. Call it only after
	     * buildMainPage and buildSwitchLanguagePage, since it dereferences their views.
	     */
	    public void updateLanguageText()
	    {
	   		// tw uses the unsuffixed string keys and larger text; for example, on a phone with
	   		// scaledTextValue 1.0 the menu text is 25 and the title 30.
	   		if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.tw)
	   		{
	   			Log.d(DEV, "defaultLanguage TW");
	   			
	   			if(Config.platForm==GlobalSetting.PlatForm.Tablet)
				{
		   			page1TextSize=35/Config.scaledTextValue;
					page1TitlePageSize=60/Config.scaledTextValue;
				}
				else
				{
					page1TextSize=25/Config.scaledTextValue;
					page1TitlePageSize=30/Config.scaledTextValue;
				}
		   			
	   			
	   			learningTestBtn.setText(Config.StringsDic.get("learningTest"));
	   			simulationTestBtn.setText(Config.StringsDic.get("simulationTest"));
	   			myFavoriteBtn.setText(Config.StringsDic.get("myFavorite"));
	   			myRecordBtn.setText(Config.StringsDic.get("myRecord"));
	   			oftenErrorBtn.setText(Config.StringsDic.get("oftenError"));
	   			resetLanguageBtn.setText(Config.StringsDic.get("resetLanguage"));
	   			
	   			choiceLanguageTitleText.setText(Config.StringsDic.get("choiceLanguageTW"));
	   			
	   			backgroundBitmap = LoadImage("cover01.png");
	   			
	   		}else
	   		{
	   			// All non-tw languages share smaller sizes. The sizes are set before the language
	   			// test, so an unmatched language still gets new sizes but keeps its old labels and
	   			// banner.
	   			if(Config.platForm==GlobalSetting.PlatForm.Tablet)
				{
		   			page1TextSize=30/Config.scaledTextValue;
					page1TitlePageSize=30/Config.scaledTextValue;
				}
				else
				{
					page1TextSize=20/Config.scaledTextValue;
					page1TitlePageSize=22/Config.scaledTextValue;
				}
	   			
	   			// The other languages read the same keys with a language suffix, such as
	   			// "learningTestTH", and load a matching cover image, such as cover01TH.png.
	   			if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.th)
		   		{
	   				Log.d(DEV, "defaultLanguage th");
	   		   		learningTestBtn.setText(Config.StringsDic.get("learningTestTH"));
		   			simulationTestBtn.setText(Config.StringsDic.get("simulationTestTH"));
		   			myFavoriteBtn.setText(Config.StringsDic.get("myFavoriteTH"));
		   			myRecordBtn.setText(Config.StringsDic.get("myRecordTH"));
		   			oftenErrorBtn.setText(Config.StringsDic.get("oftenErrorTH"));
		   			resetLanguageBtn.setText(Config.StringsDic.get("resetLanguageTH"));
		   			
		   			choiceLanguageTitleText.setText(Config.StringsDic.get("choiceLanguageTH"));
		   			
		   			backgroundBitmap = LoadImage("cover01TH.png");
		   		}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.id)
		   		{
		   			Log.d(DEV, "defaultLanguage id");
		   			learningTestBtn.setText(Config.StringsDic.get("learningTestID"));
		   			simulationTestBtn.setText(Config.StringsDic.get("simulationTestID"));
		   			myFavoriteBtn.setText(Config.StringsDic.get("myFavoriteID"));
		   			myRecordBtn.setText(Config.StringsDic.get("myRecordID"));
		   			oftenErrorBtn.setText(Config.StringsDic.get("oftenErrorID"));
		   			resetLanguageBtn.setText(Config.StringsDic.get("resetLanguageID"));
		   			choiceLanguageTitleText.setText(Config.StringsDic.get("choiceLanguageID"));
		   			
		   			backgroundBitmap = LoadImage("cover01ID.png");
		   		}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.vi)
		   		{
		   			Log.d(DEV, "defaultLanguage vi");
		   			learningTestBtn.setText(Config.StringsDic.get("learningTestVI"));
		   			simulationTestBtn.setText(Config.StringsDic.get("simulationTestVI"));
		   			myFavoriteBtn.setText(Config.StringsDic.get("myFavoriteVI"));
		   			myRecordBtn.setText(Config.StringsDic.get("myRecordVI"));
		   			oftenErrorBtn.setText(Config.StringsDic.get("oftenErrorVI"));
		   			resetLanguageBtn.setText(Config.StringsDic.get("resetLanguageVI"));
		   			
		   			choiceLanguageTitleText.setText(Config.StringsDic.get("choiceLanguageVI"));
		   			
		   			backgroundBitmap = LoadImage("cover01VI.png");
		   		}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.en)
		   		{
		   			Log.d(DEV, "defaultLanguage en");
		   			learningTestBtn.setText(Config.StringsDic.get("learningTestEN"));
		   			simulationTestBtn.setText(Config.StringsDic.get("simulationTestEN"));
		   			myFavoriteBtn.setText(Config.StringsDic.get("myFavoriteEN"));
		   			myRecordBtn.setText(Config.StringsDic.get("myRecordEN"));
		   			oftenErrorBtn.setText(Config.StringsDic.get("oftenErrorEN"));
		   			resetLanguageBtn.setText(Config.StringsDic.get("resetLanguageEN"));
		   			
		   			choiceLanguageTitleText.setText(Config.StringsDic.get("choiceLanguageEN"));
		   			
		   			backgroundBitmap = LoadImage("cover01EN.png");
		   		}
					
	   		}
	   		// The sizes chosen above are applied after the labels change, so relabeling and
	   		// resizing happen together for every branch.
	   		titleText.setTextSize(page1TitlePageSize);
			learningTestBtn.setTextSize(page1TextSize);
			simulationTestBtn.setTextSize(page1TextSize);
			myFavoriteBtn.setTextSize(page1TextSize);
			myRecordBtn.setTextSize(page1TextSize);
			oftenErrorBtn.setTextSize(page1TextSize);
			resetLanguageBtn.setTextSize(page1TextSize);
			// Each sub-page relabels its own controls, so a language switch takes effect across
			// the flipper at once.
			page2.updateLanguageText();
			examPage.updateLanguageText();
			myFavoritePage.updateLanguageText();
			historyScorePage.updateLanguageText();
			mostOftenErrorPage.updateLanguageText();
			// Only the top band gets the new banner. The picker page's top band keeps the drawable
			// it was built with, and invalidate() forces a redraw now.
			topLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
			topLayout.invalidate();
	    }
		 public TextView learningTestBtn,simulationTestBtn,myFavoriteBtn,myRecordBtn,oftenErrorBtn,resetLanguageBtn;
		 /**
		  * Shows ExamPage, child 5, without refreshing it first.
		  */
		 public View.OnClickListener simulationTest=new View.OnClickListener(){
			public void onClick(View v){
				viewFlipper.setDisplayedChild(5);			
			}
		};
		private int border,titleBarImageWidth,titleBarImageHeight;
		int borderY,titleBarHeight;
		private RelativeLayout.LayoutParams topTitleParams;

		LearningPage page2;
		ExamPage examPage;
		MyFavoritePage myFavoritePage;
		HistoryScorePage historyScorePage;
		MostOftenErrorPage mostOftenErrorPage;
		/**
		 * The favourites list is reloaded before it is shown, so questions marked since the last
		 * visit appear.
		 */
		public View.OnClickListener myFavorite=new View.OnClickListener(){
			public void onClick(View v){
				myFavoritePage.updatePage();
				viewFlipper.setDisplayedChild(2);	
			}
		};
		/**
		 * History is rebuilt before child 3 is shown, so the latest scores are on screen.
		 */
		public View.OnClickListener myRecord=new View.OnClickListener(){
			public void onClick(View v){
				historyScorePage.updateHistoryRecordPage();
				viewFlipper.setDisplayedChild(3);
			}
		};
 
		
		/**
		 * Clears focus from the number field and closes the keyboard on any editor action.
		 * Returning true consumes the action, so no default IME handling follows.
		 */
		public TextView.OnEditorActionListener onEditorActionListener=new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {

				number.clearFocus();	
				InputMethodManager imm = (InputMethodManager)context.getSystemService(
						Context.INPUT_METHOD_SERVICE);
			    // The window token of the number field tells the input manager which window's
			    // keyboard to hide; the flag 0 requests no special hide behaviour.
			    imm.hideSoftInputFromWindow(number.getWindowToken(),0);

				
				return true;
			}};
	}
