package jalsanor.hamastars.magicvr.Event.Action.World;

import jalsanor.hamastars.magicvr.Event.Trigger.OneShotTriggerBased;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.World.DoEvent: the event whose identifier is the first string runs now, with no
 * event object, if its conditions hold, whatever its trigger.
 */
public class ActionDoEvent {

    public static void act(ActionObject actionObject) {
        // An unknown identifier gives null, which run ignores.
        run(ActionActiveEvent.getEvent(actionObject.getStringList().get(0).getStringValue()));
    }

    /** Runs the event (none: nothing) if its conditions hold. */
    static void run(EventsObject eventsObject) {
        if (eventsObject != null) {
            // No event object is passed, whatever the caller had.
            OneShotTriggerBased.run(eventsObject, null);
        }
    }
}
