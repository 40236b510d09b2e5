package jalsanor.hamastars.magicvr.Event.Action.ObjectType;

import java.util.List;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

public class ActionCreateObject {

    public static void act(ActionObject actionObject, EventsObject eventsObject, ModelNode eventObject,
                           List<ActionObject> actionObjectList) {
        throw new UnsupportedOperationException("not written yet");
    }
}
