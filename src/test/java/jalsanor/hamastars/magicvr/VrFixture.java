package jalsanor.hamastars.magicvr;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jme3.app.SimpleApplication;
import com.jme3.bullet.PhysicsSpace;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.post.FilterPostProcessor;
import com.jme3.renderer.Camera;
import com.jme3.renderer.RenderManager;
import com.jme3.scene.Node;
import com.jme3.system.AppSettings;
import com.jme3.system.JmeSystem;
import com.jme3.system.NullRenderer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.xml.parsers.SAXParserFactory;

import jalsanor.hamastars.magicvr.Event.Action.ActionEventBased;
import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Object.Player.HandsetNode;
import jalsanor.hamastars.magicvr.Object.UI.FocusLoadingNode;
import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.Utility;
import jalsanor.hamastars.magicvr.Variable.VariableObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.BooleanObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ExpressionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.LocationObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.NumberObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ObjectObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.RotateObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ScaleObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.StringObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.VectorObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.CurrentScenesObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.ProjectObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.ScenesObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.StatisticsObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.StoryboardObject;
import stubs.vr.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the VR runtime tests: fresh globals for a project with one scene, the
 * variable list of src/test/resources/vr/variables.xml, and operands; for the scene objects, the
 * host's part of the running VR application (startScene, frame); event scripts built as the event
 * loader reads them (action, run).
 */
public class VrFixture {

    /** The jME application of the scene tests. It is never started: frame() plays its frames. */
    public static class VrApp extends SimpleApplication {
        /**
         * Left empty: the app is never started, and startScene builds the scene graph.
         */
        @Override
        public void simpleInitApp() {
        }

        /** Runs the tasks enqueued for the jME thread. */
        public void runTasks() {
            // runQueuedTasks is protected in SimpleApplication; this lets frame call it.
            runQueuedTasks();
        }
    }

    /**
     * Set by startScene; frame needs it, so frame is unusable before startScene.
     */
    public static VrApp app;

    /** Kept here: the log manager holds loggers weakly. */
    private static final Logger JME_LOG = Logger.getLogger("com.jme3");

    /** Base of the scene-object tests: each test starts a scene in a fresh project folder. */
    @RunWith(RobolectricTestRunner.class)
    public abstract static class SceneTest {
        @Rule
        public TemporaryFolder folder = new TemporaryFolder();

        @Before
        public void startScene() throws Exception {
            // A new temporary folder per test, so statistic folders do not carry over.
            VrFixture.startScene(folder.getRoot());
        }
    }

    /**
     * A project in projectFolder, showing "scene1", recording the score and the variables of
     * statisticIDs; the variables of variables.xml are loaded.
     */
    public static void startProject(File projectFolder, String statisticIDs) throws Exception {
        StatisticsObject statistics = new StatisticsObject();
        // Score recording is on for every project set up here.
        statistics.setScore("Y");
        // Comma-separated variable IDs, for example "hits,speeds"; "" records none.
        statistics.getVariable().setIDList(statisticIDs);
        GlobalData.projectObject = new ProjectObject();
        GlobalData.projectObject.setStatistics(statistics);
        GlobalData.projectPath = projectFolder.getAbsolutePath();
        // An empty path makes the next statistic save pick a new run folder.
        GlobalData.statisticFolderPath = "";
        GlobalData.variableObjList = new ArrayList<>();
        GlobalData.score.setValue("0");
        // The score is reset to "0" with its statistic flag off.
        GlobalData.score.setIsStatisticEnabled(false);
        GlobalData.elapsedTime = 0;
        showScene("scene1");
        loadVariables(VrFixture.class.getResourceAsStream("/vr/variables.xml"));
    }

