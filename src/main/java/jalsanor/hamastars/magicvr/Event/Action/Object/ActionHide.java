package jalsanor.hamastars.magicvr.Event.Action.Object;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.Hide: the object (first object operand) is no longer seen (see ActionShow).
 */
public class ActionHide {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node != null) {
            // Goes through setVisible so the invisible list and the Disappear trigger stay in step
            // with the cull hint.
            ActionShow.setVisible(node, false);
        }
    }
}
