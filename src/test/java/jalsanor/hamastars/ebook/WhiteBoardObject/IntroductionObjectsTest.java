/*
 * Robolectric tests that open the sample book in a bare activity, show one slice page at a time
 * with Main's full-screen view laid over it, and drive the page's objects with finger drags sent
 * to the activity's content view. openBook prepares the book, the device layout and the
 * full-screen view. show builds a page by index and returns its ImageSection, and object picks a
 * placed object out of that section by its identifier. The tests then check the objects' fields,
 * their child views, the started intents and the static fields on Main that the objects set.
 * closePage puts back every static switch a test turns on and releases the shown page, so each
 * test starts from the same static state.
 */
package jalsanor.hamastars.ebook.WhiteBoardObject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.google.android.youtube.player.YouTubePlayer;

import jalsanor.hamastars.ebook.EnAndDecryption.CryptoTest;
import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.WhiteBoardObject.Introduction.IntroductionObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.Introduction.IntroductionView;
import jalsanor.hamastars.ebook.WhiteBoardObject.Introduction.IntroductionViewVer3;
import jalsanor.hamastars.ebook.WhiteBoardObject.PictureObject.PictureObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectV2;
import jalsanor.hamastars.ebook.bookcaseView.BookcaseTest;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.view.FullScreenView;

