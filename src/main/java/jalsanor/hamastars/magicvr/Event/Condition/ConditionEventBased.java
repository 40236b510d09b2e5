/*
 * Decides whether an event's conditions hold for a given model node. The event-level
 * checkCondition returns true when the condition list is null or empty. Otherwise it combines the
 * per-condition results as a conjunction when the condition type is "and", and as a disjunction
 * for any other type. Each single condition is routed by its type string to a per-type checker
 * class, and that checker's boolean becomes the condition's result.
 */
package jalsanor.hamastars.magicvr.Event.Condition;

import jalsanor.hamastars.magicvr.Event.Condition.Object.ConditionCollideWith;
import jalsanor.hamastars.magicvr.Event.Condition.Object.ConditionCollideWithAll;
import jalsanor.hamastars.magicvr.Event.Condition.Object.ConditionEqual;
import jalsanor.hamastars.magicvr.Event.Condition.Object.ConditionEqualGroup;
import jalsanor.hamastars.magicvr.Event.Condition.Object.ConditionEqualRotation;
import jalsanor.hamastars.magicvr.Event.Condition.Object.ConditionEqualType;
import jalsanor.hamastars.magicvr.Event.Condition.Object.ConditionTouched;
import jalsanor.hamastars.magicvr.Event.Condition.ObjectType.ConditionExist;
import jalsanor.hamastars.magicvr.Event.Condition.Variable.ConditionObjAttrEqual;
import jalsanor.hamastars.magicvr.Event.Condition.Vive.ConditionObjectTouched;
import jalsanor.hamastars.magicvr.Event.Condition.World.ConditionTimeElapsed;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

public class ConditionEventBased {

    public static boolean checkCondition(EventsObject event, ModelNode object) {
        // No conditions means the event is allowed unconditionally, so callers get true here
        // before the combination type is even read.
        if (event.getConditionXmlList() == null || event.getConditionXmlList().size() <= 0) return true;
        boolean matched = true;
        // The comparison is exact and case-sensitive; any other value, including "And" or "or",
        // takes the any-match branch below.
        if (event.getConditionType().equals("and")) {
            for (ConditionObject check : event.getConditionXmlList()) {
                // Stops at the first failing condition, so later checkers are not called once the
                // result is known to be false.
                if (!checkCondition(check, object)) {
                    matched = false;
                    break;
                }
            }
        } else {
            // Each failure sets matched to false and the first success sets it to true and stops;
            // since the list is non-empty here, the result is true exactly when at least one
            // condition passes.
            for (ConditionObject check : event.getConditionXmlList()) {
                if (checkCondition(check, object)) {
                    matched = true;
                    break;
                } else matched = false;
            }
        }
        return matched;
    }

    public static boolean checkCondition(ConditionObject check, ModelNode viveModel) {
        // Starts true, so a type string not listed below leaves the condition passing rather than
        // failing.
        boolean flag = true;
        switch (check.getType()) {
            //Object
            case "Event.Condition.Object.EqualType":
                flag = ConditionEqualType.checkCondition(check, viveModel);
                break;
            case "Event.Condition.Object.EqualGroup":
                flag = ConditionEqualGroup.checkCondition(check, viveModel);
                break;
            case "Event.Condition.Object.Touched":
                flag = ConditionTouched.checkCondition(check, viveModel);
                break;
            case "Event.Condition.Vive.ObjectTouched":
                // This checker, like the ObjectType.Exist and World.TimeElapsed ones, receives
                // only the condition and not the node.
                flag = ConditionObjectTouched.checkCondition(check);
                break;
            case "Event.Condition.Object.CollidedWith":
                flag = ConditionCollideWith.checkCondition(check, viveModel);
                break;
            case "Event.Condition.Object.CollidedWithAll":
                flag = ConditionCollideWithAll.checkCondition(check, viveModel);
                break;
            case "Event.Condition.Object.EqualRotation":
                flag = ConditionEqualRotation.checkCondition(check, viveModel);
                break;
            case "Event.Condition.Object.Equal":
                flag = ConditionEqual.checkCondition(check, viveModel);
                break;
            //Objecttype
            case "Event.Condition.ObjectType.Exist":
                flag = ConditionExist.checkCondition(check);
                break;
            //Variable
            case "Event.Condition.Variable.Equal":
                // Written fully qualified because the simple name ConditionEqual already refers to
                // the imported Object.ConditionEqual used above.
                flag = jalsanor.hamastars.magicvr.Event.Condition.Variable.ConditionEqual.checkCondition(check, viveModel);
                break;
            case "Event.Condition.Variable.ObjAttrEqual":
                flag = ConditionObjAttrEqual.checkCondition(check, viveModel);
                break;
            //World
            case "Event.Condition.World.TimeElapsed":
                flag = ConditionTimeElapsed.checkCondition(check);
                break;
            default:
                break;
        }
        return flag;
    }

}
