package jalsanor.hamastars.magicvr.Event.Trigger.Object;

import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

public class TriggerCollidedWith {

    public void addToEventList(EventsObject obj) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void check() {
        throw new UnsupportedOperationException("not written yet");
    }
}
