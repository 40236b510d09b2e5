package jalsanor.hamastars.magicvr.Event.Action.Object;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.FollowHelmet;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.FollowHelmet: the object (first object operand) keeps its place in the view from now
 * on, until StopFollowHelmet.
 */
public class ActionFollowHelmet {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node != null) {
            // The follow runs as a repeated update of the node, so it lasts until StopFollowHelmet
            // takes that update away.
            node.addRepeatedlyUpdateObject(new FollowHelmet(node));
        }
    }
}
