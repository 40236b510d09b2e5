/*
 * Touchpad presses reuse the trigger-button rule, with the same hand matching against text.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.Vive;

import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Vive.TouchpadDown: as Vive.TriggerDown, for the touchpad.
 */
public class TriggerTouchpadDown {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, String text) {
        // A trigger value giving index 2 accepts either hand.
        TriggerTriggerDown.checkCondition(eventsObject, triggerObject, text);
    }
}
