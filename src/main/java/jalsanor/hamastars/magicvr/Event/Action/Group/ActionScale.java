package jalsanor.hamastars.magicvr.Event.Action.Group;

import com.jme3.math.Quaternion;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Attributes.ScaleAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.Group.Scale: the group (see Group.Move) grows as one piece about its centre, by
 * the factor the first scale gives its first member, in the seconds of the first number. With a
 * first boolean of true the queue waits for it.
 */
public class ActionScale {

    public static boolean act(ActionObject actionObject, EventsObject eventsObject, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        List<ModelNode> members = ActionState.members(actionObject, eventObject);
        // The factor comes from the first member, so an empty group returns here without waiting.
        if (members.isEmpty()) {
            return false;
        }
        // The centre stays put and offsets grow by the factor. With factor 2, a member 1 unit from
        // the centre ends 2 units from it.
        return ActionState.wait(ActionState.change(members, ActionState.center(members), Quaternion.IDENTITY,
                ScaleAttr.getScale(actionObject.getScaleList().get(0), members.get(0), eventObject),
                actionObject.getNumberList().get(0).getNumberValue()),
                actionObject, eventsObject, eventObject, actionObjectList);
    }
}
