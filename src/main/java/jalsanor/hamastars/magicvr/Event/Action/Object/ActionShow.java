package jalsanor.hamastars.magicvr.Event.Action.Object;

import com.jme3.scene.Spatial;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Event.Trigger.TriggerEventBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.Show: the object (first object operand), hidden by Hide, is seen again.
 */
public class ActionShow {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node != null) {
            setVisible(node, true);
        }
    }

    /**
     * Shows or hides the node (a hidden one stays in the scene, in GlobalData.invisibleObjectList)
     * and fires the Appear or Disappear trigger.
     */
    public static void setVisible(ModelNode node, boolean isVisible) {
        // Inherit, not Never, so a parent that is hidden still hides the object.
        node.setCullHint(isVisible ? Spatial.CullHint.Inherit : Spatial.CullHint.Always);
        // Removing first, then adding only when hiding, keeps at most one entry in the list.
        GlobalData.invisibleObjectList.remove(node);
        if (!isVisible) {
            GlobalData.invisibleObjectList.add(node);
        }
        // The trigger fires on every call, even when the object was already visible or already
        // hidden.
        TriggerEventBased.checkTriggerWithNode(isVisible ? "Event.Trigger.Object.Appear" : "Event.Trigger.Object.Disappear", node);
    }
}
