package jalsanor.hamastars.magicvr.Event.Trigger.Vive;

import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

public class TriggerTouchpadUp {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
