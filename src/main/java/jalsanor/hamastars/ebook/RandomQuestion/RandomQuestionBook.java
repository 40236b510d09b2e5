/*
 * Turns a question-bank map into quiz pages. It picks true/false and single-choice questions, at
 * random or in order, and lays each one out as maps of position, text and formatter keys. It then
 * groups those maps into GeneralProcedureSlice pages. initial drives the whole run:
 * calculateHeight packs several questions onto a page until its height is used up, while
 * calculateHeightV2 gives each question a page of its own in leader-exam mode, composes a
 * background image and adds a gallery thumbnail. The per-question builders write into shared
 * scratch lists, which initial copies into the current page lists and then clears. The question
 * count, second-language bank and question list must be set before initial reads them; release and
 * releaseAllList drop the built state afterwards.
 */
package jalsanor.hamastars.ebook.RandomQuestion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.Record.RecordData;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.PlatForm;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

/**
 * totalQuestionCount is only ever added to, and initial rewrites the single-choice identifiers in
 * place. A second initial call on the same instance and data would therefore start from the old
 * total and already-prefixed identifiers.
 */
public class RandomQuestionBook {
	
	/*題庫資料*/
	public HashMap<String, Object> QuestionBaseDictionary;
	/**
	 * Optional bank in a second language. Only its singleChoiceDictionary is read, and
	 * calculateHeightV2 pairs its questions with the primary ones by list position.
	 */
	public HashMap<String, Object> secondLanguageQuestionBaseDictionary = null; 
	
	/*是非題*/
	private HashMap<String, Object> trueFalseDictionary;
	private List<HashMap<String, Object>> trueFalseList;
	/*單選題*/
	private HashMap<String, Object> singleChoiceDictionary;
	private List<Object> singleChoiceList;
	/*複選題*/
	private HashMap<String, Object> multipleChoiceDictionary;
	private List<Object> multipleChoiceList;
	
	/**
	 * Second-language single-choice section and list. They are set only when
	 * secondLanguageQuestionBaseDictionary was given before initial ran.
	 */
	private HashMap<String, Object> singleChoiceDictionary2;
	private List<Object> singleChoiceList2;
	
	/**
	 * Scratch holders for the object map built last. Each builder overwrites them before adding
	 * them to a list, so their values mean nothing between calls.
	 */
	private HashMap<String, Object> oneObject,oneObject2; 
	
	/*重隨機用的記錄*/
	private HashSet<Integer> trueFalseSet,multipleChoiceSet;
	/**
	 * Indices already drawn for each category. An index is removed again when its question did not
	 * fit, so it can be drawn again on the next page.
	 */
	private HashSet<Integer> singleChoiceSet;
	
	/***產生的HashMap、ArrayList<HashMap>和GeneralProcedureSlice***/
	List<HashMap<String,Object>> interactionObjectDictionaryArray;
	List<HashMap<String,Object>> whiteboardObjectDictionaryArray;
	/**
	 * Scratch lists for one question. calculateHeight, calculateHeightV2 and createFinalButton
	 * replace them with new lists, and initial copies them into the page lists only when the
	 * question fits.
	 */
	List<HashMap<String,Object>> interactionObjectDictionaryArrayTemp;
	List<HashMap<String,Object>> whiteboardObjectDictionaryArrayTemp;
	ArrayList<Object> interactionObjectGroupList;
	List<HashMap<String,Object>> groupDictionaryListTemp;
	/**
	 * Every page built so far, in creation order, as returned by getProcedureSliceList.
	 */
	private List<GeneralProcedureSlice> ProcedureSliceList;
	private GeneralProcedureSlice procedureSlice = null;
	
	/**
	 * Slice list handed in through maintainData; release empties it.
	 */
	private List<GeneralProcedureSlice> procedureSliceList2;
	/**
	 * Text metrics used to count lines. The constructor replaces these defaults with phone or
	 * tablet values.
	 */
	private int fontSize = 18;
	private int lineHeight = fontSize + 22; //行距
	private int answerLineHeight = fontSize + 22; //答案行距
	/**
	 * Width of the (n) label placed beside an image choice.
	 */
	int choiceItemSize = 35;

	/***其他變數和info*******/
	String DEV = "RandomQuestionBook",DEV2="RandomQuestionBook2";
	/**
	 * Index of the next page. It becomes the slice id and is advanced by createProcedureSlice.
	 */
	int count;
	/**
	 * Sum of the list sizes of the sections found in the bank; it is the upper bound for Qcount.
	 */
	int totalQuestionCount = 0;
	/**
	 * Qcount is the number of questions to show, derived in initial from RandomQuestionNumber,
	 * which can also carry the mode values -2 and -3.
	 */
	int Qcount,RandomQuestionNumber;
	final int userDefinedCount = 10;
	/********排版用常數******************/
	int gap = 5,rowGap = 10,choiceSize = 40,imageWidth=133,imageHieght=100; //選項及圖片大小
	int startGap = 25,startGapY=46,borderX=30,questionGapX=10,answerIconWidth=40;
	int startX = 40,rightBound = 10,innerImageHeight=87;
	int titleStrTextSize;
	private final String rowTextColor  = "#264A6A";
	/**
	 * Drawing area in pixels, set in the constructor. All layout is fitted against it, and every
	 * object map records it as its target size.
	 */
	private int motherBoardWidth,motherBoardHeight;
	/**
	 * Width reserved for the question number. calculateHeight resizes it by digit count, and
	 * calculateHeightV2 sets it to fontSize.
	 */
	int serialNumSize = (int)(18*Config.scaledTextValue); //題號大小
	/**
	 * Keys are question identifiers and values are the numbers shown. Entries are added only when
	 * Config.opRecordShowWrongQuestion is set.
	 */
	private HashMap<String,Integer> SerialNumList;//記錄要抓錯題的編號
	/**
	 * mostErrorCount and Rank are filled by getMostErrorItem or by their setters, and the
	 * most-error header in calculateHeightV2 displays them.
	 */
	String MostErrorIdentifier,mostErrorCount,Rank;	
	String MyFavoriteIdentifier;
	private List<HashMap<String, Object>> ChoiceList,ChoiceList2;
	private HashMap<String,Object> Choice,Choice2;
	private int onePageLine,oneLineWordsCount;
	private int random; //紀錄隨機出來的亂數值，會對到正確的題目
	/**
	 * Record map given to the first page and to the pages opened in the true/false pass.
	 * Single-choice page breaks pass null instead.
	 */
	public HashMap<String, RecordData> recordDictionary;
	boolean hasMaintainData = false;
	
	//LeaderExam thumbnail display
	private HashMap<String,String> thumbnail;
	/**
	 * Gallery views keyed by the zero-based question position as a string, filled by
	 * putToThumbnail.
	 */
	private HashMap<String,View> thumbnailView;
	/**
	 * Name of the composed background file in the target directory. Leader-exam pages point their
	 * section at it.
	 */
	final String ImageFileName = "background.png";
	/**
	 * Checked once in the constructor and set after the file is written, so the background is
	 * composed only while the file is missing.
	 */
	boolean imageFileExist = false;
	private String backgroundImagePath = "";
	
	/**
	 * Vertical stack of background strips, built by combineBackGround and recycled after
	 * writeBackGroundImageToFile saves it.
	 */
	Bitmap finalBitmap;
	Context activity;
	/**
	 * Questions in the order they were placed on pages. A question that did not fit is added only
	 * when a later attempt succeeds.
	 */
	private List<Object> orderedQuestionList;
	int innerImageWidth,errorCountImageWidth,bookTitleTextSize;
	private boolean myFavorite = false;
	private boolean mostError = false;
	/**
	 * List supplied through setQuestionList, whose entries carry Identifier and Favorite.
	 * putToThumbnail reads the star flag from it.
	 */
	ArrayList<Object> questionList;

	/**
	 * Sizes the drawing area from the default display and sets fonts and spacing by platform and
	 * density. In leader-exam mode the width is the display width and the height is the screen
	 * height minus the toolbar, and on tablets minus the system bar too. Otherwise the width takes
	 * the longer display side and the height the shorter one, so a portrait display of 800x1280
	 * yields 1280x800.
	 */
	public RandomQuestionBook(Context activity)
	{	
		finalBitmap = null;
		
		this.activity = activity;
		Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		thumbnailView = new HashMap<String,View>();
		
		if(Config.isLeaderExam){
			this.motherBoardWidth = display.getWidth();
			if(Config.platForm == PlatForm.Phone){
				this.motherBoardHeight = Config.ScreenHeight - Config.topToolBarHeight;
			}else{
				this.motherBoardHeight = Config.ScreenHeight - Config.systemBarHeight - Config.topToolBarHeight;
			}
			// The top offset grows with density: 87 below 240, 130 from 240 and 174 from 320.
			startGapY = 87;
			if(Config.device_screenLayoutDpiType>=320){
				startGapY = 174;
			}else if(Config.device_screenLayoutDpiType>=240){
				startGapY = 130;
			}
		}else{
			if(display.getWidth()>display.getHeight()){
				this.motherBoardWidth = display.getWidth();
				this.motherBoardHeight = display.getHeight(); 
			}else{
				this.motherBoardWidth = display.getHeight();
				this.motherBoardHeight = display.getWidth();
			}
		}

		Log.d("abccc", DEV+" LayoutHeight="+motherBoardHeight);
		// Uses the width chosen above. With a width of 1280 it is 1280-40-10 = 1230.
		innerImageWidth = motherBoardWidth-startX-rightBound;
		
		// Phones get choiceSize 60 and startGap 40. Tablets keep 40 and 25 and scale the line
		// heights with density; at 320 or more, lineHeight is 32*2+40 = 104.
		if(Config.platForm == PlatForm.Phone)
		{
			choiceSize = 60;
			startGap = 40;
			errorCountImageWidth = 240;
			this.fontSize = 22;
			lineHeight = fontSize+15;
			answerLineHeight = fontSize+20;
			bookTitleTextSize = 20;
		}
		else
		{
			errorCountImageWidth = 200;
			this.fontSize = 32;
			lineHeight = fontSize+20;
			answerLineHeight = fontSize+25;
			bookTitleTextSize = 30;
			
			if (Config.device_screenLayoutDpiType>=320){
				errorCountImageWidth = 400;
				lineHeight = fontSize*2+40;
				answerLineHeight = fontSize*2+50;
			}else if (Config.device_screenLayoutDpiType>=240){
				errorCountImageWidth = 300;
				lineHeight = (int) (fontSize*1.5+30);
				answerLineHeight = (int)(fontSize*1.5+37.5);
			}
		}
		orderedQuestionList = new ArrayList<Object>();
		SerialNumList = new HashMap<String,Integer>();
		// When the file already exists here, calculateHeightV2 skips composing and writing the
		// background.
		if(new File(Config.getTargetDirectoryPath()+File.separator+ImageFileName).exists()){
			imageFileExist = true;
		}
	} //構造子
	
	/**
	 * initial reads this as the requested question count; -2 selects the favorite list and -3 the
	 * most-error list.
	 */
	public void setRandomQuestionNumber(int Number)
	{
		RandomQuestionNumber = Number;	
	}
	
	public void setMyFavoriteIdentifier(String identifier)
	{//設定我的最愛
		MyFavoriteIdentifier = identifier;
	}
	
	public void setMostErrorIdentifier(String identifier)
	{//設定錯題最高
		MostErrorIdentifier = identifier;  		
	}
	
	/**
	 * Must be set before initial, which reads its singleChoiceDictionary.
	 */
	public void setSecondLanguageQuestionBaseDictionary(HashMap<String, Object> secondLanguageQuestionBaseDictionary) {
		this.secondLanguageQuestionBaseDictionary = secondLanguageQuestionBaseDictionary;
	}
	
