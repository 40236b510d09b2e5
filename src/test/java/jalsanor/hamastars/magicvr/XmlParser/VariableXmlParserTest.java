/*
 * Checks which variables the fixture's project loads into GlobalData.variableObjList, what values
 * they hold, and which of them record statistics. setUp passes "hits,speeds", and those are the
 * ids whose statistics the second test expects enabled. The first test also moves to scene2 and
 * loads a second variable list. This shows that the first scene's own variables are dropped while
 * a global one stays with the value set during the run.
 */
package jalsanor.hamastars.magicvr.XmlParser;

import static jalsanor.hamastars.magicvr.VrFixture.variable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jalsanor.hamastars.magicvr.VrFixture;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Variable.VariableObject;

public class VariableXmlParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        VrFixture.startProject(folder.getRoot(), "hits,speeds");
    }

    /**
     * Collects the variable ids in list order, so the assertions also check the order the loader
     * keeps.
     */
    private static List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (VariableObject variable : GlobalData.variableObjList) {
            ids.add(variable.getVariableID());
        }
        return ids;
    }

    @Test
    public void aSceneKeepsItsOwnAndTheGlobalVariables() throws Exception {
        assertEquals(Arrays.asList("hits", "name", "flag", "speeds", "words", "answers"), ids());
        assertEquals("2", variable("hits").getValue());
        // A boolean variable holds its value as the text "T". A scalar such as hits has a null
        // number list.
        assertEquals("T", variable("flag").getValue());
        assertEquals(Arrays.asList(1.5f, 2.5f, 4f), variable("speeds").getNumberList());
        assertEquals(Arrays.asList("red", "green"), variable("words").getStringList());
        assertEquals(Arrays.asList(false, true), variable("answers").getBooleanList());
        assertNull(variable("hits").getNumberList());

        // On the next scene the scene variables go, and a global keeps its value from the run.
        variable("flag").setValue("F");
        VrFixture.showScene("scene2");
        VrFixture.loadVariables("<VariableList>"
                + "<Variable VariableID=\"flag\" Type=\"Boolean\" Value=\"true\" IsGlobal=\"Y\"/>"
                + "<Variable VariableID=\"other\" Type=\"Float\" Value=\"9\" ScenesID=\"scene2\" IsGlobal=\"N\"/>"
                + "</VariableList>");
        assertEquals(Arrays.asList("flag", "other"), ids());
        // The new list gives flag Value="true", yet the "F" set before the scene change is what
        // remains on the global variable.
        assertEquals("F", variable("flag").getValue());
    }

    @Test
    public void theListedVariablesAndTheScoreAreRecorded() {
        assertTrue(variable("hits").getIsStatisticEnabled());
        assertTrue(variable("speeds").getIsStatisticEnabled());
        assertFalse(variable("name").getIsStatisticEnabled());
        // The score records statistics too, though it is not among the ids passed to setUp.
        assertTrue(GlobalData.score.getIsStatisticEnabled());
    }
}