    /**
     * startProject, with storyboard "sb1" in the scene, and what the VR application gives the
     * scene objects: the jME objects, the node tree (rootNode > normalViewNode > modelNode >
     * normalNode, physicalNode; normalViewNode > supportedNode, playerObjectNode; guiNode >
     * focusMarkNode), the gaze loader, empty object lists, the clock at 0.
     */
    public static void startScene(File projectFolder) throws Exception {
        startProject(projectFolder, "");
        // jME logs only severe messages during the tests.
        JME_LOG.setLevel(Level.SEVERE);
        StoryboardObject storyboard = new StoryboardObject();
        storyboard.setIdentifier("sb1");
        GlobalData.currentScenes.scenesObj.setStoryboardObjList(list(storyboard));
        app = new VrApp();
        GlobalData.jmonkeyApp = app;
        // The asset manager is built from the platform's asset config.
        GlobalData.assetManager = JmeSystem.newAssetManager(JmeSystem.getPlatformAssetConfigURL());
        GlobalData.settings = new AppSettings(true);
        GlobalData.cam = new Camera(GlobalData.settings.getWidth(), GlobalData.settings.getHeight());
        // 45 degree field of view, 4:3 aspect, near plane 0.01, far plane 1000.
        GlobalData.cam.setFrustumPerspective(45f, 4f / 3f, 0.01f, 1000f);
        // NullRenderer draws nothing, so no graphics context is needed.
        GlobalData.renderManager = new RenderManager(new NullRenderer());
        GlobalData.filterPostProcessor = new FilterPostProcessor(GlobalData.assetManager);
        GlobalData.isShadowEnabled = true;
        GlobalData.physicsSpace = new PhysicsSpace();
        // GlobalData lives for the whole JVM, so every shared collection is reset here; otherwise
        // objects of an earlier test would remain.
        GlobalData.physicsRigidBodylMap.clear();
        GlobalData.rootNode = new Node("rootNode");
        GlobalData.guiNode = new Node("guiNode");
        GlobalData.normalViewNode = child(GlobalData.rootNode, "normalViewNode");
        GlobalData.modelNode = child(GlobalData.normalViewNode, "modelNode");
        GlobalData.normalNode = child(GlobalData.modelNode, "normalNode");
        GlobalData.physicalNode = child(GlobalData.modelNode, "physicalNode");
        GlobalData.supportedNode = child(GlobalData.normalViewNode, "supportedNode");
        GlobalData.playerObjectNode = child(GlobalData.normalViewNode, "playerObjectNode");
        GlobalData.focusMarkNode = child(GlobalData.guiNode, "focusMarkNode");
        GlobalData.focusLoadingNode = new FocusLoadingNode();
        GlobalData.currentFocusNode = null;
        // These lists are cleared in place rather than replaced, so holders of the same list
        // instances see the empty lists.
        for (List<ModelNode> objects : Arrays.asList(GlobalData.objectList, GlobalData.destructibleList,
                GlobalData.nonPhysicalObjectList, GlobalData.invisibleObjectList, GlobalData.physicalObjectList)) {
            objects.clear();
        }
        GlobalData.objectMapModelNode = null;
        GlobalData.latestCreatedObject = null;
        GlobalData.createdModelNodeList = null;
        GlobalData.eventObjList = new ArrayList<>();
        GlobalData.playerList = new ArrayList<>();
        GlobalData.selfPlayer = null;
        // Two handset slots, both empty.
        GlobalData.handsetModelNode = new HandsetNode[2];
        GlobalData.hasController = false;
        Utility.requireUpdateObjectList.clear();
        // elapsedTime was reset in startProject; the previous frame's time starts at 0 too.
        GlobalData.previousElapsedTime = 0;
    }

    /**
     * Opens the sample project src/test/resources/vr/NAME, copied into projectFolder, in the VR
     * activity as the bookcase does; the VR application starts on its own thread.
     */
    public static ActivityController<VRActivity> openProject(String name, File projectFolder) throws Exception {
        // Set here as well, since openProject does not go through startScene.
        JME_LOG.setLevel(Level.SEVERE);
        copySample(name, projectFolder);
        // The activity finds the project through the "projectPath" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VRActivity.class)
                .putExtra("projectPath", projectFolder.getAbsolutePath());
        return Robolectric.buildActivity(VRActivity.class, intent).setup();
    }

