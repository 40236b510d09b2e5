/*
 * Shows a dialog listing the current book's notes from the note database, with the current note
 * first and highlighted, and lets the user pick one, add a new one, rename rows or delete them.
 * show() rebuilds the rows through setNoteList and then sizes them in two setSize passes; a row
 * click only changes selectedNoteID, and the OK button commits it through changeCurrentNoteID.
 * That method is where this class rewrites Main.currentNoteID, the current-note file on disk and
 * the controller's object lists, with an empty ID meaning a brand-new note. Each NoteView row
 * handles its own rename and delete against the database and the note's folder.
 */
package jalsanor.hamastars.ebook.NoteManagement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Loader.UserCreateObjectXmlParser;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.database.NoteData;
import jalsanor.hamastars.ebook.database.NoteDataOperator;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.BasicDialogView;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import jalsanor.hamastars.ebook.view.CustomEditText;

/**
 * A full-size FrameLayout hosting a BasicDialogView; sizes are kept as unscaled base units
 * (contentWidth, button and text sizes) and multiplied by a ratio at layout time.
 */
public class LocalNoteListView extends FrameLayout{
	private String TAG = "NoteListView";

	private Context context = null;
	private BasicDialogView dialogView = null;
	/**
	 * The note the OK button will make current. It starts empty and setNoteList only changes it
	 * when a current note exists; while it is empty, OK takes the new-note path of
	 * changeCurrentNoteID.
	 */
	private String selectedNoteID = "";
	/**
	 * Snapshot of the book's notes taken by the last setNoteList; the delete handler reads it
	 * after a note is removed, so at that point it still holds the deleted entry.
	 */
	private List<NoteData> noteList = null;
	private FrameLayout newNoteArea = null;
	private CustomEditText newNoteNameEditView = null;
	private BlackTextButton newNoteButton = null;
	private ScrollView noteListscrollView = null;
	private BlackTextButton okButton = null;
	private BlackTextButton cancelBtn = null;
	/**
	 * Base width in unscaled units; each pixel width below is contentWidth times a ratio, e.g. 400
	 * * 1.5 = 600 px.
	 */
	private int contentWidth = 400;
	/**
	 * Caps how many rows the scroll view shows before it has to scroll; see the height formula in
	 * setSize.
	 */
	private int maxNoteListItemNumberPerPage = 5;
	private float textViewSize = 20;
	private int newNoteNameEditHeight = 38;
	private int blackButtonWidth = 70;

	/**
	 * Density ratio from CheckDeviceLayout, used for the first layout before the dialog-based
	 * ratio is known.
	 */
	float scaledRatio = 1;
	/**
	 * Row button images loaded once here and shared by every NoteView as drawables.
	 */
	private Bitmap editButtonBitmap = null;
	private Bitmap confirmButtonBitmap = null;
	private Bitmap deleteButtonBitmap = null;

