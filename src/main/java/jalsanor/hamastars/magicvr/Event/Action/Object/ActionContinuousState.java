package jalsanor.hamastars.magicvr.Event.Action.Object;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.RotateAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.VectorAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.ModelContinuousState;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.Object.ContinuousState: the object (first object operand) keeps changing, every
 * second moving by the first vector and turning by the first rotate (either may be left out), for
 * the seconds of the first number (-1: for ever). The queue goes on at once.
 */
public class ActionContinuousState {

    public static void act(EventsObject eventsObject, ActionObject actionObject, ModelNode eventObject,
                           List<ActionObject> actionObjectList) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node == null) {
            return;
        }
        // A missing vector list gives a null velocity, so the object only turns; a missing rotate
        // list likewise means it only moves.
        Vector3f velocity = actionObject.getVectorList() == null ? null : VectorAttr.getVector(actionObject.getVectorList().get(0), eventObject);
        // The node is passed so the turn is read on the object's own axes.
        Quaternion rotation = actionObject.getRotateList() == null ? null : RotateAttr.getRotation(actionObject.getRotateList().get(0), eventObject, node);
        // Nothing waits on this update, so the queue goes on at once, even when the first number
        // is -1.
        node.addRepeatedlyUpdateObject(new ModelContinuousState(node, velocity, rotation, actionObject.getNumberList().get(0).getNumberValue()));
    }
}
