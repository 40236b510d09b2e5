package jalsanor.hamastars.magicvr.Event.Action.Object;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.ModifiedCore.RigidBodyControl;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.Physical: the object (first object operand) becomes a body of the physics,
 * of the mass of the first number, when the first boolean is true; else it leaves the physics.
 */
public class ActionPhysical {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node == null) {
            return;
        }
        if (actionObject.getBooleanList().get(0).getBooleanValue()) {
            setPhysical(node, actionObject.getNumberList().get(0).getNumberValue());
        } else {
            setNonPhysical(node);
        }
    }

    /**
     * Gives the node a new rigid body of mass (0: a body that does not move), under normalNode and
     * in GlobalData.physicalObjectList, as the spawner does for its falling objects.
     */
    public static RigidBodyControl setPhysical(ModelNode node, float mass) {
        // Old physics goes first, so the node never holds two rigid bodies.
        ModelUtility.removeModelPhysics(node);
        // The node is moved under normalNode before the control is added, so the new body starts
        // where the node already is in the world.
        moveUnder(node, GlobalData.normalNode);
        RigidBodyControl body = new RigidBodyControl(mass);
        node.addControl(body);
        GlobalData.physicsSpace.add(body);
        GlobalData.physicsRigidBodylMap.put(node, body);
        node.setIsPhysicalEnabled(true);
        GlobalData.nonPhysicalObjectList.remove(node);
        // The contains check keeps the list free of duplicates when the action is run again.
        if (!GlobalData.physicalObjectList.contains(node)) {
            GlobalData.physicalObjectList.add(node);
        }
        return body;
    }

    /** Takes the node's rigid body away; it goes back under physicalNode, in GlobalData.nonPhysicalObjectList. */
    public static void setNonPhysical(ModelNode node) {
        // Removing the body before reparenting means no physics moves the node while it changes
        // parent.
        ModelUtility.removeModelPhysics(node);
        node.setIsPhysicalEnabled(false);
        moveUnder(node, GlobalData.physicalNode);
        GlobalData.physicalObjectList.remove(node);
        if (!GlobalData.nonPhysicalObjectList.contains(node)) {
            GlobalData.nonPhysicalObjectList.add(node);
        }
    }

    /** Puts the node under parent where it is in the world. */
    public static void moveUnder(ModelNode node, Node parent) {
        // The world place is cloned before attachChild, because reparenting changes the world
        // transform.
        Vector3f location = node.getWorldTranslation().clone();
        parent.attachChild(node);
        // Example: at world (5,0,0), under a parent at (2,0,0) with no rotation or scale, the
        // local place becomes (3,0,0).
        node.setLocation(ModelUtility.worldToParent(node, location));
    }
}
