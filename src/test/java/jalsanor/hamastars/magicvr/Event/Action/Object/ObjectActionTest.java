/*
 * Each test builds named nodes in the scene kept by VrFixture.SceneTest, starts actions by their
 * action names, and advances time with frame. It then checks transforms, materials, physics bodies
 * and GlobalData lists. run binds actions to a given object and returns its EventsObject, while
 * act takes the actions alone. Timed actions with a true wait flag hold back the actions after
 * them. The frame deltas are chosen so each timed change is half done or fully done when the
 * asserts read it.
 */
package jalsanor.hamastars.magicvr.Event.Action.Object;

import static jalsanor.hamastars.magicvr.VrFixture.act;
import static jalsanor.hamastars.magicvr.VrFixture.action;
import static jalsanor.hamastars.magicvr.VrFixture.assertNear;
import static jalsanor.hamastars.magicvr.VrFixture.at;
import static jalsanor.hamastars.magicvr.VrFixture.box;
import static jalsanor.hamastars.magicvr.VrFixture.frame;
import static jalsanor.hamastars.magicvr.VrFixture.list;
import static jalsanor.hamastars.magicvr.VrFixture.number;
import static jalsanor.hamastars.magicvr.VrFixture.object;
import static jalsanor.hamastars.magicvr.VrFixture.run;
import static jalsanor.hamastars.magicvr.VrFixture.turnY;
import static jalsanor.hamastars.magicvr.VrFixture.vector;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.jme3.animation.AnimChannel;
import com.jme3.animation.AnimControl;
import com.jme3.animation.Animation;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.ModelCreation.EnvironmentCreation;
import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.Object.Combination.Camera.CameraViewNode;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Object.Player.HandsetNode;
import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.MathUtility;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;
import jalsanor.hamastars.magicvr.VrFixture;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ScaleObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.MaterialObject;

