package jalsanor.hamastars.magicvr.ModelCreation;

import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Quad;

import jalsanor.hamastars.magicvr.Utility.GlobalData;

/**
 * Builds pictures and rectangles for the GUI node, in pixels, from their lower left corner. The
 * node holds one geometry named "geo".
 */
public class GUICreation {

    /** An app asset when isAsset, else an image file, absolute or under the project folder. */
    public static Node createPicture(String path, float width, float height, boolean isAsset) {
        // Unshaded material: the picture shows at full brightness, with no scene lights.
        Material material = new Material(GlobalData.assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        material.setTexture("ColorMap", Model.loadTexture(path, !isAsset));
        return createNode(material, width, height);
    }

    /**
     * A plain rectangle of one colour; its alpha shows through because createNode turns on
     * blending.
     */
    public static Node createRect(ColorRGBA color, float width, float height) {
        Material material = new Material(GlobalData.assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        material.setColor("Color", color);
        return createNode(material, width, height);
    }

    private static Node createNode(Material material, float width, float height) {
        // Both kinds blend their alpha, so transparent pixels of a picture and a half-transparent
        // colour show what lies behind.
        material.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
        Geometry geometry = new Geometry("geo", new Quad(width, height));
        geometry.setMaterial(material);
        Node node = new Node();
        node.attachChild(geometry);
        return node;
    }
}
