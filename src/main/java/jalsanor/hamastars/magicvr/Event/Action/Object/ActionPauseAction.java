package jalsanor.hamastars.magicvr.Event.Action.Object;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.PauseAction: the object's (first object operand) animation holds where it is,
 * backwards play included, until an animation is played again.
 */
public class ActionPauseAction {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node != null && node.getAnimControl() != null) {
            // The control, not a channel, is disabled, so every channel holds; PlayAction enables
            // it again.
            node.getAnimControl().setEnabled(false);
        }
    }
}
