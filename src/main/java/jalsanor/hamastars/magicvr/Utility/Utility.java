package jalsanor.hamastars.magicvr.Utility;

import jalsanor.hamastars.magicvr.Object.ModelNode;

/**
 * Localised strings and the list of nodes updated every frame.
 */
public class Utility {

    public static String getString(String key, String defaultText) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void addModelIntoRequireUpdateObjectList(ModelNode modelNode) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void removeModelFromRequireUpdateObjectList(ModelNode modelNode) {
        throw new UnsupportedOperationException("not written yet");
    }
}
