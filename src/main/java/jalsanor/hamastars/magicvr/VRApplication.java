package jalsanor.hamastars.magicvr;

import com.jme3.app.SimpleApplication;
import com.jme3.app.state.AppState;
import com.jme3.asset.plugins.FileLocator;
import com.jme3.bullet.BulletAppState;
import com.jme3.collision.CollisionResults;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Ray;
import com.jme3.post.FilterPostProcessor;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import jalsanor.hamastars.magicvr.Event.Trigger.TriggerEventBased;
import jalsanor.hamastars.magicvr.ModelCreation.EnvironmentCreation;
import jalsanor.hamastars.magicvr.ModelCreation.GUICreation;
import jalsanor.hamastars.magicvr.ModelCreation.PlayerCreation;
import jalsanor.hamastars.magicvr.Network.Client.SendMessage;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Object.Player.Controller;
import jalsanor.hamastars.magicvr.Object.Player.HandsetNode;
import jalsanor.hamastars.magicvr.Object.UI.FocusLoadingNode;
import jalsanor.hamastars.magicvr.Object.UI.PlayerLoading;
import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.Utility.ConstantValue;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;
import jalsanor.hamastars.magicvr.Utility.Utility;

/**
 * The VR runtime's jME application (VRActivity starts it). It fills GlobalData, builds the node
 * tree (rootNode > normalViewNode > modelNode > normalNode, physicalNode; normalViewNode >
 * supportedNode, playerObjectNode; guiNode > focusMarkNode), shows the first storyboard of the
 * project read into GlobalData with its players, and every frame runs the clock, the objects and
 * players updated every frame and the repeating triggers, and turns the input into triggers: the
 * object under the gaze is touched by a touch of the screen or by a gaze held on it until the
 * focus ring is full, and the controller's app and click buttons are the handset's trigger and
 * touchpad. A game played together starts with the players' loading screen: each device tells
 * the others once it has loaded, and the game runs when every player's has.
 */
public class VRApplication extends SimpleApplication {

    /** Whether the gaze has touched the object it is on since it came there. */
    private boolean isGazeTouched = false;
    /**
     * The last button states seen, so the triggers fire only on a change.
     */
    private boolean isAppButtonDown = false;
    private boolean isClickButtonDown = false;
    /** Whether this device has told the other players that it has loaded the game. */
    private boolean isLoaded = false;
    /** Milliseconds of frame time not yet added to the game clock. */
    private double pendingMillis = 0;

    public VRApplication() {
        // An empty array attaches none of SimpleApplication's default states, such as the fly
        // camera or the statistics display.
        super(new AppState[0]);
    }

