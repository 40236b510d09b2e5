package jalsanor.hamastars.magicvr.Object.Player;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.Player.PlayerObject;

/**
 * The body of a player's avatar: a block in the player's colour, standing on the player's origin
 * and reaching up to below the head.
 */
public class BodyNode extends Node {

    public BodyNode(PlayerObject playerObject) {
        super();
        // The box's centre sits 0.2 above the origin, so with its height of 0.4 its bottom rests
        // on the origin.
        attachChild(Model.createBox(new Vector3f(0, 0.2f, 0), 0.3f, 0.4f, 0.15f, playerObject.getColor(), true, false));
    }
}
