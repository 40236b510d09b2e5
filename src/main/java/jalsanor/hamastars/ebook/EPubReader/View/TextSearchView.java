/*
 * Provides a search bar for the book's text: an input field with a search button at its right
 * edge. Pressing the button with non-empty input starts a background thread that drives a progress
 * dialog with an estimated wait until the database indexing flag clears. Then, on the UI thread,
 * it queries the database for matches and hands them to the table of contents for display.
 * setSize() must be called to give the input field its size, because the constructor sizes only
 * the button.
 */
package jalsanor.hamastars.ebook.EPubReader.View;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.util.List;

import jalsanor.hamastars.ebook.EPubReader.Database.EPubBookSearchData;
import jalsanor.hamastars.ebook.EPubReader.Database.EPubDatabaseOperation;
import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Web.WebViewForTincan;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.CustomEditText;

/**
 * epub 內容-文字搜尋列.
 *
 */
public class TextSearchView extends FrameLayout {

    private CustomEditText searchInputText = null;
    private BlackTextButton searchButton = null;
    /**
     * This dpi-based scale sets the button margin and the input field size in setSize().
     */
    private float scaledRatio = 1;
    private Context context = null;

    /**
     * 建構子：initializing layout.
     *
     * @param context context
     */
    public TextSearchView(Context context) {
        super(context);
        this.context = context;

        scaledRatio = CheckDeviceLayout.scaledRatioByDpi();

        searchInputText = new CustomEditText(this.context);
        searchInputText.setTextSize(20);
        this.addView(searchInputText);

        searchButton = new BlackTextButton(this.context, Utility.getString("textSearch", "搜全文"));
        searchButton.setTextSize(20);
        searchButton.setParentSize(1, 1);
        // The button's size is bounded by the whole screen.
        searchButton.setParentBoundedSize(Config.ScreenWidth, Config.ScreenHeight);
        searchButton.setButtonWidth(84);
        searchButton.setButtonHeight(30);
        FrameLayout.LayoutParams searchButtonLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        searchButtonLayout.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        searchButtonLayout.rightMargin = (int) (5 * scaledRatio);
        this.addView(searchButton, searchButtonLayout);

        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact empty string is rejected with a toast; input made of spaces still
                // starts a search.
                if (searchInputText.getText().toString().equals("")) {
                    // 若是沒有輸入搜尋字串

                    new ToastMsg(context, Utility.getString("pleaseEnterContent", "請輸入內容"));

                } else {
                    // 若是有輸入搜尋字串

                    Utility.hideKeyboard(context);

                    // Any earlier progress dialog is dismissed before a new one may be created.
                    if (EPubReader.ePubController.progressDialog != null) {
                        EPubReader.ePubController.progressDialog.dismiss();
                    }

                    // 計算尚未建立索引的文件總大小. 作為預估需要搜尋的時間.
                    if (EPubDatabaseOperation.getSelf().isThreadEnabled) {
                        // Sums the file sizes of the pages from the last indexed page index to the
                        // end to estimate the wait. For example, 2,500,000 bytes gives (2500 *
                        // 110) / 1000 = 275 seconds, and under 1000 bytes gives 0 because of
                        // integer division.
                        int length = 0;
                        for (int i = EPubDatabaseOperation.getSelf().lastestLoadingPageIndex; i < EPubReader.ePubBookProperty.getPageUrlList().size(); i++){
                            length += new File((String) EPubReader.ePubBookProperty.getPageUrlList().get(i)).length();
                        }

                        EPubReader.ePubController.progressDialog = new ProgressDialog(context);
                        EPubReader.ePubController.progressDialog.setMessage(
                                Utility.getString("epubTextSearchWaitingMessage", "搜尋中 (書本第一次進行搜尋需等待較長時間，請耐心等候)")
                                        + ", "
                                        + Utility.getString("require", "需要")
                                        + " " + ((length /1000) * 110 / 1000) + " " + Utility.getString("seconds", "秒"));
                        EPubReader.ePubController.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        EPubReader.ePubController.progressDialog.setIndeterminate(false);
                        EPubReader.ePubController.progressDialog.show();
                        // The max is the total page count and the progress set below is the
                        // indexed page index, so the bar shows pages indexed out of all pages.
                        EPubReader.ePubController.progressDialog.setMax(EPubReader.ePubBookProperty.getPageUrlList().size());
                    }

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Polls every 500 ms while indexing runs; if indexing has already
                            // finished, the loop is skipped and the results come at once.
                            while (EPubDatabaseOperation.getSelf().isThreadEnabled) {
                                EPubReader.ePubController.progressDialog.setProgress(EPubDatabaseOperation.getSelf().lastestLoadingPageIndex);
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                }
                            }

                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This block runs on the UI thread, which needs the context to
                                    // be an Activity; the dialog is dismissed only if it exists
                                    // and is still showing.
                                    if (EPubReader.ePubController.progressDialog != null && EPubReader.ePubController.progressDialog.isShowing()) {
                                        EPubReader.ePubController.progressDialog.dismiss();
                                    }

                                    // release() may have cleared the input during the wait, and
                                    // then no search runs. Otherwise the text is read again here,
                                    // so edits made during the wait become the query.
                                    if (searchInputText != null) {

                                        List<EPubBookSearchData> result = EPubDatabaseOperation.getSelf().getWordMatches(
                                                GlobalSetting.ePubDatabaseOpenHelper, searchInputText.getText().toString());
                                        EPubReader.ePubTableOfContent.showSearchResult(result, searchInputText.getText().toString());

                                        // When TinCan recording is on, the query is also reported
                                        // through the TinCan web view for this book.
                                        if (Config.TinCanRecode) {
                                            WebViewForTincan.getSelf(context, EPubGlobalValue.bookData.getBookName(), EPubGlobalValue.bookData.getBookNetID()).searched(searchInputText.getText().toString());
                                        }
                                    }
                                }
                            });
                        }
                    });

                    thread.start();
                }
            }
        });
    }

    /**
     * set size.
     */
    public void setSize() {
        // The field width is the screen width minus 110 scaled units, which leaves room for the
        // 84-unit button and its margins; at ratio 2 on a 1080-pixel screen it is 860 by 80 with a
        // 10 pixel left margin.
        FrameLayout.LayoutParams searchInputTextLayout = new FrameLayout.LayoutParams(Config.ScreenWidth - (int) (110 * scaledRatio), (int) (40 * scaledRatio));
        searchInputTextLayout.leftMargin = (int) (5 * scaledRatio);
        searchInputText.setLayoutParams(searchInputTextLayout);
    }

    /**
     * Drops the child views and both child references; the search button is released before its
     * reference is cleared.
     */
    public void release(){
        this.removeAllViews();
        searchInputText = null;
        searchButton.release();
        searchButton = null;
    }
}
