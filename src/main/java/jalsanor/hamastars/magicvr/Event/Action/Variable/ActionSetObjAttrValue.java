package jalsanor.hamastars.magicvr.Event.Action.Variable;

import jalsanor.hamastars.magicvr.Event.Action.ActionEventBased;
import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Event.Trigger.TriggerEventBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Variable.SetObjAttrValue: the attribute (AttrIndex, from 1) of the object (first
 * object operand) takes the value of the action's operand (an object attribute: the second
 * object); the Variable.ObjAttrEqual triggers are then checked.
 */
public class ActionSetObjAttrValue {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        // AttrIndex counts from 1, hence the -1. A null object does nothing. Triggers are checked
        // only when setVariableValue returns true.
        if (node != null && ActionEventBased.setVariableValue(node.getVariableList().get(actionObject.getAttrIndex() - 1), actionObject, eventObject)) {
            TriggerEventBased.checkTrigger("Event.Trigger.Variable.ObjAttrEqual");
        }
    }
}
