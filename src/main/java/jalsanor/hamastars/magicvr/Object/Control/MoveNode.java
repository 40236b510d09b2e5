/*
 * Shows a small icon that swaps between an on picture and an off picture, and keeps it below and
 * ahead of the camera's horizontal view direction.
 */
package jalsanor.hamastars.magicvr.Object.Control;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.Utility.GlobalData;

public class MoveNode extends Node {
    private Node moveOffNode = null;
    private Node moveOnNode = null;
    private boolean isOn = false;

    public MoveNode() {
        moveOffNode = Model.createPicture("VR/Operating/moveOff.png", 0.085f, 0.085f, 0, false, false);
        moveOffNode.setName("moveOff");
        attachChild(moveOffNode);

        moveOnNode = Model.createPicture("VR/Operating/moveOn.png", 0.085f, 0.085f, 0, false, false);
        moveOnNode.setName("moveOnNode");
    }

    /**
     * Attaches the wanted picture and detaches the other only when needed, so setting the same
     * value again changes nothing.
     */
    public void setOn(boolean on) {
        isOn = on;
        if (isOn) {
            if (moveOnNode.getParent() == null) {
                attachChild(moveOnNode);
            }

            if (moveOffNode.getParent() != null) {
                moveOffNode.removeFromParent();
            }
        } else {
            if (moveOffNode.getParent() == null) {
                attachChild(moveOffNode);
            }

            if (moveOnNode.getParent() != null) {
                moveOnNode.removeFromParent();
            }
        }
    }

    public void update(float tpf) {
        lookAt(GlobalData.cam.getLocation(), Vector3f.UNIT_Y);
        // Flattening to the XZ plane gives a unit offset: direction (0.6, -0.5, 0.8) gives local
        // translation (0.6, -0.415, 0.8). Looking straight down leaves a zero vector, which
        // normalize returns unchanged, so the icon sits directly under the parent.
        Vector3f direction = new Vector3f(GlobalData.cam.getDirection().x, 0, GlobalData.cam.getDirection().z).normalize();

        setLocalTranslation(direction.x, -0.415f, direction.z);
    }
}
