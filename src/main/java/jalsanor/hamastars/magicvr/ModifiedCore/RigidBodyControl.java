package jalsanor.hamastars.magicvr.ModifiedCore;

/**
 * The rigid body control of the scene objects.
 */
public class RigidBodyControl extends com.jme3.bullet.control.RigidBodyControl {

    public RigidBodyControl(float mass) {
        super(mass);
        throw new UnsupportedOperationException("not written yet");
    }
}
