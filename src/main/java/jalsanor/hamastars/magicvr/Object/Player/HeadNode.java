package jalsanor.hamastars.magicvr.Object.Player;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.Player.PlayerObject;

/**
 * The head of a player's avatar: a ball in the player's colour.
 */
public class HeadNode extends Node {

    public HeadNode(PlayerObject playerObject) {
        super();
        // The ball is centred on this node's origin with radius 0.1. Where the head stands is up
        // to whoever places this node.
        attachChild(Model.createSphere(Vector3f.ZERO, 16, 0.1f, playerObject.getColor(), true, false));
    }
}
