package jalsanor.hamastars.magicvr.Player;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;

import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.magicvr.Object.Player.HandsetNode;
import jalsanor.hamastars.magicvr.Object.Player.PlayerNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateList;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Object.CameraObject;

/**
 * One player, local or remote. The local player (GlobalData.selfPlayer) is where the camera is.
 */
public class PlayerObject {

    private String identifier = "";
    private String name = "";
    private String account = "";
    /**
     * This is the shared ColorRGBA.White constant. Change the colour with setColor, not by
     * changing the object getColor returns.
     */
    private ColorRGBA color = ColorRGBA.White;
    private boolean isHost = false;
    private boolean isConnected = false;
    private PlayerNode playerNode = null;
    /** [0] left hand, [1] right hand. */
    private HandsetNode[] handsetNode = new HandsetNode[2];
    /** The start position of each storyboard, under "scenesID/storyboardID". */
    private HashMap<String, CameraObject> cameraMap = new HashMap<>();
    /**
     * The same vector serves for the player's whole life. setLocation changes it in place, so
     * getLocation hands out this live vector.
     */
    private Vector3f location = new Vector3f();
    private RepeatedlyUpdateList repeatedlyUpdateList = new RepeatedlyUpdateList();

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public ColorRGBA getColor() {
        return color;
    }

    public void setColor(ColorRGBA color) {
        this.color = color;
    }

    public boolean getIsHost() {
        return isHost;
    }

    public void setIsHost(boolean isHost) {
        this.isHost = isHost;
    }

    public boolean getIsConnected() {
        return isConnected;
    }

    public void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public PlayerNode getPlayerNode() {
        return playerNode;
    }

    public void setPlayerNode(PlayerNode playerNode) {
        this.playerNode = playerNode;
    }

    public HandsetNode[] getHandsetNode() {
        // This is the array itself: callers fill and read the two slots in place.
        return handsetNode;
    }

    /** The start position in a storyboard, or null. */
    public CameraObject getCamera(String scenesID, String storyboardID) {
        return cameraMap.get(scenesID + "/" + storyboardID);
    }

    public void setCamera(String scenesID, String storyboardID, CameraObject camera) {
        cameraMap.put(scenesID + "/" + storyboardID, camera);
    }

    public Vector3f getLocation() {
        return location;
    }

    /** Moves the player's avatar; the local player's camera goes with it. */
    public void setLocation(float x, float y, float z) {
        location.set(x, y, z);
        // A player without an avatar yet only records the location.
        if (playerNode != null) {
            playerNode.setLocation(x, y, z);
        }
        // Only the local player carries the camera; a remote player moves just its avatar.
        if (this.equals(GlobalData.selfPlayer)) {
            GlobalData.cam.setLocation(location);
        }
    }

    /**
     * Turns the player to face along (x, y, z): a remote player's avatar, or, when isCameraTurned,
     * the local player's camera (its head follows the camera).
     */
    public void setDirection(float x, float y, float z, boolean isCameraTurned) {
        Vector3f direction = new Vector3f(x, y, z);
        // A remote player's model looks at a point one direction-length ahead of it, with Y up.
        // The local player's model is not turned here.
        if (!this.equals(GlobalData.selfPlayer)) {
            if (playerNode != null) {
                playerNode.getModel().lookAt(playerNode.getModel().getWorldTranslation().add(direction), Vector3f.UNIT_Y);
            }
        } else if (isCameraTurned) {
            // Without isCameraTurned, the local player's direction leaves the camera as it is.
            GlobalData.cam.lookAtDirection(direction, Vector3f.UNIT_Y);
        }
    }

    public void addRepeatedlyUpdateObject(RepeatedlyUpdateBasedObject repeatedlyUpdateObject) {
        repeatedlyUpdateList.add(repeatedlyUpdateObject);
    }

    public void removeRepeatedlyUpdateObject(RepeatedlyUpdateBasedObject repeatedlyUpdateObject) {
        repeatedlyUpdateList.remove(repeatedlyUpdateObject);
    }

    /** Removes, at the end of the frame, every helper of exactly this class. */
    public void removeRepeatedlyUpdateObjects(Class<? extends RepeatedlyUpdateBasedObject> type) {
        repeatedlyUpdateList.removeAll(type);
    }

    /**
     * These helpers were removed this frame but are not dropped yet. Timed helpers check such a
     * list so they skip their step once removed.
     */
    public List<RepeatedlyUpdateBasedObject> getDeletedRepeatedlyUpdateList() {
        return repeatedlyUpdateList.getDeletedList();
    }

    /** One frame: the player's helpers act. The app calls it for every player. */
    public void update(float tpf) {
        // Helpers keep their own time from GlobalData.elapsedTime, not from tpf.
        repeatedlyUpdateList.act();
    }

    /** Takes the player's avatar and handsets out of the scene. */
    public void remove() {
        if (playerNode != null) {
            // The head node is detached without a null check, so a player node is expected to have
            // one.
            playerNode.getHeadNode().removeFromParent();
            if (playerNode.getHeadPlayerNode() != null) {
                playerNode.getHeadPlayerNode().removeFromParent();
            }
            playerNode.remove();
            // Clearing this makes a second remove() skip the avatar, and later setLocation and
            // setDirection calls only record.
            playerNode = null;
        }
        // Handsets are only detached. The array keeps them, so remove() may run again without
        // harm.
        for (HandsetNode handset : handsetNode) {
            if (handset != null) {
                handset.removeFromParent();
            }
        }
    }
}
