package jalsanor.hamastars.magicvr.Utility;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Action.ActionEventBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Bookkeeping of running events.
 */
public class EventUtility {
    /**
     * Called once the action queue of an event is empty. An event whose trigger type is "single"
     * runs only once, so it is turned off here.
     */
    public static void eventFinished(EventsObject eventsObject) {
        // getTriggerType() must not be null here. The match is case-sensitive, and any other type
        // leaves the event active to fire again.
        if (eventsObject.getTriggerType().equals("single")) {
            eventsObject.setIsActive("N");
        }
    }

    /**
     * Resumes an action queue that a timed action suspended (it returned true): runs the actions
     * still waiting in actionList until the list is empty or another action suspends it again. Call
     * it on the jME thread.
     */
    public static void continueActions(EventsObject eventsObject, ModelNode eventObject, List<ActionObject> actionList) {
        // The loop ends only when act returns true or actionList is empty, so each act call must
        // take its head action off the list or the same action would run forever.
        while (!actionList.isEmpty()) {
            if (ActionEventBased.act(eventsObject, actionList.get(0), eventObject, actionList)) {
                break;
            }
        }
    }

    /**
     * The end of a timed action that has started its helper: when the action asks to wait for it
     * (its first boolean operand is true), the helper keeps the actions still pending and resumes
     * them when it finishes. Returns whether the queue waits, as the action returns it.
     */
    public static boolean waitFor(RepeatedlyUpdateBasedObject helper, ActionObject action, EventsObject eventsObject,
                                  ModelNode eventObject, List<ActionObject> actionList) {
        // Only the first boolean operand counts. A null list means no wait, but a non-null list
        // must hold at least one entry.
        boolean isWait = action.getBooleanList() != null && action.getBooleanList().get(0).getBooleanValue();
        if (isWait) {
            // The helper gets this list object itself, so after a true return the caller must stop
            // working through it; the helper resumes it.
            helper.setWaitingActions(eventsObject, eventObject, actionList);
        }
        return isWait;
    }
}
