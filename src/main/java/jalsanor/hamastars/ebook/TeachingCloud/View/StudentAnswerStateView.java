/*
 * Shows a teacher's overlay with the question image on top and, along the bottom, a bar with
 * total, answered and not-answered counts, a collapsible grid of student-name buttons, and buttons
 * to exit, announce the answer or observe answers. show() asks Qaservice for the class list and
 * passes getStudentListHandler. Message 1 starts a worker that writes the XML to a temp file and
 * parses it. The worker then posts message 2, which builds one button per student, sizes
 * everything through setSize, shows the view and starts a polling thread. Every four seconds that
 * thread requests the not-answered list, and getNonAnsweredStudentListHandler parses it the same
 * way before switching buttons on or off. Buttons sit in studentList's key order, so index lookups
 * in several methods depend on it, and setQuestionType must run before the operation button can
 * respond.
 */
package jalsanor.hamastars.ebook.TeachingCloud.View;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.TeachingCloud.Loader.NonAnsweredStudentListParser;
import jalsanor.hamastars.ebook.TeachingCloud.Loader.StudentListParser;
import jalsanor.hamastars.ebook.TeachingCloud.WebService.Qaservice;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.QuestionType;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BlackButton;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.WhiteButton;

public class StudentAnswerStateView extends RelativeLayout {
	private static final String TAG="StudentAnswerStateView";
	private Context context=null;
	/**
	 * Self-reference used inside the anonymous handler to make the outer view visible and bring it
	 * to the front.
	 */
	private StudentAnswerStateView studentAnswerStateView=null;
	
	private int screenWidth=0;
	private int screenHeight=0;
	
	/**
	 * Set in build from CheckDeviceLayout; multiplies asset pixel sizes and margins so they follow
	 * the screen density.
	 */
	private float scaledRatio=1;
	
	// Qaservice
	private Qaservice qaservice=null;
	// 學生名單
	private LinkedHashMap<String, String> studentList=null;
	/**
	 * Student IDs from the latest poll, compared against studentList keys to decide which buttons
	 * are on.
	 */
	private List<String> nonAnsweredStudentList=null;
	
	/**
	 * Stays none until setQuestionType; decides the operation button's action, whether exit is
	 * shown, and whether student buttons can be selected.
	 */
	private QuestionType questionType=QuestionType.none;
	
	// 學生狀態條
	private LinearLayout studentStateLayout=null;
	public RelativeLayout studentStateBar=null;
	private LinearLayout controlButtonLayout=null;
	private GridLayout studentStateName=null;
	private ScrollView studentStateNameScroll=null;
	
	/**
	 * One button per studentList entry, in the same order as the map's keys; index i always
	 * matches the i-th key.
	 */
	private List<WhiteButton> studentButtonList=null;
	/**
	 * Grid capacity of 7 columns by 3 rows before the name scroll stops growing; setSize scales
	 * both down in portrait.
	 */
	private int maxStudentNumberPerRow=7;
	private int maxStudentNumberPerColumn=3;
	
	/**
	 * Up to 4 students can be selected for observation; the counter is reset in show and adjusted
	 * by studentButtonClick.
	 */
	private int maxSelectedStudentNumber=4;
	private int currentSelectedStudentNumber=0;
	
	// 學生人數
	private int totalStudentNumber=0;
	/**
	 * Derived from each poll as total minus the not-answered list size, and changed by
	 * changeStudentStateToAnswered.
	 */
	private int answeredStudentNumber=0;
	private int nonAnsweredStudentNumber=0;
	
	// 操作按鈕
	private BlackTextButton operationButton=null;
	private BlackTextButton exitButton=null;
	private BlackButton hideShowButton=null;
	private RelativeLayout hideShowButtonIcon=null;
	private HorizontalScrollView answeredStudentNumberScrollView=null;
	
	// 總人數文字
	private TextView totalStudentNumberText=null;
	private TextView answeredStudentNumberText=null;
	private TextView nonAnsweredStudentNumberText=null;
	
	// 考題圖片
	private Bitmap questionBitmap=null;
	private RelativeLayout questionImage=null;
	private ScrollView questionBoardScrollView=null;
	private HorizontalScrollView questionBoardHScrollView=null;
	/**
	 * -1 means no exam question; show hides the question board when an ID is set, and
	 * setAnswerEvent passes the bitmap only when it is -1.
	 */
	private int examQuestionID=-1;
	
