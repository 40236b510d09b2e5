package jalsanor.hamastars.magicvr.Event.Trigger.Storyboard;

import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Storyboard.Exit: as Storyboard.Enter, for the storyboard being left (still the one shown when
 * this fires).
 */
public class TriggerExit {

    /**
     * This uses the same test as Enter. show fires Exit before replacing currentScenes, so the
     * storyboard shown is the one being left.
     */
    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject) {
        TriggerEnter.checkCondition(eventsObject, triggerObject);
    }
}
