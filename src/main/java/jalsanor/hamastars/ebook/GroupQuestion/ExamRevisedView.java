/*
 * Shows a draggable floating panel that lists exam items answered wrongly, with a score and
 * test-time header, and turns a tap on a row into a page jump through the global controller. The
 * frame is built from nine bitmap pieces: three top pieces and three bottom pieces as child
 * ImageViews, and three middle pieces as drawables painted in dispatchDraw. Calls must run in
 * order: initial computes every size and places the panel, then calls buildWindow for the top row
 * and minimize button. updateResultSection then builds the lower frame and the inner
 * ResultSectionLayer, whose scrollable rows share currentRevisedPage and resultSectionLayerList
 * with ItemClick.
 */
package jalsanor.hamastars.ebook.GroupQuestion;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.ebook.EventFunction.ClickFunction;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.magicvr.Utility.Utility;

//---------------------------------------------------------------------------------------------------------------
public class ExamRevisedView extends RelativeLayout implements GestureDetector.OnGestureListener {
    private final String DEV = "ExamRevisedView";
    private Context context = null;

    /**
     * Middle band of the frame, painted straight onto the canvas rather than added as views; they
     * stay null until buildResultWindow runs.
     */
    private Drawable LayerRight = null, LayerCenter = null, LayerLeft = null;
    /**
     * Each size below is scaledRatioByDpi times a factor over ten times getDeviceSize, so a factor
     * of 40 gives four device units.
     */
    private int questionSectionHeight = 0;
    private int layerSideWidth = 0, leftLineWidth = 0, rightLineWidth = 0;
    private int logoWidth = 0, logoHeight = 0, bottomLogoHeight = 0;
    /**
     * Scale applied to frame heights, side widths and inner margins; the shown code never changes
     * it from 1.0.
     */
    private double ratio = 1.0;
    /**
     * totalHeight starts as five question rows and is reassigned in buildResultWindow to header
     * plus list plus bottom strip.
     */
    private int totalWidth = 0, totalHeight = 0;
    /**
     * Fixed height of the list area, five question rows, used for both the result section and its
     * inner layer.
     */
    private int windowHeight = 0;

    private ImageView leftLogobar = null, Logobar = null, rightLogobar = null;
    private ImageView leftLogobottom = null, Logobottom = null, rightLogobottom = null, miniIcon = null;

    private Bitmap leftLogobarBitmap = null, LogobarBitmap = null, rightLogobarBitmap = null;
    private Bitmap leftLogobottomBitmap = null, LogobottomBitmap = null, rightLogobottomBitmap = null, miniIconBitmap = null;
    /**
     * params is the panel's own layout params object, shared and mutated by dragging,
     * setRevisedViewParams and buildResultWindow.
     */
    private RelativeLayout.LayoutParams params = null, resultSectionParams = null;

    private TextView LogoTitle = null;
    private RelativeLayout searchSection = null, resultSection = null;
    private ResultSectionLayer resultSectionLayer = null;

    private List<ExamRevisedData> revisedDataList = null;

    private ClickFunction clickFunction = null;
    /**
     * Row TextViews in display order, so a row's index here is the value ItemClick stores in
     * currentRevisedPage.
     */
    private ArrayList<TextView> resultSectionLayerList = null;
    /**
     * min2MaxShiftDistance is the x offset from the panel's left edge to the minimize button's
     * left edge.
     */
    private int rightIconLogobarSize = 0, min2MaxShiftDistance = 0;

