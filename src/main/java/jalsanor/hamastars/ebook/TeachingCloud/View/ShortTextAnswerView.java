/*
 * Shows a student screen for answering a short-text question: a question image, a text box limited
 * to 200 characters and a send button, centred on a background image. setQuestionBitmap sets the
 * question image and records the start time. show() sizes the layout to the screen and clears old
 * input. send() uploads a non-empty answer through Qaservice. Its result handler hides the view,
 * shows a toast, notifies the teacher on success and, when TinCan recording is on, fetches the
 * exam ID. A second handler then uploads a TinCan quiz record that uses the saved start time.
 */
package jalsanor.hamastars.ebook.TeachingCloud.View;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.TeachingCloud.WebService.Qaservice;
import jalsanor.hamastars.ebook.TinCan.QuizzeJsonObject;
import jalsanor.hamastars.ebook.TinCan.TinCanUpLoader;
import jalsanor.hamastars.ebook.Web.WebViewForAlertInform;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.CustomEditText;

//課堂問答題答題View -------------------------------------------------------------
/**
 * 問答題答題View
 */
public class ShortTextAnswerView extends RelativeLayout{
    private static final String TAG="ShortTextAnswerView";
    private Context context=null;

    private ProgressDialog progressDialog=null; //讀取進度框

    private int screenWidth=0;      //螢幕寬度
    private int screenHeight=0;     //螢幕高度

    /**
     * Starts as the DPI ratio in build(); setSize() replaces it with the container height divided
     * by the container background bitmap's height. Every child offset is multiplied by it.
     */
    private float scaledRatio=1f;   //縮放率

    private RelativeLayout container=null;          //容器
    private RelativeLayout questionImage=null;     //題目圖片
    private CustomEditText answerArea=null;          //答題區
    private RelativeLayout sendButton=null;        //送出按鈕
    /**
     * Set in setQuestionBitmap and only read when the TinCan record is built, so it holds the time
     * of the last question image that was set.
     */
    private String startTime="";	//作答開始時間

    /**
     * 建構子
     * @param context   Context
     * @param width     螢幕寬
     * @param height    螢幕高
     */
    public ShortTextAnswerView(Context context,int width,int height) {
        super(context);
        this.context=context;
        this.screenWidth=width;
        this.screenHeight=height;

        //讀取畫面
        progressDialog=new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(Utility.getString("onProcessing" , "處理中"));
        progressDialog.setCancelable(false);

        build();
    }

    /**
     * 設定螢幕大小
     * @param width     螢幕寬
     * @param height    螢幕高
     */
    public void setScreenSize(int width , int height){
        screenWidth=width;
        screenHeight=height;
    }

