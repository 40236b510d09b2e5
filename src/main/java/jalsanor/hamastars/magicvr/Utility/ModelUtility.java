package jalsanor.hamastars.magicvr.Utility;

import com.jme3.bullet.control.RigidBodyControl;
import com.jme3.bullet.util.CollisionShapeFactory;
import com.jme3.collision.CollisionResults;
import com.jme3.material.Material;
import com.jme3.math.Ray;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.magicvr.Object.ModelNode;

/**
 * Helpers for the scene objects.
 */
public class ModelUtility {

    /** The scene object with this identifier, or null. */
    public static ModelNode getModelNodeByID(String identifier) {
        // A linear search; if identifiers repeat, the first in objectList wins. A null identifier
        // finds nothing.
        for (ModelNode modelNode : GlobalData.objectList) {
            if (modelNode.getIdentifier().equals(identifier)) {
                return modelNode;
            }
        }
        return null;
    }

    /** A world location in the space of the object's parent, where setLocation puts it. */
    public static Vector3f worldToParent(ModelNode modelNode, Vector3f location) {
        // With no parent, parent space is world space, so only a copy is returned. Either way the
        // caller's vector is left unchanged.
        return modelNode.getParent() == null ? location.clone() : modelNode.getParent().worldToLocal(location, null);
    }

    /**
     * Where the one object meets the other: the point of the target's surface on the line from the
     * other's centre to the target's centre. The target is object1 when onFirst, else object2. Null
     * when an object is missing or the line misses the target.
     */
    public static Vector3f getObjAndObjCollidePoint(Node object1, Node object2, boolean onFirst) {
        if (object1 == null || object2 == null) {
            return null;
        }
        // Example: onFirst false makes object2 the target and casts from object1's bound centre.
        Node target = onFirst ? object1 : object2;
        Vector3f from = (onFirst ? object2 : object1).getWorldBound().getCenter();
        CollisionResults results = new CollisionResults();
        // subtract makes a new vector, so normalizeLocal does not touch either object's bound
        // centre.
        target.collideWith(new Ray(from, target.getWorldBound().getCenter().subtract(from).normalizeLocal()), results);
        // The closest hit is where the ray first enters the target; farther hits lie on its far
        // side.
        return results.size() > 0 ? results.getClosestCollision().getContactPoint() : null;
    }

    /** True while the object is in the scene and not hidden. */
    public static boolean isModelVisible(ModelNode modelNode) {
        // A null parent means the object has been detached from the scene graph.
        return modelNode.getParent() != null && !GlobalData.invisibleObjectList.contains(modelNode);
    }

    /** Takes every rigid body off the object and out of the physics space. */
    public static void removeModelPhysics(ModelNode modelNode) {
        // Once the map entry is gone, resetModelCollisionBody does nothing for this object.
        GlobalData.physicsRigidBodylMap.remove(modelNode);
        RigidBodyControl control;
        // Loops because an object may carry more than one rigid body. Each body leaves the physics
        // space before it leaves the node, so none stays simulated without an owner.
        while ((control = modelNode.getControl(RigidBodyControl.class)) != null) {
            GlobalData.physicsSpace.remove(control);
            modelNode.removeControl(control);
        }
    }

    /** Rebuilds the collision shape of the object's rigid body from its model as it is now. */
    public static void resetModelCollisionBody(ModelNode modelNode) {
        RigidBodyControl control = GlobalData.physicsRigidBodylMap.get(modelNode);
        if (control != null) {
            // Bodies with mass need the dynamic mesh shape to move. A mass of 0 is static and gets
            // the exact mesh shape.
            control.setCollisionShape(control.getMass() > 0 ? CollisionShapeFactory.createDynamicMeshShape(modelNode)
                    : CollisionShapeFactory.createMeshShape(modelNode));
        }
    }

    /** Sets the shadow mode of the spatial and of everything under it. */
    public static void setShadowMode(Spatial spatial, RenderQueue.ShadowMode shadowMode) {
        // Recursion goes as deep as the tree.
        spatial.setShadowMode(shadowMode);
        if (spatial instanceof Node) {
            for (Spatial child : ((Node) spatial).getChildren()) {
                setShadowMode(child, shadowMode);
            }
        }
    }

    /**
     * Puts the material of every geometry of the spatial into materialMap: of its whole subtree
     * when isDeep, else of its own geometries only. Spatials named in excludedNameList (may be
     * null) are left out with what is under them. The model's file path is not used.
     */
    public static void getMaterialArrayOfSpatial(String filePath, Spatial spatial, HashMap<Geometry, Material> materialMap,
                                                 boolean isDeep, List<String> excludedNameList) {
        // Checked before the type, so an excluded Node hides its whole subtree. A null list
        // excludes nothing.
        if (excludedNameList != null && excludedNameList.contains(spatial.getName())) {
            return;
        }
        if (spatial instanceof Geometry) {
            materialMap.put((Geometry) spatial, ((Geometry) spatial).getMaterial());
        } else if (spatial instanceof Node) {
            for (Spatial child : ((Node) spatial).getChildren()) {
                // Without isDeep, only direct Geometry children are visited, so geometries inside
                // child nodes are skipped. The spatial passed in is always taken if it is itself a
                // Geometry.
                if (isDeep || child instanceof Geometry) {
                    getMaterialArrayOfSpatial(filePath, child, materialMap, isDeep, excludedNameList);
                }
            }
        }
    }
}
