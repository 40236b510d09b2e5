package jalsanor.hamastars.ebook.EventFunction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jalsanor.hamastars.ebook.Controller;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.MotherBoard.Section.VideoSection;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * The reader's shared click listeners: thumbnail gallery, video bar, wrong-question windows and
 * the screenshot sharing panels.
 *
 * Sharing: the screenshot choice takes the whole screen or a rectangle drawn on the page (with the
 * mask tool's rectangle) into a picture file, then the share choice sends it with the message typed
 * to Facebook or Line, or by e-mail.
 */
public class ClickFunction {

	public AdapterView.OnItemClickListener GalleryClick;

	public View.OnClickListener VideoBarPlay;
	public View.OnClickListener VideoBarPause;
	public View.OnClickListener VideoBarStop;

	public View.OnClickListener examWrongQuestionMinButton;
	public View.OnClickListener wrongQuestionMinButton;
	public View.OnClickListener wrongQuestionCloseButton;

	public View.OnClickListener shareFullScreenButtonListener;
	public View.OnClickListener shareSubScreenButtonListener;
	public View.OnClickListener confirmShareSubScreenshotButtonListener;
	public View.OnClickListener cancelShareSubScreenshotButtonListener;
	public View.OnClickListener shareScreenshotViaFacebookButtonListener;
	public View.OnClickListener shareScreenshotViaEmailButtonListener;
	public View.OnClickListener shareScreenshotViaLineButtonListener;
	public View.OnClickListener closeInputSharedMessageWindowButtonListener;

	/** The screenshot to share. */
	private File screenshot;

	public ClickFunction() {
		// a cell of the thumbnail row or grid: its page
		GalleryClick = (parent, view, position, id) -> Main.controller.jumpPage(position);

		// the video page's bar: the buttons sit in the bar, the bar in the page's video section
		VideoBarPlay = v -> videoSection(v).startMedia();
		VideoBarPause = v -> videoSection(v).pauseVideo();
		VideoBarStop = v -> {
			videoSection(v).stopMedia();
			// Stopping leaves the position where it was, so the video is wound back to its start
			// here.
			videoSection(v).videoView.seekTo(0);
		};

		// the window of the button goes
		View.OnClickListener closeWindow = v -> ((View) v.getParent()).setVisibility(View.GONE);
		// The three buttons share one listener, and each hides its direct parent, so each must sit
		// directly in its window.
		examWrongQuestionMinButton = closeWindow;
		wrongQuestionMinButton = closeWindow;
		wrongQuestionCloseButton = closeWindow;

		shareFullScreenButtonListener = v -> {
			Main.controller.screenshotChoiceLayout.setVisibility(View.GONE);
			keep(Utility.getScreenshot(Main.mainLayout, null, Bitmap.Config.ARGB_8888), v.getContext());
		};
		shareSubScreenButtonListener = v -> {
			Controller controller = Main.controller;
			controller.screenshotChoiceLayout.setVisibility(View.GONE);
			// The mask tool works on the current page's section, so this path holds only when that
			// section is an ImageSection.
			controller.imageSection = (ImageSection) controller.currentProcedureSlice().motherboard.section;
			// The mask state must be set before adjustTouchState, which applies it so that a
			// rectangle can be drawn on the page.
			controller.currentTouchState = GlobalSetting.CurrentTouchState.mask;
			controller.adjustTouchState();
			controller.subScreenshotConfirmLayout.setVisibility(View.VISIBLE);
			controller.subScreenshotConfirmLayout.bringToFront();
		};
		confirmShareSubScreenshotButtonListener = v -> {
			// The rectangle is read before cancel runs, because cancel sets screenshotRect to
			// null.
			Rect rect = Main.controller.imageSection.screenshotRect;
			cancelShareSubScreenshotButtonListener.onClick(v);
			// Nothing is kept when no rectangle was drawn or the rectangle has no area.
			if (rect != null && !rect.isEmpty()) {
				keep(Utility.getScreenshot(Main.controller.imageSection, rect, Bitmap.Config.ARGB_8888), v.getContext());
			}
		};
		cancelShareSubScreenshotButtonListener = v -> {
			ImageSection section = Main.controller.imageSection;
			section.drawEraseSection(null);
			section.layoutForRectAdjustmentPoint.setVisibility(View.GONE);
			section.screenshotRect = null;
			Utility.clearBookTouchState();
			Main.controller.subScreenshotConfirmLayout.setVisibility(View.GONE);
		};
		// Each button sends to the app of its package; e-mail passes no package.
		shareScreenshotViaFacebookButtonListener = v -> share(v.getContext(), "com.facebook.katana");
		shareScreenshotViaLineButtonListener = v -> share(v.getContext(), "jp.naver.line.android");
		shareScreenshotViaEmailButtonListener = v -> share(v.getContext(), null);
		// the share ends: its windows go, the message typed is cleared and the share button is released
		closeInputSharedMessageWindowButtonListener = v -> {
			Main.controller.inputSharedMessageLayout.setVisibility(View.GONE);
			Main.controller.inputSharedMessageLayout.shareMessageEditView.setText("");
			Main.controller.socialShareChoiceView.setVisibility(View.GONE);
			Main.controller.buttonController.shareScreenshotToSocialNetworkButton.changeToUnPressedImage();
		};
	}

	/**
	 * A bar button's parent is the bar, and the bar's parent is the VideoSection; any other
	 * nesting fails the cast.
	 */
	private static VideoSection videoSection(View barButton) {
		return (VideoSection) barButton.getParent().getParent();
	}

	/** Keeps the screenshot in the app's cache and offers the ways to share it. */
	private void keep(Bitmap picture, Context context) {
		// The file name is fixed, so each screenshot overwrites the last one, and share sends
		// whichever one was kept last.
		screenshot = new File(context.getCacheDir(), "screenshot.png");
		try (FileOutputStream out = new FileOutputStream(screenshot)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			DebugMessage.errorLog("ClickFunction", "keep", e.toString());
			// When writing fails, the share choices stay hidden, so this picture is never offered.
			return;
		}
		Main.controller.socialShareChoiceView.setVisibility(View.VISIBLE);
		Main.controller.socialShareChoiceView.bringToFront();
	}

	/**
	 * Sends the screenshot (a content Uri of the app's FileProvider, readable by the receiver) and the
	 * message typed to the app of the package, or to a mail app when none.
	 */
	private void share(Context context, String packageName) {
		// getUriForFile throws IllegalArgumentException when the file lies outside the paths
		// shared by the provider of this authority.
		Uri picture = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", screenshot);
		Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, picture)
				.putExtra(Intent.EXTRA_TEXT, Main.controller.inputSharedMessageLayout.shareMessageEditView.getText().toString())
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (packageName != null) {
			intent.setPackage(packageName);
		}
		// With no package, every app that takes ACTION_SEND image/png is offered in a chooser.
		context.startActivity(packageName != null ? intent : Intent.createChooser(intent, null));
		// Called with null, since the close listener never reads its view.
		closeInputSharedMessageWindowButtonListener.onClick(null);
	}
}
