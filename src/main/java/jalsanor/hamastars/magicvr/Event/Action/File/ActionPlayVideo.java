package jalsanor.hamastars.magicvr.Event.Action.File;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.Resource.VideoResource;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.File.PlayVideo: the video object of the first object operand plays (from its start, or on after a pause).
 */
public class ActionPlayVideo {

    /**
     * The first object operand must resolve to a VideoResource. It is resolved without an event
     * object.
     */
    public static void act(ActionObject actionObject) {
        ((VideoResource) ObjectAttr.getObject(actionObject.getObjectList().get(0), null)).play();
    }
}
