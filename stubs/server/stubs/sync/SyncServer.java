/*
 * Stand-in for the classroom sync server (not to be had), which socket.ServiceManager talks to over TCP and
 * UDP. It speaks the same frames on loopback, with the type codes of GlobalSetting: verification and login,
 * rooms and their users, the keep-alive (a silent connection is dropped, its user kept), reconnection with a
 * saved UID, relaying messages between the users of a room (adding the room's book name), the host's hand-over
 * of the sender's authority (PassAuthority and CloseAuthority with a user's UID), and a UDP relay. A user's sync
 * state goes out as [int state: 0 none, 1 sender, 2 receiver][int 1 for the room's host, else 0].
 */
package stubs.sync;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jalsanor.hamastars.ebook.utility.GlobalSetting.ErrorCode;
import jalsanor.hamastars.ebook.utility.GlobalSetting.MessageDataType;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSyncMessage;

public class SyncServer implements Closeable {

	/** Inner packets whose payload is a nested [length][message code][option]. */
	static final EnumSet<MessageDataType> COMPLEX = EnumSet.of(MessageDataType.messageDataTypeScreenSyncMessage,
			MessageDataType.messageDataTypeConnectionMessage, MessageDataType.messageDataTypeBrowserSyncMessage,
			MessageDataType.messageDataTypeMediaStreamMessage, MessageDataType.messageDataTypeNoteSyncMessage);

	/** One packet of a frame; code and option are set for the complex types. */
	public static class Inner {
		public final MessageDataType type;
		final byte[] payload;
		public ScreenSyncMessage code;
		byte[] option;

		Inner(MessageDataType type, byte[] payload) {
			this.type = type;
			this.payload = payload;
			if (COMPLEX.contains(type) && payload.length >= 8) {
				code = ScreenSyncMessage.fromInteger(ByteBuffer.wrap(payload).getInt(4));
				option = slice(payload, 8, payload.length);
			}
		}

		public String text() {
			return new String(option != null ? option : payload, StandardCharsets.UTF_8);
		}
	}

	public static class Room {
		/** Its id, name, begin time and end time. */
		final String[] info;
		volatile String book;
		volatile User host;

		Room(String spec) {
			info = spec.split(";");
		}
	}

	public static class User {
		public final String uid, account, name, device;
		public volatile Room room;
		public volatile int state;
		public volatile Connection connection;
		/** Connections the user has had: 1 after the login, one more per reconnection. */
		public volatile int connections;
		/** Keep-alive checks echoed back unchanged. */
		public volatile int echoes;

		User(String uid, String account, String name, String device) {
			this.uid = uid;
			this.account = account;
			this.name = name;
			this.device = device;
		}

		void setState(int state) {
			this.state = state;
			Connection to = connection;
			if (to != null) {
				to.send(frame(to.complex("SetSyncState", state(this))));
			}
		}
	}

