package jalsanor.hamastars.magicvr.Network.Client;

/**
 * The TCP side of the connection to the game server.
 */
public class TCPClient {

    public void disconnect() {
        throw new UnsupportedOperationException("not written yet");
    }
}
