package jalsanor.hamastars.magicvr.Event.Trigger.Exam;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Exam.Error: as Exam.Correct, on a wrong answer.
 */
public class TriggerError {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, ModelNode eventObject) {
        TriggerCorrect.checkCondition(eventsObject, triggerObject, eventObject);
    }
}
