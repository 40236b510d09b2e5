/*
 * Shows a floating note dialog for one highlight. show() finds the highlight's record among the
 * current page's records by its Identifier and fills the editor with its NoteText. Confirm writes
 * the edited text back into that same record and recolors the highlight in the page. Delete, after
 * a second confirmation, removes the highlight from both the page content and the note controller.
 * noteID, noteSegmentNumber and hasNoteText are set by show() and read by the three button
 * listeners, so show() must run before any button is pressed.
 */
package jalsanor.hamastars.ebook.EPubReader.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.EPubReader.EPubGlobalValue;
import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BasicDialogView;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.CustomEditText;

/**
 * 在撰寫 Highlight 或 Note 的 floating view.
 *
 */
public class HighlightNoteView extends FrameLayout{
    private static final String TAG = HighlightNoteView.class.getSimpleName();
    private Context context = null;
    private HighlightNoteView highlightNoteView = null;

    private float textViewSize = 20;                    //text view size
    private int descriptionEditTextHeight = 200;        //description edit text height of none-scaled
    private int descriptionEditTextWidth = 300;         //description edit text width of none-scaled

    private BasicDialogView dialogView = null;
    private CustomEditText contentEditText = null;
    private BlackTextButton confirmBtn = null;
    private BlackTextButton cancelBtn = null;
    private BlackTextButton deleteBtn = null;

    private LinearLayout contentLayout = null;
    private FrameLayout buttonCenterLayout = null;
    private LinearLayout okAndCancelButtonLayout = null;

    private String noteID = "";
    private String noteSegmentNumber = "";
    /**
     * Confirm compares this value, captured when show() ran, with the new text to decide whether
     * the highlight color changes.
     */
    private boolean hasNoteText = false;                          //注記textview是否有內容

