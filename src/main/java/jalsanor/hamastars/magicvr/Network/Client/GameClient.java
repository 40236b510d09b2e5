package jalsanor.hamastars.magicvr.Network.Client;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jalsanor.hamastars.magicvr.Object.UI.PlayerLoading;
import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.VRActivity;

/**
 * The connection to the game server: packets on TCP (joining and leaving the room, chat) and on
 * UDP (the players' states). The server first gives this device its player, by its place in the
 * project's player list (Connection.Welcome); the room then hears of each player who joins or
 * leaves, of the chat and of how far each has loaded the game, and the other players' avatars
 * follow their states.
 */
public class GameClient {

    public TCPClient tcpClient;
    private final VRActivity activity;
    private DatagramSocket udpSocket;
    private InetSocketAddress udpAddress;
    /** How far each other player has loaded the game, in percent, by player ID. */
    private final Map<String, Float> loadingProgress = new ConcurrentHashMap<>();

    public GameClient(VRActivity activity) {
        this.activity = activity;
    }

    /** Connects to the server; call it off the UI thread. */
    public void connect(String ip, int tcpPort, int udpPort) throws IOException {
        udpAddress = new InetSocketAddress(ip, udpPort);
        // Bound to any free local port; every datagram goes to udpAddress.
        udpSocket = new DatagramSocket();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // One buffer serves every datagram; a longer one than 1024 bytes is cut short.
                DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
                try {
                    while (true) {
                        // Blocks until a datagram comes; closing the socket in disconnected ends
                        // the loop by an IOException.
                        udpSocket.receive(packet);
                        // receive runs on this thread as well as on the TCP receiver, hence the
                        // concurrent map.
                        receive(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    // the socket is closed
                }
            }
        }, "GameClient UDP receiver");
        // Daemon threads do not keep the process alive.
        thread.setDaemon(true);
        thread.start();
        tcpClient = new TCPClient(new Socket(ip, tcpPort));
        tcpClient.receive(this);
    }

    /** Sends a datagram while the TCP link lasts. */
    public void sendUDP(String message) {
        // tcpClient is null before the link is made and after it ends.
        if (tcpClient != null) {
            byte[] data = message.getBytes(StandardCharsets.UTF_8);
            try {
                udpSocket.send(new DatagramPacket(data, data.length, udpAddress));
            } catch (IOException e) {
                // a lost state is replaced by the next frame's
            }
        }
    }

    /** The TCP link ended. */
    void disconnected() {
        // Cleared first so sendUDP stops; closing the socket ends the UDP receiver.
        tcpClient = null;
        udpSocket.close();
    }

    void receive(String packet) {
        String[] fields = SendMessage.decode(packet);
        switch (fields[0]) {
            case "Connection.Welcome":
                // fields[1] is an index into the project's player list, not a player ID.
                activity.join(GlobalData.playerList.get(Integer.parseInt(fields[1])));
                break;
            case "Connection.PlayerJoin":
                activity.playerJoined(getPlayer(fields[1]));
                break;
            case "Connection.PlayerLeave":
                activity.playerLeft(getPlayer(fields[1]));
                break;
            case "ChatRoom.SendChatInRoom":
                activity.getMultiPlayerRoom().addMessage(fields[1], fields[2], false);
                break;
            case "GameState.Player.LoadingProgress":
                // Kept for isEveryoneLoaded.
                loadingProgress.put(fields[1], Float.parseFloat(fields[2]));
                PlayerLoading.setPlayerProgress(fields[1], Float.parseFloat(fields[2]));
                break;
            case "GameState.Player.PlayerState":
                final PlayerObject player = getPlayer(fields[1]);
                // fields[2..7]: location x, y, z, then direction x, y, z, in the order PlayerState
                // sends them.
                final float[] state = new float[6];
                for (int i = 0; i < state.length; i++) {
                    state[i] = Float.parseFloat(fields[i + 2]);
                }
                // This device's own echoed state and unknown IDs are ignored; the avatar moves on
                // the jME thread.
                if (player != null && player != GlobalData.selfPlayer && GlobalData.jmonkeyApp != null) {
                    GlobalData.jmonkeyApp.enqueue(new Runnable() {
                        @Override
                        public void run() {
                            player.setLocation(state[0], state[1], state[2]);
                            player.setDirection(state[3], state[4], state[5], false);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /** Whether every other player still in the game has loaded it. */
    public boolean isEveryoneLoaded() {
        for (PlayerObject player : GlobalData.playerList) {
            Float progress = loadingProgress.get(player.getIdentifier());
            // A player with no report yet counts as not loaded; 100 means done, and the local and
            // disconnected players are skipped.
            if (player != GlobalData.selfPlayer && player.getIsConnected() && (progress == null || progress < 100)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null when no player has that ID.
     */
    private static PlayerObject getPlayer(String playerID) {
        for (PlayerObject player : GlobalData.playerList) {
            if (player.getIdentifier().equals(playerID)) {
                return player;
            }
        }
        return null;
    }
}
