package jalsanor.hamastars.magicvr.Event.Trigger.Vive;

import jalsanor.hamastars.magicvr.Event.Trigger.OneShotTriggerBased;
import jalsanor.hamastars.magicvr.Utility.HandsetUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Vive.TriggerDown: the event runs, with no event object, when the trigger button of the hand
 * the trigger's value names ("right", "left" or "any") goes down (text: the hand) and the event's
 * conditions hold.
 */
public class TriggerTriggerDown {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, String text) {
        // A value of 2 matches every hand. Otherwise the pressed hand, from text, must give the
        // same index as the named one.
        int hand = HandsetUtility.getTargetHandsetIndex(triggerObject.getValue(), null);
        if (hand == 2 || hand == HandsetUtility.getTargetHandsetIndex(text, null)) {
            OneShotTriggerBased.run(eventsObject, null);
        }
    }
}
