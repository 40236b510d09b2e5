package jalsanor.hamastars.ebook.SocialShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jalsanor.hamastars.ebook.Controller;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.WhiteBoardObject.Notes;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;
import norlemex.clibrary.LaunchFixture;

/**
 * Sharing a screenshot of the reader (the sample book open in Main): the whole screen
 * or a part drawn on the page, sent to Facebook, Line or a mail app with the message typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1100dp-h900dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialShareTest {
	/**
	 * The tests drive the activity through this controller; closeTheBook destroys it after each
	 * test.
	 */
	private ActivityController<Main> main;
	private Activity activity;
	/** The reader sets it for this screen: the other tests find it as it was. */
	private final GlobalSetting.PlatForm platForm = jalsanor.hamastars.ebook.Loader.Config.platForm;
	private ImageSection page;
	private Controller controller;

	/** The book open, the toolbar's share button (49) pressed: the way to take the screenshot shows. */
	@Before
	public void pressTheShareButton() throws Exception {
		SampleBook.install();
		main = SampleBook.start(null);
		activity = main.get();
		controller = Main.controller;
		page = (ImageSection) controller.currentProcedureSlice().motherboard.section;
		SampleBook.tap(49);
		// Each test starts at this panel, so it must be showing before any of its buttons are
		// tapped.
		assertEquals(View.VISIBLE, controller.screenshotChoiceLayout.getVisibility());
	}

	@After
	public void closeTheBook() {
		main.destroy();
		jalsanor.hamastars.ebook.Loader.Config.platForm = platForm;
	}

	/** Taps the button of the panel that reads the strings table's text of the key (or the panel's own text for it). */
	private static void tap(View panel, String key, String panelText) {
		LaunchFixture.tap(panel, Utility.getString(key, panelText));
	}

	private Intent sent() {
		// Each call takes the next started intent off Robolectric's queue, so a second call
		// returns the one after it, or null if none.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The picture sent: a content Uri of the app's own, which the receiving app is allowed to read. */
	private Bitmap picture(Intent share) throws Exception {
		Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The Uri must carry the package's fileprovider authority and the read grant, or the
		// receiving app cannot open it.
		assertEquals(activity.getPackageName() + ".fileprovider", picture.getAuthority());
		assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The stream is read back through the app's own resolver, so the width and height checked
		// are those of the PNG written.
		try (InputStream png = activity.getContentResolver().openInputStream(picture)) {
			return BitmapFactory.decodeStream(png);
		}
	}

	@Test
	public void theWholeScreenGoesToFacebookWithTheMessageOrByMail() throws Exception {
		tap(controller.screenshotChoiceLayout, "shareFullScreenString", "整頁分享");
		assertEquals(View.VISIBLE, controller.socialShareChoiceView.getVisibility());
		tap(controller.socialShareChoiceView, "facebook", "Facebook");
		controller.inputSharedMessageLayout.shareMessageEditView.setText("A good page");
		tap(controller.inputSharedMessageLayout, "okMsg", "確定");
		Intent facebook = sent();
		assertEquals(Intent.ACTION_SEND, facebook.getAction());
		assertEquals("com.facebook.katana", facebook.getPackage());
		assertEquals("A good page", facebook.getStringExtra(Intent.EXTRA_TEXT));
		// A whole-screen share is as wide as the main layout.
		assertEquals(Main.mainLayout.getWidth(), picture(facebook).getWidth());
		// Both panels close after sending, so the next share starts again from the screenshot
		// choice.
		assertEquals(View.GONE, controller.inputSharedMessageLayout.getVisibility());
		assertEquals(View.GONE, controller.socialShareChoiceView.getVisibility());

		// the share button, released, takes the next share, without the message typed before: by mail,
		// the user picking the mail app
		assertFalse(SampleBook.button(49).getIsPressed());
		SampleBook.tap(49);
		tap(controller.screenshotChoiceLayout, "shareFullScreenString", "整頁分享");
		tap(controller.socialShareChoiceView, "email", "Email");
		tap(controller.inputSharedMessageLayout, "okMsg", "確定");
		Intent chooser = sent();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// No package is set: the chooser leaves the mail app to the user.
		assertEquals(null, mail.getPackage());
		// An empty string, not null, and not the earlier "A good page": the typed message is not
		// carried over.
		assertEquals("", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Main.mainLayout.getWidth(), picture(mail).getWidth());
	}

	@Test
	public void aPartDrawnOnThePageGoesToLine() throws Exception {
		tap(controller.screenshotChoiceLayout, "shareSubScreenString", "擷取分享");
		assertEquals(View.VISIBLE, controller.subScreenshotConfirmLayout.getVisibility());
		// The drag's corners, in page coordinates, bound the part that is cut out.
		Notes.drag(page, 100, 100, 300, 250);
		tap(controller.subScreenshotConfirmLayout, "okMsg", "確定");
		assertEquals(View.GONE, controller.subScreenshotConfirmLayout.getVisibility());
		tap(controller.socialShareChoiceView, "Line", "Line");
		Intent line = sent();
		assertEquals("jp.naver.line.android", line.getPackage());
		// The drag from (100, 100) to (300, 250) gives 300 - 100 = 200 wide and 250 - 100 = 150
		// high.
		assertEquals(200, picture(line).getWidth());
		assertEquals(150, picture(line).getHeight());
	}
}
