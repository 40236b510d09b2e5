package jalsanor.hamastars.magicvr.Utility;

import com.jme3.material.Material;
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

    public static ModelNode getModelNodeByID(String identifier) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Vector3f getObjAndObjCollidePoint(Node object1, Node object2, boolean flag) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean isModelVisible(ModelNode modelNode) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void removeModelPhysics(ModelNode modelNode) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void resetModelCollisionBody(ModelNode modelNode) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void setShadowMode(Spatial spatial, RenderQueue.ShadowMode shadowMode) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void getMaterialArrayOfSpatial(String filePath, Spatial spatial, HashMap<Geometry, Material> materialMap,
                                                 boolean flag, List<String> excludedNameList) {
        throw new UnsupportedOperationException("not written yet");
    }
}
