package jalsanor.hamastars.magicvr.Event.Condition.Object;

import jalsanor.hamastars.magicvr.Event.Trigger.RepeatedlyTriggerBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;

/**
 * Condition.Object.CollidedWith: the first object meets the second (as the collision triggers
 * take it).
 */
public class ConditionCollideWith {

    public static boolean checkCondition(ConditionObject check, ModelNode viveModel) {
        // Objects 0 and 1 are resolved and tested as the collision triggers do it, so condition
        // and trigger agree.
        return RepeatedlyTriggerBased.isCollided(RepeatedlyTriggerBased.getObject(check, 0, viveModel),
                RepeatedlyTriggerBased.getObject(check, 1, viveModel));
    }
}
