/*
 * Full-screen quiz panel that fetches a question image for the current book and shows it with a
 * start button. updateQuestion derives a file name from the last directory of Config's target path
 * and hands shareResultHandler to Qaservice. The handler reacts to four codes. On 1 it receives a
 * URL string and downloads the bitmap on a worker thread, which posts code 3. On 3 it builds the
 * UI the first time and then shows the image. On 0 and 2 it shows toast text from
 * Config.StringsDic. Once built, the panel consumes all touches.
 */
package jalsanor.hamastars.ebook.TeachingCloud.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.R;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.TeachingCloud.WebService.Qaservice;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.ToastMsg;

public class LesssonAnswerView extends RelativeLayout{
	
	final String DEV="LesssonAnswerView";
	
	private Context context=null;
	
	private LesssonAnswerView lesssonAnswerView;
	
	ImageView questionSection;
	RelativeLayout.LayoutParams questionSectionParams;
	Button leftButton;
	Button rightButton;
	
	/**
	 * Picks a pixel height by screen density: 200 at 320 dpi or more, 150 from 240 to 319, and 100
	 * below 240.
	 */
	int buttonSectionHeight=100;
	
	public LesssonAnswerView(Context context) {
		super(context);
		this.context=context;
		lesssonAnswerView=this;
		
		if(Config.device_screenLayoutDpiType>=320){
			buttonSectionHeight=200;
		}else if(Config.device_screenLayoutDpiType>=240){
			buttonSectionHeight=150;
		}	
	}
	
	/**
	 * Runs only from handler code 3, and only while questionSection is still null; fields such as
	 * leftButton stay null until then.
	 */
	private void buildUI(){
		this.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.FILL_PARENT));
		
		
		this.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("AnswerBaseChoiceBG.jpg", Bitmap.Config.RGB_565)));
		
		int displayWidth=((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		int displayHeight=((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		
		// Fits a 1024x768 design into the display using the smaller of the two ratios, so the
		// layout is not distorted. For example, 1280x800 gives ratioH 1.25 and ratioV about 1.04,
		// so the content is 1066x800 and centred.
		float ratioH=displayWidth/(float) 1024;
		float ratioV=displayHeight/(float) 768;
		float ratio=ratioH<ratioV?ratioH:ratioV;
		
		/************** 內容 **************/
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				(int)(1024*ratio), 
				(int)(768*ratio));
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		RelativeLayout allDisplayRL = new RelativeLayout(context);
		allDisplayRL.setLayoutParams(rl);		
		
		//左button
		RelativeLayout.LayoutParams leftButtonLayoutParams = new RelativeLayout.LayoutParams(
				(int)(90*ratio), (int)(36*ratio));
		leftButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		leftButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		leftButtonLayoutParams.bottomMargin=(int) (20*ratio);
		
		//問題圖
		questionSection=new ImageView(context);
		questionSectionParams= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.FILL_PARENT);
		// The image is added before the button, so the button draws on top of it.
		allDisplayRL.addView(questionSection,questionSectionParams);
		
		//左button
		leftButton=new Button(context);
		leftButton.setLayoutParams(leftButtonLayoutParams);
		leftButton.setText("開始作答");
		leftButton.setGravity(Gravity.CENTER);
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18*ratio);
		leftButton.setTextColor(Color.WHITE);
		leftButton.setBackgroundResource(R.drawable.bluebuttonbg);
		leftButton.setPadding((int)(1*ratio), (int)(1*ratio), (int)(1*ratio), (int)(1*ratio));
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Main.controller.showMultiSelectionAnswerView(false);
				
			}
		});
		allDisplayRL.addView(leftButton);
		
		this.addView(allDisplayRL);
		
		final TextView toptTextView=AddTextTag();
		this.addView(toptTextView);
		
		// Returning true consumes every touch, so taps do not reach the views behind the panel.
		this.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	/**
	 * Builds the fixed title label on one line, with an ellipsis when it is too long; its size is
	 * in sp, not scaled by ratio like the button text.
	 */
	public TextView AddTextTag(){
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		
		TextView selectBottomTV=new TextView(context);
		
			selectBottomTV.setText("隨堂測驗");
		
		selectBottomTV.setTextColor(Color.BLACK);
		selectBottomTV.setPadding(5, 5, 5, 5);
		selectBottomTV.setGravity(Gravity.TOP|Gravity.LEFT);
		selectBottomTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		selectBottomTV.setLayoutParams(lp);	
		selectBottomTV.setEllipsize(TextUtils.TruncateAt.END);
		selectBottomTV.setSingleLine(true);;	
		return selectBottomTV;
	}
	
	/**
	 * Call this only after buildUI has run, because leftButton is null before that. The background
	 * is blue when isReady is true and black when it is false.
	 */
	public void setLeftButton(String questionNumber,boolean isReady)
	{
		
		leftButton.setText(questionNumber);
		if(isReady){			
			leftButton.setBackgroundResource(R.drawable.bluebuttonbg);			
		}else{
			leftButton.setBackgroundResource(R.drawable.blackbuttonbg);
		}
		leftButton.invalidate();
	}
	
	public void setRightButton(String date, boolean canUse)
	{	
		
	}
	
	Handler shareResultHandler = new Handler() { 
		public void handleMessage(Message msg) 
		{ 
			switch(msg.what){
			// The first successful download runs buildUI; later ones only replace the image on the
			// views already built.
			case 3:
				Bitmap bitmap = (Bitmap)msg.obj ;
				if(questionSection==null)
					buildUI();
				questionSection.setImageBitmap(bitmap);
				break;
			case 2:
				new ToastMsg(context, Config.StringsDic.get("noQuestion"));
				break;
			case 1:
				
				final String url = (String)msg.obj ;
				Log.d("0623", " url="+url);
				// A null or empty URL ends the handling without starting a download.
				if(url==null || url.equals(""))
					return;
				new Thread(new Runnable(){
					public void run(){							
						Message msg = new Message() ;
						msg.what = 3 ;
						// Uses element 1 of split(";"), the text between the first and second
						// semicolons, so the string must contain a ';' followed by more text.
						msg.obj = FileOperation.getUrlBitMap(url.split(";")[1]);							
						// Posting through the handler moves the result back to the thread that
						// built this view, where the views may be changed.
						shareResultHandler.sendMessage(msg) ; 
					}
				}).start();									
				break;
				
			case 0:
				new ToastMsg(context, Config.StringsDic.get("viewResultsFail"));
				break;
			}
		} 
	}; 
	
	/****取得試卷題目圖******/
	public void updateQuestion()
	{
		String currentPDFPath=Config.getTargetDirectoryPath();		
		//取消後方
		while(currentPDFPath.endsWith("/"))
			currentPDFPath=currentPDFPath.substring(0, currentPDFPath.length()-1);
		//取最後一層目錄名
		currentPDFPath=currentPDFPath.substring(currentPDFPath.lastIndexOf("/")+1,currentPDFPath.length());
		
		// For example, a target path of /sdcard/books/Math01/ loses its trailing slash, keeps
		// Math01, and requests Math01.apa.
		String qAfilename=currentPDFPath+".apa";	
		// Sends the account, password and class ID from GlobalSetting; the result arrives later
		// through shareResultHandler.
		new Qaservice(context).getQuestionImageQAType(GlobalSetting.Account, GlobalSetting.PassWord, qAfilename, GlobalSetting.teachingCloudClassID, shareResultHandler);
	}
}
