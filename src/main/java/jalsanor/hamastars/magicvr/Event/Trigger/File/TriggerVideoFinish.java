/*
 * Passes the event object to OneShotTriggerBased.checkNode, unlike the sound triggers, which pass
 * a text identifier to checkText, and so shares its matching rule with TriggerCorrect and
 * TriggerError.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.File;

import jalsanor.hamastars.magicvr.Event.Trigger.OneShotTriggerBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * File.VideoFinish: as Object.Touched, for the video that ends or is stopped.
 */
public class TriggerVideoFinish {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, ModelNode eventObject) {
        OneShotTriggerBased.checkNode(eventsObject, triggerObject, eventObject);
    }
}