    //scrollview
    private ScrollView scrollView = null;
    /**
     * Index of the highlighted row in the list, not a book page number.
     */
    private int currentRevisedPage = 0;

//---------------------------------------------------------------------------------------------------------------
    public ExamRevisedView(Context context) {
        super(context);

        this.context = context;
        // Taken from the global controller at construction, so the controller must exist first;
        // buildWindow reads its minimize-button listener.
        clickFunction = Main.controller.clickFunction;
        resultSectionLayerList = new ArrayList<>();
    }

//---------------------------------------------------------------------------------------------------------------
    public RelativeLayout.LayoutParams getExamWrongQuestionViewParams() {
        // Uses the same formula as the minimize button's left margin, so adding it puts the
        // returned left edge where the button sits; e.g. width 300, button 45, inset 5 gives 250.
        min2MaxShiftDistance = totalWidth - rightIconLogobarSize - (int)(CheckDeviceLayout.scaledRatioByDpi() * 5f/10 * CheckDeviceLayout.getDeviceSize(context));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        params.leftMargin = this.params.leftMargin + min2MaxShiftDistance;
        params.topMargin = this.params.topMargin;
        return params;
    }

//---------------------------------------------------------------------------------------------------------------
    public void setRevisedViewParams(RelativeLayout.LayoutParams params) {
        // Inverse of getExamWrongQuestionViewParams: subtracting the shift puts the panel's
        // minimize button at the given left margin. The shift is only set by that method, so it is
        // zero if that method has not run.
        this.params.leftMargin = params.leftMargin - min2MaxShiftDistance;
        this.params.topMargin = params.topMargin;
        // Very large negative right and bottom margins let the panel keep its full size when its
        // left or top margin pushes it past the parent's edge.
        this.params.rightMargin = -1*Integer.MAX_VALUE;
        this.params.bottomMargin = -1*Integer.MAX_VALUE;
        setLayoutParams(this.params);
    }

//---------------------------------------------------------------------------------------------------------------
    public void initial(int width, int height) {
        questionSectionHeight = (int)(CheckDeviceLayout.scaledRatioByDpi()*40f/10 * CheckDeviceLayout.getDeviceSize(context));
        layerSideWidth = (int)(CheckDeviceLayout.scaledRatioByDpi()*6f/10 * CheckDeviceLayout.getDeviceSize(context));
        leftLineWidth = (int)(CheckDeviceLayout.scaledRatioByDpi()*8f/10 * CheckDeviceLayout.getDeviceSize(context));
        rightLineWidth = (int)(CheckDeviceLayout.scaledRatioByDpi()*8f/10 * CheckDeviceLayout.getDeviceSize(context));
        logoWidth = (int)(CheckDeviceLayout.scaledRatioByDpi()*250f/10 * CheckDeviceLayout.getDeviceSize(context));
        logoHeight = (int)(CheckDeviceLayout.scaledRatioByDpi()*50f/10 * CheckDeviceLayout.getDeviceSize(context));
        bottomLogoHeight = (int)(CheckDeviceLayout.scaledRatioByDpi()*8f/10 * CheckDeviceLayout.getDeviceSize(context));
        // Width of the three top pieces laid side by side.
        totalWidth = leftLineWidth + logoWidth + rightLineWidth;
        totalHeight = questionSectionHeight*5;
        windowHeight = questionSectionHeight*5;

        params = new RelativeLayout.LayoutParams(totalWidth, totalHeight);
        // Right-aligns the panel to the given width.
        params.leftMargin = width - totalWidth;
        // Landscape places the panel near the top at one tenth of the height, portrait lower at
        // one third; a 1080-pixel portrait height gives a top margin of 360.
        if(width > height) {
            params.topMargin = height/10;
        }
        else {
            params.topMargin = height/3;
        }

        setLayoutParams(params);
        // buildWindow needs every size computed above, so it must come last here.
        buildWindow();
    }

//---------------------------------------------------------------------------------------------------------------
    public void buildWindow() {
        // Computed here and reused by getExamWrongQuestionViewParams for the shift distance.
        rightIconLogobarSize = (int)(CheckDeviceLayout.scaledRatioByDpi()*40f/10 * CheckDeviceLayout.getDeviceSize(context));

        //top windows --------------------------------------------------------------------
        //left ImageView
        leftLogobarBitmap = LoadAssetsImage.loadBitmap("drawbox_01.png");
        // Top row pieces sit at x of 0, leftLineWidth and leftLineWidth plus logoWidth, matching
        // the widths that make up totalWidth.
        leftLogobar = new ImageView(context);
        leftLogobar.setBackground(new BitmapDrawable(null, leftLogobarBitmap));
        leftLogobar.setLayoutParams(new RelativeLayout.LayoutParams(leftLineWidth, (int)(logoHeight*ratio)));
        addView(leftLogobar);

        //top ImageView
        LogobarBitmap = LoadAssetsImage.loadBitmap("drawbox_02.png");
        Logobar = new ImageView(context);
        Logobar.setBackground(new BitmapDrawable(null, LogobarBitmap));
        RelativeLayout.LayoutParams paramsLogobar = new RelativeLayout.LayoutParams(logoWidth, (int)(logoHeight*ratio));
        paramsLogobar.leftMargin = leftLineWidth;
        Logobar.setLayoutParams(paramsLogobar);
        addView(Logobar);

        //right ImageView
        rightLogobarBitmap = LoadAssetsImage.loadBitmap("drawbox_03.png");
        rightLogobar = new ImageView(context);
        rightLogobar.setBackground(new BitmapDrawable(null, rightLogobarBitmap));
        RelativeLayout.LayoutParams paramsRightLogobar = new RelativeLayout.LayoutParams(rightLineWidth, (int)(logoHeight*ratio));
        paramsRightLogobar.leftMargin = leftLineWidth + logoWidth;
        rightLogobar.setLayoutParams(paramsRightLogobar);
        addView(rightLogobar);

        LogoTitle = new TextView(context);
        LogoTitle.setText(Utility.getString("wrongAnswerList", "答錯題目列表"));
        LogoTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        LogoTitle.setTextSize(CheckDeviceLayout.scaledRatioOfText(context, 20f));//dp
        LogoTitle.setTextColor(Color.BLACK);

        // Title starts after the left piece, is as tall as the top row and is pushed down by half
        // a unit.
        RelativeLayout.LayoutParams paramsLogoTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(logoHeight*ratio));
        paramsLogoTitle.topMargin = (int) (ratio * 5 * CheckDeviceLayout.scaledRatioByDpi() / 10 * CheckDeviceLayout.getDeviceSize(context));
        paramsLogoTitle.leftMargin = leftLineWidth;
        paramsLogoTitle.rightMargin = -1*Integer.MAX_VALUE;
        paramsLogoTitle.bottomMargin = -1*Integer.MAX_VALUE;
        LogoTitle.setLayoutParams(paramsLogoTitle);
        addView(LogoTitle);

