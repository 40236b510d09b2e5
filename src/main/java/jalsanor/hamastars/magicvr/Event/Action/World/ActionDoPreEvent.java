package jalsanor.hamastars.magicvr.Event.Action.World;

import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.World.DoPreEvent: the event before this one in the scene's event list runs, as by
 * DoEvent.
 */
public class ActionDoPreEvent {

    public static void act(EventsObject eventsObject) {
        // An absent event gives -2 and the first event gives -1; both fail the check.
        int index = GlobalData.eventObjList.indexOf(eventsObject) - 1;
        if (index >= 0) {
            ActionDoEvent.run(GlobalData.eventObjList.get(index));
        }
    }
}
