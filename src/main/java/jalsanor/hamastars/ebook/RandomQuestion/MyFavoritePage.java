/*
 * Builds and refreshes a "my favorite" screen: a RelativeLayout with a three-part background, a
 * back button, a two-column header and a scrolling list with one row per favorited question. The
 * calls must run in order. The constructor comes first, then setRQClickFunction and initial(),
 * which compute every LayoutParams from the screen size, then buildPage(), which creates the views
 * and wires listeners. Only then can updatePage() or updateLanguageText() run. updatePage() reads
 * the static question records in LocalRecordOperation, lists those with a nonzero Favorite value
 * in descending order, and fills the static MyFavoriteIdentifierList so that a row button's tag
 * indexes the identifier of its question.
 */
package jalsanor.hamastars.ebook.RandomQuestion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.DefaultLanguage;
import jalsanor.hamastars.ebook.utility.GlobalSetting.PlatForm;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

@SuppressLint("ViewConstructor")
public class MyFavoritePage extends RelativeLayout
{
	/**
	 * Log tag used by updatePage.
	 */
	String DEV = "MyFavoritePage";;
	
	private LinearLayout favoriteLinear;
	Context context;
	
	RQClickFunction rQClickFunction;
	private LayoutParams historyTitleParams1;
	private LayoutParams historyTitleParams2;
	private LayoutParams titleBarParams;
	private LayoutParams topLayoutParams;
	private LayoutParams centerLayoutParams;
	private LayoutParams bottomLayoutParams;
	private LayoutParams topTitleParams;
	
	private final String rowColor = "#f1faff";
	private final String titleTextColor = "#781E1E";
	private final String rowTextColor = "#264A6A";
	
	/**
	 * Static list that the constructor replaces and updatePage clears and refills; entry i holds
	 * the Identifier of the row whose button tag is i.
	 */
	public static ArrayList<String> MyFavoriteIdentifierList;
	
	private int titleBarImageWidth;
	private int titleBarImageHeight;
	private LayoutParams myFavoriteScrollViewParams;
	
	HashMap<String, Object> singleCQ ; 
   
	int titleHeight;
	int border;
	Bitmap backgroundBitmap;
	int gapY;
	int separatorLineHeight;
	RelativeLayout topLayout;
	float textSize;
	float topbuttonTextSize;
	
	/**
	 * t1 and t2 are the header cells created by historyTitleBar; updatePage declares locals with
	 * the same names for each row, so these fields keep pointing at the header.
	 */
	public TextView t1,t2,backToMainPageButton,titleText;

	float titleTextSize;
	public MyFavoritePage(Context context, LayoutParams top_title_params,int image_width,int image_height,float textSize)
	{
		super(context);
		this.context = context;
		topTitleParams = top_title_params;
		
	
		
		titleBarImageWidth=image_width;
		titleBarImageHeight=image_height;
		titleTextSize =textSize;
		
		MyFavoriteIdentifierList =  new ArrayList<String>();
		
	}

	LocalRecordOperation localRecordOperation;
	
	public void setRQClickFunction(RQClickFunction rQClickFunction){
		this.rQClickFunction = rQClickFunction;
	}

	int VERSION;
	/**
	 * The two rates split the usable width (screen width minus both borders) into a 20% item
	 * column and an 80% quiz column; the header and every row use the same params.
	 */
	double historyTitleRate1 = 0.2;
	double historyTitleRate2 = 0.8;
	
