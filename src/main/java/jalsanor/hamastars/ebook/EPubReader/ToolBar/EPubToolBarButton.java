/*
 * Builds the reader's toolbar buttons from a configured id order and lays them out on the bar. The
 * constructor fills GlobalSetting.toolBarButtonArrays from Config.buttonOrderForEPub, then turns
 * each id into one TextImageButton through newToolBarButton. Each builder hands its button to
 * commonToolBarButtonCreationFunction, which adds it to the bar and records button to id in
 * GlobalSetting.toolBarButtonId. setButtonLocation relies on both shared maps, so it can only run
 * after construction; it fits the text, spreads the group -1 buttons that are not hidden along one
 * screen edge, then moves the toolbar off screen.
 */
package jalsanor.hamastars.ebook.EPubReader.ToolBar;

import android.content.Context;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.TextImageButton;

/**
 * Owns the toolbar buttons of one bar, but keeps the id maps in GlobalSetting, so building a
 * second instance replaces the maps the first one filled.
 */
public class EPubToolBarButton {
    private static final String TAG = "EPubToolBarButton";

    private Context context = null;
    private RelativeLayout bar = null;

    /**
     * Holds the click listeners; every builder method reads its listener field, so this must exist
     * before any button is created.
     */
    public EPubToolBarButtonClickFunction ePubToolBarButtonClickFunction = null;
    public TextImageButton backButton = null;
    public TextImageButton jumpPageButton = null;
    public TextImageButton bookMarkButton = null;
    public TextImageButton prevPageButton = null;
    public TextImageButton nextPageButton = null;
    public TextImageButton textDecreaseButton = null;
    public TextImageButton textIncreaseButton = null;
    public TextImageButton textboxButton = null;
    public TextImageButton drawButton = null;
    public TextImageButton eraseButton = null;
    public TextImageButton searchEngineButton = null;
    public TextImageButton saveButton = null;
    public TextImageButton changeNoteSourceButton = null;

    /**
     * Buttons in creation order, which follows the key order of the HashMap in toolBarButtonArrays
     * and so is not the configured order.
     */
    public List<TextImageButton> buttonArrayList = null;

    /**
     * Base text size; setButtonLocation derives smaller sizes from it but never changes this
     * field.
     */
    private float textImageButtonTextSize = 15.0f;
    /**
     * Starts at 40, but the constructor always overwrites it with a dpi-scaled size before any
     * button is made.
     */
    private int buttonSize = 40;

    /**
     * Subfolder inside "toolbarbtn" that every image path goes through, chosen by the toolbar
     * button version.
     */
    private String typeFolderName = "";

    @SuppressWarnings("unchecked")
    public EPubToolBarButton(
            Context context,
            RelativeLayout bar
    ) {
        DebugMessage.functionLog(TAG, "EPubToolBarButton");

        this.context = context;
        this.bar = bar;

        // Created before the buttons because each builder passes one of its listener fields into
        // the TextImageButton constructor.
        ePubToolBarButtonClickFunction = new EPubToolBarButtonClickFunction(context);

        // For example, a toolBarButtonVersion of 2 gives "type2", so images load from
        // "toolbarbtn/type2/...".
        this.typeFolderName = "type" + Integer.toString(GlobalSetting.toolBarButtonVersion);

        // A fresh map replaces any earlier one, so the ids grouped here are the only ones later
        // layout passes see.
        GlobalSetting.toolBarButtonArrays = new HashMap<>();
        Utility.setToolBarButtonArrays(Config.buttonOrderForEPub, GlobalSetting.toolBarButtonArrays);

        // Square button edge in pixels; with a dpi ratio of 1.5 a phone gets (int)(38 * 1.5) = 57
        // and any other platform gets (int)(80 * 1.5) = 120.
        if(Config.platForm == GlobalSetting.PlatForm.Phone) {
            this.buttonSize = (int)(38.0f * CheckDeviceLayout.scaledRatioByDpi());
        }
        else {
            this.buttonSize = (int)(80.0f * CheckDeviceLayout.scaledRatioByDpi());
        }

        this.buttonArrayList = new ArrayList<>();

        // Must be reset before the loop, since commonToolBarButtonCreationFunction puts every new
        // button into this map.
        GlobalSetting.toolBarButtonId = new HashMap<>();
        // Ids from every group get a button, including groups other than -1 that setButtonLocation
        // never positions.
        for(Integer groupKey : GlobalSetting.toolBarButtonArrays.keySet()) {
            List<Integer> ids = GlobalSetting.toolBarButtonArrays.get(groupKey);
            for(int i = 0; i < ids.size(); i++) {
                this.newToolBarButton(ids.get(i), this.textImageButtonTextSize);
            }
        }
    }

