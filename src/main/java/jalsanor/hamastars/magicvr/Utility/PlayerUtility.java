package jalsanor.hamastars.magicvr.Utility;

import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Player.PlayerObject;

/**
 * Helpers for the players.
 */
public class PlayerUtility {

    public static Vector3f getPlayerViewDirection(PlayerObject playerObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
