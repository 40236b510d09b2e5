/*
 * Shows a full-screen, semi-transparent overlay where the teacher picks how students will answer:
 * true/false, single choice, multiple choice, short answer or answering on the original screen,
 * plus a cancel button. build() creates the views once and measures their natural size. setSize()
 * later shrinks everything to fit the screen, using that measured size and the ratio from the
 * previous call. show() hides the sub toolbar, re-arms sending and rescales before bringing the
 * overlay to the front. The first option tapped after each show() sends its question type to the
 * teaching cloud controller; cancel restores the toolbar and hides the overlay.
 */
package jalsanor.hamastars.ebook.TeachingCloud.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BlackTextButton;

//選擇題型View -------------------------------------------------------------
/**
 * 選擇題型View
 */
public class QuestionTypesView extends RelativeLayout{
    private Context context=null;

    private int screenWidth=0;          //螢幕寬度
    private int screenHeight=0;         //螢幕高度

    private int buttonGap=20;           //按鈕之間距離
    private float textSize=18;          //文字大小
    /**
     * Ratio applied by the last setSize(). choiceButtonResize divides current image sizes by it to
     * get back the unscaled size, so scaling never builds on an earlier scale. It starts at 1
     * because build() sizes images with the DPI ratio only.
     */
    private float preScaledRatio=1;     //前一次縮放率
    /**
     * One-shot send guard. sendQuestionFunction clears it on the first send and show() sets it
     * again, so repeated taps while the overlay is open send only once.
     */
    private boolean isSendEnabled=true; //是否可送出提問

    private TextView titleText=null;    //標題
    private float titleTextSize=22;     //標題文字大小

    private GridLayout questionTypeSelectionLayout=null;    //選擇答題方式
    private ImageView questionOfTrueOrFalse=null;           //是非題
    private ImageView questionOfSingleChoice=null;          //單選題
    private ImageView questionOfMultipleChoice=null;        //複選題
    private ImageView questionOfShortAnswer=null;           //問答
    private ImageView questionOfScreenshot=null;            //原畫面答題
    private TextView questionOfTrueOrFalseText=null;        //是非題
    private TextView questionOfSingleChoiceText=null;       //單選題
    private TextView questionOfMultipleChoiceText=null;     //複選題
    private TextView questionOfShortAnswerText=null;        //問答題
    private TextView questionOfScreenshotText=null;         //原畫面答題

    private BlackTextButton cancelButton=null;  //取消按鈕
    /**
     * Passed to BlackTextButton.setButtonWidth in build(); the button's own code decides the
     * units.
     */
    private int cancelButtonWidth=100;          //取消按鈕寬度

    private LinearLayout contentLayout=null;    //內容Layout
    /**
     * Natural size measured at the end of build(). setSize() divides the screen size by these to
     * get its fit ratio, so build() must have run before setSize().
     */
    private int contentWidth=0;                 //內容寬度
    private int contentHeight=0;                //內容高度

    /**
     * 建構子
     * @param context   Context
     * @param width     螢幕寬
     * @param height    螢幕高
     */
    public QuestionTypesView(Context context,int width,int height){
        super(context);
        this.context=context;
        screenWidth=width;
        screenHeight=height;

        build();
    }

    /**
     * 設定螢幕寬和高
     * @param width     螢幕寬
     * @param height    螢幕高
     */
    public void setScreenWidthHeight(int width,int height){
        screenWidth=width;
        screenHeight=height;
    }

