package jalsanor.hamastars.magicvr.Event.Trigger.Object;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

public class TriggerAnObjectGotHit {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, ModelNode eventObject, String text) {
        throw new UnsupportedOperationException("not written yet");
    }
}
