package jalsanor.hamastars.magicvr.Event.Action.Light;

import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

public class ActionActive {

    public static void act(ActionObject actionObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
