package jalsanor.hamastars.magicvr.Object.Player;

import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.Player.PlayerObject;

/**
 * The body of a player's avatar.
 */
public class BodyNode extends Node {

    public BodyNode(PlayerObject playerObject) {
        super();
        throw new UnsupportedOperationException("not written yet");
    }
}