	/**
	 * Builds every page from the bank. It reads the sections and sums their sizes, prefixes the
	 * single-choice identifiers and settles the question count and point value. It then places the
	 * true/false questions followed by the single-choice ones, and outside leader-exam mode ends
	 * with the send and reset buttons. Because identifiers are rewritten in the caller's maps, a
	 * second run on the same data would prefix them twice; for example 12A would become 1212A.
	 */
	public void initial(final HashMap<String, Object> questionBaseDictionary)
	{
		// The mode flags are copied once here, and the single-choice loop and calculateHeightV2
		// use these copies.
		myFavorite = GlobalSetting.isMyFavorite;
		mostError = GlobalSetting.isMostError;
		
		int i=0,j=0;
		
		this.QuestionBaseDictionary = questionBaseDictionary;
		
		// A missing section leaves its field null. The passes below test the lists for null before
		// using them.
		if(questionBaseDictionary.containsKey("trueFalseDictionary"))
			trueFalseDictionary = (HashMap<String, Object>) questionBaseDictionary.get("trueFalseDictionary");
		if(questionBaseDictionary.containsKey("singleChoiceDictionary"))
			singleChoiceDictionary = (HashMap<String, Object>) questionBaseDictionary.get("singleChoiceDictionary");
		if(questionBaseDictionary.containsKey("multipleChoiceDictionary"))
			multipleChoiceDictionary = (HashMap<String, Object>) questionBaseDictionary.get("multipleChoiceDictionary");
		if(secondLanguageQuestionBaseDictionary!=null&&secondLanguageQuestionBaseDictionary.containsKey("singleChoiceDictionary")){
			singleChoiceDictionary2 = (HashMap<String, Object>) secondLanguageQuestionBaseDictionary.get("singleChoiceDictionary");
		}
		
		questionBaseDictionary.get("Title").toString();
		if(questionBaseDictionary.containsKey("BackgroundImage")){
			backgroundImagePath = questionBaseDictionary.get("BackgroundImage").toString();
		}
		// Point starts at 0, and each section present overwrites it in the order true/false,
		// single-choice, multiple-choice, so the last one present wins. A question with its own
		// Point still overrides this value in the layout methods.
		String Point = "0";
		
		if(trueFalseDictionary != null)
		{
			trueFalseList = (List<HashMap<String, Object>>) trueFalseDictionary.get("trueFalseList");
			
			totalQuestionCount+=trueFalseList.size();
			
			if(trueFalseDictionary.containsKey("Point"))
				Point = trueFalseDictionary.get("Point").toString(); 
			
			trueFalseSet = new HashSet<Integer>();
		}

		if(singleChoiceDictionary != null)
		{
			singleChoiceList = (List<Object>) singleChoiceDictionary.get("singleChoiceList");
			
			totalQuestionCount+=singleChoiceList.size();
			
			Point = singleChoiceDictionary.get("Point").toString();
			
			singleChoiceSet = new HashSet<Integer>();
		}
		
		if(multipleChoiceDictionary != null)
		{
			if(multipleChoiceDictionary.containsKey("multipleChoiceList")){
				multipleChoiceList = (List<Object>) multipleChoiceDictionary.get("multipleChoiceList");
				totalQuestionCount += multipleChoiceList.size();
			}
			
			Point = multipleChoiceDictionary.get("Point").toString();
			
			multipleChoiceSet = new HashSet<Integer>();
		}
		
		if(singleChoiceDictionary2 != null)
		{
			singleChoiceList2 = (List<Object>) singleChoiceDictionary2.get("singleChoiceList");
		}
		
		/*初始化*/
		ProcedureSliceList = new ArrayList<GeneralProcedureSlice>();
		// Restarting the count gives the first page slice index 0.
		count = 0;
		
		interactionObjectDictionaryArray = new ArrayList<HashMap<String,Object>>();
		whiteboardObjectDictionaryArray = new ArrayList<HashMap<String,Object>>();
		interactionObjectGroupList = new ArrayList<Object>();
		recordDictionary = new HashMap<String, RecordData>();
		
		/*第一頁*/
		this.createProcedureSlice(interactionObjectDictionaryArray,whiteboardObjectDictionaryArray,interactionObjectGroupList,recordDictionary);
		
		// Vertical cursor for the current page, starting below the top margin. With startGapY 46
		// and gap 5, the first question starts at y 51.
		int onePageHeight = this.startGapY + this.gap; 
		
		// Question 12 with choice A and answer A ends up with choice 12A and answer 12A.
		// calculateHeight then finds the correct choice by comparing these full identifiers.
		if(singleChoiceList != null)
		{
			/*選項的Identifier前面加上題目的Identifier*/
			for(i=0;i<singleChoiceList.size();i++)
			{
				HashMap<String, Object> singleCQ = (HashMap<String, Object>)singleChoiceList.get(i);
				
				ChoiceList = (List<HashMap<String, Object>>) singleCQ.get("ChoiceList");
				
				for(j=0;j<ChoiceList.size();j++)
					ChoiceList.get(j).put("Identifier", singleCQ.get("Identifier").toString()+ChoiceList.get(j).get("Identifier").toString());
				
				Log.d(DEV, "i="+i);
				if(!singleCQ.containsKey("Identifier"))
					Log.d(DEV, "!singleCQ.containsKey(Identifier)");
				
				if(!singleCQ.containsKey("Answer"))
					Log.d(DEV, "!singleCQ.containsKey(Answer)");
				
				// Each question needs Identifier and Answer. The checks above only log a missing
				// key, and this line reads both.
				singleCQ.put("Answer", singleCQ.get("Identifier").toString()+singleCQ.get("Answer").toString());	
			}
		}
		Log.d(DEV, "");			

		// A negative RandomQuestionNumber passes through min unchanged, which is how -2 and -3
		// reach the checks below. Asking for 20 out of a bank of 50 gives 20.
		Qcount = Math.min(totalQuestionCount, RandomQuestionNumber);
		if(Qcount>400)
		{
			totalQuestionCount = 300;
			Qcount = 300;
		}
		// In these modes the count is the length of the chosen identifier list rather than the
		// bank size.
		if(Qcount==-2) //我的最愛
		{
			Qcount = MyFavoritePage.MyFavoriteIdentifierList.size();
		}
		else if(Qcount==-3) //錯題最高
		{
			Qcount = MostOftenErrorPage.MostOftenErrorIdentifierList.size();
		}
		//For LeaderExam
		boolean noRandom = false;
		// Every question is worth an equal share of 100; for example, 4 questions give 25.0 each.
		if(Config.isLeaderExam){
			Point = String.valueOf(100.0/Qcount);
			Log.d(DEV2, "point="+Point);
			//When all questions are shown, show them in order instead of randomly
			if(Qcount == totalQuestionCount){
				noRandom = true;
			}
		}
		
		int serialNum;
		//是非題
		if(trueFalseList != null&&trueFalseList.size()>0)
		{
			// Numbering starts at 1 here and is not reset for the single-choice pass, so those
			// numbers continue after the true/false ones.
			serialNum = 1;
			int tfCount = Math.min(Qcount, trueFalseList.size());
			for(i=0;i<tfCount;i++)
			{
				if(noRandom){
					j = i;
				}else{
				// Draws from 0..tfCount-1 and retries until it hits an unused index. The loop only
				// ends while unused indices remain in that range.
				j = (int)(Math.random()*tfCount);
				while(trueFalseSet.contains(j))
				{
					j = (int)(Math.random()*tfCount);
				}
				trueFalseSet.add(j);
				}
				
				// calculateHeight lays the question out at the cursor into the scratch lists and
				// returns its height. Nothing reaches the page until the fit test below passes.
				int temp ;
				
				/*一題題目*/
				temp = calculateHeight(trueFalseList.get(j), "TrueFalse", onePageHeight,serialNum,Point);
	
				// A question fits while the cursor plus its height stays below
				// motherBoardHeight-15. With a height of 800 and the cursor at 600, a 180-high
				// question fits (780 < 785) but a 190-high one does not.
				if(temp+onePageHeight<motherBoardHeight-15)
				{
					onePageHeight +=temp;			
					/*存題目*/
					orderedQuestionList.add(trueFalseList.get(j));
					interactionObjectDictionaryArray.addAll(interactionObjectDictionaryArrayTemp);
					whiteboardObjectDictionaryArray.addAll(whiteboardObjectDictionaryArrayTemp);
					interactionObjectGroupList.addAll(groupDictionaryListTemp);
					
					onePageHeight += rowGap;				
				}
				else
				{//放不下
					//新的一頁
					interactionObjectDictionaryArray = new ArrayList<HashMap<String,Object>>();
					// A page break starts fresh lists and a fresh record map and registers a new
					// slice for them. The objects already laid out in the scratch lists are
					// dropped.
					whiteboardObjectDictionaryArray = new ArrayList<HashMap<String,Object>>();
					interactionObjectGroupList = new ArrayList<Object>();
					recordDictionary = new HashMap<String, RecordData>();
					this.createProcedureSlice(interactionObjectDictionaryArray,whiteboardObjectDictionaryArray,interactionObjectGroupList,recordDictionary);

					onePageHeight = this.startGapY + this.gap;
					// Stepping i and serialNum back repeats this iteration on the new page with
					// the same number. Freeing j lets the random draw run again, so the question
					// placed there may differ from the one that did not fit.
					i-=1;
					serialNum-=1;
					if(noRandom==false){
						trueFalseSet.remove(j);
					}
				}
				
				// The scratch lists are emptied after every attempt. The page lists keep their own
				// references to the maps, taken by addAll.
				interactionObjectDictionaryArrayTemp.clear();
				whiteboardObjectDictionaryArrayTemp.clear();
				groupDictionaryListTemp.clear();
				serialNum++;
			}
		}
		else
		{
			serialNum = 1;
		}
		//單選題
		if(singleChoiceList != null&&singleChoiceList.size()>0)
		{
			Log.d(DEV, "Qcount="+Qcount);
			// scCount is capped by the list size, but the draw below spans the whole list, so any
			// question can be chosen.
			int scCount = Math.min(Qcount, singleChoiceList.size());
			for(i=0;i<scCount;i++)
			{				
				if(noRandom){
					j = i;
				}else{
				     // Redraws until it finds an unused index. It ends because scCount never
				     // exceeds the list size, so an unused index remains while i < scCount.
				     do{
				         j = (int)(Math.random()*singleChoiceList.size());
				     }while(singleChoiceSet.contains(j));
					
				    singleChoiceSet.add(j);
				}

				/*一題題目*/
				if(Config.isLeaderExam){
					//一頁一題
					if(this.myFavorite){
						// random tells calculateHeightV2 which second-language question to pair
						// with this one. In the favorite and most-error modes it is the loop
						// position and the question comes from the identifier list in order, so
						// the drawn j is not used.
						random = i;
						onePageHeight = calculateHeightV2(getMyFavoriteItem(i), "SingleChoice", 0,serialNum,Point);
						putToThumbnail(getMyFavoriteItem(i), i);
					}else if(this.mostError){
						random = i;
						onePageHeight = calculateHeightV2(getMostErrorItem(i), "SingleChoice", 0,serialNum,Point);
						putToThumbnail(getMostErrorItem(i), i);
					}else{
						random = j;
						onePageHeight = calculateHeightV2(singleChoiceList.get(j), "SingleChoice", 0,serialNum,Point);
						putToThumbnail(singleChoiceList.get(j), i);
					}
					/*存題目*/
					orderedQuestionList.add(this.myFavorite ? getMyFavoriteItem(i) : (this.mostError ? getMostErrorItem(i) : singleChoiceList.get(j)));
					// In this mode every question goes straight onto its own page, with no height
					// test.
					interactionObjectDictionaryArray.addAll(interactionObjectDictionaryArrayTemp);
					whiteboardObjectDictionaryArray.addAll(whiteboardObjectDictionaryArrayTemp);
					interactionObjectGroupList.addAll(groupDictionaryListTemp);
					//最後一題不能再增加一頁
					if(i+1<scCount){
						// A page is opened after each question for the next one. Skipping this
						// after the last question keeps an empty page from being added.
						interactionObjectDictionaryArray = new ArrayList<HashMap<String,Object>>();
						whiteboardObjectDictionaryArray = new ArrayList<HashMap<String,Object>>();
						interactionObjectGroupList = new ArrayList<Object>();
						this.createProcedureSlice(interactionObjectDictionaryArray,whiteboardObjectDictionaryArray,interactionObjectGroupList,null);
					}
				}else{
					// Same fit test as in the true/false pass.
					int temp = calculateHeight(singleChoiceList.get(j), "SingleChoice", onePageHeight,serialNum,Point);
					
					if(temp+onePageHeight<motherBoardHeight-15)
					{
						onePageHeight +=temp;			
						/*存題目*/
						orderedQuestionList.add(singleChoiceList.get(j));
						interactionObjectDictionaryArray.addAll(interactionObjectDictionaryArrayTemp);
						whiteboardObjectDictionaryArray.addAll(whiteboardObjectDictionaryArrayTemp);
						interactionObjectGroupList.addAll(groupDictionaryListTemp);
						
						onePageHeight += rowGap;			
					}
					else
					{//放不下
						//新的一頁
						onePageHeight = this.startGapY + this.gap;
						i-=1;
						interactionObjectDictionaryArray = new ArrayList<HashMap<String,Object>>();
						whiteboardObjectDictionaryArray = new ArrayList<HashMap<String,Object>>();
						interactionObjectGroupList = new ArrayList<Object>();
						this.createProcedureSlice(interactionObjectDictionaryArray,whiteboardObjectDictionaryArray,interactionObjectGroupList,null);
			            if(ProcedureSliceList.size()==2){	 //第一頁已建立 加背景
			                oneObject = getPictureObject(0, 0, motherBoardWidth,this.motherBoardHeight, backgroundImagePath);
				            whiteboardObjectDictionaryArrayTemp.add(oneObject);
			            }
						serialNum-=1;
						if(noRandom==false){
							singleChoiceSet.remove(j);
						}
					}
				}
				interactionObjectDictionaryArrayTemp.clear();
				whiteboardObjectDictionaryArrayTemp.clear();
				groupDictionaryListTemp.clear();
				serialNum++;
			}
		}
		
		// Outside leader-exam mode the last page gets the send and reset buttons. If their
		// 60-pixel row does not fit below the last question, they are rebuilt at the top of a new
		// page.
		if(Config.isLeaderExam==false){
			int temp;
			temp = createFinalButton(onePageHeight);
				
			if(onePageHeight + temp<motherBoardHeight-15)
			{
				whiteboardObjectDictionaryArray.addAll(whiteboardObjectDictionaryArrayTemp);
			}else{
				onePageHeight = this.startGapY + this.gap;
				// Rebuilt so the buttons sit at the new page's top cursor rather than at the old
				// page's y.
				temp = createFinalButton(onePageHeight);
				interactionObjectDictionaryArray = new ArrayList<HashMap<String,Object>>();
				whiteboardObjectDictionaryArray = new ArrayList<HashMap<String,Object>>();
				whiteboardObjectDictionaryArray.addAll(whiteboardObjectDictionaryArrayTemp);
				interactionObjectGroupList = new ArrayList<Object>();
				// This slice is created after its whiteboard list already holds the buttons.
				this.createProcedureSlice(interactionObjectDictionaryArray,whiteboardObjectDictionaryArray,interactionObjectGroupList,null);
			}
		}
	}
	/**
	 * Favorite identifiers are one-based positions in singleChoiceList, so "3" returns
	 * singleChoiceList.get(2). A non-numeric entry makes parseInt throw.
	 */
	private HashMap<String, Object> getMyFavoriteItem(int num){
		String identifier = MyFavoritePage.MyFavoriteIdentifierList.get(num).toString();
		return (HashMap<String, Object>)singleChoiceList.get(Integer.parseInt(identifier)-1);
	}
	
