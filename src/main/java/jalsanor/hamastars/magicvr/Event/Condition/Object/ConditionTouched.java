package jalsanor.hamastars.magicvr.Event.Condition.Object;

import com.jme3.scene.Node;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ConditionObject;

/**
 * Condition.Object.Touched: the object is the one in focus, which a touch would touch.
 */
public class ConditionTouched {

    public static boolean checkCondition(ConditionObject check, ModelNode viveModel) {
        Node object = ObjectAttr.getObject(check.getObjectList().get(0), viveModel);
        // The null check keeps a missing object from matching when nothing is in focus.
        return object != null && object == GlobalData.currentFocusNode;
    }
}