/**
 * The introduction windows, picture scroll strips, pictures, links, HTML, additional files and the
 * book video of the sample book's slice-intro pages (its index.xml says where they are), touched on
 * the shown page as a reader touches them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1100dp-h900dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroductionObjectsTest {
	/**
	 * Indexes into the book's slice list: WINDOWS holds the introduction windows, STRIPS holds the
	 * scroll strips and pictures, and LINKS holds the links, HTML, additional file and video.
	 */
	private static final int WINDOWS = 7, STRIPS = 8, LINKS = 9;
	private Activity activity;
	private List<GeneralProcedureSlice> pages;
	/**
	 * The page last built by show. closePage releases it and reads its isLoaded flag.
	 */
	private GeneralProcedureSlice shown;

	/**
	 * The book open as Main opens it, with the full-screen view Main gives the controller. The
	 * strips' background loads run at once, on the thread that starts them.
	 */
	@Before
	public void openBook() throws Exception {
		// Set before any page is built, so no strip task waits on the paused default executor
		// while the test asserts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		pages = SampleBook.open(activity);
		// neither phone nor tablet, whatever a reader opened before in this sandbox left
		jalsanor.hamastars.ebook.Loader.Config.platForm = null;
		// Built only for what its constructor does, since the instance is dropped. It runs after
		// platForm is cleared, so it sees no platform.
		new CheckDeviceLayout(activity);
		Main.controller.fullScreenView = new FullScreenView(activity);
		// Kept hidden until a video goes full screen. show lays it over each page it builds.
		Main.controller.fullScreenView.setVisibility(View.GONE);
	}

	@After
	public void closePage() {
		// These statics outlive a test in the shared sandbox, so each switch a test sets is put
		// back here.
		jalsanor.hamastars.ebook.Loader.Config.platForm = null;
		jalsanor.hamastars.ebook.Loader.Config.additionalFileNotUseIntent = false;
		jalsanor.hamastars.ebook.Loader.Config.usingYoutubeAPI = false;
		jalsanor.hamastars.ebook.Loader.Config.newVideoController = false;
		jalsanor.hamastars.ebook.Loader.Config.cipherEnable = false;
		GlobalSetting.isCipherEnable = false;
		Main.youtubePlayer = null;
		// Only a built page is released. Its release may post work, so the main looper is idled to
		// run that work before the next test.
		if (shown.isLoaded) {
			shown.release();
			ShadowLooper.idleMainLooper();
		}
	}

	/** Builds the page and shows it (1024 x 768 at this screen size). */
	private ImageSection show(int index) {
		shown = pages.get(index);
		shown.initial(index);
		// setContentView replaces the previous content, so the full-screen view is added again on
		// top every time.
		activity.setContentView(shown.motherboard);
		activity.addContentView(Main.controller.fullScreenView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Lets layout and drawing happen, so the tests can read view sizes and positions.
		ShadowLooper.idleMainLooper();
		return (ImageSection) shown.motherboard.section;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T object(ImageSection section, String identifier) {
		// Looks only at the section's direct children. && binds tighter than ||, so each
		// instanceof guards its own cast. When nothing matches it returns null, and a wrong type
		// surfaces as a ClassCastException where the caller assigns the result.
		for (int i = 0; i < section.getChildCount(); i++) {
			View child = section.getChildAt(i);
			if (child instanceof PlacedObject && identifier.equals(((PlacedObject) child).Identifier)
					|| child instanceof SyncAbleObject && identifier.equals(((SyncAbleObject) child).getIdentifier())) {
				return (T) child;
			}
		}
		return null;
	}

	/** A finger put down on the shown page at the first point, moved through the others and lifted at the last. */
	private void drag(float... points) {
		// Points are in the content view's coordinates, which match the page's, because the page
		// fills the content.
		Notes.drag(activity.findViewById(android.R.id.content), points);
	}

	private static int colour(ImageView view) {
		// Images are compared by their top-left pixel only. This needs the view to hold a
		// BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	private static int colour(String picture) {
		// Loads the book's picture through the same loader the objects use, so both sides of a
		// comparison decode alike.
		return Main.loader.LoadImage(picture).getPixel(0, 0);
	}

	private static String textOf(View view) {
		// Collects every TextView under the view, depth first, one per line, so contains() can
		// look for a single label.
		StringBuilder text = new StringBuilder();
		for (TextView shown : Notes.find(view, TextView.class)) {
			text.append(shown.getText()).append('\n');
		}
		return text.toString();
	}

	@Test
	public void theIntroductionWindowOpensPagesThroughItsStripAndCloses() throws Exception {
		ImageSection section = show(WINDOWS);
		IntroductionObject intro = object(section, "intro-1");

		// A tap on the introduction object opens its window. The window is 600 wide, at x 200 on
		// the page.
		drag(60, 60);
		assertTrue(intro.visible);
		IntroductionViewVer3 window = Notes.find(section, IntroductionViewVer3.class).get(0);
		assertEquals(200, window.backgroundView.getLeft());
		assertEquals(600, window.backgroundView.getWidth());
		assertTrue(textOf(window).contains("A sample window"));

		// the strip (pages of 560 x 300 at (220, 180) on the page) goes one page on
		HorizontalScrollView strip = Notes.find(window, HorizontalScrollView.class).get(0);
		// A drag of 350 to the left ends with the strip exactly one page width (560) on.
		drag(750, 330, 600, 330, 400, 330);
		assertEquals(560, strip.getScrollX());

		// the close button at (760, 110)
		drag(775, 125);
		assertFalse(intro.visible);
		assertTrue(Notes.find(section, IntroductionViewVer3.class).isEmpty());
	}

	@Test
	public void anIntroductionOfVersionOneShowsTheOlderWindow() {
		ImageSection section = show(WINDOWS);

		// Opens the object directly by identifier instead of by a tap. The second argument is
		// false.
		section.openIntroductionObject("intro-old", false);
		IntroductionView window = Notes.find(section, IntroductionView.class).get(0);
		assertTrue(textOf(window).contains("Older window"));
		assertTrue(((IntroductionObject) object(section, "intro-old")).visible);

		// The close listener is called with no view, as the test has no button to pass.
		window.removeIntroductionView.onClick(null);
		assertTrue(Notes.find(section, IntroductionView.class).isEmpty());
		assertFalse(((IntroductionObject) object(section, "intro-old")).visible);
	}

	@Test
	public void theOlderWindowOnATabletFollowsTheTurnedPage() {
		// Set before show, so the page and its window are built for a tablet.
		jalsanor.hamastars.ebook.Loader.Config.platForm = GlobalSetting.PlatForm.Tablet;
		ImageSection section = show(WINDOWS);
		section.openIntroductionObject("intro-old", false);
		TextView title = Notes.find(Notes.find(section, IntroductionView.class).get(0), TextView.class).get(0);
		float size = title.getTextSize();

		// portrait: the page three quarters as wide, the title 13 sp instead of 18
		section.reScaling(768, 576);
		// Only the ratio is checked: a title of size s becomes s × 13 / 18, for example 36 px
		// becomes 26 px.
		assertEquals(size * 13 / 18, title.getTextSize(), 0.01f);
	}

	@Test
	public void pictureScrollStripsSnapToPagesLoopAndScrollFreely() throws Exception {
		ImageSection section = show(STRIPS);
		HorizontalScrollView paging = Notes.find(object(section, "scroll-paging"), HorizontalScrollView.class).get(0);
		HorizontalScrollView looping = Notes.find(object(section, "scroll-looping"), HorizontalScrollView.class).get(0);
		HorizontalScrollView normal = Notes.find(object(section, "scroll-normal"), HorizontalScrollView.class).get(0);

		// pages of 300 at (50, 50): a drag of 120 stays, one of 200 goes on
		drag(300, 125, 240, 125, 180, 125);
		// A drag of 120 (from 300 to 180) is not enough to turn a page, so the strip returns to 0.
		assertEquals(0, paging.getScrollX());
		drag(300, 125, 200, 125, 100, 125);
		// A drag of 200 (from 300 to 100) lands on the next page boundary, 300.
		assertEquals(300, paging.getScrollX());

		drag(300, 525, 250, 525, 150, 525);
		// The free strip stops between pages, not on a boundary, so only a range is checked.
		assertTrue(normal.getScrollX() > 50 && normal.getScrollX() < 150);

		// its first step may come during the drags: from 0 it jumps one copy on, and from there the
		// next step goes one copy back, so it is only known to move from where it is
		int start = looping.getScrollX();
		// The looping strip moves by itself, without any touch.
		BookcaseTest.await(() -> looping.getScrollX() != start);
		// leaving the page stops it (after the step on its way)
		shown.release();
		// The first sleep and idle let a step already under way land. The second pair shows that
		// no further step follows.
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		int stopped = looping.getScrollX();
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		assertEquals(stopped, looping.getScrollX());
	}

	@Test
	public void aPictureShowsItsFileAndA360PictureTurnsWithTheFinger() {
		ImageSection section = show(STRIPS);
		// picture-1 is expected to show the book's page2.png.
		assertEquals(colour("page2.png"), colour(((PictureObject) object(section, "picture-1")).pictureImage));

		// three frames across 300: one frame every 100 to the right, the first after the last
		ImageView frame = Notes.find(object(section, "rotation-1"), ImageView.class).get(0);
		assertEquals(colour("page1.png"), colour(frame));
		// A drag of 110 moves one frame: page1 to page2.
		drag(520, 300, 630, 300);
		assertEquals(colour("page2.png"), colour(frame));
		// A drag of 210 moves two frames on from page2: page3, then wrapping to page1.
		drag(520, 300, 730, 300);
		assertEquals(colour("page1.png"), colour(frame));
		// A drag of 110 to the left moves one frame back from page1, wrapping to the last frame,
		// page3.
		drag(720, 300, 610, 300);
		assertEquals(colour("page3.png"), colour(frame));
	}

	@Test
	public void aLinkOpensItsAddressAndAnHtmlScriptShowsItsDocument() {
		ImageSection section = show(LINKS);

		// A tap on link-1 starts a view intent for its address.
		drag(100, 75);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.org/page"), started.getData());

		View html = object(section, "html-1");
		// The HTML object loads its markup as data into a WebView, not from a URL.
		assertEquals("<p>Hello</p>", shadowOf(Notes.find(html, WebView.class).get(0)).getLastLoadDataWithBaseURL().data);
		assertEquals(300, html.getWidth());
	}

	@Test
	public void aYouTubeLinkPlaysInTheReadersPlayerOverTheLink() {
		// Turned on before the page is built, so the link takes the YouTube path.
		jalsanor.hamastars.ebook.Loader.Config.usingYoutubeAPI = true;
		List<String> played = new ArrayList<String>();
		// Records each video id the link asks to load. Full-screen requests are ignored.
		Main.youtubePlayer = new YouTubePlayer() {
			@Override
			public void setFullscreen(boolean fullscreen) {
			}

			@Override
			public void loadVideo(String videoId) {
				played.add(videoId);
			}
		};
		ImageSection section = show(LINKS);
		Main.youtubePlayerFragmentContainer = new RelativeLayout(activity);
		// Starts invisible, so the visibility checked below comes from the tap.
		Main.youtubePlayerFragmentContainer.setVisibility(View.INVISIBLE);

		drag(250, 75);
		assertEquals("[abc123]", played.toString());
		assertSame(object(section, "link-2"), Main.hyperLinkObjectWithYoutbePlayer);
		assertEquals(View.VISIBLE, Main.youtubePlayerFragmentContainer.getVisibility());
		assertEquals(100, Main.youtubePlayerFragmentContainer.getLayoutParams().width);
		// The link plays in the player and starts no activity as well.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void anAdditionalFileOpensItsFileInAViewer() {
		show(LINKS);

		drag(450, 75);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The intent points at the file the loader resolves for the book's page3.png, with an
		// image MIME type.
		assertEquals(Uri.fromFile(new File(Main.loader.LoadMedia("page3.png"))), started.getData());
		assertEquals("image/png", started.getType());
	}

	@Test
	public void anAdditionalFileThatNoAppViewsLeavesThePageAsItWas() {
		show(LINKS);
		// With this set, Robolectric makes startActivity fail when no activity handles the intent.
		// The tap must not crash and must start nothing.
		shadowOf(activity.getApplication()).checkActivities(true);

		drag(450, 75);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void anAdditionalFileShownInPlaceClosesWhenTapped() {
		// With this switch on, the file shows inside the page instead of through an intent.
		jalsanor.hamastars.ebook.Loader.Config.additionalFileNotUseIntent = true;
		ImageSection section = show(LINKS);
		AdditionalFileObject file = object(section, "file-1");

		drag(450, 75);
		assertTrue(file.isOpening);
		// The opened file is added as the section's last child, stretched to the page's 1024
		// width.
		ImageView shownFile = (ImageView) section.getChildAt(section.getChildCount() - 1);
		assertEquals(colour("page3.png"), colour(shownFile));
		assertEquals(1024, shownFile.getWidth());

		// A tap anywhere on the page closes it and takes the view off the page.
		drag(600, 600);
		assertFalse(file.isOpening);
		assertNull(shownFile.getParent());
	}

	/** The page's video with the reader's controller bar (the product's switches for it on). */
	private VideoObjectV2 video() {
		// Must be set before show, so the video is built with the controller bar.
		jalsanor.hamastars.ebook.Loader.Config.newVideoController = true;
		return object(show(LINKS), "video-1");
	}

	@Test
	public void theBookVideoPlaysPausesSeeksAndGoesFullScreen() {
		VideoObjectV2 video = video();
		// A 2000 ms clip makes the seek bar's midpoint 1000 ms.
		shadowOf(video.videoView).setDuration(2000);
		assertEquals(Uri.fromFile(new File(Main.loader.LoadMedia("movie.mp4"))).toString(), shadowOf(video.videoView).getVideoURIString());

		// the centre button of the 400 x 300 video at (400, 200)
		drag(600, 350);
		assertTrue(video.videoView.isPlaying());
		drag(600, 350);
		assertFalse(video.videoView.isPlaying());

		// the seek bar, 196 wide at 83 in the bar along the video's bottom
		drag(581, 482);
		assertEquals(1000, video.videoView.getCurrentPosition(), 100);
		assertEquals("00:01", video.scrollBar.nowPlayTime.getText().toString());

		// the full-screen button at the bar's right end: 1100 x 825 in the middle of the screen
		drag(780, 482);
		// Full screen moves the video itself into the full-screen view: 1100 wide and 825 high,
		// keeping its 4:3 shape.
		assertSame(Main.controller.fullScreenView, video.getParent());
		assertEquals(View.VISIBLE, Main.controller.fullScreenView.getVisibility());
		assertEquals(1100, video.getLayoutParams().width);
		assertEquals(825, video.getLayoutParams().height);
		// The same button's listener returns the video to its page at 400 wide, still at the same
		// position.
		video.scrollBar.btnFullScreenListener.onClick(null);
		assertSame(shown.motherboard.section, video.getParent());
		assertEquals(400, video.getLayoutParams().width);
		assertEquals(1000, video.videoView.getCurrentPosition(), 100);
	}

	@Test
	public void withoutTheBarATapPlaysTheVideoAndADoubleTapShowsItFullScreen() {
		VideoObjectV2 video = object(show(LINKS), "video-1");

		drag(600, 300);
		// The first tap starts play only after the double-tap window passes, so the looper is
		// advanced 400 ms.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertTrue(video.videoView.isPlaying());
		// Two taps 100 ms apart count as a double tap: full screen, with play going on.
		drag(600, 300);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		drag(600, 300);
		assertSame(Main.controller.fullScreenView, video.getParent());
		assertTrue(video.videoView.isPlaying());
	}

	@Test
	public void anEncryptedBooksVideoPlaysFromADecryptedCopy() throws Exception {
		File movie = new File(Main.loader.LoadMedia("movie.mp4"));
		byte[] plain = Files.readAllBytes(movie.toPath());
		// Every file in the media folder is encrypted in place with the book key, as an encrypted
		// book ships them.
		for (File file : movie.getParentFile().listFiles()) {
			Files.write(file.toPath(), CryptoTest.encrypt(Files.readAllBytes(file.toPath()), "book key"));
		}
		jalsanor.hamastars.ebook.Loader.Config.AESKey = "book key";
		// The cipher is switched on in both Config and GlobalSetting.
		jalsanor.hamastars.ebook.Loader.Config.cipherEnable = true;
		GlobalSetting.isCipherEnable = true;
		VideoObjectV2 video = video();

		// The video's URI is set only once a decrypted copy exists, so the test waits for it.
		BookcaseTest.await(() -> shadowOf(video.videoView).getVideoURIString() != null);
		File copy = new File(Uri.parse(shadowOf(video.videoView).getVideoURIString()).getPath());
		// The player reads a separate file whose bytes equal the original plain movie.
		assertFalse(copy.equals(movie));
		assertArrayEquals(plain, Files.readAllBytes(copy.toPath()));
		drag(600, 350);
		assertTrue(video.videoView.isPlaying());
	}
}