	/**
	 * Each entry holds position, count and rank separated by semicolons. For example, "5;7;1"
	 * returns singleChoiceList.get(4) and leaves mostErrorCount "7" and Rank "1" for the header
	 * drawn by calculateHeightV2. The caller passes this result straight into calculateHeightV2,
	 * so both fields are set before that header reads them. An entry with fewer than three parts
	 * throws.
	 */
	private HashMap<String, Object> getMostErrorItem(int num){
		String entry = MostOftenErrorPage.MostOftenErrorIdentifierList.get(num).toString();
		String array[] = entry.split(";");		
		this.mostErrorCount = array[1];
		this.Rank = array[2];
		return (HashMap<String, Object>)singleChoiceList.get(Integer.parseInt(array[0])-1);
	}
	
	/**
	 * Lays out one question for a page that holds several, starting at y onePageHeight. It writes
	 * the number, the wrapped text, an optional image, the choice labels or pictures and a hit
	 * area per choice into the scratch lists, plus one group map with the point value. It returns
	 * the larger of the button-grid height and the height of the text plus the answer block.
	 */
	private int calculateHeight(Object check,String categorized,int onePageHeight,int serialNum,String Point)
	{//針對每一題目做排版
		
		int totalHeight=0,posX,posY,k;
		
		// Replacing the scratch lists here drops anything the caller had not yet copied.
		interactionObjectDictionaryArrayTemp = new ArrayList<HashMap<String,Object>>();
		whiteboardObjectDictionaryArrayTemp = new ArrayList<HashMap<String,Object>>();
		groupDictionaryListTemp = new ArrayList<HashMap<String, Object>>();
		
	    StringBuffer sb = new StringBuffer();
		
		String interactionObjectName = ((HashMap<String, Object>)check).get("Description").toString();
		String interactionObjectPoint;
		String Answer;
		
		// A question's own Point takes precedence over the section or leader-exam value passed in.
		if(((HashMap<String, Object>)check).containsKey("Point"))
		{
			interactionObjectPoint = ((HashMap<String, Object>)check).get("Point").toString();
		}
		else
		{
			interactionObjectPoint = Point;
		}
		
		if(Config.opRecordShowWrongQuestion){
			SerialNumList.put(((HashMap<String, Object>)check).get("Identifier").toString(), serialNum);
		}
		
		if(categorized.equals("SingleChoice")||categorized.equals("MultipleChoice"))
		{
			ChoiceList = (List<HashMap<String,Object>>) ((HashMap<String,Object>)check).get("ChoiceList");
			
			oneObject2 = setInteractionObjectGroupList(interactionObjectName,((HashMap<String, Object>)check).get("Identifier").toString(),interactionObjectPoint,ChoiceList,categorized);		
			groupDictionaryListTemp.add(oneObject2);
		}
		else
		{//是非題: 錯的選項是題目的複本，Identifier後加"e"
			// The copy is shallow, so it shares nested values with the question. Only its
			// Identifier differs, and that identifier with the e suffix is the one the wrong
			// true/false hit area uses.
			ChoiceList = new ArrayList<HashMap<String,Object>>();
			ChoiceList.add((HashMap<String, Object>) check);
			
			HashMap<String, Object> wrongItem = (HashMap<String, Object>) ((HashMap<String, Object>) check).clone();
			wrongItem.put("Identifier", wrongItem.get("Identifier").toString()+"e");
			ChoiceList.add(wrongItem);
				
			oneObject2 = setInteractionObjectGroupList(interactionObjectName,((HashMap<String, Object>)check).get("Identifier").toString(),interactionObjectPoint,ChoiceList,categorized);	
			groupDictionaryListTemp.add(oneObject2);
		}
		
		// More digits get a wider number slot. With fontSize 32 and a scale of 1, numbers 1-9 get
		// 32, 10-99 get 48 and 100-999 get 64; from 1000 on, the previous value stays.
		if(serialNum<10)
		{
			this.serialNumSize = (int)(this.fontSize*Config.scaledTextValue);
		}
		else if(serialNum<100)
		{
			this.serialNumSize = (int)((this.fontSize+this.fontSize/2)*Config.scaledTextValue);
		}
		else if(serialNum<1000)
		{
			this.serialNumSize = (int)((this.fontSize+this.fontSize)*Config.scaledTextValue);
		}
		
		int choiceNum;
		if(categorized.equals("SingleChoice")||categorized.equals("MultipleChoice"))
		{//選擇題
			choiceNum = ChoiceList.size();
		}
		else
		{//是非題
			choiceNum = 2;
		}

		Answer = ((HashMap<String, Object>)check).get("Answer").toString();
		
		Log.d(DEV, interactionObjectName +": ans:"+Answer);
		
		int textWidth;		
		
		// Tablet landscape puts all choice buttons in one row left of the text, while phones stack
		// them two per row, so at most two columns are subtracted. With width 1280, four choices,
		// choiceSize 40, gap 5, startGap 25 and a number width of 32, the text gets
		// 1280-160-20-25-32 = 1043.
		if((Config.platForm == PlatForm.Tablet)&&(this.motherBoardWidth>this.motherBoardHeight))
		{//平板
			textWidth = motherBoardWidth - choiceSize * choiceNum - gap*choiceNum-startGap-serialNumSize;
			Log.d(DEV, "motherBoardWidth="+this.motherBoardWidth+"   questionWidth="+textWidth);
		}
		else
		{//手機
			if(choiceNum>2)
			{
				textWidth = this.motherBoardWidth - this.choiceSize*2 - gap*2-startGap-serialNumSize;
			}
			else
			{
				textWidth = motherBoardWidth - choiceSize * choiceNum - gap*choiceNum-startGap-serialNumSize;
			}
		}
		
		// posX is where the text begins, to the right of the button columns and the number slot.
		if((Config.platForm == PlatForm.Tablet)&&(this.motherBoardWidth>this.motherBoardHeight))
		{//平板
			posX = choiceSize*choiceNum+borderX+gap*(choiceNum+1)+startGap+serialNumSize;
		}
		else
		{
			if(choiceNum==1)
			{
				posX = choiceSize+borderX+gap+startGap+serialNumSize;
			}
			else
			{
				posX = choiceSize*2+borderX+gap*3+startGap+serialNumSize;
			}
		}
		
		posY = onePageHeight;		
		
		// Characters per line, counting each as fontSize+2 wide and dropping one. For example,
		// 1043/34 = 30, minus 1 gives 29, so a 70-character question takes ceil(70/29) = 3 lines.
		int onePageLine = textWidth/(this.fontSize+2)-1;
		int textHeight,textLines = (int)Math.ceil((double)interactionObjectName.length()/(double)onePageLine);

		textHeight = textLines*lineHeight;
		
		// A question image sits below its text and adds imageHieght to the text block.
		if(((HashMap<String, Object>)check).containsKey("Image"))
		{
			oneObject = getPictureObject(posX,posY+textHeight,imageWidth,imageHieght,((HashMap<String, Object>)check).get("Image").toString());
			whiteboardObjectDictionaryArrayTemp.add(oneObject);			
			textHeight +=imageHieght;			
		}
		
		// The number label sits just left of posX, in the reserved slot.
		oneObject = getWhiteboardObject(posX-serialNumSize,posY,serialNumSize,serialNumSize+5,String.valueOf(serialNum)+".",this.fontSize);
		whiteboardObjectDictionaryArrayTemp.add(oneObject);
		
		int answerHeight,answerLines;
		
		if(categorized.equals("SingleChoice")||categorized.equals("MultipleChoice"))
		{//選擇題	
			// This estimate puts buttons two to a row: four choices with choiceSize 40 and gap 5
			// give 45*2 = 90.
			totalHeight = (choiceSize+gap)*((ChoiceList.size()+1)/2);
			
			for(k=0;k<ChoiceList.size();k++)
			{//選項列出
				// From here on check holds the current choice. Only Answer, read before the loop,
				// still refers to the question.
				check = Choice = ChoiceList.get(k);
				
				// Image choices get a numbered label and a picture placed by index. Text choices
				// are gathered into one line such as (1)Yes (2)No.
				if(((HashMap<String, Object>)check).containsKey("Image"))
				{//圖片選項
					int itemHeight = posY+textHeight;
					createChoiceItem(posX,k,itemHeight);
					
					//平板
					if((Config.platForm == PlatForm.Tablet)&&(this.motherBoardWidth>this.motherBoardHeight))
					{
						// Tablet pictures run in one row, each shifted by its width, the gap and
						// one more label width. With k = 2 and the defaults 133, 5 and 35, the
						// picture starts 2*138+3*35 = 381 right of posX.
						oneObject = getPictureObject(posX+(imageWidth+gap)*k+choiceItemSize*(k+1),itemHeight,imageWidth,imageHieght,((HashMap<String, Object>)check).get("Image").toString());
					}
					else
					{//手機
						// Phones use two columns, with k%2 picking the column and k/2 the row.
						if(k%2==0)
						{
							oneObject = getPictureObject(posX+choiceItemSize+gap,itemHeight+(k/2)*(imageHieght+gap),imageWidth,imageHieght,((HashMap<String, Object>)check).get("Image").toString());
						}
						else
						{
							oneObject = getPictureObject(posX+imageWidth+gap+choiceItemSize*2,itemHeight+(k/2)*(imageHieght+gap),imageWidth,imageHieght,((HashMap<String, Object>)check).get("Image").toString());	
						}				
					}
					
					whiteboardObjectDictionaryArrayTemp.add(oneObject);
				}
				else
				{//文字選項
					sb.append("("+(k+1)+")"+((HashMap<String, Object>)check).get("Description").toString()+" ");
				}			
				
				// Only the choice whose full identifier equals the prefixed Answer gets the
				// touch-rectangle object. The others get the limited-range object, and both carry
				// k as their index.
				if((Config.platForm == PlatForm.Tablet)&&(this.motherBoardWidth>this.motherBoardHeight))
				{//平板
					if(((HashMap<String, Object>)check).get("Identifier").equals(Answer))
					{
						interactionObjectDictionaryArrayTemp.add(getInteractionObject(startGap+30+k*choiceSize+gap*k, posY, choiceSize, choiceSize, ((HashMap<String, Object>)check).get("Identifier").toString(),k));
					}
					else
					{
						interactionObjectDictionaryArrayTemp.add(getLimitedObject(startGap+30+k*choiceSize+gap*k, posY, choiceSize, choiceSize,((HashMap<String, Object>)check).get("Identifier").toString(),k));
					}
				}
				else
				{//手機
					if(k%2==0)
					{
						if(((HashMap<String, Object>)check).get("Identifier").equals(Answer))
						{
							interactionObjectDictionaryArrayTemp.add(getInteractionObject(startGap+30,posY+(k/2)*(choiceSize+gap),choiceSize,choiceSize,((HashMap<String, Object>)check).get("Identifier").toString(),k));
						}
						else
						{
							interactionObjectDictionaryArrayTemp.add(getLimitedObject(startGap+30,posY+(k/2)*(choiceSize+gap),choiceSize,choiceSize,((HashMap<String, Object>)check).get("Identifier").toString(),k));
						}				
					}
					else
					{
						if(((HashMap<String, Object>)check).get("Identifier").equals(Answer))
						{
							interactionObjectDictionaryArrayTemp.add(getInteractionObject(startGap+30+gap+choiceSize,posY+(k/2)*(choiceSize+gap),choiceSize,choiceSize,((HashMap<String, Object>)check).get("Identifier").toString(),k));
						}
						else 
						{
							interactionObjectDictionaryArrayTemp.add(getLimitedObject(startGap+30+gap+choiceSize,posY+(k/2)*(choiceSize+gap),choiceSize,choiceSize,((HashMap<String, Object>)check).get("Identifier").toString(),k));
						}								
					}
				}
			}
			
			// With no text choices, the answer block is the picture rows: one row on tablet
			// landscape and two on phones.
			if(sb.toString().equals(""))
			{
				if((Config.platForm == PlatForm.Tablet)&&(this.motherBoardWidth>this.motherBoardHeight))
				{
					answerHeight = imageHieght;
				}
				else
				{
					answerHeight = 2*imageHieght;
				}	
				answerLines = 0;
			}
			else
			{
				// Choice text wraps with the same characters-per-line value as the question.
				answerLines = (int)Math.ceil((double)sb.toString().length()/(double)onePageLine);	
				answerHeight = answerLines*lineHeight;
				oneObject = getWhiteboardObject(posX,posY+textHeight,textWidth,answerHeight,sb.toString(),this.fontSize);
				whiteboardObjectDictionaryArrayTemp.add(oneObject);
			}
		}
		else
		{//是非題
			// Two buttons side by side, one button row high.
			totalHeight = choiceSize+gap;
			// The plain identifier always goes to the touch-rectangle object and the e identifier
			// to the limited-range one. An Answer of Correct puts the plain one on the left with
			// index -1; any other value puts it on the right with index -2.
			if(((HashMap<String, Object>)check).get("Answer").equals("Correct"))
			{
				interactionObjectDictionaryArrayTemp.add(getInteractionObject(startGap+30+gap,posY, choiceSize, choiceSize, ((HashMap<String, Object>)check).get("Identifier").toString(),-1));
				interactionObjectDictionaryArrayTemp.add(getLimitedObject(startGap+30+gap+gap+choiceSize,posY, choiceSize, choiceSize, ((HashMap<String, Object>)check).get("Identifier").toString()+"e",-2));
			}
			else
			{
				interactionObjectDictionaryArrayTemp.add(getLimitedObject(gap+startGap+30,posY,choiceSize,choiceSize,((HashMap<String, Object>)check).get("Identifier").toString()+"e",-1));
				interactionObjectDictionaryArrayTemp.add(getInteractionObject(gap+startGap+30+gap+choiceSize,posY,choiceSize,choiceSize,((HashMap<String, Object>)check).get("Identifier").toString(),-2));
			}
			answerHeight = 0;
			answerLines = 0;
		}
		
		Log.d(DEV, "Question section:  x="+posX+"  currentHeight="+posY+"  每行字數="+onePageLine+" 行數="+textLines+"  問題高度="+textHeight);
		Log.d(DEV, "  Answer section:  x="+posX+"  currentHeight="+posY+"  每行字數="+onePageLine+" 行數="+answerLines+"  答案高度="+answerHeight);
		Log.d(DEV, "本題總高度="+(textHeight+answerHeight));
		
		// The question text object is added last, after the number, image and choices.
		oneObject = getWhiteboardObject(posX,posY,textWidth,textHeight,interactionObjectName,this.fontSize);											
		whiteboardObjectDictionaryArrayTemp.add(oneObject);
	
		// A 3-line question with lineHeight 52 and a 1-line answer gives 208, which beats a
		// 90-high button grid.
		return Math.max(totalHeight, textHeight+answerHeight);
	}

