/*
 * Tests the first named object against each later one with the collision test the collision
 * triggers use, and fails at the first miss.
 */
package jalsanor.hamastars.magicvr.Event.Condition.Object;

import jalsanor.hamastars.magicvr.Event.Trigger.RepeatedlyTriggerBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;

/**
 * Condition.Object.CollidedWithAll: the first object meets every other object the condition
 * names.
 */
public class ConditionCollideWithAll {

    public static boolean checkCondition(ConditionObject check, ModelNode viveModel) {
        ModelNode object = RepeatedlyTriggerBased.getObject(check, 0, viveModel);
        // The loop starts at 1 because index 0 is the object itself; with only one object named,
        // the loop never runs and the condition holds.
        for (int i = 1; i < check.getObjectList().size(); i++) {
            if (!RepeatedlyTriggerBased.isCollided(object, RepeatedlyTriggerBased.getObject(check, i, viveModel))) {
                return false;
            }
        }
        return true;
    }
}
