package jalsanor.hamastars.magicvr.Event.Action.World;

import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.World.DoNextEvent: the event after this one in the scene's event list runs, as by
 * DoEvent.
 */
public class ActionDoNextEvent {

    public static void act(EventsObject eventsObject) {
        // indexOf gives -1 when the event is absent, so index 0 means not found. The last event
        // has no next.
        int index = GlobalData.eventObjList.indexOf(eventsObject) + 1;
        if (index > 0 && index < GlobalData.eventObjList.size()) {
            ActionDoEvent.run(GlobalData.eventObjList.get(index));
        }
    }
}
