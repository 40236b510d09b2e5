package jalsanor.hamastars.magicvr.Event.Action.File;

import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

public class ActionStopVideo {

    public static void act(ActionObject actionObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