    /**
     * Positions the buttons of group -1, skipping any whose id appears as a string in
     * hiddenButtonId, and scales text and size to fit the screen.
     */
    public void setButtonLocation(List<String> hiddenButtonId) {
        float finalTextSize = this.textImageButtonTextSize;

        // 計算出要顯示的 Button 數目 (不在 hiddenButtonId 中的 Button)
        int shownButtonCount = 0;
        // A button counts as shown when the inner loop reaches the last hidden id without a match;
        // each entry is parsed with Integer.parseInt, so a non-numeric entry throws
        // NumberFormatException.
        for(int i = 0; i < GlobalSetting.toolBarButtonArrays.get(-1).size(); i++) {
            for(int j = 0; j < hiddenButtonId.size(); j++) {
                if(GlobalSetting.toolBarButtonArrays.get(-1).get(i) == Integer.parseInt(hiddenButtonId.get(j))) {
                    break;
                }

                if(j == hiddenButtonId.size() - 1) {
                    shownButtonCount += 1;
                }
            }
        }

        // 如果有文字的話
        if(Config.ButtonWithText) {
            int maxWidth = 0;
            for(TextImageButton button : GlobalSetting.toolBarButtonId.keySet()) {
                // Resets each button to the base square at the origin so the measure below is not
                // affected by an earlier layout.
                button.setLayout(0,
                                 0,
                                 buttonSize,
                                 buttonSize,
                                 false);

                button.getTextView().setTextSize(this.textImageButtonTextSize);

                button.measure(0, 0);

                if(maxWidth < button.getMeasuredWidth()) {
                    maxWidth = button.getMeasuredWidth();
                }
            }

            // Text must fit in 80% of the button edge; with buttonSize 57 the limit is 45.6, and a
            // widest button of 60 gives 15 * 45.6 / 60 = 11.4 for every button.
            if(maxWidth > (float)buttonSize * 0.8f) {
                finalTextSize =
                    this.textImageButtonTextSize *
                    ((float)buttonSize * 0.8f / (float)maxWidth);

                for(TextImageButton button : GlobalSetting.toolBarButtonId.keySet()) {
                    button.getTextView().setTextSize(finalTextSize);
                }
            }
        }

        int finalButtonSize = 0, finalButtonInterval = 0;
        int rawH = 0, rawW = 0;
        // Only the first key of the map is measured; its height and width stand in for all
        // buttons, measured after any text shrink above.
        for(TextImageButton button : GlobalSetting.toolBarButtonId.keySet()) {
            button.measure(0, 0);

            rawH = button.getMeasuredHeight();
            rawW = button.getMeasuredWidth();
            break;
        }

        // Landscape puts the buttons in a column down the screen height, using the measured height
        // rather than buttonSize.
        if(Config.ScreenWidth > Config.ScreenHeight) {
            // For example, height 1080 with 9 shown and rawH 150 gives min(150, 120) = 120 and a
            // gap of (1080 - 1080) / 10 = 0; with rawH 100 the size is 100 and the gap is (1080 -
            // 900) / 10 = 18.
            finalButtonSize = Math.min(rawH,
                                       (Config.ScreenHeight - 0) / shownButtonCount);

            // 剩餘空間平均分配在每個 Button 的前後
            finalButtonInterval =
                (int)(((float)Config.ScreenHeight - (shownButtonCount * finalButtonSize)) /
                      (float)(shownButtonCount + 1));

            // Text and width shrink by the same factor as the height, e.g. 120 / 150 = 0.8, so the
            // button keeps its proportions.
            finalTextSize = finalTextSize * ((float)finalButtonSize / (float)rawH);
            rawW = (int)((float)rawW * ((float)finalButtonSize / (float)rawH));
        }
        else {
            // Portrait puts the buttons in a row across the width; e.g. width 720, 8 shown and
            // buttonSize 57 give min(57, 90) = 57 and a gap of (int)((720 - 456) / 9) = 29.
            finalButtonSize = Math.min(this.buttonSize,
                                       (Config.ScreenWidth - 0) / shownButtonCount);

            // 剩餘空間平均分配在每個 Button 的前後
            finalButtonInterval =
                (int)(((float)Config.ScreenWidth - (shownButtonCount * finalButtonSize)) /
                      (float)(shownButtonCount + 1));
        }

        // Only the group keyed -1 is laid out; buttons from other groups keep the origin layout
        // set at creation.
        for(Integer groupKey : GlobalSetting.toolBarButtonArrays.keySet()) {
            if(groupKey == -1) { // 從 groupKey == -1 的 button group 找出每個 button
                // Counts only buttons that are not hidden, so a hidden button leaves no gap; the
                // offset is (size + gap) * index + gap, e.g. index 2 with 57 and 29 gives 201.
                int shownIndex = 0;
                for(int i = 0; i < GlobalSetting.toolBarButtonArrays.get(groupKey).size(); i++) {
                    // Hidden ids are matched by their string form here, while the count above
                    // parses them to ints.
                    if(!hiddenButtonId.contains(GlobalSetting.toolBarButtonArrays.get(groupKey).get(i).toString())) {
                        for(TextImageButton button : GlobalSetting.toolBarButtonId.keySet()) {
                            // Scans every created button for the one whose recorded id equals this
                            // id; an id with no built button is still counted and still advances
                            // shownIndex.
                            if(GlobalSetting.toolBarButtonId.get(button).intValue() == GlobalSetting.toolBarButtonArrays.get(groupKey).get(i).intValue()) {

                                // In landscape the scaled width rawW is used for both sides of the
                                // square.
                                if(Config.ScreenWidth > Config.ScreenHeight) {
                                    // 橫向時 Button 大小採用縮放後的寬度
                                    button.setLayout(0,
                                                     ((finalButtonSize + finalButtonInterval) * shownIndex) + finalButtonInterval,
                                                     rawW,
                                                     rawW,
                                                     false);
                                }
                                else {
                                    button.setLayout(((finalButtonSize + finalButtonInterval) * shownIndex) + finalButtonInterval,
                                                     0,
                                                     finalButtonSize,
                                                     finalButtonSize,
                                                     false);
                                }

                                // Text is only resized when buttons show labels; otherwise the
                                // size set at creation stays.
                                if(Config.ButtonWithText) {
                                    button.getTextView().setTextSize(finalTextSize);
                                }
                            }
                        }
                        shownIndex += 1;
                    }
                }
            }
        }

        // Needs both the shared static toolbar and this bar; if either is null the buttons are
        // placed but the toolbar is not moved.
        if(EPubReader.ePubToolBar != null && this.bar != null) {
            // 讓整個 Bar 消失在螢幕中
            this.bar.measure(0, 0);
            // Shifts the toolbar by its full measured size past the left edge in landscape or past
            // the top edge in portrait, matching the direction the buttons were laid out.
            if(Config.ScreenWidth > Config.ScreenHeight) {
                EPubReader.ePubToolBar.setX(-this.bar.getMeasuredWidth());
                EPubReader.ePubToolBar.setY(0);
            }
            else {
                EPubReader.ePubToolBar.setX(0);
                EPubReader.ePubToolBar.setY(-this.bar.getMeasuredHeight());
            }
        }
    }

