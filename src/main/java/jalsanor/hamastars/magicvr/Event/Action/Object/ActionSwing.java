package jalsanor.hamastars.magicvr.Event.Action.Object;

import com.jme3.bullet.collision.shapes.SphereCollisionShape;
import com.jme3.bullet.joints.SixDofJoint;
import com.jme3.bullet.objects.PhysicsRigidBody;
import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Event.Attributes.LocationAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.ModifiedCore.RigidBodyControl;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.FixedJointDistance;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.Swing: the object (first object operand) hangs, as a body of the mass of the
 * first number, from a fixed point at the first location and swings about it, at the distance it
 * has, until DisableSwing.
 */
public class ActionSwing {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node == null) {
            return;
        }
        Vector3f anchorLocation = LocationAttr.getLocation(actionObject.getLocationList().get(0), eventObject);
        // The object becomes a physical body first, so its physics location and rotation are ready
        // for the pivot below.
        RigidBodyControl body = ActionPhysical.setPhysical(node, actionObject.getNumberList().get(0).getNumberValue());
        // A body of mass 0 is static in Bullet, so the anchor stays where it is put and only gives
        // the joint a fixed end.
        PhysicsRigidBody anchor = new PhysicsRigidBody(new SphereCollisionShape(0.01f), 0);
        anchor.setPhysicsLocation(anchorLocation);
        GlobalData.physicsSpace.add(anchor);
        // Both bodies hold the anchor point: the anchor at its centre, the object at its offset from it.
        Vector3f pivot = body.getPhysicsRotation().inverse().mult(anchorLocation.subtract(body.getPhysicsLocation()));
        // The pivot is in the object's own frame because of the inverse rotation. For example, an
        // unrotated body at (0,0,0) with the anchor at (0,2,0) gives a pivot of (0,2,0). The true
        // argument takes the anchor as the linear reference frame.
        SixDofJoint joint = new SixDofJoint(anchor, body, Vector3f.ZERO, pivot, true);
        GlobalData.physicsSpace.add(joint);
        // The node keeps the joint so it can be found and taken out again later.
        node.setSixDofJoint(joint);
        // The node is set before the update is added, so the update has its node from its first
        // frame.
        FixedJointDistance fixedJointDistance = new FixedJointDistance();
        fixedJointDistance.setModelNode(node);
        node.addRepeatedlyUpdateObject(fixedJointDistance);
    }
}
