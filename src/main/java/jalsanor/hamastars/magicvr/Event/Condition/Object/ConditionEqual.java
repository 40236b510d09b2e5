package jalsanor.hamastars.magicvr.Event.Condition.Object;

import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;

/**
 * Condition.Object.Equal: the first object is (code "5": is not) the second.
 */
public class ConditionEqual {

    public static boolean checkCondition(ConditionObject check, ModelNode viveModel) {
        Node object = ObjectAttr.getObject(check.getObjectList().get(0), viveModel);
        // A null first object is never equal, so two missing objects do not match. Under "5" that
        // makes the condition true.
        return compare(object != null && object == ObjectAttr.getObject(check.getObjectList().get(1), viveModel), check);
    }

    /** An equality under the condition's code: "5" (not equal) turns it round, any other keeps it. */
    public static boolean compare(boolean isEqual, ConditionObject check) {
        return check.getStatementCondition().equals("5") ? !isEqual : isEqual;
    }
}
