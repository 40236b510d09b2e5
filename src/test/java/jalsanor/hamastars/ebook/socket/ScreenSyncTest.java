/*
 * Drives a student's reader of the sample book through screen sync, with a teacher peer that joins
 * the room first and so hosts and sends. Setup creates the room, joins the teacher, then starts
 * the reader and its sync service. The reader's request for the page shows it has entered as a
 * receiver. Each test sends frames as the teacher through SyncRoom.Peer and waits, with
 * SyncRoom.await running the main looper, until the reader's page, zoom, activity, notes or
 * objects show the effect. Teardown closes the peer before the room and restores the statics the
 * tests change.
 */
package jalsanor.hamastars.ebook.socket;

import static jalsanor.hamastars.ebook.bookcaseView.BookcaseTest.first;
import static jalsanor.hamastars.ebook.socket.SyncRoom.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.InteractionObject.ConnectorObject;
import jalsanor.hamastars.ebook.InteractionObject.InteractiveTouchRectangleObject;
import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.MotherBoardContainer.MotherBoardContainer;
import jalsanor.hamastars.ebook.WhiteBoardObject.ErasingPictureObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.MaskObject;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectV2;
import jalsanor.hamastars.ebook.bookcaseView.FliperBookCase;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.MessageDataType;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSyncMessage;
import stubs.sync.SyncServer;

