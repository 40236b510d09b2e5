package jalsanor.hamastars.ebook.ToolBar;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;

import jalsanor.hamastars.ebook.Controller;
import jalsanor.hamastars.ebook.GoEzB.BoardStyle.View.BoardStyleManagementView;
import jalsanor.hamastars.ebook.GoEzB.View.DialogFrameSelectionView;
import jalsanor.hamastars.ebook.GoEzB.View.MaterialLibrarySelectionView;
import jalsanor.hamastars.ebook.GoEzB.View.StampSelectionView;
import jalsanor.hamastars.ebook.GoogleDrive.GoogleAccountBasedActivity;
import jalsanor.hamastars.ebook.GoogleDrive.UploadNoteActivity;
import jalsanor.hamastars.ebook.GroupQuestion.GroupExamHandle;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.NoteManagement.LocalNoteListView;
import jalsanor.hamastars.ebook.NoteManagement.SaveNewNoteView;
import jalsanor.hamastars.ebook.RandomQuestion.LocalRecordOperation;
import jalsanor.hamastars.ebook.SocialShare.ScreenshotChoiceLayout;
import jalsanor.hamastars.ebook.SocialShare.InputSharedMessageLayout;
import jalsanor.hamastars.ebook.SocialShare.SocialShareChoiceView;
import jalsanor.hamastars.ebook.SocialShare.SubScreenshotConfirmLayout;
import jalsanor.hamastars.ebook.TeachingCloud.Controller.TeachingCloudController;
import jalsanor.hamastars.ebook.TeachingCloud.View.LesssonAnswerView;
import jalsanor.hamastars.ebook.TeachingCloud.View.QuestionBaseChoiceView;
import jalsanor.hamastars.ebook.TeachingCloud.View.QuestionTypesView;
import jalsanor.hamastars.ebook.WhiteBoardObject.Sticky.StickyObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.Sticky.StickyView;
import jalsanor.hamastars.ebook.WhiteBoardObject.websearch.WebSearchChangeKeyDialogView;
import jalsanor.hamastars.ebook.WhiteBoardObject.websearch.WebSearchDialogView;
import jalsanor.hamastars.ebook.synchronism.SyncWebviewActivity;
import jalsanor.hamastars.ebook.synchronism.WebCamController;
import jalsanor.hamastars.ebook.synchronism.lobby.LobbyActivity;
import jalsanor.hamastars.ebook.synchronism.lobby.LobbyEventFunction;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.CurrentTouchState;
import jalsanor.hamastars.ebook.utility.GlobalSetting.DrawColor;
import jalsanor.hamastars.ebook.utility.GlobalSetting.PlayMode;
import jalsanor.hamastars.ebook.utility.GlobalSetting.PlayState;
import jalsanor.hamastars.ebook.utility.GlobalSetting.RecordState;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSynState;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.GalleryContainerView;
import jalsanor.hamastars.ebook.view.HelpView;
import jalsanor.hamastars.ebook.view.MaskConfirmLayout;
import jalsanor.hamastars.ebook.view.PaletteView;
import jalsanor.hamastars.ebook.view.SearchEngineView;
import jalsanor.hamastars.ebook.view.TaiwanAtoZQRCodeView;
import jalsanor.hamastars.ebook.view.TextImageButton;