    /**
     * Puts the touch state back to none first, then runs the shared click handler with no button.
     */
    public void resetButtonState() {
        this.ePubToolBarButtonClickFunction.changeTouchState(EPubReader.TouchState.none);

        this.ePubToolBarButtonClickFunction.commonButtonClickedEvent(null);

    }

    /**
     * Every builder follows the same steps: create the button with its listener and localized
     * label, set its image paths under the type folder, then register it through
     * commonToolBarButtonCreationFunction, which also stores it in the matching public field.
     */
    public void backButton(final int id, float textFinalSize) {
        this.backButton = new TextImageButton(this.context,
                                              textFinalSize,
                                              this.ePubToolBarButtonClickFunction.backButtonClick,
                                              Utility.getString("back", "返回"));

        this.backButton.setUnPressedImageFileName("toolbarbtn" + File.separator +
                                                  this.typeFolderName + File.separator +
                                                  "backButton");

        this.commonToolBarButtonCreationFunction(this.backButton, id);
    }

    /**
     * Sets both an unpressed and a pressed image, unlike the back button which has only an
     * unpressed one.
     */
    public void jumpPageButton(final int id, float textFinalSize) {
        this.jumpPageButton = new TextImageButton(this.context,
                                                  textFinalSize,
                                                  this.ePubToolBarButtonClickFunction.jumpPageButtonClick,
                                                  Utility.getString("toc", "目錄"));

        this.jumpPageButton.setUnPressedImageFileName("toolbarbtn" + File.separator +
                                                      this.typeFolderName + File.separator +
                                                      "jumpPageButton1");

        this.jumpPageButton.setPressedImageFileName("toolbarbtn" + File.separator +
                                                    this.typeFolderName + File.separator +
                                                    "jumpPageButton2");

        this.commonToolBarButtonCreationFunction(this.jumpPageButton, id);
    }

