/*
 * Builds a score-history screen as a RelativeLayout: three stacked background images (header,
 * body, footer), a back button and title, a four-column header bar, and a scrolling list of past
 * test records. The caller hands in the click handlers and the record source, then calls initial
 * to size each region from the screen size and platform, then buildPage to create the views.
 * initial must come first because buildPage reads the layout params it creates.
 * updateHistoryRecordPage rebuilds the rows from the record source, and updateLanguageText swaps
 * the header texts and header image; both need buildPage to have run.
 */
package jalsanor.hamastars.ebook.RandomQuestion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class HistoryScorePage extends RelativeLayout{

	/**
	 * Parsed with Color.parseColor at each use: column titles use the first color, every data cell
	 * the second, and rows at an even list index get the third as background.
	 */
	private static final String titleTextColor = "#781E1E";
	private static final String rowTextColor = "#264A6A";
	private static final String rowColor = "#f1faff";
	RelativeLayout topLayout;
	private RelativeLayout.LayoutParams topTitleParams,centerLayoutParams,myHistoryScrollViewParams;
	private RelativeLayout.LayoutParams topLayoutParams,bottomLayoutParams,historyTitleParams1,historyTitleParams2,historyTitleParams3,historyTitleParams4;
	public TextView t1,t2,t3,t4;
	private RelativeLayout.LayoutParams titleBarParams;
	public TextView titleText;
	float titleTextSize, textSize,topbuttonTextSize;
	int titleHeight,gapY,ScreenWidth,ScreenHeight,border,VERSION,separatorLineHeight;
	
    Bitmap backgroundBitmap;
    
    public TextView backToMainPageButton;
        
    private LinearLayout historyLinear;
	
    LocalRecordOperation localRecordOperation;
    
    RQClickFunction rQClickFunction;
	
	/*統一按鈕大小*/
	private int titleBarImageHeight,titleBarImageWidth;
	
	/**
	 * Holds the record being drawn during updateHistoryRecordPage's loop; after the loop it still
	 * points at the last one handled, list index 0.
	 */
	HashMap<String, Object> singleCQ;

	Context context;
	
	/**
	 * Column width fractions shared by the header bar and every data row so the columns line up;
	 * they add up to 1.0 of the usable width (screen width minus both borders).
	 */
	double historyTitleRate1 = .3;
	double historyTitleRate2 = .25;
	double historyTitleRate3 = .15;
	double historyTitleRate4 = .3;
	
	/**
	 * Only stores the title placement and sizes; no views exist until initial and buildPage run.
	 */
	public HistoryScorePage(Context context,RelativeLayout.LayoutParams topTitleParams, int titleBarImageWidth,
			int titleBarImageHeight, float titleTextSize) {
		super(context);
		this.context = context;
		this.topTitleParams = topTitleParams;
		this.titleBarImageWidth = titleBarImageWidth;
		this.titleBarImageHeight = titleBarImageHeight;
		this.titleTextSize = titleTextSize;
	}
	
	/**
	 * Must be set before buildPage, which reads backToChild0Page and TouchLight from it.
	 */
	public void setRQClickFunction(RQClickFunction rQClickFunction)	{
		this.rQClickFunction = rQClickFunction;
	}
	
	/**
	 * Must be set before updateHistoryRecordPage, which parses and reads records through it.
	 */
	public void setLocalRecordOperation(LocalRecordOperation localRecordOperation)	{
		this.localRecordOperation = localRecordOperation;
	}
	
	/**
	 * The ScreenWidth and ScreenHeight parameters shadow the same-named fields, so only border is
	 * stored here; everything else goes into layout params.
	 */
	public void initial(int ScreenWidth, int ScreenHeight, int border) {
		this.border = border;
		
		titleBarParams = new RelativeLayout.LayoutParams(ScreenWidth-border*2,RelativeLayout.LayoutParams.WRAP_CONTENT);
		myHistoryScrollViewParams = new RelativeLayout.LayoutParams(ScreenWidth-border*2,RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		topLayoutParams = new RelativeLayout.LayoutParams(0,0);
		centerLayoutParams = new RelativeLayout.LayoutParams(0,0);
		bottomLayoutParams = new RelativeLayout.LayoutParams(0,0);
		// Scale factor against a 640-wide layout. For example ScreenWidth 1280 gives rate 2, a
		// header 506 high and a footer 90 high.
		double rate = (double)ScreenWidth/640;
		topLayoutParams.leftMargin = 0; 
		topLayoutParams.topMargin = 0;
		topLayoutParams.width = ScreenWidth;
		topLayoutParams.height = (int) (253*rate);
		
		bottomLayoutParams.leftMargin = 0; 
		bottomLayoutParams.height = (int) (45*rate); 
		// Pins the footer to the screen bottom: with ScreenHeight 800 and footer height 90 its top
		// is 710.
		bottomLayoutParams.topMargin = ScreenHeight-bottomLayoutParams.height; 
		bottomLayoutParams.width = ScreenWidth;
		
		centerLayoutParams.leftMargin = 0; 
		centerLayoutParams.topMargin = topLayoutParams.height; 
		centerLayoutParams.width = ScreenWidth;
		// The body fills what the header and footer leave: 800 - 506 - 90 = 204 in the example
		// above.
		centerLayoutParams.height = ScreenHeight-topLayoutParams.height-bottomLayoutParams.height;
		
// The labeled block lets the tablet branch break out and skip the phone settings below it.
doLabel:	{
			if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
				
				gapY = 20; titleHeight = 30;
				
				// Denser screens get a taller title bar: 60 at 320 or more, 45 at 240 to 319,
				// otherwise the 30 set just above.
				if(Config.device_screenLayoutDpiType>=320)	{
					titleHeight = 60;
				}
				
				else if(Config.device_screenLayoutDpiType>=240)	{
					titleHeight = 45;
				}
				
				textSize = 25;
				separatorLineHeight = 3;
				topbuttonTextSize = 20;
				
				// Columns fill the parent's height. With width 1280 and border 20 the usable 1240
				// splits into 372, 310, 186 and 372.
				historyTitleParams1 = new RelativeLayout.LayoutParams((int)((ScreenWidth - border*2)*historyTitleRate1),RelativeLayout.LayoutParams.FILL_PARENT);
				historyTitleParams2 = new RelativeLayout.LayoutParams((int)((ScreenWidth - border*2)*historyTitleRate2),RelativeLayout.LayoutParams.FILL_PARENT);
				historyTitleParams3 = new RelativeLayout.LayoutParams((int)((ScreenWidth - border*2)*historyTitleRate3),RelativeLayout.LayoutParams.FILL_PARENT);
				historyTitleParams4 = new RelativeLayout.LayoutParams((int)((ScreenWidth - border*2)*historyTitleRate4),RelativeLayout.LayoutParams.FILL_PARENT);

				titleBarParams.height = titleHeight;
				titleBarParams.leftMargin = border;
				titleBarParams.topMargin = topLayoutParams.height;
				
				// The list starts 10 below the title bar, which itself sits right under the
				// header.
				myHistoryScrollViewParams.topMargin = titleBarParams.topMargin + titleBarParams.height + 10;
				myHistoryScrollViewParams.leftMargin = border;
				myHistoryScrollViewParams.height = bottomLayoutParams.topMargin - centerLayoutParams.topMargin - titleBarParams.height;
				break doLabel;
			}
			
			// Phone values: title bar 34 high, raised to 51 at 320 dpi or more and to 42 at 240 to
			// 319.
			gapY = 15;  titleHeight = 34;
			if(Config.device_screenLayoutDpiType>=320)	{
				titleHeight = 51;
			}
			
			else if(Config.device_screenLayoutDpiType>=240)	{
				titleHeight = 42;
			}
			
			// On phones the text sizes are divided by Config.scaledTextValue, while the tablet
			// branch uses fixed sizes.
			textSize = 24 / Config.scaledTextValue;
			separatorLineHeight = 3;
			topbuttonTextSize = (float) (18/Config.scaledTextValue);
			
			historyTitleParams1 = new RelativeLayout.LayoutParams((int)((ScreenWidth - border*2)*historyTitleRate1),RelativeLayout.LayoutParams.FILL_PARENT);
			historyTitleParams2 = new RelativeLayout.LayoutParams((int)((ScreenWidth - border*2)*historyTitleRate2),RelativeLayout.LayoutParams.FILL_PARENT);
			historyTitleParams3 = new RelativeLayout.LayoutParams((int)((ScreenWidth - border*2)*historyTitleRate3),RelativeLayout.LayoutParams.FILL_PARENT);
			historyTitleParams4 = new RelativeLayout.LayoutParams((int)((ScreenWidth - border*2)*historyTitleRate4),RelativeLayout.LayoutParams.FILL_PARENT);

			titleBarParams.height = titleHeight;
			titleBarParams.leftMargin = border;
			titleBarParams.topMargin = topLayoutParams.height;
			
			myHistoryScrollViewParams.topMargin = titleBarParams.topMargin + titleBarParams.height + 10;
			myHistoryScrollViewParams.leftMargin = border;
			myHistoryScrollViewParams.height = bottomLayoutParams.topMargin - centerLayoutParams.topMargin - titleBarParams.height;
		}
	}
	
	/**
	 * Adds the children in drawing order (tap area, header, body, footer, title group, column bar,
	 * list), so later views draw over earlier ones.
	 */
	public void buildPage() {
		
		/*回到上一頁*/
		RelativeLayout backLayout = new RelativeLayout(context);
		// A transparent tap area in the top-left corner, as high as the header and 10 wider,
		// sharing the back button's listener.
		RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(topLayoutParams.height + 10,topLayoutParams.height);
		backLayout.setLayoutParams(backButtonParams);
		backLayout.setOnClickListener(rQClickFunction.backToChild0Page);
		backLayout.setBackgroundColor(Color.TRANSPARENT);
		addView(backLayout);
		
		topLayout = new RelativeLayout(context);
		// Kept in a field so updateLanguageText can swap it and reapply it to topLayout.
		backgroundBitmap=RandomQuestionMain.LoadImage("layer2_01.png");
		
		topLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		topLayout.setLayoutParams(topLayoutParams);
		addView(topLayout);
		
		RelativeLayout centerLayout = new RelativeLayout(context);
		Bitmap centerLayoutBitmap=RandomQuestionMain.LoadImage("layer2_02.png");
		centerLayout.setBackgroundDrawable(new BitmapDrawable(centerLayoutBitmap));
		centerLayout.setLayoutParams(centerLayoutParams);
		addView(centerLayout);

		RelativeLayout bottomLayout = new RelativeLayout(context);
		Bitmap bottomLayoutBitmap=RandomQuestionMain.LoadImage("layer2_03.png");		
		bottomLayout.setBackgroundDrawable(new BitmapDrawable(bottomLayoutBitmap));
		bottomLayout.setLayoutParams(bottomLayoutParams);
		addView(bottomLayout);

		/*統一按鈕大小*/
		titleText = new TextView(context);
		titleText.setText(Config.StringsDic.get("myRecord"));
		titleText.setTextSize(titleTextSize);
		titleText.setTextColor(Color.WHITE);
		titleText.setLayoutParams(topTitleParams);
		titleText.setGravity(Gravity.CENTER);
		
		RelativeLayout leftLayout = new RelativeLayout(context);
		Bitmap buttonBackground = loadBitmap(titleBarImageWidth, titleBarImageHeight,"rqbuttonbg");
		// The button is placed 10 left of the border and 10 below the title's top margin, with the
		// shared rqbuttonbg image scaled to the title-bar button size.
		backToMainPageButton = newButton(border - 10,topTitleParams.topMargin + 10, titleBarImageWidth, titleBarImageHeight,buttonBackground);
		backToMainPageButton.setOnClickListener(rQClickFunction.backToChild0Page);
		backToMainPageButton.setOnTouchListener(rQClickFunction.TouchLight);
		
		leftLayout.addView(backToMainPageButton);
		leftLayout.addView(titleText);
		addView(leftLayout);
		
		// The column header bar is placed with titleBarParams, which initial set directly under
		// the header image.
		LinearLayout historyBar =  historyTitleBar();
		addView(historyBar,titleBarParams);
		
		// historyLinear is the only container updateHistoryRecordPage fills; the ScrollView lets
		// long histories scroll inside the space initial gave it.
		ScrollView myHistoryScrollView = new ScrollView(context);
		historyLinear = new LinearLayout(context);
		historyLinear.setOrientation(LinearLayout.VERTICAL);
		myHistoryScrollView.addView(historyLinear);
		addView(myHistoryScrollView,myHistoryScrollViewParams);
		
	}
	
	/**
	 * Creates the four column titles (date, type, score, time) with the same params the data rows
	 * use. It keeps them in t1 to t4 so updateLanguageText can relabel them.
	 */
	public LinearLayout historyTitleBar() {
		LinearLayout historyBar = new LinearLayout(context);
		t1 = new TextView(context);
		t1.setText(Config.StringsDic.get("TestDate"));
		t1.setTextSize(textSize);
		t1.setTextColor(Color.parseColor(titleTextColor));
		t1.setLayoutParams(historyTitleParams1);
		t1.setGravity(Gravity.CENTER);
		
		t2 = new TextView(context);
		t2.setText(Config.StringsDic.get("TestType"));
		t2.setTextSize(textSize);
		t2.setTextColor(Color.parseColor(titleTextColor));
		t2.setLayoutParams(historyTitleParams2);
		t2.setGravity(Gravity.CENTER);
		
		t3 = new TextView(context);
		t3.setText(Config.StringsDic.get("TestScore"));
		t3.setTextSize(textSize);
		t3.setTextColor(Color.parseColor(titleTextColor));
		t3.setGravity(Gravity.CENTER);
		t3.setLayoutParams(historyTitleParams3);
		
		t4 = new TextView(context);
		t4.setText(Config.StringsDic.get("TestTime"));
		t4.setTextSize(textSize);
		t4.setTextColor(Color.parseColor(titleTextColor));
		t4.setGravity(Gravity.CENTER);
		t4.setLayoutParams(historyTitleParams4);
		
		historyBar.addView(t1);
		historyBar.addView(t2);
		historyBar.addView(t3);
		historyBar.addView(t4);
		
		return historyBar;
		
	}
	
	/**
	 * Each call rebuilds the whole list. Every record map must hold Date, Type, Score and Time
	 * keys, because toString on a missing key's null value throws, and Score must parse as a
	 * number.
	 */
	public void updateHistoryRecordPage()
	{
		// Clearing first keeps repeated calls from stacking duplicate rows.
		historyLinear.removeAllViews();
		
		// The records are parsed again on each refresh, so rows reflect the current stored
		// history.
		localRecordOperation.parseHistoryXML();
		
		List<Object> historyXMLList = localRecordOperation.getHistoryList();
		// A null list leaves the list empty; an empty list skips the loop with the same result.
		if(historyXMLList == null)	return;	//列表為空則結束此函式
		// Walks the list from its last entry to its first, so the last entry is shown at the top.
		for(int i=historyXMLList.size()-1;i>-1;i--)
		{
			LinearLayout historyRecordLinear = new LinearLayout(context);
			historyRecordLinear.setOrientation(LinearLayout.HORIZONTAL);
			
			singleCQ = (HashMap<String, Object>) historyXMLList.get(i);
			
			TextView row1 = new TextView(context);
			row1.setText(singleCQ.get("Date").toString());
			row1.setTextSize(textSize-1);
			row1.setTextColor(Color.parseColor(rowTextColor));
			row1.setLayoutParams(historyTitleParams1);
			row1.setGravity(Gravity.CENTER);
			
			Button row2 = new Button(context);
			row2.setBackgroundColor(Color.TRANSPARENT);
			
			// The type cell is a transparent Button. Traditional Chinese and the single-language
			// mode show the stored Type as is. Vietnamese, Thai, Indonesian and English map it to
			// a learn or simulation label. Any other language leaves the cell blank.
			if(Config.isMultiLanguageEnable)
			{
				if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.tw) {
					row2.setText(singleCQ.get("Type").toString());
				}
				else if(GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.vi)	{
					// Records whose Type equals this fixed string get the language's learn label;
					// any other Type gets the simulation label.
					if(singleCQ.get("Type").toString().equals("\u7df4\u7fd2")){
						row2.setText(Config.StringsDic.get("learnVI"));
					}
					else{
						row2.setText(Config.StringsDic.get("simulationVI"));
					}
				}
				else if(GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.th)	{
					if(singleCQ.get("Type").toString().equals("\u7df4\u7fd2")){
						row2.setText(Config.StringsDic.get("learnTH"));
					}
					else{
						row2.setText(Config.StringsDic.get("simulationTH"));
					}
				}
				else if(GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.id)	{
					if(singleCQ.get("Type").toString().equals("\u7df4\u7fd2")){
						row2.setText(Config.StringsDic.get("learnID"));
					}
					else{
						row2.setText(Config.StringsDic.get("simulationID"));
					}
				}
				else if(GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.en)	{
					if(singleCQ.get("Type").toString().equals("\u7df4\u7fd2")){
						row2.setText(Config.StringsDic.get("learnEN"));
					}
					else{
						row2.setText(Config.StringsDic.get("simulationEN"));
					}
				}
					
			}
			else	{
				row2.setText(singleCQ.get("Type").toString());
			}
			
			row2.setTextSize(textSize);
			if(singleCQ.get("Type").toString().equals("\u7d64\u7b56")) {
				row2.setTextColor(Color.parseColor(rowTextColor));
			}
			else {
				row2.setTextColor(Color.parseColor(rowTextColor));
			}
			row2.setGravity(Gravity.CENTER);
			row2.setLayoutParams(historyTitleParams2);
			
			TextView row3 = new TextView(context);
			
			// The score is rounded to one decimal, half up, before display. "66.666" shows as
			// 66.7, and "80" shows as 80.0 because a double is turned into text.
			double rSDouble =	Double.parseDouble(singleCQ.get("Score").toString());
			BigDecimal b   =   new   BigDecimal(rSDouble);
			rSDouble   =   b.setScale(1,   BigDecimal.ROUND_HALF_UP).doubleValue(); 	
			row3.setText(rSDouble+"");			
			row3.setTextSize(textSize);
			if(Double.parseDouble(singleCQ.get("Score").toString())<60)	{
				row3.setTextColor(Color.parseColor(rowTextColor));
			}
			else	{
				row3.setTextColor(Color.parseColor(rowTextColor));
			}
			row3.setGravity(Gravity.CENTER);
			row3.setLayoutParams(historyTitleParams3);
			
			TextView row4 = new TextView(context);
			row4.setText(singleCQ.get("Time").toString());
			row4.setTextSize(textSize);
			row4.setTextColor(Color.parseColor(rowTextColor));
			row4.setGravity(Gravity.CENTER);
			row4.setLayoutParams(historyTitleParams4);
			
			
			historyRecordLinear.addView(row1);
			historyRecordLinear.addView(row2);
			historyRecordLinear.addView(row3);
			historyRecordLinear.addView(row4);
			// Striping follows the list index, not the screen position: with three records,
			// indexes 2 and 0 (top and bottom rows) get the background and index 1 does not.
			if(i%2 == 0)	{
				historyRecordLinear.setBackgroundColor(Color.parseColor(rowColor));
			}
			
			// A separator image line is added before every row, so one also sits above the first
			// row.
			RelativeLayout separatorLine = new RelativeLayout(context);
			separatorLine.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,separatorLineHeight));
			
			Bitmap centerLayoutBitmap=RandomQuestionMain.LoadImage("tableSeperateLine.png");
			separatorLine.setBackgroundDrawable(new BitmapDrawable(centerLayoutBitmap));
			historyLinear.addView(separatorLine);
			historyLinear.addView(historyRecordLinear);
		}
	}
	
	
	/**
	 * Tries name.png, then name.jpg, from the assets loader, and scales the one found to the given
	 * size. Returns null when neither loads.
	 */
	public Bitmap loadBitmap(int ImageWidth, int ImageHeight, String name)	{
		
		int width = ImageWidth;
		int height = ImageHeight;
		
		Bitmap originalBitmap = LoadAssetsImage.loadBitmap(name+".png");
		if (originalBitmap==null)
			originalBitmap = LoadAssetsImage.loadBitmap(name+".jpg");
		if (originalBitmap==null)
			return null;
		return  BitmapOperation.createScaledBitmap(originalBitmap, width, height , true);
	}
	
	/**
	 * Decodes an app resource by id and scales it to the given size.
	 */
	public Bitmap loadBitmap(int ImageWidth, int ImageHeight, int name)	{
		
		int width = ImageWidth;
		int height = ImageHeight;
		
		Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), name);
		return  BitmapOperation.createScaledBitmap(originalBitmap, width, height , true);
	}
	
	/**
	 * Builds a TextView used as an image button: it starts with WRAP_CONTENT params, then the
	 * explicit width, height and margins replace them.
	 */
	public TextView newButton(int left, int top, int ImageWidth, int ImageHeight, Bitmap Background)	{
		
		TextView newButton;
		newButton = new TextView(context);
		newButton.setBackgroundDrawable(new BitmapDrawable(Background));
		RelativeLayout.LayoutParams newButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		newButtonParams.leftMargin = left; newButtonParams.topMargin = top;
		newButtonParams.width = ImageWidth; newButtonParams.height = ImageHeight;
		newButton.setLayoutParams(newButtonParams);
		return newButton;
	}

	/**
	 * Traditional Chinese uses the unsuffixed string keys and header image. Thai, Indonesian,
	 * Vietnamese and English use keys and an image with their language suffix. For any other
	 * language the texts stay as they are and the current image is reapplied.
	 */
	public void updateLanguageText() {
		if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.tw) {
			titleText.setText(Config.StringsDic.get("myRecord"));
			t1.setText(Config.StringsDic.get("TestDate"));
			t2.setText(Config.StringsDic.get("TestType"));
			t3.setText(Config.StringsDic.get("TestScore"));
			t4.setText(Config.StringsDic.get("TestTime"));
			backgroundBitmap = RandomQuestionMain
					.LoadImage("layer2_01.png");
		} else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.th) {
			titleText.setText(Config.StringsDic.get("myRecordTH"));
			t1.setText(Config.StringsDic.get("TestDateTH"));
			t2.setText(Config.StringsDic.get("TestTypeTH"));
			t3.setText(Config.StringsDic.get("TestScoreTH"));
			t4.setText(Config.StringsDic.get("TestTimeTH"));
			backgroundBitmap = RandomQuestionMain
					.LoadImage("layer2_01TH.png");

		} else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.id) {
			titleText.setText(Config.StringsDic.get("myRecordID"));
			t1.setText(Config.StringsDic.get("TestDateID"));
			t2.setText(Config.StringsDic.get("TestTypeID"));
			t3.setText(Config.StringsDic.get("TestScoreID"));
			t4.setText(Config.StringsDic.get("TestTimeID"));
			backgroundBitmap = RandomQuestionMain
					.LoadImage("layer2_01ID.png");
		} else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.vi) {
			titleText.setText(Config.StringsDic.get("myRecordVI"));
			t1.setText(Config.StringsDic.get("TestDateVI"));
			t2.setText(Config.StringsDic.get("TestTypeVI"));
			t3.setText(Config.StringsDic.get("TestScoreVI"));
			t4.setText(Config.StringsDic.get("TestTimeVI"));
			backgroundBitmap = RandomQuestionMain
					.LoadImage("layer2_01VI.png");
		} else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.en) {
			titleText.setText(Config.StringsDic.get("myRecordEN"));
			t1.setText(Config.StringsDic.get("TestDateEN"));
			t2.setText(Config.StringsDic.get("TestTypeEN"));
			t3.setText(Config.StringsDic.get("TestScoreEN"));
			t4.setText(Config.StringsDic.get("TestTimeEN"));
			backgroundBitmap = RandomQuestionMain
					.LoadImage("layer2_01EN.png");
		}
		
		// The new drawable is set and the header invalidated so it redraws with the language's
		// image.
		topLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		topLayout.invalidate();
	}
	
}
