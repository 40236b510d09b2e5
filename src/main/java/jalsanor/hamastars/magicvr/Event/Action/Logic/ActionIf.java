/*
 * Runs an event action's if-branch. It evaluates a condition tree against the event object, picks
 * the Do or the Else action list, and puts that list at the front of the shared pending-action
 * list. It then runs each chosen action through ActionEventBased with that same list. A true
 * result from any sub-action stops the loop and is passed back to the caller.
 */
package jalsanor.hamastars.magicvr.Event.Action.Logic;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Event.Action.ActionEventBased;
import jalsanor.hamastars.magicvr.Event.Condition.ConditionEventBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionExpressionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.IfObject;

/**
 * @Description: Action: If
 */
public class ActionIf {
    public static boolean act(EventsObject eventsObject, ActionObject action, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        IfObject ifObject = action.getIf();
        // Stays false unless a sub-action returns true; a missing If element or a missing
        // condition also returns false, with the list untouched.
        boolean inLoop = false;
        if(ifObject != null) {
            ConditionExpressionObject conditionExpressionObject = ifObject.getConditionExpressionObject();
            if (conditionExpressionObject != null) {
                List<ActionObject> subActionObjectList = null;
                if (checkCondition(conditionExpressionObject, eventObject)) {
                    if (action.getDo() != null) {
                        subActionObjectList = action.getDo().getActionList();
                    }
                } else {
                    if (action.getElse() != null) {
                        subActionObjectList = action.getElse().getActionList();
                    }
                }
                // A missing Do or Else branch becomes an empty list, so nothing is queued or run.
                if(subActionObjectList == null) {
                    subActionObjectList = new ArrayList<>();
                }
                // Inserts at indices 0..n-1, so the branch keeps its own order ahead of what was
                // already pending: a branch [a, b] on a pending list [x] gives [a, b, x].
                for(int i = 0; i < subActionObjectList.size(); i++){
                    actionObjectList.add(i, subActionObjectList.get(i));
                }
                // Sub-actions run in order against the list that now holds them, so any action can
                // see or change what is still queued.
                for (int i = 0; i < subActionObjectList.size(); i++) {
                    ActionObject tempAction = subActionObjectList.get(i);
                    if(ActionEventBased.act(eventsObject, tempAction, eventObject, actionObjectList)){
                        inLoop = true;
                        break;
                    }
                }
            }
        }
        return inLoop;
    }
    /**
     * Folds a condition tree to one boolean. A "single" node asks ConditionEventBased. "and" needs
     * a non-empty child list and fails at the first false child; children [true, false] return
     * false at index 1. "or" succeeds at the first true child. A null or empty child list, or an
     * unknown type, gives false.
     */
    private static boolean checkCondition(ConditionExpressionObject conditionExpressionObject, ModelNode eventObject){
        if(conditionExpressionObject != null){
            switch (conditionExpressionObject.getType()) {
                case "single":
                    return ConditionEventBased.checkCondition(conditionExpressionObject.getCondition(), eventObject);
                case "and":
                    List<ConditionExpressionObject> conditionExpressionObjectList = conditionExpressionObject.getConditionExpressionList();
                    if(conditionExpressionObjectList != null && conditionExpressionObjectList.size() > 0){
                        for(int i = 0; i < conditionExpressionObjectList.size(); i++){
                            if(!checkCondition(conditionExpressionObjectList.get(i), eventObject)){
                                return false;
                            }
                        }
                        return true;
                    }
                    // Reached only with a null or empty child list, which ends in the shared false
                    // result below.
                    break;
                case "or":
                    conditionExpressionObjectList = conditionExpressionObject.getConditionExpressionList();
                    if(conditionExpressionObjectList != null && conditionExpressionObjectList.size() > 0){
                        for(int i = 0; i < conditionExpressionObjectList.size(); i++){
                            if(checkCondition(conditionExpressionObjectList.get(i), eventObject)){
                                return true;
                            }
                        }
                    }
                    break;
            }
        }
        return false;
    }
}
