package jalsanor.hamastars.magicvr.ModelCreation;

import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

import jalsanor.hamastars.magicvr.Event.Trigger.TriggerEventBased;
import jalsanor.hamastars.magicvr.Object.Combination.Camera.CameraViewNode;
import jalsanor.hamastars.magicvr.Object.Exam.ExamChoiceObject;
import jalsanor.hamastars.magicvr.Object.Exam.ExamConnectObject;
import jalsanor.hamastars.magicvr.Object.LightNode;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Object.Player.PlayerNode;
import jalsanor.hamastars.magicvr.Object.Resource.SoundResource;
import jalsanor.hamastars.magicvr.Object.Resource.VideoResource;
import jalsanor.hamastars.magicvr.Object.Trigger.ObjectCreator;
import jalsanor.hamastars.magicvr.Object.UI.TimerNode;
import jalsanor.hamastars.magicvr.Object.Variable.CounterNode;
import jalsanor.hamastars.magicvr.Object.WallNode;
import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;
import jalsanor.hamastars.magicvr.Utility.Singleton;
import jalsanor.hamastars.magicvr.Utility.StatisticUtility;
import jalsanor.hamastars.magicvr.Utility.Utility;
import jalsanor.hamastars.magicvr.XmlParser.EventXmlParser;
import jalsanor.hamastars.magicvr.XmlParser.Object.CameraObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.CurrentScenesObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.MaterialObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.ScenesObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.StoryboardObject;
import jalsanor.hamastars.magicvr.XmlParser.ProjectXmlParser;
import jalsanor.hamastars.magicvr.XmlParser.VariableXmlParser;

/**
 * Loads the project of GlobalData.projectPath (the unpacked .aca book: its project file
 * index.dat, and the files it names) and builds the scene of the current storyboard.
 */
public class EnvironmentCreation {

    public static final String PROJECT_FILE = "index.dat";

    /** True once the objects of the current storyboard are built. */
    public static boolean isResourcesLoaded;

    /**
     * Reads the project file: its statistics settings, players and scenes. No variable is kept; the
     * score starts again at 0, and the statistics go to a new run.
     */
    public static void loadProject() throws Exception {
        GlobalData.score.setValue("0");
        GlobalData.score.setIsStatisticEnabled(false);
        GlobalData.variableObjList = new ArrayList<>();
        GlobalData.variableObjList.add(GlobalData.score);
        GlobalData.currentScenes = null;
        GlobalData.statisticFolderPath = "";
        parse(new ProjectXmlParser());
    }

    /**
     * Goes to the storyboard of this identifier, in whichever scene holds it; an unknown one is
     * ignored. Call on the jME thread.
     */
    public static void changeStoryboard(String storyboardID) throws Exception {
        for (ScenesObject scenes : GlobalData.projectObject.getScenesObjList()) {
            for (StoryboardObject storyboard : scenes.getStoryboardObjList()) {
                if (storyboard.getIdentifier().equals(storyboardID)) {
                    show(scenes, storyboard, GlobalData.currentScenes == null || GlobalData.currentScenes.scenesObj != scenes);
                    return;
                }
            }
        }
    }

    /** Shows the current storyboard again as it began, its scene's variables and events read again. */
    public static void resetStoryboard() throws Exception {
        show(GlobalData.currentScenes.scenesObj, GlobalData.currentScenes.storyboardObj, true);
    }

    /**
     * The Exit trigger of the storyboard being left fires, the time played is saved to the
     * statistics and its objects go; a scene read anew
     * gets its variables (non-global ones from the file again) and events, and the clock starts
     * at 0; the storyboard's objects are built, each player goes to where it starts in it, and
     * its Enter trigger fires.
     */
    private static void show(ScenesObject scenes, StoryboardObject storyboard, boolean isSceneRead) throws Exception {
        if (GlobalData.currentScenes != null) {
            TriggerEventBased.checkTrigger("Event.Trigger.Storyboard.Exit");
            StatisticUtility.save("elapsedTime", null);
        }
        isResourcesLoaded = false;
        clearObjects();
        GlobalData.currentScenes = new CurrentScenesObject();
        GlobalData.currentScenes.scenesObj = scenes;
        GlobalData.currentScenes.storyboardObj = storyboard;
        if (isSceneRead) {
            parse(new VariableXmlParser());
            GlobalData.eventObjList = new ArrayList<>();
            parse(new EventXmlParser());
            GlobalData.elapsedTime = 0;
            GlobalData.previousElapsedTime = 0;
        }
        Singleton.reset();
        TriggerEventBased.classifyTrigger();
        for (MaterialObject material : storyboard.getMaterialObjList()) {
            createObject(scenes.getIdentifier(), material);
        }
        for (PlayerObject player : GlobalData.playerList) {
            CameraObject camera = player.getCamera(scenes.getIdentifier(), storyboard.getIdentifier());
            if (camera != null) {
                player.setLocation(camera.getLocationX(), camera.getLocationY(), camera.getLocationZ());
            }
        }
        isResourcesLoaded = true;
        TriggerEventBased.checkTrigger("Event.Trigger.Storyboard.Enter");
    }

