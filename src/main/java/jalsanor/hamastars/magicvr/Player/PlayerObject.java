package jalsanor.hamastars.magicvr.Player;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;

import java.util.List;

import jalsanor.hamastars.magicvr.Object.Player.HandsetNode;
import jalsanor.hamastars.magicvr.Object.Player.PlayerNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;
import jalsanor.hamastars.magicvr.XmlParser.Object.CameraObject;

/**
 * One player, local or remote.
 */
public class PlayerObject {

    public String getIdentifier() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getName() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getAccount() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ColorRGBA getColor() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean getIsHost() {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean getIsConnected() {
        throw new UnsupportedOperationException("not written yet");
    }

    public PlayerNode getPlayerNode() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setPlayerNode(PlayerNode playerNode) {
        throw new UnsupportedOperationException("not written yet");
    }

    public HandsetNode[] getHandsetNode() {
        throw new UnsupportedOperationException("not written yet");
    }

    public CameraObject getCamera(String scenesID, String storyboardID) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Vector3f getLocation() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setLocation(float x, float y, float z) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setDirection(float x, float y, float z, boolean flag) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void removeRepeatedlyUpdateObject(RepeatedlyUpdateBasedObject repeatedlyUpdateObject) {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<RepeatedlyUpdateBasedObject> getDeletedRepeatedlyUpdateList() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void remove() {
        throw new UnsupportedOperationException("not written yet");
    }
}
