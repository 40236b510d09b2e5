/*
 * Touchpad releases go through TriggerTriggerUp, which applies no hand check.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.Vive;

import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Vive.TouchpadUp: as Vive.TriggerUp, for the touchpad.
 */
public class TriggerTouchpadUp {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject) {
        // The event runs with no event object, gated only by its conditions.
        TriggerTriggerUp.checkCondition(eventsObject, triggerObject);
    }
}
