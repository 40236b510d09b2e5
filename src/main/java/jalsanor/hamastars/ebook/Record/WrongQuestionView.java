/*
 * Builds a draggable framed window that lists wrongly answered quiz questions and jumps the book
 * to a question's page when its row is tapped. initial(width, height) sizes the frame for the
 * platform and screen density, then buildWindow lays out the top border, title and corner button
 * and hands off to buildLowerWindow, which adds the middle band, bottom border and result area.
 * updateResultSection stores the wrong-answer list and rebuilds that lower part, whose inner
 * ResultSectionLayer turns each entry into a row using the question base held by
 * LocalRecordOperation. The shared params object is both this view's layout params and what
 * dragging shifts, so initial must run before updateResultSection or buildLowerWindow.
 */
package jalsanor.hamastars.ebook.Record;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.EventFunction.ClickFunction;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.RandomQuestion.LocalRecordOperation;
import jalsanor.hamastars.ebook.RandomQuestion.RandomQuestionMain;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class WrongQuestionView extends RelativeLayout implements GestureDetector.OnGestureListener {
	
	RelativeLayout wrongQuestionView;
	final String DEV = "WrongQuestionView";
	Context activity;
	RelativeLayout searchSection;
	RelativeLayout resultSection;
	RelativeLayout.LayoutParams params;
	RelativeLayout.LayoutParams resultSectionParams;
	ImageView searchButton;
	ImageView cleanButton;
	private float lastX;  
    private float lastY; 
    
	/**
	 * Height of the middle band between the top and bottom borders; stays 0 until buildLowerWindow
	 * sets it.
	 */
	int layerHeight;
	/**
	 * Middle band height when no rows are listed; with rows, updateResultSection adds a fixed
	 * extra to it.
	 */
	int questionSectionHeight = 40;
	int layerSideWidth = 6;
	
	/**
	 * Phone defaults, also kept by tablets under 240 dpi; initial doubles them at 320 dpi and
	 * above and multiplies them by 1.5 at 240 dpi, e.g. logoWidth 322 becomes 644 or 483.
	 */
	private int leftWidth = 6;
	private int rightWidth = 8;
	private int logoWidth = 322;
	private int logoHeight = 48;
	private int bottomLogoHeight = 8;

	private int editTextWidth = 230;
	private int editTextHeight = 50;
	
	/**
	 * Scale factor for heights and margins; at 1 each (int)(x*ratio) leaves x unchanged.
	 */
	private double ratio = 1 ;
	/**
	 * Frame width, 6 + 322 + 8 = 336 by default.
	 */
	int totalWidth = leftWidth + logoWidth + rightWidth;
	/**
	 * Evaluated at construction while layerHeight is still 0, so 48 + 0 + 8 = 56 by default;
	 * buildLowerWindow recomputes it.
	 */
	int totalHeight = (int)(logoHeight*ratio) + layerHeight + bottomLogoHeight;
	
	/**
	 * Height of the result area when it has rows, and the height used to centre the window
	 * vertically in portrait.
	 */
	int windowHeight = 400;
	/**
	 * Added into the result layer and header widths, e.g. 230 + 8 + 5 + 70 = 313.
	 */
	int ButtonLeftGap = 5;
	
	
	ImageView leftLogobar;
	ImageView Logobar;
	ImageView rightLogobar;
	
	ImageView leftLogobottom;
	ImageView Logobottom;
	ImageView rightLogobottom;
	
	Bitmap leftLogobarBitmap;
	Bitmap LogobarBitmap;
	Bitmap rightLogobarBitmap;
	
	Bitmap leftLogobottomBitmap;
	Bitmap LogobottomBitmap;
	Bitmap rightLogobottomBitmap;
	/**
	 * Kept in a field so release() can recycle the hide button image.
	 */
	Bitmap backgroundBitmap2;
	TextView CaseTitle;
	TextView pageTitle;
	TextView contentTitle;
	private Drawable LayerLeft;
	private Drawable LayerCenter;
	private Drawable LayerRight;
	ResultSectionLayer resultSectionLayer;
	int ScreenWidth;
	int ScreenHeight;
	
	GestureDetector GestureDetector;
	ClickFunction clickFunction;
	/**
	 * Holds the same list object given to updateResultSection, not a copy, so release() clearing
	 * it also empties the caller's list.
	 */
	List<RecordOperation.WrongData> wrongDataList ;
	
	/**
	 * Shared by every row; each row carries its WrongData as its tag, so this listener only works
	 * on views tagged that way. The stored page value is handed unchanged to the controller's
	 * jumpPage.
	 */
	public View.OnClickListener ItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			RecordOperation.WrongData data = (RecordOperation.WrongData)view.getTag();
			Log.d(DEV, "page: "+data.page);
			Main.controller.jumpPage(data.page);
		}		
	};
    
    
	/**
	 * Main.controller must already exist, since its clickFunction is read here for the close or
	 * hide button built later. Nothing is laid out until initial(width, height) runs.
	 */
	public WrongQuestionView(Context c)
	{
		super(c);
		activity = c;
		wrongQuestionView = this;
		clickFunction = Main.controller.clickFunction;
		GestureDetector = new GestureDetector(c,this);
	}
	/**
	 * Result area content: a fixed header row menuHeight pixels tall above a scrolling column of
	 * rows. Header views go into the outer pageTitle and contentTitle fields so updateLanguageText
	 * can retext them.
	 */
	class ResultSectionLayer extends RelativeLayout
	{
		LinearLayout linearLayout;  
		RelativeLayout.LayoutParams pageTitleParams;
		RelativeLayout.LayoutParams contentTitleParams;
		
		int menuHeight = 50;
		int fontSize = 25;
		public ResultSectionLayer(Context c)
		{
			super(c);
		}
		public void initial()
		{
			// The page column header exists only in leader exam mode; elsewhere pageTitle stays
			// null, which updateLanguageText checks before using it.
			if (Config.isLeaderExam)
			{
				pageTitle = new TextView(activity);
				
				if (Config.isMultiLanguageEnable)
				{
					// The tw language state wins; otherwise the configured default language picks
					// the string. If none matches, the header is left without text.
					if (Main.controller.languageState == GlobalSetting.LanguageState.tw )
						pageTitle.setText( (String) Config.StringsDic.get("pageTW"  ));
					else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.th )
						pageTitle.setText( (String) Config.StringsDic.get("pageTH" ) );
					else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.id )
						pageTitle.setText( (String) Config.StringsDic.get("pageID"  ));
					else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.vi )
						pageTitle.setText( (String) Config.StringsDic.get("pageVI"  ) );
					else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.en )
						pageTitle.setText( (String) Config.StringsDic.get("pageEN"  ));
				}
				else
				{
					pageTitle.setText((String) Config.StringsDic.get("page"  )); 
				}
				pageTitle.setGravity(Gravity.LEFT);
				// Size scales with the window ratio, then phones replace it with (25 - 8) /
				// scaledTextValue.
				pageTitle.setTextSize((int)(fontSize*Config.WindowSizeRatio));
				if (Config.platForm == GlobalSetting.PlatForm.Phone)
					pageTitle.setTextSize((fontSize-8)/Config.scaledTextValue );
				pageTitle.setTextColor(Color.BLACK);
				pageTitle.setBackgroundColor(Color.parseColor("#CDE5FF"));
				
				// A column 60 pixels wide at the left edge, menuHeight tall.
				pageTitleParams = new RelativeLayout.LayoutParams(60,menuHeight);
				pageTitleParams.topMargin = 0;
				pageTitleParams.leftMargin = 0;
				pageTitle.setLayoutParams(pageTitleParams);
				addView(pageTitle);
			}
			
			contentTitle = new TextView(activity);
			if (Config.isMultiLanguageEnable)
			{
				if (Main.controller.languageState == GlobalSetting.LanguageState.tw )
					contentTitle.setText((String) Config.StringsDic.get("QuizTW"  )); 
				else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.th )
					contentTitle.setText((String) Config.StringsDic.get("QuizTH"  )); 
				else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.id )
					contentTitle.setText((String) Config.StringsDic.get("QuizID"  )); 
				else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.vi )
					contentTitle.setText((String) Config.StringsDic.get("QuizVI"  )); 
				else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.en )
					contentTitle.setText((String) Config.StringsDic.get("QuizEN"  )); 
			}
			else
			{
				contentTitle.setText((String) Config.StringsDic.get("Quiz"  )); 
			}
			
			contentTitle.setGravity(Gravity.CENTER);
			contentTitle.setTextSize(fontSize);
			contentTitle.setTextColor(Color.BLACK);
			if (Config.platForm == GlobalSetting.PlatForm.Phone)
				contentTitle.setTextSize((fontSize-5)/Config.scaledTextValue);
			contentTitle.setBackgroundColor(Color.parseColor("#CDE5FF"));
			
			if (Config.isLeaderExam)
			{
				// On tablets, width grows with screen density. Example with defaults: 230 + 8 + 5 + 70 = 313.
				// At 320 dpi and above it is 230 + 16 + 5 + 140 = 391, and at 240 dpi it is 230 +
				// 12 + 5 + 105 = 352. Note that editTextWidth is read when this runs, so it
				// reflects any value set by initial().
				contentTitleParams = new RelativeLayout.LayoutParams(editTextWidth+8+ButtonLeftGap + 70,menuHeight);
				if (Config.platForm == GlobalSetting.PlatForm.Tablet && Config.device_screenLayoutDpiType >= 320)
					contentTitleParams.width = editTextWidth+16+ButtonLeftGap + 70*2;
				else if (Config.platForm == GlobalSetting.PlatForm.Tablet && Config.device_screenLayoutDpiType >= 240)
					contentTitleParams.width = (int)(editTextWidth+12+ButtonLeftGap + 70*1.5);
				contentTitleParams.topMargin = 0;
				contentTitleParams.leftMargin = 0;
				contentTitle.setLayoutParams(contentTitleParams);
				addView(contentTitle);
			}
			else
			{
				// Outside leader mode the title starts at 60, where the page column would sit, and
				// is narrowed by the same 60, giving 313 - 60 = 253 with phone defaults.
				contentTitleParams = new RelativeLayout.LayoutParams(editTextWidth+8+ButtonLeftGap + 70 - 60,menuHeight);
				contentTitleParams.topMargin = 0;
				contentTitleParams.leftMargin = 60;
				contentTitle.setLayoutParams(contentTitleParams);
				addView(contentTitle);
			}
			
			linearLayout = new LinearLayout(activity); 
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.topMargin = 0;
			layoutParams.leftMargin = 0;
			linearLayout.setBackgroundColor(Color.WHITE);
			linearLayout.setLayoutParams(layoutParams);;  
	        linearLayout.setOrientation(LinearLayout.VERTICAL);  
	        
	        // Starts menuHeight below the top, so the rows scroll in the area under the header
	        // row.
	        ScrollView sv = new ScrollView(activity);
	        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.leftMargin = 0;
			layoutParams.topMargin = menuHeight;
	        sv.setLayoutParams(layoutParams);
	        sv.setBackgroundColor(Color.WHITE);
	        sv.addView(linearLayout);  
	        
	        addView(sv);
		}
		public void updateLinearLayout(List<RecordOperation.WrongData> wrongDataList)
		{
			Log.d(DEV,"updateLinearLayout");
			// Old rows are dropped first, so a null or empty list leaves the column empty.
			linearLayout.removeAllViews();
			if (wrongDataList != null && wrongDataList.size() != 0)
			{	
				Log.d(DEV,"updateLinearLayout wrongDataList not null");
				// Identifier is a 1-based index into this list, so identifier "3" maps to element
				// 2. A non-numeric identifier, or one that is out of range, throws here.
				// A bank without single-choice questions lists its true/false ones.
				HashMap questions = (HashMap) LocalRecordOperation.QuestionBaseDictionary.get("singleChoiceDictionary");
				List singleChoiceList = questions != null ? (List<HashMap>) questions.get("singleChoiceList") : (List<HashMap>) ((HashMap) LocalRecordOperation.QuestionBaseDictionary.get("trueFalseDictionary")).get("trueFalseList");
				List secondSingleChoiceList = null;
				if (Config.isMultiLanguageEnable)
				{
					// When no second-language question base is loaded, the list stays null. Rows
					// then show the question text from the primary question base.
					try{
						secondSingleChoiceList = (List<HashMap>) ((HashMap) LocalRecordOperation.secondLanguageQuestionBaseDictionary.get("singleChoiceDictionary")).get("singleChoiceList");
					}catch(NullPointerException e){
						
					}
				}
		        for(int i=0;i<wrongDataList.size();i++)  
		        {
		            
		            // Create TextView  
		        	RecordOperation.WrongData wrongData = wrongDataList.get(i); 
		        	HashMap singleChoice = (HashMap) singleChoiceList.get(Integer.parseInt(wrongData.Identifier)-1);
		        	Log.d("mmmh",i+" "+wrongData.Identifier+" "+wrongData.page+" "+wrongData.serialNum);
		        	if (Config.isLeaderExam)
		        	{
			            TextView page = new TextView(activity);  
			            page.setText(""+(wrongData.page+1)); 
			            page.setTextColor(Color.BLACK);
			            pageTitleParams.height = menuHeight+10;
			            page.setLayoutParams(pageTitleParams);
			            page.setTag(wrongData);
			            page.setTextSize(fontSize); 
						if (Config.platForm == GlobalSetting.PlatForm.Phone)
							page.setTextSize((fontSize-8)/Config.scaledTextValue);
			            page.setOnClickListener(ItemClick); 
		        	}
		        	
		            // Each row reads "serialNum. Description" on one line, cut with an ellipsis at
		            // the end; serialNum 3 gives "3. " followed by the question text.
		            TextView tv = new TextView(activity);  
		            tv.setEllipsize(TextUtils.TruncateAt.END);
		            if (Config.isMultiLanguageEnable)
					{
						// The second-language text is used unless the tw state is active or that
						// list is absent, and is looked up with the same Identifier index as the
						// primary list.
						if (Main.controller.languageState == GlobalSetting.LanguageState.tw || secondSingleChoiceList == null)
			            	tv.setText(wrongData.serialNum+". "+singleChoice.get("Description").toString());
						else
						{
							HashMap temp = (HashMap) secondSingleChoiceList.get(Integer.parseInt(wrongData.Identifier)-1);
							tv.setText(wrongData.serialNum+". "+temp.get("Description").toString());
						}
					}
					else
					{
						tv.setText(wrongData.serialNum+". "+singleChoice.get("Description").toString()); 
					}
		            tv.setTextSize(fontSize-8);
					if (Config.platForm == GlobalSetting.PlatForm.Phone)
						tv.setTextSize((fontSize-8)/Config.scaledTextValue);
		            tv.setTextColor(Color.BLACK);
		            tv.setSingleLine(true);
		            // Rows reuse contentTitleParams, so each takes the header's width and left
		            // margin: 313 wide at 0 in leader mode and 253 wide at 60 otherwise, with
		            // phone defaults.
		            contentTitleParams.height = menuHeight+10;
		            tv.setLayoutParams(contentTitleParams);
		            tv.setTag(wrongData);
		            tv.setOnClickListener(ItemClick);
		            tv.setBackgroundColor(Color.TRANSPARENT);
		            
		            // Each row sits in its own full-width wrapper, followed by a grey divider 2
		            // pixels high.
		            RelativeLayout pageLayer = new RelativeLayout(activity);
		            RelativeLayout.LayoutParams pageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		            pageLayer.setLayoutParams(pageLayoutParams);
		            pageLayer.addView(tv);
		            
		            TextView line = new TextView(activity);
					line.setBackgroundColor(Color.parseColor("#c9c9c9"));
					line.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2));  
					
					linearLayout.addView(pageLayer);  
					linearLayout.addView(line);
		        }  
			}
		}
	}
	
	/**
	 * Must run once before the view is shown: it stores the screen size, picks tablet sizes by
	 * density, creates params and builds the whole window.
	 */
	public void initial(int width, int height)
	{
		setScreen(width,height);
		//Tablet setting for window size
		if (Config.platForm == GlobalSetting.PlatForm.Tablet)
		{
			if (Config.device_screenLayoutDpiType >= 320)
			{
				questionSectionHeight = 80;
				layerSideWidth = 12;

				leftWidth = 12;
				rightWidth = 16;
				logoWidth = 644;
				logoHeight = 96;
				bottomLogoHeight = 16;

				editTextWidth = 460;
				editTextHeight = 100;
				
				// Recomputed because the parts changed, 12 + 644 + 16 = 672; layerHeight is read
				// as it stands, 0 on a first call.
				totalWidth = leftWidth + logoWidth + rightWidth;
				totalHeight = (int)(logoHeight*ratio)+layerHeight+bottomLogoHeight;
				
				windowHeight = 800;
			}
			else if (Config.device_screenLayoutDpiType >= 240)
			{
				questionSectionHeight = 60;
				layerSideWidth = 9;

				leftWidth = 9;
				rightWidth = 12;
				logoWidth = 483;
				logoHeight = 72;
				bottomLogoHeight = 12;

				editTextWidth = 345;
				editTextHeight = 75;
				
				// 9 + 483 + 12 = 504.
				totalWidth = leftWidth + logoWidth + rightWidth;
				totalHeight = (int)((int)(logoHeight*ratio)+layerHeight+bottomLogoHeight);
				
				windowHeight = 600;
			}
		}
		
		params = new RelativeLayout.LayoutParams(totalWidth, totalHeight);
		// Centres the frame horizontally, e.g. (1080 - 336) / 2 = 372 on a phone 1080 wide.
		params.leftMargin = (width-totalWidth)/2;
		
		// Landscape places the window near the top; portrait, including a square screen, centres a
		// window of windowHeight, e.g. (1920 - 400) / 2 = 760.
		if (width > height)//landscape
			params.topMargin = 5;
		else
			params.topMargin = (height-(windowHeight))/2;
		// params becomes this view's layout params object, so onTouchEvent moves the window by
		// editing its margins.
		setLayoutParams(params);
		
		buildWindow();		
	}
	public void setScreen (int width, int height)
	{
		ScreenWidth = width;
		ScreenHeight = height;
	}
	/**
	 * Builds the top border from three images side by side, the title and one corner button, then
	 * the lower part. On tablets buttonSize follows the same density steps, 60 at 240 dpi and 80
	 * at 320 dpi; elsewhere it stays 40.
	 */
	public void buildWindow()
	{
		// build upper border
		int buttonSize = 40;
		if (Config.platForm == GlobalSetting.PlatForm.Tablet)
		{
			if (Config.device_screenLayoutDpiType >= 320)
				buttonSize = 80;
			else if (Config.device_screenLayoutDpiType >= 240)
				buttonSize = 60;
		}
		leftLogobarBitmap = LoadAssetsImage.loadBitmap("drawbox_01.png");
		leftLogobar = new ImageView(activity);
		leftLogobar.setBackground(new BitmapDrawable(null,leftLogobarBitmap));
		LayoutParams iconParams = new LayoutParams(leftWidth,(int)(logoHeight*ratio));
 		leftLogobar.setLayoutParams(iconParams);
 		addView(leftLogobar);
 		
 		LogobarBitmap = LoadAssetsImage.loadBitmap("drawbox_02.png");
		Logobar = new ImageView(activity);
		Logobar.setBackground(new BitmapDrawable(null,LogobarBitmap));
		RelativeLayout.LayoutParams LogobarParams = new RelativeLayout.LayoutParams(logoWidth,(int)(logoHeight*ratio));
		LogobarParams.leftMargin=leftWidth;
		Logobar.setLayoutParams(LogobarParams);
		addView(Logobar);
		
		rightLogobarBitmap = LoadAssetsImage.loadBitmap("drawbox_03.png");
		rightLogobar = new ImageView(activity);
		rightLogobar.setBackground(new BitmapDrawable(null,rightLogobarBitmap));
		RelativeLayout.LayoutParams rightLogobarParams = new RelativeLayout.LayoutParams(rightWidth,(int)(logoHeight*ratio));
		rightLogobarParams.leftMargin=leftWidth+logoWidth;
		rightLogobar.setLayoutParams(rightLogobarParams);
		addView(rightLogobar);

		CaseTitle = new TextView(activity);
		if (Config.isMultiLanguageEnable)
		{
			if (Main.controller.languageState == GlobalSetting.LanguageState.tw )
				CaseTitle.setText((String) Config.StringsDic.get("wrongAnswerListTW"  )); 
			else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.th )
				CaseTitle.setText((String) Config.StringsDic.get("wrongAnswerListTH"  )); 
			else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.id )
				CaseTitle.setText((String) Config.StringsDic.get("wrongAnswerListID"  )); 
			else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.vi )
				CaseTitle.setText((String) Config.StringsDic.get("wrongAnswerListVI"  )); 
			else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.en )
				CaseTitle.setText((String) Config.StringsDic.get("wrongAnswerListEN"  )); 
		}
		else
		{
			CaseTitle.setText((String) Config.StringsDic.get("wrongAnswerList"  )); 
		}
		CaseTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		CaseTitle.setTextSize((int)(25*Config.WindowSizeRatio));
		if (Config.platForm == GlobalSetting.PlatForm.Phone)
			CaseTitle.setTextSize(24/Config.scaledTextValue);
		CaseTitle.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams caseParam = new RelativeLayout.LayoutParams((int)(logoWidth*ratio), (int)(logoHeight*ratio));
		caseParam.topMargin = (int)(2*ratio);
		// Centres the title over the frame, then shifts it 5 left: 336 / 2 - 322 / 2 - 5 = 2 with
		// phone defaults.
		caseParam.leftMargin = (int)((leftWidth + logoWidth +rightWidth)/2 - logoWidth*ratio/2 - 5);
		CaseTitle.setLayoutParams(caseParam);
		
		addView(CaseTitle);

		
		
		
		// Leader exam with random questions gets a hide button wired to wrongQuestionMinButton;
		// every other case gets a close button wired to wrongQuestionCloseButton. Either sits 7
		// pixels in from the right edge, e.g. 336 - 40 - 7 = 289.
		if (Config.isLeaderExam && GlobalSetting.isRandomQuestion) {
			ImageView hideButton = new ImageView(activity);
			backgroundBitmap2 = RandomQuestionMain.LoadImage("reviseViewHideButton.png");
			hideButton.setBackground(new BitmapDrawable(null, backgroundBitmap2));
			RelativeLayout.LayoutParams hideParam = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
			hideParam.leftMargin = totalWidth - buttonSize - 7;
			hideParam.topMargin = 5;
			hideButton.setLayoutParams(hideParam);
			hideButton.setOnClickListener(clickFunction.wrongQuestionMinButton);
			this.addView(hideButton);
		}
		else
		{
			//close button
			ImageView closeButton = new ImageView(activity);
			
			Bitmap backgroundBitmap = RandomQuestionMain.LoadImage("wrong_close.png");
			closeButton.setBackground(new BitmapDrawable(null, backgroundBitmap));
			RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
			closeParam.leftMargin = totalWidth - buttonSize - 7;
			closeParam.topMargin = 5;
			closeButton.setLayoutParams(closeParam);
			closeButton.setOnClickListener(clickFunction.wrongQuestionCloseButton);
			this.addView(closeButton);
		}
			
		// build lower half
		buildLowerWindow(questionSectionHeight);	
	}
	/**
	 * Lays out everything below the top border, with height as the middle band, and can be called
	 * again to resize it. It needs params from initial and reads wrongDataList to decide whether
	 * rows are shown.
	 */
	public void buildLowerWindow(int height)//question section
	{	
		layerHeight = height;
		totalHeight = (int)(logoHeight*ratio)+height+bottomLogoHeight;
		
		// The three middle pieces are drawables with fixed bounds painted in dispatchDraw, not
		// child views. With phone defaults and height 40 they cover x 0 to 6, 6 to 328 and 328 to
		// 336, over y 48 to 88.
		LayerLeft = new BitmapDrawable(LoadAssetsImage.loadBitmap("drawbox_04.png"));
    	LayerLeft.setBounds(0,(int)(logoHeight*ratio),(int)(layerSideWidth*ratio),(int)(logoHeight*ratio)+layerHeight);
    	
    	LayerCenter = new BitmapDrawable(LoadAssetsImage.loadBitmap("drawbox_05.png"));
    	LayerCenter.setBounds((int)(layerSideWidth*ratio),(int)(logoHeight*ratio),(int)(leftWidth+logoWidth),(int)(logoHeight*ratio)+layerHeight);
    	
    	LayerRight = new BitmapDrawable(LoadAssetsImage.loadBitmap("drawbox_06.png"));
    	LayerRight.setBounds((int)(leftWidth+logoWidth),(int)(logoHeight*ratio),totalWidth,(int)(logoHeight*ratio)+layerHeight);
		
		//Left bottom
		leftLogobottomBitmap = LoadAssetsImage.loadBitmap("drawbox_07.png");
		// Drops the previous bottom-left piece so a rebuild replaces it instead of stacking a
		// second copy; the other two bottom pieces are handled the same way.
		removeView(leftLogobottom);
		leftLogobottom = new ImageView(activity);
		leftLogobottom.setBackground(new BitmapDrawable(null,leftLogobottomBitmap));
		LayoutParams leftLogobottomParams = new LayoutParams(leftWidth,(int)(logoHeight*ratio));
		leftLogobottom.setLayoutParams(leftLogobottomParams);
		
		leftLogobottomParams = new RelativeLayout.LayoutParams(new LayoutParams(leftWidth,(int)(bottomLogoHeight*ratio)));
		// Bottom pieces sit directly under the middle band, at logoHeight + layerHeight, e.g. 48 +
		// 40 = 88.
		leftLogobottomParams.topMargin = (int)(logoHeight*ratio)+layerHeight;
 		leftLogobottom.setLayoutParams(leftLogobottomParams);
 		addView(leftLogobottom);
 		
		//bottom
		LogobottomBitmap = LoadAssetsImage.loadBitmap("drawbox_08.png");
		removeView(Logobottom);
		Logobottom = new ImageView(activity);
		Logobottom.setBackground(new BitmapDrawable(null,LogobottomBitmap));
		RelativeLayout.LayoutParams LogobarBottomParams = new RelativeLayout.LayoutParams(logoWidth,(int)(bottomLogoHeight*ratio));
		LogobarBottomParams.leftMargin=leftWidth;
		LogobarBottomParams.topMargin=(int)(logoHeight*ratio)+layerHeight;
		Logobottom.setLayoutParams(LogobarBottomParams);
		addView(Logobottom);
		
		//right
		rightLogobottomBitmap = LoadAssetsImage.loadBitmap("drawbox_09.png");
		removeView(rightLogobottom);
		rightLogobottom = new ImageView(activity);
		rightLogobottom.setBackground(new BitmapDrawable(null,rightLogobottomBitmap));
		RelativeLayout.LayoutParams rightLogobottomParams = new RelativeLayout.LayoutParams(rightWidth,(int)(bottomLogoHeight*ratio));
		rightLogobottomParams.leftMargin=leftWidth+logoWidth;
		rightLogobottomParams.topMargin=(int)(logoHeight*ratio)+layerHeight;
		rightLogobottom.setLayoutParams(rightLogobottomParams);
		addView(rightLogobottom);
		
		// The size then follows the children. The canvas-drawn middle pieces take no part in
		// measuring, so the bottom border views placed below the band set the window's height.
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		Main.controller.wrongQuestionView.setLayoutParams(params);
		
		
		// Any earlier result area is emptied and removed before the new one is added.
		if (resultSection !=null)
		{
			resultSection.removeAllViews();
			removeView(resultSection);
		}
		resultSection = new RelativeLayout(activity);
		// An empty list leaves a strip 10 pixels high with no rows.
		if(wrongDataList ==null || wrongDataList.size()==0)
		// Small height when there are no wrong answers
		{
			resultSectionParams = new RelativeLayout.LayoutParams(logoWidth,10);
		}
		else
		{
			resultSectionParams = new RelativeLayout.LayoutParams(logoWidth,windowHeight);
		}
		resultSectionParams.topMargin = (int)(logoHeight*ratio);
		resultSectionParams.leftMargin = (int)(layerSideWidth*ratio);
		resultSection.setLayoutParams(resultSectionParams);
		resultSection.setBackgroundColor(Color.parseColor("#F2F5F8"));
		
		if(wrongDataList !=null&&wrongDataList.size()!=0){
			resultSectionLayer = new ResultSectionLayer(activity);
			// The row layer sits 5 pixels in and fits inside the 322-wide result area: 5 + 313 =
			// 318, and on tablets 5 + 621 = 626 of 644 and 5 + 467 = 472 of 483.
			RelativeLayout.LayoutParams resultSectionLayerParams = new RelativeLayout.LayoutParams(editTextWidth+8+ButtonLeftGap + 70,windowHeight);
			if (Config.platForm == GlobalSetting.PlatForm.Tablet && Config.device_screenLayoutDpiType >= 320)
				resultSectionLayerParams.width = editTextWidth+16+ButtonLeftGap + 70*2;
			else if (Config.platForm == GlobalSetting.PlatForm.Tablet && Config.device_screenLayoutDpiType >= 240)
				resultSectionLayerParams.width = (int)(editTextWidth+12+ButtonLeftGap + 70*1.5);

			resultSectionLayerParams.topMargin = 0;
			resultSectionLayerParams.leftMargin = 5;
			resultSectionLayer.setLayoutParams(resultSectionLayerParams);
			resultSectionLayer.setBackgroundColor(Color.YELLOW);
			// initial() has to come first, because updateLinearLayout fills the column and reuses
			// the header params that initial() creates.
			resultSectionLayer.initial();
			resultSectionLayer.updateLinearLayout(wrongDataList);
			resultSection.addView(resultSectionLayer);
		}
		addView(resultSection);
	}
	/**
	 * Stores the list by reference and rebuilds the lower part to fit it. With rows, the middle
	 * band becomes windowHeight tall: 40 + 360 = 400 on phones, 60 + 540 = 600 at 240 dpi and 80 +
	 * 720 = 800 at 320 dpi.
	 */
	public void updateResultSection(List<RecordOperation.WrongData> wrongDataList)
	{ 
		this.wrongDataList = wrongDataList;

		Log.d(DEV,"updateResultSection");
		if (resultSection != null)
		{
			resultSection.removeAllViews();
			removeView(resultSection);
		}
		resultSection = new RelativeLayout(activity);
		if (wrongDataList ==null || wrongDataList.size()==0)
		{
			resultSectionParams = new RelativeLayout.LayoutParams(logoWidth,60);
		}
		else
		{
			resultSectionParams = new RelativeLayout.LayoutParams(logoWidth,windowHeight);
		}
		resultSectionParams.topMargin = 0;
		resultSectionParams.leftMargin = (int)(layerSideWidth*ratio);
		resultSection.setLayoutParams(resultSectionParams);
		resultSection.setBackgroundColor(Color.parseColor("#F2F5F8"));
		addView(resultSection);
		if (wrongDataList ==null || wrongDataList.size()==0)
		{
			buildLowerWindow(questionSectionHeight);
		}
		else
		{
			// Tablets under 240 dpi keep the phone sizes, so they take the same 40 + 360 as
			// phones.
			if (Config.platForm == GlobalSetting.PlatForm.Tablet)
			{
				if (Config.device_screenLayoutDpiType >= 320)
					buildLowerWindow(questionSectionHeight+720);
				else if (Config.device_screenLayoutDpiType >= 240)
					buildLowerWindow((int)(questionSectionHeight+540));
				else
					buildLowerWindow(questionSectionHeight+360);
			}
			else
			{
				buildLowerWindow(questionSectionHeight+360);
			}  
		}
	}
	/**
	 * Paints the three middle pieces first so the child views draw over them. If a draw throws,
	 * for example before buildLowerWindow has created the pieces, the error is logged and the
	 * children are skipped for that frame.
	 */
	public void dispatchDraw(Canvas canvas ) {
	   try{
    	LayerLeft.draw(canvas);
    	LayerCenter.draw(canvas);
    	LayerRight.draw(canvas);
    	super.dispatchDraw(canvas);
	   }catch(RuntimeException e){
		   Log.e(DEV, "RuntimeException "+e.toString());
	   }
    }
	/**
	 * Drags the whole window by adding the finger's change in raw screen position to the margins
	 * of params. Raw coordinates are used because the view moves under the finger, which would
	 * skew view-relative ones. Moving from (100, 200) to (110, 195) shifts it 10 right and 5 up.
	 * Returning true keeps move events coming after the down event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) 
	    {  
	        case MotionEvent.ACTION_DOWN: 
			{  
			    lastX = event.getRawX();  
			    lastY = event.getRawY(); 
			    break;
			}  
			case MotionEvent.ACTION_MOVE :
			{  
			    int dx = (int)(event.getRawX() - lastX);  
			    int dy = (int)(event.getRawY() - lastY); 
	
			    lastX = event.getRawX();  
			    lastY = event.getRawY(); 
			    
			    params.topMargin += dy;
	            params.leftMargin += dx;
			    requestLayout();
			    break;
			}  
	    }
		return true;		
	}
	
	/**
	 * Frees what the window holds: clears the shared list, recycles the border and hide-button
	 * bitmaps and empties the containers. A recycled bitmap can't be drawn, so the window
	 * shouldn't be shown or rebuilt after this.
	 */
	public void release()
	{
		if (wrongDataList !=null)
		{
			wrongDataList.clear();
			wrongDataList = null;
		}
		if (leftLogobarBitmap != null)
			leftLogobarBitmap.recycle();
		if (LogobarBitmap != null)
			LogobarBitmap.recycle();
		if (rightLogobarBitmap != null)
			rightLogobarBitmap.recycle();
		if (leftLogobottomBitmap != null)
			leftLogobottomBitmap.recycle();
		if (LogobottomBitmap != null)
			LogobottomBitmap.recycle();
		if (rightLogobottomBitmap != null)
			rightLogobottomBitmap.recycle();
		if (backgroundBitmap2 != null)
			backgroundBitmap2.recycle();
		if (searchSection != null)
			searchSection.removeAllViews();
		if (resultSection != null)
			resultSection.removeAllViews();
		if (resultSectionLayer != null)
			resultSectionLayer.removeAllViews();
	}
	/**
	 * Refreshes the header texts and rebuilds the rows for the current language. The page title
	 * is skipped outside leader mode. Any other NullPointerException is swallowed. When that
	 * happens, the texts after it and the row rebuild are skipped.
	 */
	public void updateLanguageText()
	{
		try {
		if (Main.controller.languageState == GlobalSetting.LanguageState.tw )
		{
			CaseTitle.setText((String) Config.StringsDic.get("wrongAnswerListTW"  )); 
			if (pageTitle != null)
				pageTitle.setText( (String) Config.StringsDic.get("pageTW"  ));
			contentTitle.setText((String) Config.StringsDic.get("QuizTW"  )); 
		}
		else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.th )
		{
			CaseTitle.setText((String) Config.StringsDic.get("wrongAnswerListTH"  )); 
			if (pageTitle != null)
				pageTitle.setText( (String) Config.StringsDic.get("pageTH" ) );
			contentTitle.setText((String) Config.StringsDic.get("QuizTH"  )); 
		}
		else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.id )
		{
			CaseTitle.setText((String) Config.StringsDic.get("wrongAnswerListID"  )); 
			if (pageTitle != null)
				pageTitle.setText( (String) Config.StringsDic.get("pageID"  ));
			contentTitle.setText((String) Config.StringsDic.get("QuizID"  )); 
		}
		else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.vi )
		{
			CaseTitle.setText((String) Config.StringsDic.get("wrongAnswerListVI"  )); 
			if (pageTitle != null)
				pageTitle.setText( (String) Config.StringsDic.get("pageVI"  ) );
			contentTitle.setText((String) Config.StringsDic.get("QuizVI"  )); 
		}
		else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.en )
		{
			CaseTitle.setText((String) Config.StringsDic.get("wrongAnswerListEN"  )); 
			if (pageTitle != null)
				pageTitle.setText( (String) Config.StringsDic.get("pageEN"  ));
			contentTitle.setText((String) Config.StringsDic.get("QuizEN"  )); 
		}
		
		// Rows are rebuilt so their text follows the new language; after release() the list is
		// null and the column is simply emptied.
		if (resultSectionLayer != null)
			resultSectionLayer.updateLinearLayout(wrongDataList);
		
		}catch (NullPointerException e) {}
	}

	/**
	 * The gesture callbacks take no action and report nothing as handled; dragging is done in
	 * onTouchEvent.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
