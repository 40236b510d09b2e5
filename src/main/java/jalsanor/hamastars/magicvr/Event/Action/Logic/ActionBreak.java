package jalsanor.hamastars.magicvr.Event.Action.Logic;

import java.util.List;

import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

public class ActionBreak {

    public static void act(ActionObject actionObject, List<ActionObject> actionObjectList) {
        throw new UnsupportedOperationException("not written yet");
    }
}
