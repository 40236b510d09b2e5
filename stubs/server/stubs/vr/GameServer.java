// Stand-in for the VR runtime's game server, which can't be had: one room on loopback. Each device that connects on TCP
// gets the first free place in the project's player list (Connection.Welcome&PLACE); when it says which player it is
// (Connection.PlayerJoin&ID) every device hears of it and it hears of those already in; chat lines and how far each
// player has loaded the game (GameState.Player.LoadingProgress) go to the others;
// a leave (Connection.PlayerLeave, or the link closing) goes to the others with the player's ID; a player's results
// (GameState.Score.Upload&PLAYER&SCORE, then variable IDs and values) are kept, the latest by player. Player states that
// come in on UDP go to the other players' UDP addresses, learnt from what each sends. Packets are those of
// jalsanor.hamastars.magicvr.Network.Client.SendMessage: a type, then URL-encoded fields, joined by "&".
package stubs.vr;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class GameServer implements Closeable {

    private final ServerSocket tcp;
    private final DatagramSocket udp;
    /** The devices in the room by their place. */
    private final Map<Integer, Device> room = new TreeMap<>();
    /** Where each joined player's states come from (null until one has), by player ID. */
    private final Map<String, SocketAddress> udpAddresses = new TreeMap<>();
    /** The latest results uploaded by each player: the score, then variable IDs and values. */
    private final Map<String, List<String>> results = new TreeMap<>();

    /** Starts a server on free loopback ports. */
    public static GameServer start() throws IOException {
        return new GameServer();
    }

    private GameServer() throws IOException {
        tcp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        daemon(this::accept);
        daemon(this::relayStates);
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    public int udpPort() {
        return udp.getLocalPort();
    }

    /** The latest results the player uploaded (the score, then variable IDs and values), or null. */
    public synchronized List<String> results(String playerID) {
        return results.get(playerID);
    }

    /** How many devices have said which player they are. */
    public synchronized int joined() {
        return (int) room.values().stream().filter(device -> device.playerID != null).count();
    }

    @Override
    public void close() throws IOException {
        tcp.close();
        udp.close();
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "vr-game-server");
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = tcp.accept();
                daemon(() -> new Device(socket).run());
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void relayStates() {
        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
        try {
            while (true) {
                udp.receive(packet);
                String state = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                synchronized (this) {
                    String playerID = field(state, 1);
                    if (udpAddresses.containsKey(playerID)) {
                        udpAddresses.put(playerID, packet.getSocketAddress());
                        for (Map.Entry<String, SocketAddress> other : udpAddresses.entrySet()) {
                            if (!other.getKey().equals(playerID) && other.getValue() != null) {
                                udp.send(new DatagramPacket(packet.getData(), packet.getLength(), other.getValue()));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // closed
        }
    }

    private static String field(String packet, int index) {
        String[] fields = packet.split("&");
        return index < fields.length ? URLDecoder.decode(fields[index], StandardCharsets.UTF_8) : "";
    }

    /** One connected device: its place, and its player's ID once it has joined. */
    private final class Device {
        private final Socket socket;
        private final PrintWriter out;
        private int place;
        private String playerID;

        Device(Socket socket) {
            this.socket = socket;
            PrintWriter writer = null;
            try {
                writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            } catch (IOException e) {
                // left at once
            }
            out = writer;
        }

        void run() {
            synchronized (GameServer.this) {
                while (room.containsKey(place)) {
                    place++;
                }
                room.put(place, this);
                out.println("Connection.Welcome&" + place);
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    receive(line);
                }
            } catch (IOException e) {
                // the link closed
            }
            leave();
        }

        private synchronized void send(String line) {
            out.println(line);
        }

        private void receive(String line) {
            synchronized (GameServer.this) {
                switch (line.split("&")[0]) {
                    case "Connection.PlayerJoin":
                        for (Device other : room.values()) {
                            if (other.playerID != null) {
                                send("Connection.PlayerJoin&" + other.playerID);
                            }
                        }
                        playerID = field(line, 1);
                        udpAddresses.put(playerID, null);
                        for (Device device : room.values()) {
                            device.send(line);
                        }
                        break;
                    case "Connection.PlayerLeave":
                        leave();
                        break;
                    case "GameState.Score.Upload":
                        List<String> fields = new ArrayList<>();
                        for (int i = 2; i < line.split("&", -1).length; i++) {
                            fields.add(field(line, i));
                        }
                        results.put(field(line, 1), fields);
                        break;
                    default:
                        for (Device other : room.values()) {
                            if (other != this) {
                                other.send(line);
                            }
                        }
                        break;
                }
            }
        }

        private void leave() {
            synchronized (GameServer.this) {
                if (room.remove(place, this) && playerID != null) {
                    udpAddresses.remove(playerID);
                    for (Device other : room.values()) {
                        other.send("Connection.PlayerLeave&" + playerID);
                    }
                }
            }
        }
    }
}
