package jalsanor.hamastars.magicvr;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Variable.VariableObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ExpressionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.NumberObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.CurrentScenesObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.ProjectObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.ScenesObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.StatisticsObject;

/**
 * Shared set-up of the VR runtime tests: fresh globals for a project with one scene, the
 * variable list of src/test/resources/vr/variables.xml, and operands.
 */
public class VrFixture {

    /**
     * A project in projectFolder, showing "scene1", recording the score and the variables of
     * statisticIDs; the variables of variables.xml are loaded.
     */
    public static void startProject(File projectFolder, String statisticIDs) throws Exception {
        StatisticsObject statistics = new StatisticsObject();
        statistics.setScore("Y");
        statistics.getVariable().setIDList(statisticIDs);
        GlobalData.projectObject = new ProjectObject();
        GlobalData.projectObject.setStatistics(statistics);
        GlobalData.projectPath = projectFolder.getAbsolutePath();
        GlobalData.statisticFolderPath = "";
        GlobalData.variableObjList = new ArrayList<>();
        GlobalData.score.setValue("0");
        GlobalData.score.setIsStatisticEnabled(false);
        GlobalData.elapsedTime = 0;
        showScene("scene1");
        loadVariables(VrFixture.class.getResourceAsStream("/vr/variables.xml"));
    }

    public static void showScene(String identifier) {
        ScenesObject scene = new ScenesObject();
        scene.setIdentifier(identifier);
        GlobalData.currentScenes = new CurrentScenesObject();
        GlobalData.currentScenes.scenesObj = scene;
    }

    public static void loadVariables(InputStream in) throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(in, new jalsanor.hamastars.magicvr.XmlParser.VariableXmlParser());
    }

    public static void loadVariables(String xml) throws Exception {
        loadVariables(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    public static VariableObject variable(String id) {
        for (VariableObject variable : GlobalData.variableObjList) {
            if (variable.getVariableID().equals(id)) {
                return variable;
            }
        }
        return null;
    }

    public static NumberObject number(float value) {
        NumberObject number = new NumberObject();
        number.setValue(value);
        return number;
    }

    /** A number of type "variable" (no index) or "array" (index given). */
    public static NumberObject number(String variableID, NumberObject... index) {
        NumberObject number = new NumberObject();
        number.setType(index.length == 0 ? "variable" : "array");
        number.setID(variableID);
        number.setNumberList(Arrays.asList(index));
        return number;
    }

    public static NumberObject expression(String type, NumberObject first, NumberObject second) {
        ExpressionObject expression = new ExpressionObject();
        expression.setType(type);
        expression.setNumberList(Arrays.asList(first, second));
        NumberObject number = new NumberObject();
        number.setType("expression");
        number.setExpression(expression);
        return number;
    }

    @SafeVarargs
    public static <T> List<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
