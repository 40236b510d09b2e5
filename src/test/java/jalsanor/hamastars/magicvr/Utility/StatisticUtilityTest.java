/*
 * Checks that a run's statistics are written under the project folder and read back by
 * StatisticUtility. Variable changes made through the SetValue action become a per-variable list
 * of values. The score and the elapsed time go into .dat files under Statistic/scene1/<run>.
 * Before each test, setUp builds a fresh project in a temporary folder.
 */
package jalsanor.hamastars.magicvr.Utility;

import static jalsanor.hamastars.magicvr.VrFixture.action;
import static jalsanor.hamastars.magicvr.VrFixture.variable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jalsanor.hamastars.magicvr.VrFixture;
import jalsanor.hamastars.magicvr.Event.Action.ActionEventBased;

/** The project folder is a temporary folder, not the working directory. */
public class StatisticUtilityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The statistic IDs "hits,speeds" are recorded; startProject also clears
        // statisticFolderPath, so each test's first save goes to run folder 0.
        VrFixture.startProject(folder.getRoot(), "hits,speeds");
    }

    private static void setHits(float value) {
        // The value goes through the action path an event uses; action() turns the number into a
        // float operand, which is why the values read back as "5.0".
        ActionEventBased.setVariableValue(variable("hits"), action("Event.Action.Variable.SetValue", value), null);
    }

    @Test
    public void aRunIsSavedAndReadBack() {
        setHits(5);
        setHits(7);
        GlobalData.score.setValue("30");
        StatisticUtility.save("score", "");
        // Elapsed time is held in milliseconds; the test expects whole seconds back, so 65432
        // reads as "65".
        GlobalData.elapsedTime = 65432;
        StatisticUtility.save("elapsedTime", "");

        File run = new File(folder.getRoot(), "Statistic/scene1/0");
        assertTrue(FileUtility.readStringFromFile(new File(run, "score.dat").getPath()).endsWith("&30\n"));

        HashMap<String, Object> hits = StatisticUtility.getVariableValue("hits");
        assertEquals("hits", hits.get("name"));
        List<?> values = (List<?>) ((HashMap<?, ?>) hits.get("valueList")).get(0);
        assertEquals(2, values.size());
        assertEquals("5.0", ((HashMap<?, ?>) values.get(0)).get("value"));
        assertEquals("7.0", ((HashMap<?, ?>) values.get(1)).get("value"));
        assertEquals("65", StatisticUtility.getElapsedTime().get(0).get("elapsedTime").trim());
    }

    @Test
    public void eachRunGetsTheNextFolder() {
        // The elapsed time here is still 0 from setUp, giving run 0.
        StatisticUtility.save("elapsedTime", "");
        // Clearing the folder path makes the next save open the next run folder, 1, instead of
        // writing into 0 again.
        GlobalData.statisticFolderPath = "";
        GlobalData.elapsedTime = 2000;
        StatisticUtility.save("elapsedTime", "");

        HashMap<Integer, HashMap<String, String>> runs = StatisticUtility.getElapsedTime();
        assertEquals("0", runs.get(0).get("elapsedTime").trim());
        assertEquals("2", runs.get(1).get("elapsedTime").trim());
    }
}
