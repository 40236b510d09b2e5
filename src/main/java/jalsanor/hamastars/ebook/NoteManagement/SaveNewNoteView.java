/*
 * A dialog overlay that lets the user name the current notes and save them as a new note set. The
 * constructor builds a BasicDialogView holding a one-line text field and Save and Cancel buttons,
 * then sizes them. show() fills the field with the current time plus a localized word for note,
 * rescales the views and raises this view; hide() only makes it GONE. Saving creates a note ID
 * from the clock, writes it to the current-note file, inserts a database row and makes the note's
 * directory. It then has Main.controller copy and save user-created objects and switch the note
 * source.
 */
package jalsanor.hamastars.ebook.NoteManagement;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.database.NoteData;
import jalsanor.hamastars.ebook.database.NoteDataOperator;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BasicDialogView;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.CustomEditText;

public class SaveNewNoteView extends FrameLayout
{
    /**
     * Tag used when logging a failure to create the current-note file.
     */
    private String TAG 							= "SaveNewNoteView";
    private Context context 					= null;
    private BasicDialogView dialogView			= null;
    private BlackTextButton saveButton			= null;
    private BlackTextButton cancelBtn 			= null;
    public CustomEditText noteNameEditView		= null;

    /**
     * Base sizes in unscaled units. The constructor scales them by DPI, then setSize rescales them
     * by the dialog ratio.
     */
    private float textViewSize					= 20f;
    private int noteNameEditWidth				= 280;
    private int noteNameEditHeight				= 40;

