package jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object;

import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;

/**
 * Base of the helpers that move a scene object or a player: set one of the two, then add the
 * helper to it.
 */
public class MoveBasedObject extends RepeatedlyUpdateBasedObject {

    private ModelNode modelNode = null;
    private PlayerObject playerObject = null;

    public void setModelNode(ModelNode modelNode) {
        this.modelNode = modelNode;
    }

    public void setPlayerObject(PlayerObject playerObject) {
        this.playerObject = playerObject;
    }

    protected Vector3f getLocation() {
        // A copy is returned so callers may change it in place. A node gives its local
        // translation, a player its location.
        return modelNode != null ? modelNode.getLocalTranslation().clone() : playerObject.getLocation().clone();
    }

    protected void setLocation(Vector3f location) {
        // The node wins when both are set. With neither set, these methods throw a
        // NullPointerException.
        if (modelNode != null) {
            modelNode.setLocation(location);
        } else {
            playerObject.setLocation(location.x, location.y, location.z);
        }
    }

    /** Takes this helper off what it moves, at the end of the frame. */
    protected void removeFromTarget() {
        // The helper leaves the same target that setLocation moves.
        if (modelNode != null) {
            modelNode.removeRepeatedlyUpdateObject(this);
        } else {
            playerObject.removeRepeatedlyUpdateObject(this);
        }
    }
}
