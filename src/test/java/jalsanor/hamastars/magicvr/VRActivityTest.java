/*
 * Opens the sample VR project in the Robolectric VRActivity and checks the running scene: objects,
 * light, player and camera as loaded, a storyboard change by tap, its reset by gaze, a hidden
 * object that takes no focus, and the parsed event tree. The VR application runs on its own
 * thread. Scene reads therefore go through onJme, and waits for its changes go through await.
 * close destroys the activity and joins that thread.
 */
package jalsanor.hamastars.magicvr;

import static jalsanor.hamastars.magicvr.VrFixture.await;
import static jalsanor.hamastars.magicvr.VrFixture.onJme;
import static jalsanor.hamastars.magicvr.VrFixture.variable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.jme3.light.DirectionalLight;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

import jalsanor.hamastars.magicvr.Event.Action.Object.ActionShow;
import jalsanor.hamastars.magicvr.ModelCreation.EnvironmentCreation;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Object.WallNode;
import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionExpressionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * The sample project src/test/resources/vr/project opened in the VR activity: its scene, its
 * storyboards changed and reset through the touch and the gaze, a hidden object left alone by
 * them, and its events as read.
 */
@RunWith(RobolectricTestRunner.class)
public class VRActivityTest {

    /**
     * The sample project is copied here, so any statistics the run writes land in this folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<VRActivity> controller;
    private PlayerObject self;

    @Before
    public void open() throws Exception {
        controller = VrFixture.openProject("project", folder.getRoot());
        self = GlobalData.selfPlayer;
        // The player's node is made by the application thread after setup returns, so each test
        // waits for it first.
        await(() -> self.getPlayerNode() != null);
    }

    @After
    public void close() throws Exception {
        // Waiting for the application's thread to end keeps it from still running into the next
        // test.
        VrFixture.close(controller);
    }

    /**
     * Index into the loaded objects in the order read; the sample gives box, sun and wall at 0, 1
     * and 2.
     */
    private static ModelNode object(int index) {
        return GlobalData.objectList.get(index);
    }

    @Test
    public void projectOpensWithItsSceneAndPlayer() throws Exception {
        onJme(() -> {
            assertEquals("sb1", GlobalData.currentScenes.storyboardObj.getIdentifier());
            assertTrue(EnvironmentCreation.isResourcesLoaded);
            assertEquals(3, GlobalData.objectList.size());
            ModelNode box = object(0);
            assertEquals(Arrays.asList("box", "Model", "g1"), Arrays.asList(box.getIdentifier(), box.getObjectType(), box.getGroupID()));
            assertSame(GlobalData.physicalNode, box.getParent());
            assertEquals(new Vector3f(0, 1.6f, 3), box.getLocalTranslation());
            assertEquals(new Vector3f(0.5f, 0.5f, 0.5f), box.getScale());
            // The quarter turn about Y is compared with a tolerance, since fromAngles gives floats
            // that need not match exactly.
            assertTrue(box.getRotation().isSimilar(new Quaternion().fromAngles(0, FastMath.HALF_PI, 0), 1e-5f));
            // The sun lights the scene along its direction; the wall stands where it is put, as large as it is scaled.
            assertEquals("sun", object(1).getIdentifier());
            DirectionalLight sun = (DirectionalLight) GlobalData.normalViewNode.getLocalLightList().get(0);
            // The direction is stored normalized: (0, -1, 1) becomes about (0, -0.707, 0.707).
            assertEquals(new Vector3f(0, -1, 1).normalizeLocal(), sun.getDirection());
            assertEquals(new ColorRGBA(0.5f, 0.5f, 0.4f, 0.5f), sun.getColor());
            WallNode wall = (WallNode) object(2);
            assertSame(GlobalData.physicalNode, wall.getParent());
            assertEquals(new Vector3f(-3, 1.5f, 0), wall.getLocalTranslation());
            assertEquals(new Vector3f(4, 3, 1), wall.getScale());

            assertSame(GlobalData.playerObjectNode, self.getPlayerNode().getParent());
            assertEquals(new Vector3f(0, 1.6f, 0), self.getPlayerNode().getLocalTranslation());
            // The camera sits at the player's location, at eye height 1.6.
            assertEquals(new Vector3f(0, 1.6f, 0), GlobalData.cam.getLocation());
            assertEquals("0", variable("hits").getValue());
            assertEquals(Arrays.asList("toSb2", "reset", "later"), Arrays.asList(GlobalData.eventObjList.get(0).getIdentifier(),
                    GlobalData.eventObjList.get(1).getIdentifier(), GlobalData.eventObjList.get(2).getIdentifier()));
            // onJme needs a result; it wraps it in an array, so null is fine here.
            return null;
        });
    }

