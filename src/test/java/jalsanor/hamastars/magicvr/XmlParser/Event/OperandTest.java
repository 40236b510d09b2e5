/*
 * Checks how number, string and boolean operands read the project's variables, and how actions
 * write those variables back. Each test gets a new temporary folder with a project started in it
 * by the fixture. The tests expect these starting values: hits 2, speeds [1.5, 2.5, 4], name
 * "abc", words with "green" at index 1, flag true, and answers with true at index 1. A write
 * through ActionEventBased.setVariableValue is checked by reading the variable back through a
 * fresh operand.
 */
package jalsanor.hamastars.magicvr.XmlParser.Event;

import static jalsanor.hamastars.magicvr.VrFixture.expression;
import static jalsanor.hamastars.magicvr.VrFixture.list;
import static jalsanor.hamastars.magicvr.VrFixture.number;
import static jalsanor.hamastars.magicvr.VrFixture.variable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jalsanor.hamastars.magicvr.VrFixture;
import jalsanor.hamastars.magicvr.Event.Action.ActionEventBased;

/** Robolectric because a failed lookup is logged through android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class OperandTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        VrFixture.startProject(folder.getRoot(), "");
    }

    /**
     * Builds a string operand. The type chooses between its own value, the variable named by the
     * id, or the array element picked by the index operands.
     */
    private static StringObject string(String type, String value, String id, NumberObject... index) {
        StringObject string = new StringObject();
        string.setType(type);
        string.setValue(value);
        string.setID(id);
        string.setNumberList(list(index));
        return string;
    }

    private static BooleanObject bool(String type, boolean value, String id, NumberObject... index) {
        BooleanObject bool = new BooleanObject();
        bool.setType(type);
        bool.setValue(value);
        bool.setID(id);
        bool.setNumberList(list(index));
        return bool;
    }

    @Test
    public void numbersReadValuesVariablesAndArrayElements() {
        assertEquals(3f, number(3).getNumberValue(), 0);
        assertEquals(2f, number("hits").getNumberValue(), 0);
        // An index of 1.7 reads element 1 (2.5), not element 2 (4), so a fractional index is cut
        // down. An index past the end, such as 3 on three elements, gives 0, as an unknown
        // variable does.
        assertEquals(2.5f, number("speeds", number(1.7f)).getNumberValue(), 0);
        assertEquals(0f, number("speeds", number(3)).getNumberValue(), 0);
        assertEquals(0f, number("nothing").getNumberValue(), 0);
    }

    @Test
    public void expressionsNestAndDivisionByZeroGivesZero() {
        NumberObject sum = expression("addition", number("hits"), number(3));
        assertEquals(5f, sum.getNumberValue(), 0);
        // (5 - hits) * 0.5 = (5 - 2) * 0.5 = 1.5, so an expression can serve as another
        // expression's operand.
        assertEquals(1.5f, expression("multiply", expression("minus", number(5), number("hits")), number(0.5f)).getNumberValue(), 0);
        assertEquals(0f, expression("division", number(4), number(0)).getNumberValue(), 0);
        // With the operands 8 and hits = 2 in that order, the result must fall from 2 up to, but
        // not including, 8.
        float random = expression("random", number(8), number("hits")).getNumberValue();
        assertTrue(random >= 2 && random < 8);
    }

    @Test
    public void stringsReadValuesVariablesAndArrayElements() {
        assertEquals("x", string("value", "x", "").getStringValue());
        assertEquals("abc", string("variable", "", "name").getStringValue());
        assertEquals("green", string("array", "", "words", number(1)).getStringValue());
        // Index 5 is past the end of words and reads as an empty string rather than failing.
        assertEquals("", string("array", "", "words", number(5)).getStringValue());
    }

    @Test
    public void booleansWrittenByAnActionReadBack() {
        // For the variable and array types the operand's own value is ignored, so false here still
        // reads flag's true.
        assertTrue(bool("variable", false, "flag").getBooleanValue());
        assertTrue(bool("array", false, "answers", number(1)).getBooleanValue());

        ActionObject setFalse = new ActionObject();
        // Here the new value comes from the action's boolean list; in the next block it comes from
        // the action's plain string value.
        setFalse.setBooleanList(list(bool("value", false, "")));
        ActionEventBased.setVariableValue(variable("flag"), setFalse, null);
        assertFalse(bool("variable", true, "flag").getBooleanValue());

        ActionObject setTrue = new ActionObject();
        setTrue.setValue("true");
        ActionEventBased.setVariableValue(variable("flag"), setTrue, null);
        assertTrue(bool("variable", false, "flag").getBooleanValue());
    }

    @Test
    public void variablesTakeNumbersAndStringsFromActions() {
        ActionObject add = new ActionObject();
        add.setNumberList(list(expression("addition", number("hits"), number(1))));
        assertTrue(ActionEventBased.setVariableValue(variable("hits"), add, null));
        // hits 2 + 1 = 3 is stored as the text "3.0", which still reads back as the number 3.
        assertEquals("3.0", variable("hits").getValue());
        assertEquals(3f, number("hits").getNumberValue(), 0);

        ActionObject rename = new ActionObject();
        rename.setValue("xyz");
        ActionEventBased.setVariableValue(variable("name"), rename, null);
        assertEquals("xyz", string("variable", "", "name").getStringValue());

        // An array variable is not written.
        assertFalse(ActionEventBased.setVariableValue(variable("speeds"), add, null));
    }

    @Test
    public void aStringVariableTakesTheActionsString() {
        ActionObject rename = new ActionObject();
        rename.setStringList(list(string("value", "hello", "")));
        // The string operand in the action's list supplies the variable's new text.
        ActionEventBased.setVariableValue(variable("name"), rename, null);
        assertEquals("hello", variable("name").getValue());
    }
}
