/*
 * A full-screen, dimmed overlay that centers a fixed-size popup for entering a book's name,
 * author, outline and introduction, with OK, Cancel and Reset buttons underneath. The four fields
 * are filled from the static GlobalSetting values by show(). They are written back only by
 * callEditDone(), and reset() blanks both the fields and those values. Cancel just hides the
 * overlay. The OK button has no action until setOKListener() is called. The constructor builds
 * every row, so e1 to e4 exist before show(), reset() or callEditDone() can touch them.
 */
package jalsanor.hamastars.ebook.bookcaseView;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jalsanor.hamastars.ebook.Window.CustomWindow;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.view.CustomEditText;

public class NewBookV2 extends RelativeLayout {

    /**
     * Log tag used by show().
     */
    final String DEV = "NewBookV2";
    /**
     * One text size shared by the labels, the fields and the buttons.
     */
    final float textSize = 22;
    Context context;

    private CustomWindow setupWindow;
    /**
     * Assigned by the four row builders during construction. All edit methods below rely on them
     * being non-null.
     */
    CustomEditText e1, e2, e3, e4;// 輸入框
    RelativeLayout.LayoutParams setupWindowParams;
    LinearLayout linearLayout;
    public String bookName, author, purpose, introudction;
    ScrollView scrollview;
    Button okBtn, cancelBtn, resetBtn;
    LinearLayout.LayoutParams okBtnParams, cancelBtnParams, resetBtnParams;

    public NewBookV2(Context context) {
        super(context);
        this.context = context;

        // Returning true consumes every touch that lands on the overlay outside the popup, so
        // views underneath get no touches while it is shown.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.setBackgroundColor(Color.BLACK);
        // An alpha of 100 out of 255 gives a black backdrop that is roughly 39% opaque.
        this.getBackground().setAlpha(100);
        this.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        setupWindowParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setupWindowParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        setupWindow = new CustomWindow(context);

        // These insets line up with the child positions set below. Left 27 and top 70 match the
        // scroll area's margins. Bottom 32 matches the button row, whose bottom edge is 438 + 70 =
        // 508 = 540 - 32.
        setupWindow.setPand(27, 70, 27, 32);
        setupWindow.setWindowSize(600, 540);

        setupWindow.setLeftTopBackGround(LoadAssetsImage
                .loadBitmap("popWindow/pop01.png"));
        setupWindow.setTopBackGround(LoadAssetsImage
                .loadBitmap("popWindow/pop02.png"));
        setupWindow.setRightTopBackGround(LoadAssetsImage
                .loadBitmap("popWindow/pop03.png"));
        setupWindow.setLeftBackGround(LoadAssetsImage
                .loadBitmap("popWindow/pop04.png"));
        setupWindow.setCenterBackGround(LoadAssetsImage
                .loadBitmap("popWindow/pop05.png"));
        setupWindow.setRightBackGround(LoadAssetsImage
                .loadBitmap("popWindow/pop06.png"));
        setupWindow.setLeftBottomBackGround(LoadAssetsImage
                .loadBitmap("popWindow/pop07.png"));
        setupWindow.setBottomBackGround(LoadAssetsImage
                .loadBitmap("popWindow/pop08.png"));
        setupWindow.setRightBottomBackGround(LoadAssetsImage
                .loadBitmap("popWindow/pop09.png"));
        setupWindow.setTitle("書籍基本資料", 24f);

        // The width 546 is the window's 600 minus the 27 px insets on the left and right.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                546, 400);
        layoutParams.leftMargin = 27;
        layoutParams.topMargin = 70;

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);

        scrollview = new ScrollView(context);
        // A ScrollView takes a single child, so the four rows go into linearLayout, and that
        // column scrolls once it grows taller than 400 px.
        scrollview.addView(linearLayout);

        setupWindow.addView(scrollview, layoutParams);

        addView(setupWindow, setupWindowParams);

        setupWindow.setFocusable(true);
        setupWindow.setFocusableInTouchMode(true);

        // Instance field initializers run before the constructor body, so onEditorActionListener,
        // cancelBtnListener and resetBtnListener already exist when the rows and buttons attach
        // them. The rows are added top to bottom in this order.
        linearLayout.addView(bookName());
        linearLayout.addView(authorName());
        linearLayout.addView(purpose());
        linearLayout.addView(introduction());

