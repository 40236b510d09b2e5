package jalsanor.hamastars.magicvr.Object.Player;

import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;

/**
 * Stands in for the orientation of the Google VR SDK's controller (a quaternion with public x, y,
 * z, w, the identity at first), which no registry here serves. It holds only the members this
 * code uses.
 */
public class Orientation {

    public float x;
    public float y;
    public float z;
    /**
     * With x, y and z at 0, w = 1 is the identity rotation, so all three angles read 0 at first.
     */
    public float w = 1;

    /** Puts the yaw (about y), pitch (about x) and roll (about z), in degrees, into the array. */
    public void toYawPitchRollDegrees(float[] yawPitchRollDegrees) {
        float[] angles = new Quaternion(x, y, z, w).toAngles(null);
        // jME's toAngles orders its angles by axis: [0] about x, [1] about y, [2] about z. So yaw
        // comes from [1] and pitch from [0].
        yawPitchRollDegrees[0] = angles[1] * FastMath.RAD_TO_DEG;
        yawPitchRollDegrees[1] = angles[0] * FastMath.RAD_TO_DEG;
        yawPitchRollDegrees[2] = angles[2] * FastMath.RAD_TO_DEG;
    }
}