    /**
     * constructor
     *
     * @param mContext context
     */
    public HighlightNoteView(final Context mContext){
        super(mContext);
        context = mContext;
        highlightNoteView = this;
        this.removeAllViews();

        // The dialog fills this frame, and the note editor and button row go inside its content
        // area, so the title and frame come from BasicDialogView.
        dialogView = new BasicDialogView(mContext);
        dialogView.setTitle(Utility.getString("note", "筆記"));
        this.addView(dialogView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //content layout
        contentLayout = new LinearLayout(mContext);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogView.getContent().addView(contentLayout, contentLayoutParams);

        // description edit text
        contentEditText = new CustomEditText(mContext);
        contentEditText.setLines(4);
        contentEditText.setGravity(Gravity.TOP);
        contentEditText.setTextSize(textViewSize);
        // This first size is 300 by 200 scaled by the second ratio value; setSize() at the end of
        // the constructor replaces these params with ones scaled to the dialog and the screen.
        LinearLayout.LayoutParams descriptionTextParams = new LinearLayout.LayoutParams(
                (int)(descriptionEditTextWidth * CheckDeviceLayout.scaledRatioOfView(1, 1, -1, -1)[1]),
                (int)(descriptionEditTextHeight * CheckDeviceLayout.scaledRatioOfView(1, 1, -1, -1)[1]));
        contentLayout.addView(contentEditText, descriptionTextParams);

        //button's center layout
        buttonCenterLayout = new FrameLayout(mContext);
        LinearLayout.LayoutParams buttonCenterLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(buttonCenterLayout, buttonCenterLayoutParams);
        // confirm and cancel button Layout
        okAndCancelButtonLayout = new LinearLayout(mContext);
        FrameLayout.LayoutParams okAndCancelButtonLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        okAndCancelButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonCenterLayout.addView(okAndCancelButtonLayout, okAndCancelButtonLayoutParams);

        // delete button
        deleteBtn = new BlackTextButton(mContext, Utility.getString("deleteMsg", "刪除"));
        // A parent size of 1 by 1 is set here and replaced once the dialog's real size is computed
        // below.
        deleteBtn.setParentSize(1, 1);
        deleteBtn.setParentBoundedSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        deleteBtn.setButtonWidth(65);
        okAndCancelButtonLayout.addView(deleteBtn);

        // confirm button
        confirmBtn = new BlackTextButton(mContext, Utility.getString("okMsg", "確定"));
        confirmBtn.setParentSize(1, 1);
        confirmBtn.setParentBoundedSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        confirmBtn.setButtonWidth(65);
        okAndCancelButtonLayout.addView(confirmBtn);

        // cancel button
        cancelBtn = new BlackTextButton(mContext, Utility.getString("cancelMsg", "取消"));
        cancelBtn.setParentSize(1, 1);
        cancelBtn.setParentBoundedSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelBtn.setButtonWidth(65);
        okAndCancelButtonLayout.addView(cancelBtn);

        //set sizes
        dialogView.calculateNonScaledSize();
        confirmBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
        cancelBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
        deleteBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
        this.setSize();

        //set listeners
        confirmBtn.setOnClickListener(confirmBtnListener);
        cancelBtn.setOnClickListener(cancelBtnListener);
        deleteBtn.setOnClickListener(deleteBtnListener);

    }

    /**
     * 顯示指定註記的內容
     *
     * @param selectID Define the note ID of the selection to be scrawled
     * @param selectSegmentNumber Select segment number
     */
    public void show(String selectID, String selectSegmentNumber) {

        // Resetting the text and hasNoteText first means an unmatched noteID opens an empty editor
        // that counts as having no note.
        noteID = selectID;
        noteSegmentNumber = selectSegmentNumber;
        contentEditText.setText("");
        hasNoteText = false;

        /**
         * 取得目前頁面的紀錄群
         */
        List dictionaryListOfFilePage = EPubReader.reFlowableNoteController.getDictionaryListOfFilePage(EPubGlobalValue.currentTouchedContentLoader.getHrefPath());

        for (int i = 0; i < dictionaryListOfFilePage.size(); i++) {           //對所有的紀錄群尋找

            if (((HashMap) dictionaryListOfFilePage.get(i)).get("Identifier").toString().equals(noteID)) { //如果在紀錄群中找到所點到那個HighLightID的資料

                contentEditText.setText(((HashMap) dictionaryListOfFilePage.get(i)).get("NoteText").toString());
                // For example, a NoteText of "abc" sets hasNoteText, while an empty NoteText
                // leaves it false so the highlight is treated as having no note.
                if (!((HashMap) dictionaryListOfFilePage.get(i)).get("NoteText").toString().equals("")) hasNoteText = true;

                break;
            }
        }

        // Bringing the view to front keeps the dialog above its siblings in the parent layout.
        this.setVisibility(VISIBLE);
        this.bringToFront();

    }

    /**
     * 設定視窗大小和位置
     */
    public void setSize(){
        // Index 0 of the ratio scales the text size and index 1 scales widths, heights and
        // margins; with ratio[1] of 1.5 the editor becomes 450 by 300 and the top margin (int) 7.5
        // = 7.
        float[] scaledRatio = CheckDeviceLayout.scaledRatioOfView(dialogView.getDialogWidth(), dialogView.getDialogHeight(), Config.ScreenWidth, Config.ScreenHeight);

        // description edit text
        LinearLayout.LayoutParams descriptionTextParams = new LinearLayout.LayoutParams(
                (int)(descriptionEditTextWidth * scaledRatio[1]),
                (int)(descriptionEditTextHeight * scaledRatio[1]));
        // The text size is truncated to an int, so 20 with a ratio of 0.93 gives 18.
        contentEditText.setTextSize((int)(textViewSize * scaledRatio[0]));
        contentEditText.setLayoutParams(descriptionTextParams);

        //button's center layout
        LinearLayout.LayoutParams buttonCenterLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonCenterLayoutParams.topMargin = (int)  (scaledRatio[1] * 5);
        buttonCenterLayout.setLayoutParams(buttonCenterLayoutParams);

        //set buttons' sizes
        confirmBtn.setSize();
        cancelBtn.setSize();
        deleteBtn.setSize();

        //set dialog's size
        dialogView.setSize();
    }

    /**
     * 關閉 dialog
     */
    public void hide(){
        // Only the visibility changes; the fields keep their values until the next show() resets
        // them.
        this.setVisibility(View.GONE);
    }

    /**
     * 當release時要做的事
     */
    public void release(){
        // Works through the reader's shared reference rather than this instance, then clears that
        // reference so the view is no longer reachable from ePubBookContent.
        EPubReader.baseLayout.removeView(EPubReader.ePubBookContent.highlightNoteView);
        EPubReader.ePubBookContent.highlightNoteView = null;
    }

    /**
     * confirm按下去_儲存資料
     */
    public View.OnClickListener confirmBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Looks the record up again at click time and writes the editor text into the matching
            // map in place; if no record matches, nothing is stored, but the color logic below
            // still runs.
            Utility.hideKeyboard(context);
            List dictionaryListOfFilePage = EPubReader.reFlowableNoteController.getDictionaryListOfFilePage(EPubGlobalValue.currentTouchedContentLoader.getHrefPath());
            for (int i = 0; i < dictionaryListOfFilePage.size(); i++) {         //對所有的紀錄群尋找

                if (((HashMap) dictionaryListOfFilePage.get(i)).get("Identifier").toString().equals(noteID)) { //如果在紀錄群中找到所點到那個HighLightID的資料
                    ((HashMap) dictionaryListOfFilePage.get(i)).put("NoteText", contentEditText.getText().toString());
                    break;
                }
            }
            // The color changes only when the note crosses between empty and non-empty: clearing
            // an existing note turns the highlight yellow, and adding text to an empty one turns
            // it cyan. Editing a non-empty note, or leaving an empty one empty, keeps the current
            // color.
            if (hasNoteText && contentEditText.getText().toString().equals("")) {
                EPubReader.javascriptController.changeHighlightColor(EPubGlobalValue.currentTouchedContentLoader.currentContent, noteID, noteSegmentNumber, "yellow");
            } else if (!hasNoteText && !contentEditText.getText().toString().equals("")) {
                EPubReader.javascriptController.changeHighlightColor(EPubGlobalValue.currentTouchedContentLoader.currentContent, noteID, noteSegmentNumber, "cyan");
            }

            hide();
        }

    };

    /**
     * 取消按下去
     */
    private View.OnClickListener cancelBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Discards the edits, since nothing is written back and the next show() reloads the
            // stored text.
            Utility.hideKeyboard(context);
            hide();
        }
    };

    /**
     * 刪除按下去
     */
    private View.OnClickListener deleteBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Utility.hideKeyboard(context);
            // Asks for confirmation first; the neutral button has no listener, so it only closes
            // the alert and leaves this view open.
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(Utility.getString("confirmDeleteMsg", "確定刪除"));
            dialog.setNeutralButton(Utility.getString("cancelMsg", "取消"), null);
            dialog.setPositiveButton(
                    Utility.getString("okMsg", "確定"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Removes the highlight from the page's content first and then from
                            // the note controller's records, both keyed by noteID and
                            // noteSegmentNumber, then hides this view.
                            EPubReader.javascriptController.deleteHighlight(EPubGlobalValue.currentTouchedContentLoader.currentContent, noteID, noteSegmentNumber);
                            EPubReader.reFlowableNoteController.deleteHighlight(EPubGlobalValue.currentTouchedContentLoader, noteID, noteSegmentNumber);
                            hide();
                        }
                    });
            dialog.show();  //彈跳出刪除確認對話框

        }
    };

}
