/*
 * Shows a dimmed full-screen overlay where the user picks a material category from a left-hand
 * column and then one image from a grid of asset thumbnails. The constructor builds the view tree,
 * creates one column entry per category string, and then simulates a tap on the first entry. That
 * tap lists the category's asset folder, builds the grid cells and starts a background thread that
 * decodes each thumbnail, while a Handler attaches each finished bitmap and hides its spinner. The
 * click listeners share the selection state held in currentTypeView, currentMaterialType and
 * currentChoiceView. Closing goes through hide, which runs release to recycle bitmaps, empty the
 * views and clear the controller's reference to this overlay.
 */
package jalsanor.hamastars.ebook.GoEzB.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

public class MaterialLibrarySelectionView extends RelativeLayout {
    private static final String TAG = "MaterialLibrarySelectionView";
    private Context context = null;

    private LinearLayout baseLayout = null;
    private LinearLayout barLayout = null;
    private TextView closeButton = null;
    private ScrollView typeChoiceScrollView = null;
    private LinearLayout typeViewLayout = null;
    private ScrollView imageChoiceScrollView = null;
    private GridLayout imageChoiceLayout = null;
    private ArrayList<Object> choiceViewList = null;
    private ArrayList<Object> typeViewList = null;
    private TextView nextStepButton = null;
    private ChoiceView currentChoiceView = null;
    private MaterialType currentMaterialType = null;
    private TypeView currentTypeView = null;

    /**
     * DPI factor from CheckDeviceLayout; the pixel sizes below are base values multiplied by it,
     * either once in the constructor or at each use.
     */
    private float scaledRatio = 1;
    private int baseLayoutMargin = 50;
    private int barHeight = 40;
    private int typeChoiceLayoutWidth = 240;
    private int choiceLayoutHeight = 120;
    /**
     * Base width and height of one grid cell, before scaling by scaledRatio and the device size
     * factor in setChoiceViewSize.
     */
    private int[] choiceItemSize = {240, 180};
    private int nextStepButtonWidth = 120;
    private int nextStepButtonHeight = 40;

    /**
     * Declared in the same order as typeImageFilePathList; getCurrentMaterialType maps each string
     * to its constant by exact name.
     */
    private enum MaterialType {
        InteractiveBox, PromptButton, SmearBox, PromptMessage, IllustrationPattern, Character
    }

    /**
     * Each string serves as the column label, as the TypeView tag and as a subfolder name under
     * drawable/GoEzB/materialLibrary in the assets.
     */
    private String[] typeImageFilePathList = {"InteractiveBox", "PromptButton", "SmearBox",
            "PromptMessage", "IllustrationPattern", "Character"};

