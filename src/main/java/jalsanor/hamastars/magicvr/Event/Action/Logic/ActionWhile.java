/*
 * Runs an event action's while-loop one pass at a time. When the condition holds, it puts an
 * "EndLoop" marker, the while action itself and its Do actions on the front of the shared pending
 * list. The loop body therefore sits ahead of the while action, which sits ahead of the marker. It
 * then runs the body actions through ActionEventBased and passes back true as soon as any of them
 * returns true.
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
import jalsanor.hamastars.magicvr.XmlParser.Event.WhileObject;

/**
 * @Description: Action: While
 */

public class ActionWhile {
    /**
     * Returns false when the While element or its condition is missing, when the condition fails
     * or when no sub-action returns true. In those cases the list is changed only on the
     * true-condition path.
     */
    public static boolean act(final EventsObject eventsObject, final ActionObject action, final ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        WhileObject whileObject = action.getWhile();
        if(whileObject != null) {
            ConditionExpressionObject conditionExpressionObject = whileObject.getConditionExpressionObject();
            if (conditionExpressionObject != null) {
                if (checkCondition(conditionExpressionObject, eventObject)) {
                    // Adds a marker only when the list is empty or its head is not already
                    // "EndLoop", so a later pass over the same loop does not stack a second
                    // marker.
                    if(actionObjectList.size() <= 0 || !actionObjectList.get(0).getType().equals("EndLoop")){
                        ActionObject endLoopAction = new ActionObject();
                        endLoopAction.setType("EndLoop");
                        actionObjectList.add(0, endLoopAction);
                    }
                    // Pushed after the marker, so the while action lands directly ahead of it:
                    // [While, EndLoop, x].
                    actionObjectList.add(0, action);
                    if (action.getDo() != null) {
                        List<ActionObject> subActionObjectList = action.getDo().getActionList();
                        if(subActionObjectList == null) {
                            subActionObjectList = new ArrayList<>();
                        }
                        // Body actions go in ahead of the while action in their own order. A body
                        // [a, b] gives [a, b, While, EndLoop, x].
                        for(int i = 0; i < subActionObjectList.size(); i++){
                            actionObjectList.add(i, subActionObjectList.get(i));
                        }
                        // A true result from a body action ends this pass at once and is returned,
                        // and the later body actions are not run here.
                        for (int i = 0; i < subActionObjectList.size(); i++) {
                            ActionObject tempAction = subActionObjectList.get(i);
                            if(ActionEventBased.act(eventsObject, tempAction, eventObject, actionObjectList)){
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
    /**
     * Same tree walk as in the if action, except that "and" and "or" need exactly two children.
     * Any other child count, an unknown type or a null node gives false. With && and || the second
     * child is not evaluated once the first decides the result.
     */
    private static boolean checkCondition(ConditionExpressionObject conditionExpressionObject, ModelNode eventObject){
        boolean result = false;
        if(conditionExpressionObject != null){
            switch (conditionExpressionObject.getType()) {
                case "single":
                    return ConditionEventBased.checkCondition(conditionExpressionObject.getCondition(), eventObject);
                case "and":
                    List<ConditionExpressionObject> conditionExpressionObjectList = conditionExpressionObject.getConditionExpressionList();
                    if(conditionExpressionObjectList != null && conditionExpressionObjectList.size() == 2){
                        result = checkCondition(conditionExpressionObjectList.get(0), eventObject) && checkCondition(conditionExpressionObjectList.get(1), eventObject);
                    }
                    break;
                case "or":
                    conditionExpressionObjectList = conditionExpressionObject.getConditionExpressionList();
                    if(conditionExpressionObjectList != null && conditionExpressionObjectList.size() == 2){
                        result = checkCondition(conditionExpressionObjectList.get(0), eventObject) || checkCondition(conditionExpressionObjectList.get(1), eventObject);
                    }
                    break;
            }
        }
        return result;
    }


}
