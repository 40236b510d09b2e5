package jalsanor.hamastars.magicvr.Event.Action.UI;

import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

public class ActionPauseTimer {

    public static void act(ActionObject actionObject) {
        throw new UnsupportedOperationException("not written yet");
    }
}
