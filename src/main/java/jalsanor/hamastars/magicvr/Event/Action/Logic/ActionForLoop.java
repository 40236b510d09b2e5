package jalsanor.hamastars.magicvr.Event.Action.Logic;

import java.util.List;

import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

public class ActionForLoop {

    public static boolean act(EventsObject eventsObject, ActionObject actionObject, ModelNode eventObject,
                              List<ActionObject> actionObjectList) {
        throw new UnsupportedOperationException("not written yet");
    }
}
