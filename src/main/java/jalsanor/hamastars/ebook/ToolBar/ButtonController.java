package jalsanor.hamastars.ebook.ToolBar;

import static jalsanor.hamastars.ebook.Main.controller;
import static jalsanor.hamastars.ebook.Main.mainLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ButtonSide;
import jalsanor.hamastars.ebook.utility.GlobalSetting.CurrentTouchState;
import jalsanor.hamastars.ebook.utility.GlobalSetting.DrawColor;
import jalsanor.hamastars.ebook.utility.GlobalSetting.PlatForm;
import jalsanor.hamastars.ebook.utility.GlobalSetting.PlayState;
import jalsanor.hamastars.ebook.utility.GlobalSetting.RecordState;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenButtonState;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSynHostState;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSynState;
import jalsanor.hamastars.ebook.utility.GlobalSetting.TeachingCloudLoginType;
import jalsanor.hamastars.ebook.utility.UnitOperation;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.GalleryContainerView.Type;
import jalsanor.hamastars.ebook.view.TextImageButton;

/**
 * The button fields and the two lists belong to each instance, but the id map and the button plan
 * are static in GlobalSetting. initToolBarButtons replaces that map, so a second controller that
 * builds its buttons discards the registry the first one filled.
 */
public class ButtonController {

    /**
     * Log tag passed to every DebugMessage call in this class.
     */
    String DEV = "ButtonController";
    /**
     * Read only when backToBookCaseButton is built, where it becomes that button's tag. A value
     * assigned after initToolBarButtons does not reach the button until the buttons are built
     * again.
     */
    public String returnUrl;
    /**
     * Each button field stays null until initToolBarButtons meets its id in
     * GlobalSetting.toolBarButtonArrays. An id missing from the plan leaves its field null, which
     * is why the state code below tests many of these fields for null before touching them.
     */
    public TextImageButton backToMainPageButton = null;
    public TextImageButton backToBookCaseButton = null;
    public TextImageButton jumpPageButton = null;
    public TextImageButton myFavoriteButton = null;
    public TextImageButton nextPageButton = null;
    public TextImageButton prevPageButton = null;
    public TextImageButton playButton = null;
    public TextImageButton examButton = null;
    public TextImageButton operationRecordButton = null;
    public TextImageButton backgroundSoundButton = null;
    public TextImageButton importPictureButton = null;
    public TextImageButton mediaRecordingButton = null;
    public TextImageButton pasteButton = null;
    public TextImageButton textboxButton = null;
    public TextImageButton drawButton_red = null;
    public TextImageButton drawButton_black = null;
    public TextImageButton drawButton_blue = null;
    public TextImageButton eraseButton = null;
    public TextImageButton saveButton = null;
    public TextImageButton uploadButton = null;
    public TextImageButton changeNoteSourceButton = null;
    public TextImageButton searchEngineButton = null;
    public TextImageButton languageSwitchButton = null;
    public TextImageButton helpButton = null;
    public TextImageButton webSearchButton = null;

    /**
     * synButton's image is swapped at runtime among the five synchronize* paths instead of through
     * pressed and unpressed names. Like operationRecordButton, it is skipped by the reset loop in
     * buttonImageControl, because both get their images from state.
     */
    public TextImageButton synButton = null;
    public TextImageButton reSynButton = null;
    public TextImageButton videoSynButton = null;
    public TextImageButton takenPictureButton = null;

    public TextImageButton hideNoteButton = null;
    public TextImageButton syncWebBrowserButton = null;
    public TextImageButton paletteButton = null;// 調色盤

    public TextImageButton questionToolsButton = null;// 隨堂測驗
    public TextImageButton answerToolsButton = null;// 隨堂作答
    public TextImageButton markHomeworkButton = null;// 批改
    public TextImageButton screenshotImageButton = null;// 螢幕擷取
    public TextImageButton multiDrawingButton = null;// 同步畫板
    public TextImageButton bookmarkImageButton = null;// 書籤
    public TextImageButton cancelExamButton = null;// 取消測驗
    public TextImageButton startGroupButton = null;// 開始討論
    public TextImageButton groupDiscussButton = null;// 小組討論
    public TextImageButton examResultButton = null;// 測驗結果
    public TextImageButton qrCodeScanButton = null;// QR code 掃描
    public TextImageButton shareScreenshotToSocialNetworkButton = null;// 分享到社群網路
    public TextImageButton exportFileButton = null;// 匯出
    public TextImageButton noteButton = null;// 筆記
    public TextImageButton lessonAnswerButton = null;// 課中答題
    public TextImageButton watchResultButton = null;// 觀看解答
    public TextImageButton uploadStudentGroupDiscussionPicButton = null;// 上傳
    public TextImageButton questionBaseChoiceButton = null;// 題庫選題
    public TextImageButton instantChoiceButton = null;// 即時選題
    public TextImageButton sendQuestionButton = null;// 題目送出
    public TextImageButton setQuestionAnswerButton = null;// 公佈答案
    public TextImageButton startGroupDiscussButton = null;// 題目送出
    public TextImageButton groupDiscussResultButton = null;// 討論結果
    public TextImageButton screenShotAnswerButton = null;// 影像擷取
    public TextImageButton uploadScreenShotAnswerButton = null;// 上傳
    public TextImageButton questionNoteButton = null;// 問題便條
    public TextImageButton whiteBoardButton = null;// 白板
    public TextImageButton taiwanAtoZQRCodeButton = null;
    public TextImageButton questionnaireButton = null;// 問卷
    public TextImageButton noteManagementButton = null;// 筆記管理
    public TextImageButton saveNewNoteButton = null;// 另存筆記
    public TextImageButton noteListButton = null;// 筆記列表
    public TextImageButton hidePageButton = null;// 隱藏書頁
    public TextImageButton insertFileButton = null;// 插入檔案
    public TextImageButton changeBookButton = null;// 切換文件
    public TextImageButton laserPointerButton = null;// 雷射筆
    public TextImageButton addRotationObjectButton = null;// 360度
    public TextImageButton addPictureScrollObjectButton = null;// 動態平移
    public TextImageButton multiPictureButton = null;// 多圖匯入
    public TextImageButton plusSliceButton = null;// 加一頁
    public TextImageButton minusSliceButton = null;// 減一頁
    public TextImageButton reEditButton = null;// 編輯電子書
    public TextImageButton materialLibraryButton = null;// 素材庫
    public TextImageButton stampButton = null;// 蓋章
    public TextImageButton dialogFrameButton = null;// 對話框
    public TextImageButton addHyperlinkButton = null;// 超連結
    public TextImageButton boardStyleManagementButton = null;// 書頁種類
    public TextImageButton interactiveButton = null;// 互動
    public TextImageButton materialButton = null;// 素材
    public TextImageButton multimediaButton = null;// 多媒體
    public TextImageButton erasingPictureButton = null;// 抹除
    public TextImageButton slideShowButton = null;// 幻燈片
    public TextImageButton maskButton = null;// 遮照

    public ImageButton littlePasteButton = null;// 小張便利貼按鈕

    public TextImageButton replyResultButton = null;// 答題結果
    public TextImageButton answerStateButton = null;// 答題狀態

    /**
     * Context used for every TextImageButton built here and for the temporary TextView that
     * measures labels in setToolBarButtonSize.
     */
    private Context context;

    /**
     * Every button created by a factory, in creation order. setEnableButton and the reset pass of
     * buttonImageControl walk it, so both need initToolBarButtons to have run; before that the
     * list is null and they throw.
     */
    private List<TextImageButton> buttonArrayList = null;
    /**
     * The red, black and blue pen buttons and the laser pointer. buttonImageControl hides and
     * releases them as one set before it shows the pen that matches the draw state.
     */
    private List<TextImageButton> drawButtonArrayList = null;
    /**
     * Starts at 15 and is the label size given to the factories during initToolBarButtons.
     * setToolBarButtonSize overwrites it when Config.ButtonWithText is on and then applies the
     * final value to every registered label.
     */
    private float buttonTextSize = 15;
    /**
     * Folder segment made of "type" plus GlobalSetting.toolBarButtonVersion. For example, version
     * 2 gives "type2" and paths such as "toolbarbtn/type2/nextPageButton". It is set at the top of
     * initToolBarButtons, before any factory builds a path from it.
     */
    private String typeFolderName = "";
    /**
     * The five synButton image paths are filled by syncMessageButton and read by
     * setSynchronizeButtonImage. They stay null if id 31 is never built, but then synButton is
     * null as well and the setter does nothing.
     */
    private String synchronizeButtonNone;
    private String synchronizeButtonNonHostSender;
    private String synchronizeButtonNonHostReceiver;
    private String synchronizeButtonHostSender;
    private String synchronizeButtonHostReceiver;

    /**
     * Only stores the context. No button, list or id map exists until initToolBarButtons runs.
     */
    public ButtonController(Context mContext) {
        context = mContext;
    }

    /**
     * Builds a button for every id in every list of GlobalSetting.toolBarButtonArrays, main
     * toolbar and groups alike, at the current buttonTextSize. The two lists and the shared id map
     * are replaced with empty ones first, so a second call starts the registry over instead of
     * appending to it.
     */
    public void initToolBarButtons(ToolBarButtonClickFunction buttonListener) {
        DebugMessage.functionLog(DEV, "initToolBarButtons");
        buttonArrayList = new ArrayList<TextImageButton>();
        drawButtonArrayList = new ArrayList<TextImageButton>();
        // Shared map from each button to its numeric id. Sizing, layout, image and state code all
        // look buttons up through it, and commonToolBarButtonCreationFunction fills it in step
        // with buttonArrayList, so both are recreated together here.
        GlobalSetting.toolBarButtonId = new HashMap<TextImageButton, Integer>();

        // Must be set before the loop below, because every factory builds its image paths from
        // typeFolderName.
        typeFolderName = "type" + Integer.toString(GlobalSetting.toolBarButtonVersion);

        // Map order decides which factory runs first. That order only affects buttonArrayList,
        // because positions come later from the -1 list. An id listed under two keys is built
        // twice: its field keeps the later button, and both copies stay in the list and the map.
        for (Integer type : GlobalSetting.toolBarButtonArrays.keySet()) {
            List<Integer> buttonList = GlobalSetting.toolBarButtonArrays.get(type);

            for (int i = 0; i < buttonList.size(); i++) {
                newToolBarButton(buttonList.get(i), buttonTextSize, buttonListener);
            }
        }
    }

