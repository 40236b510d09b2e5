/*
 * Resolves the condition's first object with no event object, then tests its world bound against
 * each contact bound HandsetUtility gives for the right handset, at index 1, and holds on the
 * first overlap.
 */
package jalsanor.hamastars.magicvr.Event.Condition.Vive;

import com.jme3.bounding.BoundingVolume;
import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.HandsetUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;

/**
 * Condition.Vive.ObjectTouched: the right handset (or what it wears) touches the object.
 */
public class ConditionObjectTouched {

    public static boolean checkCondition(ConditionObject check) {
        Node object = ObjectAttr.getObject(check.getObjectList().get(0), null);
        if (object != null) {
            for (BoundingVolume bound : HandsetUtility.getHandsetContactBound(GlobalData.handsetModelNode[1])) {
                if (bound.intersects(object.getWorldBound())) {
                    return true;
                }
            }
        }
        // This is reached when the object cannot be found or when its bound meets none of the
        // handset's bounds.
        return false;
    }
}
