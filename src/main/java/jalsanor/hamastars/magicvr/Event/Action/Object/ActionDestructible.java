package jalsanor.hamastars.magicvr.Event.Action.Object;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.Destructible: the object (first object operand) can be shot to pieces when
 * the first boolean is true (it is in GlobalData.destructibleList), else not.
 */
public class ActionDestructible {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node == null) {
            return;
        }
        // Removing first keeps the node in the list at most once, however often the action runs
        // with true.
        GlobalData.destructibleList.remove(node);
        if (actionObject.getBooleanList().get(0).getBooleanValue()) {
            GlobalData.destructibleList.add(node);
        }
    }
}