    /**
     * 建立View
     */
    public void build(){
        // Clears any earlier children so calling build() again does not duplicate the views.
        this.removeAllViews();
        // Alpha 0xa0 over black darkens what is behind. The touch listener returns true, so the
        // overlay consumes every touch and nothing underneath reacts while it is shown.
        this.setBackgroundColor(0xa0000000);
        this.setGravity(Gravity.CENTER);
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // These replace the field defaults of 18 and 22 and become the base sizes that setSize()
        // multiplies by its ratio.
        textSize=22;
        titleTextSize=28;

        //內容Layout
        contentLayout=new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams contentLayoutParams=new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(CENTER_IN_PARENT);
        this.addView(contentLayout,contentLayoutParams);

        //標題
        titleText=new TextView(context);
        titleText.setTextSize(titleTextSize);
        titleText.setText(Utility.getString("choiceType","請選擇學生答題方式"));
        titleText.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams titleTextLayoutParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleTextLayoutParams.gravity=Gravity.CENTER_HORIZONTAL;
        // In build() the gap is scaled by the DPI ratio; setSize() later replaces this margin with
        // the gap scaled by the fit ratio.
        titleTextLayoutParams.bottomMargin=(int)(buttonGap*CheckDeviceLayout.scaledRatioByDpi());
        contentLayout.addView(titleText,titleTextLayoutParams);

        //選擇作答題型的Layout
        questionTypeSelectionLayout=new GridLayout(context);
        LinearLayout.LayoutParams questionTypeSelectionLayoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        questionTypeSelectionLayoutParams.gravity=Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(questionTypeSelectionLayout,questionTypeSelectionLayoutParams);

        //建立選擇的按鈕
        //是非題按鈕
        questionOfTrueOrFalse=new ImageView(context);
        questionOfTrueOrFalseText=new TextView(context);
        // Grid cells are (row, column): row 0 holds true/false, single choice and multiple choice
        // in columns 0 to 2; row 1 holds short answer and screenshot in columns 0 and 1.
        buttonCreation(questionOfTrueOrFalse,questionOfTrueOrFalseText,
                Utility.getString("trueOrFalse" , "是非題") ,
                questionOfTrueOrFalseClick, "questionType/ox.png", 0, 0);

        //單選題按鈕
        questionOfSingleChoice=new ImageView(context);
        questionOfSingleChoiceText=new TextView(context);
        buttonCreation(questionOfSingleChoice,questionOfSingleChoiceText,
                Utility.getString("singleChoice","單選題") ,
                questionOfSingleChoiceClick, "questionType/singleChoice.png", 0, 1);

        //複選題按鈕
        questionOfMultipleChoice=new ImageView(context);
        questionOfMultipleChoiceText=new TextView(context);
        buttonCreation(questionOfMultipleChoice,questionOfMultipleChoiceText,
                Utility.getString("multipleChoices" , "複選題") ,
                questionOfMultipleChoiceClick, "questionType/multipleChoice.png", 0, 2);

        //問答題按鈕
        questionOfShortAnswer=new ImageView(context);
        questionOfShortAnswerText=new TextView(context);
        buttonCreation(questionOfShortAnswer,questionOfShortAnswerText,
                Utility.getString("shortAnswer" , "問答題"),
                questionOfShortAnswerClick,"questionType/shortTextAnswer.png",1,0);

        //原畫面答題
        questionOfScreenshot=new ImageView(context);
        questionOfScreenshotText=new TextView(context);
        buttonCreation(questionOfScreenshot,questionOfScreenshotText,
                Utility.getString("originalScreen" , "原畫面答題") ,
                questionOfScreenshotClick,"questionType/screenshot.png",1,1);

        //取消按鈕
        cancelButton=new BlackTextButton(context , Utility.getString("cancelMsg" , "取消"));
        cancelButton.setOnClickListener(cancelButtonClick);
        // Initial parent sizes for the button; setSize() overwrites both with values derived from
        // the measured content size and the fit ratio.
        cancelButton.setParentSize(1, 1);
        cancelButton.setParentBoundedSize(-1, -1);
        cancelButton.setButtonHeight(32);
        cancelButton.setButtonWidth(cancelButtonWidth);
        // Top margin of twice the gap separates cancel from the option grid. setSize() later gives
        // the button fresh params.
        questionTypeSelectionLayoutParams.topMargin=buttonGap*2;
        contentLayout.addView(cancelButton,questionTypeSelectionLayoutParams);

        // MeasureSpec value 0 means UNSPECIFIED, so this measures the content's natural size. It
        // has to come after every child, including cancel, has been added.
        contentLayout.measure(0,0);
        contentWidth=contentLayout.getMeasuredWidth();
        contentHeight=contentLayout.getMeasuredHeight();
    }

