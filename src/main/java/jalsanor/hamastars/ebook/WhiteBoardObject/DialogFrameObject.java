/*
 * Shows an editable dialog frame on the whiteboard: a rectangle with an optional background image
 * that can be rotated, and a text box placed inside it, each rectangle dragged and resized with
 * its own eight handles. initial builds the whole view tree from attributeDictionary, sizing this
 * view one handle larger than the frame so handles can straddle its edges, and keeps the text area
 * as fractions of the frame size; setImageSection must be called first. Touch listeners on the
 * frame, the text box and the handles change the shared layout params and ratios directly, and
 * setAdjustmentObjectSize, setEditTextSize and reScaling derive the dependent params and outlines
 * again from them. A settings strip added to Main.mainLayout carries a rotation seek bar and a
 * button that opens the shared DialogFrameSettingView. getAttribute writes geometry and font back
 * into attributeDictionary, and hitTest marks the object for deletion when a rectangle crosses it.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jalsanor.hamastars.ebook.GoEzB.View.DialogFrameSettingView;
import jalsanor.hamastars.ebook.Interface.LayerAbleChangedObject;
import jalsanor.hamastars.ebook.Interface.UserCreateObject;
import jalsanor.hamastars.ebook.Interface.WhiteboardObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSectionDrawView;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * The inherited layoutParams hold the frame's own bounds in the parent; mainLayoutParams, set on
 * this view, are one handle wider and taller so each handle sits centred on the frame's edge, half
 * outside it.
 */
