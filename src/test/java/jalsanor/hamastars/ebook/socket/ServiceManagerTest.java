/*
 * Drives ServiceManager end to end on loopback. Each test builds a SyncRoom, which holds a
 * SyncServer and the service it starts, and starts the service with an Intent as an activity
 * would. The test then talks to the service through SERVICE_RECEIVER broadcasts or its
 * socketHandler, and watches it through the MAIN_RECEIVER broadcasts collected in toUi and through
 * the server's per-user records. setUp resets the GlobalSetting and Config statics the service
 * reads, so every test starts with no saved id and no stream owner. Because the service works on
 * its own threads, waits go through SyncRoom.await and idle.
 */
package jalsanor.hamastars.ebook.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static jalsanor.hamastars.ebook.socket.SyncRoom.await;
import static jalsanor.hamastars.ebook.socket.SyncRoom.idle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.synchronism.AudioReceiver;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ErrorCode;
import jalsanor.hamastars.ebook.utility.GlobalSetting.MessageDataType;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSyncMessage;
import stubs.sync.SyncServer;

/**
 * The sync service against the stand-in sync server on loopback, started as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {

	/**
	 * Semicolon-separated room entry for SyncRoom; its leading field 1 is the same id as
	 * GlobalSetting.meetingRoomID and the server.room("1") lookups below.
	 */
	private static final String ROOM = "1;Math;2025/03/01 08:00;2025/03/01 09:00";

	/**
	 * Set only by newRoom, which every test reaches directly or through start; tearDown
	 * dereferences it.
	 */
	private SyncRoom room;
	private SyncServer server;
	private Activity activity;
	/** What the service passed to the reader (MAIN_RECEIVER broadcasts). */
	private List<Intent> toUi;

	@Before
	public void setUp() {
		// This activity is the context the service broadcasts to and the sender of every
		// SERVICE_RECEIVER broadcast below.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GlobalSetting.currentActivity = activity;
		GlobalSetting.Account = "s01";
		GlobalSetting.meetingRoomID = "1";
		// A null UID makes the service log in afresh; the reconnection-refused test sets one
		// before startService to take the reconnect path instead.
		GlobalSetting.UID = null;
		GlobalSetting.currentStreamUID = null;
		Config.PackageName = activity.getPackageName();
		Config.screenSyncVersion = 1.6;
		Config.platForm = GlobalSetting.PlatForm.Tablet;
		Config.setTargetDirectoryPath("/books/none");
		Config.isGetRoomListFromSyncServerEnabled = false;
		// Registered before any service starts, so broadcasts sent during login are collected too.
		toUi = SyncRoom.broadcasts(activity, "MAIN_RECEIVER");
	}

	@After
	public void tearDown() {
		room.close();
	}

	@Test
	public void itConnectsVerifiesLogsInAndEntersTheRoom() throws Exception {
		// A 30-second check interval keeps keep-alive traffic out of this test, while the
		// keep-alive tests pass 1.
		SyncServer.User user = start(30);

		assertEquals("AndroidPad", user.device);
		assertSame(server.room("1"), user.room);
		// The state the server gave the first user reaches the reader as IntData of the
		// connectionMessageSetSyncState broadcast.
		assertEquals("the first in the room sends", 1, user.state);
		Intent state = awaitMessage("the sync state", ScreenSyncMessage.connectionMessageSetSyncState);
		assertEquals(1, state.getIntExtra("IntData", -1));
	}

	@Test
	public void itAnswersTheKeepAliveWithTheSameCheck() throws Exception {
		SyncServer.User user = start(1);

		// With a one-second check, three echoes take about three seconds; a connection count still
		// at 1 shows no reconnect happened in between.
		await("three echoed checks", () -> user.echoes >= 3);
		assertEquals("never dropped", 1, user.connections);
		assertNotNull(user.connection);
	}

	@Test
	public void itReconnectsWithItsSavedIdAfterADroppedConnection() throws Exception {
		SyncServer.User user = start(1);
		String uid = GlobalSetting.UID;
		// At least one echo first proves the keep-alive is running, since that is what notices the
		// drop.
		await("the keep-alive that finds a lost connection", () -> user.echoes > 0);

		server.drop("s01");
		await("the reconnection", () -> user.connections == 2 && user.connection != null);
		// The same UID and the same room show the service reconnected with its saved id instead of
		// logging in anew.
		assertEquals(uid, GlobalSetting.UID);
		assertSame(server.room("1"), user.room);
		int echoes = user.echoes;
		await("the keep-alive on the new connection", () -> user.echoes > echoes);
	}

	@Test
	public void itPassesMessagesFromTheReaderToTheRoomAndBack() throws Exception {
		start(30);
		// A second user in room 1 receives whatever the service forwards to the room.
		try (SyncRoom.Peer teacher = room.join("t01", "1")) {

			MessagePackage jump = new MessagePackage();
			jump.addMessageDataTypeScreenSyncMessage(ScreenSyncMessage.screenSyncMessageJumpPage, "5");
			// First reader path: MessagePackageController hands the package to the service.
			MessagePackageController.sendMessageToServer(activity, jump);
			idle(50);
			assertEquals("5", teacher.next(ScreenSyncMessage.screenSyncMessageJumpPage).text());

			// Second reader path: a SERVICE_RECEIVER broadcast whose BookSyncMessage text goes out
			// unchanged.
			Intent objectSync = new Intent(Config.PackageName + "SERVICE_RECEIVER");
			objectSync.putExtra("BookSyncMessage", "3,obj12,PAUSE");
			activity.sendBroadcast(objectSync);
			idle(50);
			assertEquals("3,obj12,PAUSE", teacher.next(MessageDataType.messageDataTypeBookSyncMessage).text());

			// The jump and the BookPageIndex come in one send and reach the reader as one intent
			// carrying both optionMsg and BookPageIndex.
			teacher.send(SyncServer.complex(MessageDataType.messageDataTypeScreenSyncMessage, ScreenSyncMessage.screenSyncMessageJumpPage,
					"7".getBytes()), SyncServer.simple(MessageDataType.messageDataTypeBookPageIndex, "7"));
			Intent page = awaitMessage("the page jump", ScreenSyncMessage.screenSyncMessageJumpPage);
			assertEquals("7", page.getStringExtra("optionMsg"));
			assertEquals("7", page.getStringExtra("BookPageIndex"));
		}
	}

	@Test
	public void aReconnectionRefusedByTheServerForcesANewLogin() throws Exception {
		newRoom(30);
		// A UID still valid for a minute sends the service down the reconnect path, but the server
		// has no user with that id.
		GlobalSetting.UID = "u-lost";
		GlobalSetting.UIDValidTime = System.currentTimeMillis() + 60000;
		startService();

		// The refusal reaches the reader as the numeric code of reconnectionRequestUIDNotFound,
		// after which the service logs in again and takes the server's new id.
		Intent error = await("the error", toUi, i -> i.hasExtra("ErrorMessage"));
		assertEquals(String.valueOf(ErrorCode.reconnectionRequestUIDNotFound.code), error.getStringExtra("ErrorMessage"));
		await("the new login", () -> server.user("s01") != null && server.user("s01").room == server.room("1"));
		await("the new id", () -> server.user("s01").uid.equals(GlobalSetting.UID));
	}

	@Test
	public void itCarriesUdpMediaPacketsBothWays() throws Exception {
		start(30);
		// camera is a separate UDP socket sending to the server the way another device would.
		try (SyncRoom.Peer teacher = room.join("t01", "1"); DatagramSocket camera = new DatagramSocket()) {
			Intent udp = new Intent(Config.PackageName + "SERVICE_RECEIVER");
			udp.putExtra("StartUDPThread", true);
			activity.sendBroadcast(udp);

			// the reader's own frame: on one machine it comes back to the sync port it was sent to
			GlobalSetting.currentStreamUID = GlobalSetting.UID;
			Intent send = new Intent(Config.PackageName + "SERVICE_RECEIVER");
			send.putExtra("VideoStream", new byte[] { 4, 5 });
			await("the own video", () -> {
				activity.sendBroadcast(send); // until the UDP socket is open
				return toUi.stream().anyMatch(i -> i.hasExtra("VideoStream"));
			});
			// The own frame is the first VideoStream intent, so this returns the one the poll
			// above found.
			Intent video = await("the own video", toUi, i -> i.hasExtra("VideoStream"));
			assertEquals(String.valueOf(1002), video.getStringExtra("VideoStream"));
			assertArrayEquals(new byte[] { 4, 5 }, video.getByteArrayExtra("ByteArray"));

			// the teacher's frame, through the server's relay
			String teacherUid = server.user("t01").uid;
			// currentStreamUID now names the teacher, matching the UID the frame carries, so the
			// relayed frame is the one shown.
			GlobalSetting.currentStreamUID = teacherUid;
			byte[] frame = SyncServer.frame(SyncServer.simple(MessageDataType.messageDataTypeVideo, new byte[] { 1, 2, 3 }),
					SyncServer.simple(MessageDataType.messageDataTypeUID, teacherUid));
			camera.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), server.udpPort));
			// A length of 3 tells the relayed frame apart from the 2-byte own frame already in
			// toUi.
			video = await("the relayed video", toUi, i -> i.hasExtra("VideoStream") && i.getByteArrayExtra("ByteArray").length == 3);
			assertArrayEquals(new byte[] { 1, 2, 3 }, video.getByteArrayExtra("ByteArray"));
		}
	}

	@Test
	public void aStoppedUdpThreadLeavesThePortToTheNextStart() throws Exception {
		start(30);
		GlobalSetting.currentStreamUID = GlobalSetting.UID;
		ownVideo(new byte[] { 4, 5 });

		// StopUDPThread goes in through socketHandler as a Message whose Bundle has type set to
		// it.
		Message stop = new Message();
		Bundle order = new Bundle();
		order.putString("type", "StopUDPThread");
		stop.setData(order);
		((Handler) field("socketHandler")).sendMessage(stop);
		idle(50);
		// If the stopped thread had kept its socket, the restarted thread could not take the port,
		// {6,7} would never come back and this wait would fail.
		ownVideo(new byte[] { 6, 7 });
	}

	@Test
	public void itStopsReadingWhenTheServerClosesTheConnection() throws Exception {
		start(30);
		// The reading thread is read through reflection before the drop, so the one checked is the
		// thread that held the dropped connection.
		Thread reading = (Thread) field("tcpSocketServiceThread");

		server.drop("s01");
		// With a 30-second check, the end can only come from the read itself seeing the closed
		// connection.
		await("the end of the reading", () -> !reading.isAlive());
	}

	@Test
	public void aRetryAfterARefusedConnectionPassesEachMessageOnce() throws Exception {
		newRoom(30);
		// closedPort gives a port nothing listens on, so the first connect is refused and the
		// service posts RetryDialog.
		Config.screenSyncHostPort = closedPort();
		startService();
		await("the retry dialog", toUi, i -> i.hasExtra("RetryDialog"));

		Config.screenSyncHostPort = server.port;
		// A second start command, start id 2, now reaches the real port.
		room.service.startCommand(0, 2);
		await("the login", () -> server.user("s01") != null && server.user("s01").room != null);
		try (SyncRoom.Peer teacher = room.join("t01", "1")) {
			for (String sync : new String[] { "3,obj12,PLAY", "3,obj12,PAUSE" }) {
				Intent objectSync = new Intent(Config.PackageName + "SERVICE_RECEIVER");
				objectSync.putExtra("BookSyncMessage", sync);
				activity.sendBroadcast(objectSync);
			}
			idle(50);
			// Each message is read once and in order; a second copy of PLAY would make the next
			// read return PLAY instead of PAUSE.
			assertEquals("3,obj12,PLAY", teacher.next(MessageDataType.messageDataTypeBookSyncMessage).text());
			assertEquals("3,obj12,PAUSE", teacher.next(MessageDataType.messageDataTypeBookSyncMessage).text());
		}
	}

	@Test
	public void aSecondStartLeavesNoWakeLockHeldWhenTheServiceEnds() throws Exception {
		newRoom(30);
		Config.screenSyncHostPort = closedPort();
		startService();
		// The first start's lock is kept here, since the second start makes a newer one that
		// getLatestWakeLock returns.
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		room.service.startCommand(0, 2);

		String failed = ScreenSyncMessage.fromMessage(ScreenSyncMessage.screenSyncSocketFailed);
		// Two screenSyncSocketFailed messages mean both starts have given up, so both locks can be
		// checked.
		await("both connections failed", () -> toUi.stream().filter(i -> failed.equals(i.getStringExtra("Message"))).count() == 2);
		assertFalse(first.isHeld());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void anImageWithALostFragmentIsDroppedAndTheNextIsShown() throws Exception {
		start(30);
		GlobalSetting.currentStreamUID = GlobalSetting.UID;
		ownVideo(new byte[] { 4, 5 });
		try (DatagramSocket desktop = new DatagramSocket()) {
			// as the server relays them to the sync port: image 1 lost its fragment 1; image 2 comes whole and shows when image 3 begins
			int[][] fragments = { { 1, 0 }, { 1, 2 }, { 2, 0 }, { 2, 1 }, { 2, 2 }, { 3, 0 } };
			for (int[] fragment : fragments) {
				// Twelve bytes of split info: image number, fragment count 3, fragment index. The
				// payload byte is image*10+index, so a whole image 2 joins to {20,21,22}.
				byte[] split = ByteBuffer.allocate(12).putInt(fragment[0]).putInt(3).putInt(fragment[1]).array();
				byte[] frame = SyncServer.frame(SyncServer.simple(MessageDataType.messageDataTypeUdpSplitInfo, split),
						SyncServer.simple(MessageDataType.messageDataTypeDestopCaptureImage, new byte[] { (byte) (fragment[0] * 10 + fragment[1]) }));
				desktop.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), server.port));
			}
			await("the desktop image", toUi, i -> i.hasExtra("SetDesktopSync"));
			assertArrayEquals(new byte[] { 20, 21, 22 }, GlobalSetting.desktopSyncImageByte);
			// One SetDesktopSync only: image 1 was dropped, and image 3, with just fragment 0
			// sent, is not shown.
			assertEquals(1, toUi.stream().filter(i -> i.hasExtra("SetDesktopSync")).count());
		}
	}

	@Test
	public void aFrameLongerThanOneDatagramIsJoinedFromItsDatagrams() throws Exception {
		start(30);
		GlobalSetting.currentStreamUID = GlobalSetting.UID;
		ownVideo(new byte[] { 4, 5 });
		byte[] big = new byte[10000]; // sent as a full datagram and a short one
		Arrays.fill(big, (byte) 7);
		Intent send = new Intent(Config.PackageName + "SERVICE_RECEIVER");
		send.putExtra("VideoStream", big);
		activity.sendBroadcast(send);
		// A length over 2 skips the {4,5} echo left by ownVideo.
		Intent video = await("the long video", toUi, i -> i.hasExtra("VideoStream") && i.getByteArrayExtra("ByteArray").length > 2);
		assertArrayEquals(big, video.getByteArrayExtra("ByteArray"));
	}

	@Test
	public void theAudioReceiverStopsWhenTheAudioEnds() throws Exception {
		// Set before start, so the service runs with video streaming enabled when AudioReceiver
		// arrives.
		Config.videoStreamEnable = true;
		start(30);
		ServiceManager service = room.service.get();
		Intent audio = new Intent(Config.PackageName + "SERVICE_RECEIVER");
		audio.putExtra("AudioReceiver", "Start");
		activity.sendBroadcast(audio);
		await("the audio receiver", () -> service.audioReceiver != null && service.audioReceiver.isReceiving);
		Thread thread = service.audioReceiverThread;
		AudioReceiver receiver = service.audioReceiver;

		// The same intent is sent again with its AudioReceiver extra replaced by End.
		audio.putExtra("AudioReceiver", "End");
		activity.sendBroadcast(audio);
		await("the receiver thread's end", () -> !thread.isAlive());
		assertFalse(receiver.isReceiving);
	}

	private void newRoom(int checkSeconds) throws Exception {
		room = new SyncRoom(checkSeconds, ROOM);
		server = room.server;
	}

	/** Starts the server and the service, and waits for the login into the room. */
	private SyncServer.User start(int checkSeconds) throws Exception {
		newRoom(checkSeconds);
		startService();
		// Login counts once the server has the user in a room; the service stores the server's id
		// in GlobalSetting.UID afterwards, so that is awaited too.
		await("the login", () -> server.user("s01") != null && server.user("s01").room != null);
		SyncServer.User user = server.user("s01");
		await("the id", () -> user.uid.equals(GlobalSetting.UID));
		return user;
	}

	private void startService() {
		room.start(new Intent(activity, ServiceManager.class));
	}

	private Intent awaitMessage(String what, ScreenSyncMessage message) throws Exception {
		// MAIN_RECEIVER messages carry the fromMessage code string in their Message extra.
		String code = ScreenSyncMessage.fromMessage(message);
		return await(what, toUi, i -> code.equals(i.getStringExtra("Message")));
	}

	/** Starts the UDP thread and sends the reader's own frame until it comes back to the sync port it was sent to. */
	private void ownVideo(byte[] frame) {
		Intent udp = new Intent(Config.PackageName + "SERVICE_RECEIVER");
		udp.putExtra("StartUDPThread", true);
		activity.sendBroadcast(udp);
		Intent send = new Intent(Config.PackageName + "SERVICE_RECEIVER");
		send.putExtra("VideoStream", frame);
		await("the own video", () -> {
			activity.sendBroadcast(send); // until the UDP socket is open
			// Only this exact frame counts, so an echo from an earlier ownVideo call cannot
			// satisfy the wait.
			return toUi.stream().anyMatch(i -> i.hasExtra("VideoStream") && Arrays.equals(frame, i.getByteArrayExtra("ByteArray")));
		});
	}

	/** A loopback port that nothing listens on. */
	private static int closedPort() throws Exception {
		// Binding port 0 takes a free port, and closing the socket leaves that port with no
		// listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private Object field(String name) throws Exception {
		// getDeclaredField reaches private fields of ServiceManager itself, not inherited ones, on
		// the running instance.
		Field field = ServiceManager.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(room.service.get());
	}
}