        // Minimize button is a square inset half a unit from the panel's right and top edges.
        miniIcon = new ImageView(context);
        miniIconBitmap = LoadAssetsImage.loadBitmap("reviseViewHideButton.png");
        miniIcon.setBackground(new BitmapDrawable(null, miniIconBitmap));
        RelativeLayout.LayoutParams paramsMiniIcon = new RelativeLayout.LayoutParams(rightIconLogobarSize, rightIconLogobarSize);
        paramsMiniIcon.leftMargin = totalWidth - rightIconLogobarSize - (int) (CheckDeviceLayout.scaledRatioByDpi() * 5f / 10 * CheckDeviceLayout.getDeviceSize(context));
        paramsMiniIcon.topMargin = (int) (CheckDeviceLayout.scaledRatioByDpi() * 5f / 10 * CheckDeviceLayout.getDeviceSize(context));
        paramsMiniIcon.rightMargin = -1*Integer.MAX_VALUE;
        paramsMiniIcon.bottomMargin = -1*Integer.MAX_VALUE;
        miniIcon.setLayoutParams(paramsMiniIcon);
        // Tapping the button is handled by the controller's shared click function, not by this
        // class.
        miniIcon.setOnClickListener(clickFunction.examWrongQuestionMinButton);
        addView(miniIcon);

        // If data was supplied before initial, builds the lower frame now that sizes exist.
        if(revisedDataList != null) {
            updateResultSection(revisedDataList);
        }
    }

//---------------------------------------------------------------------------------------------------------------
    public void updateResultSection(List<ExamRevisedData> revisedDatas) {
        Log.d(DEV, "updateResultSection");
        // Keeps the caller's list object itself, so release later clears that same list.
        revisedDataList = revisedDatas;
        // Passes the current totalHeight as the height of the middle band.
        buildResultWindow(totalHeight);
    }

