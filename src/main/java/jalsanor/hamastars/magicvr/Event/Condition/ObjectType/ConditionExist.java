package jalsanor.hamastars.magicvr.Event.Condition.ObjectType;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;

/**
 * Condition.ObjectType.Exist: an object of the type the condition's value names is in the scene.
 */
public class ConditionExist {

    public static boolean checkCondition(ConditionObject check) {
        for (ModelNode node : GlobalData.objectList) {
            // The type must match exactly, case included, and the first hit ends the search. An
            // empty scene gives false.
            if (node.getObjectType().equals(check.getValue())) {
                return true;
            }
        }
        return false;
    }
}
