/*
 * Passes the starting timer's identifier to OneShotTriggerBased.checkText. The event then runs
 * without an event object.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.UI;

import jalsanor.hamastars.magicvr.Event.Trigger.OneShotTriggerBased;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * UI.TimerStart: as File.SoundStart, for the timer that starts.
 */
public class TriggerTimerStart {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, String text) {
        // The trigger matches when it names no object, or when its first object's ID equals text.
        OneShotTriggerBased.checkText(eventsObject, triggerObject, text);
    }
}