//---------------------------------------------------------------------------------------------------------------
    public void buildResultWindow(int height) {
        //bottom windows ---------------------------------------------------------------------
        totalHeight = (int)(logoHeight*ratio) + height + bottomLogoHeight;
        //left
        LayerLeft = new BitmapDrawable(null, LoadAssetsImage.loadBitmap("drawbox_04.png"));
        // The three middle drawables span the band from the header's bottom down to header plus
        // height: left strip, centre up to the right piece, and right piece out to totalWidth.
        LayerLeft.setBounds(0, (int)(logoHeight*ratio), (int)(layerSideWidth*ratio), (int)(logoHeight*ratio) + height);
        //center
        LayerCenter = new BitmapDrawable(null, LoadAssetsImage.loadBitmap("drawbox_05.png"));
        LayerCenter.setBounds((int)(layerSideWidth*ratio), (int)(logoHeight*ratio), leftLineWidth + logoWidth, (int)(logoHeight*ratio) + height);
        //right
        LayerRight = new BitmapDrawable(null, LoadAssetsImage.loadBitmap("drawbox_06.png"));
        LayerRight.setBounds(leftLineWidth + logoWidth, (int)(logoHeight*ratio), totalWidth, (int)(logoHeight*ratio) + height);

        //left
        leftLogobottomBitmap = LoadAssetsImage.loadBitmap("drawbox_07.png");
        leftLogobottom = new ImageView(context);
        leftLogobottom.setBackground(new BitmapDrawable(null, leftLogobottomBitmap));
        // Replaced two lines later by params that use the bottom strip height and start below the
        // middle band.
        leftLogobottom.setLayoutParams(new RelativeLayout.LayoutParams(leftLineWidth, (int)(logoHeight*ratio)));
        RelativeLayout.LayoutParams leftLogobottomParams = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(leftLineWidth, (int)(bottomLogoHeight*ratio)));
        leftLogobottomParams.topMargin = (int)(logoHeight*ratio) + height;
        leftLogobottom.setLayoutParams(leftLogobottomParams);
        addView(leftLogobottom);
        //center
        LogobottomBitmap = LoadAssetsImage.loadBitmap("drawbox_08.png");
        Logobottom = new ImageView(context);
        Logobottom.setBackground(new BitmapDrawable(null, LogobottomBitmap));
        RelativeLayout.LayoutParams paramsLogobottom = new RelativeLayout.LayoutParams(logoWidth, (int)(bottomLogoHeight*ratio));
        paramsLogobottom.leftMargin = leftLineWidth;
        paramsLogobottom.topMargin = (int)(logoHeight*ratio) + height;
        Logobottom.setLayoutParams(paramsLogobottom);
        addView(Logobottom);
        //right
        rightLogobottomBitmap = LoadAssetsImage.loadBitmap("drawbox_09.png");
        rightLogobottom = new ImageView(context);
        rightLogobottom.setBackground(new BitmapDrawable(null, rightLogobottomBitmap));
        RelativeLayout.LayoutParams paramsRightLogobottom = new RelativeLayout.LayoutParams(rightLineWidth, (int)(bottomLogoHeight*ratio));
        paramsRightLogobottom.leftMargin = leftLineWidth + logoWidth;
        paramsRightLogobottom.topMargin = (int)(logoHeight*ratio) + height;
        rightLogobottom.setLayoutParams(paramsRightLogobottom);
        addView(rightLogobottom);

        // Switching to wrap content lets the panel size itself from its children instead of the
        // fixed width and height set in initial.
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        Main.controller.examRevisedView.setLayoutParams(params);

        // The previous result section is removed before a new one is built, so repeated updates do
        // not stack list sections.
        if(resultSection != null) {
            resultSection.removeAllViews();
            removeView(resultSection);
        }
        resultSection = new RelativeLayout(context);

        //判斷是不是空
        if(revisedDataList == null || revisedDataList.size() == 0) {
            resultSectionParams = new RelativeLayout.LayoutParams(logoWidth, 10);
        }
        else {
            resultSectionParams = new RelativeLayout.LayoutParams(logoWidth, windowHeight);
        }

        resultSectionParams.topMargin = (int)(logoHeight*ratio);
        resultSectionParams.leftMargin = (int)(layerSideWidth*ratio);
        resultSection.setLayoutParams(resultSectionParams);
        resultSection.setBackgroundColor(Color.parseColor("#F2F5F8"));

        resultSectionLayer = new ResultSectionLayer(context);
        RelativeLayout.LayoutParams resultSectionLayerParams = new RelativeLayout.LayoutParams(logoWidth, windowHeight);
        resultSectionLayerParams.topMargin = 0;
        resultSectionLayerParams.leftMargin = 0;
        resultSectionLayer.setLayoutParams(resultSectionLayerParams);
        // initial creates the list layout and scroll view, so it must run before
        // updateLinearLayout.
        resultSectionLayer.initial();
        resultSectionLayer.updateLinearLayout(revisedDataList);

        resultSection.addView(resultSectionLayer);
        addView(resultSection);
    }

