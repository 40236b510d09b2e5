package jalsanor.hamastars.magicvr.Network.Client.PackageType.ChatRoom;

import jalsanor.hamastars.magicvr.Network.Client.SendMessage;

/**
 * A chat line sent to the room: the sender's player ID and the text.
 */
public class SendChatInRoom {

    private final String playerID;
    private final String text;

    public SendChatInRoom(String playerID, String text) {
        this.playerID = playerID;
        this.text = text;
    }

    public String toEncodedString() {
        // Fields go in the order GameClient reads them: player ID at fields[1], text at fields[2];
        // URL-encoding keeps a "&" in the text whole.
        return SendMessage.encode("ChatRoom.SendChatInRoom", playerID, text);
    }
}
