package jalsanor.hamastars.magicvr.Event.Action.Group;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Event.Action.Object.ActionMove;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionRotate;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionScale;
import jalsanor.hamastars.magicvr.Event.Attributes.LocationAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.RotateAttr;
import jalsanor.hamastars.magicvr.Event.Attributes.ScaleAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.RepeatedlyUpdateBasedObject;
import jalsanor.hamastars.magicvr.Utility.EventUtility;
import jalsanor.hamastars.magicvr.Utility.ModelUtility;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ObjectObject;

/**
 * Event.Action.Group.State: the group (see Group.Move) goes as one piece, its centre to the first
 * location, turned and scaled as its first member turns to the first rotate and scales by the
 * first scale, in the seconds of the first number. With a first boolean of true the queue waits
 * for the end.
 */
public class ActionState {

    public static boolean act(ActionObject actionObject, EventsObject eventsObject, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        List<ModelNode> members = members(actionObject, eventObject);
        // Turn and scale both read the first member, so an empty group returns false before them.
        if (members.isEmpty()) {
            return false;
        }
        ModelNode first = members.get(0);
        RepeatedlyUpdateBasedObject helper = change(members,
                LocationAttr.getLocation(actionObject.getLocationList().get(0), eventObject),
                turn(RotateAttr.getRotation(actionObject.getRotateList().get(0), eventObject, first), first),
                ScaleAttr.getScale(actionObject.getScaleList().get(0), first, eventObject),
                actionObject.getNumberList().get(0).getNumberValue());
        return wait(helper, actionObject, eventsObject, eventObject, actionObjectList);
    }

    /** The members of the group an action names: the scene objects its object operands resolve to. */
    static List<ModelNode> members(ActionObject actionObject, ModelNode eventObject) {
        // Operands that resolve to nodes other than ModelNode are left out. A node named by two
        // operands is added twice.
        List<ModelNode> members = new ArrayList<>();
        for (ObjectObject object : actionObject.getObjectList()) {
            for (Node node : ObjectAttr.getObjectList(object, eventObject)) {
                if (node instanceof ModelNode) {
                    members.add((ModelNode) node);
                }
            }
        }
        return members;
    }

    /** The middle of the members' places. */
    static Vector3f center(List<ModelNode> members) {
        Vector3f center = new Vector3f();
        for (ModelNode member : members) {
            center.addLocal(member.getWorldTranslation());
        }
        // With no members this is 0/0 (NaN). Callers either check for members first or loop over
        // none afterwards.
        return center.divideLocal(members.size());
    }

    /** The turn that brings the first member to rotation; the group turns with it. */
    static Quaternion turn(Quaternion rotation, ModelNode first) {
        // Applied to the first member's rotation this gives rotation. A first member at 30° about
        // Y and a rotation of 90° about Y give a turn of 60°.
        return rotation.mult(first.getRotation().inverse());
    }

    /**
     * Starts every member toward the group's new state: the centre at location, the whole turned by
     * turn and scaled by factor about it, in duration seconds. Each member moves, and scales and
     * turns when the group does, through the Object actions' starters. Returns the helper that
     * ends last (null for no member).
     */
    static RepeatedlyUpdateBasedObject change(List<ModelNode> members, Vector3f location, Quaternion turn, Vector3f factor,
                                              float duration) {
        // Read once, before any member is started.
        Vector3f center = center(members);
        RepeatedlyUpdateBasedObject helper = null;
        for (ModelNode member : members) {
            // Offsets are scaled before they are turned. With centre (0,0,0), a member at (1,0,0),
            // factor (2,1,1) and a 180° turn about Y, the member goes to location plus (-2,0,0).
            Vector3f offset = member.getWorldTranslation().subtract(center).multLocal(factor);
            helper = ActionMove.move(member, location.add(turn.mult(offset)), duration);
            // Only an exact (1,1,1) factor skips the scale helper. Likewise, only an exactly
            // identity turn skips the rotation helper.
            if (!factor.equals(Vector3f.UNIT_XYZ)) {
                helper = ActionScale.scale(member, factor, duration);
            }
            // The rotation ends a frame after the others, so it is the one the queue waits for.
            if (!turn.equals(Quaternion.IDENTITY)) {
                helper = ActionRotate.rotate(member, turn.mult(member.getRotation()), duration);
            }
        }
        // This is the last member's last helper. All members share one duration, so they end
        // together.
        return helper;
    }

    /** The group turns at once about its centre so that its first member has rotation. */
    static void turnNow(List<ModelNode> members, Quaternion rotation) {
        if (members.isEmpty()) {
            return;
        }
        // Taken before the loop, so members already moved do not shift it.
        Vector3f center = center(members);
        Quaternion turn = turn(rotation, members.get(0));
        for (ModelNode member : members) {
            Vector3f offset = member.getWorldTranslation().subtract(center);
            // The new place is in world space and is converted to the parent's space first.
            member.setLocation(ModelUtility.worldToParent(member, center.add(turn.mult(offset))));
            member.setRotation(turn.mult(member.getRotation()));
        }
    }

    /** The wait rule of the timed Object actions, on the helper that ends last (none: no wait). */
    static boolean wait(RepeatedlyUpdateBasedObject helper, ActionObject actionObject, EventsObject eventsObject,
                        ModelNode eventObject, List<ActionObject> actionObjectList) {
        // Returns false without asking waitFor when no timed change was started.
        return helper != null && EventUtility.waitFor(helper, actionObject, eventsObject, eventObject, actionObjectList);
    }
}