//---------------------------------------------------------------------------------------------------------------
    @Override
    public void dispatchDraw(Canvas canvas) {
        // Middle drawables are painted before the children so child views draw over them; until
        // buildResultWindow sets them the draw throws, and the exception is logged rather than
        // propagated.
        try {
            LayerLeft.draw(canvas);
            LayerCenter.draw(canvas);
            LayerRight.draw(canvas);
            super.dispatchDraw(canvas);
        }
        catch (RuntimeException e) {
            Log.e(DEV, "RuntimeException " + e.toString());
        }
    }

    /**
     * Last raw screen position of the finger; raw coordinates keep the deltas steady while the
     * panel itself moves.
     */
    private float touchX = 0, touchY = 0;
//---------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // Masking drops the pointer index bits so the action compares equal to the plain
        // constants.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getRawX();
                touchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move adds the change since the previous event to the margins; a finger
                // going from x 100 to 112 moves the panel 12 pixels right, then requestLayout
                // applies it.
                int x = (int)(event.getRawX() - touchX);
                int y = (int)(event.getRawY() - touchY);
                touchX = event.getRawX();
                touchY = event.getRawY();

                params.topMargin += y;
                params.leftMargin += x;
                requestLayout();
                break;
        }
        // Returning true for every event, including down, keeps the following move events coming
        // to this view.
        return true;
    }

//---------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onDown(MotionEvent e) {
        // These gesture callbacks consume nothing; dragging is handled entirely in onTouchEvent.
        return false;
    }

//---------------------------------------------------------------------------------------------------------------
    @Override
    public void onShowPress(MotionEvent e) {
        
    }

//---------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

//---------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

//---------------------------------------------------------------------------------------------------------------
    @Override
    public void onLongPress(MotionEvent e) {

    }

//---------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

//---------------------------------------------------------------------------------------------------------------
    public void release() {
        // Clears the list passed to updateResultSection, which the caller also holds.
        if(revisedDataList != null) {
            revisedDataList.clear();
            revisedDataList = null;
        }

        // Recycled bitmaps cannot be drawn again, so this must run only once the panel is no
        // longer shown.
        if(leftLogobarBitmap != null) {
            leftLogobarBitmap.recycle();
        }
        if(LogobarBitmap != null) {
            LogobarBitmap.recycle();
        }
        if(rightLogobarBitmap != null) {
            rightLogobarBitmap.recycle();
        }
        if(leftLogobottomBitmap != null) {
            leftLogobottomBitmap.recycle();
        }
        if(LogobottomBitmap != null) {
            LogobottomBitmap.recycle();
        }
        if(rightLogobottomBitmap != null) {
            rightLogobottomBitmap.recycle();
        }
        if(miniIconBitmap != null) {
            miniIconBitmap.recycle();
        }

        if(searchSection != null) {
            searchSection.removeAllViews();
        }
        if(resultSection != null) {
            resultSection.removeAllViews();
        }
        // Removes the score header and scroll view held by the inner layer.
        if(resultSectionLayer != null) {
            resultSectionLayer.removeAllViews();
        }
    }

