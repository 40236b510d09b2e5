/*
 * Shows a draggable floating toolbar with layer, colour, confirm and cancel buttons while a mask
 * rectangle is edited on Main.controller's current image section. The constructor builds the
 * toolbar and sizes it once. maskColor is shared state: setMaskObject seeds it and the colour
 * picker updates it. Confirm either has the image section add a new mask, when no maskObject is
 * set, or copies the draw view's rect and maskColor into the existing mask. Both confirm and
 * cancel end in release, which restores the mask, clears the mask touch state, tears down the
 * helper views, detaches the toolbar and clears every reference, so an instance is used once.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.WhiteBoardObject.MaskObject;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

public class MaskConfirmLayout extends LinearLayout{
    private Context context = null;
    
    private MaskConfirmLayout maskConfirmLayout = null;
    //restore maskObject if not null
    public MaskObject maskObject = null;
    
    private FrameLayout moveDottedBar = null;
    /**
     * The default width of 10 is what totalWidth uses below, since field initializers run before
     * build replaces it with the bitmap's width.
     */
    private int moveDottedBarWidth = 10, moveDottedBarHeight = 0;
    
    private BlackTextButton layerButton = null,colorButton = null,confirmButton = null,cancelButton = null;
    
    private int deltaXForDrag,deltaYForDrag;
    
    /**
     * totalWidth is fixed at initialization as 60 * 3 + 10 = 190 and is passed to every button as
     * the parent width.
     */
    private int buttonContainerHeight = 37,buttonWidth = 60,buttonHeight = 27,totalWidth = buttonWidth * 3 + moveDottedBarWidth;
    
    private ShapeDrawable shapeDrawable = null;
    private float shapeRadius = 6;
    
    private ColorPickerDialog colorPickerDialog = null;
    /**
     * Starting fill colour, opaque yellow in ARGB, used until setMaskObject or the picker changes
     * it.
     */
    private int maskColor = 0xFFFFFF00;
    
    public MaskConfirmLayout(Context context) {
        super(context);
        this.context = context;
        maskConfirmLayout = this;
        build();
        setSize();
    }
    
    
    public void build(){
        final float dpi = CheckDeviceLayout.scaledRatioByDpi();
        
        this.setOrientation(LinearLayout.HORIZONTAL);
        // The radius is scaled by dpi in place, so build must run only once, or the radius would
        // be multiplied again.
        shapeRadius *= dpi;
        // Eight values give x and y radii for each of the four corners; the null inset means a
        // filled rounded rectangle.
        shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[] { shapeRadius, shapeRadius, shapeRadius, shapeRadius, shapeRadius, shapeRadius, shapeRadius, shapeRadius }, null, null)); 
        shapeDrawable.getPaint().setColor(Color.parseColor(GlobalSetting.toolBarPanelColorString));
        
        moveDottedBar = new FrameLayout(context);
        // The asset path depends on toolBarButtonVersion, so each button style version has its own
        // drag-handle image.
        Bitmap moveDottedBar_ = LoadAssetsImage.loadBitmap("panelButton"+File.separator+"type"+Integer.toString(GlobalSetting.toolBarButtonVersion)+File.separator+"moveDottedBar.png");
        // The bitmap's size is kept so setSize can scale the handle to the toolbar height with the
        // same aspect ratio.
        moveDottedBarWidth = moveDottedBar_.getWidth();
        moveDottedBarHeight = moveDottedBar_.getHeight();
        moveDottedBar.setBackground(new BitmapDrawable(null, moveDottedBar_));
        this.addView(moveDottedBar);
        
        layerButton = new BlackTextButton(context, Utility.getString("layer", "圖層"),GlobalSetting.toolBarButtonVersion);
        layerButton.setButtonWidth(buttonWidth);
        layerButton.setButtonHeight(buttonHeight);
        layerButton.setParentSize(totalWidth, buttonContainerHeight);
        LinearLayout.LayoutParams layerButtonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layerButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Only the first button gets a left margin and only the last one a right margin, which
        // pads the row at both ends.
        int tmp = (int) (2 * dpi);
        layerButtonLayoutParams.leftMargin = tmp;
        int tmp_ = (int) (5 * dpi);
        layerButtonLayoutParams.topMargin = tmp_;
        layerButtonLayoutParams.bottomMargin = tmp_;
        this.addView(layerButton,layerButtonLayoutParams);
        
        colorButton = new BlackTextButton(context, Utility.getString("color", "顏色"),GlobalSetting.toolBarButtonVersion);
        colorButton.setButtonWidth(buttonWidth);
        colorButton.setButtonHeight(buttonHeight);
        colorButton.setParentSize(totalWidth, buttonContainerHeight);
        LinearLayout.LayoutParams colorButtonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        colorButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.addView(colorButton,colorButtonLayoutParams);
        
        confirmButton = new BlackTextButton(context, Utility.getString("okMsg", "確定"),GlobalSetting.toolBarButtonVersion);
        confirmButton.setButtonWidth(buttonWidth);
        confirmButton.setButtonHeight(buttonHeight);
        confirmButton.setParentSize(totalWidth, buttonContainerHeight);
        LinearLayout.LayoutParams confirmButtonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.addView(confirmButton,confirmButtonLayoutParams);
        
        cancelButton = new BlackTextButton(context, Utility.getString("cancelMsg", "取消"),GlobalSetting.toolBarButtonVersion);
        cancelButton.setButtonWidth(buttonWidth);
        cancelButton.setButtonHeight(buttonHeight);
        cancelButton.setParentSize(totalWidth, buttonContainerHeight);
        LinearLayout.LayoutParams cancelButtonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        cancelButtonLayoutParams.rightMargin = (int) (5 * dpi);
        this.addView(cancelButton,cancelButtonLayoutParams);
        layerButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Passes the current maskObject, which may be null, together with the controller's
                // image section to the layer panel before showing it.
                Main.controller.layerChangeView.setView(maskObject);
                Main.controller.layerChangeView.setImageSection(Main.controller.imageSection);
                Main.controller.layerChangeView.show();
            }
        });
        colorButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The picker opens on the current maskColor. Each change repaints the live draw
                // view, when one exists, and records the colour for confirm.
                colorPickerDialog = new ColorPickerDialog(context, maskColor, "顏色選擇器", new ColorPickerDialog.OnColorChangedListener(){
                    @Override
                    public void colorChanged(int color) {
                        if(Main.controller.imageSection.imageSectionDrawView != null){
                            Main.controller.imageSection.imageSectionDrawView.setFillColor(color);
                            Main.controller.imageSection.imageSectionDrawView.invalidate();
                        }
                        maskColor = color;
                    }
                });
                colorPickerDialog.show();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(maskObject == null){
                    Main.controller.imageSection.addMaskObject();
                }else{
                    // The edited rect becomes the mask's margins and size; a rect from 50 to 250
                    // gives a left margin of 50 and a width of 200.
                    maskObject.layoutParams.leftMargin = Main.controller.imageSection.imageSectionDrawView.rect.left;
                    maskObject.layoutParams.topMargin = Main.controller.imageSection.imageSectionDrawView.rect.top;
                    maskObject.layoutParams.width = Main.controller.imageSection.imageSectionDrawView.rect.right - Main.controller.imageSection.imageSectionDrawView.rect.left;
                    maskObject.layoutParams.height = Main.controller.imageSection.imageSectionDrawView.rect.bottom - Main.controller.imageSection.imageSectionDrawView.rect.top;
                    
                    maskObject.fillColor = maskColor;
                    maskObject.setBackgroundColor(maskColor);
                    
                    maskObject.invalidate();
                    // The new params are pushed into the mask's own rect data after the colour and
                    // layout are updated.
                    maskObject.updateThisRectParams();
                }
                release();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                release();
            }
        });
        // Drags the toolbar using raw screen coordinates, so the position does not depend on which
        // view is under the finger. The handler returns true for every event, so this listener
        // consumes every event it receives.
        this.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    // Left and top margins of 0 mark a toolbar never dragged. It is turned into
                    // explicit margins, centred horizontally and raised by its bottom margin:
                    // screen width 1280 and view width 300 give a left margin of 490.
                    if(lParams.leftMargin == 0 && lParams.topMargin == 0){
                        int bottomMargin = lParams.bottomMargin;
                        
                        lParams = new RelativeLayout.LayoutParams(v.getWidth(), v.getHeight());
                        lParams.leftMargin = (Config.ScreenWidth - v.getWidth())/2;
                        lParams.topMargin = Config.ScreenHeight - v.getHeight() - bottomMargin;
                        v.setLayoutParams(lParams);
                    }
                    // Stores the finger's offset from the view's top-left corner so the toolbar
                    // does not jump to put its corner under the finger.
                    deltaXForDrag = X - lParams.leftMargin;
                    deltaYForDrag = Y - lParams.topMargin;
                }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    layoutParams.leftMargin = X - deltaXForDrag;
                    layoutParams.topMargin = Y - deltaYForDrag;
                    // Very large negative right and bottom margins stop those margins from
                    // limiting the view's size when it is moved near the parent's edges.
                    layoutParams.rightMargin = -2147483647;
                    layoutParams.bottomMargin = -2147483647;
                    v.setLayoutParams(layoutParams);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    // A left margin of 0 is changed to 1. Otherwise, when the top margin is also
                    // 0, the next ACTION_DOWN would treat the toolbar as never dragged and move it
                    // back.
                    if(lParams.leftMargin == 0){
                        lParams.leftMargin = 1;
                        v.setLayoutParams(lParams);
                    }
                }
                return true;
            }
        });
    }
    
    public void setSize(){
        
        // Only index 1 of this ratio is used, for the drag handle's left margin.
        final float[] scaledRatioOfView = CheckDeviceLayout.scaledRatioOfView(1, 1,-1, -1);
        
        layerButton.setSize();
        colorButton.setSize();
        confirmButton.setSize();
        cancelButton.setSize();
        
        // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the row's natural size
        // with the buttons just resized.
        this.measure(0,0);
        
        // The handle is as tall as the row, and its width keeps the bitmap's aspect ratio: a 10x40
        // bitmap at a height of 80 gets a width of 20.
        LinearLayout.LayoutParams movaBarLayoutParams = new LinearLayout.LayoutParams((int)((float)this.getMeasuredHeight()*moveDottedBarWidth/moveDottedBarHeight),this.getMeasuredHeight());
        movaBarLayoutParams.leftMargin = (int) (5 * scaledRatioOfView[1]);
        moveDottedBar.setLayoutParams(movaBarLayoutParams);
        
        // Measured again because the handle's new width changes the row's total width.
        this.measure(0,0);
        
        // The rounded shape is sized to the measured row and painted in onDraw; the background
        // itself is transparent.
        shapeDrawable.setBounds(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        this.setBackgroundColor(Color.TRANSPARENT);
    }
    
    /**
     * The argument must be non-null, because its fillColor is read right away to seed the picker
     * and the confirm colour.
     */
    public void setMaskObject(MaskObject maskObject){
        this.maskObject = maskObject;
        this.maskColor = maskObject.fillColor;
    }
    
    /**
     * Ends mask editing, whether confirmed or cancelled. After this call, the buttons and
     * references are null, so release must run only once.
     */
    public void release(){
        if(maskObject != null){
            maskObject.setVisibility(View.VISIBLE);
        }
        
        // The book's touch state is cleared only while it is still in mask mode.
        if(Main.controller.currentTouchState == GlobalSetting.CurrentTouchState.mask){
            Utility.clearBookTouchState();
        }
        Main.controller.buttonController.maskButton.changeToUnPressedImage();
        // Each loaded slice's section is cast to ImageSection, so every loaded slice must hold an
        // ImageSection.
        for(GeneralProcedureSlice procedureSlice :Main.controller.ProcedureSliceList){
            if(procedureSlice.isLoaded == true){
                ImageSection imageSection = (ImageSection) procedureSlice.motherboard.section;
                if(imageSection != null){
                    if(imageSection.layoutForRectAdjustmentPoint != null){
                        imageSection.layoutForRectAdjustmentPoint.setVisibility(View.GONE);
                        imageSection.layoutForRectAdjustmentPoint.setOnTouchListener(null);
                    }
                    if(imageSection.imageSectionDrawView != null){
                        imageSection.drawEraseSection(null);
                        // The draw view is kept while erase or draw mode is active, since those
                        // modes still draw on it; otherwise it is removed and cleared.
                        if(Main.controller.currentTouchState.equals(GlobalSetting.CurrentTouchState.erase) == false && Main.controller.currentTouchState.equals(GlobalSetting.CurrentTouchState.draw) == false){
                            imageSection.removeView(imageSection.imageSectionDrawView);
                            imageSection.imageSectionDrawView = null;
                        }
                    }
                }
            }
        }
        // Detaches the toolbar from whatever parent it was added to.
        if(this.getParent() != null){
            ((ViewGroup)this.getParent()).removeView(this);
        }
        
        context = null;
        
        maskConfirmLayout = null;
        maskObject = null;
        
        layerButton.release();
        layerButton = null;
        colorButton.release();
        colorButton = null;
        confirmButton.release();
        confirmButton = null;
        cancelButton.release();
        cancelButton = null;
        // Clears the controller's reference so later code sees no active mask toolbar.
        Main.controller.maskConfirmLayout = null;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        shapeDrawable.draw(canvas);
    }
}
