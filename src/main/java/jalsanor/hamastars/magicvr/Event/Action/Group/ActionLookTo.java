package jalsanor.hamastars.magicvr.Event.Action.Group;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Event.Attributes.VectorAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Group.LookTo: the group (see Group.Move) turns as one piece about its centre so
 * that its first member's front (+Z) points along the first vector.
 */
public class ActionLookTo {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        Vector3f vector = VectorAttr.getVector(actionObject.getVectorList().get(0), eventObject);
        // The vector is the front direction itself, not a point. Up is +Y, and the group turns to
        // it at once.
        ActionState.turnNow(ActionState.members(actionObject, eventObject), new Quaternion().lookAt(vector, Vector3f.UNIT_Y));
    }
}
