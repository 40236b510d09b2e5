/*
 * Checks that createAllPlayers at once drops the player who is not connected from
 * GlobalData.playerList, and that once the queued jME tasks run the avatars exist. The own avatar
 * and head hang from playerObjectNode at the start camera position, and the camera moves there
 * too. The other player's head and handsets hang under its avatar model instead.
 */
package jalsanor.hamastars.magicvr.ModelCreation;

import static jalsanor.hamastars.magicvr.VrFixture.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import jalsanor.hamastars.magicvr.Object.Player.HandsetNode;
import jalsanor.hamastars.magicvr.Player.PlayerObject;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.VrFixture;
import jalsanor.hamastars.magicvr.XmlParser.Object.CameraObject;

/**
 * The players' avatars and handsets, built on the jME thread.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerCreationTest extends VrFixture.SceneTest {

    /**
     * Every player is green and starts at (1, 1.6, 2) for scene "scene1" and "sb1".
     */
    private static PlayerObject player(String identifier, boolean isConnected) {
        PlayerObject player = new PlayerObject();
        player.setIdentifier(identifier);
        player.setColor(ColorRGBA.Green);
        player.setIsConnected(isConnected);
        CameraObject start = new CameraObject();
        start.setLocationX(1);
        start.setLocationY(1.6f);
        start.setLocationZ(2);
        player.setCamera("scene1", "sb1", start);
        return player;
    }

    @Test
    public void avatarsAndHandsetsOfConnectedPlayers() {
        PlayerObject self = player("p1", true);
        PlayerObject other = player("p2", true);
        PlayerObject gone = player("p3", false);
        GlobalData.selfPlayer = self;
        GlobalData.playerList = list(self, other, gone);

        PlayerCreation.createAllPlayers();
        // The filtering happens in the call itself, before any queued task runs.
        assertEquals(list(self, other), GlobalData.playerList);
        // The node building is queued for the jME thread, so nothing is attached, and
        // isPlayerCreated is not checked, until these tasks run.
        VrFixture.app.runTasks();
        assertTrue(PlayerCreation.isPlayerCreated);

        assertSame(GlobalData.playerObjectNode, self.getPlayerNode().getParent());
        assertEquals(new Vector3f(1, 1.6f, 2), self.getPlayerNode().getLocalTranslation());
        assertEquals(new Vector3f(1, 1.6f, 2), GlobalData.cam.getLocation());
        assertSame(GlobalData.playerObjectNode, self.getPlayerNode().getHeadNode().getParent());
        // The avatar geometry "geo" is expected to carry the player's colour as its Diffuse
        // parameter.
        assertEquals(ColorRGBA.Green, ((Geometry) self.getPlayerNode().getChild("geo")).getMaterial().getParam("Diffuse").getValue());
        // The default Daydream handset, kept for the right hand but shown only with a controller.
        HandsetNode hand = GlobalData.handsetModelNode[1];
        assertSame(self.getHandsetNode()[1], hand);
        assertEquals("rightHandsetModel", hand.getName());
        // A handset without a parent is not drawn in the scene.
        assertNull(hand.getParent());
        assertNotNull(hand.getModel().getChild("model"));

        assertSame(other.getPlayerNode().getModel(), other.getPlayerNode().getHeadNode().getParent());
        assertSame(other.getPlayerNode().getModel(), other.getHandsetNode()[0].getParent());
        // Handset offsets are local to the avatar model they hang from.
        assertEquals(new Vector3f(-0.22f, 0.3f, 0.34f), other.getHandsetNode()[1].getLocalTranslation());
    }
}
