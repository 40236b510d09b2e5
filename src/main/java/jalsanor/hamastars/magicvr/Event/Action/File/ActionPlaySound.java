package jalsanor.hamastars.magicvr.Event.Action.File;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.Resource.SoundResource;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.File.PlaySound: the sound object of the first object operand plays (from its
 * start, or on after a pause), looping if the first boolean is true, at the volume of the first
 * number (0 to 100).
 */
public class ActionPlaySound {

    /**
     * The volume is cut to an int, so 75.9 plays at 75. The operand must resolve to a
     * SoundResource, without an event object.
     */
    public static void act(ActionObject actionObject) {
        ((SoundResource) ObjectAttr.getObject(actionObject.getObjectList().get(0), null)).play(
                actionObject.getBooleanList().get(0).getBooleanValue(), (int) actionObject.getNumberList().get(0).getNumberValue());
    }
}
