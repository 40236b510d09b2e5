/*
 * Builds the library launch screen as a full-size RelativeLayout with a logo at the top centre, a
 * login button at the top right, and a bottom-aligned GridLayout of eight captioned function
 * buttons loaded from CLibrary asset images. During construction a LaunchController is created and
 * linked back to this view and the activity, and its listener fields are attached to the buttons.
 * setSize then picks a landscape or portrait background by comparing the two screen dimensions,
 * derives one scale factor from that image, and uses it to size the grid cells, button images,
 * logo and login button. setSize is public and can be called again later. buttonLayoutList and
 * buttonList are filled together, so index i names the same button's cell in one and its image in
 * the other.
 */
package norlemex.clibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norlemex.clibrary.activity.LaunchActivity;
import norlemex.clibrary.activity.LaunchController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

public class LaunchView extends RelativeLayout {
    private Context context = null;
    /**
     * Starts at 20 and is replaced in initial() by the device-scaled size. It is then multiplied
     * by 1.2 on non-tablets, so a scaled 20 becomes 24. Every button caption uses the final value.
     */
    private float textSize = 20f;
    // 螢幕大小
    private int[] screenSize = null;
    private boolean isTablet = false;
    // 縮放比例
    private float scaledRatio = 1f;

    // 按鈕容器
    private GridLayout buttonContainer  = null;

    // 互動式按鈕
    private ImageButton userLogin = null;
    private ImageButton newsButton = null;
    private ImageButton newBookButton = null;
    private ImageButton recommendButton = null;
    private ImageButton sharedButton = null;
    private ImageButton classificationButton = null;
    private ImageButton settingButton = null;
    private ImageButton searchButton = null;
    private ImageButton myBookButton = null;
    private ImageButton myFavoriteButton = null;
    private ImageButton assignReadButton = null;
    /**
     * Supplies every click listener and the shared touchLight touch listener, so it must exist
     * before any button is built.
     */
    private LaunchController launchController; //按鈕事件邏輯
    private ImageView logo = null;

    // main中的按鈕容器
    private List<FrameLayout> buttonLayoutList = null;
    // main中的按鈕
    private List<ImageButton> buttonList = null;

    private LaunchActivity launchActivity = null;

    public LaunchView(Context context, LaunchActivity launchActivity) {
        super(context);
        this.context = context;
        this.launchActivity = launchActivity;
        screenSize = new int[2];
        // 是否平版
        isTablet = Config.isTablet(context);
        // initial() must run before setSize(). setSize casts and edits the LayoutParams that
        // addView attached to buttonContainer, logo and userLogin, and it walks the lists that
        // initial fills, so swapping the two calls would fail on null.
        initial();
        // 設定尺寸
        setSize();
    }

    private void initial() {
        // The controller is created and linked before the button calls below, because they read
        // its listener fields straight away.
        launchController = new LaunchController(context);
        launchController.setLaunchActivity(launchActivity);
        launchController.setLaunchView(this);;
        //依裝置縮放字型大小
        textSize = CheckDeviceLayout.scaledRatioOfText(context, textSize);
        if (!Config.isTablet(context)) {
            textSize *= 1.2F; //phone字型要放大
        }
        // 新增一個容器來存按鈕
        buttonContainer = new GridLayout(context);
        // WRAP_CONTENT is only a placeholder here; setSize replaces the width, height and
        // bottomMargin with screen-derived values.
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);  //水平置中
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(buttonContainer, param);
        // 初始化按鈕列表
        buttonLayoutList = new ArrayList<>();
        buttonList = new ArrayList<>();
        // 新增功能按鈕
        commonButtonCreationCode(settingButton, "settingButton",
                Utility.getString("settingMsg", "設定"),
                launchController.settingEvent);
        // The call order fixes each button's grid index. Settings is index 0, this one is index 1,
        // and so on down to my books at index 7. setSize turns index i into a row and column.
        commonButtonCreationCode(newBookButton, "newBookButton",
                Utility.getString("newBookMsg", "最新上架"),
                launchController.newBookEvent);
        commonButtonCreationCode(newsButton, "newsButton",
                Utility.getString("newsMsg", "最新消息"),
                launchController.newsEvent);
        commonButtonCreationCode(myFavoriteButton,"myFavoriteButton",
                Utility.getString("favoriteMsg", "我的最愛"),
                launchController.favoriteEvent);
        commonButtonCreationCode(classificationButton, "classificationButton",
                Utility.getString("classificationMsg", "分類書庫"),
                launchController.classificationEvent);
        commonButtonCreationCode(assignReadButton, "assignReadButton",
                Utility.getString("assignedRead", "指定閱讀"),
                launchController.assignEvent);
        commonButtonCreationCode(searchButton, "searchButton",
                Utility.getString("searchMsg", "書籍檢索"),
                launchController.searchEvent);
        commonButtonCreationCode(myBookButton, "myBookButton",
                Utility.getString("myBookMsg", "我的書櫃"),
                launchController.myBookEvent);