    @Override
    public void simpleInitApp() {
        // Set again here because this runs on the jME thread once the application has started.
        GlobalData.jmonkeyApp = this;
        GlobalData.assetManager = assetManager;
        GlobalData.renderManager = renderManager;
        GlobalData.settings = settings;
        GlobalData.cam = cam;
        GlobalData.rootNode = rootNode;
        GlobalData.guiNode = guiNode;
        GlobalData.filterPostProcessor = new FilterPostProcessor(assetManager);
        viewPort.addProcessor(GlobalData.filterPostProcessor);
        BulletAppState bulletAppState = new BulletAppState();
        stateManager.attach(bulletAppState);
        // Starting the physics now creates the physics space, so getPhysicsSpace below doesn't
        // return null before the state's own initialisation.
        bulletAppState.startPhysics();
        GlobalData.physicsSpace = bulletAppState.getPhysicsSpace();
        // The map is static and may still hold bodies from an earlier run.
        GlobalData.physicsRigidBodylMap.clear();
        GlobalData.normalViewNode = child(rootNode, "normalViewNode");
        GlobalData.modelNode = child(GlobalData.normalViewNode, "modelNode");
        GlobalData.normalNode = child(GlobalData.modelNode, "normalNode");
        GlobalData.physicalNode = child(GlobalData.modelNode, "physicalNode");
        GlobalData.supportedNode = child(GlobalData.normalViewNode, "supportedNode");
        GlobalData.playerObjectNode = child(GlobalData.normalViewNode, "playerObjectNode");
        GlobalData.focusMarkNode = child(guiNode, "focusMarkNode");
        Node focusMark = GUICreation.createRect(ColorRGBA.White, 6, 6);
        // The 6x6 mark is moved back by half its size to sit centred; on a 1920x1080 screen it
        // goes to (957, 537).
        focusMark.setLocalTranslation(settings.getWidth() / 2f - 3, settings.getHeight() / 2f - 3, 0);
        GlobalData.focusMarkNode.attachChild(focusMark);
        GlobalData.focusLoadingNode = new FocusLoadingNode();
        GlobalData.controller = new Controller();
        GlobalData.handsetModelNode = new HandsetNode[2];
        // The list is static, and nodes from an earlier run must not be updated.
        Utility.requireUpdateObjectList.clear();
        // Lets asset paths resolve relative to the project folder.
        assetManager.registerLocator(GlobalData.projectPath, FileLocator.class);
        if (GlobalData.client != null) {
            // Only a networked game shows the loading screen and stays in LOADING.
            PlayerLoading.show();
        }
        try {
            // The first storyboard of the first scene. A missing scene or storyboard and any load
            // failure are rethrown unchecked, which ends initialisation.
            EnvironmentCreation.changeStoryboard(GlobalData.projectObject.getScenesObjList().get(0).getStoryboardObjList().get(0).getIdentifier());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Players are built after the storyboard.
        PlayerCreation.createAllPlayers();
        if (GlobalData.client == null) {
            GlobalData.currentGameState = ConstantValue.GameState.IN_GAME;
        }
    }

    private static Node child(Node parent, String name) {
        Node node = new Node(name);
        parent.attachChild(node);
        return node;
    }

    @Override
    public void simpleUpdate(float tpf) {
        // While loading, the clock, updates, triggers and gaze all wait.
        if (GlobalData.currentGameState == ConstantValue.GameState.LOADING) {
            load();
            return;
        }
        GlobalData.previousElapsedTime = GlobalData.elapsedTime;
        // Fractions of a millisecond carry over: at 60 fps, 16.67 ms frames add 16, 17 and 17 in
        // turn, and 60 frames add 1000.
        pendingMillis += tpf * 1000.0;
        long wholeMillis = (long) pendingMillis;
        pendingMillis -= wholeMillis;
        GlobalData.elapsedTime += wholeMillis;
        // The list is copy-on-write, so an update may add or remove nodes during this walk.
        for (ModelNode node : Utility.requireUpdateObjectList) {
            node.update(tpf);
        }
        // playerList is a plain list; player.update must not add or remove players.
        for (PlayerObject player : GlobalData.playerList) {
            player.update(tpf);
        }
        // Checked after the updates, so the triggers see this frame's clock and positions.
        TriggerEventBased.checkRepeatedlyTrigger();
        gaze();
        if (GlobalData.hasController) {
            if (GlobalData.controller.appButtonState != isAppButtonDown) {
                isAppButtonDown = GlobalData.controller.appButtonState;
                // Only the right hand is reported, once on press and once on release.
                TriggerEventBased.checkTriggerWithString(isAppButtonDown ? "Event.Trigger.Vive.TriggerDown" : "Event.Trigger.Vive.TriggerUp", "right");
            }
            if (GlobalData.controller.clickButtonState != isClickButtonDown) {
                isClickButtonDown = GlobalData.controller.clickButtonState;
                TriggerEventBased.checkTriggerWithString(isClickButtonDown ? "Event.Trigger.Vive.TouchpadDown" : "Event.Trigger.Vive.TouchpadUp", "right");
            }
        }
    }

    /**
     * While the game loads: once the storyboard and the players are built, the loading bar is
     * full and the other players hear of it; once they all have loaded, the loading screen goes.
     */
    private void load() {
        // Happens once: isLoaded keeps the message from being sent again.
        if (!isLoaded && EnvironmentCreation.isResourcesLoaded && PlayerCreation.isPlayerCreated) {
            isLoaded = true;
            PlayerLoading.setProgress(100);
            SendMessage.sendTCPMessage(SendMessage.encode("GameState.Player.LoadingProgress", GlobalData.playerID, 100));
        }
        // GlobalData.client is non-null here, since LOADING outlasts simpleInitApp only when there
        // is a client.
        if (isLoaded && GlobalData.client.isEveryoneLoaded()) {
            PlayerLoading.hide();
        }
    }

    /**
     * The nearest visible scene object the camera looks at is in focus; the focus ring fills while
     * it stays.
     */
    private void gaze() {
        CollisionResults results = new CollisionResults();
        // Only the scene objects under modelNode can take the gaze; players and GUI can't.
        GlobalData.modelNode.collideWith(new Ray(cam.getLocation(), cam.getDirection()), results);
        ModelNode focus = null;
        // Hits come nearest first. A hit on a hidden object is passed over, so the gaze sees
        // through it to the next one.
        for (int i = 0; i < results.size() && focus == null; i++) {
            focus = visibleObject(results.getCollision(i).getGeometry());
        }
        GlobalData.currentFocusNode = focus;
        GlobalData.focusLoadingNode.doFocus(GlobalData.currentFocusNode);
        // One touch per full ring: the flag resets only when the ring drops below full, for
        // example when the gaze moves away.
        if (GlobalData.focusLoadingNode.getProgress() < 1) {
            isGazeTouched = false;
        } else if (!isGazeTouched) {
            isGazeTouched = true;
            touch();
        }
    }

    /**
     * The innermost scene object holding the spatial, or null when it or an object holding it is
     * hidden.
     */
    private static ModelNode visibleObject(Spatial spatial) {
        ModelNode object = null;
        // Walks up to the root. Any hidden object on the way hides the hit, and the innermost
        // object is the one kept.
        for (; spatial != null; spatial = spatial.getParent()) {
            if (spatial instanceof ModelNode) {
                if (!ModelUtility.isModelVisible((ModelNode) spatial)) {
                    return null;
                }
                if (object == null) {
                    object = (ModelNode) spatial;
                }
            }
        }
        return object;
    }

    /** Touches the object in focus, if any. Call on the jME thread. */
    public void touch() {
        // The cast holds because gaze only ever stores a ModelNode or null.
        if (GlobalData.currentFocusNode != null) {
            ((ModelNode) GlobalData.currentFocusNode).onTouched();
        }
    }
}
