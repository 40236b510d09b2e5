/*
 * A touchable rectangle on an e-book page that acts as a tap target, a drag-and-drop piece or a
 * connector end, depending on its procedure slice type and interactive type. parseXml reads the
 * parsed attributes and adds overlay child views: hint hand, tick icon, wrong icon, order number,
 * optional correct-answer icon and a question text pair. enableInteraction and setDragEvent then
 * attach listeners that pass taps and drags to the procedure slice for this object's page, which
 * verifies and records them. Position is held twice, as pixel margins in layoutParams and as
 * fractions of the parent size in scaleX, scaleY, scaleW and scaleH. reScaling, setState,
 * putToTargetPosition and restorePosition keep the two in step. parseXml must run before the show,
 * hide and reScaling methods, because those use the child views and layout params it creates.
 */
package jalsanor.hamastars.ebook.InteractionObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;

import java.io.File;
import java.io.IOException;

import jalsanor.hamastars.ebook.EventFunction.InteractiveObjectFlingEventFunction;
import jalsanor.hamastars.ebook.GroupQuestion.GroupExamHandle;
import jalsanor.hamastars.ebook.GroupQuestion.InteractiveTouchRectangleAlphaObject;
import jalsanor.hamastars.ebook.Interface.InteractionObject;
import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.ExamProcedureSlice.ExamProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.MotherBoard;
import jalsanor.hamastars.ebook.MotherBoard.MouseDragDropProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.Record.RecordData;
import jalsanor.hamastars.ebook.Utility;
import jalsanor.hamastars.ebook.WhiteBoardObject.RectangleObject;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

/**
 * The paint, color, layoutParams, layoutParams2, parentWidth, parentHeight, attributeDictionary
 * and scale fields are not declared here, so they come from RectangleObject. Both interfaces let
 * playback and sync code drive the object without knowing its concrete type.
 */
public class InteractiveTouchRectangleObject extends RectangleObject implements InteractionObject, SyncAbleObject {
    Context context;
    /**
     * Tag for every Log and DebugMessage call in this class.
     */
    String DEV = "InteractiveTouchRectangleObject";
    /**
     * Refers back to this view so the anonymous listeners can reach it. The constructor sets it,
     * so it is null only while field initializers run.
     */
    private InteractiveTouchRectangleObject interactiveTouchRectangleObject = null;
    public String identifier;
    /**
     * Compared against the formatter names in enableInteraction, disableInteraction, parseXml,
     * setDragEvent and startSync. The empty default set by the constructor matches none of them,
     * so no listeners are attached until a real type is assigned.
     */
    public String procdureSliceType;
    /**
     * Key for Main.controller.getIndexProcedureSlice. In double-page mode its parity also picks
     * the left (odd) or right (even) record state.
     */
    public int page;

    /**
     * Only read for exam slices, where "InteractiveCorrectRect" gives tap handling and
     * "InteractiveConnector" gives line dragging. Any other value leaves an exam rectangle without
     * listeners.
     */
    public String interactiveType = "";
    public String FormatterType;
    public ImageSection imageSection = null;
    /**
     * Stays -1 unless parseXml finds a RectangleOrderIndex attribute.
     */
    public int orderIndex = -1;
    /**
     * showColor and showHint together pick the paint color in setColor, and showColor takes
     * priority.
     */
    public boolean showColor = false;
    public boolean showHint = false;
    public boolean correct = false;
    private boolean isAnswered = false;//是否已作答
    /**
     * Sent to verifyOperationByPicInterObj on drop when the operation record version is below 1.4.
     */
    public String Record = "1";
    /**
     * Set by setBackGround whenever the RandomQuestion key exists, even if its value is false. It
     * changes how showHand and reScaling place the hand and icons.
     */
    private boolean isRandomQuestion = false;
    public ImageView answerCorrectIcon;
    public TextView questionNumberView;
    public TextView contentTextView;
    public String text = null;
    /**
     * Filled from the IsShowAnswerIcon attribute. When true, hideCorrectAnswerIcon leaves the
     * correct-answer icon shown.
     */
    private boolean IsShowAnswerIcon = false;
    /**
     * Copied from parentWidth in parseXml. reScaling divides the new width by it to scale text and
     * the content margin.
     */
    public int initialparentWidth = 0;//regard inertialparentWidth as target base width
    /**
     * When false, putToTargetPosition neither resizes nor centers the piece and only recomputes
     * scale fractions from the current margins.
     */
    public boolean pictureNeedReScale = true;
    /**
     * Makes initialPicture try the GIF path instead of a plain bitmap background.
     */
    public boolean isAnimationPicture = false;
    /**
     * Touch listener installed next to the tap listener for tap-type rectangles.
     */
    InteractiveObjectFlingEventFunction interactiveObjectFlingEventFunction;
    /****** InteractiveTouchRectangle layout *******/
    public ImageView highlightView;
    public ImageView hintHand;
    public ImageView answerIcon;
    private ImageView wrongIcon;
    /**
     * Working values for putToTargetPosition. setObjectLocationToLastestUserMovement resets all
     * three to 1.
     */
    double scaleWidth;
    double scaleHeight;
    double scale;
    public RelativeLayout.LayoutParams answerCorrectIconLayoutParams, hintHandLayoutParams, answerIconLayoutParams;
    private RelativeLayout.LayoutParams contentTextViewParams, wrongIconLayoutParams, orderTextViewLayoutParams;
    /**
     * Pixel sizes derived in parseXml from the dpi ratio and device size; see the worked numbers
     * there.
     */
    int paddingValue, answerIconSize, answerIconBorderX, answerIconBorderY;
    /**
     * Added to the content text's left padding so the content starts after the question-number
     * text drawn over the same spot.
     */
    private int questionNumberWidth;
    /**
     * textInitialSize is the size at parse time, and textSize is the current size rescaled by
     * width.
     */
    int textInitialSize, textSize;
    /**
     * Base icon size before dpi and board scaling.
     */
    int iconSize = 50;
    private TextView orderTextView;
    /**
     * Dpi ratio taken once in the constructor. parseXml uses it to size the tick icon.
     */
    float scaledRatio = 1f;
    private Utility utility;
    /**
     * Built again in initialPicture and in each reScaling call so the GIF always matches the
     * rectangle's current width and height.
     */
    private RelativeLayout.LayoutParams gifViewLayoutParams;

