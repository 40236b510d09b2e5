/*
 * Works out the scale factor to apply to an event's content node from event data. A "vector" gives
 * a target absolute world scale, a "ratio" gives one uniform factor, and "objSize" matches the
 * content's bounding box to another object's box. When objSize inputs are missing or the type is
 * unknown, the neutral factor (1, 1, 1) is returned.
 */
package jalsanor.hamastars.magicvr.Event.Attributes;

import com.jme3.bounding.BoundingBox;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ObjectObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ScaleObject;

/**
 * @Description: Attribute: Scale
 */
public class ScaleAttr {
    /**
     * Returns null only for a null description. eventContent must be non-null for "vector".
     */
    public static Vector3f getScale(ScaleObject scaleObject, Node eventContent, ModelNode eventObject) {
        if (scaleObject == null)
            return null;
        switch (scaleObject.getType()) {
            case "vector":
                Vector3f originScale = null;
                if(eventContent instanceof ModelNode){
                    // For a ModelNode, the current scale is read from its inner model rather than
                    // the wrapper.
                    originScale = ((ModelNode)eventContent).getModel().getWorldScale();
                } else {
                    originScale = eventContent.getWorldScale();
                }
                Vector3f scale = new Vector3f(scaleObject.getNumberList().get(0).getNumberValue(),
                        scaleObject.getNumberList().get(1).getNumberValue(),
                        scaleObject.getNumberList().get(2).getNumberValue());
                if(originScale != null){
                    // Divides component by component, so the result multiplied by the current
                    // scale gives the target. A target of (2, 2, 2) over a current (4, 1, 0.5)
                    // gives (0.5, 2, 4).
                    return scale.divide(originScale);
                }
            // Uses the first number for all three axes.
            case "ratio":
                return new Vector3f(scaleObject.getNumberList().get(0).getNumberValue(),
                        scaleObject.getNumberList().get(0).getNumberValue(),
                        scaleObject.getNumberList().get(0).getNumberValue());
            case "objSize":
                if (eventContent != null) {
                    ObjectObject objectObject = scaleObject.getObjectList().get(0);
                    if (objectObject != null) {
                        Node object = ObjectAttr.getObject(objectObject, eventObject);
                        if (object != null) {
                            Quaternion con1 = null;

                            // Sets the content's rotation to identity for the time of the bound
                            // read, so its world box is measured along its own axes and not
                            // widened by its rotation. The other object's rotation is left as it
                            // is.
                            if(eventContent instanceof ModelNode){
                                ModelNode eventContent2 = (ModelNode)eventContent;
                                con1 = eventContent2.getRotation().clone();
                                eventContent2.setRotation(new Quaternion(0f, 0f, 0f, 1f));
                            } else {
                                con1 = eventContent.getLocalRotation().clone();
                                eventContent.setLocalRotation(new Quaternion(0f, 0f, 0f, 1f));
                            }

                            // Both bounds must be BoundingBox instances for these casts. They are
                            // cloned before the rotation is put back, so the later restore cannot
                            // change the measured extents.
                            BoundingBox con1Box = (BoundingBox)eventContent.getWorldBound().clone();
                            BoundingBox objBox = (BoundingBox)object.getWorldBound().clone();


                            // Puts back the saved rotation, through the same setter used to clear
                            // it, before any return.
                            if(eventContent instanceof ModelNode){
                                ModelNode eventContent2 = (ModelNode)eventContent;
                                eventContent2.setRotation(con1);
                            } else {
                                eventContent.setLocalRotation(con1);
                            }


                            // Divides half-extents axis by axis. An object box of (2, 1, 1) over a
                            // content box of (1, 1, 0.5) gives (2, 1, 2). A zero content extent
                            // gives an infinite or NaN factor on that axis.
                            return new Vector3f(objBox.getXExtent() / con1Box.getXExtent(),
                                    objBox.getYExtent() /con1Box.getYExtent(),
                                    objBox.getZExtent() /con1Box.getZExtent());
                        }
                    }
                }
                return new Vector3f(1f, 1f, 1f);
        }
        return new Vector3f(1f, 1f, 1f);
    }
}
