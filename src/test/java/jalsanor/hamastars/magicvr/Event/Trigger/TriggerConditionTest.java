/*
 * Tests how triggers and conditions compare values on a running scene built by
 * VrFixture.SceneTest. compare copies operand lists from the fixture's action builder onto a
 * condition or trigger, so one varargs call sets the type, the comparison code and typed operands.
 * Conditions are checked directly through ConditionEventBased.checkCondition. Triggers are put
 * into repeated events by counted, whose one action adds 1 to a new Float counter, so the number
 * of runs reads back as that variable's string value. The time and collision tests move the clock
 * with frame and poll with TriggerEventBased.checkRepeatedlyTrigger once classifyTrigger has been
 * called.
 */
package jalsanor.hamastars.magicvr.Event.Trigger;

import static jalsanor.hamastars.magicvr.VrFixture.act;
import static jalsanor.hamastars.magicvr.VrFixture.action;
import static jalsanor.hamastars.magicvr.VrFixture.box;
import static jalsanor.hamastars.magicvr.VrFixture.event;
import static jalsanor.hamastars.magicvr.VrFixture.expression;
import static jalsanor.hamastars.magicvr.VrFixture.frame;
import static jalsanor.hamastars.magicvr.VrFixture.list;
import static jalsanor.hamastars.magicvr.VrFixture.number;
import static jalsanor.hamastars.magicvr.VrFixture.object;
import static jalsanor.hamastars.magicvr.VrFixture.variable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jalsanor.hamastars.magicvr.Event.Condition.ConditionEventBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Variable.VariableObject;
import jalsanor.hamastars.magicvr.VrFixture;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.VariableXMLObject;

/**
 * The comparisons of the triggers and conditions on a running scene with the variables of
 * vr/variables.xml (hits = 2, name = "abc", flag = true): variables, the score and object
 * attributes; the clock; objects that meet.
 */
public class TriggerConditionTest extends VrFixture.SceneTest {

    /** check, of type, comparing by code ("0" <, "1" =, "2" >, "3" <=, "4" >=, "5" !=) with the operands. */
    private static <T extends ConditionObject> T compare(T check, String type, String code, Object... operands) {
        // The ActionObject is built only to sort the operands by Java type into object, number,
        // string and boolean lists, which are then moved onto check.
        ActionObject operandLists = action(type, operands);
        check.setType(type);
        check.setStatementCondition(code);
        check.setObjectList(operandLists.getObjectList());
        check.setNumberList(operandLists.getNumberList());
        check.setStringList(operandLists.getStringList());
        check.setBooleanList(operandLists.getBooleanList());
        return check;
    }

    private static ConditionObject condition(String type, String code, Object... operands) {
        return compare(new ConditionObject(), type, code, operands);
    }

    private static boolean holds(ConditionObject check) {
        return ConditionEventBased.checkCondition(check, null);
    }

    /** Condition.Variable.Equal on the variable. */
    private static boolean variableIs(String variableID, String code, Object operand) {
        ConditionObject check = condition("Event.Condition.Variable.Equal", code, operand);
        check.setVariableID(variableID);
        return holds(check);
    }

    /**
     * The variable is built the way XML loading builds it, through cloneFromXMLObject, and is
     * marked not global with "N".
     */
    private static VariableObject newVariable(String id, String type, String value) {
        VariableXMLObject xml = new VariableXMLObject();
        xml.setVariableID(id);
        xml.setType(type);
        xml.setValue(value);
        xml.setIsGlobal("N");
        VariableObject variable = new VariableObject();
        variable.cloneFromXMLObject(xml);
        return variable;
    }

    /** Variable.SetValue of the variable. */
    private static ActionObject set(String variableID, Object value) {
        ActionObject set = action("Event.Action.Variable.SetValue", value);
        set.setVariableID(variableID);
        return set;
    }

