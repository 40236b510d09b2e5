/*
 * Drives the sync lobby end to end. Setup opens the sample book, taps its sync button, builds the
 * lobby from the intent the book started, and hands the service the lobby started to a SyncRoom,
 * so the lobby talks to that room's server. The room has two meetings, and a teacher is already in
 * the second. Tests tap rows, poll with await until the screen or the server's user records catch
 * up, and then read the sync role back from GlobalSetting. GlobalSetting is static and shared
 * across tests, so teardown closes the peer before the room and resets the account.
 */
package jalsanor.hamastars.ebook.synchronism.lobby;

import static jalsanor.hamastars.ebook.socket.SyncRoom.await;
import static norlemex.clibrary.LaunchFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.socket.ServiceManager;
import jalsanor.hamastars.ebook.socket.SyncRoom;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSynState;
import jalsanor.hamastars.ebook.view.BlackTextButton;
import norlemex.clibrary.LaunchFixture;
import norlemex.clibrary.Screens;

/**
 * The conference lobby and the sync console, opened from the open sample book as the toolbar's sync
 * button opens them (a landscape tablet), against the sync server stand-in with a second user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class LobbyTest {
	private SyncRoom room;
	private ActivityController<Main> main;
	private LobbyActivity lobby;
	private SyncRoom.Peer teacher;

	@Before
	public void openBook() throws Exception {
		// Each string describes one room as semicolon-separated fields, and the lobby shows the
		// first three of them. The teacher who joins on the next line makes the second room's
		// online count 1.
		room = new SyncRoom(30, "1;Math;2025/03/01 08:00;2025/03/01 09:00", "2;Art;2025/03/01 10:00;2025/03/01 11:00");
		teacher = room.join("t01", "2");
		// Set before the book starts, so the lobby joins as s01. leave() puts it back to empty
		// because the static field outlives the test.
		GlobalSetting.Account = "s01";
		SampleBook.install();
		main = SampleBook.start(null);
		// the book's sync button
		SampleBook.tap(31);
		// The lobby is built from the intent the book queued rather than launched by Robolectric,
		// so the test holds the running instance.
		lobby = Robolectric.buildActivity(LobbyActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
		// Binding the lobby's queued service to the room connects the lobby to the server. Without
		// this the room list never arrives and the await below fails.
		room.start(shadowOf(lobby).getNextStartedService());
		// Rooms load asynchronously, so the tests wait until the second room's name is on screen
		// before reading any row.
		await("the rooms", () -> texts().contains("Art"));
	}

	@After
	public void leave() throws Exception {
		teacher.close();
		room.close();
		main.destroy();
		GlobalSetting.Account = "";
	}

	/**
	 * Screens.texts flattens the lobby's visible texts in view order, so a row can be sliced by
	 * index around its meeting name.
	 */
	private List<String> texts() {
		return Screens.texts(lobby);
	}

	private View screen() {
		return lobby.getWindow().getDecorView();
	}

	@Test
	public void theLobbyListsTheRoomsAndEntersOne() throws Exception {
		// No., meeting, time, users online (the teacher in Art)
		assertEquals(Arrays.asList("1", "Math", "2025/03/01 08:00", "0"), texts().subList(texts().indexOf("Math") - 1, texts().indexOf("Math") + 3));
		// Art's count of 1 is the teacher who joined in setup. Math's 0 shows that s01 is not
		// counted before entering a room.
		assertEquals(Arrays.asList("2", "Art", "2025/03/01 10:00", "1"), texts().subList(texts().indexOf("Art") - 1, texts().indexOf("Art") + 3));

		tap(screen(), "Art");
		await("the users of the room", () -> texts().containsAll(Arrays.asList("s01", "t01")));
		// Checked on the server side: s01's room must be the very object for room 2, not just one
		// with the same id.
		assertSame(room.server.room("2"), room.server.user("s01").room);
		assertEquals("2", GlobalSetting.meetingRoomID);
		// Joining a room where the teacher already is makes s01 a receiver, unlike the empty Math
		// room in the next test.
		assertEquals(ScreenSynState.screenSynStateReceiver, GlobalSetting.screenSynState);
	}

	@Test
	public void theHostGivesTheSenderAuthorityAndTakesItBack() throws Exception {
		tap(screen(), "Math");
		// Entering the empty room makes s01 the host, and screenSynHostState turning non-null
		// shows the console is ready.
		await("the host's console", () -> texts().contains("s01") && GlobalSetting.screenSynHostState != null);
		// try-with-resources closes the second peer, so it leaves before teardown closes the room.
		try (SyncRoom.Peer student = room.join("p01", "1")) {
			await("the student online", () -> texts().contains("p01"));
			assertEquals(ScreenSynState.screenSynStateSender, GlobalSetting.screenSynState);

			// Tapping the student's row hands them sending authority. Their server state goes to
			// 1, their button label becomes the closeMsg string, and the host falls back to
			// receiver.
			tap(screen(), "p01");
			await("the student sending", () -> room.server.user("p01").state == 1 && authority("p01").equals(jalsanor.hamastars.ebook.Loader.Config.StringsDic.get("closeMsg")));
			assertEquals(ScreenSynState.screenSynStateReceiver, GlobalSetting.screenSynState);

			// A second tap on the same row takes authority back: the host sends again and the
			// student's server state becomes 2.
			tap(screen(), "p01");
			await("the host sending again", () -> GlobalSetting.screenSynState == ScreenSynState.screenSynStateSender);
			assertEquals(2, room.server.user("p01").state);
		}
	}

	@Test
	public void theBooksSyncButtonAsksWhetherToLeaveTheSync() throws Exception {
		tap(screen(), "Art");
		await("in the room", () -> GlobalSetting.screenSynState == ScreenSynState.screenSynStateReceiver);
		// Now that a sync is running, the same button asks whether to leave instead of opening the
		// lobby.
		SampleBook.tap(31);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work queued by the dialog's click run before the asserts read the state.
		SyncRoom.idle(10);
		assertEquals(ScreenSynState.screenSynStateNone, GlobalSetting.screenSynState);
		// Confirming the leave stops the sync service and resets the state to none.
		assertEquals(ServiceManager.class.getName(), shadowOf(main.get()).getNextStoppedService().getComponent().getClassName());
		// no lobby this time
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	/** The label of the authority button on the user's row. */
	private String authority(String account) {
		// Looks up the view for the account's row through LaunchFixture.find and casts it. A
		// ClassCastException here means the lookup hit a different kind of view.
		return ((BlackTextButton) LaunchFixture.find(screen(), account, 4)).getText();
	}
}