    /**
     * Picks a base button size for the device and fits the label text to it. It then shrinks the
     * size and spreads the gaps so that the main toolbar's visible buttons fill the edge the bar
     * sits on. Results go to Config.buttonSize, Config.topButtonGap or Config.leftButtonGap, and
     * buttonTextSize before the buttons are placed. It needs initToolBarButtons first, reads the
     * list under key -1, and briefly adds a TextView to mainLayout.
     */
    public void setToolBarButtonSize(ViewGroup mainToolBarLayout, ViewGroup subToolBarLayout) {

        DebugMessage.functionLog(DEV, "setToolBarButtonSize");

        // Base size in pixels is 38 scaled units on phones and 80 on other platforms. With a scale
        // ratio of 2.0 that gives 76 or 160.
        if (Config.platForm == PlatForm.Phone) {
            Config.buttonSize = (int) (38 * CheckDeviceLayout.scaledRatioByDpi());
        } else {
            Config.buttonSize = (int) (80 * CheckDeviceLayout.scaledRatioByDpi());
        }
        // Both gaps are reset to 1 on every call, so the shrink formulas below always start from
        // the same minimum and do not reuse the widened gap from a previous call.
        Config.topButtonGap = 1;
        Config.leftButtonGap = 1;

        // 計算出最大按鈕數量
        Config.buttonNum = 0;
        // Counts main-toolbar ids that are not hidden. Config.invisibleToolBarButtonList holds ids
        // as strings, hence toString. An id that has no factory case still counts here.
        for (int i = 0; i < GlobalSetting.toolBarButtonArrays.get(-1).size(); i++) {
            if (!Config.invisibleToolBarButtonList.contains(GlobalSetting.toolBarButtonArrays.get(-1).get(i).toString()))
                Config.buttonNum++;
        }

        // Buttons per line along the bar: the visible count divided by Config.buttonColumnNum
        // lines, rounded up. With 15 visible buttons and 2 lines, 15 / 2 = 7.5 becomes 8 per line.
        int buttonColumnRowNum = (int) Math.ceil((float) Config.buttonNum
                / Config.buttonColumnNum);
        DebugMessage.informationLog(DEV, "setToolBarButtonSize",
                "主工具列裡每行的按鈕數 = " + Integer.toString(buttonColumnRowNum));

        // 計算中，暫時取用的tv
        TextView tv = null;

        // Labels are measured first at 20 sp. mWidth collects the widest natural label width in
        // pixels.
        float mTextSize = 20;
        int mWidth = 0;

        if (Config.ButtonWithText) {

            buttonTextSize = 20;

            // A probe TextView is attached to mainLayout while labels are measured and is removed
            // again after the buttons are placed.
            tv = new TextView(context);
            tv.setTextSize(mTextSize);
            mainLayout.addView(tv);

            // Measures every registered label, including buttons that sit only in groups, so that
            // one text size fits all of them. measure(0, 0) passes unspecified specs, which gives
            // each label its unconstrained width.
            for (TextImageButton button : GlobalSetting.toolBarButtonId.keySet()) {
                tv.setText(button.getTextView().getText());
                tv.measure(0, 0);
                if (tv.getMeasuredWidth() > mWidth)
                    mWidth = tv.getMeasuredWidth();
            }

            // A label may take at most 85% of the button width. Example: a button of 80 px and a
            // widest label of 100 px give a factor of 68 / 100, so a 40 px text size becomes 27.2
            // px. That value is converted back to sp because setTextSize(float) expects sp.
            if (mWidth > 0.85f * Config.buttonSize) {
                mTextSize = tv.getTextSize() * (0.85f * Config.buttonSize
                        / mWidth);
                buttonTextSize = UnitOperation.pixel2Sp(context,
                        mTextSize);
                tv.setTextSize(buttonTextSize);
            }
        }

        // The top bar lays buttons across Config.ScreenWidth. Every other side lays them down
        // Config.ScreenHeight.
        if (Config.buttonSide.equals(ButtonSide.top)) {
            // Kept so the label can be scaled by the same factor as the button after the shrink
            // below.
            int originalButtonSize = Config.buttonSize;

            if (Config.modifyButtonSize) {
                // The width per slot is (ScreenWidth - gap) / perLine - gap, and the min means the
                // size can only shrink. Example: width 1280, 8 per line, gap 1 gives 1279 / 8 =
                // 159 in integer division, minus 1 = 158, so min(80, 158) keeps 80.
                Config.buttonSize = Math.min(Config.buttonSize,
                        (Config.ScreenWidth - Config.topButtonGap)
                                / buttonColumnRowNum - Config.topButtonGap);
                // The leftover width is divided by Config.buttonNum + 1. Continuing the example
                // with 15 visible buttons: (1280 - 80 * 8) / 16 = 40 px per gap.
                Config.topButtonGap = (Config.ScreenWidth - Config.buttonSize
                        * buttonColumnRowNum)
                        / (Config.buttonNum + 1);
            }
            DebugMessage.informationLog(DEV, "setToolBarButtonSize",
                    "按鈕大小 = " + Integer.toString(Config.buttonSize));
            DebugMessage.informationLog(DEV, "setToolBarButtonSize",
                    "按鈕間距 = " + Integer.toString(Config.topButtonGap));

            // Buttons are placed before the label size is rescaled. The final size reaches every
            // label in the loop at the end of this method.
            setToolBarButtonsLocation(Config.topButtonGap);

            if (Config.ButtonWithText) {
                // The label scales with the button. If the shrink took 80 px down to 60 px, a 20
                // sp label becomes 15 sp.
                buttonTextSize = buttonTextSize * Config.buttonSize
                        / originalButtonSize;
            }
        } else {
            if (Config.modifyButtonSize) {
                if (Config.ButtonWithText) {
                    // Re-measures the probe, which still holds the last measured label at the
                    // possibly reduced size, to get the height of one label line.
                    tv.measure(0, 0);
                    float mW = Config.buttonSize;
                    float mH = tv.getMeasuredHeight();
                    // Height each slot gets once n + 1 gaps are removed. For 800 px, 8 per line
                    // and a gap of 1: (800 - 9) / 8 = 98.875 px.
                    float originalH = (float) (Config.ScreenHeight - Config.leftButtonGap
                            * (buttonColumnRowNum + 1))
                            / buttonColumnRowNum;
                    // Scales the button so that image plus one label line fill that slot. With an
                    // 80 px image and a 24 px label, 98.875 / 104 ≈ 0.95, which gives a 76 px
                    // button and a label scaled by the same factor. The ratio is not capped at 1,
                    // so a tall screen can enlarge both.
                    float Ratio = originalH / (mW + mH);

                    Config.buttonSize = (int) (Ratio * Config.buttonSize);

                    buttonTextSize = buttonTextSize * Ratio;

                } else {
                    // Without labels only the image has to fit, and the min never enlarges it.
                    // With a slot of 98.875 px, min(80, 98) keeps 80.
                    Config.buttonSize = Math
                            .min(Config.buttonSize,
                                    (int) ((float) (Config.ScreenHeight - Config.leftButtonGap
                                            * (buttonColumnRowNum + 1))
                                            / buttonColumnRowNum));
                }
                // Gap from the leftover height spread over n + 1 spaces: (800 - 76 * 8) / 9 = 21
                // px in integer division.
                Config.leftButtonGap = (Config.ScreenHeight - Config.buttonSize
                        * buttonColumnRowNum)
                        / (buttonColumnRowNum + 1);
            }

            DebugMessage.informationLog(DEV, "setToolBarButtonSize",
                    "按鈕大小 = " + Integer.toString(Config.buttonSize));
            DebugMessage.informationLog(DEV, "setToolBarButtonSize",
                    "按鈕間距 = " + Integer.toString(Config.leftButtonGap));

            setToolBarButtonsLocation(Config.leftButtonGap);
        }
        // The probe exists only when Config.ButtonWithText is on, so there is nothing to remove
        // otherwise.
        if (tv != null)
            mainLayout.removeView(tv);

        // Final pass that sets the computed label size on every registered button, including those
        // that setToolBarButtonsLocation did not place.
        if (Config.ButtonWithText) {
            for (TextImageButton button : GlobalSetting.toolBarButtonId
                    .keySet())
                button.getTextView().setTextSize(buttonTextSize);
        }
    }

    /**
     * Places each visible button of the -1 list on a grid in controller.topToolBar or
     * controller.toolBar, using Config.buttonSize and the given gap. Buttons listed only under
     * other keys are not placed. A button's slot is its index in the -1 list minus the hidden ids
     * before it, so hidden buttons close up the grid. The -1 key must exist, as
     * setToolBarButtonSize already assumes.
     */
    private void setToolBarButtonsLocation(int gap) {

        DebugMessage.functionLog(DEV, "setToolBarButtonsLocation");

        int maxRowNum = 1;
        int maxColumnNum = 1;

        maxRowNum = Config.buttonColumnNum;
        maxColumnNum = Config.buttonColumnNum;

        ViewGroup layout = null;
        if (Config.buttonSide.equals(ButtonSide.top)) {
            // Both branches use the same count per line as setToolBarButtonSize: ceil(buttonNum /
            // buttonColumnNum). For 15 and 2 that is 8.
            maxRowNum = (int) Math.ceil((float) Config.buttonNum
                    / Config.buttonColumnNum);
            maxColumnNum = Config.buttonColumnNum;
            layout = controller.topToolBar;
        } else {
            maxColumnNum = Config.buttonColumnNum;
            maxRowNum = (int) Math.ceil((float) Config.buttonNum
                    / Config.buttonColumnNum);
            layout = controller.toolBar;
        }

        // 正常書,原始排序
        List<Integer> keyArray = null;
        // Finds the list stored under -1, the main toolbar order that every position is taken
        // from.
        for (Integer type : GlobalSetting.toolBarButtonArrays.keySet()) {
            if (type == -1) {
                keyArray = GlobalSetting.toolBarButtonArrays.get(type);
                break;
            }
        }

        // Walks the id map, whose HashMap order is unspecified. The order in which buttons are
        // added to the layout therefore varies, but each position depends only on the -1 list.
        for (TextImageButton button : GlobalSetting.toolBarButtonId.keySet()) {
            // 排除隱藏的按鈕
            if (Config.invisibleToolBarButtonList.contains(GlobalSetting.toolBarButtonId.get(button).toString()))
                continue;

            // 計算出tool bar(原始排序）的第幾個按鈕
            int invisibleButtonNum = 0;// 隱藏按鈕數
            for (int i = 0; i < keyArray.size(); i++) {

                // Counts hidden ids up to and including index i. The current button is known to be
                // visible, so this equals the number of hidden ids before it.
                if (Config.invisibleToolBarButtonList.contains(keyArray.get(i).toString()))
                    invisibleButtonNum++;

                // The first occurrence of the button's id decides its slot, and the break at the
                // end of this block stops the scan.
                if (GlobalSetting.toolBarButtonId.get(button).intValue() == keyArray
                        .get(i).intValue()) {

                    int l, t;
                    if (Config.buttonSide.equals(ButtonSide.top)) {
                        int realPosition = i - invisibleButtonNum;
                        // On the top bar rowNum is the index across the bar, which gives x, and
                        // colNum is the line, which gives y. Example: 8 per line, realPosition 10,
                        // gap 40, size 80 gives rowNum 2 and colNum 1.
                        int rowNum = realPosition % maxRowNum;
                        int colNum = realPosition / maxRowNum;
                        colNum = Math.max(0, colNum);

                        // x begins one gap in from the left edge, while y starts flush with the
                        // top. Continuing the example: l = 40 * 3 + 2 * 80 = 280 and t = 40 + 80 =
                        // 120.
                        l = gap * (rowNum + 1) + rowNum * Config.buttonSize;
                        t = gap * colNum + colNum * Config.buttonSize;
                        if (Config.ButtonWithText)
                            button.getTextView().setTextSize(buttonTextSize);
                    } else {
                        // 隱藏按鈕佔據原始排序的欄位，代表行數變小

                        int realPosition = i - invisibleButtonNum;

                        // On side bars colNum is the line, which gives x, and rowNum is the index
                        // down it, which gives y. Example: 8 per line, realPosition 10, gap 21,
                        // size 76 gives colNum 1 and rowNum 2, so l = 21 + 76 = 97.
                        int colNum = realPosition / maxRowNum;
                        colNum = Math.max(0, colNum);

                        int rowNum = realPosition % maxRowNum;

                        l = gap * colNum + colNum * Config.buttonSize;

                        // With labels the first button starts half a gap down and each slot
                        // advances a full gap plus the size: 10 + 2 * 97 = 204. Without labels it
                        // starts a full gap down: 21 * 3 + 2 * 76 = 215.
                        if (Config.ButtonWithText) {
                            t = (int) (gap / 2) + rowNum
                                    * (gap + Config.buttonSize);
                        } else
                            t = gap * (rowNum + 1) + rowNum
                                    * Config.buttonSize;

                    }

                    // An Android view can have only one parent, so a button placed by an earlier
                    // call is detached first. This lets the layout be recomputed without an
                    // exception from addView.
                    if (button.getParent() != null)
                        ((ViewGroup) button.getParent()).removeView(button);

                    // Each button gets a square cell of Config.buttonSize at the computed offset.
                    button.setLayout(l, t, Config.buttonSize,
                            Config.buttonSize, false);

                    button.setButtonImage();
                    layout.addView(button);

                    // Stops the scan once the button has been placed, so it is added to the layout
                    // only once.
                    break;
                }
            }
        }

    }

