package jalsanor.hamastars.magicvr.Event.Action.Group;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import java.util.List;

import jalsanor.hamastars.magicvr.Event.Attributes.LocationAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Group.LookAt: the group (see Group.Move) turns as one piece about its centre so
 * that its first member's front (+Z) points from the centre to the first location.
 */
public class ActionLookAt {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        List<ModelNode> members = ActionState.members(actionObject, eventObject);
        Vector3f location = LocationAttr.getLocation(actionObject.getLocationList().get(0), eventObject);
        // With no members the centre is 0/0 (NaN), but turnNow then returns at once. Up is +Y.
        ActionState.turnNow(members, new Quaternion().lookAt(location.subtract(ActionState.center(members)), Vector3f.UNIT_Y));
    }
}
