package jalsanor.hamastars.magicvr.Event.Action.Object;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.ChangeAction: the object (first object operand) switches to the animation
 * named by the first string, from its start, at normal speed and looping; a paused animation stays
 * paused.
 */
public class ActionChangeAction {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        // When no object matches the operand, node is null and the action does nothing.
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        // Nodes without an animation control are skipped, so models with no animations take this
        // action silently.
        if (node != null && node.getAnimControl() != null) {
            node.getAnimChannel().setAnim(actionObject.getStringList().get(0).getStringValue());
        }
    }
}