    // 調整按鈕
    public void setEnableButton(boolean enable) {
        // Enables or disables every created button, including those that sit only in groups. It
        // throws if initToolBarButtons has not run, because the list is still null.
        for (int i = 0; i < buttonArrayList.size(); i++) {
            buttonArrayList.get(i).setEnabled(enable);
        }
    }

    /**
     * 同步畫板
     */
    public void multiDrawImageControl() {
        // Mirrors the shared drawing board's visibility on multiDrawingButton. It returns quietly
        // when no board exists, but it expects the button to have been built whenever a board does
        // exist.
        if (controller.multiDrawingBoard == null)
            return;
        if (controller.multiDrawingBoard.getVisibility() == View.VISIBLE) {
            multiDrawingButton.changeToPressedImage();
        } else {
            multiDrawingButton.changeToUnPressedImage();
        }
        multiDrawingButton.invalidate();
    }

    /**
     * 螢幕擷取
     */
    public void screenShotStateControl() {
        // Any exception is caught and ignored. If no screenshot button was built (id 41 absent) or
        // reading the state fails, the call simply does nothing.
        try {
            if (controller.getScreenButtonState() == ScreenButtonState.on) {
                screenshotImageButton.changeToPressedImage();
            } else {
                screenshotImageButton.changeToUnPressedImage();
            }
            screenshotImageButton.invalidate();
        } catch (Exception e) {
        }
    }

