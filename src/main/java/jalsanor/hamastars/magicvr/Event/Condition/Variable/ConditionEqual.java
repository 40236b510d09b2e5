package jalsanor.hamastars.magicvr.Event.Condition.Variable;

import jalsanor.hamastars.magicvr.Event.Trigger.Variable.TriggerEqual;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;

/**
 * Condition.Variable.Equal: the comparison of Trigger.Variable.Equal, for the variable the
 * condition names, holds.
 */
public class ConditionEqual {

    public static boolean checkCondition(ConditionObject check, ModelNode viveModel) {
        // The variable ID comes from the condition, not from a trigger.
        return TriggerEqual.isHeld(check, check.getVariableID(), viveModel);
    }
}
