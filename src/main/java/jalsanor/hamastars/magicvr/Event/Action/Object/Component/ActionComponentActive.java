package jalsanor.hamastars.magicvr.Event.Action.Object.Component;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.Component.Active: the component of the first object operand (camera screen,
 * counter...) works when the first boolean is true, else it holds still.
 */
public class ActionComponentActive {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node != null) {
            // Only the flag is set here, and each component reads it itself. Trigger.Active goes
            // through here too.
            node.setIsActive(actionObject.getBooleanList().get(0).getBooleanValue());
        }
    }
}
