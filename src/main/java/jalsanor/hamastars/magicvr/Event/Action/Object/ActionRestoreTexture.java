package jalsanor.hamastars.magicvr.Event.Action.Object;

import com.jme3.scene.Geometry;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.RestoreTexture: every geometry of the object (first object operand) gets back
 * the material it had when the object was made.
 */
public class ActionRestoreTexture {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node != null) {
            for (Geometry geometry : node.getMaterialHashMap().keySet()) {
                // The map holds the materials the object was made with, never ChangeTexture's
                // copies, so several changes still restore the original.
                geometry.setMaterial(node.getMaterialHashMap().get(geometry));
            }
        }
    }
}
