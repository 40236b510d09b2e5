package jalsanor.hamastars.magicvr.Event.Attributes;

import com.jme3.math.Ray;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.RayObject;

/**
 * Turns a ray operand into a ray.
 */
public class RayAttr {

    public static Ray getRay(RayObject ray, ModelNode eventObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
