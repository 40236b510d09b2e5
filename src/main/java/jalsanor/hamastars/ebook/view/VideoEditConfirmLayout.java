/*
 * A small floating panel used while a video object is being edited. It shows a drag-handle strip,
 * then a layer button and a confirm button, over a rounded background. The constructor runs build,
 * which creates the children and listeners, and then setSize, which measures them and sizes the
 * handle and the background; setSize relies on every child that build creates. setVideoObject
 * supplies the object that the layer button passes to the shared layer view. Confirm calls
 * release, which tidies the loaded image sections, hides the panel and drops that object.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectV3;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

public class VideoEditConfirmLayout extends LinearLayout {
    /**
     * Offset from the finger to the panel's top-left margin corner. It is recorded on ACTION_DOWN
     * and subtracted on each ACTION_MOVE, so the panel keeps its grip point instead of jumping its
     * corner under the finger.
     */
    private int deltaXForDrag = 0;
    private int deltaYForDrag = 0;
    private Context context = null;
    private VideoEditConfirmLayout videoEditConfirmLayout = null;
    public VideoObjectV3 videoObjectV3 = null;
    private FrameLayout moveDottedBar = null;
    /**
     * build overwrites both of these with the handle bitmap's pixel size. Only their ratio is
     * used, so the handle takes the panel's height while keeping the bitmap's aspect.
     */
    private int moveDottedBarWidth = 10;
    private int moveDottedBarHeight = 0;
    private BlackTextButton layerButton = null;
    private BlackTextButton confirmButton = null;
    /**
     * These sizes are unscaled and go straight to each button. totalWidth works out to 60*3+10 =
     * 190 and is passed as the buttons' parent width.
     */
    private int buttonContainerHeight = (int)(37);
    private int buttonWidth = (int)(60);
    private int buttonHeight = (int)(27);
    private int totalWidth = buttonWidth*3 + 10;
    private ShapeDrawable shapeDrawable = null;
    /**
     * This is the corner radius before scaling. build multiplies it by the DPI ratio in place, so
     * running build a second time would scale it twice.
     */
    private float shapeRadius = 6f;

    public VideoEditConfirmLayout(Context context) {
        super(context);
        this.context = context;
        videoEditConfirmLayout = VideoEditConfirmLayout.this;
        build();
        setSize();
    }

    public void build() {
        float scaledRatio = CheckDeviceLayout.scaledRatioByDpi();

        setOrientation(HORIZONTAL);

        shapeRadius *= scaledRatio;
        // The eight values are the x and y radii of the four corners. Null inset and inner arrays
        // make the shape a filled rounded rectangle rather than a ring.
        shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{shapeRadius, shapeRadius, shapeRadius, shapeRadius, shapeRadius, shapeRadius, shapeRadius, shapeRadius}, null, null));
        shapeDrawable.getPaint().setColor(Color.parseColor(GlobalSetting.toolBarPanelColorString));

        moveDottedBar = new FrameLayout(context);
        // The handle image is chosen by the toolbar button version number, so each version needs
        // its own asset folder holding moveDottedBar.png.
        Bitmap moveDottedBarBitmap = LoadAssetsImage.loadBitmap("panelButton" + File.separator + "type" + Integer.toString(GlobalSetting.toolBarButtonVersion) + File.separator + "moveDottedBar.png");
        moveDottedBarWidth = moveDottedBarBitmap.getWidth();
        moveDottedBarHeight = moveDottedBarBitmap.getHeight();
        moveDottedBar.setBackground(new BitmapDrawable(null, moveDottedBarBitmap));
        addView(moveDottedBar);

        layerButton = new BlackTextButton(context, Utility.getString("layer", "圖層"), GlobalSetting.toolBarButtonVersion);
        layerButton.setButtonWidth(buttonWidth);
        layerButton.setButtonHeight(buttonHeight);
        layerButton.setParentSize(totalWidth, buttonContainerHeight);
        LayoutParams layerButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layerButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Margins are multiplied by the DPI ratio here, but the button sizes above are passed
        // unscaled.
        layerButtonLayoutParams.leftMargin = (int)(2*scaledRatio);
        layerButtonLayoutParams.topMargin = layerButtonLayoutParams.bottomMargin = (int)(5*scaledRatio);
        addView(layerButton, layerButtonLayoutParams);

        confirmButton = new BlackTextButton(context, Utility.getString("okMsg", "確定"), GlobalSetting.toolBarButtonVersion);
        confirmButton.setButtonWidth(buttonWidth);
        confirmButton.setButtonHeight(buttonHeight);
        confirmButton.setParentSize(totalWidth, buttonContainerHeight);
        LayoutParams confirmButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        confirmButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        confirmButtonLayoutParams.rightMargin = (int)(5*scaledRatio);
        addView(confirmButton, confirmButtonLayoutParams);

        layerButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The layer view gets whatever videoObjectV3 holds at click time. That is null
                // until setVideoObject is called, and null again after release.
                Main.controller.layerChangeView.setView(videoObjectV3);
                Main.controller.layerChangeView.setImageSection(Main.controller.imageSection);
                Main.controller.layerChangeView.show();
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                release();
            }
        });

        // lets the panel be dragged around the screen
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int x = (int) motionEvent.getRawX();
                int y = (int) motionEvent.getRawY();
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // This cast requires the panel's parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
                    // Both margins at zero is taken to mean the panel has never been dragged and
                    // is still placed by layout rules. Its on-screen spot is rebuilt as explicit
                    // margins: centred horizontally and raised by the old bottom margin. For
                    // example, with a 1080-wide screen and a 300-wide panel, leftMargin =
                    // (1080-300)/2 = 390.
                    if (layoutParams.leftMargin == 0 && layoutParams.topMargin == 0) { 
                        int bottomMargin = layoutParams.bottomMargin;
                        layoutParams = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
                        layoutParams.leftMargin = (Config.ScreenWidth - view.getWidth()) / 2;
                        layoutParams.topMargin = Config.ScreenHeight - view.getHeight() - bottomMargin;
                        view.setLayoutParams(layoutParams);
                    }
                    deltaXForDrag = x - layoutParams.leftMargin;
                    deltaYForDrag = y - layoutParams.topMargin;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
                    layoutParams.leftMargin = x - deltaXForDrag;
                    layoutParams.topMargin = y - deltaYForDrag;
                    // Very large negative right and bottom margins stop the parent from squeezing
                    // the panel when it is dragged toward or past the right or bottom edge.
                    layoutParams.rightMargin = -2147483647; 
                    layoutParams.bottomMargin = -2147483647;
                    view.setLayoutParams(layoutParams);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
                    // A panel dropped exactly at the left edge would have leftMargin 0. Nudging it
                    // to 1 keeps a later ACTION_DOWN from also finding topMargin 0 and re-centring
                    // it.
                    if (layoutParams.leftMargin == 0) {
                        layoutParams.leftMargin = 1;
                        view.setLayoutParams(layoutParams);
                    }
                }

                // Returning true keeps the MOVE and UP events of the gesture coming to this
                // listener.
                return true;
            }
        });
    }

    public void setSize() {
        // Only index 1 of the result is used, to scale the handle's left margin.
        float[] scaledRatioOfView = CheckDeviceLayout.scaledRatioOfView(1, 1, -1, -1);

        layerButton.setSize();
        confirmButton.setSize();
        // A measure spec of 0 is UNSPECIFIED, so each child reports its wanted size; the panel's
        // height then comes from the buttons just sized.
        measure(0, 0);
        
        // Handle width = panel height * bitmap width / bitmap height. For example, a 37-high panel
        // with a 10x40 bitmap gets 37*10/40 = 9.25, truncated to 9.
        LayoutParams frameLayoutLayoutParams = new LayoutParams((int)((float)getMeasuredHeight()*moveDottedBarWidth/moveDottedBarHeight), getMeasuredHeight());
        frameLayoutLayoutParams.leftMargin = (int)(5*scaledRatioOfView[1]);
        moveDottedBar.setLayoutParams(frameLayoutLayoutParams);
        
        // The panel is measured again because the handle's new width changes the total width that
        // the background must cover.
        measure(0, 0);
        shapeDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());

        // A non-null background clears the view group's will-not-draw flag, so onDraw runs and
        // paints the rounded shape.
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setVideoObject(VideoObjectV3 videoObjectV3) {
        this.videoObjectV3 = videoObjectV3;
    }

    public void release() {
        // Only the mask state is cleared; other touch states are left as they are.
        if(Main.controller.currentTouchState == GlobalSetting.CurrentTouchState.mask) {
            Utility.clearBookTouchState();
        }
        for (GeneralProcedureSlice generalProcedureSlice : Main.controller.ProcedureSliceList) {
            if(generalProcedureSlice.isLoaded) {
                // Every loaded slice's section is treated as an ImageSection. Its
                // corner-adjustment layer is hidden and stops taking touches.
                ImageSection imageSection = (ImageSection)generalProcedureSlice.motherboard.section;
                if(imageSection != null) {
                    if(imageSection.layoutForRectAdjustmentPoint != null) {
                        imageSection.layoutForRectAdjustmentPoint.setVisibility(GONE);
                        imageSection.layoutForRectAdjustmentPoint.setOnTouchListener(null);
                    }
                    if(imageSection.imageSectionDrawView != null) {
                        imageSection.drawEraseSection(null);
                        // The draw view is removed only when the user is not currently drawing or
                        // erasing, so an active pen or eraser keeps its surface.
                        if(!Main.controller.currentTouchState.equals(GlobalSetting.CurrentTouchState.erase) && !Main.controller.currentTouchState.equals(GlobalSetting.CurrentTouchState.draw)) {
                            imageSection.removeView(imageSection.imageSectionDrawView);
                            imageSection.imageSectionDrawView = null; 
                        }
                    }
                }
            }
        }

        videoEditConfirmLayout.setVisibility(GONE);
        videoObjectV3 = null;
    }
    
	@Override
	protected void onDraw(Canvas canvas) {
	    // Only the rounded shape is painted here. Children are drawn afterwards by dispatchDraw,
	    // so the buttons appear on top of it.
	    shapeDrawable.draw(canvas);
	}
}