    /****** InteractiveTouchRectangle OnClick listener *******/
    private OnClickListener InteractiveTouchRectangle = new OnClickListener() {
        @Override
        public void onClick(View v) {
            DebugMessage.functionLog(DEV, "InteractiveTouchRectangle");
            // startSync also calls this listener, so a TAP received by sync runs this same path,
            // including this send whenever the sync-state conditions hold.
            sendBookSyncMessage("TAP");
            animationPlay();

            //handle for double page operation record.
            if (Config.doubleCanExam && (Main.controller.playMode == GlobalSetting.PlayMode.doublePage ||
                    Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam)) {
                // Odd pages read the left record state and even pages read the right one.
                boolean isPageOdd = (page % 2 == 1);
                if (isPageOdd) {
                    if (Double.parseDouble(Config.operationRecordVersion) >= 1.4 && Main.controller.recordStateLeft == GlobalSetting.RecordState.on) {
                        // v is the clicked view, which is this object both for a real click and
                        // when startSync passes this, so the cast holds.
                        Main.controller.getIndexProcedureSlice(page).verifyOperation2(((InteractiveTouchRectangleObject) v).identifier);
                    } else {
                        Main.controller.getIndexProcedureSlice(page).verifyOperation(((InteractiveTouchRectangleObject) v).identifier);
                    }
                } else {
                    if (Double.parseDouble(Config.operationRecordVersion) >= 1.4 && Main.controller.recordStateRight == GlobalSetting.RecordState.on) {
                        Main.controller.getIndexProcedureSlice(page).verifyOperation2(((InteractiveTouchRectangleObject) v).identifier);
                    } else {
                        Main.controller.getIndexProcedureSlice(page).verifyOperation(((InteractiveTouchRectangleObject) v).identifier);
                    }

                }
            } else {
                // Single-page modes, and double-page modes when Config.doubleCanExam is off, use
                // the one shared record state.
                if (Double.parseDouble(Config.operationRecordVersion) >= 1.4 && Main.controller.recordState == GlobalSetting.RecordState.on) {
                    Main.controller.getIndexProcedureSlice(page).verifyOperation2(((InteractiveTouchRectangleObject) v).identifier);
                } else {
                    Main.controller.getIndexProcedureSlice(page).verifyOperation(((InteractiveTouchRectangleObject) v).identifier);
                }
            }
        }
    };

