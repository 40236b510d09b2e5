package jalsanor.hamastars.magicvr.Event.Action.Object;

import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.VectorAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.Throw: the object (first object operand), let go by the hand if it held it,
 * flies as a body of the mass of the second number, along the first vector at the speed of the
 * first number.
 */
public class ActionThrow {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node == null) {
            return;
        }
        // A held object is let go first. The hand's taken flag is cleared with it, so the hand no
        // longer carries it while it flies.
        if (node == GlobalData.handsetTakedObject) {
            GlobalData.handsetTakedObject = null;
            GlobalData.handsetModelNode[1].setHasTakeObject(false);
        }
        Vector3f vector = VectorAttr.getVector(actionObject.getVectorList().get(0), eventObject);
        // Mass is the second number. The vector gives only the direction; it is normalized, so the
        // speed is the first number alone. For example, vector (0,3,4) at speed 10 gives a
        // velocity of (0,6,8).
        ActionPhysical.setPhysical(node, actionObject.getNumberList().get(1).getNumberValue())
                .setLinearVelocity(vector.normalize().multLocal(actionObject.getNumberList().get(0).getNumberValue()));
    }
}
