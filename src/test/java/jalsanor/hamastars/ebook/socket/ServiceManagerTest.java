package jalsanor.hamastars.ebook.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import jalsanor.hamastars.ebook.Loader.Config;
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

	private static final String ROOM = "1;Math;2025/03/01 08:00;2025/03/01 09:00";

	private SyncServer server;
	private ServiceController<ServiceManager> service;
	private Activity activity;
	/** What the service passed to the reader (MAIN_RECEIVER broadcasts). */
	private final List<Intent> toUi = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GlobalSetting.currentActivity = activity;
		GlobalSetting.Account = "s01";
		GlobalSetting.meetingRoomID = "1";
		GlobalSetting.UID = null;
		GlobalSetting.currentStreamUID = null;
		Config.PackageName = activity.getPackageName();
		Config.screenSyncVersion = 1.6;
		Config.platForm = GlobalSetting.PlatForm.Tablet;
		Config.setTargetDirectoryPath("/books/none");
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				toUi.add(intent);
			}
		}, new IntentFilter(Config.PackageName + "MAIN_RECEIVER"));
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		server.close();
		idle(100);
	}

	@Test
	public void itConnectsVerifiesLogsInAndEntersTheRoom() throws Exception {
		SyncServer.User user = start(30);

		assertEquals("AndroidPad", user.device);
		assertSame(server.room("1"), user.room);
		assertEquals("the first in the room sends", 1, user.state);
		Intent state = await("the sync state", ScreenSyncMessage.connectionMessageSetSyncState);
		assertEquals(1, state.getIntExtra("IntData", -1));
	}

	@Test
	public void itAnswersTheKeepAliveWithTheSameCheck() throws Exception {
		SyncServer.User user = start(1);

		await("three echoed checks", () -> user.echoes >= 3);
		assertEquals("never dropped", 1, user.connections);
		assertNotNull(user.connection);
	}

	@Test
	public void itReconnectsWithItsSavedIdAfterADroppedConnection() throws Exception {
		SyncServer.User user = start(1);
		String uid = GlobalSetting.UID;
		await("the keep-alive that finds a lost connection", () -> user.echoes > 0);

		server.drop("s01");
		await("the reconnection", () -> user.connections == 2 && user.connection != null);
		assertEquals(uid, GlobalSetting.UID);
		assertSame(server.room("1"), user.room);
		int echoes = user.echoes;
		await("the keep-alive on the new connection", () -> user.echoes > echoes);
	}

	@Test
	public void itPassesMessagesFromTheReaderToTheRoomAndBack() throws Exception {
		start(30);
		try (Peer teacher = new Peer("t01")) {

			MessagePackage jump = new MessagePackage();
			jump.addMessageDataTypeScreenSyncMessage(ScreenSyncMessage.screenSyncMessageJumpPage, "5");
			MessagePackageController.sendMessageToServer(activity, jump);
			idle(50);
			assertEquals("5", teacher.next(ScreenSyncMessage.screenSyncMessageJumpPage).text());

			Intent objectSync = new Intent(Config.PackageName + "SERVICE_RECEIVER");
			objectSync.putExtra("BookSyncMessage", "3,obj12,PAUSE");
			activity.sendBroadcast(objectSync);
			idle(50);
			assertEquals("3,obj12,PAUSE", teacher.next(MessageDataType.messageDataTypeBookSyncMessage).text());

			teacher.send(SyncServer.complex(MessageDataType.messageDataTypeScreenSyncMessage, ScreenSyncMessage.screenSyncMessageJumpPage,
					"7".getBytes()), SyncServer.simple(MessageDataType.messageDataTypeBookPageIndex, "7"));
			Intent page = await("the page jump", ScreenSyncMessage.screenSyncMessageJumpPage);
			assertEquals("7", page.getStringExtra("optionMsg"));
			assertEquals("7", page.getStringExtra("BookPageIndex"));
		}
	}

	@Test
	public void aReconnectionRefusedByTheServerForcesANewLogin() throws Exception {
		server = new SyncServer(30, ROOM);
		GlobalSetting.UID = "u-lost";
		GlobalSetting.UIDValidTime = System.currentTimeMillis() + 60000;
		startService();

		Intent error = awaitIntent("the error", i -> i.hasExtra("ErrorMessage"));
		assertEquals(String.valueOf(ErrorCode.reconnectionRequestUIDNotFound.code), error.getStringExtra("ErrorMessage"));
		await("the new login", () -> server.user("s01") != null && server.user("s01").room == server.room("1"));
		await("the new id", () -> server.user("s01").uid.equals(GlobalSetting.UID));
	}

	@Test
	public void itCarriesUdpMediaPacketsBothWays() throws Exception {
		start(30);
		try (Peer teacher = new Peer("t01"); DatagramSocket camera = new DatagramSocket()) {
			Intent udp = new Intent(Config.PackageName + "SERVICE_RECEIVER");
			udp.putExtra("StartUDPThread", true);
			activity.sendBroadcast(udp);

			// the reader's own frame: on one machine it comes back to the sync port it was sent to
			GlobalSetting.currentStreamUID = GlobalSetting.UID;
			Intent send = new Intent(Config.PackageName + "SERVICE_RECEIVER");
			send.putExtra("VideoStream", new byte[] { 4, 5 });
			await("the own video", () -> {
				activity.sendBroadcast(send); // until the UDP socket is open
				return find(i -> i.hasExtra("VideoStream")) != null;
			});
			Intent video = find(i -> i.hasExtra("VideoStream"));
			assertEquals(String.valueOf(1002), video.getStringExtra("VideoStream"));
			assertArrayEquals(new byte[] { 4, 5 }, video.getByteArrayExtra("ByteArray"));

			// the teacher's frame, through the server's relay
			String teacherUid = server.user("t01").uid;
			GlobalSetting.currentStreamUID = teacherUid;
			byte[] frame = SyncServer.frame(SyncServer.simple(MessageDataType.messageDataTypeVideo, new byte[] { 1, 2, 3 }),
					SyncServer.simple(MessageDataType.messageDataTypeUID, teacherUid));
			camera.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), server.udpPort));
			video = awaitIntent("the relayed video", i -> i.hasExtra("VideoStream") && i.getByteArrayExtra("ByteArray").length == 3);
			assertArrayEquals(new byte[] { 1, 2, 3 }, video.getByteArrayExtra("ByteArray"));
		}
	}

	/** Starts the server and the service, and waits for the login into the room. */
	private SyncServer.User start(int checkSeconds) throws Exception {
		server = new SyncServer(checkSeconds, ROOM);
		startService();
		await("the login", () -> server.user("s01") != null && server.user("s01").room != null);
		SyncServer.User user = server.user("s01");
		await("the id", () -> user.uid.equals(GlobalSetting.UID));
		return user;
	}

	private void startService() {
		Config.screenSyncHostIP = "127.0.0.1";
		Config.screenSyncHostPort = server.port;
		service = Robolectric.buildService(ServiceManager.class, new Intent(activity, ServiceManager.class));
		service.create().startCommand(0, 1);
	}

	private Intent await(String what, ScreenSyncMessage message) throws Exception {
		String code = ScreenSyncMessage.fromMessage(message);
		return awaitIntent(what, i -> code.equals(i.getStringExtra("Message")));
	}

	private Intent awaitIntent(String what, Predicate<Intent> test) throws Exception {
		await(what, () -> find(test) != null);
		return find(test);
	}

	private Intent find(Predicate<Intent> test) {
		for (Intent intent : toUi) {
			if (test.test(intent)) {
				return intent;
			}
		}
		return null;
	}

	/** Runs the main looper while the sockets work, until the condition holds or ten seconds pass. */
	private void await(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			idle(10);
		}
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** A second member of the room, speaking the protocol by hand. */
	private class Peer implements AutoCloseable {
		private final Socket socket;
		private final DataInputStream in;

		Peer(String account) throws Exception {
			socket = new Socket(InetAddress.getLoopbackAddress(), server.port);
			socket.setSoTimeout(5000);
			in = new DataInputStream(socket.getInputStream());
			send(SyncServer.complex(MessageDataType.messageDataTypeConnectionMessage, ScreenSyncMessage.connectionMessageRequestVerification,
					ByteBuffer.allocate(8).putDouble(1.6).array()));
			send(SyncServer.complex(MessageDataType.messageDataTypeConnectionMessage, ScreenSyncMessage.connectionMessageUpdateInfo,
					("<UserInfo><Account>" + account + "</Account><Device>Html5</Device></UserInfo>").getBytes()));
			send(SyncServer.complex(MessageDataType.messageDataTypeConnectionMessage, ScreenSyncMessage.connectionMessageRequestEnterRoom,
					"1".getBytes()));
			next(ScreenSyncMessage.connectionMessageSetSyncState);
		}

		void send(byte[]... inners) throws Exception {
			socket.getOutputStream().write(SyncServer.frame(inners));
		}

		/** The first packet of that kind in the frames that follow (read with a timeout). */
		SyncServer.Inner next(Object kind) throws Exception {
			while (true) {
				for (SyncServer.Inner inner : SyncServer.parse(SyncServer.read(in))) {
					if (inner.code == kind || inner.type == kind) {
						return inner;
					}
				}
			}
		}

		@Override
		public void close() throws Exception {
			socket.close();
		}
	}
}
