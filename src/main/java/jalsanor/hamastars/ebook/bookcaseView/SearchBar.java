/*
 * Builds a horizontal search bar view: border images, plus a centre image for the bookcase style,
 * frame a centred row. The row holds a title label, a keyword field with a clear button, two
 * decorative end caps and a search button. Every size is a base pixel value multiplied once by the
 * device ratio from CheckDeviceLayout, and bitmaps come from LoadAssetsImage. The search button or
 * the Enter key trims the keyword and passes it to the FliperBookCase set through
 * setParentBookCase. The clear button empties the field and removes the search results. Without a
 * bookcase, both only change the field.
 */
package jalsanor.hamastars.ebook.bookcaseView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.view.CustomEditText;

public class SearchBar extends RelativeLayout {
    Activity parentActivity;
    Context context;
    protected FliperBookCase fliperBookCase;
    protected LinearLayout searchBarContainerLayout;
    // layout
    protected RelativeLayout searchBarContentLayout;
    protected CustomEditText editTextKeyword;
    protected LinearLayout searchBarEditLayout;
    protected Button btnViewClearKeyword;
    protected TextView txtViewSearchTitle;
    protected Button btnViewSearch;
    protected ImageView imgViewSearchStart, imgViewSearchEnd;
    protected ImageView imgViewBackgroundLeft, imgViewBackgroundRight;
    private ImageView imgViewBackgroundCenter;
    protected BackgroundType backgroundType;
    /**
     * Base for child view ids; the children use base+1 through base+10, and the RIGHT_OF and
     * LEFT_OF rules find their neighbours through these ids.
     */
    private int _idBaseNumber;
    /**
     * Base values are multiplied by scaledRatio in the constructor, so after construction these
     * fields hold device pixels.
     */
    private int CONTENT_LAYOUT_HEIGHT = 30;     // normal density: 30 px.
    private int CONTAINER_LAYOUT_HEIGHT = 60;   // normal density: 60 px.
    private int BACKGROUND_BORDER_WIDTH = 14;  // normal density: 14 px.

    /**
     * Field initializers run before the constructor body, so the ratio is ready when the
     * constructor scales the size constants.
     */
    private float scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
    /**
     * Read by initContentLayout to choose the title text, so the constructor assigns it before
     * calling that method.
     */
    public boolean isAllsearch = false;


