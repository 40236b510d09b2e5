/*
 * Tests the heads-up and gaze interface objects in a running scene. The objects are a count-down
 * timer drawn from digit images, a score counter, the model viewer with its gaze buttons and gaze
 * loader, the move button, and the players' loading screen. Gaze is simulated by pointing
 * GlobalData.cam at a button and calling checkCameraCollision. Gaze time is simulated by raising
 * GlobalData.elapsedTime between checks. Results are read from the textures of named child
 * geometries, from parents in the scene graph, and from GlobalData state.
 */
package jalsanor.hamastars.magicvr.Object.UI;

import static jalsanor.hamastars.magicvr.VrFixture.await;
import static jalsanor.hamastars.magicvr.VrFixture.frame;
import static jalsanor.hamastars.magicvr.VrFixture.image;
import static jalsanor.hamastars.magicvr.VrFixture.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.texture.Texture;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.Object.Control.MoveNode;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Object.ModelView.ModelViewNode;
import jalsanor.hamastars.magicvr.Object.Variable.CounterNode;
import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.Utility.ConstantValue;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.VrFixture;
import jalsanor.hamastars.magicvr.XmlParser.Object.MaterialObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.ResourceObject;

/** The HUD timer, the counter, the model viewer and the gaze UI in a running scene. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiObjectTest extends VrFixture.SceneTest {

    /**
     * Reads the texture of a material parameter. The spatial must be a Geometry, or the cast
     * throws.
     */
    private static Texture texture(Spatial geometry, String map) {
        return ((Geometry) geometry).getMaterial().getTextureParam(map).getTextureValue();
    }

    @Test
    public void timerCountsDownAndCounterShowsTheScore() throws Exception {
        // Draws the timer's background and its ten digit pictures in the project folder before the
        // timer loads them.
        image("Timer/bg.png", 50, 16);
        for (int digit = 0; digit < 10; digit++) {
            image("Timer/" + digit + ".png", 6, 9);
        }
        MaterialObject material = new MaterialObject();
        material.setAttribute("IsCountdown", "Y");
        material.setAttribute("TimerScreenLocation", "Center");
        ResourceObject background = new ResourceObject();
        background.setFilePath("Timer\\bg.png");
        material.setResourceObject(background);
        TimerNode timer = new TimerNode(material);
        // The seconds digits are the fourth child of the timer model's first child. Their second
        // digit is the node named numberNode2.
        Node seconds = (Node) ((Node) timer.getModel().getChild(0)).getChild(3);
        timer.setSecond(1);
        // The resource path is given with backslashes, but the texture key is expected with
        // forward slashes.
        assertEquals("Timer/1.png", texture(((Node) seconds.getChild("numberNode2")).getChild("geo"), "ColorMap").getKey().getName());

        // Starting the timer puts it on the GUI node.
        timer.start();
        assertSame(GlobalData.guiNode, timer.getParent());
        // Two ticks: 00:00:00 is shown, then the count-down ends and the timer leaves the screen.
        await(() -> {
            frame(0);
            return timer.getParent() == null;
        });
        assertEquals("Timer/0.png", texture(((Node) seconds.getChild("numberNode2")).getChild("geo"), "ColorMap").getKey().getName());
        assertFalse(timer.getIsStart());

        MaterialObject counterMaterial = new MaterialObject();
        CounterNode counter = new CounterNode(counterMaterial);
        frame(0.1f);
        // The counter's texture with no score set is kept, to compare once the score changes.
        Texture zero = texture(counter.getModel().getChild("geo"), "DiffuseMap");
        GlobalData.score.setValue("7.6");
        frame(0.1f);
        Texture eight = texture(counter.getModel().getChild("geo"), "DiffuseMap");
        assertNotEquals(zero.getKey(), eight.getKey());
        // The counter is scaled to the picture's aspect ratio, so width over height matches scale
        // x over scale y.
        assertEquals((float) eight.getImage().getWidth() / eight.getImage().getHeight(),
                counter.getScale().x / counter.getScale().y, 0.001f);
    }

    @Test
    public void modelViewerAndGazeUi() throws Exception {
        // A red unit box is wrapped as a model node and made the current focus, which the viewer
        // shows.
        ModelNode focused = new ModelNode(Model.createBox(Vector3f.ZERO, 1, 1, 1, ColorRGBA.Red, false, false));
        GlobalData.physicalNode.attachChild(focused);
        GlobalData.currentFocusNode = focused;
        ModelViewNode viewer = new ModelViewNode("viewer");
        // Showing the viewer replaces normalViewNode under the root with the viewer. It also moves
        // the focused model's body under a node of the viewer.
        viewer.show();
        assertSame(GlobalData.rootNode, viewer.getParent());
        assertNull(GlobalData.normalViewNode.getParent());
        Node watched = focused.getModel().getParent();
        assertNotEquals(focused, watched);

        // Looking at the off rotation button swaps it for its on state and turns the shown model.
        gaze(viewer, "rotateYOff");
        assertNotNull(viewer.getChild("rotateYOn"));
        assertNotEquals(new Quaternion(), watched.getLocalRotation());
        // Leaving needs the gaze loader full: two seconds on the button.
        gaze(viewer, "leaveOff");
        assertSame(GlobalData.guiNode, GlobalData.focusLoadingNode.getParent());
        assertNull(GlobalData.focusMarkNode.getParent());
        // One of the two seconds of gaze gives progress 0.5.
        GlobalData.elapsedTime += 1000;
        viewer.checkCameraCollision(0.1f);
        assertEquals(0.5f, GlobalData.focusLoadingNode.getProgress(), 0.001f);
        assertEquals("VR/Focus/04.png", texture(GlobalData.focusLoadingNode.getChild("progressBar"), "ColorMap").getKey().getName());
        GlobalData.elapsedTime += 1000;
        // After the full two seconds, the test expects a second check before the viewer has gone.
        // Only then is the normal view restored, the body returned to its model node, and the
        // focus mark shown again.
        viewer.checkCameraCollision(0.1f);
        viewer.checkCameraCollision(0.1f);
        assertNull(viewer.getParent());
        assertSame(GlobalData.rootNode, GlobalData.normalViewNode.getParent());
        assertSame(focused, focused.getModel().getParent());
        assertSame(GlobalData.guiNode, GlobalData.focusMarkNode.getParent());

        MoveNode move = new MoveNode();
        // Switching on replaces the off button with moveOnNode.
        move.setOn(true);
        assertNotNull(move.getChild("moveOnNode"));
        assertNull(move.getChild("moveOff"));

        PlayerObject other = new PlayerObject();
        other.setIdentifier("p2");
        other.setAccount("guest");
        other.setIsConnected(true);
        // The player list holds only the other, connected player p2.
        GlobalData.playerList = list(other);
        PlayerLoading.show();
        PlayerLoading.setPlayerProgress("p2", 50);
        frame(0);
        // The loading screen is taken as the last child added to the GUI node.
        PlayerLoading loading = (PlayerLoading) GlobalData.guiNode.getChild(GlobalData.guiNode.getQuantity() - 1);
        assertEquals(ConstantValue.GameState.LOADING, GlobalData.currentGameState);
        // Half progress for p2 is expected to show a bar scaled to 118.5 wide.
        assertTrue(hasBarOfWidth(loading, 118.5f));
        // Hiding removes the loading screen and returns the game state from LOADING to IN_GAME.
        PlayerLoading.hide();
        frame(0);
        assertNull(loading.getParent());
        assertEquals(ConstantValue.GameState.IN_GAME, GlobalData.currentGameState);
    }

    /** Turns the camera to the named button and lets the viewer check the gaze. */
    private static void gaze(ModelViewNode viewer, String button) {
        // A frame of no time first refreshes world transforms, so the button's world position is
        // current when the camera turns to it.
        frame(0);
        GlobalData.cam.lookAt(viewer.getChild(button).getWorldTranslation(), Vector3f.UNIT_Y);
        viewer.checkCameraCollision(0.1f);
    }

    /**
     * Compares the x scale exactly. A node with no children gives false.
     */
    private static boolean hasBarOfWidth(Node node, float width) {
        for (Spatial child : node.getChildren()) {
            if (child.getLocalScale().x == width) {
                return true;
            }
        }
        return false;
    }
}
