package jalsanor.hamastars.magicvr.Utility;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

/**
 * Angle, rotation and distance helpers.
 */
public class MathUtility {

    public static Quaternion angleToQuaternion(float angle, float axisX, float axisY, float axisZ) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static float[] getAxisRotation(Quaternion quaternion) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static float angleOfQuaternion(Quaternion quaternion) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Vector3f vectorOfQuaternion(Quaternion quaternion) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double getDistance(Vector3f from, Vector3f to) {
        throw new UnsupportedOperationException("not written yet");
    }
}
