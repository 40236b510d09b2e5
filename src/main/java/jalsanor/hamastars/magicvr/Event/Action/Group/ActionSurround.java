package jalsanor.hamastars.magicvr.Event.Action.Group;

import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Event.Attributes.LocationAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.ModelSurround;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Group.Surround: the group (see Group.Move) circles the first location as one
 * piece, each object at its distance, the first number degrees a second, for the seconds of the
 * second (-1: for ever).
 */
public class ActionSurround {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        // All members share one centre. Each gets its own ModelSurround and keeps its own
        // distance. Number 0 is degrees a second and number 1 is seconds (-1: for ever).
        Vector3f center = LocationAttr.getLocation(actionObject.getLocationList().get(0), eventObject);
        for (ModelNode member : ActionState.members(actionObject, eventObject)) {
            member.addRepeatedlyUpdateObject(new ModelSurround(member, center,
                    actionObject.getNumberList().get(0).getNumberValue(), actionObject.getNumberList().get(1).getNumberValue()));
        }
    }
}
