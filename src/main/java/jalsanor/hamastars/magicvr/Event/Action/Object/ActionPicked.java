package jalsanor.hamastars.magicvr.Event.Action.Object;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Object.Player.HandsetNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.Picked: the right hand takes the object (first object operand): it leaves the
 * physics and moves with the handset, where it is, until it is thrown.
 */
public class ActionPicked {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node == null) {
            return;
        }
        // Index 1 is the right hand, as the class doc says.
        HandsetNode handset = GlobalData.handsetModelNode[1];
        // Physics goes first, so no rigid body moves the object while it is held; moveUnder then
        // keeps its world place under the taken node.
        ActionPhysical.setNonPhysical(node);
        ActionPhysical.moveUnder(node, handset.getTakenNode());
        GlobalData.handsetTakedObject = node;
        handset.setHasTakeObject(true);
    }
}
