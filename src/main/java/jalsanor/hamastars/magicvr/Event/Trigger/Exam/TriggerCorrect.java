/*
 * Passes everything unchanged to OneShotTriggerBased.checkNode, as TriggerError and
 * TriggerVideoFinish do, so all three match the event object by one rule and a change to checkNode
 * changes them together.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.Exam;

import jalsanor.hamastars.magicvr.Event.Trigger.OneShotTriggerBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Exam.Correct: as Object.Touched, for the exam all answered.
 */
public class TriggerCorrect {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, ModelNode eventObject) {
        OneShotTriggerBased.checkNode(eventsObject, triggerObject, eventObject);
    }
}
