package jalsanor.hamastars.magicvr.Network.Client.PackageType.Connection;

/**
 * Tells the server that the player leaves.
 */
public class PlayerLeave {

    public PlayerLeave() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String toEncodedString() {
        throw new UnsupportedOperationException("not written yet");
    }
}
