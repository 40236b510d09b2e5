package jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object;

import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Utility.GlobalData;

/**
 * Moves a node (or a player) along a direction at a speed, every frame, for a duration.
 */
public class WalkWithVector extends MoveBasedObject {

    private Vector3f movingDirection = new Vector3f();
    /** Units per second along movingDirection. */
    private float speed = 0;
    /** Seconds of walking; -1 walks until the helper is removed. */
    private float duration = -1;
    /** The clock starts when the helper is made. */
    private final long startTime = GlobalData.elapsedTime;

    @Override
    public void act() {
        super.act();
        if (duration != -1 && GlobalData.elapsedTime > startTime + duration * 1000) {
            removeFromTarget();
        } else {
            float seconds = (GlobalData.elapsedTime - GlobalData.previousElapsedTime) / 1000f;
            // getLocation returns a copy, so addLocal leaves the node untouched until setLocation.
            // For example, speed 2 over 0.5 s moves 1 unit.
            setLocation(getLocation().addLocal(movingDirection.mult(speed * seconds)));
        }
    }

    public void setMovingDirection(Vector3f movingDirection) {
        // The direction is normalised so that speed alone sets the units per second.
        this.movingDirection = movingDirection.normalize();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