//---------------------------------------------------------------------------------------------------------------
    public void updateLanguageText() {
        try {
            // Traditional Chinese state takes priority; otherwise the title follows the default
            // language, and a language not listed leaves the title unchanged.
            if(Main.controller.languageState == GlobalSetting.LanguageState.tw) {
                LogoTitle.setText(Config.StringsDic.get("wrongAnswerListTW"));
            } else {
                if(GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.th) {
                    LogoTitle.setText(Config.StringsDic.get("wrongAnswerListTH"));
                } else if(GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.id) {
                    LogoTitle.setText(Config.StringsDic.get("wrongAnswerListID"));
                } else if(GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.vi) {
                    LogoTitle.setText(Config.StringsDic.get("wrongAnswerListVI"));
                } else if(GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.en) {
                    LogoTitle.setText(Config.StringsDic.get("wrongAnswerListEN"));
                }
            }

            // Rebuilding the rows refreshes the list along with the title.
            if(resultSectionLayer != null) {
                resultSectionLayer.updateLinearLayout(revisedDataList);
            }
        } catch (NullPointerException e) {
        }
    }

    //layer ------------------------
    // 結果呈現部分
    class ResultSectionLayer extends RelativeLayout{
        private LinearLayout linearLayout = null;
        private LinearLayout.LayoutParams contentTitleParams;
        private RelativeLayout scoreAndTimeLayout = null;
        private float fontSize = CheckDeviceLayout.scaledRatioOfText(context, 18f);

        public ResultSectionLayer(Context context) {
            super(context);
        }

        public void initial() {
            // Header and separator heights are plain pixel counts times ratio, without the
            // device-size scaling used elsewhere.
            int scoreAndTimeHeight = (int)(ratio*85);
            int lineHeight = (int)(ratio*3);

            //score and test time
            scoreAndTimeLayout = new RelativeLayout(context);
            // Header is inset 6 pixels on each side, hence the width minus 12 and left margin of
            // 6.
            RelativeLayout.LayoutParams scoreAndTimeParams = new RelativeLayout.LayoutParams(logoWidth - (int)(ratio*12), scoreAndTimeHeight);
            scoreAndTimeParams.leftMargin = (int)(ratio*6);
            scoreAndTimeLayout.setLayoutParams(scoreAndTimeParams);
            addView(scoreAndTimeLayout);

            TextView testTimeText = new TextView(context);
            testTimeText.setGravity(Gravity.CENTER_VERTICAL);
            testTimeText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Test time sits on the left of the header, with the score group aligned right and
            // centred vertically.
            testTimeText.setText(Utility.getString("testTime", "測驗時間") + ": " + GroupExamHandle.transformTestTime(GroupExamHandle.getTestTime()));
            testTimeText.setTextSize(CheckDeviceLayout.scaledRatioOfText(context, 12f));
            scoreAndTimeLayout.addView(testTimeText);

            LinearLayout scoreLayout = new LinearLayout(context);
            scoreLayout.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams scoreLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            scoreLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            scoreLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            scoreAndTimeLayout.addView(scoreLayout, scoreLayoutParams);

            TextView scoreLabel = new TextView(context);
            scoreLabel.setGravity(Gravity.CENTER_VERTICAL);
            scoreLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            scoreLabel.setText(Utility.getString("score", "得分") + ": ");
            scoreLabel.setTextSize(CheckDeviceLayout.scaledRatioOfText(context, 12f));
            scoreLayout.addView(scoreLabel);

            TextView currentScoreText = new TextView(context);
            currentScoreText.setGravity(Gravity.CENTER_VERTICAL);
            currentScoreText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Current score in red followed by "/" and the total, so it reads like "70/100".
            currentScoreText.setText("" + GroupExamHandle.getCurrentScore());
            currentScoreText.setTextColor(Color.RED);
            currentScoreText.setTextSize(CheckDeviceLayout.scaledRatioOfText(context, 12f));
            scoreLayout.addView(currentScoreText);

            TextView totalScoreText = new TextView(context);
            totalScoreText.setGravity(Gravity.CENTER_VERTICAL);
            totalScoreText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            totalScoreText.setText("/" + GroupExamHandle.getTotalScore());
            totalScoreText.setTextSize(CheckDeviceLayout.scaledRatioOfText(context, 12f));
            scoreLayout.addView(totalScoreText);

            //separator line
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#ff9c1b"));
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, lineHeight);
            // The orange line sits just below the header.
            lineParams.topMargin = scoreAndTimeHeight;
            line.setLayoutParams(lineParams);
            addView(line);

            //wrong question list
            linearLayout = new LinearLayout(context);
            // FrameLayout params because ScrollView is a FrameLayout; wrap-content height lets the
            // rows grow past the visible area and scroll.
            FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(linearLayoutParams);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            // Stored in the outer field so updateLinearLayout can scroll it to the highlighted
            // row.
            scrollView = new ScrollView(context);
            // The scroll area fills what remains below header and line; e.g. 400 minus 85 minus 3
            // leaves 312.
            RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, windowHeight - scoreAndTimeHeight - lineHeight);
            scrollViewParams.topMargin = scoreAndTimeHeight + lineHeight;
            scrollView.setLayoutParams(scrollViewParams);
            scrollView.setBackgroundColor(Color.WHITE);
            scrollView.addView(linearLayout);
            addView(scrollView);
        }

        public void updateLinearLayout(List<ExamRevisedData> revisedDatas) {
            // All rows are rebuilt from scratch on every call; an empty or null list leaves the
            // scroll area blank.
            linearLayout.removeAllViews();
            if(revisedDatas != null && revisedDatas.size() != 0) {
                resultSectionLayerList.clear();
                for(int i=0; i<revisedDatas.size(); ++i) {
                    ExamRevisedData data = revisedDatas.get(i);
                    TextView contentTitle = new TextView(context);
                    contentTitle.setEllipsize(TextUtils.TruncateAt.END);
                    // For one application package id only the group name is shown; otherwise the
                    // zero-based page is shown one-based, so page 4 reads "P5. ".
                    if(context.getPackageName().equals("hamastar.ebook.kaipublish")) {
                        contentTitle.setText(data.groupName);
                    }
                    else {
                        contentTitle.setText("P" + (data.page + 1) + ". " + data.groupName);
                    }
                    contentTitle.setTextSize(fontSize);
                    contentTitle.setTextColor(Color.BLACK);
                    contentTitle.setSingleLine(true);
                    contentTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentTitleParams.leftMargin = (int)(ratio*6);
                    contentTitle.setLayoutParams(contentTitleParams);
                    contentTitle.setOnClickListener(ItemClick);
                    contentTitle.setBackgroundColor(Color.TRANSPARENT);
                    contentTitle.setTag(data);

                    //highlight the current item and scroll to it
                    if(currentRevisedPage == i) {
                        contentTitle.setBackgroundColor(Color.YELLOW);
                        // Posting defers the scroll until after the new rows have been laid out.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollTo(0, currentRevisedPage * questionSectionHeight);
                            }
                        });
                    }
                    resultSectionLayerList.add(contentTitle);

                    TextView divider = new TextView(context);
                    divider.setBackgroundColor(Color.parseColor("#c9c9c9"));
                    // Each row is followed by a 2-pixel grey divider.
                    divider.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2));
                    linearLayout.addView(contentTitle);
                    linearLayout.addView(divider);
                }
            }
        }
    }

    /**
     * Resets every row to white, stores the tapped row's index as currentRevisedPage, highlights
     * the tapped row yellow, then jumps to its page.
     */
    public View.OnClickListener ItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for(int i=0; i<resultSectionLayerList.size(); ++i) {
                resultSectionLayerList.get(i).setBackgroundColor(Color.WHITE);
                if(v.equals(resultSectionLayerList.get(i))) {
                    currentRevisedPage = i;
                }
            }
            v.setBackgroundColor(Color.YELLOW);
            // The tag set in updateLinearLayout holds the row's exam data.
            ExamRevisedData data = (ExamRevisedData)v.getTag();
            Log.d(DEV, "page: "+ data.page);
            // Passes the zero-based page; only the label adds one.
            Main.controller.jumpPage(data.page);
        }
    };

}
//---------------------------------------------------------------------------------------------------------------
