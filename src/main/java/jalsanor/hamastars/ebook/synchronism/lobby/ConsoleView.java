/*
 * Builds a full-screen panel that lists the users in a screen-sync session: a framed header row, a
 * scrollable list of user rows, a bottom frame edge and a bar with two buttons. The constructor
 * sizes the buttons from the screen density. initial(width, height) then builds the fixed parts
 * and stores the sizes and margins in fields. updateContentView(xml) reads those fields each time
 * it rebuilds the rows from a user-list XML string, and it needs the back button made during
 * initial. Global host state decides which rows get click handlers, and putLayoutCenter re-centres
 * the stack after each build.
 */
package jalsanor.hamastars.ebook.synchronism.lobby;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.socket.MessagePackage;
import jalsanor.hamastars.ebook.socket.MessagePackageController;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BlackTextButton;

/**
 * A RelativeLayout placed by margins; every child is positioned through topMargin/leftMargin in
 * the shared LayoutParams fields, so changing one of those fields moves the view on the next
 * layout pass.
 */
public class ConsoleView extends RelativeLayout {
    /**
     * Log tag used by parseXMLString.
     */
    final String DEV = "ConsoleView";
    int parentWidth;
    int parentHeight;

    RelativeLayout titleBarLayout;
    RelativeLayout.LayoutParams titleBarParams;

    ScrollView scrollView;
    RelativeLayout.LayoutParams scrollViewParams;

    LinearLayout contentLayout;
    RelativeLayout.LayoutParams contentParams;

    RelativeLayout closeButtonLayout;
    RelativeLayout.LayoutParams closeButtonLayoutParams;

    RelativeLayout bottomBoxLayout;
    RelativeLayout.LayoutParams bottomBoxParams;

    TextView titleTextView;
    RelativeLayout.LayoutParams titleTextParams;
    TextView onlineTextView;
    RelativeLayout.LayoutParams onlineTextParams;
    RelativeLayout.LayoutParams backButtonParams;
    int boundaryX;
    int boundaryTop;
    int titleTextSize;
    /**
     * Width fractions of the row width for the account, name, device, state and button columns.
     * Both platform sets add up to 1.0 (tablet 0.2+0.2+0.15+0.15+0.3, phone
     * 0.25+0.25+0.15+0.15+0.2), so the columns fill the row.
     */
    double column1Rate = 0.2, column15Rate = 0.2, column2Rate = 0.15, column3Rate = 0.15, column4Rate = 0.3, column5Rate = 0;
    int boxTopW;
    int boxTopH;

    int boxBottomW;
    int boxBottomH;
    int boxCenterW;
    int downloadFileBtnW;
    int contentCenterW;
    int rowH;
    int stateImageSize;
    int deviceImageW;
    int deviceImageH;

    int selfIconW;
    int selfIconH;
    /**
     * Tallest the scroll area may grow before rows must scroll; set in initial and used as the cap
     * in updateContentView.
     */
    int scrollHeightMax;
    private BlackTextButton backBtn = null;
    /**
     * Chooses the disconnect button's listener in initialCloseButtonLayout: true sends it to the
     * exit-and-back-to-lobby listener unless the isExecutiveYuan flag is set.
     */
    private boolean isConsoleViewBackToLobby = true;
    Context context;
    LobbyEventFunction lobbyEventFunction;

    /**
     * Density ratio from CheckDeviceLayout, used to scale the button sizes below and the padding
     * next to the self icon.
     */
    private float scaledRatio = 1;
    private int buttonHeight = 0;
    private int authorityButtonWidth = 0, disconnectButtonWidth = 0;

    /**
     * Only sizes the buttons here; no child views exist until initial is called. With a ratio of
     * 2.0 the buttons come out 76 px high, the row button 130 px wide and the bar buttons 200 px
     * wide.
     */
    public ConsoleView(Context context, boolean isConsoleViewBackToLobby) {
        super(context);
        this.context = context;
        this.isConsoleViewBackToLobby = isConsoleViewBackToLobby;
        lobbyEventFunction = new LobbyEventFunction(context);
        scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
        buttonHeight = (int) (38 * scaledRatio);
        authorityButtonWidth = (int) (65 * scaledRatio);
        disconnectButtonWidth = (int) (100 * scaledRatio);
    }