    // 按鈕圖片切換
    public void buttonImageControl(TextImageButton button) {

        // With no button given, the whole toolbar is redrawn from state: everything is released,
        // then the buttons that reflect ongoing modes are pressed again where needed.
        if (button == null) {
            for (int i = 0; i < buttonArrayList.size(); i++) {
                // synButton and operationRecordButton are left out of the reset, because their
                // images come from sync and record state just below.
                if ((synButton != null && buttonArrayList.get(i).equals(
                        synButton))
                        || (operationRecordButton != null && buttonArrayList
                        .get(i).equals(operationRecordButton)))
                    continue;
                buttonArrayList.get(i).changeToUnPressedImage();
            }

            setSynchronizeButtonImage();

            // 播放按鈕文字和圖示的狀態切換
            if (playButton != null) {
                // The play button doubles as stop. While controller.playState is play it shows the
                // pressed image and the stop label; otherwise it shows the unpressed image and the
                // play label.
                if (controller.playState.equals(PlayState.play)) {
                    playButton.changeToPressedImage();
                    playButton.setText(Utility.getString("stop", "停止"));
                } else {
                    playButton.changeToUnPressedImage();
                    playButton.setText(Utility.getString("play", "播放"));
                }
            }

            // Jump page stays pressed while the gallery is visible and showing its chapter view.
            if (controller.galleryContainer != null
                    && controller.galleryContainer.getVisibility() == View.VISIBLE
                    && controller.galleryContainer.currentType
                    .equals(Type.chapter))
                jumpPageButton.changeToPressedImage();

            // 重播按鈕圖示的狀態切換
            if (operationRecordButton != null) {
                // Any record state other than off shows the record button pressed.
                if (controller.recordState.equals(RecordState.off)) {
                    operationRecordButton.changeToUnPressedImage();
                } else {
                    operationRecordButton.changeToPressedImage();
                }
            }

            if (hideNoteButton != null)
                if (controller.isNoteHidden)
                    hideNoteButton.changeToPressedImage();
                else
                    hideNoteButton.changeToUnPressedImage();


        } else {

            // Tapping a button that is already pressed releases it. If that button heads a group,
            // meaning its id is a key of toolBarButtonArrays, every button listed under it is
            // released as well.
            if (button.getIsPressed()) {
                button.changeToUnPressedImage();

                for (Integer type : GlobalSetting.toolBarButtonArrays.keySet()) {
                    if (type.intValue() == GlobalSetting.toolBarButtonId.get(button).intValue()) {
                        for (int i = 0; i < GlobalSetting.toolBarButtonArrays
                                .get(type).size(); i++) {
                            // Finds the button for each listed id through the id map. The break
                            // stops at the first match, so if an id was built twice only one of
                            // its copies is released here.
                            for (TextImageButton buttonObj : GlobalSetting.toolBarButtonId
                                    .keySet()) {
                                if (GlobalSetting.toolBarButtonId.get(buttonObj).intValue() == GlobalSetting.toolBarButtonArrays
                                        .get(type).get(i).intValue()) {
                                    buttonObj.changeToUnPressedImage();
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            } else {
                // Otherwise the button is pressed, and the other members of its group in
                // Config.toolBarButtonGroup are released below.
                button.changeToPressedImage();

                int buttonId = GlobalSetting.toolBarButtonId.get(button);

                // parentButtonId is the key under which the button is listed, either -1 or the id
                // of the open sub toolbar's parent. -999 means not found yet; once it is set, the
                // outer loop stops at its next pass.
                int parentButtonId = -999;
                for (Integer type : GlobalSetting.toolBarButtonArrays.keySet()) {
                    if (parentButtonId != -999)
                        break;
                    for (int i = 0; i < GlobalSetting.toolBarButtonArrays.get(
                            type).size(); i++) {
                        if (GlobalSetting.toolBarButtonArrays.get(type).get(i) == buttonId) {

                            // A key other than -1 counts only when it equals the id of
                            // controller.subToolBarView's current parent button, so the same id
                            // listed under a group that is not open is ignored. The parent lookup
                            // runs only for such keys.
                            if (type == -1
                                    || type.intValue() == GlobalSetting.toolBarButtonId
                                    .get(controller.subToolBarView
                                            .getParentButton()).intValue()) {
                                parentButtonId = type;
                                break;
                            }
                        }
                    }
                }

                // Each Config.toolBarButtonGroup entry is a dash-separated id list such as
                // "20-21-14". In the first entry that holds the pressed id, every other member is
                // released except the pressed button and its parent, so pressing 21 releases 20
                // and 14. Entries must be numeric, or Integer.valueOf throws.
                for (int i = 0; i < Config.toolBarButtonGroup.length; i++) {
                    String[] str_list = Config.toolBarButtonGroup[i]
                            .split("-");
                    for (int j = 0; j < str_list.length; j++) {
                        if (Integer.valueOf(str_list[j]) == buttonId) {
                            for (int k = 0; k < str_list.length; k++) {
                                if (Integer.valueOf(str_list[k]) == parentButtonId
                                        || Integer.valueOf(str_list[k]) == buttonId)
                                    continue;

                                for (TextImageButton buttonObj : GlobalSetting.toolBarButtonId
                                        .keySet()) {
                                    if (GlobalSetting.toolBarButtonId
                                            .get(buttonObj).intValue() == Integer.valueOf(str_list[k]).intValue()) {
                                        buttonObj.changeToUnPressedImage();
                                    }
                                }
                            }
                            // i = 9999 ends the outer loop after the first matching group, so
                            // later groups that also contain the id are left untouched.
                            i = 9999;
                            break;
                        }
                    }
                }
            }
            // Pen buttons are handled only when the red pen was built. In draw mode with a preset
            // color, all pen buttons including the laser pointer are hidden and released, and then
            // the red pen is shown pressed.
            if (drawButton_red != null) {
                if (controller.currentTouchState
                        .equals(CurrentTouchState.draw)) {
                    if (!controller.drawColor
                            .equals(DrawColor.userDefined)) {
                        for (int i = 0; i < drawButtonArrayList.size(); i++) {
                            drawButtonArrayList.get(i).setVisibility(
                                    View.GONE);
                            drawButtonArrayList.get(i)
                                    .changeToUnPressedImage();
                        }
                        drawButton_red.changeToPressedImage();
                        drawButton_red.setVisibility(View.VISIBLE);
                    }
                } else {

                    // 只要不是用color painting，就要設定成對應的按鈕圖示
                    if (!controller.drawColor
                            .equals(DrawColor.userDefined)) {

                        // Outside draw mode, all pens are hidden and released, and the pen that
                        // matches controller.drawColor is shown unpressed. With
                        // DrawColor.userDefined the pens are left exactly as they are, in either
                        // mode.
                        for (int i = 0; i < drawButtonArrayList.size(); i++) {
                            drawButtonArrayList.get(i).setVisibility(
                                    View.GONE);
                            drawButtonArrayList.get(i)
                                    .changeToUnPressedImage();
                        }
                        switch (controller.drawColor) {
                            case red:
                                drawButton_red.setVisibility(View.VISIBLE);
                                break;
                            case blue:
                                drawButton_blue.setVisibility(View.VISIBLE);
                                break;
                            case black:
                                drawButton_black.setVisibility(View.VISIBLE);
                                break;
                            // Other colors fall back to the black pen when
                            // Config.oneColorPaintEnable is on, the same pen that is visible at
                            // creation in that mode, and to the red pen otherwise.
                            default:
                                if (Config.oneColorPaintEnable)
                                    drawButton_black.setVisibility(View.VISIBLE);
                                else
                                    drawButton_red.setVisibility(View.VISIBLE);
                                break;
                        }
                    }

                }
            }
            // Jump page is pressed again if the chapter gallery is still open, in case the group
            // step above released it.
            if (controller.galleryContainer != null
                    && controller.galleryContainer.getVisibility() == View.VISIBLE
                    && controller.galleryContainer.currentType
                    .equals(Type.chapter))
                jumpPageButton.changeToPressedImage();

            // The sync image is refreshed on every tap, because group handling may have released
            // synButton's image.
            setSynchronizeButtonImage();

            if (hideNoteButton != null)
                if (controller.isNoteHidden)
                    hideNoteButton.changeToPressedImage();
                else
                    hideNoteButton.changeToUnPressedImage();

            // The object focus held by controller.goezbController is cleared after every
            // single-button change, whenever that object exists.
            if (controller.goezbController != null)
                controller.goezbController.clearObjectFoucse();
        }
    }

    /**
     * Picks synButton's image from the screen sync state. The none state uses the
     * synchronizeButton1 image and the start label. The sender and receiver states use the host or
     * non-host image for that role with the disconnect label. The method depends on
     * syncMessageButton having filled the five paths.
     */
    private void setSynchronizeButtonImage() {
        if (synButton != null) {
            if (GlobalSetting.screenSynState == ScreenSynState.screenSynStateNone) {
                synButton.changeButtonImage(synchronizeButtonNone);
                //同步按鈕加上文字
                synButton.setText(Utility.getString("syncEnable", "開始同步"));
            } else {
                //同步按鈕加上文字
                synButton.setText(Utility
                        .getString("disconnectsync", "中斷同步"));

                if (GlobalSetting.screenSynState == ScreenSynState.screenSynStateSender) {
                    if (GlobalSetting.screenSynHostState == ScreenSynHostState.screenSyncStateHost)
                        synButton.changeButtonImage(synchronizeButtonHostSender);
                    else
                        synButton.changeButtonImage(synchronizeButtonNonHostSender);
                } else if (GlobalSetting.screenSynState == ScreenSynState.screenSynStateReceiver) {
                    if (GlobalSetting.screenSynHostState == ScreenSynHostState.screenSyncStateHost)
                        synButton.changeButtonImage(synchronizeButtonHostReceiver);
                    else
                        synButton
                                .changeButtonImage(synchronizeButtonNonHostReceiver);
                }
            }
        }

    }

    /**
     * Decides from the tapped button whether to hide the sub toolbar, then closes each panel whose
     * button exists but is not pressed. A null button skips the checks, so the sub toolbar is
     * hidden and every such panel closes.
     */
    public void setBookStateByToolBarButtonState(TextImageButton button) {
        // isFunction ends false, and keeps the sub toolbar open, in the three cases traced below.
        // Only a true value reaches hide().
        boolean isFunction = true;

        if (button != null) {

            int toolBarId = GlobalSetting.toolBarButtonId.get(button);

            // 追蹤是否為子工具列按鈕或母子鈕皆非
            if (controller.subToolBarView.getParentButton() != null) {
                // With a sub toolbar open, the first group that holds the tapped id is searched
                // for the parent's id. If it is found, isFunction stays true; if not, it becomes
                // false. If no group holds the id, it also becomes false. An empty group array
                // leaves it true. Example: parent 46 and group "46-56": tapping 56 stays true
                // here.
                for (int i = 0; i < Config.toolBarButtonGroup.length; i++) {
                    String[] str_list = Config.toolBarButtonGroup[i]
                            .split("-");
                    for (int j = 0; j < str_list.length; j++) {
                        if (Integer.valueOf(str_list[j]) == toolBarId) {
                            for (int k = 0; k < str_list.length; k++) {
                                if (Integer.valueOf(str_list[k]).intValue() == GlobalSetting.toolBarButtonId
                                        .get(controller.subToolBarView
                                                .getParentButton()).intValue()) {
                                    break;
                                }
                                // Reached at the last member only if no earlier member matched the
                                // parent. When the parent is itself the last member, the break
                                // above runs first and the value stays true.
                                if (k == str_list.length - 1)
                                    isFunction = false;
                            }
                            // Stops after the first group that holds the tapped id.
                            i = 9999;
                            break;
                        }
                        // Checked on every element, but it can fire only on the last element of
                        // the last group, and that point is reached only when no group matched,
                        // because a match breaks out first.
                        if (i == Config.toolBarButtonGroup.length - 1
                                && j == str_list.length - 1
                                && isFunction)
                            isFunction = false;
                    }
                }
            }

            // A tapped group head, meaning its id is a key of toolBarButtonArrays, keeps the sub
            // toolbar open.
            if (isFunction) {
                for (Integer type : GlobalSetting.toolBarButtonArrays.keySet()) {
                    if (type.intValue() == GlobalSetting.toolBarButtonId.get(button).intValue()) {
                        isFunction = false;
                        break;
                    }
                }
            }

            // A button listed under the open parent also keeps it open. Continuing the example
            // above, tapping 56 under parent 46 ends false here.
            if (isFunction
                    && controller.subToolBarView.getParentButton() != null) {
                for (Integer type : GlobalSetting.toolBarButtonArrays.keySet()) {
                    if (type.intValue() == GlobalSetting.toolBarButtonId
                            .get(controller.subToolBarView
                                    .getParentButton()).intValue()) {
                        for (int j = 0; j < GlobalSetting.toolBarButtonArrays
                                .get(type).size(); j++) {
                            if (GlobalSetting.toolBarButtonArrays.get(type)
                                    .get(j).intValue() == GlobalSetting.toolBarButtonId
                                    .get(button).intValue()) {
                                isFunction = false;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }

        // hide() runs only when every check above left isFunction true.
        if (isFunction)
            controller.subToolBarView.hide();

        // From here on, panels are closed when their button exists and is not pressed after the
        // tap. A null button field skips its panel entirely.
        if (jumpPageButton != null && !jumpPageButton.getIsPressed()
                && controller.galleryContainer != null) {
            controller.galleryContainer.hide(false);
        }
        // The search view is removed from its container only while it is attached to a parent.
        if (searchEngineButton != null && !searchEngineButton.getIsPressed()
                && controller.searchEngineContainer != null) {
            if (controller.searchEngine != null
                    && controller.searchEngine.getParent() != null)
                controller.searchEngineContainer.removeView(controller.searchEngine);
        }

        // Releasing the recording button hides the recording layout through the controller.
        if (mediaRecordingButton != null && !mediaRecordingButton.getIsPressed()) {
            controller.hideMusicRecordingLayout();
        }

        if (shareScreenshotToSocialNetworkButton != null
                && !shareScreenshotToSocialNetworkButton.getIsPressed()) {

            // Hides the four share-confirmation layouts. The other three are expected to exist
            // whenever screenshotChoiceLayout does.
            if (controller.screenshotChoiceLayout != null) {
                // 隱藏分享前確認的區塊
                controller.screenshotChoiceLayout.setVisibility(View.GONE);
                controller.subScreenshotConfirmLayout.setVisibility(View.GONE);
                controller.inputSharedMessageLayout.setVisibility(View.GONE);
                controller.socialShareChoiceView.setVisibility(View.GONE);
            }

            // 清除撕紙
            if (controller.imageSection != null && controller.imageSection.imageSectionDrawView != null
                    && controller.imageSection.layoutForRectAdjustmentPoint != null) {
                // Passing null clears the erase section, and the rectangle's adjustment points are
                // hidden with it.
                controller.imageSection.drawEraseSection(null);
                controller.imageSection.layoutForRectAdjustmentPoint.setVisibility(View.GONE);
            }
        }

        // The mask confirmation is released only while it is visible.
        if (maskButton != null && !maskButton.getIsPressed()) {
            if (controller.maskConfirmLayout != null && controller.maskConfirmLayout.getVisibility() == View.VISIBLE)
                controller.maskConfirmLayout.release();
        }

        // Unlike the other checks, this one compares identity instead of pressed state. Any tap on
        // a button other than the camera, or a null button, releases a visible video edit
        // confirmation.
        if (takenPictureButton != null && button != takenPictureButton) {
            if (controller.videoEditConfirmLayout != null && controller.videoEditConfirmLayout.getVisibility() == View.VISIBLE)
                controller.videoEditConfirmLayout.release();
        }

        // Releasing the group discussion button closes the discussion through the controller.
        if (groupDiscussButton != null && !groupDiscussButton.getIsPressed()) {
            controller.closeGroupDiscuss();
        }

    }

    // 按鈕圖片切換
    public void buttonImageControlWebCam(boolean isPressedState) {
        // Sets the video sync image directly from the flag. videoSynButton must have been built,
        // which only id 32 does.
        if (isPressedState) {
            videoSynButton.changeToPressedImage();
        } else {
            videoSynButton.changeToUnPressedImage();
        }
    }

    // 初始化所有按鈕物件
    public void backToMainPageButton(int id, float textSize,
                                     ToolBarButtonClickFunction buttonListener) {

        // Favorite and most-error modes replace home with a back-to-list button that uses the
        // backMenu string and the rqbtnreexam image. When both flags are set, most-error wins
        // because it is tested first.
        if (GlobalSetting.isMyFavorite || GlobalSetting.isMostError) {
            if (GlobalSetting.isMostError) {
                backToMainPageButton = new TextImageButton(context, textSize,
                        buttonListener.backToMostOftenError,
                        Config.StringsDic.get("backMenu"));
            } else if (GlobalSetting.isMyFavorite) {
                backToMainPageButton = new TextImageButton(context, textSize,
                        buttonListener.backToMyFavorite,
                        Config.StringsDic.get("backMenu"));
            }
            // Image names that start with rqbtn have no toolbarbtn/type prefix, so they do not
            // change with toolBarButtonVersion.
            backToMainPageButton.setUnPressedImageFileName("rqbtnreexam");
        } else {
            backToMainPageButton = new TextImageButton(context, textSize, buttonListener.backToMainPage, Config.StringsDic.get("backHome"));
            backToMainPageButton.setUnPressedImageFileName("rqbtnbackmain");
        }

        commonToolBarButtonCreationFunction(backToMainPageButton, id);
    }

    /**
     * In teaching-cloud mode while not editing a book, a student login gets the student image and
     * every other login type gets the teacher image. Outside that mode, or while editing, the
     * plain back image is used.
     */
    public void backToBookCaseButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {

        backToBookCaseButton = new TextImageButton(context, textSize, buttonListener.backToBookCase, Utility
                .getString("backBookstore", "返回書櫃"));
        if (Config.isTeachingCloud
                && !GlobalSetting.isEditBook) {
            if (GlobalSetting.teachingCloudLoginType == TeachingCloudLoginType.Student)
                backToBookCaseButton.setUnPressedImageFileName("toolbarbtn/"
                        + typeFolderName + "/btnbacktocase_student");
            else
                backToBookCaseButton.setUnPressedImageFileName("toolbarbtn/"
                        + typeFolderName + "/btnbacktocase_teacher");
        } else
            backToBookCaseButton.setUnPressedImageFileName("toolbarbtn/"
                    + typeFolderName + "/backButton");

        commonToolBarButtonCreationFunction(backToBookCaseButton, id);

        // The tag is returnUrl as it stands when the buttons are built.
        backToBookCaseButton.setTag(returnUrl);
    }

    /**
     * A random-question leader exam gets a topic-jump label and an rqbtn image with no pressed
     * variant. Otherwise the pressed image marks the open chapter gallery through
     * buttonImageControl.
     */
    public void jumpPageButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        if (GlobalSetting.isRandomQuestion && Config.isLeaderExam) {
            jumpPageButton = new TextImageButton(context, textSize, buttonListener.jumpButtonClick, Config.StringsDic.get("TopicJump"));
            jumpPageButton.setUnPressedImageFileName("rqbtnjumppage");
        } else {
            jumpPageButton = new TextImageButton(context, textSize, buttonListener.jumpButtonClick, Utility
                    .getString("jumpPage", "跳頁"));
            jumpPageButton.setUnPressedImageFileName("toolbarbtn/"
                    + typeFolderName + "/jumpPageButton1");
            jumpPageButton.setPressedImageFileName("toolbarbtn/"
                    + typeFolderName + "/jumpPageButton2");
        }

        commonToolBarButtonCreationFunction(jumpPageButton, id);
    }

    /**
     * In favorite mode the same id builds a remove-favorite button with the removeMyFavorite
     * listener; otherwise it builds an add-favorite button. Both share one image.
     */
    public void myFavoriteButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {

        if (GlobalSetting.isMyFavorite) {
            myFavoriteButton = new TextImageButton(context, textSize, buttonListener.removeMyFavorite, Config.StringsDic.get("DeleteFavo"));
        } else {
            myFavoriteButton = new TextImageButton(context, textSize, buttonListener.myFavorite, Config.StringsDic.get("AddFavo"));
        }

        myFavoriteButton.setUnPressedImageFileName("rqbtnaddfavo");

        commonToolBarButtonCreationFunction(myFavoriteButton, id);

    }

    /**
     * The factories below follow one pattern: label, listener from buttonListener, image names
     * under toolbarbtn/typeN/, then registration. Only the ones that depart from it are noted.
     */
    public void nextPageButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        nextPageButton = new TextImageButton(context, textSize, buttonListener.NextPage, Utility
                .getString("nextPage", "下頁"));
        nextPageButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/nextPageButton");

        commonToolBarButtonCreationFunction(nextPageButton, id);
    }

    public void prevPageButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        prevPageButton = new TextImageButton(context, textSize, buttonListener.PrevPage, Utility
                .getString("prevPage", "上頁"));
        prevPageButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/previousPageButton");

        commonToolBarButtonCreationFunction(prevPageButton, id);
    }

    public void hidePageButton(int id, float textSize,
                               ToolBarButtonClickFunction buttonListener) {
        hidePageButton = new TextImageButton(context, textSize,
                buttonListener.hidePageButton, Utility
                .getString("hidePage", "隱藏書頁"));
        hidePageButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/hiddenPageButton");

        commonToolBarButtonCreationFunction(hidePageButton, id);
    }

    /**
     * Play swaps to the stop image when pressed. buttonImageControl presses it and switches to the
     * stop label while playback is on.
     */
    public void playButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        playButton = new TextImageButton(context, textSize, buttonListener.Play, Utility
                .getString("play", "播放"));
        playButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/btnplay1");
        playButton.setPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/btnstop1");

        commonToolBarButtonCreationFunction(playButton, id);
    }

    /**
     * The label is a literal here and is not looked up through Utility.getString or
     * Config.StringsDic.
     */
    public void examButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        examButton = new TextImageButton(context, textSize, buttonListener.Exam, "模擬");
        examButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/btnexam1");
        examButton.setPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/btnexam2");

        commonToolBarButtonCreationFunction(examButton, id);
    }

    public void operationRecordButton(int id, float textSize,
                                      ToolBarButtonClickFunction buttonListener) {

        // Uses the same exam-mode switch as jumpPageButton: in a random-question leader exam it
        // becomes the finish-test button with rqbtn images. Its pressed state follows
        // controller.recordState in buttonImageControl.
        if (GlobalSetting.isRandomQuestion && Config.isLeaderExam) {
            operationRecordButton = new TextImageButton(context, textSize, buttonListener.record, Config.StringsDic.get("FinishTest"));
            operationRecordButton.setUnPressedImageFileName("rqbtnsendexam");
            operationRecordButton.setPressedImageFileName("rqbtnreexam");
        } else {
            operationRecordButton = new TextImageButton(context, textSize, buttonListener.record, "習題練習");
            operationRecordButton
                    .setUnPressedImageFileName("toolbarbtn/" + typeFolderName
                            + "/operationrecord");
            operationRecordButton.setPressedImageFileName("toolbarbtn/"
                    + typeFolderName + "/operationrecord1");
        }
        commonToolBarButtonCreationFunction(operationRecordButton, id);
    }

    public void backgroundSoundEnableButton(int id, float textSize,
                                            ToolBarButtonClickFunction buttonListener) {
        backgroundSoundButton = new TextImageButton(context, textSize,
                buttonListener.BackgroundSoundEnable, "聲音");
        backgroundSoundButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/bgmusicon");
        backgroundSoundButton.setPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/bgmusicoff");

        commonToolBarButtonCreationFunction(backgroundSoundButton, id);
    }

    public void importPictureButton(int id, float textSize,
                                    ToolBarButtonClickFunction buttonListener) {
        importPictureButton = new TextImageButton(context, textSize,
                buttonListener.importPictureButton, Utility
                .getString("insertPicture", "插入圖片"));
        importPictureButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/importPic1");
        importPictureButton.setPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/importPic2");

        commonToolBarButtonCreationFunction(importPictureButton, id);
    }

    public void changeBookButton(int id, float textSize,
                                 ToolBarButtonClickFunction buttonListener) {
        changeBookButton = new TextImageButton(context, textSize,
                buttonListener.changeBookButton, Utility
                .getString("changeBook", "切換文件"));
        changeBookButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/changeBookButton");

        commonToolBarButtonCreationFunction(changeBookButton, id);
    }

    /**
     * Releasing this button makes setBookStateByToolBarButtonState hide the recording layout.
     */
    public void recordingButton(int id, float textSize,
                                ToolBarButtonClickFunction buttonListener) {
        mediaRecordingButton = new TextImageButton(context, textSize,
                buttonListener.mediaRecordingButton, Utility
                .getString("record", "錄音"));
        mediaRecordingButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/recordingButton1");
        mediaRecordingButton.setPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/recordingButton2");
        commonToolBarButtonCreationFunction(mediaRecordingButton, id);
    }

    public void pasteButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        pasteButton = new TextImageButton(context, textSize, buttonListener.Paste, Utility
                .getString("drawSticky", "便利貼"));
        pasteButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/stickyNoteButton1");
        pasteButton.setPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/stickyNoteButton2");
        commonToolBarButtonCreationFunction(pasteButton, id);
    }

    public void textboxButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        textboxButton = new TextImageButton(context, textSize, buttonListener.Textbox, Utility
                .getString("textSticky", "文字"));
        // Edit mode uses the text-object images and reading mode the text-box images.
        // GlobalSetting.isEditBook must be set before initToolBarButtons, because it is read only
        // here.
        if (GlobalSetting.isEditBook) {
            textboxButton.setUnPressedImageFileName("toolbarbtn/"
                    + typeFolderName + "/btntextobject1");
            textboxButton.setPressedImageFileName("toolbarbtn/"
                    + typeFolderName + "/btntextobject2");
        } else {
            textboxButton.setUnPressedImageFileName("toolbarbtn/"
                    + typeFolderName + "/textBoxButton1");
            textboxButton.setPressedImageFileName("toolbarbtn/"
                    + typeFolderName + "/textBoxButton2");
        }

        commonToolBarButtonCreationFunction(textboxButton, id);
    }

    /**
     * The red pen is id 20. It is hidden at creation when Config.oneColorPaintEnable is on, and in
     * that mode the black pen is the visible one.
     */
    public void drawButton_red(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        drawButton_red = new TextImageButton(context, textSize, buttonListener.Draw, Utility
                .getString("pen", "畫筆"));
        drawButton_red.setUnPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/redPenButton1");
        drawButton_red.setPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/redPenButton2");
        if (Config.oneColorPaintEnable)
            drawButton_red.setVisibility(View.GONE);
        // Joining drawButtonArrayList lets buttonImageControl hide this pen and show another as
        // the draw color changes.
        drawButtonArrayList.add(drawButton_red);

        commonToolBarButtonCreationFunction(drawButton_red, id);
    }

    public void drawButton_black(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        drawButton_black = new TextImageButton(context, textSize,
                buttonListener.Draw, Utility.getString(
                "pen", "畫筆"));
        drawButton_black.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/blackPenButton1");
        drawButton_black.setPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/blackPenButton2");
        // Visible at creation only in one-color mode, the reverse of the red pen.
        if (!Config.oneColorPaintEnable)
            drawButton_black.setVisibility(View.GONE);
        drawButtonArrayList.add(drawButton_black);

        commonToolBarButtonCreationFunction(drawButton_black, id);

    }

    public void drawButton_blue(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        drawButton_blue = new TextImageButton(context, textSize, buttonListener.Draw, Utility
                .getString("pen", "畫筆"));
        drawButton_blue.setUnPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/bluePenButton1");
        drawButton_blue.setPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/bluePenButton2");
        // Blue starts hidden in every mode and appears only when buttonImageControl shows it for
        // DrawColor.blue outside draw mode.
        drawButton_blue.setVisibility(View.GONE);
        drawButtonArrayList.add(drawButton_blue);
        commonToolBarButtonCreationFunction(drawButton_blue, id);
    }

    // 雷射筆
    public void laserButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        // The laser pointer reuses the Draw listener and the red pen images. It joins
        // drawButtonArrayList, so the pen swapping in buttonImageControl hides it together with
        // the pens.
        laserPointerButton = new TextImageButton(context, textSize, buttonListener.Draw, Utility.getString("laser", "雷射"));
        laserPointerButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName + "/redPenButton1");
        laserPointerButton.setPressedImageFileName("toolbarbtn/" + typeFolderName + "/redPenButton2");

        drawButtonArrayList.add(laserPointerButton);
        commonToolBarButtonCreationFunction(laserPointerButton, id);
    }

    public void eraseButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        eraseButton = new TextImageButton(context, textSize, buttonListener.Erease, Utility
                .getString("erase", "清除"));
        eraseButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/eraseButton1");
        eraseButton.setPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/eraseButton2");

        commonToolBarButtonCreationFunction(eraseButton, id);

    }