    /**
     * 按鈕上的圖片、文字與監聽器設定
     * @param img       選擇答題方式圖片按鈕
     * @param textView  選擇答題方式文字按鈕
     * @param str       文字
     * @param listener  監聽器
     * @param rawPath   圖片路徑
     * @param row       GridLayout的row
     * @param column    GridLayout的column
     */
    private void buttonCreation(ImageView img,TextView textView,String str,View.OnClickListener listener,String rawPath,int row,int column){
        // Builds one option cell: a vertical LinearLayout at (row, column) in the grid, holding
        // the asset image and its one-line white label below it. Both the image and the label get
        // the same click listener.
        float zoomratio = CheckDeviceLayout.scaledRatioByDpi();
        LinearLayout.LayoutParams btnLayoutParams;
        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.VERTICAL);
        GridLayout.LayoutParams btnGridLayoutParams = new GridLayout.LayoutParams(GridLayout.spec(row),GridLayout.spec(column));
        questionTypeSelectionLayout.addView(btnLayout,btnGridLayoutParams);
        Bitmap bitmap=LoadAssetsImage.loadBitmap(rawPath);
        // Image size is the bitmap's pixel size times the DPI ratio, e.g. 120 px at ratio 1.5
        // gives 180. choiceButtonResize later treats this as the width and height to rescale.
        btnLayoutParams = new LinearLayout.LayoutParams((int)(bitmap.getWidth()*zoomratio),(int)(bitmap.getHeight()*zoomratio));
        // Horizontal margins are twice the vertical gap, and there is no bottom margin;
        // choiceButtonResize applies the same pattern with the scaled gap.
        btnLayoutParams.setMargins(buttonGap*2,buttonGap,buttonGap*2,0);
        img.setBackgroundDrawable(new BitmapDrawable(bitmap));
        img.setOnClickListener(listener);
        btnLayout.addView(img, btnLayoutParams);
        textView.setText(str);
        textView.setTextSize(textSize);
        textView.setTextColor(Color.WHITE);
        // Keeps each label on one line so a long translated string does not change the cell
        // height.
        textView.setMaxLines(1);
        btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        btnLayoutParams.gravity=Gravity.CENTER;
        btnLayout.addView(textView,btnLayoutParams);
    }

    /**
     * 設定畫面大小
     */
    public void setSize(){
        //寬和高適中的縮放率
        float scaledRatio=Math.min(1f,Math.min((screenWidth*0.9f)/contentWidth,(screenHeight*0.9f)/contentHeight));
        // The gap is truncated to whole pixels, e.g. 20 * 0.75 = 15.
        int currentButtonGap=(int)(buttonGap*scaledRatio);
        //設定標題文字
        LinearLayout.LayoutParams titleTextLayoutParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleTextLayoutParams.gravity=Gravity.CENTER_HORIZONTAL;
        titleTextLayoutParams.bottomMargin=currentButtonGap;
        // Title base size is 28 from build(), so 0.75 gives 21.
        titleText.setTextSize(titleTextSize*scaledRatio);
        titleText.setLayoutParams(titleTextLayoutParams);

        //圖片按鈕大小
        choiceButtonResize(questionOfTrueOrFalse,questionOfTrueOrFalseText,scaledRatio,currentButtonGap);
        choiceButtonResize(questionOfSingleChoice,questionOfSingleChoiceText,scaledRatio,currentButtonGap);
        choiceButtonResize(questionOfMultipleChoice,questionOfMultipleChoiceText,scaledRatio,currentButtonGap);
        choiceButtonResize(questionOfShortAnswer,questionOfShortAnswerText,scaledRatio,currentButtonGap);
        choiceButtonResize(questionOfScreenshot,questionOfScreenshotText,scaledRatio,currentButtonGap);

        //取消按鈕
        LinearLayout.LayoutParams cancelButtonLayoutParams=
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelButtonLayoutParams.gravity=Gravity.CENTER_HORIZONTAL;
        cancelButtonLayoutParams.topMargin=currentButtonGap*2;
        // The cancel text size is fixed at 25 and does not follow scaledRatio.
        cancelButton.setTextSize(25);
        cancelButton.setLayoutParams(cancelButtonLayoutParams);
        // The parent size is the measured content divided by the DPI ratio; the bounded size is
        // the content times the fit ratio. setSize() on the button then applies both.
        cancelButton.setParentSize((int)(contentWidth/CheckDeviceLayout.scaledRatioByDpi()),(int)(contentHeight/CheckDeviceLayout.scaledRatioByDpi()));
        cancelButton.setParentBoundedSize((int)(contentWidth*scaledRatio),(int)(contentHeight*scaledRatio));
        cancelButton.setSize();

        // Stored last, after every choiceButtonResize call, because those calls still need the
        // previous ratio.
        preScaledRatio=scaledRatio;
    }

    /**
     * 選擇答題方式圖片按鈕大小設定依螢幕寬或高縮放
     * @param img       圖片按鈕
     * @param textView  文字
     * @param scaledRatio   依螢幕寬或高的縮放率
     * @param currentButtonGap  間隙
     */
    private void choiceButtonResize(ImageView img,TextView textView,float scaledRatio,int currentButtonGap){
        // Undoes the last ratio and then applies the new one. A 180 px image after ratio 0.75 is
        // 135; a later call with ratio 1 gives 135/0.75*1 = 180, so the size returns to its base
        // instead of compounding. Integer truncation can drift the size by a pixel.
        LinearLayout.LayoutParams imgLayoutParams=new LinearLayout.LayoutParams(
                (int)((img.getLayoutParams().width/preScaledRatio)*scaledRatio),
                (int)((img.getLayoutParams().height/preScaledRatio)*scaledRatio));
        imgLayoutParams.gravity=Gravity.CENTER;
        imgLayoutParams.setMargins(currentButtonGap*2,currentButtonGap,currentButtonGap*2,0);
        img.setLayoutParams(imgLayoutParams);
        // The label uses the base textSize (22 after build()) times the ratio, not its current
        // size, so it does not compound either.
        textView.setTextSize(textSize*scaledRatio);
    }

    /**
     * 發送題型
     * @param qt 題型
     */
    private void sendQuestionFunction(GlobalSetting.QuestionType qt){
        // Only the first tap after show() gets through; the flag is cleared before the call, so
        // any further taps are ignored.
        if(isSendEnabled){
            isSendEnabled=false;
            //發送題型
            Main.controller.teachingCloudController.sendTeacherQuestion(qt , -1);
        }
    }

    /**
     * 顯示
     */
    public void show(){
        //工具列
        Main.controller.subToolBarView.setVisibility(GONE);
        //可送出提問
        isSendEnabled=true;
        //顯示
        this.setVisibility(VISIBLE);
        //更新畫面大小
        this.setSize();
        //Z軸調整
        this.bringToFront();
    }

    /**
     * 隱藏
     */
    public void hide(){
        // Only hides this view. The cancel path restores the toolbar itself before calling this.
        this.setVisibility(GONE);
    }

    /**
     * 是非題按鈕點擊事件監聽器
     */
    private OnClickListener questionOfTrueOrFalseClick=new OnClickListener() {

        @Override
        public void onClick(View v){
            // Each option listener maps one image and label to a single QuestionType and routes it
            // through sendQuestionFunction, so the one-shot guard covers all five.
            sendQuestionFunction(GlobalSetting.QuestionType.ox);
        }
    };

    /**
     * 單選題按鈕點擊事件監聽器
     */
    private OnClickListener questionOfSingleChoiceClick=new OnClickListener() {

        @Override
        public void onClick(View v){
            sendQuestionFunction(GlobalSetting.QuestionType.singleChoice);
        }
    };

    /**
     * 複選題按鈕點擊事件監聽器
     */
    private OnClickListener questionOfMultipleChoiceClick=new OnClickListener() {

        @Override
        public void onClick(View v){
            sendQuestionFunction(GlobalSetting.QuestionType.multipleChoice);
        }
    };

    /**
     * 問答題按鈕點擊事件監聽器
     */
    private OnClickListener questionOfShortAnswerClick=new OnClickListener() {

        @Override
        public void onClick(View v){
            sendQuestionFunction(GlobalSetting.QuestionType.shortTextAnswer);
        }
    };

    /**
     * 原畫面答題按鈕點擊事件監聽器
     */
    private OnClickListener questionOfScreenshotClick=new OnClickListener() {
        @Override
        public void onClick(View v) {
            sendQuestionFunction(GlobalSetting.QuestionType.screenshot);
        }
    };

    /**
     * 取消按鈕點擊事件監聽器
     */
    private OnClickListener cancelButtonClick=new OnClickListener() {
        // Cancel sends nothing. It reverses the toolbar change made in show() and then hides the
        // overlay.
        @Override
        public void onClick(View v) {
            //工具列
            Main.controller.subToolBarView.setVisibility(VISIBLE);
            //隱藏
            hide();
        }
    };
}