        LinearLayout l = new LinearLayout(context);
        l.setPadding(0, 5, 0, 10);
        l.setBackgroundColor(Color.WHITE);
        l.setOrientation(LinearLayout.HORIZONTAL);
        // The button row is as wide as the scroll area and sits 70 px tall at top 438 inside the
        // window.
        RelativeLayout.LayoutParams l_params = new RelativeLayout.LayoutParams(
                layoutParams.width, 70);
        l_params.leftMargin = 27;
        l_params.topMargin = 438;
        // Spacers (weight 1.5) alternate with buttons (weight 1). Because every child is
        // MATCH_PARENT, the final widths come from LinearLayout dividing the leftover width by
        // these weights.
        l.addView(emptyLayout());
        okBtn = new Button(context);
        okBtn.setText("確定");
        okBtn.setTextSize(textSize);
        okBtn.setPadding(1, 1, 1, 1);
        okBtnParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        okBtnParams.weight = 1;
        l.addView(okBtn, okBtnParams);
        l.addView(emptyLayout());
        cancelBtn = new Button(context);
        cancelBtn.setText("取消");
        cancelBtn.setTextSize(textSize);
        cancelBtn.setPadding(1, 1, 1, 1);
        cancelBtn.setOnClickListener(cancelBtnListener);
        cancelBtnParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cancelBtnParams.weight = 1;
        l.addView(cancelBtn, cancelBtnParams);
        l.addView(emptyLayout());
        resetBtn = new Button(context);
        resetBtn.setText("重填");
        resetBtn.setTextSize(textSize);
        resetBtn.setPadding(1, 1, 1, 1);
        resetBtn.setOnClickListener(resetBtnListener);
        resetBtnParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        resetBtnParams.weight = 1;
        l.addView(resetBtn, resetBtnParams);
        l.addView(emptyLayout());

