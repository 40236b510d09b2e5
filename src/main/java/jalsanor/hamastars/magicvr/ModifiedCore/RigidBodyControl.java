package jalsanor.hamastars.magicvr.ModifiedCore;

/**
 * The rigid body control of the scene objects: jME's, as it is.
 */
public class RigidBodyControl extends com.jme3.bullet.control.RigidBodyControl {

    /**
     * Mass 0 makes a static body that does not fall or get pushed.
     */
    public RigidBodyControl(float mass) {
        super(mass);
    }
}
