package jalsanor.hamastars.magicvr.Network.Client.PackageType.ChatRoom;

/**
 * A chat line sent to the room.
 */
public class SendChatInRoom {

    public SendChatInRoom(String playerID, String text) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String toEncodedString() {
        throw new UnsupportedOperationException("not written yet");
    }
}
