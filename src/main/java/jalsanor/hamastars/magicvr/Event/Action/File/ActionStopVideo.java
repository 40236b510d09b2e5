package jalsanor.hamastars.magicvr.Event.Action.File;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.Resource.VideoResource;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.File.StopVideo: the video object of the first object operand stops.
 */
public class ActionStopVideo {

    /**
     * The first object operand must resolve to a VideoResource, resolved without an event object.
     */
    public static void act(ActionObject actionObject) {
        ((VideoResource) ObjectAttr.getObject(actionObject.getObjectList().get(0), null)).stop();
    }
}
