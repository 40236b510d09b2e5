package jalsanor.hamastars.magicvr.Event.Action.Object;

import jalsanor.hamastars.magicvr.Event.Attributes.LocationAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.ModelSurround;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.Surround: the object (first object operand) circles the first location at
 * its distance, the first number degrees a second, for the seconds of the second (-1: for ever).
 */
public class ActionSurround {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        // A name that finds no object starts nothing.
        if (node != null) {
            // No radius is passed, so the distance is the one the node has when it starts. The
            // first number is degrees a second and the second is the duration.
            node.addRepeatedlyUpdateObject(new ModelSurround(node, LocationAttr.getLocation(actionObject.getLocationList().get(0), eventObject),
                    actionObject.getNumberList().get(0).getNumberValue(), actionObject.getNumberList().get(1).getNumberValue()));
        }
    }
}
