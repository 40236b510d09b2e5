/*
 * Fires registered events repeatedly, once per interval of World.TimeRepeated trigger time,
 * measured on GlobalData.elapsedTime divided by 1000. checkedTimeList runs parallel to
 * eventObjectList and holds, at the same index, the elapsedTime at which each event last passed
 * its interval, starting at 0. check compares each active, unpaused event against its last time
 * plus the trigger's interval, records the new time, and runs conditions and then actions. clean
 * queues the current events, and they are removed from both lists together at the end of the next
 * check.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.World;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Event.Action.ActionEventBased;
import jalsanor.hamastars.magicvr.Event.Condition.ConditionEventBased;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.NumberObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 *
 * Trigger associated with relative time
 */

public class TriggerTimeRepeated {

    private List<EventsObject> eventObjectList = null;
    private List<EventsObject> removeddEventObjectList = null;
    /**
     * Last passing time per event, kept at the same index as its event. Entries start at 0, so the
     * first firing comes one interval after time zero.
     */
    private List<Long> checkedTimeList = null;

    /**
     * All three lists start empty.
     */
    public TriggerTimeRepeated() {
        eventObjectList = new ArrayList<EventsObject>();
        if (removeddEventObjectList != null) {
            removeddEventObjectList.clear();
        } else {
            removeddEventObjectList = new ArrayList<EventsObject>();
        }
        if (checkedTimeList != null) {
            checkedTimeList.clear();
        } else {
            checkedTimeList = new ArrayList<Long>();
        }
    }

    public void addToEventList(EventsObject obj) {
        eventObjectList.add(obj);
        // Adds a time entry of 0 for every event added, which keeps the two lists the same length.
        checkedTimeList.add(new Long(0));
    }

    /**
     * Only queues events. check removes them after its loop so the parallel indexes stay valid
     * during the loop.
     */
    public void clean() {
        for (EventsObject event : eventObjectList) {
            removeddEventObjectList.add(event);
        }
    }

    public void check() {
        for (int i = 0; i < eventObjectList.size(); i++) {
            EventsObject eventObj = eventObjectList.get(i);
            // Only events flagged "Y" are examined, and paused identifiers are skipped.
            if (eventObj.getIsActive().equals("Y")) {
                // Check if the event is paused
                if (GlobalData.pausedEventList != null && GlobalData.pausedEventList.contains(eventObj.getIdentifier())) {
                    continue;
                }

                // Traverses all trigger conditions
                for (int a = 0; a < eventObj.getTriggerEventXmlList().size(); a++) {
                    TriggerObject triggerObject = (TriggerObject) eventObj.getTriggerEventXmlList().get(a);
                    if (triggerObject.getType().equals("Event.Trigger.World.TimeRepeated")) {
                        // Fires when elapsed seconds reach the interval plus the last time. For
                        // example, an interval of 2 with a last time of 3000 fires once
                        // elapsedTime reaches 5000, giving 5.0 >= 2 + 3.0.
                        if (GlobalData.elapsedTime / 1000.0f >= ((NumberObject) triggerObject.getNumberList().get(0)).getNumberValue() + checkedTimeList.get(i) / 1000.0f) {
                            // The time is recorded before conditions run, so an interval whose
                            // conditions fail still counts and resets the wait.
                            checkedTimeList.set(i, GlobalData.elapsedTime);
                            // Check condition
                            if (ConditionEventBased.checkCondition(eventObj, null)) {
                                ActionEventBased.act(eventObj, null);
                            }

                            // At most one matching trigger per event is handled in each check.
                            break;
                        }
                    }
                }
            }
        }

        // Keep the checked times aligned with the events
        for (EventsObject removedEvent:removeddEventObjectList) {
            // Looks up the index once and removes from both lists at it, keeping each remaining
            // event aligned with its time.
            int index = eventObjectList.indexOf(removedEvent);
            if (index >= 0) {
                eventObjectList.remove(index);
                checkedTimeList.remove(index);
            }
        }
        removeddEventObjectList.clear();
    }
}
