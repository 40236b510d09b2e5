/*
 * Defines a rectangular tap target on a book page that acts as one choice in a question. It reads
 * its settings from an attribute dictionary, builds child views for a check mark, an error mark,
 * an optional highlight and optional numbered question text, and reports taps to the procedure
 * slice of its page for verification. procdureSliceType must be set before parseXml runs, and
 * parseXml must run before any rescaling or icon method, because it creates the views and layout
 * params those methods change. Taps flow from the click listener to screen sync, the slice
 * animation and then verifyOperation or verifyOperation2; sync messages from elsewhere replay the
 * same listener through startSync. Answer feedback comes back through the show/hide icon, hint and
 * color methods, whose behavior depends on shared flags in Config, GlobalSetting and
 * GroupExamHandle.
 */
package jalsanor.hamastars.ebook.InteractionObject;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.EventFunction.InteractiveObjectFlingEventFunction;
import jalsanor.hamastars.ebook.GroupQuestion.GroupExamHandle;
import jalsanor.hamastars.ebook.Interface.InteractionObject;
import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.Record.RecordData;
import jalsanor.hamastars.ebook.WhiteBoardObject.RectangleObject;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class LimitedRangeObject extends RectangleObject implements InteractionObject, SyncAbleObject {
    String DEV = "LimitedRangeObject";
    public String procdureSliceType;
    public String Record = "1";
    public String text;
    /**
     * Stays -1 unless parseXml reads RectangleOrderIndex, which it does only for the general and
     * frame slice types.
     */
    public int orderIndex = -1;
    /**
     * showColor and showHint are set as a pair by showColor() and showHint(), and setColor gives
     * showColor priority when both are true.
     */
    public boolean showColor = false;
    public boolean showHint = false;
    public boolean correct = false;
    private boolean isAnswered = false;
    public String identifier;
    public String FormatterType;
    public int page;
    public int sliceIndex;
    public String errorMessage = null;
    /**
     * parentWidth as it was right after parsing; reScaling divides by it to scale the text's left
     * margin to the current root width.
     */
    public int initialparentWidth = 0;
    public ImageView answerIcon;
    public ImageView answerErrorIcon;
    public ImageView highlightView;
    // 顯示文字框
    public TextView questionNumberView;
    public TextView contentTextView;
    public RelativeLayout.LayoutParams answerIconLayoutParams;
    public RelativeLayout.LayoutParams answerErrorIconLayoutParams;
    private RelativeLayout.LayoutParams contentTextViewParams;
    private ImageView wrongIcon;
    private RelativeLayout.LayoutParams wrongIconLayoutParams;
    Context context;
    int textSize;
    /**
     * Base icon size before scaling: the icons get (iconSize * dpi ratio / 10) * board size per
     * side.
     */
    int iconSize = 50;
    int paddingValue;
    int answerIconBorderX, answerIconBorderY;
    int answerIconSize;
    float scaledRatio = 1;
    private int questionNumberWidth;
    /**
     * Set whenever the RandomQuestion attribute exists, even if its value is false; reScaling then
     * sizes the answer icon to the whole object instead of the scaled icon size.
     */
    private boolean isRandomQuestion = false;
    @Override
    public String getFormatterType() { return FormatterType; }

    @Override
    public void setColor() {
        if (showColor) {
            paint.setColor(color);
        } else if (showHint) {
            paint.setColor(Color.RED);
        } else {
            paint.setColor(Color.TRANSPARENT);
        }
    }

    int textInitialSize;

    public LimitedRangeObject(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);
        // Self-reference kept in a field; the object itself is the only value it ever receives
        // here.
        limitedRangeObject = this;
        scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
        // The highlight view exists only under this flag, so highlightView stays null otherwise.
        if (Config.clickHighlight)
            initailHighlightView();
    }

    private void initailHighlightView() {
        highlightView = new ImageView(context);
        highlightView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        highlightView.setImageBitmap(LoadAssetsImage.loadBitmap("clickhighlight.png"));
        // The highlight fills the object and starts GONE, so it takes no layout space until
        // something makes it visible.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(highlightView, layoutParams);
        highlightView.setVisibility(View.GONE);
    }

    @Override
    public void enableInteraction() {
        // Click and fling handling are attached only for the exam, general and frame slice types;
        // any other type leaves the object inert.
        if (procdureSliceType.equals("Hamastar.Project.ExamProcedureSliceFormatter")
                || procdureSliceType.equals("Hamastar.Project.GeneralProcedureSliceFormatter")
                || procdureSliceType.equals("Hamastar.Project.FrameProcedureSliceFormatter")) {
            this.setOnClickListener(click);
            InteractiveObjectFlingEventFunction interactiveObjectEventFunction = new InteractiveObjectFlingEventFunction(context);
            this.setOnTouchListener(interactiveObjectEventFunction);
        }

    }

    @Override
    public void disableInteraction() {
        // Only the click listener is removed, and only for the general and frame types; the touch
        // listener set in enableInteraction stays attached, and exam-type objects keep their click
        // listener.
        if (procdureSliceType.equals("Hamastar.Project.GeneralProcedureSliceFormatter")
                || procdureSliceType.equals("Hamastar.Project.FrameProcedureSliceFormatter")) {
            this.setOnClickListener(null);
        }

    }

    LimitedRangeObject limitedRangeObject;

    /**
     * Handles one tap: sync is sent first, then the tap is dropped if the page is already fully
     * correct outside an exam, otherwise the animation plays and the slice verifies this object's
     * identifier.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String result = "TAP";
            // Sent before the early return below, so other screens see the tap even when this
            // device ignores it.
            sendBookSyncMessage(result);
            // 若該頁已全部答對且不在測驗中則結束。
            if (Main.controller.getIndexProcedureSlice(page).isAllCorrect() && !GroupExamHandle.getIsExam())
                return;
            animationPlay();
            if (Config.doubleCanExam && (Main
                    .controller.playMode == GlobalSetting.PlayMode.doublePage
                    || Main
                    .controller.playMode == GlobalSetting.PlayMode.doublePageExam)) {
                // In double-page modes an odd page number is the left page: page 3 is checked
                // against recordStateLeft, page 4 against recordStateRight.
                boolean isLeft = (page % 2) == 1;
                if (isLeft) {
                    // verifyOperation2 is used only when record-based examining is on and
                    // recording is on for this side; in every other case verifyOperation is used.
                    if (Config.examinesRecord && Main.controller.recordStateLeft == GlobalSetting.RecordState.on) {
                        Main.controller.getIndexProcedureSlice(page).verifyOperation2(((LimitedRangeObject) view).identifier);
                    } else {
                        Main.controller.getIndexProcedureSlice(page).verifyOperation(((LimitedRangeObject) view).identifier);
                    }
                } else {
                    if (Config.examinesRecord && Main.controller.recordStateRight == GlobalSetting.RecordState.on) {
                        Main.controller.getIndexProcedureSlice(page).verifyOperation2(((LimitedRangeObject) view).identifier);
                    } else {
                        Main.controller.getIndexProcedureSlice(page).verifyOperation(((LimitedRangeObject) view).identifier);
                    }
                }
            } else {
                // Single-page modes, or double-page modes with Config.doubleCanExam off, use the
                // one shared recordState.
                if (Config.examinesRecord && Main.controller.recordState == GlobalSetting.RecordState.on) {
                    Main.controller.getIndexProcedureSlice(page).verifyOperation2(((LimitedRangeObject) view).identifier);
                } else {
                    Main.controller.getIndexProcedureSlice(page).verifyOperation(((LimitedRangeObject) view).identifier);
                }
            }
        }
    };

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public int getOrderIndex() {
        return orderIndex;
    }

    @Override
    public RelativeLayout.LayoutParams getTheLayoutParams() {
        return layoutParams;
    }

    public void animationPlay() {
        // Plays the named animation on the current procedure slice, which in double-page mode may
        // differ from the slice for this object's page.
        Main.controller.currentProcedureSlice().playAnimation(animationName);
    }

    @Override
    public void parseXml() {
        // Runs the rectangle parsing first; parentWidth, parentHeight, layoutParams and
        // attributeDictionary are read below only after it.
        super.parseXml();
        initialparentWidth = parentWidth;
        textSize = (int) CheckDeviceLayout.scaledRatioOfText(context, 30);
        textInitialSize = (int) CheckDeviceLayout.scaledRatioOfText(context, 30);
        // Padding, icon size and error-icon offsets all scale the same way: base / 10 * dpi ratio
        // * device size, e.g. 25 with ratio 2 and size 1 gives padding 5.
        paddingValue = (int) (CheckDeviceLayout.scaledRatioByDpi() * 25f / 10f * CheckDeviceLayout.getDeviceSize(context));
        answerIconSize = (int) (CheckDeviceLayout.scaledRatioByDpi() * 40f / 10f * CheckDeviceLayout.getDeviceSize(context));
        answerIconBorderX = (int) (CheckDeviceLayout.scaledRatioByDpi() * 20f / 10f * CheckDeviceLayout.getDeviceSize(context));
        answerIconBorderY = (int) (CheckDeviceLayout.scaledRatioByDpi() * 40f / 10f * CheckDeviceLayout.getDeviceSize(context));
        answerIcon = new ImageView(context);
        Drawable asset = new BitmapDrawable(null, LoadAssetsImage.loadBitmap("answerhook.png"));
        answerIcon.setBackground(asset);
        answerIcon.setVisibility(View.INVISIBLE);
        answerIconLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        answerIconLayoutParams.topMargin = 0;
        answerIconLayoutParams.leftMargin = 0;
        // With iconSize 50, dpi ratio 2 and board size 1.5, the check mark is (50 * 2 / 10) * 1.5
        // = 15 pixels square.
        answerIconLayoutParams.width = (int) ((iconSize * CheckDeviceLayout.scaledRatioByDpi() / 10f) * CheckDeviceLayout.getMotherBoardSize(context, parentWidth, parentHeight));
        answerIconLayoutParams.height = (int) ((iconSize * CheckDeviceLayout.scaledRatioByDpi() / 10f) * CheckDeviceLayout.getMotherBoardSize(context, parentWidth, parentHeight));
        // Added now, before setBackGround, because setBackGround replaces this icon's background
        // and overrides its layout size.
        this.addView(answerIcon, answerIconLayoutParams);

        wrongIcon = new ImageView(context);
        asset = new BitmapDrawable(null, LoadAssetsImage.loadBitmap("rqbtnerror.png"));
        wrongIcon.setBackground(asset);
        wrongIcon.setVisibility(View.INVISIBLE);
        wrongIconLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        wrongIconLayoutParams.topMargin = 0;
        wrongIconLayoutParams.leftMargin = 0;
        wrongIconLayoutParams.width = (int) ((iconSize * CheckDeviceLayout.scaledRatioByDpi() / 10f) * CheckDeviceLayout.getMotherBoardSize(context, parentWidth, parentHeight));
        wrongIconLayoutParams.height = (int) ((iconSize * CheckDeviceLayout.scaledRatioByDpi() / 10f) * CheckDeviceLayout.getMotherBoardSize(context, parentWidth, parentHeight));
        this.addView(wrongIcon, wrongIconLayoutParams);

        // answerErrorIcon and its layout params exist only under this flag, and every later use of
        // them checks the same flag.
        if (Config.opRecordShowWrongQuestion) {
            answerErrorIcon = new ImageView(context);
            asset = new BitmapDrawable(null, LoadAssetsImage.loadBitmap("rqbtnerror.png"));
            answerErrorIcon.setBackground(asset);
            answerErrorIcon.setVisibility(View.INVISIBLE);
            answerErrorIconLayoutParams = new RelativeLayout.LayoutParams(answerIconSize, answerIconSize);
            answerErrorIconLayoutParams.leftMargin = answerIconBorderX;
            answerErrorIconLayoutParams.topMargin = answerIconBorderY;
            this.addView(answerErrorIcon, answerErrorIconLayoutParams);
        }
        if (attributeDictionary.containsKey("Rotate")) {
            this.setRotation(Float.parseFloat(attributeDictionary.get("Rotate").toString()));
        }
        // orderIndex is read only for these two types, and for them RectangleOrderIndex must be a
        // parseable integer.
        if (procdureSliceType.equals("Hamastar.Project.GeneralProcedureSliceFormatter")
                || procdureSliceType.equals("Hamastar.Project.FrameProcedureSliceFormatter")) {
            orderIndex = Integer.parseInt(attributeDictionary.get("RectangleOrderIndex").toString());
        }
        // Identifier is required here; it is the key sent in verify calls and sync messages.
        identifier = attributeDictionary.get("Identifier").toString();
        if (attributeDictionary.containsKey("ErrorMessageBySelf")) {
            errorMessage = attributeDictionary.get("ErrorMessageBySelf").toString();
        }
        // In leader exam mode the random-question background images are not applied.
        if (!Config.isLeaderExam) {
            setBackGround();
        }
        if (Config.opRecordShowWrongQuestion) {
            // In scroll-view layout the error icon sits 10 pixels from the top; otherwise it is
            // centered vertically within the object's height.
            if (Config.imageViewPlusScrollView)
                answerErrorIconLayoutParams.topMargin = 10;
            else
                answerErrorIconLayoutParams.topMargin = (layoutParams.height / 2) - (answerErrorIconLayoutParams.height / 2);
        }
        // Text is chosen by language before the text views exist, so their creation depends on
        // whether the chosen attribute is non-empty.
        setTextByLanguage();
        if (text != null && !text.equals("")) {
            questionNumberView = new TextView(context);
            contentTextView = new TextView(context);
            updateText(text);
            contentTextView.setTextSize(textSize);
            questionNumberView.setTextSize(textSize);
            // Fixed width reserved for the question number; the content view uses it as extra left
            // padding so its text starts after the number.
            questionNumberWidth = 45;
            questionNumberView.setTextColor(Color.parseColor("#264A6A"));
            questionNumberView.setSingleLine(false);
            questionNumberView.setPadding(paddingValue,paddingValue,0,paddingValue);
            // The number view wraps its content in the top-left corner, and the full-width content
            // view is added after it at the same origin.
            RelativeLayout.LayoutParams questionNumberLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            questionNumberLayoutParams.topMargin = 0;
            // answerErrorIconLayoutParams is created only when opRecordShowWrongQuestion is on;
            // without it the text starts at the left edge.
            questionNumberLayoutParams.leftMargin = errorIconWidth();
            this.addView(questionNumberView, questionNumberLayoutParams);
            contentTextView.setTextColor(Color.parseColor("#264A6A"));
            contentTextView.setSingleLine(false);
            contentTextView.setPadding(questionNumberWidth+paddingValue,paddingValue,paddingValue,paddingValue);
            contentTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            contentTextViewParams.topMargin = 0;
            contentTextViewParams.leftMargin = errorIconWidth();
            this.addView(contentTextView, contentTextViewParams);
        }
    }

    /**
     * Left offset for the question text: the error icon's width when that icon exists, otherwise
     * 0.
     */
    private int errorIconWidth() {
        return answerErrorIconLayoutParams != null ? answerErrorIconLayoutParams.width : 0;
    }

    private void setBackGround() {
        // Random-question images apply only when RandomQuestion is true, and then SerialNum must
        // be present as an Integer.
        if (attributeDictionary.containsKey("RandomQuestion")) {
            isRandomQuestion = true;
            if ((Boolean) attributeDictionary.get("RandomQuestion")) {
                int index = (Integer) attributeDictionary.get("SerialNum");
                // The check mark is forced to 40 x 40 even when SerialNum falls outside -2..4 and
                // no images are set.
                answerIconLayoutParams.width = 40;
                answerIconLayoutParams.height = 40;
                // Each SerialNum from -2 to 4 picks a matching pair of assets, one for this
                // object's background and one for the check mark.
                switch (index) {
                    case -2:
                        this.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("ux.png")));
                        answerIcon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("dx.png")));
                        break;
                    case -1:
                        this.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("uo.png")));
                        answerIcon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("downo.png")));
                        break;
                    case 0:
                        this.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("u1.png")));
                        answerIcon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("d1.png")));
                        break;
                    case 1:
                        this.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("u2.png")));
                        answerIcon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("d2.png")));
                        break;
                    case 2:
                        this.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("u3.png")));
                        answerIcon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("d3.png")));
                        break;
                    case 3:
                        this.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("u4.png")));
                        answerIcon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("d4.png")));
                        break;
                    case 4:
                        this.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("u5.png")));
                        answerIcon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("d5.png")));
                        break;
                }
            }
        }
    }

    @Override
    public void showHint() {
        showHint = true;
        showColor = false;
        invalidate();
    }

    @Override
    public void showColor() {
        // Unlike showHint and hideHint, this does not invalidate, so the new fill shows only at
        // the next redraw.
        showColor = true;
        showHint = false;
    }

    @Override
    public void hideHint() {
        showHint = false;
        invalidate();
    }

    @Override
    public void hideColor() {
        showColor = false;
    }

    @Override
    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    @Override
    public boolean getCorrect() {
        return correct;
    }

    @Override
    public void initialInteraction() {

    }

    @Override
    public void reScaling(int rootWidth, int rootHeight) {
        // The rectangle rescales itself first, so layoutParams below already hold the new size
        // used to center the icons.
        super.reScaling(rootWidth, rootHeight);
        this.parentWidth = rootWidth;
        this.parentHeight = rootHeight;
        if (isRandomQuestion) {
            // Random-question check marks cover the whole object; only non-random objects resize
            // the error mark and center the check mark.
            answerIconLayoutParams.width = layoutParams.width;
            answerIconLayoutParams.height = layoutParams.height;
        } else {
            answerIconLayoutParams.width = (int) ((iconSize * CheckDeviceLayout.scaledRatioByDpi() / 10f) * CheckDeviceLayout.getMotherBoardSize(context, this.parentWidth, this.parentHeight));
            answerIconLayoutParams.height = (int) ((iconSize * CheckDeviceLayout.scaledRatioByDpi() / 10f) * CheckDeviceLayout.getMotherBoardSize(context, this.parentWidth, this.parentHeight));
            wrongIconLayoutParams.width = (int) ((iconSize * CheckDeviceLayout.scaledRatioByDpi() / 10f) * CheckDeviceLayout.getMotherBoardSize(context, this.parentWidth, this.parentHeight));
            wrongIconLayoutParams.height = (int) ((iconSize * CheckDeviceLayout.scaledRatioByDpi() / 10f) * CheckDeviceLayout.getMotherBoardSize(context, this.parentWidth, this.parentHeight));
            answerIconLayoutParams.topMargin = (layoutParams.height / 2) - (answerIconLayoutParams.height / 2);
            answerIconLayoutParams.leftMargin = (layoutParams.width / 2) - (answerIconLayoutParams.width / 2);
        }
        // Outside scroll-view layout the check mark is re-centered in both branches; for a random
        // question it matches the object size, so both margins become 0.
        if (!Config.imageViewPlusScrollView) {
            answerIconLayoutParams.topMargin = (layoutParams.height / 2) - (answerIconLayoutParams.height / 2);
            answerIconLayoutParams.leftMargin = (layoutParams.width / 2) - (answerIconLayoutParams.width / 2);
        }
        textSize = (int) (textInitialSize * ((double) rootWidth / (double) this.parentWidth));
        if (contentTextView != null) {
            contentTextView.setTextSize(textSize);
        }
        if (questionNumberView != null) {
            questionNumberView.setTextSize(textSize);
        }
        if (contentTextViewParams != null) {
            // Keeps the text aligned with the error icon as the page scales: icon width 40,
            // initial width 1000 and root width 1500 give 60.
            contentTextViewParams.leftMargin = (int) (errorIconWidth() * ((double) rootWidth / (double) initialparentWidth));
        }

    }

    @Override
    public void showWrongIcon() {
        // The error mark is centered from the current layoutParams and brought to the front so it
        // draws over the text and check mark.
        wrongIconLayoutParams.topMargin = (layoutParams.height / 2) - (wrongIconLayoutParams.height / 2);
        wrongIconLayoutParams.leftMargin = (layoutParams.width / 2) - (wrongIconLayoutParams.width / 2);

        wrongIcon.setVisibility(View.VISIBLE);
        wrongIcon.bringToFront();
    }

    @Override
    public void RequestLayout() {
        requestLayout();
    }

    @Override
    public String getName() {
        return Name;
    }

    @Override
    public void showCorrectIcon() {
        Log.d(DEV,"showCorrectIcon");
            // In leader exam mode with random questions the feedback is a background swap;
            // otherwise the check mark is centered and shown.
            if (GlobalSetting.isRandomQuestion && Config.isLeaderExam) {
                // 有記錄需要顯示圖案
                this.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("rqlayer3centerclick.png")));
            } else {
                answerIconLayoutParams.topMargin = (layoutParams.height / 2) - (answerIconLayoutParams.height / 2);
                answerIconLayoutParams.leftMargin = (layoutParams.width / 2) - (answerIconLayoutParams.width / 2);
                answerIcon.setLayoutParams(answerIconLayoutParams);
                answerIcon.setVisibility(View.VISIBLE);
            }
    }

    @Override
    public void setState(RecordData recordData) {
        // Only a recorded answer of "Selected" restores feedback; with record examining on it
        // shows the correct icon, otherwise the answer icon.
        if (recordData.InputAns.equals("Selected")) {
            if (Config.examinesRecord) {
                showCorrectIcon();
            } else {
                showCorrectAnswerIcon();
            }
        }
    }

    @Override
    public void showCorrectAnswerIcon() {
        Log.d(DEV,"showCorrectAnswerIcon");
            // Leader random mode swaps the background and may show the error mark; outside that,
            // the check mark shows only while a group exam is running, and in any other case
            // nothing changes.
            if (GlobalSetting.isRandomQuestion && Config.isLeaderExam) {
                // 有記錄需要顯示圖案
                this.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("rqlayer3centerclick.png")));
                if (Config.opRecordShowWrongQuestion) {
                    answerErrorIcon.setVisibility(View.VISIBLE);
                    answerErrorIcon.bringToFront();
                }
            } else if (GroupExamHandle.getIsExam()) {
                answerIconLayoutParams.topMargin = (layoutParams.height / 2) - (answerIconLayoutParams.height / 2);
                answerIconLayoutParams.leftMargin = (layoutParams.width / 2) - (answerIconLayoutParams.width / 2);
                answerIcon.setLayoutParams(answerIconLayoutParams);
                answerIcon.setVisibility(View.VISIBLE);
            }
    }

    @Override
    public void hideCorrectAnswerIcon() {
        if (Config.opRecordShowWrongQuestion) {
            answerErrorIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecordData getRecordData() {
        return null;
    }

    @Override
    public boolean isInSide(float x, float y) {
        // Hit test in the parent's coordinates: the bounds come from layoutParams margins, not
        // from the view's own position.
        Log.d(DEV, "bound: "
                + "x=(" + this.layoutParams.leftMargin + "," + (this.layoutParams.leftMargin + this.layoutParams.width)
                + "),  "
                + "y=(" + this.layoutParams.topMargin + "," + (this.layoutParams.topMargin + this.layoutParams.height)
                + ")");
        // Edges count as inside: leftMargin 100 and width 50 accept x from 100 to 150 inclusive.
        if (x >= this.layoutParams.leftMargin && x <= this.layoutParams.leftMargin + this.layoutParams.width && y >= this.layoutParams.topMargin && y <= this.layoutParams.topMargin + this.layoutParams.height) {
            return true;
        }
        return false;
    }

    @Override
    public Point getCenter() {
        // Scroll-view layout takes the center from layoutParams2, all other layouts from
        // layoutParams.
        if (Config.imageViewPlusScrollView)
            return new Point(layoutParams2.leftMargin + (layoutParams2.width / 2), layoutParams2.topMargin + (layoutParams2.height / 2));
        else
            return new Point(layoutParams.leftMargin + (layoutParams.width / 2), layoutParams.topMargin + (layoutParams.height / 2));
    }

    @Override
    public void hideCorrectIcon() {
        answerIcon.setVisibility(View.INVISIBLE);
        // In leader random mode this also replaces any background image set by showCorrectIcon
        // with transparent color.
        if (GlobalSetting.isRandomQuestion && Config.isLeaderExam) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void hideHand() {

    }

    @Override
    public void replyPicture() {

    }

    @Override
    public void showHand() {

    }

    public void switchLanguage() {
        // Reloads the text for the current language and splits it again into number and content.
        setTextByLanguage();
        updateText(text);
        this.contentTextView.invalidate();
        this.questionNumberView.invalidate();
    }

    private void updateText(String oriText) {
        // Splits at the first ")": "3)Apple" becomes "3)" and "Apple"; with no ")" the number is
        // empty and the whole string becomes content.
        String digitalNumber = oriText.substring(0, oriText.indexOf(")") + 1);
        String text = oriText.substring(oriText.indexOf(")") + 1, oriText.length());
        this.questionNumberView.setText(digitalNumber);
        this.contentTextView.setText(text);
    }

    private void setTextByLanguage() {
        // Traditional Chinese reads Text; other languages prefer Text2 and fall back to Text, and
        // if neither key exists the previous text stays.
        if (Main.controller.languageState == GlobalSetting.LanguageState.tw) {
            if (attributeDictionary.containsKey("Text")) {
                this.text = attributeDictionary.get("Text").toString();
            }
        } else {
            if (attributeDictionary.containsKey("Text2")) {
                this.text = attributeDictionary.get("Text2").toString();
            } else if (attributeDictionary.containsKey("Text")) {
                // 若無對應語系則顯示繁體中文
                this.text = attributeDictionary.get("Text").toString();
            }
        }
    }
    @Override
    public void sendBookSyncMessage(String result){
        // Sent only when screen sync is enabled and this device is the sender or is observable,
        // with the page and identifier prefixed, e.g. page 5 and id A1 give "5,A1,TAP".
        if(Config.screenSynchronousEnable&&(GlobalSetting.screenSynState== GlobalSetting.ScreenSynState.screenSynStateSender||GlobalSetting.screenSynObserveState== GlobalSetting.ScreenSynObserveState.screenSyncStateObservable)){
            result= page+","+getIdentifier()+","+result;
            Main.controller.sendBookSyncMessage(result);
        }
    }
    @Override
    public void startSync(String result) {
        Log.d(DEV, "params=" + result);
            // Any message containing TAP replays this object's click listener, but only for the
            // general and frame types, so exam-type objects ignore synced taps.
            if (result.indexOf("TAP") != -1) {
                if (procdureSliceType.equals("Hamastar.Project.GeneralProcedureSliceFormatter")
                        || procdureSliceType.equals("Hamastar.Project.FrameProcedureSliceFormatter")) {
                    click.onClick(this);
                }
            }

    }
    @Override
    public void setAnswered(boolean answered) {
        // Plain flag for callers; nothing in this class reads it apart from getAnswered.
        isAnswered = answered;
    }
    @Override
    public boolean getAnswered() {
        return isAnswered;
    }
}
