package jalsanor.hamastars.magicvr.Event.Action.Object;

import com.jme3.math.Quaternion;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.RotateAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.ModelRotation;
import jalsanor.hamastars.magicvr.Utility.EventUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.Object.Rotate: the object (first object operand) turns to a rotation (first rotate,
 * its axes the object's own) in a number of seconds (first number). With a first boolean of true
 * the queue waits for it.
 */
public class ActionRotate {

    public static boolean act(ActionObject actionObject, EventsObject eventsObject, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node == null) {
            return false;
        }
        // The node is passed so the rotate's axes are the object's own.
        Quaternion rotation = RotateAttr.getRotation(actionObject.getRotateList().get(0), eventObject, node);
        ModelRotation modelRotation = rotate(node, rotation, actionObject.getNumberList().get(0).getNumberValue());
        // The result of waitFor is returned as it is; only a true first boolean makes the queue
        // wait.
        return EventUtility.waitFor(modelRotation, actionObject, eventsObject, eventObject, actionObjectList);
    }

    /** Starts turning the node's model to a rotation in duration seconds. */
    public static ModelRotation rotate(ModelNode node, Quaternion rotation, float duration) {
        ModelRotation modelRotation = new ModelRotation();
        modelRotation.setModelNode(node);
        modelRotation.setRotateQuaternion(rotation);
        modelRotation.setDuration(duration);
        node.addRepeatedlyUpdateObject(modelRotation);
        return modelRotation;
    }
}
