/*
 * Holds events registered through addToEventList and, on each call to check, fires those whose
 * World.TimeElapsed trigger threshold GlobalData.elapsedTime divided by 1000 has reached. Active,
 * unpaused events run their conditions and then their actions. A "single" event is dropped after
 * it first reaches its threshold, while any other event fires again on every later check. clean
 * only queues the current events, and they leave the list at the end of the next check.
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
 * Triggers associated with absolute time
 *
 */

public class TriggerTimeElapsed {

    private List<EventsObject> eventObjectList = null;
    /**
     * Events queued by clean, which check removes and then empties.
     */
    private List<EventsObject> removeddEventObjectList = null;

    /**
     * Both lists start empty, since the removal list is always null at this point and gets
     * created.
     */
    public TriggerTimeElapsed() {
        eventObjectList = new ArrayList<EventsObject>();
        if (removeddEventObjectList != null) {
            removeddEventObjectList.clear();
        } else {
            removeddEventObjectList = new ArrayList<EventsObject>();
        }
    }

    public void addToEventList(EventsObject obj) {
        eventObjectList.add(obj);
    }

    /**
     * Removal is deferred to the end of check so that the index-based loop there never sees the
     * list shrink except through its own "single" removal.
     */
    public void clean() {
        for (EventsObject event : eventObjectList) {
            removeddEventObjectList.add(event);
        }
    }

    public void check() {
        for (int i = 0; i < eventObjectList.size(); i++) {
            EventsObject eventObj = eventObjectList.get(i);
            // Only events flagged "Y" are examined, and events whose identifier is in
            // GlobalData.pausedEventList are skipped.
            if (eventObj.getIsActive().equals("Y")) {
                // Check if the event is paused
                if (GlobalData.pausedEventList != null && GlobalData.pausedEventList.contains(eventObj.getIdentifier())) {
                    continue;
                }

                // Traverses all trigger conditions
                for (int a = 0; a < eventObj.getTriggerEventXmlList().size(); a++) {
                    TriggerObject triggerObject = (TriggerObject) eventObj.getTriggerEventXmlList().get(a);
                    if (triggerObject.getType().equals("Event.Trigger.World.TimeElapsed")) {
                        // Threshold check: with a number value of 5, an elapsedTime of 4999 gives
                        // 4.999 and does not fire, while 5000 gives 5.0 and fires. Nothing records
                        // the firing, so non-single events repeat on every later check.
                        if (GlobalData.elapsedTime / 1000.0f >= ((NumberObject) triggerObject.getNumberList().get(0)).getNumberValue()) {
                            // Check condition
                            if (ConditionEventBased.checkCondition(eventObj, null)) {
                                ActionEventBased.act(eventObj, null);
                            }

                            // A "single" event is removed even when its conditions failed.
                            // Decrementing i keeps the next event, which shifts into slot i, from
                            // being skipped.
                            if (eventObj.getTriggerType().equals("single")) {
                                eventObjectList.remove(i);
                                i--;
                            }

                            // Stops at the first matching trigger, so an event fires at most once
                            // per check even with several TimeElapsed triggers.
                            break;
                        }
                    }
                }
            }
        }

        // Events already removed as "single" are simply not found here.
        for (EventsObject removedEvent:removeddEventObjectList) {
            if (eventObjectList.contains(removedEvent)) {
                eventObjectList.remove(removedEvent);
            }
        }
        removeddEventObjectList.clear();
    }
}
