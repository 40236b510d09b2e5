package jalsanor.hamastars.magicvr.Network.Client.PackageType.GameState.Player;

import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Network.Client.SendMessage;
import jalsanor.hamastars.magicvr.Utility.GlobalData;

/**
 * The pose of the local player, sent every frame: its ID, then where its head (the camera) is and
 * where it looks.
 */
public class PlayerState {

    private final String playerID;
    private final Vector3f location;
    private final Vector3f direction;

    public PlayerState() {
        playerID = GlobalData.selfPlayer.getIdentifier();
        // Read when the packet is made; the six numbers follow the ID in the order GameClient
        // reads them into its state.
        location = GlobalData.cam.getLocation();
        direction = GlobalData.cam.getDirection();
    }

    public String toEncodedString() {
        return SendMessage.encode("GameState.Player.PlayerState", playerID, location.x, location.y, location.z,
                direction.x, direction.y, direction.z);
    }
}
