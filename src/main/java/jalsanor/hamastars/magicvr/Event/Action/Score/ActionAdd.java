package jalsanor.hamastars.magicvr.Event.Action.Score;

import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

public class ActionAdd {

    public static void act(ActionObject actionObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