public class DialogFrameObject extends RectangleObject implements UserCreateObject, LayerAbleChangedObject,
        WhiteboardObject {

    private Context context = null;

    private String Identifier;

    /**
     * Frame bounds in parent coordinates without handle padding, which hitTest intersects against;
     * refreshed in initial, reScaling and frame drags, but during a handle drag only when
     * reScaling runs on release.
     */
    private Rect thisRect = null;

    private ImageSection imageSection = null;

    /**
     * Reference to this object for the anonymous listeners and inner classes, where this means
     * something else.
     */
    private DialogFrameObject dialogFrameObject = null;

    /**
     * This view's own params: frame size plus one handle in each dimension, margins pulled back by
     * half a handle, so the frame starts at (pointWidth/2, pointHeight/2) locally.
     */
    private RelativeLayout.LayoutParams mainLayoutParams = null;

    /**
     * Holds the background bitmap, takes frame drags, and is the only child that rotation is
     * applied to, so handles, outlines and thisRect stay axis-aligned.
     */
    private DialogFrameLayout dialogFrameLayout = null;

    private RelativeLayout.LayoutParams dialogFrameLayoutParams = null;

    private Bitmap backgroundBitmap = null;

    /**
     * Outline of the frame, shown and hidden together with the frame handles.
     */
    private ImageSectionDrawView dialogFramDrawView = null;

    private RelativeLayout.LayoutParams dialogFrameDrawViewParams = null;

    /**
     * Eight frame handles in a fixed order: 0 top-left, 1 top-centre, 2 top-right, 3 middle-left,
     * 4 middle-right, 5 bottom-left, 6 bottom-centre, 7 bottom-right; the drag code picks edges by
     * these indices.
     */
    private ArrayList<ImageView> adjustmentPointList = null;

    /**
     * Frame rectangle in local coordinates, from (pointWidth/2, pointHeight/2) to (width +
     * pointWidth/2, height + pointHeight/2); during a handle drag it keeps its start value and is
     * replaced only on release.
     */
    private Rect adjustmentRect = null;

    /**
     * Container for the text box, its outline and its eight handles; its size includes half a
     * handle of padding on each side of the text box.
     */
    private RelativeLayout contentLayout = null;

    private RelativeLayout.LayoutParams contentLayoutParams = null;

    public ContentEditText contentEditText = null;

    /**
     * Text box params: contentLayout's size minus one handle, offset by half a handle, in every
     * place they are set.
     */
    private RelativeLayout.LayoutParams contentEditTextParams = null;

    private ImageSectionDrawView editTextDrawView = null;

    private FrameLayout.LayoutParams editTextDrawViewParams = null;

    /**
     * Text box outline in contentLayout's local coordinates, from half a handle in to
     * contentLayout's size minus half a handle; fixed during a drag and replaced on release.
     */
    private Rect editTextRect = null;

    private ArrayList<ImageView> editTextPointList = null;

    // 設定層
    private LinearLayout settingLayout = null;

    private TextView rotationMessage = null;

    private SeekBar rotationSeekBar = null;

    /**
     * Frame rotation in degrees; the seek bar only produces whole degrees from 0 to 360, while a
     * stored FrameRotate may be fractional.
     */
    private float frameRotateAngle = 0f;

    private RelativeLayout editIconButton = null;

    // 字型大小
    public float currentSize = 24.0f;
    // 字型
    public String currentSytle = "DEFAULT";
    // 字型顏色
    public int currentColor = 0xff000000;

    /**
     * Background image name passed to Main.loader; empty means no background.
     */
    private String XFileName = "";

    /**
     * Smallest width and height either rectangle may reach during a handle drag, in pixels.
     */
    private int minSize;
    private float scaleRatio = 0f;
    private int pointWidth;
    private int pointHeight;

    /**
     * Frame margins captured on a handle's ACTION_DOWN; every move of that gesture is offset from
     * these, not from the changing layoutParams.
     */
    private float dialogFrameObjectCurrentX = 0f;
    private float dialogFrameObjectCurrentY = 0f;

    /**
     * contentLayout margins captured on a text handle's ACTION_DOWN, used as the offset base and
     * for the edge clamps.
     */
    private float contentLayoutCurrentX = 0f;
    private float contentLayoutCurrentY = 0f;

    /**
     * Text area as fractions of the frame's width and height, so it can be rebuilt for a new size;
     * X and Y are contentLayout margins, width and height the text box's own size. A default of 1
     * for X puts the area's left edge at the frame's right edge, e.g. margin 300 on a 300-wide
     * frame.
     */
    private double editTextScaleX = 1d;
    private double editTextScaleY = 1d;
    private double editTextScaleWidth = 1d;
    private double editTextScaleHeight = 1d;

    /**
     * Set by hitTest or setShouldDelete, cleared by cancleDelete.
     */
    private boolean shouldDelete;

    private final String DEV;

    /**
     * Ends editing when the input method's action key is pressed; returning true reports the
     * action as handled.
     */
    public TextView.OnEditorActionListener onEditorActionListener;

    /**
     * Only stores the context; no child views exist until initial runs.
     */
    public DialogFrameObject(Context context) {
        super(context);
        DEV = "EditTextObject";
        // 按下輸入法的動作鍵時結束編輯
        onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                endFocus();
                return true;
            }
        };
        this.context = context;
        dialogFrameObject = this;
    }

    /**
     * Must be called before initial, which turns off clipping on this section and dereferences it.
     */
    public void setImageSection(ImageSection imageSection) {
        this.imageSection = imageSection;
    }

    /**
     * Builds the view tree from attributeDictionary. Identifier must be present, and each EditText
     * key needs its matching frame Size key, or get returns null and toString throws; malformed
     * numbers throw NumberFormatException.
     */
    @Override
    public void initial(final int _parentWidth, final int _parentHeight) {
        // 父類別的初始化
        super.initial(_parentWidth, _parentHeight);

        // With a ratio of 2, handles are 56 by 56 pixels and minSize is 100.
        scaleRatio = CheckDeviceLayout.scaledRatioByDpi();
        // 調整點的寬高與最小尺寸
        pointWidth = (int) (28 * scaleRatio);
        pointHeight = (int) (28 * scaleRatio);
        minSize = (int) (50 * scaleRatio);

        // With handles of 28, a 300 by 200 frame at (100, 50) gives this view 328 by 228 at (86,
        // 36), so the frame sits 14 pixels in on each side.
        mainLayoutParams = new RelativeLayout.LayoutParams(layoutParams.width + pointWidth, layoutParams.height + pointHeight);
        mainLayoutParams.leftMargin = layoutParams.leftMargin - pointWidth / 2;
        mainLayoutParams.topMargin = layoutParams.topMargin - pointHeight / 2;
        // Large negative right and bottom margins stop RelativeLayout from shrinking this view
        // when its left or top margin pushes it past the parent's right or bottom edge.
        mainLayoutParams.rightMargin = -Integer.MAX_VALUE;
        mainLayoutParams.bottomMargin = -Integer.MAX_VALUE;
        this.setLayoutParams(mainLayoutParams);

        // 背景設定
        dialogFrameLayout = new DialogFrameLayout(context);
        // Sized exactly to the frame; setAdjustmentObjectSize later replaces these params to
        // centre it in the padded view.
        dialogFrameLayoutParams = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
        this.addView(dialogFrameLayout, dialogFrameLayoutParams);

        // 邊框背景圖片
        if (attributeDictionary.containsKey("XFileName")) {
            // The bitmap is kept so erase can recycle it; a null load leaves the frame without a
            // background.
            XFileName = attributeDictionary.get("XFileName").toString();
            backgroundBitmap = Main.loader.LoadImage(XFileName);
            if (backgroundBitmap != null) {
                dialogFrameLayout.setBackground(new BitmapDrawable(null, backgroundBitmap));
            }
        }

        // 畫出邊框
        dialogFramDrawView = new ImageSectionDrawView(context);
        // Spans the whole padded view so it can draw around the frame, whose edges lie half a
        // handle in.
        dialogFrameDrawViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(dialogFramDrawView, dialogFrameDrawViewParams);
        // Stroke factor by screen density: XXHIGH or more 4, XHIGH 2, HIGH 1.5, lower 1.
        float parameter = 1f;
        if (Config.device_screenLayoutDpiType >= DisplayMetrics.DENSITY_XXHIGH) {
            parameter = 4f;
        } else if (Config.device_screenLayoutDpiType >= DisplayMetrics.DENSITY_XHIGH) {
            parameter = 2f;
        } else if (Config.device_screenLayoutDpiType >= DisplayMetrics.DENSITY_HIGH) {
            parameter = 1.5f;
        }
        // Gives stroke widths of 12, 6, 4 (4.5 truncated) or 3 pixels.
        dialogFramDrawView.setStrokeWidth((int) (3 * parameter));
        dialogFramDrawView.setColor(0xff000000);
        dialogFramDrawView.bringToFront();

        // Handles are added after the raised outline, so they are later children and draw above
        // it.
        adjustmentPointList = new ArrayList<ImageView>();
        // 建立八個點
        for (int i = 0; i < 8; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("adjustmentPoint.png")));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Each handle gets its own listener, so per-gesture state is never shared between
            // handles.
            imageView.setOnTouchListener(new RectAdjustmentPointEventFunction());
            adjustmentPointList.add(imageView);
            this.addView(imageView);
        }

        // Margins and size of 0 are replaced below from the stored ratios.
        contentLayout = new RelativeLayout(context);
        contentLayoutParams = new RelativeLayout.LayoutParams(0, 0);
        contentLayoutParams.rightMargin = -Integer.MAX_VALUE;
        contentLayoutParams.bottomMargin = -Integer.MAX_VALUE;
        this.addView(contentLayout, contentLayoutParams);
        //設定輸入框
        contentEditText = new ContentEditText(context);
        // Transparent background lets the frame image show through; top-left gravity starts text
        // at the area's corner.
        contentEditText.setBackgroundColor(Color.TRANSPARENT);
        contentEditText.setGravity(Gravity.TOP | Gravity.LEFT);

        // 讀取編輯框位置與大小比例
        if (attributeDictionary.containsKey("BoundaryPoint.Bounds.Location.EditText.X")) {
            // Stored pixels become fractions of the stored frame size: EditText.X 30 with Width
            // 300 gives 0.1, so on a 300-wide frame contentLayout's left margin is 30. A stored
            // size of 0 gives Infinity or NaN rather than an exception.
            editTextScaleX = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.EditText.X").toString())
                    / Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Width").toString());
        }
        if (attributeDictionary.containsKey("BoundaryPoint.Bounds.Location.EditText.Y")) {
            editTextScaleY = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Location.EditText.Y").toString())
                    / Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Height").toString());
        }
        if (attributeDictionary.containsKey("BoundaryPoint.Bounds.Size.EditText.Width")) {
            editTextScaleWidth = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.EditText.Width").toString())
                    / Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Width").toString());
        }
        if (attributeDictionary.containsKey("BoundaryPoint.Bounds.Size.EditText.Height")) {
            editTextScaleHeight = Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.EditText.Height").toString())
                    / Double.parseDouble(attributeDictionary.get("BoundaryPoint.Bounds.Size.Height").toString());
        }
        // 設置區域邊框
        contentLayoutParams.leftMargin = (int) (layoutParams.width * editTextScaleX);
        // contentLayout gets one extra handle of width and height, so the text box inside is
        // exactly frame size times ratio: 300 × 1/3 = 100, plus 28 gives 128 for contentLayout.
        contentLayoutParams.topMargin = (int) (layoutParams.height * editTextScaleY);
        contentLayoutParams.width = (int) (layoutParams.width * editTextScaleWidth) + pointWidth;
        contentLayoutParams.height = (int) (layoutParams.height * editTextScaleHeight) + pointHeight;
        // 設置輸入框位置大小
        contentEditTextParams = new RelativeLayout.LayoutParams(contentLayoutParams.width - pointWidth, contentLayoutParams.height - pointHeight);
        // Half a handle in, leaving room for the handles that straddle the text outline.
        contentEditTextParams.leftMargin = pointWidth / 2;
        contentEditTextParams.topMargin = pointHeight / 2;
        contentLayout.addView(contentEditText, contentEditTextParams);
        // 編輯框的adj
        editTextRect = new Rect();
        // 畫出編輯框
        editTextDrawView = new ImageSectionDrawView(context);
        editTextDrawViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.addView(editTextDrawView, editTextDrawViewParams);
        editTextDrawView.setStrokeWidth((int) (3 * parameter));
        editTextDrawView.setColor(0xff000000);
        // Raised above the text box so the outline is not covered; the handles added next still
        // end up above it.
        editTextDrawView.bringToFront();
        // 編輯框8個點
        editTextPointList = new ArrayList<ImageView>();
        // 建立八個點
        for (int i = 0; i < 8; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("adjustmentPoint.png")));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnTouchListener(new EditTextPointEventFunction());
            editTextPointList.add(imageView);
            contentLayout.addView(imageView);
        }

        // 創建左下角iconRect
        settingLayout = new LinearLayout(context);
        // The strip goes into Main.mainLayout, not this view, full width along its bottom, and
        // stays hidden until the object is touched.
        settingLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams settingLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        settingLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); //靠下
        settingLayout.setLayoutParams(settingLayoutParams);
        settingLayout.setBackgroundColor(Color.BLACK);
        Main.mainLayout.addView(settingLayout);
        settingLayout.bringToFront();

        //設定打開設定面板按鍵
        editIconButton = new RelativeLayout(context);
        editIconButton.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("edittextobjectlittleicon.png")));
        // 40 density-scaled pixels square, e.g. 80 with a ratio of 2.
        int settingEditTextBtnSize = (int) (40 * CheckDeviceLayout.scaledRatioByDpi());
        settingLayout.addView(editIconButton, new LinearLayout.LayoutParams(settingEditTextBtnSize, settingEditTextBtnSize));

        //設定旋轉角度顯示
        rotationMessage = new TextView(context);
        // Written before FrameRotate is read, so it shows 0 until the seek bar listener updates
        // it.
        rotationMessage.setText(Utility.getString("rotatingAngle", "旋轉角度") + ": " + (int) frameRotateAngle);
        rotationMessage.setTextColor(Color.WHITE);
        rotationMessage.setTextSize(20);
        rotationMessage.setGravity(Gravity.CENTER);
        settingLayout.addView(rotationMessage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        //設定旋轉旋鈕
        rotationSeekBar = new SeekBar(context);
        settingLayout.addView(rotationSeekBar);
        // Progress maps one to one onto degrees; the listener is attached later in setEvent, so
        // this setProgress writes nothing.
        rotationSeekBar.setMax(360);
        rotationSeekBar.setProgress((int) frameRotateAngle);


        // setText fires onTextChanged while the outline is still visible, so Contents is written
        // back with the same text.
        if (attributeDictionary.containsKey("Contents")) {
            contentEditText.setText(attributeDictionary.get("Contents").toString());
        }
        // Applied straight to dialogFrameLayout; the seek bar is synced to this angle only when
        // the handles are shown.
        if (attributeDictionary.containsKey("FrameRotate")) {
            frameRotateAngle = Float.parseFloat(attributeDictionary.get("FrameRotate").toString());
            dialogFrameLayout.setRotation(frameRotateAngle);
        }
        if (attributeDictionary.containsKey("ContentsColor")) {
            // Parsed from the string form, so an Integer or its text both load; opaque black
            // 0xff000000 is stored as -16777216.
            currentColor = Integer.valueOf(attributeDictionary.get("ContentsColor").toString());
        }
        contentEditText.setTextColor(currentColor);
        if (attributeDictionary.containsKey("ContentsSize")) {
            currentSize = Float.valueOf(attributeDictionary.get("ContentsSize").toString());
        }
        // Stored size divided by 10 times getMotherBoardSize: 24 with a board size of 10 gives 24.
        // reScaling and resetFontStyle repeat this formula.
        contentEditText.setTextSize((currentSize / 10) * (float) CheckDeviceLayout.getMotherBoardSize(context, parentWidth, parentHeight));

        if (attributeDictionary.containsKey("ContentsStyle")) {
            currentSytle = attributeDictionary.get("ContentsStyle").toString();
        }
        contentEditText.setTypeface(getTypefaceByString(currentSytle));

        // A missing Identifier makes get return null and toString throw.
        Identifier = attributeDictionary.get("Identifier").toString();
        // 設置OutRect
        thisRect = new Rect(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.leftMargin + layoutParams.width, layoutParams.topMargin + layoutParams.height);
        // With null rectangles both methods place handles, layers and outlines from the current
        // params without moving anything.
        setAdjustmentObjectSize(null, false);
        setEditTextSize(null, false);
        // Starts with handles, outlines and the settings strip hidden.
        setAdjustmentVisibility(false);
        setEvent();
        // With clipping off on this view and imageSection, children such as the rotated frame,
        // whose corners can leave the unrotated bounds, are drawn in full.
        this.setClipChildren(false);
        imageSection.setClipChildren(false);
    }

    //設置調整範圍的各種大小
    private void setAdjustmentObjectSize(Rect adjstRect, boolean isTouchBoolean) {
        // A rectangle with isTouchBoolean true rebuilds the frame params from that local
        // rectangle; with false only the dependent params are refreshed; null redoes handles,
        // background and outline from layoutParams. The outline is redrawn in each case.
        if (adjstRect != null) {
            // 調整區域的的座標與寬高
            if (isTouchBoolean) {
                // Local rectangle back to parent margins: frame left 100, pointWidth 28, left
                // handle dragged 20 left gives adjstRect.left -6 and right 314, so leftMargin =
                // 100 - 6 - 14 = 80 and width = 320.
                layoutParams.leftMargin = (int) (dialogFrameObjectCurrentX + adjstRect.left - (pointWidth / 2));
                layoutParams.width = adjstRect.right - adjstRect.left;
                layoutParams.topMargin = (int) (dialogFrameObjectCurrentY + adjstRect.top - (pointHeight / 2));
                layoutParams.height = adjstRect.bottom - adjstRect.top;
            }
            // Keeps this view one handle larger than the frame, as in initial.
            mainLayoutParams.width = layoutParams.width + pointWidth;
            mainLayoutParams.height = layoutParams.height + pointHeight;
            mainLayoutParams.leftMargin = layoutParams.leftMargin - pointWidth / 2;
            mainLayoutParams.topMargin = layoutParams.topMargin - pointHeight / 2;
            // scale也要對應更新
            this.scaleX = (double) layoutParams.leftMargin / parentWidth;
            // Position and size also go into the inherited scale fields as fractions of the parent
            // size.
            this.scaleY = (double) layoutParams.topMargin / parentHeight;
            this.scaleW = (double) layoutParams.width / parentWidth;
            this.scaleH = (double) layoutParams.height / parentHeight;
        }
        // 依序重新定位adjustmentPointList
        for (int i = 0; i < adjustmentPointList.size(); i++) {
            // Handles are placed by alignment rules, not margins, so they follow any later size
            // change of this view without recalculation.
            RelativeLayout.LayoutParams tmpLayoutParams = new RelativeLayout.LayoutParams((int) pointWidth, (int) pointWidth);
            // Positions match adjustmentPointList's order, which the drag listener uses to choose
            // which edges move.
            switch (i) {
                case 0:
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case 1:
                    tmpLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case 2:
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case 3:
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    tmpLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case 4:
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tmpLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case 5:
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                case 6:
                    tmpLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                case 7:
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
            }
            adjustmentPointList.get(i).setLayoutParams(tmpLayoutParams);
        }
        //重設定frameLayout的大小
        dialogFrameLayoutParams = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
        // Centring puts the background half a handle in on every side.
        dialogFrameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        dialogFrameLayout.setLayoutParams(dialogFrameLayoutParams);
        // 重新繪製
        if (adjstRect == null) {
            // Created on the first call from initial, then recalculated in local coordinates.
            if (adjustmentRect == null) {
                adjustmentRect = new Rect();
            }
            adjustmentRect.left = pointWidth / 2;
            adjustmentRect.top = pointHeight / 2;
            adjustmentRect.right = layoutParams.width + pointWidth / 2;
            adjustmentRect.bottom = layoutParams.height + pointHeight / 2;
            dialogFramDrawView.eraseSection(adjustmentRect);
        } else {
            if (isTouchBoolean) {
                // The margins now absorb the offset and the frame again starts half a handle in,
                // so a fresh local rectangle is drawn instead of the drag rectangle, which can
                // hold negative values.
                adjstRect = new Rect(pointWidth / 2, pointHeight / 2, layoutParams.width + pointWidth / 2, layoutParams.height + pointHeight / 2);
                dialogFramDrawView.eraseSection(adjstRect);
            } else {
                dialogFramDrawView.eraseSection(adjstRect);
            }
        }
    }

    //重設調整區域
    private void reSetAdjustmentRect() {
        // Returns adjustmentRect to local coordinates after a drag left the raw drag rectangle in
        // it.
        adjustmentRect.left = pointWidth / 2;
        adjustmentRect.top = pointHeight / 2;
        adjustmentRect.right = layoutParams.width + pointWidth / 2;
        adjustmentRect.bottom = layoutParams.height + pointHeight / 2;
    }

    //設置編輯區域的各種大小
    private void setEditTextSize(Rect adjstRect, boolean isTouchBoolean) {
        // Same scheme as setAdjustmentObjectSize for contentLayout, whose local rectangle spans
        // the text box; width and height add one handle back as padding.
        if (adjstRect != null) {
            if (isTouchBoolean) {
                // With pointWidth 28, an area at left 30 and width 128 has right 114; dragging the
                // right handle 20 right gives right 134, so width = 134 - 14 + 28 = 148 and
                // leftMargin stays 30 + 14 - 14 = 30.
                contentLayoutParams.leftMargin = (int) (contentLayoutCurrentX + adjstRect.left - (pointWidth / 2));
                contentLayoutParams.width = adjstRect.right - adjstRect.left + pointWidth;
                contentLayoutParams.topMargin = (int) (contentLayoutCurrentY + adjstRect.top - (pointHeight / 2));
                contentLayoutParams.height = adjstRect.bottom - adjstRect.top + pointHeight;
            }
        }
        // scale也要對應更新
        editTextScaleX = (double) contentLayoutParams.leftMargin / layoutParams.width;
        // Ratios use the params as they stand here; contentEditTextParams is resized only at the
        // end of this method.
        editTextScaleY = (double) contentLayoutParams.topMargin / layoutParams.height;
        editTextScaleWidth = (double) contentEditTextParams.width / layoutParams.width;
        editTextScaleHeight = (double) contentEditTextParams.height / layoutParams.height;
        // 依序重新定位editTextPointList
        for (int i = 0; i < editTextPointList.size(); i++) {
            RelativeLayout.LayoutParams tmpLayoutParams = new RelativeLayout.LayoutParams((int) pointWidth, (int) pointWidth);
            switch (i) {
                case 0:
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case 1:
                    tmpLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case 2:
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case 3:
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    tmpLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case 4:
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tmpLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case 5:
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                case 6:
                    tmpLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                case 7:
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tmpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
            }
            editTextPointList.get(i).setLayoutParams(tmpLayoutParams);
        }
        // 重新繪製
        if (adjstRect == null) {
            // No rectangle: outline rebuilt from contentLayout's current size.
            editTextRect.left = pointWidth / 2;
            editTextRect.top = pointHeight / 2;
            editTextRect.right = contentLayoutParams.width - pointWidth / 2;
            editTextRect.bottom = contentLayoutParams.height - pointHeight / 2;
            editTextDrawView.eraseSection(editTextRect);
        } else {
            if (isTouchBoolean) {
                // After a touch update the margins hold the offset, so the outline is rebuilt half
                // a handle in.
                adjstRect = new Rect(pointWidth / 2, pointHeight / 2, contentLayoutParams.width - pointWidth / 2, contentLayoutParams.height - pointHeight / 2);
                editTextDrawView.eraseSection(adjstRect);
            } else {
                editTextDrawView.eraseSection(adjstRect);
            }

        }

        // 重置contentEditText大小
        contentEditTextParams.leftMargin = pointWidth / 2;
        contentEditTextParams.topMargin = pointHeight / 2;
        // Text box stays one handle smaller than contentLayout, centred in it.
        contentEditTextParams.width = contentLayoutParams.width - pointWidth;
        contentEditTextParams.height = contentLayoutParams.height - pointHeight;

        // Params were changed in place, so a layout pass is requested to apply them.
        this.requestLayout();
    }

    //編輯區域
    private void reSetEditTextRect() {
        // Returns editTextRect to local coordinates for the next gesture.
        editTextRect.left = pointWidth / 2;
        editTextRect.top = pointHeight / 2;
        editTextRect.right = contentLayoutParams.width - pointWidth / 2;
        editTextRect.bottom = contentLayoutParams.height - pointHeight / 2;
    }

    // 取消輸入框
    public void endFocus() {
        // Clears focus, hides handles and strip, then the keyboard.
        dialogFrameObject.clearFocus();
        setAdjustmentVisibility(false);
        // 隱藏鍵盤
        Utility.hideKeyboard(context);
    }

    /**
     * Wires the settings strip: the button opens the shared settings view for this object, and the
     * seek bar rotates the frame.
     */
    private void setEvent() {

        editIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One DialogFrameSettingView is created on first use, stored on goezbController
                // and added full-screen to Main.mainLayout; later clicks from any frame reuse it.
                if (Main.controller.goezbController.dialogFrameSettingView == null) {
                    Main.controller.goezbController.dialogFrameSettingView = new DialogFrameSettingView(context);
                    Main.controller.goezbController.dialogFrameSettingView.build();
                    Main.mainLayout.addView(Main.controller.goezbController.dialogFrameSettingView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
                    Main.controller.goezbController.dialogFrameSettingView.bringToFront();
                }
                // Each click points the shared view at this object before showing it.
                Main.controller.goezbController.dialogFrameSettingView.setFocuseDialogFrameObject(dialogFrameObject);
                Main.controller.goezbController.dialogFrameSettingView.show();
                // 隱藏鍵盤
                Utility.hideKeyboard(context);
            }
        });

        rotationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The angle is written to attributeDictionary at once, so getAttribute needs no
                // rotation entry.
                frameRotateAngle = progress;
                attributeDictionary.put("FrameRotate", frameRotateAngle);
                dialogFrameLayout.setRotation(frameRotateAngle);
                rotationMessage.setText(Utility.getString("rotatingAngle", "旋轉角度") + ": " + (int) frameRotateAngle);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //把手碰下去調整旋轉按鈕時觸發
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //把手放開調整旋轉按鈕時觸發
            }
        });
    }

    // 刪除背景來源檔案
    public void deleteSourceFile() {
        // An empty name or a single space counts as no background.
        if (!XFileName.equals("") && !XFileName.equals(" ")) {
            // The name is resolved to a path by Main.loader; a missing file is skipped and only a
            // successful delete is logged.
            String path = Main.loader.getFilePath(XFileName);
            DebugMessage.informationLog("EditTextObject", "deleteSourceFile", "deleteSourceFile filePath=" + path);
            File file = new File(path);
            if (file.exists()) {
                if (file.delete()) {
                    DebugMessage.informationLog("EditTextObject", "deleteSourceFile", "delete success");
                }
            }
        }
    }

    //調整大小邊框訊號
    private void setAdjustmentVisibility(boolean isTurnOn) {
        // One flag drives both handle sets, both outlines and the settings strip, so this method
        // shows or hides them together.
        int tmpVisibilityInt;
        if (isTurnOn) {
            tmpVisibilityInt = View.VISIBLE;
        } else {
            tmpVisibilityInt = View.GONE;
        }
        for (ImageView imgView : adjustmentPointList) {
            imgView.setVisibility(tmpVisibilityInt);
        }
        dialogFramDrawView.setVisibility(tmpVisibilityInt);
        for (ImageView imgView : editTextPointList) {
            imgView.setVisibility(tmpVisibilityInt);
        }
        editTextDrawView.setVisibility(tmpVisibilityInt);

        //編輯調整框會HIDE，設定依旋按鈕也要一齊隱藏調整
        if (isTurnOn) {
            // setProgress fires the listener when the value changes, rewriting FrameRotate as a
            // whole number and refreshing rotationMessage; a stored 45.5 becomes 45.
            rotationSeekBar.setProgress((int) frameRotateAngle);
            settingLayout.setVisibility(View.VISIBLE);
            settingLayout.bringToFront();
        } else {
            settingLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Also run at the end of a frame resize. After the super call every dependent value is derived
     * again from layoutParams: this view's params, thisRect, the background size, the text area
     * from its ratios, the text size and both outlines.
     */
    @Override
    public void reScaling(int _parentWidth, int _parentHeight) {
        // 父類別的reScaling
        super.reScaling(_parentWidth, _parentHeight);

        int tmpWidth = layoutParams.width;
        int tmpFrameLayoutWidth = dialogFrameLayoutParams.width;
        // Stored after the super call, so the text size below uses the new parent size.
        this.parentWidth = _parentWidth;
        this.parentHeight = _parentHeight;
        // 座標與長寬要從新處理
        mainLayoutParams.width = layoutParams.width + pointWidth;
        mainLayoutParams.height = layoutParams.height + pointHeight;
        mainLayoutParams.leftMargin = layoutParams.leftMargin - pointWidth / 2;
        mainLayoutParams.topMargin = layoutParams.topMargin - pointHeight / 2;
        // thisRect follows the frame in parent coordinates for hitTest.
        thisRect.left = layoutParams.leftMargin;
        thisRect.top = layoutParams.topMargin;
        thisRect.right = layoutParams.leftMargin + layoutParams.width;
        thisRect.bottom = layoutParams.topMargin + layoutParams.height;
        dialogFrameLayoutParams.width = layoutParams.width;
        dialogFrameLayoutParams.height = layoutParams.height;

        // 編輯區的座標與寬高
        contentLayoutParams.leftMargin = (int) (layoutParams.width * editTextScaleX);
        // Rebuilt from the ratios, so the text area keeps its relative place when the frame
        // changes size; same formula as initial.
        contentLayoutParams.topMargin = (int) (layoutParams.height * editTextScaleY);
        contentLayoutParams.width = (int) (layoutParams.width * editTextScaleWidth) + pointWidth;
        contentLayoutParams.height = (int) (layoutParams.height * editTextScaleHeight) + pointHeight;
        // 設置contentEditText大小
        contentEditTextParams.leftMargin = pointWidth / 2;
        contentEditTextParams.topMargin = pointHeight / 2;
        contentEditTextParams.width = contentLayoutParams.width - pointWidth;
        contentEditTextParams.height = contentLayoutParams.height - pointHeight;
        contentEditText.setTextSize((currentSize / 10) * (float) CheckDeviceLayout.getMotherBoardSize(context, parentWidth, parentHeight));

        // 重設Rect
        adjustmentRect.left = pointWidth / 2;
        // Handles need no update here since their alignment rules follow this view's size; only
        // the two outline rectangles are rebuilt.
        adjustmentRect.top = pointHeight / 2;
        adjustmentRect.right = layoutParams.width + pointWidth / 2;
        adjustmentRect.bottom = layoutParams.height + pointHeight / 2;
        dialogFramDrawView.eraseSection(adjustmentRect);

        editTextRect.left = pointWidth / 2;
        editTextRect.top = pointHeight / 2;
        editTextRect.right = contentLayoutParams.width - pointWidth / 2;
        editTextRect.bottom = contentLayoutParams.height - pointHeight / 2;
        editTextDrawView.eraseSection(editTextRect);

        this.requestLayout();
    }

    /**
     * Writes geometry and font into attributeDictionary and returns that same map. Contents and
     * FrameRotate are kept current by onTextChanged and the seek bar listener instead.
     */
    @Override
    public HashMap<String, Object> getAttribute() {
        attributeDictionary.put("BoundaryPoint.Bounds.Location.X", (int) layoutParams.leftMargin);
        attributeDictionary.put("BoundaryPoint.Bounds.Location.Y", (int) layoutParams.topMargin);
        attributeDictionary.put("BoundaryPoint.Bounds.Size.Width", (int) layoutParams.width);
        attributeDictionary.put("BoundaryPoint.Bounds.Size.Height", (int) layoutParams.height);

        // Saves contentLayout's margins but the text box's own size, which initial expects when it
        // adds one handle back.
        attributeDictionary.put("BoundaryPoint.Bounds.Location.EditText.X", contentLayoutParams.leftMargin);
        attributeDictionary.put("BoundaryPoint.Bounds.Location.EditText.Y", contentLayoutParams.topMargin);
        attributeDictionary.put("BoundaryPoint.Bounds.Size.EditText.Width", contentEditTextParams.width);
        attributeDictionary.put("BoundaryPoint.Bounds.Size.EditText.Height", contentEditTextParams.height);

        // Colour is saved as an int and read back through Integer.valueOf on its string form.
        attributeDictionary.put("ContentsSize", currentSize);
        attributeDictionary.put("ContentsColor", currentColor);
        attributeDictionary.put("ContentsStyle", currentSytle);
        return attributeDictionary;
    }

    @Override
    public boolean shouldDelete() {
        return shouldDelete;
    }

    @Override
    public void setShouldDelete(boolean shouldDelete) {
        this.shouldDelete = shouldDelete;
    }

    /**
     * Drops the mark and the 70 percent opacity set by hitTest.
     */
    @Override
    public void cancleDelete() {
        shouldDelete = false;
        clearAnimation();
    }

    @Override
    public void hitTest(Rect rect) {
        // Only in teaching-cloud or book-editing mode; otherwise the mark stays as it was.
        if (Config.isTeachingCloud || GlobalSetting.isEditBook) {
            // Any overlap with the frame bounds marks the object; no overlap clears the mark.
            shouldDelete = Rect.intersects(rect, thisRect);
            if (shouldDelete) {
                // An alpha animation from 0.7 to 0.7 with zero duration and fill-after holds the
                // view at 70 percent opacity.
                AlphaAnimation anim = new AlphaAnimation(0.7f, 0.7f);
                anim.setDuration(0l);
                anim.setFillAfter(true);
                startAnimation(anim);
            } else {
                this.clearAnimation();
            }
        }
    }

    /**
     * Removes this view's children, recycles the background bitmap and empties the settings strip;
     * the bitmap cannot be drawn afterwards.
     */
    @Override
    public void erase() {
        this.removeAllViews();
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (settingLayout != null) {
            settingLayout.removeAllViews();
            settingLayout = null;
        }
    }

    @Override
    public String getIdentifier() {
        return Identifier;
    }

    /**
     * Re-applies the public currentSytle, currentSize and currentColor after callers change them,
     * using initial's size formula.
     */
    public void resetFontStyle() {
        contentEditText.setTypeface(getTypefaceByString(currentSytle));
        contentEditText.setTextSize((currentSize / 10) * (float) CheckDeviceLayout.getMotherBoardSize(context, parentWidth, parentHeight));
        contentEditText.setTextColor(currentColor);
        contentEditText.invalidate();
    }

    /**
     * Exact, case-sensitive names map to fonts under fonts/ in assets; any other name gives
     * Typeface.DEFAULT and null throws. Each call loads the font file again.
     */
    public Typeface getTypefaceByString(String nameString) {
        Typeface tmpTypefaceName = Typeface.DEFAULT;
        if (nameString.equals("DEFAULT")) {
            tmpTypefaceName = Typeface.DEFAULT;
        } else if (nameString.equals("kaiu")) {
            tmpTypefaceName = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");
        } else if (nameString.equals("msjh")) {
            tmpTypefaceName = Typeface.createFromAsset(context.getAssets(), "fonts/msjh.ttf");
        } else if (nameString.equals("arial")) {
            tmpTypefaceName = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
        } else {
            tmpTypefaceName = Typeface.DEFAULT;
        }
        return tmpTypefaceName;
    }

    // LayerAbleChangedObject
    @Override
    public void setLayerIndex(int layerIndex) {
        // Stored only in attributeDictionary; no views are reordered here.
        attributeDictionary.put("LayerIndex", layerIndex);
    }

    /**
     * Returns 0 when nothing is stored; a non-numeric value throws NumberFormatException.
     */
    @Override
    public int getLayerIndex() {
        int layerIndex = 0;
        if (attributeDictionary.containsKey("LayerIndex")) {
            layerIndex = Integer.parseInt(attributeDictionary.get("LayerIndex").toString());
        }
        return layerIndex;
    }

    // WhiteboardObject
    @Override
    public String getXFileName() {
        return XFileName;
    }

    @Override
    public void setXFileName(String xFileName) {
        this.XFileName = xFileName;
    }

    @Override
    public boolean deleteAsk() {
        return true;
    }

    /**
     * Text box that in edit mode both edits text and drags contentLayout inside the frame, and
     * mirrors its text into attributeDictionary.
     */
    public class ContentEditText extends EditText {
        private float lastX;
        private float lastY;

        private GestureDetector GestureDetector;

        public ContentEditText(Context context) {
            super(context);
            // One-pixel padding keeps text close to the outline.
            this.setPadding(1, 1, 1, 1);
        }

        /**
         * Outside edit mode touches are consumed without editing; in edit mode handles are shown,
         * moves drag contentLayout, and the event still reaches EditText so cursor placement
         * works.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!GlobalSetting.isEditBook) {
                return true;
            }
            setAdjustmentVisibility(true);
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Page scrolling is off for the gesture so the drag moves the area; ACTION_UP
                    // turns it back on.
                    Main.ScrollView.setScrollEnable(false);
                    lastX = ev.getRawX();
                    lastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Last position is updated each move, so each move applies only the step since
                    // the previous event.
                    int changeX = (int) (ev.getRawX() - lastX);
                    int changeY = (int) (ev.getRawY() - lastY);
                    lastX = ev.getRawX();
                    lastY = ev.getRawY();

                    contentLayoutParams.topMargin += changeY;
                    contentLayoutParams.leftMargin += changeX;

                    // Keeps contentLayout inside this view: with a view height of 228 and an area
                    // 100 tall, a top margin of 150 becomes 128.
                    if (contentLayoutParams.topMargin < 0) {
                        contentLayoutParams.topMargin = 0;
                    } else if (contentLayoutParams.topMargin + contentLayoutParams.height > mainLayoutParams.height) {
                        contentLayoutParams.topMargin = mainLayoutParams.height - contentLayoutParams.height;
                    }

                    if (contentLayoutParams.leftMargin < 0) {
                        contentLayoutParams.leftMargin = 0;
                    } else if (contentLayoutParams.leftMargin + contentLayoutParams.width > mainLayoutParams.width) {
                        contentLayoutParams.leftMargin = mainLayoutParams.width - contentLayoutParams.width;
                    }
                    // A drag changes only the position ratios; size ratios are untouched.
                    editTextScaleX = (double) contentLayoutParams.leftMargin / layoutParams.width;
                    editTextScaleY = (double) contentLayoutParams.topMargin / layoutParams.height;
                    requestLayout();
                    break;
                case MotionEvent.ACTION_UP:
                    Main.ScrollView.setScrollEnable(true);
                    break;
            }
            return super.onTouchEvent(ev);
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            // editTextDrawView is still null while contentEditText is created in initial, so the
            // checks cover calls before it exists; afterwards text is mirrored only while the
            // outline is visible (0 is View.VISIBLE), that is after a touch in edit mode.
            if (attributeDictionary != null && editTextDrawView != null && editTextDrawView.getVisibility() == 0) {
                attributeDictionary.put("Contents", getText().toString());
            }
        }
    }

    /**
     * Background layer that drags the whole object in edit mode; its gesture detector only serves
     * to accept the touch stream.
     */
    private class DialogFrameLayout extends FrameLayout implements GestureDetector.OnGestureListener {

        private GestureDetector GestureDetector;
        private float lastX;
        private float lastY;

        public DialogFrameLayout(Context context) {
            super(context);
            GestureDetector = new GestureDetector(context, this);
        }

        /**
         * Each move shifts the frame by the step since the last event and updates the parent
         * ratios, this view's margins and thisRect together.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!GlobalSetting.isEditBook) {
                return true;
            }
            setAdjustmentVisibility(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Main.ScrollView.setScrollEnable(false);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int changeX = (int) (event.getRawX() - lastX);
                    int changeY = (int) (event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();

                    layoutParams.topMargin += changeY;
                    layoutParams.leftMargin += changeX;
                    scaleX = (double) layoutParams.leftMargin / parentWidth;
                    scaleY = (double) layoutParams.topMargin / parentHeight;
                    mainLayoutParams.leftMargin = layoutParams.leftMargin - pointWidth / 2;
                    mainLayoutParams.topMargin = layoutParams.topMargin - pointHeight / 2;
                    thisRect.offsetTo(layoutParams.leftMargin, layoutParams.topMargin);
                    requestLayout();
                    break;
                case MotionEvent.ACTION_UP:
                    Main.ScrollView.setScrollEnable(true);
                    break;
            }
            // onDown returns true, so the detector accepts ACTION_DOWN and the rest of the gesture
            // keeps coming to this view.
            return GestureDetector.onTouchEvent(event);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent ev) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent ev) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            return true;
        }

    }

    /**
     * Resizes the frame from one handle: DOWN records start state, each MOVE rebuilds adjRect from
     * the start rectangle plus the total finger offset, and UP commits and rescales.
     */
    private class RectAdjustmentPointEventFunction implements OnTouchListener {

        // 被點到的端點index(0~7)
        private int indexOfPoint;
        private int tmpInteger;
        private int downX;
        private int downY;
        private int currentX;
        private int currentY;
        private Rect adjRect;

        public boolean onTouch(View view, MotionEvent event) {
            // Any touch on a handle keeps handles and the strip visible.
            setAdjustmentVisibility(true);
            currentX = (int) event.getRawX();
            currentY = (int) event.getRawY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                // adjustmentRect stays unchanged until UP, so every MOVE measures from the same
                // base and rounding does not add up.
                adjRect = new Rect(adjustmentRect);
                // The touched view's position in the list gives its handle index, 0 to 7.
                indexOfPoint = adjustmentPointList.indexOf(view);
                // Start margins that setAdjustmentObjectSize adds to the local rectangle to get
                // parent coordinates.
                dialogFrameObjectCurrentX = layoutParams.leftMargin;
                dialogFrameObjectCurrentY = layoutParams.topMargin;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                //試圖往左移 left座標往左移
                if (indexOfPoint == 0 || indexOfPoint == 3 || indexOfPoint == 5) {
                    // Left edge for handles 0, 3 and 5, never within minSize of the right edge:
                    // with right 314 and minSize 50, left stops at 264 however far the finger
                    // goes.
                    tmpInteger = currentX - downX + adjustmentRect.left;
                    if (tmpInteger > adjRect.right - minSize) {
                        adjRect.left = adjRect.right - minSize;
                    } else {
                        adjRect.left = tmpInteger;
                    }
                }
                //試圖往上移 top座標往上移
                if (indexOfPoint == 0 || indexOfPoint == 1 || indexOfPoint == 2) {
                    // Top edge for handles 0, 1 and 2, kept at least minSize above the bottom.
                    tmpInteger = currentY - downY + adjustmentRect.top;
                    if (tmpInteger > adjRect.bottom - minSize) {
                        adjRect.top = adjRect.bottom - minSize;
                    } else {
                        adjRect.top = tmpInteger;
                    }
                }
                //試圖往右移 right座標往右移
                if (indexOfPoint == 2 || indexOfPoint == 4 || indexOfPoint == 7) {
                    // Right edge for handles 2, 4 and 7, kept at least minSize right of the left
                    // edge.
                    tmpInteger = currentX - downX + adjustmentRect.right;
                    if (tmpInteger < adjRect.left + minSize) {
                        adjRect.right = adjRect.left + minSize;
                    } else {
                        adjRect.right = tmpInteger;
                    }
                }
                //試圖往下移 bottom座標往下移
                if (indexOfPoint == 5 || indexOfPoint == 6 || indexOfPoint == 7) {
                    // Bottom edge for handles 5, 6 and 7; handles 1 and 6 leave left and right
                    // alone, 3 and 4 leave top and bottom alone.
                    tmpInteger = currentY - downY + adjustmentRect.bottom;
                    if (tmpInteger < adjRect.top + minSize) {
                        adjRect.bottom = adjRect.top + minSize;
                    } else {
                        adjRect.bottom = tmpInteger;
                    }
                }

                // Applied live during the drag from the start margins captured on DOWN.
                setAdjustmentObjectSize(adjRect, true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A tap with no movement leaves adjRect equal to the start rectangle, so the
                // geometry does not change.
                adjustmentRect = new Rect(adjRect);
                setAdjustmentObjectSize(adjustmentRect, true);
                // The drag rectangle can be offset or negative, so adjustmentRect is returned to
                // local coordinates.
                reSetAdjustmentRect();
                // Refreshes thisRect, the text area and the text size for the new frame size.
                reScaling(parentWidth, parentHeight);
            }
            return true;
        }
    }

    //編輯區域的8個點點
    private class EditTextPointEventFunction implements OnTouchListener {
        // 被點到的端點index(0~7)
        private int indexOfPoint;
        private int tmpInteger;
        private int downX;
        private int downY;
        private int currentX;
        private int currentY;
        private Rect adjRect;

        /**
         * Resizes the text area from one handle with the frame handles' start-based scheme, plus
         * clamps that keep contentLayout inside this view.
         */
        public boolean onTouch(View view, MotionEvent event) {

            setAdjustmentVisibility(true);

            currentX = (int) event.getRawX();
            currentY = (int) event.getRawY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setAdjustmentVisibility(true);
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                // editTextRect stays fixed until UP, so each MOVE measures from the same base.
                adjRect = new Rect(editTextRect);
                indexOfPoint = editTextPointList.indexOf(view);
                // Start margins serve as the offset base and for the edge clamps below.
                contentLayoutCurrentX = contentLayoutParams.leftMargin;
                contentLayoutCurrentY = contentLayoutParams.topMargin;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                //試圖往左移 left座標往左移
                if (indexOfPoint == 0 || indexOfPoint == 3 || indexOfPoint == 5) {
                    // Each edge follows the total finger offset and keeps minSize from its
                    // opposite edge, as for the frame.
                    tmpInteger = currentX - downX + editTextRect.left;
                    if (tmpInteger > adjRect.right - minSize) {
                        adjRect.left = adjRect.right - minSize;
                    } else {
                        adjRect.left = tmpInteger;
                    }
                }
                //試圖往上移 top座標往上移
                if (indexOfPoint == 0 || indexOfPoint == 1 || indexOfPoint == 2) {
                    tmpInteger = currentY - downY + editTextRect.top;
                    if (tmpInteger > adjRect.bottom - minSize) {
                        adjRect.top = adjRect.bottom - minSize;
                    } else {
                        adjRect.top = tmpInteger;
                    }
                }
                //試圖往右移 right座標往右移
                if (indexOfPoint == 2 || indexOfPoint == 4 || indexOfPoint == 7) {
                    tmpInteger = currentX - downX + editTextRect.right;
                    if (tmpInteger < adjRect.left + minSize) {
                        adjRect.right = adjRect.left + minSize;
                    } else {
                        adjRect.right = tmpInteger;
                    }
                }
                //試圖往下移 bottom座標往下移
                if (indexOfPoint == 5 || indexOfPoint == 6 || indexOfPoint == 7) {
                    tmpInteger = currentY - downY + editTextRect.bottom;
                    if (tmpInteger < adjRect.top + minSize) {
                        adjRect.bottom = adjRect.top + minSize;
                    } else {
                        adjRect.bottom = tmpInteger;
                    }
                }

                // Keeps the new left margin at 0 or more: with a start margin of 30 and pointWidth
                // 28, left may not go below -16, giving margin 30 - 16 - 14 = 0.
                if (contentLayoutCurrentX > 0) {
                    adjRect.left = Math.max((int) (-contentLayoutCurrentX + pointWidth / 2), adjRect.left);
                } else {
                    // At a start margin of 0, left is set to pointWidth/2, so the left edge stays
                    // put for this gesture.
                    adjRect.left = (int) (contentLayoutCurrentX) + pointWidth / 2;
                }

                // Same rule for the top edge against the top margin.
                if (contentLayoutCurrentY > 0) {
                    adjRect.top = Math.max((int) (-contentLayoutCurrentY + pointHeight / 2), adjRect.top);
                } else {
                    adjRect.top = (int) contentLayoutCurrentY + pointHeight / 2;
                }

                // contentLayout's right edge is start margin + right + half a handle; with start
                // margin 30, view width 328 and handles of 28, right may not pass 284, putting
                // that edge at 328.
                adjRect.right = Math.min((int) (-contentLayoutCurrentX + mainLayoutParams.width - pointHeight / 2), adjRect.right);
                adjRect.bottom = Math.min((int) (-contentLayoutCurrentY + mainLayoutParams.height - pointHeight / 2), adjRect.bottom);

                // setEditTextSize turns the rectangle into margins from the start margins.
                setEditTextSize(adjRect, true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Commits the final rectangle and applies it once more from the same start
                // margins.
                editTextRect = new Rect(adjRect);
                setEditTextSize(editTextRect, true);
                // Returns editTextRect to local coordinates for the next gesture.
                reSetEditTextRect();
            }
            return true;
        }
    }

}
