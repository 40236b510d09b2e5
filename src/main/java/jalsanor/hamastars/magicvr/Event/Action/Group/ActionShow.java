package jalsanor.hamastars.magicvr.Event.Action.Group;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Group.Show: every object of the group (see Group.Move) is seen again (Appear fires for it).
 */
public class ActionShow {

    public static void act(ActionObject actionObject) {
        for (ModelNode member : ActionState.members(actionObject, null)) {
            // Members are resolved without an event object. The Object action's setVisible shows
            // each one.
            jalsanor.hamastars.magicvr.Event.Action.Object.ActionShow.setVisible(member, true);
        }
    }
}
