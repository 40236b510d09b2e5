package jalsanor.hamastars.magicvr.Event.Trigger.Group;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Event.Trigger.RepeatedlyTriggerBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Group.CollidedWithObj: holds for each member of the group the trigger's value names that meets
 * the trigger's object.
 */
public class TriggerCollidedWithObj extends RepeatedlyTriggerBased {

    public TriggerCollidedWithObj() {
        super("Event.Trigger.Group.CollidedWithObj");
    }

    @Override
    protected List<ModelNode> getHeldObjects(TriggerObject trigger) {
        List<ModelNode> heldObjects = new ArrayList<>();
        for (ModelNode node : getCollidedObjects(getObject(trigger, 0))) {
            if (node.getGroupID().equals(trigger.getValue())) {
                heldObjects.add(node);
            }
        }
        return heldObjects;
    }
}
