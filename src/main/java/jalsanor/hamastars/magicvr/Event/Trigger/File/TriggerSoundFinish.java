/*
 * Passes everything to OneShotTriggerBased.checkText exactly as TriggerSoundStart does, so both
 * match the sound's identifier by the same rule and only the trigger's name separates them.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.File;

import jalsanor.hamastars.magicvr.Event.Trigger.OneShotTriggerBased;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * File.SoundFinish: as File.SoundStart, when the sound ends or is stopped.
 */
public class TriggerSoundFinish {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, String text) {
        OneShotTriggerBased.checkText(eventsObject, triggerObject, text);
    }
}
