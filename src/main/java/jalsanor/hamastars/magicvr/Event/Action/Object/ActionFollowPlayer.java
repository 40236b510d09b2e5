package jalsanor.hamastars.magicvr.Event.Action.Object;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.FollowPlayer;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.FollowPlayer: the object (first object operand) goes with the local player from now
 * on, until StopFollowPlayer.
 */
public class ActionFollowPlayer {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node != null) {
            // The follow runs as a repeated update of the node, so it lasts until StopFollowPlayer
            // takes that update away.
            node.addRepeatedlyUpdateObject(new FollowPlayer(node));
        }
    }
}
