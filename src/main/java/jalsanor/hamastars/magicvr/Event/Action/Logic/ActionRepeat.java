/*
 * Maps the Repeat action onto ActionForLoop.loop, passing the event context and action queue
 * through and returning the loop's boolean to the caller unchanged.
 */
package jalsanor.hamastars.magicvr.Event.Action.Logic;

import java.util.List;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.Logic.Repeat: runs the Do actions as many times as the first number says.
 */
public class ActionRepeat {

    public static boolean act(EventsObject eventsObject, ActionObject actionObject, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        // The counter runs from 1 to the first number in steps of 1; a number list without an
        // entry makes get(0) throw.
        return ActionForLoop.loop(eventsObject, actionObject, eventObject, actionObjectList,
                1, actionObject.getNumberList().get(0).getNumberValue(), 1);
    }
}
