package jalsanor.hamastars.magicvr.Event.Action.Object;

import com.jme3.math.Vector3f;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.VectorAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.WalkWithVector;
import jalsanor.hamastars.magicvr.Utility.EventUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.Object.WalkWithVector: the object (first object operand) walks along the first
 * vector at the speed of the first number (units a second) for the seconds of the second (-1: for
 * ever). With a first boolean of true the queue waits for the end.
 */
public class ActionWalkWithVector {

    /**
     * Returns what EventUtility.waitFor returns for the walk. Returns false when the object
     * operand names nothing.
     */
    public static boolean act(ActionObject actionObject, EventsObject eventsObject, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node == null) {
            return false;
        }
        // The first number is speed in units a second. The second is seconds, and -1 means for
        // ever.
        WalkWithVector walk = walk(node, VectorAttr.getVector(actionObject.getVectorList().get(0), eventObject),
                actionObject.getNumberList().get(0).getNumberValue(), actionObject.getNumberList().get(1).getNumberValue());
        return EventUtility.waitFor(walk, actionObject, eventsObject, eventObject, actionObjectList);
    }

    /** Starts walking the node along direction at speed for duration seconds. */
    public static WalkWithVector walk(ModelNode node, Vector3f direction, float speed, float duration) {
        WalkWithVector walk = new WalkWithVector();
        walk.setModelNode(node);
        walk.setMovingDirection(direction);
        walk.setSpeed(speed);
        walk.setDuration(duration);
        // Added last, after every setting, so its first update sees them all.
        node.addRepeatedlyUpdateObject(walk);
        return walk;
    }
}
