package jalsanor.hamastars.magicvr.Event.Action.World;

import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.World.ActiveEvent: the event whose identifier is the first string is switched on
 * or off (first boolean); an event that is off answers no trigger.
 */
public class ActionActiveEvent {

    public static void act(ActionObject actionObject) {
        EventsObject eventsObject = getEvent(actionObject.getStringList().get(0).getStringValue());
        if (eventsObject != null) {
            // The flag is a string: "Y" on, "N" off.
            eventsObject.setIsActive(actionObject.getBooleanList().get(0).getBooleanValue() ? "Y" : "N");
        }
    }

    /** The event of the scene with that identifier, or null. */
    static EventsObject getEvent(String identifier) {
        // The first event with a matching identifier wins. An unknown one gives null, and callers
        // then do nothing. DoEvent uses this too.
        for (EventsObject eventsObject : GlobalData.eventObjList) {
            if (eventsObject.getIdentifier().equals(identifier)) {
                return eventsObject;
            }
        }
        return null;
    }
}
