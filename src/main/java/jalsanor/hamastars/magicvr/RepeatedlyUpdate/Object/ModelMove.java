package jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object;

import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Utility.GlobalData;

/**
 * Moves a node (or a player) in a straight line from where it is when the helper first acts to a
 * target location, in duration seconds, then removes itself.
 */
public class ModelMove extends MoveBasedObject {

    private Vector3f originalLocation = null;
    private Vector3f targetLocation = null;
    private float duration = 0;
    /** The clock starts when the helper is made. */
    private final long startTime = GlobalData.elapsedTime;

    @Override
    public void act() {
        super.act();
        if (originalLocation == null) {
            // The start point is taken on the first act, not at creation, while the clock started
            // at creation.
            originalLocation = getLocation();
        }
        // A zero or negative duration jumps straight to the target. For example, 1500 ms after
        // creation with duration 3 gives fraction 0.5.
        float fraction = duration > 0 ? Math.min(1, (GlobalData.elapsedTime - startTime) / 1000f / duration) : 1;
        // The clone keeps originalLocation unchanged for later frames.
        setLocation(originalLocation.clone().interpolateLocal(targetLocation, fraction));
        if (fraction >= 1) {
            removeFromTarget();
        }
    }

    public void setTargetLocation(Vector3f targetLocation) {
        this.targetLocation = targetLocation.clone();
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
