package jalsanor.hamastars.magicvr.Event.Trigger.Vive;

import jalsanor.hamastars.magicvr.Event.Trigger.OneShotTriggerBased;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Vive.TriggerUp: the event runs, with no event object, when the trigger button comes up and the
 * event's conditions hold.
 */
public class TriggerTriggerUp {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject) {
        // Neither the trigger's value nor a hand is checked: every call runs the event when the
        // conditions hold.
        OneShotTriggerBased.run(eventsObject, null);
    }
}
