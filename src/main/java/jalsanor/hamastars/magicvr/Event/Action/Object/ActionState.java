package jalsanor.hamastars.magicvr.Event.Action.Object;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Attributes.LocationAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.RotateAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.ScaleAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.ModelRotation;
import jalsanor.hamastars.magicvr.Utility.EventUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.Object.State: the object (first object operand) moves to the first location, turns
 * to the first rotate and scales by the first scale together, in a number of seconds (first
 * number). With a first boolean of true the queue waits for the end.
 */
public class ActionState {

    /**
     * Returns what EventUtility.waitFor returns for the rotation. Returns false when the object
     * operand names nothing. Move, scale and rotate share one duration.
     */
    public static boolean act(ActionObject actionObject, EventsObject eventsObject, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        // With no object, none of the three starts.
        if (node == null) {
            return false;
        }
        // The one number times all three changes, so they start together and run for the same
        // length.
        float duration = actionObject.getNumberList().get(0).getNumberValue();
        ActionMove.move(node, LocationAttr.getLocation(actionObject.getLocationList().get(0), eventObject), duration);
        ActionScale.scale(node, ScaleAttr.getScale(actionObject.getScaleList().get(0), node, eventObject), duration);
        // The rotation is the last of the three to end (a frame after the others), so it resumes the queue.
        ModelRotation modelRotation = ActionRotate.rotate(node, RotateAttr.getRotation(actionObject.getRotateList().get(0), eventObject, node), duration);
        return EventUtility.waitFor(modelRotation, actionObject, eventsObject, eventObject, actionObjectList);
    }
}
