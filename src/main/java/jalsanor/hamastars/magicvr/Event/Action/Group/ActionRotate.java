package jalsanor.hamastars.magicvr.Event.Action.Group;

import com.jme3.math.Vector3f;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Attributes.RotateAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.Group.Rotate: the group (see Group.Move) turns as one piece about its centre, as
 * its first member turns to the first rotate, in the seconds of the first number. With a first
 * boolean of true the queue waits for it.
 */
public class ActionRotate {

    public static boolean act(ActionObject actionObject, EventsObject eventsObject, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        List<ModelNode> members = ActionState.members(actionObject, eventObject);
        // The turn is taken from the first member, so an empty group returns here without waiting.
        if (members.isEmpty()) {
            return false;
        }
        ModelNode first = members.get(0);
        // Passing the current centre as the location keeps the group in place while it turns.
        return ActionState.wait(ActionState.change(members, ActionState.center(members),
                ActionState.turn(RotateAttr.getRotation(actionObject.getRotateList().get(0), eventObject, first), first),
                Vector3f.UNIT_XYZ, actionObject.getNumberList().get(0).getNumberValue()),
                actionObject, eventsObject, eventObject, actionObjectList);
    }
}