    /**
     * Order matters here: the flags, the scaled sizes and the id base must all be set before
     * initContentLayout, which reads them.
     */
    public SearchBar(Context context, Activity activity, int marginTop,
                     BackgroundType backgroundType, boolean isAllsearch) {
        super(context);
        this.context = context;
        this.parentActivity = activity;
        this.backgroundType = backgroundType;
        this.isAllsearch = isAllsearch;
        // adjust size according to scaled ratio to fit different devices
        CONTENT_LAYOUT_HEIGHT = (int) (CONTENT_LAYOUT_HEIGHT * scaledRatio);
        CONTAINER_LAYOUT_HEIGHT = (int) (CONTAINER_LAYOUT_HEIGHT * scaledRatio);
        BACKGROUND_BORDER_WIDTH = (int) (BACKGROUND_BORDER_WIDTH * scaledRatio);
        // initialize id by generating a random number
        _idBaseNumber = new Random().nextInt(90000) + 1;
        // setLayout
        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                CONTAINER_LAYOUT_HEIGHT);
        containerLayoutParams.topMargin = marginTop;
        // Fixed height of CONTAINER_LAYOUT_HEIGHT with the caller's top margin; setTopMargin later
        // replaces these params.
        setLayoutParams(containerLayoutParams);
        // Must run before the content layout is added to the container below, because it creates
        // searchBarContentLayout.
        initContentLayout();
        // searchBarContainerLayout
        LayoutParams backgroundParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        backgroundParams.addRule(CENTER_IN_PARENT);
        searchBarContainerLayout = new LinearLayout(context);
        searchBarContainerLayout.setId(_idBaseNumber + 8);
        searchBarContainerLayout.setLayoutParams(backgroundParams);
        searchBarContainerLayout.setOrientation(LinearLayout.VERTICAL);
        // imgViewBackgroundLeft
        LayoutParams imgViewBackgroundLeftParams = new LayoutParams(BACKGROUND_BORDER_WIDTH,
                LayoutParams.MATCH_PARENT);
        imgViewBackgroundLeftParams.addRule(ALIGN_PARENT_LEFT);
        imgViewBackgroundLeft = new ImageView(context);
        imgViewBackgroundLeft.setId(_idBaseNumber + 9);
        imgViewBackgroundLeft.setLayoutParams(imgViewBackgroundLeftParams);
        // Bookcase style uses a three-piece image (left, centre, right); detail style puts one
        // shared image on both borders and on the bar itself.
        if(this.backgroundType == BackgroundType.BOOK_CASE) {
			imgViewBackgroundLeft.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("searchbg_01.png")));
        }
        if(this.backgroundType == BackgroundType.DETAIL_VIEW) {
            imgViewBackgroundLeft.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("detailbg.png")));
        }
        // imgViewBackgroundRight
        LayoutParams imgViewBackgroundRightParams = new LayoutParams(BACKGROUND_BORDER_WIDTH,
                LayoutParams.MATCH_PARENT);
        imgViewBackgroundRightParams.addRule(ALIGN_PARENT_RIGHT);
        imgViewBackgroundRight = new ImageView(context);
        imgViewBackgroundRight.setId(_idBaseNumber + 10);
        imgViewBackgroundRight.setLayoutParams(imgViewBackgroundRightParams);
        if(this.backgroundType == BackgroundType.BOOK_CASE) {
            imgViewBackgroundRight.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("searchbg_03.png")));
        }
        if(this.backgroundType == BackgroundType.DETAIL_VIEW) {
            imgViewBackgroundRight.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("detailbg.png")));
        }
        searchBarContainerLayout.addView(searchBarContentLayout);
        // background center
        LayoutParams centerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The centre image is added before the other children, so it is drawn beneath them. Its
        // RIGHT_OF and LEFT_OF rules are set on the same params object after addView, and they
        // apply at the next layout pass.
        if(this.backgroundType == BackgroundType.BOOK_CASE) {
            imgViewBackgroundCenter = new ImageView(context);
            imgViewBackgroundCenter
                    .setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("searchbg_02.png")));
            this.addView(imgViewBackgroundCenter, centerLayoutParams);
        }
        if(this.backgroundType == BackgroundType.DETAIL_VIEW) {
            this.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("detailbg.png")));
        }
        centerLayoutParams.leftMargin = 0;
        centerLayoutParams.rightMargin = 0;
        centerLayoutParams.addRule(RelativeLayout.RIGHT_OF, imgViewBackgroundLeft.getId());
        centerLayoutParams.addRule(RelativeLayout.LEFT_OF, imgViewBackgroundRight.getId());
        // The borders carry the ids named in the centre rules, and the container sits centred
        // between them.
        addView(imgViewBackgroundLeft);
        addView(searchBarContainerLayout);
        addView(imgViewBackgroundRight);
        Log.d("SearchBar", "SearchBar constructed");
    }

    /**
     * Builds the content row from left to right. The title, start cap, edit area, end cap and
     * search button each sit RIGHT_OF the one before, using ids base+1 through base+7.
     */
    private void initContentLayout() {
        Log.d("SearchBar", "SearchBar.initContentLayout begins");
        // searchBarContentLayout
        LayoutParams searchBarContentLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The variable is reused for each asset, and each view's size comes from its own bitmap's
        // size times scaledRatio.
        Bitmap b = null;
        searchBarContentLayout = new RelativeLayout(context);
        searchBarContentLayout.setLayoutParams(searchBarContentLayoutParams);
        // txtViewSearchTitle
        LayoutParams txtViewSearchTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        txtViewSearchTitleParams.addRule(CENTER_VERTICAL);
        txtViewSearchTitleParams.leftMargin = 0;
        txtViewSearchTitleParams.topMargin = 0;
        
        txtViewSearchTitle = new TextView(context);
        txtViewSearchTitle.setId(_idBaseNumber + 1);
        // Picks the whole-collection label when isAllsearch is true; otherwise it picks the
        // category label.
        if(isAllsearch) txtViewSearchTitle.setText("全部搜尋 : ");
        else txtViewSearchTitle.setText("分類搜尋 : ");
        // Without a unit argument, the size is taken as scaled pixels.
        txtViewSearchTitle.setTextSize(20);
        txtViewSearchTitle.setLayoutParams(txtViewSearchTitleParams);
        txtViewSearchTitle.setGravity(Gravity.CENTER_VERTICAL);
        if (backgroundType == BackgroundType.BOOK_CASE) {
            txtViewSearchTitle.setTextColor(Color.WHITE);
        }
        if (backgroundType == BackgroundType.DETAIL_VIEW) {
            txtViewSearchTitle.setTextColor(Color.BLACK);
        }
        // imgViewSearchStart
        b = LoadAssetsImage.loadBitmap("search_view1.png");
        // For example, a 40×60 bitmap at ratio 1.5 gives a 60×90 px cap.
        LayoutParams imgViewSearchStartParams = new LayoutParams(
                (int)(b.getWidth() * scaledRatio),
                (int)(b.getHeight() * scaledRatio));
        imgViewSearchStartParams.addRule(CENTER_VERTICAL);
        imgViewSearchStartParams.addRule(RIGHT_OF, txtViewSearchTitle.getId());
        imgViewSearchStart = new ImageView(context);
        imgViewSearchStart.setId(_idBaseNumber + 2);
        imgViewSearchStart.setImageDrawable(new BitmapDrawable(null, b));
        imgViewSearchStart.setLayoutParams(imgViewSearchStartParams);
        imgViewSearchStart.setScaleType(ImageView.ScaleType.FIT_XY);
        // searchBarEditLayout
        b = LoadAssetsImage.loadBitmap("search_view2.png");
        // Integer division happens before the scaling: a 301 px wide bitmap gives 150, then 150 ×
        // 1.5 = 225 px.
        LayoutParams searchBarEditLayoutParams = new LayoutParams(
                (int) (b.getWidth()/2 * scaledRatio), //width: half of the bitmap width
                CONTENT_LAYOUT_HEIGHT);
        searchBarEditLayoutParams.addRule(CENTER_VERTICAL);
        searchBarEditLayoutParams.addRule(RIGHT_OF, imgViewSearchStart.getId());
        searchBarEditLayout = new LinearLayout(context);
        searchBarEditLayout.setId(_idBaseNumber + 3);
        searchBarEditLayout.setLayoutParams(searchBarEditLayoutParams);
        searchBarEditLayout.setOrientation(LinearLayout.HORIZONTAL);
        searchBarEditLayout.setBackground(new BitmapDrawable(null, b));
        // editTextKeyword
        LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                CONTENT_LAYOUT_HEIGHT - (int) (2 * scaledRatio));
        // Weight 1 lets the field take whatever width the clear button leaves inside the
        // fixed-width edit layout.
        editTextLayoutParams.weight = 1;
        editTextLayoutParams.gravity = Gravity.BOTTOM;
        editTextKeyword = new CustomEditText(context);
        editTextKeyword.setId(_idBaseNumber + 4);
        editTextKeyword.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
        editTextKeyword.setTextColor(Color.WHITE);
        editTextKeyword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        editTextKeyword.setLayoutParams(editTextLayoutParams);
        // Transparent background so the search_view2 image behind the field shows through.
        editTextKeyword.setBackgroundColor(0);
        editTextKeyword.setOnKeyListener(searchKeyEvent);
        editTextKeyword.setGravity(Gravity.LEFT |  Gravity.CENTER_VERTICAL);
        // set the editTextKeyword to be a one-line style.
        editTextKeyword.setSingleLine(true);
        // With START, long text drops its beginning, so the most recently typed end stays visible.
        editTextKeyword.setEllipsize(TextUtils.TruncateAt.START);
        editTextKeyword.setPadding(1, 1, 1, 1);
        // btnViewClearKeyword
        b = LoadAssetsImage.loadBitmap("search_clear.png");
        LinearLayout.LayoutParams btnViewClearKeywordParams = new LinearLayout.LayoutParams(
                (int) (b.getWidth() * scaledRatio),
                (int) (b.getHeight() * scaledRatio));
        btnViewClearKeywordParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        btnViewClearKeyword = new Button(context);
        btnViewClearKeyword.setId(_idBaseNumber + 5);
        btnViewClearKeyword.setLayoutParams(btnViewClearKeywordParams);
        btnViewClearKeyword.setBackground(new BitmapDrawable(null, b));
        // INVISIBLE rather than GONE keeps the button's space, so the field's width does not
        // change when the button appears.
        btnViewClearKeyword.setVisibility(View.INVISIBLE);
        btnViewClearKeyword.setOnClickListener(clearClickEvent);
        searchBarEditLayout.addView(editTextKeyword);
        searchBarEditLayout.addView(btnViewClearKeyword);
        // imgViewSearchEnd
        b = LoadAssetsImage.loadBitmap("search_view3.png");
        LayoutParams imgViewSearchEndParams = new LayoutParams((int)(b.getWidth()*scaledRatio),
                (int)(b.getHeight()*scaledRatio));
        imgViewSearchEndParams.addRule(CENTER_VERTICAL);
        imgViewSearchEndParams.addRule(RIGHT_OF, searchBarEditLayout.getId());
        imgViewSearchEnd = new ImageView(context);
        imgViewSearchEnd.setId(_idBaseNumber + 6);
        imgViewSearchEnd.setLayoutParams(imgViewSearchEndParams);
        imgViewSearchEnd.setImageDrawable(new BitmapDrawable(null, b));
        imgViewSearchEnd.setScaleType(ImageView.ScaleType.FIT_XY);
        // btnViewSearch
        b = LoadAssetsImage.loadBitmap("search_button.png");
        LayoutParams btnViewSearchParams = new LayoutParams((int)(b.getWidth() * scaledRatio),
                CONTENT_LAYOUT_HEIGHT);
        btnViewSearchParams.addRule(CENTER_VERTICAL);
        btnViewSearchParams.addRule(RIGHT_OF, imgViewSearchEnd.getId());
        btnViewSearchParams.leftMargin = (int) (5 * scaledRatio);
        btnViewSearch = new Button(context);
        btnViewSearch.setId(_idBaseNumber + 7);
        btnViewSearch.setLayoutParams(btnViewSearchParams);
        btnViewSearch.setBackground(new BitmapDrawable(null, b));
        btnViewSearch.setOnClickListener(searchClickEvent);
        // addView
        searchBarContentLayout.addView(txtViewSearchTitle);
        searchBarContentLayout.addView(imgViewSearchStart);
        searchBarContentLayout.addView(searchBarEditLayout);
        searchBarContentLayout.addView(imgViewSearchEnd);
        searchBarContentLayout.addView(btnViewSearch);
    }

    /**
     * Swaps in LinearLayout params with WRAP_CONTENT height, horizontal centring and the new top
     * margin. These replace the fixed-height RelativeLayout params set by the constructor.
     */
    public void setTopMargin(int margin) {
        Log.d("SearchBar", "SearchBar.setTopMargin begins");
        // setLayout
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        containerLayoutParams.topMargin = margin;
        setLayoutParams(containerLayoutParams);
        requestLayout();
        Log.d("SearchBar", "SearchBar.setTopMargin finished");
    }

    /**
     * Trims the text, so a field holding only spaces yields an empty string and startSearch
     * ignores it.
     */
    public String getKeyword() {
        if (editTextKeyword.getText() == null) {
            return "";
        }
        return editTextKeyword.getText().toString().trim();
    }

    public void setKeyword(String keyword) {
        editTextKeyword.setText(keyword);
    }

    /**
     * Returns the scaled value, not the base value.
     */
    public int getContentLayoutHeight() {
        return CONTENT_LAYOUT_HEIGHT;
    }

    public int getContainerLayoutHeight() {
        return CONTAINER_LAYOUT_HEIGHT;
    }

    /**
     * Until this is called, searching and clearing change only the text field.
     */
    public void setParentBookCase(FliperBookCase fliperBookCase) {
        this.fliperBookCase = fliperBookCase;
    }

    /**
     * Empties the field first, so the visibility check then hides the button, and only after that
     * asks the bookcase to drop results.
     */
    protected OnClickListener clearClickEvent = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("SearchBar", "SearchBar.clearClickEvent occur");
            editTextKeyword.setText("");
            detectingClearButtonVisibility();
            cleanSearch();
        }
    };

    /**
     * Hides the keyboard before searching and refreshes the clear button for the text typed so
     * far.
     */
    protected OnClickListener searchClickEvent = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("SearchBar", "SearchBar.searchClickEvent occur");
            hideVirtualKeyboard();
            detectingClearButtonVisibility();
            startSearch();
        }
    };

    /**
     * Runs for both the down and up events of each key; only Enter on the down event starts a
     * search. Returning false lets the field still handle the key itself.
     */
    protected OnKeyListener searchKeyEvent = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.d("SearchBar", "SearchBar.searchKeyEvent occur");
            // Stops before hideVirtualKeyboard, which reads parentActivity; in that case the clear
            // button is not refreshed either.
            if (parentActivity == null) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                hideVirtualKeyboard();
                startSearch();
            }
            // On the up event, the key has already changed the text, so the visibility check sees
            // the new content.
            detectingClearButtonVisibility();
            return false;
        }
    };

    /**
     * Uses the window token of the view that currently has focus in the activity; if nothing has
     * focus, the keyboard is left as is.
     */
    private void hideVirtualKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) parentActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (parentActivity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(parentActivity.getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Counts untrimmed characters, so a field of only spaces shows the button even though
     * getKeyword returns an empty string.
     */
    public void detectingClearButtonVisibility() {
        if (editTextKeyword.getText().toString().length() > 0) {
            btnViewClearKeyword.setVisibility(View.VISIBLE);
        } else {
            btnViewClearKeyword.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Empty trimmed input is ignored. The bookcase's currentSearchKeyword is set before
     * buildSearchedBook runs, so that method can read it.
     */
    private void startSearch() {
        String key = getKeyword();
        if (!key.equals("")) {
            if (fliperBookCase != null) {
                fliperBookCase.currentSearchKeyword = key;
                fliperBookCase.buildSearchedBook(key);
            }
        }
    }

    /**
     * Resets the keyword and removes results even if no search was run before.
     */
    private void cleanSearch() {
        if (fliperBookCase != null) {
            fliperBookCase.currentSearchKeyword = "";
            fliperBookCase.removeSearchedBook();
        }
    }

    /**
     * Selects which background images are used and whether the title text is white (bookcase) or
     * black (detail).
     */
    public enum BackgroundType {
        BOOK_CASE, DETAIL_VIEW
    }
}