        setupWindow.addView(l, l_params);
    }

    /**
     * Until this is called, the OK button does nothing, because the constructor never gives okBtn
     * a listener.
     */
    public void setOKListener(OnClickListener l) {
        okBtn.setOnClickListener(l);
    }

    /**
     * Only hides the overlay. A caller can pass it to setOKListener(), but then nothing copies the
     * fields into GlobalSetting.
     */
    public OnClickListener okBtnListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            hide();
        }
    };

    /**
     * Hides without calling callEditDone(), so edits are not kept. The next show() overwrites the
     * fields with the stored GlobalSetting values.
     */
    OnClickListener cancelBtnListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            hide();
        }
    };

    OnClickListener resetBtnListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            reset();
        }
    };

    // 手動收起軟鍵盤
    public TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        // All four fields share this handler. It clears focus from e1 whichever field fired, and
        // it uses e1's window token, which is the same window for every field. Returning true
        // marks the editor action as handled.
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            e1.clearFocus();
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(e1.getWindowToken(), 0);
            return true;
        }
    };

    /**
     * Overwrites whatever is in the fields with the shared values, which discards any edits not
     * saved through callEditDone().
     */
    public void show() {
        e1.setText(GlobalSetting.newBookName);
        e2.setText(GlobalSetting.newBookAuthor);
        e3.setText(GlobalSetting.newBookPurpose);
        e4.setText(GlobalSetting.newBookIntroduction);

        Log.d(DEV, "newBookName=" + GlobalSetting.newBookName);
        Log.d(DEV, "newBookAuthor=" + GlobalSetting.newBookAuthor);
        Log.d(DEV, "newBookPurpose=" + GlobalSetting.newBookPurpose);
        Log.d(DEV, "newBookIntroduction=" + GlobalSetting.newBookIntroduction);
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE also removes the overlay from layout, unlike INVISIBLE.
        this.setVisibility(View.GONE);
    }

    /**
     * Built fresh on each call because a view can have only one parent. The 1 px height keeps it
     * from adding height to the button row.
     */
    private RelativeLayout emptyLayout() {
        RelativeLayout l = new RelativeLayout(context);
        LinearLayout.LayoutParams l_par = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        l_par.weight = 1.5f;
        l.setLayoutParams(l_par);
        return l;
    }

    private LinearLayout bookName() {
        // 第一行書名
        LinearLayout l1 = new LinearLayout(context);
        l1.setOrientation(LinearLayout.HORIZONTAL);
        l1.setPadding(10, 10, 10, 10);

        TextView title1 = new TextView(context);
        title1.setText("書名：");
        title1.setTextColor(Color.BLACK);
        title1.setTextSize(textSize);
        title1.setGravity(Gravity.CENTER);
        // Label and field are both MATCH_PARENT, so the negative leftover is split by weight and
        // the larger weight gets the narrower view. In a 526 px inner width (546 minus 10 px
        // padding on each side), the label ends up near 121 px and the field near 405 px. The
        // other three rows use the same split.
        LinearLayout.LayoutParams title1_params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        title1_params.weight = 1;
        l1.addView(title1, title1_params);

        e1 = new CustomEditText(context);
        e1.setTextColor(Color.BLACK);
        e1.setTextSize(textSize);
        // Assigns the shared e1 field, which the edit methods below rely on.
        e1.setOnEditorActionListener(onEditorActionListener);
        LinearLayout.LayoutParams e1_params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        e1_params.weight = 0.3f;
        l1.addView(e1, e1_params);

        return l1;
    }

    private LinearLayout authorName() {
        // 第二行
        LinearLayout l2 = new LinearLayout(context);
        l2.setOrientation(LinearLayout.HORIZONTAL);
        l2.setPadding(10, 10, 10, 10);

        TextView title2 = new TextView(context);
        title2.setText("作者：");
        title2.setTextColor(Color.BLACK);
        title2.setTextSize(textSize);
        title2.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams title2_params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        title2_params.weight = 1;
        l2.addView(title2, title2_params);

        e2 = new CustomEditText(context);
        e2.setTextColor(Color.BLACK);
        e2.setTextSize(textSize);
        e2.setOnEditorActionListener(onEditorActionListener);
        LinearLayout.LayoutParams e2_params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        e2_params.weight = 0.3f;
        l2.addView(e2, e2_params);

        return l2;
    }

    private LinearLayout purpose() {
        // 第三行
        LinearLayout l3 = new LinearLayout(context);
        l3.setOrientation(LinearLayout.HORIZONTAL);
        l3.setPadding(10, 10, 10, 10);

        TextView title3 = new TextView(context);
        title3.setText("大綱：");
        title3.setTextColor(Color.BLACK);
        title3.setTextSize(textSize);
        title3.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams title3_params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        title3_params.weight = 1;
        l3.addView(title3, title3_params);

        e3 = new CustomEditText(context);
        e3.setTextColor(Color.BLACK);
        e3.setTextSize(textSize);
        e3.setOnEditorActionListener(onEditorActionListener);
        // Fixes the outline field at three lines tall. The introduction field does the same.
        e3.setLines(3);
        LinearLayout.LayoutParams e3_params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        e3_params.weight = 0.3f;
        l3.addView(e3, e3_params);

        return l3;
    }

    private LinearLayout introduction() {
        // 第四行
        LinearLayout l4 = new LinearLayout(context);
        l4.setOrientation(LinearLayout.HORIZONTAL);
        l4.setPadding(10, 10, 10, 10);

        TextView title4 = new TextView(context);
        title4.setText("簡介：");
        title4.setTextColor(Color.BLACK);
        title4.setTextSize(textSize);
        title4.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams title4_params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        title4_params.weight = 1;
        l4.addView(title4, title4_params);

        e4 = new CustomEditText(context);
        e4.setTextColor(Color.BLACK);
        e4.setTextSize(textSize);
        e4.setOnEditorActionListener(onEditorActionListener);
        e4.setLines(3);
        LinearLayout.LayoutParams e4_params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        e4_params.weight = 0.3f;
        l4.addView(e4, e4_params);

        return l4;
    }

    /**
     * Clears the shared values as well as the fields. A reset therefore sticks even if the user
     * then cancels, and the next show() will load empty text.
     */
    public void reset() {
        GlobalSetting.newBookName = "";
        GlobalSetting.newBookAuthor = "";
        GlobalSetting.newBookPurpose = "";
        GlobalSetting.newBookIntroduction = "";
        e1.setText("");
        e2.setText("");
        e3.setText("");
        e4.setText("");
        // Clears focus from all four fields.
        e1.clearFocus();
        e2.clearFocus();
        e3.clearFocus();
        e4.clearFocus();
    }

    /**
     * The only path from the fields back to GlobalSetting, and nothing in this class calls it. An
     * OK listener must call it before hiding, or the next show() will restore the old values.
     */
    public void callEditDone() {
        GlobalSetting.newBookName = e1.getText().toString();
        GlobalSetting.newBookAuthor = e2.getText().toString();
        GlobalSetting.newBookPurpose = e3.getText().toString();
        GlobalSetting.newBookIntroduction = e4.getText().toString();
    }

}
