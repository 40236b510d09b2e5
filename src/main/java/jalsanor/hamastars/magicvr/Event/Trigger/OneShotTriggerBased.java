package jalsanor.hamastars.magicvr.Event.Trigger;

import jalsanor.hamastars.magicvr.Event.Action.ActionEventBased;
import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Event.Condition.ConditionEventBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * What the one-shot triggers share. TriggerEventBased.checkTrigger hands each active event that
 * listens for a trigger to its class, which runs the event (when its conditions hold) if the
 * trigger concerns what happened: the object it happened to, or the identifier of the object, when
 * the trigger names that one or names none.
 */
public class OneShotTriggerBased {

    /** The event runs with this event object when its conditions hold. */
    public static void run(EventsObject eventsObject, ModelNode eventObject) {
        if (ConditionEventBased.checkCondition(eventsObject, eventObject)) {
            ActionEventBased.act(eventsObject, eventObject);
        }
    }

    /** It happened to eventObject, which becomes the event object. */
    public static void checkNode(EventsObject eventsObject, TriggerObject triggerObject, ModelNode eventObject) {
        // Only the first named object counts, and it must be this very node, not an equal one.
        if (isUnnamed(triggerObject) || ObjectAttr.getObject(triggerObject.getObjectList().get(0), eventObject) == eventObject) {
            run(eventsObject, eventObject);
        }
    }

    /** It happened to the object of this identifier (a sound, a timer); there is no event object. */
    public static void checkText(EventsObject eventsObject, TriggerObject triggerObject, String identifier) {
        // The identifier must equal the trigger's first object's ID exactly; the event then runs
        // with a null event object.
        if (isUnnamed(triggerObject) || triggerObject.getObjectList().get(0).getID().equals(identifier)) {
            run(eventsObject, null);
        }
    }

    private static boolean isUnnamed(TriggerObject triggerObject) {
        // A missing list and an empty one both mean the trigger names nothing, so anything
        // matches.
        return triggerObject.getObjectList() == null || triggerObject.getObjectList().isEmpty();
    }
}
