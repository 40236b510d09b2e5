package jalsanor.hamastars.magicvr.Network.Client.PackageType.Connection;

import jalsanor.hamastars.magicvr.Network.Client.SendMessage;

/**
 * Tells the server that the player leaves; the server tells the others which player it was.
 */
public class PlayerLeave {

    public PlayerLeave() {
    }

    public String toEncodedString() {
        // Only the type goes out; the packet names no player.
        return SendMessage.encode("Connection.PlayerLeave");
    }
}
