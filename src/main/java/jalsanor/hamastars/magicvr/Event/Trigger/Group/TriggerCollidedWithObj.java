package jalsanor.hamastars.magicvr.Event.Trigger.Group;

import com.jme3.scene.Node;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Event.Condition.Object.ConditionEqualGroup;
import jalsanor.hamastars.magicvr.Event.Trigger.RepeatedlyTriggerBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Group.CollidedWithObj: holds for each member of the group (the trigger's objects after the
 * first, as Condition.Object.EqualGroup takes them) that meets the trigger's first object.
 */
public class TriggerCollidedWithObj extends RepeatedlyTriggerBased {

    /**
     * The type string must equal the trigger's type exactly, or check() never picks up this
     * checker's triggers.
     */
    public TriggerCollidedWithObj() {
        super("Event.Trigger.Group.CollidedWithObj");
    }

    @Override
    protected List<ModelNode> getHeldObjects(TriggerObject trigger) {
        List<ModelNode> heldObjects = new ArrayList<>();
        List<Node> group = ConditionEqualGroup.getGroup(trigger, null);
        // If the first object is gone or unseen, getObject gives null and nothing meets null, so
        // the trigger holds for no member.
        for (ModelNode node : getCollidedObjects(getObject(trigger, 0))) {
            if (group.contains(node)) {
                heldObjects.add(node);
            }
        }
        return heldObjects;
    }
}
