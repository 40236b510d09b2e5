/*
 * Each frame, reports the trigger's first object as held while its bound meets the second object's
 * bound. The base class fires the event again whenever contact resumes after a gap.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.Object;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Event.Trigger.RepeatedlyTriggerBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Object.CollidedWith: holds for the trigger's first object while it meets its second.
 */
public class TriggerCollidedWith extends RepeatedlyTriggerBased {

    public TriggerCollidedWith() {
        super("Event.Trigger.Object.CollidedWith");
    }

    @Override
    protected List<ModelNode> getHeldObjects(TriggerObject trigger) {
        ModelNode object = getObject(trigger, 0);
        List<ModelNode> heldObjects = new ArrayList<>();
        // If either object is hidden or not a model, getObject gives null. getCollidedObjects
        // never lists null, and a null first object collides with nothing, so the list stays
        // empty.
        if (getCollidedObjects(object).contains(getObject(trigger, 1))) {
            heldObjects.add(object);
        }
        return heldObjects;
    }
}
