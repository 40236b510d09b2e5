package jalsanor.hamastars.magicvr.Event.Trigger.Group;

import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

public class TriggerCollidedWithObj {

    public void addToEventList(EventsObject obj) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void check() {
        throw new UnsupportedOperationException("not written yet");
    }
}
