/*
 * Plays a whole room through Robolectric against the GameServer stub. playTogether connects the
 * activity and returns the guest's TCP socket, and the test then speaks the protocol directly:
 * text lines of a message name and fields joined by '&'. Each step either writes a line or a UDP
 * packet as the guest and awaits the effect on GlobalData or the screen, or reads the next
 * matching line to see what the host sent. The finally block closes the activity controller even
 * when an assertion fails.
 */
package jalsanor.hamastars.magicvr.Network;

import static jalsanor.hamastars.magicvr.VrFixture.await;
import static jalsanor.hamastars.magicvr.VrFixture.onJme;
import static jalsanor.hamastars.magicvr.VrFixture.tap;
import static jalsanor.hamastars.magicvr.VrFixture.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jme3.math.Vector3f;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jalsanor.hamastars.magicvr.Network.Client.PackageType.ChatRoom.SendChatInRoom;
import jalsanor.hamastars.magicvr.Object.UI.PlayerLoading;
import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.Utility.ConstantValue;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.VRActivity;
import jalsanor.hamastars.magicvr.VrFixture;
import norlemex.clibrary.Screens;
import stubs.vr.GameServer;

/**
 * The two-player sample project src/test/resources/vr/room played through the game server
 * stand-in: this device connects and gets the host's place, a second player (a plain client
 * here) joins, the game loads on both, they chat, each sees the other's state, and the host leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPlayerRoomTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The next line from the server that starts with prefix; the others are skipped. */
    private static String read(BufferedReader in, String prefix) throws Exception {
        // readLine blocks until a line arrives. If the stream ends it returns null, and startsWith
        // then throws, so the test fails instead of looping.
        String line;
        while (!(line = in.readLine()).startsWith(prefix)) {
            continue;
        }
        return line;
    }

    @Test
    public void playersConnectChatSeeEachOtherAndLeave() throws Exception {
        ActivityController<VRActivity> controller = VrFixture.openProject("room", folder.getRoot());
        VRActivity activity = controller.get();
        // try-with-resources closes the server and the guest's UDP socket on every exit.
        try (GameServer server = GameServer.start(); DatagramSocket guestStates = new DatagramSocket()) {
            assertEquals("192.168.202.14", views(activity, EditText.class).get(0).getText().toString());
            Socket guestSocket = VrFixture.playTogether(activity, server);
            // The host is the first player and is this device's own player.
            PlayerObject host = GlobalData.playerList.get(0);
            PlayerObject guest = GlobalData.playerList.get(1);
            assertEquals(host, GlobalData.selfPlayer);

            BufferedReader guestIn = new BufferedReader(new InputStreamReader(guestSocket.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter guestOut = new PrintWriter(guestSocket.getOutputStream(), true);
            // The guest is welcomed first and then learns that the host joined as pl1.
            assertEquals("Connection.Welcome&1", guestIn.readLine());
            assertEquals("Connection.PlayerJoin&pl1", guestIn.readLine());
            // Everyone is in: the room shows both players, and the game loads with both avatars, its
            // loading screen showing until the guest has loaded too.
            await(() -> guest.getPlayerNode() != null);
            assertTrue(Screens.texts(activity).containsAll(List.of("host", "guest", "已加入")));
            // The host reports 100% loading, but the game stays LOADING with its loading screen
            // until the guest reports too.
            assertEquals("GameState.Player.LoadingProgress&pl1&100", read(guestIn, "GameState.Player.LoadingProgress"));
            assertTrue(onJme(() -> GlobalData.currentGameState == ConstantValue.GameState.LOADING
                    && GlobalData.guiNode.getChildren().stream().anyMatch(child -> child instanceof PlayerLoading)));
            guestOut.println("GameState.Player.LoadingProgress&pl2&100");
            await(() -> GlobalData.currentGameState == ConstantValue.GameState.IN_GAME);
            // The screen goes in a task queued just after the state is set: a frame later it has run.
            onJme(() -> true);
            assertTrue(onJme(() -> GlobalData.guiNode.getChildren().stream().noneMatch(child -> child instanceof PlayerLoading)));

            views(activity, EditText.class).get(0).setText("hello & welcome");
            tap(activity, "送出");
            // The chat text is URL-encoded inside its field: spaces become '+' and '&' becomes
            // %26, so it cannot be read as a field separator.
            assertEquals("ChatRoom.SendChatInRoom&pl1&hello+%26+welcome", read(guestIn, "ChatRoom"));
            guestOut.println(new SendChatInRoom("pl2", "hi").toEncodedString());
            await(() -> Screens.texts(activity).contains("hi"));

            // Guest pl2 reports its position (1, 1.6, -2), followed by three more values, over UDP
            // to the server's port.
            byte[] state = "GameState.Player.PlayerState&pl2&1&1.6&-2&0&0&1".getBytes(StandardCharsets.UTF_8);
            guestStates.send(new DatagramPacket(state, state.length, InetAddress.getLoopbackAddress(), server.udpPort()));
            // UDP states are applied asynchronously, so the test waits for the avatar to move.
            await(() -> guest.getPlayerNode().getLocalTranslation().equals(new Vector3f(1, 1.6f, -2)));
            DatagramPacket hostState = new DatagramPacket(new byte[1024], 1024);
            // With a 5 s timeout, receive throws instead of blocking forever if the host's state
            // never arrives.
            guestStates.setSoTimeout(5000);
            guestStates.receive(hostState);
            assertTrue(new String(hostState.getData(), 0, hostState.getLength(), StandardCharsets.UTF_8)
                    .startsWith("GameState.Player.PlayerState&pl1&0.0&1.6&0.0&"));

            // Leaving sends PlayerLeave for pl1, finishes the activity, and drops the TCP client,
            // checked in this order.
            tap(activity, "離開");
            assertEquals("Connection.PlayerLeave&pl1", read(guestIn, "Connection.PlayerLeave"));
            assertTrue(activity.isFinishing());
            await(() -> GlobalData.client.tcpClient == null);
        } finally {
            VrFixture.close(controller);
        }
    }
}
