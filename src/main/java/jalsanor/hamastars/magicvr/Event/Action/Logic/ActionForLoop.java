package jalsanor.hamastars.magicvr.Event.Action.Logic;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Action.ActionEventBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Variable.VariableObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.NumberObject;

/**
 * Event.Action.Logic.ForLoop: runs the Do actions for a counter going from the first number to
 * the second by the third (1 when there is no third); the variable of the action's variable ID, if
 * any, holds the counter.
 */
public class ActionForLoop {

    public static boolean act(EventsObject eventsObject, ActionObject actionObject, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        List<NumberObject> numberList = actionObject.getNumberList();
        // Only a third number changes the step. Without one the counter goes up by 1.
        float step = numberList.size() > 2 ? numberList.get(2).getNumberValue() : 1;
        return loop(eventsObject, actionObject, eventObject, actionObjectList,
                numberList.get(0).getNumberValue(), numberList.get(1).getNumberValue(), step);
    }

    /**
     * One pass of a counting loop, in the shape of ActionWhile: [body..., loop, EndLoop, rest...].
     * The EndLoop marker behind the loop holds the counter (its value), so the loop found again at
     * the head of the queue before its marker counts on, and otherwise starts. The body runs at
     * once while its actions are still next in the queue: a Break, or a loop in the body that
     * queued its own body, leaves the rest to the queue.
     */
    static boolean loop(EventsObject eventsObject, ActionObject actionObject, ModelNode eventObject,
                        List<ActionObject> actionObjectList, float from, float to, float step) {
        // An EndLoop at the head is taken as this loop's marker from the pass before.
        boolean isAgain = !actionObjectList.isEmpty() && actionObjectList.get(0).getType().equals("EndLoop");
        // Float.parseFloat reads back exactly what Float.toString wrote. A step like 0.1 still
        // gathers float rounding over passes.
        float counter = isAgain ? Float.parseFloat(actionObjectList.get(0).getValue()) + step : from;
        // The end is inclusive: 1 to 3 by 1 runs 1, 2, 3, and 3 to 1 by -1 runs 3, 2, 1. With a
        // step of 0 or less, the loop ends once the counter falls below the second number.
        if (step > 0 ? counter > to : counter < to) {
            return false;
        }
        if (!isAgain) {
            ActionObject endLoopAction = new ActionObject();
            endLoopAction.setType("EndLoop");
            actionObjectList.add(0, endLoopAction);
        }
        // Stored on the marker for the next pass as text, e.g. "2.0", not "2".
        actionObjectList.get(0).setValue(Float.toString(counter));
        for (VariableObject variableObject : GlobalData.variableObjList) {
            if (variableObject.getVariableID().equals(actionObject.getVariableID())) {
                // Variables get the same text, so they read "1.0" for a counter of 1. A null
                // variable ID matches no variable.
                variableObject.setValue(Float.toString(counter));
            }
        }
        // Requeued in front of the marker so it comes back after the body, giving [body..., loop,
        // EndLoop, rest...].
        actionObjectList.add(0, actionObject);
        if (actionObject.getDo() != null && actionObject.getDo().getActionList() != null) {
            List<ActionObject> subActionObjectList = actionObject.getDo().getActionList();
            actionObjectList.addAll(0, subActionObjectList);
            for (ActionObject tempAction : subActionObjectList) {
                // Identity check: once a Break has cleared the queue, or a nested loop has put its
                // own body in front, the rest of the body is left to the queue.
                if (actionObjectList.isEmpty() || actionObjectList.get(0) != tempAction) {
                    break;
                }
                if (ActionEventBased.act(eventsObject, tempAction, eventObject, actionObjectList)) {
                    // The action asked the queue to wait, so the loop stops here and leaves the
                    // rest queued.
                    return true;
                }
            }
        }
        // Also reached with no body. The queue then holds just the loop and its marker at the
        // head.
        return false;
    }
}
