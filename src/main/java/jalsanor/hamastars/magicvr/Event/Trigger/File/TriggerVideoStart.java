/*
 * Hands the node of the started video to OneShotTriggerBased.checkNode, the same path every
 * object-based one-shot trigger takes.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.File;

import jalsanor.hamastars.magicvr.Event.Trigger.OneShotTriggerBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * File.VideoStart: as Object.Touched, for the video that starts.
 */
public class TriggerVideoStart {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, ModelNode eventObject) {
        // The event runs only if the trigger lists no object, or its first object resolves to this
        // very node instance.
        OneShotTriggerBased.checkNode(eventsObject, triggerObject, eventObject);
    }
}
