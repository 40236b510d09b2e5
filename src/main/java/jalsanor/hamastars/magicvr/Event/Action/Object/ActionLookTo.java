/*
 * Turns the object's model so that +Z points along a direction vector, by looking at the point
 * that vector reaches from the model's world position.
 */
package jalsanor.hamastars.magicvr.Event.Action.Object;

import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.VectorAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.LookTo: the object (first object operand) turns its front (+Z) along the
 * first vector.
 */
public class ActionLookTo {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node != null) {
            Vector3f vector = VectorAttr.getVector(actionObject.getVectorList().get(0), eventObject);
            // Example: a model at (2,0,0) with vector (0,0,5) looks at (2,0,5) and faces world +Z.
            // add returns a new vector, so the model's translation is not changed.
            node.getModel().lookAt(node.getModel().getWorldTranslation().add(vector), Vector3f.UNIT_Y);
        }
    }
}
