/*
 * Passes everything unchanged to OneShotTriggerBased.checkNode, exactly as TriggerCorrect does, so
 * the two differ only in the trigger name under which an event lists them.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.Exam;

import jalsanor.hamastars.magicvr.Event.Trigger.OneShotTriggerBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Exam.Error: as Object.Touched, for the exam answered wrongly.
 */
public class TriggerError {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, ModelNode eventObject) {
        OneShotTriggerBased.checkNode(eventsObject, triggerObject, eventObject);
    }
}