    /**
     * Uses a single unpressed image.
     */
    public void bookMarkButton(final int id, float textFinalSize) {
        this.bookMarkButton = new TextImageButton(this.context,
                                                  textFinalSize,
                                                  this.ePubToolBarButtonClickFunction.bookMarkButtonButtonClick,
                                                  Utility.getString("bookmark", "書籤"));
        this.bookMarkButton.setUnPressedImageFileName("toolbarbtn" + File.separator +
                                                      this.typeFolderName + File.separator +
                                                      "bookMarkButton");

        this.commonToolBarButtonCreationFunction(this.bookMarkButton, id);
    }

    /**
     * Uses a single unpressed image named nextPageButton.
     */
    public void nextPageButton(final int id, float textFinalSize) {
        this.nextPageButton = new TextImageButton(this.context,
                                                  textFinalSize,
                                                  this.ePubToolBarButtonClickFunction.nextPageButtonClick,
                                                  Utility.getString("nextPage", "下頁"));

        this.nextPageButton.setUnPressedImageFileName("toolbarbtn" + File.separator +
                                                      this.typeFolderName + File.separator +
                                                      "nextPageButton");

        this.commonToolBarButtonCreationFunction(this.nextPageButton, id);
    }

    /**
     * The image file is named previousPageButton, not prevPageButton.
     */
    public void prevPageButton(final int id, float textFinalSize) {
        this.prevPageButton = new TextImageButton(this.context,
                                                  textFinalSize,
                                                  this.ePubToolBarButtonClickFunction.prevPageButtonClick,
                                                  Utility.getString("prevPage", "上頁"));

        this.prevPageButton.setUnPressedImageFileName("toolbarbtn" + File.separator +
                                                      this.typeFolderName + File.separator +
                                                      "previousPageButton");

        this.commonToolBarButtonCreationFunction(this.prevPageButton, id);

    }

    /**
     * Has pressed and unpressed images, numbered 1 and 2.
     */
    public void textboxButton(final int id, float textFinalSize) {
        this.textboxButton = new TextImageButton(this.context,
                                                 textFinalSize,
                                                 this.ePubToolBarButtonClickFunction.textboxButtonClick,
                                                 Utility.getString("textSticky", "文字"));

        this.textboxButton.setUnPressedImageFileName("toolbarbtn" + File.separator +
                                                     this.typeFolderName + File.separator +
                                                     "textBoxButton1");

        this.textboxButton.setPressedImageFileName("toolbarbtn" + File.separator +
                                                   this.typeFolderName + File.separator +
                                                   "textBoxButton2");

        this.commonToolBarButtonCreationFunction(this.textboxButton, id);
    }

    /**
     * Has pressed and unpressed images, numbered 1 and 2, in the redPenButton files.
     */
    public void drawButton(final int id, float textFinalSize) {
        this.drawButton = new TextImageButton(this.context,
                                              textFinalSize,
                                              this.ePubToolBarButtonClickFunction.drawButtonClick,
                                              Utility.getString("pen", "畫筆"));

        this.drawButton.setUnPressedImageFileName("toolbarbtn" + File.separator +
                                                  this.typeFolderName + File.separator +
                                                  "redPenButton1");

        this.drawButton.setPressedImageFileName("toolbarbtn" + File.separator +
                                                this.typeFolderName + File.separator +
                                                "redPenButton2");

        this.commonToolBarButtonCreationFunction(this.drawButton, id);
    }

    /**
     * Has pressed and unpressed images, numbered 1 and 2.
     */
    public void eraseButton(final int id, float textFinalSize) {
        this.eraseButton = new TextImageButton(this.context,
                                               textFinalSize,
                                               this.ePubToolBarButtonClickFunction.eraseButtonClick,
                                               Utility.getString("erase", "清除"));

        this.eraseButton.setUnPressedImageFileName("toolbarbtn" + File.separator +
                                                   this.typeFolderName + File.separator +
                                                   "eraseButton1");

        this.eraseButton.setPressedImageFileName("toolbarbtn" + File.separator +
                                                 this.typeFolderName + File.separator +
                                                 "eraseButton2");

        this.commonToolBarButtonCreationFunction(this.eraseButton, id);
    }

    /**
     * Uses a single unpressed image.
     */
    public void saveButton(final int id, float textFinalSize) {
        this.saveButton = new TextImageButton(this.context,
                                              textFinalSize,
                                              this.ePubToolBarButtonClickFunction.saveButtonClick,
                                              Utility.getString("save", "儲存"));

        this.saveButton.setUnPressedImageFileName("toolbarbtn" + File.separator +
                                                  this.typeFolderName + File.separator +
                                                  "saveButton");

        this.commonToolBarButtonCreationFunction(this.saveButton, id);
    }

