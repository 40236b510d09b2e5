package jalsanor.hamastars.magicvr.Event.Action.Object;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.EnvironmentObject: when the first boolean is true, the object (first object
 * operand) becomes part of the environment, a body of the physics that does not move but that
 * other bodies hit; else it leaves the physics.
 */
public class ActionEnvironmentObject {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node == null) {
            return;
        }
        if (actionObject.getBooleanList().get(0).getBooleanValue()) {
            // Mass 0 makes a static body: it stays in place, but other bodies still collide with
            // it.
            ActionPhysical.setPhysical(node, 0);
        } else {
            // Leaving the environment removes the object's body altogether.
            ActionPhysical.setNonPhysical(node);
        }
    }
}
