package jalsanor.hamastars.magicvr.Event.Action.Group;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.FollowHelmet;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Group.FollowHelmet: every object of the group (see Group.Move) keeps its place in
 * the view from now on, until StopFollowHelmet.
 */
public class ActionFollowHelmet {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        for (ModelNode member : ActionState.members(actionObject, eventObject)) {
            // Each call adds another FollowHelmet. StopFollowHelmet removes them by class.
            member.addRepeatedlyUpdateObject(new FollowHelmet(member));
        }
    }
}
