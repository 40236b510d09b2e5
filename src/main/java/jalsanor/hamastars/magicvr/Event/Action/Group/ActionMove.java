package jalsanor.hamastars.magicvr.Event.Action.Group;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Attributes.LocationAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.Group.Move: the group (every object of the object operands) goes as one piece, its
 * centre to the first location, in the seconds of the first number. With a first boolean of true
 * the queue waits for it.
 */
public class ActionMove {

    public static boolean act(ActionObject actionObject, EventsObject eventsObject, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        List<ModelNode> members = ActionState.members(actionObject, eventObject);
        Vector3f location = LocationAttr.getLocation(actionObject.getLocationList().get(0), eventObject);
        // An identity turn and a unit factor keep the offsets: members at (0,0,0) and (2,0,0),
        // with centre (1,0,0) and location (5,0,0), go to (4,0,0) and (6,0,0).
        return ActionState.wait(ActionState.change(members, location, Quaternion.IDENTITY, Vector3f.UNIT_XYZ,
                actionObject.getNumberList().get(0).getNumberValue()), actionObject, eventsObject, eventObject, actionObjectList);
    }
}
