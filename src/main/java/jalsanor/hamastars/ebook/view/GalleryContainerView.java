/*
 * Hosts one page-navigation menu at a time and a column of switch buttons that swap which menu is
 * attached. The menus are a single-row gallery, a grid, a bookmark grid, a pdf list and a chapter
 * list. Call order matters: construct, then initial() builds the layout params and switch buttons,
 * then the public menu fields are assigned, then setFirstOpen() attaches the starting menu. Clicks
 * go through click and turnOnSwitchButton, which detach every other menu and set the chosen
 * button's "on" image. Chapter mode moves the switch buttons into a left panel and changes shared
 * Config and toolbar state, which turnOnSwitchButton and hide() put back.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class GalleryContainerView extends RelativeLayout {
    private final String DEV = "GalleryContainerView";
    private Context context = null;
    private GalleryContainerView galleryContainerView = null;
    /**
     * Device DPI factor; scales the chapter-mode button row height (50 units) and the extra
     * chapter list width (4 units).
     */
    private float scaledRatio = 1;
    public Gallery singleRowMenu = null;
    public GridView gridMenu = null;
    public GridView bookmarkMenu = null;
    public ListView pdfMenu = null;
    public ListView chapterMenu = null;
    private LinearLayout chapterMenuLayout = null;

    public enum Type {
        none, singleRow, grid, pdf, bookMark, chapter
    }

    ;

    private RelativeLayout.LayoutParams singleRowMenuParams = null;
    private RelativeLayout.LayoutParams gridMenuParams = null;
    private RelativeLayout.LayoutParams pdfMenuParams = null;
    private RelativeLayout.LayoutParams chapterMenuParams = null;
    private RelativeLayout switchButtonTopContainer = null;
    private RelativeLayout.LayoutParams switchButtonContainerBottomParams = null;
    private RelativeLayout.LayoutParams switchButtonContainerTopParams = null;
    /**
     * Unscaled side of each square switch button; initialTypeSwitchLayout multiplies it by the
     * scale passed to initial(), so scale 1.5 gives 69 by 69 px.
     */
    private int buttonSize = 46;
    private LinearLayout.LayoutParams imgButtonParams = null;
    private LinearLayout switchButtonContainer = null;
    private RelativeLayout singleRowSwitchButton = null;
    private RelativeLayout gridSwitchButton = null;
    private RelativeLayout pdfSwitchButton = null;
    private RelativeLayout bookmarkSwitchButton = null;
    private RelativeLayout chapterSwitchButton = null;
    private Bitmap singleRowSwitchButtonImageOn = null;
    private Bitmap singleRowSwitchButtonImageOff = null;
    private Bitmap gridSwitchButtonImageOn = null;
    private Bitmap gridSwitchButtonImageOff = null;
    private Bitmap pdfSwitchButtonImageOn = null;
    private Bitmap pdfSwitchButtonImageOff = null;
    private Bitmap bookmarkSwitchButtonImageOn = null;
    private Bitmap bookmarkSwitchButtonImageOff = null;

    private Bitmap chapterSwitchButtonImageOn = null;
    private Bitmap chapterSwitchButtonImageOff = null;

    private boolean hasBookMarkXML = false;

    public boolean isEverOpened = false;
    /**
     * Value of Config.twoDScrollViewEnable at construction; showChapterMenu forces that flag to
     * false, and leaving chapter mode or hiding copies this value back.
     */
    private boolean isWhiteBoardScaledEnabled = false;
    /**
     * Starts as singleRow, or bookMark when the book has bookmarks; click overwrites it from the
     * tapped button's tag.
     */
    public Type currentType = Type.singleRow;

    public GalleryContainerView(Context context) {
        super(context);
        this.context = context;
        galleryContainerView = this;
        scaledRatio = CheckDeviceLayout.scaledRatioByDpi();

        // Bookmarks take priority over the single-row menu as the starting view.
        if (Main.bookSettingController.hasBookMark()) {
            currentType = Type.bookMark;
        }

        isWhiteBoardScaledEnabled = Config.twoDScrollViewEnable;
    }

    /**
     * Attaches the starting menu the first time the container opens; needs initial() and the menu
     * fields set first, since it touches the switch buttons and adds the menus.
     */
    public void setFirstOpen() {
        isEverOpened = true;

        if (Main.bookSettingController.hasBookMark()) {
            currentType = Type.bookMark;
        }

        // The bookmark grid reuses gridMenuParams, so it fills the whole container like the grid
        // menu.
        if (currentType == Type.bookMark && bookmarkMenu != null) {
            galleryContainerView.addView(bookmarkMenu, gridMenuParams);

            // initialTypeSwitchLayout leaves the single-row button "on", so it and the grid button
            // are turned off here to match the bookmark selection.
            singleRowSwitchButton.setBackground(new BitmapDrawable(null, singleRowSwitchButtonImageOff));
            gridSwitchButton.setBackground(new BitmapDrawable(null, gridSwitchButtonImageOff));

            if (hasBookMarkXML) {
                if (pdfSwitchButton != null) {
                    pdfSwitchButton.setBackground(new BitmapDrawable(null, pdfSwitchButtonImageOff));
                }

                if (pdfMenu != null && pdfMenu.getParent() != null) {
                    galleryContainerView.removeView(pdfMenu);
                }
            }

            // bookmarkSwitchButton exists only when this toolbar bookmark button is non-null,
            // matching the check that creates it.
            if (Main.controller.buttonController.bookmarkImageButton != null) {
                bookmarkSwitchButton.setBackground(new BitmapDrawable(null, bookmarkSwitchButtonImageOn));
            }
        } else {
            // Falls back to the single-row menu whenever bookmark mode is not chosen or
            // bookmarkMenu is null.
            galleryContainerView.addView(singleRowMenu, singleRowMenuParams);
        }

        // addView draws later children on top, so the buttons are raised above the menu just
        // added.
        switchButtonContainer.bringToFront();
    }

    public void initial(boolean hasBookMarkXML, float scale) {
        DebugMessage.informationLog(DEV, "initial", "hasBookMarkXML=" + hasBookMarkXML);

        this.hasBookMarkXML = hasBookMarkXML;

        // The single-row gallery sits along the bottom edge and takes only the height it needs.
        singleRowMenuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        singleRowMenuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        gridMenuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gridMenuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The pdf list is a 200-unit column on the right, scaled by DPI; at a ratio of 2 it is 400
        // px wide.
        pdfMenuParams = new RelativeLayout.LayoutParams((int) (200f * CheckDeviceLayout.scaledRatioByDpi()), RelativeLayout.LayoutParams.MATCH_PARENT);
        pdfMenuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Holds the switch buttons only while chapter mode is shown.
        switchButtonTopContainer = new RelativeLayout(context);

        chapterMenuLayout = new LinearLayout(context);
        chapterMenuLayout.setOrientation(LinearLayout.VERTICAL);
        chapterMenuLayout.setBackgroundColor(Color.parseColor("#818181"));

        // The chapter panel runs down the left edge at full height; its width follows its
        // children.
        chapterMenuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        chapterMenuParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        initialTypeSwitchLayout(scale);
        switchButtonContainer.bringToFront();
    }

    /**
     * Builds the vertical button column at the bottom right and loads the on/off bitmaps for each
     * button. Each button's tag is the Type that click reads.
     */
    private void initialTypeSwitchLayout(float scale) {
        switchButtonContainer = new LinearLayout(context);
        switchButtonContainer.setOrientation(LinearLayout.VERTICAL);

        // Used only when the buttons move into the chapter panel: 50 units high, centred.
        switchButtonContainerTopParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (50f * scaledRatio));
        switchButtonContainerTopParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        switchButtonContainerBottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Default spot for the button column: the bottom-right corner.
        switchButtonContainerBottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switchButtonContainerBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        addView(switchButtonContainer, switchButtonContainerBottomParams);

        singleRowSwitchButtonImageOff = LoadAssetsImage.loadBitmap("switch/switchJumpPageDefaultBtn1.png");
        singleRowSwitchButtonImageOn = LoadAssetsImage.loadBitmap("switch/switchJumpPageDefaultBtn2.png");
        gridSwitchButtonImageOff = LoadAssetsImage.loadBitmap("switch/switchJumpPageFullScreenBtn1.png");
        gridSwitchButtonImageOn = LoadAssetsImage.loadBitmap("switch/switchJumpPageFullScreenBtn2.png");

        chapterSwitchButtonImageOff = LoadAssetsImage.loadBitmap("switch/chapterSwitchButtonOff.png");
        chapterSwitchButtonImageOn = LoadAssetsImage.loadBitmap("switch/chapterSwitchButtonOn.png");

        imgButtonParams = new LinearLayout.LayoutParams((int) (buttonSize * scale), (int) (buttonSize * scale));
        imgButtonParams.gravity = Gravity.CENTER;

        // When the bookmark button exists it is added first, so it sits at the top of the column.
        if (Main.controller.buttonController.bookmarkImageButton != null) {
            bookmarkSwitchButtonImageOff = LoadAssetsImage.loadBitmap("switch/switchJumpPageBookmarkBtn3.png");
            bookmarkSwitchButtonImageOn = LoadAssetsImage.loadBitmap("switch/switchJumpPageBookmarkBtn4.png");

            bookmarkSwitchButton = new RelativeLayout(context);
            bookmarkSwitchButton.setTag(Type.bookMark);
            bookmarkSwitchButton.setBackground(new BitmapDrawable(null, bookmarkSwitchButtonImageOff));
            bookmarkSwitchButton.setOnClickListener(click);
            switchButtonContainer.addView(bookmarkSwitchButton, imgButtonParams);
        }

        singleRowSwitchButton = new RelativeLayout(context);
        singleRowSwitchButton.setTag(Type.singleRow);
        // Single-row is the only button that starts "on", matching the default currentType.
        singleRowSwitchButton.setBackground(new BitmapDrawable(null, singleRowSwitchButtonImageOn));
        singleRowSwitchButton.setOnClickListener(click);
        switchButtonContainer.addView(singleRowSwitchButton, imgButtonParams);

        gridSwitchButton = new RelativeLayout(context);
        gridSwitchButton.setTag(Type.grid);
        gridSwitchButton.setBackground(new BitmapDrawable(null, gridSwitchButtonImageOff));
        gridSwitchButton.setOnClickListener(click);
        switchButtonContainer.addView(gridSwitchButton, imgButtonParams);

        chapterSwitchButton = new RelativeLayout(context);
        chapterSwitchButton.setTag(Type.chapter);
        chapterSwitchButton.setBackground(new BitmapDrawable(null, chapterSwitchButtonImageOff));
        chapterSwitchButton.setOnClickListener(click);
        switchButtonContainer.addView(chapterSwitchButton, imgButtonParams);

        // The chapter button stays laid out but is GONE in edit mode or when chapter mode is
        // turned off in Config.
        if (GlobalSetting.isEditBook || !Config.isJumpPageChapterModeEnabled) {
            chapterSwitchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shared listener for every switch button; switches to the menu named by the tapped button's
     * tag.
     */
    public View.OnClickListener click = new View.OnClickListener() {
        public void onClick(View v) {
            Main.controller.singleRowMenuAdapter.thumbnailView.clear();

            // Every switch button is tagged with a Type in initialTypeSwitchLayout, so this cast
            // gets the tag it expects.
            currentType = (Type) v.getTag();

            switch (currentType) {
                case none:

                    break;
                case singleRow:
                    // turnOnSwitchButton first detaches the other menus; the getParent check then
                    // avoids adding a view that is already attached, which Android rejects.
                    turnOnSwitchButton(singleRowSwitchButton, singleRowSwitchButtonImageOn);

                    if (singleRowMenu.getParent() == null) {
                        galleryContainerView.addView(singleRowMenu, singleRowMenuParams);
                    }


                    break;
                case grid:
                    turnOnSwitchButton(gridSwitchButton, gridSwitchButtonImageOn);

                    if (gridMenu.getParent() == null) {
                        galleryContainerView.addView(gridMenu, gridMenuParams);
                    }
                    break;
                case pdf:
                    turnOnSwitchButton(pdfSwitchButton, pdfSwitchButtonImageOn);

                    if (pdfMenu.getParent() == null) {
                        galleryContainerView.addView(pdfMenu, pdfMenuParams);
                    }

                    break;
                case bookMark:
                    turnOnSwitchButton(bookmarkSwitchButton, bookmarkSwitchButtonImageOn);

                    if (bookmarkMenu.getParent() == null) {
                        galleryContainerView.addView(bookmarkMenu, gridMenuParams);
                    }

                    break;
                case chapter:
                    turnOnSwitchButton(chapterSwitchButton, chapterSwitchButtonImageOn);

                    // The chapter panel is built only when it is not already attached;
                    // turnOnSwitchButton empties it on exit, so each entry rebuilds it.
                    if (chapterMenuLayout.getParent() == null) {
                        // The button container must leave this view before it can join the top
                        // container, because a view can have only one parent.
                        galleryContainerView.removeView(switchButtonContainer);

                        switchButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
                        switchButtonTopContainer.addView(switchButtonContainer, switchButtonContainerTopParams);

                        chapterMenuLayout.addView(switchButtonTopContainer);

                        // measure(0, 0) is an UNSPECIFIED measure, giving the button row's natural
                        // width. The chapter list is that width plus 4 units; a 184 px row at
                        // ratio 2 gives a 192 px list.
                        switchButtonContainer.measure(0, 0);
                        chapterMenuLayout.addView(chapterMenu, new RelativeLayout.LayoutParams(switchButtonContainer.getMeasuredWidth() + (int) (4f * scaledRatio), RelativeLayout.LayoutParams.WRAP_CONTENT));
                        galleryContainerView.addView(chapterMenuLayout, chapterMenuParams);

                        showChapterMenu();
                    }

                    break;
                default:
                    break;
            }

            // Keeps the buttons above whichever menu was just added.
            switchButtonContainer.bringToFront();
        }
    };

    /**
     * Turns every switch button except the chosen one to "off" and detaches its menu, then sets
     * the chosen button's "on" image.
     */
    private void turnOnSwitchButton(RelativeLayout switchButton, Bitmap turnOnBackground) {
        if (singleRowSwitchButton != null && !singleRowSwitchButton.equals(switchButton)) {
            singleRowSwitchButton.setBackground(new BitmapDrawable(null, singleRowSwitchButtonImageOff));

            if (singleRowMenu != null && singleRowMenu.getParent() != null) {
                galleryContainerView.removeView(singleRowMenu);
            }
        }

        if (gridSwitchButton != null && !gridSwitchButton.equals(switchButton)) {
            gridSwitchButton.setBackground(new BitmapDrawable(null, gridSwitchButtonImageOff));

            if (gridMenu != null && gridMenu.getParent() != null) {
                galleryContainerView.removeView(gridMenu);
            }
        }

        if (pdfSwitchButton != null && !pdfSwitchButton.equals(switchButton)) {
            pdfSwitchButton.setBackground(new BitmapDrawable(null, pdfSwitchButtonImageOff));

            if (pdfMenu != null && pdfMenu.getParent() != null) {
                galleryContainerView.removeView(pdfMenu);
            }
        }

        if (bookmarkSwitchButton != null && !bookmarkSwitchButton.equals(switchButton)) {
            bookmarkSwitchButton.setBackground(new BitmapDrawable(null, bookmarkSwitchButtonImageOff));

            if (bookmarkMenu != null && bookmarkMenu.getParent() != null) {
                galleryContainerView.removeView(bookmarkMenu);
            }
        }

        if (chapterSwitchButton != null && !chapterSwitchButton.equals(switchButton)) {
            chapterSwitchButton.setBackground(new BitmapDrawable(null, chapterSwitchButtonImageOff));

            // Leaving chapter mode undoes the click setup. The panel is removed and emptied, so
            // the top container and chapter list can be added again. The top container is emptied
            // so the button column can return to the bottom-right spot, and it goes back to
            // vertical.
            if (chapterMenuLayout.getParent() != null) {
                galleryContainerView.removeView(chapterMenuLayout);
                chapterMenuLayout.removeAllViews();
                switchButtonTopContainer.removeAllViews();
                galleryContainerView.addView(switchButtonContainer, switchButtonContainerBottomParams);
                switchButtonContainer.setOrientation(LinearLayout.VERTICAL);

                // Undoes showChapterMenu's toolbar and board changes and copies back the saved
                // scroll setting.
                Main.controller.toolBarController.resetToolBar();
                galleryContainerView.bringToFront();

                Main.controller.motherBoardContainer.updateByConfigurationChanged(false);
                Config.twoDScrollViewEnable = isWhiteBoardScaledEnabled;
            }
        }

        switchButton.setBackground(new BitmapDrawable(null, turnOnBackground));
    }

    /**
     * Returns false and stays visible when in chapter mode and the hide was not manual, so only a
     * manual hide closes chapter mode.
     */
    public boolean hide(boolean manual) {
        if (currentType.equals(Type.chapter) && !manual) {
            return false;
        }

        setVisibility(View.GONE);

        // currentType stays chapter, so show() will apply the chapter settings again.
        if (currentType.equals(Type.chapter)) {
            Main.controller.toolBarController.resetToolBar();
            Main.controller.motherBoardContainer.updateByConfigurationChanged(false);
            Config.twoDScrollViewEnable = isWhiteBoardScaledEnabled;
        }

        return true;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        bringToFront();

        // hide() undid the chapter settings, so showing again in chapter mode reapplies them.
        if (currentType.equals(Type.chapter)) {
            showChapterMenu();
        }
    }

    /**
     * Sets shared state for chapter mode: restores the board, puts buttons on the right, rebuilds
     * the toolbar as not shown, and turns off 2D scrolling.
     */
    private void showChapterMenu() {
        Main.controller.motherBoardContainer.reStore();

        Config.buttonSide = GlobalSetting.ButtonSide.right;
        Main.controller.toolBarIsShowed = false;
        Main.controller.toolBarController.initialToolBar();

        Config.twoDScrollViewEnable = false;
    }
}