    public SaveNewNoteView(Context context)
    {
        super(context);
        this.context = context;

        removeAllViews();
        dialogView = new BasicDialogView(context);
        dialogView.setTitle(Utility.getString("saveNewNote", "另存筆記"));
        addView(dialogView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        LinearLayout mainLayout	= new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        LayoutParams lp	= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dialogView.getContent().addView(mainLayout, lp);

        //edit view
        noteNameEditView = new CustomEditText(context);
        noteNameEditView.setLines(1);
        // This first size uses only the DPI ratio; setSize replaces it at the end of construction
        // and on every show().
        LinearLayout.LayoutParams editViewlp = new LinearLayout.LayoutParams(
                (int)(noteNameEditWidth * CheckDeviceLayout.scaledRatioByDpi()),
                (int)(noteNameEditHeight * CheckDeviceLayout.scaledRatioByDpi()));
        mainLayout.addView(noteNameEditView, editViewlp);

        LinearLayout buttonLayout = new LinearLayout(context);
        mainLayout.addView(buttonLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        //Button
        saveButton = new BlackTextButton(context, Utility.getString("save", "儲存"));
        // Buttons get a 1x1 parent size until the dialog has measured itself; the real size is set
        // once calculateNonScaledSize has run.
        saveButton.setParentSize(1, 1);
        saveButton.setParentBoundedSize(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        saveButton.setButtonWidth(70);
        buttonLayout.addView(saveButton);

        //Cancel按鈕
        cancelBtn = new BlackTextButton(context, Utility.getString("cancelMsg", "取消"));
        cancelBtn.setParentSize(1, 1);
        cancelBtn.setParentBoundedSize(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        cancelBtn.setButtonWidth(70);
        buttonLayout.addView(cancelBtn);

        // Must run before the dialog width and height are read below, because the next lines and
        // setSize use them.
        dialogView.calculateNonScaledSize();
        saveButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
        cancelBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
        setSize();

        saveButton.setOnClickListener(saveButtonClick);
        cancelBtn.setOnClickListener(cancelButtonClick);
    }

    /**
     * Index 0 of the ratio scales the text size and index 1 scales dimensions; with index 1 at
     * 1.5, the field becomes 420x60 and the button top margins 15.
     */
    public void setSize()
    {
        float[] scaledRatio = CheckDeviceLayout.scaledRatioOfView(
                dialogView.getDialogWidth(), dialogView.getDialogHeight(), -1f, -1f);

        noteNameEditView.setTextSize((int)(scaledRatio[0] * textViewSize));
        LinearLayout.LayoutParams editViewlp = new LinearLayout.LayoutParams(
                (int)(noteNameEditWidth * scaledRatio[1]),
                (int)(noteNameEditHeight * scaledRatio[1]));
        noteNameEditView.setLayoutParams(editViewlp);

        // The cast holds because addView on the LinearLayout buttonLayout gave each button
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)saveButton.getLayoutParams();
        lp.topMargin = (int)(10f * scaledRatio[1]);
        saveButton.setLayoutParams(lp);
        saveButton.setSize();

        lp = (LinearLayout.LayoutParams)cancelBtn.getLayoutParams();
        lp.topMargin = (int)(10f * scaledRatio[1]);
        cancelBtn.setLayoutParams(lp);
        cancelBtn.setSize();

        // The dialog is sized last, after its children have their new sizes.
        dialogView.setSize();
    }
    //Event
    private OnClickListener cancelButtonClick = new OnClickListener()
    {
        public void onClick(View v)
        {
            hide();
        }
    };
    private OnClickListener saveButtonClick = new OnClickListener()
    {
        public void onClick(View v)
        {
            // The parent directory is created first so the current-note file can be created inside
            // it.
            File objectDir = new File(Config.getTargetDirectoryPath() + File.separator + Config.userCreateObjectDirectoryName);
            if(objectDir.exists() == false)
            {
                objectDir.mkdirs();
            }

            //更新目前的筆記id
            File file = new File(Config.getTargetDirectoryPath() + File.separator +
                    Config.userCreateObjectDirectoryName + File.separator + Config.currentNoteFileName);
            if(file.exists() == false)
            {
                // A failure here is only logged, and the steps below still run.
                try{ file.createNewFile(); }
                catch(IOException e) { DebugMessage.errorLog(TAG, "saveButtonClick", e.toString()); }
            }
            // A single Date is used, so the note ID, the file content and the NoteData timestamp
            // all hold the same 14-digit value, down to the second. Two saves within one second
            // therefore produce the same ID.
            Date now = new Date();
            SimpleDateFormat parser = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN);
            Main.currentNoteID = parser.format(now);

            //更新目前筆記的 id
            FileOperation.writeStringToFile(file.getAbsolutePath(), parser.format(now));


            //資料庫
            NoteDataOperator.Notes.insertNote(GlobalSetting.dataOpenHelper,
                    new NoteData(Main.currentNoteID,
                            Main.bookData.getBookID(),
                            parser.format(now),
                            noteNameEditView.getText().toString()));

            // Each note gets its own directory named by its ID, created before the controller
            // calls below.
            File noteDir = new File(Config.getTargetDirectoryPath() + File.separator +
                    Config.userCreateObjectDirectoryName + File.separator + Main.currentNoteID);
            if(noteDir.exists() == false)
            {
                noteDir.mkdirs();
            }

            Main.controller.copyExternalUserCreateObject();
            Main.controller.saveUserCreateObject(true);

            // The source is assigned before changeNoteSource so that the switch uses the new
            // value.
            Main.controller.noteSource = GlobalSetting.NoteSource.download;
            Main.controller.changeNoteSource();

            hide();
        }
    };

    public void hide()
    {
        // GONE frees the layout space; the field text stays until the next show() replaces it.
        setVisibility(View.GONE);
    }
    public void show()
    {
        // The default name has the form year/month/day hour:minute, a space, then the localized
        // word for note; it is rebuilt on every show.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN);
        noteNameEditView.setText(parser.format(new Date()) + " " + Utility.getString("note", "筆記"));
        setSize();

        setVisibility(View.VISIBLE);
        // Raises this view above its siblings in the parent so that the dialog draws on top.
        bringToFront();
    }
}
