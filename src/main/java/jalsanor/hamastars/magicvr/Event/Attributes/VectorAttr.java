/*
 * Turns a vector description from event data into a jME Vector3f. The type string chooses the
 * source: three literal numbers, the difference between two resolved locations, a unit direction
 * from the current camera rotation, or the handset's direction. Null stands for a null input, a
 * missing source or an unknown type or direction.
 */
package jalsanor.hamastars.magicvr.Event.Attributes;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.HandsetUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.LocationObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.VectorObject;

/**
 * @Description: Attribute: Vector
 */
public class VectorAttr {
    public static Vector3f getVector(VectorObject vector, ModelNode eventObject){
        if(vector == null)
            return null;
        switch (vector.getType()) {
            case "value":
                return new Vector3f(vector.getNumberList().get(0).getNumberValue(),
                        vector.getNumberList().get(1).getNumberValue(),
                        vector.getNumberList().get(2).getNumberValue());
            case "twoLocations":
                // Needs exactly two locations; any other count gives null. Both must resolve to
                // non-null points for the subtraction below.
                if(vector.getLocationList() != null && vector.getLocationList().size() == 2){
                    LocationObject location1 = vector.getLocationList().get(0);
                    LocationObject location2 = vector.getLocationList().get(1);
                    Vector3f resultLocation1 = LocationAttr.getLocation(location1, eventObject);
                    Vector3f resultLocation2 = LocationAttr.getLocation(location2, eventObject);
                    // Points from the first location to the second and is not normalized, so its
                    // length is the distance. From (1, 2, 3) to (4, 6, 3) the result is (3, 4, 0).
                    Vector3f direction = new Vector3f(resultLocation2.x - resultLocation1.x, resultLocation2.y - resultLocation1.y, resultLocation2.z - resultLocation1.z);
                    return direction;
                }
                return null;
            case "camVector":
                String camDirection = vector.getCamDirection();
                // Each direction rotates a unit axis by the camera's rotation. In this mapping +Z
                // is front, +X is left and +Y is up, and the opposite names negate those.
                Quaternion rotation = GlobalData.cam.getRotation();
                Vector3f value = null;
                switch(camDirection){
                    case "front":
                        value = rotation.mult(Vector3f.UNIT_Z).normalize();
                        break;
                    case "back":
                        value = rotation.mult(Vector3f.UNIT_Z).mult(-1).normalize();
                        break;
                    case "right":
                        value = rotation.mult(Vector3f.UNIT_X).mult(-1).normalize();
                        break;
                    case "left":
                        value = rotation.mult(Vector3f.UNIT_X).normalize();
                        break;
                    case "up":
                        value = rotation.mult(Vector3f.UNIT_Y).normalize();
                        break;
                    case "down":
                        value = rotation.mult(Vector3f.UNIT_Y).mult(-1).normalize();
                        break;
                }
                // Stays null for a direction string not listed above.
                return value;
            case "handsetVector":
                if (GlobalData.handsetModelNode != null) {
                    // Uses handset slot 1, as ObjectAttr does, and HandsetUtility computes the
                    // direction.
                    return HandsetUtility.getHandsetDirection(GlobalData.handsetModelNode[1]);
                }
                return null;
        }
        return null;
    }
}