    @SuppressLint("HandlerLeak")
    public MaterialLibrarySelectionView(Context context) {
        super(context);
        this.context = context;
        scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
        // Scaled in place here, so from now on these three fields hold pixels, while
        // typeChoiceLayoutWidth and choiceItemSize stay unscaled and are multiplied at each use;
        // for example, a ratio of 1.5 turns barHeight 40 into 60.
        barHeight = (int) (barHeight * scaledRatio);
        nextStepButtonWidth = (int) (nextStepButtonWidth * scaledRatio);
        nextStepButtonHeight = (int) (nextStepButtonHeight * scaledRatio);

        // The alpha byte 0xA0 makes the black backdrop translucent, so the page behind stays dimly
        // visible.
        setBackgroundColor(0xA0000000);
        setGravity(Gravity.CENTER);
        // swallow touches so the content underneath stays untouched
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        baseLayout = new LinearLayout(context);
        baseLayout.setBackgroundColor(Color.BLACK);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        // The black panel spans the full width minus the scaled left and right margins and is
        // centred in the overlay.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (baseLayoutMargin * scaledRatio);
        params.rightMargin = (int) (baseLayoutMargin * scaledRatio);
        params.addRule(CENTER_IN_PARENT);
        this.addView(baseLayout, params);

        barLayout = new LinearLayout(context);
        barLayout.setOrientation(LinearLayout.HORIZONTAL);
        barLayout.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        baseLayout.addView(barLayout, barParams);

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
                hide();
            }
        });

        // A LinearLayout is horizontal by default, so the type column sits to the left of the
        // image grid.
        LinearLayout choiceLayout = new LinearLayout(context);
        baseLayout.addView(choiceLayout);

        typeChoiceScrollView = new ScrollView(context);
        typeChoiceScrollView.setBackgroundColor(Color.LTGRAY);
        choiceLayout.addView(typeChoiceScrollView);

        typeViewLayout = new LinearLayout(context);
        typeViewLayout.setOrientation(LinearLayout.VERTICAL);
        typeChoiceScrollView.addView(typeViewLayout);

        // Must come after typeChoiceScrollView and typeViewLayout exist, because setTypeViewSize
        // sets their params; it also fills typeViewList, which is read at the end of the
        // constructor.
        createTypeView();

        imageChoiceScrollView = new ScrollView(context);
        imageChoiceScrollView.setBackgroundColor(Color.LTGRAY);
        choiceLayout.addView(imageChoiceScrollView);

        imageChoiceLayout = new GridLayout(context);
        // A ScrollView is a FrameLayout, so its child takes FrameLayout params; this keeps the
        // grid centred horizontally.
        FrameLayout.LayoutParams imageChoiceLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageChoiceLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageChoiceScrollView.addView(imageChoiceLayout, imageChoiceLayoutParams);

        nextStepButton = new TextView(context);
        nextStepButton.setBackgroundColor(Color.rgb(27, 141, 61));
        nextStepButton.setGravity(Gravity.CENTER);
        nextStepButton.setTextColor(Color.WHITE);
        nextStepButton.setTextSize(22);
        // The localized label is looked up by key, with the given text as the fallback.
        nextStepButton.setText(" " + Utility.getString("nextStep", "下一步") + "〉");
        LinearLayout.LayoutParams nextStepButtonParams = new LinearLayout.LayoutParams(nextStepButtonWidth, nextStepButtonHeight);
        nextStepButtonParams.gravity = Gravity.RIGHT;
        nextStepButton.setLayoutParams(nextStepButtonParams);
        baseLayout.addView(nextStepButton);
        nextStepButton.setOnClickListener(nextStepClickEvent);

        // Calling the shared listener directly selects the first category and builds its grid. It
        // must run last, because createChoiceView fills imageChoiceLayout and sizes
        // imageChoiceScrollView.
        typeViewClickEvent.onClick((TypeView) typeViewList.get(0));
    }

    /**
     * Builds typeViewList in the order of typeImageFilePathList, so index 0 is the entry selected
     * at start.
     */
    private void createTypeView() {
        typeViewList = new ArrayList<>();
        for (int i = 0; i < typeImageFilePathList.length; i++) {
            TypeView typeView = new TypeView(context, typeImageFilePathList[i]);
            typeViewList.add(typeView);
            typeViewLayout.addView(typeView);
        }
        setTypeViewSize();
    }

    /**
     * Lists the files of one category folder and rebuilds the grid with one ChoiceView per file,
     * in listing order.
     */
    private void createChoiceView(String typePath) {
        String[] imageFilePathList = null;
        try {
            imageFilePathList = Config.assetManager.list("drawable" + File.separator + "GoEzB" + File.separator + "materialLibrary" + File.separator + typePath);
        } catch (IOException e) {
            DebugMessage.errorLog(TAG, "onCreate", "IOException: " + e.toString());
        }

        imageChoiceLayout.removeAllViews();
        choiceViewList = new ArrayList<>();
        for (int i = 0; i < imageFilePathList.length; i++) {
            // The tag path omits the drawable prefix used for listing; this is the exact string
            // later passed to LoadAssetsImage.loadBitmap.
            ChoiceView choiceView = new ChoiceView(context, "GoEzB" + File.separator + "materialLibrary" + File.separator + typePath + File.separator + imageFilePathList[i], i);
            choiceViewList.add(choiceView);
            imageChoiceLayout.addView(choiceView);
        }
        // Sizing comes before loading so that each cell's thumbnail already has its inset params.
        setChoiceViewSize();
        loadImageBitmap(choiceViewList);
    }

    /**
     * Public entry for re-running both size passes, which read Config.ScreenWidth and ScreenHeight
     * again.
     */
    public void setSize() {
        setTypeViewSize();
        setChoiceViewSize();
    }

    private void setTypeViewSize() {
        // Column height = ScreenHeight - bar - next button - choiceLayoutHeight, where
        // choiceLayoutHeight is not scaled. At 1080 px with a ratio of 1.5, that is 1080-60-60-120
        // = 840 px, and the width is 240*1.5 = 360 px.
        LinearLayout.LayoutParams typeChoiceScrollViewParams = new LinearLayout.LayoutParams((int) (typeChoiceLayoutWidth * scaledRatio), Config.ScreenHeight - barHeight - nextStepButtonHeight - choiceLayoutHeight);
        typeChoiceScrollView.setLayoutParams(typeChoiceScrollViewParams);
        for (int i = 0; i < typeViewList.size(); i++) {
            // Each entry is 20 px narrower than the column and has a 15 px gap below; these two
            // values are not scaled.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (typeChoiceLayoutWidth * scaledRatio - 20), LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 15;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            ((TypeView) typeViewList.get(i)).setLayoutParams(params);
        }
    }

    private void setChoiceViewSize() {
        // Cell size = base * scaledRatio / 10 * device size factor. For example, a ratio of 1 and
        // a factor of 10 give 240 by 180 px.
        int choiceViewWidth = (int) (choiceItemSize[0] * scaledRatio / 10 * CheckDeviceLayout.getDeviceSize(context));
        int choiceViewHeight = (int) (choiceItemSize[1] * scaledRatio / 10 * CheckDeviceLayout.getDeviceSize(context));
        // The inset is a twentieth of the cell width, so a 240 px cell has 12 px on each side.
        int choiceViewMargin = choiceViewWidth / 20;
        // Columns = floor((ScreenWidth - 2*margin - type column width) / cellWidth), never below
        // 1. At 1280 px: (1280-24-240)/240 = 4.23, so 4 columns.
        int choiceViewColumn = Math.max(1, (int) ((Config.ScreenWidth - choiceViewMargin * 2 - typeChoiceLayoutWidth * scaledRatio) / choiceViewWidth));
        LinearLayout.LayoutParams imageChoiceScrollViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.ScreenHeight - barHeight - nextStepButtonHeight - choiceLayoutHeight);
        imageChoiceScrollView.setLayoutParams(imageChoiceScrollViewParams);
        for (int i = 0; i < choiceViewList.size(); i++) {
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = choiceViewWidth;
            params.height = choiceViewHeight;
            // Fills the grid row by row; with 4 columns, cell 5 goes to row 1, column 1.
            params.rowSpec = GridLayout.spec(i / choiceViewColumn);
            params.columnSpec = GridLayout.spec(i % choiceViewColumn);
            ((ChoiceView) choiceViewList.get(i)).setLayoutParams(params);
            ((ChoiceView) choiceViewList.get(i)).setSize(choiceViewMargin);
        }
        // Keeps the overlay above sibling views after the grid is rebuilt.
        bringToFront();
    }

    public void show() {
        setVisibility(VISIBLE);
        this.bringToFront();
    }

    /**
     * Hiding also tears the view down, so the fields release nulls are unusable afterwards.
     */
    public void hide() {
        setVisibility(GONE);
        release();
    }

    /**
     * Recycles each cell's bitmap first, then clears the list under its own monitor. The loader
     * thread locks the same list object, so its next size check sees zero and its loop ends.
     */
    public void release() {
        for (ChoiceView choiceView : (ArrayList<ChoiceView>) (ArrayList<?>) choiceViewList) {
            choiceView.release();
        }
        synchronized (choiceViewList) {
            choiceViewList.clear();
        }
        choiceViewList = null;
        for (TypeView typeView : (ArrayList<TypeView>) (ArrayList<?>) typeViewList) {
            typeView.release();
        }
        typeViewList.clear();
        typeViewList = null;
        context = null;
        barLayout.removeAllViews();
        barLayout = null;
        closeButton = null;
        typeChoiceScrollView.removeAllViews();
        typeChoiceScrollView = null;
        typeViewLayout.removeAllViews();
        typeViewLayout = null;
        imageChoiceScrollView.removeAllViews();
        imageChoiceScrollView = null;
        imageChoiceLayout.removeAllViews();
        imageChoiceLayout = null;
        nextStepButton = null;
        currentChoiceView = null;
        baseLayout.removeAllViews();
        baseLayout = null;
        this.removeAllViews();
        // Drops the controller's reference to this overlay, restores the library button image and
        // resets the book's touch state.
        Main.controller.goezbController.materialLibrarySelectionView = null;
        Main.controller.buttonController.materialLibraryButton.changeToUnPressedImage();
        Utility.clearBookTouchState();
    }

    @SuppressLint("HandlerLeak")
    private Handler loadImageBitmapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof ChoiceView) {
                ChoiceView choiceView = (ChoiceView) msg.obj;
                // ChoiceView.release nulls thumbnail, so null here means the cell was torn down
                // while its bitmap was decoding.
                if (choiceView.thumbnail == null) {
                    // The cell is already released, so the bitmap decoded for it is freed here.
                    if (choiceView.thumbnailBitmap != null) {
                        choiceView.thumbnailBitmap.recycle();
                        choiceView.thumbnailBitmap = null;
                    }
                    return;
                }
                // The bitmap becomes the thumbnail's background; the null Resources argument means
                // no density scaling is applied to the drawable.
                choiceView.thumbnail.setBackground(new BitmapDrawable(null, choiceView.thumbnailBitmap));
                choiceView.progressBar.setVisibility(GONE);
            }
        }
    };

    // loads thumbnails off the UI thread; each finished view is handed to the handler
    private void loadImageBitmap(final ArrayList<Object> list) {
        new Thread(new Runnable() {
            public void run() {
                // Runs only when the list passed in is still the current grid list at the moment
                // the thread starts.
                if (list == choiceViewList) {
                    for (int i = 0; ; i++) {
                        Object viewObject;
                        // Only the size check and the item fetch happen under the lock; decoding
                        // happens outside it, so release is not blocked for the length of a
                        // decode.
                        synchronized (list) {
                            if (i >= list.size()) {
                                break;
                            }
                            viewObject = list.get(i);
                        }
                        ChoiceView choiceView = (ChoiceView) viewObject;
                        // The tag holds the asset path; RGB_565 stores 2 bytes per pixel and has
                        // no alpha channel.
                        choiceView.thumbnailBitmap = LoadAssetsImage.loadBitmap(choiceView.getTag().toString(), Bitmap.Config.RGB_565);
                        Message msg = new Message();
                        msg.obj = viewObject;
                        // One message is sent per decoded cell, so the thumbnails appear one at a
                        // time in grid order.
                        loadImageBitmapHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    /**
     * Stacks three layers in one grid cell: a spinner shown until the bitmap arrives, the inset
     * thumbnail, and a translucent cover marking the selection.
     */
    private class ChoiceView extends FrameLayout {
        private Bitmap thumbnailBitmap = null;
        private RelativeLayout thumbnail = null;
        private RelativeLayout choicedCover = null;
        private ProgressBar progressBar = null;

        public ChoiceView(Context context, String imagePath, int position) {
            super(context);
            this.setTag(imagePath);

            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
            FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            progressBarParams.gravity = Gravity.CENTER;
            this.addView(progressBar, progressBarParams);

            thumbnail = new RelativeLayout(context);
            this.addView(thumbnail);

            choicedCover = new RelativeLayout(context);
            choicedCover.setVisibility(GONE);
            // Starts hidden; the click listener shows it only on the single selected cell.
            choicedCover.setBackgroundColor(Color.parseColor("#9975D1FF"));
            FrameLayout.LayoutParams choiceCoverParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.addView(choicedCover, choiceCoverParams);

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps at most one cell selected. A second tap on the same cell does nothing,
                    // and a tap on another cell moves the cover to it.
                    if (currentChoiceView != null) {
                        if (currentChoiceView.equals(v)) {
                            return;
                        } else {
                            currentChoiceView.choicedCover.setVisibility(GONE);
                        }
                    }
                    currentChoiceView = (ChoiceView) v;
                    currentChoiceView.choicedCover.setVisibility(VISIBLE);
                }
            });
        }

        private void setSize(int margin) {
            // Insets the thumbnail by the margin on each side, so a 240 by 180 cell with a margin
            // of 12 gets a 216 by 156 thumbnail.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.getLayoutParams().width - (margin * 2), this.getLayoutParams().height - (margin * 2));
            params.gravity = Gravity.CENTER;
            thumbnail.setLayoutParams(params);
        }

        /**
         * Nulls thumbnail, which the handler checks before attaching a late bitmap.
         */
        private void release() {
            if (thumbnailBitmap != null) {
                thumbnailBitmap.recycle();
                thumbnailBitmap = null;
            }
            thumbnail = null;
            choicedCover = null;
            progressBar = null;
            this.removeAllViews();
        }
    }

    private OnClickListener nextStepClickEvent = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens while no category is set; getCurrentMaterialType returns null for
            // any string outside the six names.
            if (currentMaterialType != null) {
                if (currentChoiceView != null) {
                    if (currentMaterialType == MaterialType.InteractiveBox || currentMaterialType == MaterialType.PromptButton ||
                            currentMaterialType == MaterialType.SmearBox || currentMaterialType == MaterialType.PromptMessage ||
                            currentMaterialType == MaterialType.IllustrationPattern || currentMaterialType == MaterialType.Character) {
                    }
                } else {
                    // Reached when a category is active but no cell is selected, for example right
                    // after switching category, which clears the selection.
                    Toast.makeText(context, Utility.getString("materialUnChoice", "未選擇素材"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * A column entry that shows its category string as text and carries that string as its tag.
     */
    private class TypeView extends FrameLayout {
        private TextView typeTextView = null;
        private Bitmap typeBitmap = null;
        private float textSize = 26;

        public TypeView(Context context, String typePath) {
            super(context);
            this.setTag(typePath);

            typeTextView = new TextView(context);
            typeTextView.setText(typePath);
            typeTextView.setTextSize(textSize);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            this.addView(typeTextView, params);

            // Every entry shares one listener, which tells entries apart by their tag.
            this.setOnClickListener(typeViewClickEvent);
        }

        public void release() {
            typeTextView = null;
            if (typeBitmap != null) {
                typeBitmap.recycle();
                typeBitmap = null;
            }
            this.removeAllViews();
        }
    }

    private OnClickListener typeViewClickEvent = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the already active type keeps the current cell. A tap on another type
            // clears it, since that type's grid is rebuilt.
            if (currentTypeView != null) {
                if (currentTypeView.equals(v)) {
                    return;
                } else {
                    currentTypeView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            // Cleared before the rebuild, because the old cells are removed from the grid.
            currentChoiceView = null;
            String typePath = v.getTag().toString();
            currentTypeView = (TypeView) v;
            currentMaterialType = getCurrentMaterialType(typePath);
            // Blue marks the active entry; the previously active entry was reset to transparent
            // above.
            currentTypeView.setBackgroundColor(Color.BLUE);
            createChoiceView(typePath);
        }
    };

    /**
     * Uses exact, case-sensitive matching against the six folder names and returns null for
     * anything else.
     */
    private MaterialType getCurrentMaterialType(String typePath){
        if (typePath.equals("InteractiveBox")) {
            return MaterialType.InteractiveBox;
        } else if (typePath.equals("PromptButton")) {
            return MaterialType.PromptButton;
        } else if (typePath.equals("SmearBox")) {
            return MaterialType.SmearBox;
        } else if (typePath.equals("PromptMessage")) {
            return MaterialType.PromptMessage;
        } else if (typePath.equals("IllustrationPattern")) {
            return MaterialType.IllustrationPattern;
        } else if (typePath.equals("Character")) {
            return MaterialType.Character;
        }
        return null;
    }
}
