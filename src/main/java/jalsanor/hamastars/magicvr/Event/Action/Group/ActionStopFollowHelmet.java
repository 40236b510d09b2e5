package jalsanor.hamastars.magicvr.Event.Action.Group;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.FollowHelmet;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Group.StopFollowHelmet: every object of the group (see Group.Move) stays where it
 * is.
 */
public class ActionStopFollowHelmet {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        for (ModelNode member : ActionState.members(actionObject, eventObject)) {
            // Removes only the FollowHelmet helpers. Other repeated updates on the member go on.
            member.removeRepeatedlyUpdateObjects(FollowHelmet.class);
        }
    }
}
