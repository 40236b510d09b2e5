package jalsanor.hamastars.magicvr.Event.Trigger.Storyboard;

import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

public class TriggerExit {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