	public void setLocalRecordOperation(LocalRecordOperation localRecordOperation){
		
		this.localRecordOperation = localRecordOperation;
	}
int ScreenHeight;
	int ScreenWidth;
	/**
	 * Every size scales from a 640-pixel-wide design. For screenWidth 1280, ratio is 2, so the top
	 * band is 506 high and the bottom band 90. With screenHeight 1600, the bottom band starts at
	 * 1510 and the center band is 1600-506-90 = 1004 high.
	 */
	public void initial(int screenWidth, int screenHeight, int width_border)
	{
		border=width_border;
		titleBarParams = new LayoutParams(screenWidth-width_border*2,LayoutParams.WRAP_CONTENT);
		
		myFavoriteScrollViewParams = new LayoutParams(screenWidth-width_border*2, LayoutParams.WRAP_CONTENT);
		topLayoutParams = new LayoutParams(0, 0);
		centerLayoutParams = new LayoutParams(0, 0);
		bottomLayoutParams = new LayoutParams(0, 0);
		double ratio =((double)screenWidth)/640;
		topLayoutParams.leftMargin = 0;
		topLayoutParams.topMargin = 0;
		topLayoutParams.width = screenWidth;
		topLayoutParams.height = (int)(253*ratio);

		bottomLayoutParams.leftMargin = 0;
		bottomLayoutParams.height = (int)(45*ratio);	
		bottomLayoutParams.topMargin=screenHeight-bottomLayoutParams.height;
		bottomLayoutParams.width = screenWidth ;
		
		centerLayoutParams.leftMargin = 0;
		centerLayoutParams.topMargin = topLayoutParams.height;
		centerLayoutParams.width = screenWidth;
		centerLayoutParams.height =  screenHeight-topLayoutParams.height-bottomLayoutParams.height;
		
		// Tablets get fixed text sizes, while phone sizes are divided by Config.scaledTextValue.
		// Title height steps up with density: 60 at 320 dpi and above, 45 at 240 and above,
		// otherwise 30 on tablets (51/42/34 on phones).
		if (Config.platForm == PlatForm.Tablet) 
		{ //Tablet
				
				gapY = 20;
				titleHeight =30;
				if(Config.device_screenLayoutDpiType>=320){
					titleHeight =60;
				}else if (Config.device_screenLayoutDpiType>=240){
					titleHeight =45;
				}
				
				textSize = 25;	
				separatorLineHeight = 3;
				topbuttonTextSize = 20;
			
				historyTitleParams1 = new LayoutParams((int)((screenWidth-width_border*2)*historyTitleRate1),LayoutParams.MATCH_PARENT);
				historyTitleParams2 = new LayoutParams((int)((screenWidth-width_border*2)*historyTitleRate2),LayoutParams.MATCH_PARENT);
			
				// The header bar sits directly under the top band, inset by the border.
				titleBarParams.height=titleHeight;
				titleBarParams.leftMargin=border;
				titleBarParams.topMargin = topLayoutParams.height;
				
				//History Scroll View
				myFavoriteScrollViewParams.topMargin = titleBarParams.topMargin+titleBarParams.height+10;
				// Continuing the example with titleHeight 60, the list starts at 506+60+10 = 576
				// and is 1510-506-60 = 944 high.
				myFavoriteScrollViewParams.leftMargin = border;
				myFavoriteScrollViewParams.height = bottomLayoutParams.topMargin-centerLayoutParams.topMargin-titleBarParams.height;						
			
		}
		else
		{//Phone
			
			
			gapY = 15;
			titleHeight = 34;
			if(Config.device_screenLayoutDpiType>=320){
				titleHeight =51;
			}else if (Config.device_screenLayoutDpiType>=240){
				titleHeight =42;
			}
			// Phone text sizes are divided by the global scale so the shown size follows the
			// device's text scaling.
			textSize = 24/Config.scaledTextValue;
			separatorLineHeight = 3;
			topbuttonTextSize = 18/Config.scaledTextValue;
			
			historyTitleParams1 = new LayoutParams((int)((screenWidth-width_border*2)*historyTitleRate1),LayoutParams.MATCH_PARENT);
			historyTitleParams2 = new LayoutParams((int)((screenWidth-width_border*2)*historyTitleRate2),LayoutParams.MATCH_PARENT);
			
			titleBarParams.height=titleHeight;
			titleBarParams.leftMargin=border;
			titleBarParams.topMargin = topLayoutParams.height;
			
			//History Scroll View
			myFavoriteScrollViewParams.topMargin = titleBarParams.topMargin+titleBarParams.height+10;
			myFavoriteScrollViewParams.leftMargin = border;
			myFavoriteScrollViewParams.height = bottomLayoutParams.topMargin-centerLayoutParams.topMargin-titleBarParams.height;						
		}
	} 
	/**
	 * Needs initial() and setRQClickFunction first, because it reads topLayoutParams and
	 * dereferences rQClickFunction. Views are added in order, so later ones draw over earlier
	 * ones.
	 */
	public void buildPage(){
		// Transparent clickable area over the top-left corner, as wide as the top band is high
		// plus 10; tapping it goes back like the back button.
		RelativeLayout outerLayout = new RelativeLayout(context);
		LayoutParams outerParams = new LayoutParams(0,0);
		outerParams.width =topLayoutParams.height+10 ;
		outerParams.height = topLayoutParams.height ;
		outerLayout.setLayoutParams(outerParams);
		outerLayout.setOnClickListener(rQClickFunction.backToChild0Page);
		outerLayout.setBackgroundColor(Color.TRANSPARENT);
		addView(outerLayout);
		
		topLayout = new RelativeLayout(context);
		// Kept in a field so updateLanguageText can swap in a language-specific top image.
		backgroundBitmap = RandomQuestionMain.LoadImage("layer2_01.png");
		topLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		topLayout.setLayoutParams(topLayoutParams);
		addView(topLayout);
		
		RelativeLayout centerLayout = new RelativeLayout(context);
		Bitmap centerBitmap = RandomQuestionMain.LoadImage("layer2_02.png");
		centerLayout.setBackgroundDrawable(new BitmapDrawable(centerBitmap));
		centerLayout.setLayoutParams(centerLayoutParams);
		addView(centerLayout);
		
		RelativeLayout bottomLayout = new RelativeLayout(context);
		Bitmap bottomBitmap = RandomQuestionMain.LoadImage("layer2_03.png");
		bottomLayout.setBackgroundDrawable(new BitmapDrawable(bottomBitmap));
		bottomLayout.setLayoutParams(bottomLayoutParams);
		addView(bottomLayout);
		
		titleText = new TextView(context);

		titleText.setText(Config.StringsDic.get("myFavorite"));
		titleText.setTextSize(titleTextSize);
		titleText.setTextColor(Color.WHITE);
		titleText.setLayoutParams(topTitleParams);
		titleText.setGravity(Gravity.CENTER);
		
		RelativeLayout buttonLayout = new RelativeLayout(context);
		
		
		// loadBitmap returns null if neither a .png nor a .jpg asset exists.
		Bitmap buttonBitmap = loadBitmap(titleBarImageWidth, titleBarImageHeight, "rqbuttonbg");
		// The back button sits 10 px left of the border and 10 px below the title's top margin.
		backToMainPageButton = newButton(border-10, topTitleParams.topMargin+10, titleBarImageWidth, titleBarImageHeight, buttonBitmap);
		backToMainPageButton.setOnClickListener(rQClickFunction.backToChild0Page);
		backToMainPageButton.setOnTouchListener(rQClickFunction.TouchLight);
		buttonLayout.addView(backToMainPageButton);
		buttonLayout.addView(titleText);
		
		addView(buttonLayout);
		
		// Also assigns the header fields t1 and t2 that updateLanguageText later relabels.
		LinearLayout layout = historyTitleBar();
		addView(layout,titleBarParams);
		
		ScrollView mainScrollView = new ScrollView(context);
		
		
		// favoriteLinear is the container that updatePage empties and refills, so updatePage must
		// not run before buildPage.
		favoriteLinear = new LinearLayout(context);
		favoriteLinear.setOrientation(LinearLayout.VERTICAL);
		mainScrollView.addView(favoriteLinear);
		
		addView(mainScrollView,myFavoriteScrollViewParams);
		
	
		
	}
	/**
	 * Returns a horizontal row with two centered cells that use the same column params as the list
	 * rows, so the headers line up with the columns below.
	 */
	public LinearLayout historyTitleBar()
	{
		LinearLayout titleLline = new LinearLayout(context);
		
		
		t1 = new TextView(context);
		t1.setText(Config.StringsDic.get("item"));
		t1.setTextSize(textSize);
		t1.setTextColor(Color.parseColor(titleTextColor));
		t1.setLayoutParams(historyTitleParams1);
		t1.setGravity(Gravity.CENTER);
		
		t2 = new TextView(context);
		t2.setText(Config.StringsDic.get("Quiz"));
		t2.setTextSize(textSize);
		t2.setTextColor(Color.parseColor(titleTextColor));
		t2.setLayoutParams(historyTitleParams2);
		t2.setGravity(Gravity.CENTER);
		
		
		titleLline.addView(t1);
		titleLline.addView(t2);
		
		return titleLline;
	}
	/**
	 * Rebuilds the list from scratch each call. Old rows are removed, and both the identifier list
	 * and the row numbering restart at 1.
	 */
	public void updatePage()
	{
		HashMap<String, Object> singleChoiceDictionary,bufCQ;
			Log.d(DEV, "updatePage");
		favoriteLinear.removeAllViews();
		List<HashMap<String, Object>> questionList = new ArrayList<HashMap<String, Object>>();
		// The new list created just above is replaced by the shared static record list.
		questionList = (List) LocalRecordOperation.questionList;
		
		singleChoiceDictionary = (HashMap<String, Object>) LocalRecordOperation.QuestionBaseDictionary.get("singleChoiceDictionary");
		// Questions are looked up by Identifier minus one, so identifiers act as 1-based positions
		// in this list.
		List<HashMap<String, Object>> singleChoiceList = (List<HashMap<String, Object>>) singleChoiceDictionary.get("singleChoiceList");
		
		List<HashMap<String, Object>> secondLanguageSingleChoiceList = null;
		// If the second-language dictionary or its list is missing, the NullPointerException is
		// caught and the list stays null.
		if (Config.isMultiLanguageEnable)
		{
			HashMap<String, Object> secondLanguageSingleChoiceDictionary = null;
			try 
			{
				secondLanguageSingleChoiceDictionary = (HashMap<String, Object>) LocalRecordOperation.secondLanguageQuestionBaseDictionary.get("singleChoiceDictionary");
				secondLanguageSingleChoiceList = (List<HashMap<String, Object>>) secondLanguageSingleChoiceDictionary.get("singleChoiceList");
			}
			catch (NullPointerException e)
			{
				// second language list stays null
			}
		}
		MyFavoriteIdentifierList.clear();
		int maxIndex= -1,maxValue=0;
		List<Integer> toMax = new ArrayList<Integer>();
		// Collects the record positions whose Favorite is not the string "0". Each record must
		// have a non-null Favorite entry.
		for (int i = 0; i < questionList.size(); i++){
			bufCQ = questionList.get(i);
			Object a = bufCQ.get("Favorite");
			if(!a.equals("0")){
				toMax.add(i);
			}
		}
		
		int itemCount = 1;
		// build layouts, highest favorite value first
		
		while(toMax.size()>0){
			maxValue=0;
			maxIndex = -1;
			for (int i = 0; i < toMax.size(); i++)
			{
				singleCQ = questionList.get(toMax.get(i));
				int a = Integer.parseInt(singleCQ.get("Favorite").toString());
				if(a >maxValue ){
					maxValue = Integer.parseInt(singleCQ.get("Favorite").toString());
					maxIndex = i;
				}
			}
			// maxIndex stays -1 only when no remaining Favorite parses above zero.
			if(maxIndex == -1){
				continue;
			}
			// add row to Main Scroll View
				singleCQ = questionList.get(toMax.get(maxIndex));
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				
				// For example, Identifier "1" selects element 0 of singleChoiceList.
				HashMap<String, Object> singleFavorite = singleChoiceList.get(Integer.parseInt(singleCQ.get("Identifier").toString())-1);
				
				TextView t1 = new TextView(context);
				t1.setText(String.valueOf(itemCount));
				t1.setTextSize(textSize);
				t1.setTextColor(Color.parseColor(rowTextColor));
				t1.setLayoutParams(historyTitleParams1);
				t1.setGravity(Gravity.CENTER);
				
				Button t2 = new Button (context);
				// When multi-language is on, the tw language reads the primary list, and every
				// other language reads the second-language list at the same position.
				if (Config.isMultiLanguageEnable)
				{
					if (GlobalSetting.defaultLanguage == DefaultLanguage.tw)
					{
						t2.setText(singleFavorite.get("Description").toString());
					}
					else
					{
						HashMap<String, Object> singleFavoriteSecondLanguage = secondLanguageSingleChoiceList.get(Integer.parseInt(singleCQ.get("Identifier").toString())-1);
						t2.setText(singleFavoriteSecondLanguage.get("Description").toString());
					}
				}
				else
				{
					t2.setText(singleFavorite.get("Description").toString());
				}
			
				t2.setTextSize(textSize);
				
				t2.setTextColor(Color.parseColor(rowTextColor));
				t2.setLayoutParams(historyTitleParams2);
				t2.setBackgroundColor(Color.TRANSPARENT);
				// Long descriptions are cut to one line ending in an ellipsis.
				t2.setSingleLine(true);
				t2.setEllipsize(TextUtils.TruncateAt.END);
				// The tag is the 0-based row position, which matches the index of the identifier
				// added to MyFavoriteIdentifierList a few lines below.
				t2.setTag(itemCount-1);
				
				t2.setOnClickListener(rQClickFunction.clickMyFavorite);
				MyFavoriteIdentifierList.add(singleCQ.get("Identifier").toString());
				layout.addView(t1);
				layout.addView(t2);
				
				// Rows with an even 0-based position (the 1st, 3rd and so on) get the tinted
				// background; the others keep the default.
				if ((itemCount-1)%2 == 0){
					layout.setBackgroundColor(Color.parseColor(rowColor));
				}
				
				// A separator is added before every row, including the first, so the list starts
				// with a line.
				RelativeLayout separatorLine = new RelativeLayout(context);
				RelativeLayout.LayoutParams separatorLinePara = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, separatorLineHeight);
				separatorLine.setLayoutParams(separatorLinePara);
				Bitmap buttonBitmap = RandomQuestionMain.LoadImage("tableSeperateLine.png");
				separatorLine.setBackgroundDrawable(new BitmapDrawable(buttonBitmap));
				favoriteLinear.addView(separatorLine);
				favoriteLinear.addView(layout);
				
				itemCount++;
				// maxIndex is an int, so this calls List.remove(int) and removes by position
				// within toMax, not by value.
				toMax.remove(maxIndex);
		}
		requestLayout();
	}
	/**
	 * Tries the .png asset first, then the .jpg. Returns null if both are missing; otherwise it
	 * returns a copy scaled to exactly newWidth by newHeight.
	 */
	public Bitmap loadBitmap(int newWidth,int newHeight,String fileName){
		Bitmap bitmap;
		bitmap = LoadAssetsImage.loadBitmap(fileName+".png");
		if(bitmap == null){
			bitmap = LoadAssetsImage.loadBitmap(fileName+".jpg");
		}
		if (bitmap == null){
			return null;
		}
		return BitmapOperation.createScaledBitmap( bitmap, newWidth, newHeight, true);
	}
	/**
	 * Resource-id variant with no null check before scaling.
	 */
	public Bitmap loadBitmap(int newWidth,int newHeight,int resource_id){
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource_id);
		return BitmapOperation.createScaledBitmap( bitmap, newWidth, newHeight, true);
	}
	/**
	 * The WRAP_CONTENT sizes are overwritten at once by the explicit size, and the margins place
	 * the view at absolute coordinates inside its RelativeLayout parent.
	 */
	public TextView newButton(int buttonx,int buttony,int newWidth,int newHeight,Bitmap bitmap){
			TextView trainingTechniqueButton = new TextView(context);
			trainingTechniqueButton.setBackgroundDrawable(new BitmapDrawable(bitmap));
			LayoutParams bbp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			bbp.leftMargin = buttonx;
			bbp.topMargin = buttony;
			bbp.width = newWidth;	
			bbp.height = newHeight;	  
			trainingTechniqueButton.setLayoutParams(bbp);
			return trainingTechniqueButton;
	}
	
	/**
	 * Needs buildPage first, since titleText, t1, t2 and topLayout must exist. tw uses the
	 * unsuffixed string keys, and other languages use keys and top images with their own suffix.
	 */
	public void updateLanguageText()
	{
		if (GlobalSetting.defaultLanguage == DefaultLanguage.tw)
		{
			titleText.setText(Config.StringsDic.get("myFavorite"));
			t1.setText(Config.StringsDic.get("item"));
			t2.setText(Config.StringsDic.get("Quiz"));
			backgroundBitmap = RandomQuestionMain.LoadImage("layer2_01.png");
		}
		else if (GlobalSetting.defaultLanguage == DefaultLanguage.th)
		{
			titleText.setText(Config.StringsDic.get("myFavoriteTH"));
			t1.setText(Config.StringsDic.get("itemTH"));
			t2.setText(Config.StringsDic.get("QuizTH"));
			backgroundBitmap = RandomQuestionMain.LoadImage("layer2_01TH.png");
		}
		else if (GlobalSetting.defaultLanguage == DefaultLanguage.id)
		{
			titleText.setText(Config.StringsDic.get("myFavoriteID"));
			t1.setText(Config.StringsDic.get("itemID"));
			t2.setText(Config.StringsDic.get("QuizID"));
			backgroundBitmap = RandomQuestionMain.LoadImage("layer2_01ID.png");
		}
		else if (GlobalSetting.defaultLanguage == DefaultLanguage.vi)
		{
			titleText.setText(Config.StringsDic.get("myFavoriteVI"));
			t1.setText(Config.StringsDic.get("itemVI"));
			t2.setText(Config.StringsDic.get("QuizVI"));
			backgroundBitmap = RandomQuestionMain.LoadImage("layer2_01VI.png");
		}
		else if (GlobalSetting.defaultLanguage == DefaultLanguage.en)
		{
			titleText.setText(Config.StringsDic.get("myFavoriteEN"));
			t1.setText(Config.StringsDic.get("itemEN"));
			t2.setText(Config.StringsDic.get("QuizEN"));
			backgroundBitmap = RandomQuestionMain.LoadImage("layer2_01EN.png");
		}
		// If the language matches no branch, the texts stay as they were and the previously loaded
		// background is applied again.
		topLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		topLayout.invalidate();
	}
}
