package jalsanor.hamastars.magicvr.Event.Action.Object;

import com.jme3.animation.AnimChannel;
import com.jme3.animation.LoopMode;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.RepeatedlyUpdate.Object.ModelReverseAnimation;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.PlayAction: the object (first object operand) plays the animation named by
 * the first string at the speed of the first number (below 0: backwards), looping when the first
 * boolean is true.
 */
public class ActionPlayAction {

    public static void act(ActionObject actionObject, ModelNode eventObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), eventObject);
        if (node != null && node.getAnimControl() != null) {
            play(node, actionObject.getStringList().get(0).getStringValue(), actionObject.getNumberList().get(0).getNumberValue(),
                    actionObject.getBooleanList().get(0).getBooleanValue());
        }
    }

    /** Plays the node's animation name; a negative speed plays it backwards through ModelReverseAnimation. */
    public static void play(ModelNode node, String name, float speed, boolean isLoop) {
        // An earlier reverse player is removed first; it sets the time every frame and would
        // otherwise override this play.
        node.removeRepeatedlyUpdateObjects(ModelReverseAnimation.class);
        AnimChannel channel = node.getAnimChannel();
        channel.setAnim(name);
        channel.setLoopMode(isLoop ? LoopMode.Loop : LoopMode.DontLoop);
        if (speed < 0) {
            // The helper sets the time itself every frame, so the channel must not run on its own.
            channel.setSpeed(0);
            ModelReverseAnimation reverseAnimation = new ModelReverseAnimation();
            reverseAnimation.setModelNode(node);
            // The speed is passed on negative; the helper runs the animation backwards from it.
            reverseAnimation.setSpeed(speed);
            node.addRepeatedlyUpdateObject(reverseAnimation);
        } else {
            channel.setSpeed(speed);
        }
        // Enabled last, after animation, mode and speed are set; this also undoes PauseAction.
        node.getAnimControl().setEnabled(true);
    }
}
