package jalsanor.hamastars.magicvr.Object.Player;

import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.Player.PlayerObject;

/**
 * The head of a player's avatar.
 */
public class HeadNode extends Node {

    public HeadNode(PlayerObject playerObject) {
        super();
        throw new UnsupportedOperationException("not written yet");
    }
}
