package jalsanor.hamastars.ebook.ToolBar;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.UUID;

import jalsanor.hamastars.ebook.GoEzB.BoardStyle.View.BoardStyleManagementView;
import jalsanor.hamastars.ebook.GoEzB.View.DialogFrameSelectionView;
import jalsanor.hamastars.ebook.GoEzB.View.MaterialLibrarySelectionView;
import jalsanor.hamastars.ebook.GoEzB.View.StampSelectionView;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * The click listeners of the reader's toolbar buttons, one per button kind; ButtonController
 * binds them when it creates the buttons.
 */
public class ToolBarButtonClickFunction {

	public View.OnClickListener BackgroundSoundEnable;
	public View.OnClickListener ChangeNoteSourceToGoogle;
	public View.OnClickListener Draw;
	public View.OnClickListener Erease;
	public View.OnClickListener Exam;
	public View.OnClickListener NextPage;
	public View.OnClickListener Paste;
	public View.OnClickListener Play;
	public View.OnClickListener PrevPage;
	/** In the editor: the save dialog of the book; in the reader: the notes are saved. */
	public View.OnClickListener Save = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (GlobalSetting.isEditBook) {
				Main.controller.goezbController.showSaveView();
			} else {
				Main.controller.saveUserCreateObject(true);
			}
		}
	};
	public View.OnClickListener Textbox;
	public View.OnClickListener addHyperlinkButton;
	public View.OnClickListener addPictureScrollObjectButton;
	public View.OnClickListener addRotationObjectButton;
	public View.OnClickListener answerToolsButton;
	public View.OnClickListener backToBookCase;
	public View.OnClickListener backToMainPage;
	public View.OnClickListener backToMostOftenError;
	public View.OnClickListener backToMyFavorite;
	public View.OnClickListener boardStyleManagementButton = boardStyles(false);
	public View.OnClickListener bookmarkButton;
	public View.OnClickListener cancelExamButton;
	public View.OnClickListener changeBookButton;
	public View.OnClickListener dialogFrameButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			(Main.controller.goezbController.dialogFrameSelectionView = panel(new DialogFrameSelectionView(Main.main))).show();
		}
	};
	public View.OnClickListener erasingPictureButton;
	public View.OnClickListener examResult;
	public View.OnClickListener exportFileButton;
	public View.OnClickListener groupDiscuss;
	public View.OnClickListener groupDiscussResultButtonListener;
	public View.OnClickListener help;
	public View.OnClickListener hideNoteButton;
	public View.OnClickListener hidePageButton;
	public View.OnClickListener importPictureButton;
	public View.OnClickListener insertFileButton;
	public View.OnClickListener instantChoiceButtonListener;
	public View.OnClickListener interactiveButton;
	public View.OnClickListener jumpButtonClick;
	public View.OnClickListener languageSwitch;
	public View.OnClickListener lessonAnswerListener;
	public View.OnClickListener markHomeworkButton;
	public View.OnClickListener maskButton;
	public View.OnClickListener materialButton;
	public View.OnClickListener materialLibraryButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			(Main.controller.goezbController.materialLibrarySelectionView = panel(new MaterialLibrarySelectionView(Main.main))).show();
		}
	};
	public View.OnClickListener mediaRecordingButton;
	public View.OnClickListener minusPage;
	public View.OnClickListener multiDrawingButton;
	public View.OnClickListener multiPictureButton = boardStyles(true);
	/** A video picked from the device goes into the book (a new file of its resource folder) and on the page (Main, request 203). */
	public View.OnClickListener multimediaButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Main.controller.externalPicturePath = new File(Config.getTargetDirectoryPath() + File.separator + Config.ResourceDirectoryPath,
					UUID.randomUUID().toString() + ".dat").getPath();
			Main.main.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 203);
		}
	};
	public View.OnClickListener myFavorite;
	public View.OnClickListener note;
	public View.OnClickListener noteList;
	public View.OnClickListener noteManagement;
	public View.OnClickListener paletteButton;
	public View.OnClickListener plusPage;
	public View.OnClickListener qrCodeButton;
	public View.OnClickListener questionBaseChoiceListener;
	public View.OnClickListener questionNote;
	public View.OnClickListener questionToolsButton;
	public View.OnClickListener questionnaire;
	public View.OnClickListener reEdit;
	public View.OnClickListener reSyncButtonListener;
	public View.OnClickListener record;
	public View.OnClickListener removeMyFavorite;
	public View.OnClickListener replyResultButtonListener;
	public View.OnClickListener saveNewNote;
	public View.OnClickListener screenshotButton;
	public View.OnClickListener searchEngine;
	public View.OnClickListener sendQuestionButtonListener;
	public View.OnClickListener setQuestionAnswerButtonListener;
	public View.OnClickListener shareScreenshotToSocialNetworkButtonListener;
	public View.OnClickListener slideShowButton;
	public View.OnClickListener stampButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			(Main.controller.goezbController.stampSelectionView = panel(new StampSelectionView(Main.main))).show();
		}
	};
	public View.OnClickListener startGroupButtonListener;
	public View.OnClickListener startGroupDiscussButtonListener;
	public View.OnClickListener syncButtonListener;
	public View.OnClickListener syncWebBrowserButton;
	public View.OnClickListener taiwanAtoZQRCode;
	public View.OnClickListener takenPictureButton;
	public View.OnClickListener uploadScreenShotAnswer;
	public View.OnClickListener uploadStudentGroupDiscussionPic;
	public View.OnClickListener uploadToGoogle;
	public View.OnClickListener videoSyncButtonListener;
	public View.OnClickListener watchResultButtonListener;
	public View.OnClickListener websearch;
	public View.OnClickListener whiteBoardButton;

	/** The editor's board styles: for new pages, or (importingPictures) for collage pages of pictures. */
	private static View.OnClickListener boardStyles(final boolean importingPictures) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				(Main.controller.goezbController.boardStyleManagementView = panel(new BoardStyleManagementView(Main.main, importingPictures))).show();
			}
		};
	}

	/** An editor's panel over the whole screen. */
	private static <T extends View> T panel(T view) {
		Main.mainLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		return view;
	}
}
