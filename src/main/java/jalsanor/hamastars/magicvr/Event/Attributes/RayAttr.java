package jalsanor.hamastars.magicvr.Event.Attributes;

import com.jme3.math.Ray;
import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.HandsetUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.RayObject;

/**
 * Turns a ray operand into a ray. Types: "camRay" (the gaze: from the camera along its view),
 * "handsetRay" (from the right handset along its direction), "locationVector" (from its first
 * location along its first vector).
 */
public class RayAttr {

    /** Null for a missing ray, an unknown type, or a location or vector that cannot be worked out. */
    public static Ray getRay(RayObject ray, ModelNode eventObject) {
        if (ray == null)
            return null;
        switch (ray.getType()) {
            case "camRay":
                // The gaze ray starts at the camera and runs along its view direction.
                return new Ray(GlobalData.cam.getLocation(), GlobalData.cam.getDirection());
            case "handsetRay":
                // Index 1 is the right handset. Until it exists there is no handset ray.
                if (GlobalData.handsetModelNode[1] != null) {
                    return new Ray(HandsetUtility.getHandsetLocation(GlobalData.handsetModelNode[1]),
                            HandsetUtility.getHandsetDirection(GlobalData.handsetModelNode[1]));
                }
                return null;
            case "locationVector":
                // Only the first location and the first vector are read; a missing one throws
                // here.
                Vector3f origin = LocationAttr.getLocation(ray.getLocationList().get(0), eventObject);
                Vector3f direction = VectorAttr.getVector(ray.getVectorList().get(0), eventObject);
                // Only this vector is normalised, because Ray takes its direction as unit length.
                if (origin != null && direction != null) {
                    return new Ray(origin, direction.normalize());
                }
                return null;
        }
        // An unknown type falls through to null.
        return null;
    }
}
