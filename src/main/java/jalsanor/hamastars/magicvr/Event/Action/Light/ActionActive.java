package jalsanor.hamastars.magicvr.Event.Action.Light;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.LightNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Light.Active: the light of the first object operand is switched on or off (first
 * boolean).
 */
public class ActionActive {

    /**
     * The first object operand must resolve to a LightNode. It is resolved without an event
     * object.
     */
    public static void act(ActionObject actionObject) {
        ((LightNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), null))
                .setEnabled(actionObject.getBooleanList().get(0).getBooleanValue());
    }
}