	public LocalNoteListView(Context context) {
		super(context);
		this.context = context;

		scaledRatio = CheckDeviceLayout.scaledRatioByDpi();

		this.removeAllViews();

		editButtonBitmap = LoadAssetsImage.loadBitmap("noteManagement" + File.separator + "editButton.png");
		confirmButtonBitmap = LoadAssetsImage.loadBitmap("noteManagement" + File.separator + "confirmButton.png");
		deleteButtonBitmap = LoadAssetsImage.loadBitmap("noteManagement" + File.separator + "deleteButton.png");

		dialogView = new BasicDialogView(context);
		dialogView.setTitle(Utility.getString("noteList", "筆記列表"));
		addView(dialogView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		/* content area */
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		LayoutParams tempParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialogView.getContent().addView(contentLayout, tempParam);

		/* area for new note's name and add note button */
		newNoteArea = new FrameLayout(context);
		newNoteArea.setLayoutParams(new LinearLayout.LayoutParams((int) (contentWidth * scaledRatio),
				LayoutParams.WRAP_CONTENT));
		contentLayout.addView(newNoteArea);

		/* editText for setting new note name */
		newNoteNameEditView = new CustomEditText(context);
		newNoteNameEditView.setLines(1);
		// Initial width leaves room for the add button plus a 5-unit gap: (400 - 70 - 5) *
		// scaledRatio; setSize later replaces it using the button's measured width.
		newNoteArea.addView(newNoteNameEditView, new FrameLayout.LayoutParams((int) ((contentWidth - blackButtonWidth - 5) * scaledRatio),
				(int) (newNoteNameEditHeight * scaledRatio)));

		/* add note button */
		newNoteButton = new BlackTextButton(context, Utility.getString("add", "新增"));
		// Placeholder parent size of 1 by 1; show() replaces it with the dialog's real size before
		// the second sizing pass.
		newNoteButton.setParentSize(1, 1);
		newNoteButton.setParentBoundedSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		newNoteButton.setButtonWidth(blackButtonWidth);
		tempParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tempParam.gravity = Gravity.RIGHT;
		newNoteArea.addView(newNoteButton, tempParam);

		/* note list */
		noteListscrollView = new ScrollView(context);
		noteListscrollView.setBackgroundColor(Color.LTGRAY);
		contentLayout.addView(noteListscrollView, new LinearLayout.LayoutParams((int) (contentWidth * scaledRatio),
				LayoutParams.WRAP_CONTENT));

		/* button area */
		LinearLayout buttonLayout = new LinearLayout(context);
		contentLayout.addView(buttonLayout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		/* ok button */
		okButton = new BlackTextButton(context, Utility.getString("okMsg", "確定"));
		okButton.setParentSize(1, 1);
		okButton.setParentBoundedSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		okButton.setButtonWidth(blackButtonWidth);
		buttonLayout.addView(okButton);

		/* cancel button */
		cancelBtn = new BlackTextButton(context, Utility.getString("cancelMsg", "取消"));
		cancelBtn.setParentSize(1, 1);
		cancelBtn.setParentBoundedSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		cancelBtn.setButtonWidth(blackButtonWidth);
		buttonLayout.addView(cancelBtn);

		newNoteButton.setOnClickListener(newNoteButtonClick);
		okButton.setOnClickListener(okButtonClick);
		cancelBtn.setOnClickListener(cancelButtonClick);
	}

	/**
	 * Lays out every child with a two-element ratio: index 0 scales text sizes and index 1 scales
	 * pixel sizes. With realSize the text stays at 1 and pixels follow the device density;
	 * otherwise both come from scaledRatioOfView on the dialog's current width and height. Rows
	 * must already exist, since the row count drives the scroll view height.
	 */
	public void setSize(boolean realSize){
		float[] ratio;
		if(realSize)
			ratio = new float[]{1, scaledRatio};
		else
			ratio = CheckDeviceLayout.scaledRatioOfView(dialogView.getDialogWidth(), dialogView.getDialogHeight(), -1, -1);

		LinearLayout.LayoutParams tempParam;

		tempParam = new LinearLayout.LayoutParams((int) (contentWidth * ratio[1]), LayoutParams.WRAP_CONTENT);
		tempParam.bottomMargin = (int) (5 * ratio[1]);
		newNoteArea.setLayoutParams(tempParam);

		// Reuses the FrameLayout params set in the constructor, adding vertical centring, then
		// measures the button so its width can size the name field.
		FrameLayout.LayoutParams tempParam2 = (FrameLayout.LayoutParams) newNoteButton.getLayoutParams();
		tempParam2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		newNoteButton.setLayoutParams(tempParam2);
		newNoteButton.setSize();
		newNoteButton.measure(0, 0);

		newNoteNameEditView.setTextSize((int) (textViewSize * ratio[0]));

		// The name field fills what the button leaves: with ratio 1 and a 70 px button, (400 - 5)
		// - 70 = 325 px.
		tempParam2 = new FrameLayout.LayoutParams((int) ((contentWidth - 5) * ratio[1]) - newNoteButton.getMeasuredWidth(),
				(int) (newNoteNameEditHeight * ratio[1]));
		tempParam2.gravity = Gravity.CENTER_VERTICAL;
		newNoteNameEditView.setLayoutParams(tempParam2);

		// Null before the first setNoteList, in which case the list keeps its current params.
		LinearLayout noteListLayout = (LinearLayout) noteListscrollView.getChildAt(0);
		if(noteListLayout != null){
			// An empty list gets wrap-content height since there is no row to measure.
			if(noteListLayout.getChildCount() == 0)
				noteListscrollView.setLayoutParams(new LinearLayout.LayoutParams((int) (contentWidth * ratio[1]),
						LayoutParams.WRAP_CONTENT));

			for(int i = 0; i < noteListLayout.getChildCount(); i++){
				NoteView noteView = (NoteView) noteListLayout.getChildAt(i);
				noteView.setSize(ratio);
				tempParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				tempParam.topMargin = (int) (1 * ratio[1]);
				// Only the last row gets a bottom margin, so each gap between rows and the top and
				// bottom edges are one scaled unit.
				if(i == noteListLayout.getChildCount() - 1)
					tempParam.bottomMargin = (int) (1 * ratio[1]);

				noteView.setLayoutParams(tempParam);

				// The first row's measured height sets the scroll height for up to
				// maxNoteListItemNumberPerPage rows plus their gaps: a 60 px row, 7 notes and
				// ratio 1.5 give itemNumber 5 and 60*5 + 6*1 = 306 px, since the 1.5 margin
				// truncates to 1.
				if(i == 0){
					int itemNumber = Math.min(noteListLayout.getChildCount(), maxNoteListItemNumberPerPage);
					noteView.measure(0, 0);
					noteListscrollView.setLayoutParams(new LinearLayout.LayoutParams((int) (contentWidth * ratio[1]),
							noteView.getMeasuredHeight() * itemNumber + (itemNumber + 1) * (int) (1 * ratio[1])));
				}
			}
		}

		tempParam = (LinearLayout.LayoutParams) okButton.getLayoutParams();
		tempParam.topMargin = (int) (10 * ratio[1]);
		okButton.setLayoutParams(tempParam);
		okButton.setSize();

		tempParam = (LinearLayout.LayoutParams) cancelBtn.getLayoutParams();
		tempParam.topMargin = (int) (10 * ratio[1]);
		cancelBtn.setLayoutParams(tempParam);
		cancelBtn.setSize();

		// The dialog is sized last, after its content has its final params.
		dialogView.setSize();
	}

	/**
	 * Replaces the scroll view's child with a fresh vertical layout and fills it from the
	 * database: the current note first with the highlight colour, then every other note of the
	 * book in database order, and resets selectedNoteID to the current note. If Main.currentNoteID
	 * matches no note, the layout stays empty and selectedNoteID keeps its old value.
	 */
	private void setNoteList(){
		/* new a layout for note list */
		noteListscrollView.removeAllViews();
		LinearLayout noteListLayout = new LinearLayout(context);
		noteListLayout.setOrientation(LinearLayout.VERTICAL);
		noteListscrollView.addView(noteListLayout);

		/* get note list itself */
		noteList = NoteDataOperator.Notes.getNotesByBookID(GlobalSetting.dataOpenHelper, Main.bookData.getBookID());

		/* add current note */
		NoteData currentNote = NoteDataOperator.Notes.getNoteByNoteID(GlobalSetting.dataOpenHelper, Main.currentNoteID);
		if(currentNote != null){
			NoteView noteView = new NoteView(context);
			// This light green marks the selected row; noteClick uses the same colour when the
			// selection moves.
			noteView.setBackgroundColor(Color.rgb(219, 241, 179));
			noteView.noteID = currentNote.getNoteID();
			noteView.noteName.setText(currentNote.getSavedName());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = (int) (1 * scaledRatio);
			// A single note means this row is also the last one, so it takes the bottom margin.
			if(noteList.size() == 1){
				layoutParams.bottomMargin = (int) (1 * scaledRatio);
			}
			noteListLayout.addView(noteView, layoutParams);

			selectedNoteID = currentNote.getNoteID();

			/* add the other notes after the current one */
			for(int i = 0; i < noteList.size(); i++){
				// Skips the current note, which was already added first.
				if(!noteList.get(i).getNoteID().equals(Main.currentNoteID)){
					NoteView otherNoteView = new NoteView(context);
					otherNoteView.noteID = noteList.get(i).getNoteID();
					otherNoteView.noteName.setText(noteList.get(i).getSavedName());
					LinearLayout.LayoutParams otherLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					otherLayoutParams.topMargin = (int) (1 * scaledRatio);
					if(i == (noteList.size() - 1)){
						otherLayoutParams.bottomMargin = (int) (1 * scaledRatio);
					}
					noteListLayout.addView(otherNoteView, otherLayoutParams);
				}
			}
		}
	}

	/**
	 * Hiding also restores the unpressed image of the note-list button in the main controller.
	 */
	public void hide(){
		this.setVisibility(View.GONE);
		Main.controller.buttonController.noteListButton.changeToUnPressedImage();
	}

	/**
	 * Resets the scroll position and proposes a default name of the form yyyy/MM/dd HH:mm followed
	 * by the localized word for note.
	 */
	public void show(){
		noteListscrollView.scrollTo(0, 0);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN);
		newNoteNameEditView.setText(sdf.format(new Date()) + " " + Utility.getString("note", "筆記"));

		// Rows must be built before sizing, because setSize measures them. The first pass lays out
		// at device density so the dialog can compute its unscaled size; that size then becomes
		// each button's parent size, and the second pass uses the ratio derived from it.
		setNoteList();
		setSize(true);
		dialogView.calculateNonScaledSize();
		newNoteButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		okButton.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		cancelBtn.setParentSize(dialogView.getDialogWidth(), dialogView.getDialogHeight());
		setSize(false);

		this.setVisibility(View.VISIBLE);
		// Brought to the front so the dialog draws over the parent's other children.
		this.bringToFront();
	}

	private OnClickListener cancelButtonClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			hide();
		}
	};

	/**
	 * OK commits whichever row was last clicked; if that is already the current note, its objects
	 * are still reloaded through the non-empty branch.
	 */
	private OnClickListener okButtonClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			changeCurrentNoteID(selectedNoteID);
			hide();
		}
	};

	/**
	 * Makes noteID the current note and records it in a text file under the user-object directory,
	 * creating the directory and file first if missing. An empty noteID creates a new note:
	 * unsaved objects are discarded, a timestamp ID is written to that file and to the database
	 * with the name typed in the add field, and an empty folder is made for it. Any other ID
	 * clears the pending lists and reloads that note's objects.
	 */
	private void changeCurrentNoteID(String noteID){
		/* create the directory for storing note setting */
		File temp = new File(Config.getTargetDirectoryPath() + File.separator + Config.userCreateObjectDirectoryName);
		if(!temp.exists())
			temp.mkdirs();

		/* create the text file to store the current noteID */
		File currentNoteFile = new File(Config.getTargetDirectoryPath() + File.separator + Config.userCreateObjectDirectoryName
				+ File.separator + Config.currentNoteFileName);
		// A createNewFile failure is only logged; writeStringToFile below is still attempted.
		if(!currentNoteFile.exists()){
			try{
				currentNoteFile.createNewFile();
			}catch(IOException e){
				DebugMessage.errorLog(TAG, "changeCurrentNoteID", e.toString());
			}
		}

		if(noteID.equals("")){
			/* the note is new, so delete all unsaved object, then mkdir for storing new note */
			if(Main.controller.unsavedExternalUserCreateObjectList != null){
				for(int i = 0; i < Main.controller.unsavedExternalUserCreateObjectList.size(); i++){
					// A true result is taken to mean the entry left the list, so i steps back to
					// revisit the same index and not skip the next entry.
					if(Main.controller.deleteUnsavedUserCreateObject(Main.controller.unsavedExternalUserCreateObjectList.get(i)))
						i--;
				}
				Main.controller.unsavedExternalUserCreateObjectList.clear();
			}
			Main.controller.shouldBeDeletedUserCreateObjectList.clear();

			/* assign a new noteID for current note */
			Date curDate = new Date();
			// The ID is the creation time as yyyyMMddHHmmss; it is passed as both the first and
			// third NoteData values and names the folder below.
			Main.currentNoteID = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN).format(curDate);
			FileOperation.writeStringToFile(currentNoteFile.getAbsolutePath(), Main.currentNoteID);
			NoteDataOperator.Notes.insertNote(GlobalSetting.dataOpenHelper,
					new NoteData(Main.currentNoteID, Main.bookData.getBookID(), Main.currentNoteID,
							newNoteNameEditView.getText().toString()));

			/* mkdir for storing note */
			File noteIDDir = new File(Config.getTargetDirectoryPath() + File.separator + Config.userCreateObjectDirectoryName
					+ File.separator + Main.currentNoteID);
			if(!noteIDDir.exists())
				noteIDDir.mkdirs();

			Main.controller.cleanUserCreateObject();
		}
		else{
			/* clear record of delete/unsaved object */
			Main.controller.shouldBeDeletedUserCreateObjectList.clear();
			Main.controller.unsavedExternalUserCreateObjectList.clear();

			/* create user creates object belonged to this note */
			Main.currentNoteID = noteID;
			FileOperation.writeStringToFile(currentNoteFile.getAbsolutePath(), Main.currentNoteID);
			// noteSource is local only during loadUserCreateObject and is download when
			// changeNoteSource runs; keep this order if either call reads the field.
			Main.controller.noteSource = GlobalSetting.NoteSource.local;
			Main.controller.loadUserCreateObject();
			Main.controller.noteSource = GlobalSetting.NoteSource.download;
			Main.controller.changeNoteSource();
		}
	}

	/**
	 * Adding a note discards unsaved objects, so the user must confirm first; the neutral button
	 * just closes the alert.
	 */
	private OnClickListener newNoteButtonClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setTitle(Utility.getString("confirm", "確認"));
			alertDialog.setMessage(Utility.getString("addNewNoteAlertMessage", "新增筆記後會清除當前未儲存的筆記，是否新增?"));
			alertDialog.setNeutralButton(Utility.getString("cancelMsg", "取消"), null);
			alertDialog.setPositiveButton(Utility.getString("oklMsg", "確定"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					changeCurrentNoteID("");
					hide();
				}
			});
			alertDialog.show();
		}
	};

	/**
	 * Selecting a different row takes every row out of rename mode, dropping any unconfirmed text,
	 * and moves the highlight to the chosen row; clicking the row already selected does nothing.
	 */
	private OnClickListener noteClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(!selectedNoteID.equals(((NoteView) v).noteID)){
				selectedNoteID = ((NoteView) v).noteID;

				for(int i = 0; i < ((LinearLayout) noteListscrollView.getChildAt(0)).getChildCount(); i++){
					NoteView noteView = ((NoteView) ((LinearLayout) noteListscrollView.getChildAt(0)).getChildAt(i));
					noteView.nameEditText.setVisibility(View.GONE);
					noteView.noteName.setVisibility(View.VISIBLE);
					noteView.editButton.setBackground(new BitmapDrawable(null, editButtonBitmap));

					if(noteView.noteID.equals(selectedNoteID))
						noteView.setBackgroundColor(Color.rgb(219, 241, 179));
					else
						noteView.setBackgroundColor(Color.WHITE);
				}
			}
		}
	};

	/**
	 * One list row: a name label and an edit field share the left area and are swapped by the edit
	 * button, with edit and delete image buttons aligned right. noteID links the row to its
	 * database record.
	 */
	private class NoteView extends RelativeLayout{
		private String noteID = "";
		private LinearLayout buttonLayout = null;
		private TextView noteName = null;
		private RelativeLayout editButton = null;
		private RelativeLayout deleteButton = null;
		private CustomEditText nameEditText = null;

		private int buttonSize = 50;

		public NoteView(Context context){
			super(context);

			setBackgroundColor(Color.WHITE);

			/* button area */
			buttonLayout = new LinearLayout(context);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addView(buttonLayout, layoutParams);

			/* edit button */
			editButton = new RelativeLayout(context);
			editButton.setBackground(new BitmapDrawable(null, editButtonBitmap));
			editButton.setLayoutParams(new LinearLayout.LayoutParams((int) (buttonSize * scaledRatio), (int) (buttonSize * scaledRatio)));
			buttonLayout.addView(editButton);
			editButton.setOnClickListener(editButtonClick);

			/* delete button */
			deleteButton = new RelativeLayout(context);
			deleteButton.setBackground(new BitmapDrawable(null, deleteButtonBitmap));
			deleteButton.setLayoutParams(new LinearLayout.LayoutParams((int) (buttonSize * scaledRatio), (int) (buttonSize * scaledRatio)));
			buttonLayout.addView(deleteButton);
			deleteButton.setOnClickListener(deleteButtonClick);

			/* text for note's name */
			noteName = new TextView(context);
			noteName.setTextSize(textViewSize);
			noteName.setMaxLines(1);
			noteName.setEllipsize(TextUtils.TruncateAt.END);
			// The button area is measured first so the label width can be contentWidth minus both
			// buttons: with scaledRatio 1, 400 - 2 * 50 = 300 px.
			buttonLayout.measure(0, 0);
			layoutParams = new RelativeLayout.LayoutParams((int) (contentWidth * scaledRatio - buttonLayout
					.getMeasuredWidth()), LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(noteName, layoutParams);

			/* edit text for editing note's name */
			nameEditText = new CustomEditText(context);
			nameEditText.setSingleLine(true);
			layoutParams = new RelativeLayout.LayoutParams((int) (contentWidth * scaledRatio - buttonLayout
					.getMeasuredWidth()), LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(nameEditText, layoutParams);
			// Hidden until the edit button switches the row into rename mode.
			nameEditText.setVisibility(View.GONE);

			setOnClickListener(noteClick);
		}

		/**
		 * Repeats the constructor's layout with the given ratio; one params object sizes both
		 * buttons.
		 */
		private void setSize(float[] ratio){
			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams((int) (buttonSize * ratio[1]),
					(int) (buttonSize * ratio[1]));
			editButton.setLayoutParams(buttonLayoutParams);
			deleteButton.setLayoutParams(buttonLayoutParams);

			noteName.setTextSize(textViewSize * ratio[0]);
			buttonLayout.measure(0, 0);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (contentWidth * ratio[1]
					- buttonLayout.getMeasuredWidth()), LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			noteName.setLayoutParams(layoutParams);

			nameEditText.setTextSize(textViewSize * ratio[0]);
			layoutParams = new RelativeLayout.LayoutParams((int) (contentWidth * ratio[1] - buttonLayout
					.getMeasuredWidth()), LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			nameEditText.setLayoutParams(layoutParams);
		}

		/**
		 * Toggles rename mode. Entering copies the label into the field and shows the confirm
		 * image; leaving copies the text back and writes the new name and a yyyyMMddHHmmss save
		 * time to the database.
		 */
		private OnClickListener editButtonClick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(nameEditText.getVisibility() == View.GONE){
					nameEditText.setVisibility(View.VISIBLE);
					nameEditText.setText(noteName.getText());
					noteName.setVisibility(View.GONE);
					editButton.setBackground(new BitmapDrawable(null, confirmButtonBitmap));
				}
				else{
					nameEditText.setVisibility(View.GONE);
					noteName.setText(nameEditText.getText().toString());
					noteName.setVisibility(View.VISIBLE);
					editButton.setBackground(new BitmapDrawable(null, editButtonBitmap));

					/* update saved name and time of the note */
					Date curDate = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN);

					// The record is re-read by noteID so only its name and time change before the
					// update.
					NoteData note = NoteDataOperator.Notes.getNoteByNoteID(GlobalSetting.dataOpenHelper, noteID);
					note.setSavedName(nameEditText.getText().toString());
					note.setSavedTime(sdf.format(curDate));
					NoteDataOperator.Notes.updateNote(GlobalSetting.dataOpenHelper, note);
				}
			}
		};

		/**
		 * After confirmation, removes the note's resource files, database row and folder, then
		 * picks a new current note if needed and rebuilds the dialog with show().
		 */
		private OnClickListener deleteButtonClick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
				alertDialog.setTitle(Utility.getString("confirm", "確認"));
				alertDialog.setMessage(Utility.getString("confirmDeleteMsg", "確定刪除"));
				alertDialog.setNeutralButton(Utility.getString("cancelMsg", "取消"), null);
				alertDialog.setPositiveButton(Utility.getString("oklMsg", "確定"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File noteFile = new File(Config.getTargetDirectoryPath() + File.separator
								+ Config.userCreateObjectDirectoryName + File.separator + noteID);
						// The object dictionary is read as .xml when present, else as .dat.
						File xmlFile = new File(noteFile.getAbsolutePath() + File.separator
								+ Config.userCreateObjectDictionaryFileName + ".xml");
						if(!xmlFile.exists()){
							xmlFile = new File(noteFile.getAbsolutePath() + File.separator
									+ Config.userCreateObjectDictionaryFileName + ".dat");
						}

						/* delete resources of user create object (if exist) */
						if(xmlFile.exists()){
							try{
								UserCreateObjectXmlParser handler = new UserCreateObjectXmlParser(context);
								SAXParserFactory factory = SAXParserFactory.newInstance();
								SAXParser parser = factory.newSAXParser();
								// The parsed table maps each key to a list of object maps; only
								// values under XFileName name a resource file to delete.
								parser.parse(xmlFile, handler);

								HashMap<String, List<HashMap<String, Object>>> hashTable = handler.getHashTable();

								for(String key : hashTable.keySet()){
									List<HashMap<String, Object>> objectList = hashTable.get(key);
									for(int j = 0; j < objectList.size(); j++){
										HashMap<String, Object> userCreateObject = objectList.get(j);
										for(String pageKey : userCreateObject.keySet()){
											/* check if there has a resource for user create object */
											if(pageKey.equals("XFileName")){
												String resourcePath = (Config.getTargetDirectoryPath() + File.separator + Config.ResourceDirectoryPath + File.separator);

												String resourceName = userCreateObject.get(pageKey).toString();
												File file = new File(resourcePath + resourceName);
												// When the named file is absent its extension is
												// swapped for .dat, e.g. clip.mp4 becomes clip.dat,
												// and that path is deleted.
												if(!file.exists())
													resourceName = resourceName.substring(0, resourceName.lastIndexOf(".")) + ".dat";

												FileOperation.delFile(resourcePath + resourceName);
											}
										}
									}
								}
							}catch(ParserConfigurationException e){
								// Parse failures are logged and the rest of the deletion still
								// runs.
								DebugMessage.errorLog(TAG, "deleteButtonClick", "ParserConfigurationException: " + e.toString());
							}catch(SAXException e){
								DebugMessage.errorLog(TAG, "deleteButtonClick", "SAXException: " + e.toString());
							}catch(IOException e){
								DebugMessage.errorLog(TAG, "deleteButtonClick", "IOException: " + e.toString());
							}
						}

						/* delete from NoteData */
						NoteDataOperator.Notes.deleteNote(GlobalSetting.dataOpenHelper, noteID);

						/* delete the directory of note */
						if(noteFile.exists())
							FileOperation.delFolder(noteFile.getAbsolutePath());

						/* change the current noteID to other noteID */
						if(Main.currentNoteID.equals(noteID)){
							// noteList is the snapshot from the last show(), so it still contains
							// the deleted note; the first other note in it becomes current.
							for(int i = 0; i < noteList.size(); i++){
								if(!noteList.get(i).getNoteID().equals(noteID)){
									changeCurrentNoteID(noteList.get(i).getNoteID());
									break;
								}
							}
						}

						// A size of one means the deleted note was the only one, so a new note is
						// created under the name still in the add field.
						if(noteList.size() == 1)
							changeCurrentNoteID("");

						// show() rebuilds the rows from the database, so the deleted row
						// disappears and the selection follows the current note.
						show();
					}
				});
				alertDialog.show();
			}
		};
	}
}
