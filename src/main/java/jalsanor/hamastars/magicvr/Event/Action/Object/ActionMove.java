package jalsanor.hamastars.magicvr.Event.Action.Object;

import com.jme3.math.Vector3f;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Attributes.LocationAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.ModelMove;
import jalsanor.hamastars.magicvr.Utility.EventUtility;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.Object.Move: the object (first object operand) goes to a location (first location)
 * in a number of seconds (first number). With a first boolean of true the queue waits for it.
 */
public class ActionMove {

    public static boolean act(ActionObject actionObject, EventsObject eventsObject, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        // A missing object returns false, as a counter does in ChangeColor, and starts nothing.
        if (node == null) {
            return false;
        }
        // The location is a world location; move converts it to the parent's space.
        Vector3f location = LocationAttr.getLocation(actionObject.getLocationList().get(0), eventObject);
        ModelMove modelMove = move(node, location, actionObject.getNumberList().get(0).getNumberValue());
        // The result of waitFor is returned as it is; per the class doc, only a true first boolean
        // makes the queue wait.
        return EventUtility.waitFor(modelMove, actionObject, eventsObject, eventObject, actionObjectList);
    }

    /** Starts moving the node to a world location in duration seconds. */
    public static ModelMove move(ModelNode node, Vector3f location, float duration) {
        ModelMove modelMove = new ModelMove();
        modelMove.setModelNode(node);
        // ModelMove works in the parent's space, so the world target is converted once, here; a
        // later change of parent does not recompute it.
        modelMove.setTargetLocation(ModelUtility.worldToParent(node, location));
        modelMove.setDuration(duration);
        node.addRepeatedlyUpdateObject(modelMove);
        return modelMove;
    }
}