/**
 * A student's reader following the teacher (a second member of the room, first in it, so its host
 * and sender) through the sync server stand-in: the sample book open on a landscape tablet, the sync
 * service logged into the room as the lobby leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenSyncTest {
	private SyncRoom room;
	private SyncRoom.Peer teacher;
	/**
	 * Replaced when the book is reopened from the bookcase, so teardown destroys whichever reader
	 * is current.
	 */
	private ActivityController<Main> main;
	/** The reader sets it for this screen: the other tests of this graphics mode find it as it was. */
	private final GlobalSetting.PlatForm platForm = jalsanor.hamastars.ebook.Loader.Config.platForm;

	@Before
	public void joinTheTeachersRoom() throws Exception {
		// One room with id 1 and a 30-second keep-alive. The teacher joins before the reader so
		// that it is first in the room.
		room = new SyncRoom(30, "1;Math;2025/03/01 08:00;2025/03/01 09:00");
		teacher = room.join("t01", "1");
		// The account and room the reader logs in with, as the lobby would leave them.
		GlobalSetting.Account = "s01";
		GlobalSetting.initialMeetingRoomID = "1";
		SampleBook.install();
		main = SampleBook.start(null);
		// The service starts only after the reader, with an intent built from it.
		room.start(new Intent(main.get(), ServiceManager.class));
		// a student asks for the teacher's page
		teacher.next(ScreenSyncMessage.screenSyncMessageRequestPageIndex);
		// The page request above is the sign the reader has entered; by then it follows as
		// receiver.
		assertEquals(GlobalSetting.ScreenSynState.screenSynStateReceiver, GlobalSetting.screenSynState);
	}

	@After
	public void leave() throws Exception {
		// The peer closes before the room, whose close stops the service and server and resets the
		// sync globals.
		teacher.close();
		room.close();
		main.destroy();
		GlobalSetting.Account = "";
		// Statics a test changes are put back, since later tests in the same process would see
		// them.
		jalsanor.hamastars.ebook.Loader.Config.newVideoController = false;
		jalsanor.hamastars.ebook.Loader.Config.platForm = platForm;
	}

	/** What an object of the teacher's did ("page,identifier,message"), as the teacher's reader sends it. */
	private void objectDid(String message) throws Exception {
		// The book name precedes the message in the same frame, as the sender sends it.
		teacher.send(SyncServer.simple(MessageDataType.messageDataTypeBookName, SampleBook.NAME),
				SyncServer.simple(MessageDataType.messageDataTypeBookSyncMessage, message));
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T object(ViewGroup section, String identifier) {
		// Looks only at the section's direct children, matching the SyncAbleObject identifier; if
		// none matches, the test fails with the identifier.
		for (int i = 0; i < section.getChildCount(); i++) {
			View child = section.getChildAt(i);
			if (child instanceof SyncAbleObject && identifier.equals(((SyncAbleObject) child).getIdentifier())) {
				return (T) child;
			}
		}
		throw new AssertionError(identifier);
	}

	/** The teacher's notes of page 5 (a blue mask), as its reader sends them: a note file's text. */
	private void teachersNote() throws Exception {
		// FillColor -16776961 equals Color.BLUE as a signed ARGB int, which the test later
		// asserts. The bounds are given against a 1024 x 768 target.
		teacher.send(ScreenSyncMessage.screenSyncMessageSyncBookNote, "<ProcedureSliceList><ProcedureSlice page=\"5\"><UserCreateObjectList>"
				+ "<UserCreateObject FormatterType=\"Hamastar.AddIns.Whiteboard.MaskingRectangleObjectFormatter\" Identifier=\"mask-t\" FillColor=\"-16776961\" "
				+ "BoundaryPoint.Bounds.Location.X=\"10\" BoundaryPoint.Bounds.Location.Y=\"20\" BoundaryPoint.Bounds.Size.Width=\"100\" "
				+ "BoundaryPoint.Bounds.Size.Height=\"50\" InitialTargetSize.Width=\"1024\" InitialTargetSize.Height=\"768\"/>"
				+ "</UserCreateObjectList></ProcedureSlice></ProcedureSliceList>");
	}

	/** Re-sync on the toolbar asks the teacher again for the page. */
	@Test
	public void reSyncAsksTheTeacherAgain() throws Exception {
		SampleBook.tap(24);
		// Passes once a fresh page request arrives; next fails the test after ten seconds without
		// one.
		teacher.next(ScreenSyncMessage.screenSyncMessageRequestPageIndex);
	}

	@Test
	public void theStudentShowsTheTeachersNotes() throws Exception {
		teacher.turn(5);
		teachersNote();
		// Waits for both the slice to load and a MaskObject to appear, since the note is applied
		// off the test's thread.
		await("the teacher's note", () -> Main.controller.getIndexProcedureSlice(5).isLoaded
				&& first(Main.controller.getIndexProcedureSlice(5).motherboard.section, MaskObject.class) != null);
		assertEquals(Color.BLUE, first(Main.controller.getIndexProcedureSlice(5).motherboard.section, MaskObject.class).fillColor);
	}

	@Test
	public void aJoiningReaderGetsTheLeadersNotesByAsking() throws Exception {
		teachersNote();
		// Page 5 is never turned to here; the note is only kept in that slice's dictionary.
		await("the note kept", () -> Main.controller.getIndexProcedureSlice(5).getUserCreateObjectDictionaryArray() != null);
		// the student leads; the teacher, now following, asks as a reader joining does
		teacher.passAuthority();
		teacher.send(ScreenSyncMessage.screenSyncMessageRequestBookNote, "");
		String notes = teacher.next(ScreenSyncMessage.screenSyncMessageSyncBookNote).text();
		assertTrue(notes, notes.contains("<ProcedureSlice page=\"5\">") && notes.contains("Identifier=\"mask-t\""));
	}

	@Test
	public void theStudentFollowsTheTeachersPageZoomBookcaseAndBook() throws Exception {
		teacher.turn(5);

		MotherBoardContainer container = Main.controller.motherBoardContainer;
		// A scale of 1.5, then scroll as fractions of the content size: 0.25 of the width and 0.1
		// of the height.
		teacher.send(SyncServer.complex(MessageDataType.messageDataTypeScreenSyncMessage, ScreenSyncMessage.screenSyncMessageRequestScaleAndScrollMotherBoard,
				new byte[0]), SyncServer.simple(MessageDataType.messageDataTypeScalAndScrollMotherBoard, "1.5,0.25,0.1"));
		await("the zoom", () -> container.getScaleRatio() == 1.5);
		// Fraction times content size, truncated; for example, a content width of 2000 gives a
		// scroll of 500.
		assertEquals((int) (0.25 * container.getContainWidth()), Main.ScrollView.getScrollX());
		assertEquals((int) (0.1 * container.getContainHeight()), Main.ScrollView.getScrollY());

		teacher.send(SyncServer.complex(MessageDataType.messageDataTypeScreenSyncMessage, ScreenSyncMessage.screenSyncMessageRetuenBookcase, new byte[0]));
		// Returning to the bookcase finishes the reader, and it starts FliperBookCase.
		await("back to the bookcase", () -> main.get().isFinishing());
		Intent bookcase = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(FliperBookCase.class.getName(), bookcase.getComponent().getClassName());
		// The old reader is torn down before the shelf is built from the captured intent.
		main.pause().stop().destroy();
		FliperBookCase shelf = Robolectric.buildActivity(FliperBookCase.class, bookcase).setup().get();

		// a page of a book: the book opens, and its reader asks for the page
		teacher.send(ScreenSyncMessage.screenSyncMessageJumpPage, "6");
		await("the book", () -> shadowOf(shelf).peekNextStartedActivity() != null);
		// main now refers to the reopened reader, so teardown destroys that one.
		main = SampleBook.show(shadowOf(shelf).getNextStartedActivity());
		teacher.next(ScreenSyncMessage.screenSyncMessageRequestPageIndex);
		// The reopened book still follows the teacher's page turns.
		teacher.turn(6);
	}

	@Test
	public void theTeachersObjectsActOnTheStudentsScreen() throws Exception {
		// the video's controller bar, for a seek
		jalsanor.hamastars.ebook.Loader.Config.newVideoController = true;
		VideoObjectV2 video = object(teacher.turn(9), "video-1");
		// A duration, so that a seek to 1000 ms lies inside the video.
		shadowOf(video.videoView).setDuration(2000);
		// Object messages are "page,identifier,action".
		objectDid("9,video-1,START");
		await("the video playing", () -> video.videoView.isPlaying());
		objectDid("9,video-1,JUMP:1000");
		// Allows 100 ms of slack, since playback may move on after the seek.
		await("the seek", () -> Math.abs(video.videoView.getCurrentPosition() - 1000) < 100);
		objectDid("9,video-1,PAUSE");
		await("the video paused", () -> !video.videoView.isPlaying());

		InteractiveTouchRectangleObject answer = object(teacher.turn(1), "touch-2");
		objectDid("1,touch-2,TAP");
		await("the tapped answer", () -> answer.getCorrect());

		// a stroke across the middle of the 200 x 150 scratch-off picture
		ErasingPictureObject scratch = object(teacher.turn(5), "scratch-1");
		// Points are x:y joined by semicolons. The stroke at y 75 crosses the centre (100, 75) of
		// the 200 x 150 picture.
		objectDid("5,scratch-1,0:75;100:75;200:75;200:150");
		Bitmap frame = Bitmap.createBitmap(scratch.getLayoutParams().width, scratch.getLayoutParams().height, Bitmap.Config.ARGB_8888);
		// Redrawn on each pass until the centre pixel is transparent, since the erasing arrives
		// asynchronously.
		await("the erased stroke", () -> {
			frame.eraseColor(Color.TRANSPARENT);
			scratch.draw(new Canvas(frame));
			return Color.alpha(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)) == 0;
		});
		// The top edge stays opaque: only the stroke's path is erased.
		assertEquals(255, Color.alpha(frame.getPixel(frame.getWidth() / 2, 2)));

		HorizontalScrollView strip = first(object(teacher.turn(8), "scroll-paging"), HorizontalScrollView.class);
		// SCROLLTO:x;y; here x is 150 and y is 0.
		objectDid("8,scroll-paging,SCROLLTO:150;0");
		await("the strip scrolled", () -> strip.getScrollX() == 150);

		// a connection made on the exam page: from-1 to to-1
		ConnectorObject link = first(teacher.turn(4), ConnectorObject.class);
		// The message names the slice rather than an object; VERIFY pairs from-1 with to-1.
		objectDid("4,slice-5,VERIFY:from-1;to-1");
		await("the connection", () -> link.getCorrect());
		// The target rectangle is marked correct as well as the connector.
		assertTrue(((InteractiveTouchRectangleObject) object(Main.controller.getIndexProcedureSlice(4).motherboard.section, "to-1")).getCorrect());
	}
}
