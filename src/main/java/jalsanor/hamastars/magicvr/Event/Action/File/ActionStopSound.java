package jalsanor.hamastars.magicvr.Event.Action.File;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.Resource.SoundResource;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.File.StopSound: the sound object of the first object operand stops (SoundFinish
 * fires).
 */
public class ActionStopSound {

    /**
     * The first object operand must resolve to a SoundResource. It is resolved without an event
     * object.
     */
    public static void act(ActionObject actionObject) {
        ((SoundResource) ObjectAttr.getObject(actionObject.getObjectList().get(0), null)).stop();
    }
}