	/**
	 * Lays out one question as a full page for leader-exam mode. The page has a header chosen by
	 * mode and language, the question text with an optional second-language version, full-width
	 * hit areas for the choices, background strips and a swipe hint. Choice entries carry their
	 * text for display instead of measured heights. The return value is onePageHeight plus twice
	 * innerImageHeight.
	 */
	private int calculateHeightV2(Object check,String categorized,int onePageHeight,int serialNum,String Point)
	{//一頁一題的排版
		interactionObjectDictionaryArrayTemp = new ArrayList<HashMap<String,Object>>();
		whiteboardObjectDictionaryArrayTemp = new ArrayList<HashMap<String,Object>>();
		groupDictionaryListTemp = new ArrayList<HashMap<String, Object>>();
		
		// Full-width characters are converted before layout, and a missing Description gives empty
		// text.
		String interactionObjectName = ((HashMap<String, Object>)check).containsKey("Description")?((HashMap<String, Object>)check).get("Description").toString():"";
		interactionObjectName = ToDBC(interactionObjectName);
		Log.d(DEV,"subject="+interactionObjectName);
			
		String interactionObjectName2 = null;
		HashMap<String, Object> singleCQ2 = null;
		// Pairs this question with the second-language question at index random, which the caller
		// sets before each call. If that list is too short, no second text is shown.
		if(singleChoiceDictionary2!=null&&singleChoiceList2.size()>random){
			Log.d(DEV,"random="+random);
			singleCQ2 = (HashMap<String, Object>)singleChoiceList2.get(random);
			if(singleCQ2==null)
				Log.d(DEV,"singleCQ2==null");
			else if(singleCQ2.get("Description")==null)
				Log.d(DEV,"singleCQ2.get(Description)==null");
			interactionObjectName2 = ToDBC(singleCQ2.get("Description").toString());
		}else{
			interactionObjectName2 = "";
		}
		
		String interactionObjectPoint;
		
		if(((HashMap<String, Object>)check).containsKey("Point"))
		{
			interactionObjectPoint = ((HashMap<String, Object>)check).get("Point").toString();
		}
		else
		{
			interactionObjectPoint = Point;
		}
		
		if(Config.opRecordShowWrongQuestion){
			SerialNumList.put(((HashMap<String, Object>)check).get("Identifier").toString(), serialNum);
		}
		
		if(categorized.equals("SingleChoice")||categorized.equals("MultipleChoice"))
		{//選擇題
			ChoiceList = (List<HashMap<String,Object>>) ((HashMap<String,Object>)check).get("ChoiceList");
			
			oneObject2 = setInteractionObjectGroupList(interactionObjectName,((HashMap<String, Object>)check).get("Identifier").toString(),interactionObjectPoint,ChoiceList,categorized);		
			groupDictionaryListTemp.add(oneObject2);
			
			// The loop below matches the second-language choices to these by position.
			if(singleCQ2!=null)
				ChoiceList2 = (List<HashMap<String,Object>>) singleCQ2.get("ChoiceList");
			else
				ChoiceList2 = null;
		}
		else
		{//是非題: 錯的選項是題目的複本，Identifier後加"e"
			ChoiceList = new ArrayList<HashMap<String,Object>>();
			ChoiceList.add((HashMap<String, Object>) check);
			
			HashMap<String, Object> wrongItem = (HashMap<String, Object>) ((HashMap<String, Object>) check).clone();
			wrongItem.put("Identifier", wrongItem.get("Identifier").toString()+"e");
			ChoiceList.add(wrongItem);
			
			oneObject2 = setInteractionObjectGroupList(interactionObjectName,((HashMap<String, Object>)check).get("Identifier").toString(),interactionObjectPoint,ChoiceList,categorized);
			groupDictionaryListTemp.add(oneObject2);
		}
		
		// The number slot is fixed to fontSize here, whatever the digit count.
		serialNumSize= fontSize;
		
		String Answer = ((HashMap<String, Object>)check).get("Answer").toString();
		
		int posY,k;
		int choiceStartY;
				
		int posWidth = motherBoardWidth;
		
		posY = onePageHeight;		
		
		// Characters per line, counting each as fontSize+12 wide: 1280/(32+12) = 29.
		int onePageLine = posWidth/(this.fontSize+12);
		// Composition runs only while no background file exists. The top strip, innerImageHeight
		// high, goes first in the stack.
		if(!imageFileExist)
			combineBackGround(motherBoardWidth, innerImageHeight,"rqbtntesttop");
		// Content starts below the top strip; with onePageHeight 0 and innerImageHeight 87 that is
		// y 87.
		choiceStartY = posY+innerImageHeight;
		String TextViewAttri = null, ans2 = null,recordAns = null;
		if(mostError){
			//左上第NO
			TextViewAttri = "NO "+Rank; 
			oneObject = getTextViewObject(borderX, bookTitleTextSize-8,100, 70, TextViewAttri, fontSize, Gravity.CENTER_HORIZONTAL, Color.WHITE, 0,null);
			whiteboardObjectDictionaryArrayTemp.add(oneObject);
			
			//右上 錯誤次數
			TextViewAttri = "錯誤次數: "+(mostErrorCount)+"次";
			// The label starts as fixed text. Each of the five language branches replaces it with
			// its dictionary label followed by the count, and any other language keeps the fixed
			// text.
			if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.tw){
				TextViewAttri = Config.StringsDic.get("CountsTW")+": "+(mostErrorCount);
			}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.th){
				TextViewAttri = Config.StringsDic.get("CountsTH")+": "+(mostErrorCount);
				ans2 = Config.StringsDic.get("CountsTW")+": "+(mostErrorCount);
			}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.id){
				TextViewAttri = Config.StringsDic.get("CountsID")+": "+(mostErrorCount);
				ans2 = Config.StringsDic.get("CountsTW")+": "+(mostErrorCount);
			}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.vi){
				TextViewAttri = Config.StringsDic.get("CountsVI")+": "+(mostErrorCount);
				ans2 = Config.StringsDic.get("CountsTW")+": "+(mostErrorCount);
			}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.en){
				TextViewAttri = Config.StringsDic.get("CountsEN")+": "+(mostErrorCount);
				ans2 = Config.StringsDic.get("CountsTW")+": "+(mostErrorCount);
			}				
			oneObject = getTextViewObject(this.motherBoardWidth-borderX-errorCountImageWidth, bookTitleTextSize-8,errorCountImageWidth, 70, TextViewAttri, fontSize, Gravity.CENTER_HORIZONTAL, Color.WHITE, 0,null);
			whiteboardObjectDictionaryArrayTemp.add(oneObject);
		}else if(myFavorite){
			String TextViewAttri2 = null;
			if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.tw){
				TextViewAttri2 = Config.StringsDic.get("myFavoriteTW");
				recordAns = TextViewAttri2;
			}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.th){
				TextViewAttri2 = Config.StringsDic.get("myFavoriteTH");
				recordAns = TextViewAttri2;
				ans2 = Config.StringsDic.get("myFavoriteTW");
			}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.id){
				TextViewAttri2 = Config.StringsDic.get("myFavoriteID");
				recordAns = TextViewAttri2;
				ans2 = Config.StringsDic.get("myFavoriteTW");
			}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.vi){
				TextViewAttri2 = Config.StringsDic.get("myFavoriteVI");
				recordAns = TextViewAttri2;
				ans2 = Config.StringsDic.get("myFavoriteTW");
			}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.en){
				TextViewAttri2 = Config.StringsDic.get("myFavoriteEN");
				recordAns = TextViewAttri2;
				ans2 = Config.StringsDic.get("myFavoriteTW");
			}
				
			// ans2 becomes Text and recordAns becomes Text2. For tw, ans2 stays null and only
			// Text2 carries the title; for the other four languages, Text holds the tw label and
			// Text2 the chosen language's label.
			oneObject = getTextViewObject(0, 5, motherBoardWidth-serialNumSize-15, 70, ans2, recordAns, bookTitleTextSize, Gravity.CENTER, -1, 0, null);
			whiteboardObjectDictionaryArrayTemp.add(oneObject);
		}else{
			String TextViewAttri2 = null;
			// For tw the whole number phrase goes into ans2 and no Text2 is set. The other
			// languages show the tw phrase as Text and their own prefix plus the number as Text2.
			if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.tw){
				ans2 = Config.StringsDic.get("FirstText")+" "+String.valueOf(serialNum)+" "+Config.StringsDic.get("ProblemText");
			}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.th){
				TextViewAttri2 = Config.StringsDic.get("FirstTextTH")+" "+String.valueOf(serialNum);
				ans2 = Config.StringsDic.get("FirstTextTW")+" "+String.valueOf(serialNum)+" "+Config.StringsDic.get("ProblemTextTW");
			}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.id){
				TextViewAttri2 = Config.StringsDic.get("FirstTextID")+" "+String.valueOf(serialNum);
				ans2 = Config.StringsDic.get("FirstTextTW")+" "+String.valueOf(serialNum)+" "+Config.StringsDic.get("ProblemTextTW");
			}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.vi){
				TextViewAttri2 = Config.StringsDic.get("FirstTextVI")+" "+String.valueOf(serialNum);
				ans2 = Config.StringsDic.get("FirstTextTW")+" "+String.valueOf(serialNum)+" "+Config.StringsDic.get("ProblemTextTW");
			}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.en){
				TextViewAttri2 = Config.StringsDic.get("FirstTextEN")+" "+String.valueOf(serialNum);
				ans2 = Config.StringsDic.get("FirstTextTW")+" "+String.valueOf(serialNum)+" "+Config.StringsDic.get("ProblemTextTW");
			}				
			
			// This header uses a fixed size, 20 on phones and 30 otherwise, rather than
			// bookTitleTextSize.
			if (Config.platForm == PlatForm.Phone){ 
				oneObject = getTextViewObject(0, 5, motherBoardWidth, 70, ans2, TextViewAttri2, 20, Gravity.CENTER, -1, 0, null);
			}else{
				oneObject = getTextViewObject(0, 5, motherBoardWidth, 70, ans2, TextViewAttri2, 30, Gravity.CENTER, -1, 0, null);
			}
			whiteboardObjectDictionaryArrayTemp.add(oneObject);
		}
		
		//原題目
		int textHeight,textLines = (int)Math.ceil((double)interactionObjectName.length()/(double)onePageLine);		
		// Same line count as in calculateHeight, at this page's width. The height only positions
		// the image and sizes the scroll text object.
		textHeight = textLines*lineHeight;
		
		if(((HashMap<String, Object>)check).containsKey("Image"))
		{
			oneObject = getPictureObject(0,choiceStartY+textHeight,imageWidth,imageHieght,((HashMap<String, Object>)check).get("Image").toString());
			whiteboardObjectDictionaryArrayTemp.add(oneObject);			
			textHeight +=imageHieght;			
		}
		
		// With the scroll-view option on, the numbered question goes into one text object, with
		// the second-language text as Text2 when present. The image goes into an adaptive picture
		// object that has no position.
		if(Config.imageViewPlusScrollView){
			if (interactionObjectName2!=null&&interactionObjectName2.equals("")!=true){
				oneObject = getTextViewObject2(posWidth-serialNumSize-15,textHeight+2,String.valueOf(serialNum)+"."+interactionObjectName, String.valueOf(serialNum)+"."+interactionObjectName2, fontSize, Gravity.LEFT, Color.parseColor(rowTextColor), serialNumSize, null);
			}else{
				oneObject = getTextViewObject2(posWidth-serialNumSize-15,textHeight+2,String.valueOf(serialNum)+"."+interactionObjectName, null, fontSize, Gravity.LEFT, Color.parseColor(rowTextColor), serialNumSize, null);
			}
			whiteboardObjectDictionaryArrayTemp.add(oneObject);	
			
			if(((HashMap<String, Object>)check).containsKey("Image"))
			{//自適應顯示
				oneObject = getPictureObject2(imageWidth,imageHieght,((HashMap<String, Object>)check).get("Image").toString());
				whiteboardObjectDictionaryArrayTemp.add(oneObject);	
			}
		}
		
		if(categorized.equals("SingleChoice")||categorized.equals("MultipleChoice"))
		{//選擇題	
			String choiceText2 = null;
			for(k=0;k<ChoiceList.size();k++)
			{//選項列出
				String choiceText;
				check = Choice = ChoiceList.get(k);
				Choice2 = null;
	            // A second-language list with fewer choices leaves Choice2 null for the extra
	            // ones, because the exception is swallowed.
	            if(ChoiceList2!=null){
	        	try{
	        		Choice2 = ChoiceList2.get(k);
	        	}catch(Exception ex){}                
	            }           
				
				if(((HashMap<String, Object>)check).containsKey("Image"))
				{//圖片選項
					// Image choices are placed at choiceStartY, and each one's hit area spans the
					// full page width and is imageHieght high.
					createChoiceItemV2(answerIconWidth,k,choiceStartY,imageHieght);				
					//平板
					if((Config.platForm == PlatForm.Tablet)&&(this.motherBoardWidth>this.motherBoardHeight))
					{
						oneObject = getPictureObject(serialNumSize+choiceItemSize+gap+answerIconWidth,choiceStartY,imageWidth,imageHieght,((HashMap<String, Object>)check).get("Image").toString());
						whiteboardObjectDictionaryArrayTemp.add(oneObject);
						if(((HashMap<String, Object>)check).get("Identifier").equals(Answer))
						{//right answer
							// In the favorite and most-error modes a correct-answer icon picture
							// marks the right image choice.
							if(myFavorite||mostError){
								oneObject = getPictureObject(0, choiceStartY, answerIconWidth, answerIconWidth, "drawable:rqbtncorrect");							
								whiteboardObjectDictionaryArrayTemp.add(oneObject);
							}
							
							oneObject = getInteractionObject(0,choiceStartY, posWidth, imageHieght, ((HashMap<String, Object>)check).get("Identifier").toString(),k);
						}else					
						{//wrong answer
							oneObject = getLimitedObject(0,choiceStartY, posWidth, imageHieght, ((HashMap<String, Object>)check).get("Identifier").toString(),k);
						}
						interactionObjectDictionaryArrayTemp.add(oneObject);
					}else{
						//手機
						oneObject = getPictureObject(serialNumSize+choiceItemSize+gap+answerIconWidth,choiceStartY,imageWidth,imageHieght,((HashMap<String, Object>)check).get("Image").toString());					
						whiteboardObjectDictionaryArrayTemp.add(oneObject);
						if(((HashMap<String, Object>)check).get("Identifier").equals(Answer))
						{//right answer
							if(myFavorite||mostError){
								oneObject = getPictureObject(0, choiceStartY, answerIconWidth, answerIconWidth, "drawable:rqbtncorrect");							
								whiteboardObjectDictionaryArrayTemp.add(oneObject);
							}
							oneObject = getInteractionObject(0,choiceStartY, posWidth, imageHieght, ((HashMap<String, Object>)check).get("Identifier").toString(),k);
						}else					
						{//wrong answer
							oneObject = getLimitedObject(0,choiceStartY, posWidth, imageHieght, ((HashMap<String, Object>)check).get("Identifier").toString(),k);
						}
						interactionObjectDictionaryArrayTemp.add(oneObject);		
					}
					whiteboardObjectDictionaryArrayTemp.add(oneObject);
				}					
				else
				{//文字選項
					// Text choices carry their label text and optional second-language text on the
					// hit-area map itself, with a height of 0.
					int choiceNumInt = k+1;
					choiceText = ToDBC("("+choiceNumInt+")  "+((HashMap<String, Object>)check).get("Description").toString());
					if(Choice2!=null){
						try         
						{                
							choiceText2 = "("+(choiceNumInt)+")  "+Choice2.get("Description").toString();
							choiceText2 = ToDBC(choiceText2);
						}catch(Exception ex)
						{
						}                    
					}else{
						choiceText2 = null;
					}
					
					int textViewHeight = 0;
					
					// For text choices the correct-answer icon is requested through a flag on the
					// map rather than by a separate picture.
					if(((HashMap<String, Object>)check).get("Identifier").equals(Answer))
					{//right answer
						if(myFavorite||mostError){
							oneObject = getInteractionObject(0, choiceStartY, posWidth, textViewHeight, ((HashMap<String, Object>)check).get("Identifier").toString(), k, choiceText, choiceText2, true);						
						}else{
							oneObject = getInteractionObject(0, choiceStartY, posWidth, textViewHeight, ((HashMap<String, Object>)check).get("Identifier").toString(), k,choiceText,choiceText2, false);
						}					
					}else					
					{//wrong answer
						oneObject = getLimitedObject(0, choiceStartY, posWidth, textViewHeight, ((HashMap<String, Object>)check).get("Identifier").toString(), k, choiceText, choiceText2);
					}
					interactionObjectDictionaryArrayTemp.add(oneObject);
					oneObject = null;
				}
			}
		}
		else
		{//是非題
			// True/false follows the same left/right rule as in calculateHeight, placed at
			// choiceStartY.
			if(((HashMap<String, Object>)check).get("Answer").equals("Correct"))
			{
				interactionObjectDictionaryArrayTemp.add(getInteractionObject(startGap+30+gap,choiceStartY, choiceSize, choiceSize, ((HashMap<String, Object>)check).get("Identifier").toString(),-1));
				interactionObjectDictionaryArrayTemp.add(getLimitedObject(startGap+30+gap+gap+choiceSize,choiceStartY, choiceSize, choiceSize, ((HashMap<String, Object>)check).get("Identifier").toString()+"e",-2));
			}else{
				interactionObjectDictionaryArrayTemp.add(getLimitedObject(gap+startGap+30,choiceStartY,choiceSize,choiceSize,((HashMap<String, Object>)check).get("Identifier").toString()+"e",-1));
				interactionObjectDictionaryArrayTemp.add(getInteractionObject(gap+startGap+30+gap+choiceSize,choiceStartY,choiceSize,choiceSize,((HashMap<String, Object>)check).get("Identifier").toString(),-2));    
			}
		}
		
		// The centre strip is motherBoardHeight-51 high and the bottom strip 51; they stack under
		// the top strip.
		if(!imageFileExist)
			combineBackGround(posWidth, motherBoardHeight-51,"rqlayer3center");
		if(!imageFileExist)
			combineBackGround(posWidth, 51, "rqlayer3bottom");
		
		//不是最後一題就顯示滑動提示
		if(serialNum!=Qcount){              
			// The 64-pixel swipe hint is centred 70 above the bottom and left off the page whose
			// number equals Qcount.
			oneObject = getPictureObject(posWidth/2-32,motherBoardHeight-70,64,64,"drawable:fingerfling.png");
			whiteboardObjectDictionaryArrayTemp.add(oneObject);			
		}

		// Writing sets imageFileExist, so only the first call composes and saves the background.
		// Later pages reuse the file through the section's ImageFileName.
		if(!imageFileExist)
			writeBackGroundImageToFile();
				
		// With onePageHeight 0 this returns 87+87 = 174.
		return choiceStartY+innerImageHeight;
	}
	
	/**
	 * Decodes a drawable, scales it to the strip size and stacks it under finalBitmap.
	 */
	private void combineBackGround(int layoutWidth,int layoutHeight,int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
		bitmap = Bitmap.createScaledBitmap(bitmap, layoutWidth, layoutHeight, true);		
		finalBitmap = FileOperation.combineBitmaps(finalBitmap,
				bitmap,
				"VERTICAL",
				layoutWidth,
				layoutHeight);
	}
	
	/**
	 * Loads the asset as name.png, then as name.jpg. If neither loads, the strip is skipped and
	 * finalBitmap stays unchanged.
	 */
	private void combineBackGround(int layoutWidth,int layoutHeight, String fileName) {
		Bitmap bitmap = LoadAssetsImage.loadBitmap(fileName+".png");
		if(bitmap==null){
			bitmap = LoadAssetsImage.loadBitmap(fileName+".jpg");
		}
		if(bitmap==null){
			return;
		}
		bitmap = Bitmap.createScaledBitmap(bitmap, layoutWidth, layoutHeight, true);		
		finalBitmap = FileOperation.combineBitmaps(finalBitmap,
				bitmap,
				"VERTICAL",
				layoutWidth,
				layoutHeight);
	}
	
	/**
	 * Encodes the stacked bitmap, writes it as background.png in the target directory and recycles
	 * it, so finalBitmap must not be drawn after this.
	 */
	public void writeBackGroundImageToFile(){
		byte finalData[] = FileOperation.Bitmap2Bytes(finalBitmap, null);
		FileOperation.writeByteArrayToFile(Config.getTargetDirectoryPath()+File.separator+ImageFileName, finalData);	
		finalBitmap.recycle();
		imageFileExist = true;
	}
	
	/**
	 * Places two 130x60 buttons 10 below the cursor, send left of centre and reset right of it,
	 * with 100 pixels between them. For a width of 1280 they start at x 460 and 690. It returns
	 * the row height, 60.
	 */
	private int createFinalButton(int onePageHeight){
		whiteboardObjectDictionaryArrayTemp = new ArrayList<HashMap<String, Object>>();
		
		int x = motherBoardWidth/2-130-50;
		int y = onePageHeight+10;
		
		oneObject = getRandomQutestionFinalButtonObject(x, y, 130, 60, "Hamastar.AddIns.Whiteboard.RQSendObjectFormatter");
		whiteboardObjectDictionaryArrayTemp.add(oneObject);
		
		oneObject = getRandomQutestionFinalButtonObject(motherBoardWidth/2+50, y, 130, 60, "Hamastar.AddIns.Whiteboard.RQResetObjectFormatter");
		whiteboardObjectDictionaryArrayTemp.add(oneObject);
		
		return 60;
	}	
	
	/**
	 * A single send button centred 70 above the bottom edge; a width of 1280 puts it at x 575.
	 */
	private int createFinalOneButton(){
		whiteboardObjectDictionaryArrayTemp = new ArrayList<HashMap<String, Object>>();
		
		int x = motherBoardWidth/2-130/2;
		int y = motherBoardHeight-60-10;
		
		oneObject = getRandomQutestionFinalButtonObject(x, y, 130, 60, "Hamastar.AddIns.Whiteboard.RQSendObjectFormatter");
		whiteboardObjectDictionaryArrayTemp.add(oneObject);
		
		return 60;
	}	
	
	/**
	 * The (n) label for an image choice, matching the picture positions in calculateHeight. It
	 * sits in one row on tablet landscape, and on phones in two columns with rows imageHieght+gap
	 * apart.
	 */
	private void createChoiceItem(int startX,int no,int startY){
		if((Config.platForm == PlatForm.Tablet)&&(this.motherBoardWidth>this.motherBoardHeight))
		{
			oneObject = getWhiteboardObject(startX+(imageWidth+choiceItemSize+gap)*no, startY, choiceItemSize, lineHeight,"("+(no+1)+")", fontSize);
		}
		else
		{//手機
			if(no%2==0)
			{
				oneObject = getWhiteboardObject(startX, startY+(no/2)*(imageHieght+gap), choiceItemSize, lineHeight,"("+(no+1)+")", fontSize);
			}
			else
			{
				oneObject = getWhiteboardObject(startX+imageWidth+choiceItemSize+gap, startY+(no/2)*(imageHieght+gap), choiceItemSize, lineHeight,"("+(no+1)+")", fontSize);
			}				
		}
		whiteboardObjectDictionaryArrayTemp.add(oneObject);
	}	
	
	/**
	 * Builds the (n) label at startX, textHeight high and vertically centred, on every platform.
	 */
	private void createChoiceItemV2(int startX,int no,int startY,int textHeight){		
		if(Config.platForm == PlatForm.Tablet)
		{
			oneObject = getTextViewObject(startX, startY, choiceItemSize, textHeight, "("+(no+1)+")", fontSize, Gravity.CENTER_VERTICAL, Color.parseColor(rowTextColor), 0, null);
		}
		else
		{//手機			
			oneObject = getTextViewObject(startX, startY, choiceItemSize, textHeight, "("+(no+1)+")", fontSize, Gravity.CENTER_VERTICAL, Color.parseColor(rowTextColor), 0, null);
		}
		whiteboardObjectDictionaryArrayTemp.add(oneObject);
	}	
	
	/**
	 * Creates the slice for page index count with fixed slice, motherboard and section attributes
	 * and the given object lists, appends it to ProcedureSliceList and advances count. A null
	 * record map leaves the slice's recordDictionary as it was.
	 */
	private void createProcedureSlice(List<HashMap<String,Object>> interactionObjectDictionaryArray,List<HashMap<String,Object>> whiteboardObjectDictionaryArray,
			ArrayList<Object> interactionObjectGroupList,HashMap<String,RecordData> recordDictionary)
	{
		Log.d(DEV,"new page "+count);
		
		procedureSlice = new GeneralProcedureSlice(activity, count);
		procedureSlice.setProcedureSliceDictionary(getProcedureSliceAttributes());
		procedureSlice.setMotherboardDictionary(getMotherboardAttributes());
		procedureSlice.setSectionDictionary(getSectionAttributes());
		procedureSlice.setInteractionObjectDictionaryArray(interactionObjectDictionaryArray);	
		procedureSlice.setWhiteboardObjectDictionaryArray(whiteboardObjectDictionaryArray);
		procedureSlice.setInteractionObjectGroupList(interactionObjectGroupList);	
		if(recordDictionary!=null){
			procedureSlice.recordDictionary = recordDictionary;
		}
		ProcedureSliceList.add(procedureSlice);
		count++;
	}
	
	/**
	 * SliceIdentifier and SliceThumbnail follow count, so page 3 gets "3" and "#Ref-3"; the other
	 * values are fixed strings.
	 */
	private HashMap<String,Object> getProcedureSliceAttributes()
	{
		HashMap<String,Object> ProcedureSliceDictionary = new HashMap<String,Object>();
		ProcedureSliceDictionary.put("FormatterType","Hamastar.Project.GeneralProcedureSliceFormatter");
		ProcedureSliceDictionary.put("IntervalSeconds","100");
		ProcedureSliceDictionary.put("CustomNextProcedureSliceIndex","-1");
		ProcedureSliceDictionary.put("PlayBackgroundMusic","1");
		ProcedureSliceDictionary.put("BackgroundMusicVolume","100");
		ProcedureSliceDictionary.put("OnErrorNextProcedureSliceindex","00000000-0000-0000-0000-000000000000");
		ProcedureSliceDictionary.put("SliceIdentifier",count+"");
		ProcedureSliceDictionary.put("CorrectMode","NoMsg");
		ProcedureSliceDictionary.put("ErrorMode","Default");
		ProcedureSliceDictionary.put("SliceThumbnail","#Ref-"+count);
		ProcedureSliceDictionary.put("Description","<Section xml:space=\"preserve\" HasTrailingParagraphBreakOnPaste=\"False\" xmlns=\"http://schemas.microsoft.com/winfx/2006/xaml/presentation\"><Paragraph FontFamily=\"PMingLiU\" FontSize=\"12\"><Span xml:lang=\"zh-tw\"><Run>Question</Run></Span></Paragraph></Section>");
		
		return ProcedureSliceDictionary;
	}

	/**
	 * Bounds and target size both equal the drawing area set in the constructor, stored as
	 * strings.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String,Object> getMotherboardAttributes()
	{
		HashMap<String,Object> MotherboardDictionary = new HashMap<String,Object>();
		MotherboardDictionary.put("FormatterType","Hamastar.Project.ProjectMotherboardFormatter");
		MotherboardDictionary.put("Type","Hamastar.Project.ProjectMotherboard");
		MotherboardDictionary.put("Bounds.Location.X","0");
		MotherboardDictionary.put("Bounds.Location.Y","0");
		MotherboardDictionary.put("Bounds.Size.Width",motherBoardWidth+"");
		MotherboardDictionary.put("Bounds.Size.Height",motherBoardHeight+"");
		MotherboardDictionary.put("InitialTargetSize.Width",motherBoardWidth+"");
		MotherboardDictionary.put("InitialTargetSize.Height",motherBoardHeight+"");

		return MotherboardDictionary;
	}

	/**
	 * Leader-exam pages use the composed background file, and other pages the bank's
	 * BackgroundImage path, which is empty when the bank has none. The image band starts at
	 * innerImageHeight and is motherBoardHeight minus twice that; with 800 and 87 it is 626 high.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String,Object> getSectionAttributes()
	{
		HashMap<String,Object> SectionDictionary = new HashMap<String,Object>();
		SectionDictionary.put("FormatterType","Hamastar.AddIns.Motherboard.ImageSectionObjectFormatter");
		SectionDictionary.put("Bounds.Size.Width",motherBoardWidth+"");
		SectionDictionary.put("Bounds.Size.Height",motherBoardHeight+"");
		SectionDictionary.put("Name","");
		if(Config.isLeaderExam){
			SectionDictionary.put("ImageFileName",ImageFileName);
		}else{
			SectionDictionary.put("ImageFileName",backgroundImagePath);
		}    
		SectionDictionary.put("ImageLinearLayoutTop",innerImageHeight);
		SectionDictionary.put("ImageLinearLayoutHeight",motherBoardHeight-innerImageHeight*2);

		return SectionDictionary;
	}

	/**
	 * Button map with position and size stored as integers and target size as strings. The
	 * formatter type passed in decides which button it is.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String,Object> getRandomQutestionFinalButtonObject (int x,int y,int width,int height,String Formatter){	
		HashMap<String,Object> whiteboardObjectDictionary = new HashMap<String,Object>();
		whiteboardObjectDictionary.put("FormatterType",Formatter);
		whiteboardObjectDictionary.put("BorderColor","-16777216");
		whiteboardObjectDictionary.put("BoundaryPoint.Bounds.Location.X",x);
		whiteboardObjectDictionary.put("BoundaryPoint.Bounds.Location.Y",y);
		whiteboardObjectDictionary.put("BoundaryPoint.Bounds.Size.Width",width);
		whiteboardObjectDictionary.put("BoundaryPoint.Bounds.Size.Height",height);
		whiteboardObjectDictionary.put("InitialTargetSize.Width",motherBoardWidth+"");
		whiteboardObjectDictionary.put("InitialTargetSize.Height",motherBoardHeight+"");
		whiteboardObjectDictionary.put("BorderStyle","Solid");
		return whiteboardObjectDictionary;
	}
	
	/**
	 * Plain text object; coordinates are stored as integers and the target size as strings, as in
	 * the other builders.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String,Object> getWhiteboardObject(int x,int y,int width,int height,String text,int fontSize)
	{
		HashMap<String,Object> whiteboardObjectDictionary = new HashMap<String,Object>();
		whiteboardObjectDictionary.put("FormatterType","Hamastar.AddIns.Whiteboard.TextViewObjectFormatter");
		whiteboardObjectDictionary.put("BorderColor","-16777216");
		whiteboardObjectDictionary.put("BoundaryPoint.Bounds.Location.X",x);
		whiteboardObjectDictionary.put("BoundaryPoint.Bounds.Location.Y",y);
		whiteboardObjectDictionary.put("BoundaryPoint.Bounds.Size.Width",width);
		whiteboardObjectDictionary.put("BoundaryPoint.Bounds.Size.Height",height);
		whiteboardObjectDictionary.put("InitialTargetSize.Width",motherBoardWidth+"");
		whiteboardObjectDictionary.put("InitialTargetSize.Height",motherBoardHeight+"");
		whiteboardObjectDictionary.put("BorderStyle","Solid");
		whiteboardObjectDictionary.put("Text",text);
		whiteboardObjectDictionary.put("FontSize",fontSize);

		return whiteboardObjectDictionary;
	}
	
	/**
	 * Text object with gravity, colour and horizontal offset; XFileName is added only when given.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String,Object> getTextViewObject(int x,int y,int width,int height,String text,int fontSize,int gravity,int color,int offsetX,String xFilename){
		
		HashMap<String,Object> textViewDic = new HashMap<String,Object>();
		
		textViewDic.put("FormatterType","Hamastar.AddIns.Whiteboard.TextViewObjectFormatter");
		textViewDic.put("BorderColor","-16777216");
		textViewDic.put("BoundaryPoint.Bounds.Location.X",x);
		textViewDic.put("BoundaryPoint.Bounds.Location.Y",y);
		textViewDic.put("BoundaryPoint.Bounds.Size.Width",width);
		textViewDic.put("BoundaryPoint.Bounds.Size.Height",height);
		textViewDic.put("InitialTargetSize.Width",motherBoardWidth+"");
		textViewDic.put("InitialTargetSize.Height",motherBoardHeight+"");
		textViewDic.put("BorderStyle","Solid");

		textViewDic.put("Text",text);
		textViewDic.put("FontSize",fontSize);
		textViewDic.put("Gravity",gravity);
		textViewDic.put("Color", color);
		textViewDic.put("OffsetX", offsetX);
		if(xFilename!=null)
			textViewDic.put("XFileName", xFilename);
		
		return textViewDic;
		
	}
	
	/**
	 * Same as the overload above, but adds Text2 only when it is non-empty.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String,Object> getTextViewObject(int x,int y,int width,int height,String text,String text2,int fontSize,int gravity,int color,int offsetX,String xFilename){
		
		HashMap<String,Object> textViewDic = new HashMap<String,Object>();
		
		textViewDic.put("FormatterType","Hamastar.AddIns.Whiteboard.TextViewObjectFormatter");
		textViewDic.put("BorderColor","-16777216");
		textViewDic.put("BoundaryPoint.Bounds.Location.X",x);
		textViewDic.put("BoundaryPoint.Bounds.Location.Y",y);
		textViewDic.put("BoundaryPoint.Bounds.Size.Width",width);
		textViewDic.put("BoundaryPoint.Bounds.Size.Height",height);
		textViewDic.put("InitialTargetSize.Width",motherBoardWidth+"");
		textViewDic.put("InitialTargetSize.Height",motherBoardHeight+"");
		textViewDic.put("BorderStyle","Solid");

		textViewDic.put("Text",text);
		if(text2!=null&&text2.equals("")!=true)
			textViewDic.put("Text2",text2);		
		textViewDic.put("FontSize",fontSize);
		textViewDic.put("Gravity",gravity);
		textViewDic.put("Color", color);
		textViewDic.put("OffsetX", offsetX);
		if(xFilename!=null)
			textViewDic.put("XFileName", xFilename);
		
		return textViewDic;
		
	}

	/**
	 * Scroll-text variant fixed at 0,0, where only width and height vary.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String,Object> getTextViewObject2(int width,int height,String text,String text2,int fontSize,int gravity,int color,int offsetX,String xFilename){
		
		HashMap<String,Object> textViewDic = new HashMap<String,Object>();
		
		textViewDic.put("FormatterType","Hamastar.AddIns.Whiteboard.TextViewObjectFormatter2");
		textViewDic.put("BorderColor","-16777216");
		textViewDic.put("BoundaryPoint.Bounds.Location.X",0);
		textViewDic.put("BoundaryPoint.Bounds.Location.Y",0);
		textViewDic.put("BoundaryPoint.Bounds.Size.Width",width);
		textViewDic.put("BoundaryPoint.Bounds.Size.Height",height);
		textViewDic.put("InitialTargetSize.Width",motherBoardWidth+"");
		textViewDic.put("InitialTargetSize.Height",motherBoardHeight+"");
		textViewDic.put("BorderStyle","Solid");

		textViewDic.put("Text",text);
		if(text2!=null&&text2.equals("")!=true)
			textViewDic.put("Text2",text2);		
		textViewDic.put("FontSize",fontSize);
		textViewDic.put("Gravity",gravity);
		textViewDic.put("Color", color);
		textViewDic.put("OffsetX", offsetX);
		if(xFilename!=null)
			textViewDic.put("XFileName", xFilename);
		
		return textViewDic;
		
	}
	
	/**
	 * Picture object whose Identifier joins x, y, width and height as text; for example 0, 87, 133
	 * and 100 give 087133100.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String,Object> getPictureObject(int x,int y,int width,int height,String file){
		
		HashMap<String,Object> imageDic = new HashMap<String,Object>();
		
		imageDic.put("FormatterType","Hamastar.AddIns.Whiteboard.PictureObjectFormatter");
		imageDic.put("BorderColor","-16777216");
		imageDic.put("BoundaryPoint.Bounds.Location.X",x);
		imageDic.put("BoundaryPoint.Bounds.Location.Y",y);
		imageDic.put("BoundaryPoint.Bounds.Size.Width",width);
		imageDic.put("BoundaryPoint.Bounds.Size.Height",height);
		imageDic.put("InitialTargetSize.Width",motherBoardWidth+"");
		imageDic.put("InitialTargetSize.Height",motherBoardHeight+"");
		imageDic.put("XFileName", file);
		
		imageDic.put("Identifier", ""+x+y+width+height);
		return imageDic;
	}
	
	/**
	 * Adaptive picture at 0,0 whose Identifier comes from width and height alone, such as 133100,
	 * so two pictures of one size share it.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String,Object> getPictureObject2(int width,int height,String file){
		
		HashMap<String,Object> imageDic = new HashMap<String,Object>();
		
		imageDic.put("FormatterType","Hamastar.AddIns.Whiteboard.PictureObjectFormatter2");
		imageDic.put("BorderColor","-16777216");
		imageDic.put("BoundaryPoint.Bounds.Location.X",0);
		imageDic.put("BoundaryPoint.Bounds.Location.Y",0);
		imageDic.put("BoundaryPoint.Bounds.Size.Width",width);
		imageDic.put("BoundaryPoint.Bounds.Size.Height",height);
		imageDic.put("InitialTargetSize.Width",motherBoardWidth+"");
		imageDic.put("InitialTargetSize.Height",motherBoardHeight+"");
		imageDic.put("XFileName", file);
		
		imageDic.put("Identifier", ""+width+height);
		return imageDic;
	}
	
	/**
	 * Hit area for a correct text choice. It carries the label texts but no bounds, and
	 * IsShowAnswerIcon only when requested.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String,Object> getInteractionObject(int valueA,int valueB,int width,int height,String identifier,int SCA,String text,String text2,boolean showAnswerIcon)
	{
		HashMap<String,Object> interactionObjectDictionary = new HashMap<String,Object>();
		
		interactionObjectDictionary.put("FormatterType","Hamastar.AddIns.Whiteboard.InteractiveTouchRectangleObjectFormatter");
		interactionObjectDictionary.put("RectangleOrderIndex","-1");
		interactionObjectDictionary.put("Identifier",identifier);
		interactionObjectDictionary.put("RandomQuestion",true);
		interactionObjectDictionary.put("Text", text);
		if(showAnswerIcon==true){  //顯示正確答案圖示
			interactionObjectDictionary.put("IsShowAnswerIcon", showAnswerIcon);				
		}
		if(text2!=null&&text2.equals("")!=true)
			interactionObjectDictionary.put("Text2", text2);
		return interactionObjectDictionary;
	}
	
	/**
	 * Counterpart for wrong text choices, storing the choice index as RectangleOrderIndex.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String,Object> getLimitedObject(int valueA,int valueB,int width,int height,String identifier,int SCA,String text,String text2)
	{
		HashMap<String,Object> interactionObjectDictionary = new HashMap<String,Object>();	
		
		interactionObjectDictionary.put("FormatterType","Hamastar.AddIns.Whiteboard.LimitedRangeObjectFormatter");
		interactionObjectDictionary.put("RectangleOrderIndex",SCA);
		interactionObjectDictionary.put("Identifier",identifier);
		interactionObjectDictionary.put("RandomQuestion",true);
		interactionObjectDictionary.put("Text", text);
		if(text2!=null&&text2.equals("")!=true)
			interactionObjectDictionary.put("Text2", text2);
		return interactionObjectDictionary;
	}
	
	/**
	 * Hit area for a correct choice with bounds. The choice index goes to SerialNum, while
	 * RectangleOrderIndex stays -1.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String,Object> getInteractionObject(int valueA,int valueB,int width,int height,String identifier,int SCA)
	{
		HashMap<String,Object> interactionObjectDictionary = new HashMap<String,Object>();
		
		interactionObjectDictionary.put("FormatterType","Hamastar.AddIns.Whiteboard.InteractiveTouchRectangleObjectFormatter");
		interactionObjectDictionary.put("BoundaryPoint.Bounds.Location.X",valueA);
		interactionObjectDictionary.put("BoundaryPoint.Bounds.Location.Y",valueB);
		interactionObjectDictionary.put("BoundaryPoint.Bounds.Size.Width",width);
		interactionObjectDictionary.put("BoundaryPoint.Bounds.Size.Height",height);
		interactionObjectDictionary.put("InitialTargetSize.Width",motherBoardWidth+"");
		interactionObjectDictionary.put("InitialTargetSize.Height",motherBoardHeight+"");
		interactionObjectDictionary.put("BorderColor","0"); 
		interactionObjectDictionary.put("BorderStyle","Solid");
		interactionObjectDictionary.put("RectangleOrderIndex","-1");
		interactionObjectDictionary.put("Name","");
		interactionObjectDictionary.put("Identifier",identifier);
		interactionObjectDictionary.put("RandomQuestion",true);
		interactionObjectDictionary.put("SerialNum",SCA);
		return interactionObjectDictionary;
	}
	
	/**
	 * Hit area for a wrong choice with bounds; the index goes to both RectangleOrderIndex and
	 * SerialNum.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String,Object> getLimitedObject(int valueA,int valueB,int width,int height,String identifier,int SCA)
	{
		HashMap<String,Object> interactionObjectDictionary = new HashMap<String,Object>();	
		
		interactionObjectDictionary.put("FormatterType","Hamastar.AddIns.Whiteboard.LimitedRangeObjectFormatter");
		interactionObjectDictionary.put("BoundaryPoint.Bounds.Location.X",valueA);
		interactionObjectDictionary.put("BoundaryPoint.Bounds.Location.Y",valueB);
		interactionObjectDictionary.put("BoundaryPoint.Bounds.Size.Width",width);
		interactionObjectDictionary.put("BoundaryPoint.Bounds.Size.Height",height);
		interactionObjectDictionary.put("InitialTargetSize.Width",motherBoardWidth+"");
		interactionObjectDictionary.put("InitialTargetSize.Height",motherBoardHeight+"");
		interactionObjectDictionary.put("BorderColor","0");
		interactionObjectDictionary.put("BorderStyle","Solid");
		interactionObjectDictionary.put("RectangleOrderIndex",SCA);
		interactionObjectDictionary.put("Identifier",identifier);
		interactionObjectDictionary.put("Name","");
		interactionObjectDictionary.put("RandomQuestion",true);
		interactionObjectDictionary.put("SerialNum",SCA);
		return interactionObjectDictionary;
	}
	
	/**
	 * Group map for one question: its text, identifier, point value and the list of choice maps it
	 * groups.
	 */
	public HashMap<String,Object> setInteractionObjectGroupList(String Name,String Identifier,String Point,List<HashMap<String,Object>> groupList,String GroupType){
		HashMap<String,Object> interactionObjectGroupList = new HashMap<String,Object>();
		interactionObjectGroupList.put("Name", Name);
		interactionObjectGroupList.put("Identifier", Identifier);
		interactionObjectGroupList.put("Point", Point);
		interactionObjectGroupList.put("Record", "1");
		interactionObjectGroupList.put("GroupType", GroupType);
		interactionObjectGroupList.put("groupList", groupList);
		return interactionObjectGroupList;
	}
	
	
	public List<GeneralProcedureSlice> getProcedureSliceList()
	{
		return ProcedureSliceList ;
	}
	
	public int getMotherBoardWidth(){
		return this.motherBoardWidth;
	}
	
	public int getMotherBoardHeight(){
		return this.motherBoardHeight;
	}
	
	public void setMotherBoardWidth(int width){
		this.motherBoardWidth = width;
	}
	
	public void setMotherBoardHeight(int height){
		this.motherBoardHeight = height;
	}	
	
	//maintain slice list
	public void maintainData(List<GeneralProcedureSlice> procedureSliceList){
		hasMaintainData = true;
		procedureSliceList2 = procedureSliceList;
	}
	
	public void setOrderedQuestionList(List<Object> orderedQuestionList){
		this.orderedQuestionList = orderedQuestionList;
	}
	public List<Object> getOrderedQuestionList(){
		return this.orderedQuestionList;
	}
	
	public void setSerialNumList(HashMap<String,Integer> SerialNumList){
		this.SerialNumList = SerialNumList;
	}
	
	public HashMap<String,Integer> getSerialNumList(){
		return this.SerialNumList;
	}
	
	public void setMostErrorCount(String mostErrorCount){
		this.mostErrorCount = mostErrorCount;
	}
	
	/**
	 * Returns a new empty map on each call and stores it in the field.
	 */
	public HashMap<String,String> getThumbnail(){
		thumbnail = new HashMap<String,String>();
		return thumbnail;
	}
	
	public void setRank(String rank){
		this.Rank = rank;
	}
	public HashMap<String,View> getThumbnailView(){
		
		return this.thumbnailView;
	}
	/**
	 * A null question stores the finish thumbnail under no. Otherwise the question is looked up by
	 * Identifier in questionList, and its Favorite value decides the star: "0" or no match means
	 * no star, and anything else adds one. Without a questionList nothing is stored.
	 */
	public void putToThumbnail(Object check,int no){
		if(check==null){
			//finish button
			thumbnailView.put(no+"", createFinalbtnThumbnailView());
			return;
		}
		
		String AttrFavori = "0";
		if(questionList==null)
			return;
		for(int i=0;i<questionList.size();i++){
			String checkIdentifier2 = ((HashMap<String,Object>)questionList.get(i)).get("Identifier").toString();
			String check2 = ((HashMap<String,Object>)check).get("Identifier").toString();
			if(checkIdentifier2.equals(check2)){
				AttrFavori = ((HashMap<String,Object>)questionList.get(i)).get("Favorite").toString();
				break;
			}
		}
		if(AttrFavori.equals("0")){
			thumbnailView.put(no+"", createThumbnailView(no,false));
		}else{
			thumbnailView.put(no+"", createThumbnailView(no,true));
		}
	}
	
	/**
	 * Builds a 200x111 gallery cell with a 170x111 background image, a label at left 60 and top
	 * 10, and a 37x37 star at 12,11 when attr is set. The label shows i+1.
	 */
	public View createThumbnailView(int i, boolean attr){
		RelativeLayout.LayoutParams parameterT = new RelativeLayout.LayoutParams (120,40);
		parameterT.leftMargin = 60;
		parameterT.topMargin = 10;
				
		RelativeLayout localLayout2 = new RelativeLayout(activity);
		localLayout2.setLayoutParams(new Gallery.LayoutParams (200, 111));
		localLayout2.setBackgroundColor(0);
		
		ImageView img;
		img = new ImageView(activity);
		img.setLayoutParams(new Gallery.LayoutParams (170, 111));
		img.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("thumbnailbg.png")));
		localLayout2.addView(img);
		
		TextView thumbnailTView = new TextView(activity);
		// Without multi-language the label is a fixed Chinese word plus the number. A language
		// outside the five leaves the label empty.
		if(!Config.isMultiLanguageEnable){
			thumbnailTView.setText("題目"+String.valueOf(i+1));
		}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.tw){
			thumbnailTView.setText(Config.StringsDic.get("QuizTW")+String.valueOf(i+1));
		}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.th){
			thumbnailTView.setText(Config.StringsDic.get("QuizTH")+String.valueOf(i+1));
		}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.id){
			thumbnailTView.setText(Config.StringsDic.get("QuizID")+String.valueOf(i+1));
		}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.vi){
			thumbnailTView.setText(Config.StringsDic.get("QuizVI")+String.valueOf(i+1));
		}else if(GlobalSetting.defaultLanguage==GlobalSetting.DefaultLanguage.en){
			thumbnailTView.setText(Config.StringsDic.get("QuizEN")+String.valueOf(i+1));
		}
		thumbnailTView.setTextColor(Color.BLACK);
		if (Config.platForm == PlatForm.Tablet)
			thumbnailTView.setTextSize(20);   
		else 
			thumbnailTView.setTextSize(14);
		
		
		if(attr){
			RelativeLayout.LayoutParams parameterI = new RelativeLayout.LayoutParams (37,37);
			parameterI.leftMargin = 12;
			parameterI.topMargin = 11;
			ImageView img2 = new ImageView(activity);
			img2.setLayoutParams(parameterI);
			img2.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("favostar.png")));
			localLayout2.addView(img2);
		}
		
		thumbnailTView.setLayoutParams(parameterT);		
		
		localLayout2.addView(thumbnailTView);
		return localLayout2;
	}
	
	/**
	 * Same cell without a star, labelled with the FinishTest string in an 80-wide view.
	 */
	public View createFinalbtnThumbnailView(){
		RelativeLayout localLayout2 = new RelativeLayout(activity);
		localLayout2.setLayoutParams(new Gallery.LayoutParams (200, 111));
		localLayout2.setBackgroundColor(0);
		
		RelativeLayout.LayoutParams parameterT = new RelativeLayout.LayoutParams (80,40);
		parameterT.leftMargin = 60;
		parameterT.topMargin = 10;
		
		
		ImageView img;
		img = new ImageView(activity);
		img.setLayoutParams(new Gallery.LayoutParams (170, 111));
		img.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("thumbnailbg.png")));							
		localLayout2.addView(img);
		
		TextView thumbnailTView = new TextView(activity);
		thumbnailTView.setText(Config.StringsDic.get("FinishTest"));
		thumbnailTView.setTextColor(Color.BLACK);
				
		if (Config.platForm == PlatForm.Tablet)
			thumbnailTView.setTextSize(20);   
		else 
			thumbnailTView.setTextSize(14);
		
		thumbnailTView.setLayoutParams(parameterT);		
		
		localLayout2.addView(thumbnailTView);

		return localLayout2;
	}
	public void setQuestionList(ArrayList<Object> questionList){
		this.questionList = questionList;
	}
	//全型轉半型
    public String ToDBC(String input) {
    	  // Characters strictly between 65280 and 65375 move down by 65248, so 65313 becomes 65,
    	  // and 12288 becomes 32; all others pass through unchanged. A null input throws.
    	  char[] c = input.toCharArray();
    	  for (int i = 0; i< c.length; i++) {
    	    if (c[i] == 12288) {
    	      c[i] = (char) 32;
    	      continue;
    	    }if (c[i]> 65280&& c[i]< 65375)
    	       c[i] = (char) (c[i] - 65248);
    	  }
    	  return new String(c);
    	} 
    	
    /**
     * Empties the bank, the single-choice section and the page lists before dropping them. Maps
     * and lists shared with callers are emptied too, such as the bank passed to initial and the
     * list returned by getProcedureSliceList. It expects initial to have run with a single-choice
     * section and maintainData to have been called, because those fields are cleared without null
     * checks.
     */
    public void release()
    {
    	QuestionBaseDictionary.clear();
    	QuestionBaseDictionary = null;
    	
    	trueFalseDictionary = null;
		singleChoiceDictionary.clear();
		singleChoiceDictionary = null;
		multipleChoiceDictionary = null;
		trueFalseSet = null;
		singleChoiceSet.clear();
		singleChoiceSet = null;
		multipleChoiceSet = null;
		recordDictionary = null;
		trueFalseList = null;
		singleChoiceList = null;
		multipleChoiceList = null;
		ChoiceList = null;
		Choice = null;
		oneObject = null;
		oneObject2 = null;
		ProcedureSliceList.clear();
		ProcedureSliceList = null;
		procedureSliceList2.clear();
		procedureSliceList2 = null;
		interactionObjectDictionaryArray.clear();
		interactionObjectDictionaryArray = null;
		whiteboardObjectDictionaryArray.clear();
		whiteboardObjectDictionaryArray = null;
		interactionObjectGroupList.clear();
		interactionObjectGroupList = null;
		interactionObjectDictionaryArrayTemp.clear();
		interactionObjectDictionaryArrayTemp = null;
		whiteboardObjectDictionaryArrayTemp.clear();
		whiteboardObjectDictionaryArrayTemp = null;
		groupDictionaryListTemp.clear();
		groupDictionaryListTemp = null;
		orderedQuestionList = null;
		SerialNumList = null;
    }
    
	/**
	 * Drops references only, leaving any shared maps and lists intact for other holders.
	 */
	public void releaseAllList()
	{//釋放HashMap和ArrayList
		QuestionBaseDictionary = null;
		
		trueFalseDictionary = null;
		singleChoiceDictionary = null;
		multipleChoiceDictionary = null;
		trueFalseSet = null;
		singleChoiceSet = null;
		multipleChoiceSet = null;
		recordDictionary = null;
		trueFalseList = null;
		singleChoiceList = null;
		multipleChoiceList = null;
		ChoiceList = null;
		Choice = null;
		oneObject = null;
		oneObject2 = null;
		ProcedureSliceList = null;
		procedureSliceList2 = null;
		interactionObjectDictionaryArray = null;
		whiteboardObjectDictionaryArray = null;
		interactionObjectGroupList = null;
		interactionObjectDictionaryArrayTemp = null;
		whiteboardObjectDictionaryArrayTemp = null;
		groupDictionaryListTemp = null;
		orderedQuestionList = null;
		SerialNumList = null;	
	}

}
