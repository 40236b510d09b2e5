package jalsanor.hamastars.magicvr.Event.Action.Object;

import com.jme3.bullet.joints.SixDofJoint;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.FixedJointDistance;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.DisableSwing: the object (first object operand) is let go from the point
 * Swing hung it on; it stays a body of the physics.
 */
public class ActionDisableSwing {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        // Without a joint the object is not swinging, and nothing changes.
        if (node == null || node.getSixDofJoint() == null) {
            return;
        }
        SixDofJoint joint = node.getSixDofJoint();
        GlobalData.physicsSpace.remove(joint);
        // Only the joint and its body A leave the space; the object keeps its own body.
        GlobalData.physicsSpace.remove(joint.getBodyA());
        joint.destroy();
        node.setSixDofJoint(null);
        // FixedJointDistance updates are dropped too, since the joint they served is gone.
        node.removeRepeatedlyUpdateObjects(FixedJointDistance.class);
    }
}
