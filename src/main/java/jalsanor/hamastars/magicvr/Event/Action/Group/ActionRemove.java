package jalsanor.hamastars.magicvr.Event.Action.Group;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Group.Remove: every object of the group (see Group.Move) leaves the scene for good.
 */
public class ActionRemove {

    public static void act(ActionObject actionObject) {
        for (ModelNode member : ActionState.members(actionObject, null)) {
            // Members are resolved without an event object.
            member.remove();
        }
    }
}
