package jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object;

import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.MathUtility;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;

/**
 * Carries a node round a centre, about the vertical axis and at the distance it has, speed degrees
 * a second.
 */
public class ModelSurround extends ModelTimedUpdate {

    private final Vector3f center;
    private final float speed;

    public ModelSurround(ModelNode modelNode, Vector3f center, float speed, float duration) {
        super(modelNode, duration);
        this.center = center.clone();
        this.speed = speed;
    }

    @Override
    protected void step(float seconds) {
        // The radius is measured afresh each frame, so the distance to the centre never changes.
        Vector3f radius = modelNode.getWorldTranslation().subtract(center);
        // The turn is speed × seconds degrees about Y. For example, 90 a second over a 0.5 s frame
        // turns 45 degrees.
        Vector3f location = center.add(MathUtility.angleToQuaternion(speed * seconds, 0, 1, 0).mult(radius));
        modelNode.setLocation(ModelUtility.worldToParent(modelNode, location));
    }
}
