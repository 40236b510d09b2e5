package jalsanor.hamastars.magicvr.Network.Client.PackageType.GameState.Player;

/**
 * The pose of the player, sent every frame.
 */
public class PlayerState {

    public PlayerState() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String toEncodedString() {
        throw new UnsupportedOperationException("not written yet");
    }
}
