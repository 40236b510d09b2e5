package jalsanor.hamastars.magicvr.ModelCreation;

import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;

/**
 * Builds pictures and rectangles for the GUI node, in pixels.
 */
public class GUICreation {

    public static Node createPicture(String path, float width, float height, boolean isAsset) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Node createRect(ColorRGBA color, float width, float height) {
        throw new UnsupportedOperationException("not written yet");
    }
}
