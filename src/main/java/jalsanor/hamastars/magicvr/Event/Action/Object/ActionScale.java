package jalsanor.hamastars.magicvr.Event.Action.Object;

import com.jme3.math.Vector3f;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.ScaleAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.ModelScale;
import jalsanor.hamastars.magicvr.Utility.EventUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.Object.Scale: the object (first object operand) grows by the factor of the first
 * scale in a number of seconds (first number). With a first boolean of true the queue waits for it.
 */
public class ActionScale {

    public static boolean act(ActionObject actionObject, EventsObject eventsObject, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node == null) {
            return false;
        }
        // Both the object and the event object are passed, so the scale operand can refer to
        // either.
        Vector3f factor = ScaleAttr.getScale(actionObject.getScaleList().get(0), node, eventObject);
        ModelScale modelScale = scale(node, factor, actionObject.getNumberList().get(0).getNumberValue());
        // The result of waitFor is returned as it is; only a true first boolean makes the queue
        // wait.
        return EventUtility.waitFor(modelScale, actionObject, eventsObject, eventObject, actionObjectList);
    }

    /** Starts scaling the node's model by factor in duration seconds. */
    public static ModelScale scale(ModelNode node, Vector3f factor, float duration) {
        ModelScale modelScale = new ModelScale();
        modelScale.setModelNode(node);
        // The factor multiplies the current scale, not the original: a factor of 2 applied twice
        // to a scale of 1 ends at 4.
        modelScale.setTargetScale(node.getScale().mult(factor));
        modelScale.setDuration(duration);
        node.addRepeatedlyUpdateObject(modelScale);
        return modelScale;
    }
}