    /** Copies the sample project src/test/resources/vr/NAME into folder, over the files already there. */
    public static void copySample(String name, File folder) throws Exception {
        // Paths.get needs the resources to be plain files on disk, not inside a jar.
        Path sample = Paths.get(VrFixture.class.getResource("/vr/" + name).toURI());
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // The path is resolved as a string to keep the sample's layout under folder. The
                // sample root itself maps to folder.
                Path copy = folder.toPath().resolve(sample.relativize(file).toString());
                // Only parent folders are made. An empty folder in the sample is not copied.
                Files.createDirectories(copy.getParent());
                if (!Files.isDirectory(file)) {
                    // Existing files are replaced, so the sample copied last wins.
                    Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Plays the two-player project open in activity through the game server stand-in: this device
     * connects through the activity's form and gets the first place (pl1); a plain client joins
     * as the second player (pl2), so the game starts loading. Returns the second player's link.
     */
    public static Socket playTogether(VRActivity activity, GameServer server) throws Exception {
        // Shown text fields in layout order: host, TCP port, UDP port.
        List<EditText> fields = views(activity, EditText.class);
        fields.get(0).setText("127.0.0.1");
        fields.get(1).setText(String.valueOf(server.tcpPort()));
        fields.get(2).setText(String.valueOf(server.udpPort()));
        // The connect button is found by its exact label.
        tap(activity, "連線");
        // joined() is 1 once this device is the only player so far.
        await(() -> activity.getMultiPlayerRoom() != null && server.joined() == 1);
        Socket guest = new Socket(InetAddress.getLoopbackAddress(), server.tcpPort());
        // A read on the guest link fails after 5 s instead of hanging the test.
        guest.setSoTimeout(5000);
        // The guest joins as pl2. With two players the game starts loading.
        new PrintWriter(guest.getOutputStream(), true).println("Connection.PlayerJoin&pl2");
        return guest;
    }

    /** Closes the VR activity and waits for its application's thread to end. */
    public static void close(ActivityController<VRActivity> controller) throws InterruptedException {
        // Each jME thread gets at most 5 s to end. A thread still running after that does not fail
        // the test.
        controller.destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("jME3 Headless")) {
                thread.join(5000);
            }
        }
    }

    /**
     * What task gives, run on the thread of the running VR application; what it throws (a failed
     * assertion too) is thrown here.
     */
    @SuppressWarnings("unchecked")
    public static <T> T onJme(Callable<T> task) throws Exception {
        try {
            // jME takes a null result for a task not done, hence the array.
            return (T) GlobalData.jmonkeyApp.enqueue(() -> {
                try {
                    return new Object[] {task.call()};
                } catch (AssertionError e) {
                    // AssertionError is an Error. Wrapping it lets the cast below take the cause
                    // as an Exception.
                    throw new Exception(e);
                }
            }).get(5, TimeUnit.SECONDS)[0];
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    /** The views of a kind that the activity shows, in layout order. */
    public static <T extends View> List<T> views(Activity activity, Class<T> kind) {
        List<T> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), kind, views);
        return views;
    }

