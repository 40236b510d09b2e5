package jalsanor.hamastars.magicvr.Event.Action.Group;

import com.jme3.math.Vector3f;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Attributes.VectorAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.Group.WalkWithVector: every object of the group (see Group.Move) walks along the
 * first vector at the speed of the first number (units a second) for the seconds of the second
 * (-1: for ever). With a first boolean of true the queue waits for the end.
 */
public class ActionWalkWithVector {

    public static boolean act(ActionObject actionObject, EventsObject eventsObject, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        Vector3f vector = VectorAttr.getVector(actionObject.getVectorList().get(0), eventObject);
        RepeatedlyUpdateBasedObject helper = null;
        // Each member walks the same vector at the same speed for the same time.
        for (ModelNode member : ActionState.members(actionObject, eventObject)) {
            helper = jalsanor.hamastars.magicvr.Event.Action.Object.ActionWalkWithVector.walk(member, vector,
                    actionObject.getNumberList().get(0).getNumberValue(), actionObject.getNumberList().get(1).getNumberValue());
        }
        // Only the last member's helper is waited on. With one shared duration, all members end
        // together. No members means no wait.
        return ActionState.wait(helper, actionObject, eventsObject, eventObject, actionObjectList);
    }
}
