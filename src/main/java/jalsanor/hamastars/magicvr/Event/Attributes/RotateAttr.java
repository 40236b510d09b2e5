/*
 * Turns a rotation description from event data into a jME Quaternion. The type string chooses the
 * source: an object's current world rotation, four literal components, or an angle about the x, y
 * or z axis. When a content object is given, that axis is first re-expressed in the content
 * object's local frame. Null stands for a null input, an unresolved object or an unknown type.
 */
package jalsanor.hamastars.magicvr.Event.Attributes;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.MathUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.NumberObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ObjectObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.RotateObject;

/**
 * @Description: Attribute: Rotate
 */
public class RotateAttr {
    /**
     * Calls the three-argument form with no content object, so "axisRotate" uses plain world axes.
     */
    public static Quaternion getRotation(RotateObject rotate, ModelNode eventObject){
        return getRotation(rotate, eventObject, null);
    }

    public static Quaternion getRotation(RotateObject rotate, ModelNode eventObject, ModelNode contentObject){
        if(rotate == null)
            return null;
        ObjectObject objectObject;
        Node object;
        switch(rotate.getType()){
            case "objRotation":
                objectObject = rotate.getObjectList().get(0);
                if(objectObject != null){
                    object = ObjectAttr.getObject(objectObject, eventObject);
                    if(object != null){
                        if(object instanceof ModelNode){
                            ModelNode objectModelNode = (ModelNode)object;
                            // For a ModelNode, the rotation is read from the child named "model"
                            // under its model node rather than from the wrapper. That child must
                            // exist.
                            return objectModelNode.getModel().getChild("model").getWorldRotation();
                        } else {

                            return object.getWorldRotation();
                        }
                    }
                }
                break;
            case "quaternions":
                NumberObject x = rotate.getNumberList().get(0);
                NumberObject y = rotate.getNumberList().get(1);
                NumberObject z = rotate.getNumberList().get(2);
                NumberObject w = rotate.getNumberList().get(3);
                // Components are read from the first four numbers in x, y, z, w order.
                return new Quaternion(x.getNumberValue(), y.getNumberValue(), z.getNumberValue(), w.getNumberValue());
            case "axisRotate":
                if (contentObject != null) {
                    Vector3f p1 = new Vector3f();
                    Vector3f p2 = new Vector3f();
                    // Maps the world origin and a world unit axis into the content model's local
                    // space. Their difference is that axis as seen from inside the model, and
                    // translation cancels out. A model at (5, 0, 0) with no rotation gives p1 =
                    // (-5, 0, 0) and p2 = (-4, 0, 0) for "x", so the axis is (1, 0, 0).
                    contentObject.getModel().worldToLocal(new Vector3f(0f,0f,0f), p1);
                    if(rotate.getAxisType().equals("x")){
                        contentObject.getModel().worldToLocal(new Vector3f(1.0f,0.0f,0.0f), p2);
                    } else if(rotate.getAxisType().equals("y")){
                        contentObject.getModel().worldToLocal(new Vector3f(0f,1f,0f), p2);
                    } else
                        contentObject.getModel().worldToLocal(new Vector3f(0f,0f,1f), p2);

                    // Normalizing removes any effect of the model's scale, leaving a unit axis for
                    // angleToQuaternion.
                    Vector3f output = p2.subtract(p1).normalize();

                    // The angle is the first number, and MathUtility builds the quaternion from it
                    // and the axis.
                    return MathUtility.angleToQuaternion(rotate.getNumberList().get(0).getNumberValue(),
                            output.x,
                            output.y,
                            output.z);
                }
                // Without a content object, the world axes are used directly; any axis type other
                // than "x" or "y" is treated as "z".
                if(rotate.getAxisType().equals("x")){
                    return MathUtility.angleToQuaternion(rotate.getNumberList().get(0).getNumberValue(),
                            1.0f,
                            0.0f,
                            0.0f);
                } else if(rotate.getAxisType().equals("y")){
                    return MathUtility.angleToQuaternion(rotate.getNumberList().get(0).getNumberValue(),
                            0.0f,
                            1.0f,
                            0.0f);
                } else { //z
                    return MathUtility.angleToQuaternion(rotate.getNumberList().get(0).getNumberValue(),
                            0.0f,
                            0.0f,
                            1.0f);
                }
        }
        return null;
    }
}