    /** A repeated event of one trigger of triggerType whose runs a new Float variable of the counter's id counts. */
    private static EventsObject counted(String counter, String triggerType, String code, Object... operands) {
        // The counter must be in GlobalData.variableObjList so that number(counter) in the
        // expression and runs can find it by id. It starts at "0".
        GlobalData.variableObjList.add(newVariable(counter, "Float", "0"));
        EventsObject event = event(triggerType);
        event.setTriggerType("repeated");
        compare(event.getTriggerEventXmlList().get(0), triggerType, code, operands);
        ActionObject count = set(counter, 0);
        // The value list from set is replaced by the expression counter + 1, so each run raises
        // the counter by one: "0", then "1.0", then "2.0".
        count.setNumberList(list(expression("addition", number(counter), number(1))));
        event.setActionXmlList(list(count));
        return event;
    }

    private static String runs(String counter) {
        // Values are strings: an untouched counter still reads "0" as given, while an arithmetic
        // result is shown as a float such as "1.0".
        return variable(counter).getValue();
    }

    @Test
    public void variablesCompareAsNumbersStringsAndBooleans() {
        // hits is 2: "0" checks variable < operand, so 2 < 3 holds and, on the next line, 2 > 3
        // does not.
        assertTrue(variableIs("hits", "0", 3));
        assertFalse(variableIs("hits", "2", 3));
        // 2 = 2.00005 holds, so numeric equality allows a difference of at least 5e-5.
        assertTrue(variableIs("hits", "1", 2.00005f));
        assertTrue(variableIs("hits", "3", 2));
        assertFalse(variableIs("hits", "4", 2.5f));
        assertFalse(variableIs("hits", "5", 2));
        assertTrue(variableIs("name", "1", "abc"));
        assertTrue(variableIs("name", "5", "abd"));
        // Strings and booleans are not ordered.
        assertFalse(variableIs("name", "2", "abb"));
        assertTrue(variableIs("flag", "1", true));
        assertTrue(variableIs("flag", "5", false));
        assertFalse(variableIs("flag", "4", true));
    }

    @Test
    public void settingAVariableOrTheScoreRunsTheEventsThatWaitForIt() {
        // As a project has it, the score is one of the variables.
        GlobalData.variableObjList.add(GlobalData.score);
        // atFive waits for hits == 5, and its condition also requires score >= 10.
        EventsObject atFive = counted("atFive", "Event.Trigger.Variable.Equal", "1", 5);
        atFive.getTriggerEventXmlList().get(0).setVariableID("hits");
        atFive.setConditionType("and");
        atFive.setConditionXmlList(list(condition("Event.Condition.Variable.Equal", "4", 10)));
        atFive.getConditionXmlList().get(0).setVariableID("score");
        EventsObject lowScore = counted("lowScore", "Event.Trigger.Variable.Equal", "0", 0);
        lowScore.getTriggerEventXmlList().get(0).setVariableID("score");

        // Setting hits to 4 does not match, and setting name does not touch the hits trigger.
        // Setting hits to 5 on the next line matches, but score is below 10, so the counter stays
        // "0".
        act(set("hits", 4), set("name", "x"));
        act(set("hits", 5));
        assertEquals("0", runs("atFive"));
        // Score becomes 12, and hits is set to 5 again: setting the same value fires the trigger
        // anew, now with the condition met. lowScore (score < 0) does not run for 12.
        act(action("Event.Action.Score.SetValue", 12), set("hits", 5));
        assertEquals("1.0", runs("atFive"));
        assertEquals("0", runs("lowScore"));
        // 12 minus 13 gives -1.0, which meets score < 0, so lowScore runs once.
        act(action("Event.Action.Score.Deduct", 13));
        assertEquals("-1.0", GlobalData.score.getValue());
        assertEquals("1.0", runs("lowScore"));
    }

