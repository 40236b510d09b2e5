package jalsanor.hamastars.magicvr.Object.Player;

/**
 * Stands in for the orientation of the Google VR SDK's controller (a quaternion with public x, y,
 * z, w), which no registry here serves. It holds only the members this code uses.
 */
public class Orientation {

    public float x;
    public float y;
    public float z;
    public float w;

    public void toYawPitchRollDegrees(float[] yawPitchRollDegrees) {
        throw new UnsupportedOperationException("not written yet");
    }
}
