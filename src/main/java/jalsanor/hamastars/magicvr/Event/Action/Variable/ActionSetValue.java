package jalsanor.hamastars.magicvr.Event.Action.Variable;

import jalsanor.hamastars.magicvr.Event.Action.ActionEventBased;
import jalsanor.hamastars.magicvr.Event.Trigger.TriggerEventBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Variable.VariableObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Variable.SetValue: the variable of the action's VariableID takes the value of its
 * operand (ActionEventBased.setVariableValue); the Variable.Equal triggers on it are then checked.
 */
public class ActionSetValue {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        VariableObject variable = getVariable(actionObject.getVariableID());
        // An unknown VariableID does nothing. Triggers are checked only when setVariableValue
        // returns true.
        if (variable != null && ActionEventBased.setVariableValue(variable, actionObject, eventObject)) {
            TriggerEventBased.checkTriggerWithString("Event.Trigger.Variable.Equal", variable.getVariableID());
        }
    }

    /** The variable of this ID, or null. */
    static VariableObject getVariable(String variableID) {
        // This is a linear search where the first match wins if IDs repeat.
        // RecordVoiceConversation looks its variable up here too.
        for (VariableObject variable : GlobalData.variableObjList) {
            if (variable.getVariableID().equals(variableID)) {
                return variable;
            }
        }
        return null;
    }
}
