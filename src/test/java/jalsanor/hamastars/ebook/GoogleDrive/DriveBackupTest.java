package jalsanor.hamastars.ebook.GoogleDrive;

import static jalsanor.hamastars.ebook.socket.SyncRoom.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.WhiteBoardObject.Notes;
import jalsanor.hamastars.ebook.utility.Utility;
import norlemex.clibrary.LaunchFixture;
import stubs.google.GoogleApis;

/**
 * The reader's notes backed up to Google Drive and brought back (the Google services stand-in on
 * loopback, which the google.apis setting names, keeping the account's Drive in a folder): the
 * sample book's first page with a picture note, saved as the current note. On a phone in portrait.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DriveBackupTest {
	private static final String ACCOUNT = "reader@example.com";

	private GoogleApis google;
	private File note;
	private File picture;

	@Before
	public void saveANoteWithAPicture() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<GeneralProcedureSlice> pages = SampleBook.open(activity);
		String book = jalsanor.hamastars.ebook.Loader.Config.getTargetDirectoryPath();
		Notes.show(activity, pages.get(0)).addExternalPicture(new File(book, "Resource/page3.dat").getPath());
		Main.currentNoteID = "";
		Main.controller.saveUserCreateObject(true);
		note = new File(book, "UserCreateObject/" + Main.currentNoteID + "/UserCreateObjectDictionary.xml");
		picture = new File(book, "Resource/page3.dat");
		// the reader leaves the screen's height in Config, as Main.onCreate takes it
		jalsanor.hamastars.ebook.Loader.Config.ScreenHeight = activity.getResources().getDisplayMetrics().heightPixels;

		google = new GoogleApis();
		System.setProperty("google.apis", google.url());
		new File(google.drive(ACCOUNT), "Lessons").mkdirs();
		shadowOf(AccountManager.get(activity)).addAccount(new Account(ACCOUNT, "com.google"));
	}

	@After
	public void stop() throws Exception {
		google.close();
		System.clearProperty("google.apis");
	}

	@Test
	public void theNotesGoIntoADriveFolderAndComeBackFromIt() throws Exception {
		byte[] savedNote = Files.readAllBytes(note.toPath());
		byte[] savedPicture = Files.readAllBytes(picture.toPath());

		UploadNoteActivity upload = backUpIntoLessons();
		String zip = SampleBook.NAME + "_" + Main.currentNoteID + ".zip";
		await("the backup listed", () -> shown(upload, zip) != null);
		assertTrue(new File(google.drive(ACCOUNT), "Lessons/" + zip).isFile());

		// restoring over changed notes: the account is known now
		Files.write(note.toPath(), new byte[0]);
		picture.delete();
		Activity download = Robolectric.buildActivity(GoogleAccountBasedActivity.class).setup().get();
		open(download, "Lessons");
		await("the backup", () -> shown(download, zip) != null);
		row(shown(download, zip)).performClick();
		press(download);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the activities started so far, the account chooser first, until the reader comes
		Intent[] started = new Intent[1];
		await("the notes reloaded", () -> (started[0] = shadowOf(download).getNextStartedActivity()) != null && started[0].getComponent() != null);
		assertEquals(Main.class.getName(), started[0].getComponent().getClassName());
		assertEquals("reloadNote", started[0].getStringExtra("command"));
		assertArrayEquals(savedNote, Files.readAllBytes(note.toPath()));
		assertArrayEquals(savedPicture, Files.readAllBytes(picture.toPath()));
		assertFalse("the downloaded zip goes", new File(jalsanor.hamastars.ebook.Loader.Config.SDCardRoot,
				jalsanor.hamastars.ebook.Loader.Config.ModifyRootDirectoryPath + "/Download/" + zip).exists());
	}

	@Test
	public void notesWhosePictureIsMissingAreNotBackedUp() throws Exception {
		picture.delete();
		backUpIntoLessons();
		await("the failure told", () -> Utility.getString("networkError", "網路連線失敗").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, new File(google.drive(ACCOUNT), "Lessons").list().length);
	}

	/** Backs the notes up: the account chooser answers once, the Drive's Lessons folder is opened, Upload pressed. */
	private static UploadNoteActivity backUpIntoLessons() {
		UploadNoteActivity upload = Robolectric.buildActivity(UploadNoteActivity.class).setup().get();
		Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
		shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
		open(upload, "Lessons");
		await("the path", () -> shown(upload, "》Lessons") != null);
		press(upload);
		return upload;
	}

	/** Opens the folder of the list, once the list shows it. */
	private static void open(Activity drive, String folder) {
		await("the folder " + folder, () -> shown(drive, folder) != null);
		row(shown(drive, folder)).performClick();
	}

	private static TextView shown(Activity activity, String text) {
		return (TextView) LaunchFixture.find(activity.getWindow().getDecorView(), text, 0);
	}

	/** A list row: its name's view is in its content, in the row's layout. */
	private static View row(TextView name) {
		return (View) name.getParent().getParent().getParent();
	}

	/** Touches the button bar's one button (upload or download) where it shows on the screen. */
	private static void press(Activity drive) {
		ViewGroup list = (ViewGroup) ((ViewGroup) drive.findViewById(android.R.id.content)).getChildAt(0);
		View button = ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(3)).getChildAt(0);
		int[] at = new int[2];
		button.getLocationInWindow(at);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			drive.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + 10, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
