package jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;

/**
 * Keeps a node where it is in the camera's view, place and turn, as it is when the helper is made
 * (a head-up display), until the helper is removed.
 */
public class FollowHelmet extends ModelTimedUpdate {

    private final Vector3f offset;
    private final Quaternion rotation;

    public FollowHelmet(ModelNode modelNode) {
        super(modelNode, -1);
        Quaternion inverse = GlobalData.cam.getRotation().inverse();
        // The offset is stored in camera space: the node's position from the camera, turned back
        // by the inverse of the camera's turn.
        offset = inverse.mult(modelNode.getWorldTranslation().subtract(GlobalData.cam.getLocation()));
        rotation = inverse.mult(modelNode.getRotation());
    }

    @Override
    protected void step(float seconds) {
        Quaternion turn = GlobalData.cam.getRotation();
        // Turning the stored offset by this frame's camera rotation keeps the node at the same
        // spot in view. For example, offset (0, 0, 2) stays two units along the view direction.
        modelNode.setLocation(ModelUtility.worldToParent(modelNode, GlobalData.cam.getLocation().add(turn.mult(offset))));
        modelNode.setRotation(turn.mult(rotation));
    }
}
