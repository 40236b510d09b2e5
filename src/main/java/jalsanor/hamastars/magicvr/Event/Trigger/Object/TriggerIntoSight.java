/*
 * Each frame, reports the trigger's first object as held while its world bound lies at least
 * partly inside the frustum of GlobalData.cam.
 */
package jalsanor.hamastars.magicvr.Event.Trigger.Object;

import com.jme3.renderer.Camera;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Event.Trigger.RepeatedlyTriggerBased;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * Object.IntoSight: holds for the trigger's object while the camera sees some of it.
 */
public class TriggerIntoSight extends RepeatedlyTriggerBased {

    public TriggerIntoSight() {
        super("Event.Trigger.Object.IntoSight");
    }

    @Override
    protected List<ModelNode> getHeldObjects(TriggerObject trigger) {
        ModelNode object = getObject(trigger, 0);
        List<ModelNode> heldObjects = new ArrayList<>();
        // Camera.contains answers Inside, Intersects or Outside. Anything but Outside counts, so a
        // partly visible object holds, and the event fires each time it comes back into view. The
        // null check covers a hidden or non-model object.
        if (object != null && GlobalData.cam.contains(object.getWorldBound()) != Camera.FrustumIntersect.Outside) {
            heldObjects.add(object);
        }
        return heldObjects;
    }
}
