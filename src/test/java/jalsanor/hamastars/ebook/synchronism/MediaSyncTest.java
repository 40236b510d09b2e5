/*
 * Drives classroom media between the student's reader and the teacher peer. TCP messages through
 * SyncRoom.Peer start and stop streams and carry screenshots and browser state. udp() sends the
 * teacher's camera pictures, voice and desktop frame parts to the server's UDP port, with the
 * teacher's UID appended. Setup joins the teacher, opens its datagram socket, and starts the
 * reader with a toolbar of video sync and screenshot buttons. It then starts the sync service and
 * waits for the page request. Tests check the webcam window and audio track, the full-screen
 * desktop view, the screenshot overlay, browser following with web search notes, and messages
 * handed into an HTML5 book.
 */
package jalsanor.hamastars.ebook.synchronism;

import static jalsanor.hamastars.ebook.bookcaseView.BookcaseTest.first;
import static jalsanor.hamastars.ebook.socket.SyncRoom.await;
import static norlemex.clibrary.LaunchFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.Web.WebPage;
import jalsanor.hamastars.ebook.WhiteBoardObject.websearch.WebSearchDialogView;
import jalsanor.hamastars.ebook.WhiteBoardObject.websearch.WebSearchObject;
import jalsanor.hamastars.ebook.bookcaseView.OpenBookOperation;
import jalsanor.hamastars.ebook.screenshot.FullScreenActivity;
import jalsanor.hamastars.ebook.socket.ServiceManager;
import jalsanor.hamastars.ebook.socket.SyncRoom;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.MessageDataType;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSyncMessage;
import jalsanor.hamastars.ebook.view.ScreenshotView;
import norlemex.clibrary.Screens;
import stubs.sync.SyncServer;

