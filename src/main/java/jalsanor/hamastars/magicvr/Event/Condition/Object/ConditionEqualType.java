package jalsanor.hamastars.magicvr.Event.Condition.Object;

import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;

/**
 * Condition.Object.EqualType: the object is (code "5": is not) of the type the condition's value
 * names.
 */
public class ConditionEqualType {

    public static boolean checkCondition(ConditionObject check, ModelNode viveModel) {
        Node object = ObjectAttr.getObject(check.getObjectList().get(0), viveModel);
        // instanceof rejects null and plain Nodes, so they count as not of the type. Under "5"
        // they hold.
        return ConditionEqual.compare(object instanceof ModelNode && ((ModelNode) object).getObjectType().equals(check.getValue()), check);
    }
}
