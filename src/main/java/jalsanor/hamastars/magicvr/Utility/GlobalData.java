/*
 * Static fields shared by the VR runtime and filled from several places: VRActivity sets the
 * project path, the network client and the local player, and VRApplication.simpleInitApp fills the
 * jME fields and builds the node tree before the first frame. The game loop then reads and
 * advances the clock and state fields, and the utility classes look objects up in these lists, so
 * the fields must be set before those callers run.
 */
package jalsanor.hamastars.magicvr.Utility;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.bullet.PhysicsSpace;
import com.jme3.post.FilterPostProcessor;
import com.jme3.renderer.Camera;
import com.jme3.renderer.RenderManager;
import com.jme3.scene.Node;
import com.jme3.system.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.magicvr.ModifiedCore.RigidBodyControl;
import jalsanor.hamastars.magicvr.Network.Client.GameClient;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Object.Player.Controller;
import jalsanor.hamastars.magicvr.Object.Player.HandsetNode;
import jalsanor.hamastars.magicvr.Object.UI.FocusLoadingNode;
import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.Variable.VariableObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ObjectObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.CurrentScenesObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.ProjectObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.VariableXMLObject;

/**
 * State shared by the whole VR runtime.
 */
public class GlobalData {

    // jME application
    public static Application jmonkeyApp;
    public static AssetManager assetManager;
    public static RenderManager renderManager;
    public static AppSettings settings;
    public static Camera cam;
    public static FilterPostProcessor filterPostProcessor;
    public static boolean isShadowEnabled;
    public static PhysicsSpace physicsSpace;
    /**
     * ModelUtility.resetModelCollisionBody finds an object's rigid body here, and
     * removeModelPhysics drops the object's entry; simpleInitApp clears the map when the
     * application starts.
     */
    public static HashMap<ModelNode, RigidBodyControl> physicsRigidBodylMap = new HashMap<>();

    // scene graph
    public static Node rootNode;
    public static Node guiNode;
    public static Node modelNode;
    public static Node normalViewNode;
    public static Node normalNode;
    public static Node physicalNode;
    public static Node supportedNode;
    public static Node playerObjectNode;
    public static Node focusMarkNode;
    public static FocusLoadingNode focusLoadingNode;
    /**
     * Set every frame by VRApplication.gaze() to the nearest visible object under the gaze, or
     * null; VRApplication.touch() casts it to ModelNode.
     */
    public static Node currentFocusNode;
    public static Node gunAimNode;

    // scene objects
    public static List<ModelNode> objectList = new ArrayList<>();
    public static HashMap<ObjectObject, ModelNode> objectMapModelNode;
    public static ModelNode latestCreatedObject;
    public static HashMap<String, ModelNode> createdModelNodeList;
    public static List<ModelNode> destructibleList = new ArrayList<>();
    public static List<ModelNode> nonPhysicalObjectList = new ArrayList<>();
    /**
     * ModelUtility.isModelVisible treats an object listed here as hidden, and gaze() then ignores
     * it and everything under it.
     */
    public static List<ModelNode> invisibleObjectList = new ArrayList<>();
    public static List<ModelNode> physicalObjectList = new ArrayList<>();

    // players and handsets
    /** [0] left hand, [1] right hand. */
    public static HandsetNode[] handsetModelNode = new HandsetNode[2];
    public static ModelNode handsetWoreObject;
    public static ModelNode handsetTakedObject;
    /**
     * Only while this is true does the game loop read the controller's button states and turn
     * their changes into trigger events.
     */
    public static boolean hasController;
    public static Controller controller;
    /** Every player, the local one included. */
    public static List<PlayerObject> playerList = new ArrayList<>();
    /**
     * Stays null when the project has no players; PlayerUtility.getPlayerViewDirection uses the
     * camera only for this player.
     */
    public static PlayerObject selfPlayer;
    public static String playerID;
    /**
     * Null for a project of one player; simpleInitApp then skips the players' loading screen and
     * enters the game at once.
     */
    public static GameClient client;

    // project, events and variables
    public static String projectPath;
    public static ProjectObject projectObject;
    public static CurrentScenesObject currentScenes;
    public static List<EventsObject> eventObjList = new ArrayList<>();
    /** Identifiers of the events whose repeating triggers are paused. */
    public static List<String> pausedEventList = new ArrayList<>();
    public static List<VariableObject> variableObjList = new ArrayList<>();
    /**
     * The score: a Float variable starting at 0. A project's variables include it (under its ID
     * "score"), global, so it drives the Variable triggers and conditions.
     */
    public static VariableObject score = new VariableObject();
    static {
        VariableXMLObject scoreXml = new VariableXMLObject();
        scoreXml.setVariableID("score");
        scoreXml.setName("score");
        scoreXml.setType("Float");
        scoreXml.setValue("0");
        scoreXml.setIsGlobal("Y");
        score.cloneFromXMLObject(scoreXml);
    }
    /** The statistics folder of this run; empty until the first save picks it. */
    public static String statisticFolderPath = "";

    // clock (milliseconds) and state
    public static long elapsedTime;
    public static long previousElapsedTime;
    /**
     * While LOADING, simpleUpdate only runs the loading check; simpleInitApp switches to IN_GAME
     * when there is no client.
     */
    public static ConstantValue.GameState currentGameState = ConstantValue.GameState.LOADING;
}
