/*
 * Feeds RepeatedlyTriggerBased's per-frame check with every visible scene object whose world bound
 * intersects that of the trigger's first object.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.Object;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Trigger.RepeatedlyTriggerBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Object.AnObjCollidedWith: holds for every object that meets the trigger's object.
 */
public class TriggerAnObjCollidedWith extends RepeatedlyTriggerBased {

    public TriggerAnObjCollidedWith() {
        super("Event.Trigger.Object.AnObjCollidedWith");
    }

    @Override
    protected List<ModelNode> getHeldObjects(TriggerObject trigger) {
        // A hidden or non-model first object comes back as null, and isCollided then rejects every
        // node, so the list is empty.
        return getCollidedObjects(getObject(trigger, 0));
    }
}
