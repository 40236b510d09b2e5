package jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object;

import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;

/**
 * Keeps a node at the offset from the local player that it has when the helper is made, until the
 * helper is removed.
 */
public class FollowPlayer extends ModelTimedUpdate {

    private final Vector3f offset;

    public FollowPlayer(ModelNode modelNode) {
        super(modelNode, -1);
        // The offset is taken once, in world space. For example, a node at (3, 0, 5) with the
        // player at (1, 0, 1) gives (2, 0, 4).
        offset = modelNode.getWorldTranslation().subtract(GlobalData.selfPlayer.getLocation());
    }

    @Override
    protected void step(float seconds) {
        // The world point goes through the parent's space because setLocation takes a local
        // position.
        modelNode.setLocation(ModelUtility.worldToParent(modelNode, GlobalData.selfPlayer.getLocation().add(offset)));
    }
}