/**
 * The click listeners of the reader's toolbar buttons, one per button kind; ButtonController
 * binds them when it creates the buttons. Each press goes through the button controller first (the
 * button's pressed image, its radio group, the panels of released buttons, the sub toolbar of a
 * parent button), then does the button's work on Main.controller or opens the button's screen.
 * Buttons whose screen the reader does not have (QR code scan, export, questionnaire, the teaching
 * cloud's marking and group discussion, the cancelling of an exam) only take their pressed state.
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

	/** The reader's panels that no other object holds, made the first time their button opens them. */
	private LocalNoteListView noteListView;
	private SaveNewNoteView saveNewNoteView;
	private HelpView helpView;
	private TaiwanAtoZQRCodeView taiwanAtoZQRCodeView;

	public ToolBarButtonClickFunction() {
		// One listener serves every button that only takes its pressed state through common().
		View.OnClickListener pressOnly = v -> common(v);
		note = pressOnly;
		qrCodeButton = pressOnly;
		exportFileButton = pressOnly;
		questionnaire = pressOnly;
		questionNote = pressOnly;
		markHomeworkButton = pressOnly;
		watchResultButtonListener = pressOnly;
		sendQuestionButtonListener = pressOnly;
		setQuestionAnswerButtonListener = pressOnly;
		startGroupButtonListener = pressOnly;
		startGroupDiscussButtonListener = pressOnly;
		groupDiscuss = pressOnly;
		groupDiscussResultButtonListener = pressOnly;
		replyResultButtonListener = pressOnly;
		uploadScreenShotAnswer = pressOnly;
		uploadStudentGroupDiscussionPic = pressOnly;
		cancelExamButton = pressOnly;
		noteManagement = pressOnly;
		whiteBoardButton = pressOnly;
		changeBookButton = pressOnly;
		insertFileButton = pressOnly;
		interactiveButton = pressOnly;
		materialButton = pressOnly;
		reEdit = pressOnly;
		minusPage = pressOnly;

		// pages
		NextPage = v -> Main.controller.nextPage();
		PrevPage = v -> Main.controller.prevPage();
		// the page-jump panel: thumbnails, grid, bookmarks and chapters; the button stays pressed while
		// it is open (in its chapter list too, which moves the toolbar, so a tap there finds it rebuilt)
		jumpButtonClick = v -> {
			GalleryContainerView panel = Main.controller.galleryContainer;
			// This is checked before common(). A press that closes the panel unpresses the button
			// by hand and leaves the other buttons as they are.
			if (panel.getVisibility() == View.VISIBLE) {
				panel.hide(true);
				Main.controller.buttonController.jumpPageButton.changeToUnPressedImage();
				return;
			}
			common(v);
			// The panel is set up only at its first opening, and later shows reuse it.
			if (!panel.isEverOpened) {
				panel.setFirstOpen();
			}
			panel.show();
		};
		bookmarkButton = v -> {
			int page = Main.controller.CurrentSlice;
			// The mark is kept in the book's settings and drawn on the page, and the two change
			// together.
			if (Main.bookSettingController.isBookMarkPageExist(page)) {
				Main.bookSettingController.removeBookMarkPage(page);
				Main.controller.currentProcedureSlice().motherboard.removeBookMarkPage();
			} else {
				Main.bookSettingController.addBookMarkPage(page);
				Main.controller.currentProcedureSlice().motherboard.addBookMarkPage();
			}
			// The thumbnail is made again so the changed mark shows in the page list.
			pageMarksChanged(page);
		};
		hidePageButton = v -> {
			int page = Main.controller.CurrentSlice;
			if (Main.bookSettingController.isHiddenPage(page)) {
				Main.bookSettingController.removeHiddenPage(page);
				Main.controller.currentProcedureSlice().motherboard.removeHiddenPageMark();
			} else {
				Main.bookSettingController.addHiddenPage(page);
				Main.controller.currentProcedureSlice().motherboard.addHiddenPageMark();
			}
			pageMarksChanged(page);
		};
		backToBookCase = v -> Main.main.pressBackKey();
		// finish() ends the reader, and the favourites and most-often-error buttons do the same.
		backToMainPage = v -> Main.main.finish();
		backToMyFavorite = backToMainPage;
		backToMostOftenError = backToMainPage;
		// the texts of the loaded pages in the other language
		languageSwitch = v -> {
			// There are two states only: anything but tw switches to tw.
			Main.controller.languageState = Main.controller.languageState == GlobalSetting.LanguageState.tw ? GlobalSetting.LanguageState.second
					: GlobalSetting.LanguageState.tw;
			for (GeneralProcedureSlice slice : Main.controller.ProcedureSliceList) {
				// Pages that are not loaded are left as they are.
				if (slice.isLoaded) {
					slice.motherboard.switchLanguage();
				}
			}
		};

		// sound
		Play = v -> {
			Controller controller = Main.controller;
			common(v);
			if (controller.playState == PlayState.play) {
				controller.playState = PlayState.stop;
				for (GeneralProcedureSlice slice : controller.ProcedureSliceList) {
					if (slice.isLoaded) {
						slice.motherboard.stopAnimation();
						slice.motherboard.stopMedia();
					}
				}
				// Music is paused only when autoplaybgmusic is off and it is playing.
				if (!controller.autoplaybgmusic && controller.backgroundMusicController.SoundPlayer != null
						&& controller.backgroundMusicController.SoundPlayer.isPlaying()) {
					controller.backgroundMusicController.SoundPlayer.pause();
				}
			} else {
				controller.playState = PlayState.play;
				controller.play();
			}
			// autoExam runs after either change, and the label then names what the next press
			// does.
			controller.autoExam();
			((TextImageButton) v).setText(controller.playState == PlayState.play ? Utility.getString("stop", "停止") : Utility.getString("play", "播放"));
		};
		// pressed: the background music is off (silent, so that turning a page does not bring it back)
		BackgroundSoundEnable = v -> {
			common(v);
			Controller controller = Main.controller;
			// Without a player the press still takes its pressed state, and nothing else happens.
			if (controller.backgroundMusicController.SoundPlayer == null) {
				return;
			}
			if (((TextImageButton) v).getIsPressed()) {
				controller.backgroundMusicController.turnOffSound();
				controller.backgroundMusicController.setSoundVolume(0f);
			} else {
				// The book's own volume from the index file is set back before the sound turns on.
				controller.backgroundMusicController.setSoundVolume(Main.main.indexXmlPaser.getBackgroundMusicVolume());
				controller.backgroundMusicController.turnOnSound();
			}
		};
		// in a question bank's leader exam the button finishes the test
		record = v -> {
			// The record state flips before common(), unlike Play.
			Main.controller.recordState = Main.controller.recordState == RecordState.on ? RecordState.off : RecordState.on;
			common(v);
			if (GlobalSetting.isRandomQuestion && Config.isLeaderExam) {
				Main.controller.recordOperation.sendRandomQuestion();
			}
		};
		// the recording panel, whose buttons record (ButtonController hides it when released)
		mediaRecordingButton = v -> {
			common(v);
			if (((TextImageButton) v).getIsPressed()) {
				Main.controller.showMusicRecordingLayout();
			}
		};

		// exams: the pages in exam mode while the button is pressed; a group exam's result
		Exam = v -> {
			Controller controller = Main.controller;
			common(v);
			// doublePageExam counts as two pages, so leaving the exam goes back to doublePage, not
			// singlePage.
			boolean twoPages = controller.playMode == PlayMode.doublePage || controller.playMode == PlayMode.doublePageExam;
			if (((TextImageButton) v).getIsPressed()) {
				controller.playMode = twoPages ? PlayMode.doublePageExam : PlayMode.exam;
			} else {
				controller.playMode = twoPages ? PlayMode.doublePage : PlayMode.singlePage;
			}
			controller.autoExam();
		};
		examResult = v -> {
			common(v);
			GroupExamHandle.sendExam();
		};

		// the question bank's favourites: the question shown (a book that is no quiz has none), kept in
		// LocalRQRecord.xml at once
		myFavorite = v -> favourite(v, true);
		removeMyFavorite = v -> favourite(v, false);

		// notes
		Draw = v -> {
			Controller controller = Main.controller;
			// A user-defined colour stays. Otherwise the pressed button sets it, and any button
			// but black or blue gives red.
			if (controller.drawColor != DrawColor.userDefined) {
				ButtonController buttons = controller.buttonController;
				controller.drawColor = v == buttons.drawButton_black ? DrawColor.black : v == buttons.drawButton_blue ? DrawColor.blue : DrawColor.red;
			}
			touchTool(v, CurrentTouchState.draw);
		};
		Erease = v -> touchTool(v, CurrentTouchState.erase);
		maskButton = v -> {
			touchTool(v, CurrentTouchState.mask);
			// A new confirm layout is added only when the mask turns on. The current section must
			// be an ImageSection, or the cast throws ClassCastException.
			if (Main.controller.currentTouchState == CurrentTouchState.mask) {
				Main.controller.imageSection = (ImageSection) Main.controller.currentProcedureSlice().motherboard.section;
				Main.controller.maskConfirmLayout = new MaskConfirmLayout(v.getContext());
				RelativeLayout.LayoutParams place = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				place.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				place.addRule(RelativeLayout.CENTER_HORIZONTAL);
				Main.mainLayout.addView(Main.controller.maskConfirmLayout, place);
			}
		};
		Paste = v -> addSticky(v, StickyView.DRAW);
		Textbox = v -> addSticky(v, StickyView.TEXT);
		hideNoteButton = v -> {
			Controller controller = Main.controller;
			// INVISIBLE keeps the notes' places in the layout, and only loaded image pages change.
			controller.isNoteHidden = !controller.isNoteHidden;
			for (GeneralProcedureSlice slice : controller.ProcedureSliceList) {
				if (slice.isLoaded && slice.motherboard.section instanceof ImageSection) {
					for (Object object : ((ImageSection) slice.motherboard.section).userCreateObjectList) {
						((View) object).setVisibility(controller.isNoteHidden ? View.INVISIBLE : View.VISIBLE);
					}
				}
			}
			common(v);
		};
		Save = v -> {
			common(v);
			// In the book editor the save view takes over. Otherwise the notes are saved at once
			// and a toast confirms it.
			if (GlobalSetting.isEditBook) {
				Main.controller.goezbController.showSaveView();
			} else {
				Main.controller.saveUserCreateObject(true);
				new ToastMsg(v.getContext(), Utility.getString("saveSuccess", "儲存成功"));
			}
		};
		noteList = v -> {
			common(v);
			// The view is made once, and then the same one shows each time.
			if (noteListView == null) {
				noteListView = new LocalNoteListView(v.getContext());
			}
			panel(noteListView).show();
		};
		saveNewNote = v -> {
			common(v);
			if (saveNewNoteView == null) {
				saveNewNoteView = new SaveNewNoteView(v.getContext());
			}
			panel(saveNewNoteView).show();
		};
		// the Drive's backups of the notes, one of which downloads and is restored
		ChangeNoteSourceToGoogle = v -> {
			common(v);
			v.getContext().startActivity(new Intent(v.getContext(), GoogleAccountBasedActivity.class));
		};
		uploadToGoogle = v -> {
			common(v);
			v.getContext().startActivity(new Intent(v.getContext(), UploadNoteActivity.class));
		};
		paletteButton = v -> {
			common(v);
			if (Main.controller.paletteView == null) {
				Main.controller.paletteView = new PaletteView(v.getContext());
			}
			panel(Main.controller.paletteView).setVisibility(View.VISIBLE);
		};
		multiDrawingButton = v -> {
			common(v);
			// Each press flips the board between shown and gone, and it comes to the front either
			// way.
			Main.controller.multiDrawingBoard.setVisibility(Main.controller.multiDrawingBoard.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			Main.controller.multiDrawingBoard.bringToFront();
			Main.controller.buttonController.multiDrawImageControl();
			if (Main.controller.multiDrawingBoard.getVisibility() == View.VISIBLE) {
				// the sync-note board: the sender starts drawing together with the others (dual sync)
				Main.controller.dualSyncController.sendOpenDualSync();
			}
		};

		// pictures and media from the camera and the gallery (Main.onActivityResult takes them)
		takenPictureButton = v -> {
			common(v);
			// The path is kept on the controller for Main.onActivityResult. The camera writes to
			// it through the FileProvider, whose authority must be the package name +
			// ".fileprovider".
			Main.controller.externalPicturePath = newResourceFile("dat");
			start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
					FileProvider.getUriForFile(v.getContext(), v.getContext().getPackageName() + ".fileprovider", new File(Main.controller.externalPicturePath))), 199);
		};
		// Request codes tell Main.onActivityResult what the result is: 199 camera, 200 picture,
		// 201 rotation object, 202 picture scroll, 203 video, 204 slide show, 205 collage, 206
		// erasing picture. They must stay distinct.
		importPictureButton = v -> pick(v, ".ACTION_PICK", 200);
		erasingPictureButton = v -> pick(v, ".ACTION_PICK", 206);
		addRotationObjectButton = v -> pick(v, ".ACTION_MULTIPLE_PICK", 201);
		addPictureScrollObjectButton = v -> pick(v, ".ACTION_MULTIPLE_PICK", 202);
		slideShowButton = v -> pick(v, ".ACTION_MULTIPLE_PICK", 204);

		// other screens of the reader
		help = v -> {
			common(v);
			if (helpView == null) {
				// The view is sized to the screen when it is made, and later screen changes do not
				// resize it.
				helpView = new HelpView(v.getContext(), Config.ScreenWidth, Config.ScreenHeight);
			}
			panel(helpView).setVisibility(View.VISIBLE);
		};
		taiwanAtoZQRCode = v -> {
			common(v);
			if (taiwanAtoZQRCodeView == null) {
				taiwanAtoZQRCodeView = new TaiwanAtoZQRCodeView(v.getContext(), Config.ScreenWidth, Config.ScreenHeight);
			}
			panel(taiwanAtoZQRCodeView).setVisibility(View.VISIBLE);
		};
		// the search panel shows while the button is pressed (ButtonController takes it away)
		searchEngine = v -> {
			Controller controller = Main.controller;
			common(v);
			// The view is made once, and its container joins the main layout once.
			if (controller.searchEngine == null) {
				controller.searchEngine = new SearchEngineView(v.getContext());
				controller.searchEngine.initial(Config.ScreenWidth, Config.ScreenHeight);
				controller.searchEngineContainer = new RelativeLayout(v.getContext());
				Main.mainLayout.addView(controller.searchEngineContainer);
			}
			// It is added only while pressed and not yet attached, since a view that has a parent
			// cannot be added again.
			if (((TextImageButton) v).getIsPressed() && controller.searchEngine.getParent() == null) {
				controller.searchEngineContainer.addView(controller.searchEngine);
				controller.searchEngineContainer.bringToFront();
			}
		};
		websearch = v -> {
			common(v);
			if (Main.controller.webSearchDialogView == null) {
				Main.controller.webSearchDialogView = new WebSearchDialogView(v.getContext());
				// the key dialog of a web-search note's long press
				Main.controller.webSearchChangeKeyDialogView = panel(new WebSearchChangeKeyDialogView(v.getContext()));
				Main.controller.webSearchChangeKeyDialogView.close();
			}
			// Page and place are set at every press, with the dialog centred on the page area.
			Main.controller.webSearchDialogView.setPage(Main.controller.CurrentSlice);
			Main.controller.webSearchDialogView.setLocation(Main.controller.motherBoardContainer.getContainWidth() / 2,
					Main.controller.motherBoardContainer.getContainHeight() / 2);
			panel(Main.controller.webSearchDialogView).show();
		};
		shareScreenshotToSocialNetworkButtonListener = v -> {
			Controller controller = Main.controller;
			common(v);
			if (controller.screenshotChoiceLayout == null) {
				Context context = v.getContext();
				controller.screenshotChoiceLayout = new ScreenshotChoiceLayout(context);
				controller.subScreenshotConfirmLayout = new SubScreenshotConfirmLayout(context);
				controller.inputSharedMessageLayout = new InputSharedMessageLayout(context);
				controller.socialShareChoiceView = new SocialShareChoiceView(context);
				// All four go on the main layout hidden. Only the choice layout shows, and only
				// while the button is pressed.
				for (View layout : new View[] { controller.screenshotChoiceLayout, controller.subScreenshotConfirmLayout, controller.inputSharedMessageLayout,
						controller.socialShareChoiceView }) {
					panel(layout).setVisibility(View.GONE);
				}
			}
			if (((TextImageButton) v).getIsPressed()) {
				panel(controller.screenshotChoiceLayout).setVisibility(View.VISIBLE);
			}
		};

		// classroom sync: the lobby, or while synchronised the question whether to leave
		syncButtonListener = v -> {
			common(v);
			if (GlobalSetting.screenSynState == ScreenSynState.screenSynStateNone) {
				v.getContext().startActivity(new Intent(v.getContext(), LobbyActivity.class));
			} else {
				new LobbyEventFunction(v.getContext()).disconnectAlertMessage.onClick(v);
			}
		};
		reSyncButtonListener = v -> {
			common(v);
			Main.controller.requestAllBookInfo();
		};
		// the camera and microphone go to the others while the button is pressed
		videoSyncButtonListener = v -> {
			// This is read before the image changes: not pressed now means the stream turns on.
			// There is no common(), so no radio group or panel follows.
			boolean on = !((TextImageButton) v).getIsPressed();
			Main.controller.buttonController.buttonImageControlWebCam(on);
			// Made at the first press and kept in Main.
			if (Main.webcamController == null) {
				Main.webcamController = new WebCamController(v.getContext());
			}
			if (on) {
				Main.webcamController.startStream();
			} else {
				Main.webcamController.stopStream();
			}
		};
		// the sender's page as it shows now goes to the others, shown over that page
		screenshotButton = v -> {
			common(v);
			// Only the sender sends, and a receiver's press only takes its pressed state.
			if (GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender) {
				Main.controller.sendScreenshot();
			}
		};
		syncWebBrowserButton = v -> {
			common(v);
			v.getContext().startActivity(new Intent(v.getContext(), SyncWebviewActivity.class));
		};

		// teaching cloud: the teacher asks a question (of a type, or from the question bank), the student
		// fetches the question asked and answers it
		questionToolsButton = v -> {
			common(v);
			TeachingCloudController cloud = Main.controller.teachingCloudController;
			if (cloud.questionTypesView == null) {
				cloud.questionTypesView = new QuestionTypesView(v.getContext(), Config.ScreenWidth, Config.ScreenHeight);
			}
			panel(cloud.questionTypesView).show();
		};
		// Same listener as the question tools.
		instantChoiceButtonListener = questionToolsButton;
		questionBaseChoiceListener = v -> {
			common(v);
			TeachingCloudController cloud = Main.controller.teachingCloudController;
			if (cloud.questionBaseChoiceView == null) {
				cloud.questionBaseChoiceView = new QuestionBaseChoiceView(v.getContext());
			}
			panel(cloud.questionBaseChoiceView).show();
		};
		answerToolsButton = v -> {
			common(v);
			if (Main.controller.lesssonAnswerView == null) {
				Main.controller.lesssonAnswerView = new LesssonAnswerView(v.getContext());
			}
			panel(Main.controller.lesssonAnswerView).setVisibility(View.VISIBLE);
			// The question is updated at every press, after the view shows.
			Main.controller.lesssonAnswerView.updateQuestion();
		};
		lessonAnswerListener = answerToolsButton;

		// the book editor
		plusPage = v -> {
			common(v);
			Main.controller.plusPage(true, true);
		};
		// board styles for new pages, or for collage pages of pictures (picked with request 205)
		boardStyleManagementButton = v -> {
			common(v);
			// A new view is made at each press and kept on goezbController: false is for new
			// pages, true for collage pages.
			panel(Main.controller.goezbController.boardStyleManagementView = new BoardStyleManagementView(v.getContext(), false)).show();
		};
		multiPictureButton = v -> {
			common(v);
			panel(Main.controller.goezbController.boardStyleManagementView = new BoardStyleManagementView(v.getContext(), true)).show();
		};
		// a video picked from the device goes into the book and on the page (Main, request 203)
		multimediaButton = v -> {
			common(v);
			// The resource path is made before the pick, as for pictures.
			Main.controller.externalPicturePath = newResourceFile("dat");
			start(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 203);
		};
		stampButton = v -> {
			common(v);
			if (Main.controller.goezbController.stampSelectionView == null) {
				Main.controller.goezbController.stampSelectionView = new StampSelectionView(v.getContext());
			}
			panel(Main.controller.goezbController.stampSelectionView).show();
		};
		dialogFrameButton = v -> {
			common(v);
			if (Main.controller.goezbController.dialogFrameSelectionView == null) {
				Main.controller.goezbController.dialogFrameSelectionView = new DialogFrameSelectionView(v.getContext());
			}
			panel(Main.controller.goezbController.dialogFrameSelectionView).show();
		};
		materialLibraryButton = v -> {
			common(v);
			if (Main.controller.goezbController.materialLibrarySelectionView == null) {
				Main.controller.goezbController.materialLibrarySelectionView = new MaterialLibrarySelectionView(v.getContext());
			}
			panel(Main.controller.goezbController.materialLibrarySelectionView).show();
		};
		// Same listener as the web search.
		addHyperlinkButton = websearch;
	}

	/**
	 * What every press does first: the pressed images (ButtonController.buttonImageControl), the
	 * panels and the sub toolbar that follow them (setBookStateByToolBarButtonState); a button that
	 * the button order gives buttons of its own opens their sub toolbar, and closing it leaves the
	 * drawing tools of the sub toolbar.
	 */
	private void common(View view) {
		TextImageButton button = (TextImageButton) view;
		ButtonController buttons = Main.controller.buttonController;
		// The images change first, then the book state that follows them.
		buttons.buttonImageControl(button);
		buttons.setBookStateByToolBarButtonState(button);
		// A parent button is one whose id keys a list in toolBarButtonArrays. Pressed, it opens
		// its sub toolbar, and released, it closes it.
		if (GlobalSetting.toolBarButtonArrays.containsKey(GlobalSetting.toolBarButtonId.get(button))) {
			if (button.getIsPressed()) {
				Main.controller.subToolBarView.show(button);
			} else {
				Main.controller.subToolBarView.hide();
				Utility.clearBookTouchState();
			}
		}
	}

	/** A tool that takes the page's touches: on, or off when it is on already. */
	private void touchTool(View view, CurrentTouchState state) {
		Controller controller = Main.controller;
		// Pressing the active tool again turns it off (none).
		controller.currentTouchState = controller.currentTouchState == state ? CurrentTouchState.none : state;
		controller.adjustTouchState();
		common(view);
	}

	/** A sticky note of the kind (StickyView.DRAW or TEXT) in the middle of the current page. */
	private void addSticky(View view, String kind) {
		common(view);
		ImageSection section = (ImageSection) Main.controller.currentProcedureSlice().motherboard.section;
		RelativeLayout.LayoutParams size = (RelativeLayout.LayoutParams) section.getLayoutParams();
		// The kind goes through a static field, set just before the sticky is made.
		StickyView.newViewType = kind;
		StickyObject sticky = new StickyObject(view.getContext());
		sticky.setImageSection(section);
		// The sticky goes in the middle: a section 800 wide and 600 high puts it at 400, 300.
		sticky.initial(size.width, size.height, size.width / 2, size.height / 2);
		section.addView(sticky);
		// In userCreateObjectList it is hidden and saved with the other notes.
		section.userCreateObjectList.add(sticky);
	}

	/** The question shown made a favourite or taken out of them, and the bank's record written. */
	private void favourite(View view, boolean add) {
		common(view);
		// This runs only in a question bank with its questions loaded. Elsewhere the press only
		// takes its pressed state.
		if (GlobalSetting.isRandomQuestion && LocalRecordOperation.questionList != null) {
			LocalRecordOperation records = new LocalRecordOperation(view.getContext());
			if (add) {
				records.saveMyFavoriteQuestionByID(shownQuestion());
			} else {
				records.removeMyFavoriteQuestionByID(shownQuestion());
			}
			// The record is written at once after every change.
			records.saveXML(LocalRecordOperation.questionList, records.filePath);
		}
	}

	/** The Identifier of the first question on the current page (a leader exam shows one a page). */
	@SuppressWarnings("unchecked")
	private static String shownQuestion() {
		// The current page must have an interaction object, or get(0) throws
		// IndexOutOfBoundsException.
		return ((HashMap<String, Object>) Main.controller.currentProcedureSlice().interactionObjectGroupList.get(0)).get("Identifier").toString();
	}

	/** The page's thumbnail is made again with its marks, and the bookmark list follows. */
	private static void pageMarksChanged(int page) {
		Controller controller = Main.controller;
		if (controller.singleRowMenuAdapter != null) {
			if (controller.singleRowMenuAdapter.thumbnailView != null) {
				// Thumbnails are kept by the page number as text, such as "12", and removing one
				// makes it be drawn again.
				controller.singleRowMenuAdapter.thumbnailView.remove(String.valueOf(page));
			}
			controller.singleRowMenuAdapter.notifyDataSetChanged();
		}
		if (controller.bookmarkMenuAdapter != null) {
			controller.bookmarkMenuAdapter.notifyDataSetChanged();
		}
	}

	/** The view on the main layout, on top of the others. */
	private static <T extends View> T panel(T view) {
		if (view.getParent() == null) {
			// The view is added full screen the first time only, and later presses only bring it
			// to the front.
			Main.mainLayout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		view.bringToFront();
		return view;
	}

	/** A new file in the book's resource folder for a picture or video to come. */
	private static String newResourceFile(String extension) {
		// The file is named by the current time in milliseconds, such as 1234567890123.dat.
		return new File(Config.getTargetDirectoryPath() + File.separator + Config.ResourceDirectoryPath, System.currentTimeMillis() + "." + extension).getPath();
	}

	/** The picture gallery (imagepicker): one picture (ACTION_PICK) or several (ACTION_MULTIPLE_PICK). */
	private void pick(View view, String action, int requestCode) {
		common(view);
		Main.controller.externalPicturePath = newResourceFile("dat");
		start(new Intent(view.getContext().getPackageName() + action), requestCode);
	}

	private static void start(Intent intent, int requestCode) {
		// The result comes back to Main with the request code.
		Main.main.startActivityForResult(intent, requestCode);
	}
}
