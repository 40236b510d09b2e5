package jalsanor.hamastars.magicvr.Utility;

import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Player.PlayerObject;

/**
 * Helpers for the players.
 */
public class PlayerUtility {

    /**
     * A new vector along the player's gaze: the camera's for the local player, the head's +Z axis
     * for another player.
     */
    public static Vector3f getPlayerViewDirection(PlayerObject playerObject) {
        // The local player is found by equals against selfPlayer; when selfPlayer is null, every
        // player takes the head branch.
        if (playerObject.equals(GlobalData.selfPlayer)) {
            return GlobalData.cam.getDirection().clone();
        }
        // mult returns a new vector, so UNIT_Z is left as it is. The result has unit length
        // because a rotation keeps length.
        return playerObject.getPlayerNode().getHeadNode().getWorldRotation().mult(Vector3f.UNIT_Z);
    }
}
