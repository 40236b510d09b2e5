/*
 * Forwards the node that was hit to OneShotTriggerBased.checkNode.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.Object;

import jalsanor.hamastars.magicvr.Event.Trigger.OneShotTriggerBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Object.AnObjectGotHit: as Object.Touched, for the object hit.
 */
public class TriggerAnObjectGotHit {

    /**
     * The match goes by node identity alone: text plays no part in whether the event runs, and the
     * hit node becomes the event object.
     */
    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, ModelNode eventObject, String text) {
        OneShotTriggerBased.checkNode(eventsObject, triggerObject, eventObject);
    }
}