    /**
     * 建立View
     */
    private void build(){
        // Clears earlier children so build() starts from an empty layout.
        this.removeAllViews();

        //設定背景
        Bitmap bmp= LoadAssetsImage.loadBitmap("shortTextAnswer"+File.separator+"shortTextAnswerBg.png", Bitmap.Config.ARGB_8888);
        this.setBackgroundDrawable(new BitmapDrawable(bmp));

        // Returning true consumes every touch on the backdrop, so views underneath get none while
        // this screen is shown.
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        scaledRatio= CheckDeviceLayout.scaledRatioByDpi();

        bmp=LoadAssetsImage.loadBitmap("shortTextAnswer"+File.separator+"shortTextAnswerContainerBg.png",Bitmap.Config.ARGB_8888);
        container=new RelativeLayout(context);
        container.setBackgroundDrawable(new BitmapDrawable(bmp));
        RelativeLayout.LayoutParams containerLayoutParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.addRule(CENTER_IN_PARENT);
        this.addView(container,containerLayoutParams);

        //題目顯示區
        questionImage=new RelativeLayout(context);
        RelativeLayout.LayoutParams questionImageLayoutParams=new RelativeLayout.LayoutParams(  RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        questionImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(questionImage,questionImageLayoutParams);

        //答題區
        answerArea=new CustomEditText(context);
        answerArea.setGravity(Gravity.AXIS_PULL_BEFORE);
        answerArea.setBackgroundDrawable(null);
        answerArea.setHint(Utility.getString("pleaseEnterAnswer","請輸入答案"));
        // The length filter stops input after 200 characters.
        answerArea.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        // Added without explicit params, so the RelativeLayout container gives it default
        // RelativeLayout.LayoutParams. setSize() casts to that type and edits them in place; the
        // same holds for sendButton.
        container.addView(answerArea);

        //送出按鈕
        sendButton=new RelativeLayout(context);
        bmp=LoadAssetsImage.loadBitmap("shortTextAnswer"+File.separator+"sendShortTextAnswerButton.png",Bitmap.Config.ARGB_8888);
        sendButton.setBackgroundDrawable(new BitmapDrawable(bmp));
        container.addView(sendButton);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * 設定大小
     */
    public void setSize(){
        //容器背景圖片
        Bitmap bmp=LoadAssetsImage.loadBitmap("shortTextAnswer"+File.separator+"shortTextAnswerContainerBg.png",Bitmap.Config.RGB_565);

        //設定容器大小
        if(screenWidth>screenHeight){
            container.getLayoutParams().height=screenHeight;
            container.getLayoutParams().width=(container.getLayoutParams().height*871)/768;
            scaledRatio=(float)container.getLayoutParams().height/bmp.getHeight();
        }else{
            container.getLayoutParams().width=(screenWidth*871/1024);
            container.getLayoutParams().height=(container.getLayoutParams().width*768)/871;
            scaledRatio=(float)container.getLayoutParams().height/bmp.getHeight();
        }
        int containerMarginLeft=(screenWidth-container.getLayoutParams().width)/2;
        int containerMarginTop=(screenHeight-container.getLayoutParams().height)/2;

        //送出按鈕
        bmp=LoadAssetsImage.loadBitmap("shortTextAnswer"+File.separator+"sendShortTextAnswerButton.png",Bitmap.Config.RGB_565);
        // Offsets and sizes below are in the container bitmap's pixel units, multiplied by
        // scaledRatio so they follow the bitmap as it is scaled.
        RelativeLayout.LayoutParams sendButtonLayoutParams=(RelativeLayout.LayoutParams)sendButton.getLayoutParams();
        sendButtonLayoutParams.width=(int)(bmp.getWidth()*scaledRatio);
        sendButtonLayoutParams.height=(int)(bmp.getHeight()*scaledRatio);
        sendButtonLayoutParams.leftMargin=(int)(750*scaledRatio);
        sendButtonLayoutParams.topMargin=(int)(36*scaledRatio);

        //題目顯示區
        RelativeLayout.LayoutParams questionImageLayoutParams=(RelativeLayout.LayoutParams)questionImage.getLayoutParams();
        questionImageLayoutParams.width=(int)(789*scaledRatio);
        // The question area height is three quarters of its scaled width.
        questionImageLayoutParams.height=(int)((questionImageLayoutParams.width*768)/1024);
        questionImageLayoutParams.topMargin=(int)(133*scaledRatio);

        //答題區
        RelativeLayout.LayoutParams answerAreaLayoutParams=(RelativeLayout.LayoutParams)answerArea.getLayoutParams();
        answerAreaLayoutParams.width=(int)(590*scaledRatio);
        answerAreaLayoutParams.height=(int)(85*scaledRatio);
        answerAreaLayoutParams.leftMargin=(int)(152*scaledRatio);
        answerAreaLayoutParams.topMargin=(int)(36*scaledRatio);
    }

    /**
     * 設置題目圖片
     * @param bmp 題目圖片
     */
    public void setQuestionBitmap(Bitmap bmp){
        // The start time is taken here, when the question arrives, not when the view is shown.
        questionImage.setBackgroundDrawable(new BitmapDrawable(bmp));
        // Formats in GMT with a literal 'Z', e.g. 2000-01-02T03:04:05Z. java.sql.Date is a
        // java.util.Date, so the time of day is kept.
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        startTime=formatter.format(new java.sql.Date(System.currentTimeMillis()));
    }

    /**
     * 顯示
     */
    public void show(){
        // Sizes are recomputed on every show() from the current screen size, and the previous
        // answer is cleared.
        this.setSize();
        //重設可輸入的文字內容
        answerArea.setText("");
        this.setVisibility(VISIBLE);
        this.bringToFront();
    }

    /**
     * 隱藏
     */
    public void hide(){
        this.setVisibility(GONE);
    }

    /**
     * 作答完成，送出答案
     */
    private void send(){
        // An empty answer only shows a toast and leaves the view open; no upload happens.
        String mAnswer = answerArea.getText().toString();
        DebugMessage.informationLog(TAG, "send", "答案字串: " + mAnswer);
        if(mAnswer.length()  == 0 ){
            new ToastMsg(context, Utility.getString("noAnswer","未作答"));
        }
        else {
            String title = Config.getTargetDirectoryPath();
            // The answer title is the last path segment of the target directory plus ".apa", after
            // trailing slashes are removed. For example, "/books/abc//" becomes "/books/abc", then
            // "abc.apa".
            while(title.endsWith("/")) {
                title = title.substring(0, title.length() - 1);
            }
            title = title.substring(title.lastIndexOf("/") + 1, title.length())+".apa";
            //發訊息給TC
            (new Qaservice(context)).uploadStudentAnswer(GlobalSetting.Account, GlobalSetting.PassWord, title, mAnswer, studentUploadAnswerResultHandler);

        }
    }

    /**
     * 學生上傳答案結果處理器
     */
    private Handler studentUploadAnswerResultHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // Runs for any result: this view is hidden, and so is the lesson answer view if it is
            // visible.
            setVisibility(GONE);
            if(Main.controller.lesssonAnswerView!=null){
                if(Main.controller.lesssonAnswerView.getVisibility()==VISIBLE)
                    Main.controller.lesssonAnswerView.setVisibility(GONE);
            }
            // what 0 means failure and 1 means success. Any other value only hides the views, with
            // no toast.
            if(msg.what == 0){
                new ToastMsg(context,Utility.getString("uploadAnswerFail" , "作答失敗"));
            }
            else if (msg.what == 1) {
                new ToastMsg(context,Utility.getString("uploadAnswerSuccess" , "作答成功"));
                //傳送訊息給老師
                HashMap<String,String> data = new HashMap<String,String>();
                data.put("MsgType", "Ans");
                data.put("ClassID", String.valueOf(GlobalSetting.teachingCloudClassID));
                data.put("Account", GlobalSetting.Account);
                // Tells the teacher side that this account answered, using the "Ans:" + account
                // message.
                WebViewForAlertInform.getSelf(context).sendInform("Ans" + ":" + GlobalSetting.Account);

                // The title is derived the same way as in send() to look up the current exam ID;
                // studentGetExamID handles the reply.
                if(Config.TinCanRecode) {
                    Qaservice qaservice = new Qaservice(context);

                    String title =  Config.getTargetDirectoryPath();
                    while(title.endsWith("/")) {
                        title = title.substring(0, title.length() - 1);
                    }
                    title = title.substring(title.lastIndexOf("/") + 1, title.length()) + ".apa";
                    qaservice.GetCurrentExamID(GlobalSetting.Account, GlobalSetting.PassWord, title, GlobalSetting.teachingCloudClassID, studentGetExamID);
                }
            }
            return true;
        }
    });

    /**
     * 取得考試ID結果處理器
     */
    private Handler studentGetExamID = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Created with the no-argument Handler constructor, so it is bound to the Looper of
            // the thread that constructs this view. On 1, msg.obj is the exam ID, and toString()
            // fails if it is null.
            switch (msg.what){
                case 0:
                    DebugMessage.errorLog("TeachingCloudController", "getQuestionID", "Get examid fail !!");
                    break;
                case 1://上傳TinCan
                    // The exam ID string is used as both the question title and the description of
                    // the record.
                    upLoadTinCanRecode("QuizAnswer", msg.obj.toString(), msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Does nothing unless TinCan recording is enabled. It creates the shared uploader on the
     * controller if needed, then sends a quiz record tagged "shortTextAnswer" with the given verb,
     * title, description and the saved startTime.
     */
    private void upLoadTinCanRecode(String TinCanVerb,String questiontitle, String questionDescription){
        if(Config.TinCanRecode) {
            if(Main.controller.tinCanUpLoader==null) {
                Main.controller.tinCanUpLoader = new TinCanUpLoader(context);
            }
            QuizzeJsonObject CurrentRecode=new QuizzeJsonObject("shortTextAnswer", 4, questiontitle, questionDescription,startTime);
            Main.controller.tinCanUpLoader.upLoadRecode(TinCanVerb, CurrentRecode);
        }
    }

}
