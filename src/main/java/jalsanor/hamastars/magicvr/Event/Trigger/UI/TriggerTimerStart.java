package jalsanor.hamastars.magicvr.Event.Trigger.UI;

import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

public class TriggerTimerStart {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, String text) {
        throw new UnsupportedOperationException("not written yet");
    }
}
