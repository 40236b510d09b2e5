package jalsanor.hamastars.magicvr.Network.Client;

/**
 * Sends packets to the game server.
 */
public class SendMessage {

    public static void sendTCPMessage(String message) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void sendUDPMessage(String message) {
        throw new UnsupportedOperationException("not written yet");
    }
}
