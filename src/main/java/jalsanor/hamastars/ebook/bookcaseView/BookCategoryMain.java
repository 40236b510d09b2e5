/*
 * Shows the user's book categories from the database as a stack of rows in a scroll view below a
 * top bar, and lets the user add a category or go back to the FliperBookCase screen. onCreate
 * builds the bar and scroll view, then initialBookCategorySectionV2 rebuilds every row, after
 * first repairing a repeated default category and registering book folders on storage that have no
 * category. buildBookCase fills the bar according to Config.bookCaseBarVersion. While
 * currentEditState is on, an input row sits at the top; editEnd and newCreateCate turn its text
 * into a new category record and folder, switch editing off and rebuild the list.
 */
package jalsanor.hamastars.ebook.bookcaseView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jalsanor.hamastars.ebook.EventFunction.BookCategoryEventFunction;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.database.SellingCategoryData;
import jalsanor.hamastars.ebook.database.SellingDataOperator;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.CustomEditText;

public class BookCategoryMain extends Activity {

	
	/**
	 * Supplies the click and long-click listeners for the rows and the add and finish buttons; it
	 * is created in onCreate with this activity as its context.
	 */
	private BookCategoryEventFunction categoryEventFunction;
	
	
	 public  Context context;
	 String DEV = "BookCategoryMain";
	 
	
	 /**
	  * Starts as an empty array, is resized by modifyBooklistfile, and is returned by
	  * onRetainNonConfigurationInstance.
	  */
	 private File[] booklistfile = new File[0];
	 private RelativeLayout.LayoutParams scrollViewParams;
	
	 /**
	  * Color strings are parsed with Color.parseColor when used. TextbackGroundColor serves as the
	  * scroll view background, the background of ordinary rows, and both the background and the
	  * text color of the hidden categoryName view.
	  */
	 private String TextbackGroundColor       =  "#FFCC99";
	 private String backGroundColor           =  "#FFCC66";
	 private String EditbackGroundColor       =  "#FFCC40";
	 private String CurrentCategorybackGroundColor = "#FFCC40";
	
	 
	 /**
	  * topBarLayout, its left and right containers, scrollView and bookCategorySection are created
	  * once in onCreate and then reused by every rebuild and by buildBookCase.
	  */
	 private RelativeLayout topBarLayout = null;
	 private LinearLayout leftTopBarLayout = null;
	 private LinearLayout rightTopBarLayout = null;
	 
	 private ScrollView scrollView;
	 private RelativeLayout bookCategorySection;
	 private RelativeLayout.LayoutParams logoParams;
	 private ImageView logo;
	 int SceenHeight;
	 int SceenWidth;
	 
	 private ImageView Logobar;
	 
	 public TextView addCategoryTextButton;
	 public TextView finishCategoryTextButton;
	 public BlackTextButton addCategoryButton;
	 public BlackTextButton finishCategoryButton;
	 BlackTextButton popButton;
	 private ImageView whichCategory;
	
	 /**
	  * Computed when the instance is constructed, so Config.scaledTextValue must be set before
	  * this activity is created. For example, a value of 1.25 gives 20.
	  */
	 private float fontSize=25.0f / Config.scaledTextValue;
	 
	/**
	 * Height of one row in pixels, raised in onCreate for denser screens. Each row takes
	 * categoryViewHeight plus gap, so at height 90 the row at index 3 starts at 3 * 92 = 276.
	 */
	private int categoryViewHeight = 50;
	private int gap = 2; //行距
	 
	RelativeLayout.LayoutParams categoryParams;
	RelativeLayout.LayoutParams textParams;
	RelativeLayout.LayoutParams logoBarParams;
	/**
	 * When true, rows use the bookcasedetailbg.png bitmap as background and the scroll view is
	 * white; when false, both use the color strings.
	 */
	boolean isFuban =false;
	public RelativeLayout baseLayout;
	/**
	 * Counts the rows placed during the current rebuild, the edit row included, and sets each
	 * row's top offset.
	 */
	int categoryNum = 0;
	
	/**
	 * Top margin of the most recently placed category row.
	 */
	int finalTopMargin = 0;
	
	private CustomEditText editText;
	private TextView categoryName;
	
