package jalsanor.hamastars.magicvr.Network.Client;

/**
 * The connection to the game server.
 */
public class GameClient {

    public TCPClient tcpClient;
}