	// ProgressDialog
	private ProgressDialog progressDialog=null;
	
	// 取得未回答學生List的Thread
	private Thread getNonAnsweredStudentListThread=null;
	/**
	 * Kept so stopGetNonAnswerStudentListThread and the poll handler can flip its isPaused and
	 * isStop flags.
	 */
	private GetNonAnsweredStudentListRunnable getNonAnsweredStudentListRunnable=null;
	
	/**
	 * Stores the screen size that setSize later uses, creates a non-cancelable spinner dialog for
	 * list loading, and builds the view tree last so every field it touches is already set.
	 */
	public StudentAnswerStateView(Context c,int sw,int sh){
		super(c);
		this.context=c;
		this.studentAnswerStateView=this;
		
		this.screenWidth=sw;
		this.screenHeight=sh;
		
		this.qaservice=new Qaservice(context);
		
		// 設定ProgressDialog
		progressDialog=new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(Utility.getString("loadingpleasewait",	"載入中，請稍候！"));
		progressDialog.setCancelable(false);
		build();
	}
	
	/**
	 * Only stores the new size; setSize must be called afterwards for the layout to follow.
	 */
	public void setScreenSize(int sw,int sh){
		this.screenWidth=sw;
		this.screenHeight=sh;
	}
	
	/**
	 * Removes all views first, so calling it again rebuilds the whole tree; its touch listener
	 * returns true, consuming touches that reach this layout.
	 */
	public void build(){
		removeAllViews();
		
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		scaledRatio=CheckDeviceLayout.scaledRatioByDpi();
		
		questionBoardScrollView=new ScrollView(context);
		questionBoardScrollView.setBackgroundColor(Color.WHITE);
		addView(questionBoardScrollView);
		
		questionBoardHScrollView=new HorizontalScrollView(context);
		questionBoardScrollView.addView(questionBoardHScrollView);
		
		questionImage=new RelativeLayout(context);
		questionBoardHScrollView.addView(questionImage);
		
		studentStateLayout=new LinearLayout(context);
		studentStateLayout.setOrientation(LinearLayout.VERTICAL);
		// -2 is WRAP_CONTENT; the bottom panel is as tall as its bar, background strip and name
		// grid.
		LayoutParams studentStateLayoutLayout=new LayoutParams(LayoutParams.MATCH_PARENT,-2);
		studentStateLayoutLayout.addRule(ALIGN_PARENT_BOTTOM);
		addView(studentStateLayout,studentStateLayoutLayout);
		
		studentStateBar=new RelativeLayout(context);
		Bitmap studentAnswerStateBarBg=LoadAssetsImage.loadBitmap("teachingCloud"+File.separator+"studentAnswerStateBarBg01.png",Bitmap.Config.ARGB_8888);
		studentStateBar.setBackground(new BitmapDrawable(null,studentAnswerStateBarBg));
		// Bar height comes from the asset's pixel height scaled, e.g. a 60 px image at ratio 1.5
		// gives 90.
		LinearLayout.LayoutParams studentStateBarLayout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(studentAnswerStateBarBg.getHeight()*scaledRatio));
		studentStateLayout.addView(studentStateBar, studentStateBarLayout);
		