	/**
	 * on means an input row is shown at the top of the list; the activity starts with off.
	 */
	public enum editState {on, off}; 
	public editState currentEditState = editState.off;
	
	TextView logoText;
	
	
	/**
	 * Shared by every back button variant that buildBookCase creates.
	 */
	private View.OnClickListener backToCaseListener = new View.OnClickListener() {
		public void onClick(View v) {
			backToBookcase();
		}
	};
	
	
	/** 取得螢幕資料 */
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	// If global values were reset, the app is restarted and onCreate returns before any view
    	// or field is set up.
    	if (GlobalSetting.valueHasBeenReseted) {
        	Utility.restartApp(BookCategoryMain.this);
        	return;
        }
    	context = this;
        categoryEventFunction = new BookCategoryEventFunction(context);
    	
        // requestWindowFeature has to be called before setContentView, which happens further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
       /*--------------------------------------*/
       /*       ----螢幕長度、寬度相關----     */
       /*--------------------------------------*/
        
		final WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
		final Display d = w.getDefaultDisplay();
		// Screen size in pixels of the default display.
		SceenWidth = d.getWidth();
		SceenHeight = d.getHeight();
		
		baseLayout = new RelativeLayout(context);
		
		setContentView(baseLayout);
	   
		topBarLayout = new RelativeLayout(context);
		