    /**
     * The path is built with a literal "/" instead of File.separator; both give "/" on Android.
     */
    public void changeNoteSourceButton(final int id, float textFinalSize) {
        this.changeNoteSourceButton = new TextImageButton(this.context,
                textFinalSize,
                this.ePubToolBarButtonClickFunction.changeNoteSourceClick,
                Utility.getString("macroSwitch", "註記切換"));

        this.changeNoteSourceButton.setUnPressedImageFileName(
                "toolbarbtn/" + this.typeFolderName + "/btnchange");

        this.commonToolBarButtonCreationFunction(this.changeNoteSourceButton, id);
    }

    /**
     * Also builds its path with a literal "/".
     */
    public void searchEngineButton(final int id, float textFinalSize) {
        this.searchEngineButton = new TextImageButton(this.context,
                textFinalSize,
                this.ePubToolBarButtonClickFunction.searchEngineClick,
                Utility.getString("textSearch", "搜全文"));

        this.searchEngineButton.setUnPressedImageFileName("toolbarbtn/" +
                                                          this.typeFolderName +
                                                          "/btnsearchtextbutton1");

        this.commonToolBarButtonCreationFunction(this.searchEngineButton, id);
    }

    /**
     * Uses a single unpressed image.
     */
    public void textDecreaseButton(final int id, float textFinalSize) {
        this.textDecreaseButton = new TextImageButton(this.context,
                textFinalSize,
                this.ePubToolBarButtonClickFunction.textDecreaseButtonClick,
                Utility.getString("textDecrease", "縮小"));

        this.textDecreaseButton.setUnPressedImageFileName("toolbarbtn" + File.separator +
                                                          this.typeFolderName + File.separator +
                                                          "btnTextDecrease");

        this.commonToolBarButtonCreationFunction(this.textDecreaseButton, id);
    }

    /**
     * Fills the textIncreaseButton field despite the method's spelling.
     */
    public void textIncreasseButton(final int id, float textFinalSize) {
        this.textIncreaseButton = new TextImageButton(this.context,
                textFinalSize,
                this.ePubToolBarButtonClickFunction.textIncreaseButtonClick,
                Utility.getString("textIncrease", "放大"));

        this.textIncreaseButton.setUnPressedImageFileName("toolbarbtn" + File.separator +
                                                          this.typeFolderName + File.separator +
                                                          "btnTextIncrease");

        this.commonToolBarButtonCreationFunction(this.textIncreaseButton, id);
    }

    /**
     * Adds the button to the bar before laying it out, so it sits in the bar as a square of
     * buttonSize at the origin until setButtonLocation moves it.
     */
    private void commonToolBarButtonCreationFunction(TextImageButton button, int id) {
        // 加入到版面上
        this.bar.addView(button);

        // 設定大小和位置
        button.setLayout(0, 0, this.buttonSize, this.buttonSize, false);

        // 放上圖片
        button.setButtonImage();

        // 設定初始圖片為未按下去的圖片
        button.changeToUnPressedImage();

        // The button is recorded in both the list and the shared id map; layout only reads the
        // map.
        this.buttonArrayList.add(button);

        GlobalSetting.toolBarButtonId.put(button, id);
    }

    /**
     * Maps a configured id to its builder; an id with no case makes no button and leaves no entry
     * in toolBarButtonId.
     */
    private void newToolBarButton(int id, float textFinalSize) {
        switch (id)
        {
            case 2:
                this.backButton(id, textFinalSize);
                break;

            case 3:
                this.jumpPageButton(id, textFinalSize);
                break;

            case 5:
                this.nextPageButton(id, textFinalSize);
                break;

            case 6:
                this.prevPageButton(id, textFinalSize);
                break;

            case 19:
                this.textboxButton(id, textFinalSize);
                break;

            case 20:
                this.drawButton(id, textFinalSize);
                break;

            case 21:
                // 橡皮擦
                this.eraseButton(id, textFinalSize);
                break;

            case 22:
                // 存檔
                this.saveButton(id, textFinalSize);
                break;

            case 26:
                // 切換註記來源
                this.changeNoteSourceButton(id, textFinalSize);
                break;

            case 27:
                // 廣義搜尋
                this.searchEngineButton(id, textFinalSize);
                break;

            case 52:
                this.textDecreaseButton(id, textFinalSize);
                break;

            case 53:
                this.textIncreasseButton(id, textFinalSize);
                break;

            case 43:
                this.bookMarkButton(id, textFinalSize);
                break;

            // Unknown ids are skipped silently, so a typo in the configured order just drops that
            // button.
            default:
                break;
        }
    }
}
