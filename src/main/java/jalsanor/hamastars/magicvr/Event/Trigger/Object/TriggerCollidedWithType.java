/*
 * Each frame, reports the trigger's first object as held while anything touching it has an object
 * type exactly equal to the trigger's value.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.Object;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Event.Trigger.RepeatedlyTriggerBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Object.CollidedWithType: holds for the trigger's object while it meets an object of the type
 * the trigger's value names.
 */
public class TriggerCollidedWithType extends RepeatedlyTriggerBased {

    public TriggerCollidedWithType() {
        super("Event.Trigger.Object.CollidedWithType");
    }

    @Override
    protected List<ModelNode> getHeldObjects(TriggerObject trigger) {
        ModelNode object = getObject(trigger, 0);
        List<ModelNode> heldObjects = new ArrayList<>();
        for (ModelNode node : getCollidedObjects(object)) {
            if (node.getObjectType().equals(trigger.getValue())) {
                // The held entry is the trigger's own object, not the touched node, so several
                // matching neighbours still give one entry. The break stops the scan at the first
                // match.
                heldObjects.add(object);
                break;
            }
        }
        return heldObjects;
    }
}
