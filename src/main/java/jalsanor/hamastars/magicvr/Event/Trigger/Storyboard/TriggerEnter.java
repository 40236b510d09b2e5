package jalsanor.hamastars.magicvr.Event.Trigger.Storyboard;

import jalsanor.hamastars.magicvr.Event.Trigger.OneShotTriggerBased;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Storyboard.Enter: the event runs, with no event object, when the storyboard shown is the one
 * the trigger's value names and the event's conditions hold.
 */
public class TriggerEnter {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject) {
        // The value must equal the identifier of the storyboard shown when this fires; the event
        // then runs with no event object.
        if (triggerObject.getValue().equals(GlobalData.currentScenes.storyboardObj.getIdentifier())) {
            OneShotTriggerBased.run(eventsObject, null);
        }
    }
}
