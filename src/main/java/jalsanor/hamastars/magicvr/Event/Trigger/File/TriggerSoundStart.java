package jalsanor.hamastars.magicvr.Event.Trigger.File;

import jalsanor.hamastars.magicvr.Event.Trigger.OneShotTriggerBased;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * File.SoundStart: the event runs, with no event object, when the sound its trigger names (any
 * sound when it names none) starts and the event's conditions hold; text is the sound's
 * identifier.
 */
public class TriggerSoundStart {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, String text) {
        // text is the sound's identifier, matched against the sound the trigger names. A trigger
        // naming none matches any sound.
        OneShotTriggerBased.checkText(eventsObject, triggerObject, text);
    }
}