		// The bar's height is FliperBookCase.logoBarHeight; the scroll view later gets the same
		// top margin so the list starts below the bar.
		baseLayout.addView(topBarLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, FliperBookCase.logoBarHeight));
		
		leftTopBarLayout = new LinearLayout(context);
		leftTopBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// The left container holds the back button and the right container holds the add and
		// finish buttons.
		RelativeLayout.LayoutParams leftTopBarParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftTopBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftTopBarLayout.setLayoutParams(leftTopBarParams);
		topBarLayout.addView(leftTopBarLayout);
		
		rightTopBarLayout = new LinearLayout(context);
		rightTopBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams rightTopBarParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightTopBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightTopBarLayout.setLayoutParams(rightTopBarParams);
		topBarLayout.addView(rightTopBarLayout);
		
    		//在不同解析度下元件縮放
    		if(Config.device_screenLayoutDpiType >= 480){
    			categoryViewHeight = 130;
    			
    		}else if(Config.device_screenLayoutDpiType >= 320){
    			categoryViewHeight = 90;
    				
    		}else if(Config.device_screenLayoutDpiType >= 240){
    			categoryViewHeight = 70;
    			
    		}
    		
    		Log.d(DEV, "Config.systemBarHeight" + Config.systemBarHeight);
    		
			
			bookCategorySection = new RelativeLayout(context);
			RelativeLayout.LayoutParams bookCaseSectionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			bookCategorySection.setLayoutParams(bookCaseSectionParams);

			scrollView = new ScrollView(context);
			// Rows are placed in bookCategorySection by absolute top margins, and the scroll view
			// lets the section grow taller than the screen.
			scrollView.addView(bookCategorySection);
			
			scrollViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			
			scrollView.setLayoutParams(scrollViewParams);
			scrollView.setHorizontalFadingEdgeEnabled(false);
			
			if(!isFuban)
			{
				scrollView.setBackgroundColor(Color.parseColor(TextbackGroundColor));
	
			}
			else
			{
				
				scrollView.setBackgroundColor(Color.WHITE);
			}
			
			
			// The rows are built before the scroll view is added, and the bar is filled afterwards
			// by buildBookCase.
			initialBookCategorySectionV2();
			baseLayout.addView(scrollView);
			
		
		buildBookCase();
		// This sets the margin on the params object the scroll view already holds, before the
		// first layout pass, so the list is drawn below the bar.
		scrollViewParams.topMargin = FliperBookCase.logoBarHeight;
		
    }

    @Override
    protected void onPause() {
    	// Records when the user left and which activity was left, in the "AppInfoData"
    	// preferences.
    	SharedPreferences shared = getSharedPreferences("AppInfoData", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:dd");
		
		String leaveTime = formatter.format(new Date());
		editor.putString("LeaveTime", leaveTime);
		editor.putString("LeaveActivity", "BookCategoryMain");
		editor.apply();
		editor.commit();
    	super.onPause();
    }
    
	    
	    /*
	     * 重建分類清單畫面
	     */
	   
		public void initialBookCategorySectionV2(){
			
			DebugMessage.functionLog(DEV, "initialBookCategorySectionV2");
			
			// Side length in pixels of the marker icon for the selected category: 70 from 480, 60
			// from 320, otherwise 50.
			int size;
			if(Config.device_screenLayoutDpiType >= 480)
				size = 70;
			else if(Config.device_screenLayoutDpiType >= 320)
				size = 60;
			else
				size = 50;
				
	    	// Clearing first lets this method be called any number of times without stacking
	    	// duplicate rows.
	    	bookCategorySection.removeAllViews();

	    	ArrayList<SellingCategoryData> categoryDataList = new ArrayList<SellingCategoryData>();
	    	categoryDataList = SellingDataOperator.Category.cateListData(GlobalSetting.dataOpenHelper);	    	
					
	    	// The path ends with a separator, so folder names from the records can be appended
	    	// directly.
	    	String rootPath = Config.SDCardRoot + File.separator + Config.ModifyRootDirectoryPath + File.separator;
			
	    	// When a second record named Config.defaultBookCategoryName turns up, the record
	    	// looked up by that name is deleted by its folder name and inserted again. The loop
	    	// then stops, so at most one such repair happens per rebuild.
	    	boolean findDefaultCategory = false;
	    	for (int i = 0; i < categoryDataList.size(); i++) {
				if (categoryDataList.get(i).getName().equals(Config.defaultBookCategoryName)) {
					if (findDefaultCategory) {
						SellingCategoryData tempCategory = SellingDataOperator.Category.getCategoryByCategoryName(GlobalSetting.dataOpenHelper, categoryDataList.get(i).getName());
						SellingDataOperator.Category.deleteCategory(GlobalSetting.dataOpenHelper, tempCategory.getFoldName(), true);			
						SellingDataOperator.Category.insertEBookCate(GlobalSetting.dataOpenHelper, tempCategory);
						break;
					} else {
						findDefaultCategory = true;
					}
				}
			}
	    	
	    	// Reloaded because the repair above may have changed the records.
	    	categoryDataList = SellingDataOperator.Category.cateListData(GlobalSetting.dataOpenHelper);	

	    	//為手動放入且尚無分類的書籍資料夾建立分類
	    	File[] books = new File(rootPath).listFiles();
	    	if (books != null) {
		    	for (int i = 0; i < books.length; i++) {
		    		if (Utility.isBookFolder(books[i])) {
						for (int j = 0; j < categoryDataList.size(); j++) {
							if (categoryDataList.get(j).getFoldName().equals(books[i].getName())) {
								break;
							}
							if (j == categoryDataList.size()-1) {
								newCreateCate(books[i].getName(), books[i].getName());
							}
						}
		    		}
				}
	    	}
					
			
			int currentPosition = 0;
			
			// With an edit row, it takes slot 0 and currentPosition becomes 1, which stops the
			// selected row from getting its highlight color. addNewCategory makes a new, empty
			// input view on every rebuild.
			categoryNum= 0;
			
			if(currentEditState== editState.on)
			{	
				addNewCategory(categoryNum);
				bookCategorySection.addView(editText);
				categoryNum++;
				currentPosition =1;
			}
					
			// Reloaded again so that categories just created for book folders appear.
			categoryDataList = SellingDataOperator.Category.cateListData(GlobalSetting.dataOpenHelper);	
			
			DebugMessage.informationLog(DEV,"initialBookCategorySectionV2", "分類清單(categoryDataList) = "+categoryDataList.size());
			
			for(int i = 0;  i <categoryDataList.size() ; i++ ){
				TextView categoryNameText;
				String BookOfCaseName = categoryDataList.get(i).getName();
				File categoryFolder = new File(rootPath + categoryDataList.get(i).getFoldName());
				
				DebugMessage.informationLog(DEV,"initialBookCategorySectionV2", "顯示分類--分類名稱:" + BookOfCaseName + ", 資料夾名稱:" + categoryDataList.get(i).getFoldName() +
						" Category id:" + categoryDataList.get(i).getCategoryID() + " Category type:" + categoryDataList.get(i).getCateType());
				
				// Hidden categories do not use a slot, because categoryNum only advances inside
				// this branch.
				if(Utility.isCategoryCanBeShown(rootPath, categoryDataList.get(i))){
					RelativeLayout.LayoutParams cateNameLayout  = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, 	categoryViewHeight);
					cateNameLayout.leftMargin = 0;
					cateNameLayout.topMargin =  categoryNum*(categoryViewHeight+gap);
					
					finalTopMargin = cateNameLayout.topMargin;
					
					categoryNameText = new TextView(context);
					
					// Only subdirectories count as books. A missing folder makes listFiles return
					// null, which gives a count of 0, so the row reads for example "Novels (0)".
					File[] fileList = new File(categoryFolder.getAbsolutePath()).listFiles();
					int fileCount = 0;
					if (fileList != null) {
						for (int j = 0; j < fileList.length; j++) {
							if (fileList[j].isDirectory()) {
								fileCount++;
							}
						}
					}
					
					categoryNameText.setText(BookOfCaseName+ " (" + fileCount + ")");
					categoryNameText.setLayoutParams(cateNameLayout);
	
					if(isFuban){
						Bitmap detailBGbitmap = LoadAssetsImage.loadBitmap("bookcasedetailbg.png");
						BitmapDrawable categoryBackground = new BitmapDrawable(detailBGbitmap);
						categoryNameText.setBackgroundDrawable(categoryBackground);
					}
					else
					{
						categoryNameText.setBackgroundColor(Color.parseColor(TextbackGroundColor));
					}	
					// The tag joins the display name and the category ID with a fixed separator
					// string.
					categoryNameText.setTag(BookOfCaseName +"-=??=-"+ categoryDataList.get(i).getCategoryID());
					categoryNameText.setTextColor(Color.BLACK);
					categoryNameText.setTextSize(fontSize);
					categoryNameText.setGravity(Gravity.CENTER);
					categoryNameText.setOnClickListener(categoryEventFunction.EnterCategoryBook);
					
					// Long-click options are attached only when adding and deleting categories is
					// enabled.
					if(Config.addDeleteCategoryEnable)
					{
						categoryNameText.setOnLongClickListener(categoryEventFunction.CategoryLongClickOption);
					}
					
					bookCategorySection.addView(categoryNameText);
					
					// The row whose ID matches the last selected category is shown in bold and
					// gets a marker icon at the right edge.
					if(GlobalSetting.latestSelectedBookCaseCategoryID == categoryDataList.get(i).getCategoryID()){
						
						DebugMessage.informationLog(DEV,"initialBookCategorySectionV2", "所選的分類");
						
						if(currentPosition == 0)
						{
							categoryNameText.setBackgroundColor(Color.parseColor(CurrentCategorybackGroundColor));
						}
						categoryNameText.setTypeface(null,Typeface.BOLD);
											
						
						RelativeLayout.LayoutParams categorysign = new RelativeLayout.LayoutParams(size,size);
						categorysign.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						whichCategory = new ImageView(context);				
						whichCategory.setBackgroundColor(Color.TRANSPARENT);
						whichCategory.setScaleType(ImageView.ScaleType.CENTER);
						
						// If the asset fails to load, the marker view is still added, but empty.
						Bitmap b = LoadAssetsImage.loadBitmap("category.png");
						if(b!= null)
						{
							Bitmap b1 = BitmapOperation.createScaledBitmap(b, size, size, true);
							
							whichCategory.setImageBitmap(b1);
						}
						
						// Centers the marker vertically in this row. With categoryNum 2, height
						// 90, gap 2 and size 60, the offset is 184 + 45 - 30 = 199. categoryNum is
						// read before it is incremented below, so the offset matches this row.
						final int offsetY =categoryNum*(categoryViewHeight+gap) + (categoryViewHeight/2)- (size/2);
						categorysign.topMargin = offsetY;
						whichCategory.setLayoutParams(categorysign);
						bookCategorySection.addView(whichCategory);
					}
					categoryNum++;
				}
			}
			
		}
	    /**
	     * Keeps booklistfile in step with the edit row. Turning editing on prepends a
	     * "NEWDIRECTORY" placeholder, and turning it off drops index 0. This only applies when
	     * Config.isNewCategorySource is false. The off branch assumes the placeholder was added
	     * first. An empty array stays empty.
	     */
	    public void modifyBooklistfile() 
	    {
	    	if(!Config.isNewCategorySource)
	    	{
		    	if(currentEditState== editState.on)
				{
		    		
		    		File[] tempBooklistfile = booklistfile ;
						
					booklistfile = new File[tempBooklistfile.length+1];
						
					// Copies from the end toward the start, so [A, B] becomes [NEWDIRECTORY, A,
					// B].
					for(int i = tempBooklistfile.length -1 ; i >-1 ; i--)
					{
						booklistfile[i+1]=tempBooklistfile[i];
					}
						
					booklistfile[0]= new File("NEWDIRECTORY");
					
				}
				else if(currentEditState== editState.off)
				{
					File[] tempBooklistfile = booklistfile ;
					booklistfile = new File[Math.max(0, tempBooklistfile.length-1)];
					
					// Copies each entry down one index, stopping before index 0, which drops the
					// first entry.
					for(int i = tempBooklistfile.length -1 ; i >0 ; i--)
					{
						booklistfile[i-1]=tempBooklistfile[i];
					}
				}
	    	}
			
		}
	    /**
	     * Builds a new input view and a hidden categoryName view. The params have no top margin,
	     * so the caller's addView puts the input at the top of the section. The categoryNum
	     * parameter is only logged, and categoryName is not added to any layout here.
	     */
	    private void addNewCategory(int categoryNum) {
	    	Log.d("category", "NEWDIRECTORY");
			categoryName = new TextView(context);
			
			
			RelativeLayout.LayoutParams eidtViewLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,categoryViewHeight);;
			Log.i("afsfsdfs", "logoBarHeight=" + FliperBookCase.logoBarHeight + 
					" categoryNum=" + categoryNum + 
					" categoryViewHeight=" + categoryViewHeight + 
					" gap=" + gap);
			
			
			editText = new CustomEditText(context);
			
			
			editText.setLayoutParams(eidtViewLayout);
			editText.setBackgroundColor(Color.parseColor(EditbackGroundColor));
			editText.setPadding(1,1,1,1);
			editText.setGravity(Gravity.CENTER);
			editText.setTextSize(fontSize);
			editText.setHint(Config.StringsDic.get("keyInCategoryNameMsg"));
			
			// A hardware key event ends editing on any ACTION_DOWN, such as Enter. Without an
			// event, only the soft keyboard's Done action ends it. Returning false leaves the
			// action to default handling.
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(event!=null)
					{
						Log.i("editText", "getAction = "+event.getAction()+"  actionId="+actionId);
						
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							
							editEnd();
							return true;
						}
					}
					else
					{
						Log.i("editText", "  actionId="+actionId);
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							editEnd();
							return true;
						}
					}
					
					return false;
				}
			});
			
			categoryName.setLayoutParams(eidtViewLayout);
			categoryName.setBackgroundColor(Color.parseColor(TextbackGroundColor));
			// Text and background share one color, in addition to the view being invisible.
			categoryName.setTextColor(Color.parseColor(TextbackGroundColor));
			categoryName.setTextSize(fontSize);
			categoryName.setGravity(Gravity.CENTER);
			categoryName.setVisibility(TextView.INVISIBLE);
		}
	    
	    /**
	     * Restores the bar to its non-editing look (finish hidden, add shown) whichever pair of
	     * buttons exists. Empty input cancels: editing goes off, booklistfile is synced, the
	     * keyboard is hidden and the list is rebuilt without the edit row. Any other text goes to
	     * newCreateCate with no folder name.
	     */
	    public void editEnd()
	    {
	    	String enterText = editText.getText().toString();
	    	File newCategoryDataPath =  new File(Config.SDCardRoot+ File.separator + Config.ModifyRootDirectoryPath  + File.separator +enterText +"/");
	    	
	    	if(finishCategoryButton != null)
	    		finishCategoryButton.setVisibility(View.GONE);
	    	if (finishCategoryTextButton != null) {
				finishCategoryTextButton.setVisibility(TextView.GONE);
			}
	    	if(addCategoryButton != null)	
	    		addCategoryButton.setVisibility(View.VISIBLE);
	    	if(addCategoryTextButton !=null)
	    		addCategoryTextButton.setVisibility(TextView.VISIBLE);
	    	if (enterText.equals("")|| enterText == null) {
				currentEditState = editState.off;
				modifyBooklistfile();
				editText.setFocusable(false);
				editText.clearFocus();
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);//隐藏软键盘
				initialBookCategorySectionV2();
			} else {
				newCreateCate(enterText,"");
			}
	    }
	    
	    //建立新分類(分類名稱,資料夾名稱)
		private void newCreateCate(String categoryName, String folderName) {
			DebugMessage.functionLog(DEV, "newCreateCate");
			if(SellingDataOperator.Category.getCategoryByCategoryName(GlobalSetting.dataOpenHelper, categoryName) == null){
				// The ID is the current time in milliseconds modulo 100000, so it falls between 0
				// and 99999. For example, a time ending in 1234567 gives 34567.
				int categoryID =  (int) (new Date().getTime() % 100000L);
				
				if (folderName != null && !folderName.equals("")) {
					DebugMessage.informationLog(DEV,"newCreateCate", "有設定folderName: " + folderName );
					SellingCategoryData newCategory = new SellingCategoryData(categoryID, categoryName, "", "", 
							Config.defaultBookCaseCategoryType, 0, "N", "", Config.depCode, "", -1, -1, folderName, "Y", "Y", GlobalSetting.Account);
					SellingDataOperator.Category.insertEBookCate(GlobalSetting.dataOpenHelper, newCategory);

				} else {
					DebugMessage.informationLog(DEV,"newCreateCate", "沒有設定folderName"  );
					SellingCategoryData newCategory = new SellingCategoryData(categoryID, categoryName, "", "", 
							Config.defaultBookCaseCategoryType, 0, "N", "", Config.depCode, "", -1, -1, String.valueOf(categoryID), "Y", "Y", GlobalSetting.Account);
					SellingDataOperator.Category.insertEBookCate(GlobalSetting.dataOpenHelper, newCategory);
					
					String rootPath = Config.SDCardRoot + File.separator + Config.ModifyRootDirectoryPath + File.separator + categoryID;
					File folder = new File(rootPath);
					if (!folder.exists()) {
						folder.mkdirs();
					}
					
					// Making the new category the selected one means the rebuild below shows it in
					// bold with the marker.
					GlobalSetting.bookCaseTitleName = categoryName;
					GlobalSetting.latestSelectedBookCaseCategoryID = categoryID;
					
					editText.setFocusable(false);
					editText.clearFocus();
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);//隐藏软键盘
					bookCategorySection.removeView(editText);
					((BookCategoryMain)context).currentEditState = BookCategoryMain.editState.off;
					initialBookCategorySectionV2();
				}
				
			}else{
				if (folderName == null || folderName.equals("")) {
					// A repeated name typed by the user clears the input and shows the message,
					// while editing stays on.
					showCategoryMsg(categoryName);
				}
				
			}
		}
	    //分類是否存在訊息
		public void showCategoryMsg(String newCategory)
		{
			// Clears the input, shows a dialog built from Config.StringsDic strings, and puts the
			// buttons back into the editing look (finish shown, add hidden), reversing what
			// editEnd just did so the user can type another name.
			editText.setText("");
			new AlertDialog.Builder(context)
			.setTitle(Config.StringsDic.get("categoryMsg")+" "+newCategory+" "+Config.StringsDic.get("existMsg"))
			.setNegativeButton(Config.StringsDic.get("cancelMsg"),  null).show();
			if(finishCategoryButton != null)
				finishCategoryButton.setVisibility(View.VISIBLE);
			if(addCategoryButton != null)
				addCategoryButton.setVisibility(View.GONE);
			if(finishCategoryTextButton != null)
				finishCategoryTextButton.setVisibility(View.VISIBLE);
			if(addCategoryTextButton != null)
				addCategoryTextButton.setVisibility(View.GONE);
		}
		
		private void initialBackButton() {
			// The null check keeps repeated buildBookCase calls from adding a second back button.
			if(popButton == null)
				popButton = Utility.createBarButton(context, topBarLayout, 
						Utility.getString("back", "返回"), backToCaseListener, leftTopBarLayout);
		
		}
		
		
	    //設置其他按鈕
		private void initialCategoryButton() {
			// Created once each. Finish stays hidden until editing starts, and editEnd and
			// showCategoryMsg toggle the two buttons.
			if(addCategoryButton == null){
				addCategoryButton =  Utility.createBarButton(context, topBarLayout, 
						Utility.getString("addCategoryMsg", "新增分類"), categoryEventFunction.AddNewCategoryBook,rightTopBarLayout);
			}
			if(finishCategoryButton == null){
				finishCategoryButton =  Utility.createBarButton(context, topBarLayout, 
						Utility.getString("finishCategoryMsg", "完成"), categoryEventFunction.FinishAddCategory,rightTopBarLayout);
				finishCategoryButton.setVisibility(View.GONE);
			}
		}
		
		
	    
		public void buildBookCase()
		{
			// These five bar versions show a text title; all others show a library logo scaled to
			// FliperBookCase.logoWidth by logoBarHeight.
			if(Config.bookCaseBarVersion.equals("5") || Config.bookCaseBarVersion.equals("6") || 
					 Config.bookCaseBarVersion.equals("10") || Config.bookCaseBarVersion.equals("17") || Config.bookCaseBarVersion.equals("28"))
			{
				if(logoText == null)
				{
					logoText = new TextView(context);
					logoText.setText(Utility.getString("categoryBookcase", "分類書櫃"));
					logoText.setTextSize(23);
					logoText.setTextColor(Config.bookcaseTitleTextColor);
					logoText.setGravity(Gravity.CENTER);
					
					topBarLayout.addView(logoText, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FliperBookCase.logoBarHeight));
				}
				
			}
			else
			{
				if(logo == null)
				{
					logo = new ImageView(context);
					Bitmap b = LoadAssetsImage.loadBitmap("library_logo.png");
					b = BitmapOperation.createScaledBitmap(b, FliperBookCase.logoWidth,FliperBookCase.logoBarHeight, true);
					
					BitmapDrawable bg = new BitmapDrawable(null, b);
					logo.setBackground(bg);
					
					logoParams = new RelativeLayout.LayoutParams(
							FliperBookCase.logoWidth,FliperBookCase.logoBarHeight);

					logo.setLayoutParams(logoParams);
					topBarLayout.addView(logo);
				}
				// Runs on every call, but only re-applies the same centering rule to the existing
				// logo.
				logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			}
			
			// Versions 6 and 28 use a text back button with a "＜" prefix, which differs only in
			// color; every other version uses a bar button from initialBackButton.
			if(Config.bookCaseBarVersion.equals("6"))
			{
				TextView button = new TextView(context);
				button.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams leftTopBarLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				FliperBookCase.logoBarHeight);
				leftTopBarLayoutParams.leftMargin = (int) (CheckDeviceLayout.scaledRatioByDpi()*5);
				button.setTextSize(23);
				button.setTextColor(Color.parseColor("#4886c8"));
				button.setText("＜"+Utility.getString("back", "返回"));
				button.setOnClickListener(backToCaseListener);
				leftTopBarLayout.addView(button,leftTopBarLayoutParams);

			}
			else if(Config.bookCaseBarVersion.equals("28"))
			{
				TextView button = new TextView(context);
				button.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams leftTopBarLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				FliperBookCase.logoBarHeight);
				leftTopBarLayoutParams.leftMargin = (int) (CheckDeviceLayout.scaledRatioByDpi()*5);
				button.setTextSize(23);
				button.setTextColor(Color.BLACK);
				button.setText("＜"+Utility.getString("back", "返回"));
				button.setOnClickListener(backToCaseListener);
				leftTopBarLayout.addView(button,leftTopBarLayoutParams);
			}
			else
			{
				initialBackButton();
			}
			
			// Versions 28 and 6 use plain TextViews for add and finish, and the others use bar
			// buttons. Only one pair gets created, which is why editEnd and showCategoryMsg check
			// both pairs for null.
			if(Config.addDeleteCategoryEnable)
			{
				if(Config.bookCaseBarVersion.equals("28") || Config.bookCaseBarVersion.equals("6"))
				{
					addCategoryTextButton = new TextView(context);
					addCategoryTextButton.setGravity(Gravity.CENTER);
					LinearLayout.LayoutParams rightTopBarLayoutParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 
					FliperBookCase.logoBarHeight);
					rightTopBarLayoutParams1.rightMargin = (int) (CheckDeviceLayout.scaledRatioByDpi()*5);
					addCategoryTextButton.setTextSize(23);
					addCategoryTextButton.setTextColor(Color.BLACK);
					addCategoryTextButton.setText(Utility.getString("addCategoryMsg", "新增分類"));
					addCategoryTextButton.setOnClickListener(categoryEventFunction.AddNewCategoryBook);
					rightTopBarLayout.addView(addCategoryTextButton,rightTopBarLayoutParams1);
					
					
					finishCategoryTextButton = new TextView(context);
					finishCategoryTextButton.setGravity(Gravity.CENTER);
					LinearLayout.LayoutParams rightTopBarLayoutParams2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, 
							FliperBookCase.logoBarHeight);
					rightTopBarLayoutParams2.rightMargin = (int) (CheckDeviceLayout.scaledRatioByDpi()*5);
					finishCategoryTextButton.setTextSize(23);
					finishCategoryTextButton.setTextColor(Color.BLACK);
					finishCategoryTextButton.setText(Utility.getString("finishCategoryMsg", "完成"));
					finishCategoryTextButton.setOnClickListener(categoryEventFunction.FinishAddCategory);
					rightTopBarLayout.addView(finishCategoryTextButton,rightTopBarLayoutParams2);

					finishCategoryTextButton.setVisibility(View.GONE);
					
				}
				else
				{
					initialCategoryButton();
				}
			}
			// The bar background is applied last, over whichever title and buttons were added.
			changeBackgroundType();
		}
		 @Override
		    public void onConfigurationChanged(Configuration newConfig) {
		        super.onConfigurationChanged(newConfig);
		        
				buildBookCase();
		    }
		 
		 @Override
		 public Object onRetainNonConfigurationInstance() {
		     return booklistfile;
		 }
		 
		/**
		 * Re-reads the screen size, empties the section and the base layout, and puts back only
		 * the scroll view, which leaves out the top bar.
		 */
		private void setBookCategorySection() {
	        final WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
			final Display d = w.getDefaultDisplay();
			SceenWidth = d.getWidth();
			SceenHeight = d.getHeight();
			bookCategorySection.removeAllViews();
			baseLayout.removeAllViews();
			baseLayout.addView(scrollView);
		}

		public boolean onKeyDown(int keyCode, KeyEvent msg) {
			// The back key is consumed here and leads to the bookcase instead of the default
			// finish.
			if (msg != null) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					backToBookcase();
					return true;
				}
			}

			return super.onKeyDown(keyCode, msg);
		}

		/**
		 * Opens FliperBookCase with the network alert turned off, then finishes this activity so
		 * it is not left on the back stack.
		 */
		private void backToBookcase() {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isShowNetworkAlertEnabled", false);
			intent.putExtras(bundle);
			intent.setClass( context, FliperBookCase.class);
			context.startActivity(intent);
			((Activity)context).finish();
		}
		
		public void changeBackgroundType() {
			// Opening the type1 bar image is a probe: if it throws IOException, the method returns
			// and the bar keeps its current background.
			try {
				Config.assetManager.open("drawable" + File.separator + "bookcaseBg"
						+ File.separator + "type" + "1"
						+ File.separator + "bar.jpg");
			} catch (IOException e) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences(Config.sharedPreferenceName, 0);
			// The saved style, 1 by default, picks the image folder, so style 3 loads
			// "bookcaseBg/type3/bar.jpg".
			int bookCaseBackgroundStyle = sp.getInt("bookCaseBackgroundStyle", 1);
			topBarLayout.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("bookcaseBg"
					+ File.separator + "type" + Integer.toString(bookCaseBackgroundStyle)
					+ File.separator + "bar.jpg")));
		}

		
		
		@Override
		public void onResume() {
			super.onResume();
			// Repeats the reset check from onCreate, because the activity can come back to the
			// foreground after global values were reset.
			if (GlobalSetting.valueHasBeenReseted) {
	        	Utility.restartApp(BookCategoryMain.this);
	        	return;
	        }
		}
}
