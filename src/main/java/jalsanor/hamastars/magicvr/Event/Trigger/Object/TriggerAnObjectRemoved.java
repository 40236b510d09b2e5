package jalsanor.hamastars.magicvr.Event.Trigger.Object;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

public class TriggerAnObjectRemoved {

    public static void checkCondition(EventsObject eventsObject, ModelNode eventObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
