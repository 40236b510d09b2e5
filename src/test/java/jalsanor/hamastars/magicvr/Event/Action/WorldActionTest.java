/*
 * Runs event scripts on a scene prepared by VrFixture.SceneTest through the VrFixture helpers. act
 * and run start action lists, with run also returning the event that carries them, and frame
 * advances the scene by the given seconds. Results are read from node transforms, visibility,
 * children of GlobalData nodes and the Y or N isActive flag of events, where a one-shot event
 * reads N once it has fired. Media tests register file durations with Robolectric's
 * ShadowMediaPlayer and idle the main looper so completion callbacks run. The static helpers build
 * loop bodies, a default connected line, object-following locations and one-shot trigger events
 * naming one object.
 */
package jalsanor.hamastars.magicvr.Event.Action;

import static jalsanor.hamastars.magicvr.VrFixture.act;
import static jalsanor.hamastars.magicvr.VrFixture.action;
import static jalsanor.hamastars.magicvr.VrFixture.assertNear;
import static jalsanor.hamastars.magicvr.VrFixture.at;
import static jalsanor.hamastars.magicvr.VrFixture.box;
import static jalsanor.hamastars.magicvr.VrFixture.event;
import static jalsanor.hamastars.magicvr.VrFixture.frame;
import static jalsanor.hamastars.magicvr.VrFixture.list;
import static jalsanor.hamastars.magicvr.VrFixture.object;
import static jalsanor.hamastars.magicvr.VrFixture.run;
import static jalsanor.hamastars.magicvr.VrFixture.turnY;
import static jalsanor.hamastars.magicvr.VrFixture.variable;
import static jalsanor.hamastars.magicvr.VrFixture.vector;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.jme3.bounding.BoundingBox;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Curve;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.ModelCreation.EnvironmentCreation;
import jalsanor.hamastars.magicvr.Object.LightNode;
import jalsanor.hamastars.magicvr.Object.LineNode;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Object.Resource.SoundResource;
import jalsanor.hamastars.magicvr.Object.Resource.VideoResource;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;
import jalsanor.hamastars.magicvr.VrFixture;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.DoObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.LocationObject;

/**
 * Event scripts of group, light, effect, file, world and logic actions run through
 * ActionEventBased on a running scene.
 */
public class WorldActionTest extends VrFixture.SceneTest {

    /** The loop action with body as its Do actions. */
    private static ActionObject loop(ActionObject loop, ActionObject... body) {
        // A fresh DoObject replaces whatever Do block the action had.
        loop.setDo(new DoObject());
        loop.getDo().setActionList(list(body));
        return loop;
    }

    private static ActionObject line() {
        // Each run of this action adds one line under GlobalData.supportedNode, which is how the
        // break test counts passes.
        return action("Event.Action.World.ConnectedLine", at(0, 0, 0), at(1, 0, 0), 200, 1, 1, 1, 1);
    }

    private static LocationObject objectAt(String identifier) {
        LocationObject location = new LocationObject();
        // An objLocation location follows the named object, so a line end placed with it moves
        // when the object moves.
        location.setType("objLocation");
        location.setObjectList(list(object(identifier)));
        return location;
    }

