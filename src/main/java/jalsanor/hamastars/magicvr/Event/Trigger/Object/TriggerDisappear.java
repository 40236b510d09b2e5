/*
 * Sends the node that was hidden through OneShotTriggerBased.checkNode.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.Object;

import jalsanor.hamastars.magicvr.Event.Trigger.OneShotTriggerBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Object.Disappear: as Object.Touched, for the object hidden.
 */
public class TriggerDisappear {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, ModelNode eventObject) {
        // A trigger with an empty or absent object list matches every node. Otherwise its first
        // object must resolve to this exact instance.
        OneShotTriggerBased.checkNode(eventsObject, triggerObject, eventObject);
    }
}