    private static <T extends View> void collect(View view, Class<T> kind, List<T> views) {
        // Only shown views are taken, so hidden fields do not shift the indexes of the others.
        if (kind.isInstance(view) && view.isShown()) {
            views.add(kind.cast(view));
        }
        if (view instanceof ViewGroup) {
            // Parent before children, children in order: this is the layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), kind, views);
            }
        }
    }

    /** Taps the shown button labelled text. */
    public static void tap(Activity activity, String text) {
        for (Button button : views(activity, Button.class)) {
            if (button.getText().toString().equals(text)) {
                button.performClick();
                // Only the first button with that label is tapped.
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static Node child(Node parent, String name) {
        Node node = new Node(name);
        parent.attachChild(node);
        return node;
    }

    /**
     * One frame of the app: the tasks queued for the jME thread, the clock, the objects and
     * players updated every frame, physics, and the scene graph.
     */
    public static void frame(float tpf) {
        // Queued tasks run first, so their changes are seen by this frame's updates.
        app.runTasks();
        GlobalData.previousElapsedTime = GlobalData.elapsedTime;
        // tpf is in seconds and the clock in whole ms: 0.0166 adds 16.
        GlobalData.elapsedTime += (long) (tpf * 1000);
        for (ModelNode node : Utility.requireUpdateObjectList) {
            node.update(tpf);
        }
        for (PlayerObject player : GlobalData.playerList) {
            player.update(tpf);
        }
        GlobalData.physicsSpace.update(tpf);
        // Collision events are sent after the physics step that made them.
        GlobalData.physicsSpace.distributeEvents();
        for (Node root : Arrays.asList(GlobalData.rootNode, GlobalData.guiNode)) {
            // Logical state first, so changes made by controls are in the world transforms and
            // bounds computed next.
            root.updateLogicalState(tpf);
            root.updateGeometricState();
        }
    }

    /**
     * Waits up to 5 s for a background thread, handling what it posts to the main looper (time
     * passes there too, so the views get laid out).
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s of wall time. Each round also moves the main
        // looper 10 ms forward.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checked once more, so a condition met in the last round still passes.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** A plain width x height PNG at path under the project folder. */
    public static void image(String path, int width, int height) throws Exception {
        File file = new File(GlobalData.projectPath, path);
        // Missing parent folders are created.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
    }

    /**
     * An active single event of one trigger of triggerType, with an action of no effect: it is
     * turned off once it has run.
     */
    public static EventsObject event(String triggerType) {
        TriggerObject trigger = new TriggerObject();
        trigger.setType(triggerType);
        ActionObject action = new ActionObject();
        // EndLoop serves as the action of no effect.
        action.setType("EndLoop");
        EventsObject event = new EventsObject();
        // The event itself is single; triggerType goes to its one trigger.
        event.setTriggerType("single");
        event.setTriggerEventXmlList(list(trigger));
        event.setActionXmlList(list(action));
        // Registered in the global event list, so the runtime sees it.
        GlobalData.eventObjList.add(event);
        return event;
    }

    public static void showScene(String identifier) {
        ScenesObject scene = new ScenesObject();
        scene.setIdentifier(identifier);
        // A new current-scene object each time. startScene sets its storyboards afterwards.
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
        // null when no variable has that ID.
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
        // An empty index list for a plain variable.
        number.setNumberList(Arrays.asList(index));
        return number;
    }

    public static NumberObject expression(String type, NumberObject first, NumberObject second) {
        ExpressionObject expression = new ExpressionObject();
        expression.setType(type);
        // The operands are kept in order: first, then second.
        expression.setNumberList(Arrays.asList(first, second));
        NumberObject number = new NumberObject();
        number.setType("expression");
        number.setExpression(expression);
        return number;
    }

    /** A 1 x 1 x 1 unlit box object at (x, y, z) in the scene, as the loader puts one there. */
    public static ModelNode box(String identifier, float x, float y, float z) {
        ModelNode node = new ModelNode(Model.createBox(Vector3f.ZERO, 1, 1, 1, ColorRGBA.White, false, false));
        node.setIdentifier(identifier);
        node.setLocation(x, y, z);
        // Attached under physicalNode but listed as non-physical.
        GlobalData.physicalNode.attachChild(node);
        GlobalData.objectList.add(node);
        GlobalData.nonPhysicalObjectList.add(node);
        return node;
    }

    /** The scene object of that identifier, or the event's object for "eventObject". */
    public static ObjectObject object(String identifier) {
        ObjectObject object = new ObjectObject();
        // Every identifier but "eventObject" names a scene object.
        object.setType(identifier.equals("eventObject") ? "eventObject" : "normalObject");
        object.setID(identifier);
        return object;
    }

    public static LocationObject at(float x, float y, float z) {
        LocationObject location = new LocationObject();
        location.setType("coordinates");
        location.setNumberList(list(number(x), number(y), number(z)));
        return location;
    }

    public static VectorObject vector(float x, float y, float z) {
        VectorObject vector = new VectorObject();
        vector.setType("value");
        vector.setNumberList(list(number(x), number(y), number(z)));
        return vector;
    }

    public static RotateObject turnY(float degrees) {
        RotateObject rotate = new RotateObject();
        rotate.setType("axisRotate");
        // A turn about the y axis by the given degrees.
        rotate.setAxisType("y");
        rotate.setNumberList(list(number(degrees)));
        return rotate;
    }

    /** An action whose operands go to the lists of their kind in the order given, as the event loader reads them. */
    public static ActionObject action(String type, Object... operands) {
        List<ObjectObject> objects = new ArrayList<>();
        List<LocationObject> locations = new ArrayList<>();
        List<VectorObject> vectors = new ArrayList<>();
        List<RotateObject> rotates = new ArrayList<>();
        List<ScaleObject> scales = new ArrayList<>();
        List<NumberObject> numbers = new ArrayList<>();
        List<StringObject> strings = new ArrayList<>();
        List<BooleanObject> booleans = new ArrayList<>();
        for (Object operand : operands) {
            // Any Number becomes a float: 5 becomes 5.0f.
            if (operand instanceof Number) {
                numbers.add(number(((Number) operand).floatValue()));
            } else if (operand instanceof String) {
                StringObject string = new StringObject();
                string.setValue((String) operand);
                strings.add(string);
            } else if (operand instanceof Boolean) {
                BooleanObject bool = new BooleanObject();
                bool.setValue((Boolean) operand);
                booleans.add(bool);
            } else if (operand instanceof ObjectObject) {
                objects.add((ObjectObject) operand);
            } else if (operand instanceof LocationObject) {
                locations.add((LocationObject) operand);
            } else if (operand instanceof VectorObject) {
                vectors.add((VectorObject) operand);
            } else if (operand instanceof RotateObject) {
                rotates.add((RotateObject) operand);
            } else {
                scales.add((ScaleObject) operand);
            }
        }
        ActionObject action = new ActionObject();
        action.setType(type);
        // A kind with no operands is null rather than an empty list.
        action.setObjectList(objects.isEmpty() ? null : objects);
        action.setLocationList(locations.isEmpty() ? null : locations);
        action.setVectorList(vectors.isEmpty() ? null : vectors);
        action.setRotateList(rotates.isEmpty() ? null : rotates);
        action.setScaleList(scales.isEmpty() ? null : scales);
        action.setNumberList(numbers.isEmpty() ? null : numbers);
        action.setStringList(strings.isEmpty() ? null : strings);
        action.setBooleanList(booleans.isEmpty() ? null : booleans);
        return action;
    }

    /** Runs the actions as one single event fired for eventObject; returns the event. */
    public static EventsObject run(ModelNode eventObject, ActionObject... actions) {
        EventsObject event = new EventsObject();
        event.setTriggerType("single");
        event.setActionXmlList(list(actions));
        // The actions run at once, so the event's active flag is final on return.
        ActionEventBased.act(event, eventObject);
        return event;
    }

    public static void act(ActionObject... actions) {
        // The actions run with no event object.
        run(null, actions);
    }

    public static void assertNear(Vector3f expected, Vector3f actual) {
        // The vectors count as equal when they are less than 0.01 apart.
        org.junit.Assert.assertTrue(expected + " != " + actual, expected.distance(actual) < 0.01f);
    }

    @SafeVarargs
    public static <T> List<T> list(T... items) {
        // Copied into an ArrayList so the list can grow and be cleared, unlike the fixed-size
        // Arrays.asList.
        return new ArrayList<>(Arrays.asList(items));
    }
}