/**
 * Classroom media through the sync server stand-in: a student's reader (the sample book on a
 * landscape tablet, logged into the room as the lobby leaves it) and the teacher, first in the room
 * (its host and sender), speaking the protocol by hand over TCP and sending its UDP media to the
 * server's relay. Robolectric's camera, microphone and audio track are the devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaSyncTest {
	private SyncRoom room;
	private SyncRoom.Peer teacher;
	private DatagramSocket teachersUdp;
	private ActivityController<Main> main;

	@Before
	public void joinTheTeachersRoom() throws Exception {
		room = new SyncRoom(30, "1;Math;2025/03/01 08:00;2025/03/01 09:00");
		teacher = room.join("t01", "1");
		// An unbound local port; the relay passes datagrams on by the appended UID.
		teachersUdp = new DatagramSocket();
		GlobalSetting.Account = "s01";
		GlobalSetting.initialMeetingRoomID = "1";
		SampleBook.install();
		main = SampleBook.start(null);
		// the toolbar with the video sync and screenshot buttons
		SampleBook.toolbar("32,41");
		room.start(new Intent(main.get(), ServiceManager.class));
		// The reader's page request shows it has entered the room.
		teacher.next(ScreenSyncMessage.screenSyncMessageRequestPageIndex);
	}

	@After
	public void leave() throws Exception {
		// Sockets close before the room, whose close stops the service and server.
		teachersUdp.close();
		teacher.close();
		room.close();
		main.destroy();
		GlobalSetting.Account = "";
		// Statics that the reader or a test sets are cleared so the next test starts without them.
		GlobalSetting.currentStreamUID = null;
		Main.webcamController = null;
		FullScreenActivity.fullScreenController = null;
		jalsanor.hamastars.ebook.Loader.Config.isOpenBookByHtml5 = false;
	}

	/** A datagram of the teacher's to the server's relay, which passes it on by the UID packet added. */
	private void udp(byte[]... inners) {
		// Copies the inners into an array one slot longer and puts the UID packet last.
		byte[][] withUid = Arrays.copyOf(inners, inners.length + 1);
		withUid[inners.length] = SyncServer.simple(MessageDataType.messageDataTypeUID, teacher.uid);
		byte[] frame = SyncServer.frame(withUid);
		try {
			teachersUdp.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), room.server.udpPort));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void stream(ScreenSyncMessage startOrStop) throws Exception {
		// Start and stop carry the streaming member's UID, which the reader keeps as
		// currentStreamUID.
		teacher.send(SyncServer.complex(MessageDataType.messageDataTypeMediaStreamMessage, startOrStop, teacher.uid.getBytes()));
	}

	private static byte[] jpeg(int color, int width, int height) {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90, so decoded colours drift slightly; shows() allows for this.
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** A picture whose middle has about that colour (JPEG shifts it a little). */
	private static boolean shows(Bitmap picture, int color) {
		int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
		// Checks only the centre pixel, with each channel within 23 of the target.
		return Math.abs(Color.red(pixel) - Color.red(color)) < 24 && Math.abs(Color.green(pixel) - Color.green(color)) < 24
				&& Math.abs(Color.blue(pixel) - Color.blue(color)) < 24;
	}

	private static boolean shows(Drawable drawable, int color) {
		// A null or non-bitmap drawable counts as not showing the colour.
		return drawable instanceof BitmapDrawable && shows(((BitmapDrawable) drawable).getBitmap(), color);
	}

	@Test
	public void theTeachersCameraAndVoiceShowAndPlayAndTheStudentsGoToTheRoom() throws Exception {
		List<byte[]> played = new CopyOnWriteArrayList<>();
		// Collects every buffer the app writes to an AudioTrack.
		ShadowAudioTrack.addAudioDataListener((track, audio, format) -> played.add(audio));
		stream(ScreenSyncMessage.streamSyncMessageStartStream);
		await("the teacher's stream", () -> teacher.uid.equals(GlobalSetting.currentStreamUID));
		byte[] voice = { 1, 2, 3, 4, 5, 6, 7, 8 };
		await("the teacher's picture and voice", () -> {
			// again until the student's UDP socket is open
			udp(SyncServer.simple(MessageDataType.messageDataTypeVideo, jpeg(Color.BLUE, 64, 48)));
			udp(SyncServer.simple(MessageDataType.messageDataTypeAudio, voice));
			// Waits until the window exists and shows blue and the exact eight voice bytes have
			// been played.
			return Main.webcamController != null && shows(Main.webcamController.window.getDrawable(), Color.BLUE)
					&& played.stream().anyMatch(sound -> Arrays.equals(voice, sound));
		});
		assertTrue(Main.webcamController.window.isShown());
		stream(ScreenSyncMessage.streamSyncMessageStopStream);
		// The controller keeps the window, but it is no longer shown.
		await("the end of the stream", () -> !Main.webcamController.window.isShown());

		// the student's camera and microphone
		// what the app orders its sync service from now on
		List<Intent> orders = SyncRoom.broadcasts(main.get(), "SERVICE_RECEIVER");
		// Each read waits 50 ms and fills the buffer with 7s, so the recorded sound is
		// recognisable by its first byte.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				Arrays.fill(audioData, offset, offset + size, (byte) 7);
				return size;
			}
		});
		// Kept for the camera checks, taken before the tap that starts the student's stream.
		WebCamController webcam = Main.webcamController;
		SampleBook.tap(32);
		// The reader announces its own stream, with its UID as the payload.
		assertEquals(GlobalSetting.UID, teacher.next(ScreenSyncMessage.streamSyncMessageStartStream).text());
		Camera.Size size = webcam.camera.getParameters().getPreviewSize();
		// NV21: a plane of luma, then interleaved V and U at half the resolution; red is Y 81, U 90, V 240
		byte[] red = new byte[size.width * size.height * 3 / 2];
		// w * h bytes of luma plus w * h / 2 of chroma; for example, 640 x 480 gives 460800 bytes.
		Arrays.fill(red, 0, size.width * size.height, (byte) 81);
		// Chroma comes in V, U pairs, so the index steps by two.
		for (int i = size.width * size.height; i < red.length; i += 2) {
			red[i] = (byte) 240;
			red[i + 1] = (byte) 90;
		}
		// One preview frame; the app encodes it and orders its service to send it.
		shadowOf(webcam.camera).invokePreviewCallback(red);
		// The encoded picture reaches the service as the VideoStream extra of a SERVICE_RECEIVER
		// broadcast.
		byte[] sent = await("the picture", orders, i -> i.hasExtra("VideoStream")).getByteArrayExtra("VideoStream");
		Bitmap picture = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		// Sent at the preview's width.
		assertEquals(size.width, picture.getWidth());
		assertTrue(shows(picture, Color.RED));
		assertTrue(shows(webcam.window.getDrawable(), Color.RED));
		Intent sound = await("the voice", orders, i -> i.hasExtra("AudioStream"));
		assertEquals(7, sound.getByteArrayExtra("AudioStream")[0]);
		// The audio order names the server's port in its port extra.
		assertEquals(room.server.port, sound.getIntExtra("port", 0));

		SampleBook.tap(32);
		assertEquals(GlobalSetting.UID, teacher.next(ScreenSyncMessage.streamSyncMessageStopStream).text());
		// Stopping the stream releases the camera.
		assertTrue(shadowOf(webcam.camera).isReleased());
	}

	@Test
	public void theTeachersDesktopShowsFullScreenWhileItStreams() throws Exception {
		stream(ScreenSyncMessage.streamSyncMessageStartStream);
		await("the teacher's stream", () -> teacher.uid.equals(GlobalSetting.currentStreamUID));
		// One-element arrays let the lambda change the serial and the colour between runs.
		int[] serial = { 0 };
		int[] colour = { Color.GREEN };
		Runnable frame = () -> {
			// a frame in two parts; a frame shows once the next one begins
			byte[] picture = jpeg(colour[0], 64, 48);
			serial[0]++;
			for (int part = 0; part < 2; part++) {
				// Split info is serial, part count 2, then part index. Each part carries half the
				// JPEG bytes; for example, 1001 bytes split into 0-499 and 500-1000.
				udp(SyncServer.simple(MessageDataType.messageDataTypeUdpSplitInfo, ByteBuffer.allocate(12).putInt(serial[0]).putInt(2).putInt(part).array()),
						SyncServer.simple(MessageDataType.messageDataTypeDestopCaptureImage,
								Arrays.copyOfRange(picture, part * picture.length / 2, (part + 1) * picture.length / 2)));
			}
		};
		// Frames keep coming until the reader starts an activity, the full-screen view.
		await("the desktop", () -> {
			frame.run();
			return shadowOf(main.get()).peekNextStartedActivity() != null;
		});
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(FullScreenActivity.class.getName(), started.getComponent().getClassName());
		FullScreenActivity screen = Robolectric.buildActivity(FullScreenActivity.class, started).setup().get();
		ImageView image = first(screen.mainLayout, ImageView.class);
		await("the first frame", () -> shows(image.getDrawable(), Color.GREEN));
		// fitted to the screen's height, its sides kept
		assertEquals(screen.mainLayout.getHeight(), image.getHeight(), 1);
		// The width keeps the 64:48 ratio; for example, a height of 768 gives 1024, within a
		// pixel.
		assertEquals(64 * image.getHeight() / 48, image.getWidth(), 1);
		assertEquals("畫面同步中", Screens.texts(screen).get(0).trim());

		colour[0] = Color.RED;
		// Later frames replace the picture once enough have arrived.
		await("the next frames", () -> {
			frame.run();
			return shows(image.getDrawable(), Color.RED);
		});
		stream(ScreenSyncMessage.streamSyncMessageStopStream);
		// Stopping the stream finishes the full-screen view.
		await("the end of the stream", () -> screen.isFinishing());
	}

	@Test
	public void theTeachersScreenshotShowsOverItsPageAndTheStudentsGoesToTheRoom() throws Exception {
		teacher.turn(3);
		// The screenshot request names page 3, the page just turned to.
		teacher.send(SyncServer.complex(MessageDataType.messageDataTypeScreenSyncMessage, ScreenSyncMessage.screenSyncMessageRequestScreenshot,
				"3".getBytes()), SyncServer.simple(MessageDataType.messageDataTypeScreenshotImage, jpeg(Color.RED, 80, 60)));
		ScreenshotView overlay = Main.controller.screenshotView;
		await("the screenshot", () -> shows(overlay.getBackground(), Color.RED));
		// The screen button turns on while a screenshot is shown.
		assertEquals(GlobalSetting.ScreenButtonState.on, Main.controller.getScreenButtonState());
		// The overlay shows the screenshot only on its own page: turning away clears it and
		// turning back restores it.
		teacher.turn(4);
		assertFalse(overlay.getBackground() instanceof BitmapDrawable);
		teacher.turn(3);
		assertTrue(shows(overlay.getBackground(), Color.RED));

		// the student leads: a picture of its page goes to the others
		teacher.passAuthority();
		// Toolbar button 41, the screenshot button of the toolbar set up.
		SampleBook.tap(41);
		byte[] shot = teacher.next(MessageDataType.messageDataTypeScreenshotImage).payload;
		Bitmap picture = BitmapFactory.decodeByteArray(shot, 0, shot.length);
		View pages = (View) Main.controller.motherBoardContainer;
		// The picture is the size of the pages container.
		assertEquals(pages.getWidth(), picture.getWidth());
		assertEquals(pages.getHeight(), picture.getHeight());
	}

	@Test
	public void theStudentsBrowserFollowsTheTeachersAndKeepsAWebSearchNote() throws Exception {
		String lesson = jalsanor.hamastars.ebook.Loader.Config.HOST_URL + "lesson.html";
		teacher.send(SyncServer.complex(MessageDataType.messageDataTypeBrowserSyncMessage, ScreenSyncMessage.browserSyncMessageRequestURL, new byte[0]),
				SyncServer.simple(MessageDataType.messageDataTypeBrowserURL, lesson));
		await("the browser", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
		ActivityController<SyncWebviewActivity> browser = Robolectric.buildActivity(SyncWebviewActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		WebView page = first(browser.get().getWindow().getDecorView(), WebView.class);
		// The browser opens on the URL the teacher sent.
		assertEquals(lesson, shadowOf(page).getLastLoadedUrl());
		teacher.send(SyncServer.complex(MessageDataType.messageDataTypeBrowserSyncMessage, ScreenSyncMessage.browserSyncMessageRequestBrowserScroll,
				new byte[0]), SyncServer.simple(MessageDataType.messageDataTypeBrowserScroll, "0,300"));
		// The scroll text is "x,y", so the page scrolls to y 300.
		await("the teacher's scroll", () -> page.getScrollY() == 300);

		// leading, the student's browser takes the others along
		teacher.passAuthority();
		// Completes the current load through the client callbacks before the next load.
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		page.loadUrl(lesson + "#part2");
		// As sender, the reader sends its new URL as a BrowserURL packet.
		assertEquals(lesson + "#part2", teacher.next(MessageDataType.messageDataTypeBrowserURL).text());
		page.scrollTo(0, 120);
		// Scroll goes out as "x,y" text.
		assertEquals("0,120", teacher.next(MessageDataType.messageDataTypeBrowserScroll).text());
		browser.pause().stop().destroy();

		// a search from the reader's web search dialog, kept from the browser as a note of page 1
		WebSearchDialogView search = new WebSearchDialogView(main.get());
		// Set on the controller so the note is kept through it.
		Main.controller.webSearchDialogView = search;
		// Page index 0, the slice that webSearchNote reads.
		search.setPage(0);
		search.setLocation(200, 150);
		search.editText.setText("volcano");
		search.googleBtnListener.onClick(null);
		SyncWebviewActivity result = Robolectric.buildActivity(SyncWebviewActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
		tap(result.getWindow().getDecorView(), "確定");
		assertTrue(result.isFinishing());
		// The note is named after the search words and keeps the search URL.
		assertEquals("volcano", webSearchNote().getName());
		String found = "https://www.google.com.tw/search?hl=zh-TW&q=volcano";
		assertEquals(found, webSearchNote().attributeDictionary.get("SearchUrl"));

		// the note opened again (as a tap on it opens it) and kept at another page
		SyncWebviewActivity editing = Robolectric.buildActivity(SyncWebviewActivity.class, new Intent(main.get(), SyncWebviewActivity.class)
				.putExtra("object", "WebSearchObject").putExtra("action", "edit").putExtra("NAVIGATETO", found)).setup().get();
		first(editing.getWindow().getDecorView(), WebView.class).loadUrl(lesson);
		tap(editing.getWindow().getDecorView(), "確定");
		// Confirming again keeps the page now shown as the note's URL.
		assertEquals(lesson, webSearchNote().attributeDictionary.get("SearchUrl"));
	}

	private static WebSearchObject webSearchNote() {
		// The first WebSearchObject among page index 0's user-created objects; get() throws if
		// there is none.
		return (WebSearchObject) ((ImageSection) Main.controller.getIndexProcedureSlice(0).motherboard.section).userCreateObjectList.stream()
				.filter(note -> note instanceof WebSearchObject).findFirst().get();
	}

	@Test
	public void anHtml5BookGetsTheTeachersMessages() throws Exception {
		jalsanor.hamastars.ebook.Loader.Config.isOpenBookByHtml5 = true;
		File book = new File(new File(jalsanor.hamastars.ebook.Loader.Config.getTargetDirectoryPath()).getParentFile(), "Html5Book");
		book.mkdirs();
		// The book page defines receiveSyncMessage, which the reader calls with each message.
		Files.write(new File(book, "index.html").toPath(), "<script>function receiveSyncMessage(data) {}</script>".getBytes());
		OpenBookOperation.getSelf().startBook(main.get(), book.getPath(), null);
		WebPage html5 = Robolectric.buildActivity(WebPage.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
		WebView page = first(html5.getWindow().getDecorView(), WebView.class);

		teacher.send(ScreenSyncMessage.screenSyncMessageJumpPage, "2");
		await("the message in the book", () -> shadowOf(page).getLastEvaluatedJavascript() != null);
		String script = shadowOf(page).getLastEvaluatedJavascript();
		assertTrue(script, script.startsWith("receiveSyncMessage('") && script.endsWith("')"));
		// Strips the call and its quotes, leaving Base64 of the frame body without its length.
		byte[] body = Base64.getDecoder().decode(script.substring("receiveSyncMessage('".length(), script.length() - 2));
		// Puts a four-byte total length back in front so SyncServer.parse reads it as a whole
		// frame.
		List<SyncServer.Inner> inners = SyncServer.parse(ByteBuffer.allocate(4 + body.length).putInt(4 + body.length).put(body).array());
		// Index 1, because the book name packet comes first, as Peer.send orders them.
		assertEquals(ScreenSyncMessage.screenSyncMessageJumpPage, inners.get(1).code);
		assertEquals("2", inners.get(1).text());
	}
}