    /**
     * Must run before updateContentView, because it creates backBtn, which updateContentView tags
     * with the parsed list. Calling it again rebuilds every child from scratch.
     */
    public void initial(int width, int height) {
        // initial pictures, strings and create event-buttons, if any update in parameter, should revise here

        this.removeAllViews();
        parentWidth = width;
        parentHeight = height;
        titleTextView = new TextView(context);
        onlineTextView = new TextView(context);
        titleBarLayout = new RelativeLayout(context);
        contentLayout = new LinearLayout(context);
        closeButtonLayout = new RelativeLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        bottomBoxLayout = new RelativeLayout(context);
        scrollView = new ScrollView(context);

        // Header text views start at a raw 40 px high; the density checks below raise this to 50,
        // 60 or 80 px on denser screens.
        titleTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 40);
        onlineTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 40);
        backButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleBarParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeButtonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomBoxParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scrollViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Thresholds differ by platform: a tablet gets 80 px from 320 dpi and 60 px from 240 dpi,
        // while a phone needs 480 dpi for 80 px, 320 for 60 px and 240 for 50 px. Anything lower
        // keeps 40 px.
        if (Config.platForm == GlobalSetting.PlatForm.Tablet) {
            if (Config.device_screenLayoutDpiType >= 320) {
                titleTextParams.height = 80;
                onlineTextParams.height = 80;
            } else if (Config.device_screenLayoutDpiType >= 240) {
                titleTextParams.height = 60;
                onlineTextParams.height = 60;
            }
        } else {
            if (Config.device_screenLayoutDpiType >= 480) {
                titleTextParams.height = 80;
                onlineTextParams.height = 80;
            } else if (Config.device_screenLayoutDpiType >= 320) {
                titleTextParams.height = 60;
                onlineTextParams.height = 60;
            } else if (Config.device_screenLayoutDpiType >= 240) {
                titleTextParams.height = 50;
                onlineTextParams.height = 50;
            }
        }

        titleTextView.setLayoutParams(titleTextParams);
        onlineTextView.setLayoutParams(onlineTextParams);
        titleBarLayout.setLayoutParams(titleBarParams);
        contentLayout.setLayoutParams(contentParams);
        closeButtonLayout.setLayoutParams(closeButtonLayoutParams);
        bottomBoxLayout.setLayoutParams(bottomBoxParams);
        scrollView.setLayoutParams(scrollViewParams);


        // Title bar and scroll view are added first; initialTiTleBar, initialBottomBoxLayout and
        // initialCloseButtonLayout append the other children after them.
        addView(titleBarLayout);
        addView(scrollView);

        // The two branches differ only in text size (16 vs 20), column fractions and top boundary
        // (50 vs 100 scaled px). Every other size is computed the same way in both.
        if (Config.platForm == GlobalSetting.PlatForm.Phone) {
            titleTextSize = 16;
            column1Rate = 0.25;
            column15Rate = 0.25;
            column2Rate = 0.15;
            column3Rate = 0.15;
            column4Rate = 0.2;

            // Horizontal inset on each side; every full-width part is parentWidth - 2 * boundaryX
            // wide, e.g. 1000 - 2 * 50 = 900 at scale 1.
            boundaryX = (int) (50.0 * GlobalSetting.scaleWidth);
            boundaryTop = (int) (50.0 * GlobalSetting.scaleHeight);
            titleBarParams.width = parentWidth - boundaryX * 2;
            titleBarParams.height = (int) (80.0 * GlobalSetting.scaleHeight);
            titleBarParams.leftMargin = boundaryX;
            titleBarParams.topMargin = boundaryTop;

            scrollViewParams.leftMargin = boundaryX;
            scrollViewParams.topMargin = titleBarParams.topMargin + titleBarParams.height;

            contentParams.width = parentWidth - boundaryX * 2;
            bottomBoxParams.width = parentWidth - boundaryX * 2;
            bottomBoxParams.height = (int) (30.0 * GlobalSetting.scaleHeight);
            bottomBoxParams.leftMargin = boundaryX;
            bottomBoxParams.topMargin = boundaryTop + titleBarParams.height;

            closeButtonLayoutParams.width = parentWidth - boundaryX * 2;
            closeButtonLayoutParams.height = (int) (70.0 * GlobalSetting.scaleHeight);
            closeButtonLayoutParams.leftMargin = boundaryX;
            // The button bar is pinned 5 px above the bottom of Config.ScreenHeight, not
            // parentHeight; putLayoutCenter and updateContentView reapply the same value.
            closeButtonLayoutParams.topMargin = Config.ScreenHeight - closeButtonLayoutParams.height - 5;

            boxTopW = (int) (16.0 * GlobalSetting.scaleWidth);
            boxTopH = (int) (14.0 * GlobalSetting.scaleHeight);
            boxBottomW = (int) (16.0 * GlobalSetting.scaleWidth);
            boxBottomH = (int) (13.0 * GlobalSetting.scaleHeight);
            boxCenterW = (int) (16.0 * GlobalSetting.scaleWidth);
            contentCenterW = parentWidth - boundaryX * 2 - boxCenterW * 2;
            rowH = (int) (80.0 * GlobalSetting.scaleHeight);
            stateImageSize = (int) (70.0 * GlobalSetting.scaleWidth);

            deviceImageW = (int) (48.0 * GlobalSetting.scaleWidth);
            deviceImageH = (int) (45.0 * GlobalSetting.scaleHeight);
            downloadFileBtnW = (int) (129.0 * GlobalSetting.scaleWidth);

            selfIconW = (int) (18.0 * GlobalSetting.scaleWidth);
            selfIconH = (int) (22.0 * GlobalSetting.scaleHeight);
            // Height left for the scroll area after the top boundary, title bar, bottom edge and
            // button bar. Example at scale 1 on a tablet with parentHeight 800: 800 - 100 - 80 -
            // 30 - 70 = 520.
            scrollHeightMax = parentHeight - boundaryTop - titleBarParams.height - bottomBoxParams.height - closeButtonLayoutParams.height;
            titleTextParams.leftMargin = boundaryX;
            onlineTextParams.leftMargin = boundaryX;
            onlineTextParams.width = parentWidth - boundaryX * 2;
        } else {
            titleTextSize = 20;
            boundaryX = (int) (50.0 * GlobalSetting.scaleWidth);
            boundaryTop = (int) (100.0 * GlobalSetting.scaleHeight);
            titleBarParams.width = parentWidth - boundaryX * 2;
            titleBarParams.height = (int) (80.0 * GlobalSetting.scaleHeight);
            titleBarParams.leftMargin = boundaryX;
            titleBarParams.topMargin = boundaryTop;

            scrollViewParams.leftMargin = boundaryX;
            scrollViewParams.topMargin = titleBarParams.topMargin + titleBarParams.height;

            contentParams.width = parentWidth - boundaryX * 2;
            bottomBoxParams.width = parentWidth - boundaryX * 2;
            bottomBoxParams.height = (int) (30.0 * GlobalSetting.scaleHeight);
            bottomBoxParams.leftMargin = boundaryX;
            bottomBoxParams.topMargin = boundaryTop + titleBarParams.height;

            closeButtonLayoutParams.width = parentWidth - boundaryX * 2;
            closeButtonLayoutParams.height = (int) (70.0 * GlobalSetting.scaleHeight);
            closeButtonLayoutParams.leftMargin = boundaryX;
            closeButtonLayoutParams.topMargin = Config.ScreenHeight - closeButtonLayoutParams.height - 5;

            boxTopW = (int) (16.0 * GlobalSetting.scaleWidth);
            boxTopH = (int) (14.0 * GlobalSetting.scaleHeight);
            boxBottomW = (int) (16.0 * GlobalSetting.scaleWidth);
            boxBottomH = (int) (13.0 * GlobalSetting.scaleHeight);
            boxCenterW = (int) (16.0 * GlobalSetting.scaleWidth);
            contentCenterW = parentWidth - boundaryX * 2 - boxCenterW * 2;
            rowH = (int) (80.0 * GlobalSetting.scaleHeight);
            stateImageSize = (int) (70.0 * GlobalSetting.scaleWidth);

            deviceImageW = (int) (48.0 * GlobalSetting.scaleWidth);
            deviceImageH = (int) (45.0 * GlobalSetting.scaleHeight);
            downloadFileBtnW = (int) (129.0 * GlobalSetting.scaleWidth);

            selfIconW = (int) (18.0 * GlobalSetting.scaleWidth);
            selfIconH = (int) (22.0 * GlobalSetting.scaleHeight);
            scrollHeightMax = parentHeight - boundaryTop - titleBarParams.height - bottomBoxParams.height - closeButtonLayoutParams.height;
            titleTextParams.leftMargin = boundaryX;
            onlineTextParams.leftMargin = boundaryX;
            onlineTextParams.width = parentWidth - boundaryX * 2;
        }
        // Puts a disconnect-width button at the right inset; its topMargin is set later by
        // putLayoutCenter so that it sits directly above the title bar.
        backButtonParams.width = disconnectButtonWidth;
        backButtonParams.height = buttonHeight;
        backButtonParams.leftMargin = parentWidth - boundaryX - disconnectButtonWidth;

        setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("bcsettingbg.png")));

        // Build order matters: the header reads titleBarParams, the bottom edge reads
        // titleBarParams and the box sizes, and the button bar copies titleBarParams.width.
        // putLayoutCenter(0) then centres the empty frame until rows arrive.
        initialTiTleBar();
        initialBottomBoxLayout();
        initialCloseButtonLayout();
        putLayoutCenter(0);
    }

    /**
     * Asks the server for every user's info with an empty payload. From protocol version 1.6 it
     * uses the connection-message type, and below that the older screen-sync message type.
     */
    public void sendInfoRequest() {
        MessagePackage mp = new MessagePackage();
        if (Config.screenSyncVersion >= 1.6) {
            mp.addMessageDataTypeConnectionMessage(GlobalSetting.ScreenSyncMessage.connectionMessageGetAllUserInfo, "");
        } else {
            mp.addMessageDataTypeScreenSyncMessage(GlobalSetting.ScreenSyncMessage.screenSyncMessageGetAllUserInfo, "");
        }

        MessagePackageController.sendMessageToServer(context, mp);
    }

    /**
     * Rebuilds all user rows from the XML, updates the online count, sizes the scroll area and
     * re-centres everything. Each row holds account, name, device icon, state icon and an
     * authority button, placed left to right with cumulative leftMargins.
     */
    public void updateContentView(String xmlString) {
        Log.d("ConsoleView", "updateContentView");

        // Replaces the meeting room name set by initialTiTleBar with the localized sync-system
        // title, but only when a room name exists.
        if (GlobalSetting.meetingRoomName != null) {
            titleTextView.setText(" " + Utility.getString("syncsystem", "同步系統"));
        }

        // Drops the previous rows, then empties the ScrollView; a ScrollView holds a single child,
        // so it must be empty before contentLayout is added back at the end.
        contentLayout.removeAllViews();
        scrollView.removeAllViews();
        scrollView.setVerticalFadingEdgeEnabled(false);

        ArrayList<HashMap<String, String>> userInfoArray = parseXMLString(xmlString);

        // A null parse result, for example from empty input, shows a count of 0 and builds no
        // rows.
        onlineTextView.setText(Config.StringsDic.get("onlinecount").toString() + ":" + (userInfoArray == null ? 0 : userInfoArray.size()));

        // Hands the full parsed list to the back button, so its click listener can read it; needs
        // backBtn from initial.
        backBtn.setTag(userInfoArray);


        int height = 0;
        if (userInfoArray != null) {
            for (int i = 0; i < userInfoArray.size(); i++) {

                // This local shadows the contentLayout field for the rest of the loop; the row is
                // attached to the field through this.contentLayout further down.
                RelativeLayout contentLayout = new RelativeLayout(context);
                contentLayout.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("sscontentbg.png")));
                // Row width without the two frame edges. Example: title bar 900 and boxTopW 16
                // give 868, so tablet columns are 173, 173, 130, 130 and 260 px, starting at 16,
                // 189, 362, 492 and 622.
                int columnTotalWidth = titleBarParams.width - boxTopW * 2;

                TextView onlineSerTextView = new TextView(context);
                TextView nameTextView = new TextView(context);
                ImageView deviceImageView = new ImageView(context);
                ImageView stateImageView = new ImageView(context);

                BlackTextButton authtBtn = new BlackTextButton(context, Utility.getString("back", "返回"), "blueButton" + File.separator);
                authtBtn.setButtonTotalWidth(authorityButtonWidth);
                authtBtn.setButtonTotalHeight(buttonHeight);

                // device
                deviceImageView.setBackgroundDrawable(getDeviceID(userInfoArray.get(i).get("Device")));

                // get current synchronize state
                stateImageView.setBackgroundDrawable(getDrawableByStateID(userInfoArray.get(i).get("State"), userInfoArray.get(i).get("IsHost")));

                // set authority button
                authtBtn.setText(Config.StringsDic.get("syncstart").toString());
                // Anyone who is not host gets the button in its on state. The default label is
                // overridden just below for states 1, 2, 5 and 6, and every other state keeps the
                // sync-start label.
                if (GlobalSetting.screenSynHostState != GlobalSetting.ScreenSynHostState.screenSyncStateHost) {
                    authtBtn.setOn();
                    authtBtn.setText(Config.StringsDic.get("syncstart").toString());
                }

                // State "1" shows the close label, and states "2", "5" and "6" show sync-start,
                // matching the sender/receiver split in getDrawableByStateID.
                if (userInfoArray.get(i).get("State").equals("1")) {
                    authtBtn.setText(Config.StringsDic.get("closeMsg").toString());
                } else if (userInfoArray.get(i).get("State").equals("2") || userInfoArray.get(i).get("State").equals("6") || userInfoArray.get(i).get("State").equals("5")) {
                    authtBtn.setText(Config.StringsDic.get("syncstart").toString());
                }

                contentLayout.addView(onlineSerTextView);
                contentLayout.addView(nameTextView);
                contentLayout.addView(deviceImageView);
                contentLayout.addView(stateImageView);
                contentLayout.addView(authtBtn);

                // These column params give only slot positions and widths; the images and the
                // button get their own centred params built from them below.
                RelativeLayout.LayoutParams onlineSerTextViewParams = new RelativeLayout.LayoutParams((int) (columnTotalWidth * column1Rate), rowH);
                onlineSerTextViewParams.leftMargin = boxTopW;
                RelativeLayout.LayoutParams nameTextViewParams = new RelativeLayout.LayoutParams((int) (columnTotalWidth * column15Rate), rowH);
                nameTextViewParams.leftMargin = onlineSerTextViewParams.leftMargin + onlineSerTextViewParams.width;
                RelativeLayout.LayoutParams deviceImageViewParams = new RelativeLayout.LayoutParams((int) (columnTotalWidth * column2Rate), rowH);
                deviceImageViewParams.leftMargin = nameTextViewParams.leftMargin + nameTextViewParams.width;
                RelativeLayout.LayoutParams stateImageViewParams = new RelativeLayout.LayoutParams((int) (columnTotalWidth * column3Rate), rowH);
                stateImageViewParams.leftMargin = deviceImageViewParams.leftMargin + deviceImageViewParams.width;
                RelativeLayout.LayoutParams authtBtnParams = new RelativeLayout.LayoutParams((int) (columnTotalWidth * column4Rate), rowH);
                authtBtnParams.leftMargin = stateImageViewParams.leftMargin + stateImageViewParams.width;

                RelativeLayout.LayoutParams deviceImageParams = new RelativeLayout.LayoutParams(deviceImageW, deviceImageH);
                // Centres the fixed-size icon in its column, e.g. column at 362 with width 130 and
                // icon 48: 362 + (130 - 48) / 2 = 403; the vertical offset is (rowH - iconH) / 2
                // the same way.
                deviceImageParams.leftMargin = deviceImageViewParams.leftMargin + (deviceImageViewParams.width - deviceImageW) / 2;
                deviceImageParams.topMargin = (rowH - deviceImageH) / 2;

                RelativeLayout.LayoutParams stateImageParams = new RelativeLayout.LayoutParams(stateImageSize, stateImageSize);
                stateImageParams.leftMargin = stateImageViewParams.leftMargin + (stateImageViewParams.width - stateImageSize) / 2;
                stateImageParams.topMargin = (rowH - stateImageSize) / 2;

                RelativeLayout.LayoutParams reBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Centres the button on the width set by setButtonTotalWidth, because the button's
                // own params are WRAP_CONTENT.
                reBtnParams.leftMargin = authtBtnParams.leftMargin + (authtBtnParams.width - authorityButtonWidth) / 2;
                reBtnParams.topMargin = (rowH - buttonHeight) / 2;

                onlineSerTextView.setLayoutParams(onlineSerTextViewParams);
                nameTextView.setLayoutParams(nameTextViewParams);
                deviceImageView.setLayoutParams(deviceImageParams);
                stateImageView.setLayoutParams(stateImageParams);
                authtBtn.setLayoutParams(reBtnParams);

                String onlineSerID = userInfoArray.get(i).get("Account");

                // When the running app's package name equals this constant, the account column is
                // left blank.
                final String QNAME = "jalsanor.conference.taipei";
                String packageName = context.getApplicationContext().getPackageName();

                // this package does not show the account
                if (packageName.equals(QNAME)) {
                    onlineSerID = "";
                }

                onlineSerTextView.setText(onlineSerID);
                onlineSerTextView.setTextColor(Color.BLACK);
                onlineSerTextView.setTextSize(titleTextSize);
                onlineSerTextView.setGravity(Gravity.CENTER_VERTICAL);

                nameTextView.setText(userInfoArray.get(i).get("UserName"));
                nameTextView.setTextColor(Color.BLACK);
                nameTextView.setTextSize(titleTextSize);
                nameTextView.setGravity(Gravity.CENTER_VERTICAL);

                // The UID tag tells the shared click listeners which user the pressed button
                // belongs to.
                authtBtn.setTag(userInfoArray.get(i).get("UID"));

                // Only the host gets working buttons: state "1" is wired to the close-authority
                // listener and state "2" to the grant listener. Other states, and every row for a
                // non-host, get no click listener.
                if (GlobalSetting.screenSynHostState == GlobalSetting.ScreenSynHostState.screenSyncStateHost) {
                    if (userInfoArray.get(i).get("State").equals("1")) {
                        authtBtn.setOnClickListener(lobbyEventFunction.passCloseAuthBtnListener);
                        authtBtn.setOnTouchListener(lobbyEventFunction.TouchLight);
                    } else if (userInfoArray.get(i).get("State").equals("2")) {
                        authtBtn.setOnClickListener(lobbyEventFunction.passAuthBtnListener);
                        authtBtn.setOnTouchListener(lobbyEventFunction.TouchLight);
                    }
                }

                // Marks the local user's own row with the self icon scaled by density; other rows
                // get a transparent drawable with 48 px padding in its place.
                if (userInfoArray.get(i).get("UID").equals(GlobalSetting.UID)) {
                    Bitmap bm = LoadAssetsImage.loadBitmap("selficon.png");
                    bm = BitmapOperation.createScaledBitmap(bm, (int) (bm.getWidth() * CheckDeviceLayout.scaledRatioByDpi()), (int) (bm.getHeight() * CheckDeviceLayout.scaledRatioByDpi()), true);
                    onlineSerTextView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), bm), null, null, null);
                    onlineSerTextView.setCompoundDrawablePadding((int) (scaledRatio * 10));
                } else {
                    onlineSerTextView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(null, LoadAssetsImage.loadBitmap("transparent.png")), null, null, null);
                    onlineSerTextView.setCompoundDrawablePadding(48);
                }

                this.contentLayout.addView(contentLayout);

                // Each row adds rowH, so n users need n * rowH px before the cap below is applied.
                height += rowH;

            }

        }
        // With more rows than fit, the scroll area is held at scrollHeightMax and the bottom edge
        // follows it. Example: 10 rows of 80 px = 800 > 520, so the visible height becomes 520 and
        // the rest scrolls.
        if (height > scrollHeightMax) {
            scrollViewParams.height = scrollHeightMax;
            bottomBoxParams.topMargin = titleBarParams.topMargin + titleBarParams.height + scrollHeightMax;
            height = scrollHeightMax;
        } else {
            bottomBoxParams.topMargin = titleBarParams.topMargin + titleBarParams.height + height;
        }
        // Puts the button bar back at the screen bottom in case anything moved it.
        closeButtonLayoutParams.topMargin = Config.ScreenHeight - closeButtonLayoutParams.height - 5;

        // Adds the field (the column of rows), not the loop's local row.
        scrollView.addView(contentLayout);
        // Centres the capped height, so the title bar, list and bottom edge stay vertically
        // centred as the row count changes.
        putLayoutCenter(height);
        invalidate();
        requestLayout();
        // Margins were changed in place on shared params objects, so each child is asked to lay
        // out and redraw again.
        for (int b = 0; b < this.getChildCount(); b++) {
            View child = this.getChildAt(b);
            child.invalidate();
            child.requestLayout();
        }
        contentLayout.requestLayout();
        contentLayout.invalidate();
        scrollView.invalidate();
        scrollView.requestLayout();

    }

    /**
     * Walks the XML by plain string searches rather than an XML parser. Each map always has
     * Account, Device, State, UID and IsHost (default "False"), and UserName only when that tag is
     * present. Null input throws from replace, which sits outside the try.
     */
    private ArrayList<HashMap<String, String>> parseXMLString(String xmlString) {
        final String originalXml = xmlString;
        // Self-closing empty tags become open/close pairs so the substring searches below find an
        // end tag and yield "".
        xmlString = xmlString.replace("<UserName />", "<UserName></UserName>");
        xmlString = xmlString.replace("<Account />", "<Account></Account>");
        ArrayList<HashMap<String, String>> userInfoArray = null;
        try {
            while (xmlString.length() > 0) {
                // The list exists only after <UserInfoList> is seen; a <UserInfo> before it makes
                // add throw, which the catch logs before returning null.
                if (xmlString.indexOf("<UserInfoList>") > -1) {
                    userInfoArray = new ArrayList<HashMap<String, String>>();
                    xmlString = xmlString.substring(xmlString.indexOf("<UserInfoList>") + 14, xmlString.length());

                } else if (xmlString.indexOf("<UserInfo>") > -1) {

                    HashMap<String, String> temp = new HashMap<String, String>();
                    // Each value runs from just past the opening tag to one char before the '/' of
                    // its closing tag, i.e. up to the '<'. Example: "<Account>ab</Account>" gives
                    // substring(9, 11) = "ab". Because the string is cut after each record, the
                    // first match always belongs to the current record.
                    temp.put("Account", xmlString.substring(xmlString.indexOf("<Account>") + 9, xmlString.indexOf("/Account") - 1));
                    if (xmlString.indexOf("<UserName>") != -1) {
                        temp.put("UserName", xmlString.substring(xmlString.indexOf("<UserName>") + 10, xmlString.indexOf("/UserName") - 1));
                    }
                    temp.put("Device", xmlString.substring(xmlString.indexOf("<Device>") + 8, xmlString.indexOf("/Device") - 1));
                    temp.put("State", xmlString.substring(xmlString.indexOf("<State>") + 7, xmlString.indexOf("/State") - 1));
                    temp.put("UID", xmlString.substring(xmlString.indexOf("<UID>") + 5, xmlString.indexOf("/UID") - 1));
                    // Accepts the host flag spelled with either case of its first letter.
                    if (xmlString.indexOf("<IsHost>") != -1) {
                        temp.put("IsHost", xmlString.substring(xmlString.indexOf("<IsHost>") + 8, xmlString.indexOf("/IsHost") - 1));
                    } else if (xmlString.indexOf("<isHost>") != -1) {
                        temp.put("IsHost", xmlString.substring(xmlString.indexOf("<isHost>") + 8, xmlString.indexOf("/isHost") - 1));
                    } else {
                        temp.put("IsHost", "False");
                    }
                    // Cuts the string just past this record's </UserInfo> (11 chars), so the next
                    // pass starts at the next record.
                    xmlString = xmlString.substring(xmlString.indexOf("</UserInfo>") + 11, xmlString.length());

                    userInfoArray.add(temp);
                } else if (xmlString.indexOf("</UserInfoList>") > -1) {
                    return userInfoArray;
                } else {
                    Log.d(DEV, "xmlString = " + originalXml);
                    // no known tag left, stop parsing
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing tag making indexOf return -1, is logged, and the
            // partial list, or null, is returned.
            Log.e(DEV, "【parseXMLString】" + e.toString());
        }

        return userInfoArray;
    }

    /**
     * Builds the framed header row: two corner pieces, a stretched top edge, side strips and five
     * column captions, and adds the title and online-count texts to this view.
     */
    private void initialTiTleBar() {
        // title text
        if (GlobalSetting.meetingRoomName != null) {
            // The room name is shown at first and later replaced by the sync-system title in
            // updateContentView.
            titleTextView.setText(GlobalSetting.meetingRoomName);
        }

        titleTextView.setTextSize(titleTextSize + 5);
        titleTextView.setTextColor(Color.WHITE);
        this.addView(titleTextView);

        onlineTextView.setGravity(Gravity.RIGHT);
        onlineTextView.setTextSize(titleTextSize + 5);
        onlineTextView.setTextColor(Color.WHITE);
        this.addView(onlineTextView);

        // The top frame is three pieces across (left corner, stretched edge, right corner) plus
        // background side strips that run from the corner height down to the bottom of the title
        // bar.
        RelativeLayout layout1 = new RelativeLayout(context);
        RelativeLayout.LayoutParams layout1Params = new RelativeLayout.LayoutParams(boxTopW, boxTopH);
        layout1Params.topMargin = 0;
        layout1Params.leftMargin = 0;
        layout1.setLayoutParams(layout1Params);
        layout1.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("box_01.png")));
        titleBarLayout.addView(layout1);

        RelativeLayout layout02 = new RelativeLayout(context);
        RelativeLayout.LayoutParams layout02Params = new RelativeLayout.LayoutParams(boxTopW, titleBarParams.height - boxTopH);
        layout02Params.topMargin = boxTopH;
        layout02Params.leftMargin = 0;
        layout02.setLayoutParams(layout02Params);
        layout02.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("sstitlebg.png")));
        titleBarLayout.addView(layout02);

        RelativeLayout layout2 = new RelativeLayout(context);
        RelativeLayout.LayoutParams layout2Params = new RelativeLayout.LayoutParams(titleBarParams.width - boxTopW * 2 + 1/*誤差修正*/, boxTopH);
        layout2Params.leftMargin = boxTopW;
        layout2.setLayoutParams(layout2Params);
        layout2.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("box_02.png")));
        titleBarLayout.addView(layout2);

        RelativeLayout layout3 = new RelativeLayout(context);
        RelativeLayout.LayoutParams layout3Params = new RelativeLayout.LayoutParams(boxTopW, boxTopH);
        layout3Params.topMargin = 0;
        layout3Params.leftMargin = layout2Params.leftMargin + layout2Params.width;
        layout3.setLayoutParams(layout3Params);
        layout3.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("box_03.png")));
        titleBarLayout.addView(layout3);

        RelativeLayout layout04 = new RelativeLayout(context);
        RelativeLayout.LayoutParams layout04Params = new RelativeLayout.LayoutParams(boxTopW, titleBarParams.height - boxTopH);
        layout04Params.topMargin = boxTopH;
        layout04Params.leftMargin = layout2Params.leftMargin + layout2Params.width;
        layout04.setLayoutParams(layout04Params);
        layout04.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("sstitlebg.png")));
        titleBarLayout.addView(layout04);

        int columnTotalWidth = titleBarParams.width - boxTopW * 2;
        TextView onlineSerTextView = new TextView(context);
        TextView nameTextView = new TextView(context);
        TextView deviceTextView = new TextView(context);
        TextView stateTextView = new TextView(context);
        TextView authTextView = new TextView(context);
        // Caption slots use the same fractions and leftMargin chain as the rows, offset down by
        // the top edge height, so each caption sits over its column.
        RelativeLayout.LayoutParams onlineSerTextViewParams = new RelativeLayout.LayoutParams((int) (columnTotalWidth * column1Rate), titleBarParams.height - boxTopH);
        onlineSerTextViewParams.topMargin = boxTopH;
        onlineSerTextViewParams.leftMargin = boxTopW;
        RelativeLayout.LayoutParams nameTextViewParams = new RelativeLayout.LayoutParams((int) (columnTotalWidth * column1Rate), titleBarParams.height - boxTopH);
        nameTextViewParams.topMargin = boxTopH;
        nameTextViewParams.leftMargin = onlineSerTextViewParams.leftMargin + onlineSerTextViewParams.width;
        RelativeLayout.LayoutParams deviceTextViewParams = new RelativeLayout.LayoutParams((int) (columnTotalWidth * column2Rate), titleBarParams.height - boxTopH);
        deviceTextViewParams.topMargin = boxTopH;
        deviceTextViewParams.leftMargin = nameTextViewParams.leftMargin + nameTextViewParams.width;
        RelativeLayout.LayoutParams stateTextViewParams = new RelativeLayout.LayoutParams((int) (columnTotalWidth * column3Rate), titleBarParams.height - boxTopH);
        stateTextViewParams.topMargin = boxTopH;
        stateTextViewParams.leftMargin = deviceTextViewParams.leftMargin + deviceTextViewParams.width;
        RelativeLayout.LayoutParams authTextViewParams = new RelativeLayout.LayoutParams(((int) (columnTotalWidth * column4Rate)) + 4, titleBarParams.height - boxTopH);
        authTextViewParams.topMargin = boxTopH;
        authTextViewParams.leftMargin = stateTextViewParams.leftMargin + stateTextViewParams.width;

        onlineSerTextView.setLayoutParams(onlineSerTextViewParams);
        nameTextView.setLayoutParams(nameTextViewParams);
        deviceTextView.setLayoutParams(deviceTextViewParams);
        stateTextView.setLayoutParams(stateTextViewParams);
        authTextView.setLayoutParams(authTextViewParams);

        onlineSerTextView.setText(Config.StringsDic.get("onlineser"));
        nameTextView.setText(Config.StringsDic.get("name"));
        deviceTextView.setText(Config.StringsDic.get("device"));
        stateTextView.setText(Config.StringsDic.get("state"));
        authTextView.setText(Utility.getString("switchsyncauth", "主控權限"));

        onlineSerTextView.setTextColor(Color.BLACK);
        nameTextView.setTextColor(Color.BLACK);
        deviceTextView.setTextColor(Color.BLACK);
        stateTextView.setTextColor(Color.BLACK);
        authTextView.setTextColor(Color.BLACK);

        onlineSerTextView.setTextSize(titleTextSize);
        nameTextView.setTextSize(titleTextSize);
        deviceTextView.setTextSize(titleTextSize);
        stateTextView.setTextSize(titleTextSize);
        authTextView.setTextSize(titleTextSize);

        // Same transparent drawable and 48 px padding as non-self rows, so the first caption lines
        // up with the account text in the rows.
        onlineSerTextView.setCompoundDrawablePadding(48);
        onlineSerTextView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(LoadAssetsImage.loadBitmap("transparent.png")), null, null, null);

        nameTextView.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("sstitlebg.png")));
        onlineSerTextView.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("sstitlebg.png")));
        deviceTextView.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("sstitlebg.png")));
        stateTextView.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("sstitlebg.png")));
        authTextView.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("sstitlebg.png")));

        onlineSerTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        nameTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        deviceTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        stateTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        authTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

        titleBarLayout.addView(onlineSerTextView);
        titleBarLayout.addView(nameTextView);
        titleBarLayout.addView(deviceTextView);
        titleBarLayout.addView(stateTextView);
        titleBarLayout.addView(authTextView);
    }

    /**
     * Builds the bottom frame edge: two corner pieces and a stretched middle. Example: width 900
     * with 16 px corners gives a middle of 868 at 16 and a right corner at 883, one pixel over the
     * middle.
     */
    private void initialBottomBoxLayout() {
        // box bottom left

        RelativeLayout layout5 = new RelativeLayout(context);
        RelativeLayout.LayoutParams layout5Params = new RelativeLayout.LayoutParams(boxBottomW, boxBottomH);
        layout5Params.topMargin = 0;
        layout5Params.leftMargin = 0;
        layout5.setLayoutParams(layout5Params);
        layout5.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("box_04.png")));
        bottomBoxLayout.addView(layout5);

        RelativeLayout layout6 = new RelativeLayout(context);
        // The middle piece uses the top edge's height and inset, which equal the bottom values
        // except for boxTopH (14) against boxBottomH (13) in scaled units.
        RelativeLayout.LayoutParams layout6Params = new RelativeLayout.LayoutParams(titleBarParams.width - boxBottomW * 2, boxTopH);
        layout6Params.leftMargin = boxTopW;
        layout6.setLayoutParams(layout6Params);
        layout6.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("box_05.png")));
        bottomBoxLayout.addView(layout6);

        RelativeLayout layout7 = new RelativeLayout(context);
        RelativeLayout.LayoutParams layout7Params = new RelativeLayout.LayoutParams(boxBottomW, boxBottomH);
        layout7Params.topMargin = 0;
        layout7Params.leftMargin = layout6Params.leftMargin + layout6Params.width - 1;
        layout7.setLayoutParams(layout7Params);
        layout7.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("box_06.png")));
        bottomBoxLayout.addView(layout7);

        // add to parent
        this.addView(bottomBoxLayout);
    }

    /**
     * Builds the button bar with back and disconnect buttons placed symmetrically about the bar's
     * centre, 20 px either side. Example: width 900 and button 100 put back at 330 and disconnect
     * at 470.
     */
    private void initialCloseButtonLayout() {

        // With non-sync download turned off, the download button width is set to zero.
        if (!Config.conferenceNonSyncDownloadEnable) {
            downloadFileBtnW = 0;
        }

        closeButtonLayoutParams.width = titleBarParams.width;
        // back button
        backBtn = new BlackTextButton(context, Utility.getString("syncEnable", "開始同步"), "blueButton" + File.separator);
        backBtn.setButtonTotalWidth(disconnectButtonWidth);
        backBtn.setButtonTotalHeight(buttonHeight);
        RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backBtnParams.topMargin = (closeButtonLayoutParams.height - buttonHeight) / 2;
        backBtnParams.leftMargin = (closeButtonLayoutParams.width / 2) - 20 - disconnectButtonWidth;

        backBtn.setLayoutParams(backBtnParams);
        closeButtonLayout.addView(backBtn);
        // Back leaves the console through the shared exit listener, and TouchLight gives press
        // feedback.
        backBtn.setOnClickListener(lobbyEventFunction.exitConsoleViewButtonListener);
        backBtn.setOnTouchListener(lobbyEventFunction.TouchLight);

        // disconnect button
        BlackTextButton zoomBtn = new BlackTextButton(context, Utility.getString("disconnectsync", "中斷同步"), "blueButton" + File.separator);
        zoomBtn.setButtonTotalWidth(disconnectButtonWidth);
        zoomBtn.setButtonTotalHeight(buttonHeight);
        RelativeLayout.LayoutParams zoomBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        zoomBtnParams.topMargin = (closeButtonLayoutParams.height - buttonHeight) / 2;
        zoomBtnParams.leftMargin = (closeButtonLayoutParams.width / 2) + 20;

        zoomBtn.setLayoutParams(zoomBtnParams);
        closeButtonLayout.addView(zoomBtn);

        // The isExecutiveYuan flag, or a view that does not return to the lobby, makes disconnect
        // show the alert listener; otherwise it exits sync and goes back to the lobby.
        if (Config.isExecutiveYuan) {
            zoomBtn.setOnClickListener(lobbyEventFunction.disconnectAlertMessage);
        } else if (isConsoleViewBackToLobby) {
            zoomBtn.setOnClickListener(lobbyEventFunction.exitSyncAndBackToLobbyButtonListener);
        } else {
            zoomBtn.setOnClickListener(lobbyEventFunction.disconnectAlertMessage);
        }
        zoomBtn.setOnTouchListener(lobbyEventFunction.TouchLight);

        if (!Config.conferenceNonSyncDownloadEnable) {
            backBtnParams.leftMargin = (closeButtonLayoutParams.width / 2) - 20 - disconnectButtonWidth;
        }

        this.addView(closeButtonLayout);
    }

    /**
     * Maps the device string from the XML to its icon asset by exact, case-sensitive match; any
     * other value returns null.
     */
    private BitmapDrawable getDeviceID(String deviceInfo) {
        if (deviceInfo.equals("iPhone"))
            return new BitmapDrawable(LoadAssetsImage.loadBitmap("iphone.png"));
        else if (deviceInfo.equals("iPad"))
            return new BitmapDrawable(LoadAssetsImage.loadBitmap("ipad.png"));
        else if (deviceInfo.equals("AndroidPhone"))
            return new BitmapDrawable(LoadAssetsImage.loadBitmap("androidphone.png"));
        else if (deviceInfo.equals("AndroidPad"))
            return new BitmapDrawable(LoadAssetsImage.loadBitmap("androidpad.png"));
        else if (deviceInfo.equals("Silverlight"))
            return new BitmapDrawable(LoadAssetsImage.loadBitmap("pc.png"));
        else if (deviceInfo.equals("Windows8"))
            return new BitmapDrawable(LoadAssetsImage.loadBitmap("window8.png"));
        else if (deviceInfo.equals("Html"))
            return new BitmapDrawable(LoadAssetsImage.loadBitmap("html.png"));
        else if (deviceInfo.equals("Html5"))
            return new BitmapDrawable(LoadAssetsImage.loadBitmap("html_pc.png"));
        else if (deviceInfo.equals("Html5_iOS"))
            return new BitmapDrawable(LoadAssetsImage.loadBitmap("html_ios.png"));
        else if (deviceInfo.equals("Html5_Android"))
            return new BitmapDrawable(LoadAssetsImage.loadBitmap("html_android.png"));
        else
            return null;
    }

    /**
     * State "1" picks a sender icon, "2", "5" or "6" a receiver icon, and "0" the plain sync icon;
     * a host flag of exactly "True" picks the master variant. Other states return null.
     */
    private BitmapDrawable getDrawableByStateID(String stateID, String isHost) {
        if (stateID.equals("1")) {
            if (isHost.equals("True"))
                return new BitmapDrawable(LoadAssetsImage.loadBitmap("synchronizeSenderMaster.png"));
            else
                return new BitmapDrawable(LoadAssetsImage.loadBitmap("synchronizeSender.png"));
        } else if (stateID.equals("2") || stateID.equals("6") || stateID.equals("5")) {
            if (isHost.equals("True"))
                return new BitmapDrawable(LoadAssetsImage.loadBitmap("synchronizeReceiverMaster.png"));
            else
                return new BitmapDrawable(LoadAssetsImage.loadBitmap("synchronizeReceiver.png"));
        } else if (stateID.equals("0")) {
            return new BitmapDrawable(LoadAssetsImage.loadBitmap("synchronize.png"));
        } else
            return null;
    }

    /**
     * For the host, state "1" maps to the close icon, "2", "5" or "6" to the request icon, and
     * anything else to null; anyone else always gets the disabled request icon.
     */
    private BitmapDrawable getAuthorityID(String stateID, String isHost) {
        if (GlobalSetting.screenSynHostState == GlobalSetting.ScreenSynHostState.screenSyncStateHost) {
            if (stateID.equals("1")) {
                return new BitmapDrawable(LoadAssetsImage.loadBitmap("closebtn.png"));
            } else if (stateID.equals("2") || stateID.equals("6") || stateID.equals("5")) {
                return new BitmapDrawable(LoadAssetsImage.loadBitmap("requestsend.png"));
            } else if (stateID.equals("0")) {
                return null;
            } else
                return null;
        } else {
            return new BitmapDrawable(LoadAssetsImage.loadBitmap("requestsenddisable.png"));
        }
    }

    /**
     * Centres title bar + content + bottom edge vertically and hangs the title, count and
     * back-button params directly above the title bar. Example: (800 - (80 + 400 + 30)) / 2 = 145,
     * title text at 145 - 40 = 105. At the cap the top is (boundaryTop + button bar height) / 2,
     * so it does not go negative.
     */
    private void putLayoutCenter(int contentHeight) {
        titleBarParams.topMargin = (parentHeight - (titleBarParams.height + contentHeight + bottomBoxParams.height)) / 2;
        backButtonParams.topMargin = titleBarParams.topMargin - backButtonParams.height;
        titleTextParams.topMargin = titleBarParams.topMargin - titleTextParams.height;
        onlineTextParams.topMargin = titleBarParams.topMargin - onlineTextParams.height;
        scrollViewParams.topMargin = titleBarParams.topMargin + titleBarParams.height;
        bottomBoxParams.topMargin = titleBarParams.topMargin + titleBarParams.height + contentHeight;
        closeButtonLayoutParams.topMargin = Config.ScreenHeight - closeButtonLayoutParams.height - 5;

        // Only invalidates; callers that change params follow this with requestLayout, as
        // updateContentView does.
        contentLayout.invalidate();
        scrollView.invalidate();
        invalidate();
    }
}