    @Test
    public void objectAttributesCompareWithConstantsAndVariables() {
        ModelNode box = box("a", 0, 0, 0);
        box.getVariableList().add(newVariable("size", "Float", "3"));
        box.getVariableList().add(newVariable("colour", "String", "red"));
        ConditionObject sizeOverTwo = condition("Event.Condition.Variable.ObjAttrEqual", "2", object("a"), 2);
        // The attribute index is 1-based into the object's variable list: 1 is size (3) and 2 is
        // colour, so 3 > 2 holds.
        sizeOverTwo.setAttrIndex(1);
        assertTrue(holds(sizeOverTwo));
        ConditionObject colourRed = condition("Event.Condition.Variable.ObjAttrEqual", "1", object("a"), "red");
        colourRed.setAttrIndex(2);
        assertTrue(holds(colourRed));
        // With no constant operand, ObjAttrEqual compares the attribute with the variable hits:
        // size 3 < 2 fails.
        ConditionObject sizeUnderHits = condition("Event.Condition.Variable.ObjAttrEqual", "0", object("a"));
        sizeUnderHits.setAttrIndex(1);
        sizeUnderHits.setVariableID("hits");
        assertFalse(holds(sizeUnderHits));
        // Variable.Equal with an attribute index compares the variable with the object's attribute.
        ConditionObject hitsUnderSize = condition("Event.Condition.Variable.Equal", "0", object("a"));
        hitsUnderSize.setAttrIndex(1);
        hitsUnderSize.setVariableID("hits");
        // The operands are read the other way round here: hits 2 < size 3 holds.
        assertTrue(holds(hitsUnderSize));

        // small fires when size < 2.
        EventsObject small = counted("small", "Event.Trigger.Variable.ObjAttrEqual", "0", object("a"), 2);
        small.getTriggerEventXmlList().get(0).setAttrIndex(1);
        ActionObject shrink = action("Event.Action.Variable.SetObjAttrValue", object("a"), 1);
        shrink.setAttrIndex(1);
        // Setting size to 1 is stored as "1.0", and the change fires small once.
        act(shrink);
        assertEquals("1.0", box.getVariableList().get(0).getValue());
        assertEquals("1.0", runs("small"));
    }

    @Test
    public void timeTriggersRunOnceTheTimeHasPassedAndAgainEachInterval() {
        EventsObject later = event("Event.Trigger.World.TimeElapsed");
        // The code is empty because time triggers take a duration, here 1 s, not a comparison.
        compare(later.getTriggerEventXmlList().get(0), "Event.Trigger.World.TimeElapsed", "", 1);
        counted("ticks", "Event.Trigger.World.TimeRepeated", "", 0.5f);
        // This is called after all events exist and before the first poll.
        TriggerEventBased.classifyTrigger();
        // Checked every 0.3 s: the ticks come at 0.6 s and 1.2 s.
        for (String expected : new String[] {"0", "0", "1.0", "1.0"}) {
            TriggerEventBased.checkRepeatedlyTrigger();
            assertEquals(expected, runs("ticks"));
            frame(0.3f);
        }
        // The polls ran at 0, 0.3, 0.6 and 0.9 s, and the clock is now at 1.2 s. Nothing has been
        // checked past 1 s, so the 1 s event is still "Y", and the next poll turns it "N" and
        // brings ticks to 2.0.
        assertEquals("Y", later.getIsActive());
        TriggerEventBased.checkRepeatedlyTrigger();
        assertEquals("N", later.getIsActive());
        assertEquals("2.0", runs("ticks"));

        // At 1.2 s, elapsed > 1 and elapsed = 1.2 hold, and elapsed <= 1 fails.
        assertTrue(holds(condition("Event.Condition.World.TimeElapsed", "2", 1)));
        assertTrue(holds(condition("Event.Condition.World.TimeElapsed", "1", 1.2f)));
        assertFalse(holds(condition("Event.Condition.World.TimeElapsed", "3", 1)));
    }

