package jalsanor.hamastars.magicvr.Event.Action.World;

import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

public class ActionDoPreEvent {

    public static void act(EventsObject eventsObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