	public final int port;
	public final int udpPort;
	private final int checkSeconds;
	private final ServerSocket serverSocket;
	private final DatagramSocket udpSocket;
	private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> daemon(r));
	private final Map<String, Room> rooms = new LinkedHashMap<>();
	private final List<User> users = new CopyOnWriteArrayList<>();
	private final List<Connection> connections = new CopyOnWriteArrayList<>();
	private final AtomicInteger lastUid = new AtomicInteger();

	/**
	 * Listens on a free loopback port (TCP, and UDP on another port for the relay). Each room is
	 * "id;name;begin;end". Clients get keep-alive checks every half checkSeconds and are dropped after two
	 * checkSeconds of silence.
	 */
	public SyncServer(int checkSeconds, String... roomSpecs) throws IOException {
		this.checkSeconds = checkSeconds;
		for (String spec : roomSpecs) {
			Room room = new Room(spec);
			rooms.put(room.info[0], room);
		}
		InetAddress loopback = InetAddress.getLoopbackAddress();
		serverSocket = new ServerSocket(0, 50, loopback);
		port = serverSocket.getLocalPort();
		udpSocket = new DatagramSocket(0, loopback);
		udpPort = udpSocket.getLocalPort();
		daemon(this::accept).start();
		daemon(this::relayUdp).start();
		ticker.scheduleAtFixedRate(this::keepAlive, checkSeconds * 500L, checkSeconds * 500L, TimeUnit.MILLISECONDS);
	}

	public User user(String account) {
		for (User user : users) {
			if (user.account.equals(account)) {
				return user;
			}
		}
		return null;
	}

	public Room room(String id) {
		return rooms.get(id);
	}

	/** Breaks the user's connection, as a lost network would; the user stays known for a reconnection. */
	public void drop(String account) {
		Connection connection = user(account).connection;
		if (connection != null) {
			connection.close();
		}
	}

	@Override
	public void close() {
		ticker.shutdownNow();
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		udpSocket.close();
		for (Connection connection : connections) {
			connection.close();
		}
	}

	private void accept() {
		try {
			while (true) {
				Connection connection = new Connection(serverSocket.accept());
				connections.add(connection);
				daemon(connection::run).start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void keepAlive() {
		long now = System.currentTimeMillis();
		for (Connection connection : connections) {
			if (now - connection.lastSeen > checkSeconds * 2000L) {
				connection.close();
			} else if (connection.version > 0) {
				connection.lastCheck++;
				connection.send(frame(connection.complex("ConnectionCheck", ByteBuffer.allocate(4).putInt(connection.lastCheck).array())));
			}
		}
	}

	/** A media frame (its first packet the media, its second the sender's UID) goes to the others in the room. */
	private void relayUdp() {
		byte[] buffer = new byte[65536];
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				udpSocket.receive(packet);
				byte[] frame = slice(buffer, 0, packet.getLength());
				User sender = null;
				for (Inner inner : parse(frame)) {
					if (inner.type == MessageDataType.messageDataTypeUID) {
						sender = byUid(inner.text());
					}
				}
				if (sender == null) {
					continue;
				}
				for (User user : users) {
					Connection to = user.connection;
					if (user != sender && user.room == sender.room && to != null) {
						// clients receive on the sync port number, the same as the server's TCP port
						udpSocket.send(new DatagramPacket(frame, frame.length, new InetSocketAddress(to.socket.getInetAddress(), port)));
					}
				}
			}
		} catch (IOException e) {
			// closed
		}
	}

	private User byUid(String uid) {
		for (User user : users) {
			if (user.uid.equals(uid)) {
				return user;
			}
		}
		return null;
	}

	public class Connection {
		final Socket socket;
		volatile long lastSeen = System.currentTimeMillis();
		volatile double version;
		volatile int lastCheck;
		volatile User user;

		Connection(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] frame;
				while ((frame = read(in)) != null) {
					lastSeen = System.currentTimeMillis();
					handle(frame);
				}
			} catch (IOException | RuntimeException e) {
				// dropped
			}
			close();
		}

		synchronized void send(byte[] frame) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(frame);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			connections.remove(this);
			User left = user;
			if (left != null && left.connection == this) {
				left.connection = null;
			}
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		/** A connection or screen-sync message (as the client's version uses) with the given name. */
		byte[] complex(String name, byte[] option) {
			return version >= 1.6 ? SyncServer.complex(MessageDataType.messageDataTypeConnectionMessage, ScreenSyncMessage.valueOf("connectionMessage" + name), option)
					: SyncServer.complex(MessageDataType.messageDataTypeScreenSyncMessage, ScreenSyncMessage.valueOf("screenSyncMessage" + name), option);
		}

		private void handle(byte[] frame) {
			List<Inner> inners = parse(frame);
			for (Inner inner : inners) {
				if (inner.code == null || inner.type == MessageDataType.messageDataTypeBrowserSyncMessage
						|| inner.type == MessageDataType.messageDataTypeMediaStreamMessage
						|| inner.type == MessageDataType.messageDataTypeNoteSyncMessage) {
					continue;
				}
				String op = inner.code.name().replaceFirst("^(screenSyncMessage|connectionMessage)", "");
				switch (op) {
				case "RequestVerification":
					version = ByteBuffer.wrap(inner.option).getDouble();
					send(frame(complex("ConnectionCheckTimeOut", ByteBuffer.allocate(4).putInt(checkSeconds).array())));
					return;
				case "UpdateInfo":
					login(inner.text());
					return;
				case "RequestReconnection":
					reconnect(inner.text());
					return;
				case "RequestEnterRoom":
					enter(rooms.get(inner.text()));
					return;
				case "GetRoomInfoWithAccount":
					send(frame(complex(op, roomList().getBytes(StandardCharsets.UTF_8))));
					return;
				case "GetAllUserInfo":
					sendUsers(user == null ? null : user.room);
					return;
				case "RequestSyncInfo":
					sendState();
					return;
				case "PassAuthority":
				case "CloseAuthority":
					handOver(byUid(inner.text()), op.equals("PassAuthority"));
					return;
				case "ConnectionCheck":
					if (user != null && inner.option.length == 4 && ByteBuffer.wrap(inner.option).getInt() == lastCheck) {
						user.echoes++;
					}
					return;
				default:
				}
			}
			relay(frame, inners);
		}

		private void login(String info) {
			if (this.user != null) {
				users.remove(this.user);
			}
			User user = new User("u" + lastUid.incrementAndGet(), tag(info, "Account"), tag(info, "UserName"), tag(info, "Device"));
			user.connection = this;
			user.connections = 1;
			users.add(user);
			this.user = user;
			send(frame(simple(MessageDataType.messageDataTypeSetUID, user.uid)));
		}

		private void reconnect(String uid) {
			User known = byUid(uid);
			if (known == null) {
				send(frame(error(ErrorCode.reconnectionRequestUIDNotFound)));
			} else if (known.connection != null) {
				send(frame(error(ErrorCode.requestReconnectionFailed)));
			} else {
				known.connection = this;
				known.connections++;
				user = known;
				send(frame(simple(MessageDataType.messageDataTypeSetUID, uid), complex("SetSyncState", state(known))));
			}
		}

		/** The first user in a room is its host and sender; the others receive. */
		private void enter(Room room) {
			if (user == null) {
				return;
			}
			user.state = 0;
			if (room != null) {
				user.state = 2;
				if (inRoom(room).isEmpty()) {
					user.state = 1;
					room.host = user;
				}
			}
			Room left = user.room;
			user.room = room;
			sendState();
			for (Room changed : new Room[] { left, room }) {
				for (User other : changed == null ? new ArrayList<User>() : inRoom(changed)) {
					if (other != user) {
						other.connection.sendUsers(changed);
					}
				}
			}
		}

		/** The users of the room (none without one); they also go to those in a room that someone enters or leaves. */
		void sendUsers(Room room) {
			StringBuilder xml = new StringBuilder("<UserInfoList>");
			for (User user : room == null ? new ArrayList<User>() : inRoom(room)) {
				xml.append("<UserInfo><Account>").append(user.account).append("</Account><UserName>")
						.append(user.name == null ? "" : user.name).append("</UserName><Device>").append(user.device)
						.append("</Device><State>").append(user.state).append("</State><UID>").append(user.uid)
						.append("</UID><IsHost>").append(user == room.host ? "True" : "False").append("</IsHost></UserInfo>");
			}
			send(frame(complex("GetAllUserInfo", xml.append("</UserInfoList>").toString().getBytes(StandardCharsets.UTF_8))));
		}

		private void sendState() {
			if (user != null) {
				send(frame(complex("SetSyncState", state(user))));
			}
		}

		/** Only the host hands over: the user becomes the sender (the sender before receives), or goes back to receiving and the host sends. */
		private void handOver(User to, boolean pass) {
			Room room = user == null ? null : user.room;
			if (room == null || room.host != user || to == null || to.room != room) {
				return;
			}
			if (pass) {
				for (User other : inRoom(room)) {
					if (other.state == 1) {
						other.setState(2);
					}
				}
				to.setState(1);
			} else if (to.state == 1) {
				to.setState(2);
				user.setState(1);
			}
		}

		/** Keeps the room's book (OpenBook / RetuenBookcase) and names it in what it passes on. */
		private void relay(byte[] frame, List<Inner> inners) {
			Room room = user == null ? null : user.room;
			if (room == null) {
				return;
			}
			boolean named = false;
			for (Inner inner : inners) {
				if (inner.code == ScreenSyncMessage.screenSyncMessageOpenBook) {
					room.book = inner.text();
				} else if (inner.code == ScreenSyncMessage.screenSyncMessageRetuenBookcase) {
					room.book = null;
				}
				named |= inner.type == MessageDataType.messageDataTypeBookName;
			}
			if (!named && room.book != null) {
				byte[] body = slice(frame, 4, frame.length);
				frame = frame(body, simple(MessageDataType.messageDataTypeBookName, room.book));
			}
			for (User other : inRoom(room)) {
				Connection to = other.connection;
				if (other != user && to != null) {
					to.send(frame);
				}
			}
		}
	}

	private List<User> inRoom(Room room) {
		List<User> list = new ArrayList<>();
		for (User user : users) {
			if (user.room == room && user.connection != null) {
				list.add(user);
			}
		}
		return list;
	}

	private String roomList() {
		StringBuilder xml = new StringBuilder("<RoomInfoList>");
		for (Room room : rooms.values()) {
			xml.append("<RoomInfo><RoomID>").append(room.info[0]).append("</RoomID><RoomName>").append(room.info[1])
					.append("</RoomName><BeginTime>").append(room.info[2]).append("</BeginTime><EndTime>").append(room.info[3])
					.append("</EndTime><UserCount>").append(inRoom(room).size()).append("</UserCount><SyncServer_IP>")
					.append(serverSocket.getInetAddress().getHostAddress()).append("</SyncServer_IP><SyncServer_port>")
					.append(port).append("</SyncServer_port></RoomInfo>");
		}
		return xml.append("</RoomInfoList>").toString();
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private static byte[] state(User user) {
		return ByteBuffer.allocate(8).putInt(user.state).putInt(user.room != null && user == user.room.host ? 1 : 0).array();
	}

	private static byte[] error(ErrorCode code) {
		return simple(MessageDataType.messageDataTypeErrorCode, ByteBuffer.allocate(4).putInt(code.code).array());
	}

	// ---- frames: [total int32 counting itself][inner]...; inner = [length int32 counting its 8 header bytes][type int32][payload]

	public static byte[] frame(byte[]... inners) {
		int total = 4;
		for (byte[] inner : inners) {
			total += inner.length;
		}
		ByteBuffer buffer = ByteBuffer.allocate(total).putInt(total);
		for (byte[] inner : inners) {
			buffer.put(inner);
		}
		return buffer.array();
	}

	public static byte[] simple(MessageDataType type, byte[] payload) {
		return ByteBuffer.allocate(8 + payload.length).putInt(8 + payload.length)
				.putInt(Integer.parseInt(MessageDataType.fromMessage(type))).put(payload).array();
	}

	public static byte[] simple(MessageDataType type, String text) {
		return simple(type, text.getBytes(StandardCharsets.UTF_8));
	}

	public static byte[] complex(MessageDataType type, ScreenSyncMessage code, byte[] option) {
		byte[] content = ByteBuffer.allocate(8 + option.length).putInt(8 + option.length)
				.putInt(Integer.parseInt(ScreenSyncMessage.fromMessage(code))).put(option).array();
		return simple(type, content);
	}

	public static List<Inner> parse(byte[] frame) {
		List<Inner> inners = new ArrayList<>();
		ByteBuffer buffer = ByteBuffer.wrap(frame);
		int offset = 4;
		while (offset + 8 <= frame.length) {
			int length = buffer.getInt(offset);
			if (length < 8 || offset + length > frame.length) {
				break;
			}
			inners.add(new Inner(MessageDataType.fromInteger(buffer.getInt(offset + 4)), slice(frame, offset + 8, offset + length)));
			offset += length;
		}
		return inners;
	}

	/** Reads one frame, or returns null at the end of the stream. */
	public static byte[] read(DataInputStream in) throws IOException {
		int total;
		try {
			total = in.readInt();
		} catch (EOFException e) {
			return null;
		}
		byte[] frame = ByteBuffer.allocate(total).putInt(total).array();
		in.readFully(frame, 4, total - 4);
		return frame;
	}

	static byte[] slice(byte[] bytes, int from, int to) {
		return Arrays.copyOfRange(bytes, from, to);
	}

	private static Thread daemon(Runnable runnable) {
		Thread thread = new Thread(runnable, "sync-server");
		thread.setDaemon(true);
		return thread;
	}
}
