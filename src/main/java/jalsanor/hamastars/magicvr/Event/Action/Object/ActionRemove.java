/*
 * Resolves the target object from the first object operand and, when one is found, removes it
 * through ModelNode.remove; an unresolved object is simply ignored.
 */
package jalsanor.hamastars.magicvr.Event.Action.Object;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.Remove: the object (first object operand) leaves the scene for good.
 */
public class ActionRemove {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node != null) {
            node.remove();
        }
    }
}
