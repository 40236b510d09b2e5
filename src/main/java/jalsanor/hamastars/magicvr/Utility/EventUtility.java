package jalsanor.hamastars.magicvr.Utility;

import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Bookkeeping of running events.
 */
public class EventUtility {

    public static void eventFinished(EventsObject eventsObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
