package jalsanor.hamastars.magicvr.Event.Action.Object;

import com.jme3.material.Material;
import com.jme3.scene.Geometry;
import com.jme3.texture.Texture;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.ChangeTexture: every geometry of the object (first object operand) shows the
 * project image of the first string (a path under the project folder) on a copy of its original
 * material, which RestoreTexture puts back.
 */
public class ActionChangeTexture {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node == null) {
            return;
        }
        // Backslashes become slashes, so project paths written with either separator load the same
        // image.
        Texture texture = Model.loadTexture(actionObject.getStringList().get(0).getStringValue().replace("\\", "/"), true);
        for (Geometry geometry : node.getMaterialHashMap().keySet()) {
            // The stored original is cloned and never changed, so RestoreTexture can put it back;
            // each geometry gets its own copy.
            Material material = node.getMaterialHashMap().get(geometry).clone();
            // A lit material takes its picture as DiffuseMap, an unshaded one as ColorMap.
            material.setTexture(material.getMaterialDef().getMaterialParam("DiffuseMap") != null ? "DiffuseMap" : "ColorMap", texture);
            geometry.setMaterial(material);
        }
    }
}
