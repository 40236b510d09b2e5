package jalsanor.hamastars.magicvr.Event.Trigger.Object;

import jalsanor.hamastars.magicvr.Event.Action.ActionEventBased;
import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Event.Condition.ConditionEventBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Object.Touched: the event runs, with the touched object as its event object, when its trigger
 * names that object (or none) and the event's conditions hold.
 */
public class TriggerTouched {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, ModelNode eventObject) {
        if (triggerObject.getObjectList() == null || triggerObject.getObjectList().isEmpty()
                || ObjectAttr.getObject(triggerObject.getObjectList().get(0), eventObject) == eventObject) {
            if (ConditionEventBased.checkCondition(eventsObject, eventObject)) {
                ActionEventBased.act(eventsObject, eventObject);
            }
        }
    }
}
