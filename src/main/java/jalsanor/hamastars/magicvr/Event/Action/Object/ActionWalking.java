package jalsanor.hamastars.magicvr.Event.Action.Object;

import com.jme3.math.Vector3f;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Event.Attributes.LocationAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.ModelWalking;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.LocationObject;

/**
 * Event.Action.Object.Walking: the object (first object operand) walks through its locations in
 * turn at the speed of the first number (units a second), facing where it goes, playing in a loop
 * the animation named by the first string if there is one.
 */
public class ActionWalking {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node == null) {
            return;
        }
        List<Vector3f> locationList = new ArrayList<>();
        // Locations are resolved now, in the order of the operands, which is the order the walk
        // takes.
        for (LocationObject location : actionObject.getLocationList()) {
            locationList.add(LocationAttr.getLocation(location, eventObject));
        }
        // Animation needs both a string operand and an animation control. The flag tells
        // ModelWalking whether one is playing.
        boolean isAnimated = actionObject.getStringList() != null && node.getAnimControl() != null;
        if (isAnimated) {
            ActionPlayAction.play(node, actionObject.getStringList().get(0).getStringValue(), 1, true);
        }
        node.addRepeatedlyUpdateObject(new ModelWalking(node, locationList, actionObject.getNumberList().get(0).getNumberValue(), isAnimated));
    }
}
