package jalsanor.hamastars.magicvr.Event.Action.Vive;

import com.jme3.math.Quaternion;

import jalsanor.hamastars.magicvr.Event.Action.Object.ActionPhysical;
import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Vive.WearOnHand: the right hand wears the object (first object operand): it leaves
 * the physics and sits in the hand, turned as the handset is; a gun worn so aims where it points.
 */
public class ActionWearOnHand {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node == null) {
            return;
        }
        // The object leaves the physics first, so the physics no longer moves it once it is in the
        // hand.
        ActionPhysical.setNonPhysical(node);
        node.removeFromParent();
        // A zero offset and identity turn under the taken node put it at the grip, turned with the
        // handset.
        node.setLocation(0, 0, 0);
        node.setRotation(new Quaternion());
        GlobalData.handsetModelNode[1].getTakenNode().attachChild(node);
        // Only one worn object is held; wearing another replaces this.
        GlobalData.handsetWoreObject = node;
    }
}