    @Test
    public void touchChangesTheStoryboardAndTheGazeResetsIt() throws Exception {
        final ModelNode box = onJme(() -> {
            // From (0, 1.6, 0), the camera looks straight along +Z at the box standing at (0, 1.6,
            // 3).
            GlobalData.cam.lookAt(new Vector3f(0, 1.6f, 3), Vector3f.UNIT_Y);
            variable("hits").setValue("5");
            // The two variables tell the later reset apart: hits is expected back at 0, while
            // visits keeps 7.
            variable("visits").setValue("7");
            return object(0);
        });
        // The tap is sent only once the running app has put the gaze focus on the box.
        await(() -> GlobalData.currentFocusNode == box);
        controller.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        // The storyboard change happens on the application thread, so it is polled.
        await(() -> GlobalData.currentScenes.storyboardObj.getIdentifier().equals("sb2"));
        final ModelNode crate = onJme(() -> {
            assertEquals(null, box.getParent());
            assertEquals(1, GlobalData.objectList.size());
            // Entering sb2 moves the camera to (2, 1.6, 0); hits keeps 5, toSb2 is turned off and
            // the sun is gone.
            assertEquals(new Vector3f(2, 1.6f, 0), GlobalData.cam.getLocation());
            assertEquals("5", variable("hits").getValue());
            assertEquals("N", GlobalData.eventObjList.get(0).getIsActive());
            assertEquals(0, GlobalData.normalViewNode.getLocalLightList().size());
            return object(0);
        });
        assertEquals("crate", crate.getIdentifier());
        // Leaving sb1 saved the time played.
        assertTrue(new File(folder.getRoot(), "Statistic/scene1/0/elapsedTime.dat").exists());

        // Looking at the crate until the focus ring is full touches it: the storyboard starts again.
        await(() -> crate.getParent() == null);
        // After the reset, a new object replaces the crate in sb2, hits is back at "0", visits
        // still holds 7, and the first event is active again.
        onJme(() -> {
            assertEquals("sb2", GlobalData.currentScenes.storyboardObj.getIdentifier());
            assertNotSame(crate, object(0));
            assertSame(GlobalData.physicalNode, object(0).getParent());
            assertEquals("0", variable("hits").getValue());
            assertEquals("7", variable("visits").getValue());
            assertEquals("Y", GlobalData.eventObjList.get(0).getIsActive());
            return null;
        });
    }

    /** The gaze passes over a hidden object: a tap then touches nothing. */
    @Test
    public void hiddenObjectIsNotTouched() throws Exception {
        final ModelNode box = onJme(() -> {
            // Hidden through the same call the Show action uses.
            ActionShow.setVisible(object(0), false);
            GlobalData.cam.lookAt(new Vector3f(0, 1.6f, 3), Vector3f.UNIT_Y);
            return object(0);
        });
        // Waiting for one more pass of the task queue gives the app a frame with the new aim
        // before the tap.
        onJme(() -> null);
        controller.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        onJme(() -> {
            assertNull(GlobalData.currentFocusNode);
            assertEquals("sb1", GlobalData.currentScenes.storyboardObj.getIdentifier());
            // Showing the box again lets the final wait prove the aim itself was right, so the
            // null focus came from hiding.
            ActionShow.setVisible(box, true);
            return null;
        });
        await(() -> GlobalData.currentFocusNode == box);
    }

    /** An event's elements go into the lists and branches of their parents. */
    @Test
    public void eventsAreReadIntoTheirParts() {
        // Parsed event data is read directly, without the application thread.
        EventsObject later = GlobalData.eventObjList.get(2);
        assertEquals(Arrays.asList("N", "single", "and"), Arrays.asList(later.getIsActive(), later.getTriggerType(), later.getConditionType()));
        assertEquals(3600, later.getTriggerEventXmlList().get(0).getNumberList().get(0).getNumberValue(), 0);
        assertEquals("4", later.getConditionXmlList().get(0).getStatementCondition());
        ActionObject ifAction = later.getActionXmlList().get(0);
        ConditionExpressionObject or = ifAction.getIf().getConditionExpressionObject();
        assertEquals("or", or.getType());
        // The second branch of the or condition names box as its second object.
        assertEquals("box", or.getConditionExpressionList().get(1).getCondition().getObjectList().get(1).getID());
        ActionObject setValue = ifAction.getDo().getActionList().get(0);
        // hits is set to 4 just before the number is read; the test expects 5 from it.
        variable("hits").setValue("4");
        assertEquals(5, setValue.getNumberList().get(0).getNumberValue(), 0);
        ActionObject move = ifAction.getElse().getActionList().get(0);
        // The Else branch moves to a location whose z is -2, with a false flag.
        assertEquals(-2, move.getLocationList().get(0).getNumberList().get(2).getNumberValue(), 0);
        assertEquals(false, move.getBooleanList().get(0).getValue());
    }
}
