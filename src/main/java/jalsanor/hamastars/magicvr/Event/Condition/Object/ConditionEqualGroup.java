package jalsanor.hamastars.magicvr.Event.Condition.Object;

import com.jme3.scene.Node;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;

/**
 * Condition.Object.EqualGroup: the first object is (code "5": is not) in the group, the objects
 * the condition names after it (as the Group actions take a group: the objects they name).
 */
public class ConditionEqualGroup {

    public static boolean checkCondition(ConditionObject check, ModelNode viveModel) {
        Node object = ObjectAttr.getObject(check.getObjectList().get(0), viveModel);
        // A null first object is never in the group, so under "5" the condition holds.
        return ConditionEqual.compare(object != null && getGroup(check, viveModel).contains(object), check);
    }

    /** The objects named after the first. */
    public static List<Node> getGroup(ConditionObject check, ModelNode eventObject) {
        List<Node> group = new ArrayList<>();
        for (int i = 1; i < check.getObjectList().size(); i++) {
            // Each operand may name several objects. Duplicates are kept, which does not change
            // contains.
            group.addAll(ObjectAttr.getObjectList(check.getObjectList().get(i), eventObject));
        }
        return group;
    }
}