        // 新增非功能按鈕
        userLogin = new ImageButton(context);
        // setSize reads the bitmap back out of this BitmapDrawable to size the button, so the
        // background must stay a BitmapDrawable.
        userLogin.setBackground(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("CLibrary" + File.separator + "login.png")));
        userLogin.setOnClickListener(launchController.userLoginEvent);
        userLogin.setOnTouchListener(launchController.touchLight);
        LayoutParams loginParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loginParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  //對齊父視圖的右側
        loginParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(userLogin, loginParam);

        logo = new ImageView(context);
        // Like the buttons, the logo's size is taken from this drawable's bitmap in setSize.
        logo.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("CLibrary" + File.separator + "logo.png")));
        LayoutParams ivParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivParam.addRule(RelativeLayout.CENTER_HORIZONTAL);  //水平置中
        ivParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(logo, ivParam);
        setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * Wraps an ImageButton and a caption below it in a vertical LinearLayout inside a FrameLayout,
     * and adds that frame to the grid. The image is CLibrary/<buttonImageFileName>.png, so
     * "newsButton" loads newsButton.png.
     */
    private void commonButtonCreationCode(ImageButton button
            , String buttonImageFileName, String text, View.OnClickListener handler) {
        // 每個按鈕新增一個容器做包覆
        FrameLayout frameLayout = new FrameLayout(context);
        // The frame and the button are appended in the same call, which keeps buttonLayoutList and
        // buttonList index-aligned for setSize.
        buttonLayoutList.add(frameLayout);
        buttonContainer.addView(frameLayout);

        // 給逐個按鈕新增對齊
        LinearLayout layoutContent = new LinearLayout(context);
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams fParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;  //水平置中並對齊底部
        frameLayout.addView(layoutContent, fParam);

        // 創建圖片
        Bitmap bmp = LoadAssetsImage.loadBitmap("CLibrary" + File.separator + buttonImageFileName + ".png");
        button = new ImageButton(context);
        // setSize casts this background to BitmapDrawable to get the image's natural size.
        button.setBackgroundDrawable(new BitmapDrawable(bmp));
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setOnClickListener(handler);
        button.setOnTouchListener(launchController.touchLight);
        // These WRAP_CONTENT params are the ones setSize later overwrites with scaled pixel sizes.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_HORIZONTAL;  //水平置中
        layoutContent.addView(button,param);
        buttonList.add(button);

        // 建立文字
        TextView textView = new TextView(context);
        textView.setTextSize(textSize);
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param2.gravity = Gravity.CENTER_HORIZONTAL;  //水平置中
        layoutContent.addView(textView, param2);
    }

    // 設定位置尺寸
    public void setSize() {
        // screenSize[0] is treated as width and [1] as height. Width greater than height selects
        // the landscape branch, and equal sides fall to portrait.
        screenSize = Utility.getScreenSize(context);
        LayoutParams param1 = (LayoutParams) buttonContainer.getLayoutParams();
        LayoutParams param2 = (LayoutParams) logo.getLayoutParams();

        Bitmap bmp = null;
        // 設定按鈕地板
        if (screenSize[0] > screenSize[1]) {  //橫式
            bmp = LoadAssetsImage.loadBitmap("CLibrary" + File.separator + "background_landscape.png");
            //要按照比例縮放
            param1.bottomMargin = screenSize[1] * 92 / 768;
            param1.width = (int) (screenSize[0] * 0.8);
            // In the loop below, cells are this container size split into 4 columns and ceil(8/4)
            // = 2 rows. For example, a 2048x1536 screen gives a 1638x1198 container and 409x599
            // cells. Button i sits at row i/4, column i%4.
            param1.height = (int) (screenSize[1] * 0.78);
            // 依背景圖計算縮放比例
            scaledRatio = Math.min((float) screenSize[0] / bmp.getWidth(),
                    (float) screenSize[1] / bmp.getHeight());
            // 設定背景
            setBackground(new BitmapDrawable(null, bmp));
            // 設定按鈕格子
            for (int i = 0;i < buttonLayoutList.size(); i++) {
                // 設定按鈕參數
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(GridLayout.spec(i / 4),
                        GridLayout.spec(i % 4));
                // 設定按鈕寬度
                layoutParams.width = param1.width / 4;
                // 設定按鈕高度
                layoutParams.height = param1.height / (int) Math.ceil((float) buttonLayoutList.size() / (float) 4);
                // 設定按鈕參數
                buttonLayoutList.get(i).setLayoutParams(layoutParams);
                // 獲得圖片
                Bitmap buttonImage = ((BitmapDrawable) buttonList.get(i).getBackground()).getBitmap();
                // 設定縮放後的尺寸
                buttonList.get(i).getLayoutParams().width = (int) (buttonImage.getWidth() * scaledRatio);
                // Button images are scaled by scaledRatio rather than fitted to the cell, and both
                // sides use the same ratio so the aspect is kept. scaledRatio is the smaller of
                // the width and height ratios, so the whole background fits. For example,
                // 1920x1080 against a 1024x768 image gives min(1.875, 1.406) = 1.406.
                buttonList.get(i).getLayoutParams().height = (int) (buttonImage.getHeight() * scaledRatio);
            }
            //設定logo的尺寸
            Bitmap bmp2 = ((BitmapDrawable) logo.getBackground()).getBitmap();
            param2.width = (int) (bmp2.getWidth() * scaledRatio);
            param2.height = (int) (bmp2.getHeight() * scaledRatio);
            // The 71-pixel logo offset is scaled by the same ratio as the background.
            param2.topMargin = (int) (scaledRatio * 71);
        } else {  //直式
            bmp = LoadAssetsImage.loadBitmap("CLibrary" + File.separator + "background_portrait.png");
            // For a 1920-pixel portrait height, this gives 1920*78/960 = 156.
            param1.bottomMargin = screenSize[1] * 78 / 960;
            param1.width = (int) (screenSize[0] * 0.8);
            param1.height = (int) (screenSize[1] * 0.78);
            // 依背景圖計算縮放比例
            scaledRatio = Math.min((float) screenSize[0] / bmp.getWidth(),
                    (float) screenSize[1] / bmp.getHeight());
            // 設定背景
            setBackground(new BitmapDrawable(null, bmp));
            // 第一格留空
            for (int i = 0;i < buttonLayoutList.size(); i++) {
                // Portrait uses 3 columns with the index shifted by one, so cell (0,0) stays
                // empty. i=0 lands at row 0, column 1, and i=7 at row 2, column 2.
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(GridLayout.spec((i+1) / 3),
                        GridLayout.spec((i+1) % 3));
                // 設定按鈕寬度
                layoutParams.width = param1.width / 3;
                // 設定按鈕高度
                layoutParams.height = param1.height / (int) Math.ceil((float) (buttonLayoutList.size() + 1) / (float) 3);
                // Height is divided by ceil((8+1)/3) = 3 rows, counting the empty first cell.
                buttonLayoutList.get(i).setLayoutParams(layoutParams);
                // 獲得圖片
                Bitmap buttonImage = ((BitmapDrawable) buttonList.get(i).getBackground()).getBitmap();
                // 設定縮放後的尺寸
                buttonList.get(i).getLayoutParams().width = (int) (buttonImage.getWidth() * scaledRatio);
                buttonList.get(i).getLayoutParams().height = (int) (buttonImage.getHeight() * scaledRatio);
            }
            //設定logo的尺寸
            Bitmap bmp2 = ((BitmapDrawable) logo.getBackground()).getBitmap();
            param2.width = (int) (bmp2.getWidth() * scaledRatio);
            param2.height = (int) (bmp2.getHeight() * scaledRatio);
            // The portrait logo offset is 105 pixels scaled by scaledRatio.
            param2.topMargin = (int) (scaledRatio * 105);
        }

        //設定Login的尺寸
        // 以右上角為基準
        Bitmap bmp2 = ((BitmapDrawable) userLogin.getBackground()).getBitmap();
        // Both branches set scaledRatio before this point. The top-right rules from initial() keep
        // the button anchored, so only its size changes here.
        userLogin.getLayoutParams().width = (int) (bmp2.getWidth() * scaledRatio);
        userLogin.getLayoutParams().height = (int) (bmp2.getHeight() * scaledRatio);
    }

    /**
     * Returns the login button built in initial(), which is never null after construction.
     */
    public ImageButton getLoginButton() {
        return userLogin;
    }
}