    /******
     * InteractiveTouchRectangle interactiveConnectorTouchEvent listener
     *******/
    private OnTouchListener interactiveConnectorTouchEvent = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) interactiveTouchRectangleObject
                        .getLayoutParams();
                // The cast throws ClassCastException when the page's slice is not an
                // ExamProcedureSlice; the catch below logs it and the event is still consumed.
                ExamProcedureSlice currentProcedureSlice = (ExamProcedureSlice) Main.controller.getIndexProcedureSlice(page);

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Scrolling is turned off for the drag so the ScrollView does not take the
                    // move events; ACTION_UP turns it back on.
                    Main.ScrollView.setScrollEnable(false);
                    currentProcedureSlice.interactiveConnector.starDrag((InteractiveTouchRectangleObject) interactiveTouchRectangleObject);
                    ((MotherBoard) imageSection.getParent()).setLinePath(layoutParams.leftMargin + layoutParams.width / 2, layoutParams.topMargin + layoutParams.height / 2, event.getX() + layoutParams.leftMargin, event.getY() + layoutParams.topMargin);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Main.ScrollView.setScrollEnable(true);
                    ((MotherBoard) imageSection.getParent()).clearLinePath();
                    // The drop point, in board coordinates, decides which rectangle the line
                    // connects to.
                    InteractionObject object = currentProcedureSlice.interactiveConnector.getTouchRectangleObject(event.getX() + layoutParams.leftMargin, event.getY() + layoutParams.topMargin, "To");
                    // Releasing over empty space, or over an object that is not a touch rectangle,
                    // only clears the line; no endDrag or verify happens.
                    if (object != null)
                        if (object instanceof InteractiveTouchRectangleObject) {
                            currentProcedureSlice.interactiveConnector.endDrag((InteractiveTouchRectangleObject) object);
                            currentProcedureSlice.interactiveConnector.verifyOperation();
                        }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    ((MotherBoard) imageSection.getParent()).setLinePath(layoutParams.leftMargin + layoutParams.width / 2, layoutParams.topMargin + layoutParams.height / 2, event.getX() + layoutParams.leftMargin, event.getY() + layoutParams.topMargin);
                }
            } catch (Exception e) {
                DebugMessage.errorLog(DEV, "interactiveConnectorTouchEvent", "Exception e:" + e.toString());
            }
            // Every event is consumed, so no click fires on a rectangle that uses this listener.
            return true;
        }

    };

    /**
     * Sets procdureSliceType and FormatterType to empty strings so the equals checks elsewhere
     * work before parseXml. The tap highlight is built only when Config.clickHighlight is on.
     */
    @SuppressWarnings("deprecation")
    public InteractiveTouchRectangleObject(Context context) {
        super(context);
        Log.i(DEV, "create InteractiveTouchRectangleObject");
        this.context = context;
        this.scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
        this.FormatterType = "";
        this.procdureSliceType = "";
        interactiveTouchRectangleObject = this;
        interactiveObjectFlingEventFunction = new InteractiveObjectFlingEventFunction(context);

        // highlightView stays null when click highlighting is off.
        if (Config.clickHighlight) {
            initailHighlightView();
        }
    }

    /**
     * Adds a full-size, centered highlight image as a child.
     */
    private void initailHighlightView() {
        highlightView = new ImageView(context);
        highlightView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        highlightView.setImageBitmap(LoadAssetsImage.loadBitmap("clickhighlight.png"));
        RelativeLayout.LayoutParams highlightViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        highlightViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(highlightView, highlightViewLayoutParams);
        // GONE rather than INVISIBLE, so the highlight takes no layout space until some caller
        // shows it.
        highlightView.setVisibility(View.GONE);
    }

    /**
     * Chooses the paint color: the configured color when showColor is set, red for a hint, and
     * transparent otherwise. showHint() clears showColor, so calling it switches to red.
     */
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

    /**
     * Attaches listeners by slice type. Exam slices get the tap and fling listeners for
     * "InteractiveCorrectRect" or the connector listener for "InteractiveConnector". General and
     * Frame slices always get the tap and fling listeners. A view keeps one touch listener, so a
     * later setDragEvent call replaces whichever one was set here.
     */
    @Override
    public void enableInteraction() {
        if (procdureSliceType.equals("Hamastar.Project.ExamProcedureSliceFormatter")) {

            if (interactiveType.equals("InteractiveCorrectRect")) {
                setOnClickListener(InteractiveTouchRectangle);
                setOnTouchListener(interactiveObjectFlingEventFunction);

            } else if (interactiveType.equals("InteractiveConnector")) {
                setOnTouchListener(interactiveConnectorTouchEvent);
            }
        } else if (procdureSliceType.equals("Hamastar.Project.GeneralProcedureSliceFormatter") || procdureSliceType.equals("Hamastar.Project.FrameProcedureSliceFormatter")) {
            setOnClickListener(InteractiveTouchRectangle);
            setOnTouchListener(interactiveObjectFlingEventFunction);
        }
    }

    /**
     * Only removes the click listener, and only for General and Frame slices. Touch listeners and
     * exam rectangles stay as they are.
     */
    @Override
    public void disableInteraction() {
        if (procdureSliceType.equals("Hamastar.Project.GeneralProcedureSliceFormatter") || procdureSliceType.equals("Hamastar.Project.FrameProcedureSliceFormatter")) {
            setOnClickListener(null);
        }
    }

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

    /**
     * Runs super.parseXml first so that attributeDictionary, layoutParams and the parent size can
     * be read. Then it sizes and adds the overlay views, reads the order index, identifier and
     * rotation, applies random-question artwork, and builds the text views.
     * answerCorrectIconLayoutParams must exist before setBackGround resizes it and before the text
     * views read its width, which fixes the order of these steps.
     */
    @Override
    public void parseXml() {
        super.parseXml();
        // Records the width at parse time as the base that reScaling divides by.
        initialparentWidth = parentWidth;

        /******** initialize layout parameters *******/
        textSize = (int) CheckDeviceLayout.scaledRatioOfText(context, 30);
        textInitialSize = (int) CheckDeviceLayout.scaledRatioOfText(context, 30);
        // paddingValue = dpi ratio × 2.5 × device size. With a ratio of 1 and a device size of 2
        // this gives 5 px, and answerIconSize and answerIconBorderY give 8 px.
        paddingValue = (int) (CheckDeviceLayout.scaledRatioByDpi() * 25f / 10f * CheckDeviceLayout.getDeviceSize(context));
        answerIconSize = (int) (CheckDeviceLayout.scaledRatioByDpi() * 40f / 10f * CheckDeviceLayout.getDeviceSize(context));
        answerIconBorderX = (int) (CheckDeviceLayout.scaledRatioByDpi() * 20f / 10f * CheckDeviceLayout.getDeviceSize(context));
        answerIconBorderY = (int) (CheckDeviceLayout.scaledRatioByDpi() * 40f / 10f * CheckDeviceLayout.getDeviceSize(context));

        //initial hint hand
        this.hintHand = new ImageView(context);
        this.hintHand.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("handhints.png")));
        hintHandLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintHandLayoutParams.leftMargin = 0;
        hintHandLayoutParams.topMargin = 0;
        // The hand is 28x34 px; showHand and reScaling subtract 14 and 17, half of these, to
        // center it.
        hintHandLayoutParams.width = 28;
        hintHandLayoutParams.height = 34;
        this.hintHand.setVisibility(ImageView.INVISIBLE);
        super.addView(hintHand, hintHandLayoutParams);
        // ImageView.setAlpha(int) takes 0–255, so 127 makes the hand about half transparent.
        // Random questions raise it to 255 in setBackGround.
        this.hintHand.setAlpha(127);

        //initial answer icon
        this.answerIcon = new ImageView(context);
        this.answerIcon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("answerhook.png")));
        answerIcon.setVisibility(ImageView.INVISIBLE);
        answerIconLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        answerIconLayoutParams.topMargin = 0;
        answerIconLayoutParams.leftMargin = 0;
        // Tick size = 50 × dpi ratio × board scale ratio; for example 50 × 1.5 × 0.8 = 60 px.
        // reScaling later replaces this with the board-size formula.
        answerIconLayoutParams.width = (int) (iconSize * scaledRatio * Main.controller.motherBoardContainer.getScaleRatio());
        answerIconLayoutParams.height = (int) (iconSize * scaledRatio * Main.controller.motherBoardContainer.getScaleRatio());
        super.addView(answerIcon, answerIconLayoutParams);

        //initial wrong icon
        this.wrongIcon = new ImageView(context);
        this.wrongIcon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("rqbtnerror.png")));
        wrongIcon.setVisibility(ImageView.INVISIBLE);
        wrongIconLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wrongIconLayoutParams.topMargin = 0;
        wrongIconLayoutParams.leftMargin = 0;
        // Wrong-icon size = 50 × dpi ratio / 10 × board size; with a ratio of 1 and a board size
        // of 8 this is 40 px.
        wrongIconLayoutParams.width = (int) (iconSize * CheckDeviceLayout.scaledRatioByDpi() / 10f * CheckDeviceLayout.getMotherBoardSize(context, parentWidth, parentHeight));
        wrongIconLayoutParams.height = (int) (iconSize * CheckDeviceLayout.scaledRatioByDpi() / 10f * CheckDeviceLayout.getMotherBoardSize(context, parentWidth, parentHeight));
        super.addView(wrongIcon, wrongIconLayoutParams);

        //initial orderTextView
        orderTextView = new TextView(context);
        orderTextView.setVisibility(ImageView.INVISIBLE);
        // Fixed size until showCorrectAnswerOrderOfObject sets a scaled size and text.
        orderTextView.setTextSize(30);
        orderTextViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        orderTextViewLayoutParams.topMargin = 0;
        orderTextViewLayoutParams.leftMargin = 0;
        super.addView(orderTextView, orderTextViewLayoutParams);

        // The correct-answer icon and its layout params exist only when opRecordShowWrongQuestion
        // is on, and stay null otherwise.
        if (Config.opRecordShowWrongQuestion) {
            //initial correct answer icon
            this.answerCorrectIcon = new ImageView(context);
            this.answerCorrectIcon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("rqbtncorrect.png")));
            answerCorrectIcon.setVisibility(ImageView.INVISIBLE);
            answerCorrectIconLayoutParams = new RelativeLayout.LayoutParams(answerIconSize, answerIconSize);
            answerCorrectIconLayoutParams.topMargin = answerIconBorderY;
            answerCorrectIconLayoutParams.leftMargin = answerIconBorderX;
            super.addView(answerCorrectIcon, answerCorrectIconLayoutParams);
        }

        // Random questions in leader exams start with no background; showCorrectIcon and
        // hideCorrectIcon switch it later.
        if (GlobalSetting.isRandomQuestion && Config.isLeaderExam) {
            setBackgroundColor(0);
        }

        if (procdureSliceType.equals("Hamastar.Project.GeneralProcedureSliceFormatter") || procdureSliceType.equals("Hamastar.Project.FrameProcedureSliceFormatter") || procdureSliceType.equals("Hamastar.Project.ExamProcedureSliceFormatter")) {
            // The order index is read only for the three known formatter types. Integer.parseInt
            // throws for a non-numeric value.
            if (attributeDictionary.containsKey("RectangleOrderIndex")) {
                orderIndex = Integer.parseInt(attributeDictionary.get("RectangleOrderIndex").toString());
            }
        }
        // Orientation change when ImageView combine ScrollView
        if (!Config.imageViewPlusScrollView) {
            // These parse-time margins are kept for the move listener's offset calculation. In
            // ScrollView mode they stay 0.
            initialx = layoutParams.leftMargin;
            initialy = layoutParams.topMargin;
            initialw = layoutParams.width;
            initialh = layoutParams.height;
        }


        // The Identifier attribute is required; if it is missing, toString on null throws. The
        // identifier names this object in verification, record IDs and sync messages.
        identifier = attributeDictionary.get("Identifier").toString();
        if (attributeDictionary.containsKey("Rotate")) {
            // Rotate is applied as degrees around the view's pivot.
            setRotation(Float.parseFloat(attributeDictionary.get("Rotate").toString()));
        }
        // Leader exams skip setBackGround, so isRandomQuestion stays false there.
        if (!Config.isLeaderExam) {
            setBackGround();
        }
        // Runs after setBackGround, so the 0 top margin set there for random questions is
        // overwritten here with 10 in ScrollView mode.
        if (Config.opRecordShowWrongQuestion) {
            if (Config.imageViewPlusScrollView) {
                //Orientation change when ImageView combine ScrollView
                answerCorrectIconLayoutParams.topMargin = 10;
            } else {
                answerCorrectIconLayoutParams.topMargin = 0;
            }
        }
        // Text views are created only when the selected language's text is non-empty; otherwise
        // questionNumberView and contentTextView stay null.
        setTextByLanguage();
        if (text != null && !text.equals("")) {
            this.questionNumberView = new TextView(context);
            this.contentTextView = new TextView(context);
            updateText(text);
            contentTextView.setTextSize(textSize);
            questionNumberView.setTextSize(textSize);
            // 45 px is reserved on the left of the content text for the question number; the two
            // text views overlap, with the content padded past it.
            questionNumberWidth = 45;
            questionNumberView.setTextColor(Color.parseColor("#264A6A"));

            questionNumberView.setSingleLine(false);
            questionNumberView.setPadding(paddingValue, paddingValue, 0, paddingValue);
//adjust layout parameter
            RelativeLayout.LayoutParams questionNumberViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            questionNumberViewLayoutParams.topMargin = 0;
            // Both text views start to the right of the correct-answer icon, or at the left edge
            // when the icon is absent.
            questionNumberViewLayoutParams.leftMargin = answerCorrectIconLayoutParams != null ? answerCorrectIconLayoutParams.width : 0;
            addView(questionNumberView, questionNumberViewLayoutParams);

            contentTextView.setTextColor(Color.parseColor("#264A6A"));
            contentTextView.setSingleLine(false);

            // Left padding = 45 + paddingValue, for example 45 + 5 = 50 px, so the content starts
            // past the question number.
            contentTextView.setPadding(questionNumberWidth + paddingValue, paddingValue, paddingValue, paddingValue);
            contentTextViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentTextViewParams.topMargin = 0;
            contentTextViewParams.leftMargin = answerCorrectIconLayoutParams != null ? answerCorrectIconLayoutParams.width : 0;
            addView(contentTextView, contentTextViewParams);
        }
        // The attribute value must be a Boolean, because the cast throws otherwise.
        if (attributeDictionary.containsKey("IsShowAnswerIcon")) {

            IsShowAnswerIcon = (boolean) attributeDictionary.get("IsShowAnswerIcon");
            if (IsShowAnswerIcon) {
                answerCorrectIcon.setVisibility(View.VISIBLE);

                answerCorrectIcon.bringToFront();
            }
        }
    }

    /**
     * Marks the object as a random question whenever the RandomQuestion key is present. When its
     * value is true, it makes the hint opaque, shrinks the icons to 40 px and picks the
     * background, tick and hint images by SerialNum, which must be an Integer. SerialNum values
     * outside -2..4 keep the default images but still make the view visible.
     */
    private void setBackGround() {
        if (this.attributeDictionary.containsKey("RandomQuestion")) {
            isRandomQuestion = true;
            if ((boolean) this.attributeDictionary.get("RandomQuestion")) {
                this.hintHand.setAlpha(255);
                int Layer = (int) attributeDictionary.get("SerialNum");
                if (answerCorrectIconLayoutParams != null) {
                    answerCorrectIconLayoutParams.topMargin = 0;
                    // A -20 margin puts half of the 40 px icon past the left edge of the
                    // rectangle.
                    answerCorrectIconLayoutParams.leftMargin = -20;
                    answerCorrectIconLayoutParams.width = 40;
                    answerCorrectIconLayoutParams.height = 40;
                }
                hintHandLayoutParams.width = 40;
                hintHandLayoutParams.height = 40;
                // In each case the tick and the hint use the same image, so showing either marks
                // the choice the same way.
                switch (Layer) {
                    case -2:
                        this.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("ux.png")));
                        this.answerIcon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("dx.png")));
                        this.hintHand.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("dx.png")));
                        break;
                    case -1:
                        this.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("uo.png")));
                        this.answerIcon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("downo.png")));
                        this.hintHand.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("downo.png")));
                        break;
                    case 0:
                        this.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("u1.png")));
                        this.answerIcon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("d1.png")));
                        this.hintHand.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("d1.png")));
                        break;
                    case 1:
                        this.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("u2.png")));
                        this.answerIcon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("d2.png")));
                        this.hintHand.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("d2.png")));
                        break;
                    case 2:
                        this.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("u3.png")));
                        this.answerIcon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("d3.png")));
                        this.hintHand.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("d3.png")));
                        break;
                    case 3:
                        this.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("u4.png")));
                        this.answerIcon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("d4.png")));
                        this.hintHand.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("d4.png")));
                        break;
                    case 4:
                        this.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("u5.png")));
                        this.answerIcon.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("d5.png")));
                        this.hintHand.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("d5.png")));
                        break;
                }
                this.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the RectangleOrderIndex number, in the given color, at the top-left corner. The
     * attribute must be a String, because the cast throws otherwise. The size passes the already
     * scaled textSize through scaledRatioOfText again. parseXml must have run so that
     * orderTextView exists.
     */
    public void showCorrectAnswerOrderOfObject(int color) {

        //change letter size here when needed
        int serialNum = Integer.parseInt((String) attributeDictionary.get("RectangleOrderIndex"));
        orderTextView.setTextSize(CheckDeviceLayout.scaledRatioOfText(context, textSize));
        orderTextView.setTextColor(color);
        orderTextView.setText(serialNum + "");
        orderTextViewLayoutParams.topMargin = 0;
        orderTextViewLayoutParams.leftMargin = 0;
        orderTextView.setVisibility(View.VISIBLE);
        orderTextView.bringToFront();
    }

    /**
     * Plays the animation on the controller's current slice, not on the slice looked up by page.
     */
    public void animationPlay() {
        Main.controller.currentProcedureSlice().playAnimation(animationName);
    }

    /**
     * Makes setColor paint red and redraws. For random questions it also shows the tick, and in
     * leader exams the correct-answer icon as well.
     */
    @Override
    public void showHint() {
        showHint = true;
        showColor = false;
        if (RandomQuestion) {
            showCorrectIcon();
            if (Config.isLeaderExam) {
                showCorrectAnswerIcon();
            }
        }
        this.invalidate();
    }

    /**
     * Does not invalidate, so the color change shows at the next redraw.
     */
    @Override
    public void showColor() {
        showColor = true;
        showHint = false;
    }

    /**
     * Centers the 28x34 hand for ordinary rectangles, for example on a 100x60 rectangle top = 30 −
     * 17 = 13 and left = 50 − 14 = 36. Random questions keep the placement from setBackGround and
     * reScaling. ScrollView mode measures the rectangle from layoutParams2.
     */
    @Override
    public void showHand() {
        Log.d(DEV, "showHand");
        if (!isRandomQuestion) {
            if (Config.imageViewPlusScrollView) {
                hintHandLayoutParams.topMargin = layoutParams2.height / 2 - 17;
                hintHandLayoutParams.leftMargin = layoutParams2.width / 2 - 14;
            } else {
                hintHandLayoutParams.topMargin = layoutParams.height / 2 - 17;
                hintHandLayoutParams.leftMargin = layoutParams.width / 2 - 14;
            }
        }
        this.hintHand.setVisibility(ImageView.VISIBLE);
    }

    /**
     * Clears the hint flag and redraws; random questions also hide the tick.
     */
    @Override
    public void hideHint() {
        showHint = false;
        if (RandomQuestion) {
            hideCorrectIcon();
        }
        this.invalidate();
    }

    @Override
    public void hideColor() {
        showColor = false;

    }

    @Override
    public void hideHand() {
        this.hintHand.setVisibility(ImageView.INVISIBLE);
    }

    @Override
    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    @Override
    public boolean getCorrect() {
        return correct;
    }

    /**
     * Lets interface callers request a layout pass on this view.
     */
    @Override
    public void RequestLayout() {
        requestLayout();
    }

    @Override
    public String getName() {
        return Name;
    }

    /**
     * Restores a saved answer. "Selected" shows the tick when examinees are recorded or a group
     * exam is running, and shows the correct-answer icon otherwise. A scaleW of 0 means no
     * position was saved, so the method returns before touching geometry. Otherwise the fractions
     * are multiplied by the parent size; for example, 0.1 × 1000 gives a left margin of 100. In
     * ScrollView mode only the scale fields are restored.
     */
    @Override
    public void setState(RecordData recordData) {
        Log.d(DEV, "setState");
        if (recordData.InputAns.equals("Selected")) {
            //added when initial a(examsPlayer), but not allowed when initial b(leaderPlayer)
            if (Config.examinesRecord) {
                showCorrectIcon();
            } else {
                if (GroupExamHandle.getIsExam()) {
                    showCorrectIcon();
                } else {
                    Log.d(DEV, "show answerCorrectIcon");
                    if (answerCorrectIcon != null) {
                        answerCorrectIcon.setVisibility(View.VISIBLE);
                        answerCorrectIcon.bringToFront();
                    }
                }
            }
        }
        if (recordData.scaleW == 0) {
            return;
        }
        if (!Config.imageViewPlusScrollView) {
            layoutParams.leftMargin = (int) (parentWidth * recordData.scaleX);
            layoutParams.topMargin = (int) (parentHeight * recordData.scaleY);
            layoutParams.width = (int) (parentWidth * recordData.scaleW);
            layoutParams.height = (int) (parentHeight * recordData.scaleH);
        }
        scaleX = recordData.scaleX;
        scaleY = recordData.scaleY;
        scaleW = recordData.scaleW;
        scaleH = recordData.scaleH;

    }

    /**
     * Scales the text by newWidth / initialWidth; for example, 30 × 1200 / 800 = 45. It then
     * resizes the GIF and re-sizes the icons. Random questions stretch the tick and hand over the
     * whole rectangle, outside ScrollView mode. Other rectangles recompute icon sizes from board
     * size and center the hand and tick. super.reScaling runs first, so layoutParams already hold
     * the new size when these lines read them.
     */
    @Override
    public void reScaling(int parentWidth, int parentHeight) {
        super.reScaling(parentWidth, parentHeight);
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
//resize
        textSize = (int) (textInitialSize * ((double) parentWidth / (double) initialparentWidth));
        if (contentTextView != null)
            contentTextView.setTextSize(textSize);
        if (questionNumberView != null)
            questionNumberView.setTextSize(textSize);
        if (gifView != null) {
            // The GIF always takes the rectangle's current pixel size.
            gifViewLayoutParams = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
            gifView.setLayoutParams(gifViewLayoutParams);
        }

        if (isRandomQuestion) {
            if (!Config.imageViewPlusScrollView) {
                answerIconLayoutParams.width = layoutParams.width;
                answerIconLayoutParams.height = layoutParams.height;
                hintHandLayoutParams.width = layoutParams.width;
                hintHandLayoutParams.height = layoutParams.height;
            }
        } else {
            // Same board-size formula as the wrong icon in parseXml, using the new parent size.
            answerIconLayoutParams.width = (int) (iconSize * CheckDeviceLayout.scaledRatioByDpi() / 10f * CheckDeviceLayout.getMotherBoardSize(context, this.parentWidth, this.parentHeight));
            answerIconLayoutParams.height = (int) (iconSize * CheckDeviceLayout.scaledRatioByDpi() / 10f * CheckDeviceLayout.getMotherBoardSize(context, this.parentWidth, this.parentHeight));
            wrongIconLayoutParams.width = (int) (iconSize * CheckDeviceLayout.scaledRatioByDpi() / 10f * CheckDeviceLayout.getMotherBoardSize(context, this.parentWidth, this.parentHeight));
            wrongIconLayoutParams.height = (int) (iconSize * CheckDeviceLayout.scaledRatioByDpi() / 10f * CheckDeviceLayout.getMotherBoardSize(context, this.parentWidth, this.parentHeight));
            hintHandLayoutParams.topMargin = layoutParams.height / 2 - 17;
            hintHandLayoutParams.leftMargin = layoutParams.width / 2 - 14;
            // Centers the tick; for example, a 100x60 rectangle with a 40 px icon gives top 10 and
            // left 30.
            answerIconLayoutParams.topMargin = layoutParams.height / 2 - answerIconLayoutParams.height / 2;
            answerIconLayoutParams.leftMargin = layoutParams.width / 2 - answerIconLayoutParams.width / 2;
        }
        // The content margin grows with width; for example, an 8 px icon at a 1.5 ratio gives a 12
        // px margin.
        if (contentTextViewParams != null && answerCorrectIconLayoutParams != null)
            contentTextViewParams.leftMargin = (int) (answerCorrectIconLayoutParams.width * ((double) parentWidth / (double) initialparentWidth));

    }

    @Override
    public String getFormatterType() {
        return FormatterType;
    }

    /**
     * Center in board pixels, using integer division; layoutParams2 is used in ScrollView mode.
     */
    @Override
    public Point getCenter() {
        if (Config.imageViewPlusScrollView) {
            return new Point(layoutParams2.leftMargin + layoutParams2.width / 2, layoutParams2.topMargin + layoutParams2.height / 2);
        } else {
            return new Point(layoutParams.leftMargin + layoutParams.width / 2, layoutParams.topMargin + layoutParams.height / 2);
        }
    }

    /**
     * Edges count as inside; for example, a left margin of 100 and a width of 40 accept X from 100
     * to 140.
     */
    @Override
    public boolean isInSide(float X, float Y) {
        if (Config.imageViewPlusScrollView) {
            if (X >= layoutParams2.leftMargin && X <= layoutParams2.leftMargin + layoutParams2.width && Y >= layoutParams2.topMargin && Y <= layoutParams2.topMargin + layoutParams2.height)
                return true;
            else
                return false;
        } else {
            if (X >= layoutParams.leftMargin && X <= layoutParams.leftMargin + layoutParams.width && Y >= layoutParams.topMargin && Y <= layoutParams.topMargin + layoutParams.height)
                return true;
            else
                return false;
        }
    }

    /**
     * Random questions in leader exams replace the whole background and hide the tick. Other
     * rectangles center the tick and raise it above the text views added later.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void showCorrectIcon() {
        if (GlobalSetting.isRandomQuestion && Config.isLeaderExam) {
            Log.d(DEV, "showCorrectIcon a");
            this.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("rqlayer3centerclick.png")));
            answerIcon.setVisibility(View.INVISIBLE);
        } else {
            Log.d(DEV, "showCorrectIcon b");
            answerIconLayoutParams.topMargin = layoutParams.height / 2 - answerIconLayoutParams.height / 2;
            answerIconLayoutParams.leftMargin = layoutParams.width / 2 - answerIconLayoutParams.width / 2;
            answerIcon.setVisibility(ImageView.VISIBLE);
            answerIcon.bringToFront();
        }
    }

    /**
     * Centers the wrong icon in the same way as the tick and raises it to the top.
     */
    @Override
    public void showWrongIcon() {
        wrongIconLayoutParams.topMargin = layoutParams.height / 2 - wrongIconLayoutParams.height / 2;
        wrongIconLayoutParams.leftMargin = layoutParams.width / 2 - wrongIconLayoutParams.width / 2;
        wrongIcon.setVisibility(ImageView.VISIBLE);
        wrongIcon.bringToFront();
    }

    /**
     * The two checks are independent, so both can run. In non-leader mode the second one gives the
     * correct-answer icon the tick's own LayoutParams object, so later changes to
     * answerIconLayoutParams move both icons.
     */
    @Override
    public void showCorrectAnswerIcon() {
        Log.d(DEV, "showCorrectAnswerIcon");

        if (GlobalSetting.isRandomQuestion && Config.isLeaderExam && answerCorrectIcon != null) {
            Log.d(DEV, "showCorrectAnswerIcon");
            answerCorrectIcon.setVisibility(ImageView.VISIBLE);
            answerIcon.setVisibility(ImageView.INVISIBLE);
            answerCorrectIcon.bringToFront();
        }

        if (Config.opRecordShowWrongQuestion && Main.controller.recordStateAnswer == GlobalSetting.RecordStateAnswer.show) {
            if (Config.isLeaderExam) {
                answerCorrectIcon.setVisibility(ImageView.VISIBLE);
                answerCorrectIcon.bringToFront();
                answerIcon.setVisibility(ImageView.INVISIBLE);
            } else {
                answerCorrectIcon.setLayoutParams(answerIconLayoutParams);
                answerCorrectIcon.setVisibility(ImageView.VISIBLE);
                answerCorrectIcon.bringToFront();
                answerIcon.setVisibility(ImageView.INVISIBLE);
            }
        }
    }

    /**
     * Hides the correct-answer icon unless the IsShowAnswerIcon attribute pinned it.
     */
    @Override
    public void hideCorrectAnswerIcon() {
        if (Config.opRecordShowWrongQuestion) {
            Log.d(DEV, "hideCorrectAnswerIcon");
            if (!IsShowAnswerIcon) {
                answerCorrectIcon.setVisibility(ImageView.INVISIBLE);
            }
        }
    }

    /**
     * Hides the tick; random questions in leader exams also drop the background set by
     * showCorrectIcon.
     */
    @Override
    public void hideCorrectIcon() {
        Log.d(DEV, "hideCorrectIcon");
        answerIcon.setVisibility(ImageView.INVISIBLE);
        if (GlobalSetting.isRandomQuestion && Config.isLeaderExam) {
            Log.d(DEV, "hideCorrectIcon");
            setBackgroundColor(0);
        }
    }

    /**
     * Only runs after initialPicture has set hasPicture. It rebuilds the fractions from the
     * authored bounds over the authored target size, for example X 200 / width 800 = 0.25. It then
     * calls reScaling with the unchanged parent size and installs the drag listener again.
     */
    @Override
    public void replyPicture() {
        if (hasPicture) {
            Log.d(DEV, "replyPicture");
            scaleX = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.X").toString()) / Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
            scaleY = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.Y").toString()) / Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString());
            scaleW = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Width").toString()) / Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString());
            scaleH = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Height").toString()) / Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString());
            reScaling(parentWidth, parentHeight);
            setDragEvent();
            requestLayout();
        }

    }


    /**
     * With scale fixed at 1 the size does not change; only the margins move to fractions X and Y
     * of the parent. The fractions are then recomputed from the rounded pixels; for example, X
     * 0.1234 on a 1000 px parent gives margin 123 and scaleX 0.123.
     */
    public void setObjectLocationToLastestUserMovement(double X, double Y, double W, double H) {
        scaleWidth = 1;
        scaleHeight = 1;
        scale = 1;
        layoutParams.height = (int) (scale * layoutParams.height);
        layoutParams.width = (int) (scale * layoutParams.width);
        layoutParams.leftMargin = (int) (X * parentWidth);
        layoutParams.topMargin = (int) (Y * parentHeight);
        scaleX = layoutParams.leftMargin / (double) parentWidth;
        scaleY = layoutParams.topMargin / (double) parentHeight;
        scaleW = layoutParams.width / (double) parentWidth;
        scaleH = layoutParams.height / (double) parentHeight;
        interactiveTouchRectangleObject.requestLayout();

    }

    /**
     * Bitmap from the non-animation path of initialPicture; stays null if loading fails or no file
     * is named.
     */
    Bitmap backgroundBitmap;
    /**
     * Set by initialPicture; replyPicture does nothing while it is false.
     */
    public boolean hasPicture = false;

    /**
     * Loads the artwork. For an animated .gif it reads the bytes from assets in single-book mode
     * without expansion files, or from the .dat file next to the resource path otherwise, and
     * shows them in a GifView sized to the rectangle. If no bytes are found it falls back to a
     * static image and returns without setDragEvent. Non-GIF animations and plain pictures get a
     * bitmap background. A failed plain load also returns before setDragEvent.
     */
    @SuppressWarnings({"deprecation", "deprecation"})
    public void initialPicture(MotherBoard motherBoard) {
        Log.d(DEV, "initialPicture");
        if (isAnimationPicture) {
            utility = new Utility();
            hasPicture = true;
            // The extension is the text after the last dot, for example "a.b.gif" → "gif". A name
            // with no dot yields the whole name.
            String extensionName = attributeDictionary.get("XFileName").toString().substring(attributeDictionary.get("XFileName").toString().lastIndexOf(".") + 1, attributeDictionary.get("XFileName").toString().length());
            if (attributeDictionary.get("XFileName") != null && !attributeDictionary.get("XFileName").toString().equals("") && extensionName.equals("gif")) {
                byte[] movieBytes = null;

                if (Config.resourceIsSingleBook && !Config.apkExpansionFilesEnable) {

                    try {

                        // On IOException the bytes stay null, so the static-image fallback below
                        // is used.
                        movieBytes = utility.getBytesFromInputStream(Config.assetManager.open(Config.singleBookRootPath + "Resource/" + attributeDictionary.get("XFileName").toString()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    String gifPath = Config.getTargetDirectoryPath() + File.separator + Config.ResourceDirectoryPath + File.separator + attributeDictionary.get("XFileName").toString();
                    // Swaps the extension, for example ".../x.gif" → ".../x.dat".
                    String pathDat = gifPath.substring(0, gifPath.lastIndexOf(".")) + ".dat";
                    File datfile = new File(pathDat);
                    movieBytes = utility.getBytesFromFile(datfile);
                }
                if (movieBytes == null) {

                    this.setBackgroundDrawable(new BitmapDrawable(Main.loader.LoadImage(attributeDictionary.get("XFileName").toString())));
                    return;
                } else {

                    gifView = new GifView(context);
                    gifViewLayoutParams = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
                    gifView.setLayoutParams(gifViewLayoutParams);
                    gifView.setGifImage(movieBytes);
                    // Selects the GifView's synchronous decoder.
                    gifView.setGifImageType(GifView.GifImageType.SYNC_DECODER);
                    super.addView(gifView, gifViewLayoutParams);
                }
            } else {

                this.setBackground(new BitmapDrawable(null, Main.loader.LoadImage(attributeDictionary.get("XFileName").toString())));
            }
        } else {

            hasPicture = true;
            this.motherBoard = motherBoard;
            // An empty XFileName gives a transparent background, and setDragEvent still runs.
            if (!(attributeDictionary.get("XFileName").toString().equals("")) && attributeDictionary.get("XFileName").toString() != null) {
                Log.d(DEV, "XFileName=" + attributeDictionary.get("XFileName").toString());
                backgroundBitmap = Main.loader.LoadImage(attributeDictionary.get("XFileName").toString());
                if (backgroundBitmap == null) {
                    return;
                }
                this.setBackground(new BitmapDrawable(null, backgroundBitmap));
            } else {
                this.setBackgroundColor(0);
            }
        }


        // Reached only on paths that did not return early.
        setDragEvent();
    }

    /**
     * Set only on the non-animation path of initialPicture.
     */
    MotherBoard motherBoard;

    /**
     * Installs the drag-to-move listener for exam connector rectangles, and for every rectangle in
     * exam play mode. This replaces any touch listener enableInteraction set.
     */
    public void setDragEvent() {

        if ((procdureSliceType.equals("Hamastar.Project.ExamProcedureSliceFormatter") && interactiveType.equals("InteractiveConnector")) || Main.controller.playMode.equals(GlobalSetting.PlayMode.exam)) {
            setOnTouchListener(move);
        }
    }

    /**************
     * InteractiveTouchRectangle move listener
     *******************/
    private double modifypositionX = 0, modifypositionY = 0;
    /**
     * Drag-and-drop. DOWN stops scrolling, stores the raw finger point and starts a drag on the
     * page's slice, and may set the record ID. MOVE shifts the margins by the raw finger delta. UP
     * hit-tests this rectangle's center for a "To" object, ends the drag and runs the verification
     * chosen by record version and state.
     */
    public OnTouchListener move = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Main.ScrollView.setScrollEnable(false);

                    // Raw minus local coordinates is the view's on-screen origin; subtracting the
                    // parse-time margin gives its offset from board coordinates.
                    modifypositionX = event.getRawX() - event.getX() - initialx;
                    modifypositionY = event.getRawY() - event.getY() - initialy;
                    Log.d(DEV, "modify: " + modifypositionX + " " + modifypositionY);
                    // Raw coordinates are used because local ones shift as the view itself moves
                    // under the finger.
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    InteractionObject object = interactiveTouchRectangleObject;

                    // Drag-drop slices and exam connector slices have different drag APIs; other
                    // slice types get no drag start.
                    if (Main.controller.getIndexProcedureSlice(page) instanceof MouseDragDropProcedureSlice) {
                        ((MouseDragDropProcedureSlice) Main.controller.getIndexProcedureSlice(page)).starDrag((InteractiveTouchRectangleObject) object);
                    } else if (Main.controller.getIndexProcedureSlice(page) instanceof ExamProcedureSlice) {
                        ((ExamProcedureSlice) Main.controller.getIndexProcedureSlice(page)).interactiveConnector.starDrag((InteractiveTouchRectangleObject) object);
                    }

                    // The record ID is set only when examinee recording is on and the record state
                    // for this page's side is on.
                    if (Config.doubleCanExam && (Main.controller.playMode == GlobalSetting.PlayMode.doublePage ||
                            Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam)) {
                        boolean isPageOdd = (page % 2 == 1);
                        if (isPageOdd) {
                            if (Config.examinesRecord && Main.controller.recordStateLeft == GlobalSetting.RecordState.on) {
                                ((MouseDragDropProcedureSlice) Main.controller.getIndexProcedureSlice(page)).setRecordID(identifier);
                            }
                        } else {
                            if (Config.examinesRecord && Main.controller.recordStateRight == GlobalSetting.RecordState.on) {
                                ((MouseDragDropProcedureSlice) Main.controller.getIndexProcedureSlice(page)).setRecordID(identifier);
                            }
                        }
                    } else {
                        // The single-page path also requires a drag-drop slice before casting.
                        if (Config.examinesRecord && Main.controller.recordState == GlobalSetting.RecordState.on && Main.controller.getIndexProcedureSlice(page) instanceof MouseDragDropProcedureSlice) {
                            ((MouseDragDropProcedureSlice) Main.controller.getIndexProcedureSlice(page)).setRecordID(identifier);
                        }
                    }


                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Main.ScrollView.setScrollEnable(true);

                    if (Main.controller.getIndexProcedureSlice(page) instanceof MouseDragDropProcedureSlice) {
                        // The drop target is found at this rectangle's center, not at the finger.
                        InteractionObject object = ((MouseDragDropProcedureSlice) Main.controller.getIndexProcedureSlice(page)).getTouchRectangleObject(getCenter().x, getCenter().y, "To");
                        ((MouseDragDropProcedureSlice) Main.controller.getIndexProcedureSlice(page)).endDrag(object);
                    } else if (Main.controller.getIndexProcedureSlice(page) instanceof ExamProcedureSlice) {
                        InteractionObject object = ((ExamProcedureSlice) Main.controller.getIndexProcedureSlice(page)).interactiveConnector.getTouchRectangleObject(getCenter().x, getCenter().y, "To");
                        ((ExamProcedureSlice) Main.controller.getIndexProcedureSlice(page)).interactiveConnector.endDrag((InteractiveTouchRectangleObject) object);
                    }
                    // For version 1.4 and above with recording on, the drop is verified and the
                    // new scale is stored with the slice. With recording off, a drag-drop slice is
                    // verified without recording or a connector slice runs its own check. Older
                    // versions pass Record.
                    if (Double.parseDouble(Config.operationRecordVersion) >= 1.4) {
                        if (Main.controller.recordState == GlobalSetting.RecordState.on) {
                            if (Main.controller.getIndexProcedureSlice(page) instanceof MouseDragDropProcedureSlice) {
                                ((MouseDragDropProcedureSlice) Main.controller.getIndexProcedureSlice(page)).verifyOperationByPicInterObjVersion14(true);
                                ((MouseDragDropProcedureSlice) Main.controller.getIndexProcedureSlice(page)).setInteractiveObjScale(identifier, scaleX, scaleY, scaleW, scaleH);
                            }
                        } else {
                            if (Main.controller.getIndexProcedureSlice(page) instanceof MouseDragDropProcedureSlice) {
                                ((MouseDragDropProcedureSlice) Main.controller.getIndexProcedureSlice(page)).verifyOperationByPicInterObjVersion14(false);
                            } else if (Main.controller.getIndexProcedureSlice(page) instanceof ExamProcedureSlice) {
                                ((ExamProcedureSlice) Main.controller.getIndexProcedureSlice(page)).interactiveConnector.verifyOperationByPicInterObj();
                            }
                        }
                    } else {
                        if (Main.controller.getIndexProcedureSlice(page) instanceof MouseDragDropProcedureSlice) {
                            ((MouseDragDropProcedureSlice) Main.controller.getIndexProcedureSlice(page)).verifyOperationByPicInterObj(Record);
                        } else if (Main.controller.getIndexProcedureSlice(page) instanceof ExamProcedureSlice) {
                            ((ExamProcedureSlice) Main.controller.getIndexProcedureSlice(page)).interactiveConnector.verifyOperationByPicInterObj();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    // For example, lastX 300 and raw 312 give dx 12, which moves the left margin
                    // by 12 px. The scale fractions are not updated while moving.
                    int dx = (int) (event.getRawX() - lastX);
                    int dy = (int) (event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();


                    layoutParams.leftMargin += dx;
                    layoutParams.topMargin += dy;
                    interactiveTouchRectangleObject.requestLayout();
                }
            } catch (Exception e) {
                DebugMessage.errorLog(DEV, "move", "Exception e:" + e.toString());
            }
            // Every event is consumed, so a click listener does not fire on this view.
            return true;
        }
    };


    /**
     * Last raw finger position, updated on DOWN and on each MOVE.
     */
    private float lastX, lastY;

    /**
     * Snaps this piece onto a target. If rescaling is allowed and the target is not more than 1.2×
     * larger in both directions, it scales the piece (or keeps the size when isx is false) and
     * centers it. For example, a 200x100 target at (400,300) with a 100x100 piece: 100 is not
     * above 120, so scale = min(2, 1) = 1, left = 400 + 100 − 50 = 450 and top = 300 + 50 − 50 =
     * 300.
     */
    public void putToTargetPosition(InteractionObject target, boolean isx) {
        Log.i(DEV, "putToTargetPosition ");
        int X = 0;
        int Y = 0;
        if (pictureNeedReScale) {
            // rescale and center on the target unless the target is more than 1.2 times larger in both directions
            if (!(target.getTheLayoutParams().width > layoutParams.width * 1.2) || !(target.getTheLayoutParams().height > layoutParams.height * 1.2)) {
                if (isx) {
                    scaleWidth = target.getTheLayoutParams().width / (double) layoutParams.width;
                    scaleHeight = target.getTheLayoutParams().height / (double) layoutParams.height;
                    scale = Math.min(scaleWidth, scaleHeight);
                } else {
                    scaleWidth = 1;
                    scaleHeight = 1;
                    scale = 1;
                }
                layoutParams.height = (int) (scale * layoutParams.height);
                layoutParams.width = (int) (scale * layoutParams.width);
                layoutParams.leftMargin = target.getTheLayoutParams().leftMargin + target.getTheLayoutParams().width / 2 - layoutParams.width / 2;
                layoutParams.topMargin = target.getTheLayoutParams().topMargin + target.getTheLayoutParams().height / 2 - layoutParams.height / 2;
            }
            // Computed even when the branch above was skipped, so the scale fractions then
            // describe the centered spot while the margins keep the dropped position.
            X = target.getTheLayoutParams().leftMargin + target.getTheLayoutParams().width / 2 - layoutParams.width / 2;
            Y = target.getTheLayoutParams().topMargin + target.getTheLayoutParams().height / 2 - layoutParams.height / 2;
        }
        // An X of 0, either from rescaling being off or from a centered X that is exactly 0, falls
        // back to the current margin.
        if (X != 0) {
            scaleX = X / (double) parentWidth;
        } else
            scaleX = layoutParams.leftMargin / (double) parentWidth;

        if (Y != 0) {
            scaleY = Y / (double) parentHeight;
        } else
            scaleY = layoutParams.topMargin / (double) parentHeight;

        scaleW = layoutParams.width / (double) parentWidth;
        scaleH = layoutParams.height / (double) parentHeight;
        interactiveTouchRectangleObject.requestLayout();
    }

    /**
     * Puts the piece back at its authored bounds; for example, 200/800 × a 1000 px parent gives a
     * left margin of 250. The fractions are then re-derived from the rounded pixels.
     */
    public void restorePosition() {
        Log.i(DEV, "restorePosition");
        layoutParams.leftMargin = (int) (parentWidth * (Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.X").toString()) / Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString())));
        layoutParams.topMargin = (int) (parentHeight * (Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.Y").toString()) / Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString())));
        layoutParams.width = (int) (parentWidth * (Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Width").toString()) / Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString())));
        layoutParams.height = (int) (parentHeight * (Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Height").toString()) / Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString())));
        scaleX = layoutParams.leftMargin / (double) parentWidth;
        scaleY = layoutParams.topMargin / (double) parentHeight;
        scaleW = layoutParams.width / (double) parentWidth;
        scaleH = layoutParams.height / (double) parentHeight;
        interactiveTouchRectangleObject.requestLayout();
    }

    // Orientation change when ImageView combine ScrollView
    int initialx = 0, initialy = 0, initialw = 0;
    int initialh = 0;

    /**
     * Computes the same authored bounds as restorePosition but writes them to the alpha object,
     * leaving this view unchanged.
     */
    public void setAlphaObjectToOriginalLocation(InteractiveTouchRectangleAlphaObject alphaObject) {
        Log.i(DEV, "restorePosition");
        int x = (int) (parentWidth * (Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.X").toString()) / Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString())));
        int y = (int) (parentHeight * (Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.Y").toString()) / Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString())));
        int w = (int) (parentWidth * (Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Width").toString()) / Double.parseDouble(attributeDictionary.get("InitialTargetSize.Width").toString())));
        int h = (int) (parentHeight * (Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Height").toString()) / Double.parseDouble(attributeDictionary.get("InitialTargetSize.Height").toString())));
        alphaObject.x = x;
        alphaObject.y = y;
        alphaObject.width = w;
        alphaObject.height = h;
    }

    /**
     * Re-reads the text for the current language and re-splits it. The text views must exist,
     * meaning parseXml found text, and text must not be null.
     */
    public void switchLanguage() {
        setTextByLanguage();
        updateText(text);
        contentTextView.invalidate();
        questionNumberView.invalidate();
    }

    /**
     * Splits at the first ')', for example "3)Apple" → "3)" and "Apple". Without a ')' the
     * question part is empty and the whole text becomes the content.
     */
    private void updateText(String text) {
        String question = text.substring(0, text.indexOf(")") + 1);
        String content = text.substring(text.indexOf(")") + 1, text.length());
        questionNumberView.setText(question);
        contentTextView.setText(content);
    }

    /**
     * The tw state reads only Text; other states prefer Text2 and fall back to Text. If no key
     * matches, text keeps its previous value.
     */
    private void setTextByLanguage() {
        if (Main.controller.languageState == GlobalSetting.LanguageState.tw) {
            if (attributeDictionary.containsKey("Text")) {
                text = attributeDictionary.get("Text").toString();
            }
        } else {
            if (attributeDictionary.containsKey("Text2")) {
                text = attributeDictionary.get("Text2").toString();
            } else if (attributeDictionary.containsKey("Text")) {
                text = attributeDictionary.get("Text").toString();
            }
        }
    }

    /**
     * The message is "page,identifier,action", for example "5,rect1,TAP". It is sent only when
     * screen sync is enabled and this device is the sender or observable.
     */
    @Override
    public void sendBookSyncMessage(String syncMessage) {
        if (Config.screenSynchronousEnable && (GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender || GlobalSetting.screenSynObserveState == GlobalSetting.ScreenSynObserveState.screenSyncStateObservable)) {
            Main.controller.sendBookSyncMessage(page + "," + this.getIdentifier() + "," + syncMessage);

        }
    }

    /**
     * Replays a synced tap by calling the tap listener directly; only General and Frame slices
     * respond.
     */
    @Override
    public void startSync(String subED) {
        Log.d(DEV, "params=" + subED);
        if (subED.indexOf("TAP") != -1 &&
                (this.procdureSliceType.equals("Hamastar.Project.GeneralProcedureSliceFormatter") || procdureSliceType.equals("Hamastar.Project.FrameProcedureSliceFormatter"))) {
            this.InteractiveTouchRectangle.onClick(this);

        }
    }

    @Override
    public void setAnswered(boolean answered) {
        this.isAnswered = answered;
    }

    @Override
    public boolean getAnswered() {
        return this.isAnswered;
    }

    /**
     * Created only by the GIF path of initialPicture; reScaling checks it for null.
     */
    private GifView gifView = null;

    /**
     * Returns null; this object does not provide its own record data.
     */
    @Override
    public RecordData getRecordData() {
        return null;
    }

    @Override
    public void initialInteraction() {

    }

}
