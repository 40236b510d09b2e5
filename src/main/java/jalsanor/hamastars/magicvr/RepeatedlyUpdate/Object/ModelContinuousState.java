package jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Object.ModelNode;

/**
 * Changes a node's state steadily: every second it moves by a vector and turns by a rotation
 * (either may be null).
 */
public class ModelContinuousState extends ModelTimedUpdate {

    private final Vector3f velocity;
    private final Quaternion rotation;

    public ModelContinuousState(ModelNode modelNode, Vector3f velocity, Quaternion rotation, float duration) {
        super(modelNode, duration);
        this.velocity = velocity;
        this.rotation = rotation;
    }

    @Override
    protected void step(float seconds) {
        if (velocity != null) {
            // The velocity is per second. For example, (0, 1, 0) over a 0.02 s frame moves the
            // node 0.02 up.
            modelNode.setLocation(modelNode.getLocalTranslation().add(velocity.mult(seconds)));
        }
        if (rotation != null) {
            // Slerping from the identity by this frame's seconds takes that share of the
            // per-second turn. Multiplying on the right turns the node about its own axes.
            modelNode.setRotation(modelNode.getRotation().mult(new Quaternion().slerp(Quaternion.IDENTITY, rotation, seconds)));
        }
    }
}