		RelativeLayout studentAnswerStateBarBg02=new RelativeLayout(context);
		Bitmap bg02=LoadAssetsImage.loadBitmap("teachingCloud"+File.separator+"studentAnswerStateBarBg02.png",Bitmap.Config.ARGB_8888);
		studentAnswerStateBarBg02.setBackground(new BitmapDrawable(null,bg02));
		LinearLayout.LayoutParams bg02Layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(bg02.getHeight()*scaledRatio));
		studentStateLayout.addView(studentAnswerStateBarBg02, bg02Layout);
		
		controlButtonLayout=new LinearLayout(context);
		controlButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams controlButtonLayoutLayout=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		controlButtonLayoutLayout.addRule(CENTER_VERTICAL);
		controlButtonLayoutLayout.addRule(ALIGN_PARENT_RIGHT);
		studentStateBar.addView(controlButtonLayout,controlButtonLayoutLayout);
		
		exitButton=new BlackTextButton(context,Utility.getString("exit",	"離開"));
		exitButton.setParentSize(1,1);
		exitButton.setParentBoundedSize(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		exitButton.setOnClickListener(exitEvent);
		controlButtonLayout.addView(exitButton);
		
		operationButton=new BlackTextButton(context,Utility.getString("observeAnswer",	"作答觀摩"));
		operationButton.setParentSize(1,1);
		operationButton.setParentBoundedSize(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		controlButtonLayout.addView(operationButton);
		
		hideShowButton=new BlackButton(context);
		hideShowButton.setParentSize(1,1);
		hideShowButton.setParentBoundedSize(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		hideShowButtonIcon=new RelativeLayout(context);
		Bitmap studentAnswerStateShowIcon=LoadAssetsImage.loadBitmap("teachingCloud"+File.separator+"studentAnswerStateShowIcon.png"
										, Bitmap.Config.ARGB_8888);
		hideShowButtonIcon.setBackground(new BitmapDrawable(null, studentAnswerStateShowIcon));
		FrameLayout.LayoutParams hideShowButtonIconLayout=new FrameLayout.LayoutParams((int)(studentAnswerStateShowIcon.getWidth()*scaledRatio),
										(int)(studentAnswerStateShowIcon.getHeight()*scaledRatio));
		hideShowButton.getContent().addView(hideShowButtonIcon, hideShowButtonIconLayout);
		hideShowButton.setOnClickListener(hideShowButtonClicked);
		controlButtonLayout.addView(hideShowButton);
		
		// The counts scroll sideways when they don't fit; setSize sets this scroll's width.
		answeredStudentNumberScrollView=new HorizontalScrollView(context);
		LayoutParams answeredStudentNumberScrollViewLayout=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		answeredStudentNumberScrollViewLayout.addRule(CENTER_VERTICAL);
		studentStateBar.addView(answeredStudentNumberScrollView,answeredStudentNumberScrollViewLayout);
		
		LinearLayout answeredStudentNumberLayout=new LinearLayout(context);
		answeredStudentNumberLayout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams answeredStudentNumberLayoutLayout=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		answeredStudentNumberLayoutLayout.gravity=Gravity.CENTER_VERTICAL;
		answeredStudentNumberScrollView.addView(answeredStudentNumberLayout, answeredStudentNumberLayoutLayout);
		
		totalStudentNumberText=new TextView(context);
		answeredStudentNumberLayout.addView(totalStudentNumberText);
		totalStudentNumberText.setTextSize(20);
		answeredStudentNumberText=new TextView(context);
		answeredStudentNumberLayout.addView(answeredStudentNumberText);
		answeredStudentNumberText.setTextSize(20);
		nonAnsweredStudentNumberText=new TextView(context);
		answeredStudentNumberLayout.addView(nonAnsweredStudentNumberText);
		nonAnsweredStudentNumberText.setTextSize(20);
		// Shows all three counts as 0 until the student list arrives.
		setAnsweredAndNonAnsweredStudentNumberText();
		
		studentButtonList=new ArrayList<WhiteButton>();
		studentStateNameScroll=new ScrollView(context);
		studentStateNameScroll.setBackgroundColor(0xFF7B7B7B);
		LinearLayout.LayoutParams studentStateNameScrollLayout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,-2);
		studentStateLayout.addView(studentStateNameScroll,studentStateNameScrollLayout);
		// The name grid starts collapsed; case 2 of getStudentListHandler expands it once buttons
		// exist.
		studentStateNameScroll.setVisibility(View.GONE);
		
		studentStateName=new GridLayout(context);
		FrameLayout.LayoutParams studentStateNameLayout=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		studentStateNameLayout.gravity=Gravity.CENTER_HORIZONTAL;
		studentStateNameLayout.bottomMargin=(int)(scaledRatio*5);
		studentStateNameScroll.addView(studentStateName, studentStateNameLayout);
		
	}
	
	/**
	 * Needs build to have run and, when studentList is set, one button per key already in
	 * studentButtonList, since it indexes that list by key position. It sets margins, sizes the
	 * counts scroll, the question board and the image, and then lays out the name grid.
	 */
	public void setSize(){
		// Reset margin
		LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)hideShowButton.getLayoutParams();
		layoutParams.rightMargin=(int)(scaledRatio*5);
		layoutParams=(LinearLayout.LayoutParams)operationButton.getLayoutParams();
		layoutParams.rightMargin=(int)(scaledRatio*5);
		layoutParams=(LinearLayout.LayoutParams)exitButton.getLayoutParams();
		layoutParams.rightMargin=(int)(scaledRatio*5);;
		layoutParams=(LinearLayout.LayoutParams)totalStudentNumberText.getLayoutParams();
		layoutParams.leftMargin=(int)(scaledRatio*5);
		layoutParams=(LinearLayout.LayoutParams)answeredStudentNumberText.getLayoutParams();
		layoutParams.leftMargin=(int)(scaledRatio*30);
		layoutParams=(LinearLayout.LayoutParams)nonAnsweredStudentNumberText.getLayoutParams();
		layoutParams.leftMargin=(int)(scaledRatio*30);
		
		// The study state bar size
		controlButtonLayout.measure(0, 0);
		answeredStudentNumberScrollView.getLayoutParams().width=screenWidth-controlButtonLayout.getMeasuredWidth()
				-(int)(scaledRatio*15);
		
		// The question scrollview size
		studentStateBar.measure(0, 0);
		// The board fills the screen above the bar; only the bar's height is subtracted, not the
		// name grid below it.
		LayoutParams questionBoardScrollViewLayout=new LayoutParams(screenWidth,
				screenHeight-studentStateBar.getMeasuredHeight());
		questionBoardScrollView.setLayoutParams(questionBoardScrollViewLayout);
		
		// The question image size
		if(questionBitmap!=null){
			// Taking the larger ratio makes the image cover both directions and lets the other
			// overflow into the nested scrolls; e.g. board 1280x700 and bitmap 1000x1000 give
			// max(1.28, 0.7) = 1.28, so 1280x1280 with vertical scrolling.
			float scaleFactor=Math.max((float)questionBoardScrollView.getLayoutParams().width/(float)questionBitmap.getWidth()
					,(float)questionBoardScrollView.getLayoutParams().height/(float)questionBitmap.getHeight());
			questionImage.getLayoutParams().width=(int)(scaleFactor*questionBitmap.getWidth());
			questionImage.getLayoutParams().height=(int)(scaleFactor*questionBitmap.getHeight());
		}
		
		// 更新螢幕尺寸後，重新計算row與column的學生數
		int tmpMaxStudentNumberPerRow=maxStudentNumberPerRow;
		int tmpMaxStudentNumberPerColumn=maxStudentNumberPerColumn;
		// Landscape keeps 7x3; portrait multiplies before the integer division, e.g. 800x1280
		// gives 7*800/1280 = 4 per row and 3*800/1280 = 1 row.
		if(screenWidth>screenHeight){
			tmpMaxStudentNumberPerRow=maxStudentNumberPerRow;
			tmpMaxStudentNumberPerColumn=maxStudentNumberPerColumn;
		}else{
			tmpMaxStudentNumberPerRow=maxStudentNumberPerRow*screenWidth/screenHeight;
			tmpMaxStudentNumberPerColumn=maxStudentNumberPerColumn*screenWidth/screenHeight;
		}
		
		// 重新調整名單按鈕，可顯示的人數為3*7。若超過則移到scroll
		if(studentList!=null){
			int i=0;
			for(String key:studentList.keySet()){
				// Position i fills rows left to right; with 7 per row, i = 9 lands in row 1,
				// column 2.
				GridLayout.LayoutParams lp=new GridLayout.LayoutParams(GridLayout.spec(i/tmpMaxStudentNumberPerRow),
						GridLayout.spec(i%tmpMaxStudentNumberPerRow));
				studentButtonList.get(i).getButtonText().setText(studentList.get(key));

				// Width per button in unscaled units, capped at 180; e.g. 1280*0.7/7/1 = 128.
				int maxWidth=(int)Math.min(screenWidth*0.7/tmpMaxStudentNumberPerRow/scaledRatio,180);
				studentButtonList.get(i).setButtonMiddleWidth(maxWidth);
				studentButtonList.get(i).getButtonText().setTextSize(24);
				Rect bound=new Rect();
				studentButtonList.get(i).getButtonText().getPaint().getTextBounds(studentList.get(key),0,studentList.get(key).length(),bound);
				// Text is measured at size 24 and shrunk so it fills at most 90% of the button;
				// e.g. a 200 px name in a 128 px button gives 128*0.9/200*24 ≈ 13.8, while shorter
				// names stay at 24.
				studentButtonList.get(i).getButtonText().setTextSize((float)Math.min(24,(maxWidth*scaledRatio*0.9/bound.width()*24)));
				studentButtonList.get(i).setLayoutParams(lp);
				i++;
				// When i reaches a full block of visible rows (e.g. 21 for 7x3), the grid is
				// measured and the scroll's height fixed to that measurement so later rows scroll;
				// with fewer students the height stays wrap-content.
				if(i/tmpMaxStudentNumberPerRow==tmpMaxStudentNumberPerColumn){
					studentStateName.measure(0, 0);
					studentStateNameScroll.getLayoutParams().height=studentStateName.getMeasuredHeight();
				}
			}
		}
	}
	/**
	 * 設定考題圖片
	 * @param b
	 */
	public void setQuestionBitmap(Bitmap b){
		// Only stores and displays the bitmap; the image gets its scaled size on the next setSize.
		this.questionBitmap=b;
		questionImage.setBackgroundDrawable(new BitmapDrawable(this.questionBitmap));
		
	}
	
	/**
	 * setAnsweredStudentNumberText
	 */
	private void setAnsweredAndNonAnsweredStudentNumberText(){
		// Each text reads as the localized label, a colon and the number.
		totalStudentNumberText.setText(Utility.getString("studentNumber", "應答人數")+": "+totalStudentNumber);
		answeredStudentNumberText.setText(Utility.getString("answeredNumber", "已答人數")+": "+answeredStudentNumber);
		nonAnsweredStudentNumberText.setText(Utility.getString("nonAnsweredNumber", "未答人數")+": "+nonAnsweredStudentNumber);
	}
	
	/**
	 * 設定考題類型
	 * @param qt
	 */
	public void setQuestionType(QuestionType qt){
		// ox, singleChoice and multipleChoice make the operation button announce the answer; every
		// other type makes it open the observe view. build attaches no listener, so this must be
		// called first.
		this.questionType=qt;
		
		// 作答觀摩按鈕
		if(questionType.equals(QuestionType.ox) || questionType.equals(QuestionType.singleChoice)||
				questionType.equals(QuestionType.multipleChoice)){
			operationButton.setText(Utility.getString("announceAnswer", "公布答案"));
			operationButton.setOnClickListener(setAnswerEvent);
		}else{
			operationButton.setText(Utility.getString("observeAnswer", "作答觀摩"));
			operationButton.setOnClickListener(observeAnswerEvent);
		}
	}
	
	/**
	 * show
	 */
	public void show(){
		// The selection counter restarts at 0 because case 2 creates fresh, unselected buttons.
		currentSelectedStudentNumber=0;
		
		// With an exam question set, the board is hidden and touches on this layout are not
		// consumed; without one, the board is shown and touches are consumed.
		if(examQuestionID!=-1){
			questionBoardScrollView.setVisibility(View.GONE);
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}else{
			questionBoardScrollView.setVisibility(View.VISIBLE);
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		
		// 是否顯示離開按鈕
		if(questionType.equals(QuestionType.shortTextAnswer) || questionType.equals(QuestionType.screenshot)){
			exitButton.setVisibility(View.VISIBLE);
		}else{
			exitButton.setVisibility(View.GONE);
		}
		
		// Asynchronous; the view becomes visible only when case 2 of getStudentListHandler has a
		// parsed list.
		qaservice.getStudentListByString(GlobalSetting.teachingCloudClassID,getStudentListHandler);
	}
	
	/**
	 * hide
	 */
	private void hide(){
		// Only hides the view; callers stop polling separately.
		this.setVisibility(View.GONE);
	}
	
	/**
	 * setExamQuestionID
	 * @param id
	 */
	public void setExamQuestionID(int id){
		this.examQuestionID=id;
	}
	
	/**
	 * 離開
	 */
	OnClickListener exitEvent=new OnClickListener() {
		@Override
		public void onClick(View v) {
			stopGetNonAnswerStudentListThread();
			hide();
		}
	};
	
	/**
	 * 公布答案
	 */
	OnClickListener setAnswerEvent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			stopGetNonAnswerStudentListThread();
			hide();
			if(examQuestionID==-1){
				Main.controller.teachingCloudController.setAnswerView.setQuestionBitmap(questionBitmap);
			}
			Main.controller.teachingCloudController.setAnswerView.setExamQuestionID(examQuestionID);
			Main.controller.teachingCloudController.setAnswerView.setQuestionType(questionType);
			Main.controller.teachingCloudController.setAnswerView.setIsTeacher(true);
			Main.controller.teachingCloudController.setAnswerView.show();
		}
	};
	
	/**
	 * 觀摩答題
	 */
	OnClickListener observeAnswerEvent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each button's tag is the student key set in case 2, so the map pairs the key with
			// the name from studentList.
			HashMap<String, String> observableStudentList=new HashMap<String, String>();
			
			for(int i=0;i<studentButtonList.size();i++){
				if(((WhiteButton)studentButtonList.get(i)).getIsSelected()){
					observableStudentList.put(((WhiteButton)studentButtonList.get(i)).getTag().toString(),
							studentList.get(((WhiteButton)studentButtonList.get(i)).getTag().toString()));
				}
			}
			// With no student selected, only a toast is shown.
			if(observableStudentList.size()>0){
				Main.controller.teachingCloudController.observeStudentAnswerView.setStudentList(observableStudentList);
				Main.controller.teachingCloudController.observeStudentAnswerView.show();
			}else{
				Toast.makeText(context, Utility.getString("studentListNull", "尚未選擇任何學生"), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 展開收合學生名單
	 */
	private OnClickListener hideShowButtonClicked=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles the name grid and swaps the icon so it shows the action the next click will
			// take.
			if(studentStateNameScroll.getVisibility()==View.GONE){
				studentStateNameScroll.setVisibility(View.VISIBLE);
				Bitmap studentAnswerStateHideIcon=LoadAssetsImage.loadBitmap("teachingCloud"+File.separator+"studentAnswerStateHideIcon.png"
										, Bitmap.Config.ARGB_8888);
				hideShowButtonIcon.setBackgroundDrawable(new BitmapDrawable(studentAnswerStateHideIcon));
			}else{
				studentStateNameScroll.setVisibility(View.GONE);
				Bitmap studentAnswerStateShowIcon=LoadAssetsImage.loadBitmap("teachingCloud"+File.separator+"studentAnswerStateShowIcon.png"
										, Bitmap.Config.ARGB_8888);
				hideShowButtonIcon.setBackgroundDrawable(new BitmapDrawable(studentAnswerStateShowIcon));
			}
		}
	};
	
	/**
	 * 學生按鈕
	 */
	private OnClickListener studentButtonClick=new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Selection applies only to shortTextAnswer and screenshot, and only to buttons that
			// are on, which polling sets for answered students. At the limit of 4 a toast is
			// shown, and clicks for other question types do nothing.
			WhiteButton button=(WhiteButton)v;
			// 簡答題與截圖題要控制目前可被觀摩的學生數目
			if((questionType.equals(QuestionType.shortTextAnswer)
					|| questionType.equals(QuestionType.screenshot))&&button.getIsOn()){
				if(button.getIsSelected()){
					currentSelectedStudentNumber--;
					button.setSelected(false);
				}else{
					if(currentSelectedStudentNumber>=maxSelectedStudentNumber){
						new ToastMsg(context,Utility.getString("upperBoundExceed", "超出上限"));
					}else{
						currentSelectedStudentNumber++;
						button.setSelected(true);
					}
				}
			}
		}
	};
	
	/**
	 *  Qaservice取得資料
	 */
	private Handler getStudentListHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				final String resultString=(String)msg.obj;
				// An empty or missing response ends here before the dialog is shown, so nothing
				// visible changes.
				if(resultString==null || resultString.equals("")){
					return;
				}
				// 開始parser

				progressBarHandler.sendEmptyMessage(1);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Writes the response to tmp.xml under the configured root so SAXParser
						// can read it from a file, deleting any older file first and the new one
						// after parsing; the poll handler uses the same path.
						String savePath=Config.SDCardRoot+File.separator+Config.ModifyRootDirectoryPath+File.separator+"tmp.xml";
						
						File file=new File(savePath);
						if(file.exists()){
							file.delete();
						}
						
						byte[] bytes=resultString.getBytes();
						try {
							FileOutputStream fileOutputStream = new FileOutputStream(savePath);
							fileOutputStream.write(bytes);
							fileOutputStream.close();
						} catch (Exception e) {
							DebugMessage.errorLog(TAG, "getStudentListHandler", e.toString());
						}
						
						StudentListParser studentListParser=new StudentListParser();
						try {
							SAXParser parser=SAXParserFactory.newInstance().newSAXParser();
							parser.parse(file, studentListParser);
							// studentList is replaced only if parsing succeeds; on failure the
							// previous value, possibly null, stays.
							studentList=studentListParser.getStudentList();
						} catch (Exception e) {
							DebugMessage.errorLog(TAG, "getStudentListHandler", "parser: "+e.toString());
						}
						file.delete();
						progressBarHandler.sendEmptyMessage(0);
						// Message 2 is posted even after a failure; case 2 checks for null before
						// touching views.
						getStudentListHandler.sendEmptyMessage(2);
					}
				}).start();
				
				break;
			case 2:
				// 將取得的學生名單顯示
				if(studentList!=null){
					// Every student counts as not answered until the first poll reports back.
					totalStudentNumber=studentList.size();
					nonAnsweredStudentNumber=totalStudentNumber;
					answeredStudentNumber=0;
					setAnsweredAndNonAnsweredStudentNumberText();
					
					// Clearing both the list and the grid before refilling keeps button index i
					// aligned with the i-th key.
					studentButtonList.clear();
					studentStateName.removeAllViews();
					// 重新調整名單按鈕，可顯示的人數為3*7。若超過則移到scroll
					// Step1. 必須先將目前Button用List紀錄
					for(String key:studentList.keySet()){
						WhiteButton tmpStudentButton=new WhiteButton(context);
						tmpStudentButton.getButtonText().setText(studentList.get(key));
						tmpStudentButton.setTag(key);
						tmpStudentButton.setOnClickListener(studentButtonClick);
						studentStateName.addView(tmpStudentButton);
						studentButtonList.add(tmpStudentButton);
					}
					
					// setSize can run only now, because it reads one button per key.
					setSize();
					
					// The grid opens expanded, and the hide icon is set so the toggle button
					// matches.
					studentStateNameScroll.setVisibility(View.VISIBLE);
					
					Bitmap studentAnswerStateHideIcon=LoadAssetsImage.loadBitmap("teachingCloud"+File.separator+"studentAnswerStateHideIcon.png"
												, Bitmap.Config.ARGB_8888);
					hideShowButtonIcon.setBackground(new BitmapDrawable(null, studentAnswerStateHideIcon));
					
					studentAnswerStateView.setVisibility(View.VISIBLE);
					studentAnswerStateView.bringToFront();
					// questionBaseChoiceView, when present, is resized after this view comes to
					// the front.
					if(Main.controller.teachingCloudController.questionBaseChoiceView!=null){
						Main.controller.teachingCloudController.questionBaseChoiceView.setSize();
					}
					
					 // 取得未回答學生List
					getNonAnsweredStudentListRunnable=new GetNonAnsweredStudentListRunnable();
					getNonAnsweredStudentListThread=new Thread(getNonAnsweredStudentListRunnable);
					getNonAnsweredStudentListThread.start();
				}
				
				break;
			case 0:
				new ToastMsg(context,Utility.getString("failToGetTheStudentList", "學生列表取得失敗"));
				break;
			}
		}
	};
	
	/**
	 * Lets the worker thread ask for the dialog to show (1) or hide (0); returning true marks the
	 * message as handled.
	 */
	private Handler progressBarHandler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				progressDialog.show();
				break;
			case 0:
				progressDialog.hide();
				break;
			}
			return true;
		}
	});
	
	/**
	 *  取得未作答學生名單的Handler
	 */
	private Handler getNonAnsweredStudentListHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				final String resultString=(String)msg.obj;
				if(resultString==null || resultString.equals("")){
					getNonAnsweredStudentListRunnable.isPaused=false;
					return;
				}
				
				// 開始parser
				new Thread(new Runnable() {
					@Override
					public void run() {
						String savePath=Config.SDCardRoot+File.separator+Config.ModifyRootDirectoryPath+File.separator+"tmp.xml";
						
						File file=new File(savePath);
						if(file.exists()){
							file.delete();
						}
						
						byte[] bytes=resultString.getBytes();
						try {
							FileOutputStream fileOutputStream = new FileOutputStream(savePath);
							fileOutputStream.write(bytes);
							fileOutputStream.close();
						} catch (Exception e) {
							DebugMessage.errorLog(TAG, "getNonAnsweredStudentListHandler", e.toString());
						}
						
						NonAnsweredStudentListParser nonAnsweredStudentListParser
													=new NonAnsweredStudentListParser();
						try {
							SAXParser parser=SAXParserFactory.newInstance().newSAXParser();
							parser.parse(file, nonAnsweredStudentListParser);
							// Replaced only when parsing succeeds.
							nonAnsweredStudentList=nonAnsweredStudentListParser.getNonAnsweredStudentList();
						} catch (Exception e) {
							DebugMessage.errorLog(TAG, "getNonAnsweredStudentListHandler", "parser: "+e.toString());
						}
						file.delete();

						getNonAnsweredStudentListHandler.sendEmptyMessage(2);
					}
				}).start();
			}else if(msg.what==2){
				// Answered count is the total minus the list size, e.g. 30 students with 12 listed
				// gives 18 answered.
				if(nonAnsweredStudentList!=null){
					nonAnsweredStudentNumber=nonAnsweredStudentList.size();
					answeredStudentNumber=totalStudentNumber-nonAnsweredStudentNumber;
					setAnsweredAndNonAnsweredStudentNumberText();
					
					int counter=0;
					// counter tracks the button index for each key. A key found in the list turns
					// its button off, and reaching the last entry without a match turns it on.
					// With list [A, B], key C checks A, then B at the last index, and is switched
					// on; an empty list switches every button on.
					for(String key:studentList.keySet()){
						if(nonAnsweredStudentList.size()!=0){
							for(int i=0;i<nonAnsweredStudentList.size();i++){
								if(key.equals(nonAnsweredStudentList.get(i))){
									studentButtonList.get(counter).setOn(false);
									break;
								}else if(i==nonAnsweredStudentList.size()-1){
									studentButtonList.get(counter).setOn(true);
								}
							}
						}else{
							studentButtonList.get(counter).setOn(true);
						}
						counter++;
					}
				}
			}
			
			getNonAnsweredStudentListRunnable.isPaused=false;
		}
	};
	
	private class GetNonAnsweredStudentListRunnable implements Runnable{
		/**
		 * isPaused is set before each request and cleared by the handler, so at most one request
		 * is issued per response; isStop ends the loop.
		 */
		private boolean isPaused=false;
		private boolean isStop=false;
		String currentPath="";
		String fileName="";
		@Override
		public void run() {
			while(!isStop){
				try{
					// An interrupt during the sleep throws InterruptedException, which the empty
					// catch swallows before the loop checks isStop again.
					Thread.sleep(4000);
					if(!isPaused){
						isPaused=true;
						// The request's file name is the last segment of the target directory plus
						// .apa, e.g. ".../books/chem01/" loses its trailing separators and yields
						// "chem01.apa".
						currentPath=Config.getTargetDirectoryPath();
						while(currentPath.endsWith(File.separator)){
							currentPath=currentPath.substring(0, currentPath.length()-1);
						}
						fileName=currentPath.substring(currentPath.lastIndexOf("/")+1, currentPath.length())+".apa";
						
						qaservice.getStudentNoAnswerListByString(GlobalSetting.Account,GlobalSetting.PassWord
								,GlobalSetting.teachingCloudClassID, fileName, getNonAnsweredStudentListHandler);
					}
				}catch(Exception e){
					
				}
			}
			
			// Reached only once isStop is true; sets the thread's interrupt flag again as it
			// exits.
			if(isStop){
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Sets both flags so the loop stops sending requests, then interrupts the sleeping thread so
	 * it ends without waiting out the 4 seconds. Before the first list arrives the runnable is
	 * null, and the resulting exception is swallowed by the catch.
	 */
	public void stopGetNonAnswerStudentListThread(){
		try{
			getNonAnsweredStudentListRunnable.isPaused=true;
			getNonAnsweredStudentListRunnable.isStop=true;
			getNonAnsweredStudentListHandler.removeCallbacks(getNonAnsweredStudentListRunnable);
			if(getNonAnsweredStudentListThread!=null)
				getNonAnsweredStudentListThread.interrupt();
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Walks the keys in button order to find the index of studentID, switches that button on and
	 * moves one student from not-answered to answered; an ID not in the list changes nothing.
	 */
	public void changeStudentStateToAnswered(String studentID){
		int counter=0;
		for(String key:studentList.keySet()){
			if(!key.equals(studentID)){
				counter++;
			}else{
				studentButtonList.get(counter).setOn(true);
				nonAnsweredStudentNumber--;
				answeredStudentNumber++;
				setAnsweredAndNonAnsweredStudentNumberText();
				break;
			}
		}
	}
}
