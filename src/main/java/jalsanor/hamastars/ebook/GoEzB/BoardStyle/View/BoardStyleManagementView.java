/*
 * Builds a full-screen overlay that blocks touches, where the user picks board styles, queues them
 * in a bottom strip and turns the queue into new pages after the current one. Styles fall into
 * four categories, and each category's tab button, its grid in styleChoiceCategoryView and its
 * list in styleChoiceViewLists are matched by StyleChoiceType ordinal. In normal mode only the
 * static and interactive categories are filled, and the next button builds one page per queued
 * style. In picture-import mode only the collage-selection and sample categories are filled, the
 * next button launches a multi-pick activity, and addMultipleStyleBoardWithImportedPictures
 * spreads a given array of picture paths over new pages. Worker threads drive a progress dialog
 * through progressDialogHandler, whose last message jumps to the first new page and calls hide,
 * which releases every view and detaches the overlay, so an instance serves one session only.
 */
package jalsanor.hamastars.ebook.GoEzB.BoardStyle.View;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import jalsanor.hamastars.ebook.GoEzB.BoardStyle.CollageStyle.CollageStyleBoard;
import jalsanor.hamastars.ebook.GoEzB.BoardStyle.EmbeddedObject.AddToAttriduteDictionary;
import jalsanor.hamastars.ebook.GoEzB.BoardStyle.InteractiveBoardStyle;
import jalsanor.hamastars.ebook.GoEzB.Controller.IndexCreator;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.Utility;

public class BoardStyleManagementView extends RelativeLayout {

    private static final String TAG = "BoardStyleManagementView";
    /**
     * Self reference for the anonymous listeners and handlers, where this would mean the inner
     * object.
     */
    private BoardStyleManagementView boardStyleManagementView = null;
    private Context context = null;
    /**
     * DPI scale factor. Every pixel size below is multiplied by it once in the constructor, so
     * these field initializers hold unscaled base values.
     */
    private float scaledRatio = 1.0f;
    private ProgressDialog progressDialog = null;

    private LinearLayout baseLayout = null;
    /**
     * Fixed at construction. It decides which two categories get filled and what the next-step
     * button does.
     */
    private boolean isImportingPictures = false;    //使用者在匯入圖片，而不是載入來產生一頁空白BoardStyle

    private LinearLayout barLayout = null;
    private int barHeight = 40;

    private int styleTypeButtonWidth = 120;
    private TextView closeButton = null;
    private HorizontalScrollView styleTypeScrollView = null;
    private LinearLayout styleTypeLayout = null;

    /**
     * Each constant's ordinal is the index of its tab button, its grid and its list in
     * styleChoiceViewLists. The declaration order must therefore follow the order in which the
     * constructor adds the buttons.
     */
    public enum StyleChoiceType {
        staticStyle, interactiveStyle,
        styleSelection, styleSample}
    private TextView staticStyleTypeButton = null;
    private TextView interactiveStyleTypeButton = null;
    private TextView styleSelectionButton = null;
    private TextView styleSampleButton = null;
    private List<TextView> styleChoiceTypeButtonList = null;

    /**
     * addSelectedStyleIntoPreviewList uses this ordinal to find the tile whose counter it bumps.
     */
    public StyleChoiceType currentStyleChoiceType = StyleChoiceType.staticStyle;

    private ScrollView styleChoiceScrollView = null;
    /**
     * Base width and height of a choice tile. setSize scales them by scaledRatio and by the device
     * size divided by ten.
     */
    public int[] styleChoiceItemSize = {240, 180};
    /**
     * One list per category, indexed by ordinal. A category with nothing loaded holds null or has
     * no entry, and setSize and release skip null entries.
     */
    public List<List<StyleChoiceView>> styleChoiceViewLists = null;
    private FrameLayout styleChoiceContainer = null;   //這個Layout是專門用來置中styleChoiceCategoryView
    /**
     * One GridLayout per category, all stacked in styleChoiceContainer. setStyleChoiceType shows
     * one of them and hides the others.
     */
    private List<GridLayout> styleChoiceCategoryView = null;


    private TextView nextStepButton = null;
    private int stepButtonWidth = 120;
    private int stepButtonHeight = 40;


    private HorizontalScrollView selectedStyleChoiceScrollView = null;
    public GridLayout selectedStyleChoiceLayout = null;
    public int selectedStyleChoiceLayoutHeight = 120;
    public int selectedStyleChoiceItemWidth = 0;
    public int selectedStyleChoiceItemHeight = 0;
    /**
     * Queued styles in strip order. The page builders walk this list by index, so its order is the
     * page order.
     */
    public List<SelectedStyleView> selectedStyleViewList = null;
    public int selectedStyleChoiceItemGap = 10;

