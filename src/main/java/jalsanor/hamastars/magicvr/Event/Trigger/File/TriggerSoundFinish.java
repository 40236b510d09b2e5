package jalsanor.hamastars.magicvr.Event.Trigger.File;

import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

public class TriggerSoundFinish {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, String text) {
        throw new UnsupportedOperationException("not written yet");
    }
}