/** Event scripts of object actions run through ActionEventBased on a running scene, one family of actions a test. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObjectActionTest extends VrFixture.SceneTest {

    @Test
    public void aTouchedObjectMovesAndTheQueueWaitsForIt() {
        ModelNode ball = box("ball", 0, 0, 0);
        // eventObject resolves to the object that fired the event, here the ball. The true flag
        // makes Hide wait until the one-second move ends.
        EventsObject touched = run(ball,
                action("Event.Action.Object.Move", object("eventObject"), at(0, 2, 0), 1, true),
                action("Event.Action.Object.Hide", object("eventObject")));
        assertTrue(ModelUtility.isModelVisible(ball));
        // The event reads Y while its queue still has the move running, and N once Hide has run.
        assertEquals("Y", touched.getIsActive());

        frame(0.5f);
        // The move is linear over one second, so after 0.5 s the ball is halfway at y = 1. It is
        // still visible because Hide is waiting.
        assertNear(new Vector3f(0, 1, 0), ball.getLocalTranslation());
        assertTrue(ModelUtility.isModelVisible(ball));
        frame(0.5f);
        assertNear(new Vector3f(0, 2, 0), ball.getLocalTranslation());
        // The move ends at 1 s and releases Hide in the same frame. Hiding sets the local cull
        // hint to Always.
        assertFalse(ModelUtility.isModelVisible(ball));
        assertEquals(Spatial.CullHint.Always, ball.getLocalCullHint());
        assertEquals("N", touched.getIsActive());

        // Without the wait the next action runs at once.
        run(ball, action("Event.Action.Object.Move", object("ball"), at(0, 0, 0), 1, false),
                action("Event.Action.Object.Show", object("ball")));
        // With the wait off, Show ran at once while the move was only starting, and it restored
        // cull hint Inherit.
        assertTrue(ModelUtility.isModelVisible(ball));
        assertEquals(Spatial.CullHint.Inherit, ball.getLocalCullHint());
    }

    @Test
    public void timedChangesReachTheirTargetsOneAfterAnother() {
        ModelNode ball = box("ball", 0, 0, 0);
        ScaleObject twice = new ScaleObject();
        twice.setType("ratio");
        twice.setNumberList(list(number(2)));
        // State moves the ball to (1,0,0), turns it 90° about Y and doubles its scale over 1 s.
        // The walk waits for it, and the colour change waits for the walk.
        act(action("Event.Action.Object.State", object("ball"), at(1, 0, 0), turnY(90), twice, 1, true),
                action("Event.Action.Object.WalkWithVector", object("ball"), vector(0, 0, 4), 2, 0.5f, true),
                action("Event.Action.Object.ChangeColor", object("ball"), 1, 0, 0, 1, 0.5f));
        for (int i = 0; i < 4; i++) {
            frame(0.25f);
        }
        // After four quarter-second frames the state change is complete. Ratio 2 on a unit scale
        // gives (2,2,2), and a 90° Y turn maps forward +Z to +X.
        assertNear(new Vector3f(1, 0, 0), ball.getLocalTranslation());
        assertNear(new Vector3f(2, 2, 2), ball.getScale());
        assertNear(Vector3f.UNIT_X, ball.getRotation().mult(Vector3f.UNIT_Z));

        frame(0.25f);
        frame(0.25f);
        frame(0.25f);
        // Three frames later the walk has put the ball one unit along +Z from the state's end
        // point, and it stays there. The material is still white at this point.
        assertNear(new Vector3f(1, 0, 1), ball.getLocalTranslation());
        Material material = ((Geometry) ball.getModel().getChild("geo")).getMaterial();
        assertEquals(ColorRGBA.White, material.getParamValue("Color"));
        frame(0.25f);
        frame(0.25f);
        frame(0.25f);
        assertNear(new Vector3f(1, 0, 1), ball.getLocalTranslation());
        // Three frames on, the colour change has reached red (1,0,0,1).
        assertEquals(ColorRGBA.Red, material.getParamValue("Color"));
    }

    @Test
    public void objectsCircleWalkTurnAndLook() {
        ModelNode moon = box("moon", 2, 0, 0);
        ModelNode walker = box("walker", 0, 0, 0);
        ModelNode spinner = box("spinner", 0, 0, 0);
        ModelNode looker = box("looker", 0, 0, 0);
        act(action("Event.Action.Object.Surround", object("moon"), at(0, 0, 0), 90, 1),
                action("Event.Action.Object.Walking", object("walker"), at(1, 0, 0), at(1, 0, 1), 1),
                action("Event.Action.Object.ContinuousState", object("spinner"), vector(0, 1, 0), turnY(90), -1),
                action("Event.Action.Object.LookAt", object("looker"), at(5, 0, 0)));
        // LookAt takes effect at once: facing (5,0,0) from the origin turns forward +Z to +X.
        assertNear(Vector3f.UNIT_X, looker.getRotation().mult(Vector3f.UNIT_Z));
        act(action("Event.Action.Object.LookTo", object("looker"), vector(0, 0, -3)));
        // LookTo faces along the given direction, so (0,0,-3) turns forward to -Z.
        assertNear(Vector3f.UNIT_Z.negate(), looker.getRotation().mult(Vector3f.UNIT_Z));

        frame(0.5f);
        // Walking heads first for (1,0,0), which it reaches at 1 s. At 0.5 s it is halfway and
        // faces +X, its direction of travel.
        assertNear(new Vector3f(0.5f, 0, 0), walker.getLocalTranslation());
        assertNear(Vector3f.UNIT_X, walker.getRotation().mult(Vector3f.UNIT_Z));
        // ContinuousState moves the spinner by (0,1,0) and turns it 90° about Y per second, so at
        // 0.5 s it has risen 0.5 and turned 45°.
        assertNear(new Vector3f(0, 0.5f, 0), spinner.getLocalTranslation());
        assertEquals(45, MathUtility.angleOfQuaternion(spinner.getRotation()), 0.1f);
        frame(0.5f);
        // Surround carries the moon 90° around the origin in 1 s, from (2,0,0) to (0,0,-2), and it
        // stays there afterwards.
        assertNear(new Vector3f(0, 0, -2), moon.getLocalTranslation());
        assertNear(new Vector3f(1, 0, 0), walker.getLocalTranslation());
        frame(1);
        frame(1);
        assertNear(new Vector3f(0, 0, -2), moon.getLocalTranslation());
        assertNear(new Vector3f(1, 0, 1), walker.getLocalTranslation());
        // At 3 s the walker has reached its second point, and the spinner is at y = 3, so the
        // continuous change has not stopped.
        assertNear(new Vector3f(0, 3, 0), spinner.getLocalTranslation());
    }

    @Test
    public void animationPlaysBackwardsPausesAndStops() {
        Node body = Model.createBox(Vector3f.ZERO, 1, 1, 1, ColorRGBA.White, false, false);
        AnimControl control = new AnimControl();
        control.addAnim(new Animation("walk", 2));
        control.addAnim(new Animation("run", 1));
        body.addControl(control);
        ModelNode man = new ModelNode(body);
        man.setIdentifier("man");
        GlobalData.physicalNode.attachChild(man);
        GlobalData.objectList.add(man);
        AnimChannel channel = man.getAnimChannel();

        // The 2 s walk animation plays in reverse, since the channel time counts down from 2 to
        // 1.5 after 0.5 s.
        act(action("Event.Action.Object.PlayAction", object("man"), "walk", -1, false));
        frame(0.5f);
        assertEquals(1.5f, channel.getTime(), 0.001f);
        act(action("Event.Action.Object.PauseAction", object("man")));
        frame(0.5f);
        // While paused the time does not advance.
        assertEquals(1.5f, channel.getTime(), 0.001f);
        act(action("Event.Action.Object.StopAction", object("man")));
        frame(0.5f);
        // Stopping clears the channel's animation name.
        assertNull(channel.getAnimationName());

        act(action("Event.Action.Object.PlayAction", object("man"), "walk", 2, true));
        frame(0.25f);
        assertTrue(control.isEnabled());
        // Played forward again, a quarter second moves the time by 0.5, so the 2 works as a speed
        // here.
        assertEquals(0.5f, channel.getTime(), 0.001f);
        act(action("Event.Action.Object.ChangeAction", object("man"), "run"));
        assertEquals("run", channel.getAnimationName());
        // ChangeAction switches to run and restarts it at time 0.
        assertEquals(0, channel.getTime(), 0.001f);
    }

    @Test
    public void textureChangesAndComesBack() throws Exception {
        ModelNode ball = box("ball", 0, 0, 0);
        Geometry geometry = (Geometry) ball.getModel().getChild("geo");
        Material original = geometry.getMaterial();
        VrFixture.image("Images/wood.png", 4, 4);
        // The fixture made the image at the forward-slash path, and the action is given the
        // backslash form.
        act(action("Event.Action.Object.ChangeTexture", object("ball"), "Images\\wood.png"));
        // A new material is put on the geometry rather than the old one being changed. The
        // original therefore keeps no ColorMap, and Restore puts back the very same object.
        assertNotSame(original, geometry.getMaterial());
        assertNotNull(geometry.getMaterial().getTextureParam("ColorMap"));
        assertNull(original.getTextureParam("ColorMap"));
        act(action("Event.Action.Object.RestoreTexture", object("ball")));
        assertSame(original, geometry.getMaterial());
    }

    @Test
    public void objectsFollowThePlayerAndTheHelmetUntilStopped() {
        PlayerObject me = new PlayerObject();
        GlobalData.selfPlayer = me;
        GlobalData.playerList.add(me);
        ModelNode dog = box("dog", 0, 0, -2);
        ModelNode hud = box("hud", 0, 0, -2);
        act(action("Event.Action.Object.FollowPlayer", object("dog")),
                action("Event.Action.Object.FollowHelmet", object("hud")));

        // FollowPlayer keeps the dog at its offset from the player, so moving the player to x = 1
        // moves the dog to (1,0,-2).
        me.setLocation(1, 0, 0);
        Quaternion turn = MathUtility.angleToQuaternion(90, 0, 1, 0);
        GlobalData.cam.setRotation(turn);
        frame(0.1f);
        assertNear(new Vector3f(1, 0, -2), dog.getLocalTranslation());
        // The hud takes its position and facing from the camera rotation, as the expected (-1,0,0)
        // and the turned forward direction show.
        assertNear(new Vector3f(-1, 0, 0), hud.getLocalTranslation());
        assertNear(turn.mult(Vector3f.UNIT_Z), hud.getRotation().mult(Vector3f.UNIT_Z));

        act(action("Event.Action.Object.StopFollowPlayer", object("dog")),
                action("Event.Action.Object.StopFollowHelmet", object("hud")));
        // One frame runs after stopping, before the player moves. The later move to x = 5 then
        // leaves both objects where they were.
        frame(0.1f);
        me.setLocation(5, 0, 0);
        frame(0.1f);
        assertNear(new Vector3f(1, 0, -2), dog.getLocalTranslation());
        assertNear(new Vector3f(-1, 0, 0), hud.getLocalTranslation());
    }

    @Test
    public void objectsArePickedThrownHungAndStandStill() {
        ModelNode floor = box("floor", 0, -3, 0);
        ModelNode ball = box("ball", 0, 0, 0);
        ModelNode bob = box("bob", 3, 0, 0);
        HandsetNode hand = new HandsetNode(Model.createBox(Vector3f.ZERO, 0.1f, 0.1f, 0.1f, ColorRGBA.Gray, false, false), "", true);
        hand.setLocation(0, 1, 0);
        GlobalData.playerObjectNode.attachChild(hand);
        GlobalData.handsetModelNode[1] = hand;

        // EnvironmentObject with true moves the floor under normalNode as a static body of mass 0.
        // Picked reparents the ball to the hand's taken node.
        act(action("Event.Action.Object.EnvironmentObject", object("floor"), true),
                action("Event.Action.Object.Picked", object("ball")));
        assertSame(GlobalData.normalNode, floor.getParent());
        assertEquals(0, GlobalData.physicsRigidBodylMap.get(floor).getMass(), 0);
        assertSame(hand.getTakenNode(), ball.getParent());
        // The hand is at y = 1 and the ball at the origin, so the ball's local offset under the
        // hand is (0,-1,0).
        assertNear(new Vector3f(0, -1, 0), ball.getLocalTranslation());
        assertSame(ball, GlobalData.handsetTakedObject);
        hand.setLocation(0, 2, 0);
        frame(0.1f);
        // The offset travels with the hand: raising the hand to y = 2 puts the ball at world y =
        // 1.
        assertNear(new Vector3f(0, 1, 0), ball.getWorldTranslation());

        // Throwing releases the grip and makes the ball a physical body under normalNode. The next
        // frame shows it pushed along +X.
        act(action("Event.Action.Object.Throw", object("ball"), vector(2, 0, 0), 3, 1));
        assertNull(GlobalData.handsetTakedObject);
        assertFalse(hand.getHasTakeObject());
        assertSame(GlobalData.normalNode, ball.getParent());
        assertTrue(GlobalData.physicalObjectList.contains(ball));
        assertFalse(GlobalData.nonPhysicalObjectList.contains(ball));
        frame(0.1f);
        assertTrue(ball.getWorldTranslation().x > 0.2f);
        // Turning physics off removes the ball's rigid body and returns the ball to physicalNode.
        act(action("Event.Action.Object.Physical", object("ball"), false));
        assertFalse(ball.getIsPhysicalEnabled());
        assertNull(GlobalData.physicsRigidBodylMap.get(ball));
        assertSame(GlobalData.physicalNode, ball.getParent());

        // Swing hangs bob from (2,1,0) with one joint. Bob starts at (3,0,0), √2 away from that
        // point.
        act(action("Event.Action.Object.Swing", object("bob"), at(2, 1, 0), 1));
        assertEquals(1, GlobalData.physicsSpace.getJointList().size());
        for (int i = 0; i < 10; i++) {
            frame(0.05f);
        }
        Vector3f swung = bob.getWorldTranslation().clone();
        assertTrue(swung.x < 2.9f);
        // After half a second bob has swung inward yet stays on the √2 circle, within 0.05.
        assertEquals(FastMath.sqrt(2), swung.distance(new Vector3f(2, 1, 0)), 0.05f);
        act(action("Event.Action.Object.DisableSwing", object("bob")));
        assertNull(bob.getSixDofJoint());
        assertTrue(GlobalData.physicsSpace.getJointList().isEmpty());
        // Disabling the swing removes the joint, but two rigid bodies remain in the physics space.
        assertEquals(2, GlobalData.physicsSpace.getRigidBodyList().size());
    }

    @Test
    public void switchesOfObjectsAndPagesOfASlideShow() {
        ModelNode ball = box("ball", 1, 2, 3);
        MaterialObject screen = new MaterialObject();
        screen.setAttribute("CameraBodyID", "ball");
        EnvironmentCreation.isResourcesLoaded = true;
        CameraViewNode view = new CameraViewNode(screen);
        view.setIdentifier("screen");
        GlobalData.objectList.add(view);
        // The view follows the node named by CameraBodyID with the OffscreenView camera. While
        // inactive the camera stays at zero, and once active it moves to the ball at (1,2,3).
        Camera camera = GlobalData.renderManager.getPreView("OffscreenView").getCamera();
        act(action("Event.Action.Object.Component.Active", object("screen"), false));
        frame(0.1f);
        assertEquals(Vector3f.ZERO, camera.getLocation());
        act(action("Event.Action.Object.Trigger.Active", object("screen"), true));
        frame(0.1f);
        assertEquals(new Vector3f(1, 2, 3), camera.getLocation());

        act(action("Event.Action.Object.Destructible", object("ball"), true));
        // Destructible adds the ball to destructibleList with true and removes it with false.
        assertTrue(GlobalData.destructibleList.contains(ball));
        act(action("Event.Action.Object.Destructible", object("ball"), false));
        assertFalse(GlobalData.destructibleList.contains(ball));

        Node pages = new Node();
        for (int i = 0; i < 3; i++) {
            pages.attachChild(new Node("page" + i));
            // Only the first page shows at the start; the rest are culled.
            pages.getChild(i).setCullHint(i == 0 ? Spatial.CullHint.Inherit : Spatial.CullHint.Always);
        }
        ModelNode show = new ModelNode(pages, true);
        show.setIdentifier("show");
        GlobalData.objectList.add(show);
        // next hides the current page and shows the following one.
        act(action("Event.Action.Object.SlideShow.ChangePage", object("show"), "next"));
        assertEquals(Spatial.CullHint.Always, pages.getChild(0).getLocalCullHint());
        assertEquals(Spatial.CullHint.Inherit, pages.getChild(1).getLocalCullHint());
        // Two steps back from page index 1 wrap round to the last page, index 2.
        act(action("Event.Action.Object.SlideShow.ChangePage", object("show"), "previous"),
                action("Event.Action.Object.SlideShow.ChangePage", object("show"), "previous"));
        assertEquals(Spatial.CullHint.Inherit, pages.getChild(2).getLocalCullHint());
        // page 2 hides index 2 and shows index 1, so the page number counts from 1.
        act(action("Event.Action.Object.SlideShow.ChangePage", object("show"), "page", 2));
        assertEquals(Spatial.CullHint.Always, pages.getChild(2).getLocalCullHint());
        assertEquals(Spatial.CullHint.Inherit, pages.getChild(1).getLocalCullHint());
    }

    @Test
    public void objectsSpeakInABubbleAndInAVoice() {
        ModelNode man = box("man", 0, 0, 0);
        // The bubble is a child named conversation, placed above the man and removed after its 1 s
        // duration. It is still there at exactly 1 s and gone one frame later.
        act(action("Event.Action.Object.Conversation", object("man"), "Hello", 1));
        Spatial bubble = man.getChild("conversation");
        assertNotNull(bubble);
        assertTrue(bubble.getLocalTranslation().y > 0.5f);
        frame(1);
        assertNotNull(man.getChild("conversation"));
        frame(0.1f);
        assertNull(man.getChild("conversation"));

        // Registers a 1000 ms media length for the file the action opens under the project's Voice
        // folder, so ShadowMediaPlayer can play it.
        String path = GlobalData.projectPath + File.separator + "Voice" + File.separator + "hello.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // The create listener collects each player the action makes, so the test can check its
        // state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        act(action("Event.Action.Object.VoiceConversation", object("man"), "Voice\\hello.mp3"));
        assertTrue(players.get(0).isPlaying());
        // Two seconds of main-looper time run past the 1 s clip, after which the player is in
        // state END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }
}
