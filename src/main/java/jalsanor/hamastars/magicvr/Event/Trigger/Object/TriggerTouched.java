package jalsanor.hamastars.magicvr.Event.Trigger.Object;

import jalsanor.hamastars.magicvr.Event.Trigger.OneShotTriggerBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Object.Touched: the event runs, with the touched object as its event object, when its trigger
 * names that object (or none) and the event's conditions hold.
 */
public class TriggerTouched {

    /**
     * The node is compared by identity with the trigger's first named object. A trigger naming
     * none matches every touched node.
     */
    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, ModelNode eventObject) {
        OneShotTriggerBased.checkNode(eventsObject, triggerObject, eventObject);
    }
}
