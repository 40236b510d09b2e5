package jalsanor.hamastars.ebook.ToolBar;

import android.view.View;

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
	public View.OnClickListener Save;
	public View.OnClickListener Textbox;
	public View.OnClickListener addHyperlinkButton;
	public View.OnClickListener addPictureScrollObjectButton;
	public View.OnClickListener addRotationObjectButton;
	public View.OnClickListener answerToolsButton;
	public View.OnClickListener backToBookCase;
	public View.OnClickListener backToMainPage;
	public View.OnClickListener backToMostOftenError;
	public View.OnClickListener backToMyFavorite;
	public View.OnClickListener boardStyleManagementButton;
	public View.OnClickListener bookmarkButton;
	public View.OnClickListener cancelExamButton;
	public View.OnClickListener changeBookButton;
	public View.OnClickListener dialogFrameButton;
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
	public View.OnClickListener materialLibraryButton;
	public View.OnClickListener mediaRecordingButton;
	public View.OnClickListener minusPage;
	public View.OnClickListener multiDrawingButton;
	public View.OnClickListener multiPictureButton;
	public View.OnClickListener multimediaButton;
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
	public View.OnClickListener stampButton;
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
}
