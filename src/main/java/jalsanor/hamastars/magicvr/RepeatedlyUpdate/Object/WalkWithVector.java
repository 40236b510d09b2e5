package jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object;

import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;

/**
 * Moves a node along a direction at a speed, every frame.
 */
public class WalkWithVector extends RepeatedlyUpdateBasedObject {

    public WalkWithVector() {
        super();
        throw new UnsupportedOperationException("not written yet");
    }

    public void setModelNode(ModelNode modelNode) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setMovingDirection(Vector3f movingDirection) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setSpeed(float speed) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setDuration(float duration) {
        throw new UnsupportedOperationException("not written yet");
    }
}
