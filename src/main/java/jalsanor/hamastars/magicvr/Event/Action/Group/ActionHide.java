package jalsanor.hamastars.magicvr.Event.Action.Group;

import jalsanor.hamastars.magicvr.Event.Action.Object.ActionShow;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Group.Hide: every object of the group (see Group.Move) is no longer seen (Disappear fires for it).
 */
public class ActionHide {

    public static void act(ActionObject actionObject) {
        // Members are resolved without an event object.
        for (ModelNode member : ActionState.members(actionObject, null)) {
            ActionShow.setVisible(member, false);
        }
    }
}