    public void saveButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        saveButton = new TextImageButton(context, textSize, buttonListener.Save, Utility.getString(
                "save", "儲存"));
        saveButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/saveButton");

        commonToolBarButtonCreationFunction(saveButton, id);
    }

    public void uploadButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        uploadButton = new TextImageButton(context, textSize, buttonListener.uploadToGoogle, Utility.getString(
                "upload", "上傳"));
        uploadButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/uploadButton");

        commonToolBarButtonCreationFunction(uploadButton, id);
    }

    public void changeNoteSourceButton(int id, float textSize,
                                       ToolBarButtonClickFunction buttonListener) {
        changeNoteSourceButton = new TextImageButton(context, textSize, buttonListener.ChangeNoteSourceToGoogle, Utility
                .getString("macroSwitch", "註記切換"));
        changeNoteSourceButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/btnchange");

        commonToolBarButtonCreationFunction(changeNoteSourceButton, id);
    }

    public void searchEngineButton(int id, float textSize,
                                   ToolBarButtonClickFunction buttonListener) {
        searchEngineButton = new TextImageButton(context, textSize, buttonListener.searchEngine, Utility
                .getString("textSearch", "搜全文"));
        // Image variant 1 is used when the controller has a text position dictionary and variant 2
        // otherwise. The flag is read once here, so the controller must set it before
        // initToolBarButtons.
        if (Main.controller.hasTextPositionDictionary)
            searchEngineButton.setUnPressedImageFileName("toolbarbtn/"
                    + typeFolderName + "/btnsearchtextbutton1");
        else
            searchEngineButton.setUnPressedImageFileName("toolbarbtn/"
                    + typeFolderName + "/btnsearchtextbutton2");

        commonToolBarButtonCreationFunction(searchEngineButton, id);
    }

    public void languageSwitchButton(int id, float textSize,
                                     ToolBarButtonClickFunction buttonListener) {
        languageSwitchButton = new TextImageButton(context,
                textSize,
                buttonListener.languageSwitch, Config.StringsDic.get("languageSwitch"));
        // The label comes from Config.StringsDic and the image from the unprefixed rqbtn set.
        languageSwitchButton.setUnPressedImageFileName("rqbtnlanguageswitch");
        commonToolBarButtonCreationFunction(languageSwitchButton, id);
    }

    public void helpButton(int id, float textSize,
                           ToolBarButtonClickFunction buttonListener) {
        helpButton = new TextImageButton(context,
                textSize,
                buttonListener.help, "說明");
        helpButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/btnhelp");

        commonToolBarButtonCreationFunction(helpButton, id);
    }

    public void webSearchButton(int id, float textSize,
                                ToolBarButtonClickFunction buttonListener) {
        webSearchButton = new TextImageButton(context, textSize, buttonListener.websearch, Utility
                .getString("webSearch", "搜外網"));
        webSearchButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/webSearchButton1");
        webSearchButton.setPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/webSearchButton2");

        commonToolBarButtonCreationFunction(webSearchButton, id);
    }

    public void syncMessageButton(int id, float textSize,
                                  ToolBarButtonClickFunction buttonListener) {

        // The five paths are filled before synButton is built, because setSynchronizeButtonImage
        // reads them later for every redraw.
        synchronizeButtonNone = "toolbarbtn/" + typeFolderName
                + "/synchronizeButton1";
        synchronizeButtonNonHostSender = "toolbarbtn/" + typeFolderName
                + "/synchronizeButton2";
        synchronizeButtonNonHostReceiver = "toolbarbtn/" + typeFolderName
                + "/synchronizeButton3";
        synchronizeButtonHostSender = "toolbarbtn/" + typeFolderName
                + "/synchronizeButton4";
        synchronizeButtonHostReceiver = "toolbarbtn/" + typeFolderName
                + "/synchronizeButton5";

        synButton = new TextImageButton(context, textSize, buttonListener.syncButtonListener, "同步");
        synButton.setUnPressedImageFileName(synchronizeButtonNone);

        // The starting image follows the same state table as setSynchronizeButtonImage, so the
        // button matches the sync state before the first redraw. Its label stays "同步" until that
        // redraw replaces it.
        if (GlobalSetting.screenSynState != ScreenSynState.screenSynStateNone) {
            if (GlobalSetting.screenSynState == ScreenSynState.screenSynStateSender) {
                if (GlobalSetting.screenSynHostState == ScreenSynHostState.screenSyncStateHost)
                    synButton
                            .setUnPressedImageFileName(synchronizeButtonHostSender);
                else
                    synButton
                            .setUnPressedImageFileName(synchronizeButtonNonHostSender);
            } else if (GlobalSetting.screenSynState == ScreenSynState.screenSynStateReceiver) {
                if (GlobalSetting.screenSynHostState == ScreenSynHostState.screenSyncStateHost)
                    synButton
                            .setUnPressedImageFileName(synchronizeButtonHostReceiver);
                else
                    synButton
                            .setUnPressedImageFileName(synchronizeButtonNonHostReceiver);
            }
        }

        commonToolBarButtonCreationFunction(synButton, id);
    }

    public void reSyncButton(int id, float textSize,
                             ToolBarButtonClickFunction buttonListener) {
        reSynButton = new TextImageButton(context, textSize, buttonListener.reSyncButtonListener, Utility
                .getString("reSync", "重新同步"));
        reSynButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/reSyncButton");
        commonToolBarButtonCreationFunction(reSynButton, id);
    }

    public void videoSyncButton(int id, float textSize,
                                ToolBarButtonClickFunction buttonListener) {
        videoSynButton = new TextImageButton(context, textSize, buttonListener.videoSyncButtonListener, "視訊同步");
        videoSynButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/btnwebcam1");
        videoSynButton.setPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/btnwebcam2");

        commonToolBarButtonCreationFunction(videoSynButton, id);
    }

    public void takenPictureButton(int id, float textSize,
                                   ToolBarButtonClickFunction buttonListener) {
        takenPictureButton = new TextImageButton(context, textSize,
                buttonListener.takenPictureButton, Utility
                .getString("camera", "相機"));
        takenPictureButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/cameraButton");

        commonToolBarButtonCreationFunction(takenPictureButton, id);
    }

    /**
     * The pressed state of this button follows controller.isNoteHidden on every buttonImageControl
     * pass.
     */
    public void hideNoteButton(int id, float textSize,
                               ToolBarButtonClickFunction buttonListener) {
        hideNoteButton = new TextImageButton(context, textSize,
                buttonListener.hideNoteButton, Utility
                .getString("hideNote", "隱藏筆記"));
        hideNoteButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/hideNoteButton1");
        hideNoteButton.setPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/hideNoteButton2");

        commonToolBarButtonCreationFunction(hideNoteButton, id);
    }

    public void syncWebBrowserButton(int id, float textSize,
                                     ToolBarButtonClickFunction buttonListener) {
        syncWebBrowserButton = new TextImageButton(context,
                textSize,
                buttonListener.syncWebBrowserButton, Utility
                .getString("webBrowser", "網頁瀏覽"));
        syncWebBrowserButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/btnwebbrowser");

        commonToolBarButtonCreationFunction(syncWebBrowserButton, id);
    }

    public void paletteButton(int id, float textSize,
                              ToolBarButtonClickFunction buttonListener) {
        paletteButton = new TextImageButton(context, textSize, buttonListener.paletteButton, Utility
                .getString("palette", "調色盤"));
        paletteButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/paletteButton1");

        commonToolBarButtonCreationFunction(paletteButton, id);
    }

    public void whiteBoardButton(int id, float textSize,
                                 ToolBarButtonClickFunction buttonListener) {
        whiteBoardButton = new TextImageButton(context, textSize, buttonListener.whiteBoardButton, Utility
                .getString("whiteBoard", "白板"));
        whiteBoardButton.setUnPressedImageFileName("toolbarbtn/"+ typeFolderName + "/whiteBoardButton1");
        whiteBoardButton.setPressedImageFileName("toolbarbtn/"+ typeFolderName + "/whiteBoardButton2");

        commonToolBarButtonCreationFunction(whiteBoardButton, id);
    }

    public void questionToolsButton(int id, float textSize,
                                    ToolBarButtonClickFunction buttonListener) {
        questionToolsButton = new TextImageButton(context, textSize,
                buttonListener.questionToolsButton, "隨堂測驗");
        questionToolsButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/btnCreateExam1");
        questionToolsButton.setPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/btnCreateExam2");
        commonToolBarButtonCreationFunction(questionToolsButton, id);
    }

    public void answerToolsButton(int id, float textSize,
                                  ToolBarButtonClickFunction buttonListener) {
        answerToolsButton = new TextImageButton(context, textSize,
                buttonListener.answerToolsButton, Utility
                .getString("quizAnswer", "隨堂作答"));
        answerToolsButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/btnAnswerExam1");
        commonToolBarButtonCreationFunction(answerToolsButton, id);
    }

    public void markHomeworkButton(int id, float textSize,
                                   ToolBarButtonClickFunction buttonListener) {
        markHomeworkButton = new TextImageButton(context, textSize,
                buttonListener.markHomeworkButton, "批改");
        markHomeworkButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/btnMarkHomework1");
        commonToolBarButtonCreationFunction(markHomeworkButton, id);
    }

    /**
     * The screenshot images have no toolbarbtn/type prefix. The pressed state follows
     * controller.getScreenButtonState in screenShotStateControl.
     */
    public void screenshotImageButton(int id, float textSize,
                                      ToolBarButtonClickFunction buttonListener) {
        screenshotImageButton = new TextImageButton(context, textSize,
                buttonListener.screenshotButton, "螢幕擷取");
        screenshotImageButton.setUnPressedImageFileName("btnscreenshot1");
        screenshotImageButton.setPressedImageFileName("btnscreenshot2");
        commonToolBarButtonCreationFunction(screenshotImageButton, id);
    }

    /**
     * The pressed state mirrors the drawing board's visibility through multiDrawImageControl.
     */
    public void multiDrawingButton(int id, float textSize,
                                   ToolBarButtonClickFunction buttonListener) {
        multiDrawingButton = new TextImageButton(context, textSize,
                buttonListener.multiDrawingButton, "畫板");
        multiDrawingButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/btnSyncNote1");
        multiDrawingButton.setPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/btnSyncNote2");
        commonToolBarButtonCreationFunction(multiDrawingButton, id);
    }

    public void bookmarkImageButton(int id, float textSize,
                                    ToolBarButtonClickFunction buttonListener) {
        bookmarkImageButton = new TextImageButton(context, textSize,
                buttonListener.bookmarkButton, Utility
                .getString("bookmark", "書籤"));
        bookmarkImageButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/bookMarkButton");
        commonToolBarButtonCreationFunction(bookmarkImageButton, id);
    }

    public void cancelExamButton(int id, float textSize,
                                 ToolBarButtonClickFunction buttonListener) {
        cancelExamButton = new TextImageButton(context, textSize,
                buttonListener.cancelExamButton, Utility
                .getString("cancelExam", "取消測驗"));
        cancelExamButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/cancelExamButton");
        commonToolBarButtonCreationFunction(cancelExamButton, id);
    }

    public void startGroupButton(int id, float textSize,
                                 ToolBarButtonClickFunction buttonListener) {
        startGroupButton = new TextImageButton(context, textSize,
                buttonListener.startGroupButtonListener,
                Utility.getString("startDiscussion", "開始討論"));
        startGroupButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/startGroupDiscuss");
        commonToolBarButtonCreationFunction(startGroupButton, id);
    }

    public void groupDiscussButton(int id, float textSize,
                                   ToolBarButtonClickFunction buttonListener) {

        // Teacher, school manager and system manager logins get the groupDiscuss label, and every
        // other login the teamDiscuss label. The listener and images are the same either way.
        if (GlobalSetting.teachingCloudLoginType == TeachingCloudLoginType.Teacher
                || GlobalSetting.teachingCloudLoginType == TeachingCloudLoginType.SchoolManager
                || GlobalSetting.teachingCloudLoginType == TeachingCloudLoginType.SystemManager)
            groupDiscussButton = new TextImageButton(context, textSize,
                    buttonListener.groupDiscuss, Utility
                    .getString("groupDiscuss", "分組討論"));
        else
            groupDiscussButton = new TextImageButton(context, textSize,
                    buttonListener.groupDiscuss, Utility
                    .getString("teamDiscuss", "小組討論"));

        groupDiscussButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/groupDiscuss1");
        groupDiscussButton.setPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/groupDiscuss2");
        commonToolBarButtonCreationFunction(groupDiscussButton, id);
    }

    public void examResultButton(int id, float textSize,
                                 ToolBarButtonClickFunction buttonListener) {
        // Config.IsShowExamResult changes only the listener, which becomes
        // replyResultButtonListener when true. The label and image stay the same.
        if (Config.IsShowExamResult == false) {
            examResultButton = new TextImageButton(context, textSize,
                    buttonListener.examResult, Utility
                    .getString("examResult", "測驗結果"));
        } else {
            examResultButton = new TextImageButton(context, textSize,
                    buttonListener.replyResultButtonListener,
                    Utility.getString("examResult", "測驗結果"));
        }

        // Shares the btnMarkHomework1 image with markHomeworkButton and watchResultButton.
        examResultButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName + "/btnMarkHomework1");
        commonToolBarButtonCreationFunction(examResultButton, id);
    }

    public void qrCodeButton(int id, float textSize,
                             ToolBarButtonClickFunction buttonListener) {
        qrCodeScanButton = new TextImageButton(context, textSize,
                buttonListener.qrCodeButton, "QRCode");
        qrCodeScanButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/qrcode");
        commonToolBarButtonCreationFunction(qrCodeScanButton, id);
    }

    public void shareScreenshotToSocialNetworkButton(int id, float textSize,
                                                     ToolBarButtonClickFunction buttonListener) {
        // Releasing share makes setBookStateByToolBarButtonState hide its confirmation layouts and
        // clear the erase section.
        shareScreenshotToSocialNetworkButton = new TextImageButton(
                context,
                textSize,
                buttonListener.shareScreenshotToSocialNetworkButtonListener,
                Utility.getString("share", "分享"));
        shareScreenshotToSocialNetworkButton
                .setUnPressedImageFileName("toolbarbtn/" + typeFolderName
                        + "/shareScreenshotToSocialNetworkButtonImage1");
        shareScreenshotToSocialNetworkButton
                .setPressedImageFileName("toolbarbtn/" + typeFolderName
                        + "/shareScreenshotToSocialNetworkButtonImage2");
        commonToolBarButtonCreationFunction(
                shareScreenshotToSocialNetworkButton, id);
    }

    public void exportFileButton(int id, float textSize,
                                 ToolBarButtonClickFunction buttonListener) {
        exportFileButton = new TextImageButton(context, textSize,
                buttonListener.exportFileButton, "匯出");
        exportFileButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/btnfileexport1");
        exportFileButton.setPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/btnfileexport2");
        commonToolBarButtonCreationFunction(exportFileButton, id);
    }

    public void noteButton(int id, float textSize,
                           ToolBarButtonClickFunction buttonListener) {
        noteButton = new TextImageButton(context, textSize,
                buttonListener.note, Utility.getString(
                "note", "筆記"));
        noteButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/noteButton1");
        noteButton.setPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/noteButton2");

        commonToolBarButtonCreationFunction(noteButton, id);
    }

    public void lessonAnswerButton(int id, float textSize,
                                   ToolBarButtonClickFunction buttonListener) {
        lessonAnswerButton = new TextImageButton(context, textSize,
                buttonListener.lessonAnswerListener, Utility
                .getString("courseAnswer", "課中答題"));
        lessonAnswerButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/lessonAnswer1");
        commonToolBarButtonCreationFunction(lessonAnswerButton, id);
    }

    public void watchResultButton(int id, float textSize,
                                  ToolBarButtonClickFunction buttonListener) {
        watchResultButton = new TextImageButton(context, textSize,
                buttonListener.watchResultButtonListener,
                Utility.getString("watchAnswer", "觀看解答"));
        watchResultButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/btnMarkHomework1");
        commonToolBarButtonCreationFunction(watchResultButton, id);
    }

    public void uploadStudentGroupDiscussionPicButton(int id, float textSize,
                                                      ToolBarButtonClickFunction buttonListener) {
        // Shares the upload label and image with uploadButton and uploadScreenShotAnswerButton,
        // but has its own listener.
        uploadStudentGroupDiscussionPicButton = new TextImageButton(context,
                textSize, buttonListener.uploadStudentGroupDiscussionPic,
                Utility.getString("upload", "上傳"));
        uploadStudentGroupDiscussionPicButton
                .setUnPressedImageFileName("toolbarbtn/" + typeFolderName
                        + "/uploadButton");
        commonToolBarButtonCreationFunction(
                uploadStudentGroupDiscussionPicButton, id);
    }

    public void questionBaseChoiceButton(int id, float textSize,
                                         ToolBarButtonClickFunction buttonListener) {
        questionBaseChoiceButton = new TextImageButton(context, textSize,
                buttonListener.questionBaseChoiceListener,
                Utility.getString("examTopics", "題庫選題"));
        questionBaseChoiceButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/questionBaseChoice");
        commonToolBarButtonCreationFunction(questionBaseChoiceButton, id);
    }

    public void instantChoiceButton(int id, float textSize,
                                    ToolBarButtonClickFunction buttonListener) {
        instantChoiceButton = new TextImageButton(context, textSize,
                buttonListener.instantChoiceButtonListener,
                Utility.getString("instantTopic", "即時出題"));
        instantChoiceButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/instantChoice");
        commonToolBarButtonCreationFunction(instantChoiceButton, id);
    }

    public void sendQuestionButton(int id, float textSize,
                                   ToolBarButtonClickFunction buttonListener) {
        // Uses the startGroupDiscuss image, the same image startGroupButton and
        // startGroupDiscussButton use.
        sendQuestionButton = new TextImageButton(context, textSize,
                buttonListener.sendQuestionButtonListener,
                Utility.getString("sendTopic", "題目送出"));
        sendQuestionButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/startGroupDiscuss");
        commonToolBarButtonCreationFunction(sendQuestionButton, id);
    }

    public void setQuestionAnswerButton(int id, float textSize,
                                        ToolBarButtonClickFunction buttonListener) {
        setQuestionAnswerButton = new TextImageButton(context, textSize,
                buttonListener.setQuestionAnswerButtonListener,
                Utility.getString("announceAnswer", "公佈答案"));
        setQuestionAnswerButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/setQuestionAnswer");
        commonToolBarButtonCreationFunction(setQuestionAnswerButton, id);
    }

    public void startGroupDiscussButton(int id, float textSize,
                                        ToolBarButtonClickFunction buttonListener) {
        startGroupDiscussButton = new TextImageButton(context, textSize,
                buttonListener.startGroupDiscussButtonListener, Utility.getString("sendTopic", "題目送出"));
        startGroupDiscussButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/startGroupDiscuss");// 使用的是送出題目的圖示
        commonToolBarButtonCreationFunction(startGroupDiscussButton, id);
    }

    public void groupDiscussResultButton(int id, float textSize,
                                         ToolBarButtonClickFunction buttonListener) {
        groupDiscussResultButton = new TextImageButton(context, textSize,
                buttonListener.groupDiscussResultButtonListener,
                Utility.getString("resultOfDiscussion", "討論結果"));// 討論結果
        groupDiscussResultButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/groupDiscussResult");
        commonToolBarButtonCreationFunction(groupDiscussResultButton, id);
    }

    public void screenShotAnswerButton(int id, float textSize,
                                       ToolBarButtonClickFunction buttonListener) {
        // Registered with a null listener, an empty label and no image file names. It still takes
        // an id and a grid slot like the others.
        screenShotAnswerButton = new TextImageButton(context, textSize, null, "");
        commonToolBarButtonCreationFunction(screenShotAnswerButton, id);
    }

    public void uploadScreenShotAnswerButton(int id, float textSize,
                                             ToolBarButtonClickFunction buttonListener) {
        uploadScreenShotAnswerButton = new TextImageButton(context, textSize,
                buttonListener.uploadScreenShotAnswer,
                Utility.getString("upload", "上傳"));
        uploadScreenShotAnswerButton
                .setUnPressedImageFileName("toolbarbtn/" + typeFolderName
                        + "/uploadButton");
        commonToolBarButtonCreationFunction(uploadScreenShotAnswerButton, id);
    }

    public void questionNoteButton(int id, float textSize,
                                   ToolBarButtonClickFunction buttonListener) {
        questionNoteButton = new TextImageButton(context, textSize,
                buttonListener.questionNote,
                Utility.getString("questionNote", "問題便條"));
        questionNoteButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/instantQuestionButton");
        commonToolBarButtonCreationFunction(questionNoteButton, id);
    }

    public void taiwanAtoZQRCodeButton(int id, float textSize,
                                       ToolBarButtonClickFunction buttonListener) {
        // Uses the same qrcode image as qrCodeScanButton, with its own listener and a literal
        // label.
        taiwanAtoZQRCodeButton = new TextImageButton(context, textSize,
                buttonListener.taiwanAtoZQRCode, "QR Code");
        taiwanAtoZQRCodeButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/qrcode");
        commonToolBarButtonCreationFunction(taiwanAtoZQRCodeButton, id);
    }

    public void questionnaireButton(int id, float textSize,
                                    ToolBarButtonClickFunction buttonListener) {
        questionnaireButton = new TextImageButton(context, textSize,
                buttonListener.questionnaire,
                Utility.getString("questionnaire", "問卷"));
        questionnaireButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/questionnaireButton");
        commonToolBarButtonCreationFunction(questionnaireButton, id);
    }

    public void noteManagementButton(int id, float textSize,
                                     ToolBarButtonClickFunction buttonListener) {
        noteManagementButton = new TextImageButton(context, textSize,
                buttonListener.noteManagement,
                Utility.getString("noteManagement", "筆記管理"));
        noteManagementButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/noteManagementButton1");
        noteManagementButton.setPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/noteManagementButton2");
        commonToolBarButtonCreationFunction(noteManagementButton, id);
    }

    public void saveNewNoteButton(int id, float textSize,
                                  ToolBarButtonClickFunction buttonListener) {
        saveNewNoteButton = new TextImageButton(context, textSize,
                buttonListener.saveNewNote,
                Utility.getString("saveNewNote", "另存筆記"));
        saveNewNoteButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/saveNewNoteButton");
        commonToolBarButtonCreationFunction(saveNewNoteButton, id);
    }

    public void noteListButton(int id, float textSize,
                               ToolBarButtonClickFunction buttonListener) {
        noteListButton = new TextImageButton(context, textSize,
                buttonListener.noteList,
                Utility.getString("noteList", "筆記列表"));
        noteListButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/noteListButton1");
        noteListButton.setPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/noteListButton2");
        commonToolBarButtonCreationFunction(noteListButton, id);
    }

    public void insertFileButton(int id, float textSize,
                                 ToolBarButtonClickFunction buttonListener) {
        insertFileButton = new TextImageButton(context, textSize,
                buttonListener.insertFileButton,
                Utility.getString("insertFile", "插入檔案"));
        insertFileButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/insertFileButton1");
        commonToolBarButtonCreationFunction(insertFileButton, id);
    }

    public void addRotationObjectButton(int id, float textSize,
                                        ToolBarButtonClickFunction buttonListener) {
        // The ids from 100 upward build the editing tools. Each one here has both a pressed and an
        // unpressed image.
        addRotationObjectButton = new TextImageButton(context, textSize,
                buttonListener.addRotationObjectButton, Utility.getString("rotationObject", "360度"));
        addRotationObjectButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName + "/btnrotationImage1");
        addRotationObjectButton.setPressedImageFileName("toolbarbtn/" + typeFolderName + "/btnrotationImage2");
        commonToolBarButtonCreationFunction(addRotationObjectButton, id);
    }

    public void addPictureScrollObjectButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        addPictureScrollObjectButton = new TextImageButton(context, textSize, buttonListener.addPictureScrollObjectButton, Utility.getString("pictureScroll", "動態平移"));
        addPictureScrollObjectButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName + "/btnPictureScroll1");
        addPictureScrollObjectButton.setPressedImageFileName("toolbarbtn/" + typeFolderName + "/btnPictureScroll2");
        commonToolBarButtonCreationFunction(addPictureScrollObjectButton, id);
    }

    public void multiPictureButton(int id, float textSize,
                                   ToolBarButtonClickFunction buttonListener) {
        multiPictureButton = new TextImageButton(context, textSize,
                buttonListener.multiPictureButton,
                Utility.getString("multiPicture", "多圖匯入"));
        multiPictureButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/collageButton1");
        commonToolBarButtonCreationFunction(multiPictureButton, id);
    }

    public void plusSliceButton(int id, float textSize,
                                ToolBarButtonClickFunction buttonListener) {
        // Page-count buttons take only an unpressed image, and this plus image is shared with
        // boardStyleManagementButton.
        plusSliceButton = new TextImageButton(context, textSize,
                buttonListener.plusPage, Utility.getString(
                "plusPage", "加一頁"));
        plusSliceButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/btnplus");
        commonToolBarButtonCreationFunction(plusSliceButton, id);
    }

    public void minusSliceButton(int id, float textSize,
                                 ToolBarButtonClickFunction buttonListener) {
        minusSliceButton = new TextImageButton(context, textSize,
                buttonListener.minusPage, Utility.getString(
                "minusPage", "減一頁"));
        minusSliceButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/btnminus");
        commonToolBarButtonCreationFunction(minusSliceButton, id);
    }

    public void reEditButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        // The label is a literal, and only an unpressed image is set.
        reEditButton = new TextImageButton(context, textSize, buttonListener.reEdit, "編輯電子書");
        reEditButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName + "/btnreedit");
        commonToolBarButtonCreationFunction(reEditButton, id);
    }

    public void materialLibraryButton(int id, float textSize,
                                      ToolBarButtonClickFunction buttonListener) {
        materialLibraryButton = new TextImageButton(context, textSize,
                buttonListener.materialLibraryButton,
                Utility.getString("materialLibrary", "素材庫"));
        materialLibraryButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/materialLibraryButton1");
        materialLibraryButton.setPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/materialLibraryButton2");
        commonToolBarButtonCreationFunction(materialLibraryButton, id);
    }

    public void stampButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        stampButton = new TextImageButton(context, textSize,
                buttonListener.stampButton, Utility.getString("stamp", "蓋章"));
        stampButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName + "/stampButton1");
        stampButton.setPressedImageFileName("toolbarbtn/" + typeFolderName + "/stampButton2");
        commonToolBarButtonCreationFunction(stampButton, id);
    }

    public void dialogFrameButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        dialogFrameButton = new TextImageButton(context, textSize,
                buttonListener.dialogFrameButton,
                Utility.getString("dialog", "對話框"));
        dialogFrameButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/dialogFrameButton");
        commonToolBarButtonCreationFunction(dialogFrameButton, id);
    }

    public void addHyperlinkImageButton(int id, float textSize, ToolBarButtonClickFunction buttonListener) {
        // Uses a literal label, as the other unlooked-up labels do, and both pressed and unpressed
        // images.
        addHyperlinkButton = new TextImageButton(context, textSize, buttonListener.addHyperlinkButton, "超連結");
        addHyperlinkButton.setUnPressedImageFileName("toolbarbtn/" + typeFolderName + "/btnaddhyperlink1");
        addHyperlinkButton.setPressedImageFileName("toolbarbtn/" + typeFolderName + "/btnaddhyperlink2");
        commonToolBarButtonCreationFunction(addHyperlinkButton, id);
    }

    public void boardStyleManagementButton(int id, float textSize,
                                           ToolBarButtonClickFunction buttonListener) {
        // The plusPages label and the btnplus image, shared with plusSliceButton, with a listener
        // of its own.
        boardStyleManagementButton = new TextImageButton(context, textSize,
                buttonListener.boardStyleManagementButton,
                Utility.getString("plusPages", "增加頁面"));
        boardStyleManagementButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/btnplus");
        commonToolBarButtonCreationFunction(boardStyleManagementButton, id);
    }

    public void interactiveButton(int id, float textSize,
                                  ToolBarButtonClickFunction buttonListener) {
        interactiveButton = new TextImageButton(context, textSize,
                buttonListener.interactiveButton,
                Utility.getString("interactive", "互動"));
        interactiveButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/interactiveButton1");
        interactiveButton.setPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/interactiveButton2");
        commonToolBarButtonCreationFunction(interactiveButton, id);
    }

    public void materialButton(int id, float textSize,
                               ToolBarButtonClickFunction buttonListener) {
        materialButton = new TextImageButton(context, textSize,
                buttonListener.materialButton,
                Utility.getString("material", "素材"));
        materialButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/materialButton1");
        materialButton.setPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/materialButton2");
        commonToolBarButtonCreationFunction(materialButton, id);
    }

    public void multimediaButton(int id, float textSize,
                                 ToolBarButtonClickFunction buttonListener) {
        multimediaButton = new TextImageButton(context, textSize,
                buttonListener.multimediaButton,
                Utility.getString("multimedia", "多媒體"));
        multimediaButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/multimediaButton1");
        multimediaButton.setPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/multimediaButton2");
        commonToolBarButtonCreationFunction(multimediaButton, id);
    }

    public void erasingPictureButton(int id, float textSize,
                                     ToolBarButtonClickFunction buttonListener) {
        erasingPictureButton = new TextImageButton(context, textSize,
                buttonListener.erasingPictureButton,
                Utility.getString("erasingPicture", "塗抹"));
        erasingPictureButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/erasingPictureButton1");
        erasingPictureButton.setPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/erasingPictureButton2");
        commonToolBarButtonCreationFunction(erasingPictureButton, id);
    }

    public void slideShowButton(int id, float textSize,
                                ToolBarButtonClickFunction buttonListener) {
        slideShowButton = new TextImageButton(context, textSize,
                buttonListener.slideShowButton,
                Utility.getString("slideShow", "幻燈片"));
        slideShowButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/slideShowButton1");
        slideShowButton.setPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/slideShowButton2");
        commonToolBarButtonCreationFunction(slideShowButton, id);
    }

    public void maskButton(int id, float textSize,
                                ToolBarButtonClickFunction buttonListener) {
        // Releasing the mask button releases a visible mask confirmation in
        // setBookStateByToolBarButtonState.
        maskButton = new TextImageButton(context, textSize,
                buttonListener.maskButton,
                Utility.getString("mask", "遮照"));
        maskButton.setUnPressedImageFileName("toolbarbtn/"
                + typeFolderName + "/maskButton1");
        maskButton.setPressedImageFileName("toolbarbtn/" + typeFolderName
                + "/maskButton2");
        commonToolBarButtonCreationFunction(maskButton, id);
    }

    public void commonToolBarButtonCreationFunction(TextImageButton button,
                                                    int id) {
        // The final step of every factory. The list feeds enabling and the reset pass, and the map
        // feeds sizing, layout and group logic, so a button built without this call is never laid
        // out or sized.
        buttonArrayList.add(button);
        GlobalSetting.toolBarButtonId.put(button, id);
    }

    /**
     * Builds a free-standing ImageButton at (x, y) with size w by h and the bitmap as its
     * background. It is not registered, so toolbar sizing, layout and state code never touch it.
     * Its margins take effect when it is added to a RelativeLayout.
     */
    public ImageButton newButton(int x, int y, int w, int h, Bitmap bitmap) {
        ImageButton action;
        action = new ImageButton(context);
        action.setBackground(new BitmapDrawable(null, bitmap));
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mParams.leftMargin = x;
        mParams.topMargin = y;
        // The explicit width and height replace the WRAP_CONTENT values given to the constructor.
        mParams.width = w;
        mParams.height = h;
        action.setLayoutParams(mParams);
        return action;
    }

    /**
     * Dispatches an id from the button plan to its factory. Ids with no case, such as 13, 15 or
     * 23, build nothing and get no map entry. A visible one in the -1 list still counts in
     * Config.buttonNum and keeps its grid slot, which then stays empty.
     */
    private void newToolBarButton(int actionId, float textSize, ToolBarButtonClickFunction buttonListener) {
        switch (actionId) {
            // These ids are the same numbers used in toolBarButtonArrays,
            // Config.invisibleToolBarButtonList and Config.toolBarButtonGroup, so changing a case
            // value changes which button those lists refer to.
            case 1:
                backToMainPageButton(actionId, textSize, buttonListener);
                break;
            case 2:
                backToBookCaseButton(actionId, textSize, buttonListener);
                break;
            case 3:
                jumpPageButton(actionId, textSize, buttonListener);
                break;
            case 4:
                myFavoriteButton(actionId, textSize, buttonListener);
                break;
            case 5:
                nextPageButton(actionId, textSize, buttonListener);
                break;
            case 6:
                prevPageButton(actionId, textSize, buttonListener);
                break;
            case 7:
                hidePageButton(actionId, textSize, buttonListener);
                break;
            case 8:
                insertFileButton(actionId, textSize, buttonListener);
                break;
            case 9:
                playButton(actionId, textSize, buttonListener);
                break;
            case 10:
                examButton(actionId, textSize, buttonListener);
                break;
            case 11:
                operationRecordButton(actionId, textSize, buttonListener);
                break;
            case 12:
                backgroundSoundEnableButton(actionId, textSize, buttonListener);
                break;
            case 14:
                importPictureButton(actionId, textSize, buttonListener);
                break;
            case 16:
                changeBookButton(actionId, textSize, buttonListener);
                break;
            case 17:
                recordingButton(actionId, textSize, buttonListener);
                break;
            case 18:
                pasteButton(actionId, textSize, buttonListener);
                break;
            case 19:
                textboxButton(actionId, textSize, buttonListener);
                break;
            case 20:
                // Id 20 builds only the red pen. The black and blue pen factories are reached by
                // none of these cases.
                drawButton_red(actionId, textSize, buttonListener);
                break;
            case 21:
                eraseButton(actionId, textSize, buttonListener);
                break;
            case 22:
                saveButton(actionId, textSize, buttonListener);
                break;
            case 24:
                reSyncButton(actionId, textSize, buttonListener);
                break;
            case 25:
                uploadButton(actionId, textSize, buttonListener);
                break;
            case 26:
                changeNoteSourceButton(actionId, textSize, buttonListener);
                break;
            case 27:
                searchEngineButton(actionId, textSize, buttonListener);
                break;
            case 28:
                languageSwitchButton(actionId, textSize, buttonListener);
                break;
            case 29:
                helpButton(actionId, textSize, buttonListener);
                break;
            case 30:
                webSearchButton(actionId, textSize, buttonListener);
                break;
            case 31:
                // Id 31 builds synButton and also fills the five sync image paths that
                // setSynchronizeButtonImage needs.
                syncMessageButton(actionId, textSize, buttonListener);
                break;
            case 32:
                videoSyncButton(actionId, textSize, buttonListener);
                break;
            case 33:
                takenPictureButton(actionId, textSize, buttonListener);
                break;
            case 34:
                hideNoteButton(actionId, textSize, buttonListener);
                break;
            case 35:
                syncWebBrowserButton(actionId, textSize, buttonListener);
                break;
            case 36:
                paletteButton(actionId, textSize, buttonListener);
                break;
            case 37:
                whiteBoardButton(actionId, textSize, buttonListener);
                break;
            case 38:
                questionToolsButton(actionId, textSize, buttonListener);
                break;
            case 39:
                answerToolsButton(actionId, textSize, buttonListener);
                break;
            case 40:
                markHomeworkButton(actionId, textSize, buttonListener);
                break;
            case 41:
                screenshotImageButton(actionId, textSize, buttonListener);
                break;
            case 42:
                multiDrawingButton(actionId, textSize, buttonListener);
                break;
            case 43:
                bookmarkImageButton(actionId, textSize, buttonListener);
                break;
            case 44:
                cancelExamButton(actionId, textSize, buttonListener);
                break;
            case 45:
                startGroupButton(actionId, textSize, buttonListener);
                break;
            case 46:
                groupDiscussButton(actionId, textSize, buttonListener);
                break;
            case 47:
                examResultButton(actionId, textSize, buttonListener);
                break;
            case 48:
                qrCodeButton(actionId, textSize, buttonListener);
                break;
            case 49:
                shareScreenshotToSocialNetworkButton(actionId, textSize,
                        buttonListener);
                break;
            case 50:
                exportFileButton(actionId, textSize, buttonListener);
                break;
            case 51:
                noteButton(actionId, textSize, buttonListener);
                break;
            case 54:
                lessonAnswerButton(actionId, textSize, buttonListener);
                break;
            case 55:
                watchResultButton(actionId, textSize, buttonListener);
                break;
            case 56:
                uploadStudentGroupDiscussionPicButton(actionId, textSize,
                        buttonListener);
                break;
            case 57:
                questionBaseChoiceButton(actionId, textSize, buttonListener);
                break;
            case 58:
                instantChoiceButton(actionId, textSize, buttonListener);
                break;
            case 59:
                sendQuestionButton(actionId, textSize, buttonListener);
                break;
            case 60:
                setQuestionAnswerButton(actionId, textSize, buttonListener);
                break;
            case 61:
                startGroupDiscussButton(actionId, textSize, buttonListener);
                break;
            case 62:
                groupDiscussResultButton(actionId, textSize, buttonListener);
                break;
            case 63:
                screenShotAnswerButton(actionId, textSize, buttonListener);
                break;
            case 64:
                uploadScreenShotAnswerButton(actionId, textSize, buttonListener);
                break;
            case 65:
                questionNoteButton(actionId, textSize, buttonListener);
                break;
            case 66:
                taiwanAtoZQRCodeButton(actionId, textSize, buttonListener);
                break;
            case 67:
                questionnaireButton(actionId, textSize, buttonListener);
                break;
            case 68:
                noteManagementButton(actionId, textSize, buttonListener);
                break;
            case 69:
                saveNewNoteButton(actionId, textSize, buttonListener);
                break;
            case 70:
                noteListButton(actionId, textSize, buttonListener);
                break;
            // The numbering jumps from 70 to 100 here. Ids 100 to 116 build the editing tools,
            // each created, registered and placed like the reading tools above.
            case 100:
                addRotationObjectButton(actionId, textSize, buttonListener);
                break;
            case 101:
                addPictureScrollObjectButton(actionId, textSize, buttonListener);
                break;
            case 102:
                multiPictureButton(actionId, textSize, buttonListener);
                break;
            case 103:
                plusSliceButton(actionId, textSize, buttonListener);
                break;
            case 104:
                minusSliceButton(actionId, textSize, buttonListener);
                break;
            case 105:
                reEditButton(actionId, textSize, buttonListener);
                break;
            case 106:
                materialLibraryButton(actionId, textSize, buttonListener);
                break;
            case 107:
                stampButton(actionId, textSize, buttonListener);
                break;
            case 108:
                dialogFrameButton(actionId, textSize, buttonListener);
                break;
            case 109:
                addHyperlinkImageButton(actionId, textSize, buttonListener);
                break;
            case 110:
                boardStyleManagementButton(actionId, textSize, buttonListener);
                break;
            case 111:
                interactiveButton(actionId, textSize, buttonListener);
                break;
            case 112:
                materialButton(actionId, textSize, buttonListener);
                break;
            case 113:
                multimediaButton(actionId, textSize, buttonListener);
                break;
            case 114:
                erasingPictureButton(actionId, textSize, buttonListener);
                break;
            case 115:
                slideShowButton(actionId, textSize, buttonListener);
                break;
            case 116:
                maskButton(actionId, textSize, buttonListener);
                break;
        }
    }
}