    public BoardStyleManagementView(final Context _context, boolean _isImportingPictures) {
        super(_context);
        boardStyleManagementView = this;

        context = _context;
        isImportingPictures = _isImportingPictures;

        // Compound assignment truncates each scaled size. For example, barHeight 40 with ratio 1.5
        // becomes 60, and with ratio 1.33 it becomes 53.
        scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
        barHeight *= scaledRatio;
        styleTypeButtonWidth *= scaledRatio;
        stepButtonWidth *= scaledRatio;
        stepButtonHeight *= scaledRatio;
        selectedStyleChoiceLayoutHeight *= scaledRatio;
        selectedStyleChoiceItemGap *= scaledRatio;



        this.setBackgroundColor(0xA0000000);
        this.setGravity(Gravity.CENTER);
        // Consuming every touch keeps taps on the dimmed area from reaching views under the
        // overlay.
        this.setOnTouchListener(new OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // Vertical stack, in this order: tab bar, choice grid area, next-step button,
        // selected-styles strip.
        baseLayout = new LinearLayout(context);
        baseLayout.setBackgroundColor(Color.BLACK);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        this.addView(baseLayout);


        styleChoiceTypeButtonList = new ArrayList<>();

        barLayout = new LinearLayout(context);
        barLayout.setOrientation(LinearLayout.HORIZONTAL);
        barLayout.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(
                (int)LinearLayout.LayoutParams.FILL_PARENT, barHeight);
        baseLayout.addView(barLayout, barLayoutParams);
            styleTypeScrollView = new HorizontalScrollView(context);
            styleTypeScrollView.setHorizontalScrollBarEnabled(false);
            barLayout.addView(styleTypeScrollView);
                styleTypeLayout = new LinearLayout(context);
                styleTypeLayout.setOrientation(LinearLayout.HORIZONTAL);
                styleTypeScrollView.addView(styleTypeLayout);
                    // Each tab's tag is its StyleChoiceType, and both the click listener and
                    // setStyleChoiceType read it. The add order here must follow the enum
                    // ordinals.
                    staticStyleTypeButton = new TextView(context);
                    staticStyleTypeButton.setText(Utility.getString("staticBoardStyle", "靜態板型"));
                    staticStyleTypeButton.setTag(StyleChoiceType.staticStyle);
                    styleChoiceTypeButtonList.add(staticStyleTypeButton);
                    interactiveStyleTypeButton = new TextView(context);
                    interactiveStyleTypeButton.setText(Utility.getString("interactiveStyle", "互動式板型"));
                    interactiveStyleTypeButton.setTag(StyleChoiceType.interactiveStyle);
                    styleChoiceTypeButtonList.add(interactiveStyleTypeButton);
                    styleSelectionButton = new TextView(context);
                    styleSelectionButton.setText(Utility.getString("styleSelection", "樣式選擇"));
                    styleSelectionButton.setTag(StyleChoiceType.styleSelection);
                    styleChoiceTypeButtonList.add(styleSelectionButton);
                    styleSampleButton = new TextView(context);
                    styleSampleButton.setText(Utility.getString("styleSample", "樣式範本"));
                    styleSampleButton.setTag(StyleChoiceType.styleSample);
                    styleChoiceTypeButtonList.add(styleSampleButton);
                    styleChoiceCategoryView = new ArrayList<>();
                    // A grid is created for each tab in the same loop, so grid i belongs to the
                    // tab whose ordinal is i.
                    for(int i=0; i<styleChoiceTypeButtonList.size(); i++){
                        GridLayout mergedView = new GridLayout(context);
                        styleChoiceCategoryView.add(mergedView);


                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(styleTypeButtonWidth, barHeight);
                        // The first visible tab in each mode gets no left margin: static in normal
                        // mode, selection in import mode. The other tabs are spaced by three
                        // scaled pixels.
                        if(!styleChoiceTypeButtonList.get(i).getTag().equals(StyleChoiceType.staticStyle) && !styleChoiceTypeButtonList.get(i).getTag().equals(StyleChoiceType.styleSelection))
                            layoutParams.leftMargin = (int)(3 * scaledRatio);
                        styleChoiceTypeButtonList.get(i).setLayoutParams(layoutParams);
                        styleChoiceTypeButtonList.get(i).setGravity(Gravity.CENTER);
                        styleChoiceTypeButtonList.get(i).setTextSize(22);
                        styleTypeLayout.addView(styleChoiceTypeButtonList.get(i));
                        styleChoiceTypeButtonList.get(i).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setStyleChoiceType( (StyleChoiceType)v.getTag());
                            }
                        });
                    }
            // Square close button of side barHeight. setSize makes the tab scroller ScreenWidth
            // minus barHeight wide, so both fit on one row.
            closeButton = new TextView(context);
            closeButton.setText("X");
            closeButton.setTextSize(25);
            closeButton.setGravity(Gravity.CENTER);
            closeButton.setTextColor(Color.WHITE);
            closeButton.setBackgroundColor(Color.BLACK);
            barLayout.addView(closeButton, new LinearLayout.LayoutParams(barHeight, barHeight));
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hide also releases everything, so this instance cannot be reopened after
                    // closing.
                    hide();
                }
            });

        styleChoiceScrollView = new ScrollView(context);
        styleChoiceScrollView.setBackgroundColor(Color.LTGRAY);
        baseLayout.addView(styleChoiceScrollView);
            styleChoiceContainer = new FrameLayout(context);
            FrameLayout.LayoutParams containerLayoutParam = new FrameLayout.LayoutParams(
                    (int)FrameLayout.LayoutParams.WRAP_CONTENT, (int) FrameLayout.LayoutParams.WRAP_CONTENT);
            containerLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            styleChoiceScrollView.addView(styleChoiceContainer, containerLayoutParam);
                styleChoiceViewLists = new ArrayList<>();
            // Fills styleChoiceViewLists in ordinal order. In import mode slots 0 and 1 get null
            // and slots 2 and 3 get the collage and sample lists, giving four entries. In normal
            // mode the last two branches never match, so only two entries exist.
            for(int i=0; i<styleChoiceCategoryView.size(); i++) {
                styleChoiceContainer.addView(styleChoiceCategoryView.get(i));
                // In normal mode the static list arrives later, through
                // loadAssetsBoardImagesHandler. Until then the interactive list added on the next
                // pass sits at index 0. The handler's add(0, …) then inserts the static list ahead
                // of it, moving it to index 1.
                if (i == StyleChoiceType.staticStyle.ordinal()) { //載入板型以外的樣式
                    if(isImportingPictures)  //因為使用者在匯入圖片，所以只能選既有的Style或是移除已選取的Style，不能再增加符合assests/emptybook的Style
                        if(styleChoiceViewLists.size() < i)
                            styleChoiceViewLists.add(null);
                        else
                            styleChoiceViewLists.add(i, null);
                    else
                        loadAssetsBoardImages(i);
                } else if (i == StyleChoiceType.interactiveStyle.ordinal()) {
                    if(isImportingPictures)  //因為使用者在匯入圖片，所以只能選既有的Style或是移除已選取的Style，不能再增加符合assests/emptybook的Style
                        if(styleChoiceViewLists.size() < i)
                            styleChoiceViewLists.add(null);
                        else
                            styleChoiceViewLists.add(i, null);
                    else
                        loadInteractiveBoards(styleChoiceCategoryView.get(i), i, false);
                } else if (i == StyleChoiceType.styleSelection.ordinal() && isImportingPictures) {
                    if (isImportingPictures) {
                        List<StyleChoiceView> boardStyleList = new ArrayList<>();
                        // Collage styles are those with an ID at or above
                        // collageStyleInitialNumber. Each tile gets a live CollageStyleBoard
                        // preview rather than a thumbnail image.
                        for (Integer styleID : InteractiveBoardStyle.getSelf().styleInfo.keySet()) {
                            if (styleID >= InteractiveBoardStyle.getSelf().collageStyleInitialNumber) {
                                StyleChoiceView styleChoiceView = new StyleChoiceView(context, styleID, boardStyleList.size(), "", i, false, boardStyleManagementView);
                                boardStyleList.add(styleChoiceView);
                                styleChoiceCategoryView.get(i).addView(styleChoiceView);

                                styleChoiceView.collageStyleBoard = new CollageStyleBoard(context);
                                styleChoiceView.collageStyleBoard.changeStyle(styleID);
                                styleChoiceView.collageStyleBoard.setBackgroundColor(Color.WHITE);
                                styleChoiceView.addView(styleChoiceView.collageStyleBoard);
                            }
                        }
                        // Slots 0 and 1 already hold null here, so size equals i and the list is
                        // appended at index 2.
                        if(styleChoiceViewLists.size() <= i)
                            styleChoiceViewLists.add(boardStyleList);
                        else
                            styleChoiceViewLists.add(i, boardStyleList);
                    }
                    else if(styleChoiceViewLists.size() < i)
                        styleChoiceViewLists.add(null);
                    else
                        styleChoiceViewLists.add(i, null);
                } else if (i == StyleChoiceType.styleSample.ordinal() && isImportingPictures) {
                    // Sample tiles reuse the non-collage interactive styles, built with
                    // loadCollageStyle set to true.
                    if(isImportingPictures)
                        loadInteractiveBoards(styleChoiceCategoryView.get(i), i, true);
                    else
                    if(styleChoiceViewLists.size() < i)
                        styleChoiceViewLists.add(null);
                    else
                        styleChoiceViewLists.add(i, null);
                }
            }

        nextStepButton = new TextView(context);
        nextStepButton.setBackgroundColor(Color.rgb(27, 141, 61));
        nextStepButton.setGravity(Gravity.CENTER);
        nextStepButton.setTextColor(Color.WHITE);
        nextStepButton.setTextSize(22);
        nextStepButton.setText(" " + Utility.getString("nextStep", "下一步") + "〉");
        LinearLayout.LayoutParams nextStepButtonParams = new LinearLayout.LayoutParams(stepButtonWidth, stepButtonHeight);
        nextStepButtonParams.gravity = Gravity.RIGHT;
        nextStepButton.setLayoutParams(nextStepButtonParams);
        baseLayout.addView(nextStepButton);
        nextStepButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is started by intent action with request code 205. Its result goes to
                // the hosting Activity's onActivityResult, not to this view.
                if(isImportingPictures){    //Share Intent, Create CollageStyle Page
                    Intent intent = new Intent(Config.PackageName + ".ACTION_MULTIPLE_PICK");
                    ((Activity)context).startActivityForResult(intent, 205);
                }
                else{
                    // File and controller work runs here. Dialog changes and the final page jump
                    // are posted to progressDialogHandler, which runs on the thread that built
                    // this view.
                    new Thread(new Runnable() {     //當selectedStyleViewList很大時，檢查檔案是否存在會讓UI卡住
                        @Override
                        public void run() {
                            progressDialogHandler.sendEmptyMessage(1);


                            // Creating all pages before filling any means slice CurrentSlice + i +
                            // 1 exists for every i. For example, with CurrentSlice 3 and two
                            // queued styles, slices 4 and 5 are filled.
                            for(int i=0; i<selectedStyleViewList.size(); i++)   //先建立後面的Section
                                Main.controller.plusPage(false, false);

                            for(int i=0; i<selectedStyleViewList.size(); i++) {
                                if (selectedStyleViewList.get(i).styleType == StyleChoiceType.staticStyle.ordinal()) {
                                    // The file name comes from the tile index, so picking the same
                                    // tile twice shares one file and the exists check skips the
                                    // second copy. Each fresh copy is recorded in
                                    // unsavedExternalFileList.
                                    String targetFilePath = Config.getTargetDirectoryPath() + File.separator + Config.ResourceDirectoryPath + File.separator + "StaticBoard" + selectedStyleViewList.get(i).indexOfStyleChoiceViewList + ".dat";
                                    File targetFile = new File(targetFilePath);
                                    if (!targetFile.exists()){    //檔案不存在才儲存
                                        FileOperation.copyAssetsFile(selectedStyleViewList.get(i).thumbnailAssestsPath + File.separator + "02.jpg" , targetFilePath);
                                        Main.controller.unsavedExternalFileList.add(new File(targetFilePath));
                                    }
                                    // The section stores only the part after the last separator,
                                    // e.g. StaticBoard2.dat, not the full path.
                                    Main.controller.ProcedureSliceList.get(Main.controller.CurrentSlice + i + 1).sectionDictionary.put("ImageFileName" , targetFilePath.substring(targetFilePath.lastIndexOf(File.separator) + 1)); //只保留檔名
                                } else if (selectedStyleViewList.get(i).styleType == StyleChoiceType.interactiveStyle.ordinal()) {
                                    String targetFilePath = Config.getTargetDirectoryPath() + File.separator + Config.ResourceDirectoryPath + File.separator + "InteractiveBoard" + selectedStyleViewList.get(i).indexOfStyleChoiceViewList + ".dat";
                                    File targetFile = new File(targetFilePath);
                                    if (!targetFile.exists()){    //檔案不存在才儲存
                                        // Interactive pages copy the style's background drawable,
                                        // then attach an interactive board object to the same
                                        // slice using that file.
                                        FileOperation.copyAssetsFile("drawable" + File.separator + InteractiveBoardStyle.getSelf().styleInfo.get(selectedStyleViewList.get(i).styleID).backgroundFile, targetFilePath);
                                        Main.controller.unsavedExternalFileList.add(new File(targetFilePath));
                                    }
                                    Main.controller.imageSection.addInteractiveBoardStyleObject(true, selectedStyleViewList.get(i).styleID, Main.controller.CurrentSlice + i + 1, targetFilePath);
                                }

                                //加入缩略图列表
                                IndexCreator.addToThumbnail(Main.controller.ProcedureSliceList.get(Main.controller.CurrentSlice + i + 1), selectedStyleViewList.get(i).styleThumbnailBitmap);
                            }

                            // Message 0 hides the dialog, then message 2 jumps to the first new
                            // page and closes the overlay. Both are queued in order, so they run
                            // after the work above.
                            progressDialogHandler.sendEmptyMessage(0);



                            progressDialogHandler.sendEmptyMessage(2);
                        }
                    }).start();

                }
            }
        });


        selectedStyleViewList = new ArrayList<>();
        selectedStyleChoiceScrollView = new HorizontalScrollView(context);
        LinearLayout.LayoutParams segmentedLayoutParams = new LinearLayout.LayoutParams(
                (int)LinearLayout.LayoutParams.FILL_PARENT, selectedStyleChoiceLayoutHeight);
        selectedStyleChoiceScrollView.setLayoutParams(segmentedLayoutParams);
        selectedStyleChoiceScrollView.setBackgroundColor(Color.DKGRAY);
        baseLayout.addView(selectedStyleChoiceScrollView);
            selectedStyleChoiceLayout = new GridLayout(context);
            selectedStyleChoiceScrollView.addView(selectedStyleChoiceLayout);

        setSize();
    }

    /**
     * Recomputes tile size, gap and column count from the screen, sizes the tab scroller and the
     * choice area, and places every loaded tile in its grid cell.
     */
    public void setSize(){
        int itemWidth = (int)((float)(styleChoiceItemSize[0] * scaledRatio / 10) * CheckDeviceLayout.getDeviceSize(context));
        int itemHeight = (int)((float)(styleChoiceItemSize[1] * scaledRatio / 10) * CheckDeviceLayout.getDeviceSize(context));
        int itemGap = itemWidth / 20;
        // With ratio 1 and device size 10, a tile is 240 by 180 with gap 12, and a 1280-pixel
        // screen gives (1280 - 12) / 252 = 5 columns.
        int columnCount = (Config.ScreenWidth - itemGap) / (itemWidth + itemGap);

        styleTypeScrollView.setLayoutParams(new LinearLayout.LayoutParams(Config.ScreenWidth - barHeight, barHeight));
        // The choice area takes the height left after the tab bar, the next-step button and the
        // selected strip.
        LinearLayout.LayoutParams styleChoiceScrollViewParam = new LinearLayout.LayoutParams(
                Config.ScreenWidth, Config.ScreenHeight - barHeight - stepButtonHeight - selectedStyleChoiceLayoutHeight);
        styleChoiceScrollView.setLayoutParams(styleChoiceScrollViewParam);
        for(int i=0; i<styleChoiceViewLists.size(); i++){
            if(styleChoiceViewLists.get(i) != null)
                for (int x = 0; x < styleChoiceViewLists.get(i).size(); x++) {
                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    // Tiles fill row by row. With 5 columns, tile 7 goes to row 1, column 2.
                    layoutParams.rowSpec = GridLayout.spec(x / columnCount);
                    layoutParams.columnSpec = GridLayout.spec(x % columnCount);
                    styleChoiceViewLists.get(i).get(x).setLayoutParams(layoutParams);
                    styleChoiceViewLists.get(i).get(x).setSize(itemGap);
                }
        }

        // Keeps the overlay above its siblings each time it is shown or re-laid out.
        bringToFront();
    }




    /**
     * Works out how many pages the pictures need, creates them all, then fills each page's rects
     * in order with scaled copies of the pictures. Each page also gets its style thumbnail in the
     * index.
     */
    public void addMultipleStyleBoardWithImportedPictures(final String[] pictureFileList){
        if(selectedStyleViewList.isEmpty())     //沒有選取任何Style時不建立頁面
            return;

        new Thread(new Runnable() {     //當selectedStyleViewList很大時，檢查檔案是否存在會讓UI卡住
            @Override
            public void run() {
                progressDialogHandler.sendEmptyMessage(1);

                int notEmptySliceCount = 0;   //最後一頁不能跟最後一張圖分開
                int styleID = 0;
                int imageCount = pictureFileList.length;
                // Cycles through the queued styles, subtracting each style's rect count until no
                // pictures are left. With 7 pictures and styles of 3 and 2 rects: 7 → 4 → 2 → -1,
                // so three pages, the third reusing the first style.
                while(imageCount > 0){
                    imageCount -= InteractiveBoardStyle.getSelf().styleInfo.get(selectedStyleViewList.get(styleID).styleID).rectList.size();
                    notEmptySliceCount++;
                    styleID = (styleID + 1) % selectedStyleViewList.size();
                }
                // Every queued style gets at least one page, even an empty one. With 1 picture and
                // 3 queued styles, three pages are made. With no pictures the loop is skipped and
                // the count equals the queue size.
                int sliceCount = Math.max(notEmptySliceCount, selectedStyleViewList.size());


                for(int i=0; i<sliceCount; i++)      //預先建立好Section
                    Main.controller.plusPage(false, false);
                String externalDirectoryPath = Config.getTargetDirectoryPath() + File.separator + Config.ResourceDirectoryPath + File.separator;


                String targetFilePath = "";
                int pictureIndex = 0;
                for(int s=0; s<sliceCount; s++) {
                    // Page s uses queued style s modulo the queue size, the same cycle as the
                    // counting loop.
                    styleID = s % selectedStyleViewList.size();
                    HashMap section = null;  //給add圖片時用
                    InteractiveBoardStyle.BoardStyle style = InteractiveBoardStyle.getSelf().styleInfo.get(selectedStyleViewList.get(styleID).styleID);
                    // Collage pages copy no background asset. Sample pages copy the style's
                    // background drawable once per tile index, as in the normal-mode path.
                    if(selectedStyleViewList.get(styleID).styleType == StyleChoiceType.styleSelection.ordinal()){    // InteractiveStyle  CollageStyle
                        section = Main.controller.imageSection.addInteractiveBoardStyleObject(true, selectedStyleViewList.get(styleID).styleID, Main.controller.CurrentSlice + s + 1, targetFilePath);
                    }
                    else if(selectedStyleViewList.get(styleID).styleType == StyleChoiceType.styleSample.ordinal()){   // Style
                        targetFilePath = Config.getTargetDirectoryPath() + File.separator + Config.ResourceDirectoryPath + File.separator + "InteractiveBoard" + selectedStyleViewList.get(styleID).indexOfStyleChoiceViewList + ".dat";
                        File targetFile = new File(targetFilePath);
                        if (!targetFile.exists()){    //檔案不存在才儲存
                            FileOperation.copyAssetsFile("drawable" + File.separator + style.backgroundFile, targetFilePath);
                            Main.controller.unsavedExternalFileList.add(new File(targetFilePath));
                        }
                        section = Main.controller.imageSection.addInteractiveBoardStyleObject(true, selectedStyleViewList.get(styleID).styleID, Main.controller.CurrentSlice + s + 1, targetFilePath);
                    }
                    // Fit scale from the style's design size to the section's initial target size.
                    // For example, a 1600 by 1000 style in an 800 by 600 target gives min(0.5,
                    // 0.6) = 0.5.
                    float boardScaleRatio = Math.min(Float.parseFloat(section.get("InitialTargetSize.Width").toString()) / style.size[0], Float.parseFloat(section.get("InitialTargetSize.Height").toString()) / style.size[1]);


                    //儲存裁切圖片
                    for(int rectIndex=0; rectIndex<style.rectList.size() && pictureIndex < pictureFileList.length; rectIndex++, pictureIndex++) {
                        // The name holds the slice number and a random UUID, so several pictures
                        // in one slice never share a name.
                        String targetPictureFileName = "pic_" + (Main.controller.CurrentSlice + s + 1) + "_" + UUID.randomUUID().toString() + ".dat";
                        Bitmap bitmap = BitmapOperation.getBitMap(pictureFileList[pictureIndex]);
                        // A picture is shrunk to exactly the scaled rect size only when it is
                        // larger in both directions. For example, a rect of 400 by 300 at ratio
                        // 0.5 targets 200 by 150, while a 1000 by 120 picture is saved at its own
                        // size.
                        if(bitmap.getWidth() > ((style.rectList.get(rectIndex)[2]) * boardScaleRatio) && bitmap.getHeight() > ((style.rectList.get(rectIndex)[3]) * boardScaleRatio))
                            bitmap = BitmapOperation.zoomBitmap(bitmap, (int)((style.rectList.get(rectIndex)[2]) * boardScaleRatio), (int)((style.rectList.get(rectIndex)[3]) * boardScaleRatio));
                        BitmapOperation.saveBitmapToFile(bitmap, externalDirectoryPath, targetPictureFileName);
                        Main.controller.unsavedExternalFileList.add(new File(externalDirectoryPath + targetPictureFileName));

                        // Ties the saved file to rect number rectIndex of this page's board
                        // object, through the section returned above.
                        AddToAttriduteDictionary.getSelf().addPicture(targetPictureFileName, null, rectIndex, Main.controller.CurrentSlice + s + 1, section);
                    }

                    //加入缩略图列表
                    IndexCreator.addToThumbnail(Main.controller.ProcedureSliceList.get(Main.controller.CurrentSlice + s + 1), selectedStyleViewList.get(styleID).styleThumbnailBitmap);
                }


                progressDialogHandler.sendEmptyMessage(0);




                progressDialogHandler.sendEmptyMessage(2);
            }
        }).start();
    }





    /**
     * Highlights the tab whose tag matches and shows only the grid at the matching ordinal. This
     * relies on the button list and the grid list sharing ordinal order.
     */
    private void setStyleChoiceType(StyleChoiceType styleChoiceType){
        currentStyleChoiceType = styleChoiceType;
        for(int i=0; i<styleChoiceTypeButtonList.size(); i++){
            if(styleChoiceTypeButtonList.get(i).getTag().equals(currentStyleChoiceType)) {
                styleChoiceTypeButtonList.get(i).setTextColor(Color.BLACK);
                styleChoiceTypeButtonList.get(i).setBackgroundColor(Color.LTGRAY);
            }
            else{
                styleChoiceTypeButtonList.get(i).setTextColor(Color.GRAY);
                styleChoiceTypeButtonList.get(i).setBackgroundColor(Color.DKGRAY);
            }

            if (i == currentStyleChoiceType.ordinal()) {
                styleChoiceCategoryView.get(i).setVisibility(View.VISIBLE);
            } else {
                styleChoiceCategoryView.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts a tap on a choice tile and appends a preview of it to the bottom strip. The tile is
     * looked up in the current category's list, so the index must refer to that list.
     */
    public void addSelectedStyleIntoPreviewList(int styleID, int indexOfStyleChoiceViewList, String _thumbnailAssestsPath, int styleType){
        styleChoiceViewLists.get(currentStyleChoiceType.ordinal()).get(indexOfStyleChoiceViewList).selectedNumber++;
        styleChoiceViewLists.get(currentStyleChoiceType.ordinal()).get(indexOfStyleChoiceViewList).selectedNumberText.setText(Integer.toString(styleChoiceViewLists.get(currentStyleChoiceType.ordinal()).get(indexOfStyleChoiceViewList).selectedNumber));
        styleChoiceViewLists.get(currentStyleChoiceType.ordinal()).get(indexOfStyleChoiceViewList).selectedNumberText.setVisibility(VISIBLE);
        styleChoiceViewLists.get(currentStyleChoiceType.ordinal()).get(indexOfStyleChoiceViewList).selectedNumberText.bringToFront();


        // Collage selections get a live collage preview and samples get a sample render, both
        // drawn at the strip tile size.
        SelectedStyleView selectedStyleView = new SelectedStyleView(context, styleID, indexOfStyleChoiceViewList, _thumbnailAssestsPath, styleType, this);
        if(currentStyleChoiceType.equals(StyleChoiceType.styleSelection))
            selectedStyleView.changeCollageStyle(styleID, selectedStyleChoiceItemWidth, selectedStyleChoiceItemHeight);
        else if(currentStyleChoiceType.equals(StyleChoiceType.styleSample))
            selectedStyleView.showStyleSample(selectedStyleChoiceItemWidth, selectedStyleChoiceItemHeight);


        // The strip is a single row. Each new view takes the next column, and every view except
        // the first gets selectedStyleChoiceItemGap on its left.
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.rowSpec = GridLayout.spec(0);
        layoutParams.columnSpec = GridLayout.spec(selectedStyleChoiceLayout.getChildCount());
        layoutParams.width = selectedStyleChoiceItemWidth;
        layoutParams.height = selectedStyleChoiceItemHeight;
        layoutParams.topMargin = (int)(5 * scaledRatio);
        if(selectedStyleChoiceLayout.getChildCount() > 0)
            layoutParams.leftMargin = selectedStyleChoiceItemGap;
        selectedStyleView.setLayoutParams(layoutParams);

        selectedStyleChoiceLayout.addView(selectedStyleView);
        selectedStyleViewList.add(selectedStyleView);
        // Order buttons are refreshed on the new view and on the previous last one, the two views
        // whose neighbours just changed.
        selectedStyleView.setOrderButtonVisible();
        if(selectedStyleViewList.size() > 1)
            selectedStyleViewList.get(selectedStyleViewList.size() - 2).setOrderButtonVisible();
    }


    /**
     * Runs on the looper of the thread that built this view. msg.what is the category index, and
     * one tile is built per asset folder with style ID -1. setSize then lays the new tiles out.
     */
    private Handler loadAssetsBoardImagesHandler = new Handler(new Handler.Callback(){
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            List<String> downloadThumbnailList = (List<String>)msg.obj;
            List<StyleChoiceView> styleChoiceViewList = new ArrayList<>();
            for(int i=0; i<downloadThumbnailList.size(); i++){
                StyleChoiceView styleChoiceView = new StyleChoiceView(context, -1, i, downloadThumbnailList.get(i), msg.what, false, boardStyleManagementView);
                styleChoiceViewList.add(styleChoiceView);
                ((GridLayout)styleChoiceCategoryView.get(msg.what)).addView(styleChoiceView);
            }
            // add(index, …) inserts rather than replaces, so a list already at that index moves up
            // one slot.
            if(styleChoiceViewLists.size() <= msg.what)
                styleChoiceViewLists.add(styleChoiceViewList);
            else
                styleChoiceViewLists.add(msg.what, styleChoiceViewList);
            setSize();
            return true;
        }
    });

    /**
     * Scans the assets off the UI thread and posts the folder list to
     * loadAssetsBoardImagesHandler. On IOException the error is logged and the list gathered so
     * far, possibly empty, is still posted.
     */
    private void loadAssetsBoardImages(final int styleChoiceTypeIndex) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                progressDialogHandler.sendEmptyMessage(1);

                List<String> downloadImagePathList = new ArrayList<>();
                try {
                    String[] dirList = Config.assetManager.list("emptybook");
                    for (int i = 0; i < dirList.length; i++) {
                        String[] fileList = Config.assetManager.list("emptybook" + File.separator + dirList[i]);
                        // Keeps non-empty folders such as emptybook/03, but not emptybook/cover or
                        // emptybook/123.
                        if (fileList.length > 0 && dirList[i].matches("[0-9]{2}"))     //只有數字才是assests下要讀取的資料夾
                            downloadImagePathList.add("emptybook" + File.separator + dirList[i]);
                    }
                } catch (IOException e) {
                    DebugMessage.errorLog(TAG, "loadAssetsBoardImages", "IOException: " + e.toString());
                }

                Message msg = new Message();
                msg.obj = downloadImagePathList;
                msg.what = styleChoiceTypeIndex;
                loadAssetsBoardImagesHandler.sendMessage(msg);

                // Sent after the results message on the same looper, so the dialog hides only
                // after the tiles are built.
                progressDialogHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Builds a tile for every style with an ID below collageStyleInitialNumber. Tiles are numbered
     * 0, 1, 2… in key-set iteration order, and the list is stored at the category index.
     */
    private void loadInteractiveBoards(GridLayout layout, int styleChoiceTypeIndex, boolean loadCollageStyle) {
        List<StyleChoiceView> boardStyleList = new ArrayList<>();
        int boardStyleCount = 0;
        for(Integer styleID : InteractiveBoardStyle.getSelf().styleInfo.keySet()){
            if(styleID < InteractiveBoardStyle.getSelf().collageStyleInitialNumber){
                StyleChoiceView styleChoiceView = new StyleChoiceView(context, styleID, boardStyleCount++, "", styleChoiceTypeIndex, loadCollageStyle, boardStyleManagementView);
                boardStyleList.add(styleChoiceView);
                layout.addView(styleChoiceView);


            }
        }
        if(styleChoiceViewLists.size() <= styleChoiceTypeIndex)
            styleChoiceViewLists.add(boardStyleList);
        else
            styleChoiceViewLists.add(styleChoiceTypeIndex, boardStyleList);
    }

    /**
     * Lets worker threads drive the UI. Message 1 creates the dialog on first use and shows it, 0
     * hides it, and 2 moves to the page after the current one and closes the overlay.
     */
    private Handler progressDialogHandler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Every sender in this class sends 1 before 0, so the dialog exists by the
                    // time it is hidden.
                    progressDialog.hide();
                    break;
                case 1:
                    if(progressDialog == null){
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage(Utility.getString("onProcessing", "處理中"));
                        progressDialog.setCancelable(false);
                    }
                    progressDialog.show();
                    break;
                case 2:     //新增完一頁，Jump到下一頁並關閉boardStyleManagementView
                    // CurrentSlice + 1 is the first page the workers filled.
                    Main.controller.jumpPage(Main.controller.CurrentSlice + 1);
                    hide();
                    break;
            }
            return true;
        }
    });

    /**
     * Shows only the two tabs for the current mode, selects the first of them, then re-lays out
     * the tiles.
     */
    public void show(){
        this.setVisibility(VISIBLE);
        bringToFront();



        //顯示ChoiceType按鈕
        if(isImportingPictures){
            staticStyleTypeButton.setVisibility(GONE);
            interactiveStyleTypeButton.setVisibility(GONE);
            styleSelectionButton.setVisibility(VISIBLE);
            styleSampleButton.setVisibility(VISIBLE);
            setStyleChoiceType(StyleChoiceType.styleSelection);
        }
        else {
            staticStyleTypeButton.setVisibility(VISIBLE);
            interactiveStyleTypeButton.setVisibility(VISIBLE);
            styleSelectionButton.setVisibility(GONE);
            styleSampleButton.setVisibility(GONE);
            setStyleChoiceType(StyleChoiceType.staticStyle);
        }


        setSize();
    }
    /**
     * Hiding also releases, so this instance cannot be shown again, and a new one has to be built.
     */
    public void hide(){
        this.setVisibility(GONE);
        release();
    }
    /**
     * Releases the tiles and strip previews, empties and nulls every list and view field, removes
     * this view from Main.mainLayout and clears the controller's reference to it. It nulls the
     * fields it uses, so it is meant to run once.
     */
    public void release(){
        context = null;
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        closeButton = null;
        staticStyleTypeButton = null;
        interactiveStyleTypeButton = null;
        styleSelectionButton = null;
        styleSampleButton = null;
        styleChoiceTypeButtonList.clear();
        styleChoiceTypeButtonList = null;
        styleTypeLayout.removeAllViews();
        styleTypeLayout = null;
        styleTypeScrollView.removeAllViews();
        styleTypeScrollView = null;
        barLayout.removeAllViews();
        barLayout = null;
        // Null slots stand for categories never loaded in this mode.
        for(int i=0; i<styleChoiceViewLists.size(); i++){
            if(styleChoiceViewLists.get(i) != null) {
                for (int j = 0; j < styleChoiceViewLists.get(i).size(); j++){
                    styleChoiceViewLists.get(i).get(j).release();
                }
                styleChoiceViewLists.get(i).clear();
            }
        }
        styleChoiceViewLists.clear();
        styleChoiceViewLists = null;
        styleChoiceItemSize = null;
        for(int i=0; i<styleChoiceCategoryView.size(); i++){
            styleChoiceCategoryView.get(i).removeAllViews();
        }
        styleChoiceCategoryView.clear();
        styleChoiceCategoryView = null;
        styleChoiceScrollView.removeAllViews();
        styleChoiceScrollView = null;
        nextStepButton = null;


        for(int i=0; i<selectedStyleViewList.size(); i++){
            selectedStyleViewList.get(i).release();
        }
        selectedStyleViewList.clear();
        selectedStyleViewList = null;


        selectedStyleChoiceLayout.removeAllViews();
        selectedStyleChoiceLayout = null;
        selectedStyleChoiceScrollView.removeAllViews();
        selectedStyleChoiceScrollView = null;
        baseLayout.removeAllViews();
        baseLayout = null;
        this.removeAllViews();
        Main.mainLayout.removeView(this);
        Main.controller.goezbController.boardStyleManagementView = null;

    }




}
