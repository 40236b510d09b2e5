package jalsanor.hamastars.magicvr.Utility;

import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

/**
 * Angle, rotation and distance helpers. Angles are in degrees.
 */
public class MathUtility {

    /**
     * The rotation by angle degrees about the axis (axisX, axisY, axisZ), which need not be of unit length.
     */
    public static Quaternion angleToQuaternion(float angle, float axisX, float axisY, float axisZ) {
        // Degrees are turned into radians first; for example, 90 becomes about 1.5708.
        return new Quaternion().fromAngleAxis(angle * FastMath.DEG_TO_RAD, new Vector3f(axisX, axisY, axisZ));
    }

    /**
     * The rotations about the x, y and z axes (jME Euler angles), in degrees.
     */
    public static float[] getAxisRotation(Quaternion quaternion) {
        // toAngles(null) makes a new array of x, y and z in radians; it is converted in place and
        // returned.
        float[] angles = quaternion.toAngles(null);
        for (int i = 0; i < angles.length; i++) {
            angles[i] *= FastMath.RAD_TO_DEG;
        }
        return angles;
    }

    /**
     * Only the rotation angle in degrees; the axis written into the temporary vector is thrown
     * away.
     */
    public static float angleOfQuaternion(Quaternion quaternion) {
        return quaternion.toAngleAxis(new Vector3f()) * FastMath.RAD_TO_DEG;
    }

    public static Vector3f vectorOfQuaternion(Quaternion quaternion) {
        Vector3f axis = new Vector3f();
        quaternion.toAngleAxis(axis);
        return axis;
    }

    /**
     * Straight-line distance in world units, widened to double.
     */
    public static double getDistance(Vector3f from, Vector3f to) {
        return from.distance(to);
    }
}
