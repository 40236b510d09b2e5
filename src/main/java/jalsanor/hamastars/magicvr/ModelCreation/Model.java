package jalsanor.hamastars.magicvr.ModelCreation;

import android.os.Handler;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

/**
 * Builds models, pictures and primitives in world units.
 */
public class Model {

    public static Node createPicture(String path, float width, float height, float depth, boolean isFile, boolean flag) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Node createBox(Vector3f center, float x, float y, float z, ColorRGBA color, boolean flag1, boolean flag2) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Node createSphere(Vector3f center, int samples, float radius, ColorRGBA color, boolean flag1, boolean flag2) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Node createLine(Vector3f from, Vector3f to, ColorRGBA color, int width, boolean flag) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void createModel(String scenesID, String objectType, String filePath, String identifier, Vector3f location,
                                   Handler handler) {
        throw new UnsupportedOperationException("not written yet");
    }
}
