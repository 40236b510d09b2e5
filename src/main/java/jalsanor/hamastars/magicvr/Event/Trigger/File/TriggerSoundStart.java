package jalsanor.hamastars.magicvr.Event.Trigger.File;

import jalsanor.hamastars.magicvr.Event.Action.ActionEventBased;
import jalsanor.hamastars.magicvr.Event.Condition.ConditionEventBased;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * File.SoundStart: the event runs, with no event object, when the sound its trigger names (any
 * sound when it names none) starts and the event's conditions hold; text is the sound's
 * identifier.
 */
public class TriggerSoundStart {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, String text) {
        if (triggerObject.getObjectList() == null || triggerObject.getObjectList().isEmpty()
                || triggerObject.getObjectList().get(0).getID().equals(text)) {
            if (ConditionEventBased.checkCondition(eventsObject, null)) {
                ActionEventBased.act(eventsObject, null);
            }
        }
    }
}
