package jalsanor.hamastars.magicvr.Event.Action.Object.Trigger;

import jalsanor.hamastars.magicvr.Event.Action.Object.Component.ActionComponentActive;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.Trigger.Active: the object creator of the first object operand spawns when
 * the first boolean is true, else not; the same switch as a component's.
 */
public class ActionTriggerActive {

    /**
     * The object creator uses the same active flag as a component, so this only forwards.
     */
    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ActionComponentActive.act(actionObject, eventObject);
    }
}
