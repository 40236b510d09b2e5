/*
 * Routes the node that was shown again through OneShotTriggerBased.checkNode.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.Object;

import jalsanor.hamastars.magicvr.Event.Trigger.OneShotTriggerBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Object.Appear: as Object.Touched, for the object shown again.
 */
public class TriggerAppear {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, ModelNode eventObject) {
        // The event fires when the trigger names nothing, or names an object that resolves to this
        // same node, and its conditions then pass.
        OneShotTriggerBased.checkNode(eventsObject, triggerObject, eventObject);
    }
}
