package jalsanor.hamastars.ebook.socket;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.SampleBook;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.MessageDataType;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSyncMessage;
import stubs.sync.SyncServer;

/**
 * Shared by the sync tests (Robolectric): the sync server stand-in on loopback, which the app's
 * setting (clibrary.sync) names, the app's sync service run with the intent it was started with,
 * members of a room speaking the protocol by hand (Peer), the app's broadcasts, and waits that run
 * the main looper while the sockets work. Closing it stops the service and the server and forgets
 * the app's sync state.
 */
public final class SyncRoom implements AutoCloseable {

	public final SyncServer server;
	public ServiceController<ServiceManager> service;

	/** Rooms are "id;name;begin;end"; checkSeconds is the server's keep-alive period. */
	public SyncRoom(int checkSeconds, String... rooms) throws Exception {
		server = new SyncServer(checkSeconds, rooms);
		// The app reads the address both from the clibrary.sync setting and from Config, so both
		// point at this server.
		System.setProperty("clibrary.sync", "127.0.0.1:" + server.port);
		Config.screenSyncHostIP = "127.0.0.1";
		Config.screenSyncHostPort = server.port;
	}

	public void start(Intent intent) {
		service = Robolectric.buildService(ServiceManager.class, intent);
		// Flags 0 and start id 1, as for a first start.
		service.create().startCommand(0, 1);
	}

	public Peer join(String account, String room) throws Exception {
		return new Peer(account, room);
	}

	@Override
	public void close() {
		// Null when a test never started the service.
		if (service != null) {
			service.destroy();
		}
		server.close();
		// Lets the service's threads see the closed sockets and the main looper run what they
		// posted, before the statics are reset.
		idle(100);
		System.clearProperty("clibrary.sync");
		// Without this reset, the next test would inherit the UID and room and try to reconnect.
		GlobalSetting.UID = null;
		GlobalSetting.meetingRoomID = null;
		GlobalSetting.initialMeetingRoomID = null;
		GlobalSetting.screenSynState = GlobalSetting.ScreenSynState.screenSynStateNone;
		GlobalSetting.screenSynHostState = null;
	}

	/** Runs the main looper while the sockets work, until the condition holds or ten seconds pass. */
	public static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// Each round moves the looper 10 ms and sleeps 10 ms of real time, so posted work and
			// socket threads both go forward.
			idle(10);
		}
	}

	/** The broadcasts of the action (after the package name) that the context gets from now on. */
	public static List<Intent> broadcasts(Context context, String action) {
		// Copy-on-write, so the awaits can stream over the list while broadcasts are added to it.
		List<Intent> got = new CopyOnWriteArrayList<>();
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				got.add(intent);
			}
		}, new IntentFilter(Config.PackageName + action));
		return got;
	}

	/** The first of the intents that passes the test, once one has come. */
	public static Intent await(String what, List<Intent> intents, Predicate<Intent> test) {
		await(what, () -> intents.stream().anyMatch(test));
		// The first match, not the latest: a second await with the same test returns the same
		// intent.
		return intents.stream().filter(test).findFirst().get();
	}

	public static void idle(long millis) {
		// Robolectric's looper time and the wall clock are separate; the looper work needs the
		// first, the socket threads the second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag for the caller.
			Thread.currentThread().interrupt();
		}
	}

	/** A member of a room (an Html5 device) speaking the protocol by hand. */
	public class Peer implements AutoCloseable {
		private final Socket socket;
		private final DataInputStream in;
		public final String uid;

		Peer(String account, String room) throws Exception {
			socket = new Socket(InetAddress.getLoopbackAddress(), server.port);
			// A read that gets nothing fails after five seconds instead of hanging the test.
			socket.setSoTimeout(5000);
			in = new DataInputStream(socket.getInputStream());
			// Version 1.6 as an 8-byte double, in ByteBuffer's default big-endian order.
			send(SyncServer.complex(MessageDataType.messageDataTypeConnectionMessage, ScreenSyncMessage.connectionMessageRequestVerification,
					ByteBuffer.allocate(8).putDouble(1.6).array()));
			send(SyncServer.complex(MessageDataType.messageDataTypeConnectionMessage, ScreenSyncMessage.connectionMessageUpdateInfo,
					("<UserInfo><Account>" + account + "</Account><Device>Html5</Device></UserInfo>").getBytes()));
			send(SyncServer.complex(MessageDataType.messageDataTypeConnectionMessage, ScreenSyncMessage.connectionMessageRequestEnterRoom,
					room.getBytes()));
			// The room is entered only once the sync state comes back, and only then does the
			// server hold this account's UID.
			next(ScreenSyncMessage.connectionMessageSetSyncState);
			uid = server.user(account).uid;
		}

		public void send(byte[]... inners) throws Exception {
			socket.getOutputStream().write(SyncServer.frame(inners));
		}

		/** A screen-sync message naming the sender's book, as the app's sender sends it. */
		public void send(ScreenSyncMessage message, String option) throws Exception {
			send(SyncServer.simple(MessageDataType.messageDataTypeBookName, SampleBook.NAME),
					SyncServer.complex(MessageDataType.messageDataTypeScreenSyncMessage, message, option.getBytes()));
		}

		/** The member turns to the page; the app's page on screen, loaded. */
		public ViewGroup turn(int page) throws Exception {
			send(ScreenSyncMessage.screenSyncMessageJumpPage, String.valueOf(page));
			// Both the current page and its loaded slice, since the page switches before it has
			// loaded.
			await("page " + page, () -> Main.controller.CurrentSlice == page && Main.controller.getIndexProcedureSlice(page).isLoaded);
			return Main.controller.getIndexProcedureSlice(page).motherboard.section;
		}

		/** The host hands its sender's authority to the app, which then leads. */
		public void passAuthority() throws Exception {
			send(SyncServer.complex(MessageDataType.messageDataTypeConnectionMessage, ScreenSyncMessage.connectionMessagePassAuthority,
					GlobalSetting.UID.getBytes()));
			await("the app leading", () -> GlobalSetting.screenSynState == GlobalSetting.ScreenSynState.screenSynStateSender);
		}

		/** The first packet of that kind in the frames that follow (the main looper runs while none has come). */
		public SyncServer.Inner next(Object kind) throws Exception {
			// Frames without a matching packet are consumed and lost, as are the packets after the
			// match in the same frame.
			while (true) {
				await("a frame", () -> {
					try {
						// available() and not a blocking read, so the main looper keeps running
						// while nothing has arrived.
						return in.available() > 0;
					} catch (IOException e) {
						throw new UncheckedIOException(e);
					}
				});
				for (SyncServer.Inner inner : SyncServer.parse(SyncServer.read(in))) {
					// kind is either a ScreenSyncMessage or a MessageDataType; an inner matches on
					// its code or its type, by identity.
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
