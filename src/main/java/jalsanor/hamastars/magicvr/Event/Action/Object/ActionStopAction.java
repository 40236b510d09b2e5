package jalsanor.hamastars.magicvr.Event.Action.Object;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.ModelReverseAnimation;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.StopAction: the object (first object operand) stops its animation, backwards
 * play included, and goes back to its first frame.
 */
public class ActionStopAction {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        // An object without an animation control has no channel to reset, so it is left as it is.
        if (node != null && node.getAnimControl() != null) {
            // Backwards play runs as a repeated update rather than on the channel, so it has to be
            // removed on its own before the reset.
            node.removeRepeatedlyUpdateObjects(ModelReverseAnimation.class);
            node.getAnimChannel().reset(true);
        }
    }
}
