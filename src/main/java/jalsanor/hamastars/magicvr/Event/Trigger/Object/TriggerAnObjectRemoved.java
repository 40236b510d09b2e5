package jalsanor.hamastars.magicvr.Event.Trigger.Object;

import jalsanor.hamastars.magicvr.Event.Trigger.OneShotTriggerBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Object.AnObjectRemoved: the event runs, with the object taken out of the scene as its event
 * object, for any object, when the event's conditions hold.
 */
public class TriggerAnObjectRemoved {

    /**
     * No trigger object is compared, so every removed object runs the event when the conditions
     * hold.
     */
    public static void checkCondition(EventsObject eventsObject, ModelNode eventObject) {
        OneShotTriggerBased.run(eventsObject, eventObject);
    }
}
