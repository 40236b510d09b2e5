/*
 * Resolves the target object and turns its model, not the node itself, so that +Z points at the
 * resolved world location, with world up as the up hint.
 */
package jalsanor.hamastars.magicvr.Event.Action.Object;

import com.jme3.math.Vector3f;

import jalsanor.hamastars.magicvr.Event.Attributes.LocationAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.LookAt: the object (first object operand) turns its front (+Z) to the first
 * location.
 */
public class ActionLookAt {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node != null) {
            // Only the model child is rotated, so the node's own rotation and its other children
            // are left as they are.
            node.getModel().lookAt(LocationAttr.getLocation(actionObject.getLocationList().get(0), eventObject), Vector3f.UNIT_Y);
        }
    }
}