    /** A media file of the project the player of Robolectric knows, playing for a second. */
    private static void media(String path) {
        // MediaInfo(1000, 0) gives a one-second duration and no preparation delay; the path must
        // match the one the player is given, projectPath joined with path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(GlobalData.projectPath + File.separator + path),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** A sound or video object of the scene, playing such a file. */
    private static void media(ModelNode resource, String identifier, String path) {
        media(path);
        resource.setIdentifier(identifier);
        resource.setFilePath(path);
        // Adding the resource to objectList lets actions find it by identifier.
        GlobalData.objectList.add(resource);
    }

    /** An event of a one-shot trigger that names the object of that identifier. */
    private static EventsObject eventFor(String triggerType, String identifier) {
        EventsObject event = event(triggerType);
        // The trigger's object list limits the event to that identifier, so a trigger on another
        // object leaves it at Y.
        event.getTriggerEventXmlList().get(0).setObjectList(list(object(identifier)));
        return event;
    }

    @Test
    public void aWaitResumesTheQueueAfterItsDelay() {
        ModelNode ball = box("ball", 0, 0, 0);
        // Hiding eventObject hides ball, the object the event ran on, once the one-second Wait has
        // passed.
        EventsObject touched = run(ball, action("Event.Action.World.Wait", 1),
                action("Event.Action.Object.Hide", object("eventObject")));
        frame(0.5f);
        assertTrue(ModelUtility.isModelVisible(ball));
        assertEquals("Y", touched.getIsActive());
        // 0.5 plus 0.6 seconds passes the one-second Wait, so Hide runs and the finished event
        // reads N.
        frame(0.6f);
        assertFalse(ModelUtility.isModelVisible(ball));
        assertEquals("N", touched.getIsActive());
    }

    @Test
    public void aBreakLeavesOnlyTheInnermostLoopAndItsPass() {
        ModelNode ball = box("ball", 0, 0, 0);
        // ForLoop 1 to 3 stores its counter in hits. In each pass Repeat 5 draws one line, Break
        // leaves only the Repeat, so the second line is never drawn, and the Wait ends the pass.
        ActionObject forLoop = action("Event.Action.Logic.ForLoop", 1, 3);
        forLoop.setVariableID("hits");
        run(ball, loop(forLoop,
                        loop(action("Event.Action.Logic.Repeat", 5), line(), action("Event.Action.Logic.Break"), line()),
                        action("Event.Action.World.Wait", 1)),
                action("Event.Action.Object.Hide", object("ball")));
        Node lines = GlobalData.supportedNode;
        for (int pass = 1; pass <= 3; pass++) {
            // The counter is stored as a float string, so pass 1 reads "1.0" and one line is added
            // per pass.
            assertEquals(Float.toString(pass), variable("hits").getValue());
            assertEquals(pass, lines.getQuantity());
            assertTrue(ModelUtility.isModelVisible(ball));
            frame(1.1f);
        }
        // After the third pass the ForLoop ends normally and Hide runs, so Break never left the
        // outer loop.
        assertEquals(3, lines.getQuantity());
        assertFalse(ModelUtility.isModelVisible(ball));
    }

    @Test
    public void aGroupMovesAsOnePieceAndTheQueueWaitsForIt() {
        ModelNode left = box("left", 0, 0, 0);
        ModelNode right = box("right", 2, 0, 0);
        ModelNode other = box("other", 5, 0, 0);
        // The group's centre (1,0,0) moves to (1,2,0) over one second, shifting each member by
        // (0,2,0). With the last flag true, Hide of other waits for the move to finish.
        act(action("Event.Action.Group.Move", object("left"), object("right"), at(1, 2, 0), 1, true),
                action("Event.Action.Object.Hide", object("other")));
        frame(0.5f);
        assertNear(new Vector3f(0, 1, 0), left.getLocalTranslation());
        assertNear(new Vector3f(2, 1, 0), right.getLocalTranslation());
        assertTrue(ModelUtility.isModelVisible(other));
        frame(0.5f);
        assertNear(new Vector3f(0, 2, 0), left.getLocalTranslation());
        assertNear(new Vector3f(2, 2, 0), right.getLocalTranslation());
        assertNear(new Vector3f(5, 0, 0), other.getLocalTranslation());
        assertFalse(ModelUtility.isModelVisible(other));
    }

    @Test
    public void aGroupTurnsAboutItsCentreLooksAwayAndGoes() {
        ModelNode left = box("left", 0, 0, 0);
        ModelNode right = box("right", 2, 0, 0);
        // A 90-degree turn about Y around the centre (1,0,0): left's offset (-1,0,0) becomes
        // (0,0,1), giving (1,0,1), and right's (1,0,0) becomes (0,0,-1). Five 0.25-second frames
        // run past the one-second duration so the turn is complete.
        act(action("Event.Action.Group.Rotate", object("left"), object("right"), turnY(90), 1));
        for (int i = 0; i < 5; i++) {
            frame(0.25f);
        }
        assertNear(new Vector3f(1, 0, 1), left.getLocalTranslation());
        assertNear(new Vector3f(1, 0, -1), right.getLocalTranslation());
        assertNear(Vector3f.UNIT_X, right.getRotation().mult(Vector3f.UNIT_Z));

        // Facing (0,0,-1) from facing +X is another 90 degrees about the same centre, so left's
        // offset (0,0,1) becomes (1,0,0), giving (2,0,0), and right ends at the origin.
        act(action("Event.Action.Group.LookTo", object("left"), object("right"), vector(0, 0, -1)));
        assertNear(Vector3f.UNIT_Z.negate(), left.getRotation().mult(Vector3f.UNIT_Z));
        assertNear(new Vector3f(2, 0, 0), left.getLocalTranslation());
        assertNear(new Vector3f(0, 0, 0), right.getLocalTranslation());

        // Remove detaches both members and takes them out of objectList, which held only these
        // two.
        act(action("Event.Action.Group.Remove", object("left"), object("right")));
        assertNull(left.getParent());
        assertTrue(GlobalData.objectList.isEmpty());
    }

    @Test
    public void lightsFadeTogetherAndSwitch() {
        LightNode lamp = new LightNode("lamp");
        lamp.pointLight(ColorRGBA.White, 1, 10, Vector3f.ZERO);
        GlobalData.objectList.add(lamp);
        ModelNode ball = box("ball", 0, 0, 0);
        // Lamp and ball go to red (1,0,0,1) over one second: the lamp's green falls from 1 to 0.5
        // at half time and to 0 at the end, when the ball's material Color is red.
        act(action("Event.Action.Light.ChangeColor", object("lamp"), object("ball"), 1, 0, 0, 1, 1));
        frame(0.5f);
        assertEquals(0.5f, lamp.getColor().g, 0.01f);
        frame(0.5f);
        assertEquals(ColorRGBA.Red, ((Geometry) ball.getModel().getChild("geo")).getMaterial().getParamValue("Color"));
        assertEquals(0, lamp.getColor().g, 0.01f);

        // Switching the lamp off takes its light out of normalViewNode's local lights, and
        // switching it on puts it back.
        act(action("Event.Action.Light.Active", object("lamp"), false));
        assertEquals(0, GlobalData.normalViewNode.getLocalLightList().size());
        act(action("Event.Action.Light.Active", object("lamp"), true));
        assertEquals(1, GlobalData.normalViewNode.getLocalLightList().size());
    }

    @Test
    public void effectsAreCreatedSwitchedAndRemoved() {
        // Creates an effect named leaves at (0,3,0) under supportedNode. Active false detaches it
        // and Active true reattaches it; after Remove, Active true finds no such effect and leaves
        // it detached.
        act(action("Event.Action.EffectType.Create", "FallingLeaves", "leaves", at(0, 3, 0), 1));
        Node leaves = (Node) GlobalData.supportedNode.getChild(0);
        assertNear(new Vector3f(0, 3, 0), leaves.getLocalTranslation());
        assertEquals(1, leaves.getQuantity());
        act(action("Event.Action.Effect.Active", "leaves", false));
        assertNull(leaves.getParent());
        act(action("Event.Action.Effect.Active", "leaves", true));
        assertSame(GlobalData.supportedNode, leaves.getParent());
        act(action("Event.Action.Effect.Remove", "leaves"),
                action("Event.Action.Effect.Active", "leaves", true));
        assertNull(leaves.getParent());
    }

    @Test
    public void aSoundActionFiresSoundStartAndSoundFinish() {
        List<MediaPlayer> players = new ArrayList<>();
        // Players are collected in creation order, so index 0 is the first player made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        media(new SoundResource(), "bell", "Sounds/bell.mp3");
        EventsObject started = eventFor("Event.Trigger.File.SoundStart", "bell");
        EventsObject otherStarted = eventFor("Event.Trigger.File.SoundStart", "horn");
        EventsObject finished = eventFor("Event.Trigger.File.SoundFinish", "bell");

        // Volume 80 becomes 0.8 on the player. Only bell's SoundStart fires, while horn's stays at
        // Y.
        act(action("Event.Action.File.PlaySound", object("bell"), false, 80));
        assertTrue(players.get(0).isPlaying());
        assertEquals(0.8f, shadowOf(players.get(0)).getLeftVolume(), 0.001f);
        assertEquals("N", started.getIsActive());
        assertEquals("Y", otherStarted.getIsActive());
        act(action("Event.Action.File.PauseSound", object("bell")));
        assertFalse(players.get(0).isPlaying());
        act(action("Event.Action.File.PlaySound", object("bell"), false, 80));
        assertTrue(players.get(0).isPlaying());
        assertEquals("Y", finished.getIsActive());
        // Two seconds of main-looper time pass the one-second duration, so completion fires
        // SoundFinish for bell.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("N", finished.getIsActive());
    }

    @Test
    public void videosOfObjectsAndOfTheWorldPlayAndFinish() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        media(new VideoResource(), "film", "Videos/film.mp4");
        media("Videos/sky.mp4");
        media("Videos/sea.mp4");
        EventsObject started = eventFor("Event.Trigger.File.VideoStart", "film");
        EventsObject finished = eventFor("Event.Trigger.File.VideoFinish", "film");
        // Playing fires VideoStart for film even though Pause follows in the same run.
        act(action("Event.Action.File.PlayVideo", object("film")),
                action("Event.Action.File.PauseVideo", object("film")));
        assertEquals("N", started.getIsActive());
        act(action("Event.Action.File.PlayVideo", object("film")));
        // The main looper delivers completion, but finished still reads Y until the next scene
        // frame runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Y", finished.getIsActive());
        frame(0.1f);
        assertEquals("N", finished.getIsActive());

        // World video triggers name no object.
        EventsObject worldStarted = event("Event.Trigger.File.VideoStart");
        EventsObject worldFinished = event("Event.Trigger.File.VideoFinish");
        act(action("Event.Action.World.PlayVideo", "Videos/sky.mp4"));
        assertEquals("N", worldStarted.getIsActive());
        // Stop fires VideoFinish for the world video.
        act(action("Event.Action.World.PauseVideo"), action("Event.Action.World.StopVideo"));
        assertEquals("N", worldFinished.getIsActive());

        // the world's next video and a storyboard change let the players go
        act(action("Event.Action.World.PlayVideo", "Videos/sea.mp4"));
        // Starting the next world video ends the player of the previous one, players.get(1).
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        // The current scene is added to the project's scene list so changeStoryboard has a scene
        // to switch to; the change then ends film's player.
        GlobalData.projectObject.getScenesObjList().add(GlobalData.currentScenes.scenesObj);
        EnvironmentCreation.changeStoryboard("sb1");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void eventsAreSwitchedAndRunByOtherEvents() {
        ModelNode first = box("first", 0, 0, 0);
        ModelNode third = box("third", 0, 0, 0);
        EventsObject one = event("Event.Trigger.Unknown");
        one.setIdentifier("one");
        one.setActionXmlList(list(action("Event.Action.Object.Hide", object("first"))));
        EventsObject two = event("Event.Trigger.Unknown");
        two.setActionXmlList(list(action("Event.Action.World.DoPreEvent"), action("Event.Action.World.DoNextEvent")));
        EventsObject three = event("Event.Trigger.Unknown");
        three.setIdentifier("three");
        three.setTriggerType("repeated");
        three.setActionXmlList(list(action("Event.Action.Object.Hide", object("third"))));

        // two runs DoPreEvent and DoNextEvent, which run one and three, the events created before
        // and after it, so first and third are both hidden; three, set to repeated, stays Y.
        ActionEventBased.act(two, null);
        assertFalse(ModelUtility.isModelVisible(first));
        assertFalse(ModelUtility.isModelVisible(third));
        assertEquals("Y", three.getIsActive());
        // Show then DoEvent one hides first again. ActiveEvent sets one back to Y and three to N.
        act(action("Event.Action.Object.Show", object("first")),
                action("Event.Action.World.DoEvent", "one"),
                action("Event.Action.World.ActiveEvent", "one", true),
                action("Event.Action.World.ActiveEvent", "three", false));
        assertEquals("Y", one.getIsActive());
        assertEquals("N", three.getIsActive());
        assertFalse(ModelUtility.isModelVisible(first));
    }

    @Test
    public void linesFollowTheirEndsOrCurveThroughPoints() {
        ModelNode ball = box("ball", 0, 0, 0);
        // One end stays at (4,0,0) and the other follows ball. After ball moves to (0,0,2) and a
        // frame passes, the line sits at the midpoint (2,0,1).
        act(action("Event.Action.World.ConnectedLine", at(4, 0, 0), objectAt("ball"), 200, 0, 0, 1, 1));
        ball.setLocation(0, 0, 2);
        frame(0.1f);
        LineNode line = (LineNode) GlobalData.supportedNode.getChild(0);
        assertNear(new Vector3f(2, 0, 1), line.getLocalTranslation());

        // A Curve mesh running from (0,0,0) to (2,0,0) past (1,1,0) is centred at x 1 and bends
        // upward, so its bounding box reaches at least 0.5 in y.
        act(action("Event.Action.World.CurveLine", at(0, 0, 0), at(1, 1, 0), at(2, 0, 0), 2, 1, 1, 1, 1));
        Geometry curve = (Geometry) ((ModelNode) GlobalData.supportedNode.getChild(1)).getModel().getChild("geo");
        assertTrue(curve.getMesh() instanceof Curve);
        BoundingBox bound = (BoundingBox) curve.getModelBound();
        assertEquals(1, bound.getCenter().x, 0.01f);
        assertTrue(bound.getYExtent() >= 0.5f);
    }
}
