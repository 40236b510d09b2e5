/*
 * Tests how ActionEventBased.act and EventUtility.continueActions switch an event off. Events are
 * built from ActionObjects given only a type string. Unknown types and conditions run no handler,
 * so only the switching logic is observed: a "single" trigger ends inactive, and a "repeat"
 * trigger stays active.
 */
package jalsanor.hamastars.magicvr.Utility;

import static jalsanor.hamastars.magicvr.VrFixture.action;
import static jalsanor.hamastars.magicvr.VrFixture.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import jalsanor.hamastars.magicvr.Event.Action.ActionEventBased;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionExpressionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.DoObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.IfObject;

/** Only the If action and action types with no handler run here: the other handlers are not in this issue. */
public class EventUtilityTest {

    /**
     * Builds an event with the given trigger type and its actions in order. With no actions, the
     * list is empty.
     */
    private static EventsObject event(String triggerType, ActionObject... actions) {
        EventsObject event = new EventsObject();
        event.setTriggerType(triggerType);
        event.setActionXmlList(list(actions));
        return event;
    }

    @Test
    public void aSingleEventIsTurnedOffOnceItsActionsAreDone() {
        // The If action tests a single condition of an unknown type, and its Do branch holds one
        // unknown action.
        ConditionObject condition = new ConditionObject();
        condition.setType("Event.Condition.Unknown");
        ConditionExpressionObject expression = new ConditionExpressionObject();
        expression.setType("single");
        expression.setCondition(condition);
        ActionObject ifAction = action("Event.Action.Logic.If");
        ifAction.setIf(new IfObject());
        ifAction.getIf().setConditionExpressionObject(expression);
        ifAction.setDo(new DoObject());
        ifAction.getDo().setActionList(list(action("Event.Action.Unknown")));

        // A single event runs the If and one more action. Afterwards it is turned off, while its
        // two actions remain listed for a later run.
        EventsObject single = event("single", ifAction, action("Event.Action.Unknown"));
        ActionEventBased.act(single, null);
        assertEquals("N", single.getIsActive());
        assertEquals(2, single.getActionXmlList().size());

        // The same If in a repeat event leaves the event active.
        EventsObject repeated = event("repeat", ifAction);
        ActionEventBased.act(repeated, null);
        assertEquals("Y", repeated.getIsActive());
    }

    @Test
    public void aSuspendedQueueResumesWhereItStopped() {
        EventsObject single = event("single");
        // A suspended queue starts with an EndLoop marker followed by one unknown action.
        List<ActionObject> waiting = list(action("EndLoop"), action("Event.Action.Unknown"));
        // Continuing the queue consumes it entirely, and because the event is single, it is
        // switched off.
        EventUtility.continueActions(single, null, waiting);
        assertTrue(waiting.isEmpty());
        assertEquals("N", single.getIsActive());
    }
}
