package jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object;

import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;
import jalsanor.hamastars.magicvr.Utility.GlobalData;

/**
 * Scales a node's model from its scale at setModelNode time to a target scale, in duration
 * seconds, then removes itself.
 */
public class ModelScale extends RepeatedlyUpdateBasedObject {

    private ModelNode modelNode = null;
    private Vector3f originalScale = null;
    private Vector3f targetScale = null;
    private float duration = 0;
    /** The clock starts when the helper is made. */
    private final long startTime = GlobalData.elapsedTime;

    @Override
    public void act() {
        super.act();
        // setModelNode and setTargetScale must both be called before the first act. A zero or
        // negative duration gives the target at once.
        float fraction = duration > 0 ? Math.min(1, (GlobalData.elapsedTime - startTime) / 1000f / duration) : 1;
        // The clone keeps originalScale intact for the next frame's interpolation.
        Vector3f scale = originalScale.clone().interpolateLocal(targetScale, fraction);
        modelNode.setScale(scale.x, scale.y, scale.z);
        if (fraction >= 1) {
            modelNode.removeRepeatedlyUpdateObject(this);
        }
    }

    public void setModelNode(ModelNode modelNode) {
        this.modelNode = modelNode;
        // The starting scale is captured here, so the node must already have it when this is
        // called.
        originalScale = modelNode.getScale().clone();
    }

    /** The model's scale at the end, as getScale() gives it. */
    public void setTargetScale(Vector3f targetScale) {
        this.targetScale = targetScale.clone();
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