    @Test
    public void collisionTriggersRunWhenObjectsComeToMeet() {
        ModelNode a = box("a", 0, 0, 0);
        ModelNode b = box("b", 3, 0, 0);
        box("c", -3, 0, 0).setObjectType("Ball");
        // ab counts a meeting b, any counts a meeting anything, ball counts a meeting a "Ball"
        // object, and group counts the group a, b, c meeting a.
        counted("ab", "Event.Trigger.Object.CollidedWith", "", object("a"), object("b"));
        counted("any", "Event.Trigger.Object.AnObjCollidedWith", "", object("a"));
        counted("ball", "Event.Trigger.Object.CollidedWithType", "", object("a"))
                .getTriggerEventXmlList().get(0).setValue("Ball");
        counted("group", "Event.Trigger.Group.CollidedWithObj", "", object("a"), object("b"), object("c"));
        TriggerEventBased.classifyTrigger();
        // The first poll comes before any object moves.
        TriggerEventBased.checkRepeatedlyTrigger();

        // b comes to a: it runs once while they meet, and again when they meet anew.
        b.setLocation(0.5f, 0, 0);
        // Polling twice while b still touches a leaves ab at 1.0, so a trigger runs when objects
        // start to meet, not on every poll. ball stays 0 because b is not a Ball.
        for (int check = 0; check < 2; check++) {
            frame(0.1f);
            TriggerEventBased.checkRepeatedlyTrigger();
        }
        assertEquals("1.0 1.0 0 1.0", runs("ab") + " " + runs("any") + " " + runs("ball") + " " + runs("group"));
        // Moving b away and polling lets the pair separate. Then a at -2.5 meets c at -3: any,
        // ball and group count again, and ab stays 1.0 because b is not involved.
        b.setLocation(3, 0, 0);
        frame(0.1f);
        TriggerEventBased.checkRepeatedlyTrigger();
        a.setLocation(-2.5f, 0, 0);
        frame(0.1f);
        TriggerEventBased.checkRepeatedlyTrigger();
        assertEquals("1.0 2.0 1.0 2.0", runs("ab") + " " + runs("any") + " " + runs("ball") + " " + runs("group"));
    }

    @Test
    public void objectConditionsTellWhichObjectsMeetMatchAndExist() {
        ModelNode a = box("a", 0, 0, 0);
        box("b", 0.5f, 0, 0).setObjectType("Ball");
        box("c", 3, 0, 0);
        // b at 0.5 meets a, c at 3 does not, so CollidedWithAll over b and c fails.
        assertTrue(holds(condition("Event.Condition.Object.CollidedWith", "", object("a"), object("b"))));
        assertFalse(holds(condition("Event.Condition.Object.CollidedWith", "", object("a"), object("c"))));
        assertFalse(holds(condition("Event.Condition.Object.CollidedWithAll", "", object("a"), object("b"), object("c"))));
        // With "5" (!=), two different objects pass.
        assertTrue(holds(condition("Event.Condition.Object.Equal", "5", object("a"), object("b"))));
        ConditionObject ball = condition("Event.Condition.Object.EqualType", "1", object("b"));
        ball.setValue("Ball");
        assertTrue(holds(ball));
        // The last object is tested against the ones before it: a is among (a, c), and on the next
        // line a is not among (b, c), so != holds.
        assertTrue(holds(condition("Event.Condition.Object.EqualGroup", "1", object("a"), object("c"), object("a"))));
        assertTrue(holds(condition("Event.Condition.Object.EqualGroup", "5", object("b"), object("c"), object("a"))));
        // Touched reads the node in GlobalData.currentFocusNode.
        GlobalData.currentFocusNode = a;
        assertTrue(holds(condition("Event.Condition.Object.Touched", "", object("a"))));
        // Exist takes the type from value: b is a Ball, and nothing is a Crate.
        ConditionObject anyBall = condition("Event.Condition.ObjectType.Exist", "");
        anyBall.setValue("Ball");
        assertTrue(holds(anyBall));
        anyBall.setValue("Crate");
        assertFalse(holds(anyBall));
    }
}
