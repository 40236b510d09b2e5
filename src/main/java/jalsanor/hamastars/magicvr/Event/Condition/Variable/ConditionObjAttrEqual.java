/*
 * Passes the whole condition and the event object to TriggerObjAttrEqual.isHeld, so the condition
 * and the trigger share one comparison, and a change there changes both.
 */
package jalsanor.hamastars.magicvr.Event.Condition.Variable;

import jalsanor.hamastars.magicvr.Event.Trigger.Variable.TriggerObjAttrEqual;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;

/**
 * Condition.Variable.ObjAttrEqual: the comparison of Trigger.Variable.ObjAttrEqual holds.
 */
public class ConditionObjAttrEqual {

    public static boolean checkCondition(ConditionObject check, ModelNode viveModel) {
        return TriggerObjAttrEqual.isHeld(check, viveModel);
    }
}
