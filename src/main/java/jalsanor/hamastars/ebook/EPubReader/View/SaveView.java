/*
 * Shows a save dialog with two mutually exclusive choices: saving notes on the device or
 * publishing them to the cloud platform. On confirm it calls the reader controller's matching save
 * method and then hides. The constructor builds the layout inside a BasicDialogView, sizes it
 * through setSize() and attaches the listeners. show() and hide() only toggle visibility, so the
 * last selected option stays checked between openings, and release() detaches the reader's shared
 * instance.
 */
package jalsanor.hamastars.ebook.EPubReader.View;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import jalsanor.hamastars.ebook.EPubReader.EPubReader;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BasicDialogView;
import jalsanor.hamastars.ebook.view.BlackTextButton;

/**
 * 在判斷要儲存位置後觸發儲存動作
 *
 */
public class SaveView extends FrameLayout {
    private static final String TAG = "BookmarkTitleView";
    private Context context = null;
    private SaveView saveView = null;

    private float textViewSize = 20;                    //text view size

    private BasicDialogView dialogView = null;
    private LinearLayout contentLayout = null;
    private RadioGroup radioButtonGroup = null;
    private RadioButton saveLocalRadioButton = null;
    private RadioButton uploadRadioButton = null;
    private BlackTextButton confirmBtn = null;
    private BlackTextButton cancelBtn = null;
    private FrameLayout buttonCenterLayout = null;
    private LinearLayout okAndCancelButtonLayout = null;

    /**
     * constructor
     *
     * @param mContext context
     */
    public SaveView(final Context mContext){
        super(mContext);
        context = mContext;
        saveView = this;
        this.removeAllViews();

        dialogView = new BasicDialogView(mContext);
        dialogView.setTitle(Utility.getString("save", "儲存"));
        this.addView(dialogView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //content layout
        contentLayout = new LinearLayout(mContext);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogView.getContent().addView(contentLayout, contentLayoutParams);

        // The radio group stacks the two options vertically, and local save is checked by default.
        radioButtonGroup = new RadioGroup(mContext);
        radioButtonGroup.setOrientation(RadioGroup.VERTICAL);
        contentLayout.addView(radioButtonGroup);

        saveLocalRadioButton = new RadioButton(mContext);
        saveLocalRadioButton.setText(Utility.getString("localSave", "本機儲存"));
        saveLocalRadioButton.setTextColor(Color.BLACK);
        saveLocalRadioButton.setChecked(true);
        radioButtonGroup.addView(saveLocalRadioButton);
        // Each option's click listener sets both buttons explicitly, so after any click exactly
        // one of them is checked.
        saveLocalRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLocalRadioButton.setChecked(true);
                uploadRadioButton.setChecked(false);
            }
        });

        uploadRadioButton = new RadioButton(mContext);
        uploadRadioButton.setText(Utility.getString("uploadToPlatform", "發佈至雲端平台"));
        uploadRadioButton.setTextColor(Color.BLACK);
        uploadRadioButton.setChecked(false);
        radioButtonGroup.addView(uploadRadioButton);
        uploadRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLocalRadioButton.setChecked(false);
                uploadRadioButton.setChecked(true);
            }
        });

        //button's center layout
        buttonCenterLayout = new FrameLayout(mContext);
        LinearLayout.LayoutParams buttonCenterLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(buttonCenterLayout, buttonCenterLayoutParams);
        // confirm and cancel button Layout
        okAndCancelButtonLayout = new LinearLayout(mContext);
        FrameLayout.LayoutParams okAndCancelButtonLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        okAndCancelButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonCenterLayout.addView(okAndCancelButtonLayout, okAndCancelButtonLayoutParams);

        // confirm button
        confirmBtn = new BlackTextButton(mContext, Utility.getString("okMsg", "確定"));
        // A parent size of 1 by 1 is set here and replaced once the dialog's real size is computed
        // below.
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
        // calculateNonScaledSize() must run first, because both the button parent size and the
        // ratios used in setSize() come from the dialog's width and height.
        confirmBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
        cancelBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
        this.setSize();

        //set listeners
        confirmBtn.setOnClickListener(confirmBtnListener);
        cancelBtn.setOnClickListener(cancelBtnListener);

    }

    /**
     * 顯示 dialog
     */
    public void show() {
        // Nothing is reset on showing, so the option checked last stays selected.
        this.setVisibility(VISIBLE);
        this.bringToFront();
    }

    /**
     * 設定視窗大小和位置
     */
    public void setSize(){
        // Only index 1 of the ratio is used here, for the 5-unit gap above the buttons; for
        // example, a ratio of 2 gives a 10 pixel top margin.
        float[] scaledRatio = CheckDeviceLayout.scaledRatioOfView(dialogView.getDialogWidth(), dialogView.getDialogHeight(), Config.ScreenWidth, Config.ScreenHeight);

        //button's center layout
        LinearLayout.LayoutParams buttonCenterLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonCenterLayoutParams.topMargin = (int)  (scaledRatio[1] * 5);
        buttonCenterLayout.setLayoutParams(buttonCenterLayoutParams);

        //set buttons' sizes
        confirmBtn.setSize();
        cancelBtn.setSize();

        //set dialog's size
        dialogView.setSize();
    }

    /**
     * 關閉 dialog
     */
    public void hide(){
        // Only the visibility changes; the radio selection is kept.
        this.setVisibility(View.GONE);
    }

    /**
     * 當release時要做的事
     */
    public void release(){
        // Child views are removed first, then the reader's shared reference is detached from the
        // base layout and cleared.
        this.removeAllViews();
        EPubReader.baseLayout.removeView(EPubReader.ePubBookContent.saveView);
        EPubReader.ePubBookContent.saveView = null;
    }

    /**
     * confirm按下去_依選項儲存於本機或雲端
     */
    public View.OnClickListener confirmBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Local save is chosen when its button is checked. The radio listeners keep one option
            // checked, but if neither were checked, no save would run and the dialog would still
            // hide.
            if(saveLocalRadioButton.isChecked())
                EPubReader.ePubController.saveNoteAtLocal(true);
            else if(uploadRadioButton.isChecked())
                EPubReader.ePubController.saveNoteAtCloud(true);
            hide();
        }

    };

    /**
     * 取消按下去
     */
    private View.OnClickListener cancelBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Closes without saving and keeps the current selection.
            hide();
        }
    };



}
