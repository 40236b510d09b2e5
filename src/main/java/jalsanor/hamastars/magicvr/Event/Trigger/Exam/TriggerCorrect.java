package jalsanor.hamastars.magicvr.Event.Trigger.Exam;

import jalsanor.hamastars.magicvr.Event.Action.ActionEventBased;
import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Event.Condition.ConditionEventBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Exam.Correct: the event runs, with the exam as its event object, when the exam its trigger
 * names (any exam when it names none) is all answered and the event's conditions hold.
 */
public class TriggerCorrect {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, ModelNode eventObject) {
        if (triggerObject.getObjectList() == null || triggerObject.getObjectList().isEmpty()
                || ObjectAttr.getObject(triggerObject.getObjectList().get(0), eventObject) == eventObject) {
            if (ConditionEventBased.checkCondition(eventsObject, eventObject)) {
                ActionEventBased.act(eventsObject, eventObject);
            }
        }
    }
}