    /** Takes the objects of the storyboard out of the scene, the lists, the physics and the frame loop. */
    private static void clearObjects() {
        for (ModelNode modelNode : GlobalData.objectList) {
            modelNode.removeFromParent();
            ModelUtility.removeModelPhysics(modelNode);
            if (modelNode instanceof SoundResource) {
                ((SoundResource) modelNode).getMediaPlayer().release();
            }
            if (modelNode instanceof VideoResource) {
                ((VideoResource) modelNode).release();
            }
        }
        for (ModelNode modelNode : Utility.requireUpdateObjectList) {
            if (!(modelNode instanceof PlayerNode)) {
                Utility.removeModelFromRequireUpdateObjectList(modelNode);
            }
        }
        GlobalData.normalNode.detachAllChildren();
        GlobalData.physicalNode.detachAllChildren();
        GlobalData.supportedNode.detachAllChildren();
        GlobalData.normalViewNode.getLocalLightList().clear();
        GlobalData.filterPostProcessor.removeAllFilters();
        GlobalData.objectList.clear();
        GlobalData.destructibleList.clear();
        GlobalData.nonPhysicalObjectList.clear();
        GlobalData.invisibleObjectList.clear();
        GlobalData.physicalObjectList.clear();
        GlobalData.objectMapModelNode = null;
        GlobalData.latestCreatedObject = null;
        GlobalData.handsetWoreObject = null;
        GlobalData.handsetTakedObject = null;
        GlobalData.currentFocusNode = null;
    }

    /**
     * The object of a material, by its type: an exam, a timer, a counter, an object creator, a
     * camera view, a sound, a light, a wall (the model of its file, its texture tiled as it is
     * scaled), or else the model of its file. It takes the material's identifier,
     * type, file, group and transform, and joins the scene and the object lists (a timer joins
     * the list only: it goes on the screen when it starts).
     */
    private static void createObject(String scenesID, MaterialObject material) {
        ModelNode modelNode;
        switch (material.getType()) {
            case "Exam.Choice":
                modelNode = new ExamChoiceObject(material);
                break;
            case "Exam.Connect":
                modelNode = new ExamConnectObject(material);
                break;
            case "UI.Timer":
                modelNode = new TimerNode(material);
                break;
            case "Variable.Counter":
                modelNode = new CounterNode(material);
                break;
            case "Trigger.ObjectCreator":
                modelNode = new ObjectCreator(material);
                break;
            case "Combination.Camera":
                modelNode = new CameraViewNode(material);
                break;
            case "Resource.Sound":
                modelNode = new SoundResource();
                break;
            case "Light.Ambient":
            case "Light.Directional":
            case "Light.Spot":
            case "Light.Point":
                modelNode = createLight(material);
                break;
            case "Wall":
                modelNode = new WallNode(Model.loadModel(material.getFilePath()), new HashMap<String, Object>());
                break;
            default:
                modelNode = new ModelNode(Model.loadModel(material.getFilePath()));
                break;
        }
        modelNode.setIdentifier(material.getIdentifier());
        modelNode.setScenesID(scenesID);
        modelNode.setObjectType(material.getType());
        modelNode.setFilePath(material.getFilePath());
        modelNode.setGroupID(material.getGroupID());
        GlobalData.objectList.add(modelNode);
        if (modelNode instanceof TimerNode) {
            // on the screen, where its material says, once it starts
            return;
        }
        modelNode.setLocation(material.getLocationX(), material.getLocationY(), material.getLocationZ());
        modelNode.setRotation(new Quaternion().fromAngles(material.getRotationX() * FastMath.DEG_TO_RAD,
                material.getRotationY() * FastMath.DEG_TO_RAD, material.getRotationZ() * FastMath.DEG_TO_RAD));
        modelNode.setScale(material.getScaleX(), material.getScaleY(), material.getScaleZ());
        GlobalData.physicalNode.attachChild(modelNode);
        GlobalData.nonPhysicalObjectList.add(modelNode);
    }

    /**
     * A light of the material's colour times its strength: an ambient one over the scene, a
     * directional one along its direction, a spot one at its location along its direction (range,
     * inner and outer angles in degrees), or a point one at its location (radius).
     */
    private static LightNode createLight(MaterialObject material) {
        LightNode light = new LightNode(material.getIdentifier());
        Vector3f location = new Vector3f(material.getLocationX(), material.getLocationY(), material.getLocationZ());
        switch (material.getType()) {
            case "Light.Ambient":
                light.ambientLight(material.getColor(), material.getStrength(), GlobalData.normalViewNode);
                break;
            case "Light.Directional":
                light.directionalLight(material.getColor(), material.getStrength(), location, location.add(material.getDirection()));
                break;
            case "Light.Spot":
                light.spotLight(material.getColor(), material.getStrength(), material.getRange(), location, material.getDirection(),
                        material.getInnerAngle(), material.getOuterAngle());
                break;
            default:
                light.pointLight(material.getColor(), material.getStrength(), material.getRadius(), location);
                break;
        }
        return light;
    }

    private static void parse(DefaultHandler handler) throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(new File(GlobalData.projectPath, PROJECT_FILE), handler);
    }
}
